/*
 * Two sums: all prices, and the part already in the cart.
 */
package com.velrerel.shopping.list;

class PriceResult {
	public double Total;
	public double InCart;
}
