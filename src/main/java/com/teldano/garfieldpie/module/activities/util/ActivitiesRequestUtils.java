/*
 * Starts the activities module's network queries by posting to a fixed endpoint with parameters
 * built by ActivitiesParameterManager. Neither method returns data. Each one passes its own tag
 * string to VolleyRequestManager along with the request, so the response is handled outside these
 * methods.
 */
package com.teldano.garfieldpie.module.activities.util;

import android.content.Context;

import com.teldano.garfieldpie.common.handler.VolleyRequestManager;
import com.teldano.garfieldpie.module.activities.config.ActivitiesParameterManager;
import com.teldano.garfieldpie.module.activities.config.ActivitiesUrlDefine;

public class ActivitiesRequestUtils {
    
	/**
	 * 描述：查询全部活动列表或者爱尝列表
	 * @param mContext
	 * @param state
	 */
	public static void queryTaskActivityList(Context mContext,String state){
		VolleyRequestManager.volley_post(2, ActivitiesUrlDefine.activities_Home,
				ActivitiesParameterManager.queryTaskActivityList(state), mContext, "activitieseventbustag_home");
	}

	
	/**
	 * 描述：查询登入界面图片
	 * @param mContext
	 * @param login_type
	 */
	public static void queryLoginImage(Context mContext,String login_type){
		VolleyRequestManager.volley_post(2, ActivitiesUrlDefine.activities_Login,
				ActivitiesParameterManager.queryLoginImage(login_type), mContext, "activitieseventbustag_login");
	}
	
}
