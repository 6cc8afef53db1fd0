/*
 * Builds the request parameter maps for the IM server calls. Each static method creates a new map,
 * fills it with the keys the server expects, and returns it. Most methods are paired by name with
 * a path in ImUrlDefine and an event tag in ImEventBusTag. HashMap allows null, so a null argument
 * is stored as a null value under its key.
 */
package com.teldano.garfieldpie.module.im.config;

import java.util.HashMap;

public class ImParameterManager {

    /**
     * Every builder puts a new map in this field before filling and returning it. A map that has
     * already been returned is therefore never changed by later calls.
     */
    private static HashMap<String,String> requestHashMap;

    /**
     * resultType takes an ImVariableDefine.FriendApplyType value: "0" asks for the full list and
     * "1" for only the count.
     */
    public static HashMap<String, String> queryFriendApplyList(String queryUserId, String resultType) {
        requestHashMap=new HashMap<>();
        requestHashMap.put("userId",queryUserId);
        requestHashMap.put("resultType", resultType);
        return requestHashMap;
    }

    /**
     * The operate value is sent as given, to tell the server how to handle the request named by
     * applyId.
     */
    public static HashMap<String, String> agreeFriendApply(String userId, String applyId, String operate) {
        requestHashMap=new HashMap<>();
        requestHashMap.put("userId",userId);
        requestHashMap.put("applyId", applyId);
        requestHashMap.put("operate", operate);
        return requestHashMap;
    }

    public static HashMap<String,String> QuerySingleFriend(String friendPhone){
        requestHashMap=new HashMap<>();
        requestHashMap.put("userPhone",friendPhone);
        return requestHashMap;
    }

    public static HashMap<String, String> SearchUser(String searchKeyWord) {
        requestHashMap=new HashMap<>();
        requestHashMap.put("keyWord",searchKeyWord);
        return requestHashMap;
    }

    /**
     * The acting user is sent as proposerId and the user asked to become a friend as invitedId.
     */
    public static HashMap<String, String> friendApply(String operateUserId, String applyUserId) {
        requestHashMap=new HashMap<>();
        requestHashMap.put("proposerId",operateUserId);
        requestHashMap.put("invitedId", applyUserId);
        return requestHashMap;
    }

    public static HashMap<String, String> queryAddressBookFriend(String phoneNum, String chatUserId) {
        requestHashMap=new HashMap<>();
        requestHashMap.put("userPhone",phoneNum);
        requestHashMap.put("userId",chatUserId);
        return requestHashMap;
    }

    public static HashMap<String, String> queryFriendList(String chatUserId) {
        requestHashMap=new HashMap<>();
        requestHashMap.put("userId",chatUserId);
        return requestHashMap;
    }

    /**
     * This gives the same map as queryFriendApplyList(userid, FriendApplyType_Num), with
     * resultType fixed to "1".
     */
    public static HashMap<String, String> queryFriendApplyCount(String userid) {
        requestHashMap=new HashMap<>();
        requestHashMap.put("userId",userid);
        requestHashMap.put("resultType", ImVariableDefine.FriendApplyType.FriendApplyType_Num);
        return requestHashMap;
    }

    /**
     * The sender goes under sendUserid and the receiver under collectUserid. The description and
     * balance are sent as strings, so any amount format is left to the caller.
     */
    public static HashMap<String, String> chatSendCoupon(String userId, String targetUserId, String couponDesc,String couponBalance) {
        requestHashMap=new HashMap<>();
        requestHashMap.put("sendUserid",userId);
        requestHashMap.put("collectUserid",targetUserId);
        requestHashMap.put("couponDesc",couponDesc);
        requestHashMap.put("couponBalance",couponBalance);
        return requestHashMap;
    }

    /**
     * The red packet id is sent under "couponid" and the collecting user under "collectUserid".
     */
    public static HashMap<String, String> chatCollectCoupon(String redPacketid, String userId) {
        requestHashMap=new HashMap<>();
        requestHashMap.put("couponid",redPacketid);
        requestHashMap.put("collectUserid",userId);
        return requestHashMap;
    }
    public static HashMap<String, String> queryCouponInfo(String couponid) {
        requestHashMap=new HashMap<>();
        requestHashMap.put("couponid",couponid);
        return requestHashMap;
    }

    /**
     * The server key is spelled "formUserId", and the blacklist builders below use that same
     * spelling.
     */
    public static HashMap<String, String> queryFriendBlackByUserIdList(String userId) {
        requestHashMap=new HashMap<>();
        requestHashMap.put("formUserId",userId);
        return requestHashMap;
    }

    /**
     * addFriendBlack and deleteFriendBlackByUserId build identical maps; only the endpoint they
     * are sent to tells them apart.
     */
    public static HashMap<String, String> addFriendBlack(String formUserId, String toUserId) {
        requestHashMap=new HashMap<>();
        requestHashMap.put("formUserId",formUserId);
        requestHashMap.put("toUserId",toUserId);
        return requestHashMap;
    }

    public static HashMap<String, String> deleteFriendBlackByUserId(String formUserId, String toUserId) {
        requestHashMap=new HashMap<>();
        requestHashMap.put("formUserId",formUserId);
        requestHashMap.put("toUserId",toUserId);
        return requestHashMap;
    }

    /**
     * The fromUserId argument is stored under the key "formUserId", the same key the other
     * blacklist calls use.
     */
    public static HashMap<String, String>  queryBetweenFriendByUserId(String fromUserId, String toUserId) {
        requestHashMap=new HashMap<>();
        requestHashMap.put("formUserId",fromUserId);
        requestHashMap.put("toUserId",toUserId);
        return requestHashMap;
    }
}
