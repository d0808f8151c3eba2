/*
 * Base adapter that serves a List<T> to an AdapterView. Counts and items come from the held list.
 * For each row, getView gets a CommonViewHolder for the row layout and hands it, with the row's
 * item, to the subclass's bindData. setData and addData change the list and trigger a redraw.
 */
package com.norvalia.youxuan.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表适配器，子类只需在bindData中填充CommonViewHolder
 *
 * @param <T> Adapter的数据类型
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> data;
    protected final int layoutId;

    public CommonAdapter(Context context, List<T> data, int layoutId) {
        this.context = context;
        this.data = data;
        this.layoutId = layoutId;
    }

    // 替换全部数据并刷新
    public void setData(List<T> data) {
        // Keeps the caller's list itself rather than a copy, so later edits to that list appear at
        // the next refresh.
        this.data = data;
        notifyDataSetChanged();
    }

    // 追加数据并刷新
    public void addData(List<T> data) {
        // Appends into the held list in place, so that list must be non-null and modifiable, and a
        // list a caller passed earlier grows too.
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return data != null ? data.size() : 0;
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so ids shift when the data is replaced or reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 每次新建行视图，保证holder.getPosition()与当前行一致
        CommonViewHolder holder = CommonViewHolder.create(context, convertView, parent, layoutId, position);
        bindData(holder, getItem(position));
        return holder.getRootView();
    }

    public abstract void bindData(CommonViewHolder holder, T item);
}
