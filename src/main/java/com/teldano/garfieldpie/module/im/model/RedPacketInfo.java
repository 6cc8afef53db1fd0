/*
 * Holds one red packet record as a plain serializable bean: the packet id, the sender and
 * collector user ids with optional nested UserInfo objects, an amount description, a balance, a
 * status and a send time, all kept as strings. Every field is read and written only through a
 * matching getter and setter pair, with no checks or conversion. Java serialization writes any
 * nested UserInfo objects along with the strings, so those objects must be serializable as well.
 */
package com.teldano.garfieldpie.module.im.model;

import com.teldano.garfieldpie.module.user.model.UserInfo;

import java.io.Serializable;

public class RedPacketInfo implements Serializable {
	/**
	 * An instance serialized under a different value fails to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 红包ID
	 */
	private String redPacketId;

	/**
	 * 发送人用户id
	 */
	private String sendUserid;

	/**
	 * 领取人用户id
	 */
	private String collectUserid;

	/**
	 * 金额
	 */
	private String couponDesc;

	/**
	 * 回馈券余额
	 */
	private String couponBlance;

	/**
	 * 红包状态
	 */
	private String couponStatus;

	/**
	 * 发送时间
	 */
	private String sendTime;

	/**
	 * 发送人用户信息
	 */
	private UserInfo sendUser;
	/**
	 * 领取人用户信息
	 */
	private UserInfo collectUser;

	/**
	 * Leaves every field null; callers fill the record through the setters.
	 */
	public RedPacketInfo() {

	}

	public String getRedPacketId() {
		return redPacketId;
	}

	public void setRedPacketId(String redPacketId) {
		this.redPacketId = redPacketId;
	}

	public String getSendUserid() {
		return sendUserid;
	}

	public void setSendUserid(String sendUserid) {
		this.sendUserid = sendUserid;
	}

	public String getCollectUserid() {
		return collectUserid;
	}

	public void setCollectUserid(String collectUserid) {
		this.collectUserid = collectUserid;
	}

	public String getCouponDesc() {

		return couponDesc;
	}

	public void setCouponDesc(String couponDesc) {

		this.couponDesc = couponDesc;
	}

	/**
	 * The getter and setter keep the field's spelling, so the bean property name is couponBlance.
	 */
	public String getCouponBlance() {
		return couponBlance;
	}

	public void setCouponBlance(String couponBlance) {
		this.couponBlance = couponBlance;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public String getCouponStatus() {
		return couponStatus;
	}

	public void setCouponStatus(String couponStatus) {
		this.couponStatus = couponStatus;
	}

	public UserInfo getSendUser() {
		return sendUser;
	}

	public void setSendUser(UserInfo sendUser) {
		this.sendUser = sendUser;
	}

	public UserInfo getCollectUser() {
		return collectUser;
	}

	public void setCollectUser(UserInfo collectUser) {
		this.collectUser = collectUser;
	}

}
