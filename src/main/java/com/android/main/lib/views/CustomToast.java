/*
 * Builds Toasts that show the library's own custom_toast layout with the given text in its text
 * view. The resource-id overload looks the text up through the context and then hands it to the
 * CharSequence overload.
 */
package com.android.main.lib.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.main.lib.R;

/**
 * 使用库自带样式（custom_toast 布局）的 Toast
 */
public class CustomToast {

    public static Toast makeText(Context context, CharSequence text, int duration) {
        // The layout is inflated with no parent, so the root's layout_ attributes are not applied.
        // The Toast takes the view as its own.
        View view = LayoutInflater.from(context).inflate(R.layout.custom_toast, null);
        ((TextView) view.findViewById(R.id.custom_toast_text)).setText(text);
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(duration);
        return toast;
    }

    public static Toast makeText(Context context, int resId, int duration) {
        return makeText(context, context.getText(resId), duration);
    }
}
