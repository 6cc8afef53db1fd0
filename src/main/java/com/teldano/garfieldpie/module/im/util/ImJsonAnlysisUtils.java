/*
 * Static helpers that turn server JSON responses into IM model objects: lists of users, one red
 * packet with its sender and receiver, and black list entries. Each method catches JSONException
 * and returns what it has built so far, a partial list or a partly filled object, instead of
 * throwing.
 */
package com.teldano.garfieldpie.module.im.util;

import android.util.Log;

import com.teldano.garfieldpie.common.base.GarfieldPieApplication;
import com.teldano.garfieldpie.common.handler.CommonJsonAnlysisManager;
import com.teldano.garfieldpie.module.im.model.BlackListInfo;
import com.teldano.garfieldpie.module.im.model.RedPacketInfo;
import com.teldano.garfieldpie.module.task.util.TaskJsonAnlysisUtils;
import com.teldano.garfieldpie.module.user.model.UserInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImJsonAnlysisUtils {

	/**
	 * Reads the "resultList" array inside the response's "result" object and parses each element
	 * with TaskJsonAnlysisUtils. If an error occurs, the users parsed before it are still
	 * returned.
	 */
	public static ArrayList<UserInfo> parseJsonArrayUserInfos(String responses) {
		ArrayList<UserInfo> UserInfoList = new ArrayList<UserInfo>();

		try {
			JSONObject result = new JSONObject(
					CommonJsonAnlysisManager.parseJsonjsonString("result",
							responses));
			JSONArray resultList = result.getJSONArray("resultList");
			for (int i = 0; i < resultList.length(); i++) {
				Object TaskInfoObject = resultList.get(i);
				UserInfo mUserInfo = TaskJsonAnlysisUtils
						.parseJsonUserInfos(TaskInfoObject.toString());
				UserInfoList.add(mUserInfo);
			}
		} catch (JSONException e) {
			Log.w("JSONException", "Failed to parse task list. Response:"
					+ responses);
		}
		return UserInfoList;
	}

	public static RedPacketInfo parseJsonRedPacketInfo(String response) {
		RedPacketInfo mRedPacketInfo = new RedPacketInfo();
		try {
			JSONObject jsonObject = new JSONObject(response);
			// Absent keys become empty strings rather than failing the parse.
			mRedPacketInfo.setRedPacketId(jsonObject.optString("_id", ""));
			mRedPacketInfo.setSendUserid(jsonObject.optString("sendUserid", ""));
			mRedPacketInfo.setCollectUserid(jsonObject.optString("collectUserid", ""));
			mRedPacketInfo.setCouponDesc(jsonObject.optString("couponDesc", ""));
			mRedPacketInfo.setCouponBlance(jsonObject.optString("couponBlance", ""));
			mRedPacketInfo.setSendTime(jsonObject.optString("sendTime", ""));
			mRedPacketInfo.setCouponStatus(jsonObject.optString("couponStatus", ""));
			// When a nested user object is absent, an empty UserInfo is set instead.
			if(jsonObject.has("sendUser")){
				mRedPacketInfo.setSendUser(TaskJsonAnlysisUtils.parseJsonUserInfos(jsonObject.get("sendUser").toString()));
			}else{
				mRedPacketInfo.setSendUser(new UserInfo());
			}
			if(jsonObject.has("collectUser")){
				mRedPacketInfo.setCollectUser(TaskJsonAnlysisUtils.parseJsonUserInfos(jsonObject.get("collectUser").toString()));						
			}else{
				mRedPacketInfo.setCollectUser(new UserInfo());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return mRedPacketInfo;
	}
	
	/**
	 * 解析黑名单列表
	 * @param json
	 * @return
	 */
	public static ArrayList<BlackListInfo> parseJsonArrayBlackListInfos(String json){
		ArrayList<BlackListInfo> list = new ArrayList<BlackListInfo>();
		try {
			JSONObject jsonObject = new JSONObject(CommonJsonAnlysisManager.parseJsonResult(json));
			// Ids under "fromUser" become entries from the current user to that id, and ids under
			// "toUser" become entries from that id to the current user. For example, with current
			// user "u", fromUser ["a"] and toUser ["b"], the result is (u→a) and (b→u).
			if(jsonObject.has("fromUser")){
				JSONArray jArray = new JSONArray(jsonObject.optString("fromUser", ""));
				for(int i = 0, n = jArray.length();i < n;i++){
					BlackListInfo info = new BlackListInfo();
					info.setToId(jArray.getString(i));
					info.setFromId(GarfieldPieApplication.getInstance().getUserId_2());
					list.add(info);
				}
			}
			if(jsonObject.has("toUser")){
				JSONArray jArray = new JSONArray(jsonObject.optString("toUser", ""));
				for(int i = 0, n = jArray.length();i < n;i++){
					BlackListInfo info = new BlackListInfo();
					info.setFromId(jArray.getString(i));
					info.setToId(GarfieldPieApplication.getInstance().getUserId_2());
					list.add(info);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
