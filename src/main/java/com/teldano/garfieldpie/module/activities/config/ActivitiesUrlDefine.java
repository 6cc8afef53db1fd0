package com.teldano.garfieldpie.module.activities.config;

/**
 * @Description:活动相关服务器方法类
 */
public class ActivitiesUrlDefine {
	/**
	 * 首页活动 全天班项目活动详细页
	 */
	public static String Activities_Plus = "/mobileserver2.0/other/activity/aty.html";
	/**
	 * 首页活动 bytwo活动详细页
	 */
	public static String activities_Plus_By2Poin2 = "/mobileserver2.0/other/activity/aty.jsp";
	/**
	 * 首页请求列表方法
	 */
	public static String activities_Home = "/mobileserver2.0/task/queryTaskActivityList.do";
	/**
	 * 查询登录启动图片方法
	 */
	public static String activities_Login = "/mobileserver2.0/user/queryLoginImage.do";

}
