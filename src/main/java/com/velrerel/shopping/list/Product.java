/*
 * Keeps a list row and its database Element in step. On insert it looks up or creates the Element
 * and adds it to the parent list's elements. Data changes are copied back field by field, and
 * removal takes the Element out of the parent list.
 */
package com.velrerel.shopping.list;

import com.velrerel.shopping.list.DataBase.DBAdapter;
import com.velrerel.shopping.list.DataBase.Element;
import com.velrerel.shopping.list.DataBase.UserList;

class Product extends ListItem {
	public Product(Content content) {
		super(content);
	}

	private Element mElement;

	@Override
	public void setComplete(boolean completed) {
		super.setComplete(completed);
		
		// Every completion change sets the flag, whether the item is being completed or
		// uncompleted.
		isInsertAnimationNeeded = true;
	}
	
	public void updateElement(Element newElement){
		
		mElement = newElement;
		
		ItemInfo newData =  ShopingList.convertToData( getContent(), newElement, null);
		setDataInternal( newData );
		setIsUpdated(true);
	}

	@Override
	public void onInsertComplete(boolean notifyChanged) {
		ShopingList shL = (ShopingList)getParent();
		UserList list = shL.getDBList();
		
		ItemInfo data = getData();
		
		// Reuses an existing Element with this item's ID; otherwise it creates one with ID -1,
		// attaches it to the list and takes whatever ID the new Element reports.
		mElement = getDBAdapter().getElement(getID());
		if(mElement==null){
			mElement = new Element( getContent().getDBAdapter(), -1, data.getProductID(), data.getCustomID(), list.getID(),
				data.getComment(), data.getQuantityUnitId(), data.getQuantity(), data.isCompleted(), data.getPrice());
	
			list.getElements().add(mElement);
			
			setID( mElement.getID() );
		}
		super.onInsertComplete(notifyChanged);
	}
	
	@Override
	public void onDataChanged() {
		// Nothing is written until onInsertComplete or updateElement has set the Element.
		if(mElement!=null)
			updateDBElement();
	}

	private void updateDBElement() {
		DBAdapter adapter = getDBAdapter();
		if(adapter!=null) {
			// If the adapter holds an Element with this ID, that instance replaces the held one
			// before every tracked field is overwritten from the current data.
			Element element = adapter.getElement(mElement.getID());
			if(element!= null) {
				mElement = element;
			}
		} 
		
		mElement.setIsBought( mData.isCompleted() );
		mElement.setComment( mData.getComment() );
		mElement.setQuantity( mData.getQuantity() );
		mElement.setProductID( mData.getProductID() );
		mElement.setQuantityUnitID( mData.getQuantityUnitId() );
		mElement.setDepartmentID(mData.getDepartmentID());
		mElement.setPrice( mData.getPrice() );
	}

	@Override
	public void onRemoveComplete() {
		ShopingList shL = (ShopingList)getParent();
		UserList list = shL.getDBList();
		list.getElements().remove(mElement);
	}
	
	@Override
	public void setIsUpdated(boolean value) {
		super.setIsUpdated(value);
		
		ListItemBase parent = getParent();
		// Only true propagates upward, so clearing the flag on a child never clears it on the
		// parent.
		if(parent!=null && value==true)
			parent.setIsUpdated(value);
	}
	
	public boolean isInsertAnimationNeeded;

	@Override
	public void updateServerID(String serverId) {
		if(mElement!=null)
			mElement.setServerID(serverId);
	}
}
