/*
 * A choice dialog with a title, two choice buttons and a cancel button, each tap forwarded to a
 * DialogClickCallBack. The constructor applies the MyDialog style and calls createDialog. That
 * method inflates the layout as this dialog's own content at the display's full width and caches
 * the four views that the text setters then change. The buttons never dismiss the dialog
 * themselves; the callback decides.
 */
package com.teldano.garfieldpie.common.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.teldano.garfieldpie.R;

public class CommonDialog extends Dialog {

	private TextView textTitle; // Dialog's Title

	private Button chooseOne; // chooseOne

	private Button chooseTwo; // chooseTwo

	private Button cancel; // cancel

	private DialogClickCallBack dialogClickCallBack;

	/**
	 * Always this instance once createDialog has run.
	 */
	private Dialog dialog;

	public void setDialogClickCallBack(DialogClickCallBack dialogClickCallBack) {
		this.dialogClickCallBack = dialogClickCallBack;
	}

	public CommonDialog(Context context) {
		super(context, R.style.MyDialog);
		createDialog(context);
	}

	/**
	 * The layout goes onto this Dialog itself, which uses style MyDialog.
	 */
	@SuppressLint({ "NewApi", "InflateParams" })
	public void createDialog(Context context) {
		dialog = this;

		View view = LayoutInflater.from(context).inflate(R.layout.activity_sex_choose_menu, null);
		// The cast requires the Context to be an Activity; any other Context throws
		// ClassCastException here.
		WindowManager windowManager = ((Activity) context).getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = display.getWidth(); // 设置宽度
		// The window's attributes are copied into the content's layout params, so the content
		// takes the display width set just above.
		dialog.setContentView(view, new ViewGroup.LayoutParams(lp));

		textTitle = (TextView) view.findViewById(R.id.choose_text);
		chooseOne = (Button) view.findViewById(R.id.choose_boy);
		chooseTwo = (Button) view.findViewById(R.id.choose_girl);
		cancel = (Button) view.findViewById(R.id.choose_cancel);

		chooseOne.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The callback is read at tap time, so it may be set after construction; with none
				// set, the tap does nothing.
				if (dialogClickCallBack != null) {
					dialogClickCallBack.setOnChooseOneButton();
				}
			}
		});

		chooseTwo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (dialogClickCallBack != null) {
					dialogClickCallBack.setOnChooseTwoButton();
				}
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (dialogClickCallBack != null) {
					dialogClickCallBack.setOnCancelButton();
				}
			}
		});
	}

	/**
	 * A String overload beside Dialog's own setTitle, so a String argument fills the layout's
	 * title text rather than the window title.
	 */
	public void setTitle(String msg) {
		textTitle.setText(msg);
	}

	public void setChooseOne(String msg) {
		chooseOne.setText(msg);
	}

	public void setChooseTwo(String msg) {
		chooseTwo.setText(msg);
	}

	public void setCancel(String msg) {
		cancel.setText(msg);
	}

	public interface DialogClickCallBack {
		void setOnChooseOneButton();

		void setOnChooseTwoButton();

		void setOnCancelButton();

	}

}
