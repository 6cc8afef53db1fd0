/*
 * Holds one nearby user: the user's id and full UserInfo, the distance as text and a creation
 * time, all set and read through accessors.
 */
package com.teldano.garfieldpie.module.task.model;

import com.teldano.garfieldpie.module.user.model.UserInfo;

/**
 * A user near the current position, with the distance in metres.
 */
public class NearByPeople {
    private String _id;
    /**
     * userid and userInfo are set separately; nothing here keeps userid equal to the id inside
     * userInfo.
     */
    private String userid;
    /**
     * distance is a String, so sorting by it needs parsing first.
     */
    private String distance;
    private String createtime;
    private UserInfo userInfo;

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
