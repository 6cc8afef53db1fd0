/*
 * Server endpoints built from a host, a port and fixed path prefixes, with HEAD_URL joining host
 * and port.
 */
package com.teldano.garfieldpie.common.config;

public class CommonUrlDefine {

	public static final String HOST = "http://app.mobile-service.example"; // 默认服务器地址,外网域名
	public static final String SHARE_HOST = "http://share.mobile-service.example";//分享服务器
	public static final String PORT = "9090"; // 外网默认端口
	public static final String FIXED_HEAD = "/mobileserver2.0"; // 后台接口固定头部
	public static final String FIXED_HEAD_SHOW = "/mobileshow";
	/**
	 * Joining constants yields a compile-time constant, which is inlined into the classes that use
	 * it. Those classes must be rebuilt when HOST or PORT changes.
	 */
	public static final String HEAD_URL = HOST + ":" + PORT;
	public static final String Upload_File = "/task/uploadFile.do"; // 上传文件接口
	public static final String TigaseHOST = "app.mobile-service.example"; // Tigase服务器地址

	/**
	 * Written out in full rather than built from HOST, PORT and FIXED_HEAD, so it does not follow
	 * changes to them. A task id is appended after taskid=.
	 */
	public static final String ShareWebPage_HEAD_URL = "http://app.mobile-service.example:9090/mobileserver2.0/s/qt.do?taskid=";// 分享任务详情，跳转到网页的头部URL

}
