/*
 * Shows a form for one shopping-list entry, with a product name that offers suggestions, a
 * quantity and unit, a comment, a department and a price. The form opens in edit mode when the
 * starting intent carries a "productInfo" parcelable, and in add mode otherwise. On Done or Add,
 * performData builds an ItemInfo from the fields through makeItemInfo. That step matches the name
 * to a template product or a custom product and stores a product override when the department,
 * unit or price needs one. New items go to Content.addProduct and edited ones into dataList. On
 * exit the keyboard is hidden, dataList is returned with a mode-dependent result code, and the
 * activity finishes. The visibility of the unit spinner is shared state: a hidden spinner means
 * the typed name has not yet been matched.
 */
package com.velrerel.shopping.list;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.velrerel.shopping.list.DataBase.CustomProduct;
import com.velrerel.shopping.list.DataBase.DBAdapter;
import com.velrerel.shopping.list.DataBase.Department;
import com.velrerel.shopping.list.DataBase.ProductBase;
import com.velrerel.shopping.list.DataBase.ProductOverride;
import com.velrerel.shopping.list.DataBase.QuantityUnit;
import com.velrerel.shopping.list.DataBase.TemplateProduct;
import com.velrerel.shopping.list.pro.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Receives suggestion clicks through onItemClick and implements the IEditorActionProvider
 * callbacks updateManualProductSet and updateAddButtonsState; the field listener built in onCreate
 * is given this activity.
 */
public class AddProductActivity extends Activity implements AdapterView.OnItemClickListener, IEditorActionProvider
{
	public static final int ERROR = -1;
	/**
	 * Result codes chosen by createExitResult from the form's mode only, so Done, Cancel and Back
	 * all return the same code for a given mode.
	 */
	public static final int EDIT_ITEM_DONE = 1;
	public static final int ADD_NEW_ITEM = 2;
	private AutoCompleteTextView productNameEditor;
	private ProductsAdapter mProductsAdapter;
	/**
	 * Holds the items edited in this session and is returned under the "productInfo" extra; in add
	 * mode it stays empty because new items go straight to Content.
	 */
	private final ArrayList<ItemInfo> dataList = new ArrayList<ItemInfo>();
	/**
	 * Holds the item passed in for editing, then the last item built by performData; in edit mode
	 * makeItemInfo writes into this same object rather than a copy.
	 */
	private ItemInfo currentData;
	private Skin mSkin;
	private ProductFielsEditorActionListener editorActionListener;
	/**
	 * Cleared only in onCreate when the intent carries an item; it picks the save path in
	 * performData and the result code on exit.
	 */
	private boolean newItem = true;

	private AutoCompleteTextView getProductNameEditor()
	{
		return productNameEditor;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The order matters: the setup methods called by prepareForm read mSkin and
		// editorActionListener, so both are set first, and prepareForm ends with clearFields, so
		// setData must run after it or its values would be wiped.
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.add_product_form);
		productNameEditor = (AutoCompleteTextView) findViewById(R.id.ProductName);
		editorActionListener = new ProductFielsEditorActionListener(this, getProductNameEditor());
		mSkin = Utils.getSkin(this);
		prepareForm();
		ItemInfo data = (ItemInfo) getIntent().getParcelableExtra("productInfo");
		if(data != null)
		{
			newItem = false;
			setData(data);
			hideAddButton();
		}
		else
		{
			setDefaultQuantityUnit();
		}
		
	}

	/**
	 * Posting to a Handler created on the main thread defers setDefaultItem until onCreate has
	 * returned, so it runs after the spinner has taken its adapter and the initial selection from
	 * clearFields.
	 */
	private void setDefaultQuantityUnit()
	{
		final Spinner sp = (Spinner) findViewById(R.id.QuantityUnitsSpinner);
		if(sp.getAdapter() instanceof QuantityUnitAdapter)
		{
			final QuantityUnitAdapter adapter = (QuantityUnitAdapter)sp.getAdapter();
			new Handler().post(new Runnable()
			{
				@Override
				public void run()
				{
					adapter.setDefaultItem();
				}
			});
		}
	}

	/**
	 * colorize runs first so the backgrounds are set before the fields; clearFields runs last to
	 * put every field into its empty add-mode state.
	 */
	private void prepareForm()
	{
		colorize();
		prepareActionBar();
		setupNameField();
		setupQuantityUnits();
		setupCommentField();
		setupDepartment();
		setupPrice();
		clearFields();
	}

	/**
	 * The symbol label starts as the bare currency symbol; updateCurrencyString later replaces it
	 * with symbol/unit once the unit spinner is shown.
	 */
	private void setupPrice()
	{
		final EditText priceEdit = (EditText) findViewById(R.id.PriceEditText);
		priceEdit.setHintTextColor(mSkin.getHintTextColor());
		priceEdit.setHint(getResources().getString(R.string.add_product_activity_hint_price));
		int color = mSkin.getItemTextColor();
		priceEdit.setTextColor(color);
		priceEdit.invalidate();
		priceEdit.setOnFocusChangeListener(editorActionListener);
		Utils.disableFirstSpaceInput(priceEdit);
		TextView symbolView = (TextView) findViewById(R.id.CurrensySymbolTextView);
		String symb = Utils.getCurrencySymbol(this);
		symbolView.setText(symb);
		symbolView.setTextColor(mSkin.getItemTextColor());
	}

	private void setupCommentField()
	{
		final EditText commentEdit = (EditText) findViewById(R.id.CommentEditText);
		commentEdit.setHintTextColor(mSkin.getHintTextColor());
		commentEdit.setHint(getResources().getString(R.string.add_product_activity_hint_comment));
		int color = mSkin.getItemTextColor();
		commentEdit.setTextColor(color);
		commentEdit.invalidate();
		commentEdit.setOnFocusChangeListener(editorActionListener);
		// The keyboard's done action on the comment field saves the item and closes the form, but
		// only when a name has been typed.
		commentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// Returns true only for a done action, which tells the framework the action was
				// handled; other actions get their default handling.
				boolean result = false;
				if(Utils.CheckEditorDoneAction(actionId, event))
				{
					onCommentDone();
					result = true;
				}
				return result;
			}
		});
		Utils.disableFirstSpaceInput(commentEdit);
	}

	/**
	 * With an empty name nothing happens, yet the done action is still reported as handled, so the
	 * keyboard stays open.
	 */
	private void onCommentDone()
	{
		if(productNameEditor.getText().length() > 0)
			OnDoneClick();
	}

	private void setupDepartment()
	{
		final Spinner departmentList = (Spinner) findViewById(R.id.DepartmentList);
		DepartmentAdapter departmentListAdapter = new DepartmentAdapter(this, R.layout.product_adapter_item, ProductActivityHelper.getDepartments(this), departmentList);
		departmentListAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		departmentList.setAdapter(departmentListAdapter);
		departmentList.setPrompt("");
		departmentList.setBackgroundColor(Color.TRANSPARENT);
	}

	/**
	 * The unit spinner starts invisible and becomes visible only once a name is matched, either by
	 * picking a suggestion or through updateManualProductSet.
	 */
	private void setupQuantityUnits()
	{
		final EditText quantityEdit = (EditText) findViewById(R.id.QuantityEditText);
		quantityEdit.setHintTextColor(mSkin.getHintTextColor());
		quantityEdit.setHint(getResources().getString(R.string.add_product_activity_hint_quantity));
		int color = mSkin.getItemTextColor();
		quantityEdit.setTextColor(color);
		quantityEdit.invalidate();
		quantityEdit.setOnFocusChangeListener(editorActionListener);
		final Spinner sp = (Spinner) findViewById(R.id.QuantityUnitsSpinner);
		QuantityUnitAdapter spinnerUnitsAdapter = new QuantityUnitAdapter(this, R.layout.product_adapter_item, ProductActivityHelper.getQuantityUnits(this), sp);
		spinnerUnitsAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		sp.setAdapter(spinnerUnitsAdapter);
		sp.setPrompt("");
		sp.setVisibility(View.INVISIBLE);
		sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// onItemSelected also fires after setSelection calls such as the one in
				// clearFields, so the label is only rewritten while the spinner is visible.
				if(sp.getVisibility() == View.VISIBLE)
				{
					updateCurrencyString(sp);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});


		// A tap anywhere in the quantity row moves focus to the quantity field.
		RelativeLayout quantityLayout = (RelativeLayout)findViewById(R.id.QuantityLayout);
		quantityLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				quantityEdit.requestFocus();
			}
		});			
	}

	private void setupNameField()
	{
		DBAdapter dbAdapter = Utils.getDBAdapter(this);
		// The suggestion list is built once from every product in the database when the form is
		// created.
		mProductsAdapter = new ProductsAdapter(this, R.layout.product_adapter_item, dbAdapter.getAllProducts());
		final AutoCompleteTextView acTextView = getProductNameEditor();
		// A threshold of 1 shows suggestions from the first typed character.
		acTextView.setThreshold(1);
		int popupItemsCount = 4;
		// The drop-down fits four rows plus top padding; for example, 48 px rows and 12 px padding
		// give 4 * 48 + 12 = 204 px.
		int heihgt = (int) this.getResources().getDimension(R.dimen.product_adapter_itemHeight) * popupItemsCount + (int) this.getResources().getDimension(R.dimen.popupProductsTopPadding);
		acTextView.setDropDownHeight(heihgt);
		acTextView.setAdapter(getProductsAdapter());
		
		final int color = mSkin.getItemTextColor();
		acTextView.setTextColor(color);
		acTextView.setHintTextColor(mSkin.getHintTextColor());
		acTextView.setHint(getResources().getString(R.string.add_product_activity_hint_product_name));
		acTextView.setDropDownBackgroundDrawable(new BitmapDrawable(this.getResources(), mSkin.getProductPopupBg(this)));
		acTextView.setOnItemClickListener(this);
		acTextView.setOnFocusChangeListener(editorActionListener);
		acTextView.addTextChangedListener(editorActionListener);
		Utils.disableFirstSpaceInput(acTextView);
		// Done on the name field only keeps focus on the name field; returning false lets the
		// framework still apply its default handling of the action.
		acTextView.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				if(Utils.CheckEditorDoneAction(actionId, event))
					acTextView.requestFocus();
				return false;
			}
		});
		acTextView.invalidate();
	}

	private void colorize()
	{
		LinearLayout mainFrame = (LinearLayout) findViewById(R.id.AddProductMainFrame);
		mainFrame.setBackgroundColor(mSkin.getBackgroundColor());
		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.AddProductBg);
		mainLayout.setBackgroundColor(mSkin.getBackgroundColor());
		ScrollView scrollView = (ScrollView) findViewById(R.id.MainScrollView);
		scrollView.setBackgroundColor(mSkin.getBackgroundColor());
		RelativeLayout actionBar = (RelativeLayout) findViewById(R.id.ActionBarLayout);
		actionBar.setBackgroundColor(mSkin.getAddProductActionBarBgColor());
		RelativeLayout namelayout = (RelativeLayout) findViewById(R.id.NameLayout);
		namelayout.setBackgroundColor(mSkin.getAddProductFieldBgColor());
		RelativeLayout quantityLayout = (RelativeLayout) findViewById(R.id.QuantityLayout);
		quantityLayout.setBackgroundColor(mSkin.getAddProductFieldBgColor());
		RelativeLayout commentLayout = (RelativeLayout) findViewById(R.id.CommentLayout);
		commentLayout.setBackgroundColor(mSkin.getAddProductFieldBgColor());
		RelativeLayout departmentLayout = (RelativeLayout) findViewById(R.id.DepartmentLayout);
		departmentLayout.setBackgroundColor(mSkin.getAddProductFieldBgColor());
		RelativeLayout priceLayout = (RelativeLayout) findViewById(R.id.PriceLayout);
		priceLayout.setBackgroundColor(mSkin.getAddProductFieldBgColor());
	}

	private void prepareActionBar()
	{
		prepareCancelButton();
		prepareDoneButton();
		prepareHelpButton();
		prepareAddButton();
	}

	/**
	 * The Add button saves the entry but keeps the form open for the next one; it is hidden in
	 * edit mode.
	 */
	private void prepareAddButton()
	{
		ImageView iv = (ImageView) findViewById(R.id.AddItemImageView);
		setActionBarButtonColor(iv);
		iv.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				OnAddClick();
			}
		});
		subscribeTouch(iv, false);
	}

	private void prepareHelpButton()
	{
		ImageView iv = (ImageView) findViewById(R.id.HelpImageView);
		setActionBarButtonColor(iv);
		iv.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				OnHelpClick();
			}
		});
		subscribeTouch(iv, false);
	}

	private void OnHelpClick()
	{
		Utils.ga_SendEvent(this, "Help", "Add Product", "");
		Intent helpIntent = new Intent(this, HelpForm.class);
		helpIntent.putExtra("help-uri", String.format("file:///android_asset/Help/%s/product.html", Utils.getSettings(this).getCultureName()));
		startActivity(helpIntent);
	}

	private void prepareDoneButton()
	{
		ImageView iv = (ImageView) findViewById(R.id.DoneImageView);
		setActionBarButtonColor(iv);
		iv.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				OnDoneClick();
			}
		});
		subscribeTouch(iv, false);
	}

	/**
	 * Reports whether the typed name has been matched, using the unit spinner's visibility as the
	 * flag.
	 */
	private boolean checkMeasureActivated()
	{
		Spinner spMeasure = (Spinner) findViewById(R.id.QuantityUnitsSpinner);
		return spMeasure.getVisibility() == View.VISIBLE;
	}

	/**
	 * The form closes even when the name is empty, in which case nothing is saved.
	 */
	private void OnDoneClick()
	{
		performData();
		exit();
	}

	private void performData()
	{
		// The hidden unit spinner marks a name that was typed rather than picked from the
		// suggestions. The lookup runs with productNameChanged false, so department, unit and
		// price stay as the user left them, and the spinner is shown.
		if(!checkMeasureActivated())
			updateManualProductSet(getProductNameEditor().getText());
		// makeItemInfo returns null for an empty name, and then currentData and the saved data
		// stay unchanged.
		ItemInfo data = makeItemInfo();
		if(data != null)
		{
			currentData = data;
			// New items are handed to Content at once, while edited items are only collected and
			// returned to the caller through the result intent.
			if(newItem)
			{
				addItem(data);
			}
			else {
				dataList.add(data);
			}
			
		}
	}

	/**
	 * When Utils.getContent returns null the item is not added anywhere.
	 */
	private void addItem(ItemInfo data)
	{
		Content content = Utils.getContent(this);
		if(content != null){
			content.addProduct(data);
		}
	}

	@SuppressLint("InflateParams")
	private void OnAddClick()
	{
		performData();
		animateAddedItem(currentData);
		clearFields();
	}

	/**
	 * Shows the added item's name as a separate overlay window placed at the name row's screen
	 * height, as wide as that row and one list item tall. The window is neither focusable nor
	 * touchable, so the form keeps its input while the overlay's window animation plays.
	 */
	private void animateAddedItem(ItemInfo data) {
		if(data != null){
			int height = (int)getResources().getDimension(R.dimen.item_height);

			RelativeLayout nameLayout = (RelativeLayout)findViewById(R.id.NameLayout);
			int locaiton[] = new int[2];
			nameLayout.getLocationOnScreen(locaiton);
			WindowManager.LayoutParams mWindowParams = new WindowManager.LayoutParams();
			mWindowParams.gravity = Gravity.TOP;
			mWindowParams.x = 0;
			mWindowParams.y = locaiton[1];
			mWindowParams.height = height;
			mWindowParams.width = nameLayout.getWidth();
			mWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
	              | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
	              | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
			mWindowParams.format = PixelFormat.TRANSLUCENT;
	        mWindowParams.windowAnimations = R.style.AddProductAnimation_NewItem;

	        final TextView v = new TextView(this);
        	v.setText(data.getName());
        	v.setPadding((int)getResources().getDimension(R.dimen.itemTextLeftPadding), 0, 0, 0);
        	v.setGravity(Gravity.CENTER_VERTICAL);
        	v.setBackgroundColor(data.getBgColor());

        	AutoCompleteTextView acTextView = getProductNameEditor();
        	v.setTypeface(acTextView.getTypeface());
			// calcTextSize converts the editor's pixel size back to density-independent units,
			// because setTextSize(float) expects scaled units; for example, 48 px at density 3
			// gives 16.
			v.setTextSize(calcTextSize(acTextView.getTextSize()));
			v.setTextColor(acTextView.getTextColors());
			
        	final WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			windowManager.addView(v, mWindowParams);

        	// The overlay stays up for three animation durations. For example, 300 ms keeps it for
        	// 900 ms, after which it is removed from the window manager, unless the form's windows
        	// were closed with the form before then.
        	long delay = this.getResources().getInteger(R.integer.anim_duration_addproduct_1) * 3;
        	new Handler().postDelayed(new Runnable(){
			    @Override
			    public void run() {
			        // The isAttachedToWindow check skips removeView when the overlay is already
			        // gone.
			        if (v.isAttachedToWindow())
			            windowManager.removeView(v);
			    }
			}, delay);
	    }
    }

    /**
     * Divides by the display density only; with a font scale other than 1 the overlay's text size
     * differs slightly from the editor's.
     */
    private float calcTextSize(float textSize)
	{
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		float result = textSize / metrics.density;
		return result;
	}

	/**
	 * Builds the item from the form, or returns null when the name is empty. Department and unit
	 * come from the spinners' selected entries, so both spinners are expected to have a selection.
	 * The background color is read from the stored department and made fully opaque with alpha
	 * 255.
	 */
	private ItemInfo makeItemInfo()
	{
		ItemInfo data = null;
		String itemName = getProductNameEditor().getText().toString();
		if(!TextUtils.isEmpty(itemName))
		{
			if(!newItem) {
				data = currentData;
			}
			else {
				data = new ItemInfo(null);
			}
			setQuantity(data);
			double price = getPrice(data);
			data.setPrice(price);
			EditText commentEdit = (EditText) findViewById(R.id.CommentEditText);
			String comment = commentEdit.getText().toString();
			data.setComment(comment);
			Spinner spMeasure = (Spinner) findViewById(R.id.QuantityUnitsSpinner);
			Spinner spDepartment = (Spinner) findViewById(R.id.DepartmentList);
			Department actualDepartment = ((Department) spDepartment.getItemAtPosition(spDepartment.getSelectedItemPosition()));
			long actualDepartmentID = actualDepartment.getID();
			data.setDepartmentID(actualDepartmentID);
			data.setOrder (actualDepartment.getOrder());
			QuantityUnit qUnit = (QuantityUnit) spMeasure.getItemAtPosition(spMeasure.getSelectedItemPosition());
			data.setQuantityUnit(qUnit.getShortName());
			data.setQuantityUnitId(qUnit.getID());
			Department department = Utils.getDBAdapter(this).getDepartment(actualDepartmentID);
			data.setBgColor(Utils.ConvertRgbToArgb(department.getColor(), 255));
			// A typed name that matches a template product takes that template's id and name; any
			// other name becomes a custom product.
			TemplateProduct templateProduct = ProductActivityHelper.findTemplateProduct(itemName, this);
			ProductBase productBase;
			boolean needProductOverrideUpdate;
			if(templateProduct != null)
			{
				data.setProductID(templateProduct.getID());
				data.setName(templateProduct.getName());
				productBase  = templateProduct;
				// An override is stored when the department or unit differs from the template's
				// defaults, or when a price is given. For example, the same department and unit
				// with price 0 stores nothing, while a price of 2.5 stores an override.
				needProductOverrideUpdate = !((templateProduct.getDepartmentID() == actualDepartment.getID() && 
					templateProduct.getMeasureUnitID() == qUnit.getID()) && !(price > 0.0));	
			}
			else {
				productBase = findOrCreateCustomProduct(itemName, actualDepartmentID, qUnit.getID(), qUnit.getID(), comment);
				productBase.setDepartmentID(actualDepartmentID);
				productBase.setMetricUnitID(qUnit.getID());
				productBase.setImperialUnitID(qUnit.getID());
				// custom product ids are shifted past the template product range
				data.setProductID(CustomProduct.CUSTOM_PRODUCT_ID_OFFSET + productBase.getID());
				data.setName(itemName);
				// A custom product carries its own department and unit fields, so only a positive
				// price calls for an override.
				needProductOverrideUpdate = price > 0.0; 
			}
			if(needProductOverrideUpdate)
			{
				updateProductOverride (data.getProductID(), actualDepartment, qUnit, price);
			}	
		}
		return data;
	}

	/**
	 * Builds an override for the product from the chosen department, unit and price, with false as
	 * its last argument, and passes it to the database adapter.
	 */
	private void updateProductOverride(long productID, Department actualDepartment, QuantityUnit qUnit, double price)
	{
		DBAdapter dbAdapter = Utils.getDBAdapter(this);
		ProductOverride productOverride = new ProductOverride(dbAdapter, productID, actualDepartment.getID(), qUnit.getID(), price, false);
		dbAdapter.addProductOverride(productOverride);
	}

	/**
	 * An empty or unparsable text gives 0. Double.parseDouble accepts only a dot as the decimal
	 * separator, so "2,50" yields 0, which makes the price count as not given.
	 */
	private double getPrice(ItemInfo data)
	{
		EditText priceEdit = (EditText) findViewById(R.id.PriceEditText);
		double price = 0;
		if(!TextUtils.isEmpty(priceEdit.getText()))
		{
			try
			{
				price = Double.parseDouble(priceEdit.getText().toString());
			}
			catch(Exception ex)
			{
			}
		}
		return price;
	}

	/**
	 * Works like getPrice: "1.5" gives 1.5, and empty or unparsable text stores 0.
	 */
	private void setQuantity(ItemInfo data)
	{
		EditText quantityEdit = (EditText) findViewById(R.id.QuantityEditText);
		double quantity = 0.0;
		if(!TextUtils.isEmpty(quantityEdit.getText()))
		{
			try
			{
				quantity = Double.parseDouble(quantityEdit.getText().toString()); 
			}
			catch(Exception ex) {}
		}
		data.setQuantity(quantity);
	}

	/**
	 * Looks the custom product up by exact name and creates it with id -1 only when none exists.
	 * The comment is stored only on a newly created product. An existing product's removed flag is
	 * cleared so it counts as in use again.
	 */
	private CustomProduct findOrCreateCustomProduct(String name, long departmentID, long qUnitID, long imperialUnitID, String comment)
	{
		DBAdapter dbAdapter = Utils.getDBAdapter(this);

		CustomProduct customProduct = dbAdapter.getCustomProduct(name);
		if(customProduct == null)
		{
			customProduct = new CustomProduct(Utils.getDBAdapter(this), -1L, departmentID, qUnitID, imperialUnitID, name,comment);
			dbAdapter.addCustomProduct(customProduct);
		}
		customProduct.setIsRemoved(false);
		return customProduct;
	}

	private void setActionBarButtonColor(ImageView view)
	{
		if(view != null)
		{
			view.setColorFilter(mSkin.getActionBarButtonColor());
		}
	}

	private void prepareCancelButton()
	{
		ImageView iv = (ImageView) findViewById(R.id.ReturnImageView);
		setActionBarButtonColor(iv);
		iv.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				OnCancelClick();
			}
		});		
		subscribeTouch(iv, false);
	}

	/**
	 * Cancel saves nothing, but still returns a result with whatever dataList holds.
	 */
	private void OnCancelClick()
	{
		exit();
	}

	/**
	 * The result must be set before finish() so the calling activity receives it.
	 */
	private void exit()
	{
		hideSoftKeyboard();
		createExitResult();
		finish();
	}

	private void hideSoftKeyboard()
	{
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		View view = getCurrentFocus();
		if(imm != null && view != null)
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
	}

	/**
	 * Always attaches dataList, even when it is empty.
	 */
	private void createExitResult()
	{
		Intent intent = new Intent();
		intent.putParcelableArrayListExtra("productInfo", dataList);
		setResult(newItem ? ADD_NEW_ITEM : EDIT_ITEM_DONE, intent);
	}

	/**
	 * INVISIBLE rather than GONE keeps the button's space, so the other action-bar buttons stay in
	 * place.
	 */
	private void hideAddButton()
	{
		ImageView btnAdd = (ImageView) findViewById(R.id.AddItemImageView);
		btnAdd.setVisibility(View.INVISIBLE);
	}

	/**
	 * Fills the form from an existing item. Values that are empty, "-" or not positive leave their
	 * field blank. Unit and department are applied with productNameChanged true, so the unit
	 * spinner is shown and the item counts as matched.
	 */
	private void setData(ItemInfo data)
	{
		currentData = data;
		if(checkString(data.getName()))
		{
			AutoCompleteTextView nameEditor = getProductNameEditor();
			// The adapter is detached while the text is set, so the programmatic text does not
			// filter the suggestions or open the drop-down; it is reattached afterwards.
			nameEditor.setAdapter(null);
			nameEditor.setText(data.getName());
			nameEditor.setSelection(data.getName().length());	
			nameEditor.setAdapter(getProductsAdapter());
		}
		if(data.getQuantity() > 0.0)
		{
			EditText quantityEdit = (EditText) findViewById(R.id.QuantityEditText);
			double quantityD = data.getQuantity();
			int quantityI = (int) quantityD;
			// Whole quantities are shown without decimals and others in full; for example, 2.0
			// shows "2" and 2.5 shows "2.5".
			if(quantityD - quantityI > 0.0)
				quantityEdit.setText(Double.toString(quantityD));
			else
				quantityEdit.setText(String.valueOf(quantityI)); 
		}
		double price = data.getPrice();
		if(price > 0.0)
		{
			EditText priceEdit = (EditText) findViewById(R.id.PriceEditText);
			// Locale.ROOT keeps a dot as the decimal separator, so getPrice can parse the text
			// back; for example, 3.5 shows "3.50".
			priceEdit.setText(String.format(Locale.ROOT, "%.2f", price));
		}
		if(checkString(data.getComment()))
		{
			EditText commentEdit = (EditText) findViewById(R.id.CommentEditText);
			commentEdit.setText(data.getComment());
		}
		updateQuantityUnit(data.getQuantityUnitId(), true);
		updateDepartment(data.getDepartmentID(), true);
	}

	private ProductsAdapter getProductsAdapter()
	{
		return mProductsAdapter;
	}

	/**
	 * Resets the form to add-mode defaults: empty text fields, the first unit selected with its
	 * spinner hidden, and the uncategorized department selected when the adapter finds one.
	 */
	private void clearFields()
	{
		AutoCompleteTextView acTextView = getProductNameEditor();
		acTextView.setText("");
		((EditText) findViewById(R.id.QuantityEditText)).setText("");
		((EditText) findViewById(R.id.CommentEditText)).setText("");
		((EditText) findViewById(R.id.PriceEditText)).setText("");
		Spinner spMeasure = (Spinner) findViewById(R.id.QuantityUnitsSpinner);
		if(spMeasure.getAdapter().getCount() > 0)
			spMeasure.setSelection(0);
		spMeasure.setVisibility(View.INVISIBLE);	
		Spinner departmentList = (Spinner) findViewById(R.id.DepartmentList);
		int index = ((DepartmentAdapter) departmentList.getAdapter()).getUncategorizedIndex();
		if(index >= 0)
			departmentList.setSelection(index);
		// Clearing focus before requesting it again makes the name field take focus afresh, even
		// if it already had focus.
		acTextView.clearFocus();
		acTextView.requestFocus();
	}

	/**
	 * Treats "-" like an empty string, as a placeholder for a missing value.
	 */
	private boolean checkString(String str)
	{
		return !TextUtils.isEmpty(str) && !"-".equals(str);
	}

	/**
	 * Tints the icon with the skin's selection color on ACTION_DOWN and clears the tint on any
	 * other action, so a move or an up both remove it. Returning false leaves the event
	 * unconsumed, so the click listener still fires.
	 */
	private void subscribeTouch(final ImageView view, final boolean handled)
	{
		view.setOnTouchListener(new View.OnTouchListener()
		{
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch(event.getAction())
				{
					case MotionEvent.ACTION_DOWN:
						view.getDrawable().setColorFilter(Utils.getSkin(v.getContext()).getSelectionColor(), PorterDuff.Mode.SRC_ATOP);
						view.invalidate();
						break;
					default:
						view.getDrawable().clearColorFilter();
						view.invalidate();
						break;
				}
				return handled;
			}
		});
	}

	/**
	 * Back behaves exactly like Cancel.
	 */
	@Override
	public void onBackPressed()
	{
		exit();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		updateFields((ProductBase) parent.getItemAtPosition(position), true);
	}

	private void updateFields(ProductBase product, boolean productNameChanged)
	{
		if(product != null)
		{
			ProductOverride productOverride = ProductActivityHelper.findProductOverride(this, product);
			// A stored override wins over the product's own department and unit. Without an
			// override, the price falls back to 0, which updatePrice ignores. Only a picked
			// product (productNameChanged) changes the fields.
			updateDepartment(productOverride != null?productOverride.getDepartmentID():product.getDepartment().getID(), productNameChanged);
			updateQuantityUnit(productOverride != null?productOverride.getQuantityUnitID():product.getMeasureUnitID(), productNameChanged);
			updatePrice(productOverride != null?productOverride.getPrice():0.0, productNameChanged);
		}
	}

	/**
	 * Writes the price with String.valueOf, so 2.5 shows "2.5", unlike the two-decimal format used
	 * by setData.
	 */
	private void updatePrice(double price, boolean productNameChanged)
	{
		if(productNameChanged && price > 0.0)
		{
			EditText priceEdit = (EditText) findViewById(R.id.PriceEditText);
			priceEdit.setText(String.valueOf(price));
		}	
	}

	/**
	 * Does nothing unless productNameChanged is true and the adapter finds the unit; when both
	 * hold, it selects the unit, shows the spinner and updates the price label.
	 */
	private void updateQuantityUnit(long quantityID, boolean productNameChanged)
	{
		Spinner spQuantity = (Spinner) findViewById(R.id.QuantityUnitsSpinner);	
		int pos = ((QuantityUnitAdapter) spQuantity.getAdapter()).getSpinnerPosition(quantityID);
		if(productNameChanged && pos >= 0)
		{
			spQuantity.setSelection(pos);
			spQuantity.setVisibility(View.VISIBLE);			
			updateCurrencyString(spQuantity);
		}
	}

	/**
	 * Combines the currency symbol and the selected unit's short name; for example, "€" and "kg"
	 * give "€/kg".
	 */
	private void updateCurrencyString(Spinner spQuantity)
	{
		QuantityUnit qUnit = (QuantityUnit)spQuantity.getItemAtPosition(spQuantity.getSelectedItemPosition());
		TextView symbolView = (TextView) findViewById(R.id.CurrensySymbolTextView);
		String str = String.format("%s/%s", Utils.getCurrencySymbol(this), qUnit.getShortName());
		symbolView.setText(str);
	}

	/**
	 * Selects the department only when productNameChanged is true and the adapter finds the id.
	 */
	private void updateDepartment(long departmentID, boolean productNameChanged)
	{
		Spinner spDepartment = (Spinner) findViewById(R.id.DepartmentList);
		int pos = ((DepartmentAdapter) spDepartment.getAdapter()).getSpinnerPosition(departmentID);
		if(productNameChanged && pos >= 0)
			spDepartment.setSelection(pos);
	}

	/**
	 * Called with the typed name. A non-empty name marks the name as matched and shows the unit
	 * spinner, even when no template product is found, because updateFields ignores null. With
	 * productNameChanged false the fields keep their values. An empty name hides the spinner
	 * again.
	 */
	@Override
	public void updateManualProductSet(Editable text)
	{
		boolean spinerVisible = false;
		if(!TextUtils.isEmpty(text))
		{
			ProductBase product = ProductActivityHelper.findTemplateProduct(text.toString(), this);
			updateFields (product, false);
			spinerVisible = true;
		}
		Spinner  spQuantity = (Spinner) findViewById(R.id.QuantityUnitsSpinner);
		spQuantity.setVisibility(spinerVisible ? View.VISIBLE : View.INVISIBLE);
		if(spinerVisible)
			updateCurrencyString(spQuantity);
	}

	/**
	 * Disabled buttons are drawn at alpha 80 of 255 and stop taking clicks; both buttons always
	 * share the same state.
	 */
	@Override
	public void updateAddButtonsState(boolean enabled)
	{
		ImageView addButton = (ImageView) findViewById(R.id.AddItemImageView);
		ImageView doneButton = (ImageView) findViewById(R.id.DoneImageView);
		int alpha = (enabled)?255:80;
		addButton.setAlpha(alpha);
		doneButton.setAlpha(alpha);
		doneButton.setEnabled(enabled);
		addButton.setEnabled(enabled);
	}

}
