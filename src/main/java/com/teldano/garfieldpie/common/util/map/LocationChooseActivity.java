/*
 * Lets the user pick a place on an AMap 2D map. The map opens at a passed-in or current
 * coordinate, and each time the camera stops, its centre is reverse-geocoded and nearby points of
 * interest fill a list. Tapping a row highlights it, drops a marker there and fills an editable
 * name box; the header's right button returns that LocationInfo as the activity result. A keyword
 * search in LocationSearchActivity returns an address, which is forward-geocoded and the camera
 * animated to it, so the list refreshes through the same camera callbacks. The list, clickIndex
 * and selectedLocationInfo are shared by the map callbacks and the adapter, and every camera move
 * resets the selection.
 */
package com.teldano.garfieldpie.common.util.map;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.BaseActivity;
import com.teldano.garfieldpie.common.base.GarfieldPieApplication;
import com.teldano.garfieldpie.common.config.LogTag;
import com.teldano.garfieldpie.common.model.LocationInfo;
import com.teldano.garfieldpie.common.util.NoDoubleClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 地点选择
 */
public class LocationChooseActivity extends BaseActivity implements
		AMap.OnMarkerClickListener, View.OnClickListener, LocationSource,
		AMapLocationListener, Runnable, AMap.OnMapLoadedListener,
		AMap.OnCameraChangeListener,
		GeocodeSearch.OnGeocodeSearchListener {

	/**
	 * Request code that routes the keyword search result in onActivityResult to getLatlon.
	 */
	private static final int REQUEST_TOSEARCH_LOCATION_BYWORD = 1;

	/**
	 * Zoom level used for every camera jump in this screen: the start position, the map-loaded
	 * fallback and the geocode result.
	 */
	private static float DEFAULT_MAP_ZOOM = 17f;

	private AMap aMap;
	private MapView mapView;

	private OnLocationChangedListener mListener;
	private LocationManagerProxy mAMapLocationManager;
	private AMapLocation aMapLocation;
	private LocationManagerProxy aMapLocManager = null;

	/**
	 * True until the first location fix arrives; only that first fix starts a reverse geocode in
	 * onLocationChanged.
	 */
	private boolean isFast;
	private ListView list;

	private MyAdapter adapter;

	private GeocodeSearch geocoderSearch;

	/**
	 * Backing list for the adapter, which holds this same list object, so clearing or adding here
	 * followed by notifyDataSetChanged redraws the rows.
	 */
	private List<LocationInfo> locationInfo = new ArrayList<LocationInfo>();

	/**
	 * Row position shown as chosen, or -1 for none; getView highlights only the row whose position
	 * equals it.
	 */
	private int clickIndex = -1;

	/**
	 * Entry returned by the confirm button; null until a row is tapped and reset to null on every
	 * camera move.
	 */
	private LocationInfo selectedLocationInfo;

	/**
	 * Starting coordinate; 0 means none was given, and values within 0.001 of zero count as
	 * missing.
	 */
	private double old_lat = 0;
	private double old_lng = 0;

	/**
	 * Centre of the latest reverse geocode as "lat,lng"; replies carrying a different string are
	 * treated as stale.
	 */
	private String center_latlng = "";
	private String center_locationName = "";

	private RelativeLayout getLocation_editAddress;
	private EditText getLocation_AddressDesc;

	private Marker locationMarker;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.widget_location_choose);

		// 拿到传入的经纬度（上一次已经选定的推荐位置）
		if (getIntent() != null) {
			String latStr = getIntent().getStringExtra("old_lat");
			String lngStr = getIntent().getStringExtra("old_lng");
			// Both extras must be present; if either fails to parse, the catch leaves the values
			// at whatever was set, so an unparsable latitude keeps both at 0.
			if (!TextUtils.isEmpty(latStr) && !TextUtils.isEmpty(lngStr)) {
				try {
					old_lat = Double.valueOf(latStr);
					old_lng = Double.valueOf(lngStr);
				} catch (NumberFormatException nfe) {
					Log.w(LogTag.SYS, "解析经纬度异常NumberFormatException: " + nfe.toString());
				}
			}
		}
		// 如果没有传入，或者传入的位置无效，则获得用户当前位置
		if (Math.abs(old_lat) < 0.001 && Math.abs(old_lng) < 0.001) {
			old_lat = GarfieldPieApplication.getInstance()
					.getCurrentLocationInfo().getLatitude();
			old_lng = GarfieldPieApplication.getInstance()
					.getCurrentLocationInfo().getLongitude();
		}
		// The map view needs the saved state before getMap is called in init, so this order must
		// be kept.
		mActivity = this;
		isFast = true;
		mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);
		initView();
		setListener();
		init();
	}

	private void init() {
		// The guard keeps listeners and the geocoder from being set up twice if init runs again.
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
			// Both coordinates must exceed 0.001 in absolute value; otherwise the camera stays
			// where it is until onMapLoaded.
			if (Math.abs(old_lat) > 0.001 && Math.abs(old_lng) > 0.001) {
				moveToCurrentLocation(old_lat, old_lng);
			}

		}
	}

	/**
	 * 移动到用户当前位置
	 */
	private void moveToCurrentLocation(Double lat, Double lng) {
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
				new LatLng(lat, lng), DEFAULT_MAP_ZOOM));
	}

	private void setUpMap() {
		// This geocoder reports to the activity itself, so forward-geocode results from getLatlon
		// arrive in onGeocodeSearched; the reverse queries elsewhere use their own geocoders and
		// listeners.
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);

		aMap.setOnMarkerClickListener(this);
		aMap.setOnMapLoadedListener(this);
		aMap.setOnCameraChangeListener(this);
		setLocationMarker();
	}

	/**
	 * 自定义定位图标
	 */
	private void setLocationMarker() {
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.mipmap.widget_locationchoose_location_marker));
		// A fully transparent stroke and fill hide the accuracy circle, so only the custom icon
		// shows.
		myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
		myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
		aMap.setMyLocationStyle(myLocationStyle);

		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(false);// 设置为false表示停止定位，true表示显示定位层并且可以触发定位
	}

	@Override
	public void initView() {
		initHeaderView(R.mipmap.common_default_backleft_grey, 0,
				R.string.location_choose_title, 0, 0,
				R.string.location_choose_next);
		tv_title.setTextColor(ContextCompat.getColor(mContext, R.color.black));

		txt_right.setTextColor(ContextCompat.getColor(mContext,
				R.color.bg_green));
		txt_right.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
				.getDimension(R.dimen.wordSize18));
		list = (ListView) findViewById(R.id.list);

		getLocation_editAddress = (RelativeLayout) findViewById(R.id.getLocation_editAddress);
		getLocation_AddressDesc = (EditText) findViewById(R.id.getLocation_AddressDesc);
		// The adapter is built here but attached to the list in setListener, so initView must run
		// first.
		adapter = new MyAdapter(locationInfo);
	}

	@Override
	public void setListener() {
		txt_right.setOnClickListener(this);
		findViewById(R.id.toSearch).setOnClickListener(this);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});

	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.txt_right:
			// 确定
			if (selectedLocationInfo != null
					&& selectedLocationInfo.isAvailable()) {
				Intent data = new Intent();
				data.putExtra("locationInfo", selectedLocationInfo);
				
				String editString = getLocation_AddressDesc.getText()
						.toString();
				// A non-empty edit box overrides the POI title as the chosen name; an empty box
				// keeps the title.
				if (!TextUtils.isEmpty(editString)) {
					selectedLocationInfo.setLocationName(editString);
				}

				setResult(Activity.RESULT_OK, data);
				LocationChooseActivity.this.goBack();
			} else {
				ToastShow("请选择地址或直接返回！");
			}

			break;
		case R.id.toSearch:
			// 搜索
			clickIndex = -1;
			adapter.notifyDataSetChanged();
			startActivityForResult(new Intent(mContext,
					LocationSearchActivity.class),
					REQUEST_TOSEARCH_LOCATION_BYWORD);// 按关键字搜索
			break;
		case R.id.img_left:
			// 返回
			goBack();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		marker.showInfoWindow();
		// Returning false leaves the map's default marker-click handling in place after the info
		// window is shown.
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled searches are ignored; an accepted one must carry an "address" extra, which
		// becomes a forward-geocode query.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_TOSEARCH_LOCATION_BYWORD:
				// 按关键字搜索
				getLatlon(data.getStringExtra("address"));

				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void activate(OnLocationChangedListener listener) {
		System.out.println("==OnLocationChangedListener==");
		
        mListener = listener;
        // The null check stops a second activation from registering a second update listener.
        if (mAMapLocationManager == null) {
            mAMapLocationManager = LocationManagerProxy.getInstance(this);
            // 定位provider，最短时间间隔2000毫秒，距离间隔10米，定位监听者
            mAMapLocationManager.requestLocationUpdates(
                   "lbs", 2000, 10, this);
        }
	}

	@Override
	public void deactivate() {
		// Called from onPause as well, so updates stop whenever the screen is hidden; the null
		// checks make repeated calls harmless.
		mListener = null;
        if (mAMapLocationManager != null) {
            mAMapLocationManager.removeUpdates(this);
            mAMapLocationManager.destory();
        }
        mAMapLocationManager = null;
	}
	
	
	@Override
	public void onLocationChanged(Location arg0) {
		
	}

	@Override
	public void onProviderDisabled(String arg0) {
		
	}

	@Override
	public void onProviderEnabled(String arg0) {
		
	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
		
	}

	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		
		if (aLocation != null) {
		if (mListener != null) {
			mListener.onLocationChanged(aLocation);
		}
		aMapLocation = aLocation;
		String locationLat = String.valueOf(aLocation.getLatitude());
		String locationLng = String.valueOf(aLocation.getLongitude());
		System.out.println("onLocationChanged==locationLat==" + locationLat + "==locationLng==" + locationLng);
		
		// Only the first fix is reverse-geocoded; later fixes just update aMapLocation and the
		// map's location layer.
		if(isFast) {
			isFast = false;
			center_latlng = String.valueOf(aLocation.getLatitude())+","+String.valueOf(aLocation.getLongitude());
			GeocodeSearch geocoderSearch = new GeocodeSearch(this);
			LatLonPoint latLonPoint = new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());
			// Reverse geocode within a 1000-metre radius using AMap's own coordinate type.
			RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 1000,
					"autonavi");
			geocoderSearch
			.setOnGeocodeSearchListener(new OnGeocodeSearchListener() {
				
				@Override
				public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
					// A code of 0 is success; each POI becomes a LocationInfo appended to the
					// list, all sharing the area's province, city, district and formatted address.
					if (rCode == 0) {							
						List<PoiItem> poiItems = result.getRegeocodeAddress().getPois();
						String province = result.getRegeocodeAddress().getProvince();
						String city = result.getRegeocodeAddress().getCity();
						String district = result.getRegeocodeAddress().getDistrict();
						String formatAddress = result.getRegeocodeAddress().getFormatAddress();
						for(PoiItem poiItem : poiItems) {
							LocationInfo location = new LocationInfo();
							location.setLocationName(poiItem.getTitle());
							// Overwritten on each loop pass, so after the loop it holds the last
							// POI's title; for three POIs it is the third one's.
							center_locationName = poiItem.getTitle();
							location.setLatitude(poiItem.getLatLonPoint().getLatitude());
							location.setLongitude(poiItem.getLatLonPoint().getLongitude());
							location.setProvince(province);
							location.setCity(city);
							location.setDistrict(district);
							location.setFormatedAddress(formatAddress);
							locationInfo.add(location);
						}
						adapter.notifyDataSetChanged();
					
					}
				}

				@Override
				public void onGeocodeSearched(GeocodeResult arg0, int arg1) {
					
				}
				
			});
			
          	geocoderSearch.getFromLocationAsyn(query);
		}

		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The MapView must be told about each lifecycle step so that its rendering pauses and
		// resumes with the activity.
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		deactivate();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void initObj() {
		super.initObj();


	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}

	@Override
	public void destroyObj() {
		super.destroyObj();
		// The null check covers destroyObj running before onCreate has found the map view.
		if (mapView != null) {
			mapView.onDestroy();
		}
		
	}


	@Override
	public void run() {
		if (aMapLocation == null) {
			stopLocation();
		}
	}

	private void stopLocation() {
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destory();
		}
		aMapLocManager = null;
	}

	@Override
	public void onMapLoaded() {
		// Same threshold as init: a usable start coordinate re-centres the map once it has loaded;
		// otherwise only the zoom is set.
		if (Math.abs(old_lat) > 0.001 && Math.abs(old_lng) > 0.001) {
			moveToCurrentLocation(old_lat, old_lng);
		} else {
			aMap.moveCamera(CameraUpdateFactory.zoomTo(DEFAULT_MAP_ZOOM));
		}

	}

	@Override
	public void onCameraChange(CameraPosition arg0) {
		// Any camera movement drops the current selection: the edit box is hidden, no row is
		// highlighted and confirm is refused until a new row is tapped.
		getLocation_editAddress.setVisibility(View.GONE);
		clickIndex = -1;
		selectedLocationInfo = null;
		adapter.notifyDataSetChanged();
		LatLng m = arg0.target;
		// Clearing removes all markers, so only one marker at the camera target remains, and
		// locationMarker always refers to it.
		aMap.clear();
		locationMarker = aMap.addMarker(new MarkerOptions()
				.anchor(0.5f, 1)
				.icon(BitmapDescriptorFactory
						.fromResource(R.mipmap.widget_locationchoose_location_marker))
				.position(m));
		locationMarker.showInfoWindow();

	}

	@Override
	public void onCameraChangeFinish(CameraPosition arg0) {
		LatLng m = arg0.target;
		GeocodeSearch geocoderSearch = new GeocodeSearch(this);
		LatLonPoint latLonPoint = new LatLonPoint(m.latitude, m.longitude);
		// The centre string is stored before the async query, and the final copy lets the reply
		// compare itself with the newest centre.
		center_latlng = String.valueOf(latLonPoint.getLatitude())+","+String.valueOf(latLonPoint.getLongitude());
		final String queryLatlng = center_latlng;
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 1000,
				"autonavi");
		geocoderSearch
				.setOnGeocodeSearchListener(new OnGeocodeSearchListener() {
					
					@Override
					public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
						// A reply for a centre other than the current one is ignored.
						if (!queryLatlng.equals(center_latlng)) {
							return;
						}
						// The list is emptied even when rCode is not 0, so a failed lookup shows
						// an empty list rather than the old centre's POIs.
						locationInfo.clear();
						if (rCode == 0) {							
							List<PoiItem> poiItems = result.getRegeocodeAddress().getPois();
							String province = result.getRegeocodeAddress().getProvince();
							String city = result.getRegeocodeAddress().getCity();
							String district = result.getRegeocodeAddress().getDistrict();
							String formatAddress = result.getRegeocodeAddress().getFormatAddress();
							for(PoiItem poiItem : poiItems) {
								center_locationName = poiItem.getTitle();
								LocationInfo location = new LocationInfo();
								location.setLocationName(poiItem.getTitle());
								location.setLatitude(poiItem.getLatLonPoint().getLatitude());
								location.setLongitude(poiItem.getLatLonPoint().getLongitude());
								location.setProvince(province);
								location.setCity(city);
								location.setDistrict(district);
								location.setFormatedAddress(formatAddress);
								locationInfo.add(location);
							}
							adapter.notifyDataSetChanged();
						
						}
					}

					@Override
					public void onGeocodeSearched(GeocodeResult arg0, int arg1) {
						
					}
					
				});
          	geocoderSearch.getFromLocationAsyn(query);
	}

	/**
	 * Row adapter over the shared POI list; it reads clickIndex for the highlight and writes
	 * clickIndex, selectedLocationInfo and the map marker when a row is tapped.
	 */
	public class MyAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private List<LocationInfo> locationInfo;

		public MyAdapter(List<LocationInfo> locationInfo) {
			inflater = LayoutInflater.from(mContext);
			this.locationInfo = locationInfo;
		}

		@Override
		public int getCount() {
			return locationInfo.size();
		}

		@Override
		public Object getItem(int position) {
			return locationInfo.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, since entries have no id of their own.
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			final Holder holder;
			// Recycled row views keep their Holder in the tag, so findViewById runs only when a
			// row is first inflated.
			if (view == null) {
				view = inflater.inflate(
						R.layout.widget_locationchoose_location_item, null);
				holder = new Holder(view);
				view.setTag(holder);
			} else {
				holder = (Holder) view.getTag();
			}
			
			if (!TextUtils.isEmpty(locationInfo.get(position).getLocationName()))
				holder.locationName.setText(locationInfo.get(position)
						.getLocationName());
			else
				holder.locationName.setText("");
			// Highlight comes only from clickIndex, so recycled views are reset to black and
			// invisible when they are not the chosen row.
			if (clickIndex == position) {
				holder.location_choose.setVisibility(View.VISIBLE);
				holder.locationName.setTextColor(ContextCompat.getColor(mContext, R.color.word_green));
			} else {
				holder.location_choose.setVisibility(View.INVISIBLE);
				holder.locationName.setTextColor(ContextCompat.getColor(mContext, R.color.black));
			}
			// A new listener is set on each bind so that it captures this call's position and
			// holder, even on a reused view.
			view.setOnClickListener(new NoDoubleClickListener() {
				@Override
				public void onClick(View v) {
					if (getLocation_editAddress.getVisibility()!=View.VISIBLE) {
						getLocation_editAddress.setVisibility(View.VISIBLE);
					}
					clickIndex = position;
					if (holder.location_choose.getVisibility() == View.INVISIBLE) {
						holder.location_choose.setVisibility(View.VISIBLE);
					} else if (holder.location_choose.getVisibility() == View.VISIBLE) {
						holder.location_choose.setVisibility(View.INVISIBLE);
					}
					// This full redraw applies the clickIndex rule to every row, so the chosen row
					// ends up marked whatever the toggle above set.
					adapter.notifyDataSetChanged();
					// The marker moves to the POI itself without moving the camera, so the camera
					// callbacks do not reset this selection.
					aMap.clear();
					locationMarker = aMap.addMarker(new MarkerOptions()
							.anchor(0.5f, 1)
							.icon(BitmapDescriptorFactory
									.fromResource(R.mipmap.widget_locationchoose_location_marker))
							.position(locationInfo.get(position).getAMapLatlng()));
					locationMarker.showInfoWindow();
					selectedLocationInfo = locationInfo.get(position);
					Log.i(LogTag.SYS, "位置选择>>纬度："+selectedLocationInfo.getLatitude()+">>经度"+selectedLocationInfo.getLongitude()+"描述："+selectedLocationInfo.getLocationName());
					// Pre-fills the name box with the POI title; whatever is left there on confirm
					// replaces the entry's name.
					getLocation_AddressDesc.setText(locationInfo.get(position).getLocationName());
				}
			});

			
			
			return view;
		}

		class Holder {
			private TextView locationName;
			private ImageView location_choose;

			public Holder(View view) {
				locationName = (TextView) view
						.findViewById(R.id.locationName);
				location_choose = (ImageView) view
						.findViewById(R.id.location_choose);
			}
		}
	}

	/**
	 * 把LatLonPoint对象转化为LatLng对象
	 */
	public static LatLng convertToLatLng(LatLonPoint latLonPoint) {
		// Copies latitude and longitude from the services point type into the map type that camera
		// and marker calls take.
		return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
	}

	/**
	 * 响应地理编码
	 */
	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		// Only the first address of a successful result is used; an empty or null list leaves the
		// map unchanged.
		if (rCode == 0) {
			if (result != null && result.getGeocodeAddressList() != null
					&& result.getGeocodeAddressList().size() > 0) {
				GeocodeAddress address = result.getGeocodeAddressList().get(0);
				// Animating the camera fires the camera callbacks, so the list is rebuilt for the
				// found place as it would be after a drag.
				aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
						convertToLatLng(address.getLatLonPoint()), DEFAULT_MAP_ZOOM));
				// Relies on locationMarker having been created by an earlier camera change.
				locationMarker.setPosition(convertToLatLng(address.getLatLonPoint()));
			}
		}
	}
	
	@Override
	public void onRegeocodeSearched(RegeocodeResult arg0, int arg1) {
		
	}
	
	
	public void getLatlon(String name) {
		// An empty city leaves the query unrestricted by city; geocoderSearch exists only after
		// setUpMap has run.
		GeocodeQuery query = new GeocodeQuery(name, "");// 第一个参数表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode，
		geocoderSearch.getFromLocationNameAsyn(query);// 设置异步地理编码请求
	}

}
