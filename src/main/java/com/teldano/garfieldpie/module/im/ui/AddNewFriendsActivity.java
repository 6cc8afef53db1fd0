/*
 * Hosts two pages in a view pager, phone contacts and invites, each with an icon-and-text tab
 * view. A half-width strip under the tabs stands in for the stock indicator and slides between the
 * two halves of the screen whenever a page is selected. Pages are built on demand and cached by
 * position. Page-view analytics start in onResume and end in onPause under the same page id, so
 * each visible stretch is counted once.
 */
package com.teldano.garfieldpie.module.im.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.main.lib.variable.Variable;
import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.BaseActivity;
import com.teldano.garfieldpie.common.util.ButtonUtils;
import com.teldano.garfieldpie.common.util.CommonUtils;
import com.teldano.garfieldpie.common.util.monitor.MonitorManager;
import com.teldano.garfieldpie.common.widget.MyViewPager;
import com.teldano.garfieldpie.common.widget.PagerSlidingTabStrip;

public class AddNewFriendsActivity extends BaseActivity implements PagerSlidingTabStrip.OnPageChangeListenerCallBack, View.OnClickListener {
    private MyViewPager vPager;
    private View tabs_add_friend_bg;
    /**
     * Caches each page fragment by position so getItem returns the same instance for a position.
     */
    private SparseArray<Fragment> mFragmentMap = new SparseArray<Fragment>();
    /**
     * Replaced by a new translation on every page selection.
     */
    private Animation animation = null;    //动画效果，有下横线过度到另一个

    /**
     * 主函数
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend_layout);
        initView();
        setListener();
    }

    /**
     * 初始化视图
     */
    @Override
    public void initView() {
        super.initView();
        initHeaderView(R.mipmap.common_default_backleft_grey, 0, R.string.im_add_friend_title, 0, 0, 0);
        tv_title.setTextColor(CommonUtils.getColor(mContext, R.color.black));
        lineBottom.setVisibility(View.GONE);
        vPager = (MyViewPager) findViewById(R.id.order_pager);
        TabLayout tabs_add_friend = (TabLayout) findViewById(R.id.tabs_add_friend);
        tabs_add_friend_bg = findViewById(R.id.tabs_add_friend_bg);
        // The built-in indicator is hidden so that only the custom strip shows the selection.
        tabs_add_friend.setSelectedTabIndicatorHeight(0);
        tabs_add_friend.setTabMode(TabLayout.MODE_FIXED);
        //设置下划线的长度为屏幕宽度的1/2
        ViewGroup.LayoutParams params = tabs_add_friend_bg.getLayoutParams();
        // Half the width because there are exactly two tabs: a width of 1080 gives a 540-pixel
        // strip.
        params.width = Variable.WIDTH / 2;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        tabs_add_friend_bg.setLayoutParams(params);
        MyViewPagerAdapter pagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager());
        vPager.setAdapter(pagerAdapter);
        // This fills the tabs from the adapter, so the custom views must be attached after it;
        // getPageTitle returns null, so these custom views are the only labels.
        tabs_add_friend.setupWithViewPager(vPager);
        for (int i = 0; i < tabs_add_friend.getTabCount(); i++) {
            TabLayout.Tab tab = tabs_add_friend.getTabAt(i);
            tab.setCustomView(pagerAdapter.getTabView(i));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 页面统计代码
        MonitorManager.getInstance().beginPage(1004002);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 页面统计代码
        MonitorManager.getInstance().endPage(1004002);
    }

    /**
     * 设置监听
     */
    @Override
    public void setListener() {
        super.setListener();
        img_left.setOnClickListener(this);
        vPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 slides the strip from x = WIDTH/2 back to 0, and the only other page
                // slides it from 0 to WIDTH/2. With a width of 1080 the strip moves 540 pixels
                // over 300 ms.
                if (position == 0) {
                    animation = new TranslateAnimation(Variable.WIDTH / 2, 0, 0, 0);
                    // The animation does not move the view's layout, so fillAfter keeps the strip
                    // drawn at its end point until the next selection.
                    animation.setFillAfter(true);
                    animation.setDuration(300);
                    tabs_add_friend_bg.startAnimation(animation);
                } else {
                    animation = new TranslateAnimation(0, Variable.WIDTH / 2, 0, 0);
                    animation.setFillAfter(true);
                    animation.setDuration(300);
                    tabs_add_friend_bg.startAnimation(animation);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onPagePositionChange(int position) {

    }

    @Override
    public void onClickTab(int position) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the back icon is handled, and a rapid repeat click is ignored.
        if (!ButtonUtils.isFastClick()) {
            switch (v.getId()) {
                case R.id.img_left: //返回
                    goBack();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * ViewPagerAdapter
     */
    private class MyViewPagerAdapter extends FragmentPagerAdapter {
        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The cache is checked first, so a page is created once and reused afterwards.
            Fragment fragment = mFragmentMap.get(position);
            if (fragment == null) {
                if (position == 0) {
                    fragment = new AddFriendLeftFragment();
                } else {
                    fragment = new AddFriendRightFragement();
                }
                mFragmentMap.put(position, fragment);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Fixed at two, which the half-width strip and the two-way animation rely on.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }

        /**
         * 初始化View,加载View与数据
         *
         * @param position
         */
        public View getTabView(int position) {
            // Inflated with no parent; the tab takes ownership when setCustomView is called.
            View view = LayoutInflater.from(mContext).inflate(R.layout.tablayout_icon_text, null);
            ImageView tabLayoutIcon = (ImageView) view.findViewById(R.id.img_tabIcon);
            TextView tabLayoutTxt = (TextView) view.findViewById(R.id.tv_tabName);
            // Only positions 0 and 1 get an icon and label; any other position returns a blank
            // view.
            if (position == 0) {
                tabLayoutIcon.setBackgroundResource(R.mipmap.add_friend_phone_friend);
                tabLayoutTxt.setText("手机好友");
            } else if (position == 1) {
                tabLayoutIcon.setBackgroundResource(R.mipmap.add_friend_wechat_friend);
                tabLayoutTxt.setText("邀请好友");
            }
            return view;
        }
    }
}
