/*
 * Each static method sends one POST request for a friend, blacklist or coupon feature. It takes a
 * URL, either from ImUrlDefine or, for the four blacklist and friendship calls, a literal relative
 * path. It asks ImParameterManager for the parameter map and hands the URL, the map, the context
 * and a tag string to VolleyRequestManager.volley_post. No method returns a result, so callers get
 * responses only through what VolleyRequestManager does with the tag. Some methods fix the tag and
 * others take it from the caller. Several fill in the current user id from
 * GarfieldPieApplication.getInstance().getUserId_2() at call time instead of taking it as a
 * parameter.
 */
package com.teldano.garfieldpie.module.im.util;

import android.content.Context;

import com.teldano.garfieldpie.common.base.GarfieldPieApplication;
import com.teldano.garfieldpie.common.handler.VolleyRequestManager;
import com.teldano.garfieldpie.module.im.config.ImParameterManager;
import com.teldano.garfieldpie.module.im.config.ImUrlDefine;

import java.util.HashMap;

/**
 * The class holds no fields, so calls need no setup or order, and each call starts a separate
 * request.
 */
public class ImRequestUtils {
	
	//查询好友申请列表
	public static void queryFriendApplyList(Context mContext, String userId, String friendApplyType){
		
		String url = ImUrlDefine.Query_FriendApplyList;
		HashMap<String, String> map = ImParameterManager.queryFriendApplyList(userId, friendApplyType);
		
		// The tag is fixed, so only a listener for this exact string can tell this response apart;
		// every method in the class passes the same leading 2.
		VolleyRequestManager.volley_post(2,
				url, map, mContext, "imeventbustag_newfriend_queryfriendapplylist");
		
	}
	
	//同意或拒绝好友申请
	public static void agreeFriendApply(Context mContext, String applyId, String operate, String EventBusTag){
		
		String url = ImUrlDefine.Agree_FriendAppl;
		// The operating user is not a parameter but the application's current user at call time;
		// callers supply only the apply id and the operate value.
		HashMap<String, String> map = ImParameterManager.agreeFriendApply(GarfieldPieApplication.getInstance().getUserId_2(), applyId, operate);
		
		VolleyRequestManager.volley_post(2,
				url, map, mContext, EventBusTag);
		
	}
	
	//通过手机号查询单个好友
	public static void querySingleFriend(Context mContext, String userPhone){
		
		String url = ImUrlDefine.Query_SingleFriend;
		// This phone lookup and searchUser use different fixed tags, so a listener can tell their
		// responses apart.
		HashMap<String, String> map = ImParameterManager.QuerySingleFriend(userPhone);
		
		VolleyRequestManager.volley_post(2,
				url, map, mContext, "imeventbustag_addfriend_querysinglefriend");
		
	}
	
	//通过关键字查询单个用户
	public static void searchUser(Context mContext, String keyWord){
		
		String url = ImUrlDefine.SearchUser;
		HashMap<String, String> map = ImParameterManager.SearchUser(keyWord);
		
		VolleyRequestManager.volley_post(2,
				url, map, mContext, "imeventbustag_addfriend_querysingleuser");
		
	}
	
	//向指定用户提交好友申请
	public static void friendApply(Context mContext, String invitedId, String EventBusTag){
		
		String url = ImUrlDefine.Friend_Apply;
		// The applicant is always the current application user, and only the invited user's id
		// comes from the caller.
		HashMap<String, String> map = ImParameterManager.friendApply(GarfieldPieApplication.getInstance().getUserId_2(), invitedId);
		
		VolleyRequestManager.volley_post(2,
				url, map, mContext, EventBusTag);
		
	}
	
	//根据手机通讯录中的电话号码查询已注册的好友
	public static void queryAddressBookFriend(Context mContext, String userPhone){
		
		String url = ImUrlDefine.Query_AddressBookFriend;
		// The phone comes first and the current user id second here, while the other current-user
		// calls pass only the user id.
		HashMap<String, String> map = ImParameterManager.queryAddressBookFriend(userPhone, GarfieldPieApplication.getInstance().getUserId_2());
		
		VolleyRequestManager.volley_post(2,
				url, map, mContext, "imeventbustag_queryaddressbookfriend");
		
	}
	
	//查询我的好友列表
	public static void queryFriendList(Context mContext, String EventBusTag){
		
		String url = ImUrlDefine.Query_FriendList;
		HashMap<String, String> map = ImParameterManager.queryFriendList(GarfieldPieApplication.getInstance().getUserId_2());
		
		VolleyRequestManager.volley_post(2,
				url, map, mContext, EventBusTag);
		
	}
	
	//我请求的好友申请未被处理的数量
	public static void queryFriendApplyCount(Context mContext, String EventBusTag){
		
		String url = ImUrlDefine.Query_FriendApplyCount;
		// The counted user is the current application user, read fresh on each call.
		HashMap<String, String> map = ImParameterManager.queryFriendApplyCount(GarfieldPieApplication.getInstance().getUserId_2());
		
		VolleyRequestManager.volley_post(2,
				url, map, mContext, EventBusTag);
		
	}
	
	//发送优惠券
	public static void chatSendCoupon(Context mContext, String EventBusTag, String sendUserid, String collectUserid, String couponDes, String couponBalance){
		
		String url = ImUrlDefine.ChatSendCoupon;
		// The sender and collector ids are passed by the caller, unlike the friend calls, which
		// read the current user from the application.
		HashMap<String, String> map = ImParameterManager.chatSendCoupon(sendUserid, collectUserid, couponDes, couponBalance);
		
		VolleyRequestManager.volley_post(2,
				url, map, mContext, EventBusTag);
		
	}
	
	//领取优惠券
	public static void chatCollectCoupon(Context mContext, String EventBusTag, String couponid, String collectUserid) {
		String url = ImUrlDefine.chatCollectCoupon;
		HashMap<String, String> map = ImParameterManager.chatCollectCoupon(couponid, collectUserid);
		
		VolleyRequestManager.volley_post(2,
				url, map, mContext, EventBusTag);
	}
	
	//查询优惠券的信息
	public static void queryCouponInfo(Context mContext, String EventBusTag, String couponid) {
		String url = ImUrlDefine.queryCouponInfo;
		HashMap<String, String> map = ImParameterManager.queryCouponInfo(couponid);
		
		VolleyRequestManager.volley_post(2,
				url, map, mContext, EventBusTag);
		
	}
	
	//根据用户，查询所有的黑名单的用户
	public static void queryFriendBlackByUserIdList(Context mContext, String EventBusTag, String formUserId) {
		// The literal path bypasses ImUrlDefine, so changing those constants does not move this
		// request or the next three.
		String url = "/mobileserver2.0/friend/queryFriendBlackByUserIdList.do";
		HashMap<String, String> map = ImParameterManager.queryFriendBlackByUserIdList(formUserId);
		
		VolleyRequestManager.volley_post(2,
				url, map, mContext, EventBusTag);
		
	}
	
	//将一个用户拉入黑名单
	public static void addFriendBlack(Context mContext, String EventBusTag,
			String formUserId, String toUserId) {
		
		String url = "/mobileserver2.0/friend/addFriendBlack.do";
		// The caller supplies both ids, so this call does not depend on the application's current
		// user.
		HashMap<String, String> map = ImParameterManager.addFriendBlack(formUserId, toUserId);
		
		VolleyRequestManager.volley_post(2,
				url, map, mContext, EventBusTag);
		
	}
	
	//将用户从黑名单删除
	public static void deleteFriendBlackByUserId(Context mContext, String EventBusTag,
			String formUserId, String toUserId) {
		String url = "/mobileserver2.0/friend/deleteFriendBlackByUserId.do";
		HashMap<String, String> map = ImParameterManager.deleteFriendBlackByUserId(formUserId, toUserId);
		
		VolleyRequestManager.volley_post(2,
				url, map, mContext, EventBusTag);
		
	}
	
	//查询两个用户是否是好友
	public static void queryBetweenFriendByUserId(Context mContext, String EventBusTag,
					String formUserId, String toUserId){
		String url = "/mobileserver2.0/friend/queryBetweenFriendByUserId.do";
		// The answer arrives under the caller's tag, so the caller must listen for that same
		// string.
		HashMap<String, String> map = ImParameterManager.queryBetweenFriendByUserId(formUserId, toUserId);
		
		VolleyRequestManager.volley_post(2,
				url, map, mContext, EventBusTag);
	}
}
