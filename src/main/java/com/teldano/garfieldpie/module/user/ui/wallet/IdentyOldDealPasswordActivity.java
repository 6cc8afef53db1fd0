/*
 * Verifies the user's current six-digit payment password before a new one can be chosen. Each edit
 * of a hidden EditText toggles six dot images. When the sixth character arrives, the input is kept
 * in inputPayPass and UserRequestUtils.getPayPass is called. Its reply comes back through the
 * EventBus subscriber tagged get_paypass, which compares the MD5 of the input with the server
 * value. It then opens the new-password page, opens the set-password page, or shows an error. A
 * wrong entry is cleared 200 ms later: a worker thread posts message 1000 to handler, so the reset
 * runs on the main thread.
 */
package com.teldano.garfieldpie.module.user.ui.wallet;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.main.lib.util.BaseUtil;
import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.BaseActivity;
import com.teldano.garfieldpie.common.config.LogTag;
import com.teldano.garfieldpie.common.model.EventBusUser;
import com.teldano.garfieldpie.common.util.ButtonUtils;
import com.teldano.garfieldpie.common.util.CommonUtils;
import com.teldano.garfieldpie.common.util.MD5;
import com.teldano.garfieldpie.common.util.SnackBarUtils;
import com.teldano.garfieldpie.module.user.util.UserJsonAnlysisUtils;
import com.teldano.garfieldpie.module.user.util.UserRequestUtils;

import org.simple.eventbus.Subscriber;

/**
 * 类简述：输入原支付密码页面
 *
 */
public class IdentyOldDealPasswordActivity extends BaseActivity implements
        View.OnClickListener {
    private TextView titleTips;
    private EditText editText;
    private ImageView imageView1, imageView2, imageView3, imageView4, imageView5, imageView6;

    /**
     * Current length of editText, refreshed on each text change and used to seed the delete-key
     * listener's index.
     */
    private int num = 0;
    /**
     * Value parsed from the server reply; it is compared with the MD5 of inputPayPass and, on a
     * match, forwarded as the userOldPwd extra.
     */
    private String backPayPass;
    /**
     * The six typed characters, captured before getPayPass is called so the later EventBus
     * callback has something to compare.
     */
    private String inputPayPass;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1000) {
                clearInput(editText);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_pwd);
        initView();

        // 键盘初始化状态为：弹起状态
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public void initView() {
        initHeaderView(R.mipmap.common_default_backleft_grey, 0,R.string.revise_password,0, 0, 0);
        txt_right.setTextColor(CommonUtils.getColor(mContext,R.color.grey));

        titleTips = (TextView) findViewById(R.id.title_tip);
        // The prompt asks for the old password to verify identity; the confirmation page reuses
        // the same layout with its own prompt.
        titleTips.setText("请输入旧密码以验证身份");
        View view = findViewById(R.id.pwd_type);

        initPasswordView(view);
    }

    @Override
    public void onClick(View view) {
        // Only img_left is handled, and it closes the page; taps for which ButtonUtils.isFastClick
        // returns true are dropped.
        super.onClick(view);
        // 防止一连多发
        if (!ButtonUtils.isFastClick()) {
            switch (view.getId()) {
                case R.id.img_left:
                    finish();
                    break;

                default:
                    break;
            }
        }
    }

    public void initPasswordView(final View view) {

        editText = (EditText) view.findViewById(R.id.EditText01);
        imageView1 = (ImageView) view.findViewById(R.id.code1);
        imageView2 = (ImageView) view.findViewById(R.id.code2);
        imageView3 = (ImageView) view.findViewById(R.id.code3);
        imageView4 = (ImageView) view.findViewById(R.id.code4);
        imageView5 = (ImageView) view.findViewById(R.id.code5);
        imageView6 = (ImageView) view.findViewById(R.id.code6);
        // Dots in typing order: image[i] stands for the (i+1)th character, so a length n maps to
        // images 0..n-1.
        final ImageView image[] = {imageView1, imageView2, imageView3, imageView4, imageView5, imageView6};

        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Visibility is rebuilt from the full length rather than start/count, so pastes
                // and bulk deletes stay in sync; e.g. length 3 shows image[0..2] and hides
                // image[3..5].
                num = editText.getText().length();

                for (int i = 0; i < image.length; i++) {
                    image[i].setVisibility(i < num ? View.VISIBLE : View.GONE);
                }

                // A new key listener replaces the previous one on every change and captures index
                // = num - 1 at that moment; with 3 characters typed, a delete key-down hides
                // image[2] and moves index to 1.
                editText.setOnKeyListener(new View.OnKeyListener() {
                    int index = num - 1;

                    @Override
                    public boolean onKey(View view, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_DEL
                                && event.getAction() == KeyEvent.ACTION_DOWN) {
                            if (index >= 0) {
                                image[index].setVisibility(View.GONE);
                                index--;
                            }

                            Log.i("TAG", "index " + index);
                        }
                        // Returning false lets the EditText still delete the character, which
                        // fires onTextChanged again and recomputes all dots from the new length.
                        return false;
                    }
                });

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Checked after every edit, so the request fires each time the text settles at
                // exactly six characters; the empty text set by clearInput never enters this
                // branch.
                if (editText.length() == 6) {
                    Log.i("TAG", "editText length = " + editText.length());
                    inputPayPass = editText.getText().toString();

                    // 获取服务器保存的支付密码，用于验证输入的旧密码
                    UserRequestUtils.getPayPass(mContext);
                }


            }
        });
    }

    /**
     * Delays the reset by 200 ms off the main thread so the error snackbar shows before the dots
     * vanish; if the sleep is interrupted, no message is sent and the input stays.
     */
    private void startThread() {
        // 新建一个线程,由于不能进行UI操作，所以由handler处理
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 让线程睡眠0.2秒
                    Thread.sleep(200);
                    handler.sendEmptyMessage(1000);// 睡眠完成向handler发送消息
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 清除当前输入
     *
     * @param editText
     */
    private void clearInput(EditText editText) {
        final ImageView image[] = {imageView1, imageView2, imageView3, imageView4, imageView5, imageView6};
        // Empty text also runs the TextWatcher, which sets num to 0 and installs a key listener
        // with index -1, so later delete keys hide nothing.
        editText.setText("");
        for (int i = 0; i < 6; i++) {
            image[i].setVisibility(View.GONE);
        }
        // 操作输错的情况下对密码框的重置操作
    }

    /**
     * EventBus网络请求
     *
     * @param ebv 请求回调
     */
    @Subscriber(tag = "get_paypass")
    private void EventBusHttpRequest(EventBusUser ebv) {
        // volley网络请求状态
        if (ebv.getVolleyRequestStatus() == 0) {
            // 服务器业务请求状态
            if (ebv.getServerRequestStatus() == 0) {
                // Reached only when both the network status and the server business status are 0.
                Log.i(LogTag.SYS, TAG + "————>查询是否设置支付密码成功:");
                backPayPass = UserJsonAnlysisUtils.parseJsonPayPass(ebv.getResponse());
                // An empty value means no payment password is stored yet, so the user is sent to
                // SetPaymentPasswordActivity; this page is not finished in that branch.
                if (!TextUtils.isEmpty(backPayPass)) {
                    // The server value is compared against a digest, so the typed text is hashed
                    // first; on a match the stored value, not the typed text, is passed on as
                    // userOldPwd and this page finishes.
                    if (MD5.Md5(inputPayPass).equals(backPayPass)) { // 输入的原密码正确
                        intent = new Intent(mContext, InputNewDealPasswordActivity.class);
                        intent.putExtra("userOldPwd", backPayPass);
                        startActivity(intent);
                        finish();
                    } else { // 输入的原密码不正确
                        // The keyboard is hidden so the snackbar anchored on tv_left is visible;
                        // startThread then clears the field after 200 ms.
                        BaseUtil.hideSoftInput(tv_left);
                        SnackBarUtils.showShortNoOnclick(tv_left, "您输入的原密码错误，请重新输入！");
                        startThread();
                    }
                } else {
                    intent = new Intent(mContext, SetPaymentPasswordActivity.class);
                    startActivity(intent);
                }
            } else {
                // Non-zero server status is only logged; the entry is neither cleared nor reported
                // on screen.
                Log.w(LogTag.SYS, TAG + "————>查询是否设置支付密码失败:" + ebv.getResponse());
            }
        } else {
            // Network failure is likewise only logged, leaving the six characters in the field.
            Log.e(LogTag.SYS, TAG + "————>查询是否设置支付密码volley请求失败:" + ebv.getErrString());
        }
    }
}
