/*
 * Collects an amount and an optional description for a chat red packet, has the user pass a
 * payment-password screen, then asks the server to send the packet and returns its id, amount and
 * description to the calling screen. The amount watcher keeps a preview label and couponBalance in
 * sync. A send click checks the description length, a saved lockout flag and the amount before
 * starting PasswordDialogActivity with request code 5. onActivityResult either counts a failed
 * password and shows newDiaglog, or calls ImRequestUtils.chatSendCoupon, whose reply comes back
 * through the event-bus tag that EventBusSendRedPacket subscribes to.
 */
package com.teldano.garfieldpie.module.im.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.BaseActivity;
import com.teldano.garfieldpie.common.config.LogTag;
import com.teldano.garfieldpie.common.handler.CommonJsonAnlysisManager;
import com.teldano.garfieldpie.common.model.EventBusUser;
import com.teldano.garfieldpie.common.util.ButtonUtils;
import com.teldano.garfieldpie.common.util.CommonUtil;
import com.teldano.garfieldpie.common.util.CommonUtils;
import com.teldano.garfieldpie.common.util.monitor.MonitorManager;
import com.teldano.garfieldpie.common.widget.dialog.alertdialog.MyAlertDialog;
import com.teldano.garfieldpie.common.widget.dialog.sweetalert.SweetAlertDialog;
import com.teldano.garfieldpie.module.im.util.ImRequestUtils;
import com.teldano.garfieldpie.module.user.ui.wallet.ForgotPasswordActivity;
import com.teldano.garfieldpie.module.user.ui.wallet.PasswordDialogActivity;
import com.teldano.garfieldpie.module.user.util.StringFormatter;
import com.teldano.garfieldpie.module.user.util.vocationalwork.UserLogic;

import java.util.HashMap;
import java.util.Map;

import org.simple.eventbus.Subscriber;

public class SendRedPacketActivity extends BaseActivity {
    private EditText ed_couponDesc;
    private TextView tv_send_redpacket;
    /**
     * Amount parsed in afterTextChanged. It is 0 while the field is empty, and it is both checked
     * on send and used as the amount sent and returned.
     */
    private Float couponBalance = 0f;
    private EditText ed_redpacket_money;
    private TextView tv_redpacket_money;
    /**
     * Fallback description, replaced on every send click by the trimmed field text when that text
     * is not blank.
     */
    private String couponDesc = "恭喜发财！";
    private String redPackageSendUserId, redPackageCollectUserId;
    /**
     * Category code passed to PasswordDialogActivity on the first launch and on every retry.
     */
    private String couponCategory = "1008";

    /**
     * Count of password results with backPayPass false in this activity instance. From 5 on,
     * newDiaglog shows the lockout dialog instead of offering a retry.
     */
    private int number = 0;
    /**
     * Used as the default when reading the saved lockout flag, and as the value saved once lockout
     * is reached.
     */
    private boolean disagree_pay = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_send_redpacket);
        // Views must be bound before setListener attaches the watcher and click listener to them.
        initView();
        setListener();
        initData();
    }

    @Override
    public void initView() {
        super.initView();
        initHeaderView(R.mipmap.common_default_backleft_white, 0, R.string.im_send_redpacket_title, R.color.red, 0, 0);
        txt_right.setTextColor(CommonUtils.getColor(mContext, R.color.white));
        tv_title.setTextColor(CommonUtils.getColor(mContext, R.color.white));
        ed_redpacket_money = (EditText) findViewById(R.id.et_redpacket_money);
        CommonUtil.setPricePoint(ed_redpacket_money);
        ed_couponDesc = (EditText) findViewById(R.id.ed_couponDesc);
        tv_redpacket_money = (TextView) findViewById(R.id.tv_redpacket_money);
        tv_send_redpacket = (TextView) findViewById(R.id.tv_send_redPacket);
    }

    @Override
    public void setListener() {
        super.setListener();
        ed_redpacket_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Copies the trimmed text into the preview unformatted, so "12.5" shows as ￥12.5;
                // only an empty field shows ￥0.00.
                if (ed_redpacket_money.getText().toString().trim().length() == 0) {
                    tv_redpacket_money.setText("￥0.00");
                } else {
                    tv_redpacket_money.setText("￥" + ed_redpacket_money.getText().toString().trim());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Blank text maps to "0", so clearing the field resets couponBalance to 0 and
                // blocks sending.
                couponBalance = Float.parseFloat(TextUtils.isEmpty(ed_redpacket_money.getText().toString().trim()) ? "0" : ed_redpacket_money.getText().toString().trim());
            }
        });
        tv_send_redpacket.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        redPackageSendUserId = getIntent().getStringExtra("redpackage_senduserid");
        redPackageCollectUserId = getIntent().getStringExtra("redpackage_collectuserid");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Rapid repeat clicks are dropped before any branch runs, including the back button.
        if (ButtonUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.img_left:
                MonitorManager.getInstance().action(20055, 1010001, null);
                goBack();
                break;
            case R.id.tv_send_redPacket:
                couponDesc = TextUtils.isEmpty(ed_couponDesc.getText().toString().trim()) ? "恭喜发财！" : ed_couponDesc.getText().toString().trim();
                // Descriptions of up to 20 chars (String.length) go on to the payment checks;
                // anything longer only opens a warning dialog.
                if (couponDesc.length() <= 20) {
                    // If lockout was saved earlier, even by another instance, the password screen
                    // is skipped. number is forced to 5 so that newDiaglog shows the lockout
                    // dialog straight away.
                    if (((boolean) UserLogic.getObject(mContext, "key_input_five_error_paypassword", disagree_pay))) {
                        number = 5;
                        newDiaglog("", "", 0);
                    } else if (couponBalance > 0) {
                        intent = new Intent(mContext, PasswordDialogActivity.class);
                        intent.putExtra("balance", String.valueOf(couponBalance));
                        intent.putExtra("couponCategory", couponCategory);
                        intent.putExtra("tag", "SendRedPacketActivity");
                        // Request code 5 sends the result to the matching branch in
                        // onActivityResult.
                        startActivityForResult(intent, 5);
                    } else {
                        ToastShow("红包金额不得小于0");
                    }
                } else {
                    new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("祝福语不能超过25字...")
                            .setConfirmText("确定")
                            .showCancelButton(false)
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismiss();
                                }
                            }).show();
                }
                // Recorded after every send click, whichever branch ran.
                MonitorManager.getInstance().action(20056, 1010001, null);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled password screen, are ignored, so
        // nothing is sent and no failure is counted.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 5:
                    CommonUtil.hideInputMethod(mActivity);
                    Log.e(LogTag.SYS, TAG + "————> backPayPass：" + data.getExtras().getBoolean("backPayPass"));
                    boolean backPayPass = data.getExtras().getBoolean("backPayPass");
                    // false means the password was not accepted. The failure is counted and the
                    // dialog gets the balance and voucher data from the result, for use on retry.
                    if (!backPayPass) {
                        number++;
                        String balance = data.getStringExtra("balance");
                        // Voucher values are forwarded only when the result carries vouchersNum;
                        // otherwise the retry gets an empty vouchersNum and 0.
                        if (data.getExtras().containsKey("vouchersNum")) {
                            String vouchersNum = data.getStringExtra("vouchersNum");
                            float couponNum = data.getFloatExtra("couponNum", 0f);
                            newDiaglog(balance, vouchersNum, couponNum);
                        } else {
                            newDiaglog(balance, "", 0);
                        }
                    } else {
                        Log.i(LogTag.SYS, TAG + "————> 支付宝回调成功");
                        Log.i(LogTag.SYS, TAG + "————> 实际支付金额:" + data.getExtras().getFloat("payNum"));
                        // The request sends the current couponBalance and couponDesc fields, not
                        // the payNum logged above. The reply arrives on the same tag that
                        // EventBusSendRedPacket subscribes to.
                        ImRequestUtils.chatSendCoupon(mContext, "imeventbustag_chatsendcoupon", redPackageSendUserId, redPackageCollectUserId, couponDesc, String.valueOf(couponBalance));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds the dialog shown after a password failure. The positive button is labelled for
     * password recovery and, in both cases, opens ForgotPasswordActivity.
     */
    private void newDiaglog(final String balance, final String vouchersNum, final float couponNum) {
        final MyAlertDialog alertDialog = new MyAlertDialog(mContext, R.style.MyDialog);
        alertDialog.getMessageTextView().setVisibility(View.GONE);
        alertDialog.setPositiveText("忘记密码");
        // Failures one to four offer a retry; for example, on the third failure number is 3 and
        // the retry dialog appears.
        if (number < 5) {
            alertDialog.setTitle("支付密码错误，请重试");
            alertDialog.setNegativeText("重新输入");
            alertDialog.setDialogClickCallBack(new MyAlertDialog.DialogClickCallBack() {
                @Override
                public void setOnOKButton() {
                    intent = new Intent(mContext, ForgotPasswordActivity.class);
                    startActivity(intent);
                    alertDialog.dismiss();
                }

                @Override
                public void setOnCancelButton() {
                    // Relaunches the password screen with the balance from the failed result
                    // rather than couponBalance. vouchersNum is added only when it is non-empty,
                    // and request code 5 routes the next result back through the same branch.
                    Intent intent = new Intent(mContext, PasswordDialogActivity.class);
                    intent.putExtra("balance", balance);
                    intent.putExtra("couponCategory", couponCategory);
                    if (!TextUtils.isEmpty(vouchersNum)) {
                        intent.putExtra("vouchersNum", vouchersNum);
                    }
                    intent.putExtra("couponNum", couponNum);
                    startActivityForResult(intent, 5);
                    alertDialog.dismiss();
                }
            });
        } else {
            // Saving the flag makes later send clicks go straight to this dialog, even after the
            // activity is recreated.
            disagree_pay = true;
            UserLogic.saveObject(mContext, "key_input_five_error_paypassword", disagree_pay);
            alertDialog.setTitle("您已输错五次,请找回支付密码！");
            // The negative text is cleared and the line view hidden, so only the password-recovery
            // button stays visible.
            alertDialog.setNegativeText("");
            alertDialog.getLine().setVisibility(View.GONE);
            // After one second, opens ForgotPasswordActivity and dismisses the dialog without any
            // tap; the OK button does the same at once. If the sleep is interrupted, a toast is
            // shown instead.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                        intent = new Intent(mContext, ForgotPasswordActivity.class);
                        startActivity(intent);
                        alertDialog.dismiss();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        ToastShow("请联系客服，找回支付密码！");
                    }
                }
            }).start();
            alertDialog.setDialogClickCallBack(new MyAlertDialog.DialogClickCallBack() {
                @Override
                public void setOnOKButton() {
                    intent = new Intent(mContext, ForgotPasswordActivity.class);
                    startActivity(intent);
                    alertDialog.dismiss();
                }

                @Override
                public void setOnCancelButton() {
                }
            });
        }
        alertDialog.show();
    }

    //    发聊天·红包
    @Subscriber(tag = "imeventbustag_chatsendcoupon")
    private void EventBusSendRedPacket(EventBusUser ebv) {
        // Success needs both statuses to be 0. Any other case records action 300024 with the
        // formatted amount and shows the same error dialog, whether the failure came from the
        // request or from the server.
        if (ebv.getVolleyRequestStatus() == 0) {
            if (ebv.getServerRequestStatus() == 0) {
                Log.i(LogTag.SYS, TAG + "————>发聊天·红包成功:" + ebv.getResponse());
                Map<String, String> data = new HashMap<>();
                // The formatted amount is attached to the success event recorded by
                // MonitorManager.
                data.put("money", StringFormatter.formatMoney(Float.valueOf(couponBalance)));
                MonitorManager.getInstance().action(300023, 1010001, data);

                intent = new Intent();
                // The red packet id is the "strobj" field of the parsed result in the server
                // response.
                intent.putExtra("RedPackagesId", CommonJsonAnlysisManager.parseJsonjsonString("strobj",CommonJsonAnlysisManager.parseJsonResult(ebv.getResponse())));
                intent.putExtra("RedPackageMoney", couponBalance);
                intent.putExtra("RedPackageDesc", couponDesc);
                // The caller receives the id, the amount as a float and the description; goBack
                // then closes this screen.
                setResult(RESULT_OK, intent);
                goBack();
            } else {
                Map<String, String> data = new HashMap<>();
                data.put("money", StringFormatter.formatMoney(Float.valueOf(couponBalance)));
                MonitorManager.getInstance().action(300024, 1010001, data);

                Log.w(LogTag.SYS, TAG + "————>发聊天红包失败:" + ebv.getResponse());
                new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("发红包失败...")
                        .show();
            }

        } else {
            Map<String, String> data = new HashMap<>();
            data.put("money", StringFormatter.formatMoney(Float.valueOf(couponBalance)));
            MonitorManager.getInstance().action(300024, 1010001, data);

            Log.w(LogTag.SYS, TAG + "————>发聊天红包失败:" + ebv.getResponse());
            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("发红包失败...")
                    .show();
        }
    }
}
