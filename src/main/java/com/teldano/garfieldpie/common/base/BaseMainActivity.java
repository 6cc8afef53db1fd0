/*
 * Runs the app's main screen: a five-tab host built from three parallel arrays, where tab clicks
 * are gated on login, the first two tabs detect double taps, and a two-step guide overlay can
 * appear on first launch. onResume carries out tab switches that back-navigation events requested
 * while another activity was on top. Once the user is logged in, it also sends the sign, friend
 * and blacklist requests while an application flag is unset, and it throttles the calendar,
 * version and show-type requests by stored last-request times. Replies arrive asynchronously
 * through EventBus methods keyed by tag string, which store results in the application object,
 * DAOs or preferences. The message-tab badge adds the recent-contact DAO's unread count to the
 * stored new-friend count and is refreshed whenever the DAO reports a change.
 */
package com.teldano.garfieldpie.common.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.main.lib.views.StatusSwitchLayout;
import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.config.LogTag;
import com.teldano.garfieldpie.common.custom.MyFragmentTabHost;
import com.teldano.garfieldpie.common.handler.CommonJsonAnlysisManager;
import com.teldano.garfieldpie.common.model.EventBusUser;
import com.teldano.garfieldpie.common.util.AppUtils;
import com.teldano.garfieldpie.common.util.NoDoubleClickListener;
import com.teldano.garfieldpie.common.util.SPUtils;
import com.teldano.garfieldpie.common.util.VersionUtils;
import com.teldano.garfieldpie.common.util.monitor.MonitorManager;
import com.teldano.garfieldpie.common.util.vocationalwork.CommonLogic;
import com.teldano.garfieldpie.common.util.vocationalwork.downloadapk.DownloadApkManager;
import com.teldano.garfieldpie.common.widget.dialog.downloaddialog.DownloadAlertDialog;
import com.teldano.garfieldpie.common.widget.dialog.exitdialog.ExitAlertDialog;
import com.teldano.garfieldpie.module.im.model.BlackListInfo;
import com.teldano.garfieldpie.module.im.model.FriendInfo;
import com.teldano.garfieldpie.module.im.ui.MessageFragment;
import com.teldano.garfieldpie.module.im.util.BlackListDAO;
import com.teldano.garfieldpie.module.im.util.FriendsDAO;
import com.teldano.garfieldpie.module.im.util.ImJsonAnlysisUtils;
import com.teldano.garfieldpie.module.im.util.ImRequestUtils;
import com.teldano.garfieldpie.module.im.util.RecentContactDao;
import com.teldano.garfieldpie.module.show.model.ShowCategoryInfo;
import com.teldano.garfieldpie.module.show.ui.ShowFragment;
import com.teldano.garfieldpie.module.show.util.ShowAdapterUtils;
import com.teldano.garfieldpie.module.show.util.ShowJsonAnalysisUtils;
import com.teldano.garfieldpie.module.show.util.ShowRequestUtils;
import com.teldano.garfieldpie.module.task.ui.HomeFragment;
import com.teldano.garfieldpie.module.task.ui.PlusFragment;
import com.teldano.garfieldpie.module.task.util.TaskJsonAnlysisUtils;
import com.teldano.garfieldpie.module.task.widget.pluspopuewidow.MoreWindow;
import com.teldano.garfieldpie.module.user.model.Version;
import com.teldano.garfieldpie.module.user.ui.MyFragment;
import com.teldano.garfieldpie.module.user.ui.welcome.StartPageActivity;
import com.teldano.garfieldpie.module.user.util.UserJsonAnlysisUtils;
import com.teldano.garfieldpie.module.user.util.UserRequestUtils;
import com.teldano.garfieldpie.module.user.util.vocationalwork.UserLogic;
import com.teldano.garfieldpie.module.user.util.vocationalwork.WelcomeLogic;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Implements ContactChangeListener so the recent-contact DAO can push unread-count changes; the
 * listener is registered in onCreate and removed in onDestroy.
 */
public class BaseMainActivity extends BaseActivity implements RecentContactDao.ContactChangeListener {

    protected MyFragmentTabHost mTabHost;
    private RelativeLayout rv_base_main_guideTwo;
    private LinearLayout lv_base_main_guideOne;
    private LayoutInflater layoutInflater;
    /**
     * The three arrays below are parallel: index i gives the fragment class, the tab icon and the
     * label, which is also the tab tag. The loop in initView uses this array's length, so an entry
     * added here without matching entries in the other two arrays throws
     * ArrayIndexOutOfBoundsException.
     */
    private Class[] fragmentArray = {
            HomeFragment.class,
            ShowFragment.class,
            PlusFragment.class,
            MessageFragment.class,
            MyFragment.class
    };
    private int[] mImageViewArray = {
            R.drawable.selector_main_home,
            R.drawable.selector_main_mission,
            R.mipmap.main_plus,
            R.drawable.selector_main_forum,
            R.drawable.selector_main_my};
    /**
     * Index 2 is the centre plus button, so its label is empty and getTabItemView hides the text
     * view for it.
     */
    private String[] mTextViewArray = {"首页", "秀场", "", "消息", "我"};
    /**
     * Pending tab switches recorded by the back-navigation events when this activity is not on
     * top; onResume applies one of them and clears it.
     */
    private boolean toHome = false;
    private boolean toIm = false;
    private boolean toShow = false;
    private RecentContactDao recentContactDao = null;
    private FriendsDAO friendDao;
    /**
     * 1000 * 60 * 2 = 120000 ms, so the delay between monitor uploads is two minutes.
     */
    private int TIME = 1000*60*2;
    /**
     * Counts timer runs; the runnable reschedules itself only while this stays below 5.
     */
    private int upCount = 0;
    /**
     * Produces strings such as 2024-01-31 for the sign and almanac requests.
     */
    private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Keys into BaseHttpRequest's last-request-time store; each key throttles one request in
     * onResume.
     */
    private String calendarRequestTime = "calendar_request_time";
    private String versionRequestTime = "version_request_time";
    private String showTypeRequestTime = "show_type_request_time";
    private String advertisementRequestTime = "advertisement_Request_Time";
    private Version versionInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_main);
        // Looked up by string key in the application's database map and cast, so the map must hold
        // a RecentContactDao under this key or the cast fails.
        recentContactDao = (RecentContactDao) GarfieldPieApplication.getInstance().dababases.get("RecentContactDaoImpl");
        recentContactDao.addContactChangeListener(this);
        initView();
        // Uploads the monitor file once on every creation; the repeating timer is only started in
        // initView's first-startup branch.
        MonitorManager.getInstance().uploadMonitorFile();
        isNoLoginClass = true;
        // ADJUST_NOTHING keeps the window from resizing or panning when the soft keyboard opens,
        // so the tab bar does not move.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending upload keeps the runnable from firing after the activity is gone,
        // and removing the listener stops the DAO from calling into a destroyed activity.
        handler.removeCallbacks(runnable);
        recentContactDao.removeContactChangeListener(this);
    }

    @Override
    public void initObj() {
        super.initObj();
        if (friendDao == null) {
            // Fetched lazily and nulled again in destroyObj; EventBusQueryFriendList checks for
            // null and logs instead of saving.
            friendDao = (FriendsDAO) application.dababases.get("FriendsDAO");
        }
    }

    @Override
    public void destroyObj() {
        super.destroyObj();
        if (friendDao != null) {
            friendDao = null;
        }
    }

    @Override
    public void initData() {
        super.initData();


    }

    private MoreWindow mMoreWindow;

    @Override
    public void initView() {
        layoutInflater = LayoutInflater.from(this);
        mTabHost = (MyFragmentTabHost) findViewById(android.R.id.tabhost);
        // setup must run before addTab; fragments of the selected tab are placed in the
        // realtabcontent container.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        // 得到fragment的个数
        int count = fragmentArray.length;
        for (int i = 0; i < count; i++) {
            // 给每个Tab按钮设置图标、文字和内容
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextViewArray[i]).setIndicator(getTabItemView(i));
            // 将Tab按钮添加进Tab选项卡中
            mTabHost.addTab(tabSpec, fragmentArray[i], null);
        }
        // 去掉分隔线
        mTabHost.getTabWidget().setDividerDrawable(null);

        // This listener replaces the default tab click. count is reset when arriving from another
        // tab, so the first tap after a switch opens a new double-tap window. Example: while on
        // tab 1, a tap on tab 0 sets count to 0, switches tabs and records the first time; a
        // second tap 600 ms later makes count 2, the gap is under 1000 ms, and the refresh event
        // is posted.
        mTabHost.getTabWidget().getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mTabHost.getCurrentTab() != 0) {
                    BaseMainActivity.this.count = 0;
                }
                mTabHost.setCurrentTab(0);
                boolean isDouble = isDoubleClick();
                Log.i("Test", "isDouble:"+isDouble);
                if(isDouble){
                    EventBus.getDefault().post(new EventBusUser(), "home_double_click_refresh");
                }
            }
        });
        // Same double-tap logic as tab 0 but with its own event tag; both tabs share count,
        // firClick and secClick, which is why switching tabs resets count.
        mTabHost.getTabWidget().getChildAt(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mTabHost.getCurrentTab() != 1) {
                    BaseMainActivity.this.count = 0;
                }
                mTabHost.setCurrentTab(1);
                boolean isDouble = isDoubleClick();
                Log.i("Test", "isDouble:"+isDouble);
                if(isDouble){
                    EventBus.getDefault().post(new EventBusUser(), "show_tab_double_click");
                }
            }
        });


        // The centre tab never calls setCurrentTab, so its fragment is not selected by this click.
        // Instead it opens the MoreWindow popup, which is built once, kept and reused, and only
        // when the user is logged in.
        mTabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.color.white);
        mTabHost.getTabWidget().getChildAt(2).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    if (mMoreWindow == null) {
                        mMoreWindow = new MoreWindow(mActivity);
                        mMoreWindow.init();
                    }
                    mMoreWindow.showMoreWindow(view, 50);
                }
            }
        });
        // Tabs 3 and 4 switch only when logged in; otherwise isLogin redirects to the start page
        // and the current tab stays.
        mTabHost.getTabWidget().getChildAt(3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    mTabHost.setCurrentTab(3);
                }
            }
        });
        mTabHost.getTabWidget().getChildAt(4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    mTabHost.setCurrentTab(4);
                }
            }
        });

        // Also fires for programmatic setCurrentTab calls from onResume and the back events, so
        // returning to tab 0 by any path asks the home page to refresh.
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                if (mTabHost.getCurrentTab() == 0) {
                    CommonLogic.noticeHomeRefresh();
                }else if(mTabHost.getCurrentTab() == 3){
                    TextView unreadTv = (TextView) mTabHost.getTabWidget().getChildAt(3).findViewById(R.id.unread_msg_number);
                }
            }
        });


        lv_base_main_guideOne = (LinearLayout) findViewById(R.id.lv_base_main_guideOne);
        rv_base_main_guideTwo = (RelativeLayout)findViewById(R.id.rv_base_main_guideTwo);
        // 首次启动时显示引导页
        if((boolean) UserLogic.getObject(mContext,"key_first_startup_state",false)){
            Log.e(LogTag.SYS,TAG+"————>首次安装显示引导页面");

            // Starts the repeating monitor upload two minutes out; the runnable continues the
            // schedule from there.
            if(upCount < 5){
                handler.postDelayed(runnable,TIME);
            }
            UserLogic.saveObject(mContext,"key_first_startup_state",false);
            // The application flag marks the guide overlay as visible until the second step is
            // tapped away.
            application.setShowingGuideImg(true);
            lv_base_main_guideOne.setVisibility(View.VISIBLE);
            // The first tap swaps step one for step two, and a tap on step two hides the overlay
            // and clears the flag.
            lv_base_main_guideOne.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onClick(View v) {
                    lv_base_main_guideOne.setVisibility(View.GONE);
                    rv_base_main_guideTwo.setVisibility(View.VISIBLE);
                }
            });

            rv_base_main_guideTwo.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onClick(View v) {
                    rv_base_main_guideTwo.setVisibility(View.GONE);
                    application.setShowingGuideImg(false);
                }
            });
        }

    }


    Handler handler = new Handler();
    /**
     * upCount is incremented and the next run scheduled before the upload. A failing upload is
     * caught and still leaves the schedule intact. Trace: runs with upCount 1 to 4 reschedule and
     * run 5 does not, so there are five timed uploads two minutes apart after the one in onCreate.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                upCount++;
                if (upCount < 5) {
                    handler.postDelayed(this, TIME);
                }
                MonitorManager.getInstance().uploadMonitorFile();
                System.out.println("do...");
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("exception...");
            }

        }
    };


    /**
     * 给Tab按 钮设置图标和文字
     */
    private View getTabItemView(int index) {
        // Each tab gets its own inflated view from the same layout. The selector drawables let the
        // icon follow the tab's selected state.
        View view = layoutInflater.inflate(R.layout.item_base_main_tab, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
        TextView textView = (TextView) view.findViewById(R.id.textview);
        ImageView tvPlus = (ImageView) view.findViewById(R.id.iv_plus);
        textView.setText(mTextViewArray[index]);
        // The plus tab shows only the separate plus image; every other tab shows its icon and
        // label and hides the plus image.
        if (index == 2) {
            tvPlus.setImageResource(mImageViewArray[index]);
            tvPlus.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
        } else {
            imageView.setImageResource(mImageViewArray[index]);
            tvPlus.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only one pending flag is acted on per resume, checked in the order home, IM, show; the
        // others stay set for a later resume. The IM and show switches wait 500 ms and clear their
        // flag inside the delayed runnable, so a resume within that window schedules the switch
        // again.
        if (toHome) {
            toHome = false;
            mTabHost.setCurrentTab(0);
        } else if (toIm) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    toIm = false;
                    mTabHost.setCurrentTab(3);
                }
            }, 500);
        } else if (toShow) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    toShow = false;
                    mTabHost.setCurrentTab(1);
                }
            }, 500);
        }
        // The application's hasRequest flag is set before sending, so these four requests go out
        // once while the flag stays true, not on every resume. Replies come back to the subscriber
        // methods whose tags match the strings passed here.
        if (application.isHasLogin()) {
            // 已经登录成功，则需获取好友列表
            if (!TextUtils.isEmpty(application.getUserId_2())) {
                // 获取好友列表
                if(!application.isHasRequest_BaseMainActivity()){
                    application.setHasRequest_BaseMainActivity(true);
                    // Today's date, formatted as yyyy-MM-dd, is sent so the server reports the
                    // sign state for the current day.
                    UserRequestUtils.isSign(mContext, application.getUserId_2(),mFormatter.format(new Date(System
                            .currentTimeMillis())), "etag_is_sign_startpage");
                    ImRequestUtils.queryFriendList(mContext, "etag_queryfriendlist_auth");
                    ImRequestUtils.queryFriendApplyCount(mContext, "imeventbustag_queryfriendapplycount");
                    ImRequestUtils.queryFriendBlackByUserIdList(mContext, "queryFriendBlackByUserIdList",application.getUserId_2());
                }
            }
        }
        // 86400000 ms is 24 hours. The time is stored when the request is sent, not when it
        // succeeds, so a failed request is not retried until the interval has passed.
        if(System.currentTimeMillis() - BaseHttpRequest.getLastRequestTime(calendarRequestTime) > 86400000) {//1天
            UserRequestUtils.queryAlmanac(mContext,mFormatter.format(new Date(System.currentTimeMillis())), "etag_queryalmanac_startpage");
            BaseHttpRequest.setLastRequestTime(System.currentTimeMillis(),calendarRequestTime);
        }
        // 60 * 60 * 1000 * 2 = 7200000 ms, so the version check runs at most every two hours.
        if(System.currentTimeMillis() - BaseHttpRequest.getLastRequestTime(versionRequestTime) > 60 * 60 * 1000 * 2) {
            UserRequestUtils.checkVersion(mContext, WelcomeLogic.getChannelID(mContext),"check_version_start_page");
            BaseHttpRequest.setLastRequestTime(System.currentTimeMillis(),versionRequestTime);
        }
        if (System.currentTimeMillis() - BaseHttpRequest.getLastRequestTime(showTypeRequestTime) > 86400000) {//一天
            ShowRequestUtils.QueryShowTypes(mContext, "etag_show_query_show_types");
            BaseHttpRequest.setLastRequestTime(System.currentTimeMillis(), showTypeRequestTime);
        } else {
            // When the daily request is not due, the stored categories from ShowCategoryInfo.all()
            // are loaded into the application instead.
            GarfieldPieApplication.getInstance().setList_showCategoryInfos(ShowCategoryInfo.all());
        }
        // The decision rests on the version saved by EventBusCheckVersion, which answers
        // asynchronously, so a newly found version can only bring up the dialog on a later resume.
        if(VersionUtils.shouldShowVersionUpDialog()){
            application.setShowingDownLoadDialog(true);
            showNoticeDialog();
        }else{
            application.setShowingDownLoadDialog(false);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    /**
     * The top activity's name is matched by substring: if it contains "MainActivity" the tab
     * switches at once, otherwise a flag is set for onResume to apply.
     */
    @Subscriber(tag = "etag_back_home")
    private void EventBackHome(EventBusUser ebv) {
        Log.i(LogTag.SYS, TAG + "————> EventBackHome");
        if (AppUtils.getTopActivity(mContext).contains("MainActivity")) {
            mTabHost.setCurrentTab(0);
        } else {
            toHome = true;
        }
    }


    @Subscriber(tag = "etag_back_show_home")
    private void EventBackShow(EventBusUser ebv) {
        Log.i(LogTag.SYS, TAG + "————> EventBackShowHome");
        if (AppUtils.getTopActivity(mContext).contains("MainActivity")) {
            mTabHost.setCurrentTab(1);
        } else {
            toShow = true;
        }
    }

    @Subscriber(tag = "etag_back_im")
    protected void EventBackIM(EventBusUser ebv) {
        Log.i(LogTag.SYS, TAG + "————> EventBackIM");
        if (AppUtils.getTopActivity(mContext).contains("MainActivity")) {
            mTabHost.setCurrentTab(3);
        } else {
            toIm = true;
        }
    }

    /**
     * The empty override with this tag means the event triggers no action in this activity.
     */
    @Override
    @Subscriber(tag = "csuicideToMain")
    public void csuicideMyselfToMain(EventBusUser ebv) {
    }


    @Override
    public void onContactHistoryDataChanged(final int type) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                //未读条数更新
                updateChatUnreadCount();
            }
        });
    }

    /**
     * 更新聊天未读
     */
    public void updateChatUnreadCount() {
        // The badge shows the DAO's unread total for the current user plus the stored new-friend
        // count. Integer.valueOf throws NumberFormatException if the stored count is not numeric.
        // Example: 95 + 7 = 102, which is over 99, so the ellipsis text is shown; a total of 0
        // makes the badge INVISIBLE, keeping its layout space.
        int allUnreadCount = recentContactDao.getAllUnreadCount(GarfieldPieApplication.getInstance()
                .getUserId_2());

        int newFriendsCount = Integer.valueOf(WelcomeLogic.Get_NewFriendNum(mContext));
        allUnreadCount = allUnreadCount + newFriendsCount;
        TextView unreadTv = (TextView) mTabHost.getTabWidget().getChildAt(3).findViewById(R.id.unread_msg_number);
        if (allUnreadCount > 0) {
            unreadTv.setVisibility(View.VISIBLE);
            String text = (allUnreadCount > 99) ? "···" : allUnreadCount + "";
            unreadTv.setText(text);
        } else {
            unreadTv.setVisibility(View.INVISIBLE);
            unreadTv.setText("");
        }
    }

    @Subscriber(tag = "navigation_message_count")
    private void updateMessageCount(EventBusUser ebv) {
        updateChatUnreadCount();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 声明软件更新的对话框
    private DownloadAlertDialog downloadAlertDialog;
    private ExitAlertDialog alertDialog;
    /**
     * 软件更新提示框*
     */
    private void showNoticeDialog() {
        // A new dialog is built only if none exists or the last one is no longer showing, so
        // repeated resumes do not stack dialogs; the remind time is recorded through VersionUtils
        // first.
        if (downloadAlertDialog == null || !downloadAlertDialog.isShowing()) {
            VersionUtils.setLastRemindTime(System.currentTimeMillis());
            downloadAlertDialog = new DownloadAlertDialog(mContext, R.style.dialog);
            downloadAlertDialog.setMsgOne("版本升级啦");
            downloadAlertDialog.setMsgTwo(VersionUtils.getNewVersion().getDescription());
            // 如果是强制更新，点击下dialog不消失;不是强制更新，点击dialog外围消失，并且能点取消
            if (VersionUtils.getNewVersion().getIsForceUpdate() == 0) {
                downloadAlertDialog.setCanceledOnTouchOutside(true);
            } else if (VersionUtils.getNewVersion().getIsForceUpdate() == 1) {
                downloadAlertDialog.setCanceledOnTouchOutside(false);
                downloadAlertDialog.setCancelable(false);
            }
            downloadAlertDialog.setDownloadDialogClickCallBack(new DownloadAlertDialog.DownloadDialogClickCallBack() {
                @Override
                public void setOnUpdateButton() {
                    // The update button starts the download with the new version's URL and
                    // version; for a forced update the dialog stays open afterwards.
                    DownloadApkManager apkManager = new DownloadApkManager(mContext);
                    apkManager.checkUpdateInfo(mContext,
                            VersionUtils.getNewVersion().getDownUrl(),
                            VersionUtils.getNewVersion().getVersion());
                    if (VersionUtils.getNewVersion().getIsForceUpdate() == 0) {// 非强制更新的情况下，让该对话框消失
                        downloadAlertDialog.dismiss();
                    }
                }
            });
            // On cancel, the application's download-dialog flag is synced with whether this dialog
            // still reports itself as showing.
            downloadAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if(downloadAlertDialog.isShowing()){
                        application.setShowingDownLoadDialog(true);
                    }else{
                        application.setShowingDownLoadDialog(false);
                    }
                }
            });
            downloadAlertDialog.show();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is consumed on ACTION_DOWN, so the activity is not finished by the default
        // handler. A new exit dialog is built on each press, and OK posts the csuicideAll event
        // for its subscribers to act on.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    // Display alert
                    alertDialog = new ExitAlertDialog(mContext, R.style.dialog);
                    alertDialog.setDialogClickCallBack(new ExitAlertDialog.DialogClickCallBack() {
                        @Override
                        public void setOnOKButton() {
                            application.setNewRegister(false);
                            alertDialog.dismiss();
                            EventBus.getDefault().post(new EventBusUser(), "csuicideAll");
                        }

                        @Override
                        public void setOnCancelButton() {
                            alertDialog.dismiss();
                        }
                    });

                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.setCancelable(true);
                    alertDialog.show();
                    return true;
            }

        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 查询用户当天是否签到
     *
     * @param ebv
     */
    @Subscriber(tag = "etag_is_sign_startpage")
    private void EventBusQueryIsSign(EventBusUser ebv) {
        // Success needs both the network status and the server status to be 0. A parsed "0" means
        // not signed and "1" means signed; any other value leaves the application flag unchanged.
        if (ebv.getVolleyRequestStatus() == 0) {
            if (ebv.getServerRequestStatus() == 0) {
                Log.i(LogTag.SYS, TAG + "————>  查询是否签到成功" + ebv.getResponse());
                String parseJsonResult = CommonJsonAnlysisManager.parseJsonResult(ebv.getResponse());
                if (parseJsonResult.equals("0")) {
                    application.setSign(false);
                } else if (parseJsonResult.equals("1")) {
                    application.setSign(true);
                }
            } else {
                Log.e(LogTag.SYS, TAG + "————>  查询是否签到失败");
            }
        } else {
            Log.e(LogTag.SYS, TAG + "————>  查询是否签到失败");
        }
    }

    /**
     * 获取好友列表
     *
     * @param ebv
     */
    @Subscriber(tag = "etag_queryfriendlist_auth")
    private void EventBusQueryFriendList(EventBusUser ebv) {
        if (ebv.getVolleyRequestStatus() == 0) {
            if (ebv.getServerRequestStatus() == 0) {
                Log.i(LogTag.SYS, TAG + "————> 获取好友列表成功:" + ebv.getResponse());
                // Ids are collected so deleteFriendsNotIn can drop the current user's stored
                // friends that are absent from this reply before the list is saved. Entries with
                // an empty id are left out of the keep-list but are still passed to
                // saveFriendsToDatabase.
                ArrayList<FriendInfo> friendsList = TaskJsonAnlysisUtils.parseJsonArrayFriendInfo(ebv.getResponse());
                //去除所有不属于自己的好友
                List<String> friendIds = new ArrayList<>();
                for(FriendInfo info : friendsList){
                    if(TextUtils.isEmpty(info.getFriendId())){
                        Log.w(LogTag.SYS,TAG+"————> Friend id is empty.");
                        continue;
                    }
                    friendIds.add(info.getFriendId());
                }
                if (friendDao != null) {
                    //删除不属于当前用户的好友信息
                    friendDao.deleteFriendsNotIn(friendIds,application.getUserId_2());
                    //保存用户的好友信息
                    WelcomeLogic.saveFriendsToDatabase(friendsList, friendDao);
                } else {
                    Log.e(LogTag.SYS, TAG + "————> 保存用户的好友信息到数据库失败：friendDao is null");
                }
            } else {
                ToastShow("获取好友信息失败！");
                Log.e(LogTag.SYS, TAG + "————>获取好友信息失败：" + ebv.getResponse());
            }
        } else {
            ToastShow("获取好友信息失败！");
            Log.e(LogTag.SYS, TAG + "————>获取好友信息失败：" + ebv.getResponse());
        }
    }

    /**
     * 获取好友申请数量
     *
     * @param ebv
     */
    @Subscriber(tag = "imeventbustag_queryfriendapplycount")
    private void EventBusQueryFriendApplyCount(EventBusUser ebv) {
        if (ebv.getVolleyRequestStatus() == 0) {
            if (ebv.getServerRequestStatus() == 0) {
                Log.i(LogTag.SYS, TAG + "————> 获取好友申请数量成功:" + ebv.getResponse());
                try {
                    // totalCount defaults to "0" when missing. The count is saved before
                    // updateChatUnreadCount because that method reads the stored value; the raw
                    // string is then posted for other listeners.
                    JSONObject jsonObject = new JSONObject(CommonJsonAnlysisManager.parseJsonResult(ebv.getResponse()));
                    String friendApplyCount = jsonObject.optString("totalCount","0");
                    WelcomeLogic.Save_NewFriendNum(mContext, friendApplyCount);
                    updateChatUnreadCount();
                    EventBusUser countEbv = new EventBusUser();
                    countEbv.setResponse(friendApplyCount);
                    EventBus.getDefault().post(countEbv, "new_friend_count");
                } catch (JSONException e){
                    Log.e(LogTag.SYS,TAG+"————>解析好友列表错误:"+e.getMessage());
                }
            } else {
                Log.w(LogTag.SYS, TAG + "————>请求好友申请数量失败:" + ebv.getResponse());
            }
        } else {
            Log.e(LogTag.SYS, TAG + "————>请求好友申请数量volley失败:" + ebv.getErrString());
        }
    }

    /**
     * 按用户ID连接好友点对点黑名单列表接口
     * @param ebv
     */
    @Subscriber(tag = "queryFriendBlackByUserIdList")
    private void queryFriendBlackByUserIdList(EventBusUser ebv){
        if (ebv.getVolleyRequestStatus() == 0) {
            if (ebv.getServerRequestStatus() == 0) {
                Log.w(LogTag.SYS, TAG + "————>查询用户黑名单好友信息" + ebv.getErrString());
                ArrayList<BlackListInfo> list = ImJsonAnlysisUtils.parseJsonArrayBlackListInfos(ebv.getResponse());
                // The blacklist is replaced rather than merged: all rows for the current user are
                // deleted, then each parsed entry is saved, so an empty reply clears it.
                BlackListDAO blackListDAO = (BlackListDAO) application.dababases.get("BlackListDaoImpl");
                blackListDAO.deleteAll(application.getUserId_2());
                for(BlackListInfo black : list){
                    blackListDAO.save(black);
                }
            } else {
                Log.w(LogTag.SYS, TAG + "————>查询用户黑名单好友信息" + ebv.getErrString());
            }
        } else {
            Log.e(LogTag.SYS, TAG + "————>查询用户黑名单好友信息" + ebv.getErrString());
        }
    }

    /**
     * 获取秀场类型
     */
    @Subscriber(tag = "etag_show_query_show_types")
    private void EventBusQueryShowTypes(EventBusUser ebv) {
        // ShowAdapterUtils handles the status checks, with no status layout to switch, and only
        // the success callback is supplied.
        ShowAdapterUtils.RequestStatusOperate(ebv, null, new ShowAdapterUtils.OnDataOperateListener() {
            @Override
            public void OnRequestSuccess(EventBusUser ebv, StatusSwitchLayout statusSwitchLayout) {
                ShowJsonAnalysisUtils.parseShowCategoryInfoList(ebv.getResponse());
            }
        });
    }

    /**
     * 检查版本信息
     *
     * @param ebv
     */
    @Subscriber(tag = "check_version_start_page")
    private void EventBusCheckVersion(EventBusUser ebv) {
        if (ebv.getVolleyRequestStatus() == 0) {
            if (ebv.getServerRequestStatus() == 0) {
                Log.i(LogTag.SYS, TAG + "————> 检查版本更新成功:" + ebv.getResponse());
                // Saved through VersionUtils, where onResume's shouldShowVersionUpDialog later
                // reads it.
                versionInfo = UserJsonAnlysisUtils.parseJsonVersion(ebv.getResponse());
                VersionUtils.saveNewVersion(versionInfo);
            } else {
                Log.e(LogTag.SYS, TAG + "————> 检查版本更新失败:" + ebv.getResponse());
            }
        } else {
            Log.e(LogTag.SYS, TAG + "————> 检查版本更新失败:" + ebv.getResponse());
        }

    }

    /**
     * 获取日历信息
     *
     * @param ebv
     */
    @Subscriber(tag = "etag_queryalmanac_startpage")
    private void EventBusQueryAlmanac(EventBusUser ebv) {
        if (ebv.getVolleyRequestStatus() == 0) {
            if (ebv.getServerRequestStatus() == 0) {
                Log.i(LogTag.SYS, TAG + "————>  查询万年历成功" + ebv.getResponse());
                // The raw response is cached in shared preferences under key_calendar; a failure
                // leaves the previous cache in place.
                SPUtils.put(mContext, "key_calendar", ebv.getResponse());
            } else {
                Log.e(LogTag.SYS, TAG + "————>  查询是万年历失败");
            }
        } else {
            Log.e(LogTag.SYS, TAG + "————>  查询是万年历失败");
        }
    }

    /**
     * 查询登录启动图片
     */
    @Subscriber(tag = "activitieseventbustag_login")
    private void EventBusQueryLoginImage(EventBusUser ebv) {
        // Only logs the outcome; nothing is stored on success.
        if (ebv.getVolleyRequestStatus() == 0) {
            if (ebv.getServerRequestStatus() == 0) {

                Log.i(LogTag.SYS, TAG + "————> 查询登录启动图片成功:" + ebv.getResponse());
            } else {
                Log.w(LogTag.SYS, TAG + "————>查询登录启动图片失败" + ebv.getResponse());
            }
        } else {
            Log.w(LogTag.SYS, TAG + "————>查询登录启动图片失败" + ebv.getResponse());
        }
    }


    /**
     * 判断用户是否登录
     */
    private boolean isLogin() {
        // When the user is not logged in, the csuicideAll event is posted and the start page is
        // opened in a new, cleared task, unless the start page is already on top; callers then
        // skip their action.
        if (!application.hasLogin) {
            Log.i(LogTag.SYS, TAG + "————>  没有登录,跳转登录页");
            EventBus.getDefault().post(new EventBusUser(), "csuicideAll");
            if (!AppUtils.getTopActivity(mContext).contains("StartPageActivity")) {
                intent = new Intent(mContext, StartPageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);//进入欢迎页
            }
            return false;
        }
        return true;
    }

    /**
     * Tap counter shared by the double-tap checks of tabs 0 and 1. The first call stores a time;
     * the second compares against it and resets all three fields either way. Example: taps at 0
     * and 600 ms return true; taps at 0 and 1500 ms return false, and the third tap then counts as
     * a first tap.
     */
    int count = 0;
    private boolean isDoubleClick(){
        count++;
        if(count == 1){
            firClick = System.currentTimeMillis();
        }else if(count == 2){
            secClick = System.currentTimeMillis();
            Log.i("Test","firClick:"+firClick+"secClick"+secClick);
            if(secClick - firClick < 1000){
                //双击事件
                count = 0;
                firClick = 0;
                secClick = 0;
                return true;
            }
            count = 0;
            firClick = 0;
            secClick = 0;
        }
        return false;
    }
    /**
     * Millisecond timestamps of the first and second tap; both are zero outside a pending
     * double-tap window.
     */
    long firClick;
    long secClick;
}
