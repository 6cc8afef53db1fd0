/*
 * Source of image data that delivers its results through the given OnImagesLoadedListener.
 */
package com.teldano.garfieldpie.common.widget.imagepicker.data;

/**
 *
 * 图片数据源的基接口
 */

public interface DataSource {
    void provideMediaItems(OnImagesLoadedListener loadedListener);
}
