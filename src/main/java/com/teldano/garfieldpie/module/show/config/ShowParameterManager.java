/*
 * Static builders that each create a new HashMap of string request parameters for one call.
 * Numbers become strings through String.valueOf. Method names mirror the path constants in
 * ShowUrlDefine.Show. Every builder reassigns the one static field and returns the map it just
 * filled, so callers should keep the returned map, not read the field.
 */
package com.teldano.garfieldpie.module.show.config;

import java.util.HashMap;

public class ShowParameterManager {
	
	/**
	 * Reassigned by every builder, so it holds only the most recently built map.
	 */
	private static HashMap<String, String> requestHashMap;

	/**
	 * 秀列表
	 * @param currpage
	 * @param pageSize
	 * @param lng
	 * @param lat
	 * @param status
	 * @param showtype
	 * @param searchkey
	 * @return
	 */
	public static HashMap<String, String> QueryShowList(int currpage, int pageSize, 
			double lng, double lat, String status, String showtype, String searchkey) {
		// Null status, showtype or searchkey are stored as null values, which HashMap allows.
		// AddShow instead substitutes empty strings.
		requestHashMap = new HashMap<String, String>();
		requestHashMap.put("page", String.valueOf(currpage));
		// The arguments come as lng then lat, so callers must pass longitude first.
		// String.valueOf(31.2) gives "31.2".
		requestHashMap.put("lat", String.valueOf(lat));
		requestHashMap.put("lng", String.valueOf(lng));
		requestHashMap.put("status", status);
		requestHashMap.put("pageSize", String.valueOf(pageSize));
		requestHashMap.put("showtype", showtype);
		requestHashMap.put("searchkey", searchkey);
		return requestHashMap;
	}
	
	/**
	 * 秀类型
	 * @return
	 */
	public static HashMap<String, String> QueryShowTypes() {
		// Show types take no parameters, so an empty map is returned.
		requestHashMap = new HashMap<String, String>();
		return requestHashMap;
	}
	
	/**
	 * 用户秀列表
	 * @param currpage
	 * @param pageSize
	 * @param userid
	 * @param watcherid
	 * @param showtype
	 * @param searchkey
	 * @return
	 */
	public static HashMap<String, String> QueryUserShowList(int currpage, int pageSize, 
			String userid, String watcherid, String showtype, String searchkey) {
		requestHashMap = new HashMap<String, String>();
		requestHashMap.put("page", String.valueOf(currpage));
		requestHashMap.put("pageSize", String.valueOf(pageSize));
		// Keys are case-sensitive, so "userId" and the lowercase "watcherid" must stay exactly as
		// written.
		requestHashMap.put("userId", userid);
		requestHashMap.put("watcherid", watcherid);
		requestHashMap.put("showtype", showtype);
		requestHashMap.put("searchkey", searchkey);
		return requestHashMap;
	}
	
	/**
	 * 添加评论 
	 * @param showid
	 * @param parentid
	 * @param commentuserid
	 * @param beCommentUserId
	 * @param comment
	 * @return
	 */
	public static HashMap<String, String> AddComment(
			String showid, String parentid, String commentuserid, String beCommentUserId, String comment) {
		// Parameter names differ from keys: the commenter goes under "userId", the commented user
		// under "commentedUserId", and the text under "content".
		requestHashMap = new HashMap<String, String>();
		requestHashMap.put("showId", showid);
		requestHashMap.put("parentId", parentid);
		requestHashMap.put("content", comment);
		requestHashMap.put("userId", commentuserid);
		requestHashMap.put("commentedUserId", beCommentUserId);
		return requestHashMap;
	}
	
	/**
	 * 删除评论
	 * @param showid
	 * @param comment_id
	 * @return
	 */
	public static HashMap<String, String> RemoveComment(String showid, String comment_id) {
		// Identifies a comment by its show and comment id only, with no user key.
		requestHashMap = new HashMap<String, String>();
		requestHashMap.put("showId", showid);
		requestHashMap.put("commentId", comment_id);
		return requestHashMap;
	}
	
	/**
	 * 添加点赞
	 * @param showid
	 * @param praiseuserid
	 * @param praiseduserid
	 * @return
	 */
	public static HashMap<String, String> AddPraise(String showid, String praiseuserid, String praiseduserid) {
		// The user giving praise goes under "userId" and the user receiving it under "toUserId".
		requestHashMap = new HashMap<String, String>();
		requestHashMap.put("showId", showid);
		requestHashMap.put("userId", praiseuserid);
		requestHashMap.put("toUserId", praiseduserid);
		return requestHashMap;
	}
	
	/**
	 * 添加打赏
	 * @param showid
	 * @param rewardUserid
	 * @param beRewardUserid
	 * @param money
	 * @param gold
	 * @return
	 */
	public static HashMap<String, String> AddReward(
			String showid, String rewardUserid, String beRewardUserid, double money, int gold) {
		requestHashMap = new HashMap<String, String>();
		requestHashMap.put("showId", showid);
		requestHashMap.put("userId", rewardUserid);
		requestHashMap.put("toUserId", beRewardUserid);
		// Double.toString rules apply here. A money value of 5 becomes "5.0", and values of ten
		// million or more switch to exponent form, such as "1.0E7". An int gold of 10 becomes
		// "10".
		requestHashMap.put("money", String.valueOf(money));
		requestHashMap.put("gold", String.valueOf(gold));
		return requestHashMap;
	}
	
	/**
	 * Builds the same four keys as QueryRewardDetailsList, QueryRewardUsers and QueryComments.
	 * Only the endpoint used with it tells them apart.
	 */
	public static HashMap<String, String> QueryPraiseUsers(int page, int pageSize, String showId, String userId) {
		requestHashMap = new HashMap<String, String>();
		requestHashMap.put("showId", showId);
		requestHashMap.put("userId", userId);
		requestHashMap.put("page", String.valueOf(page));
		requestHashMap.put("pageSize", String.valueOf(pageSize));
		return requestHashMap;
	}
	
	/**
	 * Same shape as QueryPraiseUsers: showId, userId, page and pageSize.
	 */
	public static HashMap<String, String> QueryRewardDetailsList(int page, int pageSize, String showId, String userId) {
		requestHashMap = new HashMap<String, String>();
		requestHashMap.put("showId", showId);
		requestHashMap.put("userId", userId);
		requestHashMap.put("page", String.valueOf(page));
		requestHashMap.put("pageSize", String.valueOf(pageSize));
		return requestHashMap;
	}
	
	/**
	 * Same shape as QueryPraiseUsers. The javadoc-free builders keep the page arguments first.
	 */
	public static HashMap<String, String> QueryRewardUsers(int page, int pageSize, String showId, String userId) {
		requestHashMap = new HashMap<String, String>();
		requestHashMap.put("showId", showId);
		requestHashMap.put("userId", userId);
		requestHashMap.put("page", String.valueOf(page));
		requestHashMap.put("pageSize", String.valueOf(pageSize));
		return requestHashMap;
	}
	
	/**
	 * Only show and user ids, with no paging.
	 */
	public static HashMap<String, String> QueryCommonTags(String showId, String userId) {
		requestHashMap = new HashMap<String, String>();
		requestHashMap.put("showId", showId);
		requestHashMap.put("userId", userId);
		return requestHashMap;
	}
	
	/**
	 * 查询评论
	 * @param showId	当前秀id
	 * @param userId	当前登陆用户的id
	 * @param page	分页的当前页
	 * @param pageSize	每页显示多少条
	 * @return
	 */
	public static HashMap<String, String> QueryComments(String showId, String userId, int page, int pageSize) {
		// Here the page arguments come after the ids, the reverse of QueryPraiseUsers, though the
		// keys are the same.
		requestHashMap = new HashMap<String, String>();
		requestHashMap.put("showId", showId);
		requestHashMap.put("userId", userId);
		requestHashMap.put("page", String.valueOf(page));
		requestHashMap.put("pageSize", String.valueOf(pageSize));
		return requestHashMap;
	}
	
	/**
	 * 抢赏
	 * @param showId
	 * @param _id	 红包的id
	 * @param payUserId	用户的id
	 * @param toUserId	发布秀人的id
	 * @return
	 */
	public static HashMap<String, String> GetReward(String showId, String _id, String payUserId, String toUserId) {
		// The reward id goes under "_id" and the paying user under "payUserId". These keys differ
		// from the "userId" used elsewhere.
		requestHashMap = new HashMap<String, String>();
		requestHashMap.put("showId", showId);
		requestHashMap.put("_id", _id);
		requestHashMap.put("payUserId", payUserId);
		requestHashMap.put("toUserId", toUserId);
		return requestHashMap;
	}
	
	/**
	 * 获取秀详细信息
	 * @param showId	秀id
	 * @param userId	当前用户id
	 * @param rewardId   红包id
	 * @return
	 */
	public static HashMap<String, String> QueryShowDetails(String showId, String userId, String rewardId) {
		// The reward id is sent alongside the show and user ids.
		requestHashMap = new HashMap<String, String>();
		requestHashMap.put("showId", showId);
		requestHashMap.put("userId", userId);
		requestHashMap.put("rewardId", rewardId);
		return requestHashMap;
	}
	
	/**
	 * 获取品牌列表
	 * @param version
	 * @return
	 */
	public static HashMap<String, String> QueryShowBrandList(String version) {
		// The version string is the only parameter.
		requestHashMap = new HashMap<String, String>();
		requestHashMap.put("version", version);
		return requestHashMap;
	}
	
	/**
	 * 发布秀，null参数以空串提交
	 * @param type
	 * @param title
	 * @param desc
	 * @param imgIds
	 * @param userId
	 * @param lat_lng
	 * @param province
	 * @param city
	 * @param district
	 * @param building
	 * @param location
	 * @param audio
	 * @param video
	 * @param coverImg
	 * @return
	 */
	public static HashMap<String, String> AddShow(String type, String title, String desc, String imgIds, String userId, 
			String lat_lng, String province, String city, String district, String building, String location, String audio, String video, String coverImg) {
		// Unlike the other builders, this one turns every null argument into "". All 14 keys are
		// therefore present, each with a non-null value.
		requestHashMap = new HashMap<String, String>();
		requestHashMap.put("type", type == null ? "" : type);
		requestHashMap.put("title", title == null ? "" : title);
		requestHashMap.put("desc", desc == null ? "" : desc);
		requestHashMap.put("imgIds", imgIds == null ? "" : imgIds);
		requestHashMap.put("userId", userId == null ? "" : userId);
		// Coordinates travel as one combined string under "lat_lng", unlike the separate lat and
		// lng keys in QueryShowList.
		requestHashMap.put("lat_lng", lat_lng == null ? "" : lat_lng);
		requestHashMap.put("province", province == null ? "" : province);
		requestHashMap.put("city", city == null ? "" : city);
		requestHashMap.put("district", district == null ? "" : district);
		requestHashMap.put("building", building == null ? "" : building);
		requestHashMap.put("location", location == null ? "" : location);
		requestHashMap.put("audio", audio == null ? "" : audio);
		requestHashMap.put("video", video == null ? "" : video);
		requestHashMap.put("coverImg", coverImg == null ? "" : coverImg);
		return requestHashMap;
	}
	
	/**
	 * 隐藏秀
	 * @param showId
	 * @param userId
	 * @return
	 */
	public static HashMap<String, String> HiddenShow(String showId, String userId) {
		// Hiding takes the show id and the acting user id.
		requestHashMap = new HashMap<String, String>();
		requestHashMap.put("showId", showId);
		requestHashMap.put("userId", userId);
		return requestHashMap;
	}
	
}
