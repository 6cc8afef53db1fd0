package com.teldano.garfieldpie.module.task.model;

import com.teldano.garfieldpie.module.user.model.UserInfo;

/**
 * A like of a task and the user who gave it.
 */
public class PraiseInfo {
    private String thumbId;
    private UserInfo praiseUser;

    public void setThumbId(String thumbId) {
        this.thumbId = thumbId;
    }

    public UserInfo getPraiseUser() {
        return praiseUser;
    }

    public void setPraiseUser(UserInfo praiseUser) {
        this.praiseUser = praiseUser;
    }
}
