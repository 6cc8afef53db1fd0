/*
 * Shows one Show post in detail: a square header with an image album carrying tag labels or a
 * video player, an optional audio clip, a grid of praise or reward users, and a paged comment list
 * with a bottom bar for praising, rewarding, commenting and sharing. Server work is started
 * through request helpers given a string tag, and each result arrives at the @Subscriber method
 * carrying that tag, which updates showInfo and the views. onCreate asks for the details, initView
 * and getHeadView bind the views, and the details result replaces showInfo and runs initData.
 * Comments posted here are kept in tempList as well as showComments so that load-more pages can
 * merge them. A reward goes from a balance query to a dialog and, for amounts of 1 or more,
 * through a password activity before it is sent.
 */
package com.teldano.garfieldpie.module.show.ui;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.main.lib.util.DateFormatUtil;
import com.android.main.lib.util.ScreenUtil;
import com.android.main.lib.variable.Variable;
import com.android.main.lib.views.StatusSwitchLayout;
import com.android.volley.toolbox.NetworkImageView;
import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.BaseXListRefreshActivity;
import com.teldano.garfieldpie.common.config.LogTag;
import com.teldano.garfieldpie.common.handler.CommonJsonAnlysisManager;
import com.teldano.garfieldpie.common.model.EventBusUser;
import com.teldano.garfieldpie.common.util.ButtonUtils;
import com.teldano.garfieldpie.common.util.CommonUtil;
import com.teldano.garfieldpie.common.util.SnackBarUtils;
import com.teldano.garfieldpie.common.util.StringUtils;
import com.teldano.garfieldpie.common.util.adapter.CommonAdapter;
import com.teldano.garfieldpie.common.util.adapter.ViewHolder;
import com.teldano.garfieldpie.common.util.media.SoundPoolUtil;
import com.teldano.garfieldpie.common.util.monitor.MonitorManager;
import com.teldano.garfieldpie.common.util.player.IVoiceManager;
import com.teldano.garfieldpie.common.util.player.VoicePlayer;
import com.teldano.garfieldpie.common.util.vocationalwork.CommonLogic;
import com.teldano.garfieldpie.common.util.vocationalwork.sharesdk.ShareUtil;
import com.teldano.garfieldpie.common.widget.CircleImageView;
import com.teldano.garfieldpie.common.widget.MyGridView;
import com.teldano.garfieldpie.common.widget.MyVideoView;
import com.teldano.garfieldpie.common.widget.dialog.alertdialog.MyAlertDialog;
import com.teldano.garfieldpie.common.widget.dialog.alertdialog.RewardDialog;
import com.teldano.garfieldpie.common.widget.dialog.simplehuddialog.SimpleHUD;
import com.teldano.garfieldpie.common.widget.dialog.sweetalert.SweetAlertDialog;
import com.teldano.garfieldpie.common.widget.emojicon.EmojiconEditText;
import com.teldano.garfieldpie.common.widget.emojicon.EmojiconTextView;
import com.teldano.garfieldpie.common.widget.expandtextview.ExpandableTextView;
import com.teldano.garfieldpie.common.widget.periscope.PeriscopeLayout;
import com.teldano.garfieldpie.common.widget.sheet.sweetsheet.entity.MenuEntity;
import com.teldano.garfieldpie.common.widget.sheet.sweetsheet.sweetpick.DimEffect;
import com.teldano.garfieldpie.common.widget.sheet.sweetsheet.sweetpick.SweetSheet;
import com.teldano.garfieldpie.common.widget.sheet.sweetsheet.sweetpick.ViewPagerDelegate;
import com.teldano.garfieldpie.module.show.model.ShowComment;
import com.teldano.garfieldpie.module.show.model.ShowImageInfo;
import com.teldano.garfieldpie.module.show.model.ShowInfo;
import com.teldano.garfieldpie.module.show.model.TagJson;
import com.teldano.garfieldpie.module.show.util.ShowAdapterUtils;
import com.teldano.garfieldpie.module.show.util.ShowJsonAnalysisUtils;
import com.teldano.garfieldpie.module.show.util.ShowRequestUtils;
import com.teldano.garfieldpie.module.show.widget.imagetag.AnimateLabelView;
import com.teldano.garfieldpie.module.show.widget.imagetag.LabelInfo;
import com.teldano.garfieldpie.module.task.ui.TaskReportActivity;
import com.teldano.garfieldpie.module.user.model.UserInfo;
import com.teldano.garfieldpie.module.user.ui.wallet.ForgotPasswordActivity;
import com.teldano.garfieldpie.module.user.ui.wallet.MoneyReChargeActivity;
import com.teldano.garfieldpie.module.user.ui.wallet.PasswordDialogActivity;
import com.teldano.garfieldpie.module.user.util.UserJsonAnlysisUtils;
import com.teldano.garfieldpie.module.user.util.UserRequestUtils;
import com.teldano.garfieldpie.module.user.util.vocationalwork.UserLogic;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

import org.simple.eventbus.Subscriber;

/**
 * Description: Show详情页面
 */
public class ShowDetailsActivity extends BaseXListRefreshActivity implements View.OnTouchListener {

    /**
     * Rebuilt by setCommentAdapter on each first-page comment result, because that result points
     * showComments at a new list; adapterUserInfo is passed as it stands to ShowAdapterUtils for
     * both praise and reward user results.
     */
    public CommonAdapter<ShowComment> adapterShowComment;
    public CommonAdapter<UserInfo> adapterUserInfo;
    /**
     * Data behind adapterShowComment; replaced on first-page results, grown on load-more, and
     * changed locally on add and remove results.
     */
    private ArrayList<ShowComment> showComments = new ArrayList<>();
    /**
     * Comments posted from this screen whose ids the server has not yet returned in a later page;
     * load-more takes them off the end of showComments and appends whichever are still missing
     * after the new page.
     */
    private ArrayList<ShowComment> tempList = new ArrayList<>();
    /**
     * Raw src of each album image, filled by the ViewPageAdapter constructor and handed to the
     * big-image viewer; created in initObj and cleared and set to null in destroyObj.
     */
    private ArrayList<String> photoPathList; // 大图地址列表
    private ShowInfo showInfo;
    /**
     * Last comment built by the add-comment result or picked for deletion; the remove result drops
     * exactly this object from both lists.
     */
    private ShowComment showComment;
    /**
     * Author of the comment tapped for a reply; it is the target user of AddComment and the
     * commented user of the local copy while commentType is 1.
     */
    private UserInfo answeredUser;
    /**
     * Root comment id sent with a reply; set from the tapped comment's parentId, or its own id
     * when it has none.
     */
    private String parentId = "";
    /**
     * When the launching intent carries a non-empty value, details are looked up by it with an
     * empty show id.
     */
    private String rewardId = "";
    private String rewardMoney = "";
    /**
     * Counts wrong-password results from PasswordDialogActivity; newDiaglog saves a lockout once
     * it reaches 5, and it only grows within this activity.
     */
    private int number = 0; // 支付密码错误次数

    private ExpandableTextView expandableTextView;
    private String share_title = "";
    /**
     * Share fields read by the share menu callbacks; share_title, share_headUrl and share_url are
     * rewritten each time setupSweetSheet_share runs.
     */
    private String share_text = "在加菲派，你也能Show出精彩";
    private String share_url = "http://share.example:9090/mobileserver2.0/share/show.html";
    private String share_headUrl = "";
    /**
     * Page size for the first page of praise and reward users shown in the header grid.
     */
    private int minSize = 6;

    /**
     * 0 sends a plain comment to the Show owner, 1 sends a reply to answeredUser under parentId;
     * set by the comment button and by tapping a list row, and read again by the add-comment
     * result.
     */
    private int commentType; // 评论类型
    /**
     * mFormatter parses comment createTime text; timeFormat turns millisecond positions into mm:ss
     * and is switched to UTC in initObj so the local offset does not shift the minutes, e.g. 75000
     * ms shows 01:15.
     */
    private SimpleDateFormat mFormatter, timeFormat = new SimpleDateFormat("mm:ss");

    private ImageView album_audio_iv;
    private ImageView iv_chat_voice, iv_chat_biaoQing, iv_chat_media; // 声音切换/表情/多媒体更多
    private TextView show_create_position, tv_chat_send; // Show发布位置
    private TextView tv_show_detail_praise, tv_show_detail_reward; // 点赞数量/打赏数量
    private LinearLayout rl_chat_sendBar, show_detail_bottom_navigation, // 评论发表/导航
            show_detail_praise_ll, show_detail_reward_ll, show_detail_reward_ll_bottom;
    private TextView txt_show_detail_username, txt_head_album_count, txt_praise_or_reward_count, tv_showTitle; // 详情用户昵称/相册总数/点赞/打赏/标题
    private CircleImageView roundImage_show_userHead; // 详情发布者头像
    private ViewPager viewpager_show_album; // 头像相册
    private EmojiconEditText editText_show_detail_answer; // 评论编辑框
    // 竖屏/全屏视频容器、图片标签容器及视频控制控件
    private RelativeLayout halfScreen_rl_VideoContainer, fullScreen_rl_VideoContainer, show_album_rel, rl_imageOneTagContainer,
            rl_imageTwoTagContainer, rl_imageThreeTagContainer, rl_imageFourTagContainer, rl_imageFiveTagContainer, show_details_rel;
    private LinearLayout halfScreen_ll_videoProgressControlContainer, fullScreen_ll_videoProgressControlContainer;
    private TextView halfScreen_tv_videoProTime, halfScreen_tv_videoTotalTime, fullScreen_tv_videoProTime, fullScreen_tv_videoTotalTime;
    private SeekBar halfScreen_sBar_video, fullScreen_sBar_video;
    private NetworkImageView halfScreen_iv_VideoCover, fullScreen_iv_VideoCover; // 缩略图
    private MyVideoView halfScreen_videoPlayer, fullScreen_videoPlayer; // 视频播放器
    private Button halfScreen_btn_videoPlay, fullScreen_btn_videoPlay; // 播放/暂停
    private ImageView halfScreen_img_fullScreen, fullScreen_img_fullScreen;
    /**
     * Shared by both players; once a player is prepared it attaches a buffering listener that, on
     * every buffering update, refreshes the progress bar, time labels and size of whichever player
     * matches the current orientation.
     */
    private MediaPlayer.OnPreparedListener onVideoPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    // Width over height of the video frame, e.g. 1280x720 gives about 1.78.
                    float videoProportion = 0;
                    int videoWidth = mp.getVideoWidth();
                    int videoHeight = mp.getVideoHeight();
                    videoProportion = (float) videoWidth / (float) videoHeight;

                    // 获取屏幕的宽高
                    int screenHeight = Variable.HEIGHT;
                    // Variable.WIDTH and Variable.HEIGHT are used as the screen size for fitting
                    // the video frame.
                    int screenWidth = Variable.WIDTH;
                    float screenProportion = (float) screenWidth / (float) screenHeight;

                    if (ScreenUtil.isVerticalScreen(mContext)) {
                        halfScreen_iv_VideoCover.setVisibility(View.GONE);
                        int time = halfScreen_videoPlayer.getCurrentPosition();
                        int totalTime = halfScreen_videoPlayer.getDuration();
                        // Played percentage for the seek bar, whose max is 100; e.g. 30000 ms
                        // played of 120000 ms gives 25.
                        int pro = (time * 100) / totalTime;
                        halfScreen_tv_videoProTime.setText(timeFormat.format(halfScreen_videoPlayer
                                .getCurrentPosition()));
                        halfScreen_tv_videoTotalTime.setText(timeFormat.format(halfScreen_videoPlayer
                                .getDuration()));
                        halfScreen_sBar_video.setProgress(pro);
                        // The secondary progress shows how much is buffered, using the same 0 to
                        // 100 scale as the bar.
                        halfScreen_sBar_video.setSecondaryProgress(percent); // 设置缓冲进度
                        ViewGroup.LayoutParams lp = halfScreen_videoPlayer.getLayoutParams();

                        // Fits the frame inside the screen while keeping its shape: a frame wider
                        // in proportion than the screen takes the full width, e.g. 1280x720 on
                        // 1080x1920 gives 1080x607; otherwise it takes the full height, e.g.
                        // 480x1080 gives 853x1920.
                        if (videoProportion > screenProportion) {
                            lp.width = screenWidth;
                            lp.height = (int) ((float) screenWidth / videoProportion);
                        } else {
                            lp.width = (int) (videoProportion * (float) screenHeight);
                            lp.height = screenHeight;
                        }

                        halfScreen_videoPlayer.setLayoutParams(lp);
                    } else if (ScreenUtil.isHorizontalScreen(mContext)) {
                        // Same steps as the portrait branch, applied to the full-screen player,
                        // its bar and its labels.
                        fullScreen_iv_VideoCover.setVisibility(View.GONE);
                        int time = fullScreen_videoPlayer.getCurrentPosition();
                        int totalTime = fullScreen_videoPlayer.getDuration();
                        int pro = (time * 100) / totalTime;
                        fullScreen_tv_videoProTime.setText(timeFormat.format(fullScreen_videoPlayer
                                .getCurrentPosition()));
                        fullScreen_tv_videoTotalTime.setText(timeFormat.format(fullScreen_videoPlayer
                                .getDuration()));
                        fullScreen_sBar_video.setProgress(pro);
                        fullScreen_sBar_video.setSecondaryProgress(percent); // 设置缓冲进度
                        ViewGroup.LayoutParams lp = fullScreen_videoPlayer.getLayoutParams();

                        if (videoProportion > screenProportion) {
                            lp.width = screenWidth;
                            lp.height = (int) ((float) screenWidth / videoProportion);
                        } else {
                            lp.width = (int) (videoProportion * (float) screenHeight);
                            lp.height = screenHeight;
                        }

                        fullScreen_videoPlayer.setLayoutParams(lp);
                    }
                }
            });
        }
    };
    /**
     * Keep each orientation's player from getting its URL and prepared listener more than once per
     * activity instance.
     */
    private boolean hasSetVerticalVideoUrl = false, hasSetHorizontalVideoUrl = false;
    private MyGridView gridView_show_praise_reward; // 点赞或打赏用户列表

    // ------------------------------------------Share------------------------------------------
    private SweetSheet mSweetSheet_share;

    //Audio
    float start = (float) -(Math.toDegrees(Math.PI)) / 32;
    /**
     * Rocking angles of the audio icon: 180 degrees over 32, so the icon swings between -5.625 and
     * 5.625 degrees.
     */
    float stop = (float) (Math.toDegrees(Math.PI)) / 32;

    /**
     * Pivot at the icon's centre, both axes at half of its own size.
     */
    private RotateAnimation animation = new RotateAnimation(start, stop, Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f);

    //Audio
    private VoicePlayer audioPlayer;
    /**
     * Logged-in user id, compared with the Show owner, with commenters and with tapped grid users
     * to decide what each control does.
     */
    private String userId;

    //Video
    private String videoUri;

    //reward
    private float realMoney; //账号可用余额

    /**
     * Built once on the first showRewardDialog call and reused; only its balance label is
     * refreshed on later calls.
     */
    private RewardDialog rewardDialog;
    private PeriscopeLayout periscopelayout;

    private boolean isStopAudio = false;
    /**
     * Half-screen playback position saved in onPause and restored in onResume; 0 means there is
     * nothing to restore.
     */
    private int videoCurrentDuration = 0;
    private LayoutInflater inflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_PAN applies while the content view is built and is replaced by ADJUST_RESIZE at
        // the end of onCreate, so resize is the mode in effect afterwards.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // The Android framework requires window features to be requested before setContentView;
        // requesting later throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_show_detail);
        statusInitType = 1;

        inflater = LayoutInflater.from(mContext);
        userId = application.getUserId_2();

        // The launching intent must carry extras, since getExtras() returns null on an intent
        // without any and these lookups would then throw.
        if (getIntent().getExtras().containsKey("show_info")) {
            showInfo = getIntent().getExtras().getParcelable("show_info");
        }

        if (getIntent().getExtras().containsKey("rewardId")) {
            rewardId = getIntent().getExtras().getString("rewardId");
        }

        // A reward id takes priority over the passed Show; without either, no details request is
        // made and the screen keeps whatever the intent gave.
        if (!TextUtils.isEmpty(rewardId)) {
            ShowRequestUtils.QueryShowDetails(mContext, "", userId, rewardId, "show_query_show_details");
        } else if (showInfo != null && showInfo.getShowId() != null) {
            ShowRequestUtils.QueryShowDetails(mContext, showInfo.getShowId(), userId, rewardId, "show_query_show_details");

        }

        // Views must be bound before setListener attaches listeners to them; both use the Show
        // from the intent, since the details request has not answered yet.
        initView();
        setListener();

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void initView() {
        super.initView();
        // Header with a grey back arrow on the left and the reward-claim text on the right;
        // initData changes the right text to "more" when the viewer is not the owner.
        initHeaderView(R.mipmap.common_default_backleft_grey, 0, R.string.show_field,
                0, 0, R.string.get_reward);
        txt_right.setTextColor(ContextCompat.getColor(mContext, R.color.word_green));
        titBar_background.setBackgroundResource(R.color.white_title_bar_bg);
        lineBottom.setVisibility(View.GONE);

        xList.setVisibility(View.VISIBLE);
        // The head view is added before any adapter is set on the list; pull-to-refresh stays off,
        // and the comment results switch load-more on or off.
        xList.addHeaderView(getHeadView()); // XL刷新控件添加头部视图
        xList.setPullRefreshEnable(false);

        show_detail_bottom_navigation = (LinearLayout) findViewById(R.id.show_detail_bottom_navigation);

        periscopelayout = (PeriscopeLayout) findViewById(R.id.periscopeLayout);

        show_detail_reward_ll_bottom = (LinearLayout) findViewById(R.id.show_detail_reward_ll_bottom);
        rl_chat_sendBar = (LinearLayout) findViewById(R.id.rl_chat_sendBar);
        editText_show_detail_answer = (EmojiconEditText) findViewById(R.id.et_chat_msg);
        iv_chat_voice = (ImageView) findViewById(R.id.iv_chat_voice);
        iv_chat_media = (ImageView) findViewById(R.id.iv_chat_media);
        iv_chat_biaoQing = (ImageView) findViewById(R.id.iv_chat_emotion);
        tv_chat_send = (TextView) findViewById(R.id.tv_chat_send);
        // The send bar starts hidden and is shown by editCommentIsShown; voice, media and emoji
        // entries stay hidden, so only text comments are sent.
        tv_chat_send.setVisibility(View.VISIBLE);
        iv_chat_voice.setBackgroundResource(R.mipmap.common_input_keyboard);
        iv_chat_media.setVisibility(View.GONE);
        iv_chat_biaoQing.setVisibility(View.GONE);
        rl_chat_sendBar.setVisibility(View.GONE);


        show_details_rel = (RelativeLayout) findViewById(R.id.show_details_rel);
        fullScreen_rl_VideoContainer = (RelativeLayout) findViewById(R.id.fullScreen_rl_videoContainer);
        fullScreen_iv_VideoCover = (NetworkImageView) findViewById(R.id.fullScreen_iv_VideoCover);
        fullScreen_videoPlayer = (MyVideoView) findViewById(R.id.fullScreen_player);
        fullScreen_btn_videoPlay = (Button) findViewById(R.id.fullScreen_btn_videoPlay);
        fullScreen_ll_videoProgressControlContainer = (LinearLayout) findViewById(R.id.fullScreen_ll_videoProgressControlContainer);
        fullScreen_sBar_video = (SeekBar) findViewById(R.id.fullScreen_sBar_video);
        fullScreen_sBar_video.setMax(100);
        fullScreen_img_fullScreen = (ImageView) findViewById(R.id.fullScreen_img_fullScreen);
        fullScreen_tv_videoProTime = (TextView) findViewById(R.id.fullScreen_tv_videoProTime);
        fullScreen_tv_videoTotalTime = (TextView) findViewById(R.id.fullScreen_tv_videoTotalTime);

        // The video URL comes from the intent's Show; the details result only runs initData, so
        // the players are not set up again from server data.
        if (showInfo != null) {
            videoUri = showInfo.getVideo();
        }

        if (videoUri != null && !TextUtils.isEmpty(videoUri)) {
            // 在横竖屏切换的时候只设置一次URL并初始化事件
            if (!hasSetHorizontalVideoUrl && ScreenUtil.isHorizontalScreen(mContext)) {
                // Landscape only: the full-screen container and cover use Variable.HEIGHT as width
                // and Variable.WIDTH as height and are pinned to all four parent edges.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        Variable.HEIGHT, Variable.WIDTH);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                fullScreen_rl_VideoContainer.setLayoutParams(layoutParams); // 根布局
                fullScreen_iv_VideoCover.setLayoutParams(layoutParams);
                hasSetHorizontalVideoUrl = true;

                fullScreen_iv_VideoCover.setVisibility(View.VISIBLE);
                fullScreen_iv_VideoCover.setErrorImageResId(R.mipmap.show_choose_default_img);
                fullScreen_iv_VideoCover.setDefaultImageResId(R.mipmap.show_choose_default_img);
                fullScreen_iv_VideoCover.setImageUrl(CommonLogic.getSizeImageUrl(showInfo.getCoverImg(), Variable.WIDTH), mImageLoader);

                fullScreen_videoPlayer.setVideoURI(Uri.parse(videoUri));
                fullScreen_videoPlayer.setOnPreparedListener(onVideoPreparedListener);
                fullScreen_rl_VideoContainer.setVisibility(View.VISIBLE);
            }
        } else {
            // Without a video the full-screen container is hidden, so landscape shows only the
            // list.
            fullScreen_rl_VideoContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void initObj() {
        super.initObj();
        // Created only when missing so a repeated initObj keeps the existing list and formatter.
        if (photoPathList == null) {
            photoPathList = new ArrayList<>();
        }
        if (mFormatter == null) {
            mFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
        // UTC keeps mm:ss labels equal to the elapsed time; in a zone with a half-hour offset,
        // local time would show 30 extra minutes.
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Override
    public void destroyObj() {
        super.destroyObj();
        // Releases the album path list and formatter; a comment row bound after this would find
        // mFormatter null.
        if (photoPathList != null) {
            photoPathList.clear();
            photoPathList = null;
        }

        if (mFormatter != null) {
            mFormatter = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the half-screen player's position is saved; onResume seeks back to it and starts
        // playback.
        if (halfScreen_videoPlayer != null) {
            videoCurrentDuration = halfScreen_videoPlayer.getCurrentPosition();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private View getHeadView() {
        // Inflated without a parent and returned to initView, which adds it as the list's header.
        View view = inflater.inflate(R.layout.item_show_xrecyclerview_detail_headview,
                null);
        expandableTextView = (ExpandableTextView) view.findViewById(R.id.expand_text_view);
        expandableTextView.setTextColor(Color.parseColor("#595757"));
        show_album_rel = (RelativeLayout) view.findViewById(R.id.show_album_rel);
        viewpager_show_album = (ViewPager) view.findViewById(R.id.viewpager_show_album);

        rl_imageOneTagContainer = (RelativeLayout) view.findViewById(R.id.rl_imageOneTagContainer);
        rl_imageTwoTagContainer = (RelativeLayout) view.findViewById(R.id.rl_imageTwoTagContainer);
        rl_imageThreeTagContainer = (RelativeLayout) view.findViewById(R.id.rl_imageThreeTagContainer);
        rl_imageFourTagContainer = (RelativeLayout) view.findViewById(R.id.rl_imageFourTagContainer);
        rl_imageFiveTagContainer = (RelativeLayout) view.findViewById(R.id.rl_imageFiveTagContainer);

        tv_show_detail_praise = (TextView) view.findViewById(R.id.tv_show_detail_praise);
        tv_show_detail_reward = (TextView) view.findViewById(R.id.txt_show_detail_reward);
        show_detail_praise_ll = (LinearLayout) view.findViewById(R.id.show_detail_praise_ll);
        show_detail_reward_ll = (LinearLayout) view.findViewById(R.id.show_detail_reward_ll);
        txt_show_detail_username = (TextView) view.findViewById(R.id.tv_show_poster_name);
        gridView_show_praise_reward = (MyGridView) view
                .findViewById(R.id.gridView_show_praise_reward);
        roundImage_show_userHead = (CircleImageView) view.findViewById(R.id.img_userHead);
        txt_head_album_count = (TextView) view.findViewById(R.id.tv_head_album_count);
        txt_praise_or_reward_count = (TextView) view
                .findViewById(R.id.txt_praise_or_reward_count);
        album_audio_iv = (ImageView) view.findViewById(R.id.album_audio_iv);
        show_create_position = (TextView) view.findViewById(R.id.show_create_position);
        tv_showTitle = (TextView) view.findViewById(R.id.tv_showTitle);
        tv_showTitle.setTextColor(ContextCompat.getColor(mContext, R.color.word_green));

        halfScreen_rl_VideoContainer = (RelativeLayout) view.findViewById(R.id.rl_videoContainer);
        halfScreen_iv_VideoCover = (NetworkImageView) view.findViewById(R.id.iv_VideoCover);
        halfScreen_videoPlayer = (MyVideoView) view.findViewById(R.id.player);
        halfScreen_btn_videoPlay = (Button) view.findViewById(R.id.btn_videoPlay);
        halfScreen_ll_videoProgressControlContainer = (LinearLayout) view.findViewById(R.id.ll_videoProgressControlContainer);
        halfScreen_sBar_video = (SeekBar) view.findViewById(R.id.sBar_video);
        halfScreen_sBar_video.setMax(100);
        halfScreen_img_fullScreen = (ImageView) view.findViewById(R.id.img_fullScreen);
        halfScreen_tv_videoProTime = (TextView) view.findViewById(R.id.tv_videoProTime);
        halfScreen_tv_videoTotalTime = (TextView) view.findViewById(R.id.tv_videoTotalTime);

        // One layout params object taken from the ViewPager, set to a WIDTH by WIDTH square, is
        // shared by the album, the five tag containers and the video container, so tag coordinates
        // line up with the image they sit on.
        ViewGroup.LayoutParams params = viewpager_show_album.getLayoutParams();
        params.width = Variable.WIDTH;
        params.height = Variable.WIDTH;
        show_album_rel.setLayoutParams(params);
        rl_imageOneTagContainer.setLayoutParams(params);
        rl_imageTwoTagContainer.setLayoutParams(params);
        rl_imageThreeTagContainer.setLayoutParams(params);
        rl_imageFourTagContainer.setLayoutParams(params);
        rl_imageFiveTagContainer.setLayoutParams(params);
        halfScreen_rl_VideoContainer.setLayoutParams(params);

        if (showInfo != null) {
            videoUri = showInfo.getVideo();
        }

        if (videoUri != null && !TextUtils.isEmpty(videoUri)) {
            // 在横竖屏切换的时候只设置一次URL并初始化事件
            if (!hasSetVerticalVideoUrl && ScreenUtil.isVerticalScreen(mContext)) {
                // Portrait only: player and cover are centred WIDTH-sized squares inside the
                // square video container.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Variable.WIDTH, Variable.WIDTH);
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                halfScreen_videoPlayer.setLayoutParams(lp);
                halfScreen_iv_VideoCover.setLayoutParams(lp);
                hasSetVerticalVideoUrl = true;

                halfScreen_iv_VideoCover.setVisibility(View.VISIBLE);
                halfScreen_iv_VideoCover.setErrorImageResId(R.mipmap.show_choose_default_img);
                halfScreen_iv_VideoCover.setDefaultImageResId(R.mipmap.show_choose_default_img);
                halfScreen_iv_VideoCover.setImageUrl(CommonLogic.getSizeImageUrl(showInfo.getCoverImg(), Variable.WIDTH), mImageLoader);

                halfScreen_videoPlayer.setVideoURI(Uri.parse(videoUri));
                halfScreen_videoPlayer.setOnPreparedListener(onVideoPreparedListener);
                halfScreen_rl_VideoContainer.setVisibility(View.VISIBLE);
            }
        } else {
            // Without a video the half-screen container is hidden and the album is what the header
            // shows.
            halfScreen_rl_VideoContainer.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (halfScreen_videoPlayer != null && videoCurrentDuration != 0) {
            halfScreen_videoPlayer.seekTo(videoCurrentDuration);
            halfScreen_videoPlayer.start();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void initData() {
        super.initData();
        if (showInfo != null) {
            // 根据当前服务器返回生成五套模板下的标签
            if (showInfo.getShowImageInfos() != null && showInfo.getShowImageInfos().size() > 0) {
                // Tags of image i are drawn into container i; only the first five images have
                // containers, so tags of a sixth image or later are not drawn.
                for (int i = 0; i < showInfo.getShowImageInfos().size(); i++) {
                    if (showInfo.getShowImageInfos().get(i).getShowTagsInfos() != null && showInfo.getShowImageInfos().get(i).getShowTagsInfos().size() > 0) {
                        for (TagJson tags : showInfo.getShowImageInfos().get(i).getShowTagsInfos()) {
                            switch (i) {
                                case 0:
                                    createImageTag(tags, rl_imageOneTagContainer);
                                    break;
                                case 1:
                                    createImageTag(tags, rl_imageTwoTagContainer);
                                    break;
                                case 2:
                                    createImageTag(tags, rl_imageThreeTagContainer);
                                    break;
                                case 3:
                                    createImageTag(tags, rl_imageFourTagContainer);
                                    break;
                                case 4:
                                    createImageTag(tags, rl_imageFiveTagContainer);
                                    break;
                            }
                        }
                    }
                }
            }
            // 如果用户查看自己的Show则不能打赏自己的，反之可以
            if (userId.equals(showInfo.getUser().getUserid())) {
                // The owner cannot reward their own Show, so the bottom reward entry is hidden and
                // the right header text keeps its reward-claim label; other viewers get a grey
                // "more" text and the reward entry.
                show_detail_reward_ll_bottom.setVisibility(View.GONE);
            } else {
                txt_right.setText(R.string.more);
                txt_right.setTextColor(ContextCompat.getColor(mContext, R.color.word_grey_light));
                show_detail_reward_ll_bottom.setVisibility(View.VISIBLE);
            }
            // Fetches the first comment page and the praise users, so the header grid starts on
            // praise users.
            onRefresh();; // 拉取评论列表信息
            RefreshPraiseUsers(); // 点赞用户列表
            if (!TextUtils.isEmpty(showInfo.getAudio())) { //Audio
                album_audio_iv.setVisibility(View.VISIBLE);
            } else {
                album_audio_iv.setVisibility(View.GONE);
            }
            // Title is wrapped as #title#; an empty title shows "##".
            this.tv_showTitle.setText("#" + showInfo.getTitle() + "#"); // Show标题
            this.expandableTextView.setText(showInfo.getDesc()); // Show内容描述
            this.expandableTextView.setVisibility(View.VISIBLE);
            this.tv_show_detail_praise.setText(showInfo.getLikeCount()); // 点赞数量
            this.tv_show_detail_reward.setText(StringUtils.formatMoney(showInfo.getRewardMoney())); // 打赏数量

            this.txt_show_detail_username.setText(showInfo.getUser().getNickname()); // Show发表者昵称
            if (!TextUtils.isEmpty(showInfo.getLocation())) { // Show发布地理位置
                this.show_create_position.setVisibility(View.VISIBLE);
                this.show_create_position.setText(showInfo.getLocation());
            } else {
                this.show_create_position.setVisibility(View.GONE);
            }

            // likeCount is a numeric string; a non-numeric value makes Integer.valueOf throw.
            if (Integer.valueOf(showInfo.getLikeCount()) > 0) { // 查看详情点赞数量
                txt_praise_or_reward_count.setVisibility(View.VISIBLE);
                txt_praise_or_reward_count.setText(showInfo.getLikeCount());
            } else {
                txt_praise_or_reward_count.setVisibility(View.GONE);
            }

            this.roundImage_show_userHead.setDefaultImageResId(R.mipmap.common_default_head);
            this.roundImage_show_userHead.setErrorImageResId(R.mipmap.common_default_head);
            roundImage_show_userHead.setImageUrl(CommonLogic.getFullUrl(showInfo.getUser().getHeadPic()), mImageLoader); // 发表者头像
            // Tapping the poster's avatar opens that user's info page, including for the owner
            // viewing their own Show.
            roundImage_show_userHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserLogic.toShowUserInfoPage(mContext, showInfo.getUser().getUserid(), false, true);
                }
            });

            if (showInfo.getShowImageInfos() != null) {
                // The "current/total" counter appears only with two or more images, e.g. "1/3";
                // onPageSelected keeps it current.
                if (showInfo.getShowImageInfos().size() > 1) {
                    txt_head_album_count.setVisibility(View.VISIBLE);
                    txt_head_album_count.setText(1 + "/" + showInfo.getShowImageInfos().size());
                } else {
                    txt_head_album_count.setVisibility(View.INVISIBLE);
                }
                // The adapter constructor also appends every image src to photoPathList for the
                // big-image viewer.
                ViewPageAdapter pageAdapter = new ViewPageAdapter(showInfo.getShowImageInfos());
                this.viewpager_show_album.setAdapter(pageAdapter);
                this.viewpager_show_album.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Pages are 0-based, so page 2 of 3 shows "3/3".
                        txt_head_album_count.setText((position + 1) + "/" + showInfo.getShowImageInfos().size());
                        // Shows only the tag container of the selected page and hides the others
                        // as INVISIBLE, keeping their layout; pages past index 4 leave the
                        // containers as they were.
                        switch (position) {
                            case 0:
                                rl_imageFiveTagContainer.setVisibility(View.INVISIBLE);
                                rl_imageFourTagContainer.setVisibility(View.INVISIBLE);
                                rl_imageThreeTagContainer.setVisibility(View.INVISIBLE);
                                rl_imageTwoTagContainer.setVisibility(View.INVISIBLE);
                                rl_imageOneTagContainer.setVisibility(View.VISIBLE);
                                break;
                            case 1:
                                rl_imageFiveTagContainer.setVisibility(View.INVISIBLE);
                                rl_imageFourTagContainer.setVisibility(View.INVISIBLE);
                                rl_imageThreeTagContainer.setVisibility(View.INVISIBLE);
                                rl_imageOneTagContainer.setVisibility(View.INVISIBLE);
                                rl_imageTwoTagContainer.setVisibility(View.VISIBLE);
                                break;
                            case 2:
                                rl_imageFiveTagContainer.setVisibility(View.INVISIBLE);
                                rl_imageFourTagContainer.setVisibility(View.INVISIBLE);
                                rl_imageTwoTagContainer.setVisibility(View.INVISIBLE);
                                rl_imageOneTagContainer.setVisibility(View.INVISIBLE);
                                rl_imageThreeTagContainer.setVisibility(View.VISIBLE);
                                break;
                            case 3:
                                rl_imageFiveTagContainer.setVisibility(View.INVISIBLE);
                                rl_imageThreeTagContainer.setVisibility(View.INVISIBLE);
                                rl_imageTwoTagContainer.setVisibility(View.INVISIBLE);
                                rl_imageOneTagContainer.setVisibility(View.INVISIBLE);
                                rl_imageFourTagContainer.setVisibility(View.VISIBLE);
                                break;
                            case 4:
                                rl_imageFourTagContainer.setVisibility(View.INVISIBLE);
                                rl_imageThreeTagContainer.setVisibility(View.INVISIBLE);
                                rl_imageTwoTagContainer.setVisibility(View.INVISIBLE);
                                rl_imageOneTagContainer.setVisibility(View.INVISIBLE);
                                rl_imageFiveTagContainer.setVisibility(View.VISIBLE);
                                break;
                        }

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            }
        }
    }

    private void setCommentAdapter() {
        // Creates a new adapter over the current showComments list and puts it on the list view,
        // because the first-page result replaces that list rather than filling the old one.
        adapterShowComment = new CommonAdapter<ShowComment>(mContext, showComments,
                R.layout.item_show_comment_xrecyclerview) {
            @Override
            public void convert(final ViewHolder helper, final ShowComment item) {
                final CircleImageView roundImage_item_show_comment_userHead = (CircleImageView) helper.getView(R.id.img_userHead);
                final TextView txt_item_show_comment_name = (TextView) helper.getView(R.id.tv_userName);
                TextView txt_item_show_comment_createTime = (TextView) helper.getView(R.id.tv_comment_createTime);
                EmojiconTextView txt_item_show_comment_content = (EmojiconTextView) helper.getView(R.id.tv_comment_content);
                ImageView img_item_show_comment_delete = (ImageView) helper.getView(R.id.img_comment_delete);

                roundImage_item_show_comment_userHead.setDefaultImageResId(R.mipmap.common_default_head);
                roundImage_item_show_comment_userHead.setErrorImageResId(R.mipmap.common_default_head);
                // Avatar, click target, delete icon and the monitor call are handled only for
                // comments that have a commenter.
                if (item.getCommentUser() != null) {
                    // 评论者头像
                    roundImage_item_show_comment_userHead.setImageUrl(CommonLogic.getFullUrl(item.getCommentUser().getHeadPic()), mImageLoader);
                    // The head click listener is attached only when the commenter is not the
                    // logged-in user.
                    if (!userId.equals(item.getCommentUser().getUserid())) { // 点击头像跳转评论者详细信息页面
                        // Opens the commenter's info page with the same flags used for the
                        // poster's avatar.
                        roundImage_item_show_comment_userHead.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UserLogic.toShowUserInfoPage(mContext, item.getCommentUser().getUserid(), false, true);
                            }
                        });
                    } else {
                        // Clearing the listener and clickability keeps a row view bound earlier
                        // from keeping a previous item's click target.
                        roundImage_item_show_comment_userHead.setOnClickListener(null);
                        roundImage_item_show_comment_userHead.setClickable(false);
                    }

                    // 登录用户自己能删除自己的评论
                    if (item.getCommentUser().getUserid().equals(userId)) {
                        // The delete icon and its confirm dialog appear only on the logged-in
                        // user's own comments.
                        img_item_show_comment_delete.setVisibility(View.VISIBLE);
                        img_item_show_comment_delete.setOnClickListener(new View.OnClickListener() {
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
                                                // Sends the removal for this comment and remembers
                                                // it, so the remove result knows which object to
                                                // drop from showComments and tempList.
                                                ShowRequestUtils.RemoveComment(mContext, item.getShowId(), item.getCommentId(), "show_remove_comment");
                                                showComment = item;
                                            }
                                        })
                                        .show();
                            }
                        });
                    } else { // 其它用户不能删除登录用户的评论
                        img_item_show_comment_delete.setVisibility(View.GONE);
                    }

                    //监控
                    MonitorManager.getInstance().action(20084, 1011003, null);
                }

                // The nickname is read without the null check used above, so every row needs a
                // commenter.
                txt_item_show_comment_name.setText(item.getCommentUser().getNickname()); // 评论者昵称

                try {
                    // createTime must match yyyy-MM-dd HH:mm:ss; if it does not parse, the stack
                    // trace is printed and the time text is not set in this call.
                    long date = mFormatter.parse(item.getCreateTime()).getTime();
                    txt_item_show_comment_createTime.setText(DateFormatUtil.getRefreshTime(date)); // 评论发表时间
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                if (!TextUtils.isEmpty(item.getParentId())) { // 判断寻找该评论的上一个评论者
                    // Replies show "回复@" + replied nickname + content with "@nickname" in black;
                    // for nickname "Amy" the prefix "回复@Amy" has length 6, so the span covers
                    // indexes 2 to 6.
                    SpannableString sp = new SpannableString("回复@" + item.getCommentedUser().getNickname() + item.getContent());
                    String s = "回复@" + item.getCommentedUser().getNickname();
                    sp.setSpan(new ForegroundColorSpan(Color.BLACK), 2, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    txt_item_show_comment_content.setText(sp);
                } else {
                    txt_item_show_comment_content.setText(item.getContent()); // 评论主体
                }
            }
        };
        xList.setAdapter(adapterShowComment);
    }

    /**
     * Loads the first page of reward users into the shared header grid and switches the count
     * label to the reward count, hiding it when the count is 0.
     */
    private void RefreshRewardUsers() {
        if (showInfo != null) {
            ShowRequestUtils.QueryRewardUsers(mContext, 1, minSize, showInfo.getShowId(), userId, "show_query_reward_users");
            if (Integer.valueOf(showInfo.getRewardCount()) > 0) { // 查看详情打赏数量
                txt_praise_or_reward_count.setVisibility(View.VISIBLE);
                txt_praise_or_reward_count.setText(showInfo.getRewardCount());
            } else {
                txt_praise_or_reward_count.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same as RefreshRewardUsers but for praise users and likeCount; the two fill the same grid
     * and count label, so the last result shown wins.
     */
    private void RefreshPraiseUsers() {
        if (showInfo != null) {
            if (Integer.valueOf(showInfo.getLikeCount()) > 0) { // 查看详情点赞数量
                txt_praise_or_reward_count.setVisibility(View.VISIBLE);
                txt_praise_or_reward_count.setText(showInfo.getLikeCount());
            } else {
                txt_praise_or_reward_count.setVisibility(View.GONE);
            }
            ShowRequestUtils.QueryPraiseUsers(mContext, 1, minSize, showInfo.getShowId(), userId, "show_query_praise_users");

        }
    }

    @Override
    public void setListener() {
        super.setListener();

        // These clicks go to onClick below, which switches on the view id.
        this.show_detail_reward_ll.setOnClickListener(this);
        this.show_detail_praise_ll.setOnClickListener(this);
        this.album_audio_iv.setOnClickListener(this);
        this.tv_chat_send.setOnClickListener(this);
        findViewById(R.id.show_detail_praise_ll_bottom).setOnClickListener(this);
        this.show_detail_reward_ll_bottom.setOnClickListener(this);
        findViewById(R.id.show_detail_comment_ll_bottom).setOnClickListener(this);
        findViewById(R.id.show_detail_share_ll_bottom).setOnClickListener(this);

        // Any touch on the list brings back the bottom navigation and hides the keyboard;
        // returning false lets the list still scroll and handle item clicks.
        this.xList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                bottomNavigationIsShown();
                return false;
            }
        });

        // 点赞/打赏用户头像列表监听
        gridView_show_praise_reward.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item id is used as the position to look up the tapped user; tapping one's
                // own avatar does nothing.
                int realPosition = (int) id;
                // This local userId shadows the field, so the logged-in id is read through
                // ShowDetailsActivity.this.
                String userId = ((UserInfo) parent.getItemAtPosition(realPosition)).getUserid();
                if (!ShowDetailsActivity.this.userId.equals(userId)) {
                    UserLogic.toShowUserInfoPage(mContext, userId, 0);
                }
            }
        });

        halfScreen_btn_videoPlay.setOnClickListener(this);
        fullScreen_btn_videoPlay.setOnClickListener(this);
        halfScreen_videoPlayer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                // A touch-down while playing shows the pause button and progress bar, and hides
                // them again 5000 ms later if the video is still playing; returning false passes
                // the touch on.
                if (action == MotionEvent.ACTION_DOWN && halfScreen_videoPlayer.isPlaying()) {
                    halfScreen_btn_videoPlay.setBackgroundResource(R.mipmap.videoview_pause);
                    halfScreen_btn_videoPlay.setVisibility(View.VISIBLE);
                    halfScreen_ll_videoProgressControlContainer.setVisibility(View.VISIBLE);
                    new android.os.Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (halfScreen_videoPlayer.isPlaying()) {
                                halfScreen_btn_videoPlay.setVisibility(View.GONE);
                                halfScreen_ll_videoProgressControlContainer.setVisibility(View.GONE);
                            }
                        }
                    }, 5000);
                }
                return false;
            }
        });
        // An empty click listener makes the full-screen container clickable, so it takes clicks
        // that would otherwise reach views beneath it.
        fullScreen_rl_VideoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        fullScreen_videoPlayer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                // Same show-then-hide behaviour as the half-screen player, for the full-screen
                // controls.
                if (action == MotionEvent.ACTION_DOWN && fullScreen_videoPlayer.isPlaying()) {
                    fullScreen_btn_videoPlay.setBackgroundResource(R.mipmap.videoview_pause);
                    fullScreen_btn_videoPlay.setVisibility(View.VISIBLE);
                    fullScreen_ll_videoProgressControlContainer.setVisibility(View.VISIBLE);
                    new android.os.Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (fullScreen_videoPlayer.isPlaying()) {
                                fullScreen_btn_videoPlay.setVisibility(View.GONE);
                                fullScreen_ll_videoProgressControlContainer.setVisibility(View.GONE);
                            }
                        }
                    }, 5000);
                }
                return false;
            }
        });
        halfScreen_img_fullScreen.setOnClickListener(this);
        fullScreen_img_fullScreen.setOnClickListener(this);
        halfScreen_sBar_video.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            //拖拽结束，视频seek到进度条的位置
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks only while playing, turning the 0 to 100 bar value into milliseconds, e.g.
                // 40 on a 200000 ms video seeks to 80000 ms.
                int progress = seekBar.getProgress();
                if (halfScreen_videoPlayer != null && halfScreen_videoPlayer.isPlaying()) {
                    halfScreen_videoPlayer.seekTo(halfScreen_videoPlayer.getDuration() * progress / 100);
                }
            }
        });
        fullScreen_sBar_video.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            //拖拽结束，视频seek到进度条的位置
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Same percentage-to-milliseconds seek as the half-screen bar.
                int progress = seekBar.getProgress();
                if (fullScreen_videoPlayer != null && fullScreen_videoPlayer.isPlaying()) {
                    fullScreen_videoPlayer.seekTo(fullScreen_videoPlayer.getDuration() * progress / 100);
                }
            }
        });
        halfScreen_videoPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // At the end of playback the bar goes back to 0 and the play icon and controls
                // stay visible until the next play.
                halfScreen_sBar_video.setProgress(0);
                halfScreen_btn_videoPlay.setBackgroundResource(R.mipmap.video_play);
                halfScreen_btn_videoPlay.setVisibility(View.VISIBLE);
                halfScreen_ll_videoProgressControlContainer.setVisibility(View.VISIBLE);
            }
        });
        fullScreen_videoPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                fullScreen_sBar_video.setProgress(0);
                fullScreen_btn_videoPlay.setBackgroundResource(R.mipmap.video_play);
                fullScreen_btn_videoPlay.setVisibility(View.VISIBLE);
                fullScreen_ll_videoProgressControlContainer.setVisibility(View.VISIBLE);
            }
        });
        halfScreen_videoPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Both players only log the error code and extra; returning false leaves the rest
                // of the handling to the player.
                Log.e(LogTag.SYS, TAG + "OnError - Error code: " + what + " Extra code: " + extra);
                return false;
            }
        });
        fullScreen_videoPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.e(LogTag.SYS, TAG + "OnError - Error code: " + what + " Extra code: " + extra);
                return false;
            }
        });

        this.xList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Header and footer rows report a negative id and are ignored; for comment rows
                // the id is used as an index into showComments, so the adapter's item id must
                // equal the data position.
                if (id < 0) return;
                editCommentIsShown();
                // Opens the send bar first; the scroll to the tapped comment runs 200 ms later,
                // after the bar is shown.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 列表滚动到点击的评论
                        xList.setSelected(true);
                        xList.smoothScrollToPosition(position);
                    }
                }, 200);
                int realPosition = (int) id;
                // Tapping one's own comment starts a plain comment whose hint names that comment's
                // commented user; sending with commentType 0 still targets the Show owner.
                if (showComments.get(realPosition).getCommentUser().getUserid().equals(userId)) { // 点击自己的评论
                    editText_show_detail_answer.setHint("评论：" + showComments.get(realPosition).getCommentedUser().getNickname());
                    commentType = 0;
                } else { // 否则回复他人评论
                    answeredUser = showComments.get(realPosition).getCommentUser();
                    editText_show_detail_answer.setHint("回复@" + answeredUser.getNickname());
                    commentType = 1;

                    // Replies stay in one thread: a reply to a reply reuses its parentId, and a
                    // reply to a top-level comment uses that comment's own id as the parent.
                    if (!TextUtils.isEmpty(showComments.get(realPosition).getParentId())) {
                        parentId = showComments.get(realPosition).getParentId();
                    } else { // 如果传进来为null 则有可能是其他人层主的评论或者自己的
                        parentId = showComments.get(realPosition).getCommentId();
                    }
                }
            }
        });
    }

    // 显示底部导航
    private void bottomNavigationIsShown() {
        // The bottom navigation and the send bar are never shown together; this shows the
        // navigation, and editCommentIsShown does the reverse and opens the keyboard.
        rl_chat_sendBar.setVisibility(View.GONE);
        show_detail_bottom_navigation.setVisibility(View.VISIBLE);
        CommonUtil.hideInputMethod(mActivity);
    }

    // 显示底部评论发布栏
    private void editCommentIsShown() {
        show_detail_bottom_navigation.setVisibility(View.GONE);
        rl_chat_sendBar.setVisibility(View.VISIBLE);
        editText_show_detail_answer.requestFocus();
        CommonUtil.showInputMethod(mActivity);
    }

    private void showRewardDialog() {
        if (rewardDialog == null) {
            // The dialog and its callbacks are built once; later calls only refresh the balance
            // label and show it again.
            rewardDialog = new RewardDialog(mContext, R.style.dialog);
            if (showInfo != null) {
                //设置头像
                rewardDialog.setHeadView(showInfo.getUser().getHeadPic(), mImageLoader);
            }
            //随机产生0.51元到0.99元之间的一个随机数
            float randNum = ((new Random().nextInt(49)) + 51) / 100F;
            // The preset amount is random: nextInt(49) gives 0 to 48, plus 51 gives 51 to 99, and
            // dividing by 100 gives 0.51 to 0.99.
            rewardDialog.setEditMsgOne(StringUtils.formatMoney(randNum), R.color.black, 16);
            CommonUtil.setPricePoint(rewardDialog.getEditMsgOne());
            rewardDialog.setTxtMsgOne("喜欢就打赏一个小红包吧", R.color.word_grey, 14);
            rewardDialog.setTxtMsgTwo("其他金额", R.color.word_grey, 14);
            rewardDialog.setTxtTopRightTxt("充值", R.color.white, 14);

            //点击对话框按钮的回调
            rewardDialog.setDialogClickCallBack(new RewardDialog.DialogClickCallBack() {
                @Override
                public void OnTxtTopRightClick() {
                    // Recharge uses request code 1; its OK result queries the balance again, and
                    // that result shows this dialog again with the new balance.
                    intent = new Intent(mContext, MoneyReChargeActivity.class);
                    startActivityForResult(intent, 1);
                    MonitorManager.getInstance().action(20090, 1011005, null);
                }

                @Override
                public void OnTextMsgTwo() {
                    MonitorManager.getInstance().action(20091, 1011005, null);
                }

                @Override
                public void OnBtnBottomClick() {
                    //判断钱是否充足,小于1元直接打赏,大于等于1元输入密码
                    rewardMoney = rewardDialog.getEditMsgOne().getText().toString().trim();
                    // The amount is read as typed and trimmed; text that is not a number makes
                    // Float.valueOf throw.
                    if (!TextUtils.isEmpty(rewardMoney)) {
                        // The reward is sent only when the available balance is above 0 and covers
                        // the amount. Amounts under 1 go straight to the server. Amounts of 1 or
                        // more first pass through PasswordDialogActivity, whose result (request
                        // code 2) sends the same rewardMoney when the password is right. For
                        // example, 0.61 is sent directly and 5 asks for the password.
                        if (realMoney > 0 && realMoney >= Float.valueOf(rewardMoney)) {
                            if (Float.valueOf(rewardMoney) < 1F) {
                                ShowRequestUtils.AddReward(mContext, showInfo.getShowId(), userId,
                                        showInfo.getUser().getUserid(), Double.valueOf(rewardMoney), "show_add_reward");
                            } else {
                                intent = new Intent(mContext, PasswordDialogActivity.class);
                                intent.putExtra("balance", rewardMoney);
                                intent.putExtra("tag", TAG);
                                startActivityForResult(intent, 2);
                            }
                            rewardDialog.dismiss();
                        } else {
                            SnackBarUtils.showShortNoOnclick(txt_head_album_count, "余额不足，请充值");
                        }
                    } else {
                        SnackBarUtils.showShortNoOnclick(txt_head_album_count, "请您输入打赏金额");
                    }

                    // The monitor event records the entered amount on every press of the bottom
                    // button, whichever branch ran, including an empty amount.
                    HashMap<String, String> data = new HashMap<>();
                    data.put("money", rewardMoney);
                    MonitorManager.getInstance().action(20092, 1011005, data);
                }
            });
        }
        // The balance label is refreshed on every call because realMoney is reset by each balance
        // result.
        rewardDialog.setTxtTopLeft(StringUtils.formatMoney(realMoney), R.color.white, 16);
        if (!rewardDialog.isShowing()) {
            rewardDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; cancelled recharge or password screens change
        // nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                //充值
                case 1:
                    // 从充值界面返回，自动同步余额
                    UserRequestUtils.getUserBalance(mContext, "get_user_balance_show");
                    // Request code 1 is recharge; the balance result then reopens the reward
                    // dialog with the new balance.
                    break;
                //发布打赏
                case 2:
                    // A wrong password also comes back as RESULT_OK, with backPayPass false.
                    if (data.getExtras().getBoolean("backPayPass")) {
                        ShowRequestUtils.AddReward(mContext, showInfo.getShowId(), userId, showInfo.getUser().getUserid(),
                                Double.valueOf(rewardMoney), "show_add_reward");
                    } else {
                        number++;
                        newDiaglog();
                    }
                    break;
            }
        }
    }

    // 支付密码错误框: retry or forgot password; at five wrong entries the lockout is saved.
    private void newDiaglog() {
        // Each wrong password builds a new dialog; the positive button opens password recovery and
        // the negative one reopens the password screen for the same amount.
        final MyAlertDialog alertDialog = new MyAlertDialog(mContext, R.style.MyDialog);
        alertDialog.getMessageTextView().setVisibility(View.GONE);
        alertDialog.setNegativeText("重新输入");
        alertDialog.setPositiveText("忘记密码");
        // From the fifth wrong entry, a lockout flag and the user id are saved and the retry text
        // is blanked with its divider hidden, leaving only password recovery.
        if (5 <= number) {
            UserLogic.saveObject(mContext, "key_input_five_error_paypassword", true);
            UserLogic.saveObject(mContext, "key_input_five_error_paypassword_userid", application.getUserId_2());
            alertDialog.setTitle("您已输错五次密码,请找回支付密码！");
            alertDialog.getLine().setVisibility(View.GONE);
            alertDialog.setNegativeText("");
        } else {
            alertDialog.setTitle("支付密码错误，请重试");
        }
        alertDialog.setDialogClickCallBack(new MyAlertDialog.DialogClickCallBack() {
            @Override
            public void setOnOKButton() {
                intent = new Intent(mContext, ForgotPasswordActivity.class);
                startActivity(intent);
                alertDialog.dismiss();
            }

            @Override
            public void setOnCancelButton() {
                intent = new Intent(mContext, PasswordDialogActivity.class);
                intent.putExtra("balance", rewardMoney);
                intent.putExtra("tag", TAG);
                startActivityForResult(intent, 2);
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    @Override
    public void onBackPressed() {
        // The possibly updated showInfo, with new like, reward and comment counts, goes back to
        // the caller as the result; the back arrow in onClick does the same.
        intent = new Intent();
        intent.putExtra("show_info", showInfo);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // A click inside the fast-click window is ignored entirely, after the base class has
        // handled it.
        if (!ButtonUtils.isFastClick()) {
            switch (view.getId()) {
                case R.id.fullScreen_btn_videoPlay:
                    if (fullScreen_videoPlayer.isPlaying()) { // 暂停视频
                        videoPause();
                    } else { // 播放视频
                        videoPlay();
                    }
                    break;
                case R.id.fullScreen_img_fullScreen:
                    // Leaving landscape, the screen returns to portrait.
                    ScreenUtil.setVerticalScreen(mActivity);
                    ScreenUtil.setStatusBarShowOrHide(mActivity, false);
                    break;

                case R.id.img_left:
                    intent = new Intent();
                    intent.putExtra("show_info", showInfo);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                case R.id.txt_right:
                    // Non-owners get a report menu; the owner is sent to ShowActivity on its
                    // reward-claim page with this Show.
                    if (!userId.equals(showInfo.getUser().getUserid())) {
                        setupSweetSheet_rightMenu();
                        MonitorManager.getInstance().action(20078, 1011003, null);
                    } else { // 登录用户查看自己的Show，跳转领取打赏
                        Intent intent = new Intent(mContext, ShowActivity.class);
                        intent.putExtra("title", "领取打赏");
                        intent.putExtra("to_which_page", 2);
                        intent.putExtra("show_info", showInfo);
                        startActivity(intent);

                        MonitorManager.getInstance().action(20079, 1011003, null);
                        MonitorManager.getInstance().action(20089, 1011003, null);
                    }
                    break;
                case R.id.album_audio_iv:
                    // The audio icon toggles: with no player it starts one for the Show's audio;
                    // with one it stops and releases it.
                    if (audioPlayer == null) {
                        isStopAudio = true;
                        startPlayAudio(showInfo.getAudio());
                    } else {
                        isStopAudio = false;
                        stopPlayerAudio();
                    }
                    break;
                case R.id.btn_videoPlay:
                    if (halfScreen_videoPlayer.isPlaying()) { // 暂停视频
                        videoPause();
                    } else { // 播放视频
                        videoPlay();
                    }
                    break;
                case R.id.img_fullScreen:
                    // The full-screen icon switches to landscape, where initView sets up the
                    // full-screen player.
                    ScreenUtil.setHorizontalScreen(mActivity);
                    ScreenUtil.setStatusBarShowOrHide(mActivity, true);
                    break;
                case R.id.show_detail_praise_ll:
                    RefreshPraiseUsers();
                    MonitorManager.getInstance().action(20085, 1011003, null);
                    break;
                case R.id.show_detail_reward_ll:
                    RefreshRewardUsers();
                    MonitorManager.getInstance().action(20086, 1011003, null);
                    break;
                case R.id.show_detail_praise_ll_bottom:
                    // A praise needs the Show's owner; a repeated praise is reported by the server
                    // with code 1003 and handled in EventBusAddPraise.
                    if (showInfo.getUser() != null) {
                        ShowRequestUtils.AddPraise(mContext, showInfo.getShowId(), userId, showInfo.getUser().getUserid(), "show_add_praise");
                    }
                    MonitorManager.getInstance().action(20080, 1011003, null);
                    break;
                case R.id.show_detail_reward_ll_bottom:
                    // A reward starts with a balance query; its result computes realMoney and
                    // opens the reward dialog.
                    UserRequestUtils.getUserBalance(mContext, "get_user_balance_show");
                    MonitorManager.getInstance().action(20081, 1011003, null);
                    break;
                case R.id.show_detail_comment_ll_bottom:
                    editCommentIsShown();
                    // A plain comment: hint names the Show owner and commentType 0 sends it to the
                    // owner with no parent.
                    editText_show_detail_answer.setHint("评论：" + showInfo.getUser().getNickname());
                    commentType = 0;
                    MonitorManager.getInstance().action(20082, 1011003, null);
                    break;
                case R.id.show_detail_share_ll_bottom:
                    // 菜单
                    setupSweetSheet_share();
                    MonitorManager.getInstance().action(20083, 1011003, null);
                    break;
                case R.id.tv_chat_send:
                    // The send bar is closed before sending; the text is read here and cleared
                    // only after a successful add, when the add-comment result also reads it for
                    // the local copy.
                    bottomNavigationIsShown();
                    // 如果是回复评论，则发送回复消息
                    if (commentType == 1) {
                        // A reply sends the thread root parentId and answeredUser as the target; a
                        // plain comment sends an empty parent and the Show owner.
                        ShowRequestUtils.AddComment(mContext, showInfo.getShowId(), parentId, userId, answeredUser.getUserid(),
                                editText_show_detail_answer.getText().toString(), "show_add_comment");
                    } else { // 否则发送自己评论post
                        ShowRequestUtils.AddComment(mContext, showInfo.getShowId(), "", userId, showInfo.getUser().getUserid(),
                                editText_show_detail_answer.getText().toString(), "show_add_comment");
                    }
                    break;
            }
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        if (showInfo != null) {
            // currpage is kept by the base list class; pages hold 10 comments, matching the
            // fewer-than-10 checks in the comment result.
            ShowRequestUtils.QueryComments(mContext, currpage, 10, userId, showInfo.getShowId(), "show_query_comments");
        }
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        if (showInfo != null) {
            ShowRequestUtils.QueryComments(mContext, currpage, 10, userId, showInfo.getShowId(), "show_query_comments");
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Hides the keyboard on a touch and returns false so the touch is still handled.
        CommonUtil.hideInputMethod(mActivity);
        return false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Audio is stopped and released whenever the activity stops.
        stopPlayerAudio();
    }

    // *************************************************************************************************** //
    // ***************************************** ShowRequestUtils **************************************** //
    // *************************************************************************************************** //
    // --------------------------------------------点赞/打赏用户列表---------------------------------------------
    @Subscriber(tag = "show_query_reward_users")
    private void EventBusQueryShowRewardUsers(EventBusUser ebv) {
        // Reward and praise user results go through the same helper into the same grid and
        // adapter.
        ShowAdapterUtils.EventBusQueryShowPraiseUsersOrRewardUsers(ebv, mContext, gridView_show_praise_reward, mImageLoader, adapterUserInfo);
    }

    @Subscriber(tag = "show_query_praise_users")
    private void EventBustQueryShowPraiseUsers(EventBusUser ebv) {
        ShowAdapterUtils.EventBusQueryShowPraiseUsersOrRewardUsers(ebv, mContext, gridView_show_praise_reward, mImageLoader, adapterUserInfo);
    }

    // -------------------------------------------展示评论列表-----------------------------------------------
    @Subscriber(tag = "show_query_comments")
    private void EventBustQueryShowCommentList(EventBusUser ebv) {
        // requestType 0 is handled as a fresh first page and 1 as an appended page; failures are
        // left to ShowAdapterUtils and statusSwitchLayout.
        ShowAdapterUtils.RequestStatusOperate(ebv, statusSwitchLayout, new ShowAdapterUtils.OnDataOperateListener() {
            @Override
            public void OnRequestSuccess(EventBusUser ebv, StatusSwitchLayout statusSwitchLayout) {
                if (ebv.getRequestType() == 0) {
                    // The parsed list becomes the new showComments, so a new adapter is created
                    // over it.
                    showComments.clear();
                    showComments = ShowJsonAnalysisUtils.parseShowCommentList(ebv.getResponse());
                    statusSwitchLayout.showContentLayout();
                    setCommentAdapter();
                    xList.stopRefresh();
                    xList.setRefreshTime(System.currentTimeMillis());
                    // A page shorter than 10 means no more pages, e.g. 7 comments turn load-more
                    // off while exactly 10 keep it on.
                    if (showComments.size() < 10) {
                        xList.setPullLoadEnable(false); // 加载更多
                    } else {
                        xList.setPullLoadEnable(true);
                    }
                } else if (ebv.getRequestType() == 1) {
                    ArrayList<ShowComment> showMoreComments = ShowJsonAnalysisUtils.parseShowCommentList(ebv.getResponse());
                    if (showMoreComments.size() > 0) {
                        // Local comments are taken off the end, the new page is appended, and then
                        // the local comments the page did not return are appended again, so they
                        // stay last.
                        showComments.removeAll(tempList); // 去除重复评论数据
                        showComments.addAll(showMoreComments); // 添加新的评论数据
                        // 去除服务器已返回的自己的评论，剩下的为服务器尚未返回的本地评论
                        Iterator<ShowComment> iterator = tempList.iterator();
                        // Drops from tempList every local comment whose id appears in the new
                        // page, e.g. with local ids 9 and 12 and a page holding 9, only 12 is
                        // appended again; null ids never match.
                        while (iterator.hasNext()) {
                            ShowComment comment1 = iterator.next();
                            for (ShowComment comment2 : showMoreComments) {
                                if (comment1.getCommentId() != null && comment2.getCommentId() != null) {
                                    if (comment1.getCommentId().equals(comment2.getCommentId())) {
                                        iterator.remove();
                                        break;
                                    }
                                }
                            }
                        }
                        showComments.addAll(tempList);
                        if (showMoreComments.size() < 10) {
                            xList.setPullLoadEnable(false); // 加载更多
                        } else {
                            xList.setPullLoadEnable(true);
                        }
                    }
                    // The list is refreshed and the load-more spinner stopped even when the page
                    // is empty, which leaves load-more as it was.
                    adapterShowComment.notifyDataSetChanged();
                    xList.stopLoadMore();
                }
            }
        });
    }

    // ------------------------------------------------点赞路径-------------------------------------------------
    @Subscriber(tag = "show_add_praise")
    private void EventBusAddPraise(EventBusUser ebv) {
        // Success needs both a Volley status of 0 and a server status of 0.
        if (ebv.getVolleyRequestStatus() == 0) {
            if (ebv.getServerRequestStatus() == 0) {
                //添加成功
                int num = Integer.valueOf(showInfo.getLikeCount());
                // The local like count goes up by one, e.g. "4" becomes "5", before the praise
                // grid is reloaded and a heart is floated.
                num++;
                showInfo.setLikeCount(String.valueOf(num));
                tv_show_detail_praise.setText(String.valueOf(num));
                RefreshPraiseUsers();
                periscopelayout.addHeart();
            } else {
                // Server code 1003 means the user already praised this Show; other failures are
                // only logged.
                if ("1003".equals(ebv.getServerRecode())) {
                    SnackBarUtils.showShortNoOnclick(show_detail_praise_ll, "您已点过赞");
                } else {
                    Log.e(LogTag.SYS, TAG + "————>点赞失败:" + ebv.getErrString());
                }
            }
        } else {
            Log.e(LogTag.SYS, TAG + "————>点赞失败:" + ebv.getErrString());
        }
    }

    // ---------------------------------------------打赏路径-------------------------------------------------
    @Subscriber(tag = "show_add_reward")
    private void EventBusAddReward(EventBusUser ebv) {
        // The SnackBar, count updates and sound run only on success; failures are left to
        // ShowAdapterUtils.
        ShowAdapterUtils.RequestStatusOperate(ebv, null, new ShowAdapterUtils.OnDataOperateListener() {
            @Override
            public void OnRequestSuccess(EventBusUser ebv, StatusSwitchLayout statusSwitchLayout) {
                SnackBarUtils.showShortNoOnclick(show_detail_praise_ll, "打赏成功");
                // 打赏成功
                Double money = Double.valueOf(rewardMoney) + Double.valueOf(showInfo.getRewardMoney());
                // New total = sent amount + previous total, e.g. 0.61 + 12.5 gives 13.11, stored
                // as the double's String.valueOf text and shown through formatMoney; the reward
                // count goes up by one.
                showInfo.setRewardMoney(String.valueOf(money));
                int num = Integer.valueOf(showInfo.getRewardCount());
                num++;
                showInfo.setRewardCount(String.valueOf(num));
                tv_show_detail_reward.setText(StringUtils.formatMoney(String.valueOf(money)));

                RefreshRewardUsers(); // 刷新打赏者列表
                SoundPoolUtil.SoundPoolPay(5); // 音乐
            }
        });
    }

    // ------------------------------------------------评论路径-------------------------------------------------
    @Subscriber(tag = "show_add_comment")
    private void EventBusAddCommont(EventBusUser ebv) {
        // Builds a local copy of the new comment from the "strobj" id returned by the server and
        // the logged-in user's profile, so it shows before the next page load.
        ShowAdapterUtils.RequestStatusOperate(ebv, null, new ShowAdapterUtils.OnDataOperateListener() {
            @Override
            public void OnRequestSuccess(EventBusUser ebv, StatusSwitchLayout statusSwitchLayout) {
                String jsonString = CommonJsonAnlysisManager.parseJsonResult(ebv.getResponse());
                String id = CommonJsonAnlysisManager.parseJsonjsonString("strobj", jsonString);
                if (commentType == 1) {
                    // 回复他人的评论
                    showComment = new ShowComment();
                    // A reply keeps parentId and answeredUser; the plain-comment branch has no
                    // parent and uses the Show owner as commented user.
                    showComment.setCommentId(id);
                    showComment.setShowId(showInfo.getShowId());
                    showComment.setParentId(parentId);
                    showComment.setContent(editText_show_detail_answer.getText().toString());
                    long time = System.currentTimeMillis();
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // The time is written in the pattern mFormatter parses, so the row shows it
                    // like server comments.
                    showComment.setCreateTime(formatter.format(time));
                    UserInfo user = new UserInfo();
                    user.setHeadPic(application.getHeadPic());
                    user.setNickname(application.getNickname());
                    user.setGender(application.getGender());
                    user.setUserid(userId);
                    showComment.setCommentUser(user);
                    showComment.setCommentedUser(answeredUser);
                } else {
                    // 自己添加的评论
                    showComment = new ShowComment();
                    showComment.setCommentId(id);
                    showComment.setShowId(showInfo.getShowId());
                    showComment.setContent(editText_show_detail_answer.getText().toString());
                    long time = System.currentTimeMillis();
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    showComment.setCreateTime(formatter.format(time));
                    showComment.setCommentedUserId(showInfo.getUser().getUserid());
                    showComment.setCommentedUser(showInfo.getUser());
                    UserInfo user = new UserInfo();
                    user.setHeadPic(application.getHeadPic());
                    user.setNickname(application.getNickname());
                    user.setGender(application.getGender());
                    user.setUserid(userId);
                    showComment.setCommentUser(user);
                }

                // The input is cleared only after the content has been copied into the local
                // comment.
                editText_show_detail_answer.setText(""); // 清空当前评论
                // Added to tempList too, so a later load-more can keep it until the server returns
                // its id.
                tempList.add(showComment);
                showComments.add(showComment);
                // commentCount is a numeric string; it goes up by one so onBackPressed reports the
                // new count.
                showInfo.setCommentCount(String.valueOf(Integer.valueOf(showInfo.getCommentCount()) + 1));
                adapterShowComment.notifyDataSetChanged();

                // 输入评论成功，滚动到最新一条
                xList.setSelected(true);
                xList.smoothScrollToPosition(xList.getBottom() - 1);
            }
        });
    }

    // ----------------------------------------------分享路径-------------------------------------------------
    @Subscriber(tag = "show_add_share")
    private void EventBusShare(EventBusUser ebv) {

    }


    // ---------------------------------------------删除路径-------------------------------------------------
    @Subscriber(tag = "show_remove_comment")
    private void EventBusRemoveComment(EventBusUser ebv) {
        // The loading dialog is dismissed on success and on failure.
        SimpleHUD.dismissLoadingDialog();
        ShowAdapterUtils.RequestStatusOperate(ebv, null, new ShowAdapterUtils.OnDataOperateListener() {
            @Override
            public void OnRequestSuccess(EventBusUser ebv, StatusSwitchLayout statusSwitchLayout) {
                // Removes the comment remembered when the delete was confirmed from both the shown
                // list and the local list.
                showComments.remove(showComment);
                tempList.remove(showComment);
                adapterShowComment.notifyDataSetChanged();
            }
        });
    }

    // -------------------------------------------接收详情数据-----------------------------------------------
    @Subscriber(tag = "show_query_show_details")
    private void EventBusQueryShowDetails(EventBusUser ebv) {
        // A new showInfo from the server fills the header through initData; initView is not run
        // again, so the video setup still uses the intent's data.
        ShowAdapterUtils.RequestStatusOperate(ebv, null, new ShowAdapterUtils.OnDataOperateListener() {
            @Override
            public void OnRequestSuccess(EventBusUser ebv, StatusSwitchLayout statusSwitchLayout) {
                showInfo = ShowJsonAnalysisUtils.parseJsonShowInfo(CommonJsonAnlysisManager.parseJsonResult(ebv.getResponse()));
                initData(); // 初始化View
            }
        });
    }

    // *************************************************************************************************** //
    // ***************************************** UserRequestUtils **************************************** //
    // *************************************************************************************************** //
    //获取账户总钱数
    @Subscriber(tag = "get_user_balance_show")
    private void EventBusHttpRequest(EventBusUser ebv) {
        // The balance result is the only place the reward dialog is opened from.
        ShowAdapterUtils.RequestStatusOperate(ebv, statusSwitchLayout, new ShowAdapterUtils.OnDataOperateListener() {
            @Override
            public void OnRequestSuccess(EventBusUser ebv, StatusSwitchLayout statusSwitchLayout) {
                HashMap<String, String> hashMap = UserJsonAnlysisUtils.parseJsonBalance(ebv.getResponse());
                //用户钱包总金额
                String balance = hashMap.get("balance");
                //余额被占用的钱
                String depositDollor = hashMap.get("depositDollor");
                //该用户真实账户的余额
                realMoney = Float.valueOf(balance) - Float.valueOf(depositDollor);
                // Usable money = balance minus the held amount, floored at 0, e.g. 20 - 5.5 gives
                // 14.5 while 3 - 5 gives 0.
                if (realMoney < 0) realMoney = 0f;
                showRewardDialog();
            }
        });
    }

    // *************************************************************************************************** //
    // ********************************************* 分享 *********************************************** //
    // *************************************************************************************************** //
    private void setupSweetSheet_share() {
        // 分享内容
        share_title = showInfo.getTitle();//分享标题
        // Share title and avatar are refreshed for each share.
        share_headUrl = application.getHeadPic();
        // 去掉上一次分享拼接的参数
        int queryStart = share_url.indexOf('?');
        // Cuts any query left from an earlier share before appending this Show's _id and the user
        // id, so parameters are never appended twice.
        String baseUrl = queryStart >= 0 ? share_url.substring(0, queryStart) : share_url;
        share_url = baseUrl + "?_id=" + showInfo.getShowId() + "&userId=" + application.getUserId_2();
        if (mSweetSheet_share == null) {
            // 创建实例
            mSweetSheet_share = new SweetSheet(show_details_rel);
            // 设置菜单列表
            mSweetSheet_share.setMenuList(R.menu.menu_sweet);
            // 设置代理
            mSweetSheet_share.setDelegate(new ViewPagerDelegate());
            // 设置背景效果，淡黑效果
            mSweetSheet_share.setBackgroundEffect(new DimEffect(0.5f));

            // The sheet and its listener are built once; each menu position 0 to 5 calls a
            // different ShareUtil target with type "3" and the current share fields.
            mSweetSheet_share.setOnMenuItemClickListener(new SweetSheet.OnMenuItemClickListener() {
                @Override
                public boolean onItemClick(int position, MenuEntity menuEntity) {
                    share_headUrl = application.getHeadPic();
                    switch (position) {
                        case 0:
                            ShareUtil.getInstance().share_SinaWeibo(mContext, "3", share_title, share_text, share_url, share_headUrl);
                            break;
                        case 1:
                            ShareUtil.getInstance().share_WxFriend(mContext, "3", share_title, share_text, share_url, share_headUrl);
                            break;
                        case 2:
                            ShareUtil.getInstance().share_CircleFriend(mContext, "3", share_title, share_text, share_url, share_headUrl);
                            break;
                        case 3:
                            ShareUtil.getInstance().share_WxFavourite(mContext, "3", share_title, share_text, share_url, share_headUrl);
                            break;
                        case 4:
                            ShareUtil.getInstance().share_QQFriend(mContext, "3", share_title, share_text, share_url, share_headUrl);
                            break;
                        case 5:
                            ShareUtil.getInstance().share_Qzone(mContext, "3", share_title, share_text, share_url, share_headUrl);
                            break;
                    }
                    return true;
                }
            });
            // Both branches toggle the sheet, opening it when closed and closing it when open.
            mSweetSheet_share.toggle();
        } else { //如果已经创建了
            mSweetSheet_share.toggle();
        }
    }

    private void setupSweetSheet_rightMenu() {
        String[] titleStr = {"举报不良信息", "取消"};
        // A new sheet is built on each call and toggled open at once.
        SweetSheet sweetSheet = UserLogic.setSweetSheet(show_details_rel, titleStr, 300);
        sweetSheet.setOnMenuItemClickListener(new SweetSheet.OnMenuItemClickListener() {
            @Override
            public boolean onItemClick(int position, MenuEntity menuEntity) {
                // Items are matched by their title text, so the titles above and the case labels
                // must stay identical; a report passes the Show owner's user id with type "3".
                switch (String.valueOf(menuEntity.title)) {
                    case "举报不良信息":
                        intent = new Intent(mContext, TaskReportActivity.class);
                        intent.putExtra("reportitemid", showInfo.getUser().getUserid());
                        intent.putExtra("retype", "3");
                        startActivity(intent);
                        break;
                    case "取消":
                        break;
                }
                return true;
            }
        });
        sweetSheet.toggle();
    }

    // 根据标签和图片绘制来绘制标签View
    private void createImageTag(TagJson tasInfo, RelativeLayout view) {
        // Builds one label view for a tag and adds it to the given container; its style number
        // depends on how many text fields the tag has and on its mode.
        LabelInfo labelInfo = new LabelInfo();
        // 计算出图片宽高
        int width = Variable.WIDTH;
        // Labels sit on the square image, so both sides use Variable.WIDTH.
        int height = Variable.WIDTH;
        int tagNum = 0;
        int mode = 0;
        //设置标注文字
        if (tasInfo.getBrandDesc() != null && !TextUtils.isEmpty(tasInfo.getBrandDesc())) {
            // Non-empty texts fill label slots in the order brand, price, location, other, and
            // tagNum counts them from 0 to 4.
            setLabelTxt(labelInfo, tasInfo.getBrandDesc());
            tagNum++;
        }
        if (tasInfo.getPriceDesc() != null && !TextUtils.isEmpty(tasInfo.getPriceDesc())) {
            setLabelTxt(labelInfo, tasInfo.getPriceDesc());
            tagNum++;
        }
        if (tasInfo.getLocationDesc() != null && !TextUtils.isEmpty(tasInfo.getLocationDesc())) {
            setLabelTxt(labelInfo, tasInfo.getLocationDesc());
            tagNum++;
        }
        if (tasInfo.getOtherDesc() != null && !TextUtils.isEmpty(tasInfo.getOtherDesc())) {
            setLabelTxt(labelInfo, tasInfo.getOtherDesc());
            tagNum++;
        }
        //显示在屏幕的位置坐标
        labelInfo.pxX = width * Float.parseFloat(tasInfo.getPositionX());
        // Positions are fractions of the square's side, e.g. positionX "0.25" on a 1080-pixel side
        // gives 270 px; a non-numeric value makes parseFloat throw.
        labelInfo.pxY = height * Float.parseFloat(tasInfo.getPositionY());

        AnimateLabelView label = new AnimateLabelView(this);
        int modeIndex = -1;
        // 计算模板
        switch (tagNum) { // 对应的标签模板
            // Each text count picks a style range: 1 gives 1 to 4, 2 gives 10 to 13, 3 gives 20 to
            // 23, and 4 gives 30 to 32, offset by mode "0" to "3"; e.g. two texts with mode "1"
            // give style 11.
            case 1:
                //模板1-4
                switch (tasInfo.getMode()) {
                    // A mode outside "0" to "3" leaves modeIndex at -1, so mode stays 0; the same
                    // happens for a tag with no texts.
                    case "0":
                        modeIndex = 0;
                        break;
                    case "1":
                        modeIndex = 1;
                        break;
                    case "2":
                        modeIndex = 2;
                        break;
                    case "3":
                        modeIndex = 3;
                        break;
                }
                switch (modeIndex) {
                    case 0:
                        mode = 1;
                        break;
                    case 1:
                        mode = 2;
                        break;
                    case 2:
                        mode = 3;
                        break;
                    case 3:
                        mode = 4;
                        break;
                }
                break;
            case 2:
                //模板10-13
                switch (tasInfo.getMode()) {
                    case "0":
                        modeIndex = 0;
                        break;
                    case "1":
                        modeIndex = 1;
                        break;
                    case "2":
                        modeIndex = 2;
                        break;
                    case "3":
                        modeIndex = 3;
                        break;
                }
                switch (modeIndex) {
                    case 0:
                        mode = 10;
                        break;
                    case 1:
                        mode = 11;
                        break;
                    case 2:
                        mode = 12;
                        break;
                    case 3:
                        mode = 13;
                        break;
                }
                break;
            case 3:
                //模板20-23
                switch (tasInfo.getMode()) {
                    case "0":
                        modeIndex = 0;
                        break;
                    case "1":
                        modeIndex = 1;
                        break;
                    case "2":
                        modeIndex = 2;
                        break;
                    case "3":
                        modeIndex = 3;
                        break;
                }
                switch (modeIndex) {
                    case 0:
                        mode = 20;
                        break;
                    case 1:
                        mode = 21;
                        break;
                    case 2:
                        mode = 22;
                        break;
                    case 3:
                        mode = 23;
                        break;
                }
                break;
            case 4:
                //模板30-32
                switch (tasInfo.getMode()) {
                    // Four texts accept only modes "0" to "2"; mode "3" leaves the style at 0.
                    case "0":
                        modeIndex = 0;
                        break;
                    case "1":
                        modeIndex = 1;
                        break;
                    case "2":
                        modeIndex = 2;
                        break;
                }
                switch (modeIndex) {
                    case 0:
                        mode = 30;
                        break;
                    case 1:
                        mode = 31;
                        break;
                    case 2:
                        mode = 32;
                        break;
                }
                break;
        }
        // The label starts its repeating wave and is added to the container; each call adds
        // another view.
        label.setLabelInfo(labelInfo);
        label.changeStyle(mode);
        label.alwaysWave();
        view.addView(label);
    }

    // *************************************************************************************************** //
    // ********************************************** VIDEO ********************************************** //
    // *************************************************************************************************** //
    private void videoPlay() {
        // 竖屏模式
        if (ScreenUtil.isVerticalScreen(mContext)) {
            // Plays whichever player matches the orientation and shows the pause icon with the
            // controls, hiding them 5000 ms later if the video is still playing.
            halfScreen_videoPlayer.start();
            halfScreen_btn_videoPlay.setBackgroundResource(R.mipmap.videoview_pause);
            halfScreen_btn_videoPlay.setVisibility(View.VISIBLE);
            halfScreen_ll_videoProgressControlContainer.setVisibility(View.VISIBLE);
            new android.os.Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (halfScreen_videoPlayer.isPlaying()) {
                        halfScreen_btn_videoPlay.setVisibility(View.GONE);
                        halfScreen_ll_videoProgressControlContainer.setVisibility(View.GONE);
                    }
                }
            }, 5000);
        } else if (ScreenUtil.isHorizontalScreen(mContext)) {
            fullScreen_videoPlayer.start();
            fullScreen_btn_videoPlay.setBackgroundResource(R.mipmap.videoview_pause);
            fullScreen_btn_videoPlay.setVisibility(View.VISIBLE);
            fullScreen_ll_videoProgressControlContainer.setVisibility(View.VISIBLE);
            new android.os.Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (fullScreen_videoPlayer.isPlaying()) {
                        fullScreen_btn_videoPlay.setVisibility(View.GONE);
                        fullScreen_ll_videoProgressControlContainer.setVisibility(View.GONE);
                    }
                }
            }, 5000);
        }
    }

    private void videoPause() {
        if (ScreenUtil.isVerticalScreen(mContext)) {
            // Pausing shows the play icon and leaves the controls visible.
            halfScreen_videoPlayer.pause();
            halfScreen_btn_videoPlay.setBackgroundResource(R.mipmap.video_play);
            halfScreen_btn_videoPlay.setVisibility(View.VISIBLE);
            halfScreen_ll_videoProgressControlContainer.setVisibility(View.VISIBLE);
        } else if (ScreenUtil.isHorizontalScreen(mContext)) {
            fullScreen_videoPlayer.pause();
            fullScreen_btn_videoPlay.setBackgroundResource(R.mipmap.video_play);
            fullScreen_btn_videoPlay.setVisibility(View.VISIBLE);
            fullScreen_ll_videoProgressControlContainer.setVisibility(View.VISIBLE);
        }
    }

    // *************************************************************************************************** //
    // *********************************************** AUDIO ********************************************* //
    // *************************************************************************************************** //
    private void startPlayAudio(String url) {
        // An empty URL only sets the stop icon; a player already in place is not replaced.
        if (!TextUtils.isEmpty(url)) {
            if (audioPlayer == null) {
                audioPlayer = new VoicePlayer(url);
                audioPlayer.setOnVoiceManagerListener(new IVoiceManager.OnVoiceManagerListener() {
                    @Override
                    public void onStart() {
                        // The start callback may arrive off the main thread, so the animation is
                        // posted to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                startAudioRotateAnimation();
                            }
                        });
                    }

                    @Override
                    public void onStop() {
                        // Stopping or failing both release the player and reset the icon, so the
                        // next tap on the icon starts a new player.
                        stopPlayerAudio();
                    }

                    @Override
                    public void onTimer(int second) {

                    }

                    @Override
                    public void onError(String error) {
                        stopPlayerAudio();
                    }
                });
                // Playback is started right after the listener is attached, so no callback is
                // missed.
                audioPlayer.start(null);
            }
        } else {
            album_audio_iv.setImageResource(R.mipmap.show_audio_stop);
        }
    }

    private void stopPlayerAudio() {
        // Does nothing when no player exists, so onStop and the player's callbacks can call it
        // repeatedly; the player is set to null so the icon's next tap starts a new one.
        if (audioPlayer != null) {
            if (audioPlayer.isPlaying()) {
                audioPlayer.stop();
            }
            audioPlayer.destroy();
            audioPlayer = null;
            clearAudioRotateAnimation();
        }
    }

    private void startAudioRotateAnimation() {
        album_audio_iv.setImageResource(R.mipmap.show_audio_start);
        // Each 150 ms swing goes from -5.625 to 5.625 degrees; a repeat count of -1 repeats it
        // until clearAudioRotateAnimation clears it.
        animation.setDuration(150);// 设置动画持续时间
        animation.setRepeatCount(-1);// 设置重复次数
        animation.setFillAfter(false);//動畫執行完後是否停留在執行完的狀態
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);
        album_audio_iv.startAnimation(animation);
    }

    private void clearAudioRotateAnimation() {
        // Runs on the UI thread because it can be reached from the audio player's callbacks.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                album_audio_iv.setImageResource(R.mipmap.show_audio_stop);
                album_audio_iv.clearAnimation();
            }
        });
    }

    /**
     * Pages the Show's images; each page is a network image that opens the big-image viewer at its
     * own position.
     */
    class ViewPageAdapter extends PagerAdapter {
        List<ShowImageInfo> list;

        public ViewPageAdapter(List<ShowImageInfo> list) {
            this.list = list;
            if (list != null && list.size() > 0) {
                for (ShowImageInfo item : list) {
                    photoPathList.add(item.getSrc());
                }
            }
        }

        @Override
        public int getCount() {
            // The list must not be null here; initData builds this adapter only when
            // showImageInfos is not null.
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem returned, matching isViewFromObject's
            // identity check.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_show_detail_head_album, null);
            // Each page is added to the container at index 0 before binding, and the view itself
            // is the key returned to the pager.
            container.addView(view, 0);
            NetworkImageView imageView = (NetworkImageView) view.findViewById(R.id.networkview_show_detail_head_album);
            imageView.setImageUrl(CommonLogic.getFullUrl(list.get(position).getSrc()), mImageLoader);
            imageView.setDefaultImageResId(R.mipmap.common_default_img1_1);
            imageView.setErrorImageResId(R.mipmap.common_default_img1_1);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The big-image viewer gets every src gathered by the constructor and starts
                    // at the tapped page.
                    CommonLogic.showBigImg(mActivity, photoPathList, position);
                }
            });

            return view;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }
    }

    private void setLabelTxt(LabelInfo labelInfo, String labelStr) {
        // Fills the first empty of four title slots; a fifth text would be dropped, but
        // createImageTag calls this at most four times per tag.
        if (TextUtils.isEmpty(labelInfo.title1Text)) {
            labelInfo.title1Text = labelStr;
        } else if (TextUtils.isEmpty(labelInfo.title2Text)) {
            labelInfo.title2Text = labelStr;
        } else if (TextUtils.isEmpty(labelInfo.title3Text)) {
            labelInfo.title3Text = labelStr;
        } else if (TextUtils.isEmpty(labelInfo.title4Text)) {
            labelInfo.title4Text = labelStr;
        }
    }

}
