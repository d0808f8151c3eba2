/*
 * Base FragmentActivity whose onCreate runs a fixed chain of empty hooks: layout, then intent
 * parsing, then views, fragments and pager, then listeners and data. Unlike BaseActivity, intent
 * parsing comes after the layout hooks.
 */
package com.norvalia.youxuan.controllers;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.norvalia.youxuan.models.groupon.GroupOnDetail;

/**
 * 带Fragment的Activity基类
 * onCreate中依次调用：设置布局、读取Intent参数、初始化视图与Fragment、监听、数据加载。
 * 子类各自覆盖其中需要的方法，未覆盖的方法什么也不做；标题栏由子类自己查找。
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

    protected Context context;
    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = mContext = this;
        // Comes before the layout hooks, since the feature cannot be requested once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 布局
        initLayout();
        initContentView();
        setContentLayout();
        setLayout();
        initView();
        // Intent参数
        parseIntent();
        // 视图
        initViews();
        // The fragment and pager hooks run after initViews and parseIntent, so they can use the
        // views already found and the values read from the intent.
        initFragment();
        initPager();
        initViewPager();
        // 监听
        initListeners();
        // 数据
        initData();
    }

    public void initLayout() {
    }

    public void initContentView() {
    }

    public void setContentLayout() {
    }

    public void setLayout() {
    }

    public void initView() {
    }

    public void parseIntent() {
    }

    public void initViews() {
    }

    public void initFragment() {
    }

    public void initPager() {
    }

    public void initViewPager() {
    }

    public void initListeners() {
    }

    public void initData() {
    }

    /** 商品信息加载完成后由子类展示 */
    public void setGoodsInfo(GroupOnDetail detail) {
    }
}
