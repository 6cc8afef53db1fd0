// Stand-in for the AMap location SDK (old 1.x API): provider names.
package com.amap.api.location;

public class LocationProviderProxy {
    public static final String AMapNetwork = "lbs";
}
