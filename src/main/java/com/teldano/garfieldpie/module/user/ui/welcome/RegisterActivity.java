/*
 * Registration screen that collects a phone number, password, verification code and invitation
 * code, requests a code behind a 60-second resend countdown and submits the registration built by
 * WelcomeLogic.getRegisterInfo. While the screen is open it asks AMap for network location updates
 * and writes each good fix into the LocationInfo obtained from the application, and submission
 * reads the LocationInfo from the same getter. Requests carry tag strings matching the @Subscriber
 * methods that handle their replies. On success the user is saved, the application is flagged as
 * logged in and newly registered, MainActivity is started, and the user is then stored locally,
 * services are registered and the push alias is set.
 */
package com.teldano.garfieldpie.module.user.ui.welcome;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.BaseNoLoginActivity;
import com.teldano.garfieldpie.common.base.GarfieldPieApplication;
import com.teldano.garfieldpie.common.base.MainActivity;
import com.teldano.garfieldpie.common.config.LogTag;
import com.teldano.garfieldpie.common.handler.ServiceManager;
import com.teldano.garfieldpie.common.model.EventBusUser;
import com.teldano.garfieldpie.common.model.LocationInfo;
import com.teldano.garfieldpie.common.util.ButtonUtils;
import com.teldano.garfieldpie.common.util.CommonUtils;
import com.teldano.garfieldpie.common.util.SnackBarUtils;
import com.teldano.garfieldpie.common.util.StringUtils;
import com.teldano.garfieldpie.common.util.jpush.JPushUtils;
import com.teldano.garfieldpie.common.widget.ClearEditText;
import com.teldano.garfieldpie.common.widget.dialog.simplehuddialog.SimpleHUD;
import com.teldano.garfieldpie.module.activities.ui.PlusActivitiesActivity;
import com.teldano.garfieldpie.module.user.model.UserInfo;
import com.teldano.garfieldpie.module.user.util.UserJsonAnlysisUtils;
import com.teldano.garfieldpie.module.user.util.UserRequestUtils;
import com.teldano.garfieldpie.module.user.util.vocationalwork.UserLogic;
import com.teldano.garfieldpie.module.user.util.vocationalwork.WelcomeLogic;

import org.simple.eventbus.Subscriber;

/**
 * 注册
 */

public class RegisterActivity extends BaseNoLoginActivity implements AMapLocationListener {

    private ClearEditText edt_register_pNum;
    private ClearEditText edt_register_psw;
    private ClearEditText edt_register_verificationCode;
    private TextView txt_register_verificationCodeTimer;
    private ClearEditText edt_wregister_invitationCode;
    private TextView txt_register_privacyPolicy;
    private Button btn_register;

    /**
     * 其它
     */
    String pNum = "";
    String psw = "";
    String verificationCode = "";
    String invitationCode = "";
    /**
     * Filled once in initData and sent with every registration attempt.
     */
    String channelID = "";
    /**
     * Set back to true, together with the button background, when the server rejects a
     * registration.
     */
    private boolean canRegisterComfire = true;//注册是否可点击
    //地理定位
    private LocationManagerProxy aMapLocManager = null;
    /**
     * Null until the first code request; each request replaces it with a new running timer.
     */
    private TimeCount timeCount = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_welcome_register);

        initView();
        setListener();
        initData();
        // Location updates start here, so a fix may already be stored by the time the user
        // submits.
        initLocationManagerProxy();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timeCount != null) {
            timeCount.cancel();
        }
        // Stops the AMap callbacks into this activity once it is gone.
        destoryLocationManagerProxy();
    }

    @Override
    public void initView() {
        initHeaderView(R.mipmap.common_default_backleft_white, 0, R.string.welcome_register_titile, R.color.transparent, 0, 0);
        tv_title.setTextColor(CommonUtils.getColor(mContext, R.color.white));
        // getDimension returns pixels, so the size is applied with COMPLEX_UNIT_PX to avoid
        // scaling it a second time.
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                .getDimension(R.dimen.wordSize18));
        lineBottom.setVisibility(View.GONE);

        edt_register_pNum = (ClearEditText) findViewById(R.id.edt_welcome_register_pNum);
        edt_register_psw = (ClearEditText) findViewById(R.id.edt_welcome_register_psw);
        edt_register_verificationCode = (ClearEditText) findViewById(R.id.edt_welcome_register_verificationCode);
        txt_register_verificationCodeTimer = (TextView) findViewById(R.id.txt_welcome_register_verificationCodeTimer);
        edt_wregister_invitationCode = (ClearEditText) findViewById(R.id.edt_welcome_register_invitationCode);
        txt_register_privacyPolicy = (TextView) findViewById(R.id.txt_welcome_register_privacyPolicy);
        btn_register = (Button) findViewById(R.id.btn_register_comfire);
    }

    @Override
    public void setListener() {
        txt_register_verificationCodeTimer.setOnClickListener(this);
        txt_register_privacyPolicy.setOnClickListener(this);
        // Both header views route to onClick; txt_right has no case there, so its taps do nothing.
        img_left.setOnClickListener(this);
        txt_right.setOnClickListener(this);
        btn_register.setOnClickListener(this);
    }

    @Override
    public void initData() {
        channelID = WelcomeLogic.getChannelID(mContext);
    }

    @Override
    public void onClick(View v) {
        // Clicks for which ButtonUtils.isFastClick returns true are dropped before any case runs.
        if (!ButtonUtils.isFastClick()) {
            switch (v.getId()) {
                case R.id.img_left:
                    goBack();
                    break;

                case R.id.txt_welcome_register_verificationCodeTimer://获取验证码
                    pNum = edt_register_pNum.getText().toString();
                    if (WelcomeLogic.PremiseOfVerifyCode(mContext, pNum)) {
                        // Passes "0" and the tag that EventBusGetverifycode listens on, then
                        // starts the 60,000 ms countdown in 1,000 ms steps.
                        UserRequestUtils.getVerifycode(mContext, pNum, "0", "get_verifycode_register");
                        timeCount = new TimeCount(60000, 1000);
                        timeCount.start();
                    }
                    break;

                case R.id.btn_register_comfire://注册
                    pNum = edt_register_pNum.getText().toString();
                    psw = edt_register_psw.getText().toString();
                    verificationCode = edt_register_verificationCode.getText().toString();
                    invitationCode = edt_wregister_invitationCode.getText().toString();
                    // Only the phone number, password and code go through the check; the
                    // invitation code is sent without one.
                    boolean infoRight = WelcomeLogic.CheckRegisterInfo(mContext, StringUtils.doEmpty(pNum), StringUtils.doEmpty(psw), StringUtils.doEmpty(verificationCode));
                    if (infoRight) {
                        GarfieldPieApplication.getInstance().getCurrentLocationInfo();
                        // Reads the LocationInfo that onLocationChanged fills; if no good fix has
                        // come in yet, it holds whatever values it had before.
                        LocationInfo locationInfo = GarfieldPieApplication.getInstance().getCurrentLocationInfo();
                        UserRequestUtils.register(mContext, WelcomeLogic.getRegisterInfo(mContext, pNum, psw, verificationCode, invitationCode, channelID, "", "", "", "", "", locationInfo), "login_register");
                    }
                    break;

                case R.id.txt_welcome_register_privacyPolicy:
                    // Opens the terms page in PlusActivitiesActivity with a title resource id, the
                    // other_web flag and a fixed page address.
                    intent = new Intent(mContext, PlusActivitiesActivity.class);
                    intent.putExtra("title", R.string.term_of_service);
                    intent.putExtra("other_web", true);
                    intent.putExtra("url", "http://share.example/wx/xy.html?v=2.3");
                    startActivity(intent);

                    break;

            }
        }
    }


    /**
     * @param ebv
     * @Subscriber(tag = "login_register")
     * 注册
     */
    @Subscriber(tag = "login_register")
    private void EventBusRegister(EventBusUser ebv) {
        // Runs first, so any loading HUD is gone whatever the outcome.
        SimpleHUD.dismissLoadingDialog();
        if (ebv.getVolleyRequestStatus() == 0) {
            if (ebv.getServerRequestStatus() == 0) {
                // Parses the "result" part of the response, then saves the user and sets the
                // application flags before MainActivity is started.
                UserInfo userInfo = UserJsonAnlysisUtils.parseJsonUserInfo("result", ebv.getResponse());
                WelcomeLogic.saveLoginUserInfo(userInfo, mContext);
                application.setNewRegister(true);
                application.setHasLogin(true);
                //进入对应的首页
                intent = new Intent(mContext, MainActivity.class);
                startActivity(intent);
                //完成后的逻辑
                UserLogic.insertRegisterWelcome(userInfo); //入库
                ServiceManager.regiserServiceManager(mContext);
                JPushUtils.setAlias();
            } else {
                // A server-side failure makes the button usable again. Codes 1003, 1002 and 1008
                // get their own messages, and any other code gets the generic one.
                canRegisterComfire = true;
                btn_register.setBackgroundResource(R.drawable.shape_arc_no_black);
                if (ebv.getServerRecode().equals("1003")) {
                    SnackBarUtils.showShortNoOnclick(tv_left, "已注册，请直接登录！");
                } else if (ebv.getServerRecode().equals("1002")) {
                    SnackBarUtils.showShortNoOnclick(tv_left, "验证码错误！");
                } else if (ebv.getServerRecode().equals("1008")) {
                    SnackBarUtils.showShortNoOnclick(tv_left, "验证码失效，请重新获取！");
                } else {
                    SnackBarUtils.showShortNoOnclick(tv_left, "注册失败！");
                }
            }
        } else {
            SnackBarUtils.showShortNoOnclick(tv_left, "注册失败！");
        }
    }

    /**
     * @param ebv
     * @Subscriber(tag = "get_verifycode_register")
     * 获得验证码
     */
    @Subscriber(tag = "get_verifycode_register")
    private void EventBusGetverifycode(EventBusUser ebv) {
        // Success and code 1016 both show the same "sent" message. Codes 1007 and 1003 report
        // their errors, and any other server code shows nothing. A transport failure logs the
        // error string and shows a generic failure.
        if (ebv.getVolleyRequestStatus() == 0) {
            if (ebv.getServerRequestStatus() == 0) {
                Log.i(LogTag.SYS, TAG + "————> 成功验证码");
                SnackBarUtils.showShortNoOnclick(tv_left, "验证码已发送，请查收！");
            } else if (ebv.getServerRecode().equals("1007")) {
                Log.w(LogTag.SYS, TAG + "————> 获取验证码失败：无此用户");
                SnackBarUtils.showShortNoOnclick(tv_left, "获取验证码失败,无此用户");
            } else if (ebv.getServerRecode().equals("1016")) {
                SnackBarUtils.showShortNoOnclick(tv_left, "验证码已发送，请查收！");
            } else if (ebv.getServerRecode().equals("1003")) {
                Log.w(LogTag.SYS, "————> 获取验证码失败：该手机号已经被注册");
                SnackBarUtils.showShortNoOnclick(tv_left, "获取验证码失败,该手机号已经被注册");
            }
        } else {
            Log.w(LogTag.SYS, TAG + "————> 获取验证码失败：" + ebv.getErrString());
            SnackBarUtils.showShortNoOnclick(tv_left, "获取验证码失败");
        }
    }

    /**
     * 计时器
     */
    public class TimeCount extends CountDownTimer {
        /**
         * Drives the countdown link in the same way as the timer on the reset screen, using this
         * activity's link view.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            txt_register_verificationCodeTimer.setText("重新发送");
            txt_register_verificationCodeTimer.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The remaining milliseconds are truncated to seconds: 4,999 ms shows 4s. The link is
            // made unclickable on every tick until onFinish.
            txt_register_verificationCodeTimer.setText("重新发送(" + (millisUntilFinished / 1000) + "s)");
            txt_register_verificationCodeTimer.setClickable(false);
        }
    }

    /**
     * This and the three empty callbacks below only satisfy the listener's platform
     * LocationListener methods; only the AMapLocation overload does any work.
     */
    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onLocationChanged(AMapLocation aLocation) {
        // An AMap error code of 0 counts as a good fix. The null test comes first, so
        // getAMapException is only called on a real location.
        if (aLocation != null && aLocation.getAMapException().getErrorCode() == 0) {

            // Every field is overwritten from this fix, so the next registration carries the
            // latest province, city, district, coordinates, address and place name.
            LocationInfo currentLocation = GarfieldPieApplication.getInstance().getCurrentLocationInfo();
            currentLocation.setProvince(aLocation.getProvince());//省
            currentLocation.setCity(aLocation.getCity());//市
            currentLocation.setDistrict(aLocation.getDistrict());//区
            currentLocation.setLatitude(aLocation.getLatitude());//纬度
            currentLocation.setLongitude(aLocation.getLongitude());//经度
            currentLocation.setFormatedAddress(aLocation.getAddress());//地址
            currentLocation.setLocationName(aLocation.getPoiName());//位置信息

            Log.i("locationservice", "————> lat" + String.valueOf(aLocation.getLatitude()) + "————> lgn" + String.valueOf(aLocation.getLongitude()) + "————> address" + aLocation.getAddress() + "————> attribution" + currentLocation.getCity());
        } else {
            // Distinguishes a missing location from one carrying an AMap error; the error code and
            // message are only logged in the second case.
            Log.v("locationservice", aLocation == null ? "null" : "not null");
            if (aLocation != null) {
                Log.e("locationservice", "errorcode" + aLocation.getAMapException().getErrorCode());
                Log.e("locationservice", "errormessage" + aLocation.getAMapException().getErrorMessage());
            }
            Log.e("locationservice", "request error");
        }


    }

    public void initLocationManagerProxy() {
        if (aMapLocManager == null) {
            // Only runs when no proxy exists, so calling this twice does not register for updates
            // twice.
            aMapLocManager = LocationManagerProxy.getInstance(this);
            //每隔固定时间发起一次定位请求，在onDestroy中移除请求并销毁
            aMapLocManager.requestLocationData(LocationProviderProxy.AMapNetwork, 5 * 1000, 15, this);
            aMapLocManager.setGpsEnable(true);//true表示混合定位中包含gps定位，false表示纯网络定位
        }
    }

    public void destoryLocationManagerProxy() {
        if (aMapLocManager != null) {
            // Updates are removed before destroy, so no callback reaches the activity after
            // teardown.
            aMapLocManager.removeUpdates(this);
            aMapLocManager.destroy();
        }
        // Reset even when it was already null, so initLocationManagerProxy can start over.
        aMapLocManager = null;
    }

}
