// Stand-in for the AMap search SDK: a named place.
package com.amap.api.services.core;

public class PoiItem {
    private final LatLonPoint point;
    private final String title;

    public PoiItem(String id, LatLonPoint point, String title, String snippet) {
        this.point = point;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public LatLonPoint getLatLonPoint() {
        return point;
    }
}
