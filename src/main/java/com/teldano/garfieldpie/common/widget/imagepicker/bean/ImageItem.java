/*
 * Serializable holder of one image's file path, the key selections match on.
 */
package com.teldano.garfieldpie.common.widget.imagepicker.bean;

import java.io.Serializable;

/**
 * 图片实体类
 */
public class ImageItem implements Serializable {
    public String path; // 图片路径

    public ImageItem(String path) {
        this.path = path;
    }
}
