/*
 * Holds one coupon as nine strings with getters and setters, filled field by field or through a
 * seven-argument constructor. Its natural order, used when sorting, compares only status parsed as
 * an integer, so every coupon that takes part in a comparison needs a numeric status.
 */
package com.teldano.garfieldpie.module.user.model;

public class Coupon implements Comparable<Object> {
    private String couponindex;
    private String coupondesc;
    private String couponstarttime;
    private String couponendtime;
    private String couponnum;
    private String couponid;
    private String status;
    /**
     * Kept apart from status; compareTo ignores it.
     */
    private String cstatus;
    private String couponcategory;

    public String getCoupondesc() {
        return coupondesc;
    }

    public void setCoupondesc(String coupondesc) {
        this.coupondesc = coupondesc;
    }

    public String getCouponstarttime() {
        return couponstarttime;
    }

    public String getCouponindex() {
        return couponindex;
    }

    public void setCouponindex(String couponindex) {
        this.couponindex = couponindex;
    }

    public String getCstatus() {
        return cstatus;
    }

    public void setCstatus(String cstatus) {
        this.cstatus = cstatus;
    }

    public void setCouponstarttime(String couponstarttime) {
        this.couponstarttime = couponstarttime;
    }

    public String getCouponendtime() {
        return couponendtime;
    }

    public void setCouponendtime(String couponendtime) {
        this.couponendtime = couponendtime;
    }

    public String getCouponnum() {
        return couponnum;
    }

    public void setCouponnum(String couponnum) {
        this.couponnum = couponnum;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCouponcategory() {
        return couponcategory;
    }

    public void setCouponcategory(String couponcategory) {
        this.couponcategory = couponcategory;
    }

    public String getCouponid() {
        return couponid;
    }

    public void setCouponid(String couponid) {
        this.couponid = couponid;
    }

    public Coupon() {

    }

    /**
     * Leaves couponindex and cstatus null; couponid comes last in the argument list although it is
     * declared before status.
     */
    public Coupon(String coupondesc, String couponstarttime,
                  String couponendtime, String couponnum, String status,
                  String couponcategory, String couponid) {
        super();
        this.coupondesc = coupondesc;
        this.couponstarttime = couponstarttime;
        this.couponendtime = couponendtime;
        this.couponnum = couponnum;
        this.status = status;
        this.couponcategory = couponcategory;
        this.couponid = couponid;
    }

    @Override
    public String toString() {
        // Logs under the label "Coupons".
        return "Coupons [couponindex=" + couponindex + ", coupondesc="
                + coupondesc + ", couponstarttime=" + couponstarttime
                + ", couponendtime=" + couponendtime + ", couponnum="
                + couponnum + ", couponid=" + couponid + ", status=" + status
                + ", cstatus=" + cstatus + ", couponcategory=" + couponcategory
                + "]";
    }

    @Override
    public int compareTo(Object object) {
        // The same reference gives 0; a null argument gives -1, so this coupon ranks before null.
        if (this == object) {
            return 0;
        } else if (object == null) {
            return -1;
        } else if (object instanceof Coupon) {
            Coupon redpackage = (Coupon) object;
            // Both statuses are parsed on every call, and a null or non-numeric status throws
            // NumberFormatException. Example: status "0" against "2" returns -1, so an ascending
            // sort puts the "0" coupon first.
            if (Integer.valueOf(this.status) < Integer.valueOf(redpackage.getStatus())) {
                return -1;
            } else if (Integer.parseInt(this.status) == Integer.parseInt(redpackage.getStatus())) {
                // Equal statuses return 0, so ties keep whatever order the sorting routine gives
                // them.
                return 0;
            } else {
                return 1;
            }
        } else {
            // Any argument that is not a Coupon also gives -1.
            return -1;
        }
    }
}
