/*
 * Dialog that shows a card container with a cancel image on it. Every constructor stores the
 * context and then runs initWithContext. That method inflates the layout as wrap-content content,
 * caches the cancel image and the card container, and forwards cancel taps to an
 * ActivitiesDialogClickCallBack. Callers reach the card through getCardview to put their own
 * content in it.
 */
package com.teldano.garfieldpie.common.widget.dialog.alertdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.teldano.garfieldpie.R;

public class ActivitiesDialog extends Dialog {

    /**
     * 上下文对象
     */
    private Context mContext;
    private ImageView mCancelButton; // cancel
    private RelativeLayout cardview; //Show the Activity

    private ActivitiesDialogClickCallBack mDialogClickCallBack;

    public ActivitiesDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
        initWithContext();
    }

    public ActivitiesDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
        initWithContext();
    }

    public ActivitiesDialog(Context context) {
        super(context);
        this.mContext = context;
        initWithContext();
    }

    private void initWithContext() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mContentView = inflater.inflate(R.layout.widget_activities_dialog, null);
        mCancelButton = (ImageView) mContentView.findViewById(R.id.btn_activities_cancel);
        cardview = (RelativeLayout) mContentView.findViewById(R.id.cardview);

        setContentView(mContentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                .WRAP_CONTENT));

        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is read at tap time and may be absent. The tap never dismisses the
                // dialog by itself, so the callback must do so if needed.
                if (mDialogClickCallBack != null) {
                    mDialogClickCallBack.setOnCancelButton();
                }
            }
        });
    }

    public void setDialogClickCallBack(ActivitiesDialogClickCallBack mDialogClickCallBack) {
        this.mDialogClickCallBack = mDialogClickCallBack;
    }

    public RelativeLayout getCardview() {
        return cardview;
    }

    /**
     * Only replaces the field; the inflated card stays in the layout, while getCardview then
     * returns the new view.
     */
    public void setCardview(RelativeLayout cardview) {
        this.cardview = cardview;
    }

    public interface ActivitiesDialogClickCallBack {
        void setOnCancelButton();
    }

}
