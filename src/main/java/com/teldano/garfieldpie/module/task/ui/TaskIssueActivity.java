/*
 * Builds the screen where a user composes and pays for a new task: a text description with emoji,
 * a tip amount, a location, up to three photos, an optional voice clip and a task tag. Tag "9"
 * adds extra fields for a courier company, a parcel size, urgency and a sender name. onCreate
 * loads fee settings and the tag list, then calls initView, setListener, initData and
 * initBroadCast in that order, because listeners and data setup use views that initView looks up.
 * Tapping pay opens a password screen, and its result in onActivityResult either starts file
 * uploads or sends the task insert request directly. Upload results arrive as EventBus events and
 * are counted until the expected total is reached, and only then is the insert sent. Fields such
 * as taskTip, taskLabel, photoPathList, users, earnestMoney and expressId carry the user's choices
 * from listeners and result callbacks into that request.
 */
package com.teldano.garfieldpie.module.task.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.main.lib.util.BaseUtil;
import com.android.main.lib.util.FileHelper;
import com.android.main.lib.variable.Variable;
import com.android.volley.toolbox.NetworkImageView;
import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.BaseActivity;
import com.teldano.garfieldpie.common.base.GarfieldPieApplication;
import com.teldano.garfieldpie.common.config.CommonVariableDefine;
import com.teldano.garfieldpie.common.config.LogTag;
import com.teldano.garfieldpie.common.handler.CommonJsonAnlysisManager;
import com.teldano.garfieldpie.common.model.EventBusUser;
import com.teldano.garfieldpie.common.model.LocationInfo;
import com.teldano.garfieldpie.common.util.ButtonUtils;
import com.teldano.garfieldpie.common.util.CommonUtil;
import com.teldano.garfieldpie.common.util.CommonUtils;
import com.teldano.garfieldpie.common.util.HttpUtils_2;
import com.teldano.garfieldpie.common.util.SPUtils;
import com.teldano.garfieldpie.common.util.SettingsManager;
import com.teldano.garfieldpie.common.util.SnackBarUtils;
import com.teldano.garfieldpie.common.util.adapter.CommonAdapter;
import com.teldano.garfieldpie.common.util.adapter.ViewHolder;
import com.teldano.garfieldpie.common.util.map.LocationChooseActivity;
import com.teldano.garfieldpie.common.util.monitor.MonitorManager;
import com.teldano.garfieldpie.common.util.vocationalwork.CalculateGrade;
import com.teldano.garfieldpie.common.util.vocationalwork.CommonLogic;
import com.teldano.garfieldpie.common.util.vocationalwork.upfile.UpFileDaoImpl;
import com.teldano.garfieldpie.common.widget.CircleImageView;
import com.teldano.garfieldpie.common.widget.PageControlView;
import com.teldano.garfieldpie.common.widget.ScrollLayout;
import com.teldano.garfieldpie.common.widget.capricorn.RayMenu;
import com.teldano.garfieldpie.common.widget.dialog.alertdialog.MyAlertDialog;
import com.teldano.garfieldpie.common.widget.dialog.simplehuddialog.SimpleHUD;
import com.teldano.garfieldpie.common.widget.dialog.sweetalert.SweetAlertDialog;
import com.teldano.garfieldpie.common.widget.emojicon.EmojiconEditText;
import com.teldano.garfieldpie.common.widget.emojicon.EmojiconGridFragment;
import com.teldano.garfieldpie.common.widget.emojicon.EmojiconsFragment;
import com.teldano.garfieldpie.common.widget.emojicon.emoji.Emojicon;
import com.teldano.garfieldpie.common.widget.local_image.ImageManager;
import com.teldano.garfieldpie.common.widget.local_image.ImgFileListActivity;
import com.teldano.garfieldpie.common.widget.progressbar.materialloadingprogressbar.CircularProgressDrawable;
import com.teldano.garfieldpie.common.widget.record.AudioRecorder;
import com.teldano.garfieldpie.common.widget.record.RecordButton;
import com.teldano.garfieldpie.common.widget.reveallayout.RevealLayout;
import com.teldano.garfieldpie.common.widget.showtipsview.ShowTipsBuilder;
import com.teldano.garfieldpie.common.widget.showtipsview.ShowTipsView;
import com.teldano.garfieldpie.common.widget.tips.supertooltips.ToolTip;
import com.teldano.garfieldpie.common.widget.tips.supertooltips.ToolTipRelativeLayout;
import com.teldano.garfieldpie.common.widget.tips.supertooltips.ToolTipView;
import com.teldano.garfieldpie.module.im.model.FriendInfo;
import com.teldano.garfieldpie.module.task.model.CommercialTenantInfo;
import com.teldano.garfieldpie.module.task.model.ExpressInfo;
import com.teldano.garfieldpie.module.task.model.TaskTypeTagInfo;
import com.teldano.garfieldpie.module.task.util.TaskJsonAnlysisUtils;
import com.teldano.garfieldpie.module.task.util.TaskRequestUtils;
import com.teldano.garfieldpie.module.task.util.vocationalwork.TaskLogic;
import com.teldano.garfieldpie.module.user.ui.wallet.ForgotPasswordActivity;
import com.teldano.garfieldpie.module.user.ui.wallet.PasswordDialogActivity;
import com.teldano.garfieldpie.module.user.util.SharePrefrenceUtil;
import com.teldano.garfieldpie.module.user.util.vocationalwork.UserLogic;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.simple.eventbus.Subscriber;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * A single activity handles clicks for every view registered in setListener, input from the emoji
 * grid and backspace key, and taps on the sender-name tooltip.
 */
public class TaskIssueActivity extends BaseActivity implements View.OnClickListener,
        EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener, ToolTipView.OnToolTipViewClickedListener {

    /**
     * Creates the ring drawable only once, then runs a one-millisecond animation towards the light
     * grey colour. This makes the ring show as full and grey before any recording is played.
     * initView hands voiceDrawable to img_voice, so that view only gets a ring if this method has
     * already built the drawable.
     */
    @Override public void initObj() {
        super.initObj();
        if (voiceDrawable == null) {
            voiceDrawable = new CircularProgressDrawable.Builder()
                .setRingWidth(getResources().getDimensionPixelSize(R.dimen.padding_normal_small))
                .setRingColor(CommonUtils.getColor(mContext, android.R.color.holo_green_light))
                .setCenterColor(Color.parseColor("#00000000")).create();
        }
        if (voiceDrawable != null) {
            if (voiceAnimation != null) {
                voiceAnimation = null;
            }
            // A duration of 1 makes progress jump from 0 to 1 almost at once, so only the final
            // grey colour is visible.
            voiceAnimation = prepareStyleVoiceLoadAnimation(1, R.color.bg_grey_light);
            if (voiceAnimation != null) {
                // Cancelling first resets any running instance, so start always begins from
                // progress 0.
                voiceAnimation.cancel();
                voiceAnimation.start();
            }
        }
    }

    /**
     * Drops both references, so a later initObj builds a fresh drawable and animation instead of
     * reusing old ones.
     */
    @Override public void destroyObj() {
        super.destroyObj();
        if (voiceDrawable != null) {
            voiceDrawable = null;
        }
        if (voiceAnimation != null) {
            voiceAnimation = null;
        }
    }

    /**
     * Stays null while nothing is playing. A tap on rl_taskVoice creates the player, and
     * stopMediaPlayer releases it and sets it back to null, so the field's null state is what the
     * play/stop toggle tests.
     */
    private  IjkMediaPlayer  mediaPlayer=null;
    // 任务标签
    private RelativeLayout rv_taskTag_dynamic;
    private ScrollLayout scrollLayout_taskTag;
    private PageControlView pageControl;
    private Button txt_taskLabel;
    private NetworkImageView img_taskLabel;
    /**
     * True once the tag list has at least one entry. It decides whether the tag picker panel is
     * shown in initData and whether it is scrolled back to its first page when opened.
     */
    private boolean  isShowNewTagLayout=false;
    // 任务说明
    private RelativeLayout rv_explain;
    private ImageView img_explain;
    private ImageView img_explain_cancel;
    private ScrollView scrollView;
    // 支付
    private Button btn_pay;
    // 赏金
    private EditText edtTxt_tip;
    /**
     * True while the emoji panel is hidden, so the next tap on the emoji button opens it. The
     * emoji text box click sets it back to true when it closes the panel.
     */
    private boolean toShowEmoji=true;
    /**
     * Re-parsed from the tip box on every text change. For tag "9" it is recomputed at pay time to
     * add the urgent fee, and it is the amount passed to the password screen and to the insert
     * request.
     */
    private Float taskTip = 3.0f;

    // 常用地址
    private RelativeLayout rv_location;
    private TextView txt_oftenAddress;
    // ray_menu
    private LinearLayout ray_menu_parent;
    private RayMenu ray_menu;

    // 语音任务
    private RelativeLayout rl_taskVoice;
    // 语音布局 rv_voice
    private TextView tv_logWorkTip_desc,txt_voice;
    private ImageView img_voice;
    /**
     * Runs the ring fill and colour change. It is rebuilt for each playback with the clip's
     * duration, and for each reset with a one-millisecond duration.
     */
    private Animator voiceAnimation;
    private CircularProgressDrawable voiceDrawable;
    private ImageView img_voiceCancel;
    private RelativeLayout rv_record;
    private RecordButton rBtn_record;
    private TextView txt_recordTime;
    // 图片任务
    private GridView imageGrid;
    /**
     * Backed directly by photoPathList, so each change to that list must be followed by
     * notifyDataSetChanged to update the grid.
     */
    private photoListAdapter adapter;
    /**
     * Local file paths of the chosen photos. The gallery request caps additions at 3 minus the
     * current size, and the camera path refuses when three are already present.
     */
    private ArrayList<String> photoPathList = new ArrayList<String>();
    // 表情
    private RelativeLayout rv_emoji;
    private LinearLayout lv_emoji_icon;
    private EmojiconEditText emojiEdt;
    private RelativeLayout rv_rootView;
    private ImageView img_emoji;
    private LinearLayout lv_emoji;
    /**
     * Whether the emoji icon row should appear while the soft keyboard is up. Focus on the
     * description sets it true, and focus or a click on the tip box sets it false.
     */
    private boolean toShowEmojiIcon;

    /**
     * Uploads photos and the voice file. Its results come back on the "taskdetail_up_file_tag"
     * EventBus tag handled by EventBusUpFile.
     */
    private UpFileDaoImpl upFile = new UpFileDaoImpl();
    /**
     * Counts finished uploads, successful or failed, since the last successful payment. It is
     * compared with the number of expected uploads to know when all have reported.
     */
    private int upCount = 0;
    /**
     * 1 when a voice file ending in ".aac" is being uploaded, otherwise 0. It is added to the
     * expected upload count.
     */
    private int hasVoice = 0;
    /**
     * Set when any upload in the current batch fails, so the final count shows an error instead of
     * inserting the task.
     */
    private boolean upFileFailed = false;
    /**
     * Set when both photos and voice must be uploaded. The voice upload is then started from the
     * first upload event rather than together with the photos.
     */
    private boolean isFileHasPhotoAndVideo = false;
    private BroadcastReceiver broadcastReceiver;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Output path given to the camera. It is kept in a field because the camera result intent does
     * not carry it, and it is read back in onActivityResult case 1 and deleted after cropping.
     */
    private String selectImgPath;
    /**
     * Location sent with the task. Without a usable location, both insert paths show an error
     * instead of sending.
     */
    private LocationInfo taskLocationInfo;

    /**
     * Deposit returned by the appoint screen. It is sent as the earnest amount only when positive,
     * and it is reset to 0 when a friend or merchant is appointed.
     */
    private int earnestMoney = 0;
    private RevealLayout mRevealLayout;

    //To remind people.
    private TextView tv_appoint_tip;
    private RelativeLayout rl_remind_people;
    private CircleImageView remindPeoHead, expressCompanyHead;
    private TextView task_issue_txt_appointPeoName;
    private TextView task_issue_text_expressCompany;
    //请选择快递公司
    private RelativeLayout rl_express_company;
    private View v_expressCompany_line;

    private RadioGroup express_category_radioGroup;
    private TextView txt_urgent_tip;
    private ToggleButton toggleBtn_urgent;

    private RelativeLayout urgent_ll;
    private View line_urgent;

    private EditText edit_issue_name;
    private View edit_issue_name_line;
    private LinearLayout ll_sendExpressUserName;
    private ImageView img_sendExpressUserNameExplain;
    private TextView tv_sendExpressUserNameTip;
    
    //放置 SuperToolTip (气泡)的 ToolTipFrameLayout.
    private ToolTipRelativeLayout mToolTipFrameLayout;
    //我们显示的第一个tooltip
    private ToolTipView mRedToolTipView;
    /**
     * 0 是提醒好友
     * 8 是指派
     * 9 是选择快递公司
     * */
    private static final int TO_REMIND_PEOPLE = 0;
    private static final int TO_APPOINT = 8;
    private static final int CHOOSE_EXPRESS_COMPANY = 9;
    private ExpressInfo expressInfo;
    
    /**
     * Item order matters: the click switch in setListener treats index 0 as the gallery, 1 as the
     * camera and 2 as voice recording.
     */
    private static final int[] ITEM_DRAWABLES = {
        R.mipmap.widget_capricorn_pic,
        R.mipmap.widget_capricorn_camera,
        R.mipmap.widget_capricorn_recoard
    };

    
    /**
     * Default read back with the stored lockout flag. It is set to true and saved once five wrong
     * passwords have been entered.
     */
    private boolean disagree_pay=false;

    // 任务标签中最小赏金字段
    private Integer MinTaskFee = 3, DefaultTaskFee = 3, UrgentTaskFee = 5, Express_Small_Fee = 3, Express_Normal_Fee = 5, Express_Large_Fee = 8;
    
    /**
     * Filled from upload responses and sent in the insert request. They stay empty when nothing of
     * that kind was uploaded.
     */
    private String audioFileUrl = "", picFileUrl = "";
    /**
     * Set from the chosen courier company. An empty value blocks payment for tag "9".
     */
    private String expressId = "";
    /**
     * Current task tag ID. "9" switches the form into its parcel mode, and the default "8" is used
     * until the user picks another tag.
     */
    private String taskLabel = "8";
    private String taskDesc = "";
    /**
     * Coupon amount returned by the password screen. Any non-zero value marks iscoupuse as "1".
     */
    private Float redPacketAmount = 0.0f;
    private String couponId = "";
    private String iscoupuse = "0";
    /**
     * ID of the appointed friend or merchant, sent as the users field. A positive deposit from the
     * appoint screen clears it.
     */
    private String users = "";
    /**
     * Coupon categories passed to the password screen. Picking a tag rebuilds it as
     * couponTaskCategoryAll plus the tag's category, e.g. "0,1000," + "1009" for the parcel entry
     * from initData.
     */
    private String couponCategory = "0,1000,1008";
    private String couponTaskCategoryAll = "0,1000,";
    /**
     * Sent as "0" or "1" in the insert request. Only for tag "9" does it also add UrgentTaskFee to
     * the tip at pay time.
     */
    private int isUrgent = 0;//默认不加急
    
    
    /**
     * Prepares state before any view exists. The fee values and the tag list must be loaded here
     * because initData and setTaskTypeTag read them right after initView.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_issue_main);

        // Clears any voice address left from an earlier session, so an old recording is not
        // treated as part of this task.
        application.setTaskVoiceAddress("");
        // Prefers the application's current location and falls back to the task location saved for
        // this user ID.
        if (application.getCommonLocationInfo().isAvailable()) {
            taskLocationInfo=application.getCommonLocationInfo();
        } else {
            taskLocationInfo = SharePrefrenceUtil.getTaskCommonLocation(mContext, GarfieldPieApplication.getInstance().getUserId_2());
        }

        // Asks for fresh settings. The fees read next come from values stored locally at this
        // moment, so an update from this request only affects later reads such as those in
        // changeTaskTag.
        SettingsManager.getInstance().updateSettingsFromServer();

        // Loads fees for the default tag "8"; the three parcel-size fees are the same for every
        // tag.
        MinTaskFee = SharePrefrenceUtil.getMinTaskFee(mContext, taskLabel);
        DefaultTaskFee = SharePrefrenceUtil.getDefaultTaskFee(mContext, taskLabel);
        DefaultTaskFee = SharePrefrenceUtil.getDefaultTaskFee(mContext, taskLabel);
        Express_Small_Fee = SharePrefrenceUtil.getTaskSmallExpressFee(mContext);
        Express_Normal_Fee = SharePrefrenceUtil.getTaskNormalExpressFee(mContext);
        Express_Large_Fee = SharePrefrenceUtil.getTaskLargeExpressFee(mContext);

        // Parses the cached tag JSON only when the key exists. Without the key the list stays
        // empty and setTaskTypeTag hides the picker.
        if (SPUtils.contains(mContext, "KEY_TASKTYPETAG_JSON")) {
            TaskTypeTagList = TaskJsonAnlysisUtils.parseJsonArrayTaskTypeTag(mContext,
                (String) SPUtils.get(mContext, "KEY_TASKTYPETAG_JSON", ""), "is_task");
            // When the cached JSON gives no tags, four built-in tags are added with IDs 1, 2, 9
            // and 8, in that order.
            if (TaskTypeTagList == null || TaskTypeTagList.size() <= 0) {
                for (int i = 0; i < 4; i++) {
                    TaskTypeTagInfo mTaskTypeTagInfo = new TaskTypeTagInfo();
                    switch (i) {
                        case 0:
                            mTaskTypeTagInfo.setLabelId("1");
                            mTaskTypeTagInfo.setLabelName("跑腿");
                            break;
                        case 1:
                            mTaskTypeTagInfo.setLabelId("2");
                            mTaskTypeTagInfo.setLabelName("二手");
                            break;
                        case 2:
                            mTaskTypeTagInfo.setLabelId("9");
                            mTaskTypeTagInfo.setLabelName("快递");
                            break;
                        case 3:
                            mTaskTypeTagInfo.setLabelId("8");
                            mTaskTypeTagInfo.setLabelName("其他");
                            break;
                    }
                    // The "task_type" prefix makes the tag grid adapter use a bundled icon for
                    // each ID instead of loading one from the network.
                    mTaskTypeTagInfo.setLabelIconUrl("task_type");
                    TaskTypeTagList.add(mTaskTypeTagInfo);
                }
            } else {
                isShowNewTagLayout = true;
            }
        }

        // Order matters: setListener and initData dereference views found in initView, and
        // initBroadCast needs the adapter built there.
        initView();
        setListener();
        initData();
        initBroadCast();
        // Pan mode moves the window up instead of resizing it when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * beginPage and endPage use the same page ID, so each visible period of this screen is
     * reported as one pair.
     */
    @Override protected void onResume() {
        super.onResume();
        MonitorManager.getInstance().beginPage(1002002);
    }

    @Override protected void onPause() {
        super.onPause();
        MonitorManager.getInstance().endPage(1002002);
    }

    /**
     * Looks up every view and builds objects that depend on them, such as the photo adapter and
     * the dialog. It must run before setListener and initData.
     */
    @SuppressLint("NewApi") @Override public void initView() {
        // Sets up the header with a cancel text on the left, the screen title and a label text on
        // the right; the right text toggles the tag picker in onClick.
        initHeaderView(0, R.string.cancel, R.string.issue_title, 0, 0, R.string.issue_label);

        rv_taskTag_dynamic = (RelativeLayout) findViewById(R.id.rl_common_tasktype_choose_dynamic);
        scrollLayout_taskTag = (ScrollLayout) findViewById(R.id.scrollLayout_home);
        pageControl = (PageControlView) findViewById(R.id.pageControl_home);

        txt_taskLabel = (Button) findViewById(R.id.tv_taskLabel);
        img_taskLabel = (NetworkImageView) findViewById(R.id.img_taskLabel);

        rv_explain = (RelativeLayout) findViewById(R.id.task_issue_rv_explain);
        img_explain = (ImageView) findViewById(R.id.task_issue_img_explain);
        img_explain_cancel = (ImageView) findViewById(R.id.task_issue_explain_cancel);
        scrollView = (ScrollView) findViewById(R.id.task_issue_scrollview);

        // 支付
        btn_pay = (Button) findViewById(R.id.task_issue_btn_pay);

        // 赏金
        edtTxt_tip = (EditText) findViewById(R.id.task_issue_edtTxt_tip);

        // 常用地址
        rv_location = (RelativeLayout) findViewById(R.id.task_issue_rv_locationchoose);
        txt_oftenAddress = (TextView) findViewById(R.id.task_issue_txt_oftenAdress);

        // ray_menu
        ray_menu_parent = (LinearLayout) findViewById(R.id.ray_menu_parent);

        ray_menu = (RayMenu) findViewById(R.id.ray_menu);

        // 语音任务
        rl_taskVoice = (RelativeLayout) findViewById(R.id.rl_taskVoice);
        // 语音布局 rv_voice
        tv_logWorkTip_desc = (TextView) findViewById(R.id.logwork_tip);
        txt_voice = (TextView) findViewById(R.id.task_issue_txt_voice);
        img_voice = (ImageView) findViewById(R.id.task_issue_img_voice);
        // Uses the drawable created in initObj; a null drawable here leaves the voice image empty.
        img_voice.setImageDrawable(voiceDrawable);
        img_voiceCancel = (ImageView) findViewById(R.id.task_issue_img_voiceCancel);

        rv_record = (RelativeLayout) findViewById(R.id.issue_task_rv_record);
        rBtn_record = (RecordButton) findViewById(R.id.task_issue_rbtn_record);
        txt_recordTime = (TextView) findViewById(R.id.task_issue_txt_recordTime);
        // 图片任务
        imageGrid = (GridView) findViewById(R.id.task_issue_grid_photo);
        adapter = new photoListAdapter();
        imageGrid.setAdapter(adapter);

        // 表情
        rv_emoji = (RelativeLayout) findViewById(R.id.task_issue_rv_emoji);
        lv_emoji_icon = (LinearLayout) findViewById(R.id.task_issue_lv_emoji_icon);
        emojiEdt = (EmojiconEditText) findViewById(R.id.task_issue_emojiEdt);

        rv_rootView = (RelativeLayout) findViewById(R.id.rv_rootView);
        mRevealLayout = (RevealLayout) findViewById(R.id.reveal_layout);

        img_emoji = (ImageView) findViewById(R.id.task_issue_btn_emoji);
        lv_emoji = (LinearLayout) findViewById(R.id.task_issue_lv_emoji);
        alertDialog = new MyAlertDialog(mContext, R.style.dialog);

        // Shows the guide only when the key has never been stored or is stored as true. Saving
        // false right away means the guide appears once.
        if (!SharePrefrenceUtil.contains(mContext, "key_first_guide_appoint")
                || (Boolean) UserLogic.getObject(mContext, "key_first_guide_appoint", false)) {
            UserLogic.saveObject(mContext, "key_first_guide_appoint", false);
            tv_appoint_tip = (TextView) findViewById(R.id.tv_appoint_tip);
            // The tip highlights tv_appoint_tip after a delay of 1000 ms with a partly transparent
            // backdrop.
            ShowTipsView showTips = new ShowTipsBuilder(this).setTarget(tv_appoint_tip)
                .setTitle("设置保证金/指派接单人")
                .setTitleColor(ContextCompat.getColor(mContext, R.color.bg_green))
                .setDescription("有效的增加了任务完成率哦！")
                .setDelay(1000)
                .setBackgroundAlpha(90)
                .setButtonBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_corner_no_green))
                .setCloseButtonTextColor(Color.WHITE)
                .build();
            showTips.show(this);
        }

        rl_remind_people = (RelativeLayout) findViewById(R.id.rl_remind_people);
        remindPeoHead = (CircleImageView) findViewById(R.id.task_issue_img_remind);
        task_issue_txt_appointPeoName = (TextView) findViewById(R.id.task_issue_txt_appoinPeoName);
        rl_express_company = (RelativeLayout) findViewById(R.id.rl_express_company);
        expressCompanyHead = (CircleImageView) findViewById(R.id.task_issue_img_expressCompany);
        task_issue_text_expressCompany = (TextView) findViewById(R.id.task_issue_text_expressCompany);
        v_expressCompany_line = findViewById(R.id.v_expressCompany_line);

        express_category_radioGroup = (RadioGroup) findViewById(R.id.express_categoty_radiogroup);

        txt_urgent_tip = (TextView) findViewById(R.id.txt_urgent_tip);
        toggleBtn_urgent = (ToggleButton) findViewById(R.id.togglebtn_urgent);

        urgent_ll = (RelativeLayout) findViewById(R.id.urgent_ll);
        line_urgent = findViewById(R.id.line_urgent);

        edit_issue_name = (EditText) findViewById(R.id.edit_sendExpressUserName);
        edit_issue_name_line = findViewById(R.id.edit_issure_name_line);
        ll_sendExpressUserName = (LinearLayout) findViewById(R.id.ll_sendExpressUserName);
        img_sendExpressUserNameExplain = (ImageView) findViewById(R.id.img_sendExpressUserNameExplain);
        tv_sendExpressUserNameTip = (TextView) findViewById(R.id.tv_sendExpressUserNameTip);

        mToolTipFrameLayout = (ToolTipRelativeLayout) findViewById(R.id.activity_main_tooltipframelayout);
    }

    /**
     * Wires click, text, focus, layout and toggle listeners. It runs after initView, because every
     * field it uses must already be looked up.
     */
    @Override public void setListener() {
        tv_left.setOnClickListener(this);
        txt_right.setOnClickListener(this);
        img_explain.setOnClickListener(this);
        img_explain_cancel.setOnClickListener(this);
        btn_pay.setOnClickListener(this);
        rv_location.setOnClickListener(this);
        img_voiceCancel.setOnClickListener(this);
        img_emoji.setOnClickListener(this);
        edtTxt_tip.setOnClickListener(this);
        rl_remind_people.setOnClickListener(this);
        rl_express_company.setOnClickListener(this);
        // 点击滚动过程中隐藏软键盘
        scrollView.setOnTouchListener(new View.OnTouchListener() {

            @SuppressWarnings("deprecation") @Override public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    CommonUtil.hideInputMethod(mActivity);
                }
                return false;
            }
        });

        // 赏金监听
        CommonUtil.setPricePoint(edtTxt_tip);
        // Re-parses the tip on each edit and marks the box with an error while it is below the
        // current minimum. For example, with tag "9", a large parcel and a large fee of 8, typing
        // 5 shows the error "not below 8".
        edtTxt_tip.addTextChangedListener(new TextWatcher() {
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override public void afterTextChanged(Editable s) {
                // An empty box counts as 0, so clearing the field shows the minimum-fee error
                // instead of throwing a parse error.
                taskTip = Float.parseFloat(
                    TextUtils.isEmpty(edtTxt_tip.getText().toString()) ? "0" : edtTxt_tip.getText().toString());
                int minFee = getMinFeeForTaskLabel(taskLabel);
                if (taskTip < minFee) {
                    edtTxt_tip.setError("小费不低于" + minFee + "元");
                } else {
                    edtTxt_tip.setError(null);
                }
            }
        });

        // 消费说明区域的点击事件
        rv_explain.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
            }
        });

        // Adds one image per ITEM_DRAWABLES entry to the ray menu. Each click handler captures its
        // index in a final copy, because the loop variable cannot be used inside the anonymous
        // class.
        for (int i = 0, len = ITEM_DRAWABLES.length; i < len; i++) {
            ImageView item = new ImageView(this);
            item.setImageResource(ITEM_DRAWABLES[i]);
            final int position = i;
            ray_menu.addItem(item, new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // 隐藏录音布局
                    rv_record.setVisibility(View.GONE);
                    switch (position) {
                        case 0:
                            MonitorManager.getInstance().action(20016, 1002002, null);
                            Intent intent = new Intent(mContext, ImgFileListActivity.class);
                            intent.putExtra("type", 1);
                            // Lets the picker choose only the remaining slots; with one photo
                            // already added, allow_count is 3 - 1 = 2.
                            intent.putExtra("allow_count",
                                3 - photoPathList.size());
                            intent.putExtra("max_count", 3);
                            mContext.startActivity(intent);
                            break;
                        case 1:
                            MonitorManager.getInstance().action(20017, 1002002, null);
                            // 启动拍照,并保存到临时文件
                            if (3 - photoPathList.size() >= 1) {
                                File genFile = new File(CommonVariableDefine.FilePathHead.PHOTO_CAMERA);
                                if (!genFile.exists()) {
                                    genFile.mkdirs();
                                }
                                try {
                                    Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    // Names the file after the current time to the second. The
                                    // path is stored in selectImgPath so the result handler can
                                    // find it.
                                    selectImgPath =
                                        CommonVariableDefine.FilePathHead.PHOTO_CAMERA + "/" + new SimpleDateFormat(
                                            "yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
                                    intent1.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(selectImgPath)));
                                    // Request code 1 is handled in onActivityResult, which checks
                                    // the file and sends it to cropping.
                                    startActivityForResult(intent1, 1);
                                } catch (Exception e) {
                                    // Catches the case where no camera app can handle the intent,
                                    // and reports that the camera is not supported.
                                    SnackBarUtils.showShortNoOnclick(rv_rootView, getResources().getString(R.string.not_support_camera));
                                }
                            } else {
                                ToastShow(
                                    String.format(mContext.getResources().getString(R.string.most_photo_upload),
                                        3));
                            }
                            break;
                        case 2:
                            // 录音
                            stopMediaPlayer();
                            MonitorManager.getInstance().action(20015, 1002002, null);
                            rv_record.setVisibility(View.VISIBLE);
                            txt_recordTime.setText("00:00");
                            break;
                    }
                }
            });
        }
        // Hands the voice row, cancel icon, recording panel and timer text to the record button,
        // which manages their visibility while recording.
        rBtn_record.setAudioRecord(new AudioRecorder(),rl_taskVoice,img_voiceCancel,rv_record,txt_recordTime);
        rBtn_record.setRecordListener(new RecordButton.RecordListener() {
            @Override public void onRecorderStarted() {
            }

            @Override public void onRecorderFailed(int failedCode) {
            }

            @SuppressLint("DefaultLocale") @Override
            public void onRecorderComplete(String filePath, float filesize, final int recodeTime) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override public void run() {
                        rv_record.setVisibility(View.GONE);
                        if (recodeTime < 10) {
                            txt_voice.setText("00:0" + recodeTime);
                        } else {
                            txt_voice.setText("00:" + recodeTime);
                        }
                    }
                });
            }

            @Override public void onRecorderCanceled() {
            }
        });

        // 表情 键盘 监听
        emojiEdt.setOnClickListener(this);
        // Shows the emoji icon row while the description has focus and hides it when focus leaves.
        emojiEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() { // 获得焦点 键盘弹出

            @Override public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    toShowEmojiIcon = true;
                    lv_emoji_icon.setVisibility(View.VISIBLE);
                } else {
                    lv_emoji_icon.setVisibility(View.GONE);
                }
            }
        });
        // Focus on the tip box clears toShowEmojiIcon, so the layout listener below keeps the
        // emoji row hidden while the keyboard serves the tip box.
        edtTxt_tip.setOnFocusChangeListener(new View.OnFocusChangeListener() { // 获得焦点 键盘弹出

            @Override public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    toShowEmojiIcon = false;
                    lv_emoji_icon.setVisibility(View.GONE);
                }
            }
        });
        // Treats a height gap of more than 100 pixels between the window root and this layout as
        // the keyboard being open. For example, 1920 minus 1100 gives 820, which counts as open.
        rv_rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override public void onGlobalLayout() {
                int heightDiff = rv_rootView.getRootView().getHeight() - rv_rootView.getHeight();

                if (heightDiff > 100) { // 键盘弹出
                    if (toShowEmojiIcon) {
                        lv_emoji_icon.setVisibility(View.VISIBLE);
                    } else {
                        lv_emoji_icon.setVisibility(View.GONE);
                    }
                } else {
                    // With the keyboard closed, the icon row is hidden only if the emoji panel is
                    // also closed, so an open emoji panel keeps its row.
                    if (lv_emoji.getVisibility() == View.GONE)
                        lv_emoji_icon.setVisibility(View.GONE);
                }
            }
        });

        scrollLayout_taskTag.setOnScreenChangeListenerDataLoad(new ScrollLayout.OnScreenChangeListenerDataLoad() {
            @Override public void onScreenChange(int currentIndex) {
            }
        });

        rl_taskVoice.setOnClickListener(this);
        // Changing the parcel size resets the tip to the new minimum. With MinTaskFee 3 and the
        // normal size fee 5, the tip becomes max(3, 5) = 5.
        express_category_radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
                edtTxt_tip.setText(getMinFeeForTaskLabel(taskLabel)+"");
            }
        });

        // Only records the choice and recolours the hint. The urgent fee is added to the tip when
        // pay is tapped, not here.
        toggleBtn_urgent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    txt_urgent_tip.setTextColor(ContextCompat.getColor(mContext, R.color.word_green));
                    isUrgent = 1;
                } else {
                    txt_urgent_tip.setTextColor(ContextCompat.getColor(mContext, R.color.word_grey));
                    isUrgent = 0;
                }
            }
        });

        img_sendExpressUserNameExplain.setOnClickListener(this);
    }

    /**
     * setTaskTypeTag must run before the visibility check, because it sets isShowNewTagLayout from
     * the tag count.
     */
    @Override public void initData() {
        super.initData();
        setTaskTypeTag();
        if (isShowNewTagLayout) {
            rv_taskTag_dynamic.setVisibility(View.VISIBLE);
            scrollLayout_taskTag.setToScreen(0);
        } else {
            rv_taskTag_dynamic.setVisibility(View.GONE);
        }
        //小费
        edtTxt_tip.setText(String.valueOf(DefaultTaskFee));
        // 常用地址
        if (taskLocationInfo != null && taskLocationInfo.isAvailable()) {
            txt_oftenAddress.setText(taskLocationInfo.getLocationName());
        }

        //快递中转站那边过来
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("to_express") && getIntent().getExtras().getBoolean("to_express")) {
                taskLabel = "9";
                changeTaskTag(taskLabel);
                couponCategory = couponTaskCategoryAll+"1009";
            }
        }
    }

    /**
     * Calls the base handler first, then ignores the click when ButtonUtils.isFastClick reports
     * true, so rapid repeated taps do not, for example, open the password screen twice.
     */
    @Override public void onClick(View view) {
        super.onClick(view);
        if (ButtonUtils.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            // Toggles the tag picker. Reopening it jumps back to the first page when the paged
            // layout is in use.
            case R.id.txt_right: {
                //显示任务标签
                if (rv_taskTag_dynamic.getVisibility() == View.VISIBLE) {
                    rv_taskTag_dynamic.setVisibility(View.GONE);
                } else {
                    if (isShowNewTagLayout) {
                        scrollLayout_taskTag.setToScreen(0);
                    }
                    rv_taskTag_dynamic.setVisibility(View.VISIBLE);
                }
                break;
            }
            case R.id.task_issue_img_explain: {
                mRevealLayout.show();
                rv_explain.setVisibility(View.VISIBLE);
                MonitorManager.getInstance().action(20024, 1002002, null);
                break;
            }
            case R.id.task_issue_emojiEdt: // 键盘弹出 隐藏 表情
            {
                rv_record.setVisibility(View.GONE);
                toShowEmojiIcon=true;
                if (!toShowEmoji) {
                    lv_emoji.setVisibility(View.GONE);
                    toShowEmoji = true;
                }
                break;
            }
            // The first tap creates a player for the recorded file and prepares it asynchronously.
            // A tap while a player exists stops and releases it, so the row works as a play/stop
            // toggle. Any exception during setup is only printed.
            case R.id.rl_taskVoice: {
                try{
                    if (mediaPlayer == null) {
                        mediaPlayer=new IjkMediaPlayer();
                        mediaPlayer.setDataSource(application.getTaskVoiceAddress());
                        mediaPlayer.prepareAsync();
                        mediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener(){
                            @Override public void onPrepared(IMediaPlayer mp) {
                                // 播放进度动画
                                if(voiceDrawable!=null&&mediaPlayer!=null){
                                    if (voiceAnimation != null) {
                                        voiceAnimation = null;
                                    }
                                    // The player's duration, in milliseconds, becomes the
                                    // animation length, so the ring fills in step with playback.
                                    voiceAnimation = prepareStyleVoiceLoadAnimation(mediaPlayer.getDuration(), R.color.bg_green_cirleprogress);
                                }
                                mediaPlayer.start();
                                if (voiceAnimation != null) {
                                    voiceAnimation.cancel();
                                    voiceAnimation.start();
                                }
                            }
                        });
                        // Completion and error both release the player, so the next tap starts
                        // playback again from scratch.
                        mediaPlayer.setOnCompletionListener( new IMediaPlayer.OnCompletionListener(){
                            @Override public void onCompletion(IMediaPlayer mediaPlay) {
                                stopMediaPlayer();
                            }
                        });
                        mediaPlayer.setOnErrorListener( new IMediaPlayer.OnErrorListener(){
                            @Override public boolean onError(IMediaPlayer mp, int what, int extra) {
                                stopMediaPlayer();
                                return false;
                            }
                        });
                    } else {
                        stopMediaPlayer();
                    }
                }catch (Exception  e){
                    e.printStackTrace();
                }
                break;
            }
            // Removes the recording: it hides the row, clears the time text, deletes the file
            // through the record button, stops playback, and resets the ring to its grey state as
            // initObj does.
            case R.id.task_issue_img_voiceCancel: {
                rl_taskVoice.setVisibility(View.INVISIBLE);
                txt_voice.setText("");
                rBtn_record.deletRecord();
                hasVoice=0;
                stopMediaPlayer();
                if(voiceDrawable!=null){
                    if (voiceAnimation != null) {
                        voiceAnimation = null;
                    }
                    voiceAnimation = prepareStyleVoiceLoadAnimation(1, R.color.bg_grey_light);
                    if (voiceAnimation != null) {
                        voiceAnimation.cancel();
                        voiceAnimation.start();
                    }
                }

                break;
            }
            // Focusing the tip box should not show emoji icons, so the flag is cleared here as
            // well as in its focus listener.
            case R.id.task_issue_edtTxt_tip: {
                // 打开小费输入框 隐藏 表情
                toShowEmojiIcon = false;
                break;
            }case R.id.img_sendExpressUserNameExplain:
                if (mRedToolTipView == null) {
                    addRedToolTipView();
                } else {
                    mRedToolTipView.remove();
                    mRedToolTipView = null;
                }
                break;
            // Passes the current task location, or the application's location when none is usable,
            // as the starting point. The result comes back as request 4.
            case R.id.task_issue_rv_locationchoose: {
                //点击选择地理位置
                MonitorManager.getInstance().action(20019, 1002002, null);
                intent = new Intent(mContext, LocationChooseActivity.class);
                if (taskLocationInfo != null && taskLocationInfo.isAvailable()) {
                    intent.putExtra("old_lat", taskLocationInfo.getFormatLatitude());
                    intent.putExtra("old_lng", taskLocationInfo.getFormatLongitude());
                } else {
                    intent.putExtra("old_lat", application.getCommonLocationInfo().getFormatLatitude());
                    intent.putExtra("old_lng", application.getCommonLocationInfo().getFormatLongitude());
                }
                startActivityForResult(intent, 4);
                break;
            }
            case R.id.rl_express_company: {
                //选择快递公司
                MonitorManager.getInstance().action(20034, 1002002, null);
                intent = new Intent(mContext, ExpressCompanyListActivity.class);
                startActivityForResult(intent, CHOOSE_EXPRESS_COMPANY);
                break;
            }
            // Opens the appoint screen with a suggested deposit of ten times the rounded tip; a
            // tip of 3.4 rounds to 3 and gives 30.
            case R.id.rl_remind_people: {
                //指派好友（充当保证金作用）
                MonitorManager.getInstance().action(20035, 1002002, null);
                intent = new Intent(mContext, TaskIssueAppointDialog.class);
                intent.putExtra("deposite", Math.round(taskTip) * 10);
                intent.putExtra("tasktype", taskLabel);
                if (taskLocationInfo != null && taskLocationInfo.isAvailable()) {
                    intent.putExtra("lat", taskLocationInfo.getFormatLatitude());
                    intent.putExtra("lgn", taskLocationInfo.getFormatLongitude());
                } else {
                    intent.putExtra("lat", application.getCommonLocationInfo().getFormatLatitude());
                    intent.putExtra("lgn", application.getCommonLocationInfo().getFormatLongitude());
                }
                startActivityNoAnimForResult(intent, TO_APPOINT);
                break;
            }
            // Payment is blocked while the five-wrong-passwords flag is stored for this same user
            // ID. In that case number is set to 5, so newDiaglog shows the lockout dialog instead
            // of asking again.
            case R.id.task_issue_btn_pay: {
                //点击“支付”
                if((Boolean) UserLogic.getObject(mContext, "key_input_five_error_paypassword", disagree_pay) &&
                    UserLogic.getObject(mContext, "key_input_five_error_paypassword_userid", "").equals(application.getUserId_2())){
                    number =5;
                    newDiaglog("", "", 0);
                }else{
                    // Reads and trims the description before validation, because the same field is
                    // sent later in the insert request.
                    taskDesc = emojiEdt.getText().toString().trim();

                    float minFee = getMinFeeForTaskLabel(taskLabel);
                    if (TaskLogic.CheckIssueInfo(rv_rootView, mContext, taskDesc, String.valueOf(taskTip), taskLocationInfo,taskLabel,minFee)) {
                        // Parcel tasks also need a courier company; without one, a snackbar asks
                        // for it and payment stops.
                        if("9".equals(taskLabel) && TextUtils.isEmpty(expressId)){
                            SnackBarUtils.showShort(view, "请选择快递公司！" , "隐藏",  new View.OnClickListener() {
                                @Override public void onClick(View v) {

                                }
                            });
                        } else{
                            // For tag "9" the amount is rebuilt from the box text, adding
                            // UrgentTaskFee when urgent is on. A text of "5" with urgent on gives
                            // 10.
                            if("9".equals(taskLabel)) {
                                if (isUrgent == 1) {
                                    taskTip = Float.valueOf(edtTxt_tip.getText().toString()) + UrgentTaskFee;
                                } else if (isUrgent == 0) {
                                    taskTip = Float.valueOf(edtTxt_tip.getText().toString());
                                }
                            }
                            // The password screen receives the amount to pay and the coupon
                            // categories, and replies with request code 5.
                            intent = new Intent(mContext, PasswordDialogActivity.class);
                            intent.putExtra("balance", String.valueOf(taskTip));
                            intent.putExtra("couponCategory", couponCategory);
                            startActivityForResult(intent, 5);
                        }
                    }
                }

                // This action is logged on every pay tap, whether or not validation passed.
                MonitorManager.getInstance().action(20021, 1002002, null);
                break;
            }
            // Opens the emoji panel and hides the keyboard, or closes the panel; toShowEmoji
            // tracks which of the two comes next.
            case R.id.task_issue_btn_emoji: {
                //点击“（选择）表情”
                if (toShowEmoji) {
                    lv_emoji.setVisibility(View.VISIBLE);
                    CommonUtil.hideInputMethod(mActivity);
                    toShowEmoji = false;
                } else {
                    lv_emoji.setVisibility(View.GONE);
                    toShowEmoji = true;
                }
                break;
            }
            case R.id.task_issue_explain_cancel: {
                //关闭“文字描述”
                rv_explain.setVisibility(View.GONE);
                MonitorManager.getInstance().action(20022, 1002002, null);
                break;
            }
            // The left header button asks for confirmation. The cancel button leaves the screen
            // after unregistering the image receiver and releasing the uploader, while the confirm
            // button only closes the dialog.
            case R.id.txt_left: {
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText("确定离开吗?")
                    .setContentText("返回上一页取消发布，继续发布留在该页")
                    .setCancelText("返回上一页")
                    .setConfirmText("继续发布")
                    .showCancelButton(true)
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismiss();
                            localBroadcastManager.unregisterReceiver(broadcastReceiver);
                            upFile.destroyObj();
                            finish();
                        }
                    }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                    }
                }).show();

                MonitorManager.getInstance().action(20022, 1002002, null);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Shows every field used only by parcel tasks and changes the description hint to suggest
     * pasting a parcel text message.
     */
    private void showExpressLayout(){
        emojiEdt.setHint("可直接复制粘贴你的快递短信内容");
        rl_express_company.setVisibility(View.VISIBLE);
        v_expressCompany_line.setVisibility(View.VISIBLE);
        express_category_radioGroup.setVisibility(View.VISIBLE);
        urgent_ll.setVisibility(View.VISIBLE);
        line_urgent.setVisibility(View.VISIBLE);
        ll_sendExpressUserName.setVisibility(View.VISIBLE);
        edit_issue_name_line.setVisibility(View.VISIBLE);
    }

    /**
     * Reverses showExpressLayout, restoring the general hint and hiding every parcel-only field.
     */
    private void hideExpressLayout(){
        emojiEdt.setHint("描述你的帮忙...(不超过500个字)");
        rl_express_company.setVisibility(View.GONE);
        v_expressCompany_line.setVisibility(View.GONE);
        express_category_radioGroup.setVisibility(View.GONE);
        urgent_ll.setVisibility(View.GONE);
        line_urgent.setVisibility(View.GONE);
        ll_sendExpressUserName.setVisibility(View.GONE);
        edit_issue_name_line.setVisibility(View.GONE);
    }

    /**
     * Applies a newly chosen tag: it updates the label view, closes the picker, shows or hides the
     * parcel fields, and reloads the fees for the field taskLabel. The tip is only raised to the
     * new minimum, never lowered. For example, a tip of 3 becomes 5 when the new minimum is 5,
     * while a tip of 10 stays 10.
     */
    private void changeTaskTag(String taskTabel){
        MonitorManager.getInstance().action(20014, 1002002, null);
        TaskLogic.showTaskTypeByNum(mContext, mImageLoader, txt_taskLabel, img_taskLabel,taskTabel);
        //赋值，关闭标签布局
        rv_taskTag_dynamic.setVisibility(View.GONE);
        // Uses the field taskLabel, which every caller sets just before passing it in as
        // taskTabel.
        if(taskLabel.equals("9")){
            showExpressLayout();
        } else{
            hideExpressLayout();
        }
        MinTaskFee = SharePrefrenceUtil.getMinTaskFee(mContext, taskLabel);
        DefaultTaskFee = SharePrefrenceUtil.getDefaultTaskFee(mContext, taskLabel);
        int minFee = getMinFeeForTaskLabel(taskTabel);
        edtTxt_tip.setHint("小费不低于" + minFee + "元");
        // An empty box counts as 0, so it is replaced by the minimum.
        float tip = Float.parseFloat(
                TextUtils.isEmpty(edtTxt_tip.getText().toString()) ? "0" : edtTxt_tip.getText().toString());
        if (tip < minFee) {
            edtTxt_tip.setText(minFee+"");
        }
        edtTxt_tip.setError(null);
    }

    /**
     * For tag "9" the minimum is the larger of MinTaskFee and the fee for the checked parcel size,
     * and with no size checked the small fee is used. With MinTaskFee 3 and a large fee of 8 the
     * result is 8. Every other tag returns MinTaskFee.
     */
    private int getMinFeeForTaskLabel(String taskTabel){
        if ("9".equals(taskTabel)){
            int maxValue = Express_Small_Fee;
            switch (express_category_radioGroup.getCheckedRadioButtonId()){
                case R.id.express_radiogroup_one:
                    maxValue = Express_Small_Fee;
                    break;
                case R.id.express_radiogroup_two:
                    maxValue = Express_Normal_Fee;
                    break;
                case R.id.express_radiogroup_three:
                    maxValue = Express_Large_Fee;
                    break;
            }

            return Math.max(MinTaskFee, maxValue);
        } else{
            return MinTaskFee;
        }
    }
    
    // 加载任务标签
    private ArrayList<TaskTypeTagInfo> TaskTypeTagList = new ArrayList<TaskTypeTagInfo>();

    /**
     * Sizes the picker by tag count: 80 dp for up to 4 tags, 180 dp for 5 to 8, and 210 dp with
     * page dots for more than 8. It then builds one four-column grid per page of 8 tags. An empty
     * list only clears isShowNewTagLayout.
     */
    private void setTaskTypeTag() {
        if (TaskTypeTagList != null && TaskTypeTagList.size() > 0) {
            LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) scrollLayout_taskTag.getLayoutParams();
            if (TaskTypeTagList.size() > 4) {
                if (TaskTypeTagList.size() > 8) {
                    linearParams.height = CommonUtil.dip2px(mContext, 210);
                    pageControl.setVisibility(View.VISIBLE);
                } else {
                    linearParams.height = CommonUtil.dip2px(mContext, 180);
                    pageControl.setVisibility(View.GONE);
                }
            } else {
                linearParams.height = CommonUtil.dip2px(mContext, 80);
                pageControl.setVisibility(View.GONE);
            }
            scrollLayout_taskTag.setLayoutParams(linearParams);

            isShowNewTagLayout = true;
            scrollLayout_taskTag.removeAllViews();
            // Page count is the tag count divided by 8 and rounded up, so 10 tags give ceil(1.25)
            // = 2 pages.
            int pageNo = (int) Math.ceil((TaskTypeTagList.size() * 1.0f) / 8);
            for (int i = 1; i <= pageNo; i++) {
                GridView taskLabelPage = new GridView(mContext);
                ArrayList<TaskTypeTagInfo> mList = new ArrayList<TaskTypeTagInfo>();
                int num;
                // Full pages take 8 tags and the last page takes the rest. With 10 tags, page 1
                // has 10 - 8 > 0 and takes 8, and page 2 takes 10 - 8 = 2.
                if (TaskTypeTagList.size() - 8 * i > 0) {
                    num = 8;
                } else {
                    num = TaskTypeTagList.size() - 8 * (i - 1);
                }
                final int first = 8 * (i - 1); // 本页第一个标签的位置
                for (int j = 0; j < num; j++) {
                    mList.add(TaskTypeTagList.get(first + j));
                }
                taskLabelPage.setAdapter(
                    new CommonAdapter<TaskTypeTagInfo>(mContext.getApplicationContext(), mList,
                        R.layout.item_home_tasktype) {
                        // Tags whose icon field starts with "task_type" use a bundled icon for
                        // their ID. Others load the full URL when it is valid, and fall back to
                        // the bundled icon as the default and error image.
                        @Override public void convert(ViewHolder helper, TaskTypeTagInfo item) {
                            helper.setText(R.id.common_tasktype_name, item.getLabelName());
                            if (item.getLabelIconUrl().startsWith("task_type")) {
                                ((CircleImageView) helper.getView(R.id.common_tasktype_icon)).setImageResource(
                                        TaskLogic.getResourceOfIcon(item.getLabelId()));
                            } else {
                                if (!HttpUtils_2.isErrorUrl(item.getLabelIconUrl())) {
                                    ((CircleImageView) helper.getView(R.id.common_tasktype_icon)).setImageUrl(
                                            CommonLogic.getFullUrl(item.getLabelIconUrl()), mImageLoader);
                                }
                                ((CircleImageView) helper.getView(R.id.common_tasktype_icon)).setErrorImageResId(
                                        TaskLogic.getResourceOfIcon(item.getLabelId()));
                                ((CircleImageView) helper.getView(R.id.common_tasktype_icon)).setDefaultImageResId(
                                        TaskLogic.getResourceOfIcon(item.getLabelId()));
                            }
                        }
                    });

                taskLabelPage.setNumColumns(4);
                taskLabelPage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The page's first index plus the clicked item's id is the index into the
                        // full tag list.
                        int realPosition = first + (int)(id);
                        taskLabel = TaskTypeTagList.get(realPosition).getLabelId();
                        changeTaskTag(taskLabel);
                        // The coupon category follows the tag, so the password screen offers
                        // coupons that match the chosen tag.
                        couponCategory = couponTaskCategoryAll+ TaskLogic.getCouponCategoryByTasklabel(taskLabel);
                    }
                });
                taskLabelPage.setGravity(Gravity.CENTER);
                scrollLayout_taskTag.addView(taskLabelPage);
                // Binding runs after each page is added, so the page dots reflect every page once
                // the loop ends.
                pageControl.bindScrollViewGroup(scrollLayout_taskTag);
            }
        } else {
            isShowNewTagLayout = false;
        }
    }

    /**
     * Counts wrong payment passwords during this screen's life, and 5 triggers the lockout dialog.
     * The pay button can also set it straight to 5 when the stored lockout flag is found.
     */
    private int number = 0;
    /**
     * Below five failures, shows a retry dialog: the positive button opens password recovery and
     * the negative button reopens the password screen with the same amount and coupon data. At
     * five, it saves the lockout flag with the user ID and offers only recovery.
     */
    private void newDiaglog(final String balance, final String vouchersNum, final float couponNum) {
        final MyAlertDialog alertDialog = new MyAlertDialog(mContext, R.style.MyDialog);
        alertDialog.getMessageTextView().setVisibility(View.GONE);
        alertDialog.setPositiveText("忘记密码");
        if(number<5){
            alertDialog.setTitle("支付密码错误，请重试");
            alertDialog.setNegativeText("重新输入");
            alertDialog.setDialogClickCallBack(new MyAlertDialog.DialogClickCallBack() {
                @Override public void setOnOKButton() {
                    intent = new Intent(mContext, ForgotPasswordActivity.class);
                    startActivity(intent);
                    alertDialog.dismiss();
                }

                @Override public void setOnCancelButton() {
                    Intent intent = new Intent(mContext, PasswordDialogActivity.class);
                    intent.putExtra("balance", balance);
                    intent.putExtra("couponCategory", couponCategory);
                    if (!TextUtils.isEmpty(vouchersNum)) {
                        intent.putExtra("vouchersNum", vouchersNum);
                    }
                    intent.putExtra("couponNum", couponNum);
                    intent.putExtra("couponId", couponId);
                    startActivityForResult(intent, 5);
                    alertDialog.dismiss();
                }
            });
        }else{
            disagree_pay=true;
            // Saving the flag with the user ID means the lockout checked by the pay button applies
            // only to the same account.
            UserLogic.saveObject(mContext, "key_input_five_error_paypassword", disagree_pay);
            UserLogic.saveObject(mContext, "key_input_five_error_paypassword_userid", application.getUserId_2());
            alertDialog.setTitle("您已输错五次密码,请找回支付密码！");
            alertDialog.setNegativeText("");
            alertDialog.getLine().setVisibility(View.GONE);
            alertDialog.setDialogClickCallBack(new MyAlertDialog.DialogClickCallBack() {
                @Override public void setOnOKButton() {
                    intent = new Intent(mContext, ForgotPasswordActivity.class);
                    startActivity(intent);
                    alertDialog.dismiss();
                }

                @Override public void setOnCancelButton() {
                }
            });
        }
        alertDialog.show();
    }

    /**
     * Only successful results are processed; cancelled results skip straight to the base call at
     * the end.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 只处理成功返回的结果
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0: {
                    // 提醒好友的结果
                    FriendInfo info = (FriendInfo) data.getSerializableExtra("friendInfo");
                    String headUrlString = null;
                    if (info != null) {
                        users = info.getFriendId();
                        Log.i(LogTag.SYS, TAG + "@好友ID：" + users);
                        headUrlString = info.getHeadPic();
                    }

                    if (TextUtils.isEmpty(users) || TextUtils.isEmpty(headUrlString)) {
                        remindPeoHead.setVisibility(View.INVISIBLE);
                    } else {
                        remindPeoHead.setVisibility(View.VISIBLE);
                        remindPeoHead.setErrorImageResId(R.mipmap.common_default_img1_1);
                        remindPeoHead.setDefaultImageResId(R.mipmap.common_default_img1_1);
                        remindPeoHead.setImageUrl(CommonLogic.getFullUrl(headUrlString), mImageLoader);
                    }
                    break;
                }
                case 1: {
                    // 启动系统照相机的结果
                    if (TextUtils.isEmpty(selectImgPath)) {
                        SnackBarUtils.showShortNoOnclick(rv_rootView,"内存不足，打开照片文件失败!");
                        return;
                    }
                    File file = new File(selectImgPath);
                    if (!file.exists()) {
                        SnackBarUtils.showShortNoOnclick(rv_rootView,"内存不足，打开照片文件失败!");
                        return;
                    }
                    Uri uri = Uri.fromFile(file);
                    // Cropping replies with request 2, which saves the cropped bitmap as a new
                    // photo.
                    startPhotoZoom(uri);
                    break;
                }

                case 2: {
                    // 保存裁剪后的照片
                    storeInSD(data);
                    break;
                }
                case 4: {
                    // 位置选择回调
                    taskLocationInfo = (LocationInfo) data.getSerializableExtra("locationInfo");
                    if (taskLocationInfo != null && taskLocationInfo.isAvailable()) {
                        Log.i(LogTag.SYS, "位置选择回调>>：" + taskLocationInfo.toString());
                        txt_oftenAddress.setText(taskLocationInfo.getLocationName());
                        SharePrefrenceUtil.putTaskCommonLocation(this, taskLocationInfo, GarfieldPieApplication.getInstance().getUserId_2());
                        SettingsManager.getInstance().updateSettingsFromServer();
                    }
                    break;
                }
                case 5:

                    CommonUtil.hideInputMethod(mActivity);
                    // 支付宝回调
                    Log.e(LogTag.SYS, TAG + "————> backPayPass：" + data.getExtras().getBoolean("backPayPass"));
                    // backPayPass true means the password was accepted. The coupon data is stored,
                    // the upload counters are reset, and the uploads that the task needs are
                    // started, or the task is inserted directly.
                    if (data.getExtras().getBoolean("backPayPass")) {
                        // 支付宝回调
                        Log.i(LogTag.SYS, TAG + "————> 支付宝回调成功");
                        Log.i(LogTag.SYS, TAG + "————> 实际支付金额:" + data.getExtras().getFloat("payNum"));
                        redPacketAmount = data.getExtras().getFloat("couponNum");
                        if (data.getExtras().getString("couponId") != null) {
                            couponId = data.getExtras().getString("couponId");
                        }
                        // 上传文件操作
                        hasVoice = 0;
                        upCount = 0;
                        upFileFailed = false;
                        String videoUrl = application.getTaskVoiceAddress();
                        // The voice file is uploaded only when its address ends in ".aac", which
                        // sets hasVoice to 1.
                        if (!TextUtils.isEmpty(videoUrl)) {
                            if (videoUrl.endsWith(".aac")) {
                                hasVoice = 1;
                            }
                        }
                        if (redPacketAmount != 0) {
                            iscoupuse = "1";
                        }
                        // The expected upload count is one for photos plus hasVoice, so photos
                        // with voice give 2. With both present, only photos start here, and
                        // isFileHasPhotoAndVideo makes EventBusUpFile start the voice upload when
                        // the first event arrives.
                        if (hasVoice == 1 || photoPathList.size() > 0) {
                            if (hasVoice == 1 && photoPathList.size() > 0) {
                                isFileHasPhotoAndVideo = true;
                                TaskLogic.upFileOfTask(upFile, photoPathList, "", mContext);
                            } else {
                                TaskLogic.upFileOfTask(upFile, photoPathList, hasVoice == 0 ? "" : videoUrl, mContext);
                            }
                        } else {
                            // With nothing to upload, the insert request is sent straight away
                            // with empty file URLs, provided the location is usable.
                            if (taskLocationInfo != null && taskLocationInfo.isAvailable()) {
                                SimpleHUD.showLoadingDialog(mContext);
                                TaskRequestUtils.InsertTask(mContext, taskDesc, taskLabel, String.valueOf(taskTip),
                                        taskLocationInfo.getFormatLatitude(), taskLocationInfo.getFormatLongitude(), audioFileUrl, picFileUrl,
                                        taskLocationInfo.getLocationName(), iscoupuse, String.valueOf(redPacketAmount),
                                        couponId == null ? "" : couponId, users, taskLocationInfo.getProvince(),
                                        taskLocationInfo.getCity(), taskLocationInfo.getDistrict(),
                                        taskLocationInfo.getSchool(),//
                                        String.valueOf(earnestMoney > 0 ? earnestMoney : 0),
                                        expressId, edit_issue_name.getText().toString(), String.valueOf(isUrgent));
                            } else {
                                SnackBarUtils.showShortNoOnclick(rv_rootView,"地理位置为空，请重新选择位置!");
                            }
                        }
                        MonitorManager.getInstance().action(300011, 1002003, null);
                    } else {
                        // A rejected password increases the failure count and reopens the retry
                        // flow, keeping the coupon and amount the password screen sent back.
                        number++;
                        couponId = data.getStringExtra("couponId");
                        String balance = data.getStringExtra("balance");
                        if (data.getExtras().containsKey("vouchersNum")) {
                            String vouchersNum = data.getStringExtra("vouchersNum");
                            float couponNum = data.getFloatExtra("couponNum", 0);
                            newDiaglog(balance, vouchersNum, couponNum);
                        } else {
                            newDiaglog(balance, "", 0);
                        }
                        MonitorManager.getInstance().action(300010, 1002003, null);
                    }

                    break;
                case CHOOSE_EXPRESS_COMPANY:

                    // Takes the courier company's ID and name and shows its logo, falling back to
                    // the default head image when the URL is not valid.
                    if (data != null) {
                        if (data.getExtras().containsKey("expressInfo")) {
                            expressInfo = (ExpressInfo) data.getExtras().getSerializable("expressInfo");
                            expressId = expressInfo.getSeqid();
                            expressCompanyHead.setVisibility(View.VISIBLE);
                            task_issue_text_expressCompany.setText(expressInfo.getName());
                            expressCompanyHead.setDefaultImageResId(R.mipmap.common_default_head);
                            expressCompanyHead.setErrorImageResId(R.mipmap.common_default_head);
                            if (!HttpUtils_2.isErrorUrl(
                                CommonLogic.getFullUrl(expressInfo.getExpress_url()))) {
                                expressCompanyHead.setImageUrl(
                                    CommonLogic.getFullUrl(expressInfo.getExpress_url()), mImageLoader);
                            } else {
                                expressCompanyHead.setDefaultImageResId(R.mipmap.common_default_head);
                            }
                        } else {
                            expressInfo = null;
                            expressCompanyHead.setDefaultImageResId(R.mipmap.common_default_head);
                        }
                    } else {
                        expressInfo = null;
                        expressCompanyHead.setDefaultImageResId(R.mipmap.common_default_head);
                    }

                    break;
                // A positive deposit replaces any appointed person: users is cleared, the head is
                // hidden and the deposit is shown. The EventBus appoint handlers reset
                // earnestMoney to 0 in the opposite case.
                case TO_APPOINT:
                    // 类型回调
                    earnestMoney = data.getIntExtra("Deposit", 0);
                    if (earnestMoney > 0) {
                        users = "";
                        remindPeoHead.setVisibility(View.GONE);
                        task_issue_txt_appointPeoName.setText("保证金：" + String.valueOf(earnestMoney) + "元");
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Displays photoPathList with a delete icon on each cell. Tapping an image opens the
     * large-image viewer at that position.
     */
    public class photoListAdapter extends BaseAdapter {

        @Override public int getCount() {
            return photoPathList.size();
        }

        @Override public Object getItem(int position) {
            return photoPathList.get(position);
        }

        @Override public long getItemId(int position) {
            return position;
        }

        /**
         * Click listeners are set again on every call, because recycled views move between
         * positions and each listener captures its own position.
         */
        @Override public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            Holder holder;
            if (view == null) {
                view = LinearLayout.inflate(mContext, R.layout.widget_localimg_img_item, null);
                holder = new Holder();
                holder.img = (ImageView) view.findViewById(R.id.img);
                holder.imgClear = (ImageView) view.findViewById(R.id.img_clear);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            holder.img.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View arg0) {
                    CommonLogic.showBigImg(mActivity, photoPathList, position);
                }
            });
            holder.imgClear.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    // Removes the photo and refreshes the grid. When the last photo goes, the grid
                    // becomes INVISIBLE rather than GONE, so its space stays in the layout.
                    photoPathList.remove(position);
                    adapter.notifyDataSetChanged();
                    // 是否显示GridView
                    if (imageGrid.getVisibility() == View.VISIBLE) {
                        if (photoPathList.size() == 0) {
                            // 为了显示图片占位
                            imageGrid.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            });
            holder.imgClear.setVisibility(View.VISIBLE);
            // Decodes each photo at half the screen width, the same size the crop step produces.
            ImageManager.from(mContext)
                .displayImage(holder.img, photoPathList.get(position), R.mipmap.common_default_img1_1, Variable.WIDTH / 2,
                    Variable.WIDTH / 2);
            return view;
        }

        class Holder {
            ImageView img, imgClear;
        }
    }

    /**
     * 初始化广播
     */
    private void initBroadCast() {
        localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("select.image.code");
        broadcastReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                ArrayList<String> filePaths = intent.getStringArrayListExtra("filepath");
                photoPathList.addAll(filePaths);
                adapter.notifyDataSetChanged();
                // The first added photo makes the grid visible again after it was hidden or kept
                // as a placeholder.
                if (imageGrid.getVisibility() == View.GONE || imageGrid.getVisibility() == View.INVISIBLE) {
                    imageGrid.setVisibility(View.VISIBLE);
                }
            }
        };
        localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    // 转到裁剪
    private void startPhotoZoom(Uri uri) {
        intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", Variable.WIDTH / 2);
        intent.putExtra("outputY", Variable.WIDTH / 2);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 2);
    }

    /**
     * Writes the cropped bitmap as a JPEG at quality 100 into BaseUtil.getPath, named by the time
     * to the second. It then adds the path to the photo list and deletes the original camera file.
     * Any failure shows a save error.
     */
    private void storeInSD(Intent picdata) {
        FileOutputStream fos = null;
        try {
            Bitmap photo = picdata.getExtras().getParcelable("data");
            File file = new File(BaseUtil.getPath());
            if (!file.exists()) {
                file.mkdir();
            }

            File file1 = new File(file,
                new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg");
            file1.createNewFile();
            fos = new FileOutputStream(file1);
            photo.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            // Setting fos to null after closing keeps the finally block from closing it a second
            // time; the finally block only closes the stream when an exception skipped this line.
            fos.close();
            fos = null;
            photoPathList.add(file1.getAbsolutePath());
            adapter.notifyDataSetChanged();
            // 删除相片
            FileHelper.deleteFile(selectImgPath);
            // 是否显示GridView
            if (imageGrid.getVisibility() == View.GONE || imageGrid.getVisibility() == View.INVISIBLE) {
                imageGrid.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            SnackBarUtils.showShortNoOnclick(rv_rootView, "保存照片失败!");
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    @Override public void onEmojiconBackspaceClicked(View v) {
        EmojiconsFragment.backspace(emojiEdt);
    }

    @Override public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(emojiEdt, emojicon);
    }

    /**
     * Handles upload results. getTagInt gives the kind of event: 0 for success, 1 for failure and
     * 2 for progress. Success and failure both count toward the expected total, and when the total
     * is reached the task is inserted unless any upload failed.
     */
    @Subscriber(tag = "taskdetail_up_file_tag") private void EventBusUpFile(EventBusUser ebv) {
        // When photos and voice were both pending, the first event of any kind starts the voice
        // upload under the same tag, so its result also returns here.
        if (isFileHasPhotoAndVideo) {
            // 图片和视频都有 需要在一个方法中执行
            isFileHasPhotoAndVideo = false;
            if (application.getTaskVoiceAddress().endsWith(".aac")) {
                SimpleHUD.showLoadingDialog(mContext);
                upFile.upVideo("taskdetail_up_file_tag", application.getTaskVoiceAddress());
            }
        }

        switch (ebv.getTagInt()) {
            case 0: {
                // The count rises before the status check, so every success event counts toward
                // the total, whatever its status code.
                upCount++;
                if (CommonJsonAnlysisManager.parseJsonStatues(ebv.getTagStr()).equals("0000")) {
                    String response =
                        CommonJsonAnlysisManager.parseJsonArrayUpFileInfo(ebv.getTagStr());
                    Log.i(LogTag.UPFILE, TAG + "成功上传文件:" + response);
                    // A URL containing ".aac" is taken as the voice file; any other URL is taken
                    // as the photo upload.
                    if (response.contains(".aac")) {
                        audioFileUrl = response;
                    } else {
                        picFileUrl = response;
                    }
                    // The expected total is 1 for photos plus hasVoice; with photos and voice, the
                    // insert waits for upCount to reach 2.
                    if (upCount == (photoPathList.size() > 0 ? 1 : 0) + hasVoice) {
                        SimpleHUD.dismissLoadingDialog();
                        if (upFileFailed) {
                            SnackBarUtils.showShortNoOnclick(rv_rootView,"文件上传失败!");
                        } else if (taskLocationInfo != null && taskLocationInfo.isAvailable()) {
                            TaskRequestUtils.InsertTask(mContext, taskDesc, taskLabel, String.valueOf(taskTip),
                                    taskLocationInfo.getFormatLatitude(), taskLocationInfo.getFormatLongitude(), audioFileUrl, picFileUrl,
                                    taskLocationInfo.getLocationName(), iscoupuse, String.valueOf(redPacketAmount),
                                    couponId == null ? "" : couponId, users, taskLocationInfo.getProvince(),
                                    taskLocationInfo.getCity(), taskLocationInfo.getDistrict(),
                                    taskLocationInfo.getSchool(),//
                                    String.valueOf(earnestMoney > 0 ? earnestMoney : 0),
                                    expressId, edit_issue_name.getText().toString(), String.valueOf(isUrgent));
                        } else {
                            SnackBarUtils.showShortNoOnclick(rv_rootView,"地理位置信息为空，请重新选择位置!");
                        }
                    }
                }
                break;
            }
            case 1: {
                Log.e(LogTag.UPFILE, "文件上传失败" + ebv.getTagStr());
                upCount++;
                upFileFailed = true;
                // A failure also counts, so the error is shown only once every expected upload has
                // reported.
                if ((upCount == ((photoPathList.size() > 0 ? 1 : 0) + hasVoice))) {
                    SimpleHUD.dismissLoadingDialog();
                    SnackBarUtils.showShortNoOnclick(rv_rootView,"文件上传失败!");
                }
                break;
            }
            case 2: {
                Log.i(LogTag.UPFILE, "文件上传中" + ebv.getTagStr());
                break;
            }
        }
    }

    /**
     * Handles the insert response. Success needs both the network status and the server status to
     * be 0, and then adds grade points and shows a dialog whose confirm clears the photos and
     * voice, notifies the home page and leaves. Server code "4004" shows an insufficient-balance
     * message.
     */
    @Subscriber(tag = "taskdetail_insert_task") private void EventBusIssue(EventBusUser ebv) {
        SimpleHUD.dismissLoadingDialog();
        if (ebv.getVolleyRequestStatus() == 0) {
            if (ebv.getServerRequestStatus() == 0) {
                Log.i(LogTag.SYS, TAG + "————> 发布任务成功");
                CalculateGrade.addGradeValue(mContext, "issue");
                new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE).setTitleText("发布任务成功!")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismiss();
                            photoPathList.clear();
                            application.setTaskVoiceAddress("");
                            CommonLogic.noticeBackNavPage("etag_back_home");
                            goBack();
                        }
                    })
                    .show();
                MonitorManager.getInstance().action(300015, 1002002, null);
            } else {
                Log.e(LogTag.SYS, TAG + "————> 发布任务失败:" + ebv.getResponse());
                MonitorManager.getInstance().action(300014, 1002002, null);
                if (ebv.getServerRecode().equals("4004")) {
                    new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE).setTitleText("发布任务失败...")
                        .setContentText("余额不足,请充值!").show();
                } else {
                    new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE).setTitleText("发布任务失败!")
                        .show();
                }
            }
        } else {
            Log.e(LogTag.SYS, "————> 发布任务失败:" + ebv.getResponse());
            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE).setTitleText("发布任务失败!").show();
        }
    }

    /**
     * Shares its tag with EventBusAppointCommercialTenant, and each handler returns early for the
     * other's type. A non-null friend stores the friend's ID, head and nickname and resets the
     * deposit to 0.
     */
    @Subscriber(tag = "etag_taskdetail_get_appointpeo")
    private void EventBusAppointPeople(EventBusUser ebv) {
        if (ebv.getTagObj() != null && !(ebv.getTagObj() instanceof FriendInfo)) {
            return;
        }
        FriendInfo info = (FriendInfo) ebv.getTagObj();
        String headUrlString = null;
        if (info != null) {
            users = info.getFriendId();
            Log.i(LogTag.SYS, TAG + "@好友ID：" + users);
            headUrlString = info.getHeadPic();
        }

        if (TextUtils.isEmpty(users) || TextUtils.isEmpty(headUrlString)) {
            remindPeoHead.setVisibility(View.INVISIBLE);
        } else {
            remindPeoHead.setVisibility(View.VISIBLE);
            remindPeoHead.setErrorImageResId(R.mipmap.common_default_img1_1);
            remindPeoHead.setDefaultImageResId(R.mipmap.common_default_img1_1);
            remindPeoHead.setImageUrl(CommonLogic.getFullUrl(headUrlString), mImageLoader);

            // Appointing a person cancels any deposit, keeping the deposit and the appointed
            // person mutually exclusive.
            task_issue_txt_appointPeoName.setText(info.getNickName());
            earnestMoney = 0;
        }
    }

    /**
     * Handles the merchant case on the same tag. It needs an ID, a head picture and a nickname
     * before it shows the merchant and resets the deposit to 0.
     */
    @Subscriber(tag = "etag_taskdetail_get_appointpeo")
    private void EventBusAppointCommercialTenant(EventBusUser ebv) {
        if (ebv.getTagObj() != null && !(ebv.getTagObj() instanceof CommercialTenantInfo)) {
            return;
        }
        CommercialTenantInfo info = (CommercialTenantInfo) ebv.getTagObj();
        String headUrlString = null;
        String commercialTenantName = null;
        if (info != null) {
            users = info.getUserId();
            Log.i(LogTag.SYS, TAG + "@商户ID：" + users);
            headUrlString = info.getHeadPic();
            commercialTenantName = info.getNickName();
        }

        if (TextUtils.isEmpty(users) || TextUtils.isEmpty(headUrlString) || TextUtils.isEmpty(
            commercialTenantName)) {
            remindPeoHead.setVisibility(View.INVISIBLE);
        } else {
            remindPeoHead.setVisibility(View.VISIBLE);
            remindPeoHead.setErrorImageResId(R.mipmap.common_default_img1_1);
            remindPeoHead.setDefaultImageResId(R.mipmap.common_default_img1_1);
            remindPeoHead.setImageUrl(CommonLogic.getFullUrl(headUrlString), mImageLoader);

            task_issue_txt_appointPeoName.setText(commercialTenantName);
            earnestMoney = 0;
        }
    }

    /**
     * Unregisters the image receiver and releases any player, so neither outlives the activity.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(broadcastReceiver);
        }
        stopMediaPlayer();
    }

    /**
     * Stops only while playing, then releases the player and clears the field. The next tap on the
     * voice row therefore builds a new player.
     */
    private void stopMediaPlayer(){
        if(mediaPlayer!=null){
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * The back key shows the same leave dialog as the left header button; only the way of leaving
     * differs.
     */
    @Override public void onBackPressed() {
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText("确定离开吗?")
            .setContentText("返回上一页取消发布，继续发布留在该页")
            .setCancelText("返回上一页")
            .setConfirmText("继续发布")
            .showCancelButton(true)
            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override public void onClick(SweetAlertDialog sDialog) {
                    sDialog.dismiss();
                    localBroadcastManager.unregisterReceiver(broadcastReceiver);
                    upFile.destroyObj();
                    goBack();
                }
            }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override public void onClick(SweetAlertDialog sDialog) {
                sDialog.dismiss();
            }
        }).show();
    }

    /**
     * Prepare the circular loading animation.
     */
    private Animator prepareStyleVoiceLoadAnimation(long durationTime, int progressColor) {
        AnimatorSet animation = new AnimatorSet();
        ObjectAnimator progressAnimation = ObjectAnimator.ofFloat(voiceDrawable, "progress", 0f, 1f);
        progressAnimation.setDuration(durationTime);
        progressAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        ObjectAnimator colorAnimator = ObjectAnimator.ofInt(voiceDrawable, "ringColor",
                ContextCompat.getColor(mContext, R.color.bg_green_cirleprogress),
                ContextCompat.getColor(mContext, progressColor));
        // ArgbEvaluator blends each colour channel separately; without it, the colour ints would
        // be interpolated as plain numbers and pass through unrelated colours.
        colorAnimator.setEvaluator(new ArgbEvaluator());
        colorAnimator.setDuration(durationTime);
        animation.playTogether(progressAnimation, colorAnimator);
        return animation;
    }

    /**
     * Anchors a tooltip to the sender-name row explaining that the real name is visible only to
     * the person taking the task. This activity is registered for its clicks so the field can be
     * cleared.
     */
    private void addRedToolTipView() {
        ToolTip toolTip = new ToolTip().withText("您的真实姓名不会泄露给其他人，只有接单人可见").withTextColor(getResources().getColor(R.color.white)).withColor(getResources().getColor(R.color.bg_green)).withShadow();
        mRedToolTipView = mToolTipFrameLayout.showToolTipForView(toolTip, findViewById(R.id.ll_sendExpressUserName));
        mRedToolTipView.setOnToolTipViewClickedListener(this);
    }

    /**
     * Clears the field only for the tooltip this screen created, so the next tap on the explain
     * icon creates a new one.
     */
    @Override
    public void onToolTipViewClicked(ToolTipView toolTipView) {
        if (mRedToolTipView == toolTipView) {
            mRedToolTipView = null;
        }
    }
}
