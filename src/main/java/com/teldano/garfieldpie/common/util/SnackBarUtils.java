/*
 * Shows Snackbars anchored to a view, long or short, either with an action the caller supplies or
 * with a fixed "隐藏" action whose click does nothing. Each one gets the same dark background and
 * white action text before it is shown. Every show method does nothing, without any error, when
 * its guard fails, so a null view or empty text simply produces no Snackbar. setupSnackbarStyle is
 * public, so Snackbars built elsewhere can be styled the same way.
 */
package com.teldano.garfieldpie.common.util;

import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.View;

import com.teldano.garfieldpie.R;

/**
 * snackBar 工具
 */
public class SnackBarUtils {
    public static void showLong(View view, String hint, String actionStr, View.OnClickListener snackBarClickCallBack) {
        // All four inputs must be present: a null listener or an empty hint or action label means
        // no Snackbar at all, not a Snackbar without an action.
        if (null != view && null != snackBarClickCallBack && !TextUtils.isEmpty(hint) && !TextUtils.isEmpty(actionStr)) {
            Snackbar snackBar = Snackbar.make(view, hint, Snackbar.LENGTH_LONG)
                    .setAction(actionStr, snackBarClickCallBack);
            setupSnackbarStyle(snackBar);
            snackBar.show();
        }
    }

    public static void showShort(View view, String hint, String actionStr, View.OnClickListener snackBarClickCallBack) {
        if (null != view && null != snackBarClickCallBack && !TextUtils.isEmpty(hint) && !TextUtils.isEmpty(actionStr)) {
            Snackbar snackBar = Snackbar.make(view, hint, Snackbar.LENGTH_SHORT)
                    .setAction(actionStr, snackBarClickCallBack);
            setupSnackbarStyle(snackBar);
            snackBar.show();
        }
    }

    public static void showLongNoOnclick(View view, String hint) {
        if (null != view && !TextUtils.isEmpty(hint)) {
            Snackbar snackBar = Snackbar.make(view, hint, Snackbar.LENGTH_LONG)
                    .setAction("隐藏", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
            setupSnackbarStyle(snackBar);
            snackBar.show();
        }
    }

    public static void showShortNoOnclick(View view, String hint) {
        if (null != view && !TextUtils.isEmpty(hint)) {
            Snackbar snackBar = Snackbar.make(view, hint, Snackbar.LENGTH_SHORT)
                    .setAction("隐藏", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });

            setupSnackbarStyle(snackBar);
            snackBar.show();
        }
    }

    public static void setupSnackbarStyle(Snackbar snackBar) {
        // changing Snackbar background and action text color
        if (snackBar != null && snackBar.getView() != null) {
            // A background resource replaces the default Snackbar background, so the
            // transparent-black color covers the whole bar.
            snackBar.getView().setBackgroundResource(R.color.bg_black_transparent);
            // The color is resolved through the Snackbar view's own Resources, so no separate
            // Context has to be passed in.
            snackBar.setActionTextColor(snackBar.getView().getResources().getColor(R.color.white));
        }
    }
}
