/*
 * Puts the clear drawable in the right compound slot only while the field is focused and holds
 * text. updateClearIcon rechecks this on each text or focus change and keeps the left, top and
 * bottom drawables. onTouchEvent treats a finger lift over that right strip as a clear.
 */
package com.teldano.garfieldpie.common.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import com.teldano.garfieldpie.R;

/**
 * Text field with a clear mark at its right end while it has focus and text; tapping the mark
 * empties the field.
 */
public class ClearEditText extends EditText {
    /**
     * Bounds are set once in the constructor because setCompoundDrawables uses each drawable's own
     * bounds.
     */
    private final Drawable mClearDrawable;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mClearDrawable = ContextCompat.getDrawable(context, R.drawable.widget_clearedittext_clear);
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        // Sets the initial state for any text the layout already gave the field.
        updateClearIcon();
    }

    /**
     * Shakes the field sideways, e.g. to point at a wrong entry.
     */
    public void setShakeAnimation() {
        // Moves 0 to 10 px to the right; CycleInterpolator(5) makes five back-and-forth swings
        // over 1000 ms, 200 ms each.
        TranslateAnimation shake = new TranslateAnimation(0, 10, 0, 0);
        shake.setInterpolator(new CycleInterpolator(5));
        shake.setDuration(1000);
        startAnimation(shake);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateClearIcon();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Index 2 is the right drawable, so this only fires while the icon is shown. Example:
        // width 300, right padding 10, icon 40 wide: a lift at x ≥ 250 clears.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - mClearDrawable.getBounds().width()) {
            // Clearing fires onTextChanged, which hides the icon again; returning true keeps the
            // lift from reaching the normal handler.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void updateClearIcon() {
        // The TextView constructor reports text changes before mClearDrawable is set.
        if (mClearDrawable == null) {
            return;
        }
        Drawable[] drawables = getCompoundDrawables();
        // Needs both focus and text.
        boolean show = isFocused() && length() > 0;
        setCompoundDrawables(drawables[0], drawables[1], show ? mClearDrawable : null, drawables[3]);
    }
}
