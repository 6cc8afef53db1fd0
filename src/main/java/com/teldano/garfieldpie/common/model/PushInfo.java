package com.teldano.garfieldpie.common.model;

/**
 * A JPush notification: its tag (kind), extend (e.g. a task id) and alert text.
 */
public class PushInfo {
    private String tag;
    private String extend;
    private String content;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
