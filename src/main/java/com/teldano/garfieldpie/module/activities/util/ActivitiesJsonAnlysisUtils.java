/*
 * Turns JSON response text into ActivitiesInfo objects. The list parser reads the "result" array
 * and hands each element, turned back into text, to the single-item parser. The login parser reads
 * a different object shape with its own key names. None of the methods throws on bad JSON, so
 * malformed input gives empty or partial results instead.
 */
package com.teldano.garfieldpie.module.activities.util;

import android.util.Log;

import com.teldano.garfieldpie.module.activities.model.ActivitiesInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：活动解析类
 * @Title: ActivitiesJsonAnlysisUtils.java
 */
public class ActivitiesJsonAnlysisUtils {

	/**
	 * 描述：解析活动列表JsonArray方法
	 * @param resResult
	 * @return
	 */
	public static ArrayList<ActivitiesInfo> parseJsonArrayActivitiesInfos(String resResult) {
		// The list is returned even when parsing fails. Unreadable text gives an empty list, and a
		// failure partway through keeps only the items read before it.
		ArrayList<ActivitiesInfo> list = new ArrayList<ActivitiesInfo>();
		try {
			JSONObject jo = new JSONObject(resResult);
			JSONArray ja = jo.getJSONArray("result");
			for (int i = 0; i < ja.length(); i++) {
				// If an element is not a JSON object, the single-item parser fails internally and
				// returns an empty ActivitiesInfo, which is still added to the list.
				list.add(parseJsonActivitiesInfos(ja.get(i).toString()));
			}
		} catch (JSONException e) {
			
			Log.w("JSONException", "Failed to parse task list. Response:" + resResult);
		}
		return list;
	}
	
   /**
    * 描述：解析活动列表对象方法
    * @param resResult
    * @return
    */
	public static ActivitiesInfo parseJsonActivitiesInfos(
			String resResult) {
		ActivitiesInfo activitiesInfo = new ActivitiesInfo();
		try {
			JSONObject jo = new JSONObject(resResult);
			// A missing key becomes the empty string through the optString default.
			activitiesInfo.set_id(jo.optString("_id", ""));
			activitiesInfo.setTitle(jo.optString("title", ""));
			activitiesInfo.setImgurl(jo.optString("imgurl", ""));
			activitiesInfo.setHrefurl(jo.optString("hrefurl", ""));
			activitiesInfo.setState(jo.optString("state", ""));
			activitiesInfo.setCreatetime(jo.optString("createtime", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return activitiesInfo;
	}
	
   /**
    * 描述：解析登入界面信息
    * @param resResult
    * @return
    */
	public static ActivitiesInfo parseJsonLoginActivitiesInfo(String resResult) {
		ActivitiesInfo activitiesInfo = new ActivitiesInfo();
		try {
			JSONObject jo = new JSONObject(resResult);
			activitiesInfo.setImgurl(jo.optString("imageUrl", ""));
			activitiesInfo.setHrefurl(jo.optString("url", ""));
			activitiesInfo.setEndtime(jo.optString("endtime", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return activitiesInfo;
	}

}
