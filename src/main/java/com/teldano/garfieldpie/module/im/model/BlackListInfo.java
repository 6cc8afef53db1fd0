package com.teldano.garfieldpie.module.im.model;

/**
 * A blacklist row: fromId blocked toId. id is the row id (unset for new rows).
 */
public class BlackListInfo {
    private String id;
    private String fromId;
    private String toId;

    public String getId() {
        return id;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getToId() {
        return toId;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }
}
