/*
 * Shows the transaction-password menu and routes each row to its own screen. Revising leads to
 * IdentyOldDealPasswordActivity, forgetting leads to ForgotPasswordActivity, and the header's back
 * image finishes the activity.
 */
package com.teldano.garfieldpie.module.user.ui.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.BaseActivity;

/**
 * @Description: 交易密码界面
 */
public class TranscationPasswordActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_password);
        initView();
    }

    @Override
    public void initView() {
        initHeaderView(R.drawable.common_default_backleft_grey, 0, R.string.transaction_password, 0, 0, 0);
        tv_title.setTextColor(getResources().getColor(R.color.grey));

        // Both rows share the onClick handler, which tells them apart by view id.
        findViewById(R.id.revise_pwd).setOnClickListener(this);
        findViewById(R.id.forgot_pwd).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_left:
                finish();
                break;
            case R.id.revise_pwd:
                // Reuses the intent field inherited from BaseActivity; this activity is not
                // finished, so pressing back returns here.
                intent = new Intent(mContext, IdentyOldDealPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.forgot_pwd:
                intent = new Intent(mContext, ForgotPasswordActivity.class);
                startActivity(intent);
                break;
        }
    }
}
