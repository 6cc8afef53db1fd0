/*
 * Base screen for picking a location on a map above a paged list. initXListView binds the list and
 * a status layout by fixed ids and registers this class for the list's refresh and load-more. It
 * also turns a tap on the failure view into a reload from page 1. currpage is the only paging
 * state here, so overrides that skip these super calls leave it unchanged.
 */
package com.teldano.garfieldpie.common.util.map;

import android.view.View;

import com.android.main.lib.views.StatusSwitchLayout;
import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.amap.BaseAmapMapViewActivity;
import com.teldano.garfieldpie.common.widget.xlistview.XListView;

public class BaseLocationChooseActivity extends BaseAmapMapViewActivity implements XListView.IXListViewListener {
    protected XListView xList;
    protected StatusSwitchLayout statusSwitchLayout;
    protected int currpage;

    /**
     * Needs a content view that contains views with the ids xList and status_layout, since both
     * are found with findViewById.
     */
    public void initXListView() {
        xList = (XListView) findViewById(R.id.xList);
        statusSwitchLayout = (StatusSwitchLayout) findViewById(R.id.status_layout);

        xList.setPullLoadEnable(false);
        xList.setXListViewListener(this);
        xList.setAutoLoadMoreEnable(true);

        // 设置没有数据 图片及文字
        statusSwitchLayout.getNoDataImg().setImageResource(R.mipmap.widget_statusswitchlayout_nodata);
        // 设置内容视图XListView
        statusSwitchLayout.setContentView(xList);
        statusSwitchLayout.getNoDataBtn().setText(R.string.statusswitchlayout_no_data);
        // The no-data button gets an empty listener, so tapping it does nothing unless a subclass
        // replaces it.
        statusSwitchLayout.getNoDataBtn().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        statusSwitchLayout.getFailureLayout().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the failure layout shows the loading state and reloads from the first page.
                statusSwitchLayout.showRequestLayout();
                onRefresh();
            }
        });

    }

    @Override
    public void onRefresh() {
        // A refresh always restarts paging at page 1.
        currpage = 1;
    }

    @Override
    public void onLoadMore() {
        // Each load-more advances one page, for example from 1 to 2. currpage starts at 0 until
        // the first refresh.
        currpage++;
    }

}
