/*
 * Builds a fixed layout in the constructor and picks the icon from alertType. The chained setters
 * then fill in the text, show or hide the cancel button and store the listeners, each returning
 * the dialog so the calls can be chained. Both buttons route to onClick, which calls the stored
 * listener for that button or else dismisses.
 */
package com.teldano.garfieldpie.common.widget.dialog.sweetalert;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldano.garfieldpie.R;

/**
 * Alert with a type icon, a title, a content line and a confirm button, plus a cancel button
 * once showCancelButton(true) is set. A button with no listener just dismisses the dialog; a
 * listener gets the dialog and dismisses it itself.
 */
public class SweetAlertDialog extends Dialog implements View.OnClickListener {
    /**
     * Icon choices for the constructor; any other value hides the icon.
     */
    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    public static final int WARNING_TYPE = 3;

    private TextView mTitleView;
    private TextView mContentView;
    private Button mConfirmButton;
    private Button mCancelButton;
    private OnSweetClickListener mConfirmClickListener;
    private OnSweetClickListener mCancelClickListener;

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    public SweetAlertDialog(Context context, int alertType) {
        super(context, R.style.widget_dialog);
        setContentView(R.layout.widget_sweetalert_dialog);
        // Only the buttons or back can close the dialog, not a tap outside it.
        setCanceledOnTouchOutside(false);
        mTitleView = (TextView) findViewById(R.id.widget_sweetalert_title);
        mContentView = (TextView) findViewById(R.id.widget_sweetalert_content);
        mConfirmButton = (Button) findViewById(R.id.widget_sweetalert_confirm);
        mCancelButton = (Button) findViewById(R.id.widget_sweetalert_cancel);
        mConfirmButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);
        ImageView icon = (ImageView) findViewById(R.id.widget_sweetalert_icon);
        switch (alertType) {
            case ERROR_TYPE:
                icon.setImageResource(R.drawable.widget_dialog_error);
                break;
            case SUCCESS_TYPE:
                icon.setImageResource(R.drawable.widget_dialog_success);
                break;
            case WARNING_TYPE:
                icon.setImageResource(R.drawable.widget_dialog_warning);
                break;
            // Unknown types, 0 included, leave no icon rather than a blank one.
            default:
                icon.setVisibility(View.GONE);
                break;
        }
    }

    public SweetAlertDialog setTitleText(String text) {
        // A null or empty title hides the title view, so no empty gap is left.
        setTextOrHide(mTitleView, text);
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        setTextOrHide(mContentView, text);
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        // Only the button label changes; visibility is left as the layout or showCancelButton set
        // it.
        mConfirmButton.setText(text);
        return this;
    }

    public SweetAlertDialog setCancelText(String text) {
        mCancelButton.setText(text);
        return this;
    }

    public SweetAlertDialog showCancelButton(boolean show) {
        mCancelButton.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * A null listener brings back the default of plain dismissal.
     */
    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        mConfirmClickListener = listener;
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        mCancelClickListener = listener;
        return this;
    }

    /**
     * Null or empty text hides the view; setting text later shows it again.
     */
    private static void setTextOrHide(TextView view, String text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons are registered here, so anything that is not the confirm button
        // counts as cancel.
        OnSweetClickListener listener = v == mConfirmButton ? mConfirmClickListener : mCancelClickListener;
        if (listener != null) {
            // The listener replaces the default dismissal, so it must dismiss the dialog itself if
            // it wants the dialog closed.
            listener.onClick(this);
        } else {
            dismiss();
        }
    }
}
