/*
 * Lists contacts with a letter header above each new initial, an avatar loaded through Volley,
 * and, in selection mode, a check mark on the chosen row. The rows come from friendList, a copy of
 * the list given to the constructor or to refresh. The FriendFilter from getFilter clears and
 * refills that same list, so each filter pass changes what getCount and getView see. getSections
 * builds the maps that getPositionForSection and getSectionForPosition read, so it must run before
 * them.
 */
package com.teldano.garfieldpie.module.im.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.android.main.lib.util.VolleyRequestUtil;
import com.android.volley.toolbox.ImageLoader;
import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.util.vocationalwork.CommonLogic;
import com.teldano.garfieldpie.common.widget.CircleImageView;
import com.teldano.garfieldpie.module.im.model.FriendInfo;
import com.teldano.garfieldpie.module.user.util.vocationalwork.UserLogic;

import java.util.ArrayList;
import java.util.List;

public class ContactAdapter extends ArrayAdapter<FriendInfo> implements SectionIndexer {

    public int res;
    public Context context;
    public int clickIndex = -1; // 选中的位置  -1 非选中模式

    public LayoutInflater layoutInflater;
    public int friendApplyCount = 0;
    /**
     * These are the rows that are shown. FriendFilter holds this same list and replaces its
     * contents, so it must not be swapped out without also resetting filter.
     */
    private List<FriendInfo> friendList = new ArrayList<FriendInfo>();
    public ImageLoader imageLoader;
    /**
     * This is the unfiltered source that the filter searches. After construction it is the
     * caller's list itself, not a copy.
     */
    private List<FriendInfo> originalFriendList = null;
    FriendFilter filter = null;
    /**
     * The key is the character code of a header's first letter; the value is the first row with
     * that letter, plus one.
     */
    private SparseIntArray positionOfSection;
    /**
     * The key is a row plus one; the value is the character code of that row's header letter.
     */
    private SparseIntArray sectionOfPosition;


    /**
     * friendList gets its own copy, so a filter pass can clear it without emptying the caller's
     * list.
     */
    public ContactAdapter(Context context, int textViewResourceId,
                          List<FriendInfo> objects) {
        super(context, textViewResourceId, objects);
        res = textViewResourceId;
        this.context = context;
        friendList.addAll(objects);
        this.originalFriendList = objects;
        layoutInflater = LayoutInflater.from(context);
        imageLoader = VolleyRequestUtil.getInstance(context).getImageLoader();
    }

    /**
     * 修改选中位置变量
     *
     * @param clickIndex 选中的位置，-1 为非选中模式
     */
    public void changeClickIndex(int clickIndex) {
        // Nothing is redrawn here; each row reads the new index the next time getView runs for it.
        this.clickIndex = clickIndex;
    }


    /**
     * Both lists are replaced and the old filter is dropped, because that filter still points at
     * the previous lists and would keep refilling a list the adapter no longer shows.
     */
    public void refresh(List<FriendInfo> friendList) {
        this.originalFriendList = friendList;
        this.friendList = new ArrayList<FriendInfo>(friendList);
        this.filter = null;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return friendList.size();
    }

    @Override
    public FriendInfo getItem(int position) {
        return friendList == null ? null : friendList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
     */
    class ViewHolder {
        CircleImageView avatar;
        CircleImageView avatar2;
        TextView name;
        TextView tvHeader;
        TextView unreadMsgView;
        RelativeLayout rl_clickItem;
        TextView unread_msg_number;
        ImageView img_click;

        public ViewHolder(View view) {
            avatar = (CircleImageView) view.findViewById(R.id.avatar);
            avatar2 = (CircleImageView) view.findViewById(R.id.avatar2);
            name = (TextView) view.findViewById(R.id.name);
            tvHeader = (TextView) view.findViewById(R.id.header);
            unread_msg_number = (TextView) view.findViewById(R.id.unread_msg_number);

            img_click = (ImageView) view.findViewById(R.id.img_click);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final FriendInfo friendInfo = friendList.get(position);
        ViewHolder holder = null;
        // Only a new row is inflated and tagged; a recycled row reuses the ViewHolder stored in
        // its tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(res, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String header = friendInfo.getNameHeader();
        // The first row always shows its header. A later row shows its header only when it is
        // non-empty and differs from the row above, so headers A, A, B show A on row 0, nothing on
        // row 1 and B on row 2.
        if (position == 0) {
            holder.tvHeader.setVisibility(View.VISIBLE);
            holder.tvHeader.setText(header);
        } else if (position > 0 && header != null
                && !header.equals(friendList.get(position - 1).getNameHeader())) {
            if (TextUtils.isEmpty(header)) {
                holder.tvHeader.setVisibility(View.GONE);
            } else {
                holder.tvHeader.setVisibility(View.VISIBLE);
                holder.tvHeader.setText(header);
            }
        } else {
            holder.tvHeader.setVisibility(View.GONE);
        }
        // Without a selection, the unread count and the check mark are both hidden.
        if (clickIndex == -1) {// 非选中模式
            holder.name.setText(friendInfo.getNameForShow());
            holder.avatar2.setVisibility(View.INVISIBLE);
            holder.avatar.setVisibility(View.VISIBLE);
            holder.avatar.setDefaultImageResId(R.mipmap.common_default_head);
            holder.avatar.setErrorImageResId(R.mipmap.common_default_head);
            holder.unread_msg_number.setVisibility(View.GONE);
            holder.img_click.setVisibility(View.GONE);
            // A non-empty picture path becomes a full URL, requested at size 300. Otherwise the
            // default head image is set, which also replaces any image left on a recycled row.
            if (!TextUtils.isEmpty(friendInfo.getHeadPic())) {
                String headPicUrl = CommonLogic.getFullUrl(friendInfo.getHeadPic());
                holder.avatar.setImageUrl(CommonLogic.getSizeImageUrl(headPicUrl, 300), imageLoader);
            } else {
                holder.avatar.setImageResource(R.mipmap.common_default_head);
            }
        } else {
            holder.name.setText(friendInfo.getNameForShow());
            holder.avatar2.setVisibility(View.INVISIBLE);
            holder.avatar.setVisibility(View.VISIBLE);
            holder.avatar.setDefaultImageResId(R.mipmap.common_default_head);
            holder.avatar.setErrorImageResId(R.mipmap.common_default_head);
            if (!TextUtils.isEmpty(friendInfo.getHeadPic())) {
                String headPicUrl = CommonLogic.getFullUrl(friendInfo.getHeadPic());
                holder.avatar.setImageUrl(CommonLogic.getSizeImageUrl(headPicUrl, 300), imageLoader);
            } else {
                holder.avatar.setImageResource(R.mipmap.common_default_head);
            }
            // The check mark appears only on the row at clickIndex, so clickIndex counts rows in
            // the current, possibly filtered, list.
            if (position == clickIndex) {
                holder.img_click.setVisibility(View.VISIBLE);
            } else {
                holder.img_click.setVisibility(View.GONE);
            }
        }

        holder.avatar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap on the avatar does nothing when the friend id is empty; otherwise it opens
                // that user's info page.
                if (!TextUtils.isEmpty(friendInfo.getFriendId())) {
                    UserLogic.toShowUserInfoPage(context, friendInfo.getFriendId(),
                            1004002);
                }
            }
        });
        return convertView;
    }


    public Filter getFilter() {
        if (filter == null) {
            // The filter is given the adapter's own lists, so its results land directly in
            // friendList.
            filter = new FriendFilter(this, originalFriendList, friendList);
        }
        return filter;
    }

    public void filter(CharSequence constraint) {
        getFilter().filter(constraint);
    }


    @Override
    public Object[] getSections() {
        // Both maps are rebuilt on every call, each starting with 0 mapped to 0. For example,
        // headers A, A, B give sections [A, B], positionOfSection {0:0, 65:1, 66:3} and
        // sectionOfPosition {0:0, 1:65, 2:65, 3:66}. Rows with empty headers get no entry.
        positionOfSection = new SparseIntArray();
        sectionOfPosition = new SparseIntArray();
        positionOfSection.put(0, 0);
        sectionOfPosition.put(0, 0);
        int count = getCount();
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            String letter = getItem(i).getNameHeader();

            if (TextUtils.isEmpty(letter))
                continue;
            int section = (int) letter.charAt(0);
            if (!list.contains(letter)) {
                list.add(letter);
                positionOfSection.put(section, i + 1);
            }
            sectionOfPosition.put(i + 1, section);
        }
        return list.toArray(new String[list.size()]);
    }

    @Override
    public int getPositionForSection(int section) {
        // The argument is treated as a character code, not a section index; a code with no entry
        // returns 0.
        return positionOfSection.get(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        // The argument is treated as a row plus one; a missing entry returns 0.
        return sectionOfPosition.get(position);
    }

}
