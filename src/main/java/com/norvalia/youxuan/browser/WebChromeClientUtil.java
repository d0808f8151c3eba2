/*
 * Relays WebView chrome events to a Handler as messages: load progress, each received page title,
 * and a bare notice whenever page script opens a prompt. The prompt itself is then left to the
 * default handling. App cache quota requests are granted at twice the size asked for.
 */
package com.norvalia.youxuan.browser;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.norvalia.youxuan.R;

public class WebChromeClientUtil extends WebChromeClient {
    private Context context;
    private Handler handler;

    public WebChromeClientUtil(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        try {
            // newProgress, from 0 to 100, goes as arg1 and arg2 is 0. With a null handler the
            // message has no target and sendToTarget throws, which the catch only prints.
            Message msg = Message.obtain(handler, R.id.refreshProgressBar, newProgress, 0);
            msg.sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReachedMaxAppCacheSize(long requiredStorage, long quota,
                                         WebStorage.QuotaUpdater quotaUpdater) {
        // For example, a request for 5 MB sets the quota to 10 MB.
        long cacheStorage = requiredStorage * 2;
        quotaUpdater.updateQuota(cacheStorage);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message,
                              String defaultValue, JsPromptResult result) {
        try {
            // The message carries no data, not even the prompt text; calling super afterwards lets
            // the default dialog handling decide the result.
            Message msg = Message.obtain(handler, R.id.js_button_userdefined_clickable);
            msg.sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        try {
            // The title goes as the message obj.
            Message msg = Message.obtain(handler, R.id.refreshTitle, title);
            msg.sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
