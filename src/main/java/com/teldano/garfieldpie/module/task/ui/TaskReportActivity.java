/*
 * Collects report text for an item and submits it. initData reads the "reportitemid" and "retype"
 * extras; tapping the right header text, after the fast-click guard and a minimum length check of
 * two characters, hides the keyboard, shows a loading dialog and sends AddReport with the reply
 * tag "etag_addreport_badinfo". The subscriber on that tag dismisses the loading dialog and shows
 * either a success dialog, whose confirm closes the page, or a failure dialog. The header text
 * turns green while the field has text and grey when it is empty, but it stays clickable either
 * way.
 */
package com.teldano.garfieldpie.module.task.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.BaseActivity;
import com.teldano.garfieldpie.common.config.LogTag;
import com.teldano.garfieldpie.common.model.EventBusUser;
import com.teldano.garfieldpie.common.util.ButtonUtils;
import com.teldano.garfieldpie.common.util.CommonUtil;
import com.teldano.garfieldpie.common.util.CommonUtils;
import com.teldano.garfieldpie.common.widget.dialog.simplehuddialog.SimpleHUD;
import com.teldano.garfieldpie.common.widget.dialog.sweetalert.SweetAlertDialog;
import com.teldano.garfieldpie.module.task.util.TaskRequestUtils;

import org.simple.eventbus.Subscriber;

/**
 * 任务举报提交页面
 */
public class TaskReportActivity extends BaseActivity {

    private EditText edt_comment_submit;
    /**
     * Both are passed unchanged to AddReport and default to "" when the extra is absent.
     */
    private String retype, reportitemid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_widget_submit_content);
        // initView must run before setListener, since the listener is attached to the EditText
        // that initView finds.
        initView();
        setListener();
        initData();
    }

    @Override
    public void initView() {
        super.initView();
        initHeaderView(
                R.mipmap.common_default_backleft_grey,
                0,
                R.string.task_report_title,
                0,
                0,
                R.string.submit
        );
        edt_comment_submit = (EditText) findViewById(R.id.edt_comment_submit);
    }

    @Override
    public void setListener() {
        super.setListener();
        edt_comment_submit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the color changes; an empty field can still be submitted and is then
                // rejected by the length check in onClick.
                if (s.length() > 0) {
                    txt_right.setTextColor(CommonUtils.getColor(mContext, R.color.bg_green));
                } else {
                    txt_right.setTextColor(CommonUtils.getColor(mContext, R.color.word_grey));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        // getExtras() returns null when the intent has no extras, so starting this page without
        // any extras throws NullPointerException here.
        reportitemid = getIntent().getExtras().getString("reportitemid", "");
        retype = getIntent().getExtras().getString("retype", "");
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (!ButtonUtils.isFastClick()) {
            // 防止按钮重复点击
            switch (view.getId()) {
                case R.id.img_left: {
                    goBack();
                    break;
                }
                case R.id.txt_right: {
                    String bag = edt_comment_submit.getText().toString();
                    // Length counts UTF-16 chars, spaces included and without trimming: "a" is
                    // rejected, while two spaces pass.
                    if (bag.length() < 2) {
                        //字数不足提示
                        new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("提交错误...")
                                .setContentText("不得少于2个字!")
                                .show();
                        // Leaves the switch without sending anything; the user stays on the page
                        // with the text intact.
                        break;
                    }
                    // The keyboard is hidden before the loading dialog is shown over the page.
                    CommonUtil.hideInputMethod(mActivity);
                    //加载提示
                    SimpleHUD.showLoadingDialog(mContext);
                    TaskRequestUtils.AddReport(mContext, reportitemid, edt_comment_submit.getText().toString(), retype, "etag_addreport_badinfo");
                    break;
                }
                default:
                    break;
            }
        }
    }

    @Subscriber(tag = "etag_addreport_badinfo")
    private void EventBusAddReport(EventBusUser ebv) {
        // Dismissed first so the loading dialog closes whatever the outcome.
        SimpleHUD.dismissLoadingDialog();
        if (ebv.getVolleyRequestStatus() == 0) {//volley框架获取数据正常
            //获取数据
            if (ebv.getServerRequestStatus() == 0) {//服务器获取成功数据
                Log.i(LogTag.SYS, TAG + "————>  提交举报信息成功:" + ebv.getResponse());
                //对话框
                new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("举报成功!")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                                // The page closes only after the success dialog is confirmed; both
                                // failure dialogs leave the text in place so the user can retry.
                                goBack();
                            }
                        })
                        .show();
            } else {
                //服务器返回错误结果
                Log.w(LogTag.SYS, TAG + "————>  提交举报信息失败" + ebv.getResponse());
                new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("举报失败!")
                        .show();
            }
        } else {//volley框架异常
            // A transport failure shows the same dialog as a server error, but nothing is logged.
            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("举报失败!")
                    .show();
        }

    }
}
