// Stand-in for the AMap location SDK (old 1.x API): location requests.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's position comes from system properties (amap.location.lat, .lng, .country,
 * .province, .city, .citycode, .district, .road, .street, .address, .poi; defaults below). Each
 * request gets one fix, on the main thread, as the device reports a position that does not move.
 */
public class LocationManagerProxy {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapLocationListener> listeners = new ArrayList<AMapLocationListener>();

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy();
    }

    public void requestLocationUpdates(String provider, long minTime, float minDistance, AMapLocationListener listener) {
        request(provider, listener);
    }

    public void requestLocationData(String provider, long minTime, float minDistance, AMapLocationListener listener) {
        request(provider, listener);
    }

    public void setGpsEnable(boolean enable) {
    }

    public void removeUpdates(AMapLocationListener listener) {
        listeners.remove(listener);
    }

    public void destroy() {
        listeners.clear();
    }

    /** The SDK's own spelling, kept beside destroy(). */
    public void destory() {
        destroy();
    }

    private void request(String provider, final AMapLocationListener listener) {
        listeners.add(listener);
        final AMapLocation fix = new AMapLocation(provider);
        fix.setLatitude(Double.parseDouble(setting("lat", "31.230416")));
        fix.setLongitude(Double.parseDouble(setting("lng", "121.473701")));
        fix.setTime(System.currentTimeMillis());
        fix.country = setting("country", "中国");
        fix.province = setting("province", "上海市");
        fix.city = setting("city", "上海市");
        fix.cityCode = setting("citycode", "021");
        fix.district = setting("district", "黄浦区");
        fix.road = setting("road", "人民大道");
        fix.street = setting("street", "人民大道");
        fix.address = setting("address", "上海市黄浦区人民大道200号");
        fix.poiName = setting("poi", "人民广场");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listeners.contains(listener)) {
                    listener.onLocationChanged(fix);
                }
            }
        });
    }

    private static String setting(String name, String fallback) {
        return System.getProperty("amap.location." + name, fallback);
    }
}
