package com.teldano.garfieldpie.module.task.model;

/**
 * A day of the almanac: what suits it, what does not, its topic and date.
 */
public class CalendarInfo {
    private String positive;
    private String negative;
    private String topic;
    private String sdate;

    public void setPositive(String positive) {
        this.positive = positive;
    }

    public void setNegative(String negative) {
        this.negative = negative;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setSdate(String sdate) {
        this.sdate = sdate;
    }
}
