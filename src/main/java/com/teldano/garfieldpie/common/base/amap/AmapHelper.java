/*
 * Static helpers for the AMap 2D map and location SDK. They copy a location fix into an
 * AmapLocationInfo, move or zoom a map camera, and turn a search-service point into a map LatLng.
 * The zoom helper keeps the last positive level in a shared static field, so a later call with a
 * negative level reuses it.
 */
package com.teldano.garfieldpie.common.base.amap;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.services.core.LatLonPoint;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AmapHelper {

	/**
	 * Shared by every caller of setZommLevel. It starts at 17 and changes only when a positive
	 * level is passed.
	 */
	private static float defaultZoomLevel = 17;

	public static void getLocationInfoByAmapLocation(AMapLocation amapLocation, AmapLocationInfo locationInfo) {
		// When the location is null or its exception carries a non-zero error code, nothing is
		// copied and locationInfo stays as it was.
		if (null != amapLocation && amapLocation.getAMapException().getErrorCode() == 0) {
			locationInfo.setCountry(amapLocation.getCountry());
			locationInfo.setProvince(amapLocation.getProvince());
			locationInfo.setCity(amapLocation.getCity());
			locationInfo.setCityCode(amapLocation.getCityCode());
			locationInfo.setDistrict(amapLocation.getDistrict());
			locationInfo.setRoad(amapLocation.getRoad());
			locationInfo.setStreet(amapLocation.getStreet());
			locationInfo.setLatitude(amapLocation.getLatitude());
			locationInfo.setLongitude(amapLocation.getLongitude());
			// getTime() is milliseconds since the epoch. Formatting uses the default locale and
			// time zone.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); // 设置日期格式
			Date date = new Date(amapLocation.getTime());
			locationInfo.setTime(df.format(date));

			// A missing province yields the four-letter text "null" rather than a null
			// description.
			if (null == amapLocation.getProvince()) {
				locationInfo.setLocationDes("null");
			} else {
				locationInfo.setLocationDes(amapLocation.getProvince());
			}
		}
	}

	/**
	 * 将地图移动到定位点
	 */
	public static void moveToCurrentLocation(AMap aMap, Double lat, Double lng) {
		// A bounds built from a single point has zero size, so the camera centres on that point
		// with 10 pixels of padding.
		LatLngBounds bounds = new LatLngBounds.Builder().include(new LatLng(lat, lng)).build();
		aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10));
	}

	/**
	 * A positive level is stored and then applied. A negative level re-applies the stored one,
	 * e.g. -1 after an earlier 15 zooms to 15. Zero does nothing.
	 */
	public static void setZommLevel(AMap aMap, float zoomLevel) {
		if (zoomLevel > 0) {
			defaultZoomLevel = zoomLevel;
		}
		if (zoomLevel != 0) {
			aMap.moveCamera(CameraUpdateFactory.zoomTo(defaultZoomLevel));
		}

	}

	public static LatLng convertToLatLng(LatLonPoint latLonPoint) {
		return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
	}

}
