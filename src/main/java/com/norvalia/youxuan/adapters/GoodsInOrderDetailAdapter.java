/*
 * Base list adapter for the goods in an order detail, which picks one of two item layouts for each
 * row. Subclasses supply bindDetail. getView builds a CommonViewHolder from specLayoutId when the
 * row's goods has a non-empty spec list, and from plainLayoutId otherwise, then hands it and the
 * row's detail to bindDetail. The details list is shared by reference with the constructor's
 * caller and is replaced or extended through setDetails and addDetails, each of which refreshes
 * the list.
 */
package com.norvalia.youxuan.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norvalia.youxuan.models.goodsorder.GoodsInOrderDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单商品详情数据填充适配器，支持多参数布局
 */
public abstract class GoodsInOrderDetailAdapter<T> extends BaseAdapter {

    public static final String TAG = GoodsInOrderDetailAdapter.class.getSimpleName();

    protected List<GoodsInOrderDetail> details;
    protected Context context;
    protected LayoutInflater inflater;

    protected final int specLayoutId;
    protected final int plainLayoutId;

    public GoodsInOrderDetailAdapter(Context context, List<GoodsInOrderDetail> details, int specLayoutId, int plainLayoutId) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.details = details;
        this.specLayoutId = specLayoutId;
        this.plainLayoutId = plainLayoutId;
    }

    public void setDetails(List<GoodsInOrderDetail> details) {
        if (this.details == null)
            this.details = new ArrayList<>();
        // The input is copied before clear, so passing in the adapter's own list does not empty it
        // before addAll runs; a null argument throws.
        List<GoodsInOrderDetail> copy = new ArrayList<>(details);
        this.details.clear();
        this.details.addAll(copy);
        notifyDataSetChanged();
    }

    public void addDetails(List<GoodsInOrderDetail> details) {
        if (this.details == null)
            this.details = new ArrayList<>();
        // Appends the input without copying it; a null argument throws NullPointerException.
        this.details.addAll(details);
        notifyDataSetChanged();
    }

    /**
     * 绑定订单商品数据到布局
     *
     * @param viewHolder 视图查找器
     * @param detail     订单商品详情对象
     */
    public abstract void bindDetail(CommonViewHolder viewHolder, GoodsInOrderDetail detail);

    @Override
    public int getCount() {
        return this.details != null ? this.details.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getDetail(position);
    }

    public GoodsInOrderDetail getDetail(int position) {
        return this.details.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is chosen from the row's detail first, so bindDetail always receives a view
        // built from the layout that matches that detail.
        CommonViewHolder holder = obtainViewHolder(position, convertView, parent);
        GoodsInOrderDetail detail = getDetail(position);
        bindDetail(holder, detail);
        return holder.getRootView();
    }

    /**
     * Shows or hides one child view, found by viewId, in the row at position without calling
     * bindDetail again.
     */
    public void updateItemView(int position, View itemView, ViewGroup parent, int viewId, boolean visible) {
        obtainViewHolder(position, itemView, parent).setVisibleOrInvisible(viewId, visible);
    }

    /**
     * 获取视图查找器
     */
    private CommonViewHolder obtainViewHolder(int position, View convertView, ViewGroup parent) {
        GoodsInOrderDetail detail = details.get(position);
        // A spec list that is null or empty selects plainLayoutId; for example, a detail with two
        // spec entries uses specLayoutId.
        if (detail.getGoods_sepc() != null && detail.getGoods_sepc().size() > 0) {
            return CommonViewHolder.create(context, convertView, parent, specLayoutId, position);
        } else
            return CommonViewHolder.create(context, convertView, parent, plainLayoutId, position);
    }
}
