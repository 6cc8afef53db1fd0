/*
 * Builds the string-to-string parameter maps that the user module sends with its server requests,
 * one static factory per request: login, registration, profile edits, payment passwords, friend
 * actions, account binding and similar. Each method assigns a new HashMap to the shared static
 * field, fills it with that request's keys and returns it, so every call hands back its own map
 * while the field keeps only the latest one. Most methods copy their arguments in unchanged, nulls
 * included. A few replace null with an empty string, hash passwords, or pull location and device
 * details from GarfieldPieApplication and PhoneUtils. No method depends on another having been
 * called first.
 */
package com.teldano.garfieldpie.module.user.config;

import android.content.Context;
import android.text.TextUtils;

import com.teldano.garfieldpie.common.base.GarfieldPieApplication;
import com.teldano.garfieldpie.common.model.LocationInfo;
import com.teldano.garfieldpie.common.util.MD5;
import com.teldano.garfieldpie.common.util.PhoneUtils;
import com.teldano.garfieldpie.module.user.model.UserInfo;

import java.util.HashMap;

/**
 * 请求参数管理类
 *
 */
public class UserParameterManager {

    /**
     * Shared scratch slot: every factory method overwrites it with a new map before filling it, so
     * it only ever refers to the map built by the most recent call, and the class reads it only
     * through that call's return value.
     */
    private static HashMap<String, String> requestHashMap;

    /**
     * Holds no state of its own; every method is static, so no instance is needed to build a map.
     */
    public UserParameterManager() {

    }

    /**
     * 获取用户基本信息
     *
     * @param meUserid
     * @param seeUserid
     */
    public static HashMap<String, String> QueryUserInfo(final String meUserid, final String seeUserid, final String type) {
        // HashMap accepts null values, so a null argument here is stored as a null entry under its
        // key rather than being left out.
        requestHashMap = new HashMap<>();
        requestHashMap.put("meUserid", meUserid);
        requestHashMap.put("type",type);
        requestHashMap.put("seeUserid", seeUserid);
        return requestHashMap;
    }

    /**
     * 修改用户基本信息
     *
     */
    public static HashMap<String, String> UpdateUserInfo(UserInfo userInfo) {
        // userInfo must be non-null, since its getters are called on it directly.
        requestHashMap = new HashMap<>();
        // Each string field falls back to an empty string when its getter returns null, so all
        // eight keys are present in every result.
        requestHashMap.put("userid", userInfo.getUserid() == null ? "" : userInfo.getUserid());
        // Key names do not follow the getters: nickName comes from getNickname, commonAreaLat from
        // getCommonarealat and photo from getPhotoAlbumurl.
        requestHashMap.put("nickName", userInfo.getNickname() == null ? "" : userInfo.getNickname());
        // Gender has no null fallback; String.valueOf turns whatever getGender returns into its
        // text form.
        requestHashMap.put("gender", String.valueOf(userInfo.getGender()));
        requestHashMap.put("signature", userInfo.getSignature() == null ? "" : userInfo.getSignature());
        requestHashMap.put("commonArea", userInfo.getCommonArea() == null ? "" : userInfo.getCommonArea());
        requestHashMap.put("commonAreaLat", userInfo.getCommonarealat() == null ? "" : userInfo.getCommonarealat());
        requestHashMap.put("headPic", userInfo.getHeadPic() == null ? "" : userInfo.getHeadPic());
        requestHashMap.put("photo", userInfo.getPhotoAlbumurl() == null ? "" : userInfo.getPhotoAlbumurl());
        return requestHashMap;
    }

    /**
     * 获取用户的优惠券信息
     */
    public static HashMap<String, String> QueryUserCoupons(final String userid,final String type,final String iscount,final String couponCategory) {
        // All four values, including the iscount flag and couponCategory, go in exactly as passed,
        // with no defaulting.
        requestHashMap = new HashMap<>();
        requestHashMap.put("userid", userid);
        requestHashMap.put("type", type);
        requestHashMap.put("iscount", iscount);
        requestHashMap.put("couponCategory", couponCategory);
        return requestHashMap;
    }

    /**
     * 获取收支详情列表
     *
     * @param userid
     * @param currpage
     * @return
     */
    public static HashMap<String, String> GetUserPayRecord(final String userid, final String currpage) {
        // currpage is kept as a string, so the caller formats the page number itself; page 2 is
        // passed as "2".
        requestHashMap = new HashMap<>();
        requestHashMap.put("userid", userid);
        requestHashMap.put("currpage", currpage);
        return requestHashMap;
    }

    /**
     * 获取支付宝支付参数
     *
     * @param userid
     * @param type
     * @return
     */
    public static HashMap<String, String> Paramter(String userid, String type) {
        requestHashMap = new HashMap<>();
        requestHashMap.put("userid", userid);
        requestHashMap.put("type", type);
        return requestHashMap;
    }

    /**
     * 获取用户提现列表
     *
     * @param userid
     * @return
     */
    public static HashMap<String, String> GetUserTakeMoney(final String userid, final String buyerEmail, final String balance, final String name) {
        // HashMap keeps no insertion order, so putting balance before buyerEmail has no effect on
        // the request; the balance amount is a caller-formatted string.
        requestHashMap = new HashMap<>();
        requestHashMap.put("userid", userid);
        requestHashMap.put("balance", balance);
        requestHashMap.put("buyerEmail", buyerEmail);
        requestHashMap.put("name", name);
        return requestHashMap;
    }

    /**
     * 获取用户余额
     *
     * @param userid
     * @return
     */
    public static HashMap<String, String> GetUserBalance(String userid) {
        // Single-key map; GetPayPass, GetUserTakeMoneyCount, QueryUserStatus,
        // QueryUserBindingInfo, queryUserCurVersion, Sign and QueryUserLvTop build the same
        // userid-only shape.
        requestHashMap = new HashMap<>();
        requestHashMap.put("userid", userid);
        return requestHashMap;
    }

    /**
     * 获取用户设置的支付密码
     *
     * @param userid
     * @return
     */
    public static HashMap<String, String> GetPayPass(String userid) {
        requestHashMap = new HashMap<>();
        requestHashMap.put("userid", userid);
        return requestHashMap;
    }

    /**
     * 保存设置的支付密码
     *
     * @param userid
     * @param password
     */
    public static HashMap<String, String> SavePayPass(String userid, String password) {
        requestHashMap = new HashMap<>();
        requestHashMap.put("userid", userid);
        // The password is placed in the map exactly as the caller supplies it.
        requestHashMap.put("password", password);
        return requestHashMap;
    }

    /**
     * 修改支付密码
     *
     * @param userid
     * @param olgPayPwd
     * @param newPayPwd
     */
    public static HashMap<String, String> UpdatePayPass(String userid, String olgPayPwd, String newPayPwd) {
        requestHashMap = new HashMap<>();
        requestHashMap.put("userid", userid);
        // The parameter is spelled olgPayPwd but is stored under the key oldPayPwd; renaming the
        // parameter does not change the request, renaming the key does.
        requestHashMap.put("oldPayPwd", olgPayPwd);
        requestHashMap.put("newPayPwd", newPayPwd);
        return requestHashMap;
    }

    /**
     * 实名认证
     *
     * @param userid
     * @param phone
     * @param photoFileUrl1
     * @param photoFileUrl2
     * @return
     */
    public static HashMap<String, String> Credauth(String userid, String phone, String photoFileUrl1, String photoFileUrl2) {
        requestHashMap = new HashMap<>();
        requestHashMap.put("userid", userid);
        requestHashMap.put("phone", phone);
        // Both photo values are taken as plain strings; nothing here uploads or validates them.
        requestHashMap.put("photoFileUrl1", photoFileUrl1);
        requestHashMap.put("photoFileUrl2", photoFileUrl2);
        return requestHashMap;
    }

    /**
     * 意见反馈
     *
     * @param userid
     * @param type
     * @param phone
     * @param feedbackText
     * @return
     */
    public static HashMap<String, String> Feedback(String userid, String type, String phone, String feedbackText) {
        requestHashMap = new HashMap<>();
        requestHashMap.put("userid", userid);
        requestHashMap.put("type", type);
        requestHashMap.put("phone", phone);
        requestHashMap.put("feedbackText", feedbackText);
        return requestHashMap;
    }

    /**
     * 修改密码
     *
     * @param userid
     * @param newPassword
     * @param confirmPassword
     * @param oldPassword
     * @return
     */
    public static HashMap<String, String> ReviseUserPassword(String userid, String newPassword, String confirmPassword, String oldPassword) {
        // newPassword and confirmPassword are both stored, and nothing here compares them.
        requestHashMap = new HashMap<>();
        requestHashMap.put("userid", userid);
        requestHashMap.put("newPassword", newPassword);
        requestHashMap.put("confirmPassword", confirmPassword);
        requestHashMap.put("oldPassword", oldPassword);
        return requestHashMap;
    }

    /**
     * 忘记密码
     *
     * @param userid
     * @param newPassword
     * @param confirmPassword
     * @param phone
     * @param verifyCode
     * @return
     */
    public static HashMap<String, String> ForgetUserPassword(String userid, String newPassword, String confirmPassword, String phone, String verifyCode) {
        // Unlike ReviseUserPassword there is no old password; phone and verifyCode are stored
        // instead.
        requestHashMap = new HashMap<>();
        requestHashMap.put("userid", userid);
        requestHashMap.put("newPassword", newPassword);
        requestHashMap.put("confirmPassword", confirmPassword);
        requestHashMap.put("phone", phone);
        requestHashMap.put("verifyCode", verifyCode);
        return requestHashMap;
    }

    /**
     * 登录
     *
     * @param phone
     * @param password
     * @return
     */
    public static HashMap<String, String> Login(final String phone, final String password) {
        requestHashMap = new HashMap<>();
        // Only phone gets a null fallback: a null phone becomes an empty string, while a null
        // password stays a null entry.
        requestHashMap.put("password", password);
        requestHashMap.put("phone", phone == null ? "" : phone);
        return requestHashMap;
    }

    /**
     * Identity fields go in only when openId is non-empty. Location comes from the application's
     * current LocationInfo, and device details come from PhoneUtils using mContext.
     * getCurrentLocationInfo must return non-null, because its getters are called without a check.
     */
    public static HashMap<String, String> thirdPartRegister(Context mContext, String headPic, String openId, String nickName, String thirdType, String gender, String channelID, String invitationCode){
        requestHashMap = new HashMap<>();
        // TextUtils.isEmpty is true for both null and an empty string, so without an openId the
        // headPic, nickName, openId, thirdType and gender keys are left out entirely while the
        // rest of the map is still filled.
        if(!TextUtils.isEmpty(openId)){
            requestHashMap.put("headPic", headPic == null ? "" : headPic);
            requestHashMap.put("nickName", nickName == null ? "" : nickName);
            requestHashMap.put("openId", openId == null ? "" : openId);
            requestHashMap.put("thirdType", thirdType == null ? "" : thirdType);
            // Gender is mapped to a code: "m" becomes "0", and any other value, including null or
            // "f", becomes "1".
            requestHashMap.put("gender", "m".equals(gender) ? "0":"1");
        }
        // 定位信息
        LocationInfo locationInfo = GarfieldPieApplication.getInstance().getCurrentLocationInfo();
        // The coordinates and the formatted address each default to an empty string when null.
        String positionlat = locationInfo.getLatLng();
        requestHashMap.put("positionlat", positionlat == null ? "" : positionlat);

        String position = locationInfo.getFormatedAddress();
        requestHashMap.put("position", position == null ? "" : position);

        // 手机信息
        String phoneModel = PhoneUtils.getTypes();
        requestHashMap.put("phoneModel", phoneModel == null ? "" : phoneModel);

        String ip = PhoneUtils.getLocalIpAddress(mContext);
        requestHashMap.put("ip", ip == null ? "" : ip);

        // These three device values are stored without a null fallback, unlike phoneModel and ip
        // above.
        requestHashMap.put("phoneImei", PhoneUtils.getIMEI(mContext));
        requestHashMap.put("phoneSys", PhoneUtils.getSystem());
        requestHashMap.put("phoneVersion", PhoneUtils.getVersionName(mContext));

        // 归属地
        String attribution = locationInfo.getCity();
        // The city is stored as returned, so a null city becomes a null attribution entry.
        requestHashMap.put("attribution", attribution);
        // 手机号(可能为空)
        String MSISDN = TextUtils.isEmpty(PhoneUtils.getPhoneNum(mContext)) ? "" : PhoneUtils.getPhoneNum(mContext);
        requestHashMap.put("MSISDN", MSISDN);

        // 渠道ID
        requestHashMap.put("channelID", channelID == null ? "" : channelID);
        // 邀请码
        requestHashMap.put("invitationCode", invitationCode == null ? "" : invitationCode);
        String uuID = PhoneUtils.getUUID(mContext);
        requestHashMap.put("uuID", uuID == null ? "" : uuID);

        // Whether or not openId was given, every location, device, channel and invitation key is
        // present by this point.
        return requestHashMap;
    }

    /**
     * 获取验证码
     *
     * @param phone
     * @param type
     * @return
     */
    public static HashMap<String, String> GetVerifycode(String phone, String type) {
        // phone and type are forwarded unchanged; Validcode reuses the same pair and adds
        // verifyCode.
        requestHashMap = new HashMap<>();
        requestHashMap.put("phone", phone);
        requestHashMap.put("type", type);
        return requestHashMap;
    }

    /**
     * 验证验证码
     *
     * @param phone
     * @param type
     * @param verifyCode
     * @return
     */
    public static HashMap<String, String> Validcode(String phone, String type, String verifyCode) {
        requestHashMap = new HashMap<>();
        requestHashMap.put("phone", phone);
        requestHashMap.put("type", type);
        requestHashMap.put("verifyCode", verifyCode);
        return requestHashMap;
    }

    /**
     * 修改用户总标签
     *
     * @param userid
     * @param userlabel
     * @return
     */
    public static HashMap<String, String> UpdateUserLabel(String userid, String userlabel) {
        requestHashMap = new HashMap<>();
        requestHashMap.put("userid", userid);
        requestHashMap.put("userlabel", userlabel);
        return requestHashMap;
    }

    /**
     * 获取配置标签
     *
     * @return
     */
    public static HashMap<String, String> QueryUserLabel() {
        // The label configuration request needs no keys, so an empty map is returned rather than
        // null and callers can handle it like any other parameter map.
        requestHashMap = new HashMap<>();
        return requestHashMap;
    }

    //返回判断是否已经是好友
    public static HashMap<String, String> QueryAlreadyFriend(String userId, String friendId) {
        // These friend methods spell the key userId with a capital I, unlike userid elsewhere;
        // HashMap keys are case-sensitive, so the exact spelling must be kept.
        requestHashMap = new HashMap<>();
        requestHashMap.put("userId", userId);
        requestHashMap.put("friendId", friendId);
        return requestHashMap;
    }

    //删除好友
    public static HashMap<String, String> DeleteFriend(String userId, String friendId) {
        requestHashMap = new HashMap<>();
        requestHashMap.put("userId", userId);
        requestHashMap.put("friendId", friendId);
        return requestHashMap;
    }

    // 好友申请
    public static HashMap<String, String> FriendApply(String proposerId, String invitedId) {
        requestHashMap = new HashMap<>();
        requestHashMap.put("proposerId", proposerId);
        requestHashMap.put("invitedId", invitedId);
        return requestHashMap;
    }

    // 举报
    public static HashMap<String, String> AddReport(String reportid, String reportitemid, String retext, String retype) {
        // All four report fields are copied as given; retype and reportitemid are plain strings
        // with no mapping here.
        requestHashMap = new HashMap<>();
        requestHashMap.put("reportid", reportid);
        requestHashMap.put("reportitemid", reportitemid);
        requestHashMap.put("retext", retext);
        requestHashMap.put("retype", retype);
        return requestHashMap;
    }

    // 注册
    public static HashMap<String, String> Register(String phone, String loginPwd, String confirmPwd, String verifyCode, String phoneModel, String ip, String
            phoneImei, String phoneSys, String phoneVersion, String attribution, String MSISDN, String position, String positionlat, String channelID, String
                                                           invitationCode, String uuID, String _province, String _city, String _area, String _school) {
        // Registration takes every device, location, channel and school value from the caller,
        // unlike thirdPartRegister, which gathers them itself; none of them gets a null fallback.
        requestHashMap = new HashMap<>();
        requestHashMap.put("phone", phone);
        // loginPwd and confirmPwd pass through MD5.Md5 before being stored, so the map holds their
        // digests; both go through the same function, so two equal inputs still give equal values.
        requestHashMap.put("loginPwd", MD5.Md5(loginPwd));
        requestHashMap.put("confirmPwd", MD5.Md5(confirmPwd));

        requestHashMap.put("verifyCode", verifyCode);
        requestHashMap.put("phoneModel", phoneModel);
        requestHashMap.put("ip", ip);
        requestHashMap.put("phoneImei", phoneImei);
        requestHashMap.put("phoneSys", phoneSys);
        requestHashMap.put("phoneVersion", phoneVersion);
        requestHashMap.put("attribution", attribution);
        // 手机号(可能为空)
        requestHashMap.put("MSISDN", MSISDN);
        requestHashMap.put("position", position);
        requestHashMap.put("positionlat", positionlat);
        // 渠道ID
        requestHashMap.put("channelID", channelID);
        // 邀请码
        requestHashMap.put("invitationCode", invitationCode);
        requestHashMap.put("uuID", uuID);
        // 学校信息
        requestHashMap.put("_province", _province);
        requestHashMap.put("_city", _city);
        requestHashMap.put("_area", _area);
        requestHashMap.put("_school", _school);
        return requestHashMap;
    }

    // 查询用户绑定信息
    public static HashMap<String, String> QueryUserBinding(String accountid, String accounttype) {
        requestHashMap = new HashMap<>();
        requestHashMap.put("accountid", accountid);
        requestHashMap.put("accounttype", accounttype);
        return requestHashMap;
    }

    // 查询用户绑定信息
    public static HashMap<String, String> QueryUserBindingInfo(String userid) {
        requestHashMap = new HashMap<>();
        requestHashMap.put("userid", userid);
        return requestHashMap;
    }

    // 第三方登陆绑定手机
    public static HashMap<String, String> ThirdPartBindingPhone(String userId, String userPhone, String userpwd, String code) {
        requestHashMap = new HashMap<>();
        // userpwd and code are stored as given, under keys that mix userId and userPhone with
        // lower-case userpwd.
        requestHashMap.put("userId", userId);
        requestHashMap.put("userPhone", userPhone);
        requestHashMap.put("userpwd", userpwd);
        requestHashMap.put("code", code);
        return requestHashMap;
    }

    //重置密码
    public static HashMap<String, String> ResetPwd(String phone, String newPassword, String confirmPassword, String verifyCode, String userid) {
        // Holds the same five keys as ForgetUserPassword; where userid is inserted makes no
        // difference in a HashMap.
        requestHashMap = new HashMap<>();
        requestHashMap.put("phone", phone);
        requestHashMap.put("newPassword", newPassword);
        requestHashMap.put("confirmPassword", confirmPassword);
        requestHashMap.put("verifyCode", verifyCode);
        requestHashMap.put("userid", userid);
        return requestHashMap;
    }

    public static HashMap<String, String> Sign(String userid) {
        requestHashMap = new HashMap<>();
        requestHashMap.put("userid", userid);
        return requestHashMap;
    }

    public static HashMap<String, String> isSign(String userid, String time) {
        // time is a caller-formatted string; isSign and queryAlmanac both carry it unchanged.
        requestHashMap = new HashMap<>();
        requestHashMap.put("userid", userid);
        requestHashMap.put("time", time);
        return requestHashMap;
    }

    public static HashMap<String, String> queryAlmanac(String time) {
        requestHashMap = new HashMap<>();
        requestHashMap.put("time", time);

        return requestHashMap;
    }

    public static HashMap<String, String> QueryUserLvTop(String userid) {
        requestHashMap = new HashMap<>();
        requestHashMap.put("userid", userid);

        return requestHashMap;
    }

    //查询二维码图片
    public static HashMap<String, String> QueryQrcodeImg(String ssId) {
        requestHashMap = new HashMap<>();
        requestHashMap.put("ssId", ssId);
        return requestHashMap;
    }

    /**
     * 获取附近的人(发现模块)
     *
     * @param userid
     * @param currpage
     * @return
     */
    public static HashMap<String, String> GetNearByPeople(String userid, String position, String currpage, String gender) {
        // position and gender are free strings here, unlike thirdPartRegister, which maps gender
        // to "0" or "1"; the caller must pass the expected form.
        requestHashMap = new HashMap<>();
        requestHashMap.put("userid", userid);
        requestHashMap.put("position", position);
        requestHashMap.put("currpage", currpage);
        requestHashMap.put("gender", gender);
        return requestHashMap;
    }

    /**
     * 检测版本更新
     * platformType 平台 0 苹果， 1安卓
     *
     * @param channelId
     * @return
     */
    public static HashMap<String, String> CheckVersion(final String channelId) {
        requestHashMap = new HashMap<>();
        requestHashMap.put("channelId", channelId);
        // platformType is a constant rather than a parameter, so every call sends the same value
        // and only channelId varies.
        requestHashMap.put("platformType", "1");
        return requestHashMap;
    }

    /**
     * 修改好友备注
     *
     * @param userId
     * @param friendId
     * @param remark
     * @return
     */
    public static HashMap<String, String> ModifyRemark(String userId, String friendId, String remark) {
        requestHashMap = new HashMap<>();
        requestHashMap.put("userId", userId);
        requestHashMap.put("friendId", friendId);
        requestHashMap.put("remark", remark);
        return requestHashMap;
    }

    /**
     * 用户上传位置信息
     *
     * @param userid
     * @param position
     * @param gender
     * @return
     */
    public static HashMap<String, String> upPosition(String userid, String position, String gender) {
        requestHashMap = new HashMap<>();
        requestHashMap.put("userid", userid);
        requestHashMap.put("position", position);
        requestHashMap.put("gender", gender);
        return requestHashMap;
    }

    /**
     * 微信绑定信息接口
     *
     * @param openid 微信OPENID
     * @param userid 用户ID
     * @return
     */
    public static HashMap<String, String> InsertWxBinding(String openid, String userid) {
        requestHashMap = new HashMap<>();
        // The key is lower-case openid here, while thirdPartRegister uses openId.
        requestHashMap.put("openid", openid);
        requestHashMap.put("userid", userid);
        return requestHashMap;
    }

    /**
     * 绑定(qq,sina)接口
     *
     * @param userid      用户ID
     * @param accountid   用户绑定ID(微信:openid,qq:openid,sina:uid)
     * @param phone       手机号
     * @param accounttype 账户类型(1:微信.2:qq,3:sina)
     * @return
     */
    public static HashMap<String, String> InsertUserBinding(String userid, String accountid, String phone, String accounttype) {
        requestHashMap = new HashMap<>();
        requestHashMap.put("phone", phone);
        requestHashMap.put("userid", userid);
        requestHashMap.put("accountid", accountid);
        requestHashMap.put("accounttype", accounttype);
        return requestHashMap;
    }

    /**
     * 解绑(qq,sina,微信)接口
     *
     * @param userid      用户ID
     * @param accounttype 账户类型(1:微信.2:qq,3:sina)
     * @return
     */
    public static HashMap<String, String> DeleteUserBinding(String userid, String accounttype) {
        requestHashMap = new HashMap<>();
        requestHashMap.put("userid", userid);
        requestHashMap.put("accounttype", accounttype);
        return requestHashMap;
    }

    public static HashMap<String, String> GetUserTakeMoneyCount(String userid) {
        requestHashMap = new HashMap<>();
        requestHashMap.put("userid", userid);
        return requestHashMap;
    }

    /**
     * 查询用户是否登录(判定被踢)
     * @param userid
     * @return
     */
    public static HashMap<String, String> QueryUserStatus(String userid) {
        requestHashMap = new HashMap<>();
        requestHashMap.put("userid", userid);
        return requestHashMap;
    }

    /**
     * locationInfo must be non-null, since it is dereferenced directly. Province, city, district
     * and userId fall back to an empty string, while lat and lng are the formatted values stored
     * as they come.
     */
    public static HashMap<String, String> ClientInfo(LocationInfo locationInfo, String userId,boolean isLbs) {
        requestHashMap = new HashMap<>();
        requestHashMap.put("province", locationInfo.getProvince() == null ? "": locationInfo.getProvince());
        requestHashMap.put("city", locationInfo.getCity() == null ? "": locationInfo.getCity());
        requestHashMap.put("district", locationInfo.getDistrict() == null ? "": locationInfo.getDistrict());
        requestHashMap.put("lat", locationInfo.getFormatLatitude());
        requestHashMap.put("lng", locationInfo.getFormatLongitude());
        requestHashMap.put("userId", userId == null ? "" : userId);
        // isLbs is encoded as text: true gives "1" and false gives "0".
        requestHashMap.put("type", isLbs ? "1":"0");
        return requestHashMap;
    }

    public static HashMap<String, String> insertUserShare(String shareObject, String objectType, String shareTerrace){
        requestHashMap = new HashMap<>();
        // The userid is not a parameter: it is read from the application through getUserId_2 at
        // call time, so the share is recorded for whichever user the application holds at that
        // moment.
        requestHashMap.put("userid", GarfieldPieApplication.getInstance().getUserId_2());
        requestHashMap.put("shareObject", shareObject);
        requestHashMap.put("objectType",objectType);
        requestHashMap.put("shareTerrace", shareTerrace);
        return requestHashMap;
    }

    /**
     * 查询用户历史版本信息
     *
     * @param userid
     * @return
     */
    public static HashMap<String, String> queryUserCurVersion(String userid) {
        requestHashMap = new HashMap<>();
        requestHashMap.put("userid", userid);
        return requestHashMap;
    }
    public static HashMap<String, String> QueryUserDepositList(String userid, String currpage) {
        // A paged list like GetUserPayRecord: userid plus currpage as text.
        requestHashMap = new HashMap<>();
        requestHashMap.put("userid", userid);
        requestHashMap.put("currpage", currpage);
        return requestHashMap;
    }

}
