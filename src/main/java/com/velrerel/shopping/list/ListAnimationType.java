/*
 * Kinds of list animation, one of them a reload after a sync.
 */
package com.velrerel.shopping.list;

enum ListAnimationType {
	NONE,
	RELOAD,
	GO_INSIDE,
	GO_OUT,
	RELOAD_AFTER_SYNC
}
