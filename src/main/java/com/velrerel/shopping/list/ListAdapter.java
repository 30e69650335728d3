/*
 * Supplies ItemView rows for a ListItemCollection, inflating the layout only when no recycled view
 * is offered and keeping the ItemView in a ViewHolder tag. Each getView call rebinds the row in
 * full: position flags, padding, item link, text, listener, background and the height hook. It
 * then plays the insert animation once for any product flagged for it. The constructor and
 * orderList sort the collection with the chosen comparator and refresh the list, and deleteItem
 * removes through the collection, which calls the item's onRemoveComplete.
 */
package com.velrerel.shopping.list;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.velrerel.shopping.list.pro.R;

import java.util.EnumSet;

public class ListAdapter extends ArrayAdapter<ListItemBase>
{
	private Activity				activity;
	private int						resourceId;
	private ListItemCollection		items;
	private IItemViewListener		mItemViewListener;

	public ListAdapter(Activity context, IItemViewListener itemViewListener, int resourceId, ListItemCollection items, OrderListType orderListType)
	{
		super(context, resourceId, items);
		this.activity = context;
		this.items = items;
		this.resourceId = resourceId;
		this.mItemViewListener = itemViewListener;
		
		orderList(orderListType);
	}

	private static class ViewHolder
	{
		ItemView Obj;
	}

	void setItemPositionState(ItemView itemView, int position)
	{
		// Indexes start at 0, so index 0 is Odd. With three items, 0 is Odd and First, 1 is Even,
		// and 2 is Odd and Last; a single item is Odd, First and Last.
		EnumSet<PositionState> positionState = EnumSet.of(position % 2 == 0 ? PositionState.Odd : PositionState.Even);
		if (position == 0)
		{
			positionState.add(PositionState.First);
		}
		if (position == items.size() - 1)
		{
			positionState.add(PositionState.Last);
		}
		itemView.setPositionState(positionState);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder = null;
		if (convertView == null)
		{
			LayoutInflater inflater = activity.getLayoutInflater();
			convertView = inflater.inflate(resourceId, parent, false);
			viewHolder = new ViewHolder();
			// The root of the inflated layout must itself be an ItemView subclass, because it is
			// cast directly.
			viewHolder.Obj = (ItemView) convertView;
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ListItemBase item = items.get(position);
		ItemView listItemView = viewHolder.Obj;
        
        setItemPositionState(listItemView, position);
        setViewParams(listItemView, item);

        if ( item instanceof Product )
        {
        	Product product = (Product)item;
        	if ( product.isInsertAnimationNeeded )
        	{
        		AnimationHelper.setInsertItemAnimation(listItemView);
        		// Cleared once the animation starts, so rebinding the same product does not play
        		// it again.
        		product.isInsertAnimationNeeded = false;
        	}
        }

		return convertView;
	}

	private void setViewParams(ItemView view, ListItemBase item)
	{
		// Padding is left L, top L/2, right 0 and bottom L, where L is itemTextLeftPadding in
		// pixels truncated to int.
		int itemTextLeftPadding = (int) getContext().getResources().getDimension(R.dimen.itemTextLeftPadding);
		view.setPadding(itemTextLeftPadding, itemTextLeftPadding / 2, 0, itemTextLeftPadding);
		view.setItem(item);
		view.setText(item.getData().getName());

		view.setItemViewListener(mItemViewListener);
		view.setInicialBackground();
		view.updateHeight();
	}

	public void deleteItem(ListItemBase item)
	{
		items.remove(item);
		notifyDataSetChanged();
	}
	
	public void orderList(OrderListType orderListType) 
	{
		// Any other order type leaves the order unchanged but still notifies the list.
		if (orderListType == OrderListType.ALPHABET)
		{
			sort(new AlphabetItemComparator());
		}
		if(orderListType == OrderListType.DEPARTMENT)
		{
			sort(new DepartmentItemComparator());
		}
		notifyDataSetChanged();
	}
}
