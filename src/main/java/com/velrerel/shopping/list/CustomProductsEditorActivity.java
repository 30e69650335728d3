/*
 * Lists the user's custom products alphabetically and lets the user rename one in place or swipe
 * it left to delete it. Products are read from the database, wrapped as CustomProductItem rows
 * colored by their department, and handed to a ListAdapter on the TouchListView. The adapter is
 * rebuilt from the database after each delete. Rows call back through IItemViewListener, and at
 * most one row is edited at a time. That row is tracked in mCurrentEditableView, and a touch
 * outside it or the back key ends the edit before anything else happens.
 */
package com.velrerel.shopping.list;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velrerel.shopping.list.DataBase.CustomProduct;
import com.velrerel.shopping.list.DataBase.DBAdapter;
import com.velrerel.shopping.list.DataBase.Department;
import com.velrerel.shopping.list.pro.R;

import java.util.List;

public class CustomProductsEditorActivity extends Activity implements IItemViewListener
{
	// #region Members
	
	private TouchListView mListView;
	private ListAdapter mListAdapter;			
	private DBAdapter mDbAdapter;
	/**
	 * Set by onStartEdit and cleared by onStopEdit; non-null means a rename is in progress.
	 */
	private ItemView mCurrentEditableView;
	
	// #endregion	
	
	@Override
	protected void onCreate (Bundle savedInstanceState ) 
	{ 	
		super.onCreate(savedInstanceState);  
		setContentView(R.layout.custom_products_editor_activity);
		
		setStyle();
		
		mListView = (TouchListView)findViewById(R.id.TouchListView);
		mDbAdapter = Utils.getDBAdapter(this);
		
		setCustomProducts();
		
		Utils.ga_SendEvent(this, "CustomProductsEditor", "On Screen", "");
	}
	
	private void setCustomProducts()
	{
		ListItemCollection items = createAdapterItems();
		mListAdapter = new ListAdapter(this, this, R.layout.custom_item, items, OrderListType.ALPHABET);
		mListView.setAdapter(mListAdapter);	
	}
	
	private ListItemCollection createAdapterItems()
	{
		List<CustomProduct> products = mDbAdapter.getCustomProducts();
		ListItemCollection collection = new ListItemCollection();
		
		for(CustomProduct product : products) 
		{
			CustomProductItem item = new CustomProductItem(product);
			ItemInfo itemInfo = item.getData();			
			itemInfo.setName(product.getName());
			Department department = Utils.getDBAdapter(this).getDepartment(product.getDepartmentID());
			// Each row's background is its product's department color, passed through
			// Utils.ConvertRgbToArgb with 255.
			itemInfo.setBgColor(Utils.ConvertRgbToArgb(department.getColor(), 255));
			item.setID(product.getID());
			
			collection.add(item);
		}
		return collection;
	}
	
	private void setStyle()
	{
		Skin skin = Utils.getSkin(this);
		
		RelativeLayout header = (RelativeLayout)findViewById(R.id.CustomEditorHeader);			
		header.setBackgroundColor(skin.getHeaderBackgroundColor());
		header.setOnClickListener(new View.OnClickListener()
		{			
			@Override
			public void onClick(View v) 
			{
				// overridePendingTransition must follow finish to apply the move-down animations
				// to this exit; onBackPressed uses the same order.
				finish();
				onChangeActivity();				
			}
		});
		DrawHelper.setFilteredSelector(header, skin.getHeaderSelectorColor(), false);
		
		LinearLayout mainFrame = (LinearLayout) findViewById(R.id.CustomEditorLayout);
		mainFrame.setBackgroundColor(skin.getBackgroundColor());
	}
	
	private void onChangeActivity()
	{
		overridePendingTransition(R.anim.movedown2, R.anim.movedown);
	}
	
	@Override
	public void onBackPressed()
	{
		// While editing, back only ends the edit; a second press leaves the screen.
		if (mCurrentEditableView != null){
			onStopEdit(mCurrentEditableView);
		}
		else{
			super.onBackPressed();
			onChangeActivity();
		}
		
	}
	
	private void deleteCustomProduct(ListItemBase _item)
	{
		if (_item != null){
			CustomProduct customProduct = mDbAdapter.getCustomProduct(_item.getID());
			if (customProduct != null){
				// The record is flagged removed and its product override is deleted by its offset
				// id; the row leaves the adapter even when no record was found.
				customProduct.setIsRemoved(true);
				Utils.getDBAdapter(this).deleteProductOverride(customProduct.getIdWithOffset());
			}
			
			mListAdapter.deleteItem(_item);
		}		
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent _event)
	{
		boolean retVal;
		// A touch outside the row being edited ends the edit and is consumed, so it is not
		// dispatched to any view.
		if (mCurrentEditableView != null  && (!Utils.inView(mCurrentEditableView, _event.getX(), _event.getY()))){
			onStopEdit(mCurrentEditableView);
			retVal = true;
		}
		else
			retVal = super.dispatchTouchEvent(_event);
		
		return retVal;
	}
	
	// #region IItemViewListener
	
	@Override
	public boolean onTouchClick(ItemView _view)
	{
    	return false;  		
	}	
	
	@Override
	public void onSwipeLeftComplete(ItemView _view)
	{	
		deleteCustomProduct(_view.getItem());
		
		Handler handler = new Handler();
		// Posting defers the rebuild until this swipe callback has returned, so the list is not
		// replaced while its row is still handling the swipe.
		handler.post(new Runnable()
		{
			@Override
			public void run() {
				setCustomProducts();
			}
		});		
	}
	
	@Override
	public void onSwipeRightComplete(ItemView _view)
	{
		// disable
	}
	
	@Override
	public void onStartEdit(ItemView _view)
	{
		_view.setCursorVisible(true);
		_view.setFocusable(true);
		_view.requestFocus();
		
		InputMethodManager inputMethod = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethod.showSoftInput(_view, InputMethodManager.SHOW_IMPLICIT);
		
		
		// Puts the cursor after the last character.
		_view.setSelection(_view.getText().length());
		_view.setActionState(ActionState.Edit);
		
		mCurrentEditableView = _view;
	}
	
	@Override
	public void onStopEdit(final ItemView _view)
	{
		 InputMethodManager inputManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		 inputManager.hideSoftInputFromWindow(_view.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);	
		 
		 String newText = _view.getText().toString();
		 CustomProductItem item = (CustomProductItem)_view.getItem();
		 // The new name goes to both the CustomProduct and the row's display data, so the redrawn
		 // row shows it.
		 item.getSource().setName(newText);
		 item.getData().setName(newText);
		 _view.invalidate();
		 
		 // Cleared at once, so touches and the back key no longer see an edit, while the row keeps
		 // its Edit state for 300 ms more before being reset.
		 mCurrentEditableView = null;
		 
		 Handler handler = new Handler();
		 
		 handler.postDelayed(new Runnable()
		 {			
			@Override
			public void run() {
				_view.setActionState(ActionState.None);
				_view.setFocusable(false);
				_view.setFocusableInTouchMode(false);
				_view.clearFocus();
				_view.invalidate();				
			}
		 }, 300);
	}
	
	// #endregion
}
