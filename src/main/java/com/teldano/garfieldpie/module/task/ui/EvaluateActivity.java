/*
 * Lets one side of a finished task rate and review the other. initData reads the TaskInfo extra,
 * decides from the logged-in user id whether the viewer is the publisher, and shows the other
 * party's name and head picture. Tapping the submit text checks for a score of at least one star
 * and non-empty text, shows a loading dialog and sends the judge request through TaskRequestUtils.
 * The reply arrives as an event tagged ETAG_InsertTaskJudge, which closes the dialog and then
 * either returns RESULT_OK and leaves, or shows a failure toast.
 */
package com.teldano.garfieldpie.module.task.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.BaseActivity;
import com.teldano.garfieldpie.common.config.LogTag;
import com.teldano.garfieldpie.common.model.EventBusUser;
import com.teldano.garfieldpie.common.util.ButtonUtils;
import com.teldano.garfieldpie.common.util.CommonUtil;
import com.teldano.garfieldpie.common.util.vocationalwork.CommonLogic;
import com.teldano.garfieldpie.common.widget.CircleImageView;
import com.teldano.garfieldpie.common.widget.dialog.simplehuddialog.SimpleHUD;
import com.teldano.garfieldpie.module.task.config.TaskEventBusTag;
import com.teldano.garfieldpie.module.task.model.TaskInfo;
import com.teldano.garfieldpie.module.task.util.TaskRequestUtils;
import com.teldano.garfieldpie.module.user.model.UserInfo;

import org.simple.eventbus.Subscriber;

/**
 * 任务完成(状态51)后评价对方：发布者评价执行人，执行人评价发布者
 */
public class EvaluateActivity extends BaseActivity {

    private TaskInfo taskInfo;
    private CircleImageView img_head;
    private TextView tv_nickname;
    private RatingBar rb_score;
    private EditText edt_content;
    /**
     * Both ids are taken from the nested UserInfo objects, with "" for a missing side, and are
     * sent unchanged in the judge request.
     */
    private String publisherid, receiptorid;
    /** "0" 发布者评价，"1" 执行人评价 */
    private String state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_evaluate);
        // initView must run before initData, because initData writes into the views that initView
        // looks up.
        initView();
        initData();
    }

    @Override
    public void initView() {
        super.initView();
        initHeaderView(R.mipmap.common_default_backleft_grey, 0, R.string.evaluate_title, 0, 0, R.string.submit);
        img_head = (CircleImageView) findViewById(R.id.img_evaluate_head);
        tv_nickname = (TextView) findViewById(R.id.tv_evaluate_nickname);
        rb_score = (RatingBar) findViewById(R.id.rb_evaluate_score);
        edt_content = (EditText) findViewById(R.id.edt_evaluate_content);
    }

    @Override
    public void initData() {
        super.initData();
        // The activity must be started with a TaskInfo under the "taskInfo" extra, because the
        // lines below use it directly.
        taskInfo = (TaskInfo) getIntent().getSerializableExtra("taskInfo");
        publisherid = taskInfo.getPublisher() == null ? "" : taskInfo.getPublisher().getUserid();
        receiptorid = taskInfo.getReceiptor() == null ? "" : taskInfo.getReceiptor().getUserid();
        // Any viewer whose id differs from publisherid is treated as the receiptor, which gives
        // state "1".
        boolean isPublisher = publisherid.equals(application.getUserId_2());
        state = isPublisher ? "0" : "1";
        // 显示被评价的一方
        UserInfo other = isPublisher ? taskInfo.getReceiptor() : taskInfo.getPublisher();
        // Default and error images are set before any URL, so a missing or failed head picture
        // shows the default head.
        img_head.setDefaultImageResId(R.mipmap.common_default_head);
        img_head.setErrorImageResId(R.mipmap.common_default_head);
        if (other != null) {
            tv_nickname.setText(other.getNickname());
            if (!TextUtils.isEmpty(other.getHeadPic())) {
                img_head.setImageUrl(CommonLogic.getFullUrl(other.getHeadPic()), mImageLoader);
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Repeat taps inside ButtonUtils' fast-click window are ignored, so a double tap on submit
        // sends one judge request, not two.
        if (ButtonUtils.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.img_left:
                goBack();
                break;
            case R.id.txt_right: {
                // The rating is cut to an int, so 3.5 stars sends "3", and anything below one
                // star, 0.5 included, is rejected by the check below.
                int score = (int) rb_score.getRating();
                String content = edt_content.getText().toString().trim();
                if (score < 1) {
                    ToastShow(R.string.evaluate_no_score);
                    break;
                }
                // 评价内容为空时任务仍算未评价
                if (TextUtils.isEmpty(content)) {
                    ToastShow(R.string.evaluate_no_content);
                    break;
                }
                // The keyboard is hidden and the loading dialog shown before the request; the
                // dialog stays up until the event handler dismisses it.
                CommonUtil.hideInputMethod(mActivity);
                SimpleHUD.showLoadingDialog(mContext);
                TaskRequestUtils.InsertTaskJudge(mContext, taskInfo.get_id(), publisherid, receiptorid,
                        String.valueOf(score), content, state);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Runs when the event bus delivers the judge reply. Success needs both the network status and
     * the server status to be 0; any other pair keeps the screen open so the user can submit
     * again.
     */
    @Subscriber(tag = TaskEventBusTag.ETAG_InsertTaskJudge)
    private void EventBusInsertTaskJudge(EventBusUser ebv) {
        SimpleHUD.dismissLoadingDialog();
        if (ebv.getVolleyRequestStatus() == 0 && ebv.getServerRequestStatus() == 0) {
            Log.i(LogTag.SYS, TAG + "————> 评价成功:" + ebv.getResponse());
            ToastShow(R.string.evaluate_success);
            // 任务详情收到 RESULT_OK 后重新加载任务
            setResult(RESULT_OK);
            goBack();
        } else {
            Log.w(LogTag.SYS, TAG + "————> 评价失败:" + ebv.getResponse());
            ToastShow(R.string.evaluate_failure);
        }
    }
}
