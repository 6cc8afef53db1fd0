/*
 * String tags for event bus posts in the IM module, grouped by feature: friend requests, adding
 * friends, red packets, unread counts, blacklist and sending messages. A subscriber matches an
 * event by the tag's string value, so two constants with equal values address the same
 * subscribers.
 */
package com.teldano.garfieldpie.module.im.config;

public class ImEventBusTag {
    /**
     * Tags for the list of incoming friend requests, for accepting a request, and for refusing one
     * from a chat.
     */
    public interface IMEventBusTag_NewFriends{
        String ETAG_REFUSE_FRIEND_APPLY_CHAT="refuse_friend_apply_chat";
        String IMEventBusTag_NewFriend_QueryFriendApplyList="imeventbustag_newfriend_queryfriendapplylist";
        String IMEventBusTag_NewFriend_AgreeFriendApply="imeventbustag_newfriend_agreefriendapply";
    }
    public interface IMEventBusTag_AddFriends{
        String IMEventBusTag_AddFriend_QuerySingleFriend="imeventbustag_addfriend_querysinglefriend";
        String IMEVENTBUSTAG_ADDFRIEND_FRIENDAPPLY_SEARCH="imeventbustag_addfriend_friendapply_search";
        String IMEventBusTag_QueryAddressBookFriend="imeventbustag_queryaddressbookfriend";
        String IMEventBusTag_QueryFriendApplyCount="imeventbustag_queryfriendapplycount";
        String IMEventBusTag_AddFriend_QuerySingleUser="imeventbustag_addfriend_querysingleuser";
    }

    /**
     * Tags for sending a coupon red packet in chat, collecting one, and looking up its details.
     * The last tag is a separate lookup used by the red packet detail view.
     */
    public interface ChatRedPacket{
        String IMEventBusTag_ChatSendCoupon="imeventbustag_chatsendcoupon";
        String IMEventBusTag_GetChatCoupon="imeventbustag_getchatcoupon";
        String IMEventBusTag_QueryCouponInfo="imeventbustag_querycouponinfo";
        String IMEventBusTag_QueryCouponInfo_RedPacketDetail="imeventbustag_querycouponinfo_redpacketdetail";
    }

    /**
     * Tags for pushing unread counts: the total message count on the bottom navigation and the
     * count of new friend requests.
     */
    public interface MessageCount{
        public static final String IMEventBusTag_Bottom_Navigation_MessageCount="navigation_message_count";
        public static final String IMEventBusTag_NewFriendCount="new_friend_count";
    }

    public interface IMEventBusTag_BlackFriend{
        /**
         * The login and AD tags have the same string value. An event posted with either one
         * reaches the subscribers of both.
         */
        String IMEventBusTag_queryFriendBlackByUserIdList_Login="queryFriendBlackByUserIdList";
        String IMEventBusTag_queryFriendBlackByUserIdList_AD="queryFriendBlackByUserIdList";
        String IMEventBusTag_addFriendBlack="addFriendBlack";
        String IMEventBusTag_deleteFriendBlackByUserId="deleteFriendBlackByUserId";
        String IMEventBusTag_queryBetweenFriendByUserId="queryBetweenFriendByUserId";
    }
    /**
     * Tags for work done while sending a message, namely a user version lookup and a picture
     * upload.
     */
    public interface IMEventBusTag_SendMsg{
        String IMEventBusTag_SendMsg_GetUserVertion="imeventbustag_sendmsg_getuservertion";
        String IMEventBusTag_SendMsg_UpPic="imeventbustag_sendmsg_uppic";
    }
}
