/*
 * Checks that the Alipay account the user types matches the buyerEmail passed in the starting
 * intent. The next button starts grey and disabled, and any edit turns it green and clickable.
 * Tapping it compares the text exactly. A match opens IdentyAlipaySuccessActivity with the same
 * buyerEmail; a mismatch shows a snackbar.
 */
package com.teldano.garfieldpie.module.user.ui.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.BaseActivity;
import com.teldano.garfieldpie.common.util.ButtonUtils;
import com.teldano.garfieldpie.common.util.CommonUtils;
import com.teldano.garfieldpie.common.util.SnackBarUtils;

/**
 * 类描述：验证支付宝账户信息
 */
public class IdentyAlipayAccountActivity extends BaseActivity implements View.OnClickListener{
    private Button next;
    private EditText editText;
    private String buyerEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identification_alipay_account);

        // The starting intent has to carry extras with a "buyerEmail" string, because the next
        // button calls equals on this value.
        buyerEmail = getIntent().getExtras().getString("buyerEmail");
        initView();
    }

    @Override
    public void initView() {
        //标题、左，中，右
        initHeaderView(R.mipmap.common_default_backleft_grey, 0, R.string.forget_password, 0, 0, 0);
        // The header title is drawn in grey.
        tv_title.setTextColor(CommonUtils.getColor(mContext, R.color.grey));

        //输入支付宝账户
        editText = (EditText)findViewById(R.id.input_zhifubao_account);
        next = (Button)findViewById(R.id.zhifubao_next);
        next.setClickable(false);
        next.setBackgroundResource(R.drawable.shape_circle_no_grey);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any text change enables the button; nothing in this class disables it again.
                next.setBackgroundResource(R.drawable.shape_circle_no_green);
                next.setClickable(true);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (!ButtonUtils.isFastClick()) {
            switch (view.getId()) {
                case R.id.zhifubao_next:
                    // An exact String.equals with no trimming or case folding, so a trailing space
                    // or a different letter case counts as a mismatch.
                    if(buyerEmail.equals(editText.getText().toString())){
                        Intent intent = new Intent(mContext, IdentyAlipaySuccessActivity.class);
                        intent.putExtra("buyerEmail", buyerEmail);
                        startActivity(intent);
                    } else {
                        SnackBarUtils.showShortNoOnclick(tv_left, "您输入的支付宝账户与上次使用账户不一致！");
                    }
                    break;

                // The back arrow simply closes this screen.
                case R.id.img_left:
                    finish();
                    break;

                default:
                    break;
            }
        }
    }
}
