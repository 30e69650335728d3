/*
 * How items are ordered: not at all, by name, or by department.
 */
package com.velrerel.shopping.list;

enum OrderListType {
	NONE,
	ALPHABET,
	DEPARTMENT
}
