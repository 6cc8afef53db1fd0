/*
 * Process-wide picker state reached through getInstance. The data source's folder list is stored
 * by setImageSets, the grid reads the current folder's images from it, and check-box taps go
 * through addSelectedImageItem and deleteSelectedImageItem. Every selection change is pushed to
 * the registered listeners with the new count and the limit, so several screens stay in step.
 * Selected images are matched by path, not by object identity.
 */
package com.teldano.garfieldpie.common.widget.imagepicker;

import com.teldano.garfieldpie.common.widget.imagepicker.bean.ImageItem;
import com.teldano.garfieldpie.common.widget.imagepicker.bean.ImageSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared state of the image picker: the loaded folders, the folder on show, and the images the
 * user has chosen, in the order chosen, up to the select limit. Listeners hear every change.
 */
public class AndroidImagePicker {
    private static final int MODE_MULTI = 1;

    /**
     * Created lazily under the class lock on the first getInstance call; nothing here ever clears
     * it.
     */
    private static AndroidImagePicker mInstance;

    /**
     * Changing the limit does not trim an existing selection. With 5 chosen and the limit set to
     * 3, every further add fails until the count drops below 3.
     */
    private int selectLimit = 9;
    private List<ImageSet> mImageSets = new ArrayList<ImageSet>();
    private int mCurrentSelectedImageSetPosition = 0;
    private final List<ImageItem> mSelectedImages = new ArrayList<ImageItem>();
    private final List<OnImageSelectedListener> mImageSelectedListeners = new ArrayList<OnImageSelectedListener>();

    public static synchronized AndroidImagePicker getInstance() {
        if (mInstance == null) {
            mInstance = new AndroidImagePicker();
        }
        return mInstance;
    }

    public int getSelectMode() {
        return MODE_MULTI;
    }

    /** The grid's first cell opens the camera. */
    public boolean isShouldShowCamera() {
        return true;
    }

    public int getSelectLimit() {
        return selectLimit;
    }

    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    public void setImageSets(List<ImageSet> imageSets) {
        mImageSets = imageSets;
        // The old position may not exist in the new list, so it restarts at the first set.
        mCurrentSelectedImageSetPosition = 0;
    }

    public void setCurrentSelectedImageSetPosition(int position) {
        mCurrentSelectedImageSetPosition = position;
    }

    public List<ImageItem> getImageItemsOfCurrentImageSet() {
        // Needs setImageSets with a non-empty list first; on an empty list, get throws
        // IndexOutOfBoundsException.
        return mImageSets.get(mCurrentSelectedImageSetPosition).imageItems;
    }

    public void addOnImageSelectedListener(OnImageSelectedListener listener) {
        mImageSelectedListeners.add(listener);
    }

    public void removeOnImageItemSelectedListener(OnImageSelectedListener listener) {
        mImageSelectedListeners.remove(listener);
    }

    public boolean isSelect(ImageItem item) {
        return indexOf(item) != -1;
    }

    /** Adds the image at the given grid position, unless the limit is reached; false then. */
    public boolean addSelectedImageItem(int position, ImageItem item) {
        // Example: with limit 9 and 9 already chosen, this returns false and notifies no one.
        if (mSelectedImages.size() >= selectLimit) {
            return false;
        }
        mSelectedImages.add(item);
        notifyImageSelected(position, item, true);
        return true;
    }

    public void deleteSelectedImageItem(int position, ImageItem item) {
        int index = indexOf(item);
        if (index != -1) {
            // Listeners get the entry actually removed from the list, which can be a different
            // object with the same path.
            notifyImageSelected(position, mSelectedImages.remove(index), false);
        }
    }

    public int getSelectImageCount() {
        return mSelectedImages.size();
    }

    public List<ImageItem> getSelectedImages() {
        // Returns the live list itself, so changes made through it reach no listener.
        return mSelectedImages;
    }

    public void clearSelectedImages() {
        while (!mSelectedImages.isEmpty()) {
            // Each removal is reported with position -1 and the count after it, so with three
            // chosen, listeners hear counts 2, 1 and 0.
            notifyImageSelected(-1, mSelectedImages.remove(mSelectedImages.size() - 1), false);
        }
    }

    private int indexOf(ImageItem item) {
        for (int i = 0; i < mSelectedImages.size(); i++) {
            if (mSelectedImages.get(i).path.equals(item.path)) {
                return i;
            }
        }
        return -1;
    }

    private void notifyImageSelected(int position, ImageItem item, boolean isAdd) {
        // Iterates a copy so a listener may add or remove listeners during its own callback.
        for (OnImageSelectedListener listener : new ArrayList<OnImageSelectedListener>(mImageSelectedListeners)) {
            listener.onImageSelected(position, item, mSelectedImages.size(), selectLimit, isAdd);
        }
    }

    public interface OnImageSelectedListener {
        void onImageSelected(int position, ImageItem item, int selectedItemsCount, int maxSelectLimit, boolean isAdd);
    }
}
