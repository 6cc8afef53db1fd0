/*
 * onCreate builds the album list once. A MediaStore query sorted by date added, newest first, is
 * grouped by parent folder into FileTraversal objects, which FolderAdapter shows with a cover
 * loaded through ImageManager. A tap forwards the chosen FileTraversal and the limits this screen
 * was started with to ImgsActivity. A LocalBroadcastManager receiver for
 * ImgsActivity.SELECT_PHONE_IMAGE is registered in onCreate and unregistered in onDestroy.
 */
package com.teldano.garfieldpie.common.widget.local_image;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册列表：lists the folders holding the device's images, newest first. Picking one opens
 * ImgsActivity with that folder and this screen's "type", "allow_count" and "max_count" extras;
 * when ImgsActivity sends the chosen paths this screen closes too.
 */
public class ImgFileListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * List rows and click positions index this list directly, so it must not change order after
     * the adapter is set.
     */
    private final List<FileTraversal> folders = new ArrayList<FileTraversal>();
    private final BroadcastReceiver chosenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.local_image_filelist);
        initHeaderView(R.mipmap.common_default_backleft_grey, 0, R.string.local_image_album_title, 0, 0, 0);
        initView();
        // Registered after the list is built and kept until onDestroy, so the broadcast is caught
        // even while ImgsActivity is in front.
        LocalBroadcastManager.getInstance(this).registerReceiver(chosenReceiver,
                new IntentFilter(ImgsActivity.SELECT_PHONE_IMAGE));
    }

    @Override
    public void initView() {
        // A LinkedHashMap keeps first-seen order. Because rows arrive newest first, each folder
        // lands where its newest image first appears. Keys are absolute folder paths, so two
        // folders with the same name in different places stay separate.
        Map<String, FileTraversal> byFolder = new LinkedHashMap<String, FileTraversal>();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows with a null DATA value, or a path with no parent folder, are skipped rather
                // than grouped.
                File folder = path == null ? null : new File(path).getParentFile();
                if (folder == null) {
                    continue;
                }
                FileTraversal traversal = byFolder.get(folder.getAbsolutePath());
                if (traversal == null) {
                    traversal = new FileTraversal();
                    traversal.filename = folder.getName();
                    byFolder.put(folder.getAbsolutePath(), traversal);
                }
                // Paths within a folder keep the query's newest-first order.
                traversal.fileContent.add(path);
            }
            // A null cursor leaves the list empty, and the screen shows no albums.
            cursor.close();
        }
        // Appends, so the list is correct only because initView runs once, from onCreate.
        folders.addAll(byFolder.values());
        ListView listView = (ListView) findViewById(R.id.local_image_folder_list);
        listView.setAdapter(new FolderAdapter());
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ImgsActivity.class);
        // FileTraversal is Parcelable, which lets the whole folder, name and paths, travel in the
        // extra.
        intent.putExtra("data", folders.get(position));
        // When the caller gave no limits, the defaults are single-photo mode, an allow_count of 1
        // and a max_count of 3.
        intent.putExtra("type", getIntent().getIntExtra("type", ImgsActivity.SINGLE_PHOTO_TYPE));
        intent.putExtra("allow_count", getIntent().getIntExtra("allow_count", 1));
        intent.putExtra("max_count", getIntent().getIntExtra("max_count", 3));
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.img_left) {
            goBack();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so the receiver cannot call finish on a destroyed
        // screen.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(chosenReceiver);
        super.onDestroy();
    }

    private class FolderAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return folders.size();
        }

        @Override
        public Object getItem(int position) {
            return folders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.local_image_folder_item, parent, false);
            }
            FileTraversal folder = folders.get(position);
            ImageView cover = (ImageView) convertView.findViewById(R.id.local_image_folder_cover);
            int size = getResources().getDimensionPixelSize(R.dimen.local_image_folder_cover);
            // Each folder received a path in the same step that created it, so get(0) always
            // exists and is that folder's newest image. The cover is loaded square, at the
            // dimension's pixel size.
            ImageManager.from(parent.getContext()).displayImage(cover, folder.fileContent.get(0), R.drawable.local_image_default, size, size);
            ((TextView) convertView.findViewById(R.id.local_image_folder_name)).setText(folder.filename);
            ((TextView) convertView.findViewById(R.id.local_image_folder_count)).setText(
                    getString(R.string.local_image_folder_count, folder.fileContent.size()));
            return convertView;
        }
    }
}
