/*
 * Actions a list's popup menu offers: move up, move down and rename.
 */
package com.velrerel.shopping.list;

enum PopupListMenuItemAction {
	MoveUp,
	MoveDown,
	Rename
}
