/*
 * Adapter that shows a UserListCollection as rows, each with the list name and a restore button
 * styled from the current Skin. The collection is sorted once in the constructor and then read
 * directly by getItem, getPosition and getCount. Clicking a row's button removes that list from
 * the collection; the list then refreshes, or the hosting UndoListsActivity closes when no lists
 * remain. The context passed in must be that activity.
 */
package com.velrerel.shopping.list;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.StateSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.velrerel.shopping.list.DataBase.UserList;
import com.velrerel.shopping.list.DataBase.UserListCollection;
import com.velrerel.shopping.list.pro.R;

public class UndoListAdapter extends ArrayAdapter<UserList> implements android.view.View.OnClickListener {
	
	private final LayoutInflater inflater;
	private UserListCollection lists;
	private final int viewResourceId;
	private static final float ButtonRadius = 0;
	public static final float ButtonPadding_mm = 0.8f;
	private final int buttonPadding;
	private final UndoListsActivity activity;
	
	public UndoListAdapter(Context context, int textViewResourceId, UserListCollection objects) {
		super(context, textViewResourceId, objects);
		objects.sort();
		inflater = LayoutInflater.from(context); 
		lists = objects;
		viewResourceId = textViewResourceId;
		buttonPadding = (int)Utils.mmToPixels(context, ButtonPadding_mm);
		// The cast throws ClassCastException if the adapter is created with any other kind of
		// context.
		activity = (UndoListsActivity)context;
		
		createButtonStateDrawables();
	}
	
	/**
	 * These two shapes are shared by every button, and each button gets its own StateListDrawable
	 * that wraps them.
	 */
	private ShapeDrawable normalDr;
	private ShapeDrawable pressedDr;
	
	private void createButtonStateDrawables() {
		// The eight values are x and y radii for the four corners; with ButtonRadius at 0 the
		// corners stay square.
		RoundRectShape shape = new RoundRectShape(
				new float[] { ButtonRadius, ButtonRadius, ButtonRadius,
						ButtonRadius, ButtonRadius, ButtonRadius,
						ButtonRadius, ButtonRadius, }, null, null);
		normalDr = new ShapeDrawable(shape); 
		normalDr.getPaint().setColor(Utils.getSkin(getContext()).getRestoreButtonColor());
		
		pressedDr = new ShapeDrawable(shape); 
		pressedDr.getPaint().setColor(Utils.getSkin(getContext()).getRestoreButtonPressedColor());
	}
	
	private StateListDrawable createButtonDrawable() {
		final StateListDrawable buttonDrawable = new StateListDrawable();
		
		// A StateListDrawable uses the first matching state, so the pressed entry has to come
		// before the WILD_CARD default.
		buttonDrawable.addState(new int[] { android.R.attr.state_pressed }, pressedDr);
		buttonDrawable.addState(StateSet.WILD_CARD, normalDr);
		
		return buttonDrawable;
	}
	
    private void setBgColor(View item, int position) {
		// Rows 0, 2, 4 and so on get the odd-item color, which makes the first, third and later
		// rows odd when counted from one.
		if (position % 2 == 0) {
			item.setBackgroundColor(Utils.getSkin(getContext()).getOddItemBgColor());
		}
		else {
			item.setBackgroundColor(Utils.getSkin(getContext()).getEvenItemBgColor());
		}
    }
    
    private void restore(View view) {
		// The tag is the UserList set by settingButton, so the button identifies the list it
		// belongs to.
		UserList list = (UserList) view.getTag();
    	
    	lists.remove(list);
    	// When the last list is removed, the activity is closed instead of refreshing an empty
    	// list.
    	if (lists.size() < 1) {
    		activity.closeActivity();
    	}
    	else {
    	    notifyDataSetChanged();
    	}
    }
    
    private void settingButton(Button button, UserList userList) {
    	button.setBackgroundDrawable(createButtonDrawable());
    	// Horizontal padding is twice the vertical padding; buttonPadding is 0.8 mm converted to
    	// pixels for this screen.
    	button.setPadding(2 * buttonPadding, buttonPadding, 2 * buttonPadding, buttonPadding);
    	button.setOnClickListener(this);    	
    	button.setTag(userList);
    	button.setTextColor(Utils.getSkin(getContext()).getRestoreListTextColor());
    }
	
	@Override
	public UserList getItem(int position) {
		return lists.get(position);
	}
	
	@Override
	public int getPosition(UserList item) {
		return lists.indexOf(item);
	}
	
	@Override
	public int getCount() {
		return lists.size();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are fully rebound: text, colors, button listener and tag are all set
		// again, so an old tag cannot point at another position's list.
		View v = convertView;
		if(v == null) {
			v = inflater.inflate(viewResourceId, parent, false);
		}
		
		TextView textV = (TextView) v.findViewById(R.id.UndoListItemTextView); 
		textV.setText(lists.get(position).getName());
		textV.setTextColor(Utils.getSkin(getContext()).getItemTextColor());
		
		setBgColor(v, position);
		
		Button button = (Button)v.findViewById(R.id.UndoListItemButton);
		settingButton(button, lists.get(position));
		
		return v;
	}

	@Override
	public void onClick(View view) {
		restore(view);
	}

	/**
	 * Passes the final clear on to the collection; the adapter keeps no other state to clear.
	 */
	public void finalClear() {
		lists.finalClear();
	}
}
