// Stand-in for the AMap 2-D map SDK: the map of a MapView.
package com.amap.api.maps2d;

import android.location.Location;
import android.view.View;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * It keeps the camera and markers the code sets and calls the code's listeners when the camera
 * moves (by code or by dragging the view) and when a marker is tapped; it renders nothing.
 */
public class AMap {
    private static final float MIN_ZOOM = 3;
    private static final float MAX_ZOOM = 19;
    private static final float MARKER_TOUCH_DP = 24;

    private final View view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<Marker>();
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0, 0);
    private OnCameraChangeListener cameraListener;
    private OnMarkerClickListener markerListener;
    private OnMapLoadedListener loadedListener;
    private LocationSource locationSource;
    private boolean locating;
    /**
     * Drops every location a source reports, unlike the AMap SDK, which shows it as the user's
     * position on the map.
     */
    private final LocationSource.OnLocationChangedListener myLocation = new LocationSource.OnLocationChangedListener() {
        @Override
        public void onLocationChanged(Location location) {
        }
    };

    AMap(View view) {
        this.view = view;
    }

    public void moveCamera(CameraUpdate update) {
        LatLng target = camera.target;
        float zoom = camera.zoom;
        if (update.bounds != null) {
            LatLng sw = update.bounds.southwest;
            LatLng ne = update.bounds.northeast;
            target = new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2);
            double width = view.getWidth() - 2 * update.padding;
            double height = view.getHeight() - 2 * update.padding;
            if (width > 0 && height > 0) {
                double scale = Math.min(width / (x(ne.longitude) - x(sw.longitude)),
                        height / (y(sw.latitude) - y(ne.latitude))) / tileSize();
                zoom = (float) (Math.log(scale) / Math.log(2));
            }
        }
        if (update.target != null) {
            target = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            zoom = update.zoom;
        }
        setCamera(target, zoom);
        if (cameraListener != null) {
            cameraListener.onCameraChangeFinish(camera);
        }
    }

    /**
     * Jumps straight to the new camera through moveCamera with no animation, unlike the AMap SDK,
     * which animates the move.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void clear() {
        markers.clear();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    /** Starts or stops the location source, which feeds the (undrawn) my-location layer. */
    public void setMyLocationEnabled(boolean enabled) {
        if (locationSource != null && enabled != locating) {
            locating = enabled;
            if (enabled) {
                locationSource.activate(myLocation);
            } else {
                locationSource.deactivate();
            }
        }
    }

    /**
     * The style is ignored here, unlike the AMap SDK, which applies it to the my-location marker.
     */
    public void setMyLocationStyle(MyLocationStyle style) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerListener = listener;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        loadedListener = listener;
    }

    void loaded() {
        if (loadedListener != null) {
            loadedListener.onMapLoaded();
        }
    }

    /** A drag by (dx, dy) pixels moves the camera the other way. */
    void drag(float dx, float dy) {
        double scale = pixelsPerWorld();
        setCamera(new LatLng(latitude(y(camera.target.latitude) - dy / scale),
                camera.target.longitude - dx / scale * 360), camera.zoom);
    }

    void dragEnded() {
        if (cameraListener != null) {
            cameraListener.onCameraChangeFinish(camera);
        }
    }

    /** A tap at (px, py) in the view clicks the topmost marker near it. */
    void tap(float px, float py) {
        double scale = pixelsPerWorld();
        double radius = MARKER_TOUCH_DP * view.getResources().getDisplayMetrics().density;
        for (int i = markers.size() - 1; i >= 0; i--) {
            LatLng p = markers.get(i).getPosition();
            double mx = view.getWidth() / 2.0 + (x(p.longitude) - x(camera.target.longitude)) * scale;
            double my = view.getHeight() / 2.0 + (y(p.latitude) - y(camera.target.latitude)) * scale;
            if (Math.hypot(mx - px, my - py) <= radius) {
                if (markerListener != null) {
                    markerListener.onMarkerClick(markers.get(i));
                }
                return;
            }
        }
    }

    private void setCamera(LatLng target, float zoom) {
        camera = new CameraPosition(target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)), 0, 0);
        if (cameraListener != null) {
            cameraListener.onCameraChange(camera);
        }
    }

    // Web Mercator: x and y run from 0 to 1 across the world.
    private static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    private static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static double latitude(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }

    private double tileSize() {
        return 256 * view.getResources().getDisplayMetrics().density;
    }

    private double pixelsPerWorld() {
        return tileSize() * Math.pow(2, camera.zoom);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        /**
         * The listener's boolean answer is ignored here, unlike the AMap SDK, which runs its
         * default marker behaviour when it returns false.
         */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }
}
