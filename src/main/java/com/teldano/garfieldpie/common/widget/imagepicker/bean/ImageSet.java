/*
 * Describes one image folder for the picker, identified by its path and name.
 */
package com.teldano.garfieldpie.common.widget.imagepicker.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 图片集实体类
 */

public class ImageSet implements Serializable {
    public String path; // 目录路径
    public String name; // 目录名字
    public ImageItem cover; // 最近的一张图片
    public List<ImageItem> imageItems; // 图片列表


    /**
     * Two sets are equal when both path and name match ignoring case, so "/DCIM/Camera" equals
     * "/dcim/camera" if the names also match that way. Null gives false, and a non-ImageSet
     * argument is logged and falls back to identity comparison.
     */
    @Override
    public boolean equals(Object o) {
        try {
            if (o == null) {
                return false;
            }
            ImageSet other = (ImageSet) o;
            return (this.path.equalsIgnoreCase(other.path) && this.name
                    .equalsIgnoreCase(other.name));
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return super.equals(o);
    }
}
