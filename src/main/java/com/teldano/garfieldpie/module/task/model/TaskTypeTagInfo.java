package com.teldano.garfieldpie.module.task.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A task label: name, icons, and whether it filters the home list (isScreen) or can be published (isTask).
 */
public class TaskTypeTagInfo {
    private String id;
    private String labelId;
    private String labelName;
    private String squareIconUrl;
    private String roundIconUrl;
    private String labelIconUrl;
    private String createTime;
    private String isScreen;
    private String isTask;
    private String sort;

    public void setId(String id) {
        this.id = id;
    }

    public String getLabelId() {
        return labelId;
    }

    public void setLabelId(String labelId) {
        this.labelId = labelId;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public String getSquareIconUrl() {
        return squareIconUrl;
    }

    public void setSquareIconUrl(String squareIconUrl) {
        this.squareIconUrl = squareIconUrl;
    }

    public String getRoundIconUrl() {
        return roundIconUrl;
    }

    public void setRoundIconUrl(String roundIconUrl) {
        this.roundIconUrl = roundIconUrl;
    }

    public String getLabelIconUrl() {
        return labelIconUrl;
    }

    public void setLabelIconUrl(String labelIconUrl) {
        this.labelIconUrl = labelIconUrl;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getIsScreen() {
        return isScreen;
    }

    public void setIsScreen(String isScreen) {
        this.isScreen = isScreen;
    }

    public String getIsTask() {
        return isTask;
    }

    public void setIsTask(String isTask) {
        this.isTask = isTask;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    /**
     * The tag as JSON keyed by property name: SPUtils caches the tag as this text and screens read it
     * back with FastJsonUtil.getObject(text, TaskTypeTagInfo.class). Null fields are left out.
     */
    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id)
                    .put("labelId", labelId)
                    .put("labelName", labelName)
                    .put("squareIconUrl", squareIconUrl)
                    .put("roundIconUrl", roundIconUrl)
                    .put("labelIconUrl", labelIconUrl)
                    .put("createTime", createTime)
                    .put("isScreen", isScreen)
                    .put("isTask", isTask)
                    .put("sort", sort);
        } catch (JSONException e) {
            // only thrown for non-finite numbers; every field is text
        }
        return json.toString();
    }
}
