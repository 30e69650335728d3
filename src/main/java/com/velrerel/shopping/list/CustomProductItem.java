/*
 * List item that keeps the CustomProduct it was built from, reachable through getSource.
 */
package com.velrerel.shopping.list;

import com.velrerel.shopping.list.DataBase.CustomProduct;

class CustomProductItem extends ListItemBase
{
	private final CustomProduct source;
	
	public CustomProductItem(CustomProduct customProduct)
	{
		this.source = customProduct;		
	}

	public CustomProduct getSource() 
	{
		return source;
	}
}
