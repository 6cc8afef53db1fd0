/*
 * Tag strings for event-bus messages. Refresh tags ask a screen to reload its data, and BackPage
 * tags signal navigation back to a screen. Fields declared in an interface are implicitly public
 * static final, so these are compile-time constants.
 */
package com.teldano.garfieldpie.common.config;

public class CommentEventBusTag {

	public interface Refresh {
		String ETAG_REFRESH_HOME = "etag_refresh_home"; // 刷新显示区

		String ETAG_REFRESH_CONTACTLIST = "etag_refresh_contactlist"; // 刷新联系人
		
		String ETAG_REFRESH_TASKDETAIL = "etag_refresh_taskdetail"; // 刷新任务详情
		
		String ETAG_REFRESH_HOME_SINGLE_TASK = "etag_refresh_home_single_task";//刷新主界面的某一项

		String ETAG_REFRESH_SHOW_HOME = "etag_refresh_show_home"; // 导航到约Tab时刷新显示列表
	}

	public interface BackPage {
		String ETAG_BACK_PERSONCENTER = "etag_back_personcenter"; // 刷新个人中心

		String ETAG_TO_REDPACKETDETAIL = "etag_to_redpacketdetail"; // 跨中间，去红包详情

		String ETAG_BACK_HOME = "etag_back_home"; // 返回到某个界面After成功

		String ETAG_BACK_IM = "etag_back_im"; // 返回到IM

		String ETAG_BACK_SHOW_LATEST = "etag_back_show_latest"; // 返回实况最新

		String ETAG_BACK_SHOW_HOME = "etag_back_show_home"; // 返回实况实况

		/**
		 * This value lacks the etag_ prefix that the other tags carry.
		 */
		String ETAG_BACK_SHOW_TAB_DOUBLE_CLICK = "show_tab_double_click"; // 实况Tab双击
	}

}
