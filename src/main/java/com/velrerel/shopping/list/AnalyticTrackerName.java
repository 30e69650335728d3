/*
 * Names for three trackers: app, global and e-commerce.
 */
package com.velrerel.shopping.list;

enum AnalyticTrackerName {
	APP_TRACKER,
	GLOBAL_TRACKER,
	ECOMMERCE_TRACKER
}
