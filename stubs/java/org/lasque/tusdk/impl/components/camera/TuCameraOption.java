// Stand-in for the TuSDK camera and filter SDK: the camera's options (the stand-in has no filters or album).
package org.lasque.tusdk.impl.components.camera;

public class TuCameraOption {
    public boolean enableFaceDetection;

    public void setSaveToAlbum(boolean value) {
    }

    public void setEnableFilters(boolean value) {
    }

    public void setShowFilterDefault(boolean value) {
    }

    public void setEnableFilterConfig(boolean value) {
    }

    public void setSaveLastFilter(boolean value) {
    }

    public void setAutoSelectGroupDefaultFilter(boolean value) {
    }

    public void setEnableFiltersHistory(boolean value) {
    }

    public void setEnableOnlineFilter(boolean value) {
    }

    public void setDisplayFiltersSubtitles(boolean value) {
    }

    public void setEnableLongTouchCapture(boolean value) {
    }

    public TuCameraFragment fragment() {
        return new TuCameraFragment();
    }
}
