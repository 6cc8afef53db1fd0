/*
 * Runs the home screen: a pull-to-refresh, paged list of tasks with an advert board as list
 * header, a shared panel of type and sort tags, a scrolling notice bar, voice clips, picture
 * thumbnails and buttons to grab a task or a red packet. onCreateView builds the views once and
 * calls initView, setListener and initData, and initData ends with the first onRefresh. Requests
 * go out through the request helpers, and their results come back as EventBus events to the
 * @Subscriber methods, which update taskList, the adapter, the tag panel and the dialogs. The
 * fields label and CompositorTag filter every list request, while getTaskIndex, rankListUrl and
 * toTaskDetailIndex carry a tapped row from the click to the reply it triggers.
 */
package com.teldano.garfieldpie.module.task.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.main.lib.util.DateFormatUtil;
import com.android.main.lib.variable.Variable;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.BaseXListRefreshFragment;
import com.teldano.garfieldpie.common.base.GarfieldPieApplication;
import com.teldano.garfieldpie.common.config.LogTag;
import com.teldano.garfieldpie.common.handler.CommonJsonAnlysisManager;
import com.teldano.garfieldpie.common.model.EventBusUser;
import com.teldano.garfieldpie.common.util.CommonUtil;
import com.teldano.garfieldpie.common.util.CommonUtils;
import com.teldano.garfieldpie.common.util.HttpUtils_2;
import com.teldano.garfieldpie.common.util.NoDoubleClickListener;
import com.teldano.garfieldpie.common.util.SPUtils;
import com.teldano.garfieldpie.common.util.SnackBarUtils;
import com.teldano.garfieldpie.common.util.adapter.CommonAdapter;
import com.teldano.garfieldpie.common.util.adapter.ViewHolder;
import com.teldano.garfieldpie.common.util.map.PositionMapActivity;
import com.teldano.garfieldpie.common.util.media.SoundPoolUtil;
import com.teldano.garfieldpie.common.util.monitor.MonitorManager;
import com.teldano.garfieldpie.common.util.player.IVoiceManager;
import com.teldano.garfieldpie.common.util.player.VoicePlayer;
import com.teldano.garfieldpie.common.util.vocationalwork.CalculateGrade;
import com.teldano.garfieldpie.common.util.vocationalwork.CommonLogic;
import com.teldano.garfieldpie.common.widget.CircleImageView;
import com.teldano.garfieldpie.common.widget.PageControlView;
import com.teldano.garfieldpie.common.widget.ScrollLayout;
import com.teldano.garfieldpie.common.widget.dialog.alertdialog.ActivitiesDialog;
import com.teldano.garfieldpie.common.widget.dialog.alertdialog.ActivitiesTipDialog;
import com.teldano.garfieldpie.common.widget.dialog.alertdialog.MyAlertDialog;
import com.teldano.garfieldpie.common.widget.dialog.alertdialog.RedPacketDialog;
import com.teldano.garfieldpie.common.widget.dialog.simplehuddialog.SimpleHUD;
import com.teldano.garfieldpie.common.widget.dialog.sweetalert.SweetAlertDialog;
import com.teldano.garfieldpie.module.activities.model.ActivitiesInfo;
import com.teldano.garfieldpie.module.activities.ui.PlusActivitiesActivity;
import com.teldano.garfieldpie.module.activities.util.ActivitiesJsonAnlysisUtils;
import com.teldano.garfieldpie.module.activities.util.ActivitiesRequestUtils;
import com.teldano.garfieldpie.module.activities.util.bunnerview.Advertisements;
import com.teldano.garfieldpie.module.activities.util.bunnerview.RequestManager;
import com.teldano.garfieldpie.module.im.config.MsgEnum;
import com.teldano.garfieldpie.module.im.model.FriendInfo;
import com.teldano.garfieldpie.module.im.model.message.AbstractMessage;
import com.teldano.garfieldpie.module.im.model.message.MessageFactory;
import com.teldano.garfieldpie.module.im.util.vocationalwork.ImLogic;
import com.teldano.garfieldpie.module.im.util.xmpp.XmppChatManager;
import com.teldano.garfieldpie.module.task.config.TaskUrlDefine;
import com.teldano.garfieldpie.module.task.model.TaskInfo;
import com.teldano.garfieldpie.module.task.model.TaskSortTypeInfo;
import com.teldano.garfieldpie.module.task.model.TaskTypeTagInfo;
import com.teldano.garfieldpie.module.task.util.TaskJsonAnlysisUtils;
import com.teldano.garfieldpie.module.task.util.TaskRequestUtils;
import com.teldano.garfieldpie.module.task.util.vocationalwork.TaskLogic;
import com.teldano.garfieldpie.module.user.model.UserInfo;
import com.teldano.garfieldpie.module.user.ui.welcome.LoginActivity;
import com.teldano.garfieldpie.module.user.util.SharePrefrenceUtil;
import com.teldano.garfieldpie.module.user.util.StringFormatter;
import com.teldano.garfieldpie.module.user.util.UserRequestUtils;
import com.teldano.garfieldpie.module.user.util.vocationalwork.UserLogic;
import com.teldano.garfieldpie.module.user.util.vocationalwork.WelcomeLogic;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

/**
 * The page code 1001001 goes to every MonitorManager call in this class, from beginPage in
 * onResume and endPage in onPause to each action, and to the dialogs and user pages opened from
 * here, so all events are counted against this one page.
 */
public class HomeFragment extends BaseXListRefreshFragment implements View.OnClickListener {
    private PageControlView pageControl_home;
    private ScrollLayout scrollLayout_home;
    private LinearLayout llAdvertiseBoard;
    private View listHeadView;
    private RelativeLayout rv_taskTag_dynamic;
    /**
     * Checkbox of the row whose clip was last started or stopped; it is unchecked whenever that
     * playback ends or another row takes over.
     */
    private CheckBox currentVideoBtn;
    /**
     * Progress bar of that same row; updateThread writes the play position into it once a second,
     * and every stop path sets it back to 0.
     */
    private ProgressBar currentVideoProgressBar;
    /**
     * True means the next title tap opens the sort panel; each title tap flips it, and it is
     * forced back to true whenever the panel is found hidden.
     */
    private boolean isShowCompositorView = true;//显示过滤选择view
    private CommonAdapter<TaskInfo> adapter;
    /**
     * Id of the first task from the last full reload; a later reload whose first task has a
     * different id plays a sound.
     */
    private String refreshFirstTaskId = "";
    /**
     * Keeps the very first load silent, because there is no earlier first task to compare with
     * yet.
     */
    private boolean isFirst = true;
    /**
     * Index of the tapped thumbnail, 0, 1 or 2, handed to the big image viewer as the picture to
     * open on.
     */
    private int clickIndex = -1;
    private RedPacketDialog redPacketDialog;
    private ActivitiesDialog activitiesDialog;
    /**
     * Activities with state "1", drawn in the list header board; rebuilt from scratch by each
     * activities reply.
     */
    private JSONArray advertiseArray;
    private JSONArray advertiseDialogArray;
    /**
     * Sort code "1" to "4", sent with each list request; empty sends no sort. Picking a sort
     * clears label and picking a type clears this, so a request carries at most one of the two.
     */
    private String CompositorTag = "";
    /**
     * Type tag id sent with each list request; empty means no type filter.
     */
    private String label = "";
    private ActivitiesTipDialog activitiesTipDialog;
    private MyAlertDialog alertDialog;
    /**
     * Set from taskList.indexOf when grab is tapped; the apply-task and red packet replies read
     * taskList at this index, so the list must not have been reloaded between the tap and the
     * reply.
     */
    private int getTaskIndex = -1;//抢单position
    /**
     * Holder position of the row the current player was started for; a check on another row stops
     * that player first.
     */
    private int isPlayingIndex = -1;
    /**
     * Cleared when a new registrant gets the profile prompt or when the user closes the activities
     * popup; while false, EventBusActivities builds no popup.
     */
    private boolean toShowDialogActivities = true;
    /**
     * Set at the grab tap with the task id appended as the taskid query parameter, and read by
     * every branch of the red packet reply.
     */
    private String rankListUrl;//红包排行榜链接
    /**
     * Stays -1 until a row is opened from the list; the single-task refresh event replaces the
     * task at this index.
     */
    private int toTaskDetailIndex = -1;//任务详情位置

    /**
     * True only while TaskTypeTagList came from the server; then opening the type panel also
     * resets the scroll layout to its first screen.
     */
    private boolean isShowNewTagLayout = false;//是否显示新的标签布局
    /**
     * After a fallback this points at the same list object as TaskTypeDefaultTagList, so both
     * names share one list until the next server reply.
     */
    private ArrayList<TaskTypeTagInfo> TaskTypeTagList;//从接口查询的任务标签列表
    /**
     * Built once in initLFObj with four entries whose icon URL is the marker "task_type", so the
     * panel draws local icons for them.
     */
    private ArrayList<TaskTypeTagInfo> TaskTypeDefaultTagList;//默认任务类型标签
    private String scrollNoticeContent = "";//滚动通知内容
    private String scrollNoticeURL = "";//滚动通知对应的url
    private LinearLayout ll_scrollNotice_parent;//滚动通知父布局
    private TextView tv_scrollNotice_content;//滚动通知内容控件

    /**
     * Posts updateThread; destroyLFObj sets it to null, which stops the polling loop at its next
     * tick.
     */
    private Handler handler;
    /**
     * Reposts itself every 1000 ms while a player exists, copying the play position into
     * currentVideoProgressBar.
     */
    private Runnable updateThread;

    /**
     * At most one clip plays at a time; every stop path destroys the player and sets this to null,
     * which also ends the progress loop.
     */
    private VoicePlayer player;
    /**
     * Parses each task's createtime; a string in any other layout throws ParseException, which
     * convert catches for that row alone.
     */
    private SimpleDateFormat mFormatter = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");
    /**
     * Backing list for the adapter and for the index-based lookups in the click handlers and the
     * replies; a full reload replaces the object with the freshly parsed list.
     */
    private List<TaskInfo> taskList = new ArrayList<>();

    /**
     * Filled once in onCreate with the four sort options that setSortTypeTag shows.
     */
    private ArrayList<TaskSortTypeInfo> TaskSortTagList=new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isNoLoginClass = true;
        DisplayMetrics metrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int[]  imgRes={R.mipmap.task_compositor_location_pin,R.mipmap.task_compositor_clock,R.mipmap.task_compositor_award_medal,R.mipmap.task_compositor_heart};
        String[] titles={"距离最近","可接任务","心意最高","热度最高"};
        // Index i takes the icon and title at i and the type i+1, so the options carry types 1 to
        // 4, which the sort click turns into CompositorTag "1" to "4"; both arrays must keep the
        // same order and hold four entries.
        for (int i = 0; i < 4; i++) {
            TaskSortTypeInfo  taskSortTypeInfo=new TaskSortTypeInfo();
            taskSortTypeInfo.setImageId(imgRes[i]);
            taskSortTypeInfo.setTitle(titles[i]);
            taskSortTypeInfo.setType(i+1);
            TaskSortTagList.add(taskSortTypeInfo);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (mContentView == null) {//避免多次加载Fragment时重复执行操作
            // Inflates the page, the list header and the advert board together; the board is added
            // to the list only later, by the activities and sign replies, once there is content
            // for it.
            mInflater=inflater;
            mContentView = inflater.inflate(R.layout.fragment_home, container, false);
            listHeadView = inflater
                    .inflate(R.layout.item_home_header, null);
            llAdvertiseBoard=(LinearLayout)inflater.inflate(R.layout.item_home_header_activities,null);

            initView();
            setListener();
            initData();
        }
        // A kept view may still sit in the container of an earlier pass, and Android refuses to
        // add a view that already has a parent, so it is detached before it is returned.
        ViewGroup parent = (ViewGroup) mContentView.getParent();
        if (parent != null) {
            parent.removeView(mContentView);
        }
        return mContentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with endPage in onPause, so each visible stretch of the page is measured once.
        MonitorManager.getInstance().beginPage(1001001);
        // Each return to the page clears the type filter and the sort, so the next request sends
        // neither; a list that was filtered is loaded again without them.
        if (!TextUtils.isEmpty(label) || !TextUtils.isEmpty(CompositorTag)) {
            label = "";
            CompositorTag = "";
            onRefresh();
        }
        // Activities, and with them the header board and the popup, are queried only for a
        // logged-in user.
        if (application.hasLogin) {
            ActivitiesRequestUtils.queryTaskActivityList(mContext, "");
        }
        // A pending advert URL held by the application opens once: it is cleared before the page
        // starts, so the next resume does not open it again.
        if (!TextUtils.isEmpty(application.getAdURL())) {
            intent = new Intent(mContext, PlusActivitiesActivity.class);
            intent.putExtra("menu", R.string.share);
            intent.putExtra("url", application.getAdURL());
            application.setAdURL("");
            startActivity(intent);
        }
        // Type tags are fetched again when more than 300000 ms, five minutes, have passed since
        // LastUpdateTaskTypeTime; the default of 0 makes the first resume fetch. The time is saved
        // only by a successful, non-empty reply, so failures are retried on the next resume.
        if (System.currentTimeMillis() - SharePrefrenceUtil.getLong(mContext, "LastUpdateTaskTypeTime", 0L) > 300000L) {
            TaskRequestUtils.queryTaskLabel(mContext, "etag_taskdetail_get_tasktypetag", "2001-01-01 00:00:00");
        }
        // The notice text and URL are fetched on every resume; the scroll listener decides later
        // whether the bar is shown.
        TaskRequestUtils.queryHomeScrollNotice(mContext,"etag_scroll_notice_home",actionUserId);
    }

    @Override
    public void initLFObj(){
        super.initLFObj();
        // Each object is created only when missing, so a call after destroyLFObj rebuilds just
        // what that method dropped and keeps the rest.
        if (activitiesTipDialog==null) {
            activitiesTipDialog=new ActivitiesTipDialog(mContext, R.style.dialog);
        }
        if (redPacketDialog==null) {
            redPacketDialog=new RedPacketDialog(mContext, R.style.dialog);
        }
        if (alertDialog==null) {
            alertDialog=new MyAlertDialog(mContext, R.style.dialog);
            // A newly registered user gets the profile-editing prompt in alertDialog, and
            // toShowDialogActivities is cleared, so EventBusActivities builds no activities popup
            // while it is false.
            if (application.isNewRegister()) {
                TaskLogic.setEditPerInfoPage(mContext, alertDialog);
                toShowDialogActivities = false;
            }
        }
        if (handler == null) {
            handler = new Handler();
        }
        if (updateThread==null) {
            updateThread = new Runnable() {
                @Override
                public void run() {
                    if (currentVideoProgressBar != null && player != null) {
                        currentVideoProgressBar.setProgress(player.getCurrentPosition());
                    }
                    // The repost is skipped once player or handler is null, which ends the loop
                    // without removing any callback.
                    if (handler != null && player != null) {
                        handler.postDelayed(updateThread, 1000);
                    }
                }
            };
        }
        if (TaskTypeTagList==null) {
            TaskTypeTagList=new ArrayList<TaskTypeTagInfo>();
        }
        // The four default tags get ids "1", "2", "9" and "8"; the marker "task_type" makes
        // setTaskTypeTag pick the icon by label id through TaskLogic instead of loading an image.
        if (TaskTypeDefaultTagList == null) {
            TaskTypeDefaultTagList = new ArrayList<TaskTypeTagInfo>();
            for (int i = 0; i < 4; i++) {
                TaskTypeTagInfo item = new TaskTypeTagInfo();
                switch (i) {
                    case 0:
                        item.setLabelId("1");
                        item.setLabelName("跑腿");
                        break;
                    case 1:
                        item.setLabelId("2");
                        item.setLabelName("二手");
                        break;
                    case 2:
                        item.setLabelId("9");
                        item.setLabelName("快递");
                        break;
                    case 3:
                        item.setLabelId("8");
                        item.setLabelName("其他");
                        break;
                }
                item.setLabelIconUrl("task_type");
                TaskTypeDefaultTagList.add(item);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MonitorManager.getInstance().endPage(1001001);
    }

    @Override
    public void destroyLFObj() {
        super.destroyLFObj();
        if (activitiesTipDialog!=null) {
            activitiesTipDialog.dismiss();
            activitiesTipDialog=null;
        }
        if (activitiesDialog!=null) {
            activitiesDialog.dismiss();
            activitiesDialog=null;
        }
        if (redPacketDialog!=null) {
            redPacketDialog.dismiss();
            redPacketDialog=null;
        }
        if (alertDialog!=null) {
            alertDialog.dismiss();
            alertDialog=null;
        }
        // With handler and updateThread set to null, a running progress loop ends at its next
        // tick, since the runnable reposts only through a non-null handler.
        if (updateThread!=null) {
            updateThread=null;
        }
        if (handler!=null) {
            handler=null;
        }
        if (TaskTypeTagList!=null) {
            TaskTypeTagList.clear();TaskTypeTagList=null;
        }
        if (TaskTypeDefaultTagList!=null) {
            TaskTypeDefaultTagList.clear();TaskTypeDefaultTagList=null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player plays on while the page is covered and is released with the fragment.
        if (player!=null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.destroy();
            player=null;
        }
    }

    @SuppressLint("ResourceAsColor")
	@Override
    public void initView() {

        initHeaderView(0, R.string.nearby_filter, R.string.navigate_icon_home, R.mipmap.show_album_indicator_normal, 0, R.string.issue_title);
        txt_right.setTextColor(CommonUtils.getColor(mContext, R.color.word_green));
        rv_taskTag_dynamic = (RelativeLayout) mContentView.findViewById(R.id.rl_common_tasktype_choose_dynamic);
        scrollLayout_home = (ScrollLayout) mContentView.findViewById(R.id.scrollLayout_home);
        pageControl_home = (PageControlView) mContentView.findViewById(R.id.pageControl_home);
        statusInitType = 1;
        initXListView();

        ll_scrollNotice_parent = (LinearLayout) mContentView.findViewById(R.id.ll_scrollNotice_parent);
        tv_scrollNotice_content = (TextView) mContentView.findViewById(R.id.tv_scrollNotice_content);
    }

    @SuppressLint("NewApi")
	@Override
    public void setListener() {
        listHeadView.findViewById(R.id.btn_homeheader_sign).setOnClickListener(this);
        rv_taskTag_dynamic.setOnClickListener(this);
        // Screen changes need no work here; the page indicator is bound to the scroll layout when
        // each tag page is added.
        scrollLayout_home.setOnScreenChangeListenerDataLoad(new ScrollLayout.OnScreenChangeListenerDataLoad() {
            @Override
            public void onScreenChange(int currentIndex) {
            }
        });

        xList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // In effect the notice bar appears only when the advert board and the tag panel
                // are both off screen, notice text exists and the list is scrolled past its first
                // row; every other scroll state hides it.
                if (!llAdvertiseBoard.isShown() && !rv_taskTag_dynamic.isShown() && !TextUtils.isEmpty(scrollNoticeContent)
                        && (xList.getFirstVisiblePosition() != 0 || llAdvertiseBoard.isShown())) {
                    tv_scrollNotice_content.setText(scrollNoticeContent);
                    tv_scrollNotice_content.setFocusable(true);
                    tv_scrollNotice_content.requestFocus();
                    ll_scrollNotice_parent.setVisibility(View.VISIBLE);
                } else {
                    ll_scrollNotice_parent.setVisibility(View.GONE);
                }
            }
        });

        ll_scrollNotice_parent.setOnClickListener(this);
    }

    @Override
    public void initData() {

        // convert runs for every row drawn, recycled rows included, so most widgets are set
        // visible or gone in both branches; a row would otherwise keep views shown for the task it
        // held before.
        adapter = new CommonAdapter<TaskInfo>(mContext.getApplicationContext(), taskList, R.layout.item_home_list) {
            @Override
            public void convert(final ViewHolder helper, final TaskInfo item) {
                //任务标签
                if (!TextUtils.isEmpty(item.getTasklabel())) {
                    TaskLogic.showTaskTypeByNum(mContext, mImageLoader, (Button) helper.getView(R.id.home_item_category),
                            (NetworkImageView) helper.getView(R.id.home_item_category_img), item.getTasklabel());
                    // Label "101" rows are adverts: the user, help and location parts are hidden,
                    // and the advert link shows only when the row has a URL.
                    if (item.getTasklabel().equals("101")) {//广告
                        helper.getView(R.id.rl_perinfosimple).setVisibility(View.GONE);
                        helper.getView(R.id.rl_task_help).setVisibility(View.GONE);
                        helper.getView(R.id.tv_task_location).setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(item.getActivitiesUrl())) {
                            Log.i(LogTag.SYS, TAG + "————>广告URL：" + item.getActivitiesUrl());
                            helper.getView(R.id.tv_ad).setVisibility(View.VISIBLE);
                            helper.getView(R.id.tv_ad).setOnClickListener(new NoDoubleClickListener() {
                                @Override
                                public void onClick(View v) {
                                    intent = new Intent(mContext, PlusActivitiesActivity.class);
                                    intent.putExtra("menu", R.string.share);
                                    intent.putExtra("url", item.getActivitiesUrl());
                                    startActivity(intent);
                                    MonitorManager.getInstance().action(20028, 1001001, null);
                                }
                            });
                        } else {
                            Log.i(LogTag.SYS, TAG + "————>广告URL位空");
                            helper.getView(R.id.tv_ad).setVisibility(View.GONE);
                        }
                    } else if (item.getTasklabel().equals("100")) {
                        // Label "100" rows are red packet tasks: they keep the full task layout
                        // and also show the advert link when a URL exists, without the monitor
                        // action the advert row sends.
                        if (!TextUtils.isEmpty(item.getActivitiesUrl())) {
                            Log.i(LogTag.SYS, TAG + "————>红包广告URL：" + item.getActivitiesUrl());
                            helper.getView(R.id.tv_ad).setVisibility(View.VISIBLE);
                            helper.getView(R.id.tv_ad).setOnClickListener(new NoDoubleClickListener() {
                                @Override
                                public void onClick(View v) {
                                    intent = new Intent(mContext, PlusActivitiesActivity.class);
                                    intent.putExtra("url", item.getActivitiesUrl());
                                    intent.putExtra("menu", R.string.share);
                                    startActivity(intent);
                                }
                            });
                        } else {
                            Log.i(LogTag.SYS, TAG + "————>红包广告URL位空");
                            helper.getView(R.id.tv_ad).setVisibility(View.GONE);
                        }
                        helper.getView(R.id.rl_perinfosimple).setVisibility(View.VISIBLE);
                        helper.getView(R.id.rl_task_help).setVisibility(View.VISIBLE);
                        helper.getView(R.id.tv_task_location).setVisibility(View.VISIBLE);
                    } else {
                        helper.getView(R.id.rl_perinfosimple).setVisibility(View.VISIBLE);
                        helper.getView(R.id.rl_task_help).setVisibility(View.VISIBLE);
                        helper.getView(R.id.tv_task_location).setVisibility(View.VISIBLE);
                        helper.getView(R.id.tv_ad).setVisibility(View.GONE);
                    }
                } else {
                    // With no label only the category button is hidden; the other views keep
                    // whatever state they had.
                    helper.getView(R.id.home_item_category).setVisibility(View.GONE);
                    Log.w(LogTag.SYS, TAG + "————> item.getTasklabel() is empty ");
                }

                // The deposit icon needs a non-empty amount that does not format to "0.00";
                // tapping it opens a two-second popup with the formatted amount.
                if (!TextUtils.isEmpty(item.getCashDollor()) && !StringFormatter.formatMoney(item.getCashDollor()).equals("0.00")) {
                    helper.getView(R.id.iv_cash_deposit).setVisibility(View.VISIBLE);
                    helper.getView(R.id.iv_cash_deposit).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPopupWindow(v, "保", "接单需暂扣保证金" + StringFormatter.formatMoney(item.getCashDollor()) + "元");
                        }
                    });
                } else {
                    helper.getView(R.id.iv_cash_deposit).setVisibility(View.GONE);
                }

                // A non-empty users value marks the task as assigned to someone and shows the
                // assigned icon.
                if (!TextUtils.isEmpty(item.getUsers())) {
                    helper.getView(R.id.iv_appoint_icon).setVisibility(View.VISIBLE);
                    helper.getView(R.id.iv_appoint_icon).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPopupWindow(v, "派", "已指派执行人");
                        }
                    });
                } else {
                    helper.getView(R.id.iv_appoint_icon).setVisibility(View.GONE);
                }

                // Only urgent id 1 shows the urgent icon; any other value hides it.
                if (1 == item.getUrgentId()) {
                    helper.getView(R.id.iv_urgent_icon).setVisibility(View.VISIBLE);
                    helper.getView(R.id.iv_urgent_icon).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPopupWindow(v, "急", "需加急处理");
                        }
                    });
                } else {
                    helper.getView(R.id.iv_urgent_icon).setVisibility(View.GONE);
                }
                //任务描述
                helper.setText(R.id.home_item_title, item.getTaskdesc());
                helper.setText(R.id.tv_task_location, item.getCity());
                //点击打开地图
                helper.getView(R.id.tv_task_location).setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // Lat and lng are parsed only on tap; a value that is not a number
                            // shows a snackbar instead of opening the map.
                            double lat = Double.parseDouble(item.getLat());
                            double lng = Double.parseDouble(item.getLng());
                            Intent intent = new Intent();
                            intent.setClass(mContext, PositionMapActivity.class);
                            intent.putExtra("lat", lat);
                            intent.putExtra("lng", lng);
                            startActivity(intent);
                            MonitorManager.getInstance().action(20019, 1001001, null);
                        } catch (NumberFormatException e) {
                            Log.w(LogTag.SYS, "无法解析经纬度，打开任务地图失败", e);
                            SnackBarUtils.showShortNoOnclick(xList, "无法解析经纬度，打开任务地图失败");
                        }
                    }
                });
                //任务图片
                if (!TextUtils.isEmpty(item.getPicfileurl())) {
                    // The picture block is shown for any non-empty string, even one whose URLs are
                    // all dropped below.
                    helper.getView(R.id.home_imgs).setVisibility(View.VISIBLE);
                    final List<String> picList = new ArrayList<>();
                    // getPicfileurl holds URLs joined by "|"; the escape is needed because split
                    // takes a regex, where a bare | means alternation.
                    picList.addAll(Arrays.asList(item.getPicfileurl().split("\\|")));
                    // Removing shifts later items left, so i steps back to recheck the same index.
                    // For "a||b" the parts are a, empty and b: the empty one at 1 is removed, i
                    // goes back to 0, and the next pass checks b, now at 1.
                    for (int i = 0; i < picList.size(); i++) {
                        if (TextUtils.isEmpty(picList.get(i)) || HttpUtils_2.isErrorUrl(picList.get(i))) {
                            picList.remove(i);
                            i--;
                        }
                    }
                    final String[] pics = picList.toArray(new String[picList.size()]);
                    // Only the first three URLs get thumbnails. Case 0 hides the second and third
                    // slots and case 1 hides the third, so with one or two pictures the unused
                    // slots stay invisible but keep their space.
                    for (int i = 0; i < pics.length; i++) {
                        switch (i) {
                            case 0:
                                helper.getView(R.id.home_img_one).setVisibility(View.VISIBLE);
                                helper.getView(R.id.home_img_two).setVisibility(View.INVISIBLE);
                                helper.getView(R.id.home_img_three).setVisibility(View.INVISIBLE);
                                ((NetworkImageView) helper.getView(R.id.home_img_one)).setErrorImageResId(R.mipmap.common_default_img1_1);
                                ((NetworkImageView) helper.getView(R.id.home_img_one)).setDefaultImageResId(R.mipmap.common_default_img1_1);
                                ((NetworkImageView) helper.getView(R.id.home_img_one)).setImageUrl(CommonLogic.getSizeImageUrl(pics[i], 240), mImageLoader);
                                helper.getView(R.id.home_img_one).setOnClickListener(new NoDoubleClickListener() {
                                                                                         @Override
                                                                                         public void onClick(View view) {
                                                                                             clickIndex = 0;
                                                                                             String[] pic = new String[3];
                                                                                             Bitmap[] drawables = new Bitmap[3];
                                                                                             // With more than three pictures the viewer gets the
                                                                                             // first three URLs plus snapshots of the three
                                                                                             // thumbnails; with three or fewer it gets all URLs
                                                                                             // and the bitmap slots stay null.
                                                                                             if (pics.length > 3) {
                                                                                                 pic[0] = pics[0];
                                                                                                 pic[1] = pics[1];
                                                                                                 pic[2] = pics[2];
                                                                                                 // Each view's drawing cache is read into drawables
                                                                                                 // while caching is on, and caching is turned off
                                                                                                 // again right after.
                                                                                                 helper.getView(R.id.home_img_one).setDrawingCacheEnabled(true);
                                                                                                 drawables[0] = Bitmap.createBitmap(helper.getView(R.id.home_img_one).getDrawingCache());
                                                                                                 helper.getView(R.id.home_img_one).setDrawingCacheEnabled(false);
                                                                                                 helper.getView(R.id.home_img_two).setDrawingCacheEnabled(true);
                                                                                                 drawables[1] = Bitmap.createBitmap(helper.getView(R.id.home_img_two).getDrawingCache());
                                                                                                 helper.getView(R.id.home_img_two).setDrawingCacheEnabled(false);
                                                                                                 helper.getView(R.id.home_img_three).setDrawingCacheEnabled(true);
                                                                                                 drawables[2] = Bitmap.createBitmap(helper.getView(R.id.home_img_three).getDrawingCache());
                                                                                                 helper.getView(R.id.home_img_three).setDrawingCacheEnabled(false);
                                                                                             } else {
                                                                                                 pic = pics;
                                                                                             }

                                                                                             CommonLogic.showBigImg(mActivity, pic, clickIndex, drawables);
                                                                                         }
                                                                                     }
                                );
                                break;
                            case 1:
                                helper.getView(R.id.home_img_two).setVisibility(View.VISIBLE);
                                helper.getView(R.id.home_img_three).setVisibility(View.INVISIBLE);
                                ((NetworkImageView) helper.getView(R.id.home_img_two)).setErrorImageResId(R.mipmap.common_default_img1_1);
                                ((NetworkImageView) helper.getView(R.id.home_img_two)).setDefaultImageResId(R.mipmap.common_default_img1_1);
                                ((NetworkImageView) helper.getView(R.id.home_img_two)).setImageUrl(CommonLogic.getSizeImageUrl(pics[i], 240), mImageLoader);
                                helper.getView(R.id.home_img_two).setOnClickListener(new NoDoubleClickListener() {
                                                                                         @Override
                                                                                         public void onClick(View view) {
                                                                                             // Same as the first thumbnail, with clickIndex 1 so
                                                                                             // the viewer opens on the second picture.
                                                                                             clickIndex = 1;
                                                                                             String[] pic = new String[3];
                                                                                             Bitmap[] drawables = new Bitmap[3];
                                                                                             if (pics.length > 3) {
                                                                                                 pic[0] = pics[0];
                                                                                                 pic[1] = pics[1];
                                                                                                 pic[2] = pics[2];
                                                                                                 helper.getView(R.id.home_img_one).setDrawingCacheEnabled(true);
                                                                                                 drawables[0] = Bitmap.createBitmap(Bitmap.createBitmap(helper.getView(R.id.home_img_one).getDrawingCache()));
                                                                                                 helper.getView(R.id.home_img_one).setDrawingCacheEnabled(false);
                                                                                                 helper.getView(R.id.home_img_two).setDrawingCacheEnabled(true);
                                                                                                 drawables[1] = Bitmap.createBitmap(Bitmap.createBitmap(helper.getView(R.id.home_img_two).getDrawingCache()));
                                                                                                 helper.getView(R.id.home_img_two).setDrawingCacheEnabled(false);
                                                                                                 helper.getView(R.id.home_img_three).setDrawingCacheEnabled(true);
                                                                                                 drawables[2] = Bitmap.createBitmap(Bitmap.createBitmap(helper.getView(R.id.home_img_three).getDrawingCache()));
                                                                                                 helper.getView(R.id.home_img_three).setDrawingCacheEnabled(false);
                                                                                             } else {
                                                                                                 pic = pics;
                                                                                             }

                                                                                             CommonLogic.showBigImg(mActivity, pic, clickIndex, drawables);
                                                                                         }
                                                                                     }
                                );

                                break;
                            case 2:
                                helper.getView(R.id.home_img_three).setVisibility(View.VISIBLE);
                                ((NetworkImageView) helper.getView(R.id.home_img_three)).setErrorImageResId(R.mipmap.common_default_img1_1);
                                ((NetworkImageView) helper.getView(R.id.home_img_three)).setDefaultImageResId(R.mipmap.common_default_img1_1);
                                ((NetworkImageView) helper.getView(R.id.home_img_three)).setImageUrl(CommonLogic.getSizeImageUrl(pics[i], 240), mImageLoader);
                                helper.getView(R.id.home_img_three).setOnClickListener(new NoDoubleClickListener() {
                                                                                           @Override
                                                                                           public void onClick(View view) {
                                                                                               // Same as the first thumbnail, with clickIndex 2 so
                                                                                               // the viewer opens on the third picture.
                                                                                               clickIndex = 2;
                                                                                               String[] pic = new String[3];
                                                                                               Bitmap[] drawables = new Bitmap[3];
                                                                                               if (pics.length > 3) {
                                                                                                   pic[0] = pics[0];
                                                                                                   pic[1] = pics[1];
                                                                                                   pic[2] = pics[2];
                                                                                                   helper.getView(R.id.home_img_one).setDrawingCacheEnabled(true);
                                                                                                   drawables[0] = Bitmap.createBitmap(helper.getView(R.id.home_img_one).getDrawingCache());
                                                                                                   helper.getView(R.id.home_img_one).setDrawingCacheEnabled(false);
                                                                                                   helper.getView(R.id.home_img_two).setDrawingCacheEnabled(true);
                                                                                                   drawables[1] = Bitmap.createBitmap(helper.getView(R.id.home_img_two).getDrawingCache());
                                                                                                   helper.getView(R.id.home_img_two).setDrawingCacheEnabled(false);
                                                                                                   helper.getView(R.id.home_img_three).setDrawingCacheEnabled(true);
                                                                                                   drawables[2] = Bitmap.createBitmap(helper.getView(R.id.home_img_three).getDrawingCache());
                                                                                                   helper.getView(R.id.home_img_three).setDrawingCacheEnabled(false);
                                                                                               } else {
                                                                                                   pic = pics;
                                                                                               }

                                                                                               CommonLogic.showBigImg(mActivity, pic, clickIndex, drawables);
                                                                                           }
                                                                                       }
                                );

                                break;
                        }

                    }

                } else {
                    helper.getView(R.id.home_imgs).setVisibility(View.GONE);
                }

                //语音
                if (!TextUtils.isEmpty(item.getAudiofileurl())) {
                    // Only rows with an audio URL show the clip controls; the listener below
                    // drives the one shared player.
                    helper.getView(R.id.lv_task_common_videoLayout).setVisibility(View.VISIBLE);
                    ((CheckBox) helper.getView(R.id.cb_task_common_videoPlay)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {

                                //非同一音频全部停止
                                if (isPlayingIndex != helper.getPosition() && player != null) {
                                    // A player started for another row is stopped and destroyed
                                    // first, and that row's bar and button are reset.
                                    if (player.isPlaying()) {
                                        player.stop();
                                    }
                                    player.destroy();
                                    player = null;
                                    if (currentVideoProgressBar != null) {
                                        currentVideoProgressBar.setProgress(0);
                                    }
                                    if (currentVideoBtn != null) {
                                        currentVideoBtn.setChecked(false);
                                    }
                                }
                                // Unchecking the old button runs its own listener, which
                                // overwrites these two fields, so they are set for this row only
                                // after that.
                                currentVideoProgressBar = (ProgressBar) helper.getView(R.id.pb_task_common_videoProgressbar);
                                currentVideoBtn = (CheckBox) helper.getView(R.id.cb_task_common_videoPlay);
                                //开启音频播放
                                if (player == null) {

                                    // A check on the same row while its player still exists starts
                                    // nothing new; only a null player leads here.
                                    isPlayingIndex = helper.getPosition();

                                    // newPlayer stays final so the stop callback can tell whether
                                    // player still refers to this clip; a later clip's player is
                                    // left alone.
                                    final VoicePlayer newPlayer = new VoicePlayer(CommonLogic.getFullUrl(item.getAudiofileurl()));
                                    player = newPlayer;
                                    player.setOnVoiceManagerListener(new IVoiceManager.OnVoiceManagerListener() {
                                        @Override
                                        public void onStart() {
                                            // The bar's maximum becomes the clip duration, in the
                                            // same unit getCurrentPosition reports, and the
                                            // one-second polling begins.
                                            currentVideoProgressBar.setMax(player.getDuration());
                                            if (handler != null) {
                                                handler.post(updateThread);
                                            }

                                        }

                                        @Override
                                        public void onStop() {
                                            // The player's stop and error callbacks touch the
                                            // player and widgets only through runOnUiThread, so
                                            // they need not arrive on the main thread.
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (player != newPlayer) {
                                                        return;
                                                    }
                                                    if (player.isPlaying()) {
                                                        player.stop();
                                                    }
                                                    player.destroy();
                                                    player = null;
                                                    if (currentVideoBtn != null) {
                                                        currentVideoBtn.setChecked(false);
                                                    }
                                                    if (currentVideoProgressBar != null) {
                                                        currentVideoProgressBar.setProgress(0);
                                                    }
                                                }
                                            });
                                        }

                                        @Override
                                        public void onTimer(int second) {
                                        }

                                        @Override
                                        public void onError(String error) {
                                            // Errors take the same path as a normal stop: release
                                            // the player and reset the row's widgets.
                                            onStop();
                                        }
                                    });
                                    player.start(null);
                                }
                            } else {
                                // Unchecking stops and releases the player whichever row it was
                                // started for, then resets this row's bar and button.
                                currentVideoProgressBar = (ProgressBar) helper.getView(R.id.pb_task_common_videoProgressbar);
                                currentVideoBtn = (CheckBox) helper.getView(R.id.cb_task_common_videoPlay);
                                if (player != null) {
                                    if (player.isPlaying()) {
                                        player.stop();
                                    }
                                    player.destroy();
                                    player = null;

                                }
                                if (currentVideoProgressBar != null) {
                                    currentVideoProgressBar.setProgress(0);
                                }
                                if (currentVideoBtn != null) {
                                    currentVideoBtn.setChecked(false);
                                }
                            }
                        }
                    });

                } else {
                    helper.getView(R.id.lv_task_common_videoLayout).setVisibility(View.GONE);
                }
                //头像
                ((CircleImageView) helper.getView(R.id.common_head_normal)).setErrorImageResId(R.mipmap.common_default_head);
                ((CircleImageView) helper.getView(R.id.common_head_normal)).setDefaultImageResId(R.mipmap.common_default_head);
                // Without a task user the head picture URL and name are not set for this row;
                // defaults were set first so a bad URL shows the default head, and null clears the
                // previous row's image.
                if (item.getTaskuser() != null) {
                    if (!HttpUtils_2.isErrorUrl(item.getTaskuser().getHeadPic())) {
                        ((CircleImageView) helper.getView(R.id.common_head_normal)).setImageUrl(CommonLogic.getFullUrl(item.getTaskuser().getHeadPic()), mImageLoader);
                    } else {
                        ((CircleImageView) helper.getView(R.id.common_head_normal)).setImageUrl(null, mImageLoader);
                    }
                    helper.setText(R.id.txt_common_widget_personinfo_name, item.getTaskuser().getNickname());
                }
                helper.getView(R.id.common_head_normal).setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserLogic.toShowUserInfoPage(mActivity, item.getPublisherid(), 1001001);
                    }
                });

                //时间
                try {
                    // A createtime in another layout throws here, and the time text is then not
                    // set for this row.
                    long date = mFormatter.parse(item.getCreatetime()).getTime();
                    helper.setText(R.id.txt_common_widget_personinfo_time, DateFormatUtil.getRefreshTime(date) + "发布");
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                //赏
                helper.setText(R.id.common_taskhelp_txt_money, item.getPaynum());
                //抢单
                if (item.getTaskstatus().equals("51")) {//任务已完成
                    // Completed red packet rows show the grabbed amount when it is above 0, else
                    // the completed red packet text; label 100 rows need getRedPacketDollor to
                    // parse as a float.
                    if (item.getTasklabel().equals("100")) {
                        if (Float.parseFloat(item.getRedPacketDollor()) > 0) {
                            helper.getView(R.id.common_taskhelp_lv_taskAction).setBackgroundResource(R.drawable.shape_corner_taskactionbtn_get_redpacket);
                            ((TextView) helper.getView(R.id.common_taskhelp_txt_taskActionDesc)).setText("已抢到" + item.getRedPacketDollor() + "元");
                        } else {
                            helper.getView(R.id.common_taskhelp_lv_taskAction).setBackgroundResource(R.drawable.shape_corner_taskactionbtn_get_redpacket);
                            ((TextView) helper.getView(R.id.common_taskhelp_txt_taskActionDesc)).setText(R.string.task_status_redpacket_compeleted);
                        }
                    } else {
                        helper.getView(R.id.common_taskhelp_lv_taskAction).setBackgroundResource(R.drawable.shape_corner_taskactionbtn_completed);
                        ((TextView) helper.getView(R.id.common_taskhelp_txt_taskActionDesc)).setText(R.string.task_status_compeleted);
                    }
                } else if (item.getTasklabel().equals("100") && Float.parseFloat(item.getRedPacketDollor()) > 0) {
                    // An open red packet row with an amount above 0 shows the amount grabbed;
                    // every other open row gets its style from TaskLogic.
                    helper.getView(R.id.common_taskhelp_lv_taskAction).setBackgroundResource(R.drawable.shape_corner_taskactionbtn_get_redpacket);
                    ((TextView) helper.getView(R.id.common_taskhelp_txt_taskActionDesc)).setText("抢到" + item.getRedPacketDollor() + "元");
                } else {
                    TaskLogic.setTaskActionButtonStyle((LinearLayout) helper.getView(R.id.common_taskhelp_lv_taskAction), (TextView) helper.getView(R.id.common_taskhelp_txt_taskActionDesc),
                            item);
                }

                // Logged-in users grab only when the status is "1", a user id is known and the
                // task's user is someone else, which needs getTaskuser to be non-null; other
                // statuses open the detail page and logged-out users go to login.
                helper.getView(R.id.common_taskhelp_lv_taskAction).setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onClick(View v) {
                        //登陆了才可抢单
                        if (WelcomeLogic.IsLogin()) {
                            //抢单
                            if (item.getTaskstatus().equals("1") && application.getUserId_2() != null
                                    && !application.getUserId_2().equals(item.getTaskuser().getUserid())) {
                                MonitorManager.getInstance().action(20000, 1001001, null);
                                getTaskIndex = taskList.indexOf(item);
                                Log.i(LogTag.SYS, "点击抢单"+getTaskIndex);
                                // Red packet rows send getRedPacket behind a loading HUD;
                                // EventBusGetRedPacket dismisses it and reads getTaskIndex and
                                // rankListUrl.
                                if (item.getTasklabel().equals("100")) {//领取红包
                                    rankListUrl = TaskUrlDefine.redPacketRankListUrl + "?taskid=" + item.get_id();
                                    SimpleHUD.showLoadingDialog(mActivity);
                                    TaskRequestUtils.getRedPacket(mContext, item.getPublisherid(), application.getUserId_2(), item.get_id(),
                                            "etag_home_get_redpacket");
                                    MonitorManager.getInstance().action(20062, 1001001, null);
                                } else {
                                    //需要绑定电话号码的情况
                                    if (!TaskLogic.bindTelPhoneDialog(mActivity)) {
                                        //需要实名认证的情况
                                        if (!"3".equals(GarfieldPieApplication.getInstance().getIsCredauth()) &&
                                                SharePrefrenceUtil.getTaskIdentityVerifyLimit(mContext)) {
                                            // The identity refusal appears when getIsCredauth is
                                            // not "3" while the identity verify limit is on; this
                                            // runs only after bindTelPhoneDialog returned false.
                                            TaskLogic.setDisapproveGetTaskDialogPar(activitiesTipDialog, R.string.task_need_identityverify_dialog_msgOne,
                                                    R.string.task_need_identityverify_dialog_msgBtnOk, mActivity, 1001001);
                                        } else {
                                            //抢单限制金额
                                            MonitorManager.getInstance().action(20000, 1001001, null);
                                            // An empty deposit or exactly "0" leads to the plain
                                            // confirm dialog; any other string leads to the
                                            // deposit dialog.
                                            if (TextUtils.isEmpty(item.getCashDollor()) || item.getCashDollor().equals("0")) {
                                                TaskLogic.setMakeSureGetTaskDialogPar(mContext, mActivity, item, activitiesTipDialog, 0, 1001001);
                                            } else {
                                                //弹出接单保金信息提示框
                                                TaskLogic.setCashDepositDialogPar(activitiesTipDialog, mContext, mActivity, item, 0);
                                            }
                                        }
                                    }
                                }

                            } else if (item.getTaskstatus().equals("51")) {
                                // Status "51" and every other non-grab case open the detail page
                                // with the task serialized into the bundle; the two branches do
                                // the same.
                                intent = new Intent();
                                intent.setClass(mContext, TaskDetailActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("taskInfo", item);
                                intent.putExtras(bundle);
                                startActivity(intent);
                                Log.i(LogTag.SYS, TAG + "————> 跳转任务详情");
                            }else{
                                //跳转任务详情页
                                intent = new Intent();
                                intent.setClass(mContext, TaskDetailActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("taskInfo", item);
                                intent.putExtras(bundle);
                                startActivity(intent);
                                Log.i(LogTag.SYS, TAG + "————> 跳转任务详情");
                            }

                        } else {
                            //跳转登录界面
                            intent = new Intent(mContext, LoginActivity.class);
                            startActivity(intent);
                        }
                    }
                });

                //点赞
                helper.setText(R.id.common_taskestimate_thumbsupNum, item.getThumbcount() + "次点赞");
                //评论
                helper.setText(R.id.task_common_estimate_commentNum, item.getRetextcount() + "条评论");

                // The chat button opens a message page with the task's publisher.
                helper.getView(R.id.common_taskhelp_txt_chat).setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onClick(View view) {
                        MonitorManager.getInstance().action(20001, 1001001, null);
                        ImLogic.toSendMessagePage(mActivity, item.getPublisher());
                    }
                });
            }
        };


        // The adapter must be attached before onRefresh at the end of initData, so the first reply
        // always has an adapter to fill.
        xList.setAdapter(adapter);//设置适配器
        //设置数据项点击回调接口
        xList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position passed here counts list header views such as the advert board, so
                // the item id is used as the index into taskList instead. A tap on a header
                // itself has id -1 and opens nothing.
                if (id < 0) return;
                int realPosition = (int) id;
                // toTaskDetailIndex remembers the row so the single-task refresh can later replace
                // it in taskList.
                toTaskDetailIndex = realPosition;
                intent = new Intent();
                intent.setClass(mContext, TaskDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("taskInfo", taskList.get(realPosition));
                intent.putExtras(bundle);
                startActivity(intent);
                Log.i(LogTag.SYS, TAG + "————> 跳转任务详情");
            }
        });

        onRefresh();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Tapping the title bar jumps the list to its top and hides the notice bar.
            case R.id.ll_titleBar:
                xList.setSelection(0);
                ll_scrollNotice_parent.setVisibility(View.GONE);
                break;
            case R.id.ll_titleParent:
                // The panel can be hidden elsewhere, by onRefresh, by a tap on the panel or by the
                // type button, so a hidden panel resets the flag and the next title tap opens it.
                if (rv_taskTag_dynamic.getVisibility() == View.GONE) {
                    isShowCompositorView = true;
                }
                if (isShowCompositorView) {
                    rv_taskTag_dynamic.setVisibility(View.VISIBLE);
                    img_titleImg.setImageResource(R.mipmap.show_album_indicator_checked);
                    isShowCompositorView = false;
                    // The sort tags replace whatever the shared scroll layout held, such as the
                    // type tags.
                    setSortTypeTag();
                } else {
                    rv_taskTag_dynamic.setVisibility(View.GONE);
                    img_titleImg.setImageResource(R.mipmap.show_album_indicator_normal);
                    isShowCompositorView = true;
                }
                ll_scrollNotice_parent.setVisibility(View.GONE);
                break;
            case R.id.txt_right:
                // The issue page opens only when bindTelPhoneDialog returns false.
                if (!TaskLogic.bindTelPhoneDialog(mContext)) {
                    intent = new Intent(mActivity, TaskIssueActivity.class);
                    startActivity(intent);//跳转任务发布界面
                    MonitorManager.getInstance().action(20032, 1001001, null);
                }
                break;
            case R.id.btn_homeheader_sign:
                // A logged-in user sends the sign request for the current user id; otherwise the
                // login page opens.
                if (WelcomeLogic.IsLogin()) {
                    Log.i(LogTag.SYS, TAG + "————> 调签到接口" + application.getUserId_2());
                    UserRequestUtils.sign(mContext, application.getUserId_2());
                } else {
                    Log.w(LogTag.SYS, TAG + "————> 跳转登录界面");
                    intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ll_scrollNotice_parent:
                // The notice bar opens its URL only when one was received; a bar without a URL
                // does nothing.
                if (!TextUtils.isEmpty(scrollNoticeURL)) {
                    intent = new Intent(mContext, PlusActivitiesActivity.class);
                    intent.putExtra("url", scrollNoticeURL);
                    startActivity(intent);
                }
                break;
            case R.id.rl_common_tasktype_choose_dynamic:
                // A tap on the panel itself closes it, leaving label and CompositorTag as they
                // are.
                rv_taskTag_dynamic.setVisibility(View.GONE);
                break;
            case R.id.txt_left:
                // Opening the type panel rebuilds it each time and, with server tags, returns to
                // the first screen; a second tap closes it.
                if (rv_taskTag_dynamic.getVisibility() == View.GONE) {
                    if (isShowNewTagLayout) {
                        scrollLayout_home.setToScreen(0);
                    }
                    setTaskTypeTag();
                    rv_taskTag_dynamic.setVisibility(View.VISIBLE);
                } else {
                    rv_taskTag_dynamic.setVisibility(View.GONE);
                }
                ll_scrollNotice_parent.setVisibility(View.GONE);
                MonitorManager.getInstance().action(20003, 1001001, null);
                break;
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
        // Each refresh adds to the rating score under refresh_home; onLoadMore checks that score.
        CalculateGrade.addGradeValue(mContext, "refresh_home");
        if (rv_taskTag_dynamic.getVisibility() == View.VISIBLE) {
            rv_taskTag_dynamic.setVisibility(View.GONE);
        }
        // The request sends currpage with the current sort, type, location and user id; a missing
        // user id goes as an empty string.
        String lat = application.getCurrentLocationInfo().getFormatLatitude();
        String lng = application.getCurrentLocationInfo().getFormatLongitude();
        TaskRequestUtils.HomePullRefresh(mContext, currpage, CompositorTag, lat, lng,
                TextUtils.isEmpty(application.getUserId_2()) ? "" : application.getUserId_2(), label);
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore() {
        super.onLoadMore();

        // The rating prompt appears once the stored score reaches 50; the score is reset to 0
        // first, so it needs another 50 points to appear again. A score of 52 shows the dialog and
        // leaves 0.
        int grade = (int) SPUtils.get(mContext, "key_grade_value", 0);
        if (grade >= 50) {
            SPUtils.put(mContext, "key_grade_value", 0);
            new SweetAlertDialog(mContext, SweetAlertDialog.SUCCESS_TYPE)
                    .setTitleText("给个好评吧!")
                    .setContentText("亲，感谢您对加菲派的支持，如果您觉得还不错的话，就来给个好评吧！")
                    .setCancelText("残忍拒绝")
                    .setConfirmText(" 评分 ")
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
                            // Confirming stores key_grade as false and opens this app's market
                            // page in a new task; cancelling only dismisses.
                            SPUtils.put(mContext, "key_grade", false);
                            Uri uri = Uri.parse("market://details?id=" + application.getPackageName());
                            intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    }).show();
        }

        // Same request as onRefresh, so extra pages keep the current sort and type; the page
        // number is whatever currpage holds after super.onLoadMore.
        String lat = application.getCurrentLocationInfo().getFormatLatitude();
        String lng = application.getCurrentLocationInfo().getFormatLongitude();
        TaskRequestUtils.HomePullRefresh(mContext, currpage, CompositorTag, lat, lng,
                TextUtils.isEmpty(application.getUserId_2()) ? "" : application.getUserId_2(), label);
    }

    /**
     * 设置任务类型标签
     */
    private void setTaskTypeTag() {
        // A null list builds nothing; an empty one falls back to the four defaults and turns off
        // the server-tag flag.
        if (TaskTypeTagList != null) {
            if (TaskTypeTagList.size() <= 0) {
                TaskTypeTagList = TaskTypeDefaultTagList;
                isShowNewTagLayout = false;
            }
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) scrollLayout_home.getLayoutParams();
            // Height follows the tag count: 80 dp up to 4, 180 dp for 5 to 8, 210 dp above 8, and
            // only above 8 is the page indicator shown. Six tags give 180 dp with no indicator.
            if (TaskTypeTagList.size() > 4) {
                if (TaskTypeTagList.size() > 8) {
                    //大于8个标签，默认设置两页显示的高度
                    linearParams.height = CommonUtil.dip2px(mContext, 210);
                    pageControl_home.setVisibility(View.VISIBLE);
                } else {
                    //大于4个标签，小于等于8个标签，默认设置一页显示的高度
                    linearParams.height = CommonUtil.dip2px(mContext, 180);
                    pageControl_home.setVisibility(View.GONE);
                }
            } else {
                //小于等于4个标签，默认设置一页显示的高度
                linearParams.height = CommonUtil.dip2px(mContext, 80);
                pageControl_home.setVisibility(View.GONE);
            }
            scrollLayout_home.setLayoutParams(linearParams);

            // Old pages are removed first, so repeated calls do not stack pages on top of each
            // other.
            scrollLayout_home.removeAllViews();
            // One GridView page holds up to 8 tags in 4 columns. For 11 tags, pageNo is 2; page 1
            // takes 8, and page 2 takes 11 - 8 = 3, starting at index 8.
            final int pageNo = (int) Math.ceil(TaskTypeTagList.size() / 8f);
            for (int i = 1; i <= pageNo; i++) {
                GridView taskLabelPage = new GridView(mContext);
                ArrayList<TaskTypeTagInfo> mList = new ArrayList<TaskTypeTagInfo>();
                int num;
                if (TaskTypeTagList.size() - i * 8 > 0) {
                    num = 8;
                } else {
                    num = TaskTypeTagList.size() - (i - 1) * 8;
                }
                final int first = (i - 1) * 8; // 本页第一个标签的位置
                for (int j = 0; j < num; j++) {
                    mList.add(TaskTypeTagList.get(first + j));
                }
                taskLabelPage.setAdapter(new CommonAdapter<TaskTypeTagInfo>(mContext.getApplicationContext(), mList, R.layout.item_home_tasktype) {
                    @Override
                    public void convert(ViewHolder helper, TaskTypeTagInfo item) {
                        helper.setText(R.id.common_tasktype_name, item.getLabelName());
                        if (!item.getLabelIconUrl().startsWith("task_type")) {
                            if (!HttpUtils_2.isErrorUrl(item.getLabelIconUrl())) {
                                ((CircleImageView) helper.getView(R.id.common_tasktype_icon)).setImageUrl(CommonLogic.getFullUrl(item.getLabelIconUrl()), mImageLoader);
                            }
                            ((CircleImageView) helper.getView(R.id.common_tasktype_icon)).setErrorImageResId(TaskLogic.getResourceOfIcon(item.getLabelId()));
                            ((CircleImageView) helper.getView(R.id.common_tasktype_icon)).setDefaultImageResId(TaskLogic.getResourceOfIcon(item.getLabelId()));
                        } else {
                            ((CircleImageView) helper.getView(R.id.common_tasktype_icon)).setImageResource(TaskLogic.getResourceOfIcon(item.getLabelId()));
                        }
                    }
                });
                taskLabelPage.setNumColumns(4);
                taskLabelPage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // id is treated as the index within this page, so first is added back; on
                        // page 2 of 11 tags, id 2 gives index 10.
                        int realPosition = first + (int) id;
                        // Choosing a type clears the sort, refreshes the list and reports the
                        // label id to the monitor.
                        label = TaskTypeTagList.get(realPosition).getLabelId();
                        CompositorTag = "";
                        onRefresh();
                        Map<String, String> monitorMap = new HashMap<String, String>();
                        monitorMap.put("taskType", label);
                        MonitorManager.getInstance().action(20004, 1001001, monitorMap);
                    }
                });
                taskLabelPage.setGravity(Gravity.CENTER);
                scrollLayout_home.addView(taskLabelPage);
                pageControl_home.bindScrollViewGroup(scrollLayout_home);
            }
        }
    }
    /**
     * 设置排序类型标签
     */
    private void setSortTypeTag() {
        // With the four built-in options the panel is a single 80 dp page without the indicator.
        if (TaskSortTagList != null&&TaskSortTagList.size()>0) {
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) scrollLayout_home.getLayoutParams();
            if (TaskSortTagList.size() > 4) {
                if (TaskSortTagList.size() > 8) {
                    //大于8个标签，默认设置两页显示的高度
                    linearParams.height = CommonUtil.dip2px(mContext, 210);
                    pageControl_home.setVisibility(View.VISIBLE);
                } else {
                    //大于4个标签，小于等于8个标签，默认设置一页显示的高度
                    linearParams.height = CommonUtil.dip2px(mContext, 180);
                    pageControl_home.setVisibility(View.GONE);
                }
            } else {
                //小于等于4个标签，默认设置一页显示的高度
                linearParams.height = CommonUtil.dip2px(mContext, 80);
                pageControl_home.setVisibility(View.GONE);
            }
            scrollLayout_home.setLayoutParams(linearParams);

            scrollLayout_home.removeAllViews();
            final int pageNo = (int) Math.ceil(TaskSortTagList.size() / 8f);
            for (int i = 1; i <= pageNo; i++) {
                GridView taskLabelPage = new GridView(mContext);
                ArrayList<TaskSortTypeInfo> mList = new ArrayList<>();
                int num;
                if (TaskSortTagList.size() - i * 8 > 0) {
                    num = 8;
                } else {
                    num = TaskSortTagList.size() - (i - 1) * 8;
                }
                for (int j = 0; j < num; j++) {
                    mList.add(TaskSortTagList.get(j));
                }
                taskLabelPage.setAdapter(new CommonAdapter<TaskSortTypeInfo>(mContext.getApplicationContext(), mList, R.layout.item_home_tasktype) {
                    @Override
                    public void convert(ViewHolder helper, TaskSortTypeInfo item) {
                        helper.setText(R.id.common_tasktype_name, item.getTitle());
                        ((CircleImageView) helper.getView(R.id.common_tasktype_icon)).setImageResource(item.getImageId());

                    }
                });
                taskLabelPage.setNumColumns(4);
                taskLabelPage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // id is treated as the index into TaskSortTagList; type N becomes
                        // CompositorTag "N", a type outside 1 to 4 leaves it unchanged, and the
                        // type label is cleared before the refresh.
                        int realPosition = (int) id;
                        int type = TaskSortTagList.get(realPosition).getType();
                        switch (String.valueOf(type)) {
                            case "1":
                                CompositorTag = "1";
                                break;
                            case "2":
                                CompositorTag = "2";
                                break;
                            case "3":
                                CompositorTag = "3";
                                break;
                            case "4":
                                CompositorTag = "4";
                                break;
                        }
                        label = "";
                        HashMap<String, String> monitorMap = new HashMap<>();
                        monitorMap.put("sortType", CompositorTag);
                        MonitorManager.getInstance().action(20004, 1001001, monitorMap);
                        onRefresh();
                    }
                });
                taskLabelPage.setGravity(Gravity.CENTER);
                scrollLayout_home.addView(taskLabelPage);
                pageControl_home.bindScrollViewGroup(scrollLayout_home);
            }
        }
    }

    /**
     * 首页任务列表请求回调
     */
    @Subscriber(tag = "home_pull_load")
    private void EventBusHttpRequest(EventBusUser ebv) {

        // Volley status 0 and then server status 0 both mean success; request type 0 is a full
        // reload and 1 an appended page.
        if (ebv.getVolleyRequestStatus() == 0) {
            Log.i(LogTag.SYS, TAG + "————> 首页请求成功：" + ebv.getResponse());
            if (ebv.getServerRequestStatus() == 0) {

                if (ebv.getRequestType() == 0) {//first pull

                    // The list object is replaced by the parsed one, and the adapter is cleared
                    // and refilled from it.
                    taskList.clear();
                    taskList = TaskJsonAnlysisUtils.parseJsonArrayTaskOfHome(ebv.getResponse()); //解析json串
                    if (taskList.size() > 0) {
                        //首条任务有变化时播放提示音
                        if (!isFirst && !TextUtils.isEmpty(refreshFirstTaskId)
                                && !refreshFirstTaskId.equals(taskList.get(0).get_id())) {
                            // The sound plays only after the first load, when the new first task's
                            // id differs from the one saved last time.
                            SoundPoolUtil.SoundPoolPay(0);
                        }
                        refreshFirstTaskId = taskList.get(0).get_id();
                        isFirst = false;
                        adapter.clear();
                        adapter.refreshAdapter(taskList);
                        statusSwitchLayout.showContentLayout();
                        xList.setRefreshTime(System.currentTimeMillis());
                        xList.stopRefresh();
                        // A page shorter than 15 tasks is taken as the last one and turns off
                        // pull-to-load; 12 tasks disable it, 15 keep it on.
                        if (taskList.size() < 15) {
                            xList.setPullLoadEnable(false);
                        } else {
                            xList.setPullLoadEnable(true);
                        }
                        ll_scrollNotice_parent.setVisibility(View.GONE);
                    } else {
                        // An empty reload shows the no-data layout with an empty button label; the
                        // refresh indicator is stopped below.
                        statusSwitchLayout.getNoDataBtn().setText("");
                        statusSwitchLayout.showNoDataLayout();
                    }
                } else if (ebv.getRequestType() == 1) {
                    statusSwitchLayout.showContentLayout();
                    // Appended tasks go onto taskList and into the adapter; the type 0 path is not
                    // taken, so the first-task sound is not checked.
                    ArrayList<TaskInfo> moreTasks = TaskJsonAnlysisUtils.parseJsonArrayTaskOfHome(ebv.getResponse()); //解析json串
                    taskList.addAll(moreTasks);
                    adapter.refreshAdapter(moreTasks);
                    if (moreTasks.size() < 15) {
                        xList.setPullLoadEnable(false);
                    } else {
                        xList.setPullLoadEnable(true);
                    }
                }
            } else {
                // A server failure keeps any shown list and only warns; with nothing shown it
                // switches to the no-data layout.
                if (taskList.size() > 0) {
                    SnackBarUtils.showShortNoOnclick(xList, "网络异常，请检查网络!");
                } else {
                    statusSwitchLayout.getNoDataBtn().setText("");
                    statusSwitchLayout.showNoDataLayout();
                }
                Log.w(LogTag.SYS, TAG + "————> 首页请求失败：" + ebv.getResponse());
            }
            xList.stopRefresh();
        } else {
            Log.w(LogTag.SYS, TAG + "————> 首页请求失败：" + ebv.getResponse());
            // A transport failure likewise warns over a shown list, or shows the failure layout
            // when the list is empty.
            if (taskList.size() > 0) {
                SnackBarUtils.showShortNoOnclick(xList, "网络异常，请检查网络!");
            } else {
                statusSwitchLayout.showFailureLayout();
            }
            xList.stopRefresh();
        }
    }

    /**
     * 签到请求回调
     */
    @Subscriber(tag = "hsign")
    private void EventBusSign(EventBusUser ebv) {
        if (ebv.getVolleyRequestStatus() == 0) {
            if (ebv.getServerRequestStatus() == 0) {
                Log.i(LogTag.SYS, TAG + "————>  签到成功" + ebv.getResponse());
                // A successful sign adds to the rating score, marks the user signed and shows the
                // coin count parsed from the result.
                CalculateGrade.addGradeValue(mContext, "sign_in");

                //签到成功
                application.setSign(true);
                String goldNum = CommonJsonAnlysisManager.parseJsonResult(ebv.getResponse());
                TaskLogic.setSignDialogPar(activitiesTipDialog, TAG, xList, llAdvertiseBoard, "恭喜你获得了" + goldNum + "金币");
                // The board is taken out and rebuilt; with adverts it goes back at WIDTH / 5
                // height, 216 px for a WIDTH of 1080, otherwise it stays out of the list.
                xList.removeHeaderView(llAdvertiseBoard);
                llAdvertiseBoard.removeAllViews();
                if (advertiseArray != null && advertiseArray.length() > 0) {
                    llAdvertiseBoard.addView(new Advertisements(mContext, true,mInflater,10000).initView(advertiseArray, false, mImageLoader),
                            new ViewGroup.LayoutParams(Variable.WIDTH , (Variable.WIDTH / 5)));
                    xList.addHeaderView(llAdvertiseBoard);
                }
            } else {
                // Only code 10012, logged as already signed today, shows a dialog; other server
                // errors are silent.
                if (ebv.getServerRecode().equals("10012")) {
                    new SweetAlertDialog(mContext, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("签到失败...").setContentText("当天已经签到过!").show();
                    Log.e(LogTag.SYS, TAG + "————>  当天已经签到过：" + ebv.getResponse());
                }
            }
        } else {
            Log.e(LogTag.SYS, TAG + "————>  签到失败：" + ebv.getResponse());
            new SweetAlertDialog(mContext, SweetAlertDialog.ERROR_TYPE).setTitleText("签到失败!").show();
        }
    }

    /**
     * 抢单请求回调
     */
    @Subscriber(tag = "etag_taskhome_apply_task")
    private void EventBusApplyTask(EventBusUser ebv) {
        if (ebv.getVolleyRequestStatus() == 0) {
            if (ebv.getServerRequestStatus() == 0) {

                // The success dialog gets the publisher of the task at getTaskIndex.
                TaskLogic.setGetTaskSuccessDialogPar(activitiesTipDialog, mActivity, taskList.get(getTaskIndex)
                        .getPublisher());
                // Red packet tasks keep their status while others become "5"; the current user is
                // set as receiptor and the row is redrawn.
                if (!taskList.get(getTaskIndex).getTasklabel().equals("100")) {
                    taskList.get(getTaskIndex).setTaskstatus("5");
                }

                UserInfo myInfo = new UserInfo();
                myInfo.setNickname(application.getNickname());
                myInfo.setHeadPic(application.getHeadPic());
                myInfo.setUserid(application.getUserId_2());
                taskList.get(getTaskIndex).setReceiptor(myInfo);//设置抢单人
                adapter.notifyDataSetChanged();

                Log.i(LogTag.SYS, TAG + "————> 抢单成功" + ebv.getResponse());
                //发送消息
                if (taskList.get(getTaskIndex).getPublisher() != null
                        && taskList.get(getTaskIndex).getPublisher().getUserid().length() > 0) {
                    // With a publisher user id, a text carrying the user's phone number is sent to
                    // the publisher over XMPP asynchronously; a null message is only logged.
                    UserInfo publisher = taskList.get(getTaskIndex).getPublisher();
                    FriendInfo friendInfo = new FriendInfo();
                    friendInfo.setFriendId(publisher.getUserid());
                    friendInfo.setNickName(publisher.getNickname());
                    friendInfo.setHeadPic(publisher.getHeadPic());
                    String chatId = application.getChatId();
                    AbstractMessage fromMessage = MessageFactory.getTextMesssage(chatId, friendInfo.getChatId(), chatId,
                            "我已经接到了你的任务，我来帮你完成，我的电话是：" + application.getUserPhone());
                    if (fromMessage == null) {
                        Log.e(TAG, "Failed to create text message.");
                    } else {
                        fromMessage.setFromNickname(application.getNickName());
                        fromMessage.setFromHeaderPic(application.getHeadPic());
                        fromMessage.setTimestamp(System.currentTimeMillis());
                        fromMessage.setStatus(MsgEnum.MSG_STATE.ARRIVED);
                        XmppChatManager.getInstance().sendMessageAsync(fromMessage, false, friendInfo, true);
                    }
                }
            } else {
                // Each handled code gets its own log line; 4037 and 4038 show a refusal dialog
                // with their own message, and every other code shows the generic not-grabbed
                // dialog.
                switch (ebv.getServerRecode()) {
                    case "4013":
                        Log.i(LogTag.SYS, TAG + "————> 此单为非抢单状态");
                        TaskLogic.setNotGetTaskDialogPar(activitiesTipDialog);
                        break;
                    case "4015":
                        Log.i(LogTag.SYS, TAG + "————> 此单已被抢");
                        TaskLogic.setNotGetTaskDialogPar(activitiesTipDialog);
                        break;
                    case "4037":
                        Log.i(LogTag.SYS, TAG + "————> 您无权接单--信用值不足");
                        TaskLogic.setDisapproveGetTaskDialogPar(activitiesTipDialog, R.string.task_notgettask_dialog_msgOne,
                                R.string.task_notgettask_dialog_msgBtnOk, mActivity, 1001001);
                        break;
                    case "4038":
                        Log.i(LogTag.SYS, TAG + "————> 您无权接单--保障金不足");
                        TaskLogic.setDisapproveGetTaskDialogPar(activitiesTipDialog, R.string.task_little_cashdoller_dialog_msgOne,
                                0, mActivity, 1001001);
                        break;
                    default:
                        TaskLogic.setNotGetTaskDialogPar(activitiesTipDialog);
                        break;
                }
            }
        } else {
            Log.e(LogTag.SYS, TAG + "————> 抢单请求volley失败" + ebv.getErrString());
            TaskLogic.setNotGetTaskDialogPar(activitiesTipDialog);
        }
    }

    /**
     * 刷新
     */
    @Subscriber(tag = "etag_refresh_home")
    private void EventRefresh(EventBusUser ebv) {
        onRefresh();
        // alertDialog is closed unless the user is a new registrant, whose profile prompt stays
        // up.
        if (!application.isNewRegister() && alertDialog != null) {
            alertDialog.dismiss();
        }

    }

    /**
     * 刷新单条数据
     */
    @Subscriber(tag = "etag_refresh_home_single_task")
    private void EventRefreshSingleTask(EventBusUser ebv) {
        // The task handed back replaces the one at toTaskDetailIndex, and the adapter is cleared
        // and refilled.
        if (toTaskDetailIndex != -1) {
            taskList.set(toTaskDetailIndex, (TaskInfo) ebv.getTagObj());
            adapter.clear();
            adapter.refreshAdapter(taskList);
        }
    }

    /**
     * 查询活动信息请求回调
     */
    @Subscriber(tag = "activitieseventbustag_home")
    private void EventBusActivities(EventBusUser ebv) {
        if (ebv.getVolleyRequestStatus() == 0) {
            if (ebv.getServerRequestStatus() == 0) {
                Log.i(LogTag.SYS, TAG + "————> 查询活动成功" + ebv.getResponse());
                ArrayList<ActivitiesInfo> activitiesList = ActivitiesJsonAnlysisUtils.parseJsonArrayActivitiesInfos(ebv.getResponse());
                RequestManager.init(mContext);
                // Both arrays are built fresh, so each reply replaces the previous board and popup
                // content.
                advertiseArray = new JSONArray();
                advertiseDialogArray = new JSONArray();
                try {
                    for (int i = 0; i < activitiesList.size(); i++) {
                        JSONObject head_img = new JSONObject();
                        // State "1" goes to the header board and "0" to the popup; activities with
                        // any other state are dropped.
                        switch (activitiesList.get(i).getState()) {
                            case "1":
                                head_img.put("head_img", CommonLogic.getFullUrl(activitiesList.get(i).getImgurl()));
                                head_img.put("head_hrefurl", activitiesList.get(i).getHrefurl());
                                head_img.put("head_title", activitiesList.get(i).getTitle());
                                head_img.put("head_id", activitiesList.get(i).get_id());
                                advertiseArray.put(head_img);
                                break;
                            case "0":
                                head_img.put("head_img", CommonLogic.getFullUrl(activitiesList.get(i).getImgurl()));
                                head_img.put("head_hrefurl", activitiesList.get(i).getHrefurl());
                                head_img.put("head_title", activitiesList.get(i).getTitle());
                                head_img.put("head_id", activitiesList.get(i).get_id());
                                advertiseDialogArray.put(head_img);
                                break;
                        }
                    }
                    //过滤掉被忽略的活动
                    advertiseDialogArray = filterIgnoredActivities(advertiseDialogArray);
                    //设置活动弹出框
                    if (activitiesDialog != null && activitiesDialog.isShowing()) {
                        // An open popup is dismissed and dropped, so a later reply replaces it
                        // rather than showing two.
                        activitiesDialog.dismiss();
                        activitiesDialog = null;
                    }
                    if (toShowDialogActivities) {
                        if (advertiseDialogArray.length() > 0) {
                            activitiesDialog = new ActivitiesDialog(mContext, R.style.dialog);
                            activitiesDialog.setCanceledOnTouchOutside(true);

                            // The popup card is 450/640 of the screen width with a 3:4 shape; a
                            // WIDTH of 1080 gives 759 by 1012 px with integer division.
                            int width = Variable.WIDTH * 450 / 640;
                            int height = width * 4 / 3;
                            activitiesDialog.getCardview().addView(new Advertisements(mContext,
                                            false, mInflater, 10000).initView(advertiseDialogArray, true, mImageLoader),
                                    new ViewGroup.LayoutParams(width, height));
                            // Closing the popup stops further popups for this fragment and stores
                            // every shown id as ignored for the current user.
                            activitiesDialog.setDialogClickCallBack(new ActivitiesDialog.ActivitiesDialogClickCallBack() {

                                @Override
                                public void setOnCancelButton() {
                                    toShowDialogActivities = false;
                                    activitiesDialog.dismiss();
                                    ignoreActivities(advertiseDialogArray);
                                }
                            });
                            //首张图片加载完成后再显示弹出框
                            String requestUrl = advertiseDialogArray.optJSONObject(0).optString("head_img");
                            // The popup waits for its first image; it shows only if the bitmap
                            // arrived, the dialog still exists and is not showing, and no download
                            // dialog is up. A load error leaves it hidden.
                            mImageLoader.get(requestUrl, new ImageLoader.ImageListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                }

                                @Override
                                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                                    if (response.getBitmap() != null && activitiesDialog != null && !activitiesDialog.isShowing()
                                            && !application.isShowingDownLoadDialog()) {
                                        activitiesDialog.show();
                                    }
                                }
                            });
                        } else {
                            // With nothing left to show, an empty dialog object is kept but never
                            // shown from here.
                            activitiesDialog = new ActivitiesDialog(mContext, R.style.dialog);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //设置广告列表
                if (!application.isSign || activitiesList.size() > 0) {
                    // The board is rebuilt when the user has not signed or any activity came back,
                    // even if advertiseArray is empty; its height is WIDTH * 3 / 16, 202 px for a
                    // WIDTH of 1080.
                    xList.removeHeaderView(llAdvertiseBoard);
                    llAdvertiseBoard.removeAllViews();
                    llAdvertiseBoard.addView(new Advertisements(mContext, true, mInflater, 10000).initView(advertiseArray, false, mImageLoader),
                            new ViewGroup.LayoutParams(Variable.WIDTH, Variable.WIDTH * 3 / 16));
                    xList.addHeaderView(llAdvertiseBoard);
                }

            } else {
                Log.e(LogTag.SYS, TAG + "————> 查询活动失败：" + ebv.getResponse());
            }
        } else {
            Log.e(LogTag.SYS, TAG + "————> 查询活动失败：" + ebv.getResponse());
        }
    }

    /**
     * 忽略弹出框中的活动
     */
    private void ignoreActivities(JSONArray activities) {
        if (activities != null) {
            // The stored ids are merged with the popup's ids, skipping ones already present, so
            // repeated closes do not grow the list.
            List<String> ignoredIdsList = getIgnoredActivities();
            for (int i = 0; i < activities.length(); i++) {
                // Items are read from advertiseDialogArray, which is also the array the only
                // caller passes in.
                JSONObject jsonObj = advertiseDialogArray.optJSONObject(i);
                if (jsonObj != null) {
                    String activityId = jsonObj.optString("head_id");
                    if (activityId != null && !ignoredIdsList.contains(activityId)) {
                        ignoredIdsList.add(activityId);
                    }
                }
            }
            // Ids are saved as one comma-joined string with a trailing comma, such as "a,b,",
            // under a key that includes the user id, so each user has their own list.
            StringBuilder builder = new StringBuilder();
            for (String tmpStr : ignoredIdsList) {
                builder.append(tmpStr);
                builder.append(",");
            }
            SharePrefrenceUtil.put(getContext(), "Ignored_Activity_Id"
                    + GarfieldPieApplication.getInstance().getUserId_2(), builder.toString());
        }
    }

    /**
     * 将活动列表里被忽略的去掉
     */
    private JSONArray filterIgnoredActivities(JSONArray originalActivities) {
        JSONArray newArray = null;
        if (originalActivities == null) {
            return newArray;
        }
        // Called with advertiseDialogArray itself, so the field and the argument are the same
        // array here; a null input returns null.
        List<String> ignoredIdsList = getIgnoredActivities();
        newArray = new JSONArray();
        for (int i = 0; i < originalActivities.length(); i++) {
            JSONObject jsonObj = advertiseDialogArray.optJSONObject(i);
            if (jsonObj != null) {
                String activityId = jsonObj.optString("head_id");
                if (!ignoredIdsList.contains(activityId)) {
                    newArray.put(jsonObj);
                }
            }
        }
        return newArray;
    }

    /**
     * 获取所有被忽略活动的ID列表
     */
    private List<String> getIgnoredActivities() {
        // split drops trailing empty strings, so the stored "a,b," reads back as the two ids a and
        // b.
        String[] ignoredIdsArray = SharePrefrenceUtil.getString(getContext(), "Ignored_Activity_Id"
                + GarfieldPieApplication.getInstance().getUserId_2(), "").split(",");
        List<String> ignoredIdsList = new ArrayList<String>();
        for (String tmpStr : ignoredIdsArray) {
            ignoredIdsList.add(tmpStr);
        }
        return ignoredIdsList;
    }

    /**
     * 领取红包请求回调
     */
    @Subscriber(tag = "etag_home_get_redpacket")
    private void EventBusGetRedPacket(EventBusUser ebv) {
        // The HUD shown at the grab tap is dismissed first, whatever the outcome.
        SimpleHUD.dismissLoadingDialog();
        if (ebv.getVolleyRequestStatus() == 0) {
            if (ebv.getServerRequestStatus() == 0) {
                Log.i(LogTag.SYS, TAG + "————>抢红包成功:" + ebv.getResponse());
                TaskLogic.showRedPacketDialog(mContext, mActivity, redPacketDialog, "1",
                        CommonJsonAnlysisManager.parseJsonjsonString("getDollor",
                                CommonJsonAnlysisManager.parseJsonResult(ebv.getResponse())), false, rankListUrl, 1001001);
                // The parsed amount is stored on the tapped task, so the row redraws with the
                // grabbed amount.
                taskList.get(getTaskIndex).setRedPacketDollor(CommonJsonAnlysisManager.parseJsonjsonString("getDollor",
                        CommonJsonAnlysisManager.parseJsonResult(ebv.getResponse())));
                adapter.notifyDataSetChanged();
            } else {
                Log.w(LogTag.SYS, TAG + "————>抢红包失败:" + ebv.getResponse());
                // Code 4040 shows the dialog with the parsed amount and the flag set; any other
                // failure shows it with no amount.
                if (ebv.getServerRecode().equals("4040")) {
                    TaskLogic.showRedPacketDialog(mContext, mActivity, redPacketDialog, "1",
                            CommonJsonAnlysisManager.parseJsonjsonString("getDollor",
                                    CommonJsonAnlysisManager.parseJsonResult(ebv.getResponse())), true, rankListUrl, 1001001);
                } else {
                    TaskLogic.showRedPacketDialog(mContext, mActivity, redPacketDialog, "1", "", false, rankListUrl, 1001001);
                }
            }
        } else {
            Log.e(LogTag.SYS, TAG + "————>抢红包失败:" + ebv.getErrString());
            TaskLogic.showRedPacketDialog(mContext, mActivity, redPacketDialog, "1", "", false, rankListUrl, 1001001);
        }
    }

    /**
     * 查询服务器任务标签列表
     */
    @Subscriber(tag = "etag_taskdetail_get_tasktypetag")
    private void EventBusGetTaskTypeTag(EventBusUser ebv) {
        // Any HUD is dismissed before the reply is read.
        SimpleHUD.dismissLoadingDialog();
        if (ebv.getVolleyRequestStatus() == 0) {
            if (ebv.getServerRequestStatus() == 0) {
                Log.i(LogTag.SYS, TAG + "————>查询任务标签列表成功:" + ebv.getResponse());
                // An empty result leaves the tag list as it was and saves no fetch time, so the
                // next resume asks again.
                if (!TextUtils.isEmpty(CommonJsonAnlysisManager.parseJsonResult(ebv.getResponse()))) {
                    SharePrefrenceUtil.put(mContext, "LastUpdateTaskTypeTime", System.currentTimeMillis());
                    SPUtils.put(mContext, "KEY_TASKTYPETAG_JSON", ebv.getResponse());
                    TaskTypeTagList = TaskJsonAnlysisUtils.parseJsonArrayTaskTypeTag(mContext, ebv.getResponse(), "is_crean");

                    // Server tags turn the flag on; an empty parse falls back to the defaults and
                    // turns it off.
                    isShowNewTagLayout = true;
                    if (TaskTypeTagList.size() <= 0) {
                        TaskTypeTagList = TaskTypeDefaultTagList;
                        isShowNewTagLayout = false;
                    }
                }
                setTaskTypeTag();
            } else {
                // On a server or transport failure the defaults are used and the panel contents
                // are rebuilt.
                TaskTypeTagList = TaskTypeDefaultTagList;
                setTaskTypeTag();
                Log.w(LogTag.SYS, TAG + "————>查询任务标签列表失败:" + ebv.getResponse());
            }
        } else {
            TaskTypeTagList = TaskTypeDefaultTagList;
            setTaskTypeTag();
            Log.e(LogTag.SYS, TAG + "————>查询任务标签列表失败:" + ebv.getErrString());
        }
    }

    /**
     * 查询主页滚动通知状态
     */
    @Subscriber(tag = "etag_scroll_notice_home")
    private void EventBusQueryHomeScrollNotice(EventBusUser ebv) {
        if (ebv.getVolleyRequestStatus() == 0) {
            if (ebv.getServerRequestStatus() == 0) {
                Log.i(LogTag.SYS, TAG + "————>查询首页滚动通知表成功:" + ebv.getResponse());

                // fstrobj holds the notice text and tstrobj its URL; failures keep the previous
                // values.
                scrollNoticeContent = CommonJsonAnlysisManager.parseJsonjsonString("fstrobj", CommonJsonAnlysisManager.parseJsonResult(ebv.getResponse()));
                scrollNoticeURL = CommonJsonAnlysisManager.parseJsonjsonString("tstrobj", CommonJsonAnlysisManager.parseJsonResult(ebv.getResponse()));
            } else {

                Log.w(LogTag.SYS, TAG + "————>查询首页滚动通知失败:" + ebv.getResponse());
            }
        } else {
            Log.e(LogTag.SYS, TAG + "————>查询首页滚动通知失败:" + ebv.getErrString());
        }
    }

    /**
     * Overrides the base handler with an empty body, so this event has no effect on this fragment.
     */
    @Override
    @Subscriber(tag = "csuicideToMain")
    public void csuicideMyselfToMain(EventBusUser ebv) {

    }

    /*
     * 显示提示框
     *
	 */
    private void showPopupWindow(View view, String tag, String desc) {
        // Fills a small view with a one-character tag and a description, leaving the layout's own
        // text where either is empty.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.widget_task_popview, null);

        TextView pop_item_one_tag = (TextView) contentView.findViewById(R.id.pop_item_one_tag);
        TextView pop_item_one_desc = (TextView) contentView.findViewById(R.id.pop_item_one_desc);
        if (!TextUtils.isEmpty(tag)) {
            pop_item_one_tag.setText(tag);
        }
        if (!TextUtils.isEmpty(desc)) {
            pop_item_one_desc.setText(desc);

        }
        // The popup is created focusable, sized to its content.
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setTouchable(true);
        // Returning false passes every touch on to the popup's normal handling.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.shape_circle_stroke_white));
        // Shown just below the tapped icon.
        popupWindow.showAsDropDown(view);
        // The popup closes itself after 2000 ms.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                popupWindow.dismiss();
            }
        }, 2000);
    }

    /**
     * 双击标签回调
     */
    @Subscriber(tag = "home_double_click_refresh")
    private void EventBusDoubleClickTab(EventBusUser ebv) {
        Log.i("Test", "onRefresh");
        // At the top the list shows its refresh indicator and reloads; anywhere else the tab tap
        // only scrolls back to the top.
        if (xList.getFirstVisiblePosition() == 0) {
            xList.showRefreshProgress();
            onRefresh();
        } else {
            xList.smoothScrollToPosition(0);
        }
    }
}
