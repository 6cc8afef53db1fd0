// Stand-in for the AMap location SDK (old 1.x API): a fix with its address.
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

/**
 * getAMapException always reports code 0 here, unlike the AMap SDK, which gives the fix's real
 * error.
 */
public class AMapLocation extends Location {
    String country;
    String province;
    String city;
    String cityCode;
    String district;
    String road;
    String street;
    String address;
    String poiName;

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocException getAMapException() {
        return new AMapLocException(0, "success");
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public String getRoad() {
        return road;
    }

    public String getStreet() {
        return street;
    }

    public String getAddress() {
        return address;
    }

    public String getPoiName() {
        return poiName;
    }
}
