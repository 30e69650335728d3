/*
 * Objects whose revision number is raised by calling increaseRevision.
 */
package com.velrerel.shopping.list.DataBase;

public interface ISyncObject {
	void increaseRevision();
}
