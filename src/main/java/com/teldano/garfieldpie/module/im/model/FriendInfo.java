package com.teldano.garfieldpie.module.im.model;

import android.icu.text.Transliterator;
import android.os.Build;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * A friend of userId (a t_friends row). Serializable: it travels in Intents and Bundles.
 */
public class FriendInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String userId;
    private String friendId;
    private String chatId;
    private String password;
    private String userPhone;
    private String nickName;
    private String remarkName;
    private int gender;
    private int age;
    private String headPic;
    private String commonArea;
    private int creditValue;
    private int isCredauth;
    private long registerTime;
    private String signature;
    private int status;
    private int isFriend;

    public String getId() {
        return id;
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

    /** The chat id is the friend's user id; rows built from a user id alone give that. */
    public String getChatId() {
        return TextUtils.isEmpty(chatId) ? friendId : chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public String getCommonArea() {
        return commonArea;
    }

    public void setCommonArea(String commonArea) {
        this.commonArea = commonArea;
    }

    public int getCreditValue() {
        return creditValue;
    }

    public void setCreditValue(int creditValue) {
        this.creditValue = creditValue;
    }

    public int getIsCredauth() {
        return isCredauth;
    }

    public void setIsCredauth(int isCredauth) {
        this.isCredauth = isCredauth;
    }

    public long getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(long registerTime) {
        this.registerTime = registerTime;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIsFriend() {
        return isFriend;
    }

    public void setIsFriend(int isFriend) {
        this.isFriend = isFriend;
    }

    /** The remark name the user gave the friend, or the friend's nickname when there is none. */
    public String getNameForShow() {
        return TextUtils.isEmpty(remarkName) ? nickName : remarkName;
    }

    /** The index letter of the friend's section in the contact list. */
    public String getNameHeader() {
        return headerOf(getNameForShow());
    }

    /**
     * The upper-case first letter of a name: of its pinyin for a Chinese first character (Android 7
     * and later), "#" when it is no letter of A to Z or the name is empty.
     */
    public static String headerOf(String name) {
        String first = name == null ? "" : name.trim();
        if (first.length() > 0 && first.charAt(0) > 127 && Build.VERSION.SDK_INT >= 24) {
            first = Transliterator.getInstance("Han-Latin; Latin-ASCII").transliterate(first.substring(0, 1));
        }
        char letter = first.length() > 0 ? Character.toUpperCase(first.charAt(0)) : '#';
        return letter >= 'A' && letter <= 'Z' ? String.valueOf(letter) : "#";
    }
}
