/*
 * Base activity for screens with a paged XListView. initView finds the list and, when
 * statusInitType is INITVIEW, sets up a StatusSwitchLayout around it with no-data and failure
 * views. Taps on those views call onRefresh. onRefresh resets currpage to 1 and onLoadMore
 * increments it, so currpage tracks the page to fetch in pages of pageSize.
 */
package com.teldano.garfieldpie.common.base;

import android.view.View;

import com.android.main.lib.views.StatusSwitchLayout;
import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.util.NoDoubleClickListener;
import com.teldano.garfieldpie.common.widget.xlistview.XListView;

/**
 * activity 刷新使用 基类
 *
 */
public class BaseXListRefreshActivity extends BaseActivity implements XListView.IXListViewListener {
	
	/** 页数 */
	protected int currpage = 1;
	protected static final int pageSize = 10;
	
	protected XListView xList;
	//布局页面异常处理
	protected StatusSwitchLayout statusSwitchLayout;

	//初始化页面类型
	protected static final int INITVIEW = 1;
	protected static final int INITVIEW_NOT_STATUS = 0;
	/**
	 * Setting this to INITVIEW_NOT_STATUS before initView skips the status layout, and
	 * statusSwitchLayout then stays null.
	 */
	protected int statusInitType = INITVIEW;


	@Override
	public void initView() {
		super.initView();
		initXListView();
	}

	public void initXListView() {
		xList = (XListView) findViewById(R.id.xList);
		// The footer stays hidden until someone enables pull-to-load.
		xList.setPullLoadEnable(false);// 初始化不显示脚布局
		xList.setXListViewListener(this);// 添加下拉刷新监听
		xList.setAutoLoadMoreEnable(true);//添加翻页后自动加载更多
		if (statusInitType == INITVIEW){
			statusSwitchLayout = (StatusSwitchLayout) findViewById(R.id.status_layout);
			statusSwitchLayout.getFailureBtn().setText(
					R.string.statusswitchlayout_net_failure);
			statusSwitchLayout.setContentView(xList);
			statusSwitchLayout.getNoDataBtn().setText(
					R.string.statusswitchlayout_no_data);
			statusSwitchLayout.getNoDataImg().setImageResource(
					R.mipmap.widget_statusswitchlayout_nodata);
			statusSwitchLayout.getFailureImg().setImageResource(
					R.mipmap.common_default_fail_layout_icon);
			statusSwitchLayout.getNoDataImg().setOnClickListener(new NoDoubleClickListener() {

				@Override
				public void onClick(View v) {
					onRefresh();
				}
			});
			statusSwitchLayout.getNoDataLayout().setOnClickListener(new NoDoubleClickListener() {
				@Override
				public void onClick(View v) {
					onRefresh();
				}
			});
			statusSwitchLayout.getFailureLayout().setOnClickListener(new NoDoubleClickListener() {

				@Override
				public void onClick(View v) {
					// A tap on the failure view shows the request layout before refreshing; the
					// no-data taps refresh without switching layouts.
					statusSwitchLayout.showRequestLayout();
					onRefresh(); // 重新刷新数据
				}
			});
		}
	}


	@Override
	public void onRefresh() {
		currpage = 1;
	}

	@Override
	public void onLoadMore() {
		// After onRefresh, currpage is 1; two calls here then make it 3.
		currpage++;
	}


}
