package com.teldano.garfieldpie.module.show.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView adapter over a list: each row is inflated from the layout the subclass names and
 * filled in its onBindViewHolder.
 */
public abstract class CommonRecyclerViewAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    private final Context mContext;
    private final List<T> mDatas;

    public CommonRecyclerViewAdapter(Context context, List<T> datas) {
        mContext = context;
        mDatas = datas;
    }

    public abstract int onCreateViewLayoutID(int viewType);

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(onCreateViewLayoutID(viewType), parent, false));
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
}
