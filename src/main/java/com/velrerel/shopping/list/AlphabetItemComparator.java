/*
 * Sorting rule for list items, for any place needing a Comparator of ListItemBase.
 */
package com.velrerel.shopping.list;

import java.util.Comparator;

/**
 * Orders items by name, ignoring case.
 */
class AlphabetItemComparator implements Comparator<ListItemBase>
{
	@Override
	public int compare(ListItemBase lhs, ListItemBase rhs)
	{
		// toString stands in for the name, so items that differ only in letter case compare as 0.
		return lhs.toString().compareToIgnoreCase(rhs.toString());
	}
}
