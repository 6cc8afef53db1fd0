package com.teldano.garfieldpie.common.widget.emojicon;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.style.ImageSpan;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the emoji codes in a text ("[zme1]" to "[zme626]") into their images.
 */
public class EmojiconHandler {
    static final Pattern CODE = Pattern.compile("\\[zme\\d+\\]");

    /**
     * Puts an image span, size pixels square, over every code that ids maps to a drawable, after
     * removing the spans an earlier call put there.
     */
    public static void addEmojis(Context context, Spannable text, int size, Map<String, Integer> ids) {
        for (EmojiconSpan span : text.getSpans(0, text.length(), EmojiconSpan.class)) {
            text.removeSpan(span);
        }
        Matcher matcher = CODE.matcher(text);
        while (matcher.find()) {
            Integer id = ids.get(matcher.group());
            if (id != null) {
                Drawable drawable = ContextCompat.getDrawable(context, id);
                drawable.setBounds(0, 0, size, size);
                text.setSpan(new EmojiconSpan(drawable), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    private static class EmojiconSpan extends ImageSpan {
        EmojiconSpan(Drawable drawable) {
            super(drawable, ALIGN_BOTTOM);
        }
    }
}
