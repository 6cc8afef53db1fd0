/*
 * Fills a list with ExpressInfo rows. Each row shows a round icon loaded through Volley's
 * ImageLoader, a name, and a header on the first row of each name-header group. The adapter also
 * acts as a SectionIndexer for fast scrolling. Count, items and rows all come from its own
 * expressList, not from the list held by ArrayAdapter. getSections must run before
 * getPositionForSection or getSectionForPosition, because it builds the two maps they read.
 */
package com.teldano.garfieldpie.module.task.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.android.main.lib.util.VolleyRequestUtil;
import com.android.volley.toolbox.ImageLoader;
import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.widget.CircleImageView;
import com.teldano.garfieldpie.module.task.model.ExpressInfo;

import java.util.ArrayList;
import java.util.List;

public class ExpressAdapter extends ArrayAdapter<ExpressInfo> implements SectionIndexer {
    public int         res;
    public Context               context;
    public LayoutInflater        layoutInflater;
    public int                   clickIndex     = -1;
    public ImageLoader imageLoader;
    /**
     * The list that getCount, getItem and getView read. It starts as a copy of the constructor's
     * list and is swapped wholesale by refresh.
     */
    private List<ExpressInfo>    expressList         = new ArrayList<ExpressInfo>();
    /**
     * Keeps the caller's own list reference, not a copy, and hands it to ExpressFilter when the
     * filter is first built.
     */
    private List<ExpressInfo>    originalExpressList = null;
    /**
     * Maps a section key to a row number. The key is the char code of a header's first letter, and
     * the row number is the index plus one. Rebuilt on every getSections call.
     */
    private SparseIntArray positionOfSection;
    /**
     * Maps a row number (index plus one) to the char code of that row's header letter.
     */
    private SparseIntArray sectionOfPosition;

    /**
     * Built lazily by getFilter and reused after that.
     */
    ExpressFilter filter = null;

    public ExpressAdapter(Context context, int resource, List<ExpressInfo> objects) {
        super(context, resource, objects);

        res = resource;
        this.context = context;
        this.expressList.addAll(objects);
        this.originalExpressList = objects;
        layoutInflater = LayoutInflater.from(context);
        imageLoader = VolleyRequestUtil.getInstance(context).getImageLoader();
    }

    public void changeClickIndex(int clickIndex) {
        this.clickIndex = clickIndex;
    }

    /**
     * Stores the given reference as is and redraws, so later changes the caller makes to that list
     * show up on the next redraw.
     */
    public void refresh(List<ExpressInfo> friendList) {
        this.expressList = friendList;
        notifyDataSetChanged();
    }

    @Override
    public ExpressInfo getItem(int i) {
        // Only a null list is guarded; an index outside the list still throws.
        return expressList == null ? null : expressList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position is used as the id, so ids are not stable across refresh or filtering.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ExpressInfo expressInfo = expressList.get(position);
        final ViewHolder holder;
        // Inflates a row only when there is no recycled view, and caches its subviews in the tag
        // so recycled rows skip the findViewById lookups.
        if (convertView == null) {
            convertView = layoutInflater.inflate(res, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Example with headers "A", "A", "B": row 0 shows "A", row 1 is hidden because it matches
        // row 0, and row 2 shows "B". A null header at a row past 0 falls through to the hidden
        // case.
        final String header = expressInfo.getNameHeader();
        // Show the section header only where the initial letter changes
        if(position > 0 && header != null && !header.equals(expressList.get(position - 1).getNameHeader())){
            if (TextUtils.isEmpty(header)) {
                holder.tvHeader.setVisibility(View.GONE);
            }else {
                holder.tvHeader.setVisibility(View.VISIBLE);
                holder.tvHeader.setText(header);
            }
        } else if(position == 0) {
            holder.tvHeader.setVisibility(View.VISIBLE);
            holder.tvHeader.setText(header);
        } else {
            holder.tvHeader.setVisibility(View.GONE);
        }
        // Both placeholders are set on every bind, because a recycled view may come from another
        // row.
        holder.express_icon.setDefaultImageResId(R.mipmap.common_default_head);
        holder.express_icon.setErrorImageResId(R.mipmap.common_default_head);
        // With no URL, the image URL is cleared so the placeholder is shown.
        if(expressInfo.getExpress_url() != null && !TextUtils.isEmpty(expressInfo.getExpress_url())) {
            holder.express_icon.setImageUrl(expressInfo.getExpress_url(), imageLoader);
        } else {
            holder.express_icon.setImageUrl(null, imageLoader);
        }
        holder.name.setText(expressInfo.getName());
        return convertView;
    }

    @Override
    public int getCount() {
        return expressList.size();
    }

    @Override
    public Filter getFilter() {
        // Created once; later calls return the same filter.
        if (filter == null) {
            filter = new ExpressFilter(this, originalExpressList, expressList);
        }
        return filter;
    }

    public void filter(CharSequence charsequence) {
        getFilter().filter(charsequence);
    }


    @Override
    public Object[] getSections() {
        // Both maps start with key 0 mapped to 0. A section key or row with no entry therefore
        // reads back as 0 through SparseIntArray.get.
        positionOfSection = new SparseIntArray();
        sectionOfPosition = new SparseIntArray();
        positionOfSection.put(0, 0);
        sectionOfPosition.put(0, 0);
        int count = getCount();
        List<String> list = new ArrayList<String>();
        String letter;
        // Example with headers "A", "A", "B": the list becomes ["A","B"], positionOfSection
        // becomes {0:0, 65:1, 66:3} and sectionOfPosition becomes {0:0, 1:65, 2:65, 3:66}. Empty
        // headers add nothing, and only the first row of a repeated letter sets positionOfSection.
        for (int i = 0; i < count; i++) {
            letter  = getItem(i).getNameHeader();
            if(!TextUtils.isEmpty(letter)) {
                int section = letter.charAt(0);
                if (!list.contains(letter)) {
                    list.add(letter);
                    positionOfSection.put(section, i + 1);
                }
                sectionOfPosition.put(i + 1, section);
            }
        }
        return list.toArray(new String[list.size()]);
    }

    @Override
    public int getPositionForSection(int section) {
        // The section is looked up as a char code, not as an index into the array getSections
        // returns. An unknown key yields 0.
        return positionOfSection.get(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        return sectionOfPosition.get(position);
    }

    /**
     * Holds the icon, name and header views of one inflated row, looked up by the ids the row
     * layout must contain.
     */
    class ViewHolder {
        CircleImageView express_icon;
        TextView name;
        TextView tvHeader;

        public ViewHolder(View view) {
			express_icon = (CircleImageView) view.findViewById(R.id.express_icon);
            name = (TextView) view.findViewById(R.id.express_name);
            tvHeader = (TextView) view.findViewById(R.id.express_header);
        }
    }
}
