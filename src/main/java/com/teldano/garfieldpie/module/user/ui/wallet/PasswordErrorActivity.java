/*
 * Shows an error dialog for a wrong payment password. One button opens ForgotPasswordActivity; the
 * other reopens PasswordDialogActivity with the balance from this screen's intent, and either
 * button closes this screen.
 */
package com.teldano.garfieldpie.module.user.ui.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.BaseActivity;
import com.teldano.garfieldpie.common.util.ButtonUtils;

/**
 * 交易密码输入错误
 */

public class PasswordErrorActivity extends BaseActivity implements View.OnClickListener {
    private Button mCancelButton, mOKButton;         // 取消、确定按钮
    private TextView mTitle, mMessage;               // 对话框标题、消息
    private String balance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common_layout);
        initView();
        // getExtras() must be non-null. The balance is kept so it can be forwarded on retry.
        balance = getIntent().getExtras().getString("balance");
        Log.i("TAG", "balance = " + balance);

    }

    @Override
    public void initView() {
        mTitle = (TextView) findViewById(R.id.title);//标题
        mTitle.setText("密码错误");
        mMessage = (TextView) findViewById(R.id.message);//详细信息
        mMessage.setText("如果忘记支付密码，请通过短信重置密码。");
        mCancelButton = (Button) findViewById(R.id.cancel);//取消按钮
        mCancelButton.setText("忘记支付密码");
        //确定按钮
        mOKButton = (Button) findViewById(R.id.ok);
        mOKButton.setText("重新输入密码");
        // 监听
        mCancelButton.setOnClickListener(this);
        mOKButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Rapid repeat taps are ignored.
        if (!ButtonUtils.isFastClick()) {
            switch (view.getId()) {
                case R.id.cancel:// 忘记支付密码
                    startActivity(new Intent(mContext, ForgotPasswordActivity.class));
                    finish();
                    break;
                case R.id.ok: // 重新输入密码
                {
                    // Only the balance is forwarded. The reopened dialog therefore has no tag and
                    // no preselected coupon, and its coupon row is shown.
                    Intent intent = new Intent(mContext, PasswordDialogActivity.class);
                    // The dialog parses the balance as a float, so it is started only when the
                    // balance is non-empty. Otherwise this screen just closes.
                    if (!TextUtils.isEmpty(balance)) {
                        intent.putExtra("balance", balance);
                        startActivity(intent);
                    }
                    finish();
                    break;
                }
                default:
                    break;
            }
        }
    }
}
