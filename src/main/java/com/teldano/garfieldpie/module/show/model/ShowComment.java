/*
 * Carries one comment on a show as a plain data holder. It keeps the full UserInfo of the
 * commenter and of the commented user, and it also keeps their ids separately. The ids have their
 * own setters, so setting one form leaves the other unchanged. parentId is stored as a plain
 * string, and toString prints every field.
 */
package com.teldano.garfieldpie.module.show.model;

import com.teldano.garfieldpie.module.user.model.UserInfo;

public class ShowComment {
	private String commentId;
	private String showId;
	private String createTime;
	private String content;
	private UserInfo commentUser;
	private UserInfo commentedUser;
	private String parentId;
	
	/**
	 * 操作用到的评论者的id
	 */
	private String commentUserId;
	/**
	 * 操作用到的被评论者的id
	 */
	private String commentedUserId;
	
	public String getCommentId() {
		return commentId;
	}
	public String getShowId() {
		return showId;
	}
	public String getCreateTime() {
		return createTime;
	}
	public String getContent() {
		return content;
	}
	public UserInfo getCommentUser() {
		return commentUser;
	}
	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}
	public void setShowId(String showId) {
		this.showId = showId;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setCommentUser(UserInfo commentUser) {
		this.commentUser = commentUser;
	}
	public String getParentId() {
		return parentId;
	}
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	public UserInfo getCommentedUser() {
		return commentedUser;
	}
	public void setCommentedUser(UserInfo commentedUser) {
		this.commentedUser = commentedUser;
	}
	/**
	 * This id does not come from commentUser; it returns only what setCommentUserId stored, or
	 * null if nothing was set.
	 */
	public String getCommentUserId() {
		return commentUserId;
	}
	public void setCommentUserId(String commentUserId) {
		this.commentUserId = commentUserId;
	}
	public String getCommentedUserId() {
		return commentedUserId;
	}
	public void setCommentedUserId(String commentedUserId) {
		this.commentedUserId = commentedUserId;
	}
	/**
	 * Prints the two UserInfo fields through their own toString, and any null field prints as
	 * null.
	 */
	@Override
	public String toString() {
		return "ShowComment{" +
				"commentId='" + commentId + '\'' +
				", showId='" + showId + '\'' +
				", createTime='" + createTime + '\'' +
				", content='" + content + '\'' +
				", commentUser=" + commentUser +
				", commentedUser=" + commentedUser +
				", parentId='" + parentId + '\'' +
				", commentUserId='" + commentUserId + '\'' +
				", commentedUserId='" + commentedUserId + '\'' +
				'}';
	}
}
