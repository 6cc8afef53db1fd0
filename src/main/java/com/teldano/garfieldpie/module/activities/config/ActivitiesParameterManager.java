/*
 * Builds request parameter maps for the activity-list and login-image queries. Each call replaces
 * the shared static map with a new one holding a single key, so every caller gets a fresh map.
 */
package com.teldano.garfieldpie.module.activities.config;

import java.util.HashMap;

/**
 * @Description:活动提交参数类
 */
public class ActivitiesParameterManager {
	private static HashMap<String, String> requestHashMap;
	/**
	 * 查询活动信息 queryTaskActivityList.do<br/>
	 */
	public static HashMap<String, String> queryTaskActivityList(String activityType) {

		requestHashMap = new HashMap<>();
		requestHashMap.put("state", activityType);

		return requestHashMap;
	}
	/**
	 * 查询登录启动图片 queryLoginImage.do<br/>
	 */
	public static HashMap<String, String> queryLoginImage(String type) {

		requestHashMap = new HashMap<>();
		requestHashMap.put("type", type);

		return requestHashMap;
	}

}
