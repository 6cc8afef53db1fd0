/*
 * A holder for the server's version description. Among its fields, only version, description,
 * downUrl and isForceUpdate can be read back. Nothing in it compares versions or checks a URL.
 */
package com.teldano.garfieldpie.module.user.model;

/**
 * The newest client version the server offers.
 */
public class Version {
    private String channelId;
    private String version;
    private String platformType;
    private String description;
    private String downUrl;
    /**
     * The only int field, so it reads 0 until setIsForceUpdate runs; its other values are whatever
     * the caller stores.
     */
    private int isForceUpdate;
    private String mobileversion;
    private String createtime;

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setPlatformType(String platformType) {
        this.platformType = platformType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public int getIsForceUpdate() {
        return isForceUpdate;
    }

    public void setIsForceUpdate(int isForceUpdate) {
        this.isForceUpdate = isForceUpdate;
    }

    public void setMobileversion(String mobileversion) {
        this.mobileversion = mobileversion;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }
}
