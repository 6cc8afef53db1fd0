/*
 * Shows the user's wallet: total balance, gold coins, deposit, available balance and coupon count,
 * with links to recharge, withdrawal, payment password, coupons and two web help pages. Each time
 * the screen resumes it sends balance, pay-password and coupon requests; the replies come back as
 * EventBus events whose tags match the strings passed in, and the matching subscriber methods fill
 * the views and cache values. The cached available balance (realMoney) and pay-password result
 * (flag) are later read by the click handlers, so those taps depend on the replies having arrived
 * first.
 */
package com.teldano.garfieldpie.module.user.ui.wallet;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.BaseActivity;
import com.teldano.garfieldpie.common.config.LogTag;
import com.teldano.garfieldpie.common.handler.CommonJsonAnlysisManager;
import com.teldano.garfieldpie.common.model.EventBusUser;
import com.teldano.garfieldpie.common.util.ButtonUtils;
import com.teldano.garfieldpie.common.util.CommonUtils;
import com.teldano.garfieldpie.common.util.SnackBarUtils;
import com.teldano.garfieldpie.common.util.StringUtils;
import com.teldano.garfieldpie.common.util.monitor.MonitorManager;
import com.teldano.garfieldpie.common.widget.dialog.simplehuddialog.SimpleHUD;
import com.teldano.garfieldpie.module.activities.ui.PlusActivitiesActivity;
import com.teldano.garfieldpie.module.user.model.UserInfo;
import com.teldano.garfieldpie.module.user.ui.identification.CertificationActivity;
import com.teldano.garfieldpie.module.user.util.StringFormatter;
import com.teldano.garfieldpie.module.user.util.UserJsonAnlysisUtils;
import com.teldano.garfieldpie.module.user.util.UserRequestUtils;
import com.teldano.garfieldpie.module.user.util.vocationalwork.WelcomeLogic;

import java.util.HashMap;

import org.simple.eventbus.Subscriber;

/**
 * 我的钱包
 */
public class MyWalletActivity extends BaseActivity {
    public static final int REQUEST_CODE = 100;
    public static final int REQUEST_RECHARGE_CODE = 200;
    public static final int REQUEST_WITHDRAW_CODE = 300;
    /**
     * Raw strings from the most recent balance reply; each one may be null or empty when the
     * server omits it.
     */
    private String balance, goldcoin;
    private TextView goldcoinText, depositDollorText, balanceText, realUsesMoneyText, redpackage_num;
    private Intent intent = null;
    private Bundle bundle = null;
    private String depositDollor;
    /**
     * Available balance, set only by the balance subscriber and passed to the withdrawal screen;
     * stays 0 until a reply with a non-empty balance arrives.
     */
    private float realMoney;
    /**
     * Pay-password query result: null until a successful get_paypass reply, then empty or
     * non-empty, which selects the password screen to open.
     */
    private String flag;
    private static final int KEY_GET_BALANCE = 1;
    private static final int KEY_SET_BALANCE = 2;
    private ImageView wallet_red_oval;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        initView();
        setListener();
    }

    @Override
    protected void onResume() {
        // Runs on every resume, not only the first, so figures changed on a child screen
        // (recharge, withdrawal, coupons) are reloaded when the user comes back.
        super.onResume();
        OnRefresh();
        UserRequestUtils.getPayPass(mContext);
        // The last argument is the EventBus tag of the reply, handled by
        // EventBusHttpRequestCoupons below.
        UserRequestUtils.queryUserCoupons(0, mContext, "0", "0", "", "query_conpons_count");
        //事件监听：开始进入我的钱包页面
        MonitorManager.getInstance().beginPage(1007001);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //事件监听：离开我的钱包页面
        MonitorManager.getInstance().endPage(1007001);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void initView() {
        initHeaderView(R.mipmap.common_default_backleft_grey, 0, R.string.my_wallet, 0, 0, 0);
        // txt_right and tv_title are header views that initHeaderView above has already set up, so
        // they can only be recolored after that call.
        txt_right.setTextColor(CommonUtils.getColor(mContext, R.color.green));
        tv_title.setTextColor(CommonUtils.getColor(mContext, R.color.grey));
        balanceText = (TextView) findViewById(R.id.account_total_money);
        depositDollorText = (TextView) findViewById(R.id.task_cashdollar);
        realUsesMoneyText = (TextView) findViewById(R.id.real_uses_money);
        goldcoinText = (TextView) findViewById(R.id.goldcoin_num);
        redpackage_num = (TextView) findViewById(R.id.redpackage_num);
        wallet_red_oval = (ImageView) findViewById(R.id.wallet_red_oval);
    }

    @Override
    public void setListener() {
        findViewById(R.id.goldcoin).setOnClickListener(this);//金币明细
        findViewById(R.id.recharge).setOnClickListener(this);//充值
        findViewById(R.id.withdraw_cash).setOnClickListener(this);//提现
        findViewById(R.id.transaction_password).setOnClickListener(this);//交易密码
        findViewById(R.id.redPackage).setOnClickListener(this);//红包、心意
        findViewById(R.id.wallet_introduce).setOnClickListener(this);//钱包说明
        // The deposit and available-balance labels are clickable too and lead to the deposit
        // screen and the transaction record screen.
        depositDollorText.setOnClickListener(this);
        realUsesMoneyText.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Clicks go through only when ButtonUtils.isFastClick returns false; a tap it flags is
        // dropped, so rapid repeats cannot open a screen twice.
        if (!ButtonUtils.isFastClick()) {
            switch (view.getId()) {
                case R.id.img_left:
                    // Sets RESULT_OK before leaving so the screen that opened the wallet gets an
                    // OK result in its own onActivityResult.
                    setResult(RESULT_OK);
                    goBack();
                    break;
                case R.id.recharge:
                    intent = new Intent(this, MoneyReChargeActivity.class);
                    startActivityForResult(intent, REQUEST_RECHARGE_CODE);
                    MonitorManager.getInstance().action(20025, 1007001, null);
                    break;
                case R.id.withdraw_cash:
                    if (application.hasLogin) {
                        // The profile request's reply is handled in EventBusHttpRequestUserInfo,
                        // which saves the returned user info; the switch below reads getIsCredauth
                        // as it is at the moment of the tap.
                        UserRequestUtils.queryUserInfo(mContext, application.getUserId_2(), application.getUserId_2(), "0", "userinfo_request_wallet");
                    }
                    // Certification state picks the action: "0" and "2" show a prompt and open
                    // certification, "1" only shows a pending message, "3" opens withdrawal; any
                    // other value does nothing.
                    switch (application.getIsCredauth()){
                        case "0":
                            SnackBarUtils.showShortNoOnclick(tv_left, "您尚未认证，提现需要实名认证");
                            intent = new Intent(mContext, CertificationActivity.class);
                            startActivity(intent);
                            break;
                        case "1":
                            SnackBarUtils.showShortNoOnclick(tv_left, "身份审核中，通过就可以提现咯");
                            break;
                        case "2":
                            SnackBarUtils.showShortNoOnclick(tv_left, "您尚未认证，提现需要实名认证");
                            intent = new Intent(mContext, CertificationActivity.class);
                            startActivity(intent);
                            break;
                        case "3":
                            intent = new Intent(this, WithDrawCashActivity.class);
                            // realMoney goes across as text, e.g. 80.5f becomes "80.5"; it is
                            // whatever the last balance reply left, 0 if none has arrived.
                            intent.putExtra("balance", String.valueOf(realMoney));
                            startActivityForResult(intent, REQUEST_WITHDRAW_CODE);
                            MonitorManager.getInstance().action(20027, 1007001, null);
                            break;
                    }
                    break;
                case R.id.redPackage:
                    // Opening coupons or gold coins hides the red dot on the wallet screen.
                    wallet_red_oval.setVisibility(View.GONE);
                    intent = new Intent(mContext, CouponsActivity.class);
                    startActivity(intent);
                    MonitorManager.getInstance().action(20023, 1007001, null);
                    break;
                case R.id.transaction_password:
                    // While flag is still null (no successful pay-password reply yet) the tap does
                    // nothing; empty opens SetPaymentPasswordActivity, non-empty opens
                    // SetPayPasswordActivity.
                    if (flag != null) {
                        if (TextUtils.isEmpty(flag)) {
                            intent = new Intent(mContext, SetPaymentPasswordActivity.class);
                            startActivity(intent);
                        } else {
                            intent = new Intent(mContext, SetPayPasswordActivity.class);
                            startActivity(intent);
                        }
                    }
                    break;
                case R.id.goldcoin:
                    wallet_red_oval.setVisibility(View.GONE);
                    intent = new Intent(mContext, PlusActivitiesActivity.class);
                    intent.putExtra("url", "http://app.example:9090/mobileserver2.0/user/gold/gold.html");
                    // The title is sent as a string resource id (an int), not as text.
                    intent.putExtra("title", R.string.gold_coin_introduce);
                    intent.putExtra("other_web", true);
                    startActivity(intent);
                    break;
                case R.id.wallet_introduce:
                    intent = new Intent(mContext, PlusActivitiesActivity.class);
                    intent.putExtra("url", "http://app.example:9090/mobileserver2.0/user/wallet/index.html");
                    intent.putExtra("title", R.string.wallet_introduce);
                    intent.putExtra("other_web", true);
                    startActivity(intent);
                    break;
                case R.id.task_cashdollar:
                    intent = new Intent(mContext, DepositeDollorActivity.class);
                    startActivity(intent);
                    break;
                case R.id.real_uses_money:
                    intent = new Intent(mContext, DealRecordActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, and request codes not listed, are ignored.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_RECHARGE_CODE:
                    bundle = data.getExtras();
                    // The recharge screen returns an int "status" in its extras; only 9000
                    // triggers a balance reload, any other value leaves the figures unchanged.
                    if (bundle.getInt("status") == 9000) {
                        OnRefresh();
                    }
                    break;
                case REQUEST_WITHDRAW_CODE:
                    Log.i("mTest", "刷新账户");
                    // Posts KEY_GET_BALANCE to mHandler below.
                    mHandler.sendEmptyMessage(KEY_GET_BALANCE);
                    break;
            }
        }
    }

    @Subscriber(tag = "get_user_balance")
    private void EventBusHttpRequest(EventBusUser ebv) {
        if (ebv.getVolleyRequestStatus() == 0) {
            if (ebv.getServerRequestStatus() == 0) {
                Log.i(LogTag.SYS, TAG + "————>获取钱包余额及金币成功:" + ebv.getResponse());
                HashMap<String, String> hashMap = UserJsonAnlysisUtils.parseJsonBalance(ebv.getResponse());
                balance = hashMap.get("balance");
                goldcoin = hashMap.get("goldvalue");
                depositDollor = hashMap.get("depositDollor");
                if (!TextUtils.isEmpty(balance)){
                    // An empty or missing value shows as zero text ("0.00" or "0") instead of a
                    // blank label.
                    balanceText.setText(StringUtils.formatMoney(balance) + "\n总金额");//总金额
                } else {
                    balanceText.setText("0.00" + "\n总金额");//总金额
                }
                if (!TextUtils.isEmpty(goldcoin)){
                    goldcoinText.setText(goldcoin);//金币总数
                } else {
                    goldcoinText.setText("0");//金币总数
                }
                if (!TextUtils.isEmpty(depositDollor)){
                    // The deposit shows with a leading "- " because it is taken out of the total
                    // to get the available balance.
                    depositDollorText.setText("- " + StringUtils.formatMoney(depositDollor) + "\n保证金");//保证金
                } else {
                    depositDollorText.setText("0.00\n保证金");//保证金
                }
                // Available balance is the total minus the deposit, never below zero: balance
                // "100.50" and deposit "20" give 80.5; balance "10" and deposit "20" give 0. With
                // no deposit the whole balance is available; with no balance the label shows 0.00
                // and realMoney keeps its earlier value. Float.valueOf throws
                // NumberFormatException on non-numeric text.
                if (!TextUtils.isEmpty(balance)){
                    if (!TextUtils.isEmpty(depositDollor)){
                        if(Float.valueOf(balance) < Float.valueOf(depositDollor)) {
                            realMoney = 0;
                            realUsesMoneyText.setText("0.00" + "\n可用余额");
                        } else {
                            realMoney = Float.valueOf(balance) - Float.valueOf(depositDollor);
                            realUsesMoneyText.setText(StringUtils.formatMoney(realMoney) + "\n可用余额");
                        }
                    } else {
                        realUsesMoneyText.setText(StringUtils.formatMoney(balance) + "\n可用余额");
                        realMoney = Float.valueOf(balance);
                    }
                } else {
                    realUsesMoneyText.setText("0.00" + "\n可用余额");
                }
            } else {
                Log.w(LogTag.SYS, TAG + "————>获取钱包余额及金币失败:" + ebv.getResponse());
            }
        } else {
            Log.e(LogTag.SYS, TAG + "————>获取钱包余额及金币volley请求失败:" + ebv.getErrString());
        }
    }

    @Subscriber(tag = "get_paypass")
    private void EventBusHttpRequestGetPayPass(EventBusUser ebv) {
        if (ebv.getVolleyRequestStatus() == 0) {
            if (ebv.getServerRequestStatus() == 0) {
                Log.i(LogTag.SYS, TAG + "————>查询是否设置支付密码成功:" + ebv.getResponse());
                // Stores the parsed result as flag; only the transaction-password click reads it,
                // to choose between the two password screens.
                flag = CommonJsonAnlysisManager.parseJsonResult(ebv.getResponse());
            } else {
                Log.w(LogTag.SYS, TAG + "————>查询是否设置支付密码失败:" + ebv.getResponse());
            }
        } else {
            Log.e(LogTag.SYS, TAG + "————>查询是否设置支付密码volley请求失败:" + ebv.getErrString());
        }
    }

    /**
     * 查询抵用券接口
     *
     * @param ebv
     */
    @Subscriber(tag = "query_conpons_count")
    private void EventBusHttpRequestCoupons(EventBusUser ebv) {
        // The progress HUD is dismissed first so it closes on success and on both kinds of
        // failure.
        SimpleHUD.dismiss();
        if (ebv.getVolleyRequestStatus() == 0) {
            if (ebv.getServerRequestStatus() == 0) {
                Log.i(LogTag.SYS, TAG + "————> 查询抵用券成功：" + ebv.getResponse());
                String iscount = CommonJsonAnlysisManager.parseJsonResult(ebv.getResponse());
                // The parsed result string is shown as-is as the coupon count.
                redpackage_num.setText(iscount);
            } else {
                Log.w(LogTag.SYS, TAG + "————> 查询抵用券volley失败：" + ebv.getResponse());
            }
        } else {
            Log.e(LogTag.SYS, TAG + "————> 查询抵用券volley请求接口失败：" + ebv.getErrString());
        }
    }

    /**
     * 查询自己信息
     *
     * @param ebv
     */
    @Subscriber(tag = "userinfo_request_wallet")
    private void EventBusHttpRequestUserInfo(EventBusUser ebv) {
        if (ebv.getVolleyRequestStatus() == 0) {
            if (ebv.getServerRequestStatus() == 0) {
                Log.i(LogTag.SYS, TAG + "————>查询自己信息请求成功：" + ebv.getResponse());
                // Reads the "result" field of the reply; a null parse result is skipped so saved
                // login info is never replaced by null.
                UserInfo userInfo = UserJsonAnlysisUtils.parseJsonUserInfo("result", ebv.getResponse());
                if (userInfo != null) {
                    WelcomeLogic.saveLoginUserInfo(userInfo, mContext);
                }
            } else {
                Log.w(LogTag.SYS, TAG + "————>查询自己信息请求错误：" + ebv.getResponse());
            }
        } else {
            Log.e(LogTag.SYS, TAG + "————>查询自己信息volley请求错误：" + ebv.getErrString());
        }
    }

    /**
     * 提现成功
     *
     * @param ebv
     */
    @Subscriber(tag = "withdrawsuccess")
    public void withdrawSuccess(EventBusUser ebv) {
        // Fired by the "withdrawsuccess" event; it reloads the balance so the figures shown match
        // the completed withdrawal.
        OnRefresh();
    }

    /**
     * The lint warning is suppressed because the handler is a non-static inner class holding a
     * reference to the activity.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Only KEY_SET_BALANCE is acted on; it reads a "balance" string from the message
                // data and shows it through StringFormatter.formatMoney, without the "\n总金额"
                // suffix the subscriber adds.
                case KEY_SET_BALANCE:
                    String money = msg.getData().getString("balance");
                    balanceText.setText(StringFormatter.formatMoney(money));//总金额
                    break;
            }
        }
    };

    private void OnRefresh() {
        // The tag passed here is the one EventBusHttpRequest subscribes to, so the reply reaches
        // that method.
        UserRequestUtils.getUserBalance(mContext, "get_user_balance");
    }
}
