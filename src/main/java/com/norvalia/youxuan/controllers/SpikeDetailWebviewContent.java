/*
 * Shows the lower page of the pull-to-next detail, a WebView loading the model's content URL.
 */
package com.norvalia.youxuan.controllers;

import android.view.View;
import android.webkit.WebView;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.models.SpikeDetail;
import com.mingle.pulltonextlayout.PullToNextView;
import com.mingle.pulltonextlayout.model.PullToNextModel;

public class SpikeDetailWebviewContent extends PullToNextModel {
	private WebView webView;

	/**
	 * Replaced by setSpikeDetail; the page changes only when refreshData reloads.
	 */
	private SpikeDetail spikeDetail;

	public SpikeDetailWebviewContent(SpikeDetail spikeDetail) {
		this.spikeDetail = spikeDetail;
	}

	public void setSpikeDetail(SpikeDetail spikeDetail) {
		this.spikeDetail = spikeDetail;
	}

	@Override
	public int getLayoutViewId() {
		return R.layout.fragment_goods_detail_down;
	}

	@Override
	public void onBindView(int position, View view,
			PullToNextView pullToNextView) {
		webView = (WebView) view.findViewById(R.id.goods_detail_webview);
		webView.loadUrl(spikeDetail.getContent_url());
	}

	@Override
	public void refreshData() {
		// Needs onBindView to have set webView first, and then reloads from the current model.
		webView.loadUrl(spikeDetail.getContent_url());
	}

}
