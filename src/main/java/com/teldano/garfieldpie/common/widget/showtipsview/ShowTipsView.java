/*
 * Full-screen RelativeLayout that darkens the window except a circle around a target and places a
 * vertical block of title, description and close button beside it. show() waits mDelay ms on the
 * main thread, then measures the target's position in the window. It builds mCover as an
 * inverse-filled circle so painting it covers everything outside, picks above or below the circle
 * for the texts, and adds itself to the window's decor view. onDraw paints mCover in black at
 * mBackgroundAlpha. The close button removes the view and, when the activity implements
 * ShowTipsViewInterface, calls gotItClicked().
 */
package com.teldano.garfieldpie.common.widget.showtipsview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldano.garfieldpie.R;

/**
 * A guide over the whole screen: everything but a circle around the target view is darkened, and
 * a title, a description and a close button stand beside the circle. The close button removes it.
 */
public class ShowTipsView extends RelativeLayout {
    View mTarget;
    int mDelay;
    int mBackgroundAlpha = 150;
    final TextView mTitle;
    final TextView mDescription;
    final Button mButton;
    private final LinearLayout mTexts;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mCover = new Path();
    private Activity mActivity;

    ShowTipsView(Context context) {
        super(context);
        // A ViewGroup skips onDraw by default; without this the dark cover would not be painted.
        setWillNotDraw(false);
        // Clickable so touches on the dark area are consumed instead of reaching views beneath.
        setClickable(true);
        mTexts = new LinearLayout(context);
        mTexts.setOrientation(LinearLayout.VERTICAL);
        mTexts.setGravity(Gravity.CENTER_HORIZONTAL);
        mTitle = new TextView(context);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setTextSize(18);
        mDescription = new TextView(context);
        mDescription.setTextColor(Color.WHITE);
        // 8dp gap above the description and 16dp between it and the button.
        mDescription.setPadding(0, dp(8), 0, dp(16));
        mButton = new Button(context);
        mButton.setText(R.string.widget_showtips_got_it);
        mButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) getParent()).removeView(ShowTipsView.this);
                if (mActivity instanceof ShowTipsViewInterface) {
                    ((ShowTipsViewInterface) mActivity).gotItClicked();
                }
            }
        });
        mTexts.addView(mTitle);
        mTexts.addView(mDescription);
        mTexts.addView(mButton, new LinearLayout.LayoutParams(dp(120), dp(40)));
    }

    /**
     * Shows the tip over the activity after the delay; if the activity is a ShowTipsViewInterface,
     * the close button tells it.
     */
    public void show(final Activity activity) {
        mActivity = activity;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
                int[] location = new int[2];
                // Window coordinates match the decor view the tip is added to, so the circle lines
                // up with the target.
                mTarget.getLocationInWindow(location);
                float cx = location[0] + mTarget.getWidth() / 2f;
                float cy = location[1] + mTarget.getHeight() / 2f;
                // Half the larger side plus 8dp: a 100 by 60px target at density 2 gets a 66px
                // radius.
                float radius = Math.max(mTarget.getWidth(), mTarget.getHeight()) / 2f + dp(8);
                mCover.reset();
                mCover.addCircle(cx, cy, radius, Path.Direction.CW);
                // Inverse fill paints the area outside the circle, leaving the target visible.
                mCover.setFillType(Path.FillType.INVERSE_WINDING);

                LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lp.addRule(CENTER_HORIZONTAL);
                // Target in the upper half: the texts go 16dp below the circle; otherwise they are
                // pinned to the bottom with a margin that puts them 16dp above it.
                if (cy < decor.getHeight() / 2f) {
                    lp.topMargin = (int) (cy + radius) + dp(16);
                } else {
                    lp.addRule(ALIGN_PARENT_BOTTOM);
                    // Distance from the circle's top to the window's bottom: with a 2000px window,
                    // cy 1500 and radius 100, the margin is 600 plus 16dp.
                    lp.bottomMargin = decor.getHeight() - (int) (cy - radius) + dp(16);
                }
                addView(mTexts, lp);
                decor.addView(ShowTipsView.this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }, mDelay);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setColor(Color.argb(mBackgroundAlpha, 0, 0, 0));
        canvas.drawPath(mCover, mPaint);
    }

    private int dp(int dp) {
        // Rounds to the nearest pixel: 8dp at density 2.625 gives 21.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
