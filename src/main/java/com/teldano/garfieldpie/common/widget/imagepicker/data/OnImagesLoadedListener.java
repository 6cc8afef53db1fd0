/*
 * Callback that receives the list of loaded image sets once a DataSource has gathered them.
 */
package com.teldano.garfieldpie.common.widget.imagepicker.data;

import com.teldano.garfieldpie.common.widget.imagepicker.bean.ImageSet;

import java.util.List;

/**
 * 数据加载监听事件 接口
 */

public interface OnImagesLoadedListener {
    void onImagesLoaded(List<ImageSet> imageSetList);
}
