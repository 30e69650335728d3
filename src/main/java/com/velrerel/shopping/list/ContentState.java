/*
 * Whether the content is free or editing a new or an existing item.
 */
package com.velrerel.shopping.list;

enum ContentState {
	Free,
	NewItemEditMode,
	ExistingItemEditMode
}
