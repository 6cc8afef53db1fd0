/*
 * Lets the user pick one of five fixed cancellation reasons, optionally add free text, and send a
 * cancel request for the task passed in the intent. onCreate sets up the views and listeners and
 * then reads the TaskInfo extra, whose id, publisher user id and status are later sent with the
 * request. Each click first updates clickIndex in onClick, and then getCancelReason redraws the
 * check marks and sets cancelReason from that index, so a row must be clicked before submit has
 * anything to send. Submitting shows a loading dialog and calls
 * TaskRequestUtils.cancelTaskWhenProcessing tagged "etag_canceltask_taskcancel". The reply arrives
 * through the EventBus subscriber with that tag, which clears the dialog and, on success, ends the
 * screen with RESULT_OK.
 */
package com.teldano.garfieldpie.module.task.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableRow;

import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.BaseActivity;
import com.teldano.garfieldpie.common.config.LogTag;
import com.teldano.garfieldpie.common.model.EventBusUser;
import com.teldano.garfieldpie.common.util.ButtonUtils;
import com.teldano.garfieldpie.common.util.CommonUtil;
import com.teldano.garfieldpie.common.util.monitor.MonitorManager;
import com.teldano.garfieldpie.common.util.vocationalwork.CommonLogic;
import com.teldano.garfieldpie.common.widget.dialog.simplehuddialog.SimpleHUD;
import com.teldano.garfieldpie.common.widget.dialog.sweetalert.SweetAlertDialog;
import com.teldano.garfieldpie.module.task.model.TaskInfo;
import com.teldano.garfieldpie.module.task.util.TaskRequestUtils;

import java.util.HashMap;

import org.simple.eventbus.Subscriber;

/**
 * 任务取消
 */
public class TaskCancelActivity extends BaseActivity {

    private Button cancel_help_ok;// 提交

    private EditText cancel_help_edit;// 编辑框

    /**
     * 取消任务理由选择TableRow
     */
    private TableRow cancel_row1;// 无法当面交易
    private TableRow cancel_row2;// 与任务描述不符
    private TableRow cancel_row3;// 态度恶劣
    private TableRow cancel_row4;// 任性取消
    private TableRow cancel_row5;// 与描述不符合

    /**
     * 任务取消理由
     */
    private String cancelReason;

    /**
     * 任务取消单选框
     */
    private ImageView image1;// 选择第一项无法当面交易
    private ImageView image2;// 选择第二项与任务描述不符
    private ImageView image3;// 选择第三项态度恶劣
    private ImageView image4;// 选择第四项任性取消
    private ImageView image5;// 选择第五项与描述不符合

    /**
     * 单击索引
     */
    private int clickIndex = -1;

    /**
     * 任务信息
     */
    private TaskInfo taskInfo;
    /**
     * 任务Id
     */
    private String taskId = "";

    /**
     * 发布者Id
     */
    private String publisherId;
    /**
     * 任务状态
     */
    private String taskStatus;

    // 统计页面开始
    @Override
    protected void onResume() {
        // 页面id：1002009 任务取消
        MonitorManager.getInstance().beginPage(1002009);
        // Page timing starts here and is closed by endPage in onPause, so the page id passed to
        // both calls must stay the same.
        super.onResume();
    }

    // 统计页面结束
    @Override
    protected void onPause() {
        super.onPause();

        MonitorManager.getInstance().endPage(1002009);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because findViewById returns null for views not
        // in it and setListener would then fail on those null fields.
        setContentView(R.layout.activity_task_canceltask);
        // 控件初始化
        initView();
        // 设置监听
        setListener();
        // 数据初始化
        initData();
    }

    @Override
    public void initView() {
        super.initView();
        // 设置标题栏
        initHeaderView(R.mipmap.common_default_backleft_grey, 0, R.string.task_cancel_title, 0, 0, 0);
        /**
         * 提交
         */
        cancel_help_ok = (Button) findViewById(R.id.cancel_help_ok);
        CommonLogic.setRippleLayout(cancel_help_ok, Color.parseColor("#585858"));

        /**
         * 编辑框
         */
        cancel_help_edit = (EditText) findViewById(R.id.cancel_help_edit);

        /**
         * TableRow
         */
        cancel_row1 = (TableRow) findViewById(R.id.cancel_row1);
        cancel_row2 = (TableRow) findViewById(R.id.cancel_row2);
        cancel_row3 = (TableRow) findViewById(R.id.cancel_row3);
        cancel_row4 = (TableRow) findViewById(R.id.cancel_row4);
        cancel_row5 = (TableRow) findViewById(R.id.cancel_row5);

        /**
         * ImageView
         */
        image1 = (ImageView) findViewById(R.id.image1);
        image2 = (ImageView) findViewById(R.id.image2);
        image3 = (ImageView) findViewById(R.id.image3);
        image4 = (ImageView) findViewById(R.id.image4);
        image5 = (ImageView) findViewById(R.id.image5);
    }

    @Override
    public void setListener() {
        super.setListener();
        cancel_help_ok.setOnClickListener(this);

        /**
         * TableRow
         */
        cancel_row1.setOnClickListener(this);
        cancel_row2.setOnClickListener(this);
        cancel_row3.setOnClickListener(this);
        cancel_row4.setOnClickListener(this);
        cancel_row5.setOnClickListener(this);
    }

    /**
     * The caller must put a TaskInfo under the "taskInfo" extra, since its id is read straight
     * away. The task id, the publisher's user id and the status copied here are the values later
     * passed to cancelTaskWhenProcessing.
     */
    @Override
    public void initData() {
        super.initData();

        /**
         * 获取参数
         */
        taskInfo = (TaskInfo) getIntent().getSerializableExtra("taskInfo");

        // 任务Id
        taskId = taskInfo.get_id();

        // 发布者Id
        publisherId = taskInfo.getPublisher().getUserid();

        // 任务状态
        taskStatus = taskInfo.getTaskstatus();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // A click that ButtonUtils.isFastClick flags as too quick is dropped before the selection,
        // the check marks or any request change.
        if (ButtonUtils.isFastClick())
            return;

        // Row clicks only record a 0-based index (row1 gives 0, up to row5 giving 4). The reason
        // text and the check mark are applied afterwards by getCancelReason, after the switch,
        // which runs for back and submit clicks too.
        switch (view.getId()) {
            case R.id.img_left:
                // 返回
                goBack();
                break;
            case R.id.cancel_row1: // 无法当面交易
                clickIndex = 0;
                break;
            case R.id.cancel_row5: // 与描述不符合
                clickIndex = 4;
                break;
            case R.id.cancel_row2: // 与任务描述不符
                clickIndex = 1;
                break;
            case R.id.cancel_row3: // 态度恶劣
                clickIndex = 2;
                break;
            case R.id.cancel_row4: // 任性取消
                clickIndex = 3;

                // 用户任性取消任务，会扣除信用值
                new SweetAlertDialog(TaskCancelActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("任性取消将会被扣除信用值...").setConfirmText("确定").showCancelButton(false)
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                // The warning only informs: closing it keeps index 3 selected, and
                                // nothing is sent until submit is pressed.
                                sDialog.dismiss();
                            }
                        }).show();

                break;
            case R.id.cancel_help_ok:
                // clickIndex starts at -1 and only row clicks change it, so submit does nothing
                // until a reason has been picked. cancelReason was already set by the
                // getCancelReason call that followed that earlier row click.
                if (clickIndex != -1) {
                    // Monitor 用户提交取消任务
                    HashMap<String, String> map = new HashMap<String, String>();
                    // The monitor event carries only the task id.
                    map.put("taskId", taskId);
                    // 页面id：1002009 任务取消； 事件id：20068 提交
                    MonitorManager.getInstance().action(20068, 1002009, map);

                    // 隐藏键盘
                    CommonUtil.hideInputMethod(mActivity);
                    // 显示加载动画
                    SimpleHUD.showLoadingDialog(mContext);

                    // Example: with row3 chosen (cancelReason "态度恶劣") and "abc" in the box, the
                    // reason sent is "态度恶劣 : abc". With an empty box, only "态度恶劣" is sent.
                    String finalReason;
                    if (!TextUtils.isEmpty(cancel_help_edit.getText().toString()))
                        finalReason = cancelReason + " : " + cancel_help_edit.getText().toString();
                    else
                        finalReason = cancelReason;

                    /**
                     * 取消任务
                     */
                    TaskRequestUtils.cancelTaskWhenProcessing(mContext, taskId, publisherId, taskStatus, finalReason,
                            "etag_canceltask_taskcancel");
                }
                // The request result comes back later to EventBusCancelTask through the same tag,
                // and that handler dismisses the loading dialog shown above.
                break;
        }

        /**
         * 获取取消原因
         */
        getCancelReason(clickIndex);
    }

    /**
     * 获取取消原因
     *
     * @param index 索引
     */
    private void getCancelReason(int index) {
        // 先将单选框都隐藏
        image1.setVisibility(View.INVISIBLE);
        image2.setVisibility(View.INVISIBLE);
        image3.setVisibility(View.INVISIBLE);
        image4.setVisibility(View.INVISIBLE);
        image5.setVisibility(View.INVISIBLE);

        // Hiding all five marks first leaves at most one visible. Any index outside 0 to 4, such
        // as the starting -1, hides them all and leaves cancelReason as it was.
        switch (index) {
            case 0: // 选择第一项，无法当面交易
                cancelReason = "无法当面交易";
                image1.setVisibility(View.VISIBLE);
                break;
            case 1: // 选择第二项与任务描述不符
                cancelReason = "与任务描述不符";
                image2.setVisibility(View.VISIBLE);
                break;
            case 2: // 选择第三项态度恶劣
                cancelReason = "态度恶劣";
                image3.setVisibility(View.VISIBLE);
                break;
            case 3: // 选择第四项任性取消
                cancelReason = "任性取消";
                image4.setVisibility(View.VISIBLE);
                break;
            case 4: // 选择第五项与描述不符合
                cancelReason = "与描述不符合";
                image5.setVisibility(View.VISIBLE);
                break;
        }
    }

    // 取消任务返回
    @Subscriber(tag = "etag_canceltask_taskcancel")
    private void EventBusCancelTask(EventBusUser ebv) {
        // 取消加载动画
        SimpleHUD.dismissLoadingDialog();

        // 对返回的数据进行处理
        if (ebv.getVolleyRequestStatus() == 0) {
            // volley请求成功
            if (ebv.getServerRequestStatus() == 0) {
                // 服务器返回成功
                new SweetAlertDialog(TaskCancelActivity.this, SweetAlertDialog.SUCCESS_TYPE).
                        setTitleText("取消任务成功!").
                        setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();

                                // 设置结果并返回
                                setResult(Activity.RESULT_OK);
                                // Only confirming the success dialog ends the screen, and
                                // RESULT_OK is set ahead of goBack. The failure branches set no
                                // result.
                                goBack();
                            }
                        }).show();

            } else {
                // 服务器返回失败
                new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("取消任务失败!").show();
                // A server-side failure (volley status 0 with a nonzero server status) and a
                // transport failure (nonzero volley status) show the same error dialog and log the
                // raw response. The screen stays open with the reason still selected, so submit
                // can be pressed again.
                Log.w(LogTag.SYS, TAG + "————> 取消任务失败：" + ebv.getResponse());
            }
        } else {
            // volley请求失败
            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE).
                    setTitleText("取消任务失败!").show();
            Log.w(LogTag.SYS, TAG + "————> 取消任务失败：" + ebv.getResponse());
        }

    }

    // 插入取消任务理由返回
    @Subscriber(tag = "etag_inserttaskcancel")
    private void EventBusInsertTaskCancel(EventBusUser ebv) {

        // 对返回的数据进行处理
        if (ebv.getVolleyRequestStatus() == 0) {
            // volley请求成功
            if (ebv.getServerRequestStatus() == 0) {
                // 服务器返回成功
                Log.i(LogTag.SYS, TAG + "————> 插入取消任务理由成功：" + ebv.getResponse());

                // This handler reacts to replies tagged "etag_inserttaskcancel" with the same
                // branches as EventBusCancelTask. It leaves the loading dialog as it is, and it
                // also logs the response on success.
                new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE).
                        setTitleText("取消任务成功!").
                        setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();

                                // 设置结果并返回
                                setResult(Activity.RESULT_OK);
                                goBack();
                            }
                        }).show();

            } else {
                // 服务器返回失败
                new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("取消任务失败!").show();
                Log.w(LogTag.SYS, TAG + "————> 插入取消任务理由失败：" + ebv.getResponse());
            }
        } else {
            // volley请求失败
            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE).
                    setTitleText("取消任务失败!").show();
            Log.w(LogTag.SYS, TAG + "————> 插入取消任务理由失败：" + ebv.getResponse());
        }
    }

}
