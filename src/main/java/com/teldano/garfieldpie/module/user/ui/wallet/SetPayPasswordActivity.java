/*
 * Shows the transaction-password menu, with a header whose title is drawn grey and two clickable
 * rows. The change row opens IdentyOldDealPasswordActivity. The forgot row opens
 * ForgotPasswordActivity only when TaskLogic.bindTelPhoneDialog returns false.
 */
package com.teldano.garfieldpie.module.user.ui.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.BaseActivity;
import com.teldano.garfieldpie.common.util.ButtonUtils;
import com.teldano.garfieldpie.common.util.CommonUtils;
import com.teldano.garfieldpie.module.task.util.vocationalwork.TaskLogic;

/**
 * 交易密码
 */
public class SetPayPasswordActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_password);
        initView();
    }

    @Override
    public void initView() {
        // 标题栏
        initHeaderView(R.mipmap.common_default_backleft_grey, 0, R.string.transaction_password,
                0, 0, 0);
        tv_title.setTextColor(CommonUtils.getColor(mContext, R.color.grey));

        // Both rows send their clicks to onClick below, which also handles the header's left icon.
        findViewById(R.id.revise_pwd).setOnClickListener(this);
        findViewById(R.id.forgot_pwd).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Rapid repeat taps are dropped before any of the cases below run.
        if (!ButtonUtils.isFastClick()) {

            switch (view.getId()) {
                // The header's left icon closes this screen.
                case R.id.img_left:
                    finish();
                    break;

                case R.id.revise_pwd: // 跳转身份认证界面
                    intent = new Intent(mContext, IdentyOldDealPasswordActivity.class);
                    startActivity(intent);
                    break;

                case R.id.forgot_pwd: // 跳转忘记密码界面
                    // 判断绑定手机有木有
                    if (!TaskLogic.bindTelPhoneDialog(mContext)) {
                        intent = new Intent(mContext, ForgotPasswordActivity.class);
                        startActivity(intent);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
