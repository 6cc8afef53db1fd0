package com.teldano.garfieldpie.module.activities.config;

/**
 * @Description:活动相关变量类
 */
public class ActivitiesVariableDefine {
	/**
	 * 首页活动类型
	 */
	public  interface Home_Activities{
		/**
		 * 活动 对话框
		 */
		  String Dialog = "0";
		/**
		 * 活动 banner
		 */
		String Banner = "1";
	}
	
}
