/*
 * Every text set on the view is copied into a spannable and given emoji image spans.
 */
package com.teldano.garfieldpie.common.widget.emojicon;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

import com.teldano.garfieldpie.common.base.GarfieldPieApplication;

/**
 * Text view that shows the app's emoji codes as their images, at the text size.
 */
public class EmojiconTextView extends TextView {

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Null becomes empty text. The text is copied because addEmojis needs a Spannable, and the
        // text passed in may be a plain String.
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        // The images are sized to the text size in pixels, so they match the surrounding glyphs.
        EmojiconHandler.addEmojis(getContext(), builder, (int) getTextSize(), GarfieldPieApplication.mEmotions_Id);
        super.setText(builder, type);
    }
}
