/*
 * Draws the image file at the given path into an ImageView through Picasso, center-cropped with no
 * fade, using the placeholder resource for both the loading and the error state.
 */
package com.teldano.garfieldpie.common.widget.imagepicker;

import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * 使用Picasso来显示图片
 */

public class PicassoImagePresenter implements ImagePresenter {
    @Override
    public void onPresentImage(ImageView imageView, String imageUri, int size,int placeholder) {
        Picasso.with(imageView.getContext())
                .load(new File(imageUri))
                .centerCrop()
                .resize(size / 4 * 3, size / 4 * 3)
                .placeholder(placeholder)
                .error(placeholder)
                .noFade()
                .into(imageView);
    }
}
