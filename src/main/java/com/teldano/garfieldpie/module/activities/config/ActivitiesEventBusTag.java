package com.teldano.garfieldpie.module.activities.config;

/**
 * @Description:活动事件提交TAG
 */
public class ActivitiesEventBusTag {

	/**
	 * 首页活动获取请求详情 返回数据TAG
	 */
	public static final String ActivitiesEventBusTag_Home = "activitieseventbustag_home";
	/**
	 * 首页登录请求 返回数据TAG
	 */
	public static final String ActivitiesEventBusTag_Login= "activitieseventbustag_login";
}
