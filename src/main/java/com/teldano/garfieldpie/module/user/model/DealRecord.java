/*
 * A plain holder for one wallet transaction. Every value is kept as the String it was set with,
 * including the amount-like fields, and nothing is parsed or checked. It nests up to three
 * UserInfo objects. Several fields have only a setter or only a getter.
 */
package com.teldano.garfieldpie.module.user.model;

import java.io.Serializable;

/**
 * A wallet transaction. Serializable: it travels in Intents and Bundles.
 */
public class DealRecord implements Serializable {
    /**
     * Kept fixed, so a record written into an Intent or Bundle can still be read back after fields
     * are added or removed.
     */
    private static final long serialVersionUID = 1L;

    /**
     * An amount held as text; no arithmetic happens in this class.
     */
    private String payNum;
    private String payType;
    private String payTime;
    private String gmtCreate;
    private String tranNum;
    private String payMethod;
    private String payStatus;
    private String getNum;
    private String isexecute;
    private String taskId;
    private String payee;
    private String drawee;
    private String commissionnum;
    private String subject;
    private String payDesc;
    private String reason;
    /**
     * Serializing this record also serializes the nested UserInfo objects, so when any of them is
     * non-null, UserInfo has to be Serializable or writing the record throws
     * NotSerializableException.
     */
    private UserInfo user;
    /**
     * Set separately from user and toUser; each of the three may be null independently.
     */
    private UserInfo formUser;
    private UserInfo toUser;

    public String getPayNum() {
        return payNum;
    }

    public void setPayNum(String payNum) {
        this.payNum = payNum;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(String gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public String getTranNum() {
        return tranNum;
    }

    public void setTranNum(String tranNum) {
        this.tranNum = tranNum;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public String getGetNum() {
        return getNum;
    }

    public void setGetNum(String getNum) {
        this.getNum = getNum;
    }

    public String getIsexecute() {
        return isexecute;
    }

    public void setIsexecute(String isexecute) {
        this.isexecute = isexecute;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setPayee(String payee) {
        this.payee = payee;
    }

    public void setDrawee(String drawee) {
        this.drawee = drawee;
    }

    public String getCommissionnum() {
        return commissionnum;
    }

    public void setCommissionnum(String commissionnum) {
        this.commissionnum = commissionnum;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getPayDesc() {
        return payDesc;
    }

    public void setPayDesc(String payDesc) {
        this.payDesc = payDesc;
    }

    public String getReason() {
        return reason;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public void setFormUser(UserInfo formUser) {
        this.formUser = formUser;
    }

    public void setToUser(UserInfo toUser) {
        this.toUser = toUser;
    }
}
