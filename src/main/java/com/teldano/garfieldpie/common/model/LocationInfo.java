package com.teldano.garfieldpie.common.model;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.teldano.garfieldpie.common.base.GarfieldPieApplication;

import java.io.Serializable;
import java.util.Locale;

/**
 * A place: its coordinates, name and address parts. Serializable: it travels in Intents and is
 * kept in the preferences.
 */
public class LocationInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private double latitude;
    private double longitude;
    private String locationName = "";
    private String formatedAddress = "";
    private String province = "";
    private String city = "";
    private String district = "";
    /** Nothing sets the school yet, so requests send it empty. */
    private String school = "";

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getFormatedAddress() {
        return formatedAddress;
    }

    public void setFormatedAddress(String formatedAddress) {
        this.formatedAddress = formatedAddress;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getSchool() {
        return school;
    }

    /** Coordinates within 0.001 degrees of 0,0 count as no place. */
    public boolean isAvailable() {
        return Math.abs(latitude) >= 0.001 || Math.abs(longitude) >= 0.001;
    }

    /** The latitude as text with six decimals, the form requests and extras carry. */
    public String getFormatLatitude() {
        return String.format(Locale.US, "%.6f", latitude);
    }

    public String getFormatLongitude() {
        return String.format(Locale.US, "%.6f", longitude);
    }

    /** "latitude,longitude", as the server takes a position. */
    public String getLatLng() {
        return getFormatLatitude() + "," + getFormatLongitude();
    }

    public LatLng getAMapLatlng() {
        return new LatLng(latitude, longitude);
    }

    /**
     * Looks up the province, city, district and address of the coordinates in the background. They
     * are filled in when AMap answers with success (0) and stay as they were otherwise.
     */
    public void updateMoreInfo() {
        GeocodeSearch search = new GeocodeSearch(GarfieldPieApplication.getInstance());
        search.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                if (rCode == 0 && result != null && result.getRegeocodeAddress() != null) {
                    RegeocodeAddress address = result.getRegeocodeAddress();
                    province = address.getProvince();
                    city = address.getCity();
                    district = address.getDistrict();
                    formatedAddress = address.getFormatAddress();
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult result, int rCode) {
            }
        });
        search.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(latitude, longitude), 200, GeocodeSearch.AMAP));
    }

    @Override
    public String toString() {
        return "LocationInfo{" + getLatLng() + ", locationName='" + locationName + "', formatedAddress='"
                + formatedAddress + "', " + province + "/" + city + "/" + district + "}";
    }
}
