/*
 * Takes an album's paths, the GridView and a click callback. getView sizes each cell to the grid
 * column width, loads the thumbnail through ImageManager at that size and restores the tick from
 * selects. On a tap the callback runs first and may change the CheckBox it is given; the adapter
 * then copies the box's state into selects.
 */
package com.teldano.garfieldpie.common.widget.local_image;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.teldano.garfieldpie.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Square thumbnails of one album with a tick box each. A tap goes to OnItemClickClass, which sets
 * the tick; the adapter then remembers the ticked positions (as strings in selects) so recycled
 * cells show the right tick. In single mode the tick boxes are not shown.
 */
public class ImgsAdapter extends BaseAdapter {
    private final Context context;
    private final GridView gridView;
    private final List<String> data;
    private final OnItemClickClass onItemClickClass;
    private boolean single;
    /**
     * Package-visible set of ticked positions, stored as strings, for example "4" for the fifth
     * cell; it is cleared only by removals on tap.
     */
    Set<String> selects = new HashSet<String>();

    public ImgsAdapter(Context context, GridView gridView, List<String> data, OnItemClickClass onItemClickClass) {
        this.context = context;
        this.gridView = gridView;
        this.data = data;
        this.onItemClickClass = onItemClickClass;
    }

    public void setSingle(boolean single) {
        this.single = single;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The column width is zero before the grid's first layout, so a third of the screen width
        // is used then, for example 360 px on a 1080 px screen.
        int size = gridView.getColumnWidth() > 0 ? gridView.getColumnWidth()
                : context.getResources().getDisplayMetrics().widthPixels / 3;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.local_image_imgs_item, parent, false);
        }
        // A fixed height equal to the column width keeps each cell square.
        convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
        ImageView img = (ImageView) convertView.findViewById(R.id.local_image_img);
        final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkBox1);
        ImageManager.from(context).displayImage(img, data.get(position), R.drawable.local_image_default, size, size);
        // Set on every bind, because a recycled cell still carries the previous cell's tick.
        checkBox.setChecked(selects.contains(String.valueOf(position)));
        // Single mode only hides the box; taps still reach the callback and still update selects.
        checkBox.setVisibility(single ? View.GONE : View.VISIBLE);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback decides the tick, and the check below then records whatever state
                // it left.
                onItemClickClass.OnItemClick(v, position, checkBox);
                if (checkBox.isChecked()) {
                    selects.add(String.valueOf(position));
                } else {
                    selects.remove(String.valueOf(position));
                }
            }
        });
        return convertView;
    }

    public interface OnItemClickClass {
        void OnItemClick(View v, int Position, CheckBox isSelected);
    }
}
