package com.teldano.garfieldpie.common.widget.dialog.simplehuddialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.teldano.garfieldpie.R;

/**
 * One HUD at a time: a loading spinner that stays until dismissed, or an error mark with a
 * message. Showing a new HUD replaces the one on screen.
 */
public class SimpleHUD {
    private static final long ERROR_MESSAGE_TIME = 1500;
    private static Dialog dialog;

    public static void showLoadingDialog(Context context) {
        showLoadingMessage(context, null, true);
    }

    public static void showLoadingMessage(Context context, String msg, boolean cancelable) {
        show(context, msg, false, cancelable);
    }

    /**
     * Error mark that closes itself after a short while.
     */
    public static void showErrorMessage(Context context, String msg) {
        final Dialog shown = show(context, msg, true, true);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialog == shown) {
                    dismiss();
                }
            }
        }, ERROR_MESSAGE_TIME);
    }

    /**
     * Error mark that stays until the user taps it away or presses back.
     */
    public static void showErrorDialog(Context context, String msg) {
        show(context, msg, true, true).setCanceledOnTouchOutside(true);
    }

    public static void dismissLoadingDialog() {
        dismiss();
    }

    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    private static Dialog show(Context context, String msg, boolean error, boolean cancelable) {
        dismiss();
        dialog = new Dialog(context, R.style.widget_hud);
        dialog.setContentView(R.layout.widget_simplehud);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        dialog.findViewById(R.id.widget_simplehud_progress).setVisibility(error ? View.GONE : View.VISIBLE);
        dialog.findViewById(R.id.widget_simplehud_image).setVisibility(error ? View.VISIBLE : View.GONE);
        TextView message = (TextView) dialog.findViewById(R.id.widget_simplehud_message);
        message.setText(msg);
        message.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
        dialog.show();
        return dialog;
    }
}
