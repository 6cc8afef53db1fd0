/*
 * Shows the gold-coin introduction screen, whose button copies a WeChat service account name to
 * the clipboard and then opens a confirmation dialog. The activity also acts as a ShareSDK
 * PlatformActionListener. When authorization completes with action 1, it sends a binding request
 * with the platform user id. A subscriber tagged insert_WxBinding handles the result. On success
 * it places company_wechat_account on the clipboard and reads it back to check the copy. onCreate
 * prepares the clipboard, the account string and, through initView, the dialog before any click
 * can use them.
 */
package com.teldano.garfieldpie.module.user.ui.wallet;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.BaseActivity;
import com.teldano.garfieldpie.common.config.LogTag;
import com.teldano.garfieldpie.common.model.EventBusUser;
import com.teldano.garfieldpie.common.widget.dialog.alertdialog.MyAlertDialog;
import com.teldano.garfieldpie.module.user.util.UserRequestUtils;

import java.util.HashMap;

import org.simple.eventbus.Subscriber;

/**
 * @Description: 加菲金币介绍
 */
public class GoldCoinIntroduceActivity extends BaseActivity implements
        PlatformActionListener {
    private TextView button_binding_wechat;
    private TextView text_right_button_binding_wechat;

    /**
     * Obtained once in onCreate and reused by the copy button.
     */
    private ClipboardManager cmb;
    /**
     * Read from a string resource; the subscriber both copies it and compares the clipboard text
     * against it.
     */
    private String company_wechat_account;

    // 自定义对话框，复制公众号提示
    private MyAlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goldcoin_introduce);
        cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        company_wechat_account = getResources().getString(R.string.company_wechat_account);
        initView();
    }

    @Override
    public void initView() {
        initHeaderView(R.drawable.common_default_backleft_grey, 0, R.string.gold_coin_introduce, 0, 0, 0);
        tv_title.setTextColor(getResources().getColor(R.color.grey));

        button_binding_wechat = (TextView) findViewById(R.id.button_binding_wechat);
        text_right_button_binding_wechat = (TextView) findViewById(R.id.text_right_button_binding_wechat);

        Drawable img_left = getResources().getDrawable(R.drawable.user_welcome_login_wechat);
        // setCompoundDrawables draws nothing without bounds, so the icon is fixed at 50 by 50
        // pixels here.
        img_left.setBounds(0, 0, 50, 50);
        button_binding_wechat.setCompoundDrawables(img_left, null, null, null);
        button_binding_wechat.setText("复制微信服务号");
        text_right_button_binding_wechat.setText("点击复制，进入微信粘贴查找加菲派公众号，进入金币商城兑换精美礼品");
        // Clicks go to onClick below, which switches on the view id.
        button_binding_wechat.setOnClickListener(this);

        // 初始化自定义对话框
        if (alertDialog == null)
            alertDialog = new MyAlertDialog(mContext, R.style.dialog);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The header's left image closes the screen.
            case R.id.img_left:
                finish();
                break;
            case R.id.button_binding_wechat:
                // Uses the older setText clipboard API with a fixed literal rather than the
                // resource account string.
                cmb.setText("Sample-Wx_Account");

                alertDialog.setTitle("");
                alertDialog.setMessage("已将加菲派官方公众号复制到粘帖板，请前往微信关注加菲派官方公众号，进入金币商城，进行兑换。");
                alertDialog.setNegativeText("");
                alertDialog.setPositiveText("确定");
                // Installed again on each click, replacing the previous callback; both buttons
                // only dismiss.
                alertDialog.setDialogClickCallBack(new MyAlertDialog.DialogClickCallBack() {
                    @Override
                    public void setOnOKButton() {
                        alertDialog.dismiss();
                    }

                    @Override
                    public void setOnCancelButton() {
                        alertDialog.dismiss();
                    }
                });
                // The window type is set just before show so it applies to this display.
                alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
                alertDialog.show();

                break;
        }
    }

    /**
     * Receives events posted under this tag. Success needs both the transport status and the
     * server status to be 0. For example, transport 0 with server 1 takes the warning branch, and
     * a nonzero transport status logs the error string.
     */
    @Subscriber(tag = "insert_WxBinding")
    private void EventBusHttpRequest(EventBusUser ebv) {
        if (ebv.getVolleyRequestStatus() == 0) {
            if (ebv.getServerRequestStatus() == 0) {
                Log.i(LogTag.SYS, "————>绑定微信成功：" + ebv.getResponse());

                //从系统服务中获取 ClipboardManager
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                //用ClipData.newPlainText（）方法，创建一个新的文本数据
                ClipData clip = ClipData.newPlainText("Sample-Wx_Account", company_wechat_account);
                //把刚才创建的文本数据放入系统服务的 ClipboardManager中
                clipboard.setPrimaryClip(clip);

                //这里是检验是否复制成功了
                String myClip = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
                // The success toast appears only when the first clip item reads back equal to the
                // account string.
                if (myClip.equals(company_wechat_account)) {
                    ToastShow("复制成功");
                }

            } else {
                ToastShow("绑定微信失败！");
                Log.w(LogTag.SYS, "————>绑定微信失败：" + ebv.getResponse());
            }
        } else {
            ToastShow("绑定微信失败！");
            Log.e(LogTag.SYS, "————>绑定微信volley请求失败：" + ebv.getErrString());
        }
    }

    @Override
    public void onCancel(Platform plat, int action) {
        // Cancelling the authorization only shows a failure toast.
        ToastShow("微信绑定失败");
    }

    @Override
    public void onComplete(Platform plat, int action,
                           HashMap<String, Object> res) {
        // Shows a success toast and then the platform user id as a second toast, whatever the
        // action code.
        ToastShow("微信绑定成功");
        ToastShow(plat.getDb().getUserId());
        // 授权操作完成后，提交微信绑定请求
        if (action == 1) {
            UserRequestUtils.insertWxBinding(mContext, plat.getDb().getUserId());
        }
    }

    @Override
    public void onError(Platform plat, int action, Throwable throwable) {
        // An authorization error is reported with the same toast as a cancel.
        ToastShow("微信绑定失败");
    }
}
