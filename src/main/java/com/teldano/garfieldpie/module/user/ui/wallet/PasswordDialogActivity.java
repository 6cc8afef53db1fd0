/*
 * Shows a six-digit payment password dialog and returns to its caller whether the entered password
 * matched, together with the amount to pay and the chosen coupon. onCreate sizes the window, reads
 * the amount and any preselected coupon from the intent, and asks the server for the stored
 * password hash. That hash arrives later through the "get_paypass" subscriber and is kept in
 * backPayPass. Each keystroke updates six dot images, and at the sixth character the input is
 * hashed with MD5.Md5, compared with backPayPass, and the activity finishes with a result intent.
 * Tapping the coupon row requests coupons, and the "pswdialog_coupons_refresh" subscriber fills a
 * list whose item clicks rewrite payNum, couponId and couponNum.
 */
package com.teldano.garfieldpie.module.user.ui.wallet;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.main.lib.variable.Variable;
import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.BaseActivity;
import com.teldano.garfieldpie.common.base.GarfieldPieApplication;
import com.teldano.garfieldpie.common.config.LogTag;
import com.teldano.garfieldpie.common.model.EventBusUser;
import com.teldano.garfieldpie.common.util.ButtonUtils;
import com.teldano.garfieldpie.common.util.CommonUtil;
import com.teldano.garfieldpie.common.util.MD5;
import com.teldano.garfieldpie.common.util.NoDoubleClickListener;
import com.teldano.garfieldpie.common.util.SnackBarUtils;
import com.teldano.garfieldpie.common.util.StringUtils;
import com.teldano.garfieldpie.common.util.adapter.CommonAdapter;
import com.teldano.garfieldpie.common.util.adapter.ViewHolder;
import com.teldano.garfieldpie.common.util.monitor.MonitorManager;
import com.teldano.garfieldpie.module.user.model.Coupon;
import com.teldano.garfieldpie.module.user.util.StringFormatter;
import com.teldano.garfieldpie.module.user.util.UserJsonAnlysisUtils;
import com.teldano.garfieldpie.module.user.util.UserRequestUtils;
import com.teldano.garfieldpie.module.user.util.vocationalwork.PayLogic;

import java.util.ArrayList;

import org.simple.eventbus.Subscriber;

/**
 * 交易密码页面对话框
 */

public class PasswordDialogActivity extends BaseActivity {
    private String userId;                    // 用户id
    private String tag;                       // 从哪个界面发起我的零钱界面标记
    private String balance;                   // 零钱余额
    /**
     * Amount actually charged: the balance minus couponNum when a coupon is chosen, otherwise the
     * parsed balance. It is returned to the caller on a correct password.
     */
    private Float payNum;
    /**
     * Id of the chosen coupon, sent back in the result intent. It is set to an empty string when
     * the "no coupon" row is picked.
     */
    private String couponId;
    /**
     * Face value of the chosen coupon. It stays null until it comes from the intent or a list
     * click, and is set to 0 for the "no coupon" row.
     */
    private Float couponNum;
    private ImageView ImageCancel;            // 取消
    private TextView mTitle, mMessage, tip;   // 对话框标题、消息
    private EditText editText;
    private ImageView imageView1, imageView2, imageView3, imageView4, imageView5, imageView6;
    private View vouchersUse_below_line;                // 选择代金券分隔线
    private View vouchersUse_above_line;                // 选择代金券分隔线
    private LinearLayout vouchersListDialog;            // 代金券列表弹窗
    private ListView payDialog_vouchersList;            // 代金券列表
    private ImageView payDialog_back;                   // 弹窗返回
    private RelativeLayout vouchersUse;                 // 选择使用代金券
    private TextView vouchersNum;                       // 代金券数量
    private CommonAdapter<Coupon> adapter;              // 代金券列表适配器
    /**
     * Backing list for the coupon adapter. Index 0 always holds an empty placeholder Coupon that
     * is drawn as the "no coupon" row, and the server's coupons follow from index 1.
     */
    private ArrayList<Coupon> coupons = new ArrayList<>();
    /**
     * Overwritten from the intent extra in initPasswordView and passed to the coupon query.
     * getStringExtra returns null when that extra is absent.
     */
    private String couponCategory = "0";                // 代金券类别
    /**
     * Decides whether a wrong-password result also carries the coupon label, id and value. It is
     * set when a coupon comes in through the intent or is picked from the list.
     */
    private boolean chooseCoupon = false;               // 是否选择代金券

    public static int REQUEST_PAY_SUCCESS = 2;
    /**
     * Length of the entered text after the latest change. It seeds the delete-key listener's
     * starting index.
     */
    private int num = 0;

    /**
     * Stays null until the "get_paypass" reply arrives and is set to "" when that request fails.
     * In both cases a completed six-digit entry cancels instead of being compared.
     */
    private String backPayPass; // 返回的密码
    private String inputPayPass; // 输入的密码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_transaction_password, null);
        // The dialog is as wide as the screen minus 70 dp. For example, with WIDTH 1080 and
        // DENSITY 3 the width is 1080 - 210 = 870 pixels, and the height wraps the content.
        setContentView(view, new ViewGroup.LayoutParams((int) (Variable.WIDTH - (70 * Variable.DENSITY)),
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Reads the intent extras and wires the views before the password request starts, so the
        // dots and amount are ready when input begins.
        initPasswordView();
        userId = GarfieldPieApplication.getInstance().getUserId_2();
        // The reply is delivered asynchronously to EventBusHttpRequest through the "get_paypass"
        // tag. Until it arrives, backPayPass is null.
        UserRequestUtils.getPayPass(mContext);      // 是否设置支付密码
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks for the soft keyboard on every resume, so the user can type digits without first
        // tapping the field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    // 初始化控件
    public void initPasswordView() {
        // 密码框
        View view = findViewById(R.id.pwd_type);
        editText = (EditText) view.findViewById(R.id.EditText01);
        imageView1 = (ImageView) view.findViewById(R.id.code1);
        imageView2 = (ImageView) view.findViewById(R.id.code2);
        imageView3 = (ImageView) view.findViewById(R.id.code3);
        imageView4 = (ImageView) view.findViewById(R.id.code4);
        imageView5 = (ImageView) view.findViewById(R.id.code5);
        imageView6 = (ImageView) view.findViewById(R.id.code6);

        mTitle = (TextView) findViewById(R.id.input_tran_pwd);
        mMessage = (TextView) findViewById(R.id.withdraw_money);
        // getExtras() must be non-null and "balance" present and numeric: Float.parseFloat throws
        // on null or non-numeric text.
        balance = getIntent().getExtras().getString("balance");
        couponCategory = getIntent().getStringExtra("couponCategory");
        payNum = Float.parseFloat(balance);

        couponId = getIntent().getStringExtra("couponId");
        // A "couponNum" extra means a coupon was already chosen, for example on a retry. With
        // balance "10" and couponNum 3, payNum is 7.0 and the message shows the formatted 7.0.
        if (getIntent().getExtras().containsKey("couponNum")) {
            couponNum = getIntent().getFloatExtra("couponNum", 0);
            payNum = Float.parseFloat(balance) - couponNum;
            chooseCoupon = true;
            mMessage.setText(StringFormatter.formatMoney(String.valueOf(Float.valueOf(balance) - couponNum)));
        } else {
            mMessage.setText(StringFormatter.formatMoney(balance));
        }
        ImageCancel = (ImageView) findViewById(R.id.cancel_img);
        tip = (TextView) findViewById(R.id.txt_tip);

        // Closing sets no result, so the caller receives Activity's default RESULT_CANCELED, and
        // the modal animation plays on the way out.
        ImageCancel.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.modal_in, R.anim.modal_out);
            }
        });

        // 把六个图片放到一个数组中
        final ImageView[] image = {imageView1, imageView2, imageView3, imageView4, imageView5, imageView6};

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // 每输入一个，就把输入的数目赋值给num，通过for循环点亮相应数目的黑点
                num = editText.getText().length();
                // Dot i is visible only when i < num. For example, three typed characters show
                // dots 0 to 2 and hide dots 3 to 5.
                for (int i = 0; i < image.length; i++) {
                    image[i].setVisibility(i < num ? View.VISIBLE : View.GONE);
                }
                // The check runs only when the text is exactly six characters long.
                if (editText.length() == 6) {
                    inputPayPass = editText.getText().toString();
                    // 未从服务器端获取到 backPayPass 时取消
                    if (backPayPass == null || TextUtils.isEmpty(backPayPass)) {
                        setResult(Activity.RESULT_CANCELED);
                        finish();
                    }
                    // 判断密码，如果密码为正确，显示相关信息
                    else if (backPayPass.equals(MD5.Md5(inputPayPass))) {
                        intent = new Intent();
                        intent.putExtra("backPayPass", true);
                        intent.putExtra("payNum", payNum);
                        intent.putExtra("couponId", couponId);
                        intent.putExtra("couponNum", couponNum);
                        setResult(Activity.RESULT_OK, intent);
                        android.util.Log.e(LogTag.SYS, "密码正确：true");
                        MonitorManager.getInstance().action(300011, 1002003, null);
                        finish();
                    }
                    // 判断密码，如果密码为错误，显示相关信息
                    else if (!backPayPass.equals(MD5.Md5(inputPayPass))) {
                        intent = new Intent();
                        intent.putExtra("backPayPass", false);
                        intent.putExtra("balance", balance);
                        if (chooseCoupon) {
                            // The current coupon label goes back as "vouchersNum", which
                            // initPasswordView reads to restore the row on the next attempt.
                            intent.putExtra("vouchersNum", vouchersNum.getText().toString());
                            intent.putExtra("couponNum", couponNum);
                            intent.putExtra("couponId", couponId);
                        }
                        setResult(Activity.RESULT_OK, intent);
                        android.util.Log.e(LogTag.SYS, "密码错误：false");
                        MonitorManager.getInstance().action(300010, 1002003, null);
                        finish();
                    }
                }
                // 控制键盘输入，setOnKeyListener()
                editText.setOnKeyListener(new View.OnKeyListener() {
                    int index = num - 1;

                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                            if (index >= 0) {
                                image[index].setVisibility(View.GONE);
                                index--;
                            }
                        }
                        // Returning false lets the EditText still handle the delete itself, which
                        // fires afterTextChanged again and recomputes all six dots.
                        return false;
                    }
                });
            }
        });

        // 使用代金券模块
        vouchersUse = (RelativeLayout) findViewById(R.id.vouchersUse);
        vouchersUse_below_line = findViewById(R.id.vouchersUse_below_line);
        vouchersUse_above_line = findViewById(R.id.vouchersUse_above_line);
        vouchersListDialog = (LinearLayout) findViewById(R.id.vouchersListDialog);
        payDialog_vouchersList = (ListView) findViewById(R.id.payDialog_vouchersList);
        payDialog_back = (ImageView) findViewById(R.id.payDialog_back);
        vouchersNum = (TextView) findViewById(R.id.vouchersNum);

        // A label passed back from a previous wrong-password round restores the coupon row's text.
        // Otherwise the row shows the default prompt.
        if (getIntent().getExtras().containsKey("vouchersNum")) {
            vouchersNum.setText(getIntent().getStringExtra("vouchersNum"));
        } else {
            vouchersNum.setText("选择使用抵用券");
        }

        // All three clicks are routed to onClick below.
        vouchersUse.setOnClickListener(this);
        vouchersListDialog.setOnClickListener(this);
        payDialog_back.setOnClickListener(this);

        // The caller's tag decides which parts of the dialog stay visible.
        tag = getIntent().getExtras().getString("tag");

        // 判断返回 tag
        if ("WithDrawCashActivity".equals(tag)) {
            findViewById(R.id.shou_tip).setVisibility(View.VISIBLE);
            vouchersUse.setVisibility(View.GONE);
            vouchersUse_below_line.setVisibility(View.GONE);
            vouchersUse_above_line.setVisibility(View.GONE);
        }

        // 支付订单信息界面
        if ("ShowDetailsActivity".equals(tag)) {
            // Order payments show no coupon row but also no tip.
            vouchersUse.setVisibility(View.GONE);
            vouchersUse_below_line.setVisibility(View.GONE);
            vouchersUse_above_line.setVisibility(View.GONE);
        }

        // 发红包
        if ("SendRedPacketActivity".equals(tag)) {
            // Red-packet sending hides the coupon row the same way, and any other or missing tag
            // keeps it visible.
            vouchersUse.setVisibility(View.GONE);
            vouchersUse_below_line.setVisibility(View.GONE);
            vouchersUse_above_line.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // ButtonUtils.isFastClick drops rapid repeat taps before any view is handled.
        if (!ButtonUtils.isFastClick()) {
            switch (view.getId()) {
                case R.id.vouchersUse:
                    // Hides the keyboard so the coupon list is not covered. The query's reply
                    // comes back on the "pswdialog_coupons_refresh" tag to EventBusGetCOUPONS.
                    CommonUtil.hideInputMethod(mActivity);
                    vouchersListDialog.setVisibility(View.VISIBLE);
                    UserRequestUtils.queryUserCoupons(0, mContext,
                            "0", "1", couponCategory, "pswdialog_coupons_refresh");
                    MonitorManager.getInstance().action(20023, 1002003, null);
                    break;

                case R.id.payDialog_back:
                    // Going back brings the keyboard back and closes the list without changing the
                    // coupon fields.
                    CommonUtil.showInputMethod(mContext);
                    vouchersListDialog.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 网络请求-查询交易密码
     */
    @Subscriber(tag = "get_paypass")
    private void EventBusHttpRequest(EventBusUser ebv) {
        // 1.判断联网 2.判断返回值
        if (ebv.getVolleyRequestStatus() == 0) {
            // Success needs both the network-level status and the server-level status to be 0.
            if (ebv.getServerRequestStatus() == 0) {
                Log.i(LogTag.SYS, TAG + "————>查询是否设置支付密码成功");
                // An empty parsed hash means no payment password is set. The dialog then opens
                // SetPaymentPasswordActivity and finishes without setting a result.
                backPayPass = UserJsonAnlysisUtils.parseJsonPayPass(ebv.getResponse());
                if (TextUtils.isEmpty(backPayPass)) {
                    MonitorManager.getInstance().action(300016, 1002003, null);
                    intent = new Intent(mContext, SetPaymentPasswordActivity.class);
                    startActivity(intent);
                    finish();
                    android.util.Log.e(LogTag.SYS, "没有设置支付密码");
                }
            } else {
                // A server-side failure stores "" so that a completed entry ends in cancellation
                // rather than a comparison.
                backPayPass = "";
                SnackBarUtils.showShortNoOnclick(tv_left, "密码验证失败");
                Log.w(LogTag.SYS, TAG + "————>查询是否设置支付密码失败:" + ebv.getResponse());
            }
        } else {
            // A network failure is handled the same way as a server failure: backPayPass becomes
            // "" and a message is shown.
            backPayPass = "";
            SnackBarUtils.showShortNoOnclick(tv_left, "网络请求错误");
            Log.e(LogTag.SYS, TAG + "————>查询是否设置支付密码volley请求失败:" + ebv.getErrString());
        }
    }

    /**
     * 网络请求-查询可用代金券列表
     */
    @Subscriber(tag = "pswdialog_coupons_refresh")
    private void EventBusGetCOUPONS(EventBusUser ebv) {
        // Only a reply with both statuses at 0 rebuilds the list. Otherwise a message is shown and
        // the list keeps its previous contents.
        if (ebv.getVolleyRequestStatus() == 0) {
            if (ebv.getServerRequestStatus() == 0) {
                // Clearing first stops repeated queries from adding duplicate rows, and the
                // placeholder keeps the "no coupon" row at position 0.
                coupons.clear();
                coupons.add(new Coupon());
                coupons.addAll(UserJsonAnlysisUtils.parseJsonArrayCoupons(ebv.getResponse()));
                // A new adapter is built on every reply and replaces the previous one.
                payDialog_vouchersList.setAdapter(adapter = new CommonAdapter<Coupon>(
                        mContext.getApplicationContext(), coupons, R.layout.item_passworddialog_voucherlist) {
                    @Override
                    public void convert(final ViewHolder helper, final Coupon item) {
                        // Position 0 is always the "no coupon" row, whatever the placeholder
                        // object holds.
                        if (helper.getPosition() == 0) {
                            // 设置item中的内容
                            helper.setText(R.id.txt_couponsNum, "不使用抵用券");
                            Drawable drawable = ContextCompat.getDrawable(mContext,
                                    R.mipmap.common_certificate_grey);
                            //此为必须写的声明，
                            //否则TextView不会显示图片
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                                    drawable.getMinimumHeight());
                            ((TextView) helper.getView(R.id.txt_couponsNum))
                                    .setCompoundDrawables(
                                            drawable, null, null, null);
                            // 给item设置监听
                            helper.getConvertView().setOnClickListener(new NoDoubleClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //此为必须写的声明，
                                    //否则TextView不会显示图片
                                    Drawable drawable1 = ContextCompat.getDrawable(mContext,
                                            R.mipmap.common_certificate_red);
                                    drawable1.setBounds(0, 0, drawable1.getMinimumWidth(),
                                            drawable1.getMinimumHeight());
                                    ((TextView) helper.getView(R.id.txt_couponsNum))
                                            .setCompoundDrawables(drawable1,
                                                    null, null, null);
                                    // Picking "no coupon" restores the full balance: the message
                                    // shows it, couponId becomes "", couponNum becomes 0, and
                                    // payNum is the parsed balance.
                                    mMessage.setText(StringFormatter.formatMoney(balance));
                                    vouchersListDialog.setVisibility(View.GONE);
                                    vouchersNum.setText("选择使用抵用券");
                                    MonitorManager.getInstance().action(30009, 1002003, null);
                                    couponId = "";
                                    couponNum = 0.0f;
                                    payNum = Float.parseFloat(balance);
                                    CommonUtil.showInputMethod(mContext);
                                }
                            });
                        } else {
                            // Usable coupons get a red icon and a click handler, and unusable ones
                            // are drawn grey with no handler.
                            if (PayLogic.checkCouponUsability(item.getStatus(), item.getCouponstarttime(),
                                    item.getCouponendtime(), "", item.getCouponcategory())) {
                                // 设置item中的内容
                                helper.setText(R.id.txt_couponsNum, item.getCoupondesc()
                                        + "￥" + StringUtils.formatMoney(item.getCouponnum()));
                                Drawable drawable = ContextCompat.getDrawable(mContext,
                                        R.mipmap.common_certificate_red);
                                //此为必须写的声明，
                                //否则TextView不会显示图片
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                                        drawable.getMinimumHeight());
                                ((TextView) helper.getView(R.id.txt_couponsNum))
                                        .setCompoundDrawables(
                                                drawable, null, null, null);
                                // 给item设置监听
                                helper.getConvertView().setOnClickListener(new NoDoubleClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The charge is the balance minus the coupon, floored at
                                        // zero. For example, balance "5" with coupon "8" gives -3,
                                        // which becomes 0.
                                        couponNum = Float.parseFloat(item.getCouponnum());
                                        payNum = Float.parseFloat(balance) - couponNum;
                                        if (payNum < 0) {
                                            payNum = 0f;
                                        }
                                        couponId = item.getCouponid();
                                        mMessage.setText(StringFormatter.formatMoney(String.valueOf(payNum)));
                                        vouchersListDialog.setVisibility(View.GONE);
                                        vouchersNum.setText("抵用￥" + StringUtils.formatMoney(item.getCouponnum())
                                                + " - " + item.getCoupondesc());
                                        chooseCoupon = true;
                                        CommonUtil.showInputMethod(mContext);
                                        MonitorManager.getInstance().action(30009, 1002003, null);
                                    }
                                });
                            } else {
                                helper.setText(R.id.txt_couponsNum, item.getCoupondesc()
                                        + "￥" + StringUtils.formatMoney(item.getCouponnum()));
                                Drawable drawable = ContextCompat.getDrawable(mContext,
                                        R.mipmap.common_certificate_grey);
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                                        drawable.getMinimumHeight());
                                ((TextView) helper.getView(R.id.txt_couponsNum))
                                        .setCompoundDrawables(
                                                drawable, null, null, null);
                                // Convert views are recycled, so the listener is cleared here.
                                // Otherwise a grey row could keep a previous usable item's click
                                // handler.
                                helper.getConvertView().setOnClickListener(null);
                            }
                        }
                    }
                });
            } else {
                SnackBarUtils.showShortNoOnclick(tv_left, "请求抵用券数据失败");
            }
        } else {
            SnackBarUtils.showShortNoOnclick(tv_left, "网络请求错误");
        }
    }

    /**
     * This adapter has no rows: getCount returns 0 and getView returns null.
     */
    public class vouchersListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return null;
        }
    }
}
