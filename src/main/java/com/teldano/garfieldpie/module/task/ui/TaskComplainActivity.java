/*
 * Collects a complaint text for a task and submits it together with the complaining user's id and
 * phone, taken from the application object, and the other party's id and phone, taken from intent
 * extras. initData reads the extras and, when "toshowcomplaintaskwithcashdialog" is "1", shows a
 * warning that the task has a deposit set. A non-empty text on submit shows a loading dialog and
 * calls TaskRequestUtils.insertTaskComplaint tagged "etag_addreport_complain". EventBusAddReport,
 * subscribed to that tag, clears the loading dialog and then either confirms and goes back or
 * shows a snack bar.
 */
package com.teldano.garfieldpie.module.task.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
import com.teldano.garfieldpie.module.task.util.TaskRequestUtils;

import org.simple.eventbus.Subscriber;

/**
 * 任务投诉
 */
public class TaskComplainActivity extends BaseActivity {

    /**
     * 任务ID
     */
    private String taskId;

    /**
     * 输入框
     */
    private EditText edt_complain;

    /**
     * 发送按钮
     */
    private Button btn_complain;

    /**
     * 投诉用户Id
     */
    private String comuserid;

    /**
     * 投诉用户电话
     */
    private String comphone;

    /**
     * 被投诉用户Id
     */
    private String resuserid;

    /**
     * 被投诉用户电话
     */
    private String resphone;

    /**
     * 投诉内容
     */
    private String complainttext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView so that findViewById finds edt_complain and
        // btn_complain, which setListener then uses.
        setContentView(R.layout.common_widget_complain);
        // 控件初始化
        initView();
        // 设置点击监听
        setListener();
        // 数据初始化
        initData();
    }

    @Override
    public void initView() {
        super.initView();
        // 设置标题栏
        initHeaderView(R.mipmap.common_default_backleft_grey, 0, R.string.task_complain_title, 0, 0, 0);
        edt_complain = (EditText) findViewById(R.id.edt_complain);
        btn_complain = (Button) findViewById(R.id.btn_complain);
    }

    @Override
    public void setListener() {
        super.setListener();
        btn_complain.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();

        // Missing keys fall back to empty strings, but getExtras() itself must be non-null, so the
        // caller has to pass at least one extra.
        taskId = getIntent().getExtras().getString("taskId", ""); // 任务id

        comuserid = application.getUserId_2();// 投诉用户Id
        comphone = application.getUserPhone();// 投诉用户电话

        resuserid = getIntent().getExtras().getString("resuserid", "");// 被投诉用户Id
        resphone = getIntent().getExtras().getString("resphone", "");// 被投诉用户电话

        // Example: resuserid "u1" with no "resphone" extra sends "u1" in the phone slot. The phone
        // is left empty only when both extras are missing.
        if (TextUtils.isEmpty(resphone)) {
            resphone = resuserid;
        }

        // 设置了保证金的任务投诉提示
        if (getIntent() != null
                && getIntent().getExtras().containsKey("toshowcomplaintaskwithcashdialog")
                && getIntent().getStringExtra("toshowcomplaintaskwithcashdialog").equals("1")) {
            // Only the string "1" shows this dialog. Both of its buttons just close it, so the
            // user stays on the screen either way.
            new SweetAlertDialog(TaskComplainActivity.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("此任务您设置了保证金")
                    .setContentText("投诉成功后，客服将会核实处理。")
                    .setCancelText("取消")
                    .setConfirmText("继续")
                    .showCancelButton(true)
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismiss();
                        }
                    })
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismiss();
                        }
                    })
                    .show();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // A click that ButtonUtils.isFastClick flags as too quick is dropped, which keeps a double
        // tap from sending two complaints.
        if (ButtonUtils.isFastClick())
            return;
        switch (view.getId()) {
            case R.id.img_left:
                // 返回
                goBack();
                break;
            case R.id.btn_complain:
                // 提交投诉

                // 隐藏键盘
                CommonUtil.hideInputMethod(mActivity);

                // The text is taken exactly as typed, so a text of only spaces counts as non-empty
                // and is sent.
                complainttext = edt_complain.getText().toString();

                if (!TextUtils.isEmpty(complainttext)) {
                    // 显示加载动画
                    SimpleHUD.showLoadingDialog(mContext);

                    // The arguments go in this order: task id, complainant id and phone, text,
                    // then the other party's id and phone.
                    TaskRequestUtils.insertTaskComplaint(mContext, taskId, comuserid, comphone, complainttext, resuserid,
                            resphone, "etag_addreport_complain");
                } else {
                    // Empty text sends nothing and shows no loading dialog, so there is none to
                    // dismiss.
                    SnackBarUtils.showShortNoOnclick(view, "举报内容不能为空！");
                }
                break;
            default:
                break;
        }
    }

    // 任务投诉返回
    @Subscriber(tag = "etag_addreport_complain")
    private void EventBusAddReport(EventBusUser ebv) {
        // 取消加载动画
        SimpleHUD.dismissLoadingDialog();

        // 对返回的数据进行处理
        if (ebv.getVolleyRequestStatus() == 0) {
            // volley请求成功
            if (ebv.getServerRequestStatus() == 0) {
                // 服务器返回成功
                Log.i(LogTag.SYS, TAG + "————>  提交投诉信息成功:" + ebv.getResponse());

                // No result code is set here; confirming the dialog just dismisses it and goes
                // back.
                new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE).
                        setTitleText("投诉成功!").
                        setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                                goBack();
                            }
                        }).show();
            } else if (ebv.getServerRecode().equals("4031")) {
                // 重复提交，同样提示成功
                Log.i(LogTag.SYS, TAG + "————>  重复提交投诉信息:" + ebv.getResponse());

                // This branch is reached only when the transfer succeeded with a nonzero server
                // status. Code "4031" gets the same dialog and exit as the status-0 branch.
                new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE).
                        setTitleText("投诉成功!").
                        setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                                goBack();
                            }
                        }).show();
            } else {
                // 服务器返回失败
                SnackBarUtils.showShortNoOnclick(btn_complain, "投诉失败!");
                // Other server codes and transport failures show a snack bar anchored on the
                // submit button and keep the typed text, so the user can retry.
                Log.w(LogTag.SYS, TAG + "————>  提交投诉信息失败" + ebv.getResponse());
            }

        } else {
            // volley请求失败
            SnackBarUtils.showShortNoOnclick(btn_complain, "投诉失败!");
            Log.w(LogTag.SYS, TAG + "————>  提交投诉信息失败" + ebv.getResponse());
        }
    }

}
