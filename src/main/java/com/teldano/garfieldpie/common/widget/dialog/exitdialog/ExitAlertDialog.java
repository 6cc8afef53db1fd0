/*
 * Builds a confirm dialog with a message, an image and OK and Cancel buttons, as wide as the
 * screen less 40 density-scaled units and as tall as its content. Each constructor runs
 * initWithContext, which inflates the layout, finds the views and forwards each button click to
 * the matching callback method when one is registered. Setters change the texts and the image
 * background after construction. Neither button dismisses the dialog itself, so the callback must
 * call dismiss when the dialog should close.
 */
package com.teldano.garfieldpie.common.widget.dialog.exitdialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.main.lib.variable.Variable;
import com.teldano.garfieldpie.R;

public class ExitAlertDialog extends Dialog {

	private TextView mMessage;
	private Button mCancelButton, mOKButton;
	private ImageView mImageView;

	private DialogClickCallBack mDialogClickCallBack;

	public ExitAlertDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		initWithContext(context);
	}

	public ExitAlertDialog(Context context, int theme) {
		super(context, theme);
		initWithContext(context);
	}

	public ExitAlertDialog(Context context) {
		super(context);
		initWithContext(context);
	}

	@SuppressLint("InflateParams")
	private void initWithContext(Context context) {
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mContentView = layoutInflater
				.inflate(R.layout.dialog_exit, null);
		mMessage = (TextView)mContentView.findViewById(R.id.widget_exit_message);
		mCancelButton = (Button) mContentView.findViewById(R.id.widget_exit_cancel);
		mOKButton = (Button) mContentView.findViewById(R.id.widget_exit_ok);
		mImageView = (ImageView) mContentView.findViewById(R.id.widget_exit_image);
		// The margin is scaled by density before subtracting; for example, WIDTH 1080 and DENSITY
		// 3.0 give 1080 - 120 = 960, cast to int. The height follows the content.
		setContentView(mContentView, new ViewGroup.LayoutParams((int) (Variable.WIDTH - 40 * Variable.DENSITY),
				ViewGroup.LayoutParams.WRAP_CONTENT));

		mCancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null check is needed because the callback is optional and may be registered
				// after construction.
				if (mDialogClickCallBack != null) {
					mDialogClickCallBack.setOnCancelButton();
				}

			}
		});
		
		mOKButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mDialogClickCallBack != null) {
					mDialogClickCallBack.setOnOKButton();
				}

			}
		});
	}

	public void setImageViewBackground(int resid){
		// Sets the view's background drawable, not its image source, so any src from the layout
		// still draws on top.
		mImageView.setBackgroundResource(resid);
	}
	
	/** 메세지 적용 */
	public void setMessage(int msgId) {
		// The int is read as a string resource id, not as a number to print.
		mMessage.setText(msgId);
	}

	/** 메세지 적용 */
	public void setMessage(String message) {
		mMessage.setText(message);
	}

	/** 확인 텍스트 변경 */
	public void setPositiveText(String text) {
		mOKButton.setText(text);
	}

	/** 취소 텍스트 변경 */
	public void setNegativeText(String text) {
		mCancelButton.setText(text);
	}

	/** 메세지 TextView를 반환 */
	public TextView getMessageTextView() {
		// Returns the live view, so callers can style it beyond the text setters, and changes show
		// at once.
		return mMessage;
	}

	/** callback 등록 */
	public void setDialogClickCallBack(
			DialogClickCallBack mDialogClickCallBack) {
		// One callback serves both buttons; setting null stops both from forwarding clicks.
		this.mDialogClickCallBack = mDialogClickCallBack;
	}

	/** 콜백 */
	public interface DialogClickCallBack {
		/** 확인 버튼 CallBack */
		public void setOnOKButton();
		/** 취소 버튼 CallBack */
		public void setOnCancelButton();
	}

}
