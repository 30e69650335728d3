/*
 * Orders products by name with String.compareTo, which is case-sensitive, so every uppercase
 * letter sorts before any lowercase letter.
 */
package com.velrerel.shopping.list;

import com.velrerel.shopping.list.DataBase.ProductBase;

import java.util.Comparator;

class ProductComparator implements Comparator<ProductBase>
{
    @Override
    public int compare(ProductBase first, ProductBase second)
    {
        String firstName = first.getName();
        String secondName = second.getName();
        return firstName.compareTo(secondName);
    }
}
