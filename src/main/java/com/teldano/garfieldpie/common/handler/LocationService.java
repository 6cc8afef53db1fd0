/*
 * A started (not bound) service that requests AMap updates for its whole lifetime, from onCreate
 * to onDestroy; onBind returns null. Each successful fix is copied into the LocationInfo held by
 * GarfieldPieApplication. A null fix or one with a non-zero error code is only logged, so the
 * shared object keeps the last good values.
 */
package com.teldano.garfieldpie.common.handler;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.teldano.garfieldpie.common.base.GarfieldPieApplication;
import com.teldano.garfieldpie.common.config.LogTag;
import com.teldano.garfieldpie.common.model.LocationInfo;

/**
 * 定位服务: while started, each usable AMap fix is copied into the application's current
 * location; failed fixes leave it as it was.
 */
public class LocationService extends Service implements AMapLocationListener {

    private LocationManagerProxy aMapLocManager = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // The proxy is created in onCreate, so each service instance holds exactly one. onDestroy
        // relies on it being non-null.
        aMapLocManager = LocationManagerProxy.getInstance(this);
        // This is the same request the screens make: the network provider, a 5000 ms interval and
        // a minimum distance of 15, with GPS enabled on the next line.
        aMapLocManager.requestLocationData(LocationProviderProxy.AMapNetwork, 5 * 1000, 15, this);
        aMapLocManager.setGpsEnable(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        aMapLocManager.removeUpdates(this);
        aMapLocManager.destroy();
        aMapLocManager = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onLocationChanged(AMapLocation aLocation) {
        // An error code of 0 means success. getAMapException is called on every fix that is not
        // null.
        if (aLocation != null && aLocation.getAMapException().getErrorCode() == 0) {
            // The shared object is updated in place rather than replaced, so anyone already
            // holding a reference to it sees the new values.
            LocationInfo currentLocation = GarfieldPieApplication.getInstance().getCurrentLocationInfo();
            currentLocation.setProvince(aLocation.getProvince());
            currentLocation.setCity(aLocation.getCity());
            currentLocation.setDistrict(aLocation.getDistrict());
            currentLocation.setLatitude(aLocation.getLatitude());
            currentLocation.setLongitude(aLocation.getLongitude());
            // The address goes into formatedAddress and the POI name into locationName. Fields
            // this method does not set, such as the school, stay unchanged.
            currentLocation.setFormatedAddress(aLocation.getAddress());
            currentLocation.setLocationName(aLocation.getPoiName());
        } else {
            Log.w(LogTag.SYS, "LocationService————> 定位失败");
        }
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
