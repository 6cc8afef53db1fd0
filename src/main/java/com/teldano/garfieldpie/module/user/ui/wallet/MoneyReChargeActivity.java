/*
 * Lets the user choose or type a recharge amount, select Alipay, and pay through the Alipay SDK. A
 * confirm click checks the amount (adjustMoney) and the selection (flag), then getData asks the
 * server for payment parameters. The reply arrives on the EventBus tag "paramter", is parsed into
 * alipayInfo, and pay() builds, signs and submits an order string on a worker thread. Results from
 * pay() and check() come back through mHandler, which on status "9000" returns RESULT_OK. With tag
 * "GoldCoinRechargeActivity", onCreate sends the parameter request at once using the passed
 * amount.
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.alipay.sdk.app.PayTask;
import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.BaseActivity;
import com.teldano.garfieldpie.common.base.GarfieldPieApplication;
import com.teldano.garfieldpie.common.config.LogTag;
import com.teldano.garfieldpie.common.model.EventBusUser;
import com.teldano.garfieldpie.common.util.ButtonUtils;
import com.teldano.garfieldpie.common.util.CommonUtil;
import com.teldano.garfieldpie.common.util.CommonUtils;
import com.teldano.garfieldpie.common.util.SnackBarUtils;
import com.teldano.garfieldpie.common.util.monitor.MonitorManager;
import com.teldano.garfieldpie.module.user.model.AlipayInfo;
import com.teldano.garfieldpie.module.user.ui.wallet.alipay.PayResult;
import com.teldano.garfieldpie.module.user.ui.wallet.alipay.SignUtils;
import com.teldano.garfieldpie.module.user.util.UserJsonAnlysisUtils;
import com.teldano.garfieldpie.module.user.util.UserRequestUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.simple.eventbus.Subscriber;

public class MoneyReChargeActivity extends BaseActivity {

    private RadioGroup group_choose_money;

    /**
     * What values for mHandler: a payment result string from pay() or an account-check Boolean
     * from check().
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    private String userId;//用户ID
    /**
     * Defaults only; adjustMoney overwrites both from the field, and pay() sends moneyString as
     * the order's total_fee.
     */
    String moneyString= "0.01";//输入的充值金额
    float moneyFloat = (float)0.01;//将分类型的充值金额转换为元类型
    private String goodsSubject;//商品品名
    private EditText input_money;//输入框，输入充值金额数值
    private Button okCharge;//确定充值按钮
    private String tag;//判断从哪个页面跳转过来
    private AlipayInfo alipayInfo;
    /**
     * True while Alipay is selected; the confirm button is clickable and the payment request is
     * sent only in that state.
     */
    private boolean flag = false;
    private String payMoney = "0";
    /**
     * Captured from the field on a confirm click and returned to a "payActivity" caller as
     * "completedRecharge" after a successful payment.
     */
    private String rechargeMoney= "0";//充值后的金额
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        // The tag selects the flow: "GoldCoinRechargeActivity" pays at once, "payActivity" gets
        // the amount back in the result, any other value uses the plain flow.
        tag = getIntent().getStringExtra("tag");
        payMoney = getIntent().getStringExtra("payMoney");
        goodsSubject = getIntent().getStringExtra("subject");
        initView();
        // On this path moneyString comes straight from the extra without passing adjustMoney, and
        // flag stays false, because the parameter reply below triggers pay() with no confirm
        // click.
        if (!TextUtils.isEmpty(tag)&&tag.equals("GoldCoinRechargeActivity")){
            moneyString = payMoney;
            input_money.setText(payMoney);
            input_money.setSelection(input_money.length());//这样使光标产生位移默认放到末尾；
            check();
            userId = GarfieldPieApplication.getInstance().getUserId_2();//获取userID
            // The reply is handled by EventBusHttpRequest, which calls pay() on success.
            UserRequestUtils.rechargeParamter(mContext);
        }
        setListener();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @SuppressLint("NewApi")
    @Override
    public void initView() {
        initHeaderView(R.mipmap.common_default_backleft_grey, 0, R.string.recharge, 0, 0, 0);
        tv_title.setTextColor(CommonUtils.getColor(mContext, R.color.grey));
        input_money = (EditText)findViewById(R.id.input_recharge);
        CommonUtil.setPricePoint(input_money);
        findViewById(R.id.zhifubao_tab).setOnClickListener(this);
        okCharge = (Button)findViewById(R.id.ok_charge);
        group_choose_money=(RadioGroup)findViewById(R.id.group_choose_money);
    }

    @Override
    public void setListener() {
        // Confirm starts disabled and grey; selecting Alipay with a valid amount enables it.
        okCharge.setClickable(false);
        okCharge.setBackgroundResource(R.drawable.shape_circle_no_grey);
        okCharge.setOnClickListener(this);
        group_choose_money.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
               // Each preset writes its string resource into the field and records a monitor event
               // carrying that amount under "money"; the field text, not the radio choice, is what
               // adjustMoney reads later.
               switch (checkedId){
                   case R.id.choose_ten:
                       input_money.setText(R.string.ten);
                       HashMap<String, String> payten = new HashMap<>();
                       payten.put("money",getString(R.string.ten));
                       MonitorManager.getInstance().action(20026,1007003,payten);
                       break;
                   case R.id.choose_thirty:
                       input_money.setText(R.string.thirty);
                       HashMap<String, String> paythirty = new HashMap<>();
                       paythirty.put("money",getString(R.string.thirty));
                       MonitorManager.getInstance().action(20026,1007003,paythirty);
                       break;
                   case R.id.choose_fifty:
                       input_money.setText(R.string.fifty);
                       HashMap<String, String> payfifty = new HashMap<>();
                       payfifty.put("money",getString(R.string.fifty));
                       MonitorManager.getInstance().action(20026,1007003,payfifty);
                       break;
                   case R.id.choose_onehundred:
                       input_money.setText(R.string.one_hundred);
                       HashMap<String, String> payonehundred = new HashMap<>();
                       payonehundred.put("money",getString(R.string.one_hundred));
                       MonitorManager.getInstance().action(20026,1007003,payonehundred);
                       break;
               }
                input_money.setSelection(input_money.length());
            }
        });
    }


    /**
     * Runs only from a valid confirm click. With an empty user ID no request is sent, so nothing
     * further happens.
     */
    private void getData() {
        userId = GarfieldPieApplication.getInstance().getUserId_2();//获取userID
        if (userId != null && !TextUtils.isEmpty(userId)) {
            UserRequestUtils.rechargeParamter(mContext);
            goodsSubject = getString(R.string.recharge);//商品品名
        }
        // Refills the field with the passed amount; the price pay() uses was already read into
        // moneyString by adjustMoney.
        if (!TextUtils.isEmpty(tag)&&tag.equals("payActivity")){
            input_money.setText(payMoney);
            input_money.setSelection(input_money.length());//这样使光标产生位移默认放到末尾；
            goodsSubject = getString(R.string.recharge);//商品品名
        }
    }

    /**
     * Both status codes must be 0 for success, which parses the reply and pays at once. A volley
     * or server error only logs and records event 300019, with no message to the user.
     */
    @Subscriber(tag = "paramter")
    private void EventBusHttpRequest(EventBusUser ebv) {
        if (ebv.getVolleyRequestStatus() == 0) {
            if (ebv.getServerRequestStatus() == 0) {
                Log.i(LogTag.SYS, TAG + "————>获取支付宝请求参数成功");
                alipayInfo = UserJsonAnlysisUtils.parseJsonAlipayInfo(ebv.getResponse());
                pay();
                MonitorManager.getInstance().action(300018,1007003,null);
            } else {
                Log.w(LogTag.SYS, TAG + "————>获取支付宝请求参数错误：" + ebv.getResponse());
                MonitorManager.getInstance().action(300019,1007003,null);
            }
        } else {
            MonitorManager.getInstance().action(300019,1007003,null);
            Log.e(LogTag.SYS, TAG + "————>获取支付宝请求参数volley错误：" + ebv.getErrString());
        }
    }
    /**
     * Accepts 0.01 ≤ amount < 5000: "5000" and "0" are rejected and "4999.99" passes. moneyString
     * and moneyFloat are updated even when the amount is rejected, and an empty field shows its
     * own prompt and returns false.
     */
    private boolean adjustMoney() {
        boolean adjust = false;
        moneyString = input_money.getText().toString();
        if(!TextUtils.isEmpty(moneyString)){
            moneyFloat = Float.parseFloat(moneyString);
            if(moneyFloat >= 5000.0F){
                SnackBarUtils.showShortNoOnclick(tv_left, "最大充值金额5000元");
            }else if(moneyFloat < 0.01F){
                SnackBarUtils.showShortNoOnclick(tv_left, "充值不能少于0.01元");
            }else{
                adjust = true;
            }
        }else if(TextUtils.isEmpty(moneyString)){
            SnackBarUtils.showShortNoOnclick(tv_left, "请输入充值金额");
        }
        return adjust;
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(!ButtonUtils.isFastClick()){
        switch(v.getId()) {
            case R.id.ok_charge:
                // On a bad amount the user sees adjustMoney's specific message followed by this
                // general one.
                if (adjustMoney()) {
                    if (flag) {
                        if (!TextUtils.isEmpty(input_money.getText().toString().trim())) {
                            rechargeMoney = input_money.getText().toString().trim();
                            getData();//充值
                        }
                    } else {
                        SnackBarUtils.showShortNoOnclick(tv_left, "请选择支付方式");
                    }
                }else {
                    SnackBarUtils.showShortNoOnclick(tv_left  , "请正确输入充值金额");
                }
                // Recorded on every confirm click whatever its outcome.
                MonitorManager.getInstance().action(20025, 1007003, null);
                break;
            case R.id.zhifubao_tab:
                // Tapping the Alipay row toggles the selection. Selecting needs a valid amount,
                // then starts the account check and hides the keyboard; deselecting disables
                // confirm again.
                if (!flag){
                    if(adjustMoney()){
                        findViewById(R.id.zhifubao_choosed).setVisibility(View.VISIBLE);
                        okCharge.setClickable(true);
                        okCharge.setBackgroundResource(R.drawable.shape_circle_no_green);
                        check();
                        CommonUtil.hideInputMethod(mActivity);
                        flag = true;
                    }
                }else {
                    findViewById(R.id.zhifubao_choosed).setVisibility(View.GONE);
                    flag = false;
                    okCharge.setClickable(false);
                    okCharge.setBackgroundResource(R.drawable.shape_circle_no_grey);
                }
                break;
            case R.id.img_left:
                finish();
                break;
            }
        }
    }

    /**
     * Receives the pay() and check() thread results on the main thread so snackbars and the
     * activity result are set from the UI thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            HashMap<String, String> zhifubao;
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult parses the raw SDK result string; only its status string decides
                    // the branch below.
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    zhifubao = new HashMap<>();
                    zhifubao.put("alipay_status",resultStatus);
                    MonitorManager.getInstance().action(300020,1007003,zhifubao);
                    // Status "9000" is treated as success. A "payActivity" caller gets a new
                    // intent with the recharged amount, while other callers get the launching
                    // intent back; both carry status 9000 before goBack.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        if (!TextUtils.isEmpty(tag)&&tag.equals("payActivity")) {
                            Intent data = new Intent();
                            data.putExtra("completedRecharge", rechargeMoney);//充值完成后的金额
                            Bundle bundle = new Bundle();
                            bundle.putInt("status",Integer.parseInt(resultStatus));
                            data.putExtras(bundle);
                            setResult(RESULT_OK,data);
                            goBack();
                        }else {
                            SnackBarUtils.showShortNoOnclick(txt_right, "支付成功");//提示信息
                            intent = getIntent();
                            Bundle bundle = new Bundle();
                            bundle.putInt("status",Integer.parseInt(resultStatus));
                            intent.putExtras(bundle);
                            setResult(RESULT_OK,intent);
                            goBack();
                        }
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        SnackBarUtils.showShortNoOnclick(tv_left, "支付结果确认中");//提示信息
                    } else {
                        SnackBarUtils.showShortNoOnclick(tv_left, "支付失败");//提示信息
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    // msg.obj holds the Boolean boxed by the check thread.
                    if ((Boolean) msg.obj) {
                        SnackBarUtils.showShortNoOnclick(tv_left, "检测到支付宝账户");
                    } else {
                        SnackBarUtils.showShortNoOnclick(tv_left, "未检测到支付宝账户");
                    }
                    break;
                }
                default:
                    break;
            }
        };
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        goBack();
    }
    /**
     * Needs alipayInfo, so it is only called from the parameter reply after parsing. The price is
     * moneyString and the order body is userId.
     */
    public void pay() {
        String orderInfo = "";
        String subject = goodsSubject;// 商品品名
        String price = moneyString;// 商品价格
        String seller = alipayInfo.getSeller();// 卖家支付宝账号
        String partner = alipayInfo.getPartner();// 商家ID（支付宝-合作身份者ID）
        String orderNum = alipayInfo.getTradeNo();// 订单号
        String notifyURL = alipayInfo.getNotifyURL(); // 服务器异步通知页面路径
        String privatekey = alipayInfo.getPrivatekey(); // 私钥（sign）
        orderInfo = CreateOrderinfo(seller, partner, orderNum, subject, price, notifyURL, userId);   //创建支付宝支付信息
        // 对订单做RSA 签名
        String sign = sign(orderInfo, privatekey);
        // Only the signature is URL-encoded; the order string is appended raw. If encoding throws,
        // the stack trace is printed and the unencoded signature is used.
        try {
            // 仅需对sign 做URL编码
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The final string has the form orderInfo&sign="…"&sign_type="RSA", with sign_type taken
        // from getSignType.
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
                + getSignType();
        // The SDK call runs on a new thread and its result string is handed to mHandler as
        // SDK_PAY_FLAG.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(MoneyReChargeActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;//查询支付宝支付结果
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    /**
     * Asks the SDK whether an Alipay account exists on a worker thread; the Boolean goes to
     * mHandler as SDK_CHECK_FLAG for a snackbar.
     */
    public void check() {
        Runnable checkRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask payTask = new PayTask(MoneyReChargeActivity.this);
                // 调用查询接口，获取查询结果
                boolean isExist = payTask.checkAccountIfExist();
                Message msg = new Message();
                msg.what = SDK_CHECK_FLAG;//检测是否存在支付宝账户
                msg.obj = isExist;
                mHandler.sendMessage(msg);
            }
        };
        Thread checkThread = new Thread(checkRunnable);
        checkThread.start();
    }

    /**
     * Shows the SDK version reported by PayTask in a toast.
     */
    public void getSDKVersion() {
        PayTask payTask = new PayTask(this);
        String version = payTask.getVersion();
        showToast(version);
    }
    /**
     * create the order info. 创建订单信息
     *
     */
    public String CreateOrderinfo(String seller,String partner,String orderNum,String subject,String price,String notifyURL,String userId) {
        // 签约合作者身份ID
        String orderInfo = "partner=" + "\"" + partner + "\"";
        // 签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + seller + "\"";
        // 商户系统内部的订单号
        orderInfo += "&out_trade_no=" + "\"" + orderNum+ "\"";
        // 商品名称
        orderInfo += "&subject=" + "\"" + subject + "\"";
        // 商品金额
        orderInfo += "&total_fee=" + "\"" + price + "\"";
        // 用户ID
        orderInfo += "&body=" + "\"" + userId + "\"";

        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + notifyURL + "\"";
        // 服务接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";
        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";
        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";
        // 设置未付款交易的超时时间
        orderInfo += "&it_b_pay=\"30m\"";
        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
        orderInfo += "&return_url=\"m.alipay.com\"";
        // Produces fixed-order key="value" pairs, for example
        // partner="P"&seller_id="S"&out_trade_no="N"&…&return_url="m.alipay.com". Values are
        // inserted as-is inside double quotes, and the last five pairs are constants.
        return orderInfo;
    }
    /**
     *  get the out_trade_no for an order. 获取外部订单号
     *
     */
    public String getOutTradeNo() {
        // The key is ten digits (month, day, hour, minute, second), so the result is "a00" plus
        // those digits plus the literal text "userId", 19 characters in all.
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
        Date date = new Date();
        String key = format.format(date);

        StringBuilder sb = new StringBuilder();
        sb.append("a");
        sb.append("00");
        sb.append(key);
        sb.append("userId");
        return sb.toString();
    }
    /**
     * sign the order info. 对订单信息进行签名
     *
     * @param content 待签名订单信息
     */
    public String sign(String content,String privatekey) {
        // The private key comes from the server reply parsed into alipayInfo; the signing itself
        // is done by SignUtils.
        return SignUtils.sign(content, privatekey);
    }
    /**
     * get the sign type we use. 获取签名方式
     *
     */
    public String getSignType() {
        // Must agree with how SignUtils signs, since this pair is appended after the signature in
        // payInfo.
        return "sign_type=\"RSA\"";
    }
}
