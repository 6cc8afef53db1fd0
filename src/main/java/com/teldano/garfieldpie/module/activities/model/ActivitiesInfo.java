/*
 * Holds one activity entry: id, title, image and link addresses, a state code, and create and end
 * times, all kept as strings with accessors for the JSON fields they mirror.
 */
package com.teldano.garfieldpie.module.activities.model;

/**
 * An activity: a home banner (state "1"), a popup (state "0") or the splash image.
 */
public class ActivitiesInfo {
    private String _id;
    private String title;
    private String imgurl;
    private String hrefurl;
    /**
     * The state is a string code, so it must be compared with equals, not ==.
     */
    private String state;
    private String createtime;
    private String endtime;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getHrefurl() {
        return hrefurl;
    }

    public void setHrefurl(String hrefurl) {
        this.hrefurl = hrefurl;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }
}
