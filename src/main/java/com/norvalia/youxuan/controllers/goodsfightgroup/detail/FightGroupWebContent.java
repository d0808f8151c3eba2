/*
 * Holds a DragWebView that is built in code and added to the layout's frame container. The detail
 * activity calls loadUrl with the detail's content address once the load succeeds.
 */
package com.norvalia.youxuan.controllers.goodsfightgroup.detail;

import android.view.View;
import android.webkit.WebSettings;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.controllers.BaseFragment;
import com.norvalia.youxuan.views.draglayout.DragWebView;

public class FightGroupWebContent extends BaseFragment {
    private DragWebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_fightgroup_web_content;
    }

    @Override
    protected void initViews(View view) {
        ButterKnife.bind(this, view);
        FrameLayout container = (FrameLayout) view.findViewById(R.id.fightgroup_webcontent_container);

        // JavaScript and pinch zoom are turned on, while the on-screen zoom buttons are hidden.
        webView = new DragWebView(getActivity());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);

        container.addView(webView);
    }

    @Override
    protected void initData() {

    }

    /**
     * webView exists only after initViews has run, so this must be called after the fragment's
     * view is created.
     */
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

}
