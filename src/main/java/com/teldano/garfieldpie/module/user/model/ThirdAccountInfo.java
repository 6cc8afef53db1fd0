/*
 * Holds four strings that start out null; only accounttype can be read back, the other three have
 * setters only, and no setter validates its input.
 */
package com.teldano.garfieldpie.module.user.model;

/**
 * A third-party account bound to a user.
 */
public class ThirdAccountInfo {
    private String userid;
    private String userphone;
    private String accountid;
    private String accounttype;

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setUserphone(String userphone) {
        this.userphone = userphone;
    }

    public void setAccountid(String accountid) {
        this.accountid = accountid;
    }

    public String getAccounttype() {
        return accounttype;
    }

    public void setAccounttype(String accounttype) {
        this.accounttype = accounttype;
    }
}
