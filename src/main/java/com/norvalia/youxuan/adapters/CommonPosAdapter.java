/*
 * Base for ListView-style adapters that render each item from one layout through a
 * CommonViewHolder. Subclasses supply only the convert step, which fills the views for one item.
 * Positions double as item ids, and the list may start as null.
 */
package com.norvalia.youxuan.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建你自己的Adapter隐藏CommonViewHolder的委托
 *
 * @param <T> Adapter的数据类型
 */
public abstract class CommonPosAdapter<T> extends BaseAdapter {
    protected Context context;
    protected LayoutInflater inflater;
    /**
     * Holds the list passed to the constructor itself, not a copy, so addItems and setItems also
     * change the caller's list.
     */
    protected List<T> items;
    protected final int layoutId;
    public static final String SIMPLE_NAME = CommonPosAdapter.class.getSimpleName();

    public CommonPosAdapter(Context context, List<T> items, int layoutId) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.items = items;
        this.layoutId = layoutId;
    }

    /**
     * Copies before clearing, so passing the very list already held keeps its items.
     */
    public void setItems(List<T> data) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        List<T> copy = new ArrayList<>(data);
        this.items.clear();
        this.items.addAll(copy);
        notifyDataSetChanged();
    }

    /**
     * Creates the list on first use when the constructor received null, then appends and
     * refreshes.
     */
    public void addItems(List<T> data) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.items.addAll(data);
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public T getItem(int position) {
        // Indexes straight into the list, so position must lie between 0 and getCount() minus one.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes when items are inserted or removed before
        // it.
        return position;
    }

    public abstract void convert(CommonViewHolder helper, T item, int position);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder reuses convertView when available and is filled by the subclass
        CommonViewHolder holder = getViewHolder(position, convertView, parent);
        convert(holder, getItem(position), position);
        return holder.getRootView();

    }

    /**
     * Changes the visibility of one view in a row without calling convert, so the rest of the row
     * keeps what it already shows. invisibleFlag is passed straight to the holder.
     */
    public void updateItem(int position, View convertView, ViewGroup parent, int matchViewId, boolean invisibleFlag) {
        CommonViewHolder holder = getViewHolder(position, convertView, parent);
        holder.setVisibleOrInvisible(matchViewId, invisibleFlag);
    }

    private CommonViewHolder getViewHolder(int position, View convertView, ViewGroup parent) {
        return CommonViewHolder.obtain(context, convertView, parent, layoutId, position);
    }
}
