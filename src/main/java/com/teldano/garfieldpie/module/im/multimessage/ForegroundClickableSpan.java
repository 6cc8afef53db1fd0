package com.teldano.garfieldpie.module.im.multimessage;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * Clickable span drawn in its own foreground colour instead of the link colour.
 */
public abstract class ForegroundClickableSpan extends ClickableSpan {
    private final int color;

    public ForegroundClickableSpan(int color) {
        this.color = color;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(color);
    }
}
