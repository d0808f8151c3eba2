/*
 * Shows the lower half of a pull-to-next goods detail page, a WebView loading the goods content
 * URL. onBindView caches the WebView and loads the URL, and refreshData reloads it from the
 * current goodsDetail. refreshData uses the WebView that onBindView stored, so onBindView must run
 * first.
 */
package com.norvalia.youxuan.controllers;

import android.view.View;
import android.webkit.WebView;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.models.goodsdetail.GoodsDetail;
import com.mingle.pulltonextlayout.PullToNextView;
import com.mingle.pulltonextlayout.model.PullToNextModel;

/**
 * 商品详情页面上下滑动内容底部
 */

public class GoodsDetailWebviewContent extends PullToNextModel {

    public static final String TAG = GoodsDetailWebviewContent.class.getSimpleName();
    private WebView webView;
    private GoodsDetail goodsDetail;

    public GoodsDetailWebviewContent(GoodsDetail goodsDetail) {
        this.goodsDetail = goodsDetail;
    }

    /**
     * Swaps the reference only; the page reloads on refreshData.
     */
    public void setGoodsDetail(GoodsDetail goodsDetail) {
        this.goodsDetail = goodsDetail;
    }

    @Override
    public int getLayoutViewId() {
        return R.layout.fragment_goods_detail_down;
    }

    @Override
    public void onBindView(final int s, View contentView, PullToNextView pullToNextView) {
        webView = (WebView) contentView.findViewById(R.id.goods_detail_webview);
        webView.loadUrl(goodsDetail.getContent_url());
    }

    @Override
    public void refreshData() {
        webView.loadUrl(goodsDetail.getContent_url());
    }
}
