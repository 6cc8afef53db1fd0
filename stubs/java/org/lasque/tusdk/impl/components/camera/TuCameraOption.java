// Stand-in for the TuSDK camera and filter SDK: the camera's options (the stand-in has no filters; the album is the media store).
package org.lasque.tusdk.impl.components.camera;

public class TuCameraOption {
    public boolean enableFaceDetection;
    private boolean saveToAlbum;

    public void setSaveToAlbum(boolean value) {
        saveToAlbum = value;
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
        TuCameraFragment fragment = new TuCameraFragment();
        fragment.saveToAlbum = saveToAlbum;
        return fragment;
    }
}
