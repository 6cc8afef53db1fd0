/*
 * Holds one merchant or talent entry as text fields set and read through accessors. Every value,
 * numbers included, is kept as a String exactly as received.
 */
package com.teldano.garfieldpie.module.task.model;

/**
 * A merchant or talent that a task can be appointed to.
 */
public class CommercialTenantInfo {
    private String userId;
    private String headPic;
    private String nickName;
    private String gender;
    /**
     * creditValue and applyCount are Strings, so a caller that compares or adds them must parse
     * them first and handle null or non-numeric text.
     */
    private String creditValue;
    private String applyCount;
    private String signature;
    /**
     * distance is also text, so ordering entries by it needs a numeric parse first.
     */
    private String distance;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getCreditValue() {
        return creditValue;
    }

    public void setCreditValue(String creditValue) {
        this.creditValue = creditValue;
    }

    public String getApplyCount() {
        return applyCount;
    }

    public void setApplyCount(String applyCount) {
        this.applyCount = applyCount;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
}
