/*
 * Shows another user's published or received tasks in a PullZoomListView, below a header that
 * holds counts, two tabs, an empty-state view and the user's blurred head picture. checkedPublish
 * picks the list: onRefresh and onLoadMore set currpage and call queryTasks, which sends the list
 * type and the reply tag chosen from that flag. Each reply tag has its own handler, which drops
 * the reply unless its tab is still selected, then showTasks replaces or appends rows. A praise
 * tap stores the row and direction in itemPosition and isPraised before sending the request, and
 * EventBusPraise applies the change to that row locally when the server accepts it.
 */
package com.teldano.garfieldpie.module.user.ui.person;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.BaseActivity;
import com.teldano.garfieldpie.common.config.LogTag;
import com.teldano.garfieldpie.common.model.EventBusUser;
import com.teldano.garfieldpie.common.util.vocationalwork.CommonLogic;
import com.teldano.garfieldpie.common.widget.dialog.simplehuddialog.SimpleHUD;
import com.teldano.garfieldpie.common.widget.pulllistview.PullZoomListView;
import com.teldano.garfieldpie.common.widget.xlistview.XListView;
import com.teldano.garfieldpie.module.task.model.TaskInfo;
import com.teldano.garfieldpie.module.task.ui.TaskDetailActivity;
import com.teldano.garfieldpie.module.task.util.TaskJsonAnlysisUtils;
import com.teldano.garfieldpie.module.task.util.TaskRequestUtils;
import com.teldano.garfieldpie.module.user.adapter.UserCenterTaskAdapter;
import com.teldano.garfieldpie.module.user.model.UserInfo;
import com.teldano.garfieldpie.module.user.util.ImageTools;
import com.teldano.garfieldpie.module.user.util.ImageVirture;
import com.teldano.garfieldpie.module.user.util.vocationalwork.UserLogic;

import java.util.ArrayList;

import org.simple.eventbus.Subscriber;

/**
 * 好友近况: the tasks another user (the extra "userInfo") has published or received, as
 * UserTheLatestActivity shows one's own, without hiding or cancelling.
 */
public class FriendTheLatestActivity extends BaseActivity implements XListView.IXListViewListener {

    /**
     * Must be present in the Intent: initView uses it with no null check.
     */
    private UserInfo userInfo;
    private PullZoomListView xListView_friend_the_latest;
    private LinearLayout layout_no_task;
    /**
     * Given to the adapter at construction; a refresh changes this list in place rather than
     * replacing it, so the adapter sees the new rows.
     */
    private ArrayList<TaskInfo> taskList = new ArrayList<>();
    private UserCenterTaskAdapter adapter;
    /**
     * True while the first tab ("发布任务") is selected; it picks both the request type and the reply
     * tag.
     */
    private boolean checkedPublish = true;
    /**
     * Page numbers start at 1; onLoadMore raises the page before the request, and a failed
     * load-more lowers it again in showTasks.
     */
    private int currpage = 1;
    /**
     * The blurred header picture, kept so that onDestroy can recycle it.
     */
    private Bitmap bitmap;
    /** Direction of the pending praise request (true: an unlike) and the row it is for. */
    private boolean isPraised;
    private int itemPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_the_latest);
        userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
        initView();
    }

    @Override
    public void initView() {
        initHeaderView(R.mipmap.common_default_backleft_white, 0, R.string.user_task_latest, R.color.translucent, 0, 0);
        tv_title.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        // The title shows the user's nickname in white over the translucent header.
        tv_title.setText(userInfo.getNickname());
        lineBottom.setVisibility(View.GONE);

        xListView_friend_the_latest = (PullZoomListView) findViewById(R.id.layout_user_the_latest_test_xlist);
        xListView_friend_the_latest.addHeaderView(getHeaderView());
        adapter = new UserCenterTaskAdapter(mContext, taskList, userInfo.getUserid());
        adapter.setOnPraisedClickListener(new UserCenterTaskAdapter.OnPraisedClickListener() {
            @Override
            public void OnPraisedClick(ImageView view, int position) {
                TaskInfo task = taskList.get(position);
                itemPosition = position;
                // A row whose getIsLookThumb is "1" is already praised, so "2" is sent and the
                // reply lowers the count; otherwise "1" is sent and the count goes up. Only one
                // pending praise is tracked, so a second tap before the reply overwrites both
                // fields.
                isPraised = "1".equals(task.getIsLookThumb());
                TaskRequestUtils.TaskDetail_taskPraise(mContext, "friendcenter_task_praise", task.get_id(),
                        application.getUserId_2(), isPraised ? "2" : "1");
            }
        });
        adapter.setOnItemClickListener(new UserCenterTaskAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int position) {
                intent = new Intent(mContext, TaskDetailActivity.class);
                Bundle bundle = new Bundle();
                // The detail screen receives the row's TaskInfo and is told to show its action
                // buttons.
                bundle.putSerializable("taskInfo", taskList.get(position));
                bundle.putBoolean("isShowTaskActionBtn", true);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        xListView_friend_the_latest.setAdapter(adapter);

        UserLogic.setAndLookBigHeadImg(mActivity, xListView_friend_the_latest.getUserHeaderImageView(),
                userInfo.getHeadPic(), R.mipmap.common_default_head);
        // Without a head picture the header background is left as it is, and no request is made.
        if (!TextUtils.isEmpty(userInfo.getHeadPic())) {
            loadBlurredHead(CommonLogic.getFullUrl(userInfo.getHeadPic()));
        }
        setListener();
        // The first query is page 1 of the published list, because checkedPublish starts out true.
        onRefresh();
    }

    private View getHeaderView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_user_the_latest_head, null);
        ((TextView) view.findViewById(R.id.text_user_the_latest_publish_num)).setText(userInfo.getPublishCount());
        ((TextView) view.findViewById(R.id.text_user_the_latest_finish_num)).setText(userInfo.getApplyCount());
        layout_no_task = (LinearLayout) view.findViewById(R.id.layout_user_the_latest_no_task);
        // The button that leads to the home page stays hidden on a friend's screen.
        view.findViewById(R.id.button_user_the_latest_to_homefregment).setVisibility(View.GONE);

        TabLayout tab_selected = (TabLayout) view.findViewById(R.id.tab_selected);
        // The colors are ARGB: unselected tabs are grey at alpha 0x90 (about 56%), the selected
        // tab is opaque green.
        tab_selected.setTabTextColors(Color.parseColor("#906D6D6D"), Color.parseColor("#2ECC71"));
        tab_selected.setTabMode(TabLayout.MODE_FIXED);
        tab_selected.addTab(tab_selected.newTab().setText("发布任务"));
        tab_selected.addTab(tab_selected.newTab().setText("接到任务"));
        // Added after the tabs, so selecting the first one sends no query of its own.
        tab_selected.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 means published; any other tab means received. Every switch restarts
                // at page 1 under a loading dialog that showTasks closes.
                checkedPublish = tab.getPosition() == 0;
                SimpleHUD.showLoadingDialog(mContext);
                onRefresh();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        return view;
    }

    /** The user's head picture, blurred, as the header background. */
    private void loadBlurredHead(String url) {
        mImageLoader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                xListView_friend_the_latest.getHeaderImageView().setImageResource(R.mipmap.common_default_head);
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // Volley's ImageLoader can call back at once with a null bitmap while the download
                // is still running; that case shows the default head, and the later call with the
                // bitmap replaces it.
                if (response.getBitmap() != null) {
                    // The compressed picture is blurred and the result is stored in the field so
                    // that it can be recycled when the screen closes.
                    bitmap = ImageVirture.imageVirtual(mContext, ImageTools.compressImage(response.getBitmap()), 20);
                    xListView_friend_the_latest.getHeaderImageView().setImageBitmap(bitmap);
                } else {
                    xListView_friend_the_latest.getHeaderImageView().setImageResource(R.mipmap.common_default_head);
                }
            }
        });
    }

    @Override
    public void setListener() {
        // Loading more starts out enabled; showTasks turns it on or off after each page.
        xListView_friend_the_latest.setPullLoadEnable(true);
        xListView_friend_the_latest.setXListViewListener(this);
        xListView_friend_the_latest.setAutoLoadMoreEnable(true);
        // PullZoomListView's own pull gesture leads to the same page-1 query as the XListView
        // refresh.
        xListView_friend_the_latest.setOnRefreshListener(new PullZoomListView.OnRefreshListener() {
            @Override
            public void onRefreshing() {
                onRefresh();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.img_left) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycled only if it exists and is not already recycled; the field is then cleared so the
        // Bitmap is not reachable from here.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }

    /** Page 1 of the chosen list: "1" the user's published tasks, "2" the received ones. */
    @Override
    public void onRefresh() {
        // Resetting to page 1 makes the reply replace the rows instead of adding to them.
        currpage = 1;
        queryTasks();
    }

    @Override
    public void onLoadMore() {
        currpage++;
        queryTasks();
    }

    private void queryTasks() {
        // The type ("1" or "2") and the tag come from checkedPublish at the time the request is
        // sent; the handlers check the flag again when the reply arrives.
        TaskRequestUtils.QueryUserCenterTask(mContext, checkedPublish ? "1" : "2", userInfo.getUserid(),
                application.getUserId_2(), currpage, checkedPublish ? "query_friend_publish_task" : "query_friend_finish_task");
    }

    @Subscriber(tag = "query_friend_publish_task")
    private void EventBusPublishTasks(EventBusUser ebv) {
        // A published-list reply that arrives after the user has switched to the received tab is
        // dropped.
        if (checkedPublish) {
            showTasks(ebv);
        }
    }

    @Subscriber(tag = "query_friend_finish_task")
    private void EventBusFinishTasks(EventBusUser ebv) {
        if (!checkedPublish) {
            showTasks(ebv);
        }
    }

    /** A refresh replaces the rows, a further page is appended; a short page ends loading more. */
    private void showTasks(EventBusUser ebv) {
        // Both indicators close on success and on failure.
        SimpleHUD.dismissLoadingDialog();
        xListView_friend_the_latest.stopRefresh();
        if (ebv.getVolleyRequestStatus() != 0 || ebv.getServerRequestStatus() != 0) {
            Log.w(LogTag.SYS, TAG + "————>查询好友任务失败：" + ebv.getResponse());
            // Only a failed request of type 1, which is treated as an appended page, moves the
            // page back, so the next load-more asks for the same page again.
            if (ebv.getRequestType() == 1) {
                currpage--;
            }
            return;
        }
        ArrayList<TaskInfo> tasks = TaskJsonAnlysisUtils.parseJsonArrayTask(ebv.getResponse());
        if (ebv.getRequestType() == 0) {
            taskList.clear();
            taskList.addAll(tasks);
            adapter.notifyDataSetChanged();
            // An empty first page shows the no-task view; any rows hide it.
            layout_no_task.setVisibility(tasks.isEmpty() ? View.VISIBLE : View.GONE);
            xListView_friend_the_latest.setRefreshTime(System.currentTimeMillis());
            // A first page with 15 or more rows keeps load-more on; for example, 12 rows turn it
            // off. An appended page needs 10 or more rows.
            xListView_friend_the_latest.setPullLoadEnable(tasks.size() >= 15);
        } else {
            adapter.refreshAdapter(tasks);
            xListView_friend_the_latest.setPullLoadEnable(tasks.size() >= 10);
        }
    }

    @Subscriber(tag = "friendcenter_task_praise")
    private void EventBusPraise(EventBusUser ebv) {
        if (ebv.getVolleyRequestStatus() == 0 && ebv.getServerRequestStatus() == 0) {
            // thumbcount has to parse as an int, or Integer.valueOf throws NumberFormatException.
            // For example, "5" with isPraised false becomes "6" and the row is marked "1".
            TaskInfo task = taskList.get(itemPosition);
            int count = Integer.valueOf(task.getThumbcount()) + (isPraised ? -1 : 1);
            task.setThumbcount(String.valueOf(count));
            task.setIsLookThumb(isPraised ? "0" : "1");
            adapter.notifyDataSetChanged();
        } else {
            // On failure the row keeps its old count and state.
            Log.w(LogTag.SYS, TAG + "————>点赞、取消点赞失败：" + ebv.getErrString());
        }
    }
}
