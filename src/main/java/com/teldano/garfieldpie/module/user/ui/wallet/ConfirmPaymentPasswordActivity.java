/*
 * Second step of setting a six-digit payment password: the user types the password again, and the
 * value is checked against the one passed in by the previous screen. A TextWatcher on the input
 * field shows one dot image per typed character. When six characters are typed it either enables
 * the finish button or, on a mismatch, shows a snackbar and starts a background thread. That
 * thread waits 200 ms and then posts message 1000 to the handler, which clears the input on the
 * main thread. The finish button sends the MD5 hash through UserRequestUtils.savePayPass, and the
 * result comes back to the "save_paypass" event-bus subscriber, which closes the screen on
 * success.
 */
package com.teldano.garfieldpie.module.user.ui.wallet;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.main.lib.util.BaseUtil;
import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.BaseActivity;
import com.teldano.garfieldpie.common.config.LogTag;
import com.teldano.garfieldpie.common.model.EventBusUser;
import com.teldano.garfieldpie.common.util.MD5;
import com.teldano.garfieldpie.common.util.NoDoubleClickListener;
import com.teldano.garfieldpie.common.util.SnackBarUtils;
import com.teldano.garfieldpie.common.util.monitor.MonitorManager;
import com.teldano.garfieldpie.common.widget.materialdesign.rippleview.MaterialRippleLayout;
import com.teldano.garfieldpie.module.user.util.UserRequestUtils;
import com.teldano.garfieldpie.module.user.util.vocationalwork.UserLogic;

import org.simple.eventbus.Subscriber;

/**
 * 再次确认支付密码界面
 * <p/>
 */
public class ConfirmPaymentPasswordActivity extends BaseActivity {
    private EditText editText;
    private TextView titleTips;
    private ImageView imageView1;
    private ImageView imageView2;
    private ImageView imageView3;
    private ImageView imageView4;
    private ImageView imageView5;
    private ImageView imageView6;
    private Button btnFinish;
    /**
     * Current input length, rewritten on every text change; the key listener built in
     * afterTextChanged copies it to seed its own index.
     */
    private int num = 0;
    /**
     * The first password from the starting intent; the retyped value must equal it exactly before
     * the finish button is enabled.
     */
    private String getPwd;
    /**
     * Last six-character entry; the finish button's listener reads this field at click time, so
     * the hash is sent for the value stored there then.
     */
    private String password;
    private String tag;
    private MaterialRippleLayout btn_pwd_ripper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_pwd);
        tag = getIntent().getStringExtra("tag");
        initView();
        // Keeps the soft keyboard open whenever this window takes focus, so digits can be typed
        // without tapping the field first.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        // Runs after initView; the starting intent must carry extras, because getExtras() is
        // dereferenced directly and its "password" string becomes getPwd.
        getData();
    }

    private void getData() {
        getPwd = getIntent().getExtras().getString("password");
    }

    @Override
    @SuppressLint("NewApi")
    public void initView() {
        initHeaderView(R.mipmap.common_default_backleft_grey, 0,
                R.string.set_paypwd, 0, 0, 0);
        tv_title.setTextColor(ContextCompat.getColor(mContext, R.color.grey));
        titleTips = (TextView) findViewById(R.id.title_tip);
        titleTips.setText("请再次填写确认密码");
        btnFinish = (Button) findViewById(R.id.btn_pwd);
        btn_pwd_ripper = (MaterialRippleLayout) findViewById(R.id.btn_pwd_ripper);
        btn_pwd_ripper.setVisibility(View.VISIBLE);
        btnFinish.setVisibility(View.VISIBLE);
        // The button starts unclickable and grey with no listener; afterTextChanged makes it
        // clickable, turns it green and attaches the listener only after six matching characters.
        btnFinish.setClickable(false);
        btnFinish.setBackgroundResource(R.drawable.shape_circle_no_grey);
        View view = findViewById(R.id.pwd_type);
        initPasswordView(view);

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.img_left:
                MonitorManager.getInstance().action(300017, 1002003, null);
                // Going back restarts SetPaymentPasswordActivity and finishes this screen, so the
                // user enters the first password again instead of returning to an older instance.
                startActivity(new Intent(mContext, SetPaymentPasswordActivity.class));
                finish();
                break;
            default:
                break;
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
        // Position i in this array is the dot for the (i+1)-th character, which is why the watcher
        // can index it by input length.
        final ImageView[] image = {imageView1, imageView2, imageView3, imageView4, imageView5, imageView6};
        editText.addTextChangedListener(new TextWatcher() {
            @SuppressLint("NewApi")
            @Override
            public void afterTextChanged(Editable s) {
                num = editText.getText().length();
                for (int i = 0; i < image.length; i++) {
                    // Example: with three characters typed, num is 3, so images 0 to 2 are shown
                    // and images 3 to 5 are hidden; with an empty field, all six are hidden.
                    image[i].setVisibility(i < num ? View.VISIBLE : View.GONE);
                }
                // The comparison runs only at exactly six characters; shorter input only updates
                // the dots.
                if (editText.length() == 6) {
                    Log.i("TAG", "editText length = " + editText.length());
                    password = editText.getText().toString();
                    if (password.equals(getPwd)) {
                        btnFinish.setClickable(true);
                        btnFinish.setBackgroundResource(R.drawable.shape_circle_no_green);
                        btnFinish.setOnClickListener(new NoDoubleClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Only the MD5 hash of the password is sent; success or failure
                                // arrives later in EventBusHttpRequest rather than as a return
                                // value here.
                                UserRequestUtils.savePayPass(mContext, MD5.Md5(password));
                            }
                        });
                    } else {
                        BaseUtil.hideSoftInput(editText);
                        SnackBarUtils.showShortNoOnclick(tv_left, "您两次输入的密码不一致,请重新输入！");
                        // The wrong entry stays visible for 200 ms before the handler wipes it and
                        // hides every dot.
                        startThread();
                    }
                }
                // A fresh key listener replaces the old one on each text change, with index fixed
                // at num - 1. For example, after four characters, the first DEL key-down hides
                // image 3 and the next hides image 2. It returns false, so the field still
                // performs the deletion, which in turn fires afterTextChanged again.
                editText.setOnKeyListener(new View.OnKeyListener() {
                    int index = num - 1;

                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                            if (index >= 0) {
                                image[index].setVisibility(View.GONE);
                                index -= 1;
                            }
                        }
                        return false;
                    }
                });
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });

    }

    //不能在主线程上睡眠
    private void startThread() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(200);
                    // Message code 1000 is the only one the handler acts on.
                    handler.sendEmptyMessage(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 重置输入
     */
    private void clearInput(EditText editText) {
        // setText("") also fires afterTextChanged with length 0, which hides the dots and
        // reassigns the key listener; the loop below hides all six directly as well.
        final ImageView[] image = {imageView1, imageView2, imageView3, imageView4, imageView5, imageView6};
        editText.setText("");
        for (int i = 0; i < 6; i++) {
            image[i].setVisibility(View.GONE);
        }
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1000) {
                clearInput(editText);
            }
        }
    };

    /**
     * 交易密码接口通信事件总线
     */
    @Subscriber(tag = "save_paypass")
    private void EventBusHttpRequest(EventBusUser ebv) {
        // 0成功
        if (ebv.getVolleyRequestStatus() == 0) {
            // Success needs both a transport status of 0 and a server status of 0; any other
            // combination only shows the failure snackbar and logs, leaving the screen open.
            if (ebv.getServerRequestStatus() == 0) {
                Log.w(LogTag.SYS, TAG + "————>设置支付密码成功:" + ebv.getResponse());
                // After a successful save, the stored "key_input_five_error_paypassword" flag is
                // set to false.
                UserLogic.saveObject(mContext, "key_input_five_error_paypassword", false);
                SnackBarUtils.showShortNoOnclick(tv_left, "交易密码设置成功,请牢记您的密码！");
                finish();
            } else {
                SnackBarUtils.showShortNoOnclick(tv_left, "设置交易密码失败，给您带来不便敬请谅解！");
                Log.w(LogTag.SYS, TAG + "————>设置支付密码失败:" + ebv.getResponse());
            }
        } else {
            SnackBarUtils.showShortNoOnclick(tv_left, "设置交易密码失败，给您带来不便敬请谅解！");
            Log.e(LogTag.SYS, TAG + "————>设置支付密码volley请求失败:" + ebv.getErrString());
        }

    }
}
