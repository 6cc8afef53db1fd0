package com.teldano.garfieldpie.common.widget.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.teldano.garfieldpie.common.base.GarfieldPieApplication;

/**
 * Text field that shows the app's emoji codes as their images while they are typed or inserted;
 * getText() still holds the codes.
 */
public class EmojiconEditText extends EditText {

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        EmojiconHandler.addEmojis(getContext(), getText(), (int) getTextSize(), GarfieldPieApplication.mEmotions_Id);
    }
}
