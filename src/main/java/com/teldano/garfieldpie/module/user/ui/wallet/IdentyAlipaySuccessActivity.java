/*
 * Confirms that the Alipay check passed and moves the user on. The finish button opens
 * ForgotPasswordActivity for the SMS step and closes this screen. The back arrow reopens
 * IdentyAlipayAccountActivity with the buyerEmail this screen received, then closes this one.
 */
package com.teldano.garfieldpie.module.user.ui.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.BaseActivity;
import com.teldano.garfieldpie.common.util.ButtonUtils;
import com.teldano.garfieldpie.common.util.CommonUtils;

/**
 * 类描述：验证支付宝账户成功
 */
public class IdentyAlipaySuccessActivity extends BaseActivity implements View.OnClickListener{
    private String buyerEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identification_alipay_account_again);
        initview();

        // Read after initview; only the back-arrow click uses it. The starting intent has to carry
        // extras for getExtras to return them.
        buyerEmail = getIntent().getExtras().getString("buyerEmail");
    }

    private void initview() {
        //标题、左，中，右
        initHeaderView(R.mipmap.common_default_backleft_grey, 0, R.string.forget_password, 0, 0, 0);
        // The header title is drawn in grey.
        tv_title.setTextColor(CommonUtils.getColor(mContext, R.color.grey));

        //完成按钮
        findViewById(R.id.zhifubao_finish).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (!ButtonUtils.isFastClick()) {
            switch (view.getId()) {
                //验证支付宝成功，点击完成，进入手机验证
                case R.id.zhifubao_finish: {
                    // On to SMS verification; this screen is closed so back from there skips it.
                    startActivity(new Intent(mContext, ForgotPasswordActivity.class));
                    finish();
                    break;
                }

                case R.id.img_left: {
                    // IdentyAlipayAccountActivity reads buyerEmail from its extras on creation, so
                    // the email is passed back to it here.
                    Intent intent = new Intent(mContext, IdentyAlipayAccountActivity.class);
                    intent.putExtra("buyerEmail", buyerEmail);
                    startActivity(intent);
                    finish();
                    break;
                }

                default:
                    break;
            }
        }
    }
}
