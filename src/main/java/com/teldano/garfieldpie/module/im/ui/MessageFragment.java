/*
 * Hosts a two-tab message screen: a RadioGroupLayout header over a ViewPager whose pages are
 * ChatHistoryFragment and ContactlistFragment. onCreateView inflates the layout, then runs
 * initView, setListener and initData in that order, so the views exist before the listener and the
 * adapter are attached. Swiping updates the header through a page listener, and the header is
 * handed the pager through setViewPager.
 */
package com.teldano.garfieldpie.module.im.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.BaseFragment;
import com.teldano.garfieldpie.common.model.EventBusUser;
import com.teldano.garfieldpie.module.im.widget.RadioGroupLayout;

import java.util.Arrays;

import org.simple.eventbus.Subscriber;

/**
 * Tab 3 of the main screen: recent conversations and the friend list, switched by the radio
 * header or by swiping.
 */
public class MessageFragment extends BaseFragment {

    private RadioGroupLayout radiogroup_message;
    private ViewPager viewpager_message;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mInflater = inflater;
        mContentView = inflater.inflate(R.layout.fragment_message, container, false);
        initView();
        setListener();
        initData();
        return mContentView;
    }

    @Override
    public void initView() {
        radiogroup_message = (RadioGroupLayout) mContentView.findViewById(R.id.radiogroup_message);
        viewpager_message = (ViewPager) mContentView.findViewById(R.id.viewpager_message);
        // Tab titles are in page order: index 0 chat history, index 1 contacts, matching getItem
        // below.
        radiogroup_message.addRadioButton(Arrays.asList(getString(R.string.im_tab_chathistory),
                getString(R.string.im_tab_contactlist)));
        radiogroup_message.setViewPager(viewpager_message);
    }

    @Override
    public void setListener() {
        viewpager_message.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the header on the swiped-to page; without it the radio selection would lag
                // behind swipes.
                radiogroup_message.setRadioGroupPosition(position);
            }
        });
    }

    @Override
    public void initData() {
        // Child fragments are found again by their pager tags when the view is rebuilt.
        viewpager_message.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new ChatHistoryFragment() : new ContactlistFragment();
            }

            @Override
            public int getCount() {
                // Must equal the number of tab titles added in initView.
                return 2;
            }
        });
    }

    /**
     * Overrides the base subscriber with an empty body, so this fragment does nothing on the
     * csuicideToMain event.
     */
    @Override
    @Subscriber(tag = "csuicideToMain")
    public void csuicideMyselfToMain(EventBusUser ebv) {
    }
}
