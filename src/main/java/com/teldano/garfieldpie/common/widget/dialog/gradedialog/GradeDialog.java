/*
 * Declares a dialog with an empty setup hook, so it adds no content of its own. Two constructors
 * store the context and call that hook; the single-argument one does neither.
 */
package com.teldano.garfieldpie.common.widget.dialog.gradedialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class GradeDialog extends Dialog{
	private Context mContext;
	
	protected GradeDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		mContext = context;
		initWithContext(context);
	}

	public GradeDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		initWithContext(context);
	}
	
	/**
	 * Leaves mContext unset and skips initWithContext.
	 */
	public GradeDialog(Context context) {
		super(context);
	}
	
	private void initWithContext(Context context){
		
	}
}
