/*
 * Holds one ranking row's six string values, all of them null until set. The class has setters
 * only, so nothing reads a value back through it.
 */
package com.teldano.garfieldpie.module.user.model;

/**
 * An entry of the monthly top-earners list.
 */
public class RichRednedks {
    private String nickname;
    private String monthdollor;
    private String userid;
    private String seqid;
    private String gender;
    private String userheadpic;

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setMonthdollor(String monthdollor) {
        this.monthdollor = monthdollor;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setSeqid(String seqid) {
        this.seqid = seqid;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setUserheadpic(String userheadpic) {
        this.userheadpic = userheadpic;
    }
}
