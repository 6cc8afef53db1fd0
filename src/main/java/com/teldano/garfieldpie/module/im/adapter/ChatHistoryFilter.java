/*
 * Filters a recent-contacts list for an ArrayAdapter. A contact matches when the typed text
 * appears, ignoring case, in its nickname or its id. Matching reads originalValues and builds a
 * new list; per the Android Filter contract this runs on a worker thread. Publishing runs on the
 * UI thread, replaces the contents of showValues in place, and notifies the adapter. The adapter
 * therefore only sees the result through the showValues list it shares with this filter.
 */
package com.teldano.garfieldpie.module.im.adapter;

import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.teldano.garfieldpie.module.im.model.RecentContact;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ChatHistoryFilter extends Filter {
    
    private List<RecentContact> originalValues = null;
    private List<RecentContact> showValues = null;
    ArrayAdapter<RecentContact> adapter = null;
    final Object mLock = new Object();
    
    public ChatHistoryFilter(ArrayAdapter<RecentContact> adapter, List<RecentContact> originalValues, List<RecentContact> showValues) {
        super();
        this.adapter = adapter;
        this.originalValues = originalValues;
        this.showValues = showValues;
        
    }
    
    @Override
    protected FilterResults performFiltering(CharSequence prefix) {
        FilterResults results = new FilterResults();
        
        // A missing or empty source gives an empty result, whatever the prefix is.
        if (originalValues == null || originalValues.size() == 0) {
            results.values = new ArrayList<RecentContact>();
            results.count = 0;
        } else if (prefix == null || prefix.length() == 0) {
            // An empty prefix returns a copy of every contact, so later changes to showValues
            // leave originalValues untouched.
            synchronized (mLock) {
                ArrayList<RecentContact> list = new ArrayList<RecentContact>(originalValues);
                results.values = list;
                results.count = list.size();
            }
        } else {
            // Matches anywhere in the text, not only at the start. For example, "Ab" becomes "ab"
            // and matches the nickname "Tabby". A null nickname or id counts as empty and never
            // matches a non-empty prefix.
            String prefixString = prefix.toString().toLowerCase();
            
            final ArrayList<RecentContact> newValues = new ArrayList<RecentContact>();
            for (RecentContact value : originalValues) {
                String friendNickName = "";
                if (value.getFriendNickName() != null) {
                    friendNickName = value.getFriendNickName();
                }
                
                String friendId = "";
                if (value.getFriendId() != null) {
                    friendId = value.getFriendId();
                }
                
                // 不区分大小写匹配昵称或id
                if (friendNickName.toLowerCase().indexOf(prefixString) != -1 || friendId.toLowerCase().indexOf(prefixString) != -1) {
                    newValues.add(value);
                }
            }
            
            results.values = newValues;
            results.count = newValues.size();
            
        }
        
        return results;
    }
    
    @SuppressWarnings("unchecked")
    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        
        // 更新显示视图
        showValues.clear();
        
        // Together with the clear above, this refills the same showValues object instead of
        // replacing it, and then the adapter redraws.
        showValues.addAll((Collection<? extends RecentContact>) results.values);
        adapter.notifyDataSetChanged();
        
    }
    
}
