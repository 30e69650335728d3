/*
 * Which kind of record a server ID update covers: lists or products.
 */
package com.velrerel.shopping.list.sync;

/**
 * Product stands for list elements.
 */
public enum SyncUpdateType {
	List,
	Product
}
