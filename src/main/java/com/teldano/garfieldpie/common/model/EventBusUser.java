/*
 * Plain mutable holder for the outcome of a request, passed as an event-bus payload.
 * SettingsManager's "client_info" subscriber in this document reads it. That handler checks
 * volleyRequestStatus, then serverRequestStatus, and only then parses response. No setter
 * validates anything. Fields left unset read as 0 or null.
 */
package com.teldano.garfieldpie.common.model;

public class EventBusUser {

    private int requestCode;
    /**
     * SettingsManager passes this raw body to a JSON parser that yields a key/value map.
     */
    private String response;
    /**
     * SettingsManager treats 0 as a successful transport; an unset field also reads 0.
     */
    private int volleyRequestStatus;
    /**
     * SettingsManager checks this only after volleyRequestStatus is 0, and likewise takes 0 as
     * success.
     */
    private int serverRequestStatus;
    private String errString;
    private int requestType;

    /**
     * tagStr, tagInt and tagObj are free slots with no meaning fixed by this class; the sender
     * chooses what they carry.
     */
    private String tagStr;
    private int tagInt;

    private String serverRecode;
    private Object tagObj;

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public int getVolleyRequestStatus() {
        return volleyRequestStatus;
    }

    public void setVolleyRequestStatus(int volleyRequestStatus) {
        this.volleyRequestStatus = volleyRequestStatus;
    }

    public int getServerRequestStatus() {
        return serverRequestStatus;
    }

    public void setServerRequestStatus(int serverRequestStatus) {
        this.serverRequestStatus = serverRequestStatus;
    }

    public String getErrString() {
        return errString;
    }

    public void setErrString(String errString) {
        this.errString = errString;
    }

    public int getRequestType() {
        return requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public String getTagStr() {
        return tagStr;
    }

    public void setTagStr(String tagStr) {
        this.tagStr = tagStr;
    }

    public int getTagInt() {
        return tagInt;
    }

    public void setTagInt(int tagInt) {
        this.tagInt = tagInt;
    }

    public String getServerRecode() {
        return serverRecode;
    }

    public void setServerRecode(String serverRecode) {
        this.serverRecode = serverRecode;
    }

    public Object getTagObj() {
        return tagObj;
    }

    public void setTagObj(Object tagObj) {
        this.tagObj = tagObj;
    }
}
