/*
 * Collects a feedback text and a contact entry and submits them for the stored user id. The
 * header's right text is green while the feedback box has text and grey when it is empty. Tapping
 * it hides the keyboard and runs getDate, which validates the input and sends the request behind a
 * loading dialog. The reply arrives as the "user_feedback" event. Success shows a dialog whose
 * confirm button closes the screen; failure shows a message and keeps the input for another try.
 */
package com.teldano.garfieldpie.module.user.ui.setting;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.BaseActivity;
import com.teldano.garfieldpie.common.config.LogTag;
import com.teldano.garfieldpie.common.model.EventBusUser;
import com.teldano.garfieldpie.common.util.ButtonUtils;
import com.teldano.garfieldpie.common.util.CommonUtil;
import com.teldano.garfieldpie.common.util.SnackBarUtils;
import com.teldano.garfieldpie.common.widget.dialog.simplehuddialog.SimpleHUD;
import com.teldano.garfieldpie.common.widget.dialog.sweetalert.SweetAlertDialog;
import com.teldano.garfieldpie.module.user.util.UserRequestUtils;

import org.simple.eventbus.Subscriber;

public class FeedBackActivity extends BaseActivity {

    private EditText editFeedBack, editContactWay;
    private String feedback, phone;
    private String userId, type;

    {
        // Feedback type sent with every request; nothing in this class changes it.
        type = "0";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        // Read once at creation. A null id makes every submit ask the user to log in again.
        userId = application.getUserId_2();
        initView();
        // Keeps the soft keyboard shown when the window gains focus, so typing can start at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public void initView() {
        initHeaderView(R.mipmap.common_default_backleft_grey, 0, R.string.feed_back, 0, 0, R.string.submit);
        tv_title.setTextColor(ContextCompat.getColor(mContext, R.color.word_grey_dark));
        txt_right.setTextColor(ContextCompat.getColor(mContext, R.color.word_grey));
        editFeedBack = (EditText) findViewById(R.id.edit_feed_back);
        editFeedBack.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the colour changes here; an empty submit is stopped in getDate, not blocked
                // by this watcher.
                txt_right.setTextColor(ContextCompat.getColor(mContext, R.color.word_green));
                if (s.length() == 0) {
                    txt_right.setTextColor(ContextCompat.getColor(mContext, R.color.word_grey));
                }
            }
        });

        editContactWay = (EditText) findViewById(R.id.edit_contact_way);
    }

    /**
     * Checks run in order: user id not null, then feedback not empty, then contact not empty. An
     * empty but non-null user id passes the first check, yet sends nothing and shows no message.
     * The loading dialog opens just before the request, and the event handler closes it.
     */
    private void getDate() {
        feedback = editFeedBack.getText().toString();
        phone = editContactWay.getText().toString();

        if (userId != null) {
            if (TextUtils.isEmpty(feedback)) {
                SnackBarUtils.showShortNoOnclick(tv_left, "请输入您要反馈的内容");
            } else if (TextUtils.isEmpty(phone)) {
                SnackBarUtils.showShortNoOnclick(tv_left, "您留下您的联系方式");
            } else if (!TextUtils.isEmpty(userId)) {
                SimpleHUD.showLoadingDialog(mContext);
                UserRequestUtils.feedback(mContext, userId, type, phone, feedback);
            }
        } else {
            SnackBarUtils.showShortNoOnclick(tv_left, "请重新登录");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (!ButtonUtils.isFastClick()) {
            switch (v.getId()) {
                case R.id.img_left:
                    finish();
                    break;
                case R.id.txt_right:
                    CommonUtil.hideInputMethod(mActivity);
                    getDate();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Both branches dismiss the loading dialog that getDate opened. A server failure leaves the
     * screen open, so the user can resubmit the same text.
     */
    @Subscriber(tag = "user_feedback")
    private void EventBusHttpRequest(EventBusUser ebv) {
        if (ebv.getVolleyRequestStatus() == 0) {// volley请求OK
            SimpleHUD.dismissLoadingDialog();
            if (ebv.getServerRequestStatus() == 0) {// 服务器请求OK

                Log.i(LogTag.SYS, TAG + "————>" + "意见反馈成功：" + ebv.getResponse());

                new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("意见反馈已收到...")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                finish();
                                sDialog.dismiss();
                            }
                        })
                        .show();


            } else {
                Log.w(LogTag.SYS, TAG + "————>" + "意见反馈失败：" + ebv.getResponse());
                SnackBarUtils.showShortNoOnclick(tv_left, "意见反馈失败，请重新提交！");
            }
        } else {
            SimpleHUD.dismissLoadingDialog();
            Log.e(LogTag.SYS, TAG + "————>" + "意见反馈volley请求失败：" + ebv.getErrString());
            SnackBarUtils.showShortNoOnclick(tv_left, "意见反馈失败，请检查您的网络！");
        }
    }
}
