/*
 * Screen for resetting a password by phone number. It pre-fills the number passed in by the
 * launching intent, requests a verification code, locks the resend link behind a 60-second
 * countdown, validates the form and sends the new password and its confirmation as MD5 hashes.
 * Each request goes out through UserRequestUtils with a tag string equal to the tag of one of the
 * two @Subscriber methods, which handle the reply and show the result, so renaming a tag on one
 * side alone breaks that pairing. onCreate must run initView before setListener and initData,
 * because both use the views it looks up.
 */
package com.teldano.garfieldpie.module.user.ui.welcome;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.BaseNoLoginActivity;
import com.teldano.garfieldpie.common.config.LogTag;
import com.teldano.garfieldpie.common.model.EventBusUser;
import com.teldano.garfieldpie.common.util.CommonUtils;
import com.teldano.garfieldpie.common.util.SnackBarUtils;
import com.teldano.garfieldpie.common.util.StringUtils;
import com.teldano.garfieldpie.common.widget.ClearEditText;
import com.teldano.garfieldpie.common.widget.dialog.sweetalert.SweetAlertDialog;
import com.teldano.garfieldpie.module.user.util.UserRequestUtils;
import com.teldano.garfieldpie.module.user.util.vocationalwork.WelcomeLogic;

import org.simple.eventbus.Subscriber;

/**
 * 重置密码
 */

public class ReSetPwdActivity extends BaseNoLoginActivity {

    /**
     * Intent extra key that initData reads; callers that already know the phone number put it
     * under this key.
     */
    public static final String PHONE_NUMBER ="phone_number";

    private ClearEditText edt_welcome_resetpsw_pNum;
    private ClearEditText edt_welcome_resetpsw_psw;
    private ClearEditText edt_welcome_resetpsw_pswConfirm;
    private ClearEditText edt_welcome_resetpsw_verificationCode;
    private TextView txt_welcome_resetpsw_verificationCodeTimer;
    private Button btn_welcome_resetpsw_submit;

    /**
     * 其它
     */
    String pNum = "";
    /**
     * Snapshots of the form fields, re-read from the views on each click, so they never lag behind
     * what the user typed.
     */
    String psw = "";
    String pswConfirm = "";
    String verificationCode = "";
    /**
     * Null until the first code request; each request creates and starts a new timer here, and
     * onDestroy cancels the current one.
     */
    private TimeCount timeCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_welcome_resetpsw);
        // Order matters: setListener and initData both dereference the views that initView finds.
        initView();
        setListener();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Only set once a code has been requested, so the null check covers leaving the screen
        // without asking for a code.
        if (timeCount != null) {
            timeCount.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void initView() {
        initHeaderView(R.mipmap.common_default_backleft_white, 0, R.string.welcome_resetpsw_titile, R.color.transparent, 0, 0);
        tv_title.setTextColor(CommonUtils.getColor(mContext, R.color.white));
        lineBottom.setVisibility(View.GONE);

        edt_welcome_resetpsw_pNum = (ClearEditText) findViewById(R.id.edt_welcome_resetpsw_pNum);
        edt_welcome_resetpsw_psw = (ClearEditText) findViewById(R.id.edt_welcome_resetpsw_psw);
        edt_welcome_resetpsw_pswConfirm = (ClearEditText) findViewById(R.id.edt_welcome_resetpsw_pswConfirm);
        edt_welcome_resetpsw_verificationCode = (ClearEditText) findViewById(R.id.edt_welcome_resetpsw_verificationCode);
        txt_welcome_resetpsw_verificationCodeTimer = (TextView) findViewById(R.id.txt_welcome_resetpsw_verificationCodeTimer);
        btn_welcome_resetpsw_submit = (Button) findViewById(R.id.btn_welcome_resetpsw_submit);
    }

    @Override
    public void setListener() {
        txt_welcome_resetpsw_verificationCodeTimer.setOnClickListener(this);
        btn_welcome_resetpsw_submit.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // getStringExtra gives null when the extra is absent; TextUtils.isEmpty treats null and ""
        // alike, so the field then stays blank.
        pNum = getIntent().getStringExtra(PHONE_NUMBER);
        if(!TextUtils.isEmpty(pNum)){
            edt_welcome_resetpsw_pNum.setText(pNum);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_left://返回
                goBack();
                break;

            case R.id.txt_welcome_resetpsw_verificationCodeTimer://获取验证码
                pNum = edt_welcome_resetpsw_pNum.getText().toString();
                // The request and the countdown start only when the number passes the check. The
                // countdown is 60,000 ms in 1,000 ms ticks and keeps the link unclickable until it
                // ends.
                if(WelcomeLogic.PremiseOfVerifyCode(mContext,pNum)){
                    UserRequestUtils.getVerifycode(mContext, pNum, "1", "get_verifycode_forgetpsw_login");
                    timeCount = new TimeCount(60000, 1000);
                    timeCount.start();
                }
                break;

            case R.id.btn_welcome_resetpsw_submit:// 重置密码
                pNum = edt_welcome_resetpsw_pNum.getText().toString();
                psw = edt_welcome_resetpsw_psw.getText().toString();
                pswConfirm = edt_welcome_resetpsw_pswConfirm.getText().toString();
                verificationCode = edt_welcome_resetpsw_verificationCode.getText().toString();
                // The four values go through StringUtils.doEmpty for the check only; the request
                // below sends the raw strings.
                boolean infoRight = WelcomeLogic.CheckRegisterInfo(mContext, StringUtils.doEmpty(pNum),StringUtils.doEmpty(psw),StringUtils.doEmpty(pswConfirm),StringUtils.doEmpty(verificationCode));
                if(infoRight){
                    // The password and its confirmation are both hashed with StringUtils.Md5,
                    // while the code is sent as typed; the reply comes back to EventBusForgetPsw
                    // through the matching tag.
                    UserRequestUtils.reSetPwd(mContext, pNum, StringUtils.Md5(psw), StringUtils.Md5(pswConfirm), verificationCode,"forget_password_login");

                }

                break;
        }
    }

    /**
     * 获得验证码
     *
     * @param ebv
     */

    @Subscriber(tag = "get_verifycode_forgetpsw_login")
    private void EventBusGetverifycode(EventBusUser ebv) {
        // A volley status of 0 leads on to the server status. Server status 0 only logs and
        // returns silently, and codes 1007 and 1016 each show their own snackbar and return. Any
        // other server code falls through to the warning log, and a transport failure goes to the
        // error log; both then reach the generic failure snackbar at the end.
        if (ebv.getVolleyRequestStatus() == 0) {
            if (ebv.getServerRequestStatus() == 0) {
                Log.i(LogTag.SYS, TAG + "————>获得验证码成功：" + ebv.getResponse());
                return;
            } else if(ebv.getServerRecode().equals("1007")){
                Log.w(LogTag.SYS, TAG + "————> 获取验证码失败：无此用户");
                SnackBarUtils.showShortNoOnclick(tv_left, "获取验证码失败,无此用户");
                return;
            } else if (ebv.getServerRecode().equals("1016")) {
                SnackBarUtils.showShortNoOnclick(tv_left, "验证码已发送，请查收！");
                return;
            }
            Log.w(LogTag.SYS, TAG + "————>获得验证码失败：" + ebv.getResponse());
        } else {
            Log.e(LogTag.SYS, TAG + "————>获得验证码volley请求失败：" + ebv.getErrString());
        }
        SnackBarUtils.showShortNoOnclick(tv_left, "获得验证码失败！");
    }

    /**
     * 忘记密码
     *
     * @param ebv
     */

    @Subscriber(tag = "forget_password_login")
    private void EventBusForgetPsw(EventBusUser ebv) {
        // Only volley status 0 together with server status 0 opens the success dialog, whose
        // confirm button both dismisses it and leaves the screen. Code 1008 asks for a new code,
        // and every other failure shows the generic message.
        if (ebv.getVolleyRequestStatus() == 0) {
            if (ebv.getServerRequestStatus() == 0) {
                SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE);
                dialog.setTitleText("重置密码成功!")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                                goBack();
                            }
                        }).show();

            } else if (ebv.getServerRecode().equals("1008")) {
                SnackBarUtils.showShortNoOnclick(tv_left, "验证码失效，请重新获取！");
            }else{
                SnackBarUtils.showShortNoOnclick(tv_left, "重置密码失败！");
            }
        } else {
            SnackBarUtils.showShortNoOnclick(tv_left, "重置密码失败！");
        }

    }

    /**
     * 计时器
     */
    public class TimeCount extends CountDownTimer {
        /**
         * Inner class, so it can update the countdown link of the enclosing activity directly.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

        }

        @Override
        public void onFinish() {
            // Runs once the full 60 s have passed; it restores the resend label and makes the link
            // clickable again.
            txt_welcome_resetpsw_verificationCodeTimer.setText("重新发送");
            txt_welcome_resetpsw_verificationCodeTimer.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 59,400 ms left shows 59s. Clearing clickability on
            // every tick keeps taps ignored for the whole countdown.
            txt_welcome_resetpsw_verificationCodeTimer.setText("重新发送(" + (millisUntilFinished / 1000) + "s)");
            txt_welcome_resetpsw_verificationCodeTimer.setClickable(false);
        }
    }

}
