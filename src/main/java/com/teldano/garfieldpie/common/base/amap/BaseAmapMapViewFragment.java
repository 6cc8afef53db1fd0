/*
 * Fragment base for screens that show an AMap 2D MapView. Subclasses assign mapView and aMap, then
 * opt in to camera, marker and map-loaded callbacks and the location button through the protected
 * setters. Location fixes pass from the parent's callback through onLocationChanged to the SDK
 * listener after the map activates this location source, and onPause deactivates it. Each camera
 * move clears the map and draws one marker at the new centre. Lifecycle calls are forwarded to the
 * MapView whenever it has been set.
 */
package com.teldano.garfieldpie.common.base.amap;

import android.graphics.Color;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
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
import com.teldano.garfieldpie.R;

public class BaseAmapMapViewFragment extends BaseAmapFragment implements LocationSource, AMap.OnCameraChangeListener,
		AMap.OnMarkerClickListener, AMap.OnMapLoadedListener {

	protected MapView mapView;
	/**
	 * Applied when the map finishes loading. A value of 0 skips that zoom.
	 */
	private float zoomLevel = 17;
	/**
	 * Set by subclasses. The listener setters, setLocationButton and AddMarkToMap dereference it,
	 * so it must be assigned before they run.
	 */
	protected AMap aMap;

	protected void setAmapCameraChangeListener() {
		aMap.setOnCameraChangeListener(this); // 为地图对象添加onCameraChange事件监听器
	}

	protected void setAmapMarkerClickListener() {
		aMap.setOnMarkerClickListener(this);
	}

	protected void setAmapMapLoadedListener() {
		aMap.setOnMapLoadedListener(this);
	}

	protected void setZoomLevel(float zoomLevel) {
		this.zoomLevel = zoomLevel;
	}

	/*
	 * 设置定位按钮
	 */

	private MyLocationStyle myLocationStyle;
	/**
	 * Remembered icon, used both for the location layer and for the centre marker. A value of 0
	 * means no icon has been chosen yet.
	 */
	private int locationIconRes;

	protected void setLocationButton(int IconRes) {
		// 设置定位监听
		aMap.setLocationSource(this);
		// 设置默认定位按钮是否显示
		aMap.getUiSettings().setMyLocationButtonEnabled(true);
		// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		aMap.setMyLocationEnabled(true);
		// A non-zero argument replaces the remembered icon. With 0, the earlier icon is kept, or
		// the default marker image is used if none was ever set.
		if (IconRes != 0) {
			locationIconRes = IconRes;
		} else if (locationIconRes == 0) {
			locationIconRes = R.mipmap.widget_locationchoose_location_marker;
		}
		setLocationButtonStyle(locationIconRes);
	}

	private void setLocationButtonStyle(int IconRes) {
		myLocationStyle = new MyLocationStyle();
		if (IconRes != 0) {
			myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(IconRes));
		}
		// A fully transparent stroke and fill hide the accuracy circle around the location icon.
		myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
		myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
		aMap.setMyLocationStyle(myLocationStyle);
	}

	/*
	 * 往地图中心添加mark
	 */

	protected Marker locationMarker; // 选择的点

	protected void AddMarkToMap(LatLng latLng, int IconRes) {
		// Clearing first removes every overlay, not just the previous marker, so at most one
		// marker remains.
		aMap.clear();
		// With icon 0 the map is still cleared but no marker is added, and locationMarker keeps
		// its old reference.
		if (IconRes != 0) {
			// Anchor (0.5, 1.0) places the icon's bottom centre on the point, so the tip of a pin
			// marks the position.
			locationMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 1.0f)
					.icon(BitmapDescriptorFactory.fromResource(IconRes)).position(latLng));
			locationMarker.showInfoWindow();// 设置默认显示一个infowinfow
		}
	}

	protected OnLocationChangedListener mListener;

	/**
	 * 激活定位
	 */
	@Override
	public void activate(OnLocationChangedListener listener) {
		// The SDK hands over its listener here. Keeping it lets onLocationChanged pass fixes on to
		// the location layer.
		mListener = listener;
		initLocationManagerProxy();
	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		mListener = null;
		destoryLocationManagerProxy();
	}

	/**
	 * 定位成功后回调函数
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// The parent handles the fix first. Forwarding happens only while activated and only for
		// error code 0.
		super.onLocationChanged(amapLocation);
		if (mListener != null && amapLocation != null) {
			if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {
				mListener.onLocationChanged(amapLocation);// 显示系统定位小蓝点
			}
		}
	}

	/**
	 * 地图位置移动时会调用此方法
	 */

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		LatLng latLng = cameraPosition.target;
		// Redraws the marker at the new camera centre with the remembered icon. While
		// locationIconRes is 0, this only clears the map.
		AddMarkToMap(latLng, locationIconRes);
	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {

	}

	@Override
	public void onResume() {
		super.onResume();
		if (mapView != null) {
			mapView.onResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mapView != null) {
			mapView.onPause();
		}
		// Stops location updates whenever the fragment pauses. They start again only if activate
		// is called again.
		deactivate();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mapView != null) {
			mapView.onSaveInstanceState(outState);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mapView != null) {
			mapView.onDestroy();
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning false leaves the SDK's default marker-click handling in place.
		return false;
	}

	@Override
	public void onMapLoaded() {
		if (zoomLevel != 0) {
			aMap.moveCamera(CameraUpdateFactory.zoomTo(zoomLevel));
		}
	}

}
