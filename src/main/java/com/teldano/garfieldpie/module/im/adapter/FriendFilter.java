/*
 * Filters the friend list behind ContactAdapter's search. performFiltering builds a new list from
 * the unfiltered friends on the Filter worker thread. publishResults then empties the adapter's
 * shown list, refills it with that result and notifies the adapter. Because showValues is the
 * adapter's own list, no other hand-off is needed.
 */
package com.teldano.garfieldpie.module.im.adapter;

import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.teldano.garfieldpie.module.im.model.FriendInfo;

import java.util.ArrayList;
import java.util.List;

public class FriendFilter extends Filter {

    final Object mLock = new Object();
    // 完整的原始数据，过滤时从中查找
    private List<FriendInfo> originalValues = null;

    /**
     * The adapter's displayed list, shared by reference and rewritten in publishResults.
     */
    private List<FriendInfo> showValues = null;
    ArrayAdapter<FriendInfo> adapter = null;

    public FriendFilter(ArrayAdapter<FriendInfo> adapter,
                        List<FriendInfo> originalValues, List<FriendInfo> showValues) {

        this.adapter = adapter;
        this.originalValues = originalValues;
        this.showValues = showValues;

    }

    @Override
    protected FilterResults performFiltering(CharSequence prefix) {
        //创建一个Filter结果对象
        FilterResults results = new FilterResults();
        //如果原始数据为空，则返回空结果
        if (originalValues == null || originalValues.size() == 0) {
            // When there is no source data, the result is an empty list, which publishResults
            // turns into notifyDataSetInvalidated.
            results.values = new ArrayList<FriendInfo>();
            results.count = 0;
            return results;
        }

        //没有过滤条件时返回原始数据的副本
        if (prefix == null || prefix.length() == 0) {

            // A null or empty query returns a copy of every friend.
            synchronized (mLock) {

                ArrayList<FriendInfo> list = new ArrayList<FriendInfo>(
                        originalValues);
                results.values = list;
                results.count = list.size();
            }

        } else {

            // Matching is a case-insensitive substring search on the phone, friend id or display
            // name, with null fields counted as empty. For example, the query "zh" keeps a friend
            // named "Zhang" or one whose id contains "ZH".
            final String prefixString = prefix.toString().toLowerCase();
            final ArrayList<FriendInfo> newValues = new ArrayList<FriendInfo>();
            // 遍历原始数据，找出手机号、好友ID或显示名包含过滤条件的项
            for (final FriendInfo value : originalValues) {
                String userPhone = value.getUserPhone() !=null?value.getUserPhone():"";
                String friendId =  value.getFriendId() !=null?value.getFriendId():"";
                String name =  value.getNameForShow() !=null?value.getNameForShow():"";
                userPhone = userPhone.toLowerCase();
                friendId = friendId.toLowerCase();
                name = name.toLowerCase();

                if (userPhone.indexOf(prefixString) != -1 || friendId.indexOf(prefixString) != -1 ||
                        name.indexOf(prefixString) != -1) {
                    newValues.add(value);
                }
            }

            results.values = newValues;
            results.count = newValues.size();
        }

        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // The list is cleared first, so a null result leaves it empty.
        showValues.clear();

        if (results.values != null) {
            showValues.addAll((List<FriendInfo>) results.values);
        }

        // An empty result invalidates the data set instead of reporting a change.
        if (results.count > 0) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetInvalidated();
        }
    }
}
