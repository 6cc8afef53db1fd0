/*
 * Tip dialog with an optional title image, close image, title, two messages, two buttons and two
 * text links, each set up by a setter and each tap forwarded to an
 * ActivitiesTipDialogClickCallBack. Every constructor stores the context and runs initWithContext,
 * which inflates the layout, caches all nine views and wires the five tappable ones. The set
 * methods share one rule: a zero resource id, or a null or empty string, hides the view. Anything
 * else makes the view visible again and fills it, so one dialog can be reconfigured between shows.
 * No tap dismisses the dialog; the callback must.
 */
package com.teldano.garfieldpie.common.widget.dialog.alertdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.main.lib.variable.Variable;
import com.teldano.garfieldpie.R;

public class ActivitiesTipDialog extends Dialog {

    /**
     * 依附的Activity
     */
    private Context mContext;
    private TextView mTitleStr; // Dialog's Title
    private ImageView mTitleImg; // 提示窗口的图片
    private ImageView mClearImg; // 清除窗口
    private TextView mMessageOne; // 提示一的内容
    private TextView mMessageTwo; // 提示二的内容
    private Button mOKButton; // OK
    private Button mCancelButton; // cancel
    private TextView mOkTxt; //显示OK
    private TextView mCancelTxt; //显示cancel

    /**
     * Read only when a tap happens, so it may be set after construction; while it is null, taps do
     * nothing.
     */
    private ActivitiesTipDialogClickCallBack mDialogClickCallBack;

    /**
     * Protected, so only subclasses and this package can pass cancelable and a cancel listener.
     */
    protected ActivitiesTipDialog(Context context, boolean cancelable, DialogInterface
            .OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
        initWithContext(context);
    }

    public ActivitiesTipDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        initWithContext(context);
    }

    public ActivitiesTipDialog(Context context) {
        super(context);
        mContext = context;
        initWithContext(context);
    }

    /**
     * Each id must exist in widget_activitiestip_dialog; a missing one leaves its field null, and
     * the listener wiring below then throws NullPointerException.
     */
    private void initWithContext(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mContentView = inflater.inflate(R.layout.widget_activitiestip_dialog, null);
        mTitleImg = (ImageView) mContentView.findViewById(R.id.widget_activities_dialog_img);
        mClearImg = (ImageView) mContentView.findViewById(R.id.widget_activities_clear_img);
        mTitleStr = (TextView) mContentView.findViewById(R.id.widget_activities_dialog_txt_title);
        mMessageOne = (TextView) mContentView.findViewById(R.id.widget_activities_dialog_txt_explainOne);
        mMessageTwo = (TextView) mContentView.findViewById(R.id.widget_activities_dialog_txt_explainTwo);
        mCancelButton = (Button) mContentView.findViewById(R.id.widget_activities_dialog_btn_cancel);
        mOKButton = (Button) mContentView.findViewById(R.id.widget_activities_dialog_btn_ok);
        mOkTxt = (TextView) mContentView.findViewById(R.id.widget_activities_dialog_txt_ok);
        mCancelTxt = (TextView) mContentView.findViewById(R.id.widget_activities_dialog_txt_cancel);

        // The width is Variable.WIDTH minus 70 times Variable.DENSITY, cast to int; with 1080 and
        // 3.0 that is 1080 - 210 = 870 pixels. The height wraps the content.
        setContentView(mContentView, new ViewGroup.LayoutParams((int) (Variable.WIDTH - 70.0F * Variable.DENSITY), ViewGroup.LayoutParams
                .WRAP_CONTENT));

        // All five listeners follow one pattern: forward the tap to the matching callback method
        // if a callback is set, and nothing else.
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        mOkTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialogClickCallBack != null) {
                    mDialogClickCallBack.setOnOkText();
                }
            }
        });
        mCancelTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialogClickCallBack != null) {
                    mDialogClickCallBack.setOnCancelText();
                }
            }
        });
        mClearImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialogClickCallBack != null) {
                    mDialogClickCallBack.setOnClearImg();
                }
            }
        });
    }

    /**
     * These getters return the inflated views for direct changes. Each matching setter only swaps
     * the field, so the layout and the click listeners stay on the original view while later set
     * methods act on the new one.
     */
    public TextView getmTitleStr() {
        return mTitleStr;
    }

    public void setmTitleStr(TextView mTitleStr) {
        this.mTitleStr = mTitleStr;
    }

    public ImageView getmTitleImg() {
        return mTitleImg;
    }

    public void setmTitleImg(ImageView mTitleImg) {
        this.mTitleImg = mTitleImg;
    }

    public ImageView getmClearImg() {
        return mClearImg;
    }

    public void setmClearImg(ImageView mClearImg) {
        this.mClearImg = mClearImg;
    }

    public TextView getmMessageOne() {
        return mMessageOne;
    }

    public void setmMessageOne(TextView mMessageOne) {
        this.mMessageOne = mMessageOne;
    }

    public TextView getmMessageTwo() {
        return mMessageTwo;
    }

    public void setmMessageTwo(TextView mMessageTwo) {
        this.mMessageTwo = mMessageTwo;
    }

    public Button getmCancelButton() {
        return mCancelButton;
    }

    public void setmCancelButton(Button mCancelButton) {
        this.mCancelButton = mCancelButton;
    }

    public Button getmOKButton() {
        return mOKButton;
    }

    public void setmOKButton(Button mOKButton) {
        this.mOKButton = mOKButton;
    }

    public TextView getmOkTxt() {
        return mOkTxt;
    }

    public void setmOkTxt(TextView mOkTxt) {
        this.mOkTxt = mOkTxt;
    }

    public TextView getmCancelTxt() {
        return mCancelTxt;
    }

    public void setmCancelTxt(TextView mCancelTxt) {
        this.mCancelTxt = mCancelTxt;
    }

    /**
     * The image is set as the background, not the image source, so it is stretched to the view's
     * bounds.
     */
    public void setTitleImg(int imgRes) {
        if (imgRes == 0) {
            mTitleImg.setVisibility(View.GONE);
        } else {
            mTitleImg.setVisibility(View.VISIBLE);
            mTitleImg.setBackgroundResource(imgRes);
        }
    }

    public void setClearImg(int imgRes) {
        if (imgRes == 0) {
            mClearImg.setVisibility(View.GONE);
        } else {
            mClearImg.setVisibility(View.VISIBLE);
            mClearImg.setBackgroundResource(imgRes);
        }
    }

    /**
     * colorId is resolved only when the text is shown, and must then be a valid color resource, or
     * getColor throws.
     */
    public void setTitleStr(int titleStr, int colorId) {
        if (titleStr == 0) {
            mTitleStr.setVisibility(View.GONE);
        } else {
            mTitleStr.setVisibility(View.VISIBLE);
            mTitleStr.setText(titleStr);
            mTitleStr.setTextColor(mContext.getResources().getColor(colorId));
        }
    }

    /**
     * TextUtils.isEmpty treats null and an empty string alike, so either one hides the title.
     */
    public void setTitleStr(String titleStr, int colorId) {
        if (TextUtils.isEmpty(titleStr)) {
            mTitleStr.setVisibility(View.GONE);
        } else {
            mTitleStr.setVisibility(View.VISIBLE);
            mTitleStr.setText(titleStr);
            mTitleStr.setTextColor(mContext.getResources().getColor(colorId));
        }
    }

    /**
     * Same rule as setTitleStr: 0 hides the first message, and any other id shows it in colorId.
     */
    public void setMsgOne(int msgOneStr, int colorId) {
        if (msgOneStr == 0) {
            mMessageOne.setVisibility(View.GONE);
        } else {
            mMessageOne.setVisibility(View.VISIBLE);
            mMessageOne.setText(msgOneStr);
            mMessageOne.setTextColor(mContext.getResources().getColor(colorId));
        }
    }

    /**
     * String form of setMsgOne; null or empty hides the first message.
     */
    public void setMsgOne(String msgOneStr, int colorId) {
        if (TextUtils.isEmpty(msgOneStr)) {
            mMessageOne.setVisibility(View.GONE);
        } else {
            mMessageOne.setVisibility(View.VISIBLE);
            mMessageOne.setText(msgOneStr);
            mMessageOne.setTextColor(mContext.getResources().getColor(colorId));
        }
    }

    /**
     * Mirrors setMsgOne for the second message view.
     */
    public void setMsgTwo(int msgTwoStr, int colorId) {
        if (msgTwoStr == 0) {
            mMessageTwo.setVisibility(View.GONE);
        } else {
            mMessageTwo.setVisibility(View.VISIBLE);
            mMessageTwo.setText(msgTwoStr);
            mMessageTwo.setTextColor(mContext.getResources().getColor(colorId));
        }
    }

    /**
     * String form of setMsgTwo; null or empty hides the second message.
     */
    public void setMsgTwo(String msgTwoStr, int colorId) {
        if (TextUtils.isEmpty(msgTwoStr)) {
            mMessageTwo.setVisibility(View.GONE);
        } else {
            mMessageTwo.setVisibility(View.VISIBLE);
            mMessageTwo.setText(msgTwoStr);
            mMessageTwo.setTextColor(mContext.getResources().getColor(colorId));

        }
    }

    /**
     * Visibility depends on drawableId alone, so 0 hides the button whatever OkStr is. A non-zero
     * drawableId needs OkStr and OkTxtColor to be valid resource ids, since both are resolved
     * right away.
     */
    public void setBtnOkBg(int drawableId, int OkStr, int OkTxtColor) {
        if (drawableId == 0) {
            mOKButton.setVisibility(View.GONE);
        } else {
            mOKButton.setVisibility(View.VISIBLE);
            mOKButton.setText(OkStr);
            mOKButton.setTextColor(mContext.getResources().getColor(OkTxtColor));
            mOKButton.setBackgroundResource(drawableId);
        }
    }

    /**
     * Same rule as setBtnOkBg, applied to the cancel button.
     */
    public void setBtnCancelBg(int drawableId, int CancelStr, int CancelTxtColor) {
        if (drawableId == 0) {
            mCancelButton.setVisibility(View.GONE);
        } else {
            mCancelButton.setVisibility(View.VISIBLE);
            mCancelButton.setText(CancelStr);
            mCancelButton.setTextColor(mContext.getResources().getColor(CancelTxtColor));
            mCancelButton.setBackgroundResource(drawableId);
        }
    }

    /**
     * Unlike the button setters, the text id decides visibility here; OkTxtColor must be a valid
     * color whenever OkStr is not 0.
     */
    public void setTxtOk(int OkStr, int OkTxtColor) {
        if (OkStr == 0) {
            mOkTxt.setVisibility(View.GONE);
        } else {
            mOkTxt.setVisibility(View.VISIBLE);
            mOkTxt.setText(OkStr);
            mOkTxt.setTextColor(mContext.getResources().getColor(OkTxtColor));
        }
    }

    /**
     * Same rule as setTxtOk, for the cancel link.
     */
    public void setTxtCancel(int CancelStr, int CancelTxtColor) {
        if (CancelStr == 0) {
            mCancelTxt.setVisibility(View.GONE);
        } else {
            mCancelTxt.setVisibility(View.VISIBLE);
            mCancelTxt.setText(CancelStr);
            mCancelTxt.setTextColor(mContext.getResources().getColor(CancelTxtColor));
        }
    }

    public void setDialogClickCallBack(ActivitiesTipDialogClickCallBack mDialogClickCallBack) {
        this.mDialogClickCallBack = mDialogClickCallBack;
    }

    /**
     * One method per tappable view: the cancel button, OK button, OK text, cancel text and close
     * image.
     */
    public interface ActivitiesTipDialogClickCallBack {
        void setOnCancelButton();

        void setOnOKButton();

        void setOnOkText();

        void setOnCancelText();

        void setOnClearImg();
    }

}
