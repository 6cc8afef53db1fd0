/*
 * Collects a six-character payment password through an EditText whose length drives six dot
 * images. Once six characters are typed, the MD5 of the entry is compared with the password read
 * from the application at creation. A different value is passed in plain text to
 * ConfirmPaymentPasswordActivity and this screen finishes. A match shows a snackbar, and after a
 * 200 ms sleep on a background thread a handler message clears the entry. A result from the
 * confirmation screen with request code 1 is passed on to this activity's caller.
 */
package com.teldano.garfieldpie.module.user.ui.wallet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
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
import com.teldano.garfieldpie.common.base.GarfieldPieApplication;
import com.teldano.garfieldpie.common.util.ButtonUtils;
import com.teldano.garfieldpie.common.util.CommonUtils;
import com.teldano.garfieldpie.common.util.MD5;
import com.teldano.garfieldpie.common.util.SnackBarUtils;
import com.teldano.garfieldpie.common.util.monitor.MonitorManager;

/**
 * 设置支付密码
 *
 */
public class SetPaymentPasswordActivity extends BaseActivity {

    private TextView titleTips;
    private EditText editText;
    /**
     * Request code that onActivityResult checks before forwarding the confirmation result.
     */
    private static final int CONFIRMPAYMENTPASSWORD = 1;
    private ImageView imageView1, imageView2, imageView3, imageView4, imageView5, imageView6;
    /**
     * Length of the entry after the latest text change; it also fixes the starting index of the
     * delete-key listener.
     */
    private int num = 0;
    /**
     * userPassword is compared against MD5 output, so it is held in that form; password is the raw
     * six-character entry.
     */
    private String userPassword, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_pwd);
        // Read once here, so every six-character entry on this screen is checked against the same
        // value.
        userPassword = GarfieldPieApplication.getInstance().getPassword();
        initView();
        // 始终弹出软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public void initView() {
        initHeaderView(R.mipmap.common_default_backleft_grey, 0, R.string.set_paypwd, 0, 0, 0);
        tv_title.setTextColor(CommonUtils.getColor(mContext, R.color.grey));
        titleTips = (TextView) findViewById(R.id.title_tip);
        titleTips.setText("请设置支付密码,用于支付验证");
        View view = findViewById(R.id.pwd_type);
        initPasswordView(view);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (!ButtonUtils.isFastClick()) {
            switch (v.getId()) {
                case R.id.img_left:
                    MonitorManager.getInstance().action(300017, 1002003, null);
                    finish();
                    break;
            }
        }
    }

    public void initPasswordView(View view) {
        editText = (EditText) view.findViewById(R.id.EditText01);

        imageView1 = (ImageView) view.findViewById(R.id.code1);
        imageView2 = (ImageView) view.findViewById(R.id.code2);
        imageView3 = (ImageView) view.findViewById(R.id.code3);
        imageView4 = (ImageView) view.findViewById(R.id.code4);
        imageView5 = (ImageView) view.findViewById(R.id.code5);
        imageView6 = (ImageView) view.findViewById(R.id.code6);
        // The order maps the i-th typed character to the i-th dot, code1 through code6.
        final ImageView[] image = new ImageView[]{imageView1, imageView2, imageView3, imageView4, imageView5, imageView6};

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows one dot per character; for example, length 3 shows code1 to code3 and
                // hides code4 to code6.
                num = editText.getText().length();
                for (int i = 0; i < image.length; i++) {
                    image[i].setVisibility(i < num ? View.VISIBLE : View.GONE);
                }
                // The check runs only when the length is exactly six, so shorter entries just
                // update the dots.
                if (editText.length() == 6) {
                    password = editText.getText().toString();
                    // A hash that differs from the stored value is accepted and sent on for
                    // confirmation; an equal hash is rejected and the entry is reset.
                    if (!MD5.Md5(password).equals(userPassword)) {
                        intent = new Intent(mContext, ConfirmPaymentPasswordActivity.class);
                        intent.putExtra("password", password);
                        startActivity(intent);
                        finish();
                    } else {
                        BaseUtil.hideSoftInput(editText);
                        SnackBarUtils.showShortNoOnclick(tv_left, "交易密码不能和登录密码相同,请重新设置交易密码！");
                        // Clearing happens 200 ms later through the handler, so the sixth dot
                        // stays visible briefly before the reset.
                        startThread();
                    }
                }
                // Each text change replaces the previous listener, and index is fixed at num - 1
                // for that change; after four characters, for example, the first delete press
                // hides code4 (index 3).
                editText.setOnKeyListener(new View.OnKeyListener() {
                    int index = num - 1;

                    @Override
                    public boolean onKey(View view, int keycode, KeyEvent event) {
                        if (keycode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                            if (index >= 0) {
                                image[index].setVisibility(View.GONE);
                                index--;
                            }
                        }
                        // Returning false lets the EditText still handle the delete, which removes
                        // a character and fires afterTextChanged again.
                        return false;
                    }
                });
            }
        });
    }

    private void startThread() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(200);
                    // The Handler is built during activity construction, so handleMessage for code
                    // 1000 runs on that thread's looper, not on this worker thread.
                    handler.sendEmptyMessage(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    clearInput(editText);
                    break;
            }
        }
    };

    /**
     * 清空控件内容
     */
    private void clearInput(EditText editText) {
        final ImageView[] image = new ImageView[]{imageView1, imageView2, imageView3, imageView4, imageView5, imageView6};
        // Setting empty text fires afterTextChanged with length 0, which resets num to 0 and hides
        // the dots before the loop also hides them.
        editText.setText("");
        for (int i = 0; i < 6; i++) {
            image[i].setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with request code 1 is handled; every other result goes straight to the
        // superclass.
        if (resultCode == Activity.RESULT_OK) {
            System.out.println("result ok");
            switch (requestCode) {
                case CONFIRMPAYMENTPASSWORD:
                    // The completedSetPsd extra is copied into a new intent and set as this
                    // activity's result before goBack closes it.
                    String completedSetPsd = data.getStringExtra("completedSetPsd");
                    Intent intent = new Intent();
                    intent.putExtra("completedSetPsd", completedSetPsd);
                    setResult(Activity.RESULT_OK, intent);
                    goBack();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
