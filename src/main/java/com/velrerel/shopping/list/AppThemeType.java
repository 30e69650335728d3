/*
 * Theme choices with fixed integer codes 1 to 5. getFromCode builds a SparseArray from code to
 * theme on its first call and returns null for an unknown code such as 0.
 */
package com.velrerel.shopping.list;

import android.util.SparseArray;

enum AppThemeType 
{
	Orange(1),
	Blue(2),
	Green(3),
	Pink(4),
	Dark(5);
	
	private int mCode;
	
	private AppThemeType(int _code)
	{
		mCode = _code;
	}
	
	public int getCode(){
		return mCode;
	}
	
	public String getCodeAsString(){
		// Example: Green gives "3".
		return Integer.valueOf(mCode).toString();
	}
	
	private static SparseArray<AppThemeType> codeToTypeMapping;
	 
    private static void initMapping() {
    	codeToTypeMapping = new SparseArray<AppThemeType>();
        for (AppThemeType type : values()) {
        	codeToTypeMapping.put(type.mCode, type);
        }
    }
 
    public static AppThemeType getFromCode(int code) {
        if (codeToTypeMapping == null) {
            initMapping();
        }
        return codeToTypeMapping.get(code);
    }
}
