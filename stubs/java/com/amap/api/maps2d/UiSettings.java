// Stand-in for the AMap 2-D map SDK: the map's controls (the stand-in draws none).
package com.amap.api.maps2d;

public class UiSettings {
    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
