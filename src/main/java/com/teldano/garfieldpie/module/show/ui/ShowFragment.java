/*
 * Shows the main screen as three swipeable pages under a fixed tab strip, plus an issue button and
 * a queue for sharing posts. initData builds the page adapter before setListener wires the tabs
 * and the pager to it, so that order must hold. Event-bus subscribers let other screens select a
 * tab, forward a double tap on a tab, or hand over a list of shares. The shares are then sent one
 * at a time: each share callback moves the shared index forward and starts the next share until
 * the list runs out.
 */
package com.teldano.garfieldpie.module.show.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.sharesdk.framework.Platform;

import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.BaseFragment;
import com.teldano.garfieldpie.common.config.LogTag;
import com.teldano.garfieldpie.common.model.EventBusUser;
import com.teldano.garfieldpie.common.model.ShareInfo;
import com.teldano.garfieldpie.common.util.AppUtils;
import com.teldano.garfieldpie.common.util.vocationalwork.sharesdk.ShareUtil;
import com.teldano.garfieldpie.common.widget.MyViewPager;
import com.teldano.garfieldpie.module.show.adapter.ViewPagerFragmentAdapter;
import com.teldano.garfieldpie.module.show.ui.edit.ShowImagesChooseActivity;
import com.teldano.garfieldpie.module.user.ui.welcome.StartPageActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Implements the share callbacks itself, so it must register as the share listener before the
 * first share and unregister once the queue ends.
 */
public class ShowFragment extends BaseFragment implements ShareUtil.ShareActionListener {

    private TabLayout tabs_show;
    private MyViewPager viewpager_show;
    private ViewPagerFragmentAdapter pagerFragmentAdapter;
    private ImageView img_issueShow;

    /**
     * Position in shares of the entry being shared now; it is reset to 0 each time a new share
     * list arrives.
     */
    private int shareIndex = 0;
    /**
     * Pending share entries taken from an event; it is set to null after the last one is handled.
     */
    private ArrayList<ShareInfo> shares;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isNoLoginClass = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated and set up only once; later calls reuse the same view object.
        if (mContentView == null) {
            mInflater = inflater;
            mContentView = inflater.inflate(R.layout.fragment_show, container, false);
            initView();
            initData();
            setListener();
        }
        // A reused view may still be attached to its old container, and adding a view that has a
        // parent throws, so it is detached first.
        ViewGroup parent = (ViewGroup) mContentView.getParent();
        if (parent != null) {
            parent.removeView(mContentView);
        }
        return mContentView;
    }

    @Override
    public void initView() {
        super.initView();
        tabs_show = (TabLayout) mContentView.findViewById(R.id.tabs_show);
        // Fixed mode spreads all tabs evenly across the width instead of letting them scroll.
        tabs_show.setTabMode(TabLayout.MODE_FIXED);
        viewpager_show = (MyViewPager) mContentView.findViewById(R.id.viewpager_show);
        img_issueShow = (ImageView) mContentView.findViewById(R.id.img_issueShow);

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void setListener() {
        super.setListener();
        // Tapping a tab moves the pager to the page with the same index.
        tabs_show.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewpager_show.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                onTabUnselectedPosition = tab.getPosition();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

        });

        // Tabs are built from the adapter's titles, so pagerFragmentAdapter must already exist,
        // which is why initData runs before setListener.
        tabs_show.setTabsFromPagerAdapter(pagerFragmentAdapter);
        // This listener moves the tab indicator when the user swipes the pager, the other half of
        // the two-way sync.
        TabLayout.TabLayoutOnPageChangeListener listener = new TabLayout.TabLayoutOnPageChangeListener(tabs_show);
        viewpager_show.addOnPageChangeListener(listener);
        viewpager_show.setAdapter(pagerFragmentAdapter);

        img_issueShow.setOnClickListener(this);

    }

    @Override
    public void initData() {
        super.initData();
        // Titles and fragments are matched by index, so both lists must keep the same order and
        // length.
        List<String> list_Title = new ArrayList<>();
        list_Title.add("发现");
        list_Title.add("最新");
        list_Title.add("分类");

        List<Fragment> list_fragment = new ArrayList<>();
        list_fragment.add(new ShowHomeLeftFragment());
        list_fragment.add(new ShowHomeMidleFragment());
        list_fragment.add(new ShowHomeRightFragment());

        pagerFragmentAdapter = new ViewPagerFragmentAdapter(getFragmentManager(), list_fragment, list_Title);

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.img_issueShow:
                // A logged-in user goes straight to choosing images for a new post.
                if (application.hasLogin) {
                    intent = new Intent(mContext, ShowImagesChooseActivity.class);
                    startActivity(intent);
                } else {
                    Log.i(LogTag.SYS, TAG + "————>  没有登录,跳转登录页");
                    // A logged-out user triggers the "csuicideAll" event for other subscribers to
                    // act on, then goes to the start page.
                    EventBus.getDefault().post(new EventBusUser(), "csuicideAll");
                    // The start page is opened only if the top activity's name does not already
                    // contain it, so a second copy is not stacked; the flags start it in a fresh,
                    // cleared task.
                    if (!AppUtils.getTopActivity(mContext).contains("StartPageActivity")) {
                        intent = new Intent(mContext, StartPageActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                }

                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Receives "csuicideToMain" events and does nothing in this fragment.
     */
    @Override
    @Subscriber(tag = "csuicideToMain")
    public void csuicideMyselfToMain(EventBusUser ebv) {
    }

    //回分享用
    @Subscriber(tag = "etag_share_start_after_issue_show")
    private void EventShare(EventBusUser ebv) {
        // The event carries the share list in its tag object; an empty list starts nothing and
        // leaves the listener unregistered.
        shares = (ArrayList<ShareInfo>) ebv.getTagObj();
        if (shares.size() > 0) {
            shareIndex = 0;
            ShareUtil.getInstance().setShareActionListener(this);
            ShareUtil.getInstance().share(mContext, shares.get(0).getShareType(), "3", shares.get(0).getShareTitle(), shares.get(0).getShareContent(), shares.get(0).getShareUrl(), shares.get(0).getShareHeadUrl());
        }
    }

    /**
     * Hands the result to the child fragment found under curFragmentTag in fragmentManager.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment f = fragmentManager.findFragmentByTag(curFragmentTag);
        f.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // Success, error and cancel all advance the queue the same way, so one failed share does
        // not stop the rest. With two entries, index 0 is shared first; this callback makes it 1
        // and shares it; the next callback makes it 2, which is not below 2, so the queue is
        // cleared and the listener removed.
        shareIndex++;
        if (shares.size() > 0 && shareIndex < shares.size()) {
            ShareUtil.getInstance().share(mContext, shares.get(shareIndex).getShareType(), "3", shares.get(shareIndex).getShareTitle(), shares.get(shareIndex).getShareContent(), shares.get(shareIndex).getShareUrl(), shares.get(shareIndex).getShareHeadUrl());
        } else {
            shares.clear();
            shares = null;
            ShareUtil.getInstance().destoryShareActionListener();
        }

    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        shareIndex++;
        if (shares.size() > 0 && shareIndex < shares.size()) {
            ShareUtil.getInstance().share(mContext, shares.get(shareIndex).getShareType(), "3", shares.get(shareIndex).getShareTitle(), shares.get(shareIndex).getShareContent(), shares.get(shareIndex).getShareUrl(), shares.get(shareIndex).getShareHeadUrl());
        } else {
            shares.clear();
            shares = null;
            ShareUtil.getInstance().destoryShareActionListener();
        }

    }

    @Override
    public void onCancel(Platform platform, int i) {
        shareIndex++;
        if (shares.size() > 0 && shareIndex < shares.size()) {
            ShareUtil.getInstance().share(mContext, shares.get(shareIndex).getShareType(), "3", shares.get(shareIndex).getShareTitle(), shares.get(shareIndex).getShareContent(), shares.get(shareIndex).getShareUrl(), shares.get(shareIndex).getShareHeadUrl());
        } else {
            shares.clear();
            shares = null;
            ShareUtil.getInstance().destoryShareActionListener();
        }

    }


    /**
     * Set to the index of the tab just left each time the selection changes.
     */
    int onTabUnselectedPosition;

    @Subscriber(tag = "etag_back_show_latest")
    private void EventSetCurrentPage(EventBusUser ebv) {
        // Selects the second tab; the tab listener then moves the pager to that page. getTabAt
        // returns null when the index is out of range.
        TabLayout.Tab tab = tabs_show.getTabAt(1);
        if (tab != null)
            tab.select();
    }

    @Subscriber(tag = "show_tab_double_click")
    private void EventBusDoubleClickTab(EventBusUser ebv) {
        // A double tap on the first or second tab sends the same "etag_show_query_double_click"
        // event to the list pages; the third tab sends nothing.
        if (tabs_show.getSelectedTabPosition() == 0) {
            //发现
            EventBus.getDefault().post(new EventBusUser(), "etag_show_query_double_click");
        } else if (tabs_show.getSelectedTabPosition() == 1) {
            //最新
            EventBus.getDefault().post(new EventBusUser(), "etag_show_query_double_click");
        }
    }

}
