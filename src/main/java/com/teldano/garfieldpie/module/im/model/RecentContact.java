/*
 * Holds one row of the recent-chats list as plain fields with getters and setters; nothing here
 * checks or derives a value. The friend's picture, nickname and remark name are stored in the row
 * next to friendId, alongside the last message, its state, a timestamp and the unread count.
 */
package com.teldano.garfieldpie.module.im.model;

import com.teldano.garfieldpie.module.im.config.MsgEnum.MSG_STATE;

/**
 * A row of the recent-chats list (t_recent_contacts): the friend, last message and unread count.
 */
public class RecentContact {
    private int id;
    private String userId;
    private String friendId;
    private String friendHeadPic;
    private String friendNickName;
    private String remarkName;
    private String lastMessage;
    /**
     * The MSG_STATE of lastMessage, kept with it in the row.
     */
    private MSG_STATE messageStatus;
    /**
     * Timestamp of the row as a long; no unit or clock is fixed by this class.
     */
    private long timestamp;
    /**
     * Unread message count of this conversation; a plain int with no bounds kept here.
     */
    private int unreadCount;

    public void setId(int id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFriendId() {
        return friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public String getFriendHeadPic() {
        return friendHeadPic;
    }

    public void setFriendHeadPic(String friendHeadPic) {
        this.friendHeadPic = friendHeadPic;
    }

    public String getFriendNickName() {
        return friendNickName;
    }

    public void setFriendNickName(String friendNickName) {
        this.friendNickName = friendNickName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public void setMessageStatus(MSG_STATE messageStatus) {
        this.messageStatus = messageStatus;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
