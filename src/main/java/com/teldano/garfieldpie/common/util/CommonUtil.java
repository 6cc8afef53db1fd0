package com.teldano.garfieldpie.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class CommonUtil {

    /**
     * 隐藏软键盘 of the activity's window; a context that is not an activity has no window to hide.
     */
    public static void hideInputMethod(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 弹出软键盘 for the view that has the focus.
     */
    public static void showInputMethod(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 金额输入: at most two decimals, a leading "." becomes "0." and a leading 0 may only be
     * followed by ".", so the text always parses as a number.
     */
    public static void setPricePoint(EditText editText) {
        editText.addTextChangedListener(new PriceWatcher(editText));
    }

    /**
     * The same money input rule for the price on a show image tag.
     */
    public static void setPricePoint2(EditText editText) {
        editText.addTextChangedListener(new PriceWatcher(editText));
    }

    private static class PriceWatcher implements TextWatcher {
        private final EditText editText;

        PriceWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String text = s.toString();
            String fixed = text;
            int point = text.indexOf('.');
            if (point >= 0 && text.length() - 1 - point > 2) {
                fixed = text.substring(0, point + 3);
            } else if (text.startsWith(".")) {
                fixed = "0" + text;
            } else if (text.length() > 1 && text.startsWith("0") && text.charAt(1) != '.') {
                fixed = text.substring(1);
            }
            if (!fixed.equals(text)) {
                editText.setText(fixed);
                editText.setSelection(fixed.length());
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * 距离显示 from metres: below 1000 as "850m", otherwise in km with one decimal, "1.2km".
     */
    public static String getDistance(int meters) {
        if (meters < 1000) {
            return meters + "m";
        }
        return String.format("%.1fkm", meters / 1000f);
    }

    /**
     * 结束本进程 (the screens were already told to finish).
     */
    public static void KillMyProgressThree(Context context) {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static int compareVersion(String version1, String version2) {
        return AppUtils.compareVersion(version1, version2);
    }

    /**
     * 是否开启定位: GPS or network location is switched on.
     */
    public static boolean isGPSOPen(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * 保存图片到相册; done when this returns, so the caller may recycle the bitmap.
     */
    public static void saveImageToGallery(Context context, Bitmap bmp) {
        MediaStore.Images.Media.insertImage(context.getContentResolver(), bmp,
                "IMG_" + System.currentTimeMillis(), "");
    }
}
