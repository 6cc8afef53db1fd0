package com.teldano.garfieldpie.module.im.adapter;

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

import com.android.main.lib.util.DateFormatUtil;
import com.android.main.lib.util.VolleyRequestUtil;
import com.android.volley.toolbox.ImageLoader;
import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.util.vocationalwork.CommonLogic;
import com.teldano.garfieldpie.common.widget.CircleImageView;
import com.teldano.garfieldpie.common.widget.emojicon.EmojiconTextView;
import com.teldano.garfieldpie.module.im.model.RecentContact;
import com.teldano.garfieldpie.module.user.util.vocationalwork.UserLogic;

import java.util.ArrayList;
import java.util.List;

public class HistoryAdapter extends ArrayAdapter<RecentContact> implements SectionIndexer{

    public int res;
    private List<RecentContact> recentContacts = new ArrayList<RecentContact>();
    public Context context;
    public LayoutInflater layoutInflater;
    public ImageLoader imageLoader;
    private List<RecentContact> originalContacts = null;
    private Filter filter = null;
    private SparseIntArray positionOfSection;
    private SparseIntArray sectionOfPosition;



    public HistoryAdapter(Context context, int resource, List<RecentContact> recentContacts) {
        super(context,resource,recentContacts);
        this.res = resource;
        this.context = context;
        this.originalContacts = recentContacts;
        this.recentContacts.addAll(recentContacts);
        layoutInflater = LayoutInflater.from(context);
        imageLoader = VolleyRequestUtil.getInstance(context).getImageLoader();
    }

    class ViewHolder{
        CircleImageView avatar;
        TextView name,unreadCount,time;
        EmojiconTextView message;
        TextView unreadMsgView;

        public ViewHolder(View view){
            avatar = (CircleImageView) view.findViewById(R.id.avatar);
            name = (TextView) view.findViewById(R.id.name);
            message = (EmojiconTextView) view.findViewById(R.id.message);
            time  = (TextView) view.findViewById(R.id.time);
            unreadCount = (TextView) view.findViewById(R.id.unread_msg_number);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final RecentContact recent = recentContacts.get(position);
        if(convertView == null) {
            convertView =  layoutInflater.inflate(res, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        viewHolder.name.setText(TextUtils.isEmpty(recent.getFriendNickName())?"未知":recent.getFriendNickName());
        if("10000".equals(recent.getFriendId())){
            viewHolder.avatar.setDefaultImageResId(R.mipmap.im_servers_chat);
            if (!TextUtils.isEmpty(recent.getFriendHeadPic())) {
                String headSmallUrl = CommonLogic.getFullUrl(recent.getFriendHeadPic());
                viewHolder.avatar.setImageUrl(headSmallUrl, imageLoader);
                viewHolder.avatar.setErrorImageResId(R.mipmap.im_servers_chat);
                viewHolder.avatar.setDefaultImageResId(R.mipmap.im_servers_chat);
            } else {
                viewHolder.avatar.setImageResource(R.mipmap.im_servers_chat);
            }
        }else if("10001".equals(recent.getFriendId())){//任务通知
            viewHolder.avatar.setImageResource(R.mipmap.im_task_notification);
        }else if("10003".equals(recent.getFriendId())){
            viewHolder.avatar.setImageResource(R.mipmap.im_show_notification);
        }else {
            if (!TextUtils.isEmpty(recent.getFriendHeadPic())) {
                String headSmallUrl = CommonLogic.getFullUrl(recent.getFriendHeadPic());
                viewHolder.avatar.setImageUrl(headSmallUrl, imageLoader);
                viewHolder.avatar.setErrorImageResId(R.mipmap.common_default_head);
                viewHolder.avatar.setDefaultImageResId(R.mipmap.common_default_head);
            } else {
                viewHolder.avatar.setImageResource(R.mipmap.common_default_head);
            }
        }

        viewHolder.message.setText(recent.getLastMessage());
        viewHolder.unreadCount.setVisibility(recent.getUnreadCount() > 0 ? View.VISIBLE : View.INVISIBLE);
        viewHolder.unreadCount.setText(recent.getUnreadCount() > 99 ? "\u00b7\u00b7\u00b7" : "" + recent.getUnreadCount());
        viewHolder.time.setText(DateFormatUtil.getRefreshTime(recent.getTimestamp()));
        viewHolder.avatar.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(recent.getFriendId())) {
                    UserLogic.toShowUserInfoPage(context, recent.getFriendId(),
                            1005003);
                }
            }
        });
        return convertView;
    }

    @Override
    public int getCount() {
        return recentContacts.size();
    }

    public Filter  getFilter(){
        if (filter == null)
        {
            filter = new ChatHistoryFilter(this, originalContacts, recentContacts);
        }
        return filter;
    }

    public void filter(CharSequence constraint) {
        getFilter().filter(constraint);
    }

    @Override
    public Object[] getSections() {
        positionOfSection = new SparseIntArray();
        sectionOfPosition = new SparseIntArray();
        positionOfSection.put(0, 0);
        sectionOfPosition.put(0, 0);
        int count = getCount();
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            String letter = getItem(i).getFriendNickName();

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
        return positionOfSection.get(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        return sectionOfPosition.get(position);
    }
}
