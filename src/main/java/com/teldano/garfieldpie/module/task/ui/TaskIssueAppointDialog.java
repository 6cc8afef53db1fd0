/*
 * Shows a full-width, bottom-anchored dialog-style screen where the user picks a deposit amount on
 * a seek bar and an appoint mode from a radio group, plus a step-by-step new-user guide overlay.
 * onCreate sizes the window, reads the launch extras into fields, then calls initView before
 * setListener, because the listeners use the views that initView looks up. Dragging the seek bar
 * moves a floating price label and updates the deposit, but only while the mode is 0. Choosing
 * mode 1, 2 or 3 opens a list or contacts screen and closes this one. The OK button returns the
 * deposit as the "Deposit" extra and may open a follow-up screen.
 */
package com.teldano.garfieldpie.module.task.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.BaseActivity;
import com.teldano.garfieldpie.common.util.ButtonUtils;
import com.teldano.garfieldpie.common.util.CommonUtil;
import com.teldano.garfieldpie.common.util.CommonUtils;
import com.teldano.garfieldpie.common.util.DensityUtils;
import com.teldano.garfieldpie.common.util.monitor.MonitorManager;
import com.teldano.garfieldpie.common.util.vocationalwork.CommonLogic;
import com.teldano.garfieldpie.module.im.ui.ContactlistActivity;
import com.teldano.garfieldpie.module.task.widget.movelayout.TextMoveLayout;
import com.teldano.garfieldpie.module.user.util.SharePrefrenceUtil;
import com.teldano.garfieldpie.module.user.util.StringFormatter;
import com.teldano.garfieldpie.module.user.util.vocationalwork.UserLogic;

import java.util.HashMap;
import java.util.Map;

public class TaskIssueAppointDialog extends BaseActivity {
    private SeekBar seekBar;
    private TextMoveLayout textMoveLayout;
    private TextView text;
    /**
     * Deposit in yuan that the OK button returns; only changed while appointType is 0.
     */
    private int deposit = 0;
    /**
     * Upper deposit limit from the "deposite" extra; it decides the seek bar range and how
     * progress maps to yuan.
     */
    private int maxDeposit = 0;
    /**
     * Selected mode: 0 unlimited, 1 expert, 2 friends, 3 trendsetter; the last three equal the
     * request codes declared at the end of the class.
     */
    private int appointType = 0;
    private RadioGroup radiogroup;
    private RadioButton rb_noLimiated;
    private RadioButton rb_expert;
    private RadioButton rb_friends;
    private RadioButton rb_trendsetter;
    private TextView tv_ok;
    private TextView tv_cancel;
    private String taskType = "8";
    private String targetLat = "";
    private String targetLgn = "";
    /**
     * Screen width in pixels, read in onCreate and used to place the floating label.
     */
    private int screenWidth;

    //    新手引导
    private LinearLayout ll_guideLayout;
    private TextView tv_guideContentOne, tv_guideContentTwo, tv_guideNextPage, appoint_unlimited_guide, appoint_trendsetter_guide, appoint_friends_guide, appoint_expert_guide;
    /**
     * Current guide step; each tap on the next-page button increments it before it is passed to
     * showGuideLayout.
     */
    private int stepNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_issue_appoint);
        Point size = new Point();
        this.getWindowManager().getDefaultDisplay().getSize(size);
        screenWidth = size.x;
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高

        //为获取屏幕宽、高
        d.getSize(size);
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = (int) (size.x * 1.0);    //宽度设置为屏幕宽度
        p.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(p);     //设置生效

        // The extras are read only when all four keys are present; otherwise the field defaults
        // stay, so maxDeposit 0 gives a 0-to-100 bar whose label always shows 0.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("deposite")
                    && getIntent().getExtras().containsKey("tasktype")
                    && getIntent().getExtras().containsKey("lat")
                    && getIntent().getExtras().containsKey("lgn")) {
                maxDeposit = getIntent().getIntExtra("deposite", 0);
                taskType = getIntent().getStringExtra("tasktype");
                targetLat = getIntent().getStringExtra("lat");
                targetLgn = getIntent().getStringExtra("lgn");
            }
        }
        this.initView();
        this.setListener();
    }

    @Override
    public void destroyObj() {
        super.destroyObj();
    }

    @Override
    public void initView() {
        super.initView();
        seekBar = (SeekBar) findViewById(R.id.sb_appoint);
        // Below 100 the bar runs 0 to 100 and is scaled to yuan in onProgressChanged; from 100 up,
        // one step is one yuan.
        if (maxDeposit < 100) {
            seekBar.setMax(100);
        } else {
            seekBar.setMax(maxDeposit);
        }
        text = new TextView(this);
        text.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));
        text.setTextColor(CommonUtils.getColor(mContext, R.color.black));
        text.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);// 文字左对齐、垂直居中
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        text.setSingleLine(true);
        //维护textview布局区域
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(screenWidth, 50);
        textMoveLayout = (TextMoveLayout) findViewById(R.id.textLayout);
        textMoveLayout.addView(text, lp);
        // Places the label at the left edge before any progress event, matching the initial "￥0元"
        // text.
        text.layout(0, CommonUtil.dip2px(mContext, 10), DensityUtils.sp2px(mContext, 45) + CommonUtil.dip2px(mContext, 4), DensityUtils.sp2px(mContext, 15) + CommonUtil.dip2px(mContext, 14));
        text.setText("￥0元");
        radiogroup = (RadioGroup) findViewById(R.id.appoint_type);
        rb_noLimiated = (RadioButton) findViewById(R.id.appoint_unlimited);
        rb_expert = (RadioButton) findViewById(R.id.appoint_expert);
        rb_friends = (RadioButton) findViewById(R.id.appoint_friends);
        rb_trendsetter = (RadioButton) findViewById(R.id.appoint_trendsetter);

        tv_ok = (TextView) findViewById(R.id.tv_ok);
        CommonLogic.setRippleLayout(tv_ok, Color.parseColor("#585858"));
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        CommonLogic.setRippleLayout(tv_cancel, Color.parseColor("#2ECC71"));
        //        新手引导
        ll_guideLayout = (LinearLayout) findViewById(R.id.ll_guideLayout);
        appoint_unlimited_guide = (TextView) findViewById(R.id.appoint_unlimited_guide);
        appoint_expert_guide = (TextView) findViewById(R.id.appoint_expert_guide);
        appoint_trendsetter_guide = (TextView) findViewById(R.id.appoint_trendsetter_guide);
        appoint_friends_guide = (TextView) findViewById(R.id.appoint_friends_guide);
        tv_guideContentOne = (TextView) findViewById(R.id.tv_guideContentOne);
        tv_guideContentTwo = (TextView) findViewById(R.id.tv_guideContentTwo);
        tv_guideNextPage = (TextView) findViewById(R.id.tv_guideNextPage);
    }


    @Override
    public void setListener() {
        super.setListener();

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Logs a monitor event when the user lets go of the bar.
                MonitorManager.getInstance().action(20040, 1002002, null);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int seekMax;
                if (maxDeposit < 100) {
                    seekMax = 100;
                } else {
                    seekMax = maxDeposit;
                }
                // Fraction of the bar that is filled, used to place the label horizontally.
                float rateW = (float) progress / seekMax;
                int txtW = DensityUtils.sp2px(mContext, 45) + DensityUtils.dp2px(mContext, 4);
                // The label gets wider as maxDeposit gains digits: 45sp below 10, then 60, 75 and
                // 90sp for up to two, three and four or more digits, each plus 4dp.
                if (maxDeposit >= 10 && maxDeposit < 100) {
                    txtW = DensityUtils.sp2px(mContext, 60) + DensityUtils.dp2px(mContext, 4);
                } else if (maxDeposit >= 100 && maxDeposit < 1000) {
                    txtW = DensityUtils.sp2px(mContext, 75) + DensityUtils.dp2px(mContext, 4);
                } else if (maxDeposit >= 1000) {
                    txtW = DensityUtils.sp2px(mContext, 90) + DensityUtils.dp2px(mContext, 4);
                }
                int maxX = screenWidth - CommonUtil.dip2px(mContext, 40);
                int resX = (int) (maxX * rateW);
                // Keeps the label's right side within reach of the track end. Example at density 3
                // and font scale 1 on a 1080px screen: maxX is 960, and with maxDeposit 1000 txtW
                // is 282, so resX is capped at 960 - (282 - 90) = 768.
                if (resX > maxX - (txtW - CommonUtil.dip2px(mContext, 30))) {
                    resX = maxX - (txtW - CommonUtil.dip2px(mContext, 30));
                }
                text.layout(resX, CommonUtil.dip2px(mContext, 10), resX + txtW,
                        DensityUtils.sp2px(mContext, 15) + CommonUtil.dip2px(mContext, 14));
                if (appointType == 0) {
                    deposit = progress;
                }

                if (maxDeposit < 100) {
                    // Scales the 0..100 progress to yuan and rounds up any fraction of 0.1 or
                    // more. Example with maxDeposit 50 and progress 37: 37/100*50 = 18.5, plus 0.9
                    // = 19.4, which truncates to 19. Progress 100 gives 50.9, which truncates to
                    // 50.
                    int temp = (int) (progress / (100 + 0.0) * maxDeposit + 0.9);
                    text.setText("￥" + String.valueOf(temp) + "元");
                    if (appointType == 0) {
                        deposit = temp;
                    }
                } else {
                    text.setText("￥" + String.valueOf(progress) + "元");
                    if (appointType == 0) {
                        deposit = progress;
                    }
                }
            }
        });

        // A click listener on the button fires on every tap, including a tap on a button that is
        // already checked, which the group's checked-change listener does not report.
        rb_noLimiated.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                MonitorManager.getInstance().action(20036, 1002002, null);
                appointType = 0;
            }
        });
        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each mode except 0 passes its own request code and finishes this screen right
                // after the launch. Only the expert and trendsetter lists receive the task type
                // and target coordinates.
                if (checkedId == rb_noLimiated.getId()) {
                    MonitorManager.getInstance().action(20036, 1002002, null);
                    appointType = 0;
                } else if (checkedId == rb_expert.getId()) {
                    MonitorManager.getInstance().action(20037, 1002002, null);
                    appointType = 1;
                    intent = new Intent(mContext, TaskIssueAppointList.class);
                    intent.putExtra("appointtype", appointType);
                    intent.putExtra("tasktype", taskType);
                    intent.putExtra("lat", targetLat);
                    intent.putExtra("lgn", targetLgn);
                    startActivityForResult(intent, TO_EXPERT);
                    TaskIssueAppointDialog.this.finish();
                } else if (checkedId == rb_friends.getId()) {
                    MonitorManager.getInstance().action(20039, 1002002, null);
                    appointType = 2;
                    intent = new Intent(mContext, ContactlistActivity.class);
                    intent.putExtra("to_contactlist", "to_contactlist");
                    startActivityForResult(intent, TO_FRIENDS);
                    TaskIssueAppointDialog.this.finish();
                } else if (checkedId == rb_trendsetter.getId()) {
                    MonitorManager.getInstance().action(20038, 1002002, null);
                    appointType = 3;
                    intent = new Intent(mContext, TaskIssueAppointList.class);
                    intent.putExtra("appointtype", appointType);
                    intent.putExtra("tasktype", taskType);
                    intent.putExtra("lat", targetLat);
                    intent.putExtra("lgn", targetLgn);
                    startActivityForResult(intent, TO_TRENDSETTER);
                    TaskIssueAppointDialog.this.finish();
                }
                // Runs for every change, so the bar is turned off and zeroed whenever a mode other
                // than unlimited is selected.
                setSeekBarByAppointType();
            }
        });

        tv_ok.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        tv_guideNextPage.setOnClickListener(this);
        ll_guideLayout.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        this.finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Returns early when ButtonUtils.isFastClick() reports a quick repeat tap, so one tap
        // cannot send two results.
        if (ButtonUtils.isFastClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.tv_cancel:
                MonitorManager.getInstance().action(20041, 1002002, null);
                finish();
                break;
            case R.id.tv_ok:
                // The result is set before finish(), so the caller receives the "Deposit" extra
                // whichever branch follows.
                intent = new Intent();
                intent.putExtra("Deposit", deposit);
                setResult(Activity.RESULT_OK, intent);

                Map<String, String> data = new HashMap<>();
                // Adds the formatted deposit to the monitor event under the key "deposiete".
                data.put("deposiete", StringFormatter.formatMoney(deposit));
                MonitorManager.getInstance().action(20042, 1002002, data);

                // Mode 0 just closes. Modes 1 and 2 first open the matching selection screen with
                // the same extras as the radio handler. Every branch ends at the finish() after
                // the if chain.
                if (appointType == 0) {
                    finish();
                } else if (appointType == 1) {
                    intent = new Intent(mContext, TaskIssueAppointList.class);
                    intent.putExtra("tasktype", taskType);
                    intent.putExtra("appointtype", appointType);
                    intent.putExtra("lat", targetLat);
                    intent.putExtra("lgn", targetLgn);
                    startActivityForResult(intent, TO_EXPERT);
                } else if (appointType == 2) {
                    intent = new Intent(mContext, ContactlistActivity.class);
                    intent.putExtra("to_contactlist", "to_contactlist");
                    startActivityForResult(intent, TO_FRIENDS);

                }
                finish();
                break;

            case R.id.tv_guideNextPage://新手指引下一步
                // If the guide key is already stored with the value false, the overlay is hidden
                // at once instead of moving to the next step.
                if (SharePrefrenceUtil.contains(mContext, "key_first_guide_appoint_dialog")
                        && (!(Boolean) (UserLogic.getObject(mContext, "key_first_guide_appoint_dialog", false)))) {
                    ll_guideLayout.setVisibility(View.GONE);

                } else {
                    stepNum++;
                    showGuideLayout(stepNum);
                }
                break;

        }

    }

    /**
     * In mode 0 this re-enables the bar and restores the stored deposit as its progress. Any other
     * mode turns the bar off and sets it to 0. That reset triggers onProgressChanged, but the
     * deposit is kept because the mode is not 0.
     */
    private void setSeekBarByAppointType() {
        if (appointType == 0) {
            seekBar.setEnabled(true);
            seekBar.setProgress(deposit);
        } else {
            seekBar.setEnabled(false);
            seekBar.setProgress(0);
        }
    }

    /**
     * Steps 1 to 3 point at the unlimited, trendsetter and friends buttons in turn and fill the
     * two text lines. Step 4 stores false under the guide key, so later taps hide the overlay, and
     * then hides it. Any other step number changes nothing.
     */
    private void showGuideLayout(int stepNum) {
        switch (stepNum) {
            case 1:
                appoint_unlimited_guide.setVisibility(View.VISIBLE);
                appoint_expert_guide.setVisibility(View.GONE);
                // INVISIBLE keeps the other markers' space, so the layout does not shift between
                // steps.
                appoint_trendsetter_guide.setVisibility(View.INVISIBLE);
                appoint_friends_guide.setVisibility(View.INVISIBLE);
                tv_guideContentOne.setText("设置接单所需保证金");
                tv_guideContentTwo.setText("任务失败保证金将被扣除");
                tv_guideContentOne.setVisibility(View.VISIBLE);
                tv_guideContentTwo.setVisibility(View.VISIBLE);
                break;
            case 2:
                appoint_unlimited_guide.setVisibility(View.INVISIBLE);
                appoint_trendsetter_guide.setVisibility(View.VISIBLE);
                appoint_friends_guide.setVisibility(View.INVISIBLE);
                tv_guideContentOne.setText("接单达人好评如潮");
                tv_guideContentOne.setVisibility(View.VISIBLE);
                // This step has only one line of text, so the second line is removed with GONE.
                tv_guideContentTwo.setVisibility(View.GONE);
                break;
            case 3:
                appoint_unlimited_guide.setVisibility(View.INVISIBLE);
                appoint_trendsetter_guide.setVisibility(View.INVISIBLE);
                appoint_friends_guide.setVisibility(View.VISIBLE);
                tv_guideContentOne.setText("指定好友接单");
                tv_guideContentTwo.setText("免除后顾之忧");
                tv_guideContentOne.setVisibility(View.VISIBLE);
                tv_guideContentTwo.setVisibility(View.VISIBLE);
                break;
            case 4:
                UserLogic.saveObject(mContext, "key_first_guide_appoint_dialog", false);
                ll_guideLayout.setVisibility(View.GONE);
                break;

        }
    }

    /**
     * Request codes for the follow-up screens, numbered to match the appointType values.
     */
    public static final int TO_EXPERT = 1;
    public static final int TO_FRIENDS = 2;
    public static final int TO_TRENDSETTER = 3;

}
