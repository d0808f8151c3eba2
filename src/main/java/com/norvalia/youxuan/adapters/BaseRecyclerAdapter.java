/*
 * Base for list adapters that keep their data in one owned list and hand row filling to bindItem,
 * which receives the holder and the item at that position.
 */
package com.norvalia.youxuan.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<D, V extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<V> {

    protected final List<D> items = new ArrayList<>();

    /**
     * Inflates against the parent so its layout parameters apply, but without attaching;
     * RecyclerView adds the view itself.
     */
    protected View inflateItemView(ViewGroup parent, int resource) {
        return LayoutInflater.from(parent.getContext()).inflate(resource, parent, false);
    }

    public D getItem(int position) {
        return items.get(position);
    }

    public void setItems(List<D> data) {
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }

    public void addItems(List<D> data) {
        items.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Removes only the first item equal to the argument. An absent item leaves the list unchanged
     * but still triggers a refresh.
     */
    public void removeItem(D item) {
        items.remove(item);
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(V holder, int position) {
        bindItem(holder, items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    protected abstract void bindItem(V holder, D item);
}
