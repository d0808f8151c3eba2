/*
 * Loads pager pages lazily: lazyLoad runs only when the view exists and the page is visible to the
 * user. Either event may come first, so both setUserVisibleHint and onCreateView call
 * loadDataIfReady. For example, if the hint arrives first, visibleToUser becomes true while
 * viewCreated is false, and nothing loads until onCreateView sets viewCreated. initViews and
 * initData run on every view creation, unlike lazyLoad.
 */
package com.norvalia.youxuan.controllers;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 支持懒加载的Fragment基类
 */
public abstract class BasePagerFragment extends

        Fragment {

    protected Context context;

    protected int layoutId;    //子fragment通过layoutId来初始化视图

    public boolean visibleToUser;     //用户对Fragment可见的标记

    public boolean viewCreated = false;     //Fragment的View加载完毕的标记

    @Override

    public void onCreate(@Nullable Bundle savedInstanceState) {
        // context is set in onCreate, earlier than BaseFragment sets it, so it is already
        // available in initViews.
        super.onCreate(savedInstanceState);
        //获取上下文
        context = getActivity();
    }

    //用户对fragment可见时与ViewCreated均为true即加载数据,否则防止预加载
    @Override

    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);

        if (getUserVisibleHint()) {
            visibleToUser = true;
            loadDataIfReady();
        } else {
            visibleToUser = false;
        }

    }

    //创建视图时，执行初始化视图与数据的操作
    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //获取布局ID
        layoutId = getLayoutId();
        //将layoutId映射成对象
        View view = inflater.inflate(layoutId, null);
        //初始化组件
        initViews(view);
        //初始化数据
        initData();
        //完成创建
        viewCreated = true;
        //执行懒加载
        loadDataIfReady();
        //返回
        return view;
    }

    //视图销毁时重置视图创建标记
    @Override

    public void onDestroyView() {
        super.onDestroyView();
        // Resetting the flag means a recreated view triggers lazyLoad again once it is visible, so
        // lazyLoad can run more than once in a fragment's life.
        viewCreated = false;
    }

    //当加载数据条件满足时
    protected void loadDataIfReady() {
        if (viewCreated && visibleToUser) {
            //懒加载
            lazyLoad();
        }
    }

    //得到fragment的视图
    protected abstract int getLayoutId();

    //初始化组件
    protected abstract void initViews(View view);

    //初始化数据
    protected abstract void initData();

    //视图已创建且对用户可见时执行（懒加载）
    protected abstract void lazyLoad();

}
