package com.teldano.garfieldpie.common.base.amap;

import android.graphics.Color;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.teldano.garfieldpie.R;

/**
 * Activity form of BaseAmapMapViewFragment: a marker follows the camera centre and usable fixes
 * feed the map's location layer. Subclasses assign aMap before calling the setters.
 */
public class BaseAmapMapViewActivity extends BaseAmapLocationActivity implements LocationSource,
		AMap.OnCameraChangeListener, AMap.OnMapLoadedListener {

	private static final float ZOOM_LEVEL = 17;

	protected AMap aMap;
	protected Marker locationMarker;
	private int locationIconRes;
	private OnLocationChangedListener mListener;

	protected void setAmapCameraChangeListener() {
		aMap.setOnCameraChangeListener(this);
	}

	protected void setAmapMapLoadedListener() {
		aMap.setOnMapLoadedListener(this);
	}

	/**
	 * Turns on the location layer; IconRes 0 keeps the last icon, or the default marker on first
	 * use. The same icon is drawn as the centre marker.
	 */
	protected void setLocationButton(int IconRes) {
		aMap.setLocationSource(this);
		aMap.getUiSettings().setMyLocationButtonEnabled(true);
		aMap.setMyLocationEnabled(true);
		if (IconRes != 0) {
			locationIconRes = IconRes;
		} else if (locationIconRes == 0) {
			locationIconRes = R.mipmap.widget_locationchoose_location_marker;
		}
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(locationIconRes));
		myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
		myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
		aMap.setMyLocationStyle(myLocationStyle);
	}

	@Override
	public void activate(OnLocationChangedListener listener) {
		mListener = listener;
		initLocationManagerProxy();
	}

	@Override
	public void deactivate() {
		mListener = null;
		destoryLocationManagerProxy();
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		super.onLocationChanged(amapLocation);
		if (mListener != null && amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {
			mListener.onLocationChanged(amapLocation);
		}
	}

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		// Only one marker stays on the map: clear() drops the previous one.
		aMap.clear();
		if (locationIconRes != 0) {
			locationMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 1.0f)
					.icon(BitmapDescriptorFactory.fromResource(locationIconRes)).position(cameraPosition.target));
			locationMarker.showInfoWindow();
		}
	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
	}

	@Override
	protected void onPause() {
		super.onPause();
		deactivate();
	}

	@Override
	public void onMapLoaded() {
		aMap.moveCamera(CameraUpdateFactory.zoomTo(ZOOM_LEVEL));
	}
}
