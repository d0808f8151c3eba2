/*
 * Shows the goods' lower detail page as a web page loaded from the detail's content URL. Each
 * onBindView discards any earlier WebView and builds a new one inside the layout's container.
 * refreshData reloads the URL into the current WebView, so it needs a bind first. onDestroy clears
 * and destroys the WebView.
 */
package com.norvalia.youxuan.controllers.goods;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.models.goodsdetail.GoodsDetail;
import com.mingle.pulltonextlayout.PullToNextView;
import com.mingle.pulltonextlayout.model.PullToNextModel;

public class GoodsDetailWebviewContent extends PullToNextModel {

    public static final String TAG = GoodsDetailWebviewContent.class.getSimpleName();

    private GoodsDetail goodsDetail;

    private WebView webView;

    public GoodsDetailWebviewContent(GoodsDetail goodsDetail) {
        super();
        this.goodsDetail = goodsDetail;
    }

    @Override
    public int getLayoutViewId() {
        return R.layout.fragment_goods_detail_down;
    }

    public void setGoodsDetail(GoodsDetail goodsDetail) {
        this.goodsDetail = goodsDetail;
    }

    @Override
    public void onBindView(int position, View view, PullToNextView pullToNextView) {

        // 48dp converted to pixels for the current display, e.g. 144px at density 3, becomes the
        // WebView's top margin; mContext is inherited, as this class declares none.
        int topOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                mContext.getResources().getDisplayMetrics());
        LinearLayout container = (LinearLayout) view.findViewById(R.id.goods_detail_webview_container);
        // Detaching and destroying the earlier WebView before creating another keeps a single live
        // WebView per model when the page is bound again.
        if (webView != null) {
            ViewGroup oldParent = (ViewGroup) webView.getParent();
            if (oldParent != null) {
                oldParent.removeView(webView);
            }
            webView.destroy();
        }
        webView = new WebView(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // 需要在上面偏移48dp
        layoutParams.topMargin = topOffset;
        webView.setLayoutParams(layoutParams);

        final WebSettings webSettings = webView.getSettings();
        // JavaScript and pinch zoom are enabled, while the on-screen zoom buttons stay hidden.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        container.addView(webView);
        webView.loadUrl(goodsDetail.getContent_url());
    }


    @Override
    public void refreshData() {
        webView.loadUrl(goodsDetail.getContent_url());
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // Cache and history are cleared and the page is blanked before destroy, then the field
            // is nulled so a later bind starts fresh.
            webView.clearCache(true);
            webView.clearHistory();
            webView.loadUrl("about:blank");
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }
}
