/*
 * Shared constants and static helpers for HTTP requests. URLs are built from HOST and PORT. JSON
 * result codes and Volley errors are mapped to the RESPONSE_CODE_* values passed to
 * OnHttpResponseListener.onResponseFailed. A header map of device details is built once and then
 * cached, and per-name last-request times are kept in SharedPreferences through SPUtils.
 */
package com.teldano.garfieldpie.common.base;

import android.content.Context;
import android.text.TextUtils;

import com.android.main.lib.util.BaseUtil;
import com.android.volley.VolleyError;
import com.teldano.garfieldpie.common.util.SPUtils;
import com.teldano.garfieldpie.module.user.util.vocationalwork.WelcomeLogic;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有用于 Http 请求类的父类，不包括 websocket
 * 
 */
public class BaseHttpRequest {

	// 测试或发布环境
	public static final String HOST = "http://app.service.example";
	/**
	 * Appended after a colon by combinedUrl.
	 */
	public static final String PORT = "9090";
	
	/**
	 * 请求响应成功
	 */
	public static final int RESPONSE_CODE_SUCCESS = 0;
	
	/**
	 * 参数错误
	 */
	public static final int RESPONSE_CODE_PARAM_ERROR = -200;
	/**
	 * 数据格式错误: 非Json格式
	 */
	public static final int RESPONSE_CODE_FORMAT_ERROR = -2;
	/**
	 * 网络错误: 网络连接异常 或 网络连接已断开
	 */
	public static final int RESPONSE_CODE_NETWORK_ERROR = -1;
	/**
	 * 服务器错误
	 */
	public static final int RESPONSE_CODE_SERVER_ERROR = -3;
	/**
	 * 客户端错误
	 */
	public static final int RESPONSE_CODE_CLINET_ERROR = -4;
	
	/**
	 * 未知错误
	 */
	public static final int RESPONSE_CODE_UNKNOWN_ERROR = -5;

	/**
	 * Built on first use by getRequestHeader and never rebuilt, so every caller gets the same map
	 * holding the values read at that first call.
	 */
	private static Map<String, String> requestHashMap;

	/**
	 * HttpRequest请求响应监听
	 */
	public interface OnHttpResponseListener<V> {
		/**
		 * 请求成功，并处理成功
		 * @param data 返回的泛型数据
		 * */
		void onResponseSuccess(V data);

		/**
		 * 请求失败,请求发起前信息验证失败、请求失败或请求成功但处理失败
		 * @param code 错误码
		 * @param msg  错误信息
		 * @param throwable 错误
		 * */
		void onResponseFailed(int code, String msg, Throwable throwable);
	}
	
	/**
	 * 从 JSONObject 中获取返回给UI使用的返回码
	 * 
	 * @param received
	 * @return
	 */
	public static int getResultCodeFromJSONObject(JSONObject received) {

		// Stays -2 (format error) when received is null or has no integer "recode", because the
		// JSONException is ignored. For example, {"recode":0} gives 0, which is success.
		int result_recode = BaseHttpRequest.RESPONSE_CODE_FORMAT_ERROR;
		try {
			if (null != received) {
				result_recode = received.getInt("recode");
			}
		} catch (JSONException e) {
		}

		return result_recode;
	}
	
	
	/**
	 * 组合请求的URL
	 * @param urlString
	 * @return
	 */
	public static String combinedUrl(String urlString){
		if(null == urlString){
			return null;
		}
		// A null input returns null. "user/login" and "/user/login" both become HOST +
		// ":9090/user/login".
		return  urlString.startsWith("/") ? HOST +":"+PORT+ urlString: HOST + ":"+PORT+"/"+urlString;
	}
	
	
	
	/***
	 * 设置Header请求参数
	 * @return header里放的请求参数
	 */
	protected static Map<String, String> getRequestHeader(){
		if (requestHashMap==null) {
			// Builds and stores requestHashMap as a side effect; the map it returns is not used
			// here.
			initHeadParameters();
		}
		return requestHashMap;
	}
	
	
	/** 
	 * 初始化手机信息
	 * */
	private static Map<String,String> initHeadParameters(){
		Context context = GarfieldPieApplication.getInstance().getApplicationContext();
	    String user_agent = "";
	    String handPhone = null;
	    String version = "";
	    String sessionid = "";
		String imei = BaseUtil.getIMEI(context);
		// The IMEI is used as the phone value when no phone number is available.
		if( TextUtils.isEmpty(BaseUtil.getPhoneNum(context))){
			handPhone = imei;
		}else{
			handPhone = BaseUtil.getPhoneNum(context);
		}
		user_agent = BaseUtil.getTypes();
		// Carries the same value as "handphone".
		String x_up_calling_line_id = handPhone;
		String preAssembler = WelcomeLogic.getChannelID(context);						
		version = String.valueOf(BaseUtil.getVersionName(context));
		// The session id is always sent as an empty string in this map.
		sessionid = "";
		String imsi = BaseUtil.getIMSI(context); 								
		String androidVersion = BaseUtil.getSystem();
		requestHashMap = new HashMap<String, String>();
		requestHashMap.put("x-up-calling-line-id",x_up_calling_line_id);
		requestHashMap.put("user-agent", user_agent);
		requestHashMap.put("handphone", handPhone);
		requestHashMap.put("version", version);
		requestHashMap.put("sessionid", sessionid);
		requestHashMap.put("imei", imei);
		requestHashMap.put("imsi", imsi);
		requestHashMap.put("preassemble", preAssembler);
		requestHashMap.put("androidVersion", androidVersion);
		requestHashMap.put("contentType", "application/json");
		return requestHashMap;
	}
	
	/**
	 * 判断是否为系统错误或客户端错误
	 * @param error
	 */
	protected static int parseErrorCodeFromVolleyError(VolleyError error){
		// 无响应，按网络错误处理
		if(error.networkResponse == null){
			// No response at all, for example a timeout or no connection, counts as a network
			// error.
			return RESPONSE_CODE_NETWORK_ERROR;
		}
		//服务器错误
		if(error.networkResponse.statusCode >= 500){
			return RESPONSE_CODE_SERVER_ERROR;
		//客户端错误
		}else if(error.networkResponse.statusCode >= 400 && error.networkResponse.statusCode <500){
			return RESPONSE_CODE_CLINET_ERROR;
		//网络错误
		}else{
			return RESPONSE_CODE_NETWORK_ERROR;
		}
	}
	
	/**
	 * 设置请求数据时间
	 * @param requestTime
	 */
	public static void setLastRequestTime(long requestTime,String name){
		// Stored under the caller's key, so each name keeps its own time.
		SPUtils.put(GarfieldPieApplication.getInstance(),name, requestTime);
	}
	
	/**
	 * 获取最后请求数据时间
	 * @param name
	 * @return
	 */
	public static long getLastRequestTime(String name){
		  // Returns 0 for a name that was never saved.
		  return (Long)SPUtils.get(GarfieldPieApplication.getInstance(), name, (long) 0);
	}
}
