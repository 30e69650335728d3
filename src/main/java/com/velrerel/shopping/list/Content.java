/*
 * Drives the main screen of a shopping-list app. It keeps the collection of lists read from the
 * database adapter and shows either that root collection or one list's products in the touch list
 * view. It reacts to header clicks, row gestures, dialogs, activity results, settings changes,
 * shakes and sync callbacks. Navigation always goes through UpdateContent, which sets currentItem
 * (null for the root), and SetList/setListCore, which rebuild the adapter, header text, action-bar
 * buttons, prices and widget. Inline list renaming is split between startEditItem and
 * stopEditItem, which share editableItem and state and bracket the edit by locking and unlocking
 * sync.
 */
package com.velrerel.shopping.list;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.velrerel.shopping.list.DataBase.DBAdapter;
import com.velrerel.shopping.list.DataBase.Element;
import com.velrerel.shopping.list.DataBase.UserList;
import com.velrerel.shopping.list.DataBase.UserListCollection;
import com.velrerel.shopping.list.pro.R;
import com.velrerel.shopping.list.sync.ISynchronizationListener;
import com.velrerel.shopping.list.sync.LogInInfo;
import com.velrerel.shopping.list.sync.LoginActivity;
import com.velrerel.shopping.list.sync.RegistrationInfo;
import com.velrerel.shopping.list.sync.SyncUpdateType;
import com.velrerel.shopping.list.sync.SyncUtils;
import com.velrerel.shopping.list.sync.UpdateSyncData;
import com.parse.ParseException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Serves as the listener for settings, list animation, shake, synchronization and row gestures.
 * The constructor registers it for settings and sync, and dispose removes both registrations.
 */
public class Content implements SettingsChangedListener, IShoppingListAnimatorProvider, ShakeDetector.Callback, ISynchronizationListener, IItemViewListener {
    /**
     * Holds either the row view being renamed inline (set by startEditItem) or the Product whose
     * form was opened by showAddProductForm. onAddProductActivityClosed casts it to Product, while
     * onScreenTouch and onBackPressed cast it to ItemView, so it must match the flow in progress.
     */
    private IEditableItem editableItem;
	
	/**
	 * Stays Free until an inline edit has lasted 1000 ms. Only the two edit modes make
	 * onScreenTouch and onBackPressed end the edit.
	 */
	private ContentState state = ContentState.Free;
	private View addListHeaderView = null;
	/**
	 * Cleared by onListHeaderClick when it removes the add header for a new list. performEdit sets
	 * it again, so the next setListCore re-inflates the header once the view has none.
	 */
	private boolean headerNeeded = true;

	/**
	 * The root collection. readDB replaces it with a new object, so any reference kept to the old
	 * collection stops reflecting the screen.
	 */
	private ListItemCollection mShoppingLists = new ListItemCollection();
	private final DBAdapter mDBAdapter;
	/**
	 * Null while the root is shown; otherwise the ShopingList whose products are shown.
	 */
	private ListItemBase currentItem = null;
	private ListAdapter currentAdapter = null;
	private final TouchListView mTouchList;
	private Activity activity;
	/**
	 * The pending setListCore call for the latest SetList. For GO_OUT it waits until
	 * onEndGoOutAnimation runs it and clears it.
	 */
	Runnable setListCoreAction=null;
    /**
     * Captured the first time the header is laid out at the root, then restored on return to the
     * root, because layoutHeaderItems replaces the header text params inside a list.
     */
    RelativeLayout.LayoutParams rootHeaderTextParams=null;
	
	private String mCulture;
	/**
	 * Screen point that list animations start from, handed out through getLastTouchPos.
	 */
	private PointF screenViewPosition;
	
	/**
	 * Queue of products deleted inside a list, offered back on shake. It is reset whenever the
	 * header back is clicked.
	 */
	private final UndoProductManager undoProductManager;
	
	private boolean isRoot() {
		return  currentItem == null;
	}
	
	public ListItemCollection getLists(){
		return mShoppingLists;
	}
	
	public DBAdapter getDBAdapter(){
		return mDBAdapter;
	}
	
	public Activity getActivity(){
		return activity;
	}
	
	private String getCulture(){
		return mCulture;
	}
	
	/**
	 * Compares references with !=, so an equal string held in a different object still counts as a
	 * change and reloads the database through onCultureChanged.
	 */
	public void setCulture(String culture){
		if(mCulture != culture){
			mCulture = culture;
			onCultureChanged();
		}
	}
	
	public PointF getScreenViewLocation(){
		return screenViewPosition;
	}
	
	public void setScreenViewLocation(PointF screenViewLocation){
		screenViewPosition = screenViewLocation;
	}
	
	/**
	 * Order matters. The list view is looked up before setContent. With a non-null culture name,
	 * setCulture performs the first readDataBase, which builds the adapter and add header.
	 * colorize runs before that, while addListHeaderView is still null, which colorizeAddItemView
	 * skips.
	 */
	public Content(Activity activity, DBAdapter dbHandler) {
		this.activity = activity;
		mDBAdapter = dbHandler;
		mTouchList = (TouchListView) activity.findViewById(R.id.TouchListView);
		mTouchList.setContent(this);
		screenViewPosition = new PointF();
		
		Utils.addSettingsChangedListener(activity, this);
		// ADJUST_PAN makes the soft keyboard pan the window rather than resize it while a list
		// name is typed.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		undoProductManager = new UndoProductManager();
		initHeader();
		colorize();		
		setCulture(Utils.getSettings(activity).getCultureName());
		
		layoutHeaderItems();
		Utils.registerSynchronizationListener(getActivity(), this);
	}

	/**
	 * The cast accepts only a RootItemView; the null check covers only a null view. The edit
	 * starts only for a list flagged isEditNeeded, as set by onListHeaderClick. headerNeeded is
	 * set again so the add header returns on the next rebuild.
	 */
	protected void performEdit(View view,boolean isNewItem){
    	RootItemView rootItem = (RootItemView) view;
    	if(rootItem != null){
    		ShopingList sl = (ShopingList) (rootItem).getItem();
    		if(sl != null && sl.isEditNeeded()){
    			rootItem.requestFocusFromTouch();
    			startEditItem(rootItem,isNewItem);
    			headerNeeded = true;
    		}	    		
    	}
	}
	
	/**
	 * Builds a new collection in the adapter's order, with each list marked as not updated.
	 */
	private void readDB(){
		mShoppingLists = new ListItemCollection();
		UserListCollection lists = mDBAdapter.getLists();
		for(UserList ul :lists){
				addShoppingList(ul,false);
		}
	}
	
	/**
	 * Inside a list, a click on the header goes back to the root. The header also gets a selector
	 * in the skin's header colour.
	 */
	private void subscribeHeader() {
		RelativeLayout header = (RelativeLayout) activity.findViewById(R.id.HeaderLayout);
		header.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				onHeaderBackClick();
			}
		});
		DrawHelper.setFilteredSelector(header, Utils.getSkin(activity).getHeaderSelectorColor(), false);
	}

	private void unsubscribeHeader(){
		RelativeLayout header = (RelativeLayout) activity.findViewById(R.id.HeaderLayout);
		header.setOnClickListener(null);
		DrawHelper.removeSelector(header);
	}

	/**
	 * Always shows the root, because UpdateContent receives null whatever list was open.
	 */
	private void readDataBase(ListAnimationType animation) {
		readDB();
		UpdateContent(null,animation);
	}

	/**
	 * Hidden at start because the screen opens at the root.
	 */
	private void initHeader() {
		ImageView headerback = (ImageView)activity.findViewById(R.id.headerBackImageView);		
		headerback.setVisibility(View.GONE);
	}
	
	private void UpdateHeaderStyle() {
		TextView headerTextView = (TextView) activity.findViewById(R.id.headerTextView);
		int color = Utils.getSkin(activity).getHeaderTextColor();
		headerTextView.setTextColor(color);
		ImageView headerImage = (ImageView)activity.findViewById(R.id.headerBackImageView);		
		headerImage.setColorFilter(color);
	}
	
	/**
	 * Re-reads the database, so an open list is left and the root is shown in the new language.
	 */
	private void onCultureChanged(){
		TextView listHeader = (TextView) activity.findViewById(R.id.AddItemTextView);
		if(listHeader != null){
			listHeader.setText(getListHeaderText());
		}
		readDataBase(ListAnimationType.RELOAD);
	}

	private String getListHeaderText(){
		return isRoot() ? Utils.getStringResource(getActivity(), R.string.main_activity_add_List) : Utils.getStringResource(getActivity(), R.string.main_activity_add_item);  
	}	
	
	private void setListCore(ListItemCollection list) {
		TouchListView listView = getListView();
		listView.setAdapter(null);
		 
		if (listView.getHeaderViewsCount() == 0 && headerNeeded) {
			
			addListHeaderView = activity.getLayoutInflater().inflate(R.layout.add_item, listView, false);
			RelativeLayout addView = (RelativeLayout) addListHeaderView.findViewById(R.id.AddItemHeader);
			colorizeAddItemView(addListHeaderView);
			subscribeAddListHeaderEvents(addView);
			listView.addHeaderView(addListHeaderView, null, false);
			mTouchList.setPadding(mTouchList.getPaddingLeft(), 0, mTouchList.getPaddingRight(), mTouchList.getPaddingBottom());
		}

		// Update Text In header
		TextView tv = (TextView) addListHeaderView.findViewById(R.id.AddItemTextView);
		tv.setText(getListHeaderText());
		int color = Utils.getSkin(activity).getAddNewItemTextColor();
		tv.setTextColor(color);

		// The root uses root_item rows with no ordering. A list uses product_item rows ordered by
		// ActualOrderType, which this class leaves at DEPARTMENT.
		int resId = -1;
		if (isRoot()){
			resId = R.layout.root_item;
		}else{
			resId = R.layout.product_item;
		}
		OrderListType type = isRoot() ? OrderListType.NONE : ActualOrderType;
		currentAdapter = new ListAdapter(activity, Content.this, resId, list, type);
		listView.setAdapter(currentAdapter);
		updateActionBarButtons();
		layoutHeaderItems();
		listView.requestFocus();
		updateWidget();
		updatePricesCore(list);
	}

	/**
	 * Every entry is cast to ListItem and its calcPriceResult summed. For example, two items with
	 * totals 3.5 and 2 and in-cart 2 and 0 show 5.5 and 2. An empty collection shows zero in both
	 * fields.
	 */
	private void updatePricesCore(ListItemCollection list) {
		TextView totalPriceView = (TextView) activity.findViewById(R.id.MainTotalPriceTextView);
		TextView cartPriceView = (TextView) activity.findViewById(R.id.MainCartPriceTextView);
		double cart = 0;
		double total = 0;
		for(ListItemBase shopingList: list){
			ListItem listItem = (ListItem)shopingList;
			PriceResult res = listItem.calcPriceResult();
			total += res.Total;
			cart += res.InCart;
		}
		String totalStr = Utils.getCurrencyString(getActivity(), total);
		totalPriceView.setText(totalStr);
		String cartStr = Utils.getCurrencyString(getActivity(), cart);
		cartPriceView.setText(cartStr);
	}

	/**
	 * Always stores setListCore in setListCoreAction. GO_OUT defers the rebuild until
	 * onEndGoOutAnimation. Every other animation rebuilds first and then animates.
	 */
	private void SetList(final ListItemCollection list,ListAnimationType animation) {
		setListCoreAction = new Runnable() {
			@Override
			public void run() {
				setListCore(list);
			}
		};

		// GO_INSIDE draws the root layout into a bitmap and sets it as that layout's background,
		// so the old screen stays visible behind the list entering.
		if(animation == ListAnimationType.GO_INSIDE){
			RelativeLayout listViewParent = (RelativeLayout)getListView().getParent();
			
			RelativeLayout rootView = (RelativeLayout)listViewParent.getParent();
			rootView.setDrawingCacheEnabled(true);
			// The copy is taken with createBitmap before the drawing cache is turned off again.
			Bitmap bm = Bitmap.createBitmap(rootView.getDrawingCache());
			BitmapDrawable bitmapDrawable = new BitmapDrawable(getActivity().getResources(),bm);
			rootView.setDrawingCacheEnabled(false);
			
			rootView.setBackgroundDrawable(bitmapDrawable);
		}
		
		if(animation == ListAnimationType.GO_OUT){
			AnimationHelper.setListAnimation(this,animation); 
		}else{
			setListCoreAction.run();
			AnimationHelper.setListAnimation(this,animation); 
		}
	}
	
	/**
	 * Applies the current skin to the header, screen and list backgrounds, price bar, add header
	 * and action bar.
	 */
	private void colorize(){
		UpdateHeaderStyle();
		Skin skin = Utils.getSkin(activity);
		RelativeLayout rootLayout = (RelativeLayout) activity.findViewById(R.id.RootLayout);
		rootLayout.setBackgroundColor(skin.getBackgroundColor());
		
		RelativeLayout layout = (RelativeLayout) activity.findViewById(R.id.HeaderLayout);
		layout.setBackgroundColor(skin.getHeaderBackgroundColor());
		mTouchList.setBackgroundColor(skin.getBackgroundColor());
		
		colorizeTotalPriceView(skin);
		colorizeAddItemView(addListHeaderView);
		applyActionBarStyle();
	}

	private void colorizeTotalPriceView(Skin skin) {
		PriceLayoutView priceLayout = (PriceLayoutView) activity.findViewById(R.id.MainPriceLayout);
		priceLayout.updateSkin(skin);
		TextView totalPriceView = (TextView) activity.findViewById(R.id.MainTotalPriceTextView);
		totalPriceView.setTextColor(skin.getAddNewItemTextColor());
		
		TextView cartPriceView = (TextView) activity.findViewById(R.id.MainCartPriceTextView);
		cartPriceView.setTextColor(skin.getAddNewItemTextColor());
		
		// 150 of 255 dims the cart and total icons against their text.
		int alpha = 150;
 
		ImageView cartImage = (ImageView) activity.findViewById(R.id.CartImageView);
		cartImage.setColorFilter(skin.getAddNewItemTextColor());
		cartImage.setAlpha(alpha);
		
		ImageView totalImage = (ImageView) activity.findViewById(R.id.TotalImageView);
		totalImage.setColorFilter(skin.getAddNewItemTextColor());
		totalImage.setAlpha(alpha);
	}

	private void applyActionBarStyle(){
		TableLayout actionBar = (TableLayout) getActivity().findViewById(R.id.ActionBar);
		actionBar.setBackgroundColor(Utils.getSkin(activity).getActionBarBackgroundColor());
		
		ImageButton b1 = (ImageButton) actionBar.findViewById(R.id.ActionBarButton_1);
		ImageButton b2 = (ImageButton) actionBar.findViewById(R.id.ActionBarButton_2);
		ImageButton b3 = (ImageButton) actionBar.findViewById(R.id.ActionBarButton_3);
		
		// Transparent ColorDrawable backgrounds leave only the colour-filtered icons visible.
		b1.setBackgroundDrawable(new ColorDrawable(0)); b2.setBackgroundDrawable(new ColorDrawable(0)); b3.setBackgroundDrawable(new ColorDrawable(0));
		
		b1.setColorFilter(Utils.getSkin(activity).getActionBarButtonColor());
		b2.setColorFilter(Utils.getSkin(activity).getActionBarButtonColor());
		b3.setColorFilter(Utils.getSkin(activity).getActionBarButtonColor());
		updateActionBarButtons();
	}
	
	/**
	 * Accepts null, which is the case before the first add header has been inflated.
	 */
	private void colorizeAddItemView(View view){
		if (view != null) {
			ImageView addIcon = (ImageView) view.findViewById(R.id.addItemIcon);
			addIcon.getDrawable().setColorFilter(Utils.getSkin(activity).getAddNewItemTextColor(), PorterDuff.Mode.SRC_ATOP);
			
			RelativeLayout frame = (RelativeLayout) view.findViewById(R.id.AddItemHeader);
			frame.getBackground().setColorFilter(Utils.getSkin(activity).getAddNewItemTextColor(), PorterDuff.Mode.SRC_ATOP);
		}
	}
	
	/**
	 * Setting currentItem first makes isRoot, getListHeaderText and updateActionBarButtons in
	 * setListCore see the new level. A non-null item must be a ShopingList.
	 */
	public void UpdateContent(ListItemBase item,ListAnimationType animation) {
		currentItem = item;
		final TextView headerTextView = (TextView)activity.findViewById(R.id.headerTextView);
		ImageView headerback = (ImageView)activity.findViewById(R.id.headerBackImageView);
		if (item == null) {
			SetList(mShoppingLists,animation);
			// The root title is set 500 ms later, so during that time the header still shows the
			// previous list's name.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					headerTextView.setText(Utils.getStringResource(getActivity(), R.string.main_activity_header));
				}
			}, 500);
			
			headerback.setVisibility(View.GONE);
			unsubscribeHeader();
		} else {
			ShopingList sList = (ShopingList) item;
			if (sList != null) {
				SetList(sList.getItems(),animation);
				headerTextView.setText(sList.getData().getName());
				headerback.setVisibility(View.VISIBLE);
				subscribeHeader();
			}
		}
	}

	/**
	 * At the root, a new empty ShopingList flagged edit-needed is put at index 0, the add header
	 * is removed and headerNeeded cleared, and the root is redrawn. The analytics event carries
	 * the new list count. Inside a list, the same header opens the empty add-product form.
	 */
	private void onListHeaderClick(){
		if (currentItem == null) {
			int paddingTop = mTouchList.getPaddingLeft();		
			mTouchList.setPadding(mTouchList.getPaddingLeft(), paddingTop, mTouchList.getPaddingRight(), mTouchList.getPaddingBottom());

			ShopingList list = new ShopingList(this);
			list.setEditNeeded(true);
			
			mShoppingLists.add(0,list);
			
			removeAddListHeader();
			headerNeeded = false;

			UpdateContent(currentItem,ListAnimationType.NONE);
			
			Utils.ga_SendEvent(getActivity(), "List", "Add", String.valueOf(mShoppingLists.size()));
		} else {
			showAddProductForm(null);
		}
	}
	
	private void subscribeAddListHeaderEvents(RelativeLayout view){
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				onListHeaderClick();
			}
		});
	}
	
	private void unsubscribeAddListHeaderEvents(){
		addListHeaderView.setOnClickListener(null);
		DrawHelper.removeSelector(addListHeaderView);
	}
	
	private void removeAddListHeader(){
		unsubscribeAddListHeaderEvents();
		mTouchList.removeHeaderView(addListHeaderView);
	}
	
	/**
	 * A null item opens an empty form. A product is remembered in editableItem and its data passed
	 * as productInfo. Request code 1 routes the result to onAddProductActivityClosed.
	 */
	public void showAddProductForm(Product item) {
		Intent intent  = new Intent(activity,AddProductActivity.class);
		if(item != null){
			editableItem = item;
			intent.putExtra("productInfo", item.getData());
		}
		activity.startActivityForResult(intent, 1);
	}
	
	/**
	 * The undo queue is cleared even when already at the root.
	 */
	private void onHeaderBackClick() {
		if(currentItem != null){
			UpdateContent(null,ListAnimationType.GO_OUT);
		}
		undoProductManager.reset();
	}
	
	/**
	 * Request code 1 is the product form and 2 the undo-lists screen, after which the database is
	 * re-read. Code 3 (login) gets no handling here.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (1 == requestCode){
			onAddProductActivityClosed(resultCode,intent);
		}
		if (2 == requestCode){
	         readDataBase(ListAnimationType.RELOAD);
		}
	}
	
	/**
	 * EDIT_ITEM_DONE carries edited product data, of which only the first entry is used. Every
	 * non-OK result ends with a refresh; RESULT_OK does nothing here.
	 */
	private void onAddProductActivityClosed(int resultCode, Intent intent){
		if (resultCode != Activity.RESULT_OK) {
			if(resultCode == AddProductActivity.EDIT_ITEM_DONE){
				ArrayList<ItemInfo> datas = intent.getParcelableArrayListExtra("productInfo");
				if(datas == null || datas.size() < 1){
					return;
				} 
				// editableItem is null when the form was opened for a new product, so that path
				// only refreshes the view.
				if(editableItem != null){
					((Product)editableItem).setData(datas.get(0));
					editableItem = null;
					currentAdapter.orderList(ActualOrderType);
				}
			}
			
			UpdateContent(currentItem,ListAnimationType.NONE);
			return;
		}
	}
	
	/**
	 * Adds to the list currently shown, without an insert animation.
	 */
	public void addProduct(ItemInfo data) {
		addProduct(data, currentItem, false);
	}

	/**
	 * After adding, the current adapter is reordered even when parent is not the list shown, as
	 * happens for an undo.
	 */
	private void addProduct(ItemInfo data, ListItemBase parent, boolean useAnimation) {
		Product p = new Product(Content.this);
		p.setParent(parent);
		p.setData(data);
		p.isInsertAnimationNeeded = useAnimation;
		
		addChild(parent, p);
		currentAdapter.orderList(ActualOrderType);
	}
	
	/**
	 * Only a parent of exactly class ShopingList receives the product. A null parent or any other
	 * class leaves the product unattached.
	 */
	private void addChild(ListItemBase parentItem, Product item) {
		if ((parentItem != null) && (parentItem.getClass().equals(ShopingList.class))) {
			((ShopingList) parentItem).addChild(item,true);
		}
	}
	
	/**
	 * Sync stays locked until stopEditItem unlocks it. The cursor is placed after the existing
	 * text. The action state records whether this is a new list for stopEditItem.
	 */
	public void startEditItem(final ItemView view,final boolean isNewItem) {
		SyncUtils.lockSync(getActivity());
		
		view.setCursorVisible(true);
		view.setFocusable(true);
		view.requestFocus();
		view.setFocusableInTouchMode(true);
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		
		view.setSelection(view.getText().length());
		
		view.setActionState(isNewItem ? ActionState.EditNew : ActionState.Edit);
		editableItem = view;
		
		// Edit mode is entered only after 1000 ms, if the row is still edited then. Until then
		// onScreenTouch and onBackPressed treat the screen as free, so an early touch does not end
		// the edit.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (editableItem == view)
					state = isNewItem ? ContentState.NewItemEditMode : ContentState.ExistingItemEditMode;
			}
		}, 1000);
	}
	
	/**
	 * A null view only unlocks sync. Otherwise the keyboard is hidden, the typed name is written
	 * into the item's data, and focus is dropped 1000 ms later.
	 */
	public void stopEditItem(final ItemView view){
		if(view == null){
			SyncUtils.unLockSync(getActivity());
			return;
		}
		
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		
		// The row's action state tells a new list from the start of the edit; state only after
		// its first second.
		final boolean isNew = view.getActionState() == ActionState.EditNew;
		String newText = view.getText().toString();
		view.getItem().getData().setName(newText);
		view.invalidate();
		
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				view.setActionState(ActionState.None);
				view.setFocusable(false);
				view.setFocusableInTouchMode(false);
				view.clearFocus();
			}
		}, 1000);
		
		((ShopingList)view.getItem()).setEditNeeded(false);
		
		editableItem = null;
		state = ContentState.Free;
		
		// An empty name deletes the list. Otherwise the list is stored if it has no database
		// record, and a redraw is posted. A new list then opens with GO_INSIDE and an existing one
		// returns to the root. In that branch sync is unlocked only after the posted redraw.
		if(TextUtils.isEmpty(newText)){
			deleteItem(view.getItem(),true); 
			SyncUtils.unLockSync(getActivity());
		}else{
			addListToDB((ShopingList) view.getItem());
			if(view instanceof RootItemView ){
				setScreenViewLocation(ItemView.CalcScreenPositionToAnimation(view));
			}
			
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					ListAnimationType animType = isNew ? ListAnimationType.GO_INSIDE : ListAnimationType.NONE;
					UpdateContent(isNew ? view.getItem() : null,animType);
					SyncUtils.unLockSync(getActivity());
				}
			});
		}
	}
	
	/**
	 * Only a list without a database record is inserted, and then every list index is renumbered
	 * by position. Renaming a stored list writes nothing to the database here.
	 */
	private void addListToDB(ShopingList item){
		if(item.getDBList() == null){
			UserList userList =new UserList(mDBAdapter, -1L, item.getData().getName(), false, false, 0);
			mDBAdapter.addUserList(userList);
			item.setDBList(userList);
			updateListIndexes();
		}
	}
	
	/**
	 * Returns true only when a touch outside the edited row, or with no row, ended an edit.
	 * Outside edit mode, a touch inside a list clears the update flags, and at the root it does
	 * nothing.
	 */
	public boolean onScreenTouch(MotionEvent ev) {
		boolean result = false;
		if(state == ContentState.NewItemEditMode || state == ContentState.ExistingItemEditMode) {
			ItemView view = (ItemView)editableItem;
			if(view == null || !Utils.inView(view, ev.getX(), ev.getY())){
				stopEditItem(view);
				result = true;
			}
		}else{
			if(!isRoot()){
				resetItemsUpdateFlag();
			}
		}
		return result;
	}

	/**
	 * Registers the deletion for undo when inside a list.
	 */
	public void deleteItem(final ListItemBase item,final boolean updateContent) {
		deleteItem(item, true, updateContent);
	}
	
	/**
	 * Deletions at the root are never queued for undo. The adapter removes the item at once; the
	 * redraw of its parent, when asked for, is posted to run afterwards.
	 */
	private void deleteItem(final ListItemBase item, boolean registerInUndo, boolean updateContent){
		if(!isRoot() && registerInUndo){
			undoProductManager.registerDeleteItem(item);
		}
		currentAdapter.deleteItem(item);
		if(updateContent){
			new Handler().post(new Runnable() {
				public void run() {			
					UpdateContent(item.getParent(),ListAnimationType.NONE);
				}
			});
		}
	}
	
	/**
	 * Completing a list always redraws the root.
	 */
	private void setCompleteListItem(ListItemBase item, boolean isComplete) {
		if (item != null) {
			item.setComplete(isComplete);
		}

		UpdateContent(null,ListAnimationType.NONE);
	}
	
	/**
	 * Request code 2 makes onActivityResult reload the database when this screen closes.
	 */
	private void showUndoActivity(){
		Intent intent = new Intent(activity, UndoListsActivity.class);    
        getActivity().startActivityForResult(intent, 2);
        
        getActivity().overridePendingTransition(R.anim.moveup,R.anim.moveupper);
	}
	
	/**
	 * Refreshes order, buttons (the purge button depends on completed items), prices and widget
	 * without rebuilding the adapter.
	 */
	public void onChildCompleteChanged(ItemView view) {
		currentAdapter.orderList(ActualOrderType);
		updateActionBarButtons();
		updatePrices();
		updateWidget();
	}

	/**
	 * Sums the same items the screen currently shows.
	 */
	private void updatePrices() {
		if (currentItem == null) {
			updatePricesCore(mShoppingLists);
		}else{
			ShopingList sList = (ShopingList) currentItem;
			if (sList != null) {
				updatePricesCore(sList.getItems());
			}
		}
	}

	/**
	 * Has an effect only while a list is shown, then redraws that list.
	 */
	private void removeBoughtElements(){
		if(currentItem instanceof ShopingList){
			ShopingList list = (ShopingList)currentItem;
			list.removeBoughtItems();
			UpdateContent(currentItem, ListAnimationType.NONE);
		}
	}
	
	/**
	 * The culture string is the folder inside the help assets, and the page depends on the level:
	 * all-lists at the root, shopping-list inside a list.
	 */
	public void showHelp() {
		Intent intent = new Intent(getActivity(),HelpForm.class);
		String uri;
		if(isRoot()){
			uri = String.format("file:///android_asset/Help/%s/all-lists.html", getCulture());
		}else{
			uri = String.format("file:///android_asset/Help/%s/shopping-list.html", getCulture());
		}
		intent.putExtra("help-uri", uri);
		if(isRoot()){
			Utils.ga_SendEvent(getActivity(), "Help", "Lists", "");
		}else{
			Utils.ga_SendEvent(getActivity(), "Help", "Products", "");
		}
		getActivity().startActivity(intent);
		getActivity().overridePendingTransition(R.anim.moveup,R.anim.moveupper);
	}

	/**
	 * Sends the shown list as plain text through a chooser with an empty title. Addresses, subject
	 * and body come from SendListDataBuilder.
	 */
	private void sendListByMail(){
		SendListDataBuilder emailData = new SendListDataBuilder(getActivity(),currentItem);

		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("text/plain");
		emailIntent.putExtra(Intent.EXTRA_EMAIL, emailData.getAddresses());
		emailIntent.putExtra(Intent.EXTRA_SUBJECT,emailData.getSubject());
		emailIntent.putExtra(Intent.EXTRA_TEXT, emailData.getBodyText());
		Activity currentAct = getActivity();
		currentAct.startActivity(Intent.createChooser(emailIntent, ""));
	}
	
	/**
	 * Returns false only at the root with no edit running, leaving the caller to handle back
	 * itself.
	 */
	public boolean onBackPressed() {
		boolean handled;
		if (state == ContentState.ExistingItemEditMode || state == ContentState.NewItemEditMode){
			stopEditItem((ItemView)editableItem);
			handled = true;
		}else if(currentItem != null){ 
			UpdateContent(null, ListAnimationType.GO_OUT);
			handled = true;
		}else {
			handled = false;
		}		
		return handled;
	}

	/**
	 * A null oldSettings changes nothing. Culture is compared by ID and skin with !=, and each
	 * change is handled separately.
	 */
	@Override
	public void onSettingsChanged(AppSettings newSettings,
			AppSettings oldSettings) {
		if(oldSettings != null && oldSettings.getCultureID() != newSettings.getCultureID()){
			setCulture(newSettings.getCultureName());
		}
		if(oldSettings != null && oldSettings.getSkin() != newSettings.getSkin()){
			onSkinChanged(newSettings.getSkin());
		}
		
	}
	
	/**
	 * Re-reads the database so the rows are rebuilt in the new skin; this also returns to the
	 * root.
	 */
	private void onSkinChanged(Skin skin){
		colorize();		
		readDataBase(ListAnimationType.RELOAD);
	}

	/**
	 * Undoes the constructor's two registrations.
	 */
	public void dispose(){
		Utils.removeSettingsChangedListener(getActivity(), this);
		Utils.unRegisterSynchronizationListener(getActivity(), this);
	}
	
	private OrderListType ActualOrderType = OrderListType.DEPARTMENT;
	
	/**
	 * Queries the database every time the action-bar buttons are refreshed.
	 */
	private boolean HasOldLists() {
		UserListCollection deletedLists = getDBAdapter().getOldLists();
		return deletedLists.size() > 0 ;
	}

	private boolean hasCompletedItems() {
		if (currentItem instanceof ShopingList) {
			ShopingList list = (ShopingList) currentItem;
			for (ListItemBase item : list.getItems()) {
				if (item.getData().isCompleted())
					return true;
			}
		}
		return false;
	}
	
	/**
	 * At the root: discard (undo lists, enabled only when old lists exist), help, settings (always
	 * enabled). In a list: email (always enabled), help, purge (enabled only when an item is
	 * completed). Disabled buttons are drawn at alpha 100 of 255.
	 */
	public void updateActionBarButtons(){
		TableLayout actionBar = (TableLayout) getActivity().findViewById(R.id.ActionBar);
		ImageButton b1 = (ImageButton) actionBar.findViewById(R.id.ActionBarButton_1);
		ImageButton b2 = (ImageButton) actionBar.findViewById(R.id.ActionBarButton_2);
		ImageButton b3 = (ImageButton) actionBar.findViewById(R.id.ActionBarButton_3);
		
		b1.setImageResource( isRoot() ? R.drawable.ic_action_discard : R.drawable.ic_action_email);
		b2.setImageResource(R.drawable.ic_action_help);
		b3.setImageResource(isRoot() ? R.drawable.ic_action_settings : R.drawable.ic_action_purge);
		
		boolean b1Enable = isRoot() ? HasOldLists() : true;
		boolean b3Enable = !isRoot() ? hasCompletedItems() : true;
		
		b1.setAlpha(b1Enable ? 255 : 100); b1.setEnabled(b1Enable);
		b3.setAlpha( !b3Enable ? 100 : 255); b3.setEnabled(b3Enable);
	}
	
	/**
	 * A positive answer deletes the list and redraws. A negative answer slides the swiped row back
	 * with animatedReset.
	 */
	public void removeList(final ItemView view){
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
		dialogBuilder.setTitle(Utils.getStringResource(getActivity(),R.string.main_activity_remove_list_title));
		dialogBuilder.setMessage(Utils.getStringResource(getActivity(),R.string.main_activity_remove_list_message));
			dialogBuilder.setCancelable(true);
					
		dialogBuilder.setPositiveButton(Utils.getStringResource(getActivity(),R.string.main_activity_dialog_positive_button), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
					deleteItem(view.getItem(),true);
					dialog.cancel();
			}
		});
		
		dialogBuilder.setNegativeButton(Utils.getStringResource(getActivity(),R.string.main_activity_dialog_negative_button), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				view.animatedReset();
				dialog.cancel();
			}
		});
		
		AlertDialog alert = dialogBuilder.create();
		alert.show();
	}

	/**
	 * isComplete is the list's current state, so a completed list gets the uncomplete texts. A
	 * positive answer sets the opposite state and redraws the root.
	 */
	private void processListComplete(final ItemView view, final boolean isComplete){
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
		dialogBuilder.setTitle(isComplete ? R.string.main_activity_uncomplete_list_title : R.string.main_activity_complete_list_title);
		dialogBuilder.setMessage(isComplete ? R.string.main_activity_uncomplete_list_message : R.string.main_activity_complete_list_message);
		dialogBuilder.setCancelable(true);
		
		dialogBuilder.setPositiveButton(Utils.getStringResource(getActivity(), R.string.main_activity_dialog_positive_button), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
					setCompleteListItem(view.getItem(),!isComplete);
					dialog.cancel();
			}
		});
		
		dialogBuilder.setNegativeButton(Utils.getStringResource(getActivity(),R.string.main_activity_dialog_negative_button), new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog, int id) {
                    view.animatedReset();
					dialog.cancel();
			}
		});
		
		AlertDialog alert = dialogBuilder.create();
		alert.show();
	}
	
	private void showRemoveBoughtElementsDialog(){
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
		dialogBuilder.setTitle(Utils.getStringResource(getActivity(), R.string.main_activity_remove_bought_elements_dialog_title));
		dialogBuilder.setMessage(Utils.getStringResource(getActivity(),R.string.main_activity_remove_bought_elements_dialog_message));
			dialogBuilder.setCancelable(true);
					
		dialogBuilder.setPositiveButton(Utils.getStringResource(getActivity(), R.string.main_activity_dialog_positive_button), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
					removeBoughtElements();
					dialog.cancel();
			}
		});
		
		dialogBuilder.setNegativeButton(Utils.getStringResource(getActivity(), R.string.main_activity_dialog_negative_button), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		
		AlertDialog alert = dialogBuilder.create();
		alert.show();
	}
	
	/**
	 * The first action-bar button: undo-lists screen at the root, sending the list inside a list.
	 */
	public void onActionRecycleOrSendClick() {
		if (isRoot()) {
			showUndoActivity();
		} else {
			Utils.ga_SendEvent(getActivity(), "Send", "List", "email or sms");
			sendListByMail();
		}		
	}

	/**
	 * The third action-bar button: settings at the root, or a confirmation before removing bought
	 * products inside a list.
	 */
	public void onActionSettingsOrRemoveClick() {
		if (isRoot()) {
			Utils.ga_SendEvent(getActivity(), "Settings", "On Screen", "");
			getActivity().startActivity(new Intent(getActivity(), PreferencesActivity.class));
			getActivity().overridePendingTransition(R.anim.moveup,R.anim.moveupper);
		} else {
			Utils.ga_SendEvent(getActivity(), "Products", "Remove all bought", "");
			showRemoveBoughtElementsDialog();
        }
	}
	
	// IShoppingListAnimatorProvider
	
	@Override
	public TouchListView getListView(){
		return mTouchList;
	}

	@Override
	public PointF getLastTouchPos(){
		return getScreenViewLocation();
	}
	
	/**
	 * Runs the rebuild deferred by a GO_OUT SetList and then clears it, so it must follow exactly
	 * one such SetList.
	 */
	@Override
	public void onEndGoOutAnimation() {
		setListCoreAction.run();
		setListCoreAction = null;
	}
	
	// ////////// Shake processing
	
	@Override
	public void onShakingStarted() {
	}

	/**
	 * The busy flag keeps a second shake from opening another dialog. Both dialog actions clear
	 * it.
	 */
	@Override
	public void onShakingStopped() {
		if(!undoProductManager.isBusy() && undoProductManager.isContainsItems()){
			undoProductManager.setBusy(true);
			ListItemBase item = undoProductManager.getLast();
			undoDelete(item);
		}
	}

	/**
	 * Yes re-adds a new product built from the deleted item's data to its old parent, with insert
	 * animation. It then shows that parent and drops the item from the queue. No moves the item to
	 * the end of the queue, so the next shake offers a different one.
	 */
	private void undoDelete(final ListItemBase item){
		if(item == null){
			return;
		}
		Runnable positiveAction = new Runnable() {
			@Override
			public void run() {
				ListItemBase parent = item.getParent();
				Content.this.addProduct(item.getData(), parent,true);
			    Content.this.UpdateContent(parent,ListAnimationType.NONE);	
			    undoProductManager.unRegisterDeleteItem(item);
				undoProductManager.setBusy(false);
			}
		};
		Runnable negativeAction = new Runnable() {
			@Override
			public void run() {
				undoProductManager.moveToEndQueue(item);
				undoProductManager.setBusy(false);
			}
		};
		DialogHelper.showDialog(getActivity(),Utils.getStringResource(getActivity(),R.string.main_activity_restore_product_dialog_title) + "\n" + "\"" + item.getData().getName() + "\"",Utils.getStringResource(getActivity(),R.string.main_activity_restore_product_dialog_message),false,positiveAction, negativeAction);
	}

	public void onLoginClick() {
		Utils.ga_SendEvent(getActivity(), "Login", "On screen", "");
		showLoginActivity();
	}
	
	/**
	 * Request code 3 reaches onActivityResult, which takes no action for it.
	 */
	private void showLoginActivity(){
		Intent intent = new Intent(activity, LoginActivity.class);    
        getActivity().startActivityForResult(intent, 3);
        
        getActivity().overridePendingTransition(R.anim.moveup,R.anim.moveupper);
	}

	/**
	 * At the root, the login and smile buttons are shown and the root text params captured on the
	 * first call are restored. Inside a list, both buttons are hidden and the title gets
	 * wrap-content params, centred vertically with a left margin. The constructor's first layout
	 * happens at the root, so the root params are captured before any list layout.
	 */
	private void layoutHeaderItems() {
		Button loginButton = (Button)getActivity().findViewById(R.id.mainLoginButton);
		Button smileButton = (Button)getActivity().findViewById(R.id.mainSmileButton);
		TextView headerTextView = (TextView) activity.findViewById(R.id.headerTextView); 

		if(isRoot()){
            if(rootHeaderTextParams==null){
                rootHeaderTextParams = (RelativeLayout.LayoutParams) headerTextView.getLayoutParams();
            }
			loginButton.setVisibility(View.VISIBLE);
			smileButton.setVisibility(View.VISIBLE);
			headerTextView.setLayoutParams(rootHeaderTextParams);
		} else {
			loginButton.setVisibility(View.GONE);
			smileButton.setVisibility(View.GONE);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	        params.addRule(RelativeLayout.CENTER_VERTICAL);
	        params.leftMargin = (int)getActivity().getResources().getDimension(R.dimen.addTextLeftPadding);
	        headerTextView.setLayoutParams(params);
		}
	}
	
	/**
	 * Re-applies header layout and shows or hides the price bar from preferences.
	 */
	public void onStart(){
		layoutHeaderItems();
		updatePriceLayout();
	}
	
	private void updatePriceLayout() {
		PriceLayoutView priceLayout = (PriceLayoutView) activity.findViewById(R.id.MainPriceLayout);
		priceLayout.setVisibility(PreferencesHelper.getShowPriceVisibility(getActivity()));
	}
	
	/**
	 * Registration and login answers need no action on this screen.
	 */
	@Override
	public void onRegisterUserAnswer(boolean result, RegistrationInfo regInfo,
			ParseException ex) {}

	@Override
	public void onLogInAnswer(boolean result, LogInInfo logInInfo,
			ParseException ex) {}

	@Override
	public void onSyncCompleted(List<UserList> updatedLists,
			List<Element> updatedElements) {
		onSyncDone(updatedLists, updatedElements);
	}
	
	/**
	 * Lists are merged before products, so products of newly added lists can find their list. The
	 * screen is redrawn only if either batch has entries.
	 */
	private void onSyncDone(List<UserList> updatedLists, List<Element> updatedElements){
		updateLists(updatedLists);
		updateElements(updatedElements);

		if((updatedLists != null && updatedLists.size() > 0) ||  (updatedElements != null && updatedElements.size() > 0)){
			UpdateContent(currentItem,ListAnimationType.NONE);
		}
	}
	
	/**
	 * Products are matched by local ID against a snapshot of all loaded products taken before the
	 * loop. A match takes the server data and is deleted if marked removed. An element with no
	 * match that is not removed is added to its list.
	 */
	private void updateElements(List<Element> updatedElements) {
		if(updatedElements == null || updatedElements.size() == 0){
			return;
		}
		List<ListItemBase> products = getAllProducts();
		
		for(Element element : updatedElements){
			ListItemBase exist = null;
			for(ListItemBase item :  products){
				Product product = (Product)item;
				if(item.getID() == element.getID()){
					exist = item;
					
					product.updateElement(element);
					
					if(element.getIsRemoved()){
						deleteElement(item);
					}
 					break;
				}
			}
			
			if(exist == null && !element.getIsRemoved()){
				addProductFromSync(element);
			}
		}
	}

	/**
	 * In the list shown, the item goes through the adapter without being queued for undo. In any
	 * other list it is taken straight out of that list's items. Only products whose parent is a
	 * ShopingList are handled, and each deletion redraws.
	 */
	private void deleteElement(ListItemBase item) {
		if(item.getParent() instanceof ShopingList){
			ShopingList parent = (ShopingList)item.getParent();
			if(parent == currentItem){
				deleteItem(item,false, false);
			}else{
				parent.getItems().remove(item);
			}
		    UpdateContent(currentItem,ListAnimationType.NONE);
		}
	}

	/**
	 * An element whose list ID matches no loaded list is dropped.
	 */
	private void addProductFromSync(Element element) {
		ShopingList list = findShopingList(element.getListID());
		if(list != null){
			list.addProduct(element, true, false);
		}
	}

	private ShopingList findShopingList(long listID) {
		for (ListItemBase shopingList: mShoppingLists){
			if(shopingList.getID() == listID){
				return (ShopingList)shopingList;
			}
		}
		return null;
	}

	/**
	 * Flattens every list's items in list order. Each entry is cast to ShopingList.
	 */
	private List<ListItemBase> getAllProducts() {
		List<ListItemBase> products = new  ArrayList<ListItemBase>();
		for (ListItemBase shopingList: mShoppingLists){
			ShopingList list = (ShopingList)shopingList;
			products.addAll(list.getItems());
		}
		return products;
	}

	/**
	 * Lists are matched by local ID; a match is renamed and flagged as updated, and leaves the
	 * collection when recycled, whatever list is shown. An unknown list is appended unless it is
	 * removed or recycled. A removed list is dropped from the collection and flagged in the
	 * old-list collection.
	 */
	private void updateLists(List<UserList> updatedLists) {
		if(mShoppingLists == null || updatedLists == null || updatedLists.size() == 0){
			return;
		}
		for(UserList userList :  updatedLists){
			boolean removeList = userList.getIsRemoved();
			boolean recycleList = userList.getIsRecycled(); 
			ListItemBase exist = null;
			for(ListItemBase list : mShoppingLists){
				if(list != null && list.getID() == userList.getID()){  
					exist = list;
					exist.getData().setName(userList.getName());
					exist.setIsUpdated(true);
					// The break right after the removal ends the iteration over the changed
					// collection at once.
					if(userList.getIsRecycled()){
						mShoppingLists.remove(exist);
					}
					break;
				}
			}
			
			// add
			if(exist == null && !removeList && !recycleList){
				addShoppingList(userList, true);
			}
			
			// remove
			if(exist == null && removeList ){
				checkAndRemoveList(userList.getID());
			}
			
			if( exist != null && removeList){
				mShoppingLists.remove(exist);
				checkAndRemoveList(userList.getID());
			}
		}
	}
	

	/**
	 * Flags every matching entry in a freshly fetched old-list collection.
	 */
	private void checkAndRemoveList(long id) {
		UserListCollection deletedLists = getDBAdapter().getOldLists();
		for(UserList userList: deletedLists){
			if(userList.getID() == id){
				userList.setIsRemoved(true);
			}
		}
	}

	/**
	 * Appends at the end and copies the database ID. isUpdated is false from readDB and true for
	 * lists added by sync.
	 */
	private void addShoppingList(UserList userList, boolean isUpdated) {
		ShopingList shL = new ShopingList(this);
		
		shL.setDBList(userList); 
		shL.setID(userList.getID());
		
		shL.setIsUpdated(isUpdated);
		
		ItemInfo data = shL.getData();
		data.setName(userList.getName());

		mShoppingLists.add(shL);
	}
	
	/**
	 * Clears the update marks of the shown list and its items, triggered by the first free touch
	 * inside the list.
	 */
	private void resetItemsUpdateFlag(){
		if(currentItem instanceof ShopingList){
			ShopingList list = (ShopingList) currentItem;
			list.setIsUpdated(false);
			for(ListItemBase item : list.getItems()){
				item.setIsUpdated(false);
			}
		}
	}

	/**
	 * Copies server IDs onto items with the same local ID. List and product updates are routed
	 * separately.
	 */
	@Override
	public void onUpdateServerID(SyncUpdateType type, List<UpdateSyncData> IdArray) {
		if(type == SyncUpdateType.List){
			updateListsServerId(IdArray);
		}
		if(type == SyncUpdateType.Product){
			updateProductsServerId(IdArray);
		}
	}

	private void updateListsServerId(List<UpdateSyncData> idArray) {
		 for (UpdateSyncData listData : idArray) {
			 for(ListItemBase item : mShoppingLists){
				 if(item.getID() == listData.getID()){
					 item.updateServerID(listData.getServerId());
				 }
			 }
		}
	}
	
	/**
	 * Products are collected again for each entry, so n entries over m products take n times m
	 * comparisons.
	 */
	private void updateProductsServerId(List<UpdateSyncData> idArray) {
		 for (UpdateSyncData elementData : idArray) {
			 List<ListItemBase> products = getAllProducts();
			for(ListItemBase item : products){
				 if(item.getID() == elementData.getID()){
					 item.updateServerID(elementData.getServerId());
				 }
			 }
		}
	}

	public void onSmileClick() {
		Utils.ga_SendEvent(getActivity(), "Info", "On Screen", "");
		showMeetActivity();
	}
	
	private void showMeetActivity(){
		Intent intent = new Intent(activity, MeetActivity.class);    
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.moveup,R.anim.moveupper);
	}

	@Override
	public void onLogOut() {
		readDataBase(ListAnimationType.NONE);
	}

	/**
	 * A list row asks for confirmation first. A product row is deleted at once and queued for
	 * undo.
	 */
	@Override
	public void onSwipeLeftComplete(ItemView view) {
		if(view != null){
			if(view instanceof RootItemView){
				removeList(view);
			}
			if(view instanceof ProductItemView){
				deleteItem(view.getItem(),true);
			}
		}
	}

	/**
	 * A list row asks to complete or reopen the list. A product row only triggers the refresh of
	 * order, buttons, prices and widget.
	 */
	@Override
	public void onSwipeRightComplete(ItemView view) {
		if(view != null){
			if(view instanceof RootItemView){
				onSwipeListComplete(view);
			}
			if(view instanceof ProductItemView){
				onChildCompleteChanged(view);
			}
		}
	}

	private void onSwipeListComplete(ItemView view) {
		final ListItemBase item = view.getItem();
		processListComplete(view,item.isComplete());
	}

	/**
	 * Lists are renamed inline as existing items; products open the edit form.
	 */
	@Override
	public void onStartEdit(ItemView view) {
		if(view != null){
			if(view instanceof RootItemView){
				startEditItem(view,false);
			}
			if(view instanceof ProductItemView){
				showAddProductForm((Product)view.getItem());
			}
		}
	}

	@Override
	public void onStopEdit(ItemView view) {
		if(view != null){
			if(view instanceof RootItemView){
				stopEditItem(view);
			}
		}
	}

	/**
	 * Only list rows handle a tap: the row's screen position becomes the animation origin and the
	 * list opens. Other rows return false.
	 */
	@Override
	public boolean onTouchClick(ItemView view) {
		boolean handled = false;
		if(view  != null){
			if(view instanceof RootItemView){
				setScreenViewLocation(RootItemView.CalcScreenPositionToAnimation(view));
				UpdateContent(view.getItem(),ListAnimationType.GO_INSIDE);
				handled  = true;
			}
		}
		return handled;
	}

	/**
	 * Asks every home-screen widget of this provider to update. It is called after each adapter
	 * rebuild and after completion changes.
	 */
	public void updateWidget() {
		Intent intent = new Intent(getActivity(), ListWidgetProvider.class);
		intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);

		int[] ids = ListWidgetProvider.getAllWidgetIds(getActivity());
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS,ids);

		getActivity().sendBroadcast(intent);
	}
	
	/**
	 * Moves a list one step. With four lists, moving index 2 up swaps it with index 1; moving
	 * index 0 up gives -1 and nothing changes. A list not in the collection is ignored.
	 */
	public void swapLists(ShopingList item, boolean upDirection){
		int source = mShoppingLists.indexOf(item);
		if(source >= 0) {
			int dest = source + (upDirection ? -1 : 1);
			if(dest >= 0 && dest < mShoppingLists.size()){
				Collections.swap(mShoppingLists, source, dest);
				updateListIndexes(); 
				UpdateContent(null, ListAnimationType.NONE);
			}
		}
	}
	
	/**
	 * After this loop each list's index equals its position in the root collection.
	 */
	private void updateListIndexes(){
		for (int i = 0; i < mShoppingLists.size(); i++){
			ShopingList list = (ShopingList)mShoppingLists.get(i);
			list.setListIndex(i);
		}
	}
}
