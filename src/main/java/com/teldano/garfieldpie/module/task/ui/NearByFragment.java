/*
 * Shows a map and a pull-to-refresh list of nearby users, and loads the list for the point the map
 * or the device location currently marks. A finished camera move to a new target, or a successful
 * location fix, stores that point as a "lat,lng" string in position and calls onRefresh. onRefresh
 * and onLoadMore send the request with the page, position and gender filter, and the reply comes
 * back on the event-bus tag "get_nearby_people". A reply of request type 0 replaces the rows and
 * type 1 adds a page. The gender picker and the address search are started for a result; the
 * picker changes gender and reloads, and the search is geocoded to move the camera and the
 * location marker.
 */
package com.teldano.garfieldpie.module.task.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.android.main.lib.util.DateFormatUtil;
import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.amap.AmapHelper;
import com.teldano.garfieldpie.common.config.LogTag;
import com.teldano.garfieldpie.common.model.EventBusUser;
import com.teldano.garfieldpie.common.util.CommonUtil;
import com.teldano.garfieldpie.common.util.HttpUtils_2;
import com.teldano.garfieldpie.common.util.adapter.CommonAdapter;
import com.teldano.garfieldpie.common.util.adapter.ViewHolder;
import com.teldano.garfieldpie.common.util.map.BaseLocationChooseFragment;
import com.teldano.garfieldpie.common.util.map.LocationSearchActivity;
import com.teldano.garfieldpie.common.util.monitor.MonitorManager;
import com.teldano.garfieldpie.common.util.vocationalwork.CommonLogic;
import com.teldano.garfieldpie.common.util.vocationalwork.CreditValueLevel;
import com.teldano.garfieldpie.common.widget.RoundAngleImageView;
import com.teldano.garfieldpie.common.widget.dialog.selectforbottom.SeletFromBottomActivity;
import com.teldano.garfieldpie.module.task.model.NearByPeople;
import com.teldano.garfieldpie.module.task.util.TaskJsonAnlysisUtils;
import com.teldano.garfieldpie.module.user.util.UserRequestUtils;
import com.teldano.garfieldpie.module.user.util.vocationalwork.UserLogic;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.simple.eventbus.Subscriber;

public class NearByFragment extends BaseLocationChooseFragment implements OnClickListener,
		OnGeocodeSearchListener {

	private MapView mapView;
	private RelativeLayout toSearch;
	/**
	 * Parses each row's createtime; its pattern must match the server's time strings or the time
	 * text is blanked.
	 */
	private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Holds the last full reply; EventBusNearByPeople replaces this reference on each request type
	 * 0 reply.
	 */
	private ArrayList<NearByPeople> userList = new ArrayList<NearByPeople>();
	private CommonAdapter<NearByPeople> adapter;

	/**
	 * Scratch list reused by every row bind to split the comma-separated labels; it has no meaning
	 * between binds.
	 */
	private List<String> userlabelList = new ArrayList<String>();
	/**
	 * Sent as-is to the server; onActivityResult maps picker row 0 to "1" and row 1 to "0".
	 */
	private String gender = "2"; // 0代表：男生,1代表：女生 ,2代表查看全部
	/**
	 * Empty until the first location fix or finished camera move, then "latitude,longitude", for
	 * example "31.2,121.4".
	 */
	private String position = "";
	/**
	 * Last camera target that caused a reload; starting at 0.0 means the first stop anywhere else
	 * reloads.
	 */
	private double oldLat = 0.0;
	private double oldLgn = 0.0;

	private static final int REQUEST_TOSEARCH_LOCATION_BYWORD = 1; // 跳转到搜索页面详情页面 返回code


	private GeocodeSearch geocoderSearch;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		MonitorManager.getInstance().beginPage(1003001);
		if (!TextUtils.isEmpty(application.getCurrentLat()) && !TextUtils.isEmpty(application.getCurrentLgn())) {
			AmapHelper.moveToCurrentLocation(aMap, Double.parseDouble(application.getCurrentLat()), Double.parseDouble(application.getCurrentLgn()));
		}
		aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
	}

	@Override
	public void onPause() {
		super.onPause();
		MonitorManager.getInstance().endPage(1003001);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is cached so a recreated view keeps the map and list. The map is
		// created only on the first pass, and MapView.onCreate must run before getMap.
		if (mContentView == null) {
			mInflater = inflater;
			mContentView = inflater.inflate(R.layout.fragment_nearby, container, false);
			mapView = (MapView) mContentView.findViewById(R.id.map);
			mapView.onCreate(savedInstanceState);
			if (aMap == null) {
				aMap = mapView.getMap();
			}
			initView();
			setListener();
			initData();
		}
		// A cached view may still be attached to its old container, and Android lets a view have
		// only one parent, so it is detached before it is returned.
		ViewGroup parent = (ViewGroup) mContentView.getParent();
		if (parent != null) {
			parent.removeView(mContentView);
		}
		return mContentView;
	}

	@Override
	public void initView() {
		super.initView();
		initHeaderView(0, R.string.nearby_roam, R.string.nearby_title, 0, R.string.nearby_filter);
		initXListView();
		// Only this fragment swaps the empty-state picture for the no-nearby-people image.
		statusSwitchLayout.getNoDataImg().setImageResource(R.drawable.nearby_no_people);
		toSearch = (RelativeLayout) mContentView.findViewById(R.id.toSearch);
		setLocationButton(R.drawable.widget_locationchoose_location_marker);
	}

	@Override
	public void setListener() {
		super.setListener();
		img_left.setOnClickListener(this);// 全球
		txt_left.setOnClickListener(this);// 附近
		txt_right.setOnClickListener(this);
		toSearch.setOnClickListener(this);
		setAmapCameraChangeListener();
		setAmapMapLoadedListener();
		// The geocoder is built here, so getLatlon only works after setListener has run.
		geocoderSearch = new GeocodeSearch(mContext);
		geocoderSearch.setOnGeocodeSearchListener(this);
	}

	@Override
	public void initData() {
		// Binds one NearByPeople per row of item_nearby. Rows are recycled, so every view whose
		// state depends on the item is reset on each bind.
		adapter = new CommonAdapter<NearByPeople>(mContext.getApplicationContext(), userList, R.layout.item_nearby) {

			@Override
			public void convert(ViewHolder helper, final NearByPeople item) {
				if(item.getUserInfo() != null) {
					helper.setText(R.id.txt_nearby_name, item.getUserInfo().getNickname());
					helper.setText(R.id.txt_nearby_signature, item.getUserInfo().getSignature());
					// The credit value is turned into a drawable level, which selects the badge
					// image for this row.
					int level = CreditValueLevel.judgeLevel(item.getUserInfo().getCreditValue());
					((ImageView) helper.getView(R.id.img_nearby_level)).getDrawable().setLevel(level);
					if (!HttpUtils_2.isErrorUrl(item.getUserInfo().getHeadPic())) {
			            ((RoundAngleImageView)helper.getView(R.id.common_head_normal))
			                    .setImageUrl(CommonLogic.getFullUrl(item.getUserInfo().getHeadPic()), mImageLoader);
			        }
					((RoundAngleImageView)helper.getView(R.id.common_head_normal)).setErrorImageResId(R.drawable.common_defualt_head);
					((RoundAngleImageView)helper.getView(R.id.common_head_normal)).setDefaultImageResId(R.drawable.common_defualt_head);
					// The avatar listener is set or removed on each bind so a recycled row never
					// opens the previous user's page.
					if(item.getUserInfo().getUserid() != null){
						((RoundAngleImageView)helper.getView(R.id.common_head_normal)).setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								MonitorManager.getInstance().action(20005, 1003001, null);
								UserLogic.toShowUserInfoPage(mActivity, item.getUserid());
							}
						});
					} else {
						((RoundAngleImageView)helper.getView(R.id.common_head_normal)).setOnClickListener(null);
					}
					((ImageView) helper.getView(R.id.img_nearby_gender)).getDrawable().setLevel(item.getUserInfo().getGender());
					// All three label slots are hidden first; only non-empty labels among the
					// first three are shown again.
					helper.getView(R.id.txt_nearby_labelOne).setVisibility(View.INVISIBLE);
					helper.getView(R.id.txt_nearby_labelTwo).setVisibility(View.INVISIBLE);
					helper.getView(R.id.txt_nearby_labelThree).setVisibility(View.INVISIBLE);
					if (!TextUtils.isEmpty(item.getUserInfo().getUserlabel())) {
						userlabelList.clear();
						userlabelList.addAll(Arrays.asList(item.getUserInfo().getUserlabel().split(",")));
						// The split index picks the slot, so an empty entry leaves its slot
						// hidden. For "a,,b" slot one shows a, slot two stays hidden and slot
						// three shows b; a fourth label is ignored.
						for (int index = 0; index < userlabelList.size(); index++) {
							String label = userlabelList.get(index);
							if (TextUtils.isEmpty(label)) {
								continue;
							}
							switch (index) {
								case 0:
									// 第一个标签
									helper.setText(R.id.txt_nearby_labelOne, label);
									helper.getView(R.id.txt_nearby_labelOne).setVisibility(View.VISIBLE);
									break;
								case 1:
									helper.setText(R.id.txt_nearby_labelTwo, label);
									helper.getView(R.id.txt_nearby_labelTwo).setVisibility(View.VISIBLE);
									break;
								case 2:
									helper.setText(R.id.txt_nearby_labelThree, label);
									helper.getView(R.id.txt_nearby_labelThree).setVisibility(View.VISIBLE);
									break;
								default:
									break;
							}
						}
					}
				}
				// The distance string is parsed as a float and rounded before formatting; for
				// "123.6" CommonUtil.getDistance receives 124.
				helper.setText(R.id.txt_nearby_distance, String.valueOf(CommonUtil.getDistance(Math.round(Float.parseFloat(item.getDistance())))));
				try {
					// createtime must match mFormatter's "yyyy-MM-dd HH:mm:ss". If parsing fails,
					// the error is logged and the time text is cleared in this bind.
					helper.setText(R.id.txt_nearby_time, DateFormatUtil.getRefrshTime(mFormatter.parse(item.getCreatetime()).getTime()));
				} catch (ParseException e) {
					helper.setText(R.id.txt_nearby_time, "");
					Log.e(LogTag.SYS, TAG + "data format fail , data : " + item.getCreatetime());
					e.printStackTrace();
				}
				// The whole row opens the user's page, but only when the row has user info with a
				// user id.
				helper.getConvertView().setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(item.getUserInfo() != null && item.getUserInfo().getUserid() != null){
							MonitorManager.getInstance().action(20005, 1003001, null);
							UserLogic.toShowUserInfoPage(mActivity, item.getUserid());
						}
					}
				});
			}
		};
		xList.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.toSearch:
				startActivityForResult(new Intent(mContext, LocationSearchActivity.class),
						REQUEST_TOSEARCH_LOCATION_BYWORD);
				break;
			case R.id.img_left:
				// Roam mode hides the map and the search bar and drops the centre header title.
				mapView.setVisibility(View.GONE);
				toSearch.setVisibility(View.GONE);
				initHeaderView(0, R.string.nearby_roam, 0, 0, R.string.nearby_filter);//全球
				break;
			case R.id.txt_left:
				MonitorManager.getInstance().action(20013, 1003001, null);
				mapView.setVisibility(View.VISIBLE);
				toSearch.setVisibility(View.VISIBLE);
				// Nearby mode shows the map again, goes back to the top of the list and recentres
				// on the stored location at zoom 14.
				initHeaderView(R.drawable.common_default_backleft_grey, 0, R.string.nearby_roam, 0, 0);
				adapter.notifyDataSetChanged();//附近
				xList.setSelection(0);
				
				if (!TextUtils.isEmpty(application.getCurrentLat()) && !TextUtils.isEmpty(application.getCurrentLgn())) {
					AmapHelper.moveToCurrentLocation(aMap, Double.parseDouble(application.getCurrentLat()), Double.parseDouble(application.getCurrentLgn()));
				}
				aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
				break;
			case R.id.txt_right:
				// Opens the bottom picker with request code 3. Its row order (girls only, boys
				// only, all) is the order onActivityResult decodes.
				intent = new Intent(mContext, SeletFromBottomActivity.class);
				ArrayList<String> list = new ArrayList<String>();
				list.add("只看女生");
				list.add("只看男生");
				list.add("查看全部");
				intent.putStringArrayListExtra("data", list);
				intent.putExtra("title", "选择性别");
				startActivityNoAnimForResult(intent, 3);
				break;
			default:
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are handled only when the started page returns RESULT_OK; a cancelled search or
		// picker changes nothing.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case REQUEST_TOSEARCH_LOCATION_BYWORD:
					// The chosen address text is geocoded asynchronously; the camera moves later
					// in onGeocodeSearched.
					getLatlon(data.getStringExtra("address"));
					break;
				case 3:
					// A missing position extra defaults to 2, which means show all.
					int position = data.getIntExtra("position", 2);
					if(position == 0){
						MonitorManager.getInstance().action(20011, 1003001, null);
						this.gender = "1";
						Log.i(LogTag.SYS, TAG +  "————> " + "选择：只看女生");
					}else if(position == 1){
						MonitorManager.getInstance().action(20010, 1003001, null);
						this.gender = "0";
						Log.i(LogTag.SYS, TAG +  "————> " + "选择：只看男生");
					}else if(position == 2){
						MonitorManager.getInstance().action(20012, 1003001, null);
						this.gender = "2";
						Log.i(LogTag.SYS, TAG +  "————> " + "选择：查看全部");
					}
					// The list reloads right away with the new gender and the current position.
					onRefresh();
					break;
				default:
					break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		// Uses currpage as left by the base class. The reply's request type, not this method,
		// decides whether rows are replaced or added.
		UserRequestUtils.GetNearByPeople(mContext, currpage , position , gender);
	}

	@Override
	public void onLoadMore() {
		super.onLoadMore();
		UserRequestUtils.GetNearByPeople(mContext, currpage , position , gender);
	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		super.onCameraChangeFinish(cameraPosition);
		// The target is stored even when unchanged, but a reload only happens when latitude or
		// longitude differs from the last target that reloaded. Stopping twice at 31.2,121.4
		// reloads once.
		if(cameraPosition != null){
			LatLng longitude = cameraPosition.target;
			position = (longitude.latitude + "" + "," + longitude.longitude + "");
			Log.i(LogTag.SYS, TAG + "————> 移动光标：" + position);
			if(oldLat != longitude.latitude || (oldLgn != longitude.longitude)){
				oldLat = longitude.latitude;
				oldLgn = longitude.longitude;
				xList.showRefreshProgress();
				onRefresh();
				Log.i(LogTag.SYS, TAG + "————> 移动光标1：" + position);
			}
		}
	}


	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		super.onLocationChanged(amapLocation);
		// Error code 0 marks a successful fix. Each success sets position and reloads, even if the
		// point is the same as before.
		if (amapLocation != null) {
			if (amapLocation.getAMapException().getErrorCode() == 0) {
				xList.showRefreshProgress();
				position = String.valueOf(amapLocation.getLatitude())+ "," + String.valueOf(amapLocation.getLongitude());
				Log.i(LogTag.SYS, TAG + "————> 位置改变：" + position);
			    onRefresh();
			}
		}
	}




	@Subscriber(tag = "get_nearby_people")
	private void EventBusNearByPeople(EventBusUser ebv) {
		// Only replies that succeeded both at the network and at the server level change the list;
		// any other reply leaves the list and the refresh indicator unchanged.
		if (ebv.getVolleyRequestStatus() == 0) {
			Log.i(LogTag.SYS, TAG + "————> 附近人请求成功：" + ebv.getResponse());
			if (ebv.getServerRequestStatus() == 0) {
				if (ebv.getRequestType() == 0) {
					userList.clear();
					userList = TaskJsonAnlysisUtils.parseJsonArrayNearByPeople(ebv.getResponse());
					// An empty first page shows the no-data layout instead of clearing the visible
					// rows.
					if (userList.size() > 0) {
						adapter.clear();
						adapter.refreshAdapter(userList);
						statusSwitchLayout.showContentLayout();
						xList.setRefreshTime(System.currentTimeMillis());
						xList.stopRefresh();
						// Loading more is turned off when a page has fewer than 10 rows, for
						// example 7, since that page is taken to be the last.
						if (userList.size() < 10) {
							xList.setPullLoadEnable(false);
						} else {
							xList.setPullLoadEnable(true);
						}
					} else {
						statusSwitchLayout.showNoDataLayout();
						xList.stopRefresh();
					}
				} else if (ebv.getRequestType() == 1) {
					statusSwitchLayout.showContentLayout();
					ArrayList<NearByPeople> userNewList = TaskJsonAnlysisUtils.parseJsonArrayNearByPeople(ebv.getResponse());
					adapter.refreshAdapter(userNewList);
					if (userNewList.size() < 10) {
						xList.setPullLoadEnable(false);
					} else {
						xList.setPullLoadEnable(true);
					}
				}
			}
		}

	}

	@Override
	@Subscriber(tag = "csuicideToMain")
	public void csuicideMyselfToMain(EventBusUser ebv) {
	}




	/**
	 * 搜索关键字 返回地址经纬度 ，跟据经纬度移动位置
	 *
	 * @param address 地址
	 */
	public void getLatlon(String address) {

		// The city argument is empty, so the query gives no city for the address.
		GeocodeQuery query = new GeocodeQuery(address, "");// 第一个参数表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode，
		geocoderSearch.getFromLocationNameAsyn(query);// 发起异步地理编码请求
	}

	/**
	 * 地址转经纬度回调
	 */
	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		// rCode 0 is the only code treated as success, and only the first match is used.
		if (rCode == 0) {
			if (result != null && result.getGeocodeAddressList() != null
					&& result.getGeocodeAddressList().size() > 0) {
				GeocodeAddress address = result.getGeocodeAddressList().get(0);
				// The camera animates to the match at zoom 15 and the location marker is moved
				// there as well.
				aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(AmapHelper.convertToLatLng(address.getLatLonPoint()), 15));// 设置可视范围
				locationMarker.setPosition(AmapHelper.convertToLatLng(address.getLatLonPoint()));// 设置坐标
			}
		}
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {

	}

}
