package com.teldano.garfieldpie.module.task.model;

/**
 * A sort choice of the home task list: its icon, title and sort code.
 */
public class TaskSortTypeInfo {
    private int imageId;
    private String title;
    private int type;

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
