// Stand-in for the AMap 2-D map SDK: an image for a marker (the stand-in draws none).
package com.amap.api.maps2d.model;

public class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
