/*
 * Shows a wrap-content dialog whose image background is a frame animation that runs only while the
 * dialog is shown. initWithContext inflates the layout and keeps the AnimationDrawable taken from
 * the image background. show starts it after the window appears, and dismiss stops it after the
 * window is removed.
 */
package com.teldano.garfieldpie.common.widget.dialog.loadingdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.teldano.garfieldpie.R;

public class LoadingDialog extends Dialog{
	
	private Context mContext;
	
	private ImageView dialogImg;

	private AnimationDrawable AniDraw;
	
	public LoadingDialog(Context context, int themeResId) {
		super(context, themeResId);
		mContext = context;
		initWithContext(context);
	}
	
	public LoadingDialog(Context context) {
		super(context);
		mContext = context;
		initWithContext(context);
	}
	
	protected LoadingDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		mContext = context;
		initWithContext(context);
	}
	
	private void initWithContext(Context context){
		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mContentView = layoutInflater.inflate(R.layout.widget_loadingdialog, null);
		dialogImg = (ImageView)mContentView.findViewById(R.id.iv_loadingdialog);
		// The layout must give this image an animation-list background; any other drawable makes
		// the cast throw ClassCastException, and no background leaves AniDraw null, so show would
		// then throw.
		AniDraw = (AnimationDrawable) dialogImg.getBackground();
		setContentView(mContentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void show() {
		super.show();
		AniDraw.start();
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		// Stopping here also halts the frames when the dialog is cancelled, since Android's cancel
		// path ends in dismiss.
		AniDraw.stop();
	}
	
	
}
