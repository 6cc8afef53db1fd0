/*
 * A fragment base that owns at most one AMap LocationManagerProxy, created by
 * initLocationManagerProxy and released by destoryLocationManagerProxy. Nothing in this class
 * calls the two, so subclasses decide when updates run. Each fix arrives at
 * onLocationChanged(AMapLocation), which only logs here. The plain Location and provider callbacks
 * are left empty.
 */
package com.teldano.garfieldpie.common.base.amap;

import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.teldano.garfieldpie.common.base.BaseFragment;
import com.teldano.garfieldpie.common.config.LogTag;

/**
 * Fragment that asks AMap for fixes between initLocationManagerProxy and
 * destoryLocationManagerProxy and hands each one, failed fixes included, to
 * onLocationChanged(AMapLocation); subclasses override it and call super.
 */
public class BaseAmapFragment extends BaseFragment implements AMapLocationListener {

	private LocationManagerProxy aMapLocManager = null;

	public void initLocationManagerProxy() {
		// The null check makes a repeated call do nothing, so only one request is registered until
		// the proxy is destroyed.
		if (aMapLocManager == null) {
			aMapLocManager = LocationManagerProxy.getInstance(mContext);
			// Asks the network provider for updates with a 5000 ms interval and a minimum distance
			// of 15. The next line also lets GPS be used.
			aMapLocManager.requestLocationData(LocationProviderProxy.AMapNetwork, 5 * 1000, 15, this);
			aMapLocManager.setGpsEnable(true);
		}
	}

	public void destoryLocationManagerProxy() {
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destroy();
		}
		// The field is cleared even when it was already null, so the next init always builds a
		// fresh proxy.
		aMapLocManager = null;
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		Log.i(LogTag.SYS, TAG + "————> 定位回调");
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
