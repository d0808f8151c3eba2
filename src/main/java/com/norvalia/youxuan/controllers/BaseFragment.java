/*
 * A Fragment base whose subclass supplies the layout id, binds views in initViews during
 * onCreateView and loads data in initData after the activity is created. context is set only in
 * onActivityCreated, so it is still null while initViews runs.
 */
package com.norvalia.youxuan.controllers;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 由子类提供布局的Fragment基类
 */
public abstract class BaseFragment extends Fragment {

    private int layoutId;
    protected Context context;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        layoutId = getLayoutId();
        // Inflating with a null root means the layout's root layout_* attributes are not applied.
        View view = inflater.inflate(layoutId, null);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        initData();
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    protected abstract int getLayoutId();
    protected abstract void initViews(View view);
    protected abstract void initData();


}
