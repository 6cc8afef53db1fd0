/*
 * Holds one wish-wall entry: its id, date, text, anonymity flag and author, all set and read
 * through accessors.
 */
package com.teldano.garfieldpie.module.task.model;

import com.teldano.garfieldpie.module.user.model.UserInfo;

/**
 * A wish on the wish wall; isanonymous "1" hides the author.
 */
public class WishingWallInfo {
    private String _id;
    private String date;
    private String desc;
    /**
     * isanonymous is a String, so compare it with "1" using equals, not ==.
     */
    private String isanonymous;
    /**
     * user is stored whatever isanonymous holds; this class does not clear or hide it.
     */
    private UserInfo user;

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getIsanonymous() {
        return isanonymous;
    }

    public void setIsanonymous(String isanonymous) {
        this.isanonymous = isanonymous;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }
}
