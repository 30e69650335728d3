/*
 * Where a row sits in the list: odd, even, first or last.
 */
package com.velrerel.shopping.list;

enum PositionState {
	Odd,
	Even,
	First,
	Last
}
