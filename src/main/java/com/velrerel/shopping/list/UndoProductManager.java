/*
 * Keeps deleted list items in an ordered list: getLast returns the most recently appended one, or
 * null when the list is empty. A separate busy flag is stored for callers to set and read.
 */
package com.velrerel.shopping.list;

import java.util.ArrayList;

public class UndoProductManager {

	private final ArrayList<ListItemBase> deletedItems = new ArrayList<ListItemBase>();
	private boolean isBusy;
    
	public UndoProductManager(){}

	public boolean isContainsItems(){
		
		return deletedItems.size() > 0;
		
	}
	
	public void unRegisterDeleteItem(ListItemBase item){
		deletedItems.remove(item);
	}
	
	public void registerDeleteItem(final ListItemBase item){

		if (deletedItems != null){
			deletedItems.add(item);
		}
			
	}
		
	public void reset(){

		deletedItems.clear();
		
	}
	
	public ListItemBase getLast() {
		
		int size  = deletedItems.size();
		
		size = size-1;
		
		return (size >= 0)?deletedItems.get(size):null;
		
	}

	public void moveToEndQueue (ListItemBase item){
		unRegisterDeleteItem(item);
    	// Inserting at index 0 makes this item the last one getLast returns among those still
    	// registered.
    	deletedItems.add(0, item);
		
	}
	
	public boolean isBusy() {
		
		return isBusy;
		
	}

	public void setBusy(boolean isBusy) {
		
		this.isBusy = isBusy;
		
	}

	
}
