/*
 * Fragment counterpart of the location-picking base. initXListView finds the list and status
 * layout inside mContentView, sets the failure, no-data and loading visuals, and starts the frame
 * animation shown during a request. Unlike the activity version, both the no-data button and the
 * failure layout switch to the loading view and call onRefresh. A subclass that overrides
 * onRefresh therefore gets a retry from page 1 from either empty state.
 */
package com.teldano.garfieldpie.common.util.map;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.android.main.lib.views.StatusSwitchLayout;
import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.amap.BaseAmapMapViewFragment;
import com.teldano.garfieldpie.common.widget.xlistview.XListView;

public class BaseLocationChooseFragment extends BaseAmapMapViewFragment implements XListView.IXListViewListener {
    protected XListView xList;
    protected StatusSwitchLayout statusSwitchLayout;
    protected AnimationDrawable animationDrawable;
    protected int currpage;

    /**
     * mContentView must already be inflated and contain views with the ids xList and
     * status_layout.
     */
    public void initXListView() {
        xList = (XListView) mContentView.findViewById(R.id.xList);
        statusSwitchLayout = (StatusSwitchLayout) mContentView.findViewById(R.id.status_layout);

        xList.setPullLoadEnable(false);
        xList.setXListViewListener(this);
        xList.setAutoLoadMoreEnable(true);

        // 错误状态图片及文字
        statusSwitchLayout.getFailureImg().setImageResource(R.mipmap.common_default_fail_layout_icon);
        statusSwitchLayout.getFailureBtn().setText(R.string.statusswitchlayout_net_failure);
        // 设置没有数据 图片及文字
        statusSwitchLayout.getNoDataImg().setImageResource(R.mipmap.widget_statusswitchlayout_nodata);
        // 设置内容视图XListView
        statusSwitchLayout.setContentView(xList);
        statusSwitchLayout.getNoDataBtn().setText(R.string.statusswitchlayout_no_data);
        // 请求加载动画
        statusSwitchLayout.getRequestImg().setBackgroundResource(R.drawable.animation_frame_loading);
        // The cast expects animation_frame_loading, set as the background just above, to be a
        // frame animation. This class starts it here and never stops it.
        animationDrawable = (AnimationDrawable) statusSwitchLayout.getRequestImg().getBackground();
        animationDrawable.start();

        statusSwitchLayout.getNoDataBtn().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The loading state is shown before onRefresh; the base onRefresh only resets
                // currpage to 1, and any actual fetch comes from an override.
                statusSwitchLayout.showRequestLayout();
                onRefresh();
            }
        });
        statusSwitchLayout.getFailureLayout().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                statusSwitchLayout.showRequestLayout();
                onRefresh();
            }
        });

    }

    @Override
    public void onRefresh() {
        // A refresh always restarts paging at page 1, whether from pull-to-refresh or from either
        // retry tap.
        currpage = 1;
    }

    @Override
    public void onLoadMore() {
        // Each load-more advances one page, for example from 1 to 2, starting from 0 until the
        // first refresh.
        currpage++;
    }

}
