/*
 * Static helpers that each post one request to a fixed server path under /mobileserver2.0 through
 * VolleyRequestManager.volley_post. Most build their parameter map with a matching
 * UserParameterManager factory; register alone forwards a map built by the caller. None return a
 * value or keep state beyond the shared requestType constant. Every call passes the Context and a
 * tag string, which some methods take from the caller and others fix as a literal. Many read the
 * current user id from GarfieldPieApplication.getInstance().getUserId_2() rather than taking it as
 * a parameter, and the paged queries choose their request type from the page number.
 */
package com.teldano.garfieldpie.module.user.util;

import android.content.Context;

import com.teldano.garfieldpie.common.base.GarfieldPieApplication;
import com.teldano.garfieldpie.common.handler.VolleyRequestManager;
import com.teldano.garfieldpie.common.model.LocationInfo;
import com.teldano.garfieldpie.module.user.config.UserParameterManager;
import com.teldano.garfieldpie.module.user.model.UserInfo;

import java.util.HashMap;

public class UserRequestUtils {

	/**
	 * Default first argument to volley_post. queryUserCoupons, getUserPayRecord, getNearByPeople
	 * and QueryUserDepositList supply their own value through a parameter or local of the same
	 * name, and queryUserLvTop passes the literal 1.
	 */
	private static final int requestType = 2;
	
	
	/**
	 * Both user ids and the type string go unchanged to the parameter builder, and the result is
	 * reported under the caller's tag.
	 */
	public static void queryUserInfo(Context mContext,String meUserid,String seeUserid,String type,String EventBusTag){
		VolleyRequestManager.volley_post(requestType, "/mobileserver2.0/user/queryuserinfo.do", 
				UserParameterManager.QueryUserInfo(meUserid, seeUserid, type), mContext,EventBusTag);
		 
	}
	
	
	/**
	 * The whole UserInfo object is handed to the builder, which decides which of its fields are
	 * sent.
	 */
	public static void updateUserInfo(Context mContext,UserInfo userInfo,String EventBusTag){
		VolleyRequestManager.volley_post(requestType, "/mobileserver2.0/user/updateuserinfo.do", 
				UserParameterManager.UpdateUserInfo(userInfo), mContext,EventBusTag);
	}
	
	
	/**
	 * The requestType parameter shadows the class constant, so the caller's value is sent and the
	 * constant 2 is not used here. The user id comes from the application instance, not from the
	 * arguments.
	 */
	public static void queryUserCoupons(int requestType,Context mContext,String type,String iscount,String couponCategory,String eventTag) {
		VolleyRequestManager.volley_post(requestType, "/mobileserver2.0/pay/queryUserCoupons.do", 
				UserParameterManager.QueryUserCoupons(
				GarfieldPieApplication.getInstance().getUserId_2(),type, iscount,couponCategory), mContext,eventTag);
		
	}
	
	
	/**
	 * Takes no user id argument. The balance request always targets the user currently held by the
	 * application instance.
	 */
	public static void getUserBalance(Context mContext,String EventBusTag) {
		VolleyRequestManager.volley_post(requestType, "/mobileserver2.0/pay/getUserBalance.do", 
				UserParameterManager.GetUserBalance(GarfieldPieApplication.getInstance().getUserId_2()), mContext,EventBusTag);
	}
	
	
	/**
	 * Sends the fixed string "2" as the builder's second argument and reports under the fixed tag
	 * "paramter". Any code keyed to that tag depends on this exact spelling.
	 */
	public static void rechargeParamter(Context mContext){
		VolleyRequestManager.volley_post(requestType, "/mobileserver2.0/pay/paramter.do", 
				UserParameterManager.Paramter(GarfieldPieApplication.getInstance().getUserId_2(),"2"), mContext,"paramter");
	}
	
	
	/**
	 * buyerEmail, balance and name are forwarded as given, with the current user id added. The tag
	 * is fixed as "withdraw_money" rather than taken from the caller.
	 */
	public static void getUserTakeMoney(Context mContext,String buyerEmail,String balance,String name){
		VolleyRequestManager.volley_post(requestType, "/mobileserver2.0/pay/getUserTakeMoney.do", 
				UserParameterManager.GetUserTakeMoney(
				GarfieldPieApplication.getInstance().getUserId_2(),buyerEmail, balance,name), mContext,"withdraw_money");
	}
	
	
	/**
	 * Only the current user id is sent, and the tag is fixed as "get_paypass".
	 */
	public static void getPayPass(Context mContext){
		VolleyRequestManager.volley_post(requestType, "/mobileserver2.0/pay/getPayPass.do", 
				UserParameterManager.GetPayPass(GarfieldPieApplication.getInstance().getUserId_2()), mContext,"get_paypass");
	}
	
	
	/**
	 * The password string is passed to the builder unchanged, together with the current user id.
	 */
	public static void savePayPass(Context mContext,String password) {
		VolleyRequestManager.volley_post(requestType, "/mobileserver2.0/pay/savePayPass.do", 
				UserParameterManager.SavePayPass(GarfieldPieApplication.getInstance().getUserId_2(), password), mContext,"save_paypass");
	}
	
	
	/**
	 * Old and new values travel in one request. Any check that they differ is left to the caller
	 * or the server.
	 */
	public static void updatePayPass(Context mContext,String olgPayPwd,String newPayPwd) {
		VolleyRequestManager.volley_post(requestType, "/mobileserver2.0/pay/updatePayPass.do", 
				UserParameterManager.UpdatePayPass(
				GarfieldPieApplication.getInstance().getUserId_2(),olgPayPwd, newPayPwd), mContext,"update_paypass");
	}
	
	
	/**
	 * The local requestType shadows the class constant. A currpage of 1 gives 0 and every other
	 * value gives 1, so page 2 gives 1 and page 0 or -1 also gives 1. The page number is sent as
	 * its decimal string.
	 */
	public static void getUserPayRecord(Context mContext,String userid,int currpage){
		int requestType;
		if(1==currpage){
			requestType = 0;
		}else {
			requestType = 1;
		}
		
		VolleyRequestManager.volley_post(requestType, "/mobileserver2.0/pay/getUserPayRecord.do", 
		UserParameterManager.GetUserPayRecord(userid, String.valueOf(currpage)), mContext,"get_user_payrecord");

	}
	
	
	/**
	 * Posts to certauth.do with the user id, phone and two photo URL strings exactly as supplied.
	 */
	public static void credauth(Context mContext,String userid, String phone, String photoFileUrl1,String photoFileUrl2){
		VolleyRequestManager.volley_post(requestType, "/mobileserver2.0/user/certauth.do", 
		UserParameterManager.Credauth(userid, phone, photoFileUrl1, photoFileUrl2), mContext,"user_credauth");
	}
	
	
	/**
	 * The feedback type, phone and text are forwarded untouched, and the tag is fixed as
	 * "user_feedback".
	 */
	public static void feedback(Context mContext,String userid, String type, String phone,String feedbackText){
		VolleyRequestManager.volley_post(requestType, "/mobileserver2.0/user/feedback.do", 
		UserParameterManager.Feedback(userid, type, phone, feedbackText), mContext,"user_feedback");
	}
	
	
	/**
	 * The builder receives no arguments and no user id is added, so every call sends the same
	 * parameters.
	 */
	public static void queryUserLabelInfo(Context mContext){
		VolleyRequestManager.volley_post(requestType, "/mobileserver2.0/user/queryLabelInfo.do", 
		UserParameterManager.QueryUserLabel(), mContext,"query_lable");
	}
	
	
	/**
	 * The label value is sent as a single string. Its format is whatever the caller provides.
	 */
	public static void setUserLabelInfo(Context mContext,String userid, String userlabel){
		VolleyRequestManager.volley_post(requestType, "/mobileserver2.0/user/updateUserLabel.do", 
		UserParameterManager.UpdateUserLabel(userid, userlabel),mContext,"update_lable");
	}
	
	
	/**
	 * Phone and password are passed to the builder as given. The outcome is reported under the
	 * caller's tag.
	 */
	public static void login(Context mContext,String phone,String password,String EventBusTag){
		VolleyRequestManager.volley_post(requestType, "/mobileserver2.0/user/login.do", 
		UserParameterManager.Login(phone, password), mContext,EventBusTag);
	}
	
	
	/**
	 * The type argument is passed along with the phone, so one endpoint serves every kind of
	 * verification code the caller asks for.
	 */
	public static void getVerifycode(Context mContext,String phone,String type,String EventBusTag) {
		VolleyRequestManager.volley_post(requestType, "/mobileserver2.0/user/getverifycode.do", 
		UserParameterManager.GetVerifycode(phone, type), mContext,EventBusTag);
	}
	
	
	/**
	 * Sends the phone, type and code to validcode.do, and the caller's tag identifies the reply.
	 */
	public static void validcode(Context mContext,String phone,String type,String verifyCode,String EventBusTag) {
		VolleyRequestManager.volley_post(requestType, "/mobileserver2.0/user/validcode.do", 
		UserParameterManager.Validcode(phone, type, verifyCode), mContext,EventBusTag);
	}
	
	
	/**
	 * newPassword and confirmPassword are both sent, so any comparison between them happens in the
	 * builder or on the server.
	 */
	public static void reviseUserPassword(Context mContext, String userid,
			String newPassword, String confirmPassword, String oldPassword) {
		VolleyRequestManager.volley_post(requestType, "/mobileserver2.0/user/modifypwd.do", 
		UserParameterManager.ReviseUserPassword(userid, newPassword, confirmPassword, oldPassword), mContext,"revise_password");
	}
	
	
	/**
	 * Shares the resetpwd.do path with reSetPwd but uses a different builder and the fixed tag
	 * "forget_password_pay".
	 */
	public static void forgetUserPassword(Context mContext, String userid,String newPassword, String confirmPassword, String phone,
            String verifyCode) {
		VolleyRequestManager.volley_post(requestType, "/mobileserver2.0/user/resetpwd.do", 
			UserParameterManager.ForgetUserPassword(userid, newPassword, confirmPassword, phone, verifyCode), mContext,"forget_password_pay");	
	}
	
	
	/**
	 * The tag is fixed as "query_already_friend", so concurrent callers cannot tell their replies
	 * apart by tag.
	 */
	public static void queryAlreadyFriend(Context mContext, String userId,String friendId) {
		VolleyRequestManager.volley_post(requestType, "/mobileserver2.0/chat/queryAlreadyFriend.do", 
				UserParameterManager.QueryAlreadyFriend(userId, friendId), mContext,"query_already_friend");	
	}
	
	
	/**
	 * Unlike queryAlreadyFriend, this lets the caller choose the tag.
	 */
	public static void deleteFriend(Context mContext, String userId,String friendId,String EventBusTag) {
		VolleyRequestManager.volley_post(requestType, "/mobileserver2.0/chat/deleteFriend.do", 
				UserParameterManager.DeleteFriend(userId, friendId), mContext,EventBusTag);	
	}
	
	
	/**
	 * The proposer and invited ids are forwarded in that order.
	 */
	public static void friendApply(Context mContext, String proposerId,String invitedId,String EventBusTag) {
		VolleyRequestManager.volley_post(requestType, "/mobileserver2.0/chat/friendApply.do", 
				UserParameterManager.FriendApply(proposerId, invitedId), mContext,EventBusTag);	
	}
	
	
	/**
	 * The report id, item id, text and type are passed as given. The tag is fixed as "add_report".
	 */
	public static void addReport(Context mContext,String reportid,String reportitemid,String retext,String retype) {
		VolleyRequestManager.volley_post(requestType, "/mobileserver2.0/user/addReport.do", 
				UserParameterManager.AddReport(reportid, reportitemid, retext, retype), mContext,"add_report");	
	}
	
	
	/**
	 * No builder is used, so the caller's map is posted as is and must already hold every key
	 * register.do expects.
	 */
	public static void register(Context mContext,HashMap<String, String> requestHashMap,String EventBusTag) {
		VolleyRequestManager.volley_post(requestType, "/mobileserver2.0/user/register.do", 
				requestHashMap, mContext,EventBusTag);	
	}
	
	
	/**
	 * This builder is the only one here that also receives the Context, along with the profile
	 * fields, channel and invitation code.
	 */
	public static void thirdPartRegister(Context mContext,String headPic,String openId,String nickName,String thirdType,String gender,String channelID,String invitationCode,String EventBusTag) {
		VolleyRequestManager.volley_post(requestType, "/mobileserver2.0/user/thirdPartRegister.do", 
				UserParameterManager.thirdPartRegister(mContext,headPic,openId,nickName,thirdType,gender,channelID,invitationCode), mContext,EventBusTag);	
	}
	
	
	/**
	 * Looks up a binding by account id and type. Neither value is tied to the current user.
	 */
	public static void queryUserBinding(Context mContext,String accountid,String accounttype,String EventBusTag) {
		VolleyRequestManager.volley_post(requestType, "/mobileserver2.0/user/queryUserBinding.do", 
				UserParameterManager.QueryUserBinding(accountid, accounttype), mContext,EventBusTag);	
	}
	
	
	/**
	 * Reads the current user id from the application instance and reports under the fixed tag
	 * "query_UserBindingInfo".
	 */
	public static void queryUserBindingInfo(Context mContext) {
		VolleyRequestManager.volley_post(requestType, "/mobileserver2.0/user/queryUserBindingInfo.do", 
				UserParameterManager.QueryUserBindingInfo(GarfieldPieApplication.getInstance().getUserId_2()), mContext,"query_UserBindingInfo");	
	}
	
	
	/**
	 * The user id is taken from the caller, not from the application instance.
	 */
	public static void ThirdPartBindingPhone(Context mContext,String userId,String userPhone,String userpwd,String code,String EventBusTag) {
		VolleyRequestManager.volley_post(requestType, "/mobileserver2.0/user/thirdPartBindingPhone.do", 
				UserParameterManager.ThirdPartBindingPhone(userId,userPhone,userpwd,code), mContext,EventBusTag);	
	}
	
	
	/**
	 * Uses the same resetpwd.do path as forgetUserPassword, but passes an empty string as the
	 * builder's last argument.
	 */
	public static void reSetPwd(Context mContext,String pNum,String psw,String pswConfirm,String verifyCode,String EventBusTag) {
		VolleyRequestManager.volley_post(requestType, "/mobileserver2.0/user/resetpwd.do",
				UserParameterManager.ResetPwd(pNum,psw,pswConfirm,verifyCode,""), mContext,EventBusTag);	
	}
	
	
	/**
	 * The tag is fixed as "hsign".
	 */
	public static void sign(Context mContext,String userid){
		VolleyRequestManager.volley_post(requestType, "/mobileserver2.0/user/userSign.do",
				UserParameterManager.Sign(userid), mContext,"hsign");	
	}
	
	
	/**
	 * The time string is forwarded unparsed alongside the user id.
	 */
	public static void isSign(Context mContext,String userid,String time,String EventBusTag){
		VolleyRequestManager.volley_post(requestType, "/mobileserver2.0/user/queryUserSign.do",
				UserParameterManager.isSign(userid,time), mContext,EventBusTag);	
	}

	
	/**
	 * Only the time string is sent, with no user id.
	 */
	public static void queryAlmanac(Context mContext,String time,String EventBusTag){
		VolleyRequestManager.volley_post(requestType, "/mobileserver2.0/user/queryAlmanac.do",
				UserParameterManager.queryAlmanac(time), mContext,EventBusTag);	
	}
	
		
	/**
	 * Unlike getUserPayRecord, the request type comes from
	 * VolleyRequestManager.getRequestTypeByCurrpage instead of an inline branch.
	 */
	public static void getNearByPeople(Context mContext, int currpage,String position,String gender) {
		int requestType = VolleyRequestManager.getRequestTypeByCurrpage(currpage);
		VolleyRequestManager.volley_post(requestType, "/mobileserver2.0/user/queryUserNearby.do", 
		UserParameterManager.GetNearByPeople(GarfieldPieApplication.getInstance().getUserId_2(), position, String.valueOf(currpage),gender),
		mContext,"get_nearby_people");
		
	}

	
	/**
	 * Passes the literal 1 as the request type instead of the class constant.
	 */
	public static void queryUserLvTop(Context mContext){
		VolleyRequestManager.volley_post(1, "/mobileserver2.0/user/queryUserLvTopList.do", 
				UserParameterManager.QueryUserLvTop(GarfieldPieApplication.getInstance().getUserId_2()),
				mContext,"query_userlvtoplist");
	}
	
	
	/**
	 * Posts under the task path, not the user path, sending only ssId.
	 */
	public static void queryQrcodeImg(Context mContext,String ssId) {
		VolleyRequestManager.volley_post(requestType,"/mobileserver2.0/task/qrcodeImgNew.do",
				UserParameterManager.QueryQrcodeImg(ssId), mContext,"query_qrcodeImg");
	}
	
	
	/**
	 * The current user id is added in front of friendId and the remark.
	 */
	public static void modifyRemark(Context mContext,String friendId,String remark,String EventBusTag) {
		VolleyRequestManager.volley_post(requestType,"/mobileserver2.0/chat/modifyRemark.do",
				UserParameterManager.ModifyRemark(GarfieldPieApplication.getInstance().getUserId_2(), friendId, remark), 
				mContext,EventBusTag);
	}
	
	
	/**
	 * The user id, position and gender all come from the caller. The tag is fixed as
	 * "etag_up_location".
	 */
	public static void upPosition(Context mContext,String userid,String position,String gender){
		VolleyRequestManager.volley_post(requestType,"/mobileserver2.0/user/userPosition.do",
				UserParameterManager.upPosition(userid, position, gender), 
				mContext,"etag_up_location");
	}
	

	/**
	 * Sends the given openid together with the current user id taken from the application.
	 */
	public static void insertWxBinding(Context mContext,String openid){
		VolleyRequestManager.volley_post(requestType,"/mobileserver2.0/user/insertWxBinding.do",
				UserParameterManager.InsertWxBinding(openid,GarfieldPieApplication.getInstance().getUserId_2()), 
				mContext,"insert_WxBinding");
	}
	
	
	/**
	 * The current user id is added ahead of the account id, phone and account type.
	 */
	public static void insertUserBinding(Context mContext,String accountid,String phone,String accounttype){
		VolleyRequestManager.volley_post(requestType,"/mobileserver2.0/user/insertUserBinding.do",
				UserParameterManager.InsertUserBinding(GarfieldPieApplication.getInstance().getUserId_2(), accountid, phone, accounttype), 
				mContext,"insert_UserBinding");
	}
	
	
	/**
	 * Only the account type and the current user id are sent, so the type alone selects which
	 * binding is affected.
	 */
	public static void deleteUserBinding(Context mContext,String accounttype){
		VolleyRequestManager.volley_post(requestType,"/mobileserver2.0/user/deleteUserBinding.do",
				UserParameterManager.DeleteUserBinding(GarfieldPieApplication.getInstance().getUserId_2(), accounttype), 
				mContext,"delete_UserBinding");
	}
	
	
	/**
	 * The channel id is the only parameter the builder receives.
	 */
	public static void checkVersion(Context mContext, String channelId,String EventBusTag) {
		VolleyRequestManager.volley_post(requestType, "/mobileserver2.0/user/checkversion.do", 
		UserParameterManager.CheckVersion(channelId), mContext,EventBusTag);
	}
	
	
	/**
	 * Takes the user id as an argument instead of reading it from the application instance.
	 */
	public static void getUserTakeMoneyCount(Context mContext, String userid,String EventBusTag) {
		VolleyRequestManager.volley_post(requestType, "/mobileserver2.0/pay/getUserTakeMoneyCount.do", 
		UserParameterManager.GetUserTakeMoneyCount(userid), mContext,EventBusTag);
	}
	
	
	/**
	 * The status query always uses the current user id from the application instance.
	 */
	public static void queryUserStatus(Context mContext, String EventBusTag){
		VolleyRequestManager.volley_post(requestType, "/mobileserver2.0/user/queryUserStatus.do", 
				UserParameterManager.QueryUserStatus(GarfieldPieApplication.getInstance().getUserId_2()), mContext,EventBusTag);
		
	}
	

	/**
	 * The user id is read once into a local, then passed to the builder with the location data and
	 * the isLbs flag.
	 */
	public static void clientInfo(Context mContext, LocationInfo locationInfo, boolean isLbs) {
		String userId = GarfieldPieApplication.getInstance().getUserId_2();
		VolleyRequestManager.volley_post(requestType, "/mobileserver2.0/user/getClientProperties.do", 
		UserParameterManager.ClientInfo(locationInfo, userId, isLbs), mContext,"client_info");
	}
	
	
	/**
	 * The share object, object type and terrace strings are forwarded without a user id.
	 */
	public static void insertUserShare(Context mContext, String shareObject, String objectType, String shareTerrace,String EventBusTag){
		VolleyRequestManager.volley_post(requestType, "/mobileserver2.0/user/insertUserShare.do" , UserParameterManager.insertUserShare(shareObject, objectType, shareTerrace), mContext,EventBusTag);
	}
	
	
	/**
	 * Posts under the task path. The tag comes before userid in this parameter list, unlike the
	 * other methods.
	 */
	public static void queryUserCurVersion(Context mContext, String EventBusTag,String userid){
		VolleyRequestManager.volley_post(requestType, "/mobileserver2.0/task/queryUserCurVersion.do" , UserParameterManager.queryUserCurVersion(userid), mContext,EventBusTag);
	}
	
	
	/**
	 * Uses the same page-to-type branch as getUserPayRecord: page 1 gives 0 and every other page
	 * gives 1. The user id comes from the application instance.
	 */
	public static void QueryUserDepositList(Context mContext,int currpage) {
		int requestType;
		if(1==currpage){
			requestType = 0;
		}else {
			requestType = 1;
		}
		VolleyRequestManager.volley_post(requestType,"/mobileserver2.0/pay/queryUserDepositList.do",
				UserParameterManager.QueryUserDepositList(GarfieldPieApplication.getInstance().getUserId_2(),
				String.valueOf(currpage)), mContext,"QueryUserDepositList");
	}
	
}
