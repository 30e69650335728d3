/*
 * Orders quantity units by full name with case-sensitive String.compareTo, the order
 * QuantityUnitAdapter sorts its list into at construction.
 */
package com.velrerel.shopping.list;

import com.velrerel.shopping.list.DataBase.QuantityUnit;

import java.util.Comparator;

class QuantityUnitComparator implements Comparator<QuantityUnit>
{
    @Override
    public int compare(QuantityUnit first, QuantityUnit second)
    {
        String firstName = first.getFullName();
        String secondName = second.getFullName();
        return firstName.compareTo(secondName);
    }
}
