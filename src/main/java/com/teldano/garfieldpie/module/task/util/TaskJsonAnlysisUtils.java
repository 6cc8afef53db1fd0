/*
 * Turns JSON response strings from the server into the app's model objects, such as tasks, users,
 * friends, comments, praises, nearby people, merchants, couriers and task type tags. Each JSON
 * list method parses the outer object and takes an array. For most types that array is "result";
 * for comments and praises it is "resultList" inside the "result" value. Every element is
 * re-serialised with toString and handed to the matching single-object method. That method fills a
 * fresh model with optString/optInt defaults and parses nested users through parseJsonUserInfos.
 * Errors are caught inside each method, so callers get an empty or partial list or model, never
 * null. The only shared state is touched by parseJsonArrayTaskTypeTag, which also writes each tag
 * to SPUtils.
 */
package com.teldano.garfieldpie.module.task.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.teldano.garfieldpie.common.base.GarfieldPieApplication;
import com.teldano.garfieldpie.common.util.SPUtils;
import com.teldano.garfieldpie.module.im.model.FriendInfo;
import com.teldano.garfieldpie.module.task.model.CalendarInfo;
import com.teldano.garfieldpie.module.task.model.CommentInfo;
import com.teldano.garfieldpie.module.task.model.CommercialTenantInfo;
import com.teldano.garfieldpie.module.task.model.ExpressInfo;
import com.teldano.garfieldpie.module.task.model.NearByPeople;
import com.teldano.garfieldpie.module.task.model.PraiseInfo;
import com.teldano.garfieldpie.module.task.model.TaskInfo;
import com.teldano.garfieldpie.module.task.model.TaskTypeTagInfo;
import com.teldano.garfieldpie.module.task.model.WishingWallInfo;
import com.teldano.garfieldpie.module.user.model.TaskJudgeInfo;
import com.teldano.garfieldpie.module.user.model.UserInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求返回的json数据转换成对象实体类
 */
public class TaskJsonAnlysisUtils {
	/**
	 * Key names for nested objects read by the task, nearby-people, praise and comment parsers.
	 * nearByUser and commentUser hold the same value "user", so changing one key needs checking
	 * against every caller of both.
	 */
	private static String taskJudge = "taskJudge";
	private static String taskUser = "taskUser";
	private static String recUser = "recUser";
	private static String nearByUser = "user";
	private static String tasklng_lat = "tasklng_lat";
	/**
	 * parseJsonPraiseInfo also reads the praise user through this key.
	 */
	private static String commentUser = "user";// praiseUser
	private static String commentedUser = "commentedUser";

	/**
	 * 解析result
	 * 
	 * @param jsonString
	 * @return
	 */
	public static String parseJsonStatues(String jsonString) {
		// Returns the "result" value as text: {"result":"ok"} gives "ok". A missing key gives the
		// marker "NO_TAG:result", and malformed JSON gives "", so callers can tell the two cases
		// apart.
		StringBuffer msg = new StringBuffer();
		try {
			JSONObject jsonObj = null;
			jsonObj = new JSONObject(jsonString);
			msg.append(jsonObj.optString("result", "NO_TAG:result"));
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
		return msg.toString();
	}

	/**
	 * 解析String
	 * 
	 * @param key
	 * @param jsonString
	 * @return
	 */
	public static String parseJsonjsonString(String key, String jsonString) {
		StringBuffer msg = new StringBuffer();
		try {
			JSONObject jsonObj = new JSONObject(jsonString);
			// A non-string value such as a nested object comes back as its JSON text.
			// parseJsonArrayPraiseInfo and parseJsonArrayCommentInfo rely on this to reach the
			// object held under "result".
			msg.append(jsonObj.optString(key, "NO_TAG:" + key));
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
		return msg.toString();
	}

	/**
	 * 解析desc
	 * 
	 * @param jsonString
	 * @return
	 */
	public static String parseJsonDesc(String jsonString) {
		StringBuffer msg = new StringBuffer();
		try {
			JSONObject jsonObj = null;
			jsonObj = new JSONObject(jsonString);
			msg.append(jsonObj.optString("desc", "NO_TAG:desc"));
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
		return msg.toString();
	}

	/*********************************************************************************
	 * PraiseInfo
	 *********************************************************************************/
	/**
	 * JSONArray解析
	 * 
	 * @param jsonString
	 * @return
	 */
	public static ArrayList<PraiseInfo> parseJsonArrayPraiseInfo(
			String jsonString) {
		ArrayList<PraiseInfo> praiseList = new ArrayList<PraiseInfo>();
		PraiseInfo PraiseInfo;
		try {
			// Expects {"result":{"resultList":[...]}}. A missing "result" passes "NO_TAG:result"
			// to JSONObject, and malformed input passes "". Both throw, so both end in the catch
			// with an empty list.
			JSONObject jsonObject = new JSONObject(parseJsonjsonString(
					"result", jsonString));
			JSONArray jArray = jsonObject.getJSONArray("resultList");
			for (int i = 0; i < jArray.length(); i++) {
				// An element is kept only when its parsed praise user is non-null.
				// parseJsonPraiseInfo sets that user only when the element has a "user" key, so
				// entries without one are dropped. A kept element is parsed once for the test and
				// again for the list.
				if (parseJsonPraiseInfo(jArray.get(i).toString())
						.getPraiseUser() != null) {
					PraiseInfo = parseJsonPraiseInfo(jArray.get(i).toString());
					praiseList.add(PraiseInfo);
				}

			}
		} catch (JSONException e) {
			// Only getJSONArray or the outer parse can throw here, because element parsing catches
			// its own errors. Reaching this point therefore means nothing was added.
			Log.w("JSONException", "Failed to parse task list. Response:"
					+ jsonString);
		}
		return praiseList;
	}

	/**
	 * JSONObject解析
	 * 
	 * @param jsonString
	 * @return
	 */
	public static PraiseInfo parseJsonPraiseInfo(String jsonString) {
		PraiseInfo praiseInfo = new PraiseInfo();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(jsonString);
			praiseInfo.setThumbId(jsonObject.optString("thumbId", ""));
			// Without the key the praise user stays unset, which is what the list filter above
			// depends on.
			if (jsonObject.has(commentUser)) {
				praiseInfo.setPraiseUser(parseJsonUserInfos(jsonObject.get(
						commentUser).toString()));
			}
		} catch (Exception e) {
			// Returns the praise with whatever fields were set before the failure.
			e.printStackTrace();
		}
		return praiseInfo;
	}

	/*********************************************************************************
	 * CommentInfo
	 *********************************************************************************/
	/**
	 * JSONArray解析
	 * 
	 * @param jsonString
	 * @return
	 */
	public static ArrayList<CommentInfo> parseJsonArrayCommentInfo(
			String jsonString) {
		ArrayList<CommentInfo> commentList = new ArrayList<CommentInfo>();
		CommentInfo commentInfo;
		try {
			JSONObject jsonObject = new JSONObject(parseJsonjsonString(
					"result", jsonString));
			JSONArray jArray = jsonObject.getJSONArray("resultList");
			for (int i = 0; i < jArray.length(); i++) {
				// Unlike praises, every element is kept, even one with no "user" key.
				commentInfo = parseJsonCommentInfo(jArray.get(i).toString());
				commentList.add(commentInfo);
			}
		} catch (JSONException e) {
			Log.w("JSONException", "Failed to parse task list. Response:"
					+ jsonString);
		}
		return commentList;
	}

	/**
	 * JSONObject解析
	 * 
	 * @param jsonString
	 * @return
	 */
	public static CommentInfo parseJsonCommentInfo(String jsonString) {
		CommentInfo commentInfo = new CommentInfo();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(jsonString);
			commentInfo.setCommentId(jsonObject.optString("commentId", ""));
			commentInfo.setParentId(jsonObject.optString("parentId", ""));
			commentInfo.setRetext(jsonObject.optString("retext", ""));
			if (jsonObject.has(commentUser)) {
				commentInfo.setCommentUser(parseJsonUserInfos(jsonObject.get(
						commentUser).toString()));
			}
			// isCommented mirrors whether the commentedUser key is present, so callers can test
			// the flag instead of the user object.
			if (jsonObject.has(commentedUser)) {
				commentInfo.setCommentedUser(parseJsonUserInfos(jsonObject.get(
						commentedUser).toString()));
				commentInfo.setIsCommented(true);
			} else {
				commentInfo.setIsCommented(false);
			}
		} catch (JSONException e) {
			// Malformed element JSON leaves every field, isCommented included, at the model's
			// defaults.
			Log.w("JSONException", "Failed to parse CommentInfo. Response:"
					+ jsonString);
		}
		return commentInfo;
	}

	/*********************************************************************************
	 * NearByPeopleInfo
	 *********************************************************************************/
	/**
	 * JSONArray解析
	 * 
	 * @param jsonString
	 * @return
	 */
	public static ArrayList<NearByPeople> parseJsonArrayNearByPeople(
			String jsonString) {
		ArrayList<NearByPeople> userList = new ArrayList<NearByPeople>();
		NearByPeople nearByPeople;
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			// Here "result" is itself the array, as in {"result":[{...},{...}]}.
			JSONArray jArray = jsonObject.getJSONArray("result");
			for (int i = 0; i < jArray.length(); i++) {
				// An element is skipped in three cases: it has no parsed user, its userid is the
				// literal "10000", or its userid equals the id from
				// GarfieldPieApplication.getUserId_2(). The conditions short-circuit and each
				// re-parses the element, so a kept element is parsed four times.
				if (parseJsonNearByPeople(jArray.get(i).toString())
						.getUserInfo() != null
						&& !parseJsonNearByPeople(jArray.get(i).toString())
								.getUserid().equals("10000")
						&& !parseJsonNearByPeople(jArray.get(i).toString())
								.getUserid().equals(
										GarfieldPieApplication.getInstance()
												.getUserId_2())) {
					nearByPeople = parseJsonNearByPeople(jArray.get(i)
							.toString());
					userList.add(nearByPeople);
				}

			}
		} catch (JSONException e) {
			Log.w("JSONException", "Failed to parse task list. Response:"
					+ jsonString);
		}
		return userList;
	}

	/**
	 * JSONObject解析
	 * 
	 * @param jsonString
	 * @return
	 */
	public static NearByPeople parseJsonNearByPeople(String jsonString) {
		NearByPeople nearByPeople = new NearByPeople();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(jsonString);
			nearByPeople.set_id(jsonObject.optString("_id", ""));
			nearByPeople.setUserid(jsonObject.optString("userid", ""));
			// distance and createtime are stored exactly as sent, with no numeric parsing.
			nearByPeople.setDistance(jsonObject.optString("distance", ""));
			nearByPeople.setCreatetime(jsonObject.optString("createtime", ""));
			if (jsonObject.has(nearByUser)) {
				nearByPeople.setUserInfo(parseJsonUserInfos(jsonObject.get(
						nearByUser).toString()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nearByPeople;
	}

	/*********************************************************************************
	 * TaskInfo
	 *********************************************************************************/
	/**
	 * 在首页用到
	 * 
	 * @param jsonString
	 * @return
	 */
	public static ArrayList<TaskInfo> parseJsonArrayTaskOfHome(String jsonString) {
		// Behaves the same as parseJsonArrayTask. Every element of the top-level "result" array
		// becomes a TaskInfo, with no filtering.
		ArrayList<TaskInfo> taskList = new ArrayList<TaskInfo>();
		TaskInfo taskInfo;
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONArray jArray = jsonObject.getJSONArray("result");
			for (int i = 0; i < jArray.length(); i++) {
				taskInfo = parseJsonTaskInfo(jArray.get(i).toString());
				taskList.add(taskInfo);
			}
		} catch (JSONException e) {
			Log.w("JSONException", "Failed to parse task list. Response:"
					+ jsonString);
		}
		return taskList;
	}

	/**
	 * json转ArrayList<TaskInfo>
	 * 
	 * @param jsonString
	 * @return
	 */
	public static ArrayList<TaskInfo> parseJsonArrayTask(String jsonString) {
		ArrayList<TaskInfo> taskList = new ArrayList<TaskInfo>();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONArray jArray = jsonObject.getJSONArray("result");
			for (int i = 0; i < jArray.length(); i++) {
				// parseJsonTaskInfo catches its own errors, so a bad element still adds a partly
				// empty TaskInfo and the loop goes on. Only a missing or non-array "result"
				// reaches the catch.
				taskList.add(parseJsonTaskInfo(jArray.get(i).toString()));
			}
		} catch (JSONException e) {
			Log.w("JSONException", "Failed to parse task list. Response:"
					+ jsonString);
		}
		return taskList;
	}

	/**
	 * JSONObject转TaskInfo
	 * 
	 * @param jsonString
	 * @return
	 */
	public static TaskInfo parseJsonTaskInfo(String jsonString) {
		TaskInfo taskinfo = new TaskInfo();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(jsonString);
			taskinfo.set_id(jsonObject.optString("_id", ""));
			taskinfo.setTaskdesc(jsonObject.optString("taskdesc", ""));
			taskinfo.setPublisherid(jsonObject.optString("publisherid", ""));
			taskinfo.setReceiptorid(jsonObject.optString("receiptorid", ""));
			// paynum goes through optInt, so 12.5 becomes "12" and the string "8" becomes "8". A
			// missing or non-numeric value becomes "0".
			taskinfo.setPaynum(String.valueOf(jsonObject.optInt("paynum", 0)));
			taskinfo.setCreatetime(jsonObject.optString("createtime", ""));
			taskinfo.setFinishtime(jsonObject.optString("finishtime", ""));
			taskinfo.setTasklng_lat(jsonObject.optString(tasklng_lat, ""));
			taskinfo.setTaskstatus(jsonObject.optString("taskstatus", ""));
			taskinfo.setTasklabel(jsonObject.optString("tasklabel", ""));
			taskinfo.setAudiofileurl(jsonObject.optString("audiofileurl", ""));
			taskinfo.setPicfileurl(jsonObject.optString("picfileurl", ""));
			taskinfo.setProdctprice(jsonObject.optString("prodctprice", ""));
			taskinfo.setCity(jsonObject.optString("city", ""));
			taskinfo.setRescore(jsonObject.optString("rescore", ""));
			taskinfo.setApplyPeople(jsonObject.optString("applynum", ""));
			// The two counters and getdollor default to "0" where the other text fields default to
			// "". Several JSON keys differ from their setter names: applynum, thumbCount,
			// retextCount, adverturl and getdollor.
			taskinfo.setThumbcount(jsonObject.optString("thumbCount", "0"));
			taskinfo.setUpdatetime(jsonObject.optString("updatetime", ""));
			taskinfo.setRetextcount(jsonObject.optString("retextCount", "0"));
			taskinfo.setIsLookThumb(jsonObject.optString("isLookThumb", ""));
			taskinfo.setIshidden(jsonObject.optString("ishidden", ""));
			taskinfo.setActivitiesUrl(jsonObject.optString("adverturl", ""));
			taskinfo.setCashDollor(jsonObject.optString("cashDollor", ""));
			taskinfo.setRedPacketDollor(jsonObject.optString("getdollor", "0"));
			if (!TextUtils.isEmpty(taskinfo.getTasklng_lat())) {

				// Takes the text between the first "[" and the first "]" and splits it on commas,
				// so "[30.5,114.3]" gives lat "30.5" and lng "114.3". With no "[" the start is
				// index 0. With no "]", or a "]" before the "[", substring throws and the catch
				// below ends parsing. taskUser, recUser, taskJudge, urgentId and users are then
				// left unset.
				String[] ary = taskinfo.getTasklng_lat()
						.substring(
								taskinfo.getTasklng_lat().indexOf("[") + 1,
								taskinfo.getTasklng_lat().indexOf("]")).split(
								",");
				// Any other count, such as "[30.5]" or three values, leaves lat and lng unset.
				if (ary.length == 2) {
					taskinfo.setLat(ary[0]);
					taskinfo.setLng(ary[1]);
				}
			}
			// The same JSON is parsed twice, so taskuser and publisher are two separate UserInfo
			// objects with equal contents.
			if (jsonObject.has(taskUser)) {
				taskinfo.setTaskuser(parseJsonUserInfos(jsonObject.get(taskUser)
						.toString()));
				taskinfo.setPublisher(parseJsonUserInfos(jsonObject
						.get(taskUser).toString()));
			}
			if (jsonObject.has(recUser)) {
				taskinfo.setReceiptor(parseJsonUserInfos(jsonObject.getString(
						recUser).toString()));
			}
			if (jsonObject.has(taskJudge)) {
				taskinfo.setTaskJudgeInfo(parseJsonTaskJudgeInfo(jsonObject
						.get(taskJudge).toString()));
			}
			// urgentId and users are written only when present, so otherwise they keep TaskInfo's
			// initial values.
			if (jsonObject.has("urgentId")) {
				taskinfo.setUrgentId(jsonObject.optInt("urgentId", 0));
			}
			if (jsonObject.has("users")) {
				taskinfo.setUsers(jsonObject.optString("users", ""));
			}
		} catch (Exception e) {
			// Any failure returns the TaskInfo filled up to that point; callers get no signal
			// beyond the stack trace.
			e.printStackTrace();
		}
		return taskinfo;
	}

	/*********************************************************************************
	 * UserInfo
	 *********************************************************************************/

	/**
	 * 解析请求发送成功后返回的usersList String
	 * 
	 * @param jsonString
	 * @return
	 */
	public static ArrayList<UserInfo> parseJsonArrayUserInfos(String jsonString) {
		// Each element becomes a UserInfo with no filtering, unlike the nearby-people list.
		ArrayList<UserInfo> userList = new ArrayList<UserInfo>();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONArray jArray = jsonObject.getJSONArray("result");
			for (int i = 0; i < jArray.length(); i++) {
				userList.add(parseJsonUserInfos(jArray.get(i).toString()));
			}
		} catch (JSONException e) {
			Log.w("JSONException", "Failed to parse task list. Response:"
					+ jsonString);
		}

		return userList;
	}

	/**
	 * 解析请求返回的FriendInfoList String
	 * 
	 * @param jsonString
	 * @return
	 */
	public static ArrayList<FriendInfo> parseJsonArrayFriendInfo(
			String jsonString) {
		// Each element goes through parseJsonFriendInfo, so every entry carries the current app
		// user id as its userId.
		ArrayList<FriendInfo> userList = new ArrayList<FriendInfo>();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONArray jArray = jsonObject.getJSONArray("result");
			for (int i = 0; i < jArray.length(); i++) {
				userList.add(parseJsonFriendInfo(jArray.get(i).toString()));
			}
		} catch (JSONException e) {
			Log.w("JSONException", "Failed to parse task list. Response:"
					+ jsonString);
		}

		return userList;
	}

	/**
	 * JSONObject转UserInfo
	 * 
	 * @param jsonString
	 * @return
	 */
	public static UserInfo parseJsonUserInfos(String jsonString) {
		UserInfo userInfos = new UserInfo();
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(jsonString);
			// Three fields try the camelCase key first and fall back to lower case: userId/userid,
			// headPic/headpic and nickName/nickname. Objects using either spelling give the same
			// result, so {"userid":"7"} still yields userid "7".
			userInfos.setUserid(jsonObj.optString("userId", ""));
			if (TextUtils.isEmpty(userInfos.getUserid())) {
				userInfos.setUserid(jsonObj.optString("userid", ""));
			}
			userInfos.setChatid(jsonObj.optString("chatId", ""));
			userInfos.setUserphone(jsonObj.optString("userPhone", ""));
			userInfos.setPassword(jsonObj.optString("password", ""));
			userInfos.setHeadPic(jsonObj.optString("headPic", ""));
			if (TextUtils.isEmpty(userInfos.getHeadPic())) {
				userInfos.setHeadPic(jsonObj.optString("headpic", ""));
			}
			userInfos.setRegistertime(jsonObj.optString("registerTime", ""));
			userInfos.setStatus(jsonObj.optString("status", ""));
			// gender is read as an int, defaulting to 0 when missing or not numeric.
			userInfos.setGender(jsonObj.optInt("gender", 0));
			userInfos.setSignature(jsonObj.optString("signature", ""));
			userInfos.setNickname(jsonObj.optString("nickName", ""));
			if (TextUtils.isEmpty(userInfos.getNickname())) {
				userInfos.setNickname(jsonObj.optString("nickname", ""));
			}
			userInfos.setIscredauth(jsonObj.optString("isCredauth", ""));
			// creditValue is written only when one of its two keys exists. If both exist,
			// creditvalue is read last and wins; if neither exists, the UserInfo default stays.
			if (jsonObj.has("creditValue")) {
				userInfos.setCreditValue(jsonObj.optString("creditValue", "0"));
			}
			if (jsonObj.has("creditvalue")) {
				userInfos.setCreditValue(jsonObj.optString("creditvalue", "0"));
			}
			userInfos.setHelpNum(jsonObj.optString("helpNum", "0"));
			userInfos.setIsExecutor(jsonObj.optString("isExecutor", ""));
			userInfos.setApplyId(jsonObj.optString("applyId", "0"));
			userInfos.setCommonArea(jsonObj.optString("commonArea", ""));
			userInfos.setIsFriend(jsonObj.optString("isFriend", ""));
			userInfos.setHomeaddress(jsonObj.optString("homeaddress", ""));
			userInfos.setValid(jsonObj.optString("valid", ""));
			userInfos.setVerifytime(jsonObj.optString("verifytime", ""));
			userInfos.setInvitecode(jsonObj.optString("invitecode", ""));
			userInfos.setUserlabel(jsonObj.optString("userlabel", ""));
		} catch (JSONException e) {
			// Malformed input still returns a UserInfo with default fields, never null. A null
			// nested user elsewhere therefore means only that its key was absent.
			e.printStackTrace();
		}
		return userInfos;
	}

	/**
	 * JSONObject转FriendInfo
	 * 
	 * @param jsonString
	 * @return
	 */
	public static FriendInfo parseJsonFriendInfo(String jsonString) {
		FriendInfo friendInfo = new FriendInfo();
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(jsonString);
			// userId is not read from the JSON but comes from GarfieldPieApplication; the
			// element's own "userId" becomes friendId.
			friendInfo.setUserId(GarfieldPieApplication.getInstance()
					.getUserId_2());
			friendInfo.setFriendId(jsonObj.optString("userId", ""));
			friendInfo.setChatId(jsonObj.optString("chatId", ""));
			friendInfo.setPassword(jsonObj.optString("password", ""));
			friendInfo.setUserPhone(jsonObj.optString("userPhone", ""));
			friendInfo.setNickName(jsonObj.optString("nickName", ""));
			// optInt truncates a gender that isn't a plain integer, such as "1.0", and gives 0
			// when gender is missing, null or not numeric.
			friendInfo.setGender(jsonObj.optInt("gender", 0));
			friendInfo.setHeadPic(jsonObj.optString("headPic", ""));
			friendInfo.setCommonArea(jsonObj.optString("commonArea", ""));
			// isCredauth and status are ints here, while parseJsonUserInfos keeps them as text.
			friendInfo.setIsCredauth(jsonObj.optInt("isCredauth", 0));
			friendInfo.setSignature(jsonObj.optString("signature", ""));
			friendInfo.setStatus(jsonObj.optInt("status", 0));
			friendInfo.setRemarkName(jsonObj.optString("remark", ""));
			// isFriend is always 0 for parsed entries, whatever the JSON holds.
			friendInfo.setIsFriend(0);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return friendInfo;
	}

	/*********************************************************************************
	 * WishingWallInfo
	 *********************************************************************************/
	/**
	 * json转ArrayList<WishingWallInfo>
	 * 
	 * @param jsonString
	 * @return
	 */
	public static ArrayList<WishingWallInfo> parseJsonArrayWishingWallInfos(
			String jsonString) {
		ArrayList<WishingWallInfo> wishList = new ArrayList<WishingWallInfo>();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			// Each element of the "result" array is parsed with no filtering, and a missing array
			// gives an empty list.
			JSONArray jArray = jsonObject.getJSONArray("result");
			for (int i = 0; i < jArray.length(); i++) {
				wishList.add(parseJsonWishingWallInfo(jArray.get(i).toString()));
			}
		} catch (JSONException e) {
			Log.w("JSONException", "Failed to parse task list. Response:"
					+ jsonString);
		}

		return wishList;
	}

	/*********************************************************************************
	 * CalendarInfo
	 *********************************************************************************/
	/**
	 * json转ArrayList<CalendarInfo>
	 * 
	 * @param jsonString
	 * @return
	 */
	public static ArrayList<CalendarInfo> parseJsonArrayCalendarInfos(
			String jsonString) {
		ArrayList<CalendarInfo> calendarList = new ArrayList<CalendarInfo>();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONArray jArray = jsonObject.getJSONArray("result");
			for (int i = 0; i < jArray.length(); i++) {
				// Calendar entries are taken in array order with no filtering.
				calendarList.add(parseJsonCalendarInfo(jArray.get(i).toString()));
			}
		} catch (JSONException e) {
			Log.w("JSONException", "Failed to parse task list. Response:"
					+ jsonString);
		}
		return calendarList;
	}

	/*********************************************************************************
	 * WishingWallInfo
	 *********************************************************************************/
	/**
	 * JSONObject转WishingWallInfo
	 * 
	 * @param jsonString
	 * @return
	 */
	public static WishingWallInfo parseJsonWishingWallInfo(String jsonString) {
		WishingWallInfo wInfo = new WishingWallInfo();
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(jsonString);
			wInfo.set_id(jsonObj.optString("_id", ""));
			// The post's date comes from createtime and its text from retext, not from keys named
			// date or desc.
			wInfo.setDate(jsonObj.optString("createtime", ""));
			wInfo.setDesc(jsonObj.optString("retext", ""));
			wInfo.setIsanonymous(jsonObj.optString("isanonymous", ""));
			if (jsonObj.has("user")) {
				wInfo.setUser(parseJsonUserInfos(jsonObj.get("user").toString()));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return wInfo;
	}

	/**
	 * JSONObject转CalendarInfo
	 * 
	 * @param jsonString
	 * @return
	 */
	public static CalendarInfo parseJsonCalendarInfo(String jsonString) {
		CalendarInfo cInfoInfo = new CalendarInfo();
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(jsonString);
			// All four fields stay text, with "" as the default.
			cInfoInfo.setPositive(jsonObj.optString("positive", ""));
			cInfoInfo.setNegative(jsonObj.optString("negative", ""));
			cInfoInfo.setTopic(jsonObj.optString("topic", ""));
			cInfoInfo.setSdate(jsonObj.optString("sdate", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return cInfoInfo;
	}

	/*********************************************************************************
	 * TaskJudgeInfo
	 *********************************************************************************/
	/**
	 * json转TaskJudgeInfo
	 * 
	 * @param jsonString
	 * @return
	 */
	public static TaskJudgeInfo parseJsonTaskJudgeInfo(String jsonString) {
		TaskJudgeInfo taskJudgeInfo = new TaskJudgeInfo();
		try {
			JSONObject object = new JSONObject(jsonString);
			// All judge fields stay text; pubscore and rescore are not parsed as numbers.
			taskJudgeInfo.setTaskid(object.optString("taskid", ""));
			taskJudgeInfo.setPublisherid(object.optString("publisherid", ""));
			taskJudgeInfo.setPubscore(object.optString("pubscore", ""));
			taskJudgeInfo.setPubcomment(object.optString("pubcomment", ""));

			taskJudgeInfo.setReceiptorid(object.optString("receiptorid", ""));
			taskJudgeInfo.setRescore(object.optString("rescore", ""));
			taskJudgeInfo.setRecomment(object.optString("recomment", ""));

			taskJudgeInfo.setCreatetime(object.optString("createtime", ""));

		} catch (Exception e) {
			e.printStackTrace();
		}

		return taskJudgeInfo;
	}

	/*********************************************************************************
	 * CommercialTenantInfo
	 *********************************************************************************/
	/**
	 * json转CommercialTenantInfo
	 * 
	 * @param jsonString
	 * @return
	 */
	public static CommercialTenantInfo parseJsonCommercialTenantInfo(
			String jsonString) {
		CommercialTenantInfo commercialTenantInfo = new CommercialTenantInfo();
		try {
			JSONObject object = new JSONObject(jsonString);
			commercialTenantInfo.setUserId(object.optString("userId", ""));
			commercialTenantInfo.setHeadPic(object.optString("headPic", ""));
			commercialTenantInfo.setNickName(object.optString("nickName", ""));
			commercialTenantInfo.setGender(object.optString("gender", ""));
			commercialTenantInfo.setCreditValue(object.optString("creditValue",
					""));
			// applyCount and distance come only from the top level. applyCount defaults to "0" and
			// the rest default to "".
			commercialTenantInfo.setApplyCount(object.optString("applyCount",
					"0"));
			commercialTenantInfo.setSignature(object.optString("signature", ""));
			commercialTenantInfo.setDistance(object.optString("distance", ""));

			// Values under talentSingleUser always override userId, gender, creditValue and
			// signature. headPic and nickName are filled only when the top level left them empty.
			// For example, top-level nickName "A" with nested "B" keeps "A", but top-level gender
			// "1" with no nested gender ends as "".
			if (object.has("talentSingleUser")) {

				// The value must be an object or its JSON text. Anything else throws
				// JSONException, and the merchant is returned with only the top-level fields.
				JSONObject object_2 = new JSONObject(object
						.getString("talentSingleUser"));
				commercialTenantInfo.setUserId(object_2.optString("userId", ""));
				if (TextUtils.isEmpty(commercialTenantInfo.getHeadPic())) {
					commercialTenantInfo.setHeadPic(object_2.optString(
							"headPic", ""));
				}
				if (TextUtils.isEmpty(commercialTenantInfo.getNickName())) {
					commercialTenantInfo.setNickName(object_2.optString(
							"nickName", ""));
				}
				commercialTenantInfo.setGender(object_2.optString("gender", ""));
				commercialTenantInfo.setCreditValue(object_2.optString(
						"creditValue", ""));
				commercialTenantInfo.setSignature(object_2.optString(
						"signature", ""));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return commercialTenantInfo;
	}

	/**
	 * 用户列表
	 * 
	 * @param jsonString
	 * @return
	 */
	public static ArrayList<CommercialTenantInfo> parseJsonCommercialTenantInfoList(
			String jsonString) {
		ArrayList<CommercialTenantInfo> arrayList = new ArrayList<CommercialTenantInfo>();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONArray jArray = jsonObject.getJSONArray("result");

			for (int i = 0; i < jArray.length(); i++) {
				arrayList.add(parseJsonCommercialTenantInfo(jArray.get(i)
						.toString()));
			}
		} catch (JSONException e) {
			// A missing or non-array "result" gives an empty list.
			e.printStackTrace();
		}
		return arrayList;
	}

	/*********************************************************************************
	 * ExpressInfo
	 *********************************************************************************/
	public static ExpressInfo parseJsonExpressInfo(String jsonString) {
		ExpressInfo expressInfo = new ExpressInfo();
		try {
			JSONObject object = new JSONObject(jsonString);
			// The JSON key express_name maps to name. status is the field
			// parseJsonExpressInfoListOften filters on.
			expressInfo.setName(object.optString("express_name", ""));
			expressInfo.setSeqid(object.optString("seqid", ""));
			expressInfo.setExpress_url(object.optString("express_url", ""));
			expressInfo.setStatus(object.optString("status", ""));
			expressInfo.setState(object.optString("state", ""));
			expressInfo.setCreatetime(object.optString("createtime", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return expressInfo;
	}

	/**
	 * 获取所有快递公司
	 * 
	 * @param jsonString
	 * @return
	 */
	public static ArrayList<ExpressInfo> parseJsonExpressInfoListAll(
			String jsonString) {
		ArrayList<ExpressInfo> arrayList = new ArrayList<ExpressInfo>();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONArray jArray = jsonObject.getJSONArray("result");
			for (int i = 0; i < jArray.length(); i++) {
				arrayList.add(parseJsonExpressInfo(jArray.get(i)
						.toString()));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return arrayList;
	}

	/**
	 * 获取常用的快递公司
	 * 
	 * @param arrayList
	 * @return
	 */
	public static ArrayList<ExpressInfo> parseJsonExpressInfoListOften(
			ArrayList<ExpressInfo> arrayList) {
		// Keeps, in input order, the entries whose status is exactly "1". arrayList must be
		// non-null, and an entry with the parser's default status "" is dropped.
		ArrayList<ExpressInfo> expressInfos = new ArrayList<ExpressInfo>();
		for (int i = 0; i < arrayList.size(); i++) {
			if (arrayList.get(i).getStatus().equals("1")) {
				expressInfos.add(arrayList.get(i));
			}
		}
		return expressInfos;
	}

	/*********************************************************************************
	 * TaskTypeTagInfo
	 *********************************************************************************/
	/**
	 * JSONObject转TaskTypeTagInfo
	 * 
	 * @param jsonString
	 * @return
	 */
	public static TaskTypeTagInfo parseJsonTaskTypeTagInfo(String jsonString) {
		TaskTypeTagInfo taskTypeTagInfo = new TaskTypeTagInfo();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(jsonString);
			// _id and labelid are separate values; the preferences key in
			// parseJsonArrayTaskTypeTag uses labelid.
			taskTypeTagInfo.setId(jsonObject.optString("_id", ""));
			taskTypeTagInfo.setLabelId(jsonObject.optString("labelid", ""));
			taskTypeTagInfo.setLabelName(jsonObject.optString("labelName", ""));
			taskTypeTagInfo.setSquareIconUrl(jsonObject.optString(
					"squareIconUrl", ""));
			taskTypeTagInfo.setRoundIconUrl(jsonObject.optString(
					"roundIconUrl", ""));
			taskTypeTagInfo
					.setLabelIconUrl(jsonObject.optString("labelIconUrl", ""));
			taskTypeTagInfo.setCreateTime(jsonObject
					.optString("createTime", ""));
			taskTypeTagInfo.setIsScreen(jsonObject.optString("isScreen", ""));
			taskTypeTagInfo.setIsTask(jsonObject.optString("isTask", ""));
			taskTypeTagInfo.setSort(jsonObject.optString("sort", ""));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return taskTypeTagInfo;
	}

	/**
	 * ArrayList<TaskTypeTagInfo>
	 * 
	 * @param jsonString
	 * @param showType
	 *            0所有标签，is_crean筛选标签，is_task任务标签
	 * @return
	 */
	public static ArrayList<TaskTypeTagInfo> parseJsonArrayTaskTypeTag(
			Context mContext, String jsonString, String showType) {
		ArrayList<TaskTypeTagInfo> taskTypeTagList = new ArrayList<TaskTypeTagInfo>();
		JSONArray array;
		try {
			array = new JSONObject(jsonString).getJSONArray("result");
			for (int i = 0; i < array.length(); i++) {
				TaskTypeTagInfo taskTypeTagInfo = parseJsonTaskTypeTagInfo(array
						.get(i).toString());

				// showType picks the filter. "is_crean" keeps tags whose isScreen is "1",
				// "is_task" keeps those whose isTask is "1", and any other value keeps every tag.
				// showType must be non-null, since equals is called on it.
				if (showType.equals("is_crean")) {
					if (taskTypeTagInfo.getIsScreen().equals("1")) {
						taskTypeTagList.add(taskTypeTagInfo);
					}
				} else if (showType.equals("is_task")) {
					if (taskTypeTagInfo.getIsTask().equals("1")) {
						taskTypeTagList.add(taskTypeTagInfo);
					}

				} else {
					taskTypeTagList.add(taskTypeTagInfo);
				}
				// Every parsed tag is saved through SPUtils under KEY_TASKLABEL_HEAD_ plus its
				// labelid, even a tag the filter dropped. A later tag with the same labelid
				// replaces the earlier one, and a tag with no labelid is stored under the bare
				// prefix.
				SPUtils.put(mContext, "KEY_TASKLABEL_HEAD_"
						+ taskTypeTagInfo.getLabelId(), taskTypeTagInfo);
			}
		} catch (JSONException e) {
			// If "result" is missing or not an array, no tag is stored and the list is empty.
			Log.w("JSONException", "Failed to parse taskTypeTag List. Response:"
					+ jsonString);
		}

		return taskTypeTagList;
	}

}
