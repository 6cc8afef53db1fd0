/*
 * Server response codes held as non-final static strings. Each value matches the code of the same
 * name in CommonVariableDefine.ServerStatusCode, so changing one without the other leaves the two
 * out of step.
 */
package com.teldano.garfieldpie.common.config;

/**
 * 服务器返回码(Code)配置
 */

public class StatusCodeDefine {

	/**
	 * These are strings, so compare them with equals rather than ==.
	 */
	public static String RESPONSE_SUCCESS = "0000"; // 正常返回

	public static String FAIL_EMPTY_VALUE = "0001"; // 参数为空

	public static String FAIL_HEAD_PRM = "0002"; // 头部缺失

	public static String FAIL_NOR_PRM = "0003"; // 加解密校验，包含非必要参数

	public static String ERR_NAME_OR_PSW = "1004";

	public static String ERR_RESET_PSW_NOT_SAME = "1005";

	public static String ERR_MODIFY_PSW_NOT_SAME = "1006";

	public static String ERR_NO_USER = "1007";

	public static String EXCP_CACHE = "1008"; // 缓存异常

	public static String EXCP_SYS = "4001"; // 不包含必要参数
}
