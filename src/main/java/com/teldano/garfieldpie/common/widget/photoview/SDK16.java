package com.teldano.garfieldpie.common.widget.photoview;

import android.annotation.TargetApi;
import android.view.View;

/**
 * Simple class that provides access to API 16 calls.
 */
@TargetApi(16)
public class SDK16 {
    /**
     * View.postOnAnimation exists only from API 16, so callers must check the version first.
     */
    public static void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }
}
