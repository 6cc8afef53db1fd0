/*
 * Contract for drawing the image at a path into an ImageView, with a target size and a placeholder
 * resource.
 */
package com.teldano.garfieldpie.common.widget.imagepicker;

import android.widget.ImageView;

/**
 * 用于显示图片，需要实现此接口
 */

public interface ImagePresenter {
    void onPresentImage(ImageView imageView, String path, int size,int placeholder);
}
