/*
 * Only the XML-inflation constructor exists, and the empty onLayout leaves every child's bounds
 * exactly as the last layout() call set them.
 */
package com.teldano.garfieldpie.module.task.widget.movelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * 跟随滑块移动的文字容器：子视图的位置由调用者用 layout() 直接指定，布局时保持不变
 */
public class TextMoveLayout extends ViewGroup {

    public TextMoveLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }
}
