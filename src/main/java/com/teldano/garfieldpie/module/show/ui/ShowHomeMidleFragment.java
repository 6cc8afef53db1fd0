/*
 * Shows a paged, pull-to-refresh list of shows near the user's current location, and opens a
 * details screen for a tapped row. onRefresh and onLoadMore send the same query. Its reply comes
 * back on the event bus under the tag "show_query_show_list_New": request type 0 replaces the list
 * and builds a new adapter, and type 1 appends to the list. Pages hold 10 entries, and a short
 * page turns off pull-to-load. The click listener, the event handlers and onActivityResult share
 * list_showInfo, adapterShowInfo and itemClickIndex, and onActivityResult writes changed counts
 * back into the clicked entry.
 */
package com.teldano.garfieldpie.module.show.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.main.lib.variable.Variable;
import com.android.main.lib.views.StatusSwitchLayout;
import com.android.volley.toolbox.NetworkImageView;
import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.BaseXListRefreshFragment;
import com.teldano.garfieldpie.common.config.LogTag;
import com.teldano.garfieldpie.common.model.EventBusUser;
import com.teldano.garfieldpie.common.util.HttpUtils_2;
import com.teldano.garfieldpie.common.util.StringUtils;
import com.teldano.garfieldpie.common.util.adapter.CommonAdapter;
import com.teldano.garfieldpie.common.util.adapter.ViewHolder;
import com.teldano.garfieldpie.common.widget.CircleImageView;
import com.teldano.garfieldpie.module.show.model.ShowInfo;
import com.teldano.garfieldpie.module.show.util.ShowAdapterUtils;
import com.teldano.garfieldpie.module.show.util.ShowJsonAnalysisUtils;
import com.teldano.garfieldpie.module.show.util.ShowRequestUtils;
import com.teldano.garfieldpie.module.user.util.vocationalwork.UserLogic;

import java.util.ArrayList;

import org.simple.eventbus.Subscriber;

public class ShowHomeMidleFragment extends BaseXListRefreshFragment {
	private double lng = 0;
	private double lat = 0;
	private int itemClickIndex; // 列表item 点击位置

	// 图片列表
	public CommonAdapter<ShowInfo> adapterShowInfo = null;
	/**
	 * Replaced with a newly parsed list on each refresh reply and extended on each load-more
	 * reply; the item click, the divider rule in convert and onActivityResult all index into this
	 * field.
	 */
	public ArrayList<ShowInfo> list_showInfo = new ArrayList<>();

	/**
	 * Matched in onActivityResult to pick out results coming back from ShowDetailsActivity.
	 */
	private static final int REQUEST_CODE_SHOW_DETATILS = 1000; // 秀详情

	public ShowHomeMidleFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isNoLoginClass = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The content view is built once per fragment instance; later calls only detach and return
		// the cached view, so the first request and the listener setup do not run again.
		if (mContentView == null) {
			mInflater = inflater;
			mContentView = inflater.inflate(R.layout.fragment_show_home_left, container, false);
			// The first page request is sent before initView; httpRequest touches no views, and
			// the reply is handled in EventBusQueryShowList, which uses xList and
			// statusSwitchLayout.
			onRefresh();
			initView();
			initData();
			setListener();
		}
		// 缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
		ViewGroup parent = (ViewGroup) mContentView.getParent();
		if (parent != null) {
			parent.removeView(mContentView);
		}
		return mContentView;
	}

	@Override
	public void initView() {
		super.initView();
		// 设置状态初始化为：网络加载状态
		statusInitType = 1;
		// 初始化XListView
		initXListView();
		// 设置可见性
		xList.setVisibility(View.VISIBLE);
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void setListener() {
		super.setListener();
		/**
		 * 列表点击监听
		 */
		xList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row id, not the position, selects the entry; it is kept so that
				// onActivityResult updates the same index when the details screen returns.
				itemClickIndex = (int) id;
				Bundle mBundle = new Bundle();
				Intent intent = new Intent(mContext, ShowDetailsActivity.class);
				mBundle.putParcelable("show_info", list_showInfo.get(itemClickIndex));
				intent.putExtras(mBundle);
				startActivityForResult(intent, REQUEST_CODE_SHOW_DETATILS);
			}
		});

	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		httpRequest();

	}

	@Override
	public void onLoadMore() {
		super.onLoadMore();
		httpRequest();

	}

	/**
	 * 网络请求
	 */
	private void httpRequest() {
		// Location is read again on every call, so a refresh or load-more after the user moves
		// queries around the new position.
		lat = application.getCurrentLocationInfo().getLatitude();
		lng = application.getCurrentLocationInfo().getLongitude();
		// Asks for page currpage with 10 entries; the reply arrives through the event bus tag
		// given as the last argument.
		ShowRequestUtils.QueryShowList(mContext, currpage, 10, lng, lat, "1", "", "show_query_show_list_New");
	}

	/**
	 * 发现页面请求图片列表事件
	 * 
	 * @param ebv
	 */
	@Subscriber(tag = "show_query_show_list_New")
	private void EventBusQueryShowList(EventBusUser ebv) {
		ShowAdapterUtils.RequestStatusOperate(ebv, statusSwitchLayout, new ShowAdapterUtils.OnDataOperateListener() {

			@Override
			public void OnRequestSuccess(EventBusUser ebv, StatusSwitchLayout statusSwitchLayout) {
				Log.i(LogTag.Http, "————>请求成功返回数据 " + ebv.getResponse());
				// 0：刷新，1：加载更多
				if (ebv.getRequestType() == 0) {
					// A refresh replaces the field with a new list, so ShowListAdapter builds a
					// new adapter around it instead of notifying the old one.
					list_showInfo = ShowJsonAnalysisUtils.parseJsonShowInfoList(ebv.getResponse());
					if (list_showInfo.size() > 0) {
						statusSwitchLayout.showContentLayout();
						ShowListAdapter();
					} else {
						statusSwitchLayout.showNoDataLayout();
					}
					xList.setRefreshTime(System.currentTimeMillis());
					xList.stopRefresh();
					// A page shorter than 10 means there is no more data: 7 parsed entries turn
					// pull-to-load off, while exactly 10 keep it on so the next pull asks for
					// another page.
					if (list_showInfo.size() < 10) {
						xList.setPullLoadEnable(false);
					} else {
						xList.setPullLoadEnable(true);
					}
				} else if (ebv.getRequestType() == 1) {
					statusSwitchLayout.showContentLayout();
					ArrayList<ShowInfo> moreShowInfos = ShowJsonAnalysisUtils.parseJsonShowInfoList(ebv.getResponse());
					list_showInfo.addAll(moreShowInfos);
					adapterShowInfo.notifyDataSetChanged();
					xList.stopLoadMore();
					// Only the newly parsed page is counted here, not the whole list: 30 rows
					// already shown plus 4 new ones still turns loading off.
					if (moreShowInfos.size() < 10) {
						xList.setPullLoadEnable(false);
					} else {
						xList.setPullLoadEnable(true);
					}
				} else {
					statusSwitchLayout.showNoDataLayout();
				}
			}
		});
	}

	/**
	 * 图片列表的适配器设置
	 */
	private void ShowListAdapter() {
		adapterShowInfo = new CommonAdapter<ShowInfo>(mContext, list_showInfo, R.layout.item_show_home_page_xrecyclerview) {

			@Override
			public void convert(ViewHolder holder, final ShowInfo item) {
				// 固定宽高比加载背景图片
				NetworkImageView item_show_bg_networkImageView = holder.getView(R.id.item_show_bg_networkImageView);
				ViewGroup.LayoutParams params = item_show_bg_networkImageView.getLayoutParams();
				params.width = Variable.WIDTH;
				// Integer division runs before the multiply, so the height is a 16:9 ratio rounded
				// down: a width of 1080 gives 1080 / 16 = 67, then 67 * 9 = 603 instead of 607.
				params.height = Variable.WIDTH / 16 * 9;
				item_show_bg_networkImageView.setLayoutParams(params);
				ImageView iv_show_media = holder.getView(R.id.iv_show_media);
				CircleImageView roundImage_show_userHead = holder.getView(R.id.img_userHead);
				TextView txt_show_title = holder.getView(R.id.txt_show_title);
				TextView txt_show_home_categoty = holder.getView(R.id.tv_show_category);
				TextView txt_show_username = holder.getView(R.id.tv_show_username);
				TextView txt_show_praise = holder.getView(R.id.txt_show_home_praise);
				TextView txt_show_comment = holder.getView(R.id.txt_show_home_comment);
				TextView txt_show_reward = holder.getView(R.id.txt_show_home_reward);
				View show_home_item_bottom_divider = holder.getView(R.id.show_home_item_bottom_divider);
				// Compared against the current size of list_showInfo, so after a load-more the old
				// last row gets its divider back once it is redrawn.
				if (holder.getDataPosition() == (list_showInfo.size() - 1)) {
					show_home_item_bottom_divider.setVisibility(View.GONE);
				} else {
					show_home_item_bottom_divider.setVisibility(View.VISIBLE);
				}
				// Default and error images are set before the URL, so a null URL or a failed load
				// falls back to the 16:9 placeholder.
				item_show_bg_networkImageView.setErrorImageResId(R.mipmap.common_default_img16_9);
				item_show_bg_networkImageView.setDefaultImageResId(R.mipmap.common_default_img16_9);
				/** 秀封面图片 */
				if (item.getShowImageInfos().size() > 0) {
					item_show_bg_networkImageView.setImageUrl(item.getShowImageInfos().get(0).getSrc(), mImageLoader);
				} else if (!TextUtils.isEmpty(item.getCoverImg()) && !HttpUtils_2.isErrorUrl(item.getCoverImg())) {
					item_show_bg_networkImageView.setImageUrl(item.getCoverImg(), mImageLoader);
				} else {
					item_show_bg_networkImageView.setImageUrl(null, mImageLoader);
				}

				/**
				 * 判断是否有音频或视频
				 */
				if (!TextUtils.isEmpty(item.getAudio())) {
					iv_show_media.setVisibility(View.VISIBLE);
					iv_show_media.setImageResource(R.mipmap.show_media_audio);
				} else {
					if (!TextUtils.isEmpty(item.getVideo())) {
						iv_show_media.setVisibility(View.VISIBLE);
						iv_show_media.setImageResource(R.mipmap.show_media_video);
					} else {
						iv_show_media.setVisibility(View.GONE);
					}
				}
				roundImage_show_userHead.setDefaultImageResId(R.mipmap.common_default_head);
				roundImage_show_userHead.setErrorImageResId(R.mipmap.common_default_head);
				roundImage_show_userHead.setImageUrl(item.getUser().getHeadPic(), mImageLoader);
				txt_show_username.setText(item.getUser().getNickname());
				txt_show_title.setText(item.getTitle());
				// The category title is found by matching type id. If several entries match, the
				// last one wins; with no match, the text is left empty.
				txt_show_home_categoty.setText("");
				if (application.getList_showCategoryInfos() != null) {
					for (int i = 0; i < application.getList_showCategoryInfos().size(); i++) {
						if (item.getType().equals(application.getList_showCategoryInfos().get(i).getTypeId())) {
							txt_show_home_categoty.setText(application.getList_showCategoryInfos().get(i).getTitle());
						}
					}
				}
				txt_show_praise.setText(item.getLikeCount());
				txt_show_comment.setText(item.getCommentCount());
				txt_show_reward.setText(StringUtils.formatMoney(item.getRewardMoney()));
				// The listener is rebuilt each time a row is bound, so a recycled row opens the
				// profile of the item it now shows.
				roundImage_show_userHead.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						UserLogic.toShowUserInfoPage(mContext, item.getUser().getUserid(),false,true);
					}
				});

			}
		};
		xList.setAdapter(adapterShowInfo);
	}

	@Subscriber(tag = "etag_refresh_show_home")
	private void EventRefresh(EventBusUser ebv) {
		onRefresh();
	}


	/**
	 * The empty override replaces the inherited handler, so this fragment takes no action on that
	 * event.
	 */
	@Override
	@Subscriber(tag = "csuicideToMain")
	public void csuicideMyselfToMain(EventBusUser ebv) {
	}

	/**
	 * Posts on this class-name tag redraw the rows from the current list without sending a new
	 * request.
	 */
	@Subscriber(tag = "ShowHomeMidleFragment")
	public void RefreshShowRequest(Object ebv) {
		adapterShowInfo.notifyDataSetChanged();
	}

	
	/**
	 * 双击头部列表滑到顶部
	 * 
	 * @param ebv
	 */
	@Subscriber(tag = "etag_show_query_double_click")
	private void EventBusDoubleClickTab(EventBusUser ebv) {
		// A double tap while the first row is visible refreshes in place; otherwise it only
		// scrolls to the top, and a second double tap from there starts the refresh.
		if(xList.getFirstVisiblePosition()==0){
			xList.showRefreshProgress();
			onRefresh();
		}else{
			xList.smoothScrollToPosition(0);
		}
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	getActivity();
		// Only an OK result from the details screen that carries a show_info extra updates the
		// list: the like, comment and reward counts are copied into the entry at itemClickIndex
		// and the rows are redrawn, with no new request.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_SHOW_DETATILS:
				if (data.getExtras().containsKey("show_info")) {
					ShowInfo showInfo = data.getExtras().getParcelable("show_info");
					list_showInfo.get(itemClickIndex).setLikeCount(showInfo.getLikeCount());
					list_showInfo.get(itemClickIndex).setCommentCount(showInfo.getCommentCount());
					list_showInfo.get(itemClickIndex).setRewardMoney(showInfo.getRewardMoney());
					adapterShowInfo.notifyDataSetChanged();
				}
				break;
			}
		}
    }

}
