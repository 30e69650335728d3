/*
 * Sorts list items by their data's order value, falling back to their toString() text when the
 * orders tie or when both items are complete, so completed pairs sort by text alone.
 */
package com.velrerel.shopping.list;

import java.util.Comparator;

class DepartmentItemComparator implements Comparator<ListItemBase>
{
	@Override
	public int compare(ListItemBase lhs, ListItemBase rhs)
	{
		boolean bothCompleted = lhs.isComplete() && rhs.isComplete();
		
		int lhsOrder = lhs.getData().getOrder();
		int rhsOrder = rhs.getData().getOrder(); 
		
		int compare = Integer.valueOf(lhsOrder).compareTo(rhsOrder);
		
		if ((compare == 0 || bothCompleted))
		{
			String lhsName = lhs.toString();
			String rhsName = rhs.toString();
			return lhsName.compareTo(rhsName);
		}
		
		return compare;
	}
}
