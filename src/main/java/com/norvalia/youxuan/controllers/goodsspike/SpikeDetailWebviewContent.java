/*
 * Shows the lower page of a spike detail screen as a WebView that loads the detail's content URL.
 * onBindView replaces any earlier WebView with a fresh one in the layout's container and loads the
 * page; refreshData reloads it, and onDestroy clears and destroys it.
 */
package com.norvalia.youxuan.controllers.goodsspike;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.models.SpikeDetail;
import com.mingle.pulltonextlayout.PullToNextView;
import com.mingle.pulltonextlayout.model.PullToNextModel;

public class SpikeDetailWebviewContent extends PullToNextModel {

    private SpikeDetail spikeDetail;

    /**
     * Owned by this object; a new one is created on every bind and the old one is destroyed.
     */
    private WebView webView;

    public SpikeDetailWebviewContent(SpikeDetail spikeDetail) {
        this.spikeDetail = spikeDetail;
    }

    // 更新当前页面的货品详情
    public void setSpikeDetail(SpikeDetail spikeDetail) {
        this.spikeDetail = spikeDetail;
    }


    @Override
    public int getLayoutViewId() {
        return R.layout.fragment_goods_detail_down;
    }

    @Override
    public void onBindView(int currentPage, View convertView, PullToNextView parentView) {
        LinearLayout container = (LinearLayout) convertView.findViewById(R.id.goods_detail_webview_container);
        // The previous WebView is detached from its parent and destroyed before a new one is
        // built, so only one is held at a time.
        if (webView != null) {
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
        }
        // mContext is the context field inherited from PullToNextModel.
        webView = new WebView(mContext);
        LinearLayout.LayoutParams webViewParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // A 48dp top margin in pixels, e.g. 144 px at density 3.0.
        int px2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, mContext.getResources().getDisplayMetrics());
        webViewParam.topMargin = px2;
        webView.setLayoutParams(webViewParam);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);//设置支持缩放
        settings.setBuiltInZoomControls(true);//设置内置的缩放控件。
        settings.setDisplayZoomControls(false);//隐藏原生的缩放控件
        container.addView(webView);
        webView.loadUrl(spikeDetail.getContent_url());
    }

    @Override
    public void refreshData() {
        // Requires a prior onBindView, since webView is only created there.
        webView.loadUrl(spikeDetail.getContent_url());
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.clearCache(true);
            webView.clearHistory();
            // Loads a blank page before destroying so the old content stops showing.
            webView.loadUrl("about:blank");
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

}
