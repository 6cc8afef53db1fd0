/*
 * Endpoint paths for the IM server, relative to a host that is not part of these values. The
 * friend and coupon calls are static fields, and the blacklist calls sit in the BlackFriend group.
 */
package com.teldano.garfieldpie.module.im.config;

public class ImUrlDefine {
    public static String Query_FriendApplyList="/mobileserver2.0/chat/queryFriendApplyList.do";
    public static String Agree_FriendAppl="/mobileserver2.0/chat/agreeFriendApply.do";
    public static String Query_SingleFriend="/mobileserver2.0/chat/querySingleFriend.do";
    public static String SearchUser="/mobileserver2.0/chat/searchUser.do";
    public static String Friend_Apply="/mobileserver2.0/chat/friendApply.do";
    public static String Query_AddressBookFriend="/mobileserver2.0/chat/queryAddressBookFriend.do";
    public static String Query_FriendList="/mobileserver2.0/chat/queryFriendList.do";
    /**
     * This is the same path as Query_FriendApplyList. The request decides between the full list
     * and the count through its resultType parameter.
     */
    public static String Query_FriendApplyCount="/mobileserver2.0/chat/queryFriendApplyList.do";
    public static String ChatSendCoupon="/mobileserver2.0/coupon/chatSendCoupon.do";
    public static String chatCollectCoupon="/mobileserver2.0/coupon/chatCollectCoupon.do";
    public static String queryCouponInfo="/mobileserver2.0/coupon/queryCouponInfo.do";

    /**
     * Blacklist endpoints under /friend/, named the same as their ImParameterManager builders and
     * ImEventBusTag constants.
     */
    public interface BlackFriend{
        String queryFriendBlackByUserIdList="/mobileserver2.0/friend/queryFriendBlackByUserIdList.do";
        String addFriendBlack="/mobileserver2.0/friend/addFriendBlack.do";
        String deleteFriendBlackByUserId="/mobileserver2.0/friend/deleteFriendBlackByUserId.do";
        String queryBetweenFriendByUserId="/mobileserver2.0/friend/queryBetweenFriendByUserId.do";
    }
}
