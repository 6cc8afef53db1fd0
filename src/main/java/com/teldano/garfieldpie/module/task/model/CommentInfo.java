/*
 * Holds one task comment with its id, parent id, text and the two users involved, each filled and
 * read through a plain accessor.
 */
package com.teldano.garfieldpie.module.task.model;

import com.teldano.garfieldpie.module.user.model.UserInfo;

/**
 * A comment on a task; isCommented tells that it replies to commentedUser.
 */
public class CommentInfo {
    private String commentId;
    /**
     * parentId is stored as given; nothing here checks that it names an existing comment.
     */
    private String parentId;
    private String retext;
    private UserInfo commentUser;
    /**
     * commentedUser is null until set, so readers should check getIsCommented() or test for null
     * before using it.
     */
    private UserInfo commentedUser;
    /**
     * The getter is named getIsCommented rather than isCommented, so bean-style tools see a
     * property called isCommented.
     */
    private boolean isCommented;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getRetext() {
        return retext;
    }

    public void setRetext(String retext) {
        this.retext = retext;
    }

    public UserInfo getCommentUser() {
        return commentUser;
    }

    public void setCommentUser(UserInfo commentUser) {
        this.commentUser = commentUser;
    }

    public UserInfo getCommentedUser() {
        return commentedUser;
    }

    public void setCommentedUser(UserInfo commentedUser) {
        this.commentedUser = commentedUser;
    }

    public boolean getIsCommented() {
        return isCommented;
    }

    public void setIsCommented(boolean isCommented) {
        this.isCommented = isCommented;
    }
}
