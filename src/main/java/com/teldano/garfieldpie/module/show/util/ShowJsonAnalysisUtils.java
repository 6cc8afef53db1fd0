/*
 * Turns server JSON text into show models: shows with their user and images, categories, praise or
 * reward users, rewards and comments. The list parsers, except the image parser, first pass the
 * response through CommonJsonAnlysisManager.parseJsonResult and then parse each array element from
 * its text. Each parser catches JSONException, prints it and returns what it has built so far, so
 * callers get an empty or partial list or a default-filled object, never an exception. The
 * category parser also replaces the stored categories and refreshes the application's cached
 * category list.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static parsers and keeps no state.
 */
public class ShowJsonAnalysisUtils {
    /**
     * 解析秀的信息
     *
     * @param string
     * @return
     */
    public static ShowInfo parseJsonShowInfo(String string) {
        // The ShowInfo is created before parsing, so unreadable input still returns an object.
        // Every field then keeps its model default, and fields already set before a failure keep
        // their parsed values.
        ShowInfo showInfo = new ShowInfo();
        try {
            JSONObject jsonObj = new JSONObject(string);
            showInfo.setShowId(jsonObj.optString("_id", ""));
            showInfo.setDesc(jsonObj.optString("desc", ""));
            // A missing rewardMoney falls back to "0.00" before StringUtils.formatMoney formats
            // it.
            showInfo.setRewardMoney(StringUtils.formatMoney(jsonObj.optString("rewardMoney", "0.00")));
            // Counts stay strings, defaulting to "0".
            showInfo.setLikeCount(jsonObj.optString("likeCount", "0"));
            showInfo.setCommentCount(jsonObj.optString("commentCount", "0"));
            showInfo.setRewardCount(jsonObj.optString("rewardCount", "0"));
            showInfo.setTitle(jsonObj.optString("title", ""));
            showInfo.setType(jsonObj.optString("type", "0"));
            showInfo.setCreateTime(jsonObj.optString("createTime", ""));
            showInfo.setProvice(jsonObj.optString("provice", ""));
            showInfo.setCity(jsonObj.optString("city", ""));
            showInfo.setBuilding(jsonObj.optString("building", ""));
            showInfo.setDistrict(jsonObj.optString("district", ""));
            showInfo.setLocation(jsonObj.optString("location", ""));
            showInfo.setVideo(jsonObj.optString("video", ""));
            showInfo.setAudio(jsonObj.optString("audio", ""));
            showInfo.setCoverImg(jsonObj.optString("coverImg", ""));
            // lat_lng is read as [lat, lng]: the text [31.2,121.5] sets lat 31.2 and lng 121.5. A
            // one-element array sets only lat. Text that is not an array throws here, and then
            // user and images are not set.
            if (jsonObj.has("lat_lng")) {
                JSONArray array = new JSONArray(jsonObj.optString("lat_lng", ""));
                if (array.length() > 0) {
                    showInfo.setLat(array.getDouble(0));
                }
                if (array.length() > 1) {
                    showInfo.setLng(array.getDouble(1));
                }
            }
            // The nested user is parsed again from its text. A missing key gives "", which fails
            // inside parseShowUserinfo and yields a blank UserInfo.
            showInfo.setUser(parseShowUserinfo(jsonObj.optString("user", "")));
            // A missing imgs key gives an empty image list.
            showInfo.setShowImageInfos(parseShowImageInfoList(jsonObj.optString("imgs", "")));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return showInfo;
    }


    /**
     * 解析秀列表
     *
     * @param string
     * @return
     */
    public static ArrayList<ShowInfo> parseJsonShowInfoList(String string) {
        // The response is unwrapped to its result array before parsing.
        string = CommonJsonAnlysisManager.parseJsonResult(string);
        ArrayList<ShowInfo> arrayList = new ArrayList<>();
        JSONArray array;
        try {
            array = new JSONArray(string);
            for (int i = 0; i < array.length(); i++) {
                // parseJsonShowInfo catches its own errors, so each element adds exactly one
                // ShowInfo. Only an unreadable outer array leaves the list empty.
                String str2 = array.get(i).toString().trim();
                ShowInfo showInfo = parseJsonShowInfo(str2);
                arrayList.add(showInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arrayList;

    }


    /**
     * 解析用户数据
     *
     * @param str
     * @return
     */

    public static UserInfo parseShowUserinfo(String str) {
        // On any parse failure a blank UserInfo is returned instead of null, so callers can use
        // the result directly.
        UserInfo userInfo;
        try {
            JSONObject obj = new JSONObject(str);
            userInfo = new UserInfo();
            userInfo.setUserid(obj.optString("userId", ""));
            userInfo.setGender(obj.optInt("gender", 0));
            userInfo.setHeadPic(obj.optString("headPic", ""));
            // The JSON key is nickName.
            userInfo.setNickname(obj.optString("nickName", ""));
        } catch (JSONException e) {
            e.printStackTrace();
            userInfo = new UserInfo();
        }
        return userInfo;
    }


    /**
     * 解析秀图片集合
     *
     * @param str
     * @return
     */
    public static ArrayList<ShowImageInfo> parseShowImageInfoList(String str) {
        ArrayList<ShowImageInfo> arrayList = new ArrayList<>();
        // Null or empty input returns an empty list without parsing. A malformed element stops the
        // loop and keeps the images already added.
        if (!TextUtils.isEmpty(str)) {
            try {
                JSONArray array = new JSONArray(str);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = new JSONObject(array.get(i).toString().trim());
                    ShowImageInfo showImageInfo = new ShowImageInfo();
                    showImageInfo.setImageId(jsonObject.optString("_id", ""));
                    showImageInfo.setSrc(jsonObject.optString("src", ""));
                    showImageInfo.setCreateTime(jsonObject.optString("createTime", ""));
                    // The tags text is mapped to TagJson objects through FastJsonUtil.
                    showImageInfo.setShowTagsInfos(FastJsonUtil.getObjects(jsonObject.optString("tags", ""), TagJson.class));
                    arrayList.add(showImageInfo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return arrayList;
    }


    /**
     * 解析秀类型数据
     *
     * @param str
     */
    public static void parseShowCategoryInfoList(String str) {
        try {
            // The response array is parsed before any local rows are deleted, so a malformed
            // response leaves the stored categories untouched. A failure on a later element
            // happens after the deletes, so only the rows saved so far remain and the cached list
            // below is not refreshed.
            JSONArray array = new JSONArray(CommonJsonAnlysisManager.parseJsonResult(str));
            for (ShowCategoryInfo showCategoryInfo : ShowCategoryInfo.all()) {//删除本地所有的秀的类型数据
                showCategoryInfo.delete(GarfieldPieApplication.getInstance().getApplicationContext());
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = new JSONObject(array.get(i).toString().trim());
                ShowCategoryInfo showCategoryInfo = new ShowCategoryInfo();
                showCategoryInfo.setTypeId(jsonObject.optString("_id", ""));
                showCategoryInfo.setDesc(jsonObject.optString("desc", ""));
                showCategoryInfo.setTitle(jsonObject.optString("title", ""));
                showCategoryInfo.setImg(jsonObject.optString("img", ""));
                showCategoryInfo.setCreateTime(jsonObject.optString("createTime", ""));
                // enableFilter and enablePub default to 0. In the category adapter, only
                // enableFilter 1 makes a row filled in and clickable.
                showCategoryInfo.setEnableFilter(jsonObject.optInt("enableFilter", 0));
                showCategoryInfo.setEnablePub(jsonObject.optInt("enablePub", 0));
                // Each category is stored as it is parsed.
                showCategoryInfo.save();
            }
            // The list held by the application is cleared and then replaced with a fresh read of
            // the stored rows, so the cache matches what was just saved.
            GarfieldPieApplication.getInstance().getList_showCategoryInfos().clear();
            GarfieldPieApplication.getInstance().setList_showCategoryInfos(ShowCategoryInfo.all());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析秀的点赞或打赏用户列表
     *
     * @param string
     * @return
     */
    public static ArrayList<UserInfo> parseShowUserInfoList(String string) {
        ArrayList<UserInfo> arrayList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(CommonJsonAnlysisManager.parseJsonResult(string));
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());
                // Users here go through UserJsonAnlysisUtils.parseJsonObjectUserInfo, not this
                // class's parseShowUserinfo.
                UserInfo userInfo = UserJsonAnlysisUtils.parseJsonObjectUserInfo(jsonObject);
                arrayList.add(userInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arrayList;
    }


    /**
     * 解析秀的打赏数据
     *
     * @param string
     * @return
     */
    public static ArrayList<ShowRewardInfo> parseShowRewardDetailsList(String string) {
        ArrayList<ShowRewardInfo> arrayList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(CommonJsonAnlysisManager.parseJsonResult(string));
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());
                ShowRewardInfo showRewardInfo = new ShowRewardInfo();
                showRewardInfo.setCreateTime(jsonObject.optString("createTime", ""));
                showRewardInfo.setGold(jsonObject.optInt("gold", 0));
                // money is read as a double, defaulting to 0, and narrowed to float. gold is an
                // int.
                showRewardInfo.setMoney((float) jsonObject.optDouble("money", 0));
                showRewardInfo.setRewardId(jsonObject.optString("_id", ""));
                // A missing payUser or toUser gives a blank UserInfo, while the separate id fields
                // still carry whatever payUserId and toUserId hold.
                showRewardInfo.setPayUser(ShowJsonAnalysisUtils.parseShowUserinfo(jsonObject.optString("payUser", "")));
                showRewardInfo.setToUser(ShowJsonAnalysisUtils.parseShowUserinfo(jsonObject.optString("toUser", "")));
                showRewardInfo.setPayUserId(jsonObject.optString("payUserId", ""));
                showRewardInfo.setToUserId(jsonObject.optString("toUserId", ""));
                showRewardInfo.setState(jsonObject.optInt("state", 0));
                showRewardInfo.setType(jsonObject.optInt("type", 0));
                arrayList.add(showRewardInfo);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arrayList;
    }


    /**
     * 解析秀评论数据
     *
     * @param string
     * @return
     */
    public static ArrayList<ShowComment> parseShowCommentList(String string) {
        ArrayList<ShowComment> arrayList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(CommonJsonAnlysisManager.parseJsonResult(string));
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());
                ShowComment showComment = new ShowComment();
                showComment.setCommentId(jsonObject.optString("_id", ""));
                showComment.setContent(jsonObject.optString("content", ""));
                showComment.setCreateTime(jsonObject.optString("createTime", ""));
                showComment.setShowId(jsonObject.optString("showId", ""));
                // The comment author and the commented user are parsed from their text by
                // UserJsonAnlysisUtils.parseJsonUserInfo.
                showComment.setCommentUser(UserJsonAnlysisUtils.parseJsonUserInfo(jsonObject.optString("commentUser", "")));
                showComment.setCommentedUser(UserJsonAnlysisUtils.parseJsonUserInfo(jsonObject.optString("commentedUser", "")));
                // parentId defaults to "" when absent.
                showComment.setParentId(jsonObject.optString("parentId", ""));

                arrayList.add(showComment);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arrayList;
    }


}
