/*
 * Holds a reference and value pair exactly as given to the constructor; hasValue is false when the
 * value is null or empty, via TextUtils.isEmpty.
 */
package com.velrerel.all;

import android.text.TextUtils;

public class PromotionFeature implements IPromotionFeature{
	
	public static String ADS_REMOVE_FEATURE_KEY = "ADS_REMOVE";
	
    private String mReference;
    private String mValue;

    public PromotionFeature(String reference, String value) {
        mReference = reference;
        mValue = value;
    }

    @Override
    public String getReference() {
        return mReference;
    }

    @Override
    public String getValue() {
        return mValue;
    }

    @Override
    public boolean hasValue() {
    	return !TextUtils.isEmpty(mValue);
    }    
}
