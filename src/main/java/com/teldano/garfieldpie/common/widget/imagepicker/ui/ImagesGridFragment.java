/*
 * Wires the grid, the folder list and the AndroidImagePicker singleton together. onCreateView
 * builds both adapters, starts a LocalDataSource load and registers a media-store observer that
 * onDestroyView must unregister. Each load ends in onImagesLoaded, which resets the picker, the
 * grid adapter and the folder adapter to the first set. A folder choice updates the same three in
 * step. Selection lives in the singleton, so check-box state comes from it on every bind, not from
 * the cell.
 */
package com.teldano.garfieldpie.common.widget.imagepicker.ui;

import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.model.EventBusUser;
import com.teldano.garfieldpie.common.widget.imagepicker.AndroidImagePicker;
import com.teldano.garfieldpie.common.widget.imagepicker.GlideImagePresenter;
import com.teldano.garfieldpie.common.widget.imagepicker.ImagePresenter;
import com.teldano.garfieldpie.common.widget.imagepicker.bean.ImageItem;
import com.teldano.garfieldpie.common.widget.imagepicker.bean.ImageSet;
import com.teldano.garfieldpie.common.widget.imagepicker.data.LocalDataSource;
import com.teldano.garfieldpie.common.widget.imagepicker.data.OnImagesLoadedListener;

import org.simple.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the device's images, first folder (all images) first. The first cell posts the
 * "show_show_camera" event; the check box on each image adds it to or removes it from the
 * AndroidImagePicker selection, and a tap on the image goes to the OnImageItemClickListener with
 * the grid position. Once the images are loaded the folder list is offered to the
 * OnCreatePopupFolderListListeners, or shown in a popup of this fragment's own; they are loaded
 * again whenever the media store changes.
 */
public class ImagesGridFragment extends Fragment implements OnImagesLoadedListener {
    /**
     * Drives both the column count and the square cell size.
     */
    private static final int COLUMNS = 3;

    private GridView mGridView;
    private ImageGridAdapter mAdapter;
    private ImageSetAdapter mImageSetAdapter;
    private AndroidImagePicker androidImagePicker;
    private ImagePresenter presenter;
    private int mImageSize;
    private boolean showFolderPopupWindow = true;
    private OnImagesLoadedListener mImagesLoadedListener;
    private AdapterView.OnItemClickListener mOnImageItemClickListener;
    private final List<OnCreatePopupFolderListListener> mFolderListListeners = new ArrayList<OnCreatePopupFolderListListener>();
    /** Loads the images again when the media store changes (a camera shot saved to the album). */
    private final ContentObserver mMediaObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            new LocalDataSource(getActivity()).provideMediaItems(ImagesGridFragment.this);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.imagepicker_fragment_grid, container, false);
        androidImagePicker = AndroidImagePicker.getInstance();
        presenter = new GlideImagePresenter();
        // One column's width: a 1080 px wide screen gives 360 px square cells. The same size is
        // requested for folder covers.
        mImageSize = getResources().getDisplayMetrics().widthPixels / COLUMNS;
        mAdapter = new ImageGridAdapter();
        mImageSetAdapter = new ImageSetAdapter();
        mGridView = (GridView) view.findViewById(R.id.imagepicker_grid);
        mGridView.setNumColumns(COLUMNS);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // With the camera cell at position 0, other positions reach the listener
                // unchanged, so the image index is position - 1.
                if (androidImagePicker.isShouldShowCamera() && position == 0) {
                    EventBus.getDefault().post(new EventBusUser(), "show_show_camera");
                } else if (mOnImageItemClickListener != null) {
                    mOnImageItemClickListener.onItemClick(parent, v, position, id);
                }
            }
        });
        // Registered with notifyForDescendants true, so changes to single image URIs under the
        // table also fire the observer.
        new LocalDataSource(getActivity()).provideMediaItems(this);
        getActivity().getApplicationContext().getContentResolver().registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mMediaObserver);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().getApplicationContext().getContentResolver().unregisterContentObserver(mMediaObserver);
    }

    @Override
    public void onImagesLoaded(List<ImageSet> imageSetList) {
        // The result is posted to the main thread and may arrive after the fragment is detached.
        // An empty result leaves the grid with its previous data.
        if (!isAdded() || imageSetList.isEmpty()) {
            return;
        }
        // Goes first so that the picker's position reset to 0 matches the folder adapter's select
        // index 0 set below.
        androidImagePicker.setImageSets(imageSetList);
        mAdapter.refreshData(imageSetList.get(0).imageItems);
        mImageSetAdapter.refreshData(imageSetList);
        mImageSetAdapter.setSelectIndex(0);
        // Either the fragment's own popup or the registered listeners get the folder list, never
        // both. mImagesLoadedListener is told in either case.
        if (showFolderPopupWindow) {
            showFolderPopup();
        } else {
            for (OnCreatePopupFolderListListener listener : mFolderListListeners) {
                listener.onCreateFolderList(mGridView, mAdapter, mImageSetAdapter, imageSetList);
            }
        }
        if (mImagesLoadedListener != null) {
            mImagesLoadedListener.onImagesLoaded(imageSetList);
        }
    }

    /**
     * A new popup is built on each load. A folder tap keeps the mark, the picker's current set and
     * the grid in step before dismissing.
     */
    private void showFolderPopup() {
        final ListPopupWindow popup = new ListPopupWindow(getActivity());
        popup.setAnchorView(mGridView);
        popup.setAdapter(mImageSetAdapter);
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mImageSetAdapter.setSelectIndex(position);
                androidImagePicker.setCurrentSelectedImageSetPosition(position);
                mAdapter.refreshData(mImageSetAdapter.getItem(position).imageItems);
                popup.dismiss();
            }
        });
        popup.show();
    }

    /**
     * Read only when a load finishes, so it must be set before that to take effect. The default is
     * true.
     */
    public void setShowFolderPopupWindow(boolean showFolderPopupWindow) {
        this.showFolderPopupWindow = showFolderPopupWindow;
    }

    public void setOnImagesLoadedListener(OnImagesLoadedListener listener) {
        mImagesLoadedListener = listener;
    }

    public void removeImageLoadedListener() {
        mImagesLoadedListener = null;
    }

    public void setOnImageItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnImageItemClickListener = listener;
    }

    /**
     * These listeners are called only when showFolderPopupWindow is false.
     */
    public void addOnCreatePopupFolderListListener(OnCreatePopupFolderListListener listener) {
        mFolderListListeners.add(listener);
    }

    public void removeOnCreatePopupFolderListListener(OnCreatePopupFolderListListener listener) {
        mFolderListListeners.remove(listener);
    }

    public interface OnCreatePopupFolderListListener {
        void onCreateFolderList(GridView mGridView, ImageGridAdapter mAdapter, ImageSetAdapter mImageSetAdapter, List<ImageSet> mImageSetList);
    }

    /** Images of one folder, after the camera cell. */
    public class ImageGridAdapter extends BaseAdapter {
        private List<ImageItem> mImages = new ArrayList<ImageItem>();

        public void refreshData(List<ImageItem> images) {
            mImages = images;
            notifyDataSetChanged();
        }

        /**
         * One slot for the camera cell, so position p of the grid shows folder image p - 1.
         */
        private int offset() {
            return androidImagePicker.isShouldShowCamera() ? 1 : 0;
        }

        @Override
        public int getCount() {
            return mImages.size() + offset();
        }

        @Override
        public ImageItem getItem(int position) {
            // Null marks the camera cell; getView draws the camera icon when it sees null.
            return position < offset() ? null : mImages.get(position - offset());
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // The image branch never makes the check box visible again. Two view types keep a
            // camera cell, whose check box is GONE, from being recycled into an image cell.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return position < offset() ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.imagepicker_grid_item, parent, false);
                // Set only on inflation; recycled views keep the square size.
                convertView.setLayoutParams(new AbsListView.LayoutParams(mImageSize, mImageSize));
            }
            ImageView image = (ImageView) convertView.findViewById(R.id.imagepicker_item_image);
            final CheckBox check = (CheckBox) convertView.findViewById(R.id.imagepicker_item_check);
            final ImageItem item = getItem(position);
            if (item == null) {
                image.setImageResource(R.drawable.imagepicker_camera);
                check.setVisibility(View.GONE);
                return convertView;
            }
            // Index within the folder's list: grid position 4 gives 3.
            final int index = position - offset();
            presenter.onPresentImage(image, item.path, mImageSize, R.drawable.imagepicker_default);
            // Read from the picker by path, so the check survives reloads and folder switches.
            check.setChecked(androidImagePicker.isSelect(item));
            // Attached again on every bind because the view is recycled and must capture this
            // cell's item.
            check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The CheckBox has already toggled itself before onClick, so unchecked here
                    // means the user removed the image.
                    if (!check.isChecked()) {
                        androidImagePicker.deleteSelectedImageItem(index, item);
                    } else if (!androidImagePicker.addSelectedImageItem(index, item)) {
                        // The limit was reached: the automatic toggle is undone and the limit is
                        // shown.
                        check.setChecked(false);
                        Toast.makeText(v.getContext(), getString(R.string.imagepicker_select_limit,
                                androidImagePicker.getSelectLimit()), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            return convertView;
        }
    }

    /** Folders with cover, name and image count; the selected one is marked. */
    public class ImageSetAdapter extends BaseAdapter {
        private List<ImageSet> mImageSets = new ArrayList<ImageSet>();
        /**
         * Position of the marked folder; the first set is marked until the user picks another.
         */
        private int mSelectIndex = 0;

        public void refreshData(List<ImageSet> imageSets) {
            mImageSets = imageSets;
            notifyDataSetChanged();
        }

        public void setSelectIndex(int selectIndex) {
            mSelectIndex = selectIndex;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mImageSets.size();
        }

        @Override
        public ImageSet getItem(int position) {
            return mImageSets.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.imagepicker_folder_item, parent, false);
            }
            ImageSet set = getItem(position);
            ImageView cover = (ImageView) convertView.findViewById(R.id.imagepicker_folder_cover);
            // Each set needs a non-null cover. LocalDataSource always gives every set its first
            // image as cover.
            presenter.onPresentImage(cover, set.cover.path, mImageSize, R.drawable.imagepicker_default);
            ((TextView) convertView.findViewById(R.id.imagepicker_folder_name)).setText(set.name);
            ((TextView) convertView.findViewById(R.id.imagepicker_folder_count)).setText(
                    getString(R.string.imagepicker_folder_count, set.imageItems.size()));
            // INVISIBLE rather than GONE keeps every row's layout the same.
            convertView.findViewById(R.id.imagepicker_folder_check).setVisibility(
                    position == mSelectIndex ? View.VISIBLE : View.INVISIBLE);
            return convertView;
        }
    }
}
