/*
 * Drives page loading in a WebView and reports its stages to a Handler: dialogShow when a page
 * starts and dialogDismiss when it finishes. A click mode set at construction decides whether
 * links tapped in the page load in the same view or go nowhere. Load errors stop and blank the
 * view, form resubmissions are always resent, and an SSL certificate error cancels the load.
 */
package com.norvalia.youxuan.browser;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.utils.LogUtils;

public class WebViewClientUtil extends WebViewClient {
    private static final String TAG = "WebViewClientUtils";

    private Handler handler;
    
    /**
     * The constructor accepts any int; a value other than these two makes every link go nowhere,
     * as MODE_IGNORE_CLICK does, only without the log line.
     */
    public static final int MODE_EXECUTE_CLICK = 256;
    
    public static final int MODE_IGNORE_CLICK  = 512;
    
    /**
     * Used when the one-argument constructor is called.
     */
    private int clickMode = MODE_EXECUTE_CLICK;

    public WebViewClientUtil(Handler handler) {
        this.handler = handler;
    }
    
    public WebViewClientUtil(Handler handler, int clickMode) {
        this.handler = handler;
        this.clickMode = clickMode;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LogUtils.verbose(TAG, "page shouldOverrideUrlLoading");
        if (clickMode == MODE_EXECUTE_CLICK) {
	        LogUtils.debug(TAG, "execute click url");
	        // Loading here keeps navigation inside this same view.
	        view.loadUrl(url);
        } else if (clickMode == MODE_IGNORE_CLICK) {
        	LogUtils.debug(TAG, "ignore click url");
        }
        // True in every mode, so WebView never loads a link by itself; in ignore mode the tapped
        // link is simply dropped.
        return true;
    }
    
    @Override
    public void onReceivedError(WebView view, int errorCode,
            String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        
        LogUtils.verbose(TAG, "page error");
        
        try {
            // stopLoading then clearView blanks the view after an error; an exception from either
            // is only logged.
            view.stopLoading();
            view.clearView();
        } catch (Exception e) {
            LogUtils.verbose(TAG, "Thread.sleep(1000)" + e);
        }
    }

    
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        LogUtils.verbose(TAG, "page onPageFinished");
        try {
            LogUtils.verbose(TAG, "send message dialog dismiss");
            Message message = Message.obtain(this.handler, R.id.dialogDismiss);
            message.sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onFormResubmission(WebView view, final Message dontResend,
            final Message resend) {
        LogUtils.verbose(TAG, "onFormResubmission");
        // dontResend is never sent, so the form is posted again without asking the user.
        resend.sendToTarget();
    }
    
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        LogUtils.verbose(TAG, "page onPageStarted");
        try {
            // Paired with the dialogDismiss message sent from onPageFinished.
            Message msg = Message.obtain(handler, R.id.dialogShow);
            msg.sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	@Override
	public void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);
		LogUtils.info(TAG, url);
	}

	/**
	 * The handler here is the SslErrorHandler parameter, which shadows the message Handler field.
	 */
	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		handler.cancel(); // 证书无效时拒绝加载
	}
}
