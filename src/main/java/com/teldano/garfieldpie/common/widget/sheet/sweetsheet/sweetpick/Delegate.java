/*
 * Base for SweetSheet layouts. show() adds two views to the sheet's parent RelativeLayout. The
 * first is a full-size ImageView that the sheet's Effect styles and that dismisses on tap. The
 * second is the subclass's view from createView, aligned to the bottom at getContentHeight and
 * slid up over 250ms. isShowing reports whether mContentView is non-null, so dismiss() clears both
 * references after removing the views. Item clicks from subclasses go through onItemClick, which
 * lets SweetSheet's listener decide whether to close; mSweetSheet must be set, as
 * SweetSheet.setDelegate does, before show().
 */
package com.teldano.garfieldpie.common.widget.sheet.sweetsheet.sweetpick;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.widget.sheet.sweetsheet.entity.MenuEntity;
import com.teldano.garfieldpie.common.widget.sheet.sweetsheet.listener.SingleClickHelper;

/**
 * Shows a SweetSheet: the effect background over the whole parent and, at its bottom, the content
 * view the subclass builds from the menu entries.
 */
public abstract class Delegate {
    private static final long ANIMATION_TIME = 250;
    SweetSheet mSweetSheet;
    private ImageView mBackground;
    private View mContentView;
    private OnSweetSheetDismissedListener mOnSweetSheetDismissedListener;
    /**
     * Gate checked on each item click; a click is handled only when clickEnable() returns true.
     */
    private final SingleClickHelper mSingleClickHelper = new SingleClickHelper();

    public interface OnSweetSheetDismissedListener {
        void OnSweetSheetDismissed();
    }

    public void setSweetSheetDismissedListener(OnSweetSheetDismissedListener listener) {
        mOnSweetSheetDismissedListener = listener;
    }

    /**
     * Builds the sheet's content for the current menu entries; item clicks go to onItemClick.
     */
    protected abstract View createView(Context context);

    /**
     * Content height in pixels, or WRAP_CONTENT.
     */
    protected int getContentHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    boolean isShowing() {
        // Showing is tracked only by the content view reference, set in show() and cleared in
        // dismiss().
        return mContentView != null;
    }

    void show() {
        RelativeLayout parent = mSweetSheet.mParent;
        mBackground = new ImageView(parent.getContext());
        // The effect styles the background view; DimEffect, for one, gives it a translucent black
        // color.
        mSweetSheet.mEffect.effect(parent, mBackground);
        mBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        parent.addView(mBackground, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mContentView = createView(parent.getContext());
        // Clickable so taps on the sheet itself are consumed and do not fall through to the
        // background underneath, which would dismiss.
        mContentView.setClickable(true);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getContentHeight());
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        parent.addView(mContentView, lp);
        // From a Y offset of one full own height down to zero: the sheet starts just below its
        // place and slides up.
        TranslateAnimation slideIn = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 1, TranslateAnimation.RELATIVE_TO_SELF, 0);
        slideIn.setDuration(ANIMATION_TIME);
        mContentView.startAnimation(slideIn);
    }

    protected void dismiss() {
        // Makes repeated dismiss calls harmless; the listener is told once per show.
        if (!isShowing()) {
            return;
        }
        mSweetSheet.mParent.removeView(mBackground);
        mSweetSheet.mParent.removeView(mContentView);
        mBackground = null;
        mContentView = null;
        if (mOnSweetSheetDismissedListener != null) {
            mOnSweetSheetDismissedListener.OnSweetSheetDismissed();
        }
    }

    protected void onItemClick(int position) {
        // Closes only if the click passes the gate and SweetSheet.onItemClick returns true, which
        // it also does when no listener is set.
        if (mSingleClickHelper.clickEnable() && mSweetSheet.onItemClick(position)) {
            dismiss();
        }
    }

    /**
     * Fills an item view that holds widget_sweetsheet_icon and widget_sweetsheet_title.
     */
    protected static void bindItem(View itemView, MenuEntity menuEntity) {
        ImageView icon = (ImageView) itemView.findViewById(R.id.widget_sweetsheet_icon);
        if (menuEntity.icon != null) {
            icon.setImageDrawable(menuEntity.icon);
        } else if (menuEntity.iconId != 0) {
            icon.setImageResource(menuEntity.iconId);
        }
        // Hidden when the entry has neither a drawable nor a resource id; the drawable wins when
        // both are set.
        icon.setVisibility(menuEntity.icon != null || menuEntity.iconId != 0 ? View.VISIBLE : View.GONE);
        ((TextView) itemView.findViewById(R.id.widget_sweetsheet_title)).setText(menuEntity.title);
    }
}
