/*
 * Fluent builder that creates a ShowTipsView for the activity up front and writes each setting
 * straight into its fields or child views, returning itself for chaining. build() returns that
 * same instance, so setters called after build() still change it; show(activity) on the result
 * displays it.
 */
package com.teldano.garfieldpie.common.widget.showtipsview;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Collects the settings of a ShowTipsView.
 */
public class ShowTipsBuilder {
    private final ShowTipsView mShowTipsView;

    public ShowTipsBuilder(Activity activity) {
        mShowTipsView = new ShowTipsView(activity);
    }

    public ShowTipsBuilder setTarget(View target) {
        // show() reads this view's position and size to place the circle and the texts.
        mShowTipsView.mTarget = target;
        return this;
    }

    public ShowTipsBuilder setTitle(String title) {
        mShowTipsView.mTitle.setText(title);
        return this;
    }

    public ShowTipsBuilder setTitleColor(int color) {
        mShowTipsView.mTitle.setTextColor(color);
        return this;
    }

    public ShowTipsBuilder setDescription(String description) {
        mShowTipsView.mDescription.setText(description);
        return this;
    }

    /**
     * Milliseconds between show() and the tip appearing.
     */
    public ShowTipsBuilder setDelay(int delay) {
        // Passed as the postDelayed delay in show().
        mShowTipsView.mDelay = delay;
        return this;
    }

    /**
     * Alpha (0 to 255) of the dark cover around the target.
     */
    public ShowTipsBuilder setBackgroundAlpha(int alpha) {
        // Read in onDraw each time the cover is painted.
        mShowTipsView.mBackgroundAlpha = alpha;
        return this;
    }

    public ShowTipsBuilder setButtonBackground(Drawable background) {
        mShowTipsView.mButton.setBackground(background);
        return this;
    }

    public ShowTipsBuilder setCloseButtonTextColor(int color) {
        mShowTipsView.mButton.setTextColor(color);
        return this;
    }

    public ShowTipsView build() {
        return mShowTipsView;
    }
}
