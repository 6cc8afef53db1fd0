/*
 * Holds an image's _id, source and creation time as plain strings, set and read through accessors
 * with no validation or other logic.
 */
package com.teldano.garfieldpie.module.show.model;

public class ShowUpImgInfo {
	private String _id;
	private String src;
	private String createTime;
	public void set_id(String _id) {
		this._id = _id;
	}
	public void setSrc(String src) {
		this.src = src;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String get_id() {
		return _id;
	}
	public String getSrc() {
		return src;
	}
	public String getCreateTime() {
		return createTime;
	}
	
	
}
