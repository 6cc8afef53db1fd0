/*
 * Static helpers for the sign-up and login flow. They check form input, showing a toast for the
 * first rule that fails, and build the registration request map from device, location and optional
 * third-party account data. They also keep the logged-in user's profile mirrored between the
 * preference store behind SPUtils and the GarfieldPieApplication singleton. saveLoginUserInfo
 * writes a server UserInfo into both places, and getUserInfoFromSP2APC reads the same keys back
 * into the application at start-up, so key names and stored value types must match between the
 * two. IsLogin, saveFriendsToDatabase and the saved common location all read the user id from the
 * application, so they depend on one of those two methods having run first.
 */
package com.teldano.garfieldpie.module.user.util.vocationalwork;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.teldano.garfieldpie.common.base.GarfieldPieApplication;
import com.teldano.garfieldpie.common.config.LogTag;
import com.teldano.garfieldpie.common.model.LocationInfo;
import com.teldano.garfieldpie.common.util.PhoneUtils;
import com.teldano.garfieldpie.common.util.SPUtils;
import com.teldano.garfieldpie.common.util.ToastUtils;
import com.teldano.garfieldpie.module.im.model.FriendInfo;
import com.teldano.garfieldpie.module.im.util.ChatHistoryManager;
import com.teldano.garfieldpie.module.im.util.FriendsDAO;
import com.teldano.garfieldpie.module.user.config.UserParameterManager;
import com.teldano.garfieldpie.module.user.model.UserInfo;
import com.teldano.garfieldpie.module.user.util.SharePrefrenceUtil;
import com.teldano.garfieldpie.module.user.util.UserRequestUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class WelcomeLogic {
    /**
     * Only used as a prefix in getChannelID's log lines, which go to LogTag.SYS.
     */
    private static String TAG = "WelcomeLogic";

    /**
     * 检查注册信息是否填写完整
     */
    public static boolean CheckRegisterInfo(Context mContext, String pNum,
                                            String psw, String verificationCode) {
        // The checks form one else-if chain, so only the first failing rule shows a toast, in the
        // order: empty phone, phone format, empty password, empty code. For example, an empty
        // phone with an empty password shows only the phone message and returns false.
        boolean isCompleted = false;
        // 检查手机号码
        if (TextUtils.isEmpty(pNum)) {
            ToastUtils.ToastShow(mContext, "手机号码不能为空");
        } else if (!PhoneUtils.isPhoneNumber(pNum)) {
            ToastUtils.ToastShow(mContext, "您输入的手机号码格式不对");
        }
        // 检查密码
        else if (TextUtils.isEmpty(psw)) {
            ToastUtils.ToastShow(mContext, "密码不能为空");
        }
        // 检查验证码
        else if (TextUtils.isEmpty(verificationCode)) {
            ToastUtils.ToastShow(mContext, "验证码不能为空");
        } else {
            isCompleted = true;
        }
        return isCompleted;
    }

    /**
     * 检查注册信息是否填写完整
     */
    public static boolean CheckRegisterInfo(Context mContext, String pNum, String psw, String pswConfirm,
                                            String verificationCode) {
        // Same chain as the four-argument overload, with two checks between password and code: the
        // confirmation must be non-empty and equal to the password.
        boolean isCompleted = false;
        // 检查手机号码
        if (TextUtils.isEmpty(pNum)) {
            ToastUtils.ToastShow(mContext, "手机号码不能为空");
        } else if (!PhoneUtils.isPhoneNumber(pNum)) {
            ToastUtils.ToastShow(mContext, "您输入的手机号码格式不对");
        }
        // 检查密码
        else if (TextUtils.isEmpty(psw)) {
            ToastUtils.ToastShow(mContext, "密码不能为空");
        } else if (TextUtils.isEmpty(pswConfirm)) {
            ToastUtils.ToastShow(mContext, "确认密码不能为空");
        } else if (!pswConfirm.equals(psw)) {
            ToastUtils.ToastShow(mContext, "两次输入的密码不同");
        }
        // 检查验证码
        else if (TextUtils.isEmpty(verificationCode)) {
            ToastUtils.ToastShow(mContext, "验证码不能为空");
        } else {
            isCompleted = true;
        }
        return isCompleted;
    }

    /**
     * 检查手机号码是否格式正确
     */
    public static boolean CheckPNum(Context context, String pNum) {
        // 检查手机号码
        if (!PhoneUtils.isPhoneNumber(pNum)) {
            // There is no separate empty check, so an empty number is judged only by
            // PhoneUtils.isPhoneNumber and gets the format message if that rejects it.
            ToastUtils.ToastShow(context, "您输入的手机号码格式不对");
            return false;
        }
        return true;
    }

    /**
     * 检查发送验证码的前提条件是否满足
     */
    public static boolean PremiseOfVerifyCode(Context context, String pNum) {
        // Runs the same first two phone checks as CheckRegisterInfo, before a verification code is
        // requested. It returns true only when both pass.
        if (TextUtils.isEmpty(pNum)) {
            ToastUtils.ToastShow(context, "手机号码不能为空");
        } else if (!PhoneUtils.isPhoneNumber(pNum)) {
            ToastUtils.ToastShow(context, "您输入的手机号码格式不对");
        } else {

            return true;
        }
        return false;
    }

    /**
     * Login is judged purely from the user id held by the application; no stored token or server
     * state is consulted.
     */
    public static boolean IsLogin() {
        String userId = GarfieldPieApplication.getInstance().getUserId_2();

        if (!TextUtils.isEmpty(userId)) {
            return true;
        }
        // Reached only when the id is null or empty, so the logged value shows which of the two it
        // was.
        Log.w(LogTag.SYS, "没有登录，userId:——>" + userId);
        return false;
    }

    /**
     * 获得注册信息
     */
    public static HashMap<String, String> getRegisterInfo(Context mContext, String phone, String loginPwd,
                                                          String verifyCode, String invitationCode, String channelID, String accountId,
                                                          String accountType, String accountName, String accountPic, String accountGender,
                                                          LocationInfo locationInfo) {
        HashMap<String, String> requestHashMap;
        String attribution;
        // Device details are collected fresh on every call and go into the request unchanged.
        String phoneModel = PhoneUtils.getTypes();
        String ip = PhoneUtils.getLocalIpAddress(mContext);
        String phoneImei = PhoneUtils.getIMEI(mContext);
        String phoneSys = PhoneUtils.getSystem();
        String phoneVersion = PhoneUtils.getVersionName(mContext);

        String MSISDN;
        // A null or empty phone-number lookup becomes "", so MSISDN is never null when passed to
        // Register.
        if (TextUtils.isEmpty(PhoneUtils.getPhoneNum(mContext))) {
            MSISDN = "";
        } else {
            MSISDN = PhoneUtils.getPhoneNum(mContext);
        }

        String uuID = PhoneUtils.getUUID(mContext);
        // Without a location, every text field becomes "" and the coordinate pair becomes "0,0".
        attribution = (locationInfo == null) ? "" : locationInfo.getCity();
        String positionlat = (locationInfo == null) ? "0,0" : locationInfo.getLatLng();
        String position = (locationInfo == null) ? "" : locationInfo.getFormatedAddress();

        String province = (locationInfo == null) ? "" : locationInfo.getProvince();
        String city = (locationInfo == null) ? "" : locationInfo.getCity();
        String district = (locationInfo == null) ? "" : locationInfo.getDistrict();
        String school = (locationInfo == null) ? "" : locationInfo.getSchool();

        // loginPwd fills both password arguments of UserParameterManager.Register.
        requestHashMap = UserParameterManager.Register(phone, loginPwd,
                loginPwd, verifyCode,
                phoneModel, ip, phoneImei, phoneSys, phoneVersion,
                attribution, MSISDN, position, positionlat, channelID,
                invitationCode, uuID,
                province, city, district, school);
        // Third-party account fields are added only when an accountId is given, and they replace
        // any same-named keys Register already put in the map.
        if (!TextUtils.isEmpty(accountId)) {
            requestHashMap.put("accountid", accountId);
            requestHashMap.put("accounttype", accountType);
            requestHashMap.put("nickName", accountName);
            requestHashMap.put("headPic", accountPic);
            // Gender is mapped so that "m" becomes "0" and any other value, including null,
            // becomes "1".
            requestHashMap.put("gender", "m".equals(accountGender) ? "0" : "1");
        }
        return requestHashMap;
    }


    public static void clearLoginUserInfo(Context mContext) {

    }

    /**
     * 将登陆返回的UserInfo保存到sp和Application中
     */
    public static void saveLoginUserInfo(UserInfo user,
                                         Context mContext) {
        // A null user changes nothing. Otherwise each field is written to both stores only when
        // non-null, so a field missing from the response keeps its previously stored value.
        if (user != null) {
            if (user.getUserid() != null) {
                SPUtils.put(mContext, "userId", user.getUserid());
                GarfieldPieApplication.getInstance().setUserId(user.getUserid());
                // Triggered right after the new user id is stored in the preferences and set on
                // the application.
                ChatHistoryManager.getInstance().uploadChatHistory();
            }
            if (user.getChatid() != null) {
                // The preference copy keeps only the text before "@", while the application gets
                // the full id. For example, "abc@host" is saved as "abc", so getUserInfoFromSP2APC
                // later restores "abc".
                SPUtils.put(mContext, "chatId", user.getChatid().split("@")[0]);
                GarfieldPieApplication.getInstance().setChatId(user.getChatid());
            }
            if (user.getUserphone() != null) {
                SPUtils.put(mContext, "userPhone", user.getUserphone());
                GarfieldPieApplication.getInstance().setUserPhone(
                        user.getUserphone());
            }
            if (user.getPassword() != null) {
                SPUtils.put(mContext, "password", user.getPassword());
                GarfieldPieApplication.getInstance().setPassword(
                        user.getPassword());
            }
            if (user.getHeadPic() != null) {
                SPUtils.put(mContext, "headPic", user.getHeadPic());
                GarfieldPieApplication.getInstance().setHeadPic(
                        user.getHeadPic());
            }
            if (user.getRegistertime() != null) {
                SPUtils.put(mContext, "registertime", user.getRegistertime());
                GarfieldPieApplication.getInstance().setRegisterTime(
                        user.getRegistertime());
            }
            // Gender is written without a null check, unlike the other fields.
            // getUserInfoFromSP2APC reads it back as an Integer.
            SPUtils.put(mContext, "gender", user.getGender());
            GarfieldPieApplication.getInstance().setGender(user.getGender());
            if (user.getSignature() != null) {
                SPUtils.put(mContext, "signature", user.getSignature());
                GarfieldPieApplication.getInstance().setSignature(
                        user.getSignature());
            }
            if (user.getNickname() != null) {
                SPUtils.put(mContext, "nickName", user.getNickname());
                GarfieldPieApplication.getInstance().setNickName(
                        user.getNickname());
            }
            if (user.getIscredauth() != null) {
                SPUtils.put(mContext, "isCredauth", user.getIscredauth());
                GarfieldPieApplication.getInstance().setIsCredauth(
                        user.getIscredauth());
            }
            if (user.getStatus() != null) {
                SPUtils.put(mContext, "status", user.getStatus());
                GarfieldPieApplication.getInstance().setStatus(user.getStatus());
            }
            if (user.getCreditValue() != null) {
                SPUtils.put(mContext, "creditValue", user.getCreditValue());
                GarfieldPieApplication.getInstance().setCreditValue(
                        user.getCreditValue());
            }
            if (user.getPhotoAlbumurl() != null) {
                SPUtils.put(mContext, "photoAlbumurl", user.getPhotoAlbumurl());
                GarfieldPieApplication.getInstance().setPhotoAlbumurl(
                        user.getPhotoAlbumurl());
            }
            if (user.getPublishCount() != null) {
                SPUtils.put(mContext, "publishCount", user.getPublishCount());
                GarfieldPieApplication.getInstance().setPublishCount(
                        user.getPublishCount());

            }
            if (user.getApplyCount() != null) {
                SPUtils.put(mContext, "applyCount", user.getApplyCount());
                GarfieldPieApplication.getInstance().setApplyCount(
                        user.getApplyCount());
            }
            if (user.getAttribution() != null) {
                SPUtils.put(mContext, "attribution", user.getAttribution());
                GarfieldPieApplication.getInstance().setAttribution(
                        user.getAttribution());
            }
            if (user.getUserlabel() != null) {
                // The key is spelled "userlable", matching the read in getUserInfoFromSP2APC; both
                // must change together.
                SPUtils.put(mContext, "userlable", user.getUserlabel());
                GarfieldPieApplication.getInstance().setUserlabel(
                        user.getUserlabel());
            }
            if (user.getIsRecTalent() != null) {
                SPUtils.put(mContext, "isRecTalent", user.getIsRecTalent());
                GarfieldPieApplication.getInstance().setIsRecTalent(
                        user.getIsRecTalent());
            }
            if (user.getIsPubTalent() != null) {
                SPUtils.put(mContext, "isPubTalent", user.getIsPubTalent());
                GarfieldPieApplication.getInstance().setIsPubTalent(
                        user.getIsPubTalent());
            }
            // The common location is touched only when the area name, latitude and longitude are
            // all non-empty strings.
            if (!TextUtils.isEmpty(user.getCommonArea())
                    && !TextUtils.isEmpty(user.getLat())
                    && !TextUtils.isEmpty(user.getLng())) {
                SPUtils.put(mContext, "lat", user.getLat());
                SPUtils.put(mContext, "lng", user.getLng());
                SPUtils.put(mContext, "commonArea", user.getCommonArea());

                // The application's own LocationInfo object is changed in place, so other holders
                // of it see the new values.
                LocationInfo locationInfo = GarfieldPieApplication
                        .getInstance().getCommonLocationInfo();
                try {
                    // A change of more than 0.0001 degrees in either coordinate counts as moved.
                    // For example, 30.00000 to 30.00005 differs by 0.00005, so only the
                    // coordinates are replaced and updateMoreInfo is not called, unless the
                    // province is empty.
                    double newLat = Double.parseDouble(user.getLat());
                    double newLng = Double.parseDouble(user.getLng());
                    // 坐标有明显变化或缺少省份信息时，重新获取详细地址信息
                    if ((Math.abs(locationInfo.getLatitude() - newLat) > 0.0001)
                            || (Math.abs(locationInfo.getLongitude() - newLng) > 0.0001)
                            || TextUtils.isEmpty(locationInfo.getProvince())) {
                        locationInfo.setLatitude(newLat);
                        locationInfo.setLongitude(newLng);
                        locationInfo.updateMoreInfo();
                    } else {
                        locationInfo.setLatitude(newLat);
                        locationInfo.setLongitude(newLng);
                    }
                    // The area name is applied in both branches.
                    locationInfo.setLocationName(user.getCommonArea());

                } catch (NumberFormatException e) {
                    // If either coordinate fails to parse, the location keeps its old values, but
                    // it is still saved below.
                    Log.i(LogTag.SYS, "解析常用地址失败。NumberFormatException :"
                            + e.toString());
                }
                // Saved under the user id the application currently holds. If this response
                // carried no user id, that is the id from an earlier login.
                SharePrefrenceUtil.putUserCommonLocation(mContext,
                        locationInfo, GarfieldPieApplication.getInstance()
                                .getUserId_2());
            }
        }

    }

    /**
     * 将friendsList数据保存到friendDAO中
     */
    public static void saveFriendsToDatabase(
            ArrayList<FriendInfo> friendsList, FriendsDAO friendDao) {
        // Each friend is saved under the current application user id, which is re-read on every
        // pass. An empty list writes nothing.
        for (FriendInfo friend : friendsList) {
            String userId = GarfieldPieApplication.getInstance().getUserId_2();
            friendDao.saveFriend(friend, userId);
        }
    }


    /**
     * 是否有新的好友状态时更新
     */
    public static void Save_NewFriendNum(Context mContext, String statue) {
        // Stored as a String, which Get_NewFriendNum relies on when it casts the value back.
        SPUtils.put(mContext, "newFriend", statue);
    }


    /**
     * 是否有新的好友状态获取
     */
    public static String Get_NewFriendNum(Context mContext) {
        // Returns "0" when nothing has been saved yet.
        return (String) SPUtils.get(mContext, "newFriend", "0");
    }

    /**
     * 从SharePreference中获取用户信息，用于Application初始化时。
     */
    public static void getUserInfoFromSP2APC(Context mContext) {
        // 用户本身信息
        GarfieldPieApplication.getInstance().setUserId(
                (String) SPUtils.get(mContext, "userId", ""));
        // Each field falls back to "" when its key is absent, so after a fresh install the
        // application holds empty strings rather than nulls.
        GarfieldPieApplication.getInstance().setUserPhone(
                (String) SPUtils.get(mContext, "userPhone", ""));
        GarfieldPieApplication.getInstance().setNickName(
                (String) SPUtils.get(mContext, "nickName", ""));
        GarfieldPieApplication.getInstance().setIsCredauth(
                (String) SPUtils.get(mContext, "isCredauth", ""));
        GarfieldPieApplication.getInstance().setPassword(
                (String) SPUtils.get(mContext, "password", ""));
        GarfieldPieApplication.getInstance().setChatId(
                (String) SPUtils.get(mContext, "chatId", ""));
        GarfieldPieApplication.getInstance().setHeadPic(
                (String) SPUtils.get(mContext, "headPic", ""));
        // The only non-String field: the stored value must be an Integer for this cast to succeed,
        // and it defaults to 0.
        GarfieldPieApplication.getInstance().setGender(
                (Integer) SPUtils.get(mContext, "gender", 0));
        GarfieldPieApplication.getInstance().setSignature(
                (String) SPUtils.get(mContext, "signature", ""));
        GarfieldPieApplication.getInstance().setStatus(
                (String) SPUtils.get(mContext, "status", ""));
        GarfieldPieApplication.getInstance().setRegisterTime(
                (String) SPUtils.get(mContext, "registertime", ""));
        GarfieldPieApplication.getInstance().setCreditValue(
                (String) SPUtils.get(mContext, "creditValue", ""));
        GarfieldPieApplication.getInstance().setPhotoAlbumurl(
                (String) SPUtils.get(mContext, "photoAlbumurl", ""));
        GarfieldPieApplication.getInstance().setPublishCount(
                (String) SPUtils.get(mContext, "publishCount", ""));
        GarfieldPieApplication.getInstance().setApplyCount(
                (String) SPUtils.get(mContext, "applyCount", ""));
        GarfieldPieApplication.getInstance().setAttribution(
                (String) SPUtils.get(mContext, "attribution", ""));
        GarfieldPieApplication.getInstance().setUserlabel(
                (String) SPUtils.get(mContext, "userlable", ""));
        GarfieldPieApplication.getInstance().setIsRecTalent(
                (String) SPUtils.get(mContext, "isRecTalent", ""));
        GarfieldPieApplication.getInstance().setIsPubTalent(
                (String) SPUtils.get(mContext, "isPubTalent", ""));

        // 常用地址
        String name = (String) SPUtils.get(mContext, "commonArea", "");
        // The common location is rebuilt only when all three stored strings are non-empty, the
        // same condition saveLoginUserInfo uses when writing them.
        String lat = (String) SPUtils.get(mContext, "lat", "");
        String lng = (String) SPUtils.get(mContext, "lng", "");
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(lat)
                && !TextUtils.isEmpty(lng)) {
            try {
                // Looks up the per-user location saved by saveLoginUserInfo, keyed by the user id
                // restored at the top of this method.
                LocationInfo locationInfo = SharePrefrenceUtil
                        .getUserCommonLocation(mContext, GarfieldPieApplication
                                .getInstance().getUserId_2());
                // If there is no per-user record, the application's existing LocationInfo is
                // updated instead. Otherwise the stored record replaces it on the application.
                if (locationInfo == null) {
                    locationInfo = GarfieldPieApplication.getInstance()
                            .getCommonLocationInfo();
                } else {
                    GarfieldPieApplication.getInstance().setCommonLocationInfo(
                            locationInfo);
                }
                // The separately stored name and coordinates override whatever the per-user record
                // held.
                locationInfo.setLocationName(name);
                // If lat is malformed, the exception is caught below after the name has already
                // been set. A bad lng leaves the new latitude in place as well.
                locationInfo.setLatitude(Double.valueOf(lat));
                locationInfo.setLongitude(Double.valueOf(lng));
            } catch (NumberFormatException e) {
                Log.i(LogTag.SYS, "解析常用地址失败。NumberFormatException :" + e.toString());
            }
        }

    }

    /**
     * 将单个数据保存到SP中
     *
     * @param mContext 上下文
     * @param key      key值
     * @param object   对应的值
     */
    public static void saveObject(Context mContext, String key, Object object) {
        // Thin wrapper over SPUtils.put; the value's runtime type determines how it is stored and
        // what type getObject returns.
        SPUtils.put(mContext, key, object);
    }

    public static Object getObject(Context mContext, String key,
                                   Object defaultObject) {
        // Returns defaultObject when the key is absent; callers cast the result themselves.
        return SPUtils.get(mContext, key, defaultObject);
    }


    /**
     * 获取渠道号
     */
    public static String getChannelID(Context mContext) {
        // Stays "1" if the package lookup fails. A missing "GarfieldPie_CHANNEL" meta-data entry
        // also yields 1 through getInt's default.
        String channelID = "1";
        try {
            channelID = String.valueOf(mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(),
                            PackageManager.GET_META_DATA).metaData
                    .getInt("GarfieldPie_CHANNEL", 1));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Only this lookup failure is caught here.
            Log.e(LogTag.SYS, TAG + "————> 渠道号错误"
                    + e.getMessage().toString());
        }
        Log.i(LogTag.SYS, TAG + "————> 渠道号:" + channelID);
        return channelID;
    }

    /**
     * 自动登录
     * 若SP中保存有账号和密码，则发起登录并返回true，否则返回false。
     *
     * @param mContext
     * @param EventBusTag EventBus的tag
     */
    public static boolean autoLogin(Context mContext, String EventBusTag) {
        // Reads the phone and password that saveLoginUserInfo stored under "userPhone" and
        // "password".
        String pNum = (String) SPUtils.get(mContext, "userPhone", "");
        String psw = (String) SPUtils.get(mContext, "password", "");

        if (!TextUtils.isEmpty(pNum) && !TextUtils.isEmpty(psw)) {
            Log.i(LogTag.SYS, "执行自动登录，账号——>" + pNum);
            UserRequestUtils.login(mContext, pNum, psw, EventBusTag);
            // True means only that a login request was started; its outcome is delivered
            // separately under EventBusTag.
            return true;
        }
        return false;
    }
}
