/*
 * addHeart is the one entry point. Each call adds a new heart ImageView at the bottom centre,
 * plays a 300 ms pop-in, then moves it for 3000 ms along the path BezierEvaluator gives between
 * the start, two random control points and a random point on the top edge, and removes the view
 * when the set ends.
 */
package com.teldano.garfieldpie.common.widget.periscope;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.teldano.garfieldpie.R;

import java.util.Random;

/**
 * Hearts that pop up at the bottom centre and float to the top along a random curve, fading out.
 */
public class PeriscopeLayout extends RelativeLayout {
    private static final int[] HEARTS = {R.drawable.widget_periscope_heart_red,
            R.drawable.widget_periscope_heart_yellow, R.drawable.widget_periscope_heart_blue};
    private final Random mRandom = new Random();

    public PeriscopeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeart() {
        final ImageView heart = new ImageView(getContext());
        heart.setImageResource(HEARTS[mRandom.nextInt(HEARTS.length)]);
        // 32 dp in pixels, rounded; a density of 3 gives 96 px.
        int size = (int) (32 * getResources().getDisplayMetrics().density + 0.5f);
        LayoutParams lp = new LayoutParams(size, size);
        lp.addRule(CENTER_HORIZONTAL);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        addView(heart, lp);

        AnimatorSet popUp = new AnimatorSet();
        popUp.playTogether(ObjectAnimator.ofFloat(heart, View.ALPHA, 0.2f, 1f),
                ObjectAnimator.ofFloat(heart, View.SCALE_X, 0.2f, 1f),
                ObjectAnimator.ofFloat(heart, View.SCALE_Y, 0.2f, 1f));
        popUp.setDuration(300);

        // The size is read at call time, and it is zero before the first layout. Each nextInt
        // bound is kept at least 1 because nextInt throws on zero.
        int width = getWidth();
        int height = getHeight();
        PointF start = new PointF((width - size) / 2f, height - size);
        // Ends on the top edge at a random x from 0 to width minus size minus 1, so the heart
        // stays inside horizontally.
        PointF end = new PointF(mRandom.nextInt(Math.max(1, width - size)), 0);
        ValueAnimator floatUp = ValueAnimator.ofObject(new BezierEvaluator(randomPoint(width, height, 2), randomPoint(width, height, 1)), start, end);
        floatUp.setDuration(3000);
        floatUp.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PointF point = (PointF) animation.getAnimatedValue();
                heart.setX(point.x);
                heart.setY(point.y);
                // Fades from fully visible to transparent over the float, replacing the alpha of 1
                // the pop-in ended on.
                heart.setAlpha(1 - animation.getAnimatedFraction());
            }
        });

        AnimatorSet all = new AnimatorSet();
        all.playSequentially(popUp, floatUp);
        // The set's interpolator is applied to both the pop-in and the float.
        all.setInterpolator(new AccelerateDecelerateInterpolator());
        all.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing each finished heart keeps repeated calls from piling up child views.
                removeView(heart);
            }
        });
        all.start();
    }

    /**
     * A control point at a random x, in the lower (half 2) or upper (half 1) half of the layout.
     */
    private PointF randomPoint(int width, int height, int half) {
        // With a height of 800, half 2 gives a y from 400 to 799 and half 1 gives a y from 0 to
        // 399.
        return new PointF(mRandom.nextInt(Math.max(1, width)), mRandom.nextInt(Math.max(1, height / 2)) + (half - 1) * height / 2f);
    }
}
