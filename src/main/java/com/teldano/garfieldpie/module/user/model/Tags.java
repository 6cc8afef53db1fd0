/*
 * Two string fields with a getter and a setter each; there are no checks, so either can be null
 * until it is set.
 */
package com.teldano.garfieldpie.module.user.model;

/**
 * A user label and its sequence id.
 */
public class Tags {
    private String label;
    private String seqid;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getSeqid() {
        return seqid;
    }

    public void setSeqid(String seqid) {
        this.seqid = seqid;
    }
}
