/*
 * Shows the page at the "url" intent extra inside a WebView under a configurable title bar.
 * initView shows a loading dialog, then sets up the WebView and starts the load. The page's
 * clients close that dialog again when loading reaches 100 percent or fails. Back first steps
 * through the WebView's history and finishes the activity only when there is none left. Downloads
 * are handed to whatever app opens the link.
 */
package com.valvavia.cyvelix;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvelix.config.ActivityUIConfigParamData;

/**
 * 点击连接进入的界面
 *
 */
public class LinkUrlActivity extends BaseActivity implements View.OnClickListener{
	private ImageView imgBack;
	private TextView tvTitle;
	private RelativeLayout topLayout;
	private WebView webview;

	private String url;
	@Override
	protected void getDataIntent() {
		super.getDataIntent();
		url = getIntent().getStringExtra("url");
	}	

	@Override
	protected void setUpData() {
		super.setUpData();
		setViewInitialData();
	}
	
	@Override
	protected void initView() {
		// The dialog opened here stays up until MyWebChromeClient reports 100 percent or
		// MyWebViewClient reports an error.
		showDialog("正在加载...");
		initWidgets();
	}
	
	@Override
	protected String getLayoutName() {
		return "kf5_activity_link_url";
	}
	
	private void initWidgets(){
		imgBack = (ImageView) getWidgetByName("kf5_return_img");
		imgBack.setOnClickListener(this);
		topLayout = (RelativeLayout) getWidgetByName("kf5_top_layout");
		tvTitle = (TextView) getWidgetByName("kf5_title");
		webview = (WebView) getWidgetByName("kf5_webview");

		
		//设置此后水平不显示滚动条
		webview.setHorizontalScrollBarEnabled(false);
		webview.setVerticalScrollBarEnabled(false);
		WebSettings webSettings = webview.getSettings();
		webSettings.setBuiltInZoomControls(false);
		// DOM storage, database and app cache are switched on so pages that keep data in the
		// browser keep working.
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webview.setWebViewClient(new MyWebViewClient());
		webview.setWebChromeClient(new MyWebChromeClient());
		webview.setDownloadListener(new MyWebViewDownLoadListener());
		// The url comes from getDataIntent, which must already have run or null is loaded.
		webview.loadUrl(url);
	}
	
	private class MyWebViewClient extends WebViewClient{

		/**
		 * Every link the page follows is loaded in this same WebView, and returning true tells the
		 * WebView the app has handled it, so no outside browser opens; a new waiting dialog is
		 * shown for each one.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			showDialog("请稍后...");
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			closeDialog();
		}
	}

	private class MyWebChromeClient extends WebChromeClient{
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// Intermediate progress values are ignored, so the dialog closes only once the page
			// reports it is complete.
			if(newProgress==100){
				closeDialog();
			}
		}
	}
	
	private class MyWebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition,
								String mimetype, long contentLength) {
			// Downloads are not saved here; the link is passed to any app that handles
			// ACTION_VIEW, and startActivity throws if no app can.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}

	}
	
	private void setViewInitialData(){
		// Each setting is applied only when it differs from its marker value: COLOR_TITLE_DARK, a
		// non-positive height, a text color of -1, a text size of 22 or a resource id of 0 all
		// leave the layout's own look in place.
		if(kf5ActivityUiConfig!=null){
			if(kf5ActivityUiConfig.getTitleColor()!= ActivityUIConfigParamData.COLOR_TITLE_DARK){
				topLayout.setBackgroundColor(kf5ActivityUiConfig.getTitleColor());
			}
			int topLayoutHeight = kf5ActivityUiConfig.getTitleBarHeight();
			if(topLayoutHeight>0){
				// A width of -1 is MATCH_PARENT, so the bar spans the screen at the configured
				// height.
				topLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, topLayoutHeight));
			}
			if(kf5ActivityUiConfig.getTitleTextColor()!= -1){
				tvTitle.setTextColor(kf5ActivityUiConfig.getTitleTextColor());
			}
			if(kf5ActivityUiConfig.getTitleTextSize()!=22){
				tvTitle.setTextSize(kf5ActivityUiConfig.getTitleTextSize());
			}
			if(kf5ActivityUiConfig.getBackImageResId()!=0){
				imgBack.setBackgroundResource(kf5ActivityUiConfig.getBackImageResId());
			}
		}
		
	}
	
	// 覆写onKeyDown()，返回键优先回退网页
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Pressing back with history steps back one page, and with no history closes the
			// screen; any other key is left to the default handling.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// 如果不能回退，就关闭界面
				if (!webview.canGoBack()) {
					finish();
					return true;
				}
				// 否则，回退到上一个网页
				else {
					webview.goBack();
				}
			}
			return false;

		}

	@Override
	public void onClick(View v) {
		if (v == imgBack){
			finish();
		}
	}
}
