/*
 * Draws the image file at the given path into an ImageView through Glide, center-cropped with no
 * animation, showing a half-size thumbnail first and a fixed error drawable on failure.
 */
package com.teldano.garfieldpie.common.widget.imagepicker;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.teldano.garfieldpie.R;

import java.io.File;

/**
 * 使用glide来显示图片
 */

public class GlideImagePresenter implements ImagePresenter {

    @Override
    public void onPresentImage(ImageView imageView, String imageUri, int size,int placeholder) {
        Glide.with(imageView.getContext())
                .load(new File(imageUri))
                .centerCrop()
                .dontAnimate()
                .thumbnail(0.5f)
                .override(size / 4 * 3, size / 4 * 3)
                .placeholder(placeholder)
                .error(R.mipmap.default_img)
                .into(imageView);
    }
}
