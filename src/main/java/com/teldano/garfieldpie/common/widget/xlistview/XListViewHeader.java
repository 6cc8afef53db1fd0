/*
 * Refresh header for XListView. The inflated content sits in mContainer, whose layout height is
 * the header's visible height and starts at 0. Bottom gravity shows the content from its bottom up
 * as the height grows. setState updates the arrow, progress bar and hint only when the state
 * actually changes. smoothTo animates the height and cancels any earlier animation first, so two
 * never run at once.
 */
package com.teldano.garfieldpie.common.widget.xlistview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teldano.garfieldpie.R;

/**
 * Pull-to-refresh header: its visible height follows the finger, the content sits at its bottom.
 */
public class XListViewHeader extends LinearLayout {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_REFRESHING = 2;

    private LinearLayout mContainer;
    private ImageView mArrowImageView;
    private ProgressBar mProgressBar;
    private TextView mHintTextView;
    private TextView mTimeTextView;
    /**
     * Last applied state; setState skips a call with the same value, so repeated READY calls
     * during a drag do nothing.
     */
    private int mState = STATE_NORMAL;
    private ValueAnimator mAnimator;

    public XListViewHeader(Context context) {
        super(context);
        // Bottom gravity keeps the content at the lower edge, next to the list rows, while the
        // height grows.
        setGravity(Gravity.BOTTOM);
        mContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
        // Starts at height 0, so the header is hidden until pulled.
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        // These lookups search this view's tree, which now includes the inflated container.
        mArrowImageView = (ImageView) findViewById(R.id.xlistview_header_arrow);
        mProgressBar = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);
        mHintTextView = (TextView) findViewById(R.id.xlistview_header_hint_textview);
        mTimeTextView = (TextView) findViewById(R.id.xlistview_header_time);
    }

    public View getContent() {
        return findViewById(R.id.xlistview_header_content);
    }

    public void setState(int state) {
        if (state == mState) {
            return;
        }
        mArrowImageView.setVisibility(state == STATE_REFRESHING ? View.INVISIBLE : View.VISIBLE);
        mProgressBar.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.INVISIBLE);
        // READY turns the arrow 180 degrees; every other state resets it.
        mArrowImageView.setRotation(state == STATE_READY ? 180 : 0);
        switch (state) {
            case STATE_READY:
                mHintTextView.setText(R.string.xlistview_header_hint_ready);
                break;
            case STATE_REFRESHING:
                mHintTextView.setText(R.string.xlistview_header_hint_loading);
                break;
            default:
                mHintTextView.setText(R.string.xlistview_header_hint_normal);
                break;
        }
        mState = state;
    }

    public void setTime(CharSequence time) {
        mTimeTextView.setText(time);
        // Each call also makes the time row visible.
        mTimeTextView.setVisibility(View.VISIBLE);
    }

    public void setVisibleHeight(int height) {
        LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
        // Negative heights are clamped to 0, so dragging up past closed never gives a negative
        // height.
        lp.height = Math.max(height, 0);
        mContainer.setLayoutParams(lp);
    }

    public int getVisibleHeight() {
        // Reads the layout height set by setVisibleHeight, not the measured height, so it reflects
        // the last call at once, before any layout pass.
        return mContainer.getLayoutParams().height;
    }

    /** Animates the visible height to the given value, as after a release or a stop. */
    public void smoothTo(int height) {
        if (mAnimator != null) {
            // A new target replaces any running animation, for example a stopRefresh during the
            // release animation.
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofInt(getVisibleHeight(), height).setDuration(300);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setVisibleHeight((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }
}
