/*
 * Holds one task evaluation as strings: publisher and receiver ids, scores and comments, the task
 * id, the time and an evaluation number. It declares only Serializable, so Java serialization
 * covers every field under the fixed serialVersionUID. It also carries a Parcel writer and a
 * matching CREATOR as plain members, which copy the fields they list in one fixed order that both
 * sides must share.
 */
package com.teldano.garfieldpie.module.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 评价信息
 *
 */
public class TaskJudgeInfo implements Serializable {
    /**
     * Fixed so that serialized instances still load after compatible edits to the class; changing
     * it makes older serialized data fail to load.
     */
    private static final long serialVersionUID = -6182941848374925140L;

    private String judgeindex;//<评价编号,
    private String publisherid;//<发布者编号
    private String pubscore;//<发布者评分
    private String pubcomment;//<发布者评论
    private String receiptorid;//<接收者编号
    private String recomment;//<接收者评论
    private String rescore;//<接收者评分
    private String taskid;//<任务编号
    private String createtime;// 评论时间

    /**
     * Takes all nine values in declaration order, judgeindex first and createtime last; every
     * parameter is a String, so misordered arguments still compile.
     */
    public TaskJudgeInfo(String judgeindex, String publisherid, String pubscore,
                         String pubcomment, String receiptorid, String recomment,
                         String rescore, String taskid, String createtime) {
        this.judgeindex = judgeindex;
        this.publisherid = publisherid;
        this.pubscore = pubscore;
        this.pubcomment = pubcomment;
        this.receiptorid = receiptorid;
        this.recomment = recomment;
        this.rescore = rescore;
        this.taskid = taskid;
        this.createtime = createtime;
    }

    /**
     * Leaves every field null; createFromParcel relies on it before assigning fields directly.
     */
    public TaskJudgeInfo() {
        super();
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getJudgeindex() {
        return judgeindex;
    }

    public void setJudgeindex(String judgeindex) {
        this.judgeindex = judgeindex;
    }

    public String getPublisherid() {
        return publisherid;
    }

    public void setPublisherid(String publisherid) {
        this.publisherid = publisherid;
    }

    public String getPubscore() {
        return pubscore;
    }

    public void setPubscore(String pubscore) {
        this.pubscore = pubscore;
    }

    public String getPubcomment() {
        return pubcomment;
    }

    public void setPubcomment(String pubcomment) {
        this.pubcomment = pubcomment;
    }

    public String getReceiptorid() {
        return receiptorid;
    }

    public void setReceiptorid(String receiptorid) {
        this.receiptorid = receiptorid;
    }

    public String getRecomment() {
        return recomment;
    }

    public void setRecomment(String recomment) {
        this.recomment = recomment;
    }

    public String getRescore() {
        return rescore;
    }

    public void setRescore(String rescore) {
        this.rescore = rescore;
    }

    public String getTaskid() {
        return taskid;
    }

    public void setTaskid(String taskid) {
        this.taskid = taskid;
    }

    @Override
    public String toString() {
        // Logs under the label "EvaluationInfo", so that is the name to search for in output.
        return "EvaluationInfo [createtime=" + createtime + ", publisherid="
                + publisherid + ", pubscore=" + pubscore + ", pubcomment="
                + pubcomment + ", receiptorid=" + receiptorid + ", recomment="
                + recomment + ", rescore=" + rescore + ", taskid=" + taskid
                + "]";
    }

    /**
     * The anonymous creator sits inside the class, so it can set the private fields directly
     * instead of going through setters.
     */
    public static final Parcelable.Creator<TaskJudgeInfo> CREATOR = new Parcelable.Creator<TaskJudgeInfo>() {
        @Override
        public TaskJudgeInfo createFromParcel(Parcel source) {
            TaskJudgeInfo mTaskJudgeInfo = new TaskJudgeInfo();
            // Reads in exactly the order writeToParcel writes: taskid, publisherid, pubcomment,
            // createtime, pubscore, receiptorid, recomment, rescore. A Parcel keeps no names, so
            // swapping two reads silently moves values, for instance the comment text into
            // createtime.
            mTaskJudgeInfo.taskid = source.readString();
            mTaskJudgeInfo.publisherid = source.readString();
            mTaskJudgeInfo.pubcomment = source.readString();
            mTaskJudgeInfo.createtime = source.readString();
            mTaskJudgeInfo.pubscore = source.readString();
            mTaskJudgeInfo.receiptorid = source.readString();
            mTaskJudgeInfo.recomment = source.readString();
            mTaskJudgeInfo.rescore = source.readString();
            return mTaskJudgeInfo;
        }

        @Override
        public TaskJudgeInfo[] newArray(int size) {
            return new TaskJudgeInfo[size];
        }
    };

    /**
     * Any field added here must be written at the same position where createFromParcel reads it,
     * or every later field shifts by one.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(taskid);
        dest.writeString(publisherid);
        dest.writeString(pubcomment);
        dest.writeString(createtime);
        dest.writeString(pubscore);
        dest.writeString(receiptorid);
        dest.writeString(recomment);
        dest.writeString(rescore);
    }

    /**
     * No file descriptors are in the written data, so 0.
     */
    public int describeContents() {
        return 0;
    }
}
