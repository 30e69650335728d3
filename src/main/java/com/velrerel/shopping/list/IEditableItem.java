/*
 * Marker interface that declares no methods at all.
 */
package com.velrerel.shopping.list;

interface IEditableItem {
}
