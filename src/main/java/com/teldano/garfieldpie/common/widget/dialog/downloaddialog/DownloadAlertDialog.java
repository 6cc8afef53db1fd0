/*
 * Builds a dialog with two message texts, a rounded image and one button, sized from the screen
 * width. Every constructor runs initWithContext, which inflates the layout, finds the views and
 * wires the button to the callback; the setters then change the texts. The click listener reads
 * the callback field on each click, so the callback may be registered before or after
 * construction, and with none set a click does nothing.
 */
package com.teldano.garfieldpie.common.widget.dialog.downloaddialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.main.lib.variable.Variable;
import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.widget.RoundRectImageView;

public class DownloadAlertDialog extends Dialog {

	private TextView app_update_msgone, app_update_msgtwo;
	private RoundRectImageView app_update_bg;
	private Button app_update_btn;

	private DownloadDialogClickCallBack mDialogClickCallBack;

	public DownloadAlertDialog(Context context) {
		super(context);
		initWithContext(context);
	}

	public DownloadAlertDialog(Context context, int theme) {
		super(context, theme);
		initWithContext(context);
	}

	public DownloadAlertDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		initWithContext(context);
	}

	@SuppressLint("InflateParams")
	private void initWithContext(Context context) {
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with a null parent drops the root's layout attributes from the XML, so the
		// size is set explicitly in setContentView below.
		View mContentView = layoutInflater.inflate(
				R.layout.widget_download_dialog, null);
		app_update_msgone = (TextView) mContentView
				.findViewById(R.id.app_update_msgone);
		app_update_msgtwo = (TextView) mContentView
				.findViewById(R.id.app_update_msgtwo);
		app_update_bg = (RoundRectImageView) mContentView
				.findViewById(R.id.app_update_bg);
		app_update_btn = (Button) mContentView.findViewById(R.id.app_update_btn);

		// Multiplying before dividing keeps integer precision; for example, WIDTH 1080 gives
		// 1080*450/640 = 759 wide and 759*4/3 = 1012 tall.
		int width = Variable.WIDTH * 450 / 640;
		int height = width * 4 / 3;
		setContentView(mContentView, new ViewGroup.LayoutParams(width, height));

		app_update_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mDialogClickCallBack != null) {
					mDialogClickCallBack.setOnUpdateButton();
				}

			}
		});
	}

	/** 말풍선 텍스트 적용 */
	public void setMsgOne(int msgId) {
		// The int overload treats the argument as a string resource id, so a value that is not a
		// resource id throws Resources.NotFoundException rather than showing the number.
		app_update_msgone.setText(msgId);
	}

	public void setMsgOne(String message) {
		app_update_msgone.setText(message);
	}

	/** 말풍선 텍스트 적용 */
	public void setMsgTwo(int msgId) {
		app_update_msgtwo.setText(msgId);
	}

	public void setMsgTwo(String message) {
		app_update_msgtwo.setText(message);
	}

	/** callback 등록 */
	public void setDownloadDialogClickCallBack(
			DownloadDialogClickCallBack mDialogClickCallBack) {
		// Replaces any earlier callback; passing null makes the button do nothing.
		this.mDialogClickCallBack = mDialogClickCallBack;
	}

	/** 콜백 */
	public interface DownloadDialogClickCallBack {
		/**
		 * Called on each button click, only while a callback is registered; the dialog does not
		 * dismiss itself here.
		 */
		public void setOnUpdateButton();
	}

}
