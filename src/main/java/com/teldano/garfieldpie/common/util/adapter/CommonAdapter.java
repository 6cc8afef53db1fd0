package com.teldano.garfieldpie.common.util.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表适配器: every row inflates itemLayoutId and is filled by convert. The caller's list is
 * kept by reference, so refreshAdapter, clear and remove also change that list, and a change the
 * caller makes to it shows after notifyDataSetChanged.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    // Private, so code inside a caller's anonymous subclass still sees the caller's own fields.
    private final Context context;
    private final int itemLayoutId;
    private List<T> datas;

    public CommonAdapter(Context context, List<T> datas, int itemLayoutId) {
        this.context = context;
        this.datas = datas;
        this.itemLayoutId = itemLayoutId;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, convertView, parent, itemLayoutId, position);
        convert(holder, getItem(position));
        return holder.getConvertView();
    }

    /**
     * Fills one row from its item.
     */
    public abstract void convert(ViewHolder helper, T item);

    /**
     * 追加数据: appends to the rows already shown (call clear first to replace them).
     */
    public void refreshAdapter(List<T> list) {
        datas.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 替换数据源 with the given list, kept by reference.
     */
    public void setNewData(List<T> list) {
        datas = list;
        notifyDataSetChanged();
    }

    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }

    public void remove(int position) {
        datas.remove(position);
        notifyDataSetChanged();
    }
}
