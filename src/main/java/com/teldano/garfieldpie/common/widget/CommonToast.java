/*
 * Builds toasts from a custom layout that holds an icon and a message. Every public method first
 * calls MakeToast, which creates a new Toast and overwrites the static toast, text and image
 * fields, then fills those fields. The fields therefore always describe the most recent toast, and
 * calls should not interleave across threads.
 */
package com.teldano.garfieldpie.common.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldano.garfieldpie.R;

public class CommonToast {

	private static Toast toast;
	private static TextView text;
	private static ImageView image;

	private static Toast MakeToast(Context context, int gravity, int duration) {
		toast = new Toast(context);
		View layout = LayoutInflater.from(context).inflate(R.layout.widget_toast, null);

		image = (ImageView) layout.findViewById(R.id.toast_iv);
		text = (TextView) layout.findViewById(R.id.tosat_tv);

		toast.setGravity(gravity, 0, 0);
		toast.setDuration(duration);
		toast.setView(layout);
		return toast;
	}

	public static Toast showToastLong(Context context, int gravity, String strRes, int imageRes) {
		// Only this method shows the toast; the other three return it unshown, so the caller must
		// call show().
		CommonToast.MakeToast(context, gravity, Toast.LENGTH_LONG).show();
		text.setText(strRes);
		// An imageRes of 0 hides the icon instead of loading a resource.
		if (imageRes == 0) {
			image.setVisibility(View.GONE);
		} else {
			image.setImageResource(imageRes);
		}
		return toast;
	}

	public static Toast showToastShort(Context context, String strRes, int imageRes) {
		CommonToast.MakeToast(context, Gravity.CENTER, Toast.LENGTH_SHORT);
		text.setText(strRes);
		if (imageRes == 0) {
			image.setVisibility(View.GONE);
		} else {
			image.setImageResource(imageRes);
		}
		return toast;
	}

	public static Toast showToast(Context context, String strRes) {
		CommonToast.MakeToast(context, Gravity.CENTER, Toast.LENGTH_SHORT);
		text.setText(strRes);
		image.setVisibility(View.GONE);
		return toast;
	}

	public static Toast showToast(Context context, int resid) {
		CommonToast.MakeToast(context, Gravity.CENTER, Toast.LENGTH_SHORT);
		text.setText(resid);
		image.setVisibility(View.GONE);
		return toast;
	}
}
