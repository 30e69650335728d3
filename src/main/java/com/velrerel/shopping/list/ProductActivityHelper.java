/*
 * Provides static lookups over the database adapter: find a template product by name, list
 * quantity units and departments as objects or display strings, and find the override record for a
 * product. Every call loads the full list from the adapter and scans it in order.
 */
package com.velrerel.shopping.list;

import android.content.Context;
import android.text.TextUtils;

import com.velrerel.shopping.list.DataBase.CustomProduct;
import com.velrerel.shopping.list.DataBase.DBAdapter;
import com.velrerel.shopping.list.DataBase.Department;
import com.velrerel.shopping.list.DataBase.ProductBase;
import com.velrerel.shopping.list.DataBase.ProductOverride;
import com.velrerel.shopping.list.DataBase.QuantityUnit;
import com.velrerel.shopping.list.DataBase.TemplateProduct;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class ProductActivityHelper
{
	/**
	 * Compares names case-insensitively in the default locale and returns the first match, or null
	 * if none matches; itemName and every product name must be non-null, since both are
	 * lowercased.
	 */
	public static TemplateProduct findTemplateProduct(String itemName, Context _context){
		
		DBAdapter adapter = Utils.getDBAdapter(_context);
		ArrayList<TemplateProduct> productsList = adapter.getProducts();	
		
		TemplateProduct tProduct = null;
		for (  Iterator<TemplateProduct> iterator = productsList.iterator(); iterator.hasNext(); ) {
			TemplateProduct product = iterator.next();
			Locale defaultLocale = Locale.getDefault();
			if ( TextUtils.equals( itemName.toLowerCase(defaultLocale), 
									product.getName().toLowerCase(defaultLocale) ) ) {
				tProduct = product;
				break;
			}
		}
		
		return tProduct;
	}
	
	//Actually that probably should be in Adapter
	public static List<String> getQuantityUnitStrings(Context _context) {
		// Builds labels in the adapter's order, one per unit, so position i matches position i of
		// getQuantityUnits as long as the adapter returns the same order both times.
		ArrayList<QuantityUnit> units = Utils.getDBAdapter(_context).getQuantityUnits();
		List<String> items = new ArrayList<String>(units.size());
		
		for (QuantityUnit quantityUnit: units) {
			items.add(quantityUnit.getFullName());
		}
		
		return items;
	}
	
	//Actually that probably should be in Adapter
		public static List<String> getDepartmentsStrings(Context _context) {
			// Follows the same pattern for departments, labelling each by its name.
			ArrayList<Department> departments = Utils.getDBAdapter(_context).getDepartments();
			List<String> items = new ArrayList<String>(departments.size());
			
			for (Department department: departments) {
				items.add(department.getName());
			}
			
			return items;
		}
		
		public static List<Department> getDepartments(Context _context){
			return Utils.getDBAdapter(_context).getDepartments();
		}
		
		public static List<QuantityUnit> getQuantityUnits(Context _context){
			return Utils.getDBAdapter(_context).getQuantityUnits();
		}
		
		public static ProductOverride findProductOverride(Context _context, ProductBase product){
			DBAdapter adapter = Utils.getDBAdapter(_context);
			ArrayList<ProductOverride> productsList = adapter.getProductsOverride();	
			// Custom products are matched by their offset ID and others by their plain ID, since
			// every override is compared against this one number; the method returns null when no
			// override matches.
			long productID = product.isCustom() ? ((CustomProduct) product).getIdWithOffset() : product.getID();
			
			for (Iterator<ProductOverride> iterator = productsList.iterator(); iterator.hasNext();) {
				ProductOverride productOverride = iterator.next();
				if(productOverride.getID() == productID){
					return productOverride;
				}
			}
			
			return null;
		}
		
}
