/*
 * Shows a configurable reward popup: a title bar with left, title and right texts, an avatar, two
 * message texts, two editable fields and a bottom button. Each constructor stores the context and
 * calls initView, which inflates the layout, caches the views and installs listeners. Those
 * listeners forward clicks on the right text, the bottom button and the second message to
 * mDialogClickCallBack. Most setters take a text, a color resource id resolved through
 * ContextCompat.getColor and a text size, and hide their view when the text is null or, for some,
 * empty. Callers read typed input back through getEditMsgOne and getEditMsgTwo.
 */
package com.teldano.garfieldpie.common.widget.dialog.alertdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.main.lib.variable.Variable;
import com.android.volley.toolbox.ImageLoader;
import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.util.CommonUtil;
import com.teldano.garfieldpie.common.util.vocationalwork.CommonLogic;
import com.teldano.garfieldpie.common.widget.CircleImageView;

/**
 * @Description:设置红包提示弹出层
 */
public class RewardDialog extends Dialog {
    private LinearLayout headViewBg;
    private RelativeLayout titleBarBg;
    private CircleImageView headView;
    private TextView txtTopLeft;//“任务奖励”
    private TextView txtTopTitle;//任务内容
    private TextView txtMsgOne;
    private TextView txtMsgTwo;
    private EditText editMsgOne;//设置属性值
    private EditText editMsgTwo;//设置属性值
    private FrameLayout editFrame;
    private Button btnBottom;
    private TextView txtTopRight;

    /**
     * Used to resolve color resources and to open the input method; every constructor sets it
     * before initView runs.
     */
    private Context mContext;
    /**
     * Written by both setDialogClickCallBack and setmDialogClickCallBack, so whichever ran last
     * wins; while it is null, the forwarded clicks do nothing.
     */
    private DialogClickCallBack mDialogClickCallBack;

    public RewardDialog(Context context) {
        super(context);
        mContext = context;
        initView(context);
    }

    public RewardDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        initView(context);
    }

    protected RewardDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
        initView(context);
    }

    private void initView(final Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mContentView = inflater.inflate(R.layout.dialog_show_reward_layout, null);
        editMsgOne = (EditText) mContentView.findViewById(R.id.edit_msg_one);
        editMsgTwo = (EditText) mContentView.findViewById(R.id.edit_msg_two);
        txtTopLeft = (TextView) mContentView.findViewById(R.id.tv_left);
        txtTopTitle = (TextView) mContentView.findViewById(R.id.tv_title);
        txtMsgOne = (TextView) mContentView.findViewById(R.id.tv_msg_one);
        txtMsgTwo = (TextView) mContentView.findViewById(R.id.txt_msg_two);
        btnBottom = (Button) mContentView.findViewById(R.id.btn_bottom);
        txtTopRight = (TextView) mContentView.findViewById(R.id.tv_right);
        headView = (CircleImageView) mContentView.findViewById(R.id.img_head);
        titleBarBg = (RelativeLayout) mContentView.findViewById(R.id.rl_titleBg);
        headViewBg = (LinearLayout) mContentView.findViewById(R.id.ll_head_bg);
        editFrame = (FrameLayout) mContentView.findViewById(R.id.edit_frame);

        // Width is Variable.WIDTH minus 100 times Variable.DENSITY, truncated to int; with WIDTH
        // 1080 and DENSITY 3.0 it is 1080 - 300 = 780, the narrowest of these dialogs.
        setContentView(mContentView, new ViewGroup.LayoutParams((int) (Variable.WIDTH - 100 * Variable.DENSITY), ViewGroup.LayoutParams.WRAP_CONTENT));
        txtTopRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialogClickCallBack!=null){
                    mDialogClickCallBack.OnTxtTopRightClick();
                }
            }
        });
        btnBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialogClickCallBack!=null){
                    mDialogClickCallBack.OnBtnBottomClick();
                }
            }
        });
        // Runs on every touch event, down, move and up alike, so any preset text is cleared as
        // soon as the field is touched. Returning false lets the EditText still handle the event
        // itself.
        editMsgOne.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                editMsgOne.requestFocus();
                editMsgOne.setText("");
                return false;
            }
        });
        // Focuses and clears the first field and opens the input method before calling back, so
        // the callback sees an empty, focused field.
        txtMsgTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editMsgOne!=null){
                    editMsgOne.requestFocus();
                    editMsgOne.setText("");
                    CommonUtil.showInputMethod(mContext);
                }
                if (mDialogClickCallBack!=null){
                    mDialogClickCallBack.OnTextMsgTwo();
                }
            }
        });
    }

    public void setTitleBarBg(int id) {
        titleBarBg.setBackgroundResource(id);
    }

    /**
     * The text is prefixed with ￥, so "5" shows as "￥5". colorId is a color resource id, and
     * txtSize is in scaled pixels, the unit TextView.setTextSize(float) uses. Null hides the view,
     * but an empty string still shows the sign alone.
     */
    public void setTxtTopLeft(String txtMsg, int colorId, int txtSize) {
        if (txtMsg == null) {
            txtTopLeft.setVisibility(View.GONE);
        } else {
            txtTopLeft.setVisibility(View.VISIBLE);
            txtTopLeft.setText(String.format("￥%s", txtMsg));
            txtTopLeft.setTextColor(ContextCompat.getColor(mContext, colorId));
            txtTopLeft.setTextSize(txtSize);
        }
    }

    public void setTxtTopTitle(String txtMsg, int colorId, int txtSize) {
        if (txtMsg == null) {
            txtTopTitle.setVisibility(View.GONE);
        } else {
            txtTopTitle.setVisibility(View.VISIBLE);
            txtTopTitle.setText(txtMsg);
            txtTopTitle.setTextColor(ContextCompat.getColor(mContext, colorId));
            txtTopTitle.setTextSize(txtSize);
        }
    }

    /**
     * Empty text hides both the field and its surrounding frame; non-empty text shows both again.
     */
    public void setEditMsgOne(String txtMsg, int colorId, int txtSize) {
        if (TextUtils.isEmpty(txtMsg)){
            editFrame.setVisibility(View.GONE);
            editMsgOne.setVisibility(View.GONE);
        }else{
            editFrame.setVisibility(View.VISIBLE);
            editMsgOne.setVisibility(View.VISIBLE);
            editMsgOne.setText(txtMsg);
            editMsgOne.setTextColor(ContextCompat.getColor(mContext, colorId));
            editMsgOne.setTextSize(txtSize);
        }

    }

    public EditText getEditMsgOne(){
        return editMsgOne;
    }

    /**
     * An empty hint hides the first field but not its frame. A non-empty hint only sets the hint
     * and its color and leaves visibility as it was.
     */
    public void setEditMsgOneHint(String editString,int textColor){
        if (TextUtils.isEmpty(editString)){
            editMsgOne.setVisibility(View.GONE);
        }else{

            editMsgOne.setHint(editString);
            editMsgOne.setHintTextColor(ContextCompat.getColor(mContext, textColor));
        }
    }

    public void setEditMsgTwo(String txtMsg, int colorId, int txtSize) {
        if (TextUtils.isEmpty(txtMsg)){
            editMsgTwo.setVisibility(View.GONE);
        }else{
            editMsgTwo.setVisibility(View.VISIBLE);
            editMsgTwo.setText((txtMsg));
            editMsgTwo.setTextColor(ContextCompat.getColor(mContext, colorId));
            editMsgTwo.setTextSize(txtSize);
        }

    }

    /**
     * Unlike the first field's hint setter, this one makes the field visible again when the hint
     * is non-empty.
     */
    public void setEditMsgTwoHint(String editString,int textColor){
        if (TextUtils.isEmpty(editString)){
            editMsgTwo.setVisibility(View.GONE);
        }else{
            editMsgTwo.setVisibility(View.VISIBLE);
            editMsgTwo.setHint(editString);
            editMsgTwo.setHintTextColor(ContextCompat.getColor(mContext, textColor));
        }
    }

    public EditText getEditMsgTwo(){
        return editMsgTwo;
    }

    public void setTxtMsgOne(String txtMsg, int colorId, int txtSize) {
        if (txtMsg == null) {
            txtMsgOne.setVisibility(View.GONE);
        } else {
            txtMsgOne.setVisibility(View.VISIBLE);
            txtMsgOne.setText(txtMsg);
            txtMsgOne.setTextColor(ContextCompat.getColor(mContext, colorId));
            txtMsgOne.setTextSize(txtSize);
        }
    }

    public void setTxtMsgTwo(String txtMsg, int colorId, int txtSize) {
        if (txtMsg == null) {
            txtMsgTwo.setVisibility(View.GONE);
        } else {
            txtMsgTwo.setVisibility(View.VISIBLE);
            txtMsgTwo.setText(txtMsg);
            txtMsgTwo.setTextColor(ContextCompat.getColor(mContext, colorId));
            txtMsgTwo.setTextSize(txtSize);
        }
    }

    /**
     * Null hides the button; other values set the text without making it visible, so a button
     * hidden by an earlier null call stays hidden.
     */
    public void setBtnBottomTxt(String btnMsg, int colorId, int txtSize) {
        if (btnMsg==null){
            btnBottom.setVisibility(View.GONE);
        }else{
            btnBottom.setText(btnMsg);
            btnBottom.setTextColor(ContextCompat.getColor(mContext, colorId));
            btnBottom.setTextSize(txtSize);
        }

    }

    /**
     * Replaces the button's layout params with LinearLayout params of the given width and height
     * in pixels, centered, with 15-pixel top and bottom margins; id is the background resource.
     */
    public void setBtnBottomBg(int id, int width, int height) {
        if (btnBottom != null) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
            lp.setMargins(0, 15, 0, 15);
            lp.width=width;
            lp.height=height;
            lp.gravity = Gravity.CENTER;
            btnBottom.setLayoutParams(lp);
            btnBottom.setBackgroundResource(id);
        }
    }

    /**
     * Null or empty text hides the right text; non-empty text does not make it visible again.
     */
    public void setTxtTopRightTxt(String txtMsg, int colorId, int txtSize) {
        if (TextUtils.isEmpty(txtMsg)){
            txtTopRight.setVisibility(View.GONE);
        }else{
            txtTopRight.setText(txtMsg);
            txtTopRight.setTextColor(ContextCompat.getColor(mContext, colorId));
            txtTopRight.setTextSize(txtSize);
        }
    }

    /**
     * Changes only the width and height of the existing layout params, so their other settings are
     * kept, then applies the background resource.
     */
    public void setTxtTopRightBg(int id, int width, int height) {
        if (txtTopRight != null) {
            ViewGroup.LayoutParams params = txtTopRight.getLayoutParams();
            params.width = width;
            params.height = height;
            txtTopRight.setLayoutParams(params);
            txtTopRight.setBackgroundResource(id);
        }
    }

    /**
     * A null or empty url leaves the avatar unchanged. Otherwise the address built by
     * CommonLogic.getFullUrl is handed to the given ImageLoader, and common_default_head is set as
     * both the default and the error image.
     */
    public void setHeadView(String url, ImageLoader mImageLoader) {
        if (!TextUtils.isEmpty(url)) {
            headView.setImageUrl(CommonLogic.getFullUrl(url), mImageLoader);
            headView.setDefaultImageResId(R.mipmap.common_default_head);
            headView.setErrorImageResId(R.mipmap.common_default_head);
        }
    }

    /**
     * Hides the avatar's background container; no method here shows it again.
     */
    public void setHeadViewBgGone() {
        headViewBg.setVisibility(View.GONE);
    }

    public DialogClickCallBack getmDialogClickCallBack() {
        return mDialogClickCallBack;
    }

    public void setmDialogClickCallBack(DialogClickCallBack mDialogClickCallBack) {
        this.mDialogClickCallBack = mDialogClickCallBack;
    }

    public void setDialogClickCallBack(DialogClickCallBack dialogClickCallBack){
        this.mDialogClickCallBack=dialogClickCallBack;
    }


    /**
     *Description :与对话框进行交互的接口
     */
    public interface DialogClickCallBack{
        /**
         * OnBtnBottomClick fires for the bottom button and OnTxtTopRightClick for the right title
         * text. OnTextMsgTwo fires for the second message, after the first field has been cleared
         * and focused.
         */
        void OnBtnBottomClick();
        void OnTxtTopRightClick();
        void OnTextMsgTwo();
    }

}
