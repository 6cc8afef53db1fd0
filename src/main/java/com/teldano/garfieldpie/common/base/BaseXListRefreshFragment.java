/*
 * Fragment counterpart of the refresh activity. initXListView finds the views in mContentView,
 * hides the keyboard whenever the list is touched and, for INITVIEW, hides the list behind a
 * StatusSwitchLayout whose loading image plays a frame animation. Taps on the failure view and the
 * no-data image are filtered through ButtonUtils.isFastClick, then show the loading view and call
 * onRefresh. onRefresh and onLoadMore keep currpage as the page counter.
 */
package com.teldano.garfieldpie.common.base;

import android.graphics.drawable.AnimationDrawable;
import android.view.MotionEvent;
import android.view.View;

import com.android.main.lib.views.StatusSwitchLayout;
import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.util.ButtonUtils;
import com.teldano.garfieldpie.common.util.CommonUtil;
import com.teldano.garfieldpie.common.widget.xlistview.XListView;

/**
 * Fragment 刷新使用 基类
 */
public class BaseXListRefreshFragment extends BaseFragment implements XListView.IXListViewListener {
	
	/**
	 * Starts at 0, unlike the activity's 1, until the first onRefresh sets it to 1.
	 */
	protected int currpage;
	protected static final int pageSize = 10;
	protected XListView xList;
	protected StatusSwitchLayout statusSwitchLayout;
	//初始化页面类型
	protected static final int INITVIEW = 1;
	protected static final int INITVIEW_NOT_STATUS = 0;
	protected int statusInitType = INITVIEW;
    protected AnimationDrawable animationDrawable;
	
	
	public void initXListView() {
		xList = (XListView) mContentView.findViewById(R.id.xList);
		xList.setPullLoadEnable(false);// 初始化不显示脚布局
		xList.setXListViewListener(this);// 添加下拉刷新监听
		xList.setAutoLoadMoreEnable(true);//添加翻页后自动加载更多
		xList.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				CommonUtil.hideInputMethod(mActivity);
				// Returning false leaves the touch unconsumed, so the list still scrolls and
				// pull-to-refresh still works.
				return false;
			}
		});
		xList.setVisibility(View.VISIBLE);
		if (statusInitType == INITVIEW){
			// For INITVIEW the list starts hidden and is handed to statusSwitchLayout as its
			// content view.
			xList.setVisibility(View.GONE);
			statusSwitchLayout = (StatusSwitchLayout) mContentView.findViewById(R.id.status_layout);
			statusSwitchLayout.getFailureBtn().setText(
					R.string.statusswitchlayout_net_failure);
			statusSwitchLayout.setContentView(xList);
			statusSwitchLayout.getNoDataBtn().setText(
					R.string.statusswitchlayout_no_data);
			statusSwitchLayout.getNoDataImg().setImageResource(
					R.mipmap.widget_statusswitchlayout_nodata);
			statusSwitchLayout.getFailureImg().setImageResource(
					R.mipmap.common_default_fail_layout_icon);
			statusSwitchLayout.getRequestImg().setBackgroundResource(R.drawable.animation_frame_loading);
	        // The cast requires that the drawable resource is an animation list; start() begins
	        // the loading frames.
	        animationDrawable = (AnimationDrawable) statusSwitchLayout.getRequestImg().getBackground();
			animationDrawable.start();
			statusSwitchLayout.getFailureLayout().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A tap that isFastClick flags is ignored, so quick repeated taps trigger one
					// refresh.
					if (!ButtonUtils.isFastClick()) {
						statusSwitchLayout.showRequestLayout();
						onRefresh(); // 重新刷新数据
					}
				}
			});

			statusSwitchLayout.getNoDataImg().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (!ButtonUtils.isFastClick()) {
						statusSwitchLayout.showRequestLayout();
						onRefresh(); // 重新刷新数据
					}
				}
			});
		}
	}

	
	@Override
	public void setListener(){
		// xList must already be set by initXListView. The listener set here replaces the one
		// installed there with the same behavior.
		super.setListener();
		// 设置滑动变化时隐藏键盘
		xList.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				CommonUtil.hideInputMethod(mActivity);
				return false;
			}
		});

	}
	
	
	@Override
	public void onRefresh() {
		// Resets the counter to the first page; a pull-to-refresh always begins again from page 1.
		currpage = 1;

	}

	@Override
	public void onLoadMore() {
		// Moves on to the next page; for example, after a refresh, a load-more call gives 2.
		currpage++;

	}

}
