/*
 * Holds a single event-bus tag string that marks the home page.
 */
package com.teldano.garfieldpie.common.config;

public class RefreshEventBusTag {

	public interface EventBusTag_Task {

		String ETAG_HOME = "etag_home"; // 我(主页)标示符
	}
}
