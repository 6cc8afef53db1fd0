// Stand-in for the AMap location SDK (old 1.x API): receives the fixes asked for from LocationManagerProxy.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
    void onLocationChanged(AMapLocation location);
}
