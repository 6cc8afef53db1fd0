/*
 * The attacher is created in the constructor and takes over the view's touch listener and scale
 * type. Every new drawable, new resource or size change calls update(), which refits the image and
 * drops any zoom.
 */
package com.teldano.garfieldpie.common.widget.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * NetworkImageView with the zoom, drag and tap handling of PhotoViewAttacher.
 */
public class NetWorkIPhotoView extends NetworkImageView {
    private PhotoViewAttacher mAttacher;

    public NetWorkIPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAttacher = new PhotoViewAttacher(this);
    }

    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
        mAttacher.setOnViewTapListener(listener);
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        // Long clicks are routed to the attacher, because its touch listener consumes every event
        // and the view's own long-click handling would never fire.
        mAttacher.setOnLongClickListener(l);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The superclass constructor can set a drawable before mAttacher is assigned, hence the
        // null check.
        if (mAttacher != null) {
            mAttacher.update();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (mAttacher != null) {
            mAttacher.update();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mAttacher.update();
    }
}
