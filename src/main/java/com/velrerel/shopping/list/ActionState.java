/*
 * States of an item row; the tests read None after a declined delete.
 */
package com.velrerel.shopping.list;

enum ActionState {
	None,
	Edit,
	EditNew,
	Moving,
	ReadyToComplete,
	ReadyToDelete
}
