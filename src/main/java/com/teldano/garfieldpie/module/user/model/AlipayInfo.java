/*
 * Carries five string values used for an Alipay payment: seller, partner, private key, notify URL
 * and trade number. They are set all at once through the five-argument constructor or one by one
 * through setters, and nothing checks them for null or empty. toString prints every field as
 * stored.
 */
package com.teldano.garfieldpie.module.user.model;

public class AlipayInfo {
    private String seller;
    private String privatekey;
    private String partner;
    private String notifyURL;
    private String tradeNo;

    public String getSeller() {
        return seller;
    }

    public void setSeller(String seller) {
        this.seller = seller;
    }

    public String getPrivatekey() {
        return privatekey;
    }

    public void setPrivatekey(String privatekey) {
        this.privatekey = privatekey;
    }

    public String getPartner() {
        return partner;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

    public String getNotifyURL() {
        return notifyURL;
    }

    public void setNotifyURL(String notifyURL) {
        this.notifyURL = notifyURL;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    /**
     * Leaves every field null until the setters fill them.
     */
    public AlipayInfo(){

    }
    /**
     * All five parameters are strings, so arguments passed in the wrong order still compile and
     * land in the wrong field.
     */
    public AlipayInfo(String seller,String privatekey,String partner,String notifyURL,String tradeNo){
        this.seller = seller;
        this.privatekey = privatekey;
        this.partner = partner;
        this.notifyURL = notifyURL;
        this.tradeNo = tradeNo;
    }

    @Override
    public String toString() {
        return "AlipayInfo [seller=" + seller + ", privatekey=" + privatekey
                + ", partner=" + partner + ", notifyURL=" + notifyURL
                + ", tradeNo=" + tradeNo + "]";
    }

}
