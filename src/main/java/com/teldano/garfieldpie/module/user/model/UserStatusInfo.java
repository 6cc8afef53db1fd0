package com.teldano.garfieldpie.module.user.model;

/**
 * A user's status, with the time and reason of a ban.
 */
public class UserStatusInfo {
    private String status;
    private String time;
    private String reason;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
