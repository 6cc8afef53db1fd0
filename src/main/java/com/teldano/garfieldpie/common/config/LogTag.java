/*
 * Log tag strings, one per module. They are non-final static fields, so a tag can be reassigned at
 * run time and every later log call that reads it uses the new value.
 */
package com.teldano.garfieldpie.common.config;

public class LogTag {

	/****************************************************************
	 * 打印日志的TAG
	 *******************************************************************/

	public static String SYS = "SYS"; // 系统模块

	public static String FLOWP = "FLOWP"; // App日志

	public static String Http = "Http"; // 网络请求

	public static String UPFILE = "UPFILE"; // 文件上传

	public static String XMPP = "XMPP"; // XMPP通信

	public static String PUSH = "PUSH"; // 通知

	/*
	 * 临时测试使用，正式环境发布时注释这个TAG相关日志
	 */

	public static String TEST = "Test"; // 临时测试用

}
