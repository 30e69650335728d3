/*
 * Kinds a table column can be declared as: key, integer, text or real.
 */
package com.velrerel.shopping.list.DataBase;

enum ColumnType {
	PrimaryKey,
	Integer,
	Text,
	Real
}
