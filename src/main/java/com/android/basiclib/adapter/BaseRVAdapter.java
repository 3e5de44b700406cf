/*
 * Generic single-layout RecyclerView adapter: each row inflates mLayoutId into a BaseViewHolder,
 * and onBindViewHolder passes the holder, the item at that position and the position to the
 * subclass's bindData.
 */
package com.android.basiclib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 单一布局的 RecyclerView 通用适配器，子类只需在 bindData 里绑定数据
 * （列表对象由调用方持有，改动后调用 notify 系列方法刷新）
 */
public abstract class BaseRVAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    protected Context mContext;
    protected Context c;
    protected List<T> mData;
    protected List<T> mDatas;
    protected int mLayoutId;

    public BaseRVAdapter(Context context, List<T> data, int layoutId) {
        mContext = context;
        c = context;
        // mData and mDatas hold the same list reference; assigning a new list to one leaves the
        // other on the old list.
        mData = data;
        mDatas = data;
        mLayoutId = layoutId;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself, while parent still
        // supplies the layout params.
        View view = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        bindData(holder, mData.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so onBindViewHolder never indexes into it.
        return mData == null ? 0 : mData.size();
    }

    public abstract void bindData(BaseViewHolder holder, T data, int position);
}
