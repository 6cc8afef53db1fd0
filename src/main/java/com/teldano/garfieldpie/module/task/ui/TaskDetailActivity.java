/*
 * Shows the detail page of one task and lets the user act on it: praise it, comment or reply, grab
 * it or its red packet, chat with the publisher, share it, or recommend it to a friend. On start
 * the task id comes from the intent, or from a serialized TaskInfo, and refresh() sends the detail
 * request. Every server reply arrives later as an EventBus event, and the @Subscriber methods
 * below handle each one by its tag string. Those handlers update the shared fields (taskInfo,
 * thumbcount, isPraised, commentList, the reply target) and repaint the views. The two inner
 * adapters draw the praise grid and the comment list from lists the handlers refill, and onScroll
 * keeps a copy of the action bar pinned at the top while the page scrolls.
 */
package com.teldano.garfieldpie.module.task.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.main.lib.util.DateFormatUtil;
import com.android.volley.toolbox.NetworkImageView;
import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.BaseActivity;
import com.teldano.garfieldpie.common.base.GarfieldPieApplication;
import com.teldano.garfieldpie.common.config.LogTag;
import com.teldano.garfieldpie.common.handler.CommonJsonAnlysisManager;
import com.teldano.garfieldpie.common.model.EventBusUser;
import com.teldano.garfieldpie.common.util.ButtonUtils;
import com.teldano.garfieldpie.common.util.CommonUtil;
import com.teldano.garfieldpie.common.util.CommonUtils;
import com.teldano.garfieldpie.common.util.FastJsonUtil;
import com.teldano.garfieldpie.common.util.HttpUtils_2;
import com.teldano.garfieldpie.common.util.NoDoubleClickListener;
import com.teldano.garfieldpie.common.util.SPUtils;
import com.teldano.garfieldpie.common.util.SnackBarUtils;
import com.teldano.garfieldpie.common.util.StringUtils;
import com.teldano.garfieldpie.common.util.map.PositionMapActivity;
import com.teldano.garfieldpie.common.util.monitor.MonitorManager;
import com.teldano.garfieldpie.common.util.player.IVoiceManager;
import com.teldano.garfieldpie.common.util.player.VoicePlayer;
import com.teldano.garfieldpie.common.util.vocationalwork.CommonLogic;
import com.teldano.garfieldpie.common.util.vocationalwork.sharesdk.ShareUtil;
import com.teldano.garfieldpie.common.widget.CircleImageView;
import com.teldano.garfieldpie.common.widget.NoScrollListView;
import com.teldano.garfieldpie.common.widget.dialog.alertdialog.ActivitiesTipDialog;
import com.teldano.garfieldpie.common.widget.dialog.alertdialog.RedPacketDialog;
import com.teldano.garfieldpie.common.widget.dialog.simplehuddialog.SimpleHUD;
import com.teldano.garfieldpie.common.widget.dialog.sweetalert.SweetAlertDialog;
import com.teldano.garfieldpie.common.widget.emojicon.EmojiconEditText;
import com.teldano.garfieldpie.common.widget.emojicon.EmojiconTextView;
import com.teldano.garfieldpie.common.widget.pullscrollview.PullScrollView;
import com.teldano.garfieldpie.common.widget.sheet.sweetsheet.entity.MenuEntity;
import com.teldano.garfieldpie.common.widget.sheet.sweetsheet.sweetpick.DimEffect;
import com.teldano.garfieldpie.common.widget.sheet.sweetsheet.sweetpick.RecyclerViewDelegate;
import com.teldano.garfieldpie.common.widget.sheet.sweetsheet.sweetpick.SweetSheet;
import com.teldano.garfieldpie.common.widget.sheet.sweetsheet.sweetpick.ViewPagerDelegate;
import com.teldano.garfieldpie.module.activities.ui.PlusActivitiesActivity;
import com.teldano.garfieldpie.module.im.config.MsgEnum;
import com.teldano.garfieldpie.module.im.model.FriendInfo;
import com.teldano.garfieldpie.module.im.model.message.AbstractMessage;
import com.teldano.garfieldpie.module.im.model.message.MessageFactory;
import com.teldano.garfieldpie.module.im.model.message.ShareMessage;
import com.teldano.garfieldpie.module.im.ui.ContactlistActivity;
import com.teldano.garfieldpie.module.im.util.vocationalwork.ImLogic;
import com.teldano.garfieldpie.module.im.util.xmpp.XmppChatManager;
import com.teldano.garfieldpie.module.task.config.TaskUrlDefine;
import com.teldano.garfieldpie.module.task.config.TaskVariableDefine;
import com.teldano.garfieldpie.module.task.model.CommentInfo;
import com.teldano.garfieldpie.module.task.model.PraiseInfo;
import com.teldano.garfieldpie.module.task.model.TaskInfo;
import com.teldano.garfieldpie.module.task.model.TaskTypeTagInfo;
import com.teldano.garfieldpie.module.task.util.TaskJsonAnlysisUtils;
import com.teldano.garfieldpie.module.task.util.TaskRequestUtils;
import com.teldano.garfieldpie.module.task.util.vocationalwork.TaskLogic;
import com.teldano.garfieldpie.module.user.model.UserInfo;
import com.teldano.garfieldpie.module.user.ui.welcome.LoginActivity;
import com.teldano.garfieldpie.module.user.util.SharePrefrenceUtil;
import com.teldano.garfieldpie.module.user.util.StringFormatter;
import com.teldano.garfieldpie.module.user.util.vocationalwork.UserLogic;
import com.teldano.garfieldpie.module.user.util.vocationalwork.WelcomeLogic;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * -----------------------------------
 * Description: 任务详情页面
 * -----------------------------------
 */
public class TaskDetailActivity extends BaseActivity implements
        PullScrollView.OnScrollListener, PullScrollView.OnPullListener {

    /**
     * Request code for starting ContactlistActivity from the "推荐任务给朋友" menu item. onActivityResult
     * matches it and sends the chosen friend a share message for this task.
     */
    private static final int RECOMMOND_TO_FRIEND = 1001;

    /**
     * 去评价
     */
    public static final int TOEVALUATE = 6;

    /**
     * 去取消
     */
    public static final int TOCANCEL = 7;

    // 下拉ScrollView
    private PullScrollView sclv_taskDetail;
    // ScrollView内容部分
    private FrameLayout fv_taskDetail_content;
    // 点赞列表
    private NoScrollListView list_taskDetail_footMark;
    // 评论列表
    private NoScrollListView list_taskDetail_comments;
    // 抢单功能布局
    private LinearLayout lv_taskDetail_help;
    // 保留的抢单布局
    private LinearLayout lv_taskDetail_tophelp;

    // 行为按钮
    private LinearLayout lv_help_float;
    // 行为按钮描述
    private TextView btn_help_float;
    //私聊
    private TextView txt_chat;
    //金额
    private TextView txt_taskMoney;
    // 个人信息部分
    private RelativeLayout rl_personInfo;
    // 任务分类按钮
    private Button btn_catogory;
    // 任务分类图标
    private NetworkImageView img_catogory;
    // 查看详情
    private TextView txt_checkDetail;
    // 任务保证金
    private ImageView iv_cash_deposit;
    // 定向任务图标
    private ImageView iv_appoint_icon;
    // 加急图标
    private ImageView iv_urgent_icon;
    // 任务描述
    private EmojiconTextView emoji_title;
    // 图片组父布局
    private LinearLayout lv_imgGroup;
    // 任务图片1
    private NetworkImageView img_one;
    // 任务图片2
    private NetworkImageView img_two;
    // 任务图片3
    private NetworkImageView img_three;
    // 任务位置
    private TextView txt_location;
    // 发布者头像
    private CircleImageView img_head;
    // 发布者名称
    private TextView txt_userName;
    // 发布时间
    private TextView txt_taskTime;
    // 赞
    private TextView txt_thumbSup;
    // 赞+1
    private TextView txt_thumbSup_plusOne;
    // 评论
    private TextView txt_comment;
    // 点赞列表
    private PraiseAdapter praiseAdapter;
    // 评论列表
    private CommentAdapter commentAdapter;
    // 赞+1动画
    private Animation praiseAnimation;
    //评论编辑框
    private EmojiconEditText edt_taskdetail_commentEdt;
    //发送评论
    private TextView txt_taskdetail_commentSend;

    //评价布局
    private LinearLayout lv_taskdetail_estimate;
    //评价人头像
    private CircleImageView common_head_normal_estimate;
    //评价星级
    private RatingBar evaluate_ratingbar;
    //评价人评价内容（选填）
    private TextView tv_taskdetail_estimate_content;

    /**
     * Avatar of the task's receiptor. RefreshTaskInfo fills it from taskInfo.getReceiptor(), and a
     * click opens that user's profile page.
     */
    private CircleImageView raiv_taskDetail_rHead;
    private TextView tv_taskDetail_rName;
    /**
     * Container of the receiptor row. It is hidden when the task has no receiptor, and also when
     * an evaluation is shown in its place (see EventBusHttpRequestTask).
     */
    private LinearLayout lv_rInfo;

    //录音显示布局
    private LinearLayout lv_task_common_videoLayout;
    //播放录音
    private CheckBox cb_task_common_videoPlay;
    //录音播放进度
    private ProgressBar pb_task_common_videoProgressbar;

    //功能弹窗
    private SweetSheet mSweetSheet_menu;
    /**
     * Share sheet, built once in onCreate by setupSweetSheet_share. It opens from the "分享" entry
     * of the more-menu and hands each entry position to ShareUtil.
     */
    private SweetSheet mSweetSheet_share;
    // 活动提示弹窗
    private ActivitiesTipDialog activitiesDialog;
    //红包弹窗
    private RedPacketDialog redPacketDialog;
    //剪贴板
    private ClipboardManager cmb;

    /**
     * Root layout of the page. Every snackbar and both sweet sheets use it as their anchor.
     */
    private RelativeLayout rl_taskdetail_parent;

    //任务信息
    private TaskInfo taskInfo;
    /**
     * Tag info read back from SPUtils while a share message is built in onActivityResult, to
     * choose the message icon. destroyObj clears it.
     */
    private TaskTypeTagInfo taskTypeTagInfo;
    /**
     * Id of the shown task, first read from the intent extra "taskid". When the intent carries a
     * TaskInfo instead, RefreshTaskInfo overwrites this with taskInfo.get_id(). Every request on
     * this page is sent with this id.
     */
    private String taskId = "";
    /**
     * Set only by RefreshTaskInfo. Until then it is null, so any code that compares it with the
     * current user (the menu builder, the receiptor avatar click) needs the task to be loaded
     * first.
     */
    private String publisherId;
    /**
     * Receiptor's user id, or "" when the task has none. The menu builder and the complaint page
     * use it.
     */
    private String receiptorId;
    /**
     * Praise count kept on this page. A tap changes it at once, EventBusAddPraise takes the change
     * back if the request fails, and the back button writes it into taskInfo for the home list.
     */
    private int thumbcount = 0;
    /**
     * Comment count. EventBusAddTaskComment adds one on each successful send, and the back button
     * writes it back with the praise count.
     */
    private int retextcount = 0;

    /**
     * Page counter. initData sets it to 0 and refresh() to 1 before sending the detail request.
     */
    private int currentPage;

    //分享信息
    private String share_title = "菲诚勿扰 有求必应";
    /**
     * Share text, link and avatar. RefreshTaskInfo sets the first two from the task, and the share
     * sheet reads the current user's avatar when an entry is tapped.
     */
    private String share_text = "";
    private String share_url = "";
    private String share_headUrl = "";

    /**
     * Index of the tapped picture slot, 0 to 2. It is passed to showBigImg as the picture to open
     * first.
     */
    private int clickIndex = -1;

    /**
     * Praise state of the current user. It decides whether the next tap sends "1" (add) or "2"
     * (remove). PraiseAdapter sets it to true when it draws the user's own avatar, and
     * EventBusAddPraise flips it only after the server accepts the change.
     */
    private boolean isPraised = false;//是否点赞了
    /**
     * Reply target, which a tap on another user's comment fills in. When it is empty the next send
     * is a top-level comment. EventBusAddTaskComment clears it after a successful send.
     */
    private String commentUserId = "";//回复评论用户的ID
    private String commentId = "";//回复评论的ID
    private String retext = "";//评论内容
    /**
     * Nickname of the user being replied to. It is passed to TaskLogic.AddOneCommentInfo so the
     * locally added reply can show whom it answers.
     */
    private String commentedUserName = "";
    /**
     * True while the comment box is replying to a comment rather than adding a new one. It is
     * passed along with the reply target when the sent comment is added to the list.
     */
    private boolean isCommented = false;
    /**
     * Intent extra, default true. When false the action bar stays hidden for every label, and the
     * more-menu is never built, so its button does nothing.
     */
    private boolean isShowTaskActionBtn = true;
    /**
     * Red-packet rank page address. It is built when a red packet is grabbed and handed to the
     * result dialog in EventBusGetRedPacket.
     */
    private String rankListUrl;

    /**
     * Comment and praise lists. Each adapter keeps the list object given to its constructor, and
     * the load handlers refill it with clear() followed by addMoreList(list), which copies the
     * parsed entries in.
     */
    private ArrayList<CommentInfo> commentList = new ArrayList<>();
    private ArrayList<PraiseInfo> praiseInfo = new ArrayList<>();

    /**
     * Parses TaskInfo.getCreatetime() with the pattern "yyyy-MM-dd HH:mm:ss". A string in any
     * other form throws ParseException, and the time label is then left unchanged.
     */
    private SimpleDateFormat mFormatter = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");

    /**
     * Player for the task's voice recording. It is null when nothing plays, and a new one is
     * created each time the play box is checked.
     */
    private VoicePlayer player = null;
    Handler handler = new Handler();
    /**
     * Progress ticker. Every 1000 ms it copies player.getCurrentPosition() into the progress bar
     * and posts itself again, so only removeCallbacks stops the chain (in onStart of a new
     * playback and in onDestroy).
     */
    Runnable updateThread = new Runnable() {
        @Override
        public void run() {
            // The chain goes on after playback ends and player has been set back to null, so both
            // are checked before every update.
            if(pb_task_common_videoProgressbar!=null&&player!=null)
                pb_task_common_videoProgressbar.setProgress(player.getCurrentPosition());
            if (handler != null) {
                handler.postDelayed(updateThread, 1000);
            }
        }

    };
    /**
     * Comment waiting to be deleted. The confirm button of the delete dialog sets it, and
     * EventDeleteComments reads it when the server answers.
     */
    private CommentInfo delCommentInfo;
    /**
     * Task status copied in RefreshTaskInfo. The more-menu reads it, and since that menu is built
     * only once, it follows the status seen when the menu is first opened.
     */
    private String taskStatus;

    /**
     * Order of setup: initView finds the views, setListener wires them, initData reads the intent
     * and sends the first request, and the share sheet is built last. setListener needs only the
     * views, but initData needs the adapters' lists and the view fields already set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_detail_main);
        initView();
        setListener();
        initData();
        setupSweetSheet_share();
        // ADJUST_PAN makes the window pan when the keyboard opens instead of resizing it, so the
        // comment box stays in sight without a relayout of the scroll view.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * The scrollable body is inflated on its own and attached to the PullScrollView only later, in
     * initData. That is why almost every lookup here goes through fv_taskDetail_content and not
     * the activity.
     */
    @Override
    public void initView() {
        // Header with a grey back icon on the left, the task-detail title, and a "more" text on
        // the right. onClick handles the back icon under R.id.img_left and the text under
        // R.id.txt_right.
        initHeaderView(R.mipmap.common_default_backleft_grey, 0, R.string.task_detail_titile, 0, 0, R.string.more);
        rl_taskdetail_parent = (RelativeLayout) findViewById(R.id.rl_taskdetail_parent);
        sclv_taskDetail = (PullScrollView) findViewById(R.id.sclv_taskdetail);
        // Inflated with no parent, so the root's XML layout parameters are not applied here;
        // addBodyView places it in the scroll view.
        fv_taskDetail_content = (FrameLayout) getLayoutInflater().inflate(R.layout.activity_task_detail_main_child, null);
        list_taskDetail_footMark= (NoScrollListView) fv_taskDetail_content.findViewById(R.id.list_taskdetail_footmark);
        list_taskDetail_comments= (NoScrollListView) fv_taskDetail_content.findViewById(R.id.list_taskdetail_comments);
        lv_taskDetail_help = (LinearLayout) fv_taskDetail_content.findViewById(R.id.lv_taskDetail_help);
        // The pinned copy of the action bar. Its action text, action button, chat text and money
        // text are looked up inside it, so onScroll moves them together.
        lv_taskDetail_tophelp = (LinearLayout) fv_taskDetail_content.findViewById(R.id.rv_taskDetail_topHelp);
        btn_help_float = (TextView) lv_taskDetail_tophelp.findViewById(R.id.common_taskhelp_txt_taskActionDesc);
        lv_help_float = (LinearLayout) lv_taskDetail_tophelp.findViewById(R.id.common_taskhelp_lv_taskAction);
        txt_chat = (TextView) lv_taskDetail_tophelp.findViewById(R.id.common_taskhelp_txt_chat);
        txt_taskMoney = (TextView) lv_taskDetail_tophelp.findViewById(R.id.common_taskhelp_txt_money);
        rl_personInfo = (RelativeLayout) fv_taskDetail_content.findViewById(R.id.rl_personInfo);
        btn_catogory = (Button) fv_taskDetail_content.findViewById(R.id.home_item_category);
        img_catogory = (NetworkImageView) fv_taskDetail_content.findViewById(R.id.home_item_category_img);
        txt_checkDetail = (TextView) fv_taskDetail_content.findViewById(R.id.tv_ad);
        iv_cash_deposit = (ImageView) fv_taskDetail_content.findViewById(R.id.iv_cash_deposit);
        iv_appoint_icon = (ImageView) fv_taskDetail_content.findViewById(R.id.iv_appoint_icon);
        iv_urgent_icon = (ImageView) fv_taskDetail_content.findViewById(R.id.iv_urgent_icon);
        emoji_title = (EmojiconTextView) fv_taskDetail_content.findViewById(R.id.home_item_title);
        lv_imgGroup = (LinearLayout) fv_taskDetail_content.findViewById(R.id.home_imgs);
        img_one = (NetworkImageView) fv_taskDetail_content.findViewById(R.id.home_img_one);
        img_two = (NetworkImageView) fv_taskDetail_content.findViewById(R.id.home_img_two);
        img_three = (NetworkImageView) fv_taskDetail_content.findViewById(R.id.home_img_three);
        txt_location = (TextView) fv_taskDetail_content.findViewById(R.id.tv_task_location);
        img_head = (CircleImageView) fv_taskDetail_content.findViewById(R.id.common_head_normal);
        txt_userName = (TextView) fv_taskDetail_content.findViewById(R.id.txt_common_widget_personinfo_name);
        txt_taskTime = (TextView) fv_taskDetail_content.findViewById(R.id.txt_common_widget_personinfo_time);
        txt_chat = (TextView) fv_taskDetail_content.findViewById(R.id.common_taskhelp_txt_chat);
        txt_thumbSup = (TextView) fv_taskDetail_content.findViewById(R.id.common_taskestimate_thumbsupNum);
        txt_thumbSup_plusOne = (TextView) fv_taskDetail_content.findViewById(R.id.common_taskestimate_thumbsupNum_plusOne);
        txt_comment = (TextView) fv_taskDetail_content.findViewById(R.id.task_common_estimate_commentNum);
        edt_taskdetail_commentEdt = (EmojiconEditText) fv_taskDetail_content.findViewById(R.id.edt_taskdetail_commentEdt);
        txt_taskdetail_commentSend= (TextView) fv_taskDetail_content.findViewById(R.id.txt_taskdetail_commentSend);
        raiv_taskDetail_rHead = (CircleImageView) fv_taskDetail_content.findViewById(R.id.raiv_taskDetail_rHead);
        lv_rInfo = (LinearLayout) fv_taskDetail_content.findViewById(R.id.lv_rInfo);
        tv_taskDetail_rName = (TextView) fv_taskDetail_content.findViewById(R.id.tv_taskDetail_rName);
        lv_task_common_videoLayout=(LinearLayout) fv_taskDetail_content.findViewById(R.id.lv_task_common_videoLayout);
        cb_task_common_videoPlay=(CheckBox) fv_taskDetail_content.findViewById(R.id.cb_task_common_videoPlay);
        pb_task_common_videoProgressbar= (ProgressBar) fv_taskDetail_content.findViewById(R.id.pb_task_common_videoProgressbar);

        // Evaluation block: rater avatar, star bar and optional text. EventBusHttpRequestTask
        // fills it when the task has judge info.
        lv_taskdetail_estimate=(LinearLayout) fv_taskDetail_content.findViewById(R.id.lv_taskdetail_estimate);
        common_head_normal_estimate= (CircleImageView) fv_taskDetail_content.findViewById(R.id.common_head_normal_estimate);
        evaluate_ratingbar= (RatingBar) fv_taskDetail_content.findViewById(R.id.evaluate_ratingbar);
        tv_taskdetail_estimate_content= (TextView) fv_taskDetail_content.findViewById(R.id.tv_taskdetail_estimate_content);
    }

    /**
     * Reads the launch intent, attaches the body, binds the adapters and sends the first detail
     * request. If only a TaskInfo was passed, it is painted at once, before the server answers.
     */
    @Override
    public void initData() {
        currentPage=0;
        // The intent must carry extras. getExtras() returns null otherwise, and this line would
        // throw.
        taskId = getIntent().getExtras().getString("taskid");
        isShowTaskActionBtn = getIntent().getBooleanExtra("isShowTaskActionBtn", true);
        if (isShowTaskActionBtn) {
            lv_taskDetail_help.setVisibility(View.VISIBLE);
        } else {
            lv_taskDetail_help.setVisibility(View.GONE);
        }

        // With no "taskid" the intent must carry a serializable "taskInfo". Its counts are parsed
        // as integers, so "12" gives 12, and a missing or empty count gives 0.
        if (TextUtils.isEmpty(taskId)) {
            taskInfo = (TaskInfo) getIntent().getSerializableExtra("taskInfo");
            if (taskInfo.getThumbcount() != null
                    && !TextUtils.isEmpty(taskInfo.getThumbcount())) {
                thumbcount = Integer.parseInt(taskInfo.getThumbcount());
            } else {
                thumbcount = 0;
            }
            if (taskInfo.getRetextcount() != null
                    && !TextUtils.isEmpty(taskInfo.getRetextcount())) {
                retextcount = Integer.parseInt(taskInfo.getRetextcount());
            } else {
                retextcount = 0;
            }
            // Paints the passed TaskInfo right away. It also sets taskId from the object, so the
            // refresh() below asks for that same task.
            RefreshTaskInfo();
        }

        // 设置PullScrollView可刷新Child部分
        sclv_taskDetail.addBodyView(fv_taskDetail_content);

        // Each adapter gets the field list itself, not a copy.
        praiseAdapter = new PraiseAdapter(praiseInfo);
        list_taskDetail_footMark.setAdapter(praiseAdapter);
        commentAdapter = new CommentAdapter(commentList);
        list_taskDetail_comments.setAdapter(commentAdapter);

        // Sends the detail request for taskId. When the id came from the intent, the task views
        // stay empty until the reply is handled.
        refresh();
    }

    /**
     * Wires scrolling, the pinned action bar, keyboard hiding, the click targets handled in
     * onClick, voice playback and copy-on-long-press.
     */
    @Override
    public void setListener() {
        sclv_taskDetail.setOnPullListener(this);
        sclv_taskDetail.setOnScrollListener(this);
        // Hides the footer, so the view only pulls to refresh and never loads more.
        sclv_taskDetail.setfooterViewGone();

        //监听scrollView变化，添加顶部抢单。
        findViewById(R.id.rl_taskdetail_parent).getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        onScroll(sclv_taskDetail.getScrollY());
                    }
                });
        // Hides the keyboard as soon as the page is dragged. Returning false leaves the event to
        // the scroll view, so scrolling still works.
        sclv_taskDetail.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    CommonUtil.hideInputMethod(mActivity);
                }
                return false;
            }
        });

        // These use the activity as listener, and onClick tells them apart by view id.
        txt_thumbSup.setOnClickListener(this);
        lv_help_float.setOnClickListener(this);
        txt_taskdetail_commentSend.setOnClickListener(this);
        txt_comment.setOnClickListener(this);
        txt_chat.setOnClickListener(this);
        //监听录音状态
        cb_task_common_videoPlay.setOnCheckedChangeListener(new
                       CompoundButton.OnCheckedChangeListener(){

                           // Checking the box starts playback of taskInfo.getAudiofileurl();
                           // unchecking it stops and releases the player.
                           @Override
                           public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                               // When a player already exists it is stopped and released first.
                               // The setChecked(false) here calls this listener again with false,
                               // but player is already null by then, so that nested call does
                               // nothing.
                               if(isChecked){
                                   if(player!=null){
                                       if(player.isPlaying()){
                                           player.stop();
                                       }
                                       player.destroy();
                                       player=null;
                                       pb_task_common_videoProgressbar.setProgress(0);
                                       cb_task_common_videoPlay.setChecked(false);
                                   }

                                   try{
                                       if(player==null){
                                           // Kept final so the callbacks below can tell whether
                                           // they still belong to the current player or to one
                                           // that has been replaced.
                                           final VoicePlayer newPlayer=new VoicePlayer(taskInfo.getAudiofileurl());
                                           player=newPlayer;
                                           player.setOnVoiceManagerListener(new IVoiceManager.OnVoiceManagerListener() {

                                               @Override
                                               public void onTimer(int second) {

                                               }

                                               // Runs when playback ends. It releases the player,
                                               // unchecks the box and zeroes the bar on the UI
                                               // thread.
                                               @Override
                                               public void onStop() {
                                                   // Player callbacks are not assumed to arrive on the
                                                   // main thread, so the player and views are handled
                                                   // in runOnUiThread.
                                                   runOnUiThread(new Runnable() {
                                                       @Override
                                                       public void run() {
                                                           // A stop coming from an older, replaced player is
                                                           // ignored, so it cannot tear down the playback that
                                                           // is running now.
                                                           if(player!=newPlayer){
                                                               return;
                                                           }
                                                           if(player.isPlaying()){
                                                               player.stop();
                                                           }
                                                           player.destroy();
                                                           player=null;
                                                           // Unchecking calls the listener's else branch, which
                                                           // finds player already null and does nothing more.
                                                           cb_task_common_videoPlay.setChecked(false);
                                                           pb_task_common_videoProgressbar.setProgress(0);
                                                       }
                                                   });

                                               }

                                               @Override
                                               public void onStart() {
                                                   runOnUiThread(new Runnable() {
                                                       @Override
                                                       public void run() {
                                                           pb_task_common_videoProgressbar.setMax(player.getDuration());
                                                       }
                                                   });
                                                   if (handler != null) {
                                                       handler.removeCallbacks(updateThread);
                                                       handler.post(updateThread);
                                                   }
                                               }

                                               @Override
                                               public void onError(String errMsg) {
                                                   runOnUiThread(new Runnable() {
                                                       @Override
                                                       public void run() {
                                                           cb_task_common_videoPlay.setChecked(false);
                                                           pb_task_common_videoProgressbar.setProgress(0);
                                                       }
                                                   });
                                               }

                                           });
                                           player.start(null);
                                       }
                                   }catch(Exception e){
                                       e.printStackTrace();
                                   }

                               }else{
                                   if(player!=null){
                                       if(player.isPlaying()){
                                           player.stop();
                                       }
                                       player.destroy();
                                       player=null;
                                   }
                               }
                           }

                       });
        // Once RefreshTaskInfo runs with a task, it replaces this listener with its own.
        raiv_taskDetail_rHead.setOnClickListener(this);
        // A long press copies the whole task text to the clipboard. cmb comes from initObj.
        // Returning false leaves the long press unconsumed.
        emoji_title.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String taskDes = emoji_title.getText().toString();
                if (!TextUtils.isEmpty(taskDes)) {
                    //将复制的文字存放到剪切板。
                    ClipData textCd = ClipData.newPlainText(null, taskDes);
                    cmb.setPrimaryClip(textCd);
                    ToastShow("已复制任务描述到剪贴板");
                }
                return false;
            }
        });
    }

    /**
     * Pins lv_taskDetail_tophelp by laying it out at max(scrollY, original bar top). Example: with
     * the bar's top at 400 px, a scroll of 100 gives top 400, so the copy covers the original bar;
     * a scroll of 650 gives top 650, so the copy sits at the top edge of the visible area. The
     * width and height are taken from lv_taskDetail_help.
     */
    @Override
    public void onScroll(int scrollY) {
        // top 值的取法：固定在顶回保留的布局：顶回布局和父布局顶部相等的时候，scrollY小于顶回布局，top=父布局的顶部（0）；scrollY大于顶回布局的布局部分，top根据实际高度取，这样就保证了只能显示顶回部分的布局。
        // 当顶回布局 < scrollY时，取scrollY，而且保证了scrollY始终大于顶回布局，即top=scrollY
        int top = Math.max(scrollY, lv_taskDetail_help.getTop());
        // 顶回布局不断的顶起，即是top,top+布局的高度
        lv_taskDetail_tophelp.layout(0, top, lv_taskDetail_help.getWidth(), top + lv_taskDetail_help.getHeight());
    }

    /**
     * Sends the detail request for page 1 of taskId. The reply comes back as an EventBus event.
     */
    @Override
    public void refresh() {
        currentPage = 1;
        TaskRequestUtils.TaskDetail(mContext, currentPage, taskId, "0", 2);
    }

    @Override
    public void loadMore() {
        currentPage++;
    }

    /**
     * super.onClick runs first. ButtonUtils.isFastClick then drops a tap that comes too soon after
     * the last one, so requests are not sent twice.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (!ButtonUtils.isFastClick()) {

            switch (v.getId()) {
                // Before closing, the local praise and comment counts are written into taskInfo
                // and posted on "etag_refresh_home_single_task", so whoever listens can update
                // that one item. Nothing is posted if the task never loaded.
                case R.id.img_left:
                    if (taskInfo != null) {
                        taskInfo.setThumbcount(String.valueOf(thumbcount));
                        taskInfo.setRetextcount(String.valueOf(retextcount));
                        EventBusUser event = new EventBusUser();
                        event.setTagObj(taskInfo);
                        EventBus.getDefault().post(
                                event,
                                "etag_refresh_home_single_task");
                    }
                    goBack();
                    break;
                // The menu is built on the first tap. It is only built when isShowTaskActionBtn is
                // true; otherwise mSweetSheet_menu stays null and the tap does nothing.
                case R.id.txt_right:
                    setupSweetSheet_menu();
                    if (mSweetSheet_menu != null) {
                        mSweetSheet_menu.toggle();
                    }
                    break;
                // Needs a login, otherwise LoginActivity opens. The trimmed text must be non-empty
                // and at most 500 characters. The send button stays disabled until
                // EventBusAddTaskComment re-enables it, whatever the result.
                case R.id.txt_taskdetail_commentSend://发送评论
                    Log.i(LogTag.SYS, "发送评论");
                    if (WelcomeLogic.IsLogin()) {
                        retext = edt_taskdetail_commentEdt.getText().toString().trim();
                        if (!TextUtils.isEmpty(retext)) {
                            if (retext.length() > 500) {
                                SnackBarUtils.showShortNoOnclick(rl_taskdetail_parent,
                                        "评论内容不能不超过500");
                                return;
                            }
                            txt_taskdetail_commentSend.setFocusable(false);
                            txt_taskdetail_commentSend.setEnabled(false);
                            // commentUserId and commentId are empty for a new top-level comment,
                            // and hold the reply target after a comment row was tapped.
                            TaskRequestUtils.Add_TaskComment(mContext, taskId, commentUserId, commentId,
                                    retext);
                        } else {
                            SnackBarUtils.showShortNoOnclick(rl_taskdetail_parent,
                                    "评论内容不能为空");
                        }
                    } else {
                        intent = new Intent(mContext, LoginActivity.class);
                        startActivity(intent);
                    }
                    break;
                // The count changes before the reply arrives: "2" removes the praise and "1" adds
                // it, chosen by isPraised. Example: count 5, not praised, the tap makes it 6 and
                // sends "1"; if the request fails, EventBusAddPraise adds -1 and the count is back
                // to 5.
                case R.id.common_taskestimate_thumbsupNum://点赞
                    if (WelcomeLogic.IsLogin()) {
                        MonitorManager.getInstance().action(20020, 1002001,null);
                        if (isPraised) {
                            thumbcount--;
                            TaskRequestUtils.TaskDetail_taskPraise(mContext, "taskdetail_praise", taskId, actionUserId, "2");
                        } else {
                            thumbcount++;
                            TaskRequestUtils.TaskDetail_taskPraise(mContext, "taskdetail_praise", taskId, actionUserId, "1");
                        }
                    } else {
                        intent = new Intent(mContext, LoginActivity.class);
                        startActivity(intent);
                    }
                    break;
                // Only opens the keyboard. The comment is sent from the send button.
                case R.id.task_common_estimate_commentNum:// 评论
                    MonitorManager.getInstance().action(20002, 1002001,null);
                    CommonUtil.showInputMethod(mContext);
                    break;
                // Opens the chat page with the publisher. taskInfo must be loaded at this point.
                case R.id.common_taskhelp_txt_chat://私聊
                    MonitorManager.getInstance().action(20001, 1002001,null);
                    ImLogic.toSendMessagePage(mActivity, taskInfo.getPublisher());
                    break;
                // Action button. A logged-in user who is not the publisher, on a task with status
                // "1", grabs the task (or its red packet for label "100"). Every other case opens
                // the rank page or runs the status action.
                case R.id.common_taskhelp_lv_taskAction:
                    Log.i(LogTag.SYS, "点击抢单");
                    if (WelcomeLogic.IsLogin()) {
                        // 待抢状态，且当前用户不是任务发布人
                        if ("1".equals(taskInfo.getTaskstatus())&&application.getUserId_2()!=null
                                &&!application.getUserId_2().equals(taskInfo.getTaskuser().getUserid())) {
                            // For label "100" a red-packet request is sent under its own tag. The
                            // loading dialog shown here is dismissed in EventBusGetRedPacket,
                            // which also hands rankListUrl to the result dialog.
                            if(taskInfo.getTasklabel().equals("100")){
                                rankListUrl=TaskUrlDefine.redPacketRankListUrl + "?taskid=" + taskInfo.get_id();
                                SimpleHUD.showLoadingDialog(mContext);
                                TaskRequestUtils.getRedPacket(mContext, taskInfo.getPublisherid(), application.getUserId_2(),
                                        taskInfo.get_id(), "etag_taskdetail_get_redpacket");
                                MonitorManager.getInstance().action(20062, 1002001, null);
                            }else{//抢单
                                MonitorManager.getInstance().action(20000, 1002001,null);
                                // The grab goes on only when TaskLogic.bindTelPhoneDialog returns
                                // false.
                                if (!TaskLogic.bindTelPhoneDialog(mContext)) {
                                    String isCredauth = GarfieldPieApplication
                                            .getInstance().getIsCredauth();
                                    // When the credential state is not "3" and the stored
                                    // identity-limit flag is set, an identity dialog is shown and
                                    // the grab stops here.
                                    if (!"3".equals(isCredauth)
                                            && SharePrefrenceUtil
                                            .getTaskIdentityVerifyLimit(mContext)) {
                                        TaskLogic
                                                .setDisapproveGetTaskDialogPar(
                                                        activitiesDialog,
                                                        R.string.task_need_identityverify_dialog_msgOne,
                                                        R.string.task_need_identityverify_dialog_msgBtnOk,
                                                        mActivity,
                                                        1001001);
                                        return;
                                    }
                                    // A non-empty cash amount other than "0" opens the deposit
                                    // dialog. Otherwise the plain confirm dialog opens, and the
                                    // grab request goes out from there.
                                    if (!TextUtils.isEmpty(taskInfo
                                            .getCashDollor())
                                            && !taskInfo.getCashDollor().equals(
                                            "0")) {
                                        // 保证金
                                        TaskLogic.setCashDepositDialogPar(
                                                activitiesDialog, mContext,
                                                mActivity, taskInfo, 1);
                                    } else {
                                        // 保证金为0或字段不存在：请求抢单
                                        TaskLogic.setMakeSureGetTaskDialogPar(
                                                mContext, mActivity, taskInfo,
                                                activitiesDialog, 1,1002001);
                                    }
                                }
                            }
                        } else {//其他状态
                            // For label "100" with status "51" the red-packet rank page opens.
                            // Every other status goes through TaskLogic.setTaskActionRequest with
                            // the current taskInfo.
                            if(taskInfo.getTasklabel().equals("100")&&"51".equals(taskInfo.getTaskstatus())){
                                intent = new Intent(mContext,
                                        PlusActivitiesActivity.class);
                                intent.putExtra("url", TaskUrlDefine.redPacketRankListUrl + "?taskid=" + taskInfo.get_id());
                                intent.putExtra("title", R.string.task_redpacket_rank_title);
                                startActivity(intent);
                            }else {//确认完成
                                TaskLogic.setTaskActionRequest(mContext,
                                        mActivity, taskInfo, 1);
                            }
                        }
                    } else {
                        intent = new Intent(mContext, LoginActivity.class);
                        startActivity(intent);
                    }
                    break;
            }
        }
    }

    /**
     * beginPage and endPage use the same page code, so the monitor can time each visit to this
     * page.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MonitorManager.getInstance().beginPage(1002001);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MonitorManager.getInstance().endPage(1002001);
    }

    /**
     * Stops the ticker and releases the player before super, so neither outlives the activity.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacks(updateThread);
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.destroy();
            player = null;
        }
        super.onDestroy();
    }

    /**
     * Creates the dialogs, clipboard manager and praise animation only when they are missing, so
     * calling it again reuses them. The long-press copy, the grab flow and the praise handler all
     * need them.
     */
    @Override
    public void initObj() {
        super.initObj();
        if (activitiesDialog == null) {
            activitiesDialog = new ActivitiesTipDialog(mContext,
                    R.style.dialog);
        }
        if (cmb == null) {
            cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        }
        if (redPacketDialog == null) {
            redPacketDialog = new RedPacketDialog(mContext,
                    R.style.dialog);
        }
        if (praiseAnimation == null) {
            praiseAnimation = AnimationUtils.loadAnimation(mContext,
                    R.anim.thumbs_up);
        }
    }

    /**
     * Drops the references that initObj created, plus the cached tag info.
     */
    @Override
    public void destroyObj() {
        super.destroyObj();
        if (activitiesDialog != null) {

            activitiesDialog = null;
        }
        if (cmb != null) {

            cmb = null;
        }
        if (redPacketDialog != null) {
            redPacketDialog = null;
        }
        if (praiseAnimation != null) {
            praiseAnimation = null;
        }
        if (taskTypeTagInfo != null) {
            taskTypeTagInfo = null;
        }
    }

    /**
     * 初始化 任务详情详情页面控件
     */
    private void RefreshTaskInfo() {
        // Paints every task view from taskInfo and sets taskId, publisherId, receiptorId,
        // taskStatus and the share fields. It does nothing while taskInfo is null.
        if (taskInfo != null) {
            // The server's id replaces whatever id came in, so requests sent later use it.
            taskId = taskInfo.get_id();
            publisherId = taskInfo.getPublisherid();
            // The share link is a fixed address with taskId as its query parameter. share_text is
            // the task text.
            share_url = "http://share.example:9090/mobileserver2.0/s/qt.do?taskid=" + taskId;
            share_text = taskInfo.getTaskdesc();
            // When a label is present, the category button and icon are set from it, and the label
            // chooses the layout. "101" hides the location, publisher, action bar, receiptor and
            // evaluation; "100" and every other label show the location and publisher, and show
            // the action bar only when isShowTaskActionBtn is true.
            if (!TextUtils.isEmpty(taskInfo.getTasklabel())) {
                TaskLogic.showTaskTypeByNum(mContext, mImageLoader,
                        btn_catogory, img_catogory,
                        taskInfo.getTasklabel());

                //针对101广告任务
                if (taskInfo.getTasklabel().equals("101")) {//对于广告任务，隐藏发布地区、发布者资料与行为按钮，同时显示查看详情按钮，行为按钮隐藏。
                    // Only a "101" task with a non-empty activities address shows the check-detail
                    // text, which opens that address in PlusActivitiesActivity with a share menu.
                    txt_location.setVisibility(View.GONE);
                    rl_personInfo.setVisibility(View.GONE);
                    lv_taskDetail_help.setVisibility(View.GONE);
                    lv_rInfo.setVisibility(View.GONE);
                    lv_taskdetail_estimate.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(taskInfo.getActivitiesUrl())) {
                        Log.i(LogTag.SYS, TAG + "————>广告URL：" + taskInfo.getActivitiesUrl());
                        txt_checkDetail.setVisibility(View.VISIBLE);
                        //菲诚活动
                        txt_checkDetail.setOnClickListener(new NoDoubleClickListener() {
                            @Override
                            public void onClick(View v) {
                                intent = new Intent(mContext,
                                        PlusActivitiesActivity.class);
                                intent.putExtra("url", taskInfo.getActivitiesUrl());
                                intent.putExtra("menu", R.string.share);
                                startActivity(intent);
                            }
                        });
                    } else {
                        Log.i(LogTag.SYS, TAG + "————>广告URL位空");
                        txt_checkDetail.setVisibility(View.GONE);
                    }
                } else if (taskInfo.getTasklabel().equals("100")) {//红包任务
                    // Same check-detail handling as "101", but here the location, publisher info
                    // and allowed action bar stay visible.
                    if (!TextUtils.isEmpty(taskInfo.getActivitiesUrl())) {
                        Log.i(LogTag.SYS, TAG + "————>红包广告URL：" + taskInfo.getActivitiesUrl());
                        txt_checkDetail.setVisibility(View.VISIBLE);
                        //菲诚活动
                        txt_checkDetail.setOnClickListener(new NoDoubleClickListener() {
                            @Override
                            public void onClick(View v) {
                                intent = new Intent(mContext,
                                        PlusActivitiesActivity.class);
                                intent.putExtra("url", taskInfo.getActivitiesUrl());
                                intent.putExtra("menu", R.string.share);
                                startActivity(intent);
                            }
                        });
                    } else {
                        Log.i(LogTag.SYS, TAG + "————>红包广告URL位空");
                        txt_checkDetail.setVisibility(View.GONE);
                    }
                    txt_location.setVisibility(View.VISIBLE);
                    rl_personInfo.setVisibility(View.VISIBLE);
                    if (isShowTaskActionBtn) {
                        lv_taskDetail_help.setVisibility(View.VISIBLE);
                    }
                } else {//其他分类正常显示发布地区、发布者资料与行为按钮，隐藏查看详情按钮。
                    // For any other label the check-detail text is hidden and the normal parts are
                    // shown.
                    txt_location.setVisibility(View.VISIBLE);
                    rl_personInfo.setVisibility(View.VISIBLE);
                    if (isShowTaskActionBtn) {
                        lv_taskDetail_help.setVisibility(View.VISIBLE);
                    }
                    txt_checkDetail.setVisibility(View.GONE);
                }

            } else {
                // With no label, only the category button is hidden; the other views keep what
                // they had.
                btn_catogory.setVisibility(View.GONE);
                Log.w(LogTag.SYS, TAG + "————> item.getTasklabel() is empty ");
            }

            // The deposit icon shows unless StringFormatter.formatMoney turns the amount into
            // "0.00". A tap on it shows a 2-second popup with the formatted amount.
            if (!TextUtils.isEmpty(taskInfo.getCashDollor())
                    && !StringFormatter.formatMoney(taskInfo.getCashDollor()).equals(
                    "0.00")) {
                iv_cash_deposit.setVisibility(View.VISIBLE);
                iv_cash_deposit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPopupWindow(v, "保", "接单需暂扣保证金"
                                + StringFormatter.formatMoney(taskInfo.getCashDollor()) + "元");
                    }
                });
            } else {
                iv_cash_deposit.setVisibility(View.GONE);
            }

            // A non-empty users field shows the assigned-task icon with its popup.
            if (!TextUtils.isEmpty(taskInfo.getUsers())) {
                iv_appoint_icon.setVisibility(View.VISIBLE);
                iv_appoint_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPopupWindow(v, "派", "已指派执行人");
                    }
                });
            } else {
                iv_appoint_icon.setVisibility(View.GONE);
            }
            // Only urgentId 1 shows the urgent icon; any other value hides it.
            if (1 == taskInfo.getUrgentId()) {
                iv_urgent_icon.setVisibility(View.VISIBLE);
                iv_urgent_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPopupWindow(v, "急", "需加急处理");
                    }
                });
            } else {
                iv_urgent_icon.setVisibility(View.GONE);
            }
            //音频显示布局。
            if(TextUtils.isEmpty(taskInfo.getAudiofileurl())){
                // The voice row is shown only when the task has an audio file address.
                lv_task_common_videoLayout.setVisibility(View.GONE);
            }else{
                lv_task_common_videoLayout.setVisibility(View.VISIBLE);
            }
            taskStatus=taskInfo.getTaskstatus();
            // Label "100" styles the button by red-packet state. With status "51" and a grabbed
            // amount of 0 or less it shows the completed text; with an amount above 0 it shows
            // "已抢到" plus the amount (for example "2.5" gives 已抢到2.5元), whatever the status.
            // Otherwise, and for every other label, TaskLogic.setTaskActionButtonStyle decides.
            // For label "100" getRedPacketDollor must parse as a float.
            if (taskInfo.getTasklabel().equals("100")) {
                if (taskInfo.getTaskstatus().equals("51")
                        && Float.parseFloat(taskInfo.getRedPacketDollor()) <= 0) {
                    lv_help_float.setBackgroundResource(R.drawable.shape_corner_taskactionbtn_get_redpacket);
                    btn_help_float.setText(R.string.task_status_redpacket_compeleted);
                } else if (Float.parseFloat(taskInfo.getRedPacketDollor()) > 0) {
                    lv_help_float.setBackgroundResource(R.drawable.shape_corner_taskactionbtn_get_redpacket);
                    btn_help_float.setText("已抢到" + taskInfo.getRedPacketDollor() + "元");
                } else {
                    TaskLogic.setTaskActionButtonStyle(lv_help_float, btn_help_float, taskInfo);
                }
            } else {
                TaskLogic.setTaskActionButtonStyle(lv_help_float, btn_help_float, taskInfo);
            }

            // For publisher id "10000", every kind of link in the text becomes clickable. The mask
            // is set before setText, so the links are found when the text is set.
            if (taskInfo.getPublisherid().equals("10000")) {
                emoji_title.setAutoLinkMask(Linkify.ALL);
            }
            emoji_title.setText(taskInfo.getTaskdesc());
            txt_location.setText(taskInfo.getCity());
            // A tap on the city opens the map at the task's coordinates. Values that do not parse
            // as numbers show a snackbar instead.
            txt_location.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onClick(View arg0) {
                    try {
                        double lat = Double.parseDouble(taskInfo.getLat());
                        double lng = Double.parseDouble(taskInfo.getLng());
                        Intent intent = new Intent();
                        intent.setClass(mContext, PositionMapActivity.class);
                        intent.putExtra("lat", lat);
                        intent.putExtra("lng", lng);
                        startActivity(intent);
                        MonitorManager.getInstance().action(20019, 1002001, null);
                    } catch (NumberFormatException e) {
                        Log.w(LogTag.SYS, "无法解析经纬度，打开任务地图失败", e);
                        SnackBarUtils.showShortNoOnclick(rl_taskdetail_parent,
                                "无法解析经纬度，打开任务地图失败!");
                    }
                }
            });

            // Placeholder and error images are set before the URL, so the default head shows while
            // loading or when loading fails.
            img_head.setErrorImageResId(R.mipmap.common_default_head);
            img_head.setDefaultImageResId(R.mipmap.common_default_head);
            // The head image is loaded only for a non-empty address that HttpUtils_2.isErrorUrl
            // does not reject; otherwise the placeholder stays.
            if (null != taskInfo.getPublisher()) {
                if (!TextUtils.isEmpty(taskInfo.getPublisher().getHeadPic()) && taskInfo.getPublisher() != null
                        && !HttpUtils_2.isErrorUrl(taskInfo.getPublisher().getHeadPic()))
                    img_head.setImageUrl(
                            CommonLogic.getFullUrl(CommonLogic.getFullUrl(taskInfo
                                    .getPublisher().getHeadPic())), mImageLoader);
                txt_userName.setText(taskInfo.getPublisher().getNickname());
            }
            // A tap opens the publisher's profile, except for the user id "10000". The task must
            // have a publisher, since getUserid is read without a null check.
            img_head.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (!taskInfo.getPublisher().getUserid().equals("10000")) {
                        UserLogic.toShowUserInfoPage(mActivity,
                                taskInfo.getPublisherid(),1002001);
                    }
                }
            });
            // Shows the creation time through DateFormatUtil.getRefreshTime followed by "发布". If
            // parsing fails the label keeps its old text.
            try {
                long date = mFormatter.parse(taskInfo.getCreatetime())
                        .getTime();
                txt_taskTime.setText(DateFormatUtil.getRefreshTime(date) + "发布");
            } catch (ParseException e) {
                e.printStackTrace();
            }
            txt_taskMoney.setText(taskInfo.getPaynum());

            // The picture field holds addresses joined by "|". The backslashes escape it because
            // split takes a regex, where a bare | would mean alternation.
            if (!TextUtils.isEmpty(taskInfo.getPicfileurl())) {
                lv_imgGroup.setVisibility(View.VISIBLE);
                List<String> picList = new ArrayList<>();
                picList.addAll(Arrays.asList(taskInfo.getPicfileurl().split("\\|")));
                // Removes empty and rejected addresses in place. Example: "a||b" splits into
                // ["a","","b"]; the "" at index 1 is removed and index steps back, so the "b" that
                // moved into index 1 is checked too, leaving ["a","b"].
                for (int index = 0; index < picList.size(); index++) {
                    if (TextUtils.isEmpty(picList.get(index)) || HttpUtils_2.isErrorUrl(picList.get(index))) {
                        picList.remove(index);
                        index--;
                    }
                }
                // Kept final so each slot's click listener can read the filtered addresses.
                final String[] pics = picList.toArray(new String[picList.size()]);

                // Fills up to three slots. Case 0 turns slots two and three INVISIBLE and later
                // cases turn them back on, so 1 picture shows one slot, 2 show two, and 3 or more
                // show all three, with addresses past index 2 unused. INVISIBLE keeps the row's
                // spacing.
                for (int index = 0; index < pics.length; index++) {

                    switch (index) {
                        case 0:
                            img_one.setVisibility(View.VISIBLE);
                            img_two.setVisibility(View.INVISIBLE);
                            img_three.setVisibility(View.INVISIBLE);

                            img_one.setErrorImageResId(R.mipmap.common_default_img1_1);
                            img_one.setDefaultImageResId(R.mipmap.common_default_img1_1);
                            img_one.setImageUrl(
                                    CommonLogic.getFullUrl(pics[index]), mImageLoader);
                            img_one.setOnClickListener(new NoDoubleClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    // Slot index passed to showBigImg as the picture to open
                                    // first.
                                    clickIndex = 0;
                                    String[] pic = new String[3];
                                    Bitmap[] drawables = new Bitmap[3];

                                    // With more than three pictures, the preview gets only the
                                    // first three URLs plus the bitmaps currently drawn in the
                                    // three slots. Each bitmap is copied from the view's drawing
                                    // cache while the cache is briefly enabled. With three or
                                    // fewer pictures, the preview gets the whole array and three
                                    // null bitmaps.
                                    if (pics.length > 3) {
                                        pic[0] = pics[0];
                                        pic[1] = pics[1];
                                        pic[2] = pics[2];
                                        img_one.setDrawingCacheEnabled(true);
                                        drawables[0] = Bitmap.createBitmap(img_one.getDrawingCache());
                                        img_one.setDrawingCacheEnabled(false);
                                        img_two.setDrawingCacheEnabled(true);
                                        drawables[1] = Bitmap.createBitmap(img_two.getDrawingCache());
                                        img_two.setDrawingCacheEnabled(false);
                                        img_three.setDrawingCacheEnabled(true);
                                        drawables[2] = Bitmap.createBitmap(img_three.getDrawingCache());
                                        img_three.setDrawingCacheEnabled(false);
                                    } else {
                                        pic = pics;
                                    }

                                    // Opens the viewer with up to three addresses, the tapped
                                    // index and the bitmaps (null when there are three or fewer
                                    // pictures).
                                    CommonLogic.showBigImg(mActivity, pic, clickIndex,
                                            drawables);
                                }
                            });
                            break;
                        case 1:
                            // The second slot also makes the third INVISIBLE, until a third
                            // picture turns it back on.
                            img_two.setVisibility(View.VISIBLE);
                            img_three.setVisibility(View.INVISIBLE);

                            img_two.setErrorImageResId(R.mipmap.common_default_img1_1);
                            img_two.setDefaultImageResId(R.mipmap.common_default_img1_1);
                            img_two.setImageUrl(
                                    CommonLogic.getFullUrl(pics[index]), mImageLoader);
                            // Same as the first slot's handler, but opening at index 1.
                            img_two.setOnClickListener(new NoDoubleClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    clickIndex = 1;
                                    String[] pic = new String[3];
                                    Bitmap[] drawables = new Bitmap[3];

                                    if (pics.length > 3) {
                                        pic[0] = pics[0];
                                        pic[1] = pics[1];
                                        pic[2] = pics[2];
                                        img_one.setDrawingCacheEnabled(true);
                                        drawables[0] = Bitmap.createBitmap(img_one.getDrawingCache());
                                        img_one.setDrawingCacheEnabled(false);
                                        img_two.setDrawingCacheEnabled(true);
                                        drawables[1] = Bitmap.createBitmap(img_two.getDrawingCache());
                                        img_two.setDrawingCacheEnabled(false);
                                        img_three.setDrawingCacheEnabled(true);
                                        drawables[2] = Bitmap.createBitmap(img_three.getDrawingCache());
                                        img_three.setDrawingCacheEnabled(false);
                                    } else {
                                        pic = pics;
                                    }

                                    CommonLogic.showBigImg(mActivity, pic, clickIndex,
                                            drawables);
                                }
                            });
                            break;
                        case 2:
                            img_three.setVisibility(View.VISIBLE);

                            img_three.setErrorImageResId(R.mipmap.common_default_img1_1);
                            img_three.setDefaultImageResId(R.mipmap.common_default_img1_1);
                            img_three.setImageUrl(
                                    CommonLogic.getFullUrl(pics[index]), mImageLoader);
                            // Same as the first slot's handler, but opening at index 2.
                            img_three.setOnClickListener(new NoDoubleClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    clickIndex = 2;
                                    String[] pic = new String[3];
                                    Bitmap[] drawables = new Bitmap[3];

                                    if (pics.length > 3) {
                                        pic[0] = pics[0];
                                        pic[1] = pics[1];
                                        pic[2] = pics[2];
                                        img_one.setDrawingCacheEnabled(true);
                                        drawables[0] = Bitmap.createBitmap(img_one.getDrawingCache());
                                        img_one.setDrawingCacheEnabled(false);
                                        img_two.setDrawingCacheEnabled(true);
                                        drawables[1] = Bitmap.createBitmap(img_two.getDrawingCache());
                                        img_two.setDrawingCacheEnabled(false);
                                        img_three.setDrawingCacheEnabled(true);
                                        drawables[2] = Bitmap.createBitmap(img_three.getDrawingCache());
                                        img_three.setDrawingCacheEnabled(false);
                                    } else {
                                        pic = pics;
                                    }

                                    CommonLogic.showBigImg(mActivity, pic, clickIndex,
                                            drawables);
                                }
                            });
                            break;
                    }
                }
            } else {
                lv_imgGroup.setVisibility(View.GONE);
            }

            // With no receiptor, receiptorId becomes "" and the row is hidden. Otherwise the id,
            // avatar and nickname are filled in.
            if (taskInfo.getReceiptor() == null) {
                receiptorId = "";
                lv_rInfo.setVisibility(View.GONE);//没有接手人，隐藏
            } else {
                receiptorId = taskInfo.getReceiptor().getUserid();
                lv_rInfo.setVisibility(View.VISIBLE);//显示接手人
                raiv_taskDetail_rHead.setErrorImageResId(R.mipmap.common_default_head);
                raiv_taskDetail_rHead.setDefaultImageResId(R.mipmap.common_default_head);
                if (null != taskInfo.getReceiptor() && !TextUtils.isEmpty(taskInfo.getReceiptor().getHeadPic()) && !HttpUtils_2.isErrorUrl(taskInfo.getReceiptor().getHeadPic()))
                    raiv_taskDetail_rHead.setImageUrl(
                            CommonLogic.getFullUrl(CommonLogic.getFullUrl(taskInfo
                                    .getReceiptor().getHeadPic())), mImageLoader);
                tv_taskDetail_rName.setText(taskInfo.getReceiptor().getNickname());
            }
            // The receiptor row is only visible when a receiptor exists, so getReceiptor is
            // non-null whenever this can be tapped. The publisher opens the profile through the
            // overload with two true flags; everyone else gets the one with the page code.
            raiv_taskDetail_rHead.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (publisherId.equals(application.getUserId_2())) {
                        UserLogic.toShowUserInfoPage(mActivity, taskInfo.getReceiptor().getUserid(), true, true);
                    } else {
                        UserLogic.toShowUserInfoPage(mActivity, taskInfo.getReceiptor().getUserid(),1002001);
                    }
                }
            });
        }

    }

    /**
     * Only RESULT_OK results are handled. TOEVALUATE reloads the task. TOCANCEL marks the button
     * as cancelled locally, with no request. RECOMMOND_TO_FRIEND sends the task to the chosen
     * friend.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == TaskDetailActivity.TOEVALUATE) {
                refresh();
            } else if (requestCode == TaskDetailActivity.TOCANCEL) {
                lv_help_float
                        .setBackgroundResource(R.drawable.shape_corner_taskactionbtn_completed);
                btn_help_float.setText(R.string.task_status_cancel);
            } else if (requestCode == RECOMMOND_TO_FRIEND) {
                // ContactlistActivity returns the chosen friend under "friendInfo", null when
                // nobody was chosen; then nothing is sent.
                FriendInfo info = (FriendInfo) data.getSerializableExtra("friendInfo");
                if (info == null) {
                    return;
                }
                // The share message goes from the current user to the friend's chat id. A null
                // message shows the failure snackbar instead.
                ShareMessage shareMsg = MessageFactory.getShareMessage(application.getUserId_2(),
                        info.getChatId(), application.getUserId_2());
                if (shareMsg != null) {
                    shareMsg.setFromHeaderPic(application.getHeadPic());
                    shareMsg.setFromNickname(application.getNickname());
                    shareMsg.setUrl("garfieldpie://task/" + taskInfo.get_id());
                    // The icon comes from the tag info cached under "KEY_TASKLABEL_HEAD_" plus the
                    // label (for label "100" the key ends in "100"). Its round icon is used only
                    // when it is non-null, does not start with "task_type" and is not rejected by
                    // isErrorUrl; otherwise TaskType.getTaskIcon gives the icon for the label.
                    if (SPUtils.contains(mContext, "KEY_TASKLABEL_HEAD_" + taskInfo.getTasklabel())) {
                        taskTypeTagInfo = FastJsonUtil.getObject((String) SPUtils.get(mContext, "KEY_TASKLABEL_HEAD_" + taskInfo.getTasklabel(), ""), TaskTypeTagInfo.class);
                        if (taskTypeTagInfo != null && taskTypeTagInfo.getRoundIconUrl() != null
                                && !taskTypeTagInfo.getRoundIconUrl().startsWith("task_type")
                                && !HttpUtils_2.isErrorUrl(taskTypeTagInfo.getRoundIconUrl())) {
                            shareMsg.setIcon(taskTypeTagInfo.getRoundIconUrl());
                        } else {
                            shareMsg.setIcon(TaskVariableDefine.TaskType.getTaskIcon(taskInfo.getTasklabel()));
                        }
                    } else {
                        shareMsg.setIcon(TaskVariableDefine.TaskType.getTaskIcon(taskInfo.getTasklabel()));
                    }

                    // The message content is the task text after StringUtils.EmojiFilter.
                    shareMsg.setContent(StringUtils.EmojiFilter(taskInfo.getTaskdesc()));
                    XmppChatManager.getInstance().sendMessageAsync(shareMsg, false,
                            info,true);
                } else {
                    SnackBarUtils.showShortNoOnclick(rl_taskdetail_parent,
                            "推荐给好友失败！");
                }
            }
        }
    }

    /**
     * Handles a single-task query reply. Both the Volley status and the server status must be 0;
     * any other result is only logged and the page keeps what it shows.
     */
    @Subscriber(tag = "etag_querysingletask_home")
    private void EventBusHttpRequestTask(EventBusUser ebv) {
        if (ebv.getVolleyRequestStatus() == 0) {
            if (ebv.getServerRequestStatus() == 0) {
                // The "result" part of the response is parsed into a new TaskInfo. This local
                // hides the field of the same name until it is assigned just below.
                TaskInfo taskInfo = TaskJsonAnlysisUtils
                        .parseJsonTaskInfo(TaskJsonAnlysisUtils
                                .parseJsonjsonString("result", ebv.getResponse()));
                // The field is replaced first, then RefreshTaskInfo repaints every view and resets
                // taskId, publisherId, receiptorId and taskStatus from the fresh data.
                this.taskInfo = taskInfo;
                RefreshTaskInfo();
                this.taskInfo.setTaskstatus(taskInfo.getTaskstatus());
                this.taskInfo.setTaskJudgeInfo(taskInfo.getTaskJudgeInfo());

                //任务按钮样式，红包任务根据状态和已抢金额显示
                if (taskInfo.getTasklabel().equals("100")) {
                    // Same red-packet button rules as in RefreshTaskInfo, applied again to the
                    // fresh task.
                    if (taskInfo.getTaskstatus().equals("51")
                            && Float.parseFloat(taskInfo.getRedPacketDollor()) <= 0) {
                        lv_help_float.setBackgroundResource(R.drawable.shape_corner_taskactionbtn_get_redpacket);
                        btn_help_float.setText(R.string.task_status_redpacket_compeleted);
                    } else if (Float.parseFloat(taskInfo.getRedPacketDollor()) > 0) {
                        lv_help_float.setBackgroundResource(R.drawable.shape_corner_taskactionbtn_get_redpacket);
                        btn_help_float.setText("已抢到" + taskInfo.getRedPacketDollor() + "元");
                    } else {
                        TaskLogic.setTaskActionButtonStyle(
                                lv_help_float, btn_help_float, this.taskInfo);
                    }
                } else {
                    TaskLogic.setTaskActionButtonStyle(
                            lv_help_float, btn_help_float, this.taskInfo);
                }

                //接手或评价信息
                if (taskInfo.getTaskJudgeInfo() != null) {
                    // Picks the evaluation to show. When the task has a receiptor and the current
                    // user is someone else, the receiptor's score and comment are shown with the
                    // receiptor's avatar. Otherwise, for example when the current user is the
                    // receiptor, the publisher's score and comment are shown.
                    String recode = "", estimateUserId = "", estimateContent = "", headPic
                            = "";
                    if (taskInfo.getReceiptor() != null && !application.getUserId_2().equals(taskInfo.getReceiptor().getUserid())) {//接手人不为空，并且当前登录用户非接手人。显示接手人对发布人的评价信息。
                        recode = taskInfo.getTaskJudgeInfo().getRescore();
                        estimateContent = taskInfo.getTaskJudgeInfo().getRecomment();
                        headPic = taskInfo.getReceiptor().getHeadPic();
                        estimateUserId = taskInfo.getReceiptor().getUserid();
                    } else {//否则显示发布人对接手人的评价信息。
                        recode = taskInfo.getTaskJudgeInfo().getPubscore();
                        estimateContent = taskInfo.getTaskJudgeInfo().getPubcomment();
                        headPic = taskInfo.getPublisher().getHeadPic();
                        estimateUserId = taskInfo.getPublisher().getUserid();
                    }
                    // With no score and no text the block is hidden and the receiptor row comes
                    // back if there is a receiptor. Otherwise the block replaces that row.
                    if (TextUtils.isEmpty(recode) && TextUtils.isEmpty(estimateContent)) {
                        lv_taskdetail_estimate.setVisibility(View.GONE);
                        if (taskInfo.getReceiptor() != null) {
                            lv_rInfo.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Copied to a final local so the avatar click can open that rater's
                        // profile.
                        final String userId = estimateUserId;
                        lv_taskdetail_estimate.setVisibility(View.VISIBLE);
                        tv_taskdetail_estimate_content.setText(estimateContent);
                        // The score must parse as an integer; "4" gives four stars.
                        evaluate_ratingbar.setRating(Integer.parseInt(recode));
                        common_head_normal_estimate.setErrorImageResId(R.mipmap.common_default_head);
                        common_head_normal_estimate.setDefaultImageResId(R.mipmap.common_default_head);
                        common_head_normal_estimate.setImageUrl(
                                CommonLogic.getFullUrl(headPic), mImageLoader);
                        common_head_normal_estimate.setOnClickListener(new NoDoubleClickListener() {
                            @Override
                            public void onClick(View v) {
                                UserLogic.toShowUserInfoPage(mActivity, userId,1002001);
                                MonitorManager.getInstance().action(20005, 1002001,null);
                            }
                        });
                        lv_rInfo.setVisibility(View.GONE);
                    }
                }
            } else {
                Log.w(LogTag.SYS, TAG + "————> 任务详情查询单个任务信息失败：" + ebv.getResponse());
            }
        } else {
            Log.w(LogTag.SYS, TAG + "————> 任务详情查询单个任务信息失败：" + ebv.getResponse());
        }
    }

    /**
     * Reloads the praise grid. The pull header is reset one second after a successful reply.
     */
    @Subscriber(tag = "taskdetail_praise_pullload")
    private void EventBusHttpRequestPraise(EventBusUser ebv) {
        if (ebv.getVolleyRequestStatus() == 0) {
            if (ebv.getServerRequestStatus() == 0) {
                Log.i(LogTag.SYS, TAG + "————>获取点赞成功:" + ebv.getResponse());
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sclv_taskDetail.setheaderViewReset();
                    }
                }, 1000);
                // Clears the old list, takes the parsed list, hides the grid when it is empty,
                // then copies the entries into the adapter's own list.
                praiseInfo.clear();
                praiseInfo = TaskJsonAnlysisUtils
                        .parseJsonArrayPraiseInfo(ebv.getResponse());
                if (praiseInfo.size() > 0) {
                    list_taskDetail_footMark.setVisibility(View.VISIBLE);
                } else {
                    list_taskDetail_footMark.setVisibility(View.GONE);
                }
                praiseAdapter.clear();
                praiseAdapter.addMoreList(praiseInfo);
                praiseAdapter.notifyDataSetChanged();
            } else {
                Log.e(LogTag.SYS, TAG + "————>获取点赞失败:" + ebv.getErrString());
            }
        } else {
            Log.e(LogTag.SYS, TAG + "————>获取点赞失败:" + ebv.getErrString());
        }
    }

    /**
     * Reloads the comment list the same way the praise grid is reloaded, without touching the pull
     * header.
     */
    @Subscriber(tag = "taskdetail_comment_pullload")
    private void EventBusHttpRequestComment(EventBusUser ebv) {
        if (ebv.getVolleyRequestStatus() == 0) {
            if (ebv.getServerRequestStatus() == 0) {
                commentList.clear();
                commentList = TaskJsonAnlysisUtils
                        .parseJsonArrayCommentInfo(ebv.getResponse());
                if (commentList.size() > 0) {
                    list_taskDetail_comments.setVisibility(View.VISIBLE);
                } else {
                    list_taskDetail_comments.setVisibility(View.GONE);
                }
                commentAdapter.clear();
                commentAdapter.addMoreList(commentList);
                commentAdapter.notifyDataSetChanged();
            } else {
                Log.e(LogTag.SYS, TAG + "获取评论错误————>" + ebv.getErrString());
            }
        } else {
            Log.e(LogTag.SYS, TAG + "获取评论错误————>" + ebv.getErrString());
        }
    }

    /**
     * 删除用户评论
     * @param ebv
     */
    @Subscriber(tag = "taskdetail_delete_taskcomment")
    private void EventDeleteComments(EventBusUser ebv) {
        // On success it removes the replies whose parent id equals the deleted comment's id, then
        // the comment itself. The loop runs from the last index down to index 1, so each removal
        // shifts only entries that were already checked.
        if (ebv.getVolleyRequestStatus() == 0) {
            if (ebv.getServerRequestStatus() == 0) {
                for (int i = commentList.size() - 1; i > 0; i--) {
                    if (commentList.get(i).getParentId().equals(delCommentInfo.getCommentId())) {
                        commentList.remove(i);
                    }
                }
                // remove(Object) matches by equals. The element in delCommentInfo is the same
                // object held in commentList, because addMoreList copies references, not objects.
                commentList.remove(delCommentInfo);
                commentAdapter.clear();
                commentAdapter.addMoreList(commentList);
                commentAdapter.notifyDataSetChanged();
            } else {
                SnackBarUtils.showShortNoOnclick(rl_taskdetail_parent, "删除失败");
            }
        } else {
            SnackBarUtils.showShortNoOnclick(rl_taskdetail_parent, "删除失败");
        }
    }

    /**
     * isPraised still holds the state from before the tap, so on success true means a removal went
     * through and false means an addition did. The counter, the text and colour, and the praise
     * grid are then switched to match.
     */
    @Subscriber(tag = "taskdetail_praise")
    private void EventBusAddPraise(EventBusUser ebv) {

        if (ebv.getVolleyRequestStatus() == 0) {
            if (ebv.getServerRequestStatus() == 0) {
                PraiseInfo praise = new PraiseInfo();
                // The new entry carries only the current user's id and avatar, enough for one grid
                // cell. It is used only when a praise is added.
                UserInfo user = new UserInfo();
                user.setUserid(application.getUserId_2());
                user.setHeadPic(application.getHeadPic());
                praise.setPraiseUser(user);
                if (isPraised) {
                    txt_thumbSup_plusOne.setText("-1");
                    txt_thumbSup_plusOne.setVisibility(View.VISIBLE);
                    txt_thumbSup_plusOne.startAnimation(praiseAnimation);
                    // The floating "-1" is hidden again after one second.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            txt_thumbSup_plusOne.setVisibility(View.GONE);
                        }
                    }, 1 * 1000);
                    txt_thumbSup.setTextColor(CommonUtils.getColor(mContext, R.color.word_grey_dark));
                    txt_thumbSup.setText("赞");
                    isPraised = false;
                    // removeMyPraise drops only the entry that addMyPraise added on this page. A
                    // praise that came from the server list stays in the grid.
                    praiseAdapter.removeMyPraise();
                    // Grid visibility follows the size of praiseInfo.
                    if (praiseInfo.size() > 0) {
                        list_taskDetail_footMark.setVisibility(View.VISIBLE);
                    } else {
                        list_taskDetail_footMark.setVisibility(View.GONE);
                    }
                } else {
                    txt_thumbSup_plusOne.setText("+1");
                    txt_thumbSup_plusOne.setVisibility(View.VISIBLE);
                    txt_thumbSup_plusOne.startAnimation(praiseAnimation);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            txt_thumbSup_plusOne.setVisibility(View.GONE);
                        }
                    }, 1 * 1000);
                    txt_thumbSup.setTextColor(CommonUtils.getColor(mContext, R.color.word_green));
                    txt_thumbSup.setText("已赞");
                    isPraised = true;

                    // The user's avatar is added to the grid and the grid is shown, since it now
                    // has at least one entry.
                    praiseAdapter.addMyPraise(praise);
                    list_taskDetail_footMark.setVisibility(View.VISIBLE);
                }
            } else {
                // Takes back the change made in onClick. Example: not praised, count 6 after the
                // tap, the request fails, so -1 gives 5 and isPraised stays false.
                thumbcount += isPraised ? 1 : -1;
                if (isPraised) {
                    SnackBarUtils.showShortNoOnclick(rl_taskdetail_parent, "取消点赞失败");
                } else {
                    SnackBarUtils.showShortNoOnclick(rl_taskdetail_parent, "点赞失败");
                }
            }
        } else {
            thumbcount += isPraised ? 1 : -1;
            if (isPraised) {
                SnackBarUtils.showShortNoOnclick(rl_taskdetail_parent, "取消点赞失败");
            } else {
                SnackBarUtils.showShortNoOnclick(rl_taskdetail_parent, "点赞失败");
            }

        }
    }

    /**
     * Handles the grab reply. On success it reloads the task, sets up the success dialog, styles
     * the button and sends the publisher an automatic chat message. Each failure case sets up
     * activitiesDialog, and the show() at the end displays it.
     */
    @Subscriber(tag = "taskdetail_apply_task")
    private void EventBusApplyTask(EventBusUser ebv) {
        if (ebv.getVolleyRequestStatus() == 0) {
            if (ebv.getServerRequestStatus() == 0) {
                refresh();
                TaskLogic.setGetTaskSuccessDialogPar(activitiesDialog,
                        mActivity, taskInfo.getPublisher());
                // A label "100" task with a grabbed amount above 0 shows the amount; every other
                // task is styled by TaskLogic.
                if(taskInfo.getTasklabel().equals("100")&&Float.parseFloat(taskInfo.getRedPacketDollor())>0){
                    lv_help_float.setBackgroundResource(R.drawable.shape_corner_taskactionbtn_get_redpacket);
                    btn_help_float.setText("已抢到"+taskInfo.getRedPacketDollor()+"元");
                }else{
                    TaskLogic.setTaskActionButtonStyle(
                            lv_help_float, btn_help_float, taskInfo);
                }

                Log.i(LogTag.SYS, TAG + "————> 抢单成功" + ebv.getResponse());
                //自动回复；
                if (taskInfo.getPublisher() != null && taskInfo.getPublisher()
                        .getUserid().length() > 0) {
                    UserInfo publisher = taskInfo.getPublisher();
                    FriendInfo friendInfo = new FriendInfo();
                    friendInfo.setFriendId(publisher.getUserid());
                    friendInfo.setNickName(publisher.getNickname());
                    friendInfo.setHeadPic(publisher.getHeadPic());
                    String userId = application.getChatId();
                    AbstractMessage msg = MessageFactory.getTextMesssage(userId,
                            friendInfo.getChatId(), userId, "我已经接到了你的任务，我来帮你完成，我的电话是：" + application.getUserPhone());
                    if (msg == null) {
                        Log.e(TAG, "Failed to create text message.");
                    } else {
                        msg.setFromNickname(application.getNickName());
                        msg.setFromHeaderPic(application.getHeadPic());
                        msg.setTimestamp(System.currentTimeMillis());
                        msg.setStatus(MsgEnum.MSG_STATE.ARRIVED);
                        XmppChatManager.getInstance().sendMessageAsync(msg, false,
                                friendInfo, true);
                    }
                }
                // Returns so that the show() at the end runs only on the failure paths.
                return;
            } else {
                // Server codes "4013", "4015" and anything unknown show the plain not-grabbed
                // dialog. "4037" and "4038" show the refusal dialog with their own message
                // strings; "4038" passes 0 as the button text.
                switch (ebv.getServerRecode()) {
                    case "4013"://非抢单状态
                        Log.i(LogTag.SYS, TAG + "————> 此单为非抢单状态");
                        TaskLogic.setNotGetTaskDialogPar(activitiesDialog);
                        break;
                    case "4015"://已被抢
                        Log.i(LogTag.SYS, TAG + "————> 此单已被抢");
                        TaskLogic.setNotGetTaskDialogPar(activitiesDialog);
                        break;
                    case "4037"://拒绝接单
                        Log.i(LogTag.SYS, TAG + "————> 您无权接单--信用值不足");
                        TaskLogic.setDisapproveGetTaskDialogPar(activitiesDialog,
                                R.string.task_notgettask_dialog_msgOne,
                                R.string.task_notgettask_dialog_msgBtnOk, mActivity,
                                1001001);
                        break;
                    case "4038"://拒绝接单
                        Log.i(LogTag.SYS, TAG + "————> 您无权接单--保障金不足");
                        TaskLogic.setDisapproveGetTaskDialogPar(activitiesDialog,
                                R.string.task_little_cashdoller_dialog_msgOne,
                                0, mActivity,
                                1001001);
                        break;
                    default:
                        TaskLogic.setNotGetTaskDialogPar(activitiesDialog);
                        break;
                }
            }
        } else {
            Log.e(LogTag.SYS, TAG + "————> 抢单请求volley失败" + ebv.getErrString());
            TaskLogic.setNotGetTaskDialogPar(activitiesDialog);
        }
        // Every failure path above has set up activitiesDialog before reaching this line.
        activitiesDialog.show();
    }

    /**
     * 确认完成通知
     */
    @Subscriber(tag = "etag_confirmtask_taskdetail")
    private void EventBusConfirmTaskByR(EventBusUser ebv) {
        // On success the new status is read from "strobj" inside the response result and stored in
        // taskInfo. If that status is "51" and the task is not a grabbed red packet, the status
        // action runs again with the same arguments.
        if (ebv.getVolleyRequestStatus() == 0) {
            if (ebv.getServerRequestStatus() == 0) {
                Log.i(LogTag.SYS, TAG + "————> 确认完成成功：" + ebv.getResponse());
                taskInfo.setTaskstatus(CommonJsonAnlysisManager.parseJsonjsonString("strobj",
                        CommonJsonAnlysisManager.parseJsonResult(ebv.getResponse())));
                if (taskInfo.getTasklabel().equals("100")&&Float.parseFloat(taskInfo.getRedPacketDollor()) > 0) {
                    lv_help_float.setBackgroundResource(R.drawable.shape_corner_taskactionbtn_get_redpacket);
                    btn_help_float.setText("已抢到" + taskInfo.getRedPacketDollor() + "元");
                } else {
                    TaskLogic.setTaskActionButtonStyle(
                            lv_help_float, btn_help_float, taskInfo);
                    if ("51".equals(taskInfo.getTaskstatus())) {
                        TaskLogic.setTaskActionRequest(mContext, mActivity, taskInfo, 1);
                    }
                }
            } else {
                Log.e(LogTag.SYS, TAG + "————> 确认完成失败：" + ebv.getResponse());
                SnackBarUtils.showShortNoOnclick(rl_taskdetail_parent, "确认完成失败");
            }
        } else {
            Log.e(LogTag.SYS, TAG + "————> 确认完成失败：" + ebv.getResponse());
            SnackBarUtils.showShortNoOnclick(rl_taskdetail_parent, "确认完成失败");
        }
    }

    /**
     * 添加任务评论
     *
     * @param ebv
     */
    @Subscriber(tag = "taskdetail_add_taskcomment")
    private void EventBusAddTaskComment(EventBusUser ebv) {
        // The send button is turned back on before the result is checked, so it works again after
        // success or failure.
        txt_taskdetail_commentSend.setFocusable(true);
        txt_taskdetail_commentSend.setEnabled(true);
        if (ebv.getVolleyRequestStatus() == 0) {
            if (ebv.getServerRequestStatus() == 0) {
                //添加到评论列表
                String jsonString = CommonJsonAnlysisManager.parseJsonResult(ebv.getResponse());
                // This local hides the reply-target field of the same name, which is why that
                // field is cleared further down through this.commentId.
                String commentId = CommonJsonAnlysisManager.parseJsonjsonString("commentId", jsonString);
                retextcount++;
                // The new comment is built from the sent text and the reply fields before those
                // fields are cleared below, so it still shows whom it answers.
                commentList.add(TaskLogic.AddOneCommentInfo(commentId, retext, isCommented, commentedUserName));
                commentAdapter.clear();
                commentAdapter.addMoreList(commentList);
                // After a successful send, the reply target is cleared and the hint returns to the
                // plain prompt.
                isCommented = false;
                this.commentId = "";
                commentUserId = "";
                commentedUserName = "";
                edt_taskdetail_commentEdt.setText("");
                edt_taskdetail_commentEdt.setHint("添加评论...");
                CommonUtil.hideInputMethod(mActivity);
                list_taskDetail_comments.setVisibility(View.VISIBLE);
            } else {
                SnackBarUtils.showShortNoOnclick(rl_taskdetail_parent, "评论失败！");
            }
        } else {
            SnackBarUtils.showShortNoOnclick(rl_taskdetail_parent, "评论失败！");
        }
    }

    /**
     * 取消任务
     *
     * @param ebv
     */
    @Subscriber(tag = "etag_canceltask_taskdetail")
    private void EventBusCancelTask(EventBusUser ebv) {
        // Hides the HUD before handling the result. On failure an error HUD and a snackbar both
        // appear.
        SimpleHUD.dismiss();
        if (ebv.getVolleyRequestStatus() == 0) {
            if (ebv.getServerRequestStatus() == 0) {
                Log.i(LogTag.SYS, TAG + "————> 取消任务成功：" + ebv.getResponse());
                lv_help_float
                        .setBackgroundResource(R.drawable.shape_corner_taskactionbtn_completed);
                btn_help_float.setText(R.string.task_status_cancel);
            } else {
                SimpleHUD.showErrorMessage(mContext, "取消任务失败！");
                Log.w(LogTag.SYS, TAG + "————> 取消任务失败：" + ebv.getResponse());
                SnackBarUtils.showShortNoOnclick(rl_taskdetail_parent, "取消任务失败");
            }
        } else {
            SimpleHUD.showErrorMessage(mContext, "取消任务失败！");
            Log.w(LogTag.SYS, TAG + "————> 取消任务失败：" + ebv.getResponse());
            SnackBarUtils.showShortNoOnclick(rl_taskdetail_parent, "取消任务失败");
        }
    }

    /**
     * 取消任务（无接手人）
     *
     * @param ebv
     */
    @Subscriber(tag = "etag_canceltask_no_recipient")
    private void EventBusCancelTaskWhenNoRecipient(EventBusUser ebv) {
        // Same handling as EventBusCancelTask, for the cancel sent from the menu when the task has
        // no receiptor.
        SimpleHUD.dismissLoadingDialog();
        if (ebv.getVolleyRequestStatus() == 0) {
            if (ebv.getServerRequestStatus() == 0) {
                Log.i(LogTag.SYS, TAG + "————> 取消任务成功：" + ebv.getResponse());
                lv_help_float
                        .setBackgroundResource(R.drawable.shape_corner_taskactionbtn_completed);
                btn_help_float.setText(R.string.task_status_cancel);
            } else {
                SimpleHUD.showErrorMessage(mContext, "取消任务失败！");
                Log.w(LogTag.SYS, TAG + "————> 取消任务失败：" + ebv.getResponse());
                SnackBarUtils.showShortNoOnclick(rl_taskdetail_parent, "取消任务失败");
            }
        } else {
            SimpleHUD.showErrorMessage(mContext, "取消任务失败！");
            Log.w(LogTag.SYS, TAG + "————> 取消任务失败：" + ebv.getResponse());
            SnackBarUtils.showShortNoOnclick(rl_taskdetail_parent, "取消任务失败");
        }
    }

    // 刷新详情页数据
    @Subscriber(tag = "etag_refresh_taskdetail")
    private void EventRefresh(EventBusUser ebv) {
        // Reloads the task when another page posts "etag_refresh_taskdetail".
        refresh();
    }

    /**
     * Builds the share sheet once. Entry positions 0 to 5 go to Weibo, WeChat friend, WeChat
     * moments, WeChat favourites, QQ friend and Qzone, so their order must match the entries in
     * R.menu.menu_sweet.
     */
    private void setupSweetSheet_share() {
        if (mSweetSheet_share == null) {
            mSweetSheet_share = new SweetSheet(rl_taskdetail_parent);

            //菜单列表
            mSweetSheet_share.setMenuList(R.menu.menu_sweet);
            //设置ViewPagerDelegate
            mSweetSheet_share.setDelegate(new ViewPagerDelegate());
            //设置背景效果
            mSweetSheet_share.setBackgroundEffect(new DimEffect(0.5f));
            //菜单点击事件
            mSweetSheet_share.setOnMenuItemClickListener(new SweetSheet.OnMenuItemClickListener() {
                @Override
                public boolean onItemClick(int position, MenuEntity menuEntity) {
                    // The avatar is read when an entry is tapped, so the current user's present
                    // avatar goes into the share.
                    share_headUrl = GarfieldPieApplication.getInstance().getHeadPic();
                    switch (position) {
                        case 0:
                            ShareUtil.getInstance().share_SinaWeibo(mContext, "1", share_title, share_text, share_url, share_headUrl);
                            break;
                        case 1:
                            ShareUtil.getInstance().share_WxFriend(mContext, "1", share_title, share_text, share_url, share_headUrl);
                            break;
                        case 2:
                            ShareUtil.getInstance().share_CircleFriend(mContext, "1", share_title, share_text, share_url, share_headUrl);
                            break;
                        case 3:
                            ShareUtil.getInstance().share_WxFavourite(mContext, "1", share_title, share_text, share_url, share_headUrl);
                            break;
                        case 4:
                            ShareUtil.getInstance().share_QQFriend(mContext, "1", share_title, share_text, share_url, share_headUrl);
                            break;
                        case 5:
                            ShareUtil.getInstance().share_Qzone(mContext, "1", share_title, share_text, share_url, share_headUrl);
                            break;
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Builds the more-menu once, from publisherId, receiptorId and taskStatus, so the task must be
     * loaded before the first tap. Example: a publisher on status "4" gets recommend, share,
     * complain and cancel; a visitor on status "1" gets recommend, share and report.
     */
    private void setupSweetSheet_menu() {
        if (mSweetSheet_menu == null) {
            ArrayList<MenuEntity> list = new ArrayList<MenuEntity>();
            //菜单项
            MenuEntity menuEntity = new MenuEntity();
            menuEntity.title = "推荐任务给朋友";
            list.add(menuEntity);
            MenuEntity menuEntity1 = new MenuEntity();
            menuEntity1.title = "分享";
            list.add(menuEntity1);
            if (isShowTaskActionBtn) {
                // For the publisher, complaining is offered unless the status is "1", "21" or
                // "51", and cancelling only for "1", "4" or "5".
                if (publisherId.equals(application.getUserId_2())) {//任务发布人
                    if (!taskStatus.equals("1") && !taskStatus.equals("21") && !taskStatus.equals("51")) {
                        MenuEntity menuEntity2 = new MenuEntity();
                        menuEntity2.title = "投诉";
                        list.add(menuEntity2);
                    }
                    if (taskStatus.equals("1") || taskStatus.equals("4") || taskStatus.equals("5")) {
                        MenuEntity menuEntity2 = new MenuEntity();
                        menuEntity2.title = "取消任务";
                        list.add(menuEntity2);
                    }
                } else {//非任务发布人
                    // For anyone else, complaining is offered only to the receiptor and only when
                    // the status is not "1" or "51". Reporting is always offered.
                    if (receiptorId.equals(application.getUserId_2()) && !taskStatus.equals("1") && !taskStatus.equals("51")) {
                        MenuEntity menuEntity2 = new MenuEntity();
                        menuEntity2.title = "投诉";
                        list.add(menuEntity2);
                    }
                    MenuEntity menuEntity2 = new MenuEntity();
                    menuEntity2.title = "举报不良信息";
                    list.add(menuEntity2);
                }
                mSweetSheet_menu = new SweetSheet(rl_taskdetail_parent);

                //菜单列表
                mSweetSheet_menu.setMenuList(list);
                //设置RecyclerViewDelegate
                mSweetSheet_menu.setDelegate(new RecyclerViewDelegate(true));
                //设置背景效果
                mSweetSheet_menu.setBackgroundEffect(new DimEffect(4f));
                //菜单点击事件
                mSweetSheet_menu.setOnMenuItemClickListener(new SweetSheet.OnMenuItemClickListener() {
                    @Override
                    public boolean onItemClick(int position, MenuEntity menuEntity) {
                        // Taps are told apart by the entry title, so each title added above must
                        // match its case label exactly.
                        switch (menuEntity.title.toString()) {
                            // Recommending needs a loaded task id. The chosen friend comes back
                            // through onActivityResult under RECOMMOND_TO_FRIEND.
                            case "推荐任务给朋友":
                                if (null != taskInfo && !TextUtils.isEmpty(taskInfo.get_id())) {
                                    intent = new Intent(mContext,
                                            ContactlistActivity.class);
                                    startActivityForResult(intent, RECOMMOND_TO_FRIEND);
                                } else {
                                    SnackBarUtils.showShortNoOnclick(rl_taskdetail_parent, "任务信息为空，推荐失败");
                                }
                                MonitorManager.getInstance().action(30007, 1002001, null);
                                break;
                            case "分享":
                                mSweetSheet_share.toggle();
                                MonitorManager.getInstance().action(30005, 1002001, null);
                                break;
                            // The complaint page gets the task id, the receiptor's id and phone,
                            // so the task must have a receiptor. For status "4" or "5" with a
                            // non-zero deposit, it also gets a flag asking it to show the deposit
                            // dialog.
                            case "投诉":
                                MonitorManager.getInstance().action(20067, 1002001,null);
                                intent = new Intent(mContext,
                                        TaskComplainActivity.class);
                                intent.putExtra("taskId", taskId);
                                intent.putExtra("resuserid", receiptorId);
                                intent.putExtra("resphone", taskInfo.getReceiptor()
                                        .getUserphone());
                                if ((taskStatus.equals("4")||taskStatus.equals("5"))&&!TextUtils.isEmpty(taskInfo.getCashDollor()) &&!taskInfo.getCashDollor().equals("0")){
                                    intent.putExtra("toshowcomplaintaskwithcashdialog","1");
                                }
                                startActivity(intent); // 跳转投诉页面
                                Log.i(LogTag.SYS, TAG + "————> 跳转：投诉页面");
                                break;
                            case "举报不良信息":
                                intent = new Intent(mContext,
                                        TaskReportActivity.class);
                                intent.putExtra("reportitemid", taskId);
                                intent.putExtra("retype", "1");
                                startActivity(intent); // 跳转举报不良信息页面
                                Log.i(LogTag.SYS, TAG + "————> 跳转：举报不良信息页面");
                                break;
                            // Status "4" or "5" opens TaskCancelActivity for TOCANCEL. Status "1"
                            // asks for confirmation and then sends a direct cancel, whose reply
                            // comes back on "etag_canceltask_no_recipient".
                            case "取消任务":
                                if (taskStatus.equals("4") || taskStatus.equals("5")){
                                    intent = new Intent(mContext,
                                            TaskCancelActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("taskInfo", taskInfo);
                                    intent.putExtras(bundle);
                                    startActivityForResult(intent, TOCANCEL); // 跳转任务取消界面
                                    Log.i(LogTag.SYS, TAG + "————> 跳转任务取消界面");
                                    Log.i(LogTag.SYS, TAG + "————> 发单人取消任务");
                                } else if (taskStatus.equals("1")) {//任务无接手人，直接取消
                                    HashMap<String,String> map=new HashMap<>();
                                    map.put("taskId",taskId);
                                    MonitorManager.getInstance().action(20066, 1002001,map);
                                    new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                                            .setTitleText("确定取消该任务吗?")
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
                                                    TaskRequestUtils.cancelTaskWhenNoRecipient(mContext,
                                                            taskId, taskInfo.getPublisher().getUserid()
                                                            , "etag_canceltask_no_recipient");
                                                }
                                            })
                                            .show();
                                }
                                break;
                        }
                        return true;
                    }
                });
            }

        }
    }

    /**
     * 抢红包结果
     */
    @Subscriber(tag = "etag_taskdetail_get_redpacket")
    private void EventBusGetRedPacket(EventBusUser ebv) {
        // Dismisses the loading dialog shown when the grab started. A success shows the amount
        // from "getDollor" in the result dialog, together with rankListUrl.
        SimpleHUD.dismissLoadingDialog();
        if (ebv.getVolleyRequestStatus() == 0) {
            if (ebv.getServerRequestStatus() == 0) {
                Log.i(LogTag.SYS, TAG + "————>抢红包成功:" + ebv.getResponse());
                TaskLogic.showRedPacketDialog(mContext, mActivity, redPacketDialog, "1",
                        CommonJsonAnlysisManager.parseJsonjsonString("getDollor",
                                CommonJsonAnlysisManager.parseJsonResult(ebv.getResponse())),false,rankListUrl,1002001);
            } else {
                Log.w(LogTag.SYS, TAG + "————>抢红包失败:" + ebv.getResponse());
                // Server code "4040" still shows the dialog, with the amount from the response and
                // the flag set to true. Any other failure, and network errors, show it with no
                // amount, as a miss.
                if (ebv.getServerRecode().equals("4040")) {
                    TaskLogic.showRedPacketDialog(mContext, mActivity, redPacketDialog, "1", CommonJsonAnlysisManager.parseJsonjsonString("getDollor", CommonJsonAnlysisManager.parseJsonResult(ebv.getResponse())),true,rankListUrl,1002001);
                } else {
                    TaskLogic.showRedPacketDialog(mContext, mActivity, redPacketDialog, "1", "",false,rankListUrl,1002001);
                }
            }
        } else {
            Log.e(LogTag.SYS, TAG + "————>抢红包失败:" + ebv.getErrString());
            TaskLogic.showRedPacketDialog(mContext, mActivity, redPacketDialog, "1", "",false,rankListUrl,1002001);
        }
    }

    //评论项
    public class CommentAdapter extends BaseAdapter {
        /**
         * The inflater is taken from the activity context once, when the adapter is created.
         */
        private LayoutInflater inflater = LayoutInflater.from(mContext);
        private ArrayList<CommentInfo> comments;

        /**
         * Keeps the given list object itself. Later changes to that list show up after
         * notifyDataSetChanged.
         */
        public CommentAdapter(ArrayList<CommentInfo> comments) {
            this.comments = comments;
        }

        /**
         * Appends copies of the references from the given list, then redraws.
         */
        public void addMoreList(ArrayList<CommentInfo> comments) {
            this.comments.addAll(comments);
            notifyDataSetChanged();
        }

        public void clear() {
            comments.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return comments.size();
        }

        @Override
        public Object getItem(int position) {
            return comments.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Binds one comment row. Rows are reused through the tag holder, and every listener is set
         * again on each bind, so a reused row acts on the comment at its new position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            CommentHolder commentHolder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_show_comment_xrecyclerview, null);
                commentHolder = new CommentHolder(convertView);
                convertView.setTag(commentHolder);
            } else {
                commentHolder = (CommentHolder) convertView.getTag();
            }

            commentHolder.roundImage_taskDetail_comment_userHead.setImageUrl(comments.get(position).getCommentUser().getHeadPic(), mImageLoader);
            commentHolder.roundImage_taskDetail_comment_userHead.setDefaultImageResId(R.mipmap.common_default_head);
            commentHolder.roundImage_taskDetail_comment_userHead.setErrorImageResId(R.mipmap.common_default_head);
            // The time label is always hidden in this list.
            commentHolder.txt_taskDetail_comment_createtime.setVisibility(View.GONE);
            commentHolder.txt_taskDetail_comment_name.setText(comments.get(position).getCommentUser().getNickname());
            commentHolder.roundImage_taskDetail_comment_userHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserLogic.toShowUserInfoPage(mActivity, comments.get(position).getCommentUser().getUserid(),1002001);
                }
            });
            //删除评论
            if (application.getUserId_2() != null && application.getUserId_2().equals(comments.get(position).getCommentUser().getUserid())) {
                // Delete is offered only on the current user's own comments, so a null
                // getUserId_2 offers none.
                commentHolder.img_taskDetail_comment_detete.setVisibility(View.VISIBLE);
                commentHolder.img_taskDetail_comment_detete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("确定要删除评论？")
                                .setContentText("")
                                .setCancelText("取消")
                                .setConfirmText("确定")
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
                                        // The delete request goes out first, then the comment is
                                        // recorded for EventDeleteComments. There is a single
                                        // field, so only the latest pending deletion is
                                        // remembered.
                                        TaskRequestUtils.deleteTaskComment(mContext, comments.get(position).getCommentId(),
                                                "taskdetail_delete_taskcomment");
                                        delCommentInfo = comments.get(position);
                                    }
                                })
                                .show();
                        MonitorManager.getInstance().action(20075, 1002001,null);
                    }
                });
            } else {
                commentHolder.img_taskDetail_comment_detete.setVisibility(View.GONE);
            }

            // A reply shows "回复", the quoted nickname and the text. A nickname longer than 8
            // characters is cut to its first 5 plus "...", so a 10-character name shows as 8
            // characters.
            if (comments.get(position).getIsCommented()) {//这是引用回复，点击人名跳转到人物详情页，
                String reNickName = comments.get(position).getCommentedUser().getNickname();
                if(reNickName.length()>8){
                    reNickName=reNickName.substring(0,5)+"...";
                }
                String commentStr = "回复" + reNickName + " : " + comments.get(position).getRetext();
                SpannableString spannableString = new SpannableString(commentStr);
                // The clickable span covers offsets 2 to nickname length + 2, which is just the
                // nickname after the two-character "回复" prefix; a 5-character nickname gives the
                // range 2 to 7.
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        UserLogic.toShowUserInfoPage(mActivity, comments.get(position).getCommentedUser().getUserid(),1002001);
                    }
                }, 2, reNickName.length()+2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                commentHolder.txt_taskDetail_comment.setText(spannableString);
            } else {//否则显示回复内容
                String commentStr = comments.get(position).getRetext();
                commentHolder.txt_taskDetail_comment.setText(commentStr);
            }

            // A tap on a comment by another user turns the box into a reply to that user. A tap on
            // the user's own comment, or one without an author, resets it to a plain new comment.
            convertView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onClick(View view) {
                    if (comments.get(position).getCommentUser() != null && !actionUserId.equals(comments.get(position).getCommentUser().getUserid())) {
                        list_taskDetail_comments.setSelection(list_taskDetail_comments.getBottom());
                        edt_taskdetail_commentEdt.performClick();
                        edt_taskdetail_commentEdt.setHint("回复" + comments.get(position).getCommentUser().getNickname());
                        // Replies attach to the top-level comment: the parent id is used when
                        // there is one, otherwise the tapped comment's own id. Threads therefore
                        // stay one level deep.
                        commentId = comments.get(position).getParentId();
                        if(TextUtils.isEmpty(commentId)){
                            commentId=comments.get(position).getCommentId();
                        }
                        commentUserId = comments.get(position).getCommentUser().getUserid();
                        commentedUserName = comments.get(position).getCommentUser().getNickname();
                        isCommented = true;
                        CommonUtil.showInputMethod(mContext);
                    } else {
                        commentId = "";
                        commentUserId = "";
                        commentedUserName = "";
                        isCommented = false;
                        edt_taskdetail_commentEdt.setHint("添加评论...");
                        CommonUtil.showInputMethod(mActivity);
                    }
                }
            });
            return convertView;
        }

    }

    /**
     * View holder for a comment row. It also sets up the span-aware touch handling of the comment
     * text.
     */
    private class CommentHolder {
        CircleImageView roundImage_taskDetail_comment_userHead;
        TextView txt_taskDetail_comment_name;
        TextView txt_taskDetail_comment_createtime;
        ImageView img_taskDetail_comment_detete;
        private EmojiconTextView txt_taskDetail_comment;
        private View.OnClickListener listener;

        public void setListener(View.OnClickListener _listener) {
            listener = _listener;
        }

        public CommentHolder(View view) {
            roundImage_taskDetail_comment_userHead = (CircleImageView) view.findViewById(R.id.img_userHead);
            txt_taskDetail_comment_name = (TextView) view.findViewById(R.id.tv_userName);
            txt_taskDetail_comment_createtime = (TextView) view.findViewById(R.id.tv_comment_createTime);
            img_taskDetail_comment_detete = (ImageView) view.findViewById(R.id.img_comment_delete);
            txt_taskDetail_comment = (EmojiconTextView) view.findViewById(R.id.tv_comment_content);
            txt_taskDetail_comment.setMovementMethod(LinkMovementMethod.getInstance());
            // Finds the character under the finger and fires the ClickableSpan there on ACTION_UP.
            // It returns true for every event, so touches on the text never reach the row's click
            // listener; only a listener given through setListener can answer taps outside a span.
            txt_taskDetail_comment.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {

                    TextView widget = (TextView) view;
                    CharSequence text = widget.getText();
                    // Works on a Spannable copy of the text so that getSpans can find the spans
                    // set on it.
                    Spannable stext = Spannable.Factory.getInstance().newSpannable(text);
                    int action = event.getAction();

                    if (action == MotionEvent.ACTION_UP ||
                            action == MotionEvent.ACTION_DOWN) {
                        int x = (int) event.getX();
                        int y = (int) event.getY();

                        // Converts the touch point to text coordinates. Example: a touch at x 120
                        // with left padding 20 and no scroll gives 100, and getOffsetForHorizontal
                        // turns that into a character offset on the line.
                        x -= widget.getTotalPaddingLeft();
                        y -= widget.getTotalPaddingTop();

                        x += widget.getScrollX();
                        y += widget.getScrollY();

                        Layout layout = widget.getLayout();
                        int line = layout.getLineForVertical(y);
                        int off = layout.getOffsetForHorizontal(line, x);

                        ClickableSpan[] link = stext.getSpans(off, off, ClickableSpan.class);

                        if (link.length != 0) {
                            if (action == MotionEvent.ACTION_UP) {
                                link[0].onClick(widget);
                            }
                        } else {
                            if (action == MotionEvent.ACTION_UP && listener != null) {
                                listener.onClick(view);
                            }
                        }
                    }

                    return true;
                }
            });

        }
    }


    //点赞列表项
    public class PraiseAdapter extends BaseAdapter {

        private LayoutInflater inflater = LayoutInflater.from(mContext);
        private ArrayList<PraiseInfo> praises;
        /**
         * The entry last added by addMyPraise. removeMyPraise removes only that one.
         */
        private PraiseInfo praise;

        /**
         * Keeps the given list object itself. The praise handlers refill it through clear() and
         * addMoreList.
         */
        public PraiseAdapter(ArrayList<PraiseInfo> praises) {
            this.praises = praises;
        }

        public void addMoreList(ArrayList<PraiseInfo> praises) {
            this.praises.addAll(praises);
            notifyDataSetChanged();
        }

        public void clear() {
            this.praises.clear();
            notifyDataSetChanged();
        }

        /**
         * Appends the current user's praise and remembers it, so it can be removed if the user
         * takes the praise back.
         */
        public void addMyPraise(PraiseInfo praise) {
            this.praise = praise;
            praises.add(praise);
            notifyDataSetChanged();
        }

        public void removeMyPraise() {
            if (praise != null) {
                praises.remove(praise);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            // One row holds 8 avatars, so the row count rounds up. Example: 17 praises give 2 full
            // rows plus 1, 3 rows; 16 give exactly 2.
            return praises.size() / 8 + (praises.size() % 8 == 0 ? 0 : 1);
        }

        @Override
        public Object getItem(int position) {
            return praises.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Fills the 8 slots of a row from the flat list.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PraiseHolder praiseHolder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_taskdetail_footmark, null);
                praiseHolder = new PraiseHolder(convertView);
                convertView.setTag(praiseHolder);
            } else {
                praiseHolder = (PraiseHolder) convertView.getTag();
            }
            // Slot i of a row shows praise number position*8+i; row 1 slot 3 shows index 11. Slots
            // past the end of the list are INVISIBLE, so the grid keeps its columns.
            for (int i = 0; i < 8; i++) {
                if (praises.size() > position * 8 + i) {
                    final UserInfo pariseUser = praises.get(position * 8 + i).getPraiseUser();
                    CircleImageView imageView = praiseHolder.taskDetail_footMarkArray.get(i);
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setErrorImageResId(R.mipmap.common_default_head);
                    imageView.setDefaultImageResId(R.mipmap.common_default_head);
                    imageView.setImageUrl(CommonLogic.getFullUrl(pariseUser.getHeadPic()), mImageLoader);
                    // Binding also sets the praise state: finding the current user's avatar
                    // switches the button to "已赞" and sets isPraised to true.
                    if (pariseUser.getUserid().equals(actionUserId)) {
                        isPraised = true;
                        txt_thumbSup.setTextColor(CommonUtils.getColor(mContext, R.color.word_green));
                        txt_thumbSup.setText("已赞");
                    }
                    imageView.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onClick(View v) {
                            UserLogic.toShowUserInfoPage(mContext, pariseUser.getUserid(),1002001);
                        }
                    });
                } else {
                    praiseHolder.taskDetail_footMarkArray.get(i).setVisibility(View.INVISIBLE);
                }

            }
            return convertView;
        }

    }

    private class PraiseHolder {
        /**
         * The eight avatar views of a row, in slot order, so list index i is slot i in getView.
         */
        private List<CircleImageView> taskDetail_footMarkArray = new ArrayList<CircleImageView>();

        public PraiseHolder(View view) {
            taskDetail_footMarkArray.add((CircleImageView) view.findViewById(R.id.taskDetail_footMarkOne));
            taskDetail_footMarkArray.add((CircleImageView) view.findViewById(R.id.taskDetail_footMarkTwo));
            taskDetail_footMarkArray.add((CircleImageView) view.findViewById(R.id.taskDetail_footMarkThree));
            taskDetail_footMarkArray.add((CircleImageView) view.findViewById(R.id.taskDetail_footMarkFour));
            taskDetail_footMarkArray.add((CircleImageView) view.findViewById(R.id.taskDetail_footMarkFive));
            taskDetail_footMarkArray.add((CircleImageView) view.findViewById(R.id.taskDetail_footMarkSix));
            taskDetail_footMarkArray.add((CircleImageView) view.findViewById(R.id.taskDetail_footMarkSeven));
            taskDetail_footMarkArray.add((CircleImageView) view.findViewById(R.id.taskDetail_footMarkEight));
        }
    }

    /**
     * 显示弹窗
     * @param view
     * @param tag
     * @param desc
     */
    private void showPopupWindow(View view, String tag, String desc) {
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(mContext).inflate(
                R.layout.widget_task_popview, null);
        // Shows a small popup under the given view with a tag and a description, and closes it
        // after 2 seconds. An empty tag or description keeps the text from the layout.
        TextView pop_item_one_tag = (TextView) contentView
                .findViewById(R.id.pop_item_one_tag);
        TextView pop_item_one_desc = (TextView) contentView
                .findViewById(R.id.pop_item_one_desc);
        if(!TextUtils.isEmpty(tag)){
            pop_item_one_tag.setText(tag);
        }
        if(!TextUtils.isEmpty(desc)) {
            pop_item_one_desc.setText(desc);
        }
        // The last argument makes the popup focusable, so it takes focus and a touch outside it
        // can dismiss it.
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setTouchable(true);

        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }

        });

        // 如果不设置PopupWindow的背景，有些版本就会出现一个问题：无论是点击外部区域还是Back键都无法dismiss弹框

        // 设置弹出窗体的背景
        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.shape_circle_stroke_white));

        // 设置好参数之后再show
        popupWindow.showAsDropDown(view);
        // Closes the popup after 2 seconds, whether or not the user has touched it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                popupWindow.dismiss();
            }
        }, 2000);
    }
}
