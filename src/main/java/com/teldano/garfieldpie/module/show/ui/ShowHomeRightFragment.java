/*
 * Shows the show categories whose enableFilter flag is 1 in a two-column grid, built from the
 * category list cached on the application object. Creating the view runs initData on that cached
 * list without any request. A network query is sent only when the user taps the failure layout or
 * the no-data image, or when "etag_refresh_show_home" arrives; ShowHomeMidleFragment listens for
 * that tag too, so one post refreshes both. The reply comes back under
 * "etag_show_query_show_types_category" and is parsed before initData rebuilds the grid.
 */
package com.teldano.garfieldpie.module.show.ui;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.main.lib.views.StatusSwitchLayout;
import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.BaseFragment;
import com.teldano.garfieldpie.common.model.EventBusUser;
import com.teldano.garfieldpie.common.util.ButtonUtils;
import com.teldano.garfieldpie.module.show.adapter.CommonRecyclerViewAdapter;
import com.teldano.garfieldpie.module.show.model.ShowCategoryInfo;
import com.teldano.garfieldpie.module.show.util.ShowAdapterUtils;
import com.teldano.garfieldpie.module.show.util.ShowJsonAnalysisUtils;
import com.teldano.garfieldpie.module.show.util.ShowRequestUtils;

import java.util.ArrayList;

import org.simple.eventbus.Subscriber;

/**
 * Fragment分类页面
 */
public class ShowHomeRightFragment extends BaseFragment {

	private StatusSwitchLayout statusSwitchLayout;
	protected AnimationDrawable animationDrawable;
	public ArrayList<ShowCategoryInfo> list_category = new ArrayList<ShowCategoryInfo>();

	private RecyclerView recyclerView_show;
	public CommonRecyclerViewAdapter<ShowCategoryInfo> adapterShowCategoryInfo;

	public ShowHomeRightFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isNoLoginClass = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		if (mContentView == null) {
			mInflater = inflater;
			mContentView = inflater.inflate(R.layout.fragment_show_home_right, container, false);
			initView();
			initData();
		}

		// 缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
		ViewGroup parent = (ViewGroup) mContentView.getParent();
		if (parent != null) {
			parent.removeView(mContentView);
		}
		return mContentView;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void initView() {
		super.initView();
		recyclerView_show = (RecyclerView) mContentView.findViewById(R.id.recyclerview_show);
		recyclerView_show.setLayoutManager(new GridLayoutManager(mContext, 2));
		statusSwitchLayout = (StatusSwitchLayout) mContentView.findViewById(R.id.show_status_layout);
		statusSwitchLayout.getFailureBtn().setText(R.string.statusswitchlayout_net_failure);
		statusSwitchLayout.setContentView(recyclerView_show);
		statusSwitchLayout.getNoDataBtn().setText(R.string.statusswitchlayout_no_data);
		statusSwitchLayout.getRequestImg().setBackgroundResource(R.drawable.animation_frame_loading);
		// The loading frame animation is started once here and keeps running behind the image
		// shown while the request layout is visible.
		animationDrawable = (AnimationDrawable) statusSwitchLayout.getRequestImg().getBackground();
		animationDrawable.start();
		statusSwitchLayout.getNoDataImg().setImageResource(R.mipmap.widget_statusswitchlayout_nodata);
		statusSwitchLayout.getFailureImg().setImageResource(R.mipmap.common_default_fail_layout_icon);
		statusSwitchLayout.getFailureLayout().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps for which isFastClick returns true are dropped, which keeps repeated taps
				// from sending several requests at once.
				if (!ButtonUtils.isFastClick()) {
					statusSwitchLayout.showRequestLayout();
					httpRequest();
				}
			}
		});
		statusSwitchLayout.getNoDataImg().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!ButtonUtils.isFastClick()) {
					statusSwitchLayout.showRequestLayout();
					httpRequest();
				}
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void initData() {
		super.initData();
		// Cleared first because initData runs again after each category reply; without this,
		// entries would pile up across reloads.
		list_category.clear();
		if (application.getList_showCategoryInfos() != null) {
			for (ShowCategoryInfo showCategoryInfo : application.getList_showCategoryInfos()) {
				// Only enabled categories are kept, and contains, which relies on the equals
				// method of ShowCategoryInfo, skips repeats: two equal enabled entries plus one
				// with flag 0 give a single grid cell.
				if ((showCategoryInfo.getEnableFilter() == 1) && !list_category.contains(showCategoryInfo)) {
					list_category.add(showCategoryInfo);
				}
			}
		}
		if (list_category.size() > 0) {
			statusSwitchLayout.showContentLayout();
			ShowAdapterUtils.ShowTypesAdapter(mContext, recyclerView_show, list_category, mImageLoader, adapterShowCategoryInfo);
		} else {
			statusSwitchLayout.showNoDataLayout();
		}
	}

	@Override
	public void setListener() {
		super.setListener();
	}

	/**
	 * 网络请求
	 */
	private void httpRequest() {
		ShowRequestUtils.QueryShowTypes(mContext, "etag_show_query_show_types_category");
	}

	@Subscriber(tag = "etag_show_query_show_types_category")
	private void EventBusQueryShowTypes(EventBusUser ebv) {
		ShowAdapterUtils.RequestStatusOperate(ebv, statusSwitchLayout, new ShowAdapterUtils.OnDataOperateListener() {

			@Override
			public void OnRequestSuccess(EventBusUser ebv, StatusSwitchLayout statusSwitchLayout) {
				// The parse result is not kept here; initData then reads the category list from
				// the application object again.
				ShowJsonAnalysisUtils.parseShowCategoryInfoList(ebv.getResponse());
				initData();
			}
		});
	}

	@Subscriber(tag = "etag_refresh_show_home")
	private void EventRefresh(EventBusUser ebv) {
		httpRequest();
	}

	/**
	 * The empty override replaces the inherited handler, so this fragment does nothing on that
	 * event.
	 */
	@Override
	@Subscriber(tag = "csuicideToMain")
	public void csuicideMyselfToMain(EventBusUser ebv) {
	}

}
