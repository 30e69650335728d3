/*
 * Currency is a read-only row object holding a currency symbol and a format string, with its ID
 * and adapter.
 */
package com.velrerel.shopping.list.DataBase;

public class Currency extends DatabaseObject {
	private String mSymbol;
	private String mFormat;
	
	public Currency(DBAdapter dbAdapter, long ID, String symbol, String format) {
		super(dbAdapter, ID);
		mSymbol = symbol;
		mFormat = format;
	}
	
	public String getSymbol() { return mSymbol; }
	public String getFormat() { return mFormat; }
}
