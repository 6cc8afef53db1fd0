/*
 * Turns server JSON responses for shows into model objects: a show with its user and images, lists
 * of shows, users, reward records and comments, and the stored show categories. Each list parser
 * first unwraps the raw response through CommonJsonAnlysisManager.parseJsonResult, then turns each
 * array element back into text and parses it on its own. Every parser catches JSONException,
 * prints it and returns whatever it has built so far, so callers get an empty or partly filled
 * result instead of an exception. Missing keys fall back to defaults through the opt calls.
 */
package com.teldano.garfieldpie.module.show.util;

import android.text.TextUtils;

import com.teldano.garfieldpie.common.base.GarfieldPieApplication;
import com.teldano.garfieldpie.common.handler.CommonJsonAnlysisManager;
import com.teldano.garfieldpie.common.util.FastJsonUtil;
import com.teldano.garfieldpie.common.util.StringUtils;
import com.teldano.garfieldpie.module.show.model.ShowCategoryInfo;
import com.teldano.garfieldpie.module.show.model.ShowComment;
import com.teldano.garfieldpie.module.show.model.ShowImageInfo;
import com.teldano.garfieldpie.module.show.model.ShowInfo;
import com.teldano.garfieldpie.module.show.model.ShowRewardInfo;
import com.teldano.garfieldpie.module.show.model.TagJson;
import com.teldano.garfieldpie.module.user.model.UserInfo;
import com.teldano.garfieldpie.module.user.util.UserJsonAnlysisUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowJsonAnlysisUtils {

	/**
	 * 解析show
	 * 
	 * @param string
	 * @return ShowInfo
	 */
	public static ShowInfo parseJsonShowInfo(String string) {
		// The object is created before parsing so it can still be returned after a JSONException;
		// fields set before the failure keep their values, and later ones stay at ShowInfo's
		// defaults.
		ShowInfo info = new ShowInfo();
		JSONObject obj;
		try {
			obj = new JSONObject(string);
			info.setShowId(obj.optString("_id", ""));
			info.setDesc(obj.optString("desc", ""));
			info.setRewardMoney(StringUtils.formatMoney(obj.optString("rewardMoney", "0.00")));
			info.setLikeCount(obj.optString("likeCount", "0"));
			info.setCommentCount(obj.optString("commentCount", "0"));
			info.setRewardCount(obj.optString("rewardCount", "0"));
			info.setTitle(obj.optString("title", ""));
			info.setType(obj.optString("type", "0"));
			info.setCreateTime(obj.optString("createTime", ""));
			info.setProvice(obj.optString("provice", ""));
			info.setCity(obj.optString("city", ""));
			info.setBuilding(obj.optString("building", ""));
			info.setDistrict(obj.optString("district", ""));
			info.setLocation(obj.optString("location", ""));
			info.setVideo(obj.optString("video", ""));
			info.setAudio(obj.optString("audio", ""));
			info.setCoverImg(obj.optString("coverImg", ""));
			// lat_lng is expected as an array such as [30.5, 114.3]: its value is read back as
			// text and reparsed, so index 0 goes to lat and index 1 to lng. A shorter array leaves
			// the missing coordinate unset. A non-numeric entry throws into the catch, which skips
			// the user and images.
			if (obj.has("lat_lng")) {
				JSONArray json = new JSONArray(obj.optString("lat_lng", ""));
				if (json.length() > 0) {
					info.setLat(json.getDouble(0));
				}
				if (json.length() > 1) {
					info.setLng(json.getDouble(1));
				}
			}

			// Both values are read as text; a missing user gives "", which fails inside
			// parseShowUserinfo and yields a blank UserInfo, and a missing imgs gives an empty
			// image list.
			info.setUser(parseShowUserinfo(obj.optString("user", "")));
			info.setShowImageInfos(parseShowImageInfoList(obj.optString("imgs", "")));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info;
	}

	/**
	 * 解析show集合
	 * 
	 * @param result
	 * @return ArrayList<ShowInfo>
	 */
	public static ArrayList<ShowInfo> parseJsonShowInfoList(String result) {
		String jsons = CommonJsonAnlysisManager.parseJsonResult(result);
		ArrayList<ShowInfo> infos = new ArrayList<ShowInfo>();
		JSONArray array;
		try {
			// parseJsonShowInfo handles its own errors, so a malformed element still adds a partly
			// filled ShowInfo; only a failure on the array itself ends the loop early.
			array = new JSONArray(jsons);
			for (int i = 0; i < array.length(); i++) {
				String json = array.get(i).toString().trim();
				ShowInfo info = parseJsonShowInfo(json);
				infos.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return infos;
	}

	/**
	 * 解析 秀用户个人数据
	 * 
	 * @param json
	 * @return UserInfo
	 */
	public static UserInfo parseShowUserinfo(String json) {
		JSONObject obj;
		UserInfo info = new UserInfo();
		try {
			// Empty or non-object text makes this constructor throw, and the catch returns the
			// blank UserInfo; callers that pass "" for an absent user rely on this.
			obj = new JSONObject(json);
			info.setUserid(obj.optString("userId", ""));
			info.setGender(obj.optInt("gender", 0));
			info.setHeadPic(obj.optString("headPic", ""));
			info.setNickname(obj.optString("nickName", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info;
	}

	/**
	 * 解析 showImageInfo 集合
	 * 
	 * @param strings
	 * @return ArrayList <ShowImageInfo>
	 */
	public static ArrayList<ShowImageInfo> parseShowImageInfoList(String strings) {
		ArrayList<ShowImageInfo> imgInfo = new ArrayList<ShowImageInfo>();
		// Empty text returns an empty list at once. Inside the loop, a failure on any element ends
		// the loop, but images already added are kept.
		if (!TextUtils.isEmpty(strings)) {
			JSONArray jsons;
			try {
				jsons = new JSONArray(strings);
				for (int i = 0; i < jsons.length(); i++) {
					String json = jsons.get(i).toString().trim();
					JSONObject obj = new JSONObject(json);
					ShowImageInfo info = new ShowImageInfo();
					info.setImageId(obj.optString("_id", ""));
					info.setSrc(obj.optString("src", ""));
					info.setCreateTime(obj.optString("createTime", ""));
					// The tags value is passed to FastJsonUtil as text, or as "" when the key is
					// absent.
					info.setShowTagsInfos(FastJsonUtil.getObjects(obj.optString("tags", ""),
							TagJson.class));
					imgInfo.add(info);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return imgInfo;
	}

	/**
	 * 筛选分类json 转换成 list 并且缓存类型
	 * 
	 * @param result
	 */
	public static void parseShowCategoryInfoList(String result) {
		ArrayList<ShowCategoryInfo> list = new ArrayList<ShowCategoryInfo>();

		JSONArray array;
		try {
			// The response is parsed before any stored category is deleted, so a response that is
			// not an array leaves the stored categories as they were.
			array = new JSONArray(CommonJsonAnlysisManager.parseJsonResult(result));
			List<ShowCategoryInfo> le = ShowCategoryInfo.all();
			// Every saved category is removed so that the stored set matches the server's list. If
			// an element later fails to parse, the rows saved before it remain and the in-memory
			// list below is not refreshed.
			for (ShowCategoryInfo showCategoryInfo : le) {
				showCategoryInfo.delete(GarfieldPieApplication.getInstance()
						.getApplicationContext());
			}
			for (int i = 0; i < array.length(); i++) {
				JSONObject ob = new JSONObject(array.get(i).toString().trim());
				ShowCategoryInfo info = new ShowCategoryInfo();
				info.setTypeId(ob.optString("_id", ""));
				info.setDesc(ob.optString("desc", ""));
				info.setTitle(ob.optString("title", ""));
				info.setImg(ob.optString("img", ""));
				info.setCreateTime(ob.optString("createTime", ""));
				info.setEnableFilter(ob.optInt("enableFilter", 0));
				info.setEnablePub(ob.optInt("enablePub", 0));
				info.save();
			}

			// The list the application currently holds is emptied and then replaced by a fresh
			// read of all stored rows, so the in-memory copy matches what was just saved.
			GarfieldPieApplication.getInstance().getList_showCategoryInfos().clear();
			GarfieldPieApplication.getInstance().setList_showCategoryInfos(ShowCategoryInfo.all());
		} catch (JSONException e) {
			e.printStackTrace();

		}
	}

	/**
	 * 解析用户个人数据集合
	 * 
	 * @param result
	 * @return ArrayList<UserInfo>
	 */
	public static ArrayList<UserInfo> parseShowUserInfoList(String result) {
		ArrayList<UserInfo> list = new ArrayList<UserInfo>();
		JSONArray array;
		try {
			array = new JSONArray(CommonJsonAnlysisManager.parseJsonResult(result));
			for (int i = 0; i < array.length(); i++) {
				JSONObject ob = new JSONObject(array.get(i).toString());
				// Element parsing is handed to UserJsonAnlysisUtils, which takes a JSONObject,
				// unlike the text-based parseShowUserinfo used for nested users.
				UserInfo info = UserJsonAnlysisUtils.parseJsonObjectUserInfo(ob);
				list.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 解析打赏集合
	 * 
	 * @param result
	 * @return ArrayList<ShowRewardInfo>
	 */
	public static ArrayList<ShowRewardInfo> parseShowRewardDetailsList(String result) {

		ArrayList<ShowRewardInfo> list = new ArrayList<ShowRewardInfo>();
		JSONArray array;
		try {
			array = new JSONArray(CommonJsonAnlysisManager.parseJsonResult(result));
			for (int i = 0; i < array.length(); i++) {
				JSONObject ob = new JSONObject(array.get(i).toString());
				ShowRewardInfo info = new ShowRewardInfo();

				info.setCreateTime(ob.optString("createTime", ""));
				info.setGold(ob.optInt("gold", 0));
				// The amount is read as a double, defaulting to 0, and narrowed to float.
				info.setMoney((float) ob.optDouble("money", 0));
				info.setRewardId(ob.optString("_id", ""));
				// Both nested users go through parseShowUserinfo, so an absent payUser or toUser
				// becomes a blank UserInfo. The id fields below are read separately and are not
				// compared with them.
				info.setPayUser(parseShowUserinfo(ob.optString("payUser", "")));
				info.setToUser(parseShowUserinfo(ob.optString("toUser", "")));
				info.setPayUserId(ob.optString("payUserId", ""));
				info.setToUserId(ob.optString("toUserId", ""));

				info.setState(ob.optInt("state", 0));
				info.setType(ob.optInt("type", 0));
				list.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 获取评论列表
	 * 
	 * @param result
	 * @return ArrayList<ShowComment>
	 */
	public static ArrayList<ShowComment> parseShowCommentList(String result) {
		ArrayList<ShowComment> list = new ArrayList<ShowComment>();
		JSONArray array;
		try {
			array = new JSONArray(CommonJsonAnlysisManager.parseJsonResult(result));
			for (int i = 0; i < array.length(); i++) {
				JSONObject ob = new JSONObject(array.get(i).toString());
				ShowComment info = new ShowComment();
				info.setCommentId(ob.optString("_id", ""));
				info.setContent(ob.optString("content", ""));
				info.setCreateTime(ob.optString("createTime", ""));
				info.setShowId(ob.optString("showId", ""));
				// Comment users are parsed from text by UserJsonAnlysisUtils rather than by
				// parseShowUserinfo.
				info.setCommentUser(UserJsonAnlysisUtils.parseJsonUserInfo(ob.optString(
						"commentUser", "")));
				info.setCommentedUser(UserJsonAnlysisUtils.parseJsonUserInfo(ob.optString(
						"commentedUser", "")));
				info.setParentId(ob.optString("parentId", ""));
				list.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
