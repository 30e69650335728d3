/*
 * Outcome of a sync task: success or failure.
 */
package com.velrerel.shopping.list.sync;

enum SyncTaskResult {
	Success,
	Failure
}
