/*
 * A plain holder for one location: address parts from country down to street, latitude and
 * longitude, a time string and a description. Each value is set through its own setter, which
 * stores it as given with no checks.
 */
package com.teldano.garfieldpie.common.base.amap;

/**
 * The last usable AMap fix as AmapHelper.getLocationInfoByAmapLocation copies it; time is
 * "yyyy-MM-dd HH:mm:ss".
 */
public class AmapLocationInfo {
	private String country;
	private String province;
	private String city;
	private String cityCode;
	private String district;
	private String road;
	private String street;
	/**
	 * The latitude and longitude are 0.0 until their setters are called, which cannot be told
	 * apart from a real fix at 0,0.
	 */
	private double latitude;
	private double longitude;
	/**
	 * The time is kept as text. Nothing here parses it or checks its format.
	 */
	private String time;
	private String locationDes;

	public void setCountry(String country) {
		this.country = country;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public void setRoad(String road) {
		this.road = road;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setLocationDes(String locationDes) {
		this.locationDes = locationDes;
	}
}
