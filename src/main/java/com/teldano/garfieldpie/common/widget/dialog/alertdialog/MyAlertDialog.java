/*
 * Builds an alert dialog from one inflated layout that holds a title, a message and two buttons,
 * with setters that show, hide, recolor or fill those views. Each constructor calls
 * initWithContext after the Dialog superclass constructor. That method inflates the layout, caches
 * the child views in fields and installs the click listeners, so every other method relies on
 * those fields being set. Both button listeners read mDialogClickCallBack only when clicked, so
 * the callback can be registered before or after the dialog is shown. The text setters hide a view
 * when given empty text or a zero resource id, and show it again otherwise.
 */
package com.teldano.garfieldpie.common.widget.dialog.alertdialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.main.lib.variable.Variable;
import com.teldano.garfieldpie.R;

/**
 *
 * 类说明 自定义AlertDailog
 */

public class MyAlertDialog extends Dialog {
    private TextView mTitle;
    private TextView mMessage;
    private Button mCancelButton;
    private Button mOKButton;
    /**
     * Read when a button is clicked; while it is null, both buttons do nothing.
     */
    private DialogClickCallBack mDialogClickCallBack;
    private View between_button_line;
    private LinearLayout ll_chooseBtnContainer;
    private LinearLayout ll_titleContainer;//标题容器
    private View v_dividingLine;//分割线

    /**
     * colorID goes straight to setTextColor, so it must be an ARGB color value, not a color
     * resource id; the same holds for the other color setters here.
     */
    public void setTitleColor(int colorID){
        mTitle.setTextColor(colorID);
    }

    public void setOKButtonColor(int colorID){
        mOKButton.setTextColor(colorID);
    }

    public void setCanclButtonColor(int colorID){
        mCancelButton.setTextColor(colorID);
    }

    /**
     *Description :设置对话框取消按钮背景色
     */
    public void setCancelButtonBackgroundColor(int colorID){
        mCancelButton.setBackgroundColor(colorID);
    }

    /**
     *Description : 设置确定按钮背景色
     */
    public void setOkButtonBackgroundColor(int colorID){
        mOKButton.setBackgroundColor(colorID);
    }

    /**
     *Description :设置标题容器背景色
     */
    public void setTitleBackgroundColor(int colorID){
        ll_titleContainer.setBackgroundColor(colorID);
    }

    /**
     *Description :设置按钮容器颜色
     */
    public void setChooseButtonBackgroundColor(int colorID){
        ll_chooseBtnContainer.setBackgroundColor(colorID);
    }

    /**
     *Description :是否显示中间分割线
     */
    public void isShowDividingLine(int visiable){
        // Expects a View visibility constant such as View.VISIBLE, View.INVISIBLE or View.GONE.
        v_dividingLine.setVisibility(visiable);
    }


    public MyAlertDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initWithContext(context);
    }

    public MyAlertDialog(Context context, int theme) {
        super(context, theme);
        initWithContext(context);
    }

    public MyAlertDialog(Context context) {
        super(context);
        initWithContext(context);
    }


    /**
     * Inflating with a null root drops the root view's own layout params, so the size is passed
     * explicitly to setContentView below; the annotation silences the lint warning about that null
     * root.
     */
    @SuppressLint("InflateParams")
    private void initWithContext(Context context){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mContentView = inflater.inflate(R.layout.dialog_layout,null);
        mTitle = (TextView) mContentView.findViewById(R.id.title);
        mMessage = (TextView) mContentView.findViewById(R.id.message);
        mCancelButton = (Button) mContentView.findViewById(R.id.cancel);
        mOKButton = (Button) mContentView.findViewById(R.id.ok);
        between_button_line = mContentView.findViewById(R.id.between_button_line);
        ll_chooseBtnContainer= (LinearLayout) mContentView.findViewById(R.id.ll_chooseBtnContainer);
        ll_titleContainer= (LinearLayout) mContentView.findViewById(R.id.ll_titleContainer);
        v_dividingLine= mContentView.findViewById(R.id.v_dividingLine);

        // Width is Variable.WIDTH minus 40 times Variable.DENSITY, truncated to int; for example
        // WIDTH 1080 and DENSITY 3.0 give 1080 - 120 = 960. Height wraps the content.
        setContentView(mContentView,new ViewGroup.LayoutParams((int) (Variable.WIDTH - 40 * Variable.DENSITY), ViewGroup.LayoutParams.WRAP_CONTENT));

        // Neither listener dismisses the dialog; closing it on a click is left to the callback.
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDialogClickCallBack!=null){
                    mDialogClickCallBack.setOnCancelButton();
                }
            }
        });

        mOKButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDialogClickCallBack!=null){
                    mDialogClickCallBack.setOnOKButton();
                }
            }
        });
    }

    /**
     * Overloads Dialog.setTitle(CharSequence) for String arguments; null or empty text hides the
     * title view instead of leaving a blank line.
     */
    public void setTitle(String title) {
        if(TextUtils.isEmpty(title)){
            mTitle.setVisibility(View.GONE);
        }else{
            mTitle.setVisibility(View.VISIBLE);
            mTitle.setText(title);
        }
    }

    /**
     * A zero id is treated as no title and hides the view, since valid resource ids are non-zero.
     */
    @Override
    public void setTitle( int titleID) {
        if(titleID==0){
            mTitle.setVisibility(View.GONE);
        }else{
            mTitle.setVisibility(View.VISIBLE);
            mTitle.setText(titleID);
        }
    }

    public void setMessage(String message) {
        if(TextUtils.isEmpty(message)){
            mMessage.setVisibility(View.GONE);
        }else{
            mMessage.setVisibility(View.VISIBLE);
            mMessage.setText(message);
        }
    }

    public void setMessage(int messageID) {
        if(messageID==0){
            mMessage.setVisibility(View.GONE);
        }else{
            mMessage.setVisibility(View.VISIBLE);
            mMessage.setText(messageID);
        }
    }

    /**
     * Null or empty text removes the cancel button from the layout with GONE; a later non-empty
     * call shows it again.
     */
    public void setNegativeText(String negativeText) {
        if (TextUtils.isEmpty(negativeText)){
            mCancelButton.setVisibility(View.GONE);
        }else{
            mCancelButton.setVisibility(View.VISIBLE);
            mCancelButton.setText(negativeText);
        }
    }

    /**
     * Unlike setNegativeText, this never changes visibility, so an empty string leaves a visible
     * button with no label.
     */
    public void setPositiveText(String positiveText) {
        mOKButton.setText(positiveText);
    }

    /**
     *Description :获取对话框中的 mMessage
     */
    public TextView getMessageTextView(){
        return mMessage;
    }

    /**
     *Description :获取对话框中 between_button_line
     */
    public View getLine(){
        // The class itself never changes this line's visibility; callers can reach it only through
        // this getter.
        return between_button_line;
    }

    /**
     *Description :设置对话框监听回调接口
     */
    public void setDialogClickCallBack(DialogClickCallBack dialogClickCallBack){
        this.mDialogClickCallBack=dialogClickCallBack;
    }


    /**
     *Description :与对话框进行交互的接口
     */
    public interface DialogClickCallBack{
        /**
         * setOnCancelButton fires for the cancel button and setOnOKButton for the OK button, both
         * with no arguments.
         */
        void setOnCancelButton();
        void setOnOKButton();
    }

}
