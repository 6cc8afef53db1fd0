/*
 * Holds one show reward as plain fields filled through setters, with the paying and receiving
 * users kept both as full UserInfo objects and as bare id strings.
 */
package com.teldano.garfieldpie.module.show.model;

import com.teldano.garfieldpie.module.user.model.UserInfo;

/**
 * A reward paid for a show; state 1 means the receiver collected it.
 */
public class ShowRewardInfo {
    private String rewardId;
    private String createTime;
    /**
     * The amount is held twice, as an integer gold count and as a float money value; neither
     * setter reads or converts the other, so each must be set on its own.
     */
    private int gold;
    private float money;
    private UserInfo payUser;
    private UserInfo toUser;
    /**
     * The id strings are separate from payUser and toUser, and nothing here keeps them in step.
     */
    private String payUserId;
    private String toUserId;
    /**
     * An unset state stays 0, which is not the collected value 1.
     */
    private int state;
    private int type;

    public String getRewardId() {
        return rewardId;
    }

    public void setRewardId(String rewardId) {
        this.rewardId = rewardId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public UserInfo getPayUser() {
        return payUser;
    }

    public void setPayUser(UserInfo payUser) {
        this.payUser = payUser;
    }

    public void setToUser(UserInfo toUser) {
        this.toUser = toUser;
    }

    public void setPayUserId(String payUserId) {
        this.payUserId = payUserId;
    }

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setType(int type) {
        this.type = type;
    }
}
