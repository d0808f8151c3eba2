/*
 * Shows the home page in a pull-to-refresh WebView with JavaScript enabled, and switches between a
 * loading animation, the web content and an offline panel. initViews must run before loadData,
 * because it creates the Handler and passes it to the WebView helpers, whose messages come back
 * through handleMessage. handleMessage toggles the loading view and refresh state for the show and
 * dismiss ids. It also ends a pending pull-to-refresh when a parsed JavaScript callback has type
 * 4. onPageChanged refreshes the page when index 0 becomes current.
 */
package com.norvalia.youxuan.controllers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.GifPullToRefreshWebView;
import com.handmark.pulltorefresh.library.extras.LoadingGifView;
import com.norvalia.youxuan.R;
import com.norvalia.youxuan.browser.JavaScriptInterface;
import com.norvalia.youxuan.browser.WebChromeClientUtil;
import com.norvalia.youxuan.browser.WebViewClientUtil;
import com.norvalia.youxuan.callback.IMainPageChangeObserver;
import com.norvalia.youxuan.models.JavaScriptParams;
import com.norvalia.youxuan.utils.ExtraUtils;
import com.norvalia.youxuan.utils.JsonMapperUtils;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.NetworkUtils;
import com.norvalia.youxuan.utils.ToastUtils;

/**
 * 主页
 */
public class MainHomeFragment extends BaseFragment implements Handler.Callback, IMainPageChangeObserver {
    public static final String TAG = MainHomeFragment.class.getSimpleName();
    private GifPullToRefreshWebView pullToRefreshWebView;
    private LinearLayout noResultLayout;
    private LoadingGifView loadingView;
    private ImageView noResultImage;
    private TextView noResultText;
    private Button noResultButton;
    private Handler handler;
    // Main Page Js Actions
    private final String refreshScript = "javascript:callByApp(\"This is from Android to refresh this HTML page.\")";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_home;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initViews(View view) {
        noResultImage = (ImageView) view.findViewById(R.id.common_no_result_image);
        noResultText = (TextView) view.findViewById(R.id.common_no_reuslt_text);
        noResultButton = (Button) view.findViewById(R.id.common_no_result_operation);
        noResultLayout = (LinearLayout) view.findViewById(R.id.main_home_noresultlayout);
        pullToRefreshWebView = (GifPullToRefreshWebView) view.findViewById(R.id.main_home_webview);
        loadingView = (LoadingGifView) view.findViewById(R.id.main_home_loading);
        loadingView.setMovieResource(R.raw.loading_new_animation);
        // Built with this as its callback, so every message posted to it by the chrome client, web
        // client or JavaScript interface is handled in handleMessage on the creating thread's
        // looper.
        handler = new Handler(this);
        String pullLabel = getString(R.string.goods_order_slogan);
        pullToRefreshWebView.getLoadingLayoutProxy().setPullLabel(pullLabel);
        pullToRefreshWebView.getLoadingLayoutProxy().setRefreshingLabel(pullLabel);
        pullToRefreshWebView.getLoadingLayoutProxy().setReleaseLabel(pullLabel);
        // Only pulling from the top is enabled, which is why onPullUpToRefresh is left empty.
        pullToRefreshWebView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshWebView.getRefreshableView().getSettings().setJavaScriptEnabled(true);
        pullToRefreshWebView.getRefreshableView().setWebChromeClient(
                new WebChromeClientUtil(context, handler));
        pullToRefreshWebView.getRefreshableView()
                .setWebViewClient(new WebViewClientUtil(handler));
        // Page scripts reach this object under the name inAppjs, and it shares the same handler so
        // their calls end up in handleMessage.
        pullToRefreshWebView.getRefreshableView().addJavascriptInterface(
                new JavaScriptInterface(context, handler, pullToRefreshWebView.getRefreshableView()),
                "inAppjs");

        pullToRefreshWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<WebView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<WebView> refreshView) {
                // 首页加载JS通知刷新
                pullToRefreshWebView.getRefreshableView().loadUrl(
                        refreshScript);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<WebView> refreshView) {
            }
        });
    }

    @Override
    protected void loadData() {
        // The web view stays hidden behind the loading animation until a dismiss message makes it
        // visible.
        if (NetworkUtils.isNetworkAvailable(context)) {
            noResultLayout.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            pullToRefreshWebView.setVisibility(View.GONE);
            pullToRefreshWebView.getRefreshableView().loadUrl(
                    ExtraUtils.appendUrlParams(context, "https://wx.mall.example/wap/index.php?act=app_index&op=app_index"));
        } else {
            // When offline, the retry button calls loadData again, which rechecks the network.
            // Each offline pass replaces the previous click listener.
            noResultLayout.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            pullToRefreshWebView.setVisibility(View.GONE);
            noResultImage.setImageResource(R.drawable.shopcart_offline);
            noResultText.setText(getString(R.string.cart_no_result_offline));
            noResultButton.setText(getString(R.string.cart_no_result_offline_operation));
            noResultButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    loadData();
                }
            });
            ToastUtils.showToast(context, getString(R.string.app_check_network));
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case R.id.js_callback_function:
                // msg.obj is expected to be non-null here, because toString is called on it before
                // parsing.
                LogUtils.d(TAG, msg.obj.toString());
                JavaScriptParams params = JsonMapperUtils.fromJson(
                        msg.obj.toString(), JavaScriptParams.class);
                // If parsing fails, params is null, so this check is skipped but handleJsCallback
                // still receives null.
                if (params != null && params.getType() == 4) {
                    LogUtils.d(TAG, "首页数据刷新，JS完成回调");
                    if (pullToRefreshWebView.isRefreshing()) {
                        LogUtils.d(TAG, "首页下拉刷新，JS完成回调");
                        pullToRefreshWebView.onRefreshComplete();
                    }
                }
                ExtraUtils.handleJsCallback(context, params);
                return true;
            case R.id.dialogShow:
                loadingView.setPaused(false);
                loadingView.setVisibility(View.VISIBLE);
                // setRefreshing(true) keeps the pull indicator in its refreshing state while the
                // page loads behind the animation.
                pullToRefreshWebView.setRefreshing(true);
                pullToRefreshWebView.setVisibility(View.GONE);
                return true;
            case R.id.dialogDismiss:
                loadingView.setPaused(true);
                loadingView.setVisibility(View.GONE);
                // Ends any refresh that is still running, whether it started from a pull or from
                // the show message, and reveals the loaded page.
                pullToRefreshWebView.onRefreshComplete();
                pullToRefreshWebView.setVisibility(View.VISIBLE);
                return true;
        }

        // Returning false for other ids lets Handler fall back to its own handleMessage.
        return false;
    }

    @Override
    public void onPageChanged(Context context, int curPage) {
        LogUtils.d(TAG, "curPage=" + curPage);
        // pullToRefreshWebView stays null until initViews runs, so an earlier page change is
        // ignored.
        if (curPage == 0 && pullToRefreshWebView != null) {
            // A visible web view already holds a page and only needs the script refresh. When it
            // is hidden (loading or offline), loadData starts again from the network check.
            if (pullToRefreshWebView.getVisibility() == View.VISIBLE) {
                pullToRefreshWebView.getRefreshableView().loadUrl(
                        refreshScript);
            } else {
                loadData();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pullToRefreshWebView != null) {
            // Child views are cleared before destroy, and the web view must not be used after
            // this.
            pullToRefreshWebView.getRefreshableView().removeAllViews();
            pullToRefreshWebView.getRefreshableView().destroy();
        }
    }
}
