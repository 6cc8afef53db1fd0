/*
 * Key names for values kept in SharedPreferences. They cover first-launch and guide flags,
 * notification state, pay-password lockout tracking, calendar sync, the update-check switch and
 * grade data.
 */
package com.teldano.garfieldpie.common.config;

/**
 * SharePReferences配置
 */

public class SPKey {

	public static final String KEY_FIRST_STARTUP_STATE = "key_first_startup_state"; // 是否首次安装
	public static final String KEY_NOTIFICATION_STATE = "key_notification_state"; // 通知标题状态位
	public static final String KEY_FIRST_GUIDE_APPOINT = "key_first_guide_appoint"; // 第一次点击立即预约操作（用于教育标示）
	public static final String KEY_FIRST_GUIDE_APPOINT_DIALOG = "key_first_guide_appoint_dialog"; // 第一次点击立即立即预约Dialog的确定-取消事件处理
	/**
	 * The lockout flag and the user id it was recorded for use separate keys, so a reader can tie
	 * the flag to the account that set it.
	 */
	public static final String KEY_INPUT_FIVE_ERROR_PAYPASSWORD = "key_input_five_error_paypassword"; // 五次输错支付密码出线判断(用于标记初次超过五次所有界面提现)
	public static final String KEY_INPUT_FIVE_ERROR_PAYPASSWORD_USERID = "key_input_five_error_paypassword_userid"; // 五次输错支付密码出线判断(用于标记UserId)
	public static final String KEY_CALENDAR = "key_calendar"; // 同步系统日历
	public static final String KEY_CHECK_UPDATE_STATE = "key_check_update_state"; // 检查更新开关
	public static final String KEY_GRADE = "key_grade"; // 级别
	public static final String KEY_GRADE_VALUE = "key_grade_value"; // 级别后面的数字
}
