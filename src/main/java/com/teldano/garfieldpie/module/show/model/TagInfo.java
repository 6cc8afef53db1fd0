/*
 * Carries one brand tag's id, title, description, link, picture id, hot count and extra text as
 * plain fields, each set and read through its own accessor with no checks on any value.
 */
package com.teldano.garfieldpie.module.show.model;

/**
 * A brand tag read from the bundled brand list.
 */
public class TagInfo {
    private String _id;
    private String title;
    private String desc;
    private String link;
    private String picId;
    /**
     * hot is an int, so a tag whose hot value was never set reads as 0 rather than null.
     */
    private int hot;
    /**
     * extend is kept as free text; nothing here parses it.
     */
    private String extend;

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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getPicId() {
        return picId;
    }

    public void setPicId(String picId) {
        this.picId = picId;
    }

    public int getHot() {
        return hot;
    }

    public void setHot(int hot) {
        this.hot = hot;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }
}
