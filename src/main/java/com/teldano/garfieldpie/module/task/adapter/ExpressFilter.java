/*
 * Filters a list of express companies for an ArrayAdapter. performFiltering builds a new list from
 * originalValues: a full copy when the query is empty, otherwise the companies whose lowercased
 * name contains the lowercased query. publishResults then replaces the contents of showValues with
 * that list and notifies the adapter. Both lists are the caller's own objects, held by reference.
 */
package com.teldano.garfieldpie.module.task.adapter;

import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.teldano.garfieldpie.module.task.model.ExpressInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 快递公司列表过滤：按公司名称查找
 */
public class ExpressFilter extends Filter {

    /**
     * Held while originalValues is copied for an empty query.
     */
    final Object mLock = new Object();
    // 完整的原始数据，过滤时从中查找
    private List<ExpressInfo> originalValues = null;

    private List<ExpressInfo> showValues = null;
    ArrayAdapter<ExpressInfo> adapter = null;

    public ExpressFilter(ArrayAdapter<ExpressInfo> adapter,
                         List<ExpressInfo> originalValues, List<ExpressInfo> showValues) {
        this.adapter = adapter;
        this.originalValues = originalValues;
        this.showValues = showValues;
    }

    @Override
    protected FilterResults performFiltering(CharSequence prefix) {
        FilterResults results = new FilterResults();
        // A null or empty source gives an empty, non-null list with count 0, so publishResults
        // clears showValues and invalidates the adapter.
        if (originalValues == null || originalValues.size() == 0) {
            results.values = new ArrayList<ExpressInfo>();
            results.count = 0;
            return results;
        }

        //没有过滤条件时返回原始数据的副本
        if (prefix == null || prefix.length() == 0) {
            synchronized (mLock) {
                ArrayList<ExpressInfo> list = new ArrayList<ExpressInfo>(originalValues);
                results.values = list;
                results.count = list.size();
            }
        } else {
            // Matching is a case-insensitive substring test, not a prefix test: the query "ex"
            // matches the name "Abex".
            final String prefixString = prefix.toString().toLowerCase();
            final ArrayList<ExpressInfo> newValues = new ArrayList<ExpressInfo>();
            // 找出名称包含过滤条件的公司
            for (final ExpressInfo value : originalValues) {
                // A null name becomes "", which cannot contain the non-empty query handled in this
                // branch.
                String name = value.getName() != null ? value.getName().toLowerCase() : "";
                if (name.indexOf(prefixString) != -1) {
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
        // showValues is cleared and refilled in place rather than replaced, because this filter
        // only holds a reference to the caller's list.
        showValues.clear();
        if (results.values != null) {
            showValues.addAll((List<ExpressInfo>) results.values);
        }
        // A non-empty result redraws the list; an empty one calls notifyDataSetInvalidated
        // instead.
        if (results.count > 0) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetInvalidated();
        }
    }
}
