package com.teldano.garfieldpie.module.task.model;

import com.teldano.garfieldpie.module.im.model.FriendInfo;

import java.io.Serializable;

/**
 * An express company; status "1" marks a common one. Serializable: it travels in Intents.
 */
public class ExpressInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String seqid;
    private String express_url;
    private String status;
    private String state;
    private String createtime;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSeqid() {
        return seqid;
    }

    public void setSeqid(String seqid) {
        this.seqid = seqid;
    }

    public String getExpress_url() {
        return express_url;
    }

    public void setExpress_url(String express_url) {
        this.express_url = express_url;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    /** The index letter of the company's section in the list, as for friends. */
    public String getNameHeader() {
        return FriendInfo.headerOf(name);
    }
}
