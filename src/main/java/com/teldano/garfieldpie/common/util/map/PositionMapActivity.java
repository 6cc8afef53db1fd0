/*
 * Shows one read-only point on an AMap 2D map: initData reads the coordinates from the intent,
 * adds a pin marker there and moves the camera onto it without animation. If a head image path is
 * given, Volley loads it and the loaded bitmap replaces the pin icon on the same marker. The
 * activity passes its create, resume, pause, save-state and destroy steps on to the MapView, which
 * needs them to run and to release its map.
 */
package com.teldano.garfieldpie.common.util.map;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.BaseNoLoginActivity;
import com.teldano.garfieldpie.common.util.vocationalwork.CommonLogic;

/**
 * 查看位置: a marker at the "lat"/"lng" extras (degrees, doubles). With a "headImage" extra (a
 * chat sender's head picture) the marker shows that picture once it has loaded. No login is
 * needed, as visitors open it from the home list.
 */
public class PositionMapActivity extends BaseNoLoginActivity {

	/**
	 * Zoom passed to newLatLngZoom together with the marker position.
	 */
	private static final float ZOOM_LEVEL = 17;

	private MapView mapView;
	/**
	 * Kept as a field so the image callback, which runs after initData returns, can swap this
	 * marker's icon.
	 */
	private Marker marker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_position_map);
		mapView = (MapView) findViewById(R.id.map);
		// Must run after the view is found and before initData, so the map exists when getMap is
		// used.
		mapView.onCreate(savedInstanceState);
		initView();
		initData();
	}

	@Override
	public void initView() {
		initHeaderView(R.mipmap.common_default_backleft_grey, 0, R.string.position_map_title, 0, 0, 0);
	}

	@Override
	public void initData() {
		super.initData();
		// Missing extras default to 0, so without them the marker sits at latitude 0, longitude 0.
		LatLng position = new LatLng(getIntent().getDoubleExtra("lat", 0), getIntent().getDoubleExtra("lng", 0));
		AMap aMap = mapView.getMap();
		// Anchor (0.5, 1.0) puts the bottom centre of the icon on the point, so the pin's tip
		// marks the position.
		marker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 1.0f)
				.icon(BitmapDescriptorFactory.fromResource(R.mipmap.widget_locationchoose_location_marker))
				.position(position));
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, ZOOM_LEVEL));

		String headImage = getIntent().getStringExtra("headImage");
		// Null or empty keeps the default pin and skips the request.
		if (!TextUtils.isEmpty(headImage)) {
			mImageLoader.get(CommonLogic.getFullUrl(headImage), new ImageLoader.ImageListener() {
				@Override
				public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
					// Volley calls onResponse at once with a null bitmap when the image is not
					// cached yet, so only a real bitmap replaces the pin.
					if (response.getBitmap() != null) {
						marker.setIcon(BitmapDescriptorFactory.fromBitmap(response.getBitmap()));
					}
				}

				@Override
				public void onErrorResponse(VolleyError error) {
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Only the header's left image is handled here; other clicks get just the base class
		// handling.
		if (v.getId() == R.id.img_left) {
			goBack();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void destroyObj() {
		super.destroyObj();
		// MapView is torn down here, after the base class teardown.
		mapView.onDestroy();
	}
}
