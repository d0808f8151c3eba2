/*
 * Shows a group-buy item's content page in a WebView that the fragment builds in code and adds to
 * a FrameLayout container. The GroupOnDetail comes either from the argument Bundle that
 * newInstance writes and onCreate reads back, or later from setDetail. initData loads the detail's
 * content URL only when a detail is present. initViews must run before any load, because it is
 * where webView is assigned.
 */
package com.norvalia.youxuan.controllers.goodsgroupon.detail.webcontent;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.controllers.BaseFragment;
import com.norvalia.youxuan.models.groupon.GroupOnDetail;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.views.draglayout.DragWebView;

public class GroupOnDetailWebContent extends BaseFragment {
    private static final String EXTRA_GROUPON_DETAIL = "extra_groupon_detail";

    private final String TAG = GroupOnDetailWebContent.class.getSimpleName();

    private DragWebView webView;

    private GroupOnDetail detail;

    /**
     * Swaps in a new detail and loads its URL at once, so initViews must already have created
     * webView; initData calls loadUrl on it whenever the detail is non-null.
     */
    public void setDetail(GroupOnDetail detail) {
        this.detail = detail;
        this.initData();
    }


    /**
     * Keeps the detail as a Serializable argument under EXTRA_GROUPON_DETAIL, so that onCreate can
     * read it back when the fragment is created again from its arguments.
     */
    public static GroupOnDetailWebContent newInstance(GroupOnDetail groupOnDetail) {
        GroupOnDetailWebContent goodsDetailWebContent = new GroupOnDetailWebContent();

        Bundle args = new Bundle();
        args.putSerializable(EXTRA_GROUPON_DETAIL, groupOnDetail);
        goodsDetailWebContent.setArguments(args);

        return goodsDetailWebContent;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, detail stays null and initData loads nothing until setDetail
        // supplies one.
        if (getArguments() != null) {
            detail = (GroupOnDetail) getArguments().getSerializable(EXTRA_GROUPON_DETAIL);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_group_on_detail_web_content;
    }

    @Override
    protected void initViews(View rootView) {
        ButterKnife.bind(this, rootView);

       FrameLayout parentLayout = (FrameLayout)rootView.findViewById(R.id.groupon_detail_webcontent_container);
        // The web view is built from the activity context and added to the container by hand, so
        // the layout file itself holds no web view.
        webView = new DragWebView(getActivity());

        WebSettings webSettings = webView.getSettings();
        //启用JS
        webSettings.setJavaScriptEnabled(true);

        //支持缩放
        webSettings.setSupportZoom(true);

        //启用内置缩放
        webSettings.setBuiltInZoomControls(true);

        // 不显示自带的放大缩小按钮
        webSettings.setDisplayZoomControls(false);

        parentLayout.addView(webView);

        LogUtils.debug(TAG, "initView() end");
    }


    
    @Override
    protected void initData() {
        if (detail != null) {
            LogUtils.debug(TAG, "initData() loadUrl()");
            webView.loadUrl(detail.getContent_url());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
