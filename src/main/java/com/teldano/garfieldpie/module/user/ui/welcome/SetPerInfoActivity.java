/*
 * Screen that binds a phone number and password to the current user ID, which is read from the
 * application on creation. Tapping the timer text checks the number, requests an SMS code and
 * starts a 60-second countdown that keeps the text unclickable. The confirm button checks all
 * three fields and sends the binding request with the MD5 of the password. Both requests answer
 * later through EventBus subscribers whose tags match the last strings passed to UserRequestUtils,
 * and a successful binding closes the screen. The underlined terms text opens the service terms in
 * a web screen.
 */
package com.teldano.garfieldpie.module.user.ui.welcome;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.BaseActivity;
import com.teldano.garfieldpie.common.config.LogTag;
import com.teldano.garfieldpie.common.model.EventBusUser;
import com.teldano.garfieldpie.common.util.CommonUtil;
import com.teldano.garfieldpie.common.util.CommonUtils;
import com.teldano.garfieldpie.common.util.MD5;
import com.teldano.garfieldpie.common.util.SnackBarUtils;
import com.teldano.garfieldpie.common.util.StringUtils;
import com.teldano.garfieldpie.common.widget.ClearEditText;
import com.teldano.garfieldpie.module.activities.ui.PlusActivitiesActivity;
import com.teldano.garfieldpie.module.user.util.UserRequestUtils;
import com.teldano.garfieldpie.module.user.util.vocationalwork.WelcomeLogic;

import org.simple.eventbus.Subscriber;

public class SetPerInfoActivity extends BaseActivity{
    private TextView txt_welcome_setPerInfo_provision, txt_welcome_setPerInfo_verificationCodeTimer;
    private Button btn_welcome_setPerInfo_ok;
    private ClearEditText edt_welcome_setPerInfo_pNum, edt_welcome_setPerInfo_psw, edt_welcome_setPerInfo_verificationCode;
    /**
     * Overwritten from the edit fields on each relevant click, so they hold the values of the
     * latest attempt rather than the live text.
     */
    String userPhone = "", userPwd = "", code = "";
    /**
     * Sent with the binding request; it is read once in onCreate, before any click can use it.
     */
    private String userId = "";
    /**
     * Null until the first code request; each later request replaces it with a new timer.
     */
    private TimeCount timeCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_welcome_create_perinfo);
        userId = this.application.getUserId_2();
        initView();
        setListener();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks from writing to the timer text after the screen is gone;
        // the null check covers a screen closed before any code was requested.
        if (timeCount != null) {
            timeCount.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void initView() {
        initHeaderView(R.mipmap.common_default_backleft_white, 0, R.string.welcome_binDingPhoneNum_title, R.color.transparent, 0, 0);
        tv_title.setTextColor(CommonUtils.getColor(mContext, R.color.white));
        lineBottom.setVisibility(View.GONE);
        // getDimension already returns pixels, so the unit must be COMPLEX_UNIT_PX or the size
        // would be scaled a second time.
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.wordSize16));
        edt_welcome_setPerInfo_pNum = (ClearEditText) findViewById(R.id.edt_welcome_setPerInfo_pNum);
        edt_welcome_setPerInfo_psw = (ClearEditText) findViewById(R.id.edt_welcome_setPerInfo_psw);
        edt_welcome_setPerInfo_verificationCode = (ClearEditText) findViewById(R.id.edt_welcome_setPerInfo_verificationCode);
        txt_welcome_setPerInfo_verificationCodeTimer = (TextView) findViewById(R.id.txt_welcome_setPerInfo_verificationCodeTimer);
        btn_welcome_setPerInfo_ok = (Button) findViewById(R.id.btn_welcome_setPerInfo_ok);
        txt_welcome_setPerInfo_provision = (TextView) findViewById(R.id.txt_welcome_setPerInfo_provision);
        // setFlags replaces every paint flag with underline alone, which is why anti-aliasing is
        // switched back on in the next line.
        txt_welcome_setPerInfo_provision.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        txt_welcome_setPerInfo_provision.getPaint().setAntiAlias(true);
    }

    @Override
    public void setListener() {
        // All four views share this activity as listener; onClick tells them apart by view ID.
        img_left.setOnClickListener(this);
        txt_welcome_setPerInfo_verificationCodeTimer.setOnClickListener(this);
        btn_welcome_setPerInfo_ok.setOnClickListener(this);
        txt_welcome_setPerInfo_provision.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_left:
                goBack();
                break;
            case R.id.txt_welcome_setPerInfo_verificationCodeTimer:
                userPhone = edt_welcome_setPerInfo_pNum.getText().toString();
                if (TextUtils.isEmpty(userPhone)) {
                    edt_welcome_setPerInfo_pNum.setShakeAnimation();
                    SnackBarUtils.showShortNoOnclick(tv_left, "手机号码不能为空！");
                }
                // The countdown starts as soon as the request is sent, before its result arrives,
                // so the text stays locked for the full minute even if the request later fails.
                if (WelcomeLogic.CheckPNum(mContext, userPhone)) {
                    UserRequestUtils.getVerifycode(mContext, userPhone, "3", "get_verifycode_createperinfo");//获取验证码
                    // A 60,000 ms total with a 1,000 ms interval gives about one tick per second
                    // for a minute.
                    timeCount = new TimeCount(60 * 1000, 1000);
                    timeCount.start();
                }
                break;
            case R.id.btn_welcome_setPerInfo_ok:
                userPhone = edt_welcome_setPerInfo_pNum.getText().toString();
                userPwd = edt_welcome_setPerInfo_psw.getText().toString();
                code = edt_welcome_setPerInfo_verificationCode.getText().toString();
                // The binding request is sent only when CheckRegisterInfo accepts all three
                // values; its outcome arrives later in EventBusRegister.
                boolean infoRight = WelcomeLogic.CheckRegisterInfo(mContext, StringUtils.doEmpty(userPhone), StringUtils.doEmpty(userPwd), StringUtils.doEmpty(code));
                if (infoRight)
                    UserRequestUtils.ThirdPartBindingPhone(mContext, userId, userPhone, MD5.Md5(userPwd), code, "binding_user_phone");
                // This runs whether or not the check passed, so the keyboard is hidden on every
                // tap.
                CommonUtil.hideInputMethod(mContext);
                break;
            case R.id.txt_welcome_setPerInfo_provision:
                intent = new Intent(mContext, PlusActivitiesActivity.class);
                intent.putExtra("url", "http://share.terms.example/wx/xy.html?v=2.3");
                // This extra holds the int resource ID of the title, not the resolved text.
                intent.putExtra("title", R.string.term_of_service);
                intent.putExtra("other_web", true);
                startActivity(intent);
                break;
        }
    }

    /**
     * Counts down the wait before another code can be requested and drives the label and
     * clickability of the timer text.
     */
    public class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Makes the text clickable again so the user can ask for a new code.
            txt_welcome_setPerInfo_verificationCodeTimer.setText("重新发送");
            txt_welcome_setPerInfo_verificationCodeTimer.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division floors the remaining time: at 59,400 ms left the label shows 59s.
            txt_welcome_setPerInfo_verificationCodeTimer.setText("重新发送(" + millisUntilFinished / 1000 + "s)");
            // This is set on every tick, so the text stays locked for the whole countdown.
            txt_welcome_setPerInfo_verificationCodeTimer.setClickable(false);
        }
    }

    /**
     * 接收获得短信验证码的监听
     */
    @Subscriber(tag = "get_verifycode_createperinfo")
    private void EventBusGetverifycode(EventBusUser ebv) {
        // Volley status 0 means the call completed and server status 0 means the server accepted
        // it; only that pair returns early without a message.
        if (ebv.getVolleyRequestStatus() == 0) {
            if (ebv.getServerRequestStatus() == 0) {
                Log.i(LogTag.SYS, TAG + "————>获得验证码成功:" + ebv.getResponse());
                return;
            } else {
                // Both failure branches only log, at different levels, and then fall through to
                // the shared snackbar below.
                Log.w(LogTag.SYS, TAG + "————>获得验证码失败:" + ebv.getResponse());
            }
        } else {
            Log.e(LogTag.SYS, TAG + "————>获得验证码volley请求失败:" + ebv.getErrString());
        }
        SnackBarUtils.showShortNoOnclick(tv_left, "获取验证码失败");
    }

    /**
     * 接收绑定手机号结果的监听
     */
    @Subscriber(tag = "binding_user_phone")
    private void EventBusRegister(EventBusUser ebv) {
        // Success shows a message and closes the screen; every other outcome keeps it open so the
        // user can try again.
        if (ebv.getVolleyRequestStatus() == 0) {
            if (ebv.getServerRequestStatus() == 0) {
                SnackBarUtils.showShortNoOnclick(tv_left, "绑定成功");
                finish();
                return;
            } else if ("1020".equals(ebv.getServerRecode())) {
                SnackBarUtils.showShortNoOnclick(tv_left, "该号码已绑定其他账户");
            } else if ("1021".equals(ebv.getServerRecode())) {
                SnackBarUtils.showShortNoOnclick(tv_left, "验证码不正确");
            } else if ("1022".equals(ebv.getServerRecode())) {
                SnackBarUtils.showShortNoOnclick(tv_left, "验证码不存在或失效");
            } else {
                SnackBarUtils.showShortNoOnclick(tv_left, "创建失败，请稍后再试！");
            }
        } else {
            SnackBarUtils.showShortNoOnclick(tv_left, "创建失败，请稍后再试！");
        }
    }
}
