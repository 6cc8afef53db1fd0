/*
 * Holds one task's server fields, almost all as Strings, plus the users tied to it and its judge
 * record as nested objects. Being Serializable lets a whole task travel between screens as an
 * Intent extra. EvaluateActivity reads it back with getSerializableExtra("taskInfo") and takes the
 * publisher and receiptor ids from the nested UserInfo objects rather than from publisherid and
 * receiptorid. Java serialization writes nested objects too, so any non-null UserInfo or
 * TaskJudgeInfo held here must itself be serializable when the task is written.
 */
package com.teldano.garfieldpie.module.task.model;

import com.teldano.garfieldpie.module.user.model.TaskJudgeInfo;
import com.teldano.garfieldpie.module.user.model.UserInfo;

import java.io.Serializable;

/**
 * A task as the server returns it. Serializable: it travels in Intents and Bundles.
 */
public class TaskInfo implements Serializable {
    /**
     * serialVersionUID is fixed at 1, so adding or removing fields does not by itself make older
     * serialized copies unreadable, but changing this value does.
     */
    private static final long serialVersionUID = 1L;

    /**
     * _id is the task id that EvaluateActivity sends with its judge request.
     */
    private String _id;
    private String taskdesc;
    /**
     * publisherid and receiptorid hold the same people as publisher and receiptor below; the two
     * forms are set independently and can disagree.
     */
    private String publisherid;
    private String receiptorid;
    private String paynum;
    private String createtime;
    private String finishtime;
    /**
     * The position is held twice, as one combined tasklng_lat string and as separate lat and lng
     * strings; nothing here derives one from the other.
     */
    private String tasklng_lat;
    private String lat;
    private String lng;
    /**
     * taskstatus is text, so compare it as a string, for example "51", not as a number.
     */
    private String taskstatus;
    private String tasklabel;
    private String audiofileurl;
    private String picfileurl;
    private String prodctprice;
    private String city;
    private String rescore;
    private String applyPeople;
    /**
     * thumbcount and retextcount are counts kept as text, so changing one after a like or comment
     * means parsing it, adjusting it and setting the string again.
     */
    private String thumbcount;
    private String retextcount;
    private String updatetime;
    private String isLookThumb;
    private String ishidden;
    private String activitiesUrl;
    /**
     * cashDollor and redPacketDollor are text amounts; a null value means it was never set, which
     * is different from "0".
     */
    private String cashDollor;
    private String redPacketDollor;
    /**
     * urgentId is the only numeric field, so a missing value reads as 0 instead of null.
     */
    private int urgentId;
    /**
     * users is a plain String, separate from the UserInfo fields; this class does not parse it.
     */
    private String users;
    /**
     * taskuser is a third UserInfo alongside publisher and receiptor; this class sets no relation
     * among the three.
     */
    private UserInfo taskuser;
    private UserInfo publisher;
    private UserInfo receiptor;
    /**
     * taskJudgeInfo is null until set, so readers must test it before use.
     */
    private TaskJudgeInfo taskJudgeInfo;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getTaskdesc() {
        return taskdesc;
    }

    public void setTaskdesc(String taskdesc) {
        this.taskdesc = taskdesc;
    }

    public String getPublisherid() {
        return publisherid;
    }

    public void setPublisherid(String publisherid) {
        this.publisherid = publisherid;
    }

    public String getReceiptorid() {
        return receiptorid;
    }

    public void setReceiptorid(String receiptorid) {
        this.receiptorid = receiptorid;
    }

    public String getPaynum() {
        return paynum;
    }

    public void setPaynum(String paynum) {
        this.paynum = paynum;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setFinishtime(String finishtime) {
        this.finishtime = finishtime;
    }

    public String getTasklng_lat() {
        return tasklng_lat;
    }

    public void setTasklng_lat(String tasklng_lat) {
        this.tasklng_lat = tasklng_lat;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getTaskstatus() {
        return taskstatus;
    }

    public void setTaskstatus(String taskstatus) {
        this.taskstatus = taskstatus;
    }

    public String getTasklabel() {
        return tasklabel;
    }

    public void setTasklabel(String tasklabel) {
        this.tasklabel = tasklabel;
    }

    public String getAudiofileurl() {
        return audiofileurl;
    }

    public void setAudiofileurl(String audiofileurl) {
        this.audiofileurl = audiofileurl;
    }

    public String getPicfileurl() {
        return picfileurl;
    }

    public void setPicfileurl(String picfileurl) {
        this.picfileurl = picfileurl;
    }

    public void setProdctprice(String prodctprice) {
        this.prodctprice = prodctprice;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setRescore(String rescore) {
        this.rescore = rescore;
    }

    public void setApplyPeople(String applyPeople) {
        this.applyPeople = applyPeople;
    }

    public String getThumbcount() {
        return thumbcount;
    }

    public void setThumbcount(String thumbcount) {
        this.thumbcount = thumbcount;
    }

    public String getRetextcount() {
        return retextcount;
    }

    public void setRetextcount(String retextcount) {
        this.retextcount = retextcount;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public String getIsLookThumb() {
        return isLookThumb;
    }

    public void setIsLookThumb(String isLookThumb) {
        this.isLookThumb = isLookThumb;
    }

    public void setIshidden(String ishidden) {
        this.ishidden = ishidden;
    }

    public String getActivitiesUrl() {
        return activitiesUrl;
    }

    public void setActivitiesUrl(String activitiesUrl) {
        this.activitiesUrl = activitiesUrl;
    }

    public String getCashDollor() {
        return cashDollor;
    }

    public void setCashDollor(String cashDollor) {
        this.cashDollor = cashDollor;
    }

    public String getRedPacketDollor() {
        return redPacketDollor;
    }

    public void setRedPacketDollor(String redPacketDollor) {
        this.redPacketDollor = redPacketDollor;
    }

    public int getUrgentId() {
        return urgentId;
    }

    public void setUrgentId(int urgentId) {
        this.urgentId = urgentId;
    }

    public String getUsers() {
        return users;
    }

    public void setUsers(String users) {
        this.users = users;
    }

    public UserInfo getTaskuser() {
        return taskuser;
    }

    public void setTaskuser(UserInfo taskuser) {
        this.taskuser = taskuser;
    }

    public UserInfo getPublisher() {
        return publisher;
    }

    public void setPublisher(UserInfo publisher) {
        this.publisher = publisher;
    }

    public UserInfo getReceiptor() {
        return receiptor;
    }

    public void setReceiptor(UserInfo receiptor) {
        this.receiptor = receiptor;
    }

    public TaskJudgeInfo getTaskJudgeInfo() {
        return taskJudgeInfo;
    }

    public void setTaskJudgeInfo(TaskJudgeInfo taskJudgeInfo) {
        this.taskJudgeInfo = taskJudgeInfo;
    }
}
