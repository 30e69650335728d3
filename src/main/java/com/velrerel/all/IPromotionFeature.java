/*
 * Contract for a feature with a reference string and a value, plus whether a value is present.
 */
package com.velrerel.all;

public interface IPromotionFeature {
	String getReference();
	String getValue();
	boolean hasValue();
}
