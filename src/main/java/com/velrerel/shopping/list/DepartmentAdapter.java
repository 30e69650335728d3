/*
 * Spinner adapter over departments sorted by name; it sorts the caller's list in place and reads
 * from that same list. The closed spinner shows the name in the skin's item text color. Drop-down
 * rows use the add-new text color and a left padding, and the spinner's selected position also
 * gets the add-product field background. Lookups by id and the index of the uncategorized
 * department return -1 when nothing matches.
 */
package com.velrerel.shopping.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.velrerel.shopping.list.DataBase.Department;
import com.velrerel.shopping.list.pro.R;

import java.util.Collections;
import java.util.List;

public class DepartmentAdapter extends ArrayAdapter<Department> {

	private int uncategorizedIndex;
	private List<Department> originItems;
	private final int viewResourceId;
	private LayoutInflater inflater;

	private int mDropDownleft;
	private final Spinner owner;
	
	public DepartmentAdapter(Context context, int textViewResourceId,
			List<Department> objects, Spinner owner) {
		super(context, textViewResourceId, objects);
		this.originItems = objects;
		this.viewResourceId = textViewResourceId;
		this.inflater = LayoutInflater.from(context);
		// getDimension returns pixels; the cast drops any fraction.
		mDropDownleft = (int)context.getResources().getDimension(R.dimen.addTextLeftPadding);
		
		// Sorting must come first, since the uncategorized index is computed once and refers to
		// sorted positions.
		Collections.sort(objects, new DepartmentComparator());
		uncategorizedIndex = findUncategorizedIndex();

		this.owner = owner;
	}

	@Override
	public Department getItem(int index) {
		return originItems.get(index);
	}

	@Override
	public int getPosition(Department item) {
		return originItems.indexOf(item);
	}

	@Override
	public int getCount() {
		return originItems.size();
	}

	@Override
	public View getView(int position, View _convertView, ViewGroup _parent) 
	{
		View v = _convertView;
		if (v == null) {
			v = inflater.inflate(viewResourceId, _parent, false);
		}

		TextView textV = ((TextView) v.findViewById(R.id.ProductAdapterItemText));
		textV.setText(originItems.get(position).getName());
		textV.setTextColor(Utils.getSkin(getContext()).getItemTextColor());

		return v;
	}

	@Override
	public View getDropDownView(int _position, View _convertView, ViewGroup _parent) {
		// A new row is inflated every time instead of reusing _convertView, so a highlight set on
		// the previously selected row cannot carry over to another row.
		View v = inflater.inflate(viewResourceId, _parent, false);

		TextView textV = ((TextView) v.findViewById(R.id.ProductAdapterItemText));
		textV.setTextColor(Utils.getSkin(getContext()).getAddNewItemTextColor());
		textV.setText(originItems.get(_position).getName());

		textV.setPadding(mDropDownleft, 0, 0, 0);		
		if (owner.getSelectedItemPosition() == _position)
			v.setBackgroundColor(Utils.getSkin(getContext()).getAddProductFieldBgColor());
			
		return v;
	}

	/**
	 * Linear scan; example: with sorted names Bakery, Dairy, Produce, Dairy's id gives 1.
	 */
	public int getSpinnerPosition(long _departmentId) {
		for (int i = 0; i < originItems.size(); ++i)	{
			if (originItems.get(i).getID() == _departmentId)
				return i;
		}
		
		return -1;
	}
	
	private int findUncategorizedIndex(){
		for (int i = 0; i < originItems.size(); ++i)	{
			if (originItems.get(i).getOrder() == Department.UncategorizedDepartmentOrder)
				return i; 
		}
		
		return -1;
	}
	
	public int getUncategorizedIndex(){
		return uncategorizedIndex;
	}
}
