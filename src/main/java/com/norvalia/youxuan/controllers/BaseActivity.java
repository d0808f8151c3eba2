/*
 * Base Activity whose onCreate runs a fixed chain of empty hooks, so each subclass overrides only
 * the steps it needs. The order is: window, intent data, layout, views, title bar, intent extras
 * that need views, listeners, then data loading. Only initViews and initBackListener have bodies:
 * they find the shared title bar and wire its back button. onStart and onResume forward to
 * onStartActivity and onResumeActivity after the framework call.
 */
package com.norvalia.youxuan.controllers;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.norvalia.youxuan.R;

/**
 * Activity基类
 * onCreate中依次调用：窗口设置、读取Intent参数、设置布局、初始化视图、标题栏、返回键、监听、数据加载。
 * 子类各自覆盖其中需要的方法（同一步骤的方法名因页面而异），未覆盖的方法什么也不做。
 */
public abstract class BaseActivity extends Activity {

    // 上下文（两个名称都指向当前Activity）
    protected Context context;
    protected Context mContext;

    // 标题栏（布局中的 main_top_bar / main_topbar_title / main_topbar_back，见 layout/main_top_bar.xml）
    protected View topBar;
    protected View mBackView;
    // 标题（以下名称都指向同一个 main_topbar_title）
    protected TextView titleView;
    protected TextView titleText;
    protected TextView mTitleView;
    protected TextView titleTextView;
    protected TextView mTitleText;
    protected TextView topBarTitle;

    protected Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = mContext = this;
        // Created on the main thread during onCreate, so work posted to it runs on the UI thread.
        handler = new Handler();
        // Requested before any layout hook, because a window feature cannot be requested once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 窗口
        initWindow();
        // Intent参数
        initIntentData();
        // 布局
        initLayout();
        initContentView();
        setContentLayout();
        applyContentView();
        setupContentView();
        provideLayout();
        setLayout();
        initView();
        // 视图
        initViews();
        bindViews();
        findViews();
        hideInitialViews();
        afterViews();
        // 标题栏
        initTopBar();
        initTitle();
        setTitleText();
        setupTitle();
        setupActionBar();
        // Must follow initViews, because it reads the mBackView found there.
        initBackListener();
        // 需要视图的 Intent 参数(如标题)
        readIntentExtras();
        // 监听、回调
        initListeners();
        initCallbacks();
        initEvents();
        initPresenter();
        // 数据
        initData();
        loadData();
        loadRefundInfo();
        loadAdvert();
        loadAdvertRes();
        loadVersionExtras();
        initWxApi();
        onPostInit();
    }

    @Override
    protected void onStart() {
        super.onStart();
        onStartActivity();
    }

    @Override
    protected void onResume() {
        super.onResume();
        onResumeActivity();
    }

    /** 查找标题栏：没有标题栏的布局中这些字段为null */
    protected void initViews() {
        topBar = findViewById(R.id.main_top_bar);
        mBackView = findViewById(R.id.main_topbar_back);
        // One lookup is assigned to all six names, so setting text through any of them changes the
        // same view.
        titleView = titleText = mTitleView = titleTextView = mTitleText = topBarTitle =
                (TextView) findViewById(R.id.main_topbar_title);
    }

    /** 返回键：点击时同按下系统返回键 */
    protected void initBackListener() {
        // Null-checked because layouts without a title bar leave mBackView null.
        if (mBackView != null) {
            mBackView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Calls onBackPressed rather than finish, so a subclass's own back handling
                    // also applies to this button.
                    onBackPressed();
                }
            });
        }
    }

    public void initWindow() {
    }

    protected void initIntentData() {
    }

    protected void readIntentExtras() {
    }

    public void initLayout() {
    }

    public void initContentView() {
    }

    public void setContentLayout() {
    }

    public void applyContentView() {
    }

    public void setupContentView() {
    }

    public void provideLayout() {
    }

    public void setLayout() {
    }

    protected void initView() {
    }

    protected void bindViews() {
    }

    protected void findViews() {
    }

    protected void hideInitialViews() {
    }

    protected void afterViews() {
    }

    protected void initTopBar() {
    }

    protected void initTitle() {
    }

    protected void setTitleText() {
    }

    protected void setupTitle() {
    }

    protected void setupActionBar() {
    }

    protected void initListeners() {
    }

    public void initCallbacks() {
    }

    protected void initEvents() {
    }

    public void initPresenter() {
    }

    protected void initData() {
    }

    public void loadData() {
    }

    public void loadRefundInfo() {
    }

    public void loadAdvert() {
    }

    public void loadAdvertRes() {
    }

    public void loadVersionExtras() {
    }

    public void initWxApi() {
    }

    protected void onPostInit() {
    }

    protected void onStartActivity() {
    }

    protected void onResumeActivity() {
    }
}
