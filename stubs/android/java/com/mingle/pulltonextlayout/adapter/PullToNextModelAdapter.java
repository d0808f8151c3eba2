// Stand-in for PullToNextLayout (com.mingle.pulltonextlayout), not the real library.
package com.mingle.pulltonextlayout.adapter;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;

import com.mingle.pulltonextlayout.model.PullToNextModel;

import java.util.List;

public class PullToNextModelAdapter {

    private final Context context;
    private final List<PullToNextModel> models;
    private final DataSetObservable observable = new DataSetObservable();

    public PullToNextModelAdapter(Context context, List<PullToNextModel> models) {
        this.context = context;
        this.models = models;
    }

    public Context getContext() {
        return context;
    }

    public int getCount() {
        return models.size();
    }

    public PullToNextModel getItem(int position) {
        return models.get(position);
    }

    public void notifyDataSetChanged() {
        observable.notifyChanged();
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }
}
