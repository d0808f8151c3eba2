/*
 * Exposes two methods to page script in a WebView: one forwards a string from the page to a
 * Handler as a message, the other returns a JSON string of login data. The user's data goes out
 * only when a user is logged in, a WebView was passed to the four-argument constructor, and the
 * page that view shows is on the same host as BuildConfig.WAP_URL. Otherwise the same five keys
 * come back, with empty values and a hash of an empty mid. To check the page, the bridge thread
 * hands a url read to the main thread and blocks until it has run.
 */
package com.norvalia.youxuan.browser;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.norvalia.youxuan.BuildConfig;
import com.norvalia.youxuan.R;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.UserInfoUtils;
import com.norvalia.youxuan.utils.UserLoginUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * JS互调接口
 */
public class JavaScriptInterface {

    public static final String TAG = JavaScriptInterface.class.getSimpleName();
    private Context context;
    private Handler handler;
    /**
     * Null unless the four-argument constructor is used; while it is null, getUserInfo always
     * takes the empty branch.
     */
    private WebView webView;

    public JavaScriptInterface(Context context) {
        this(context, null);
    }

    public JavaScriptInterface(Handler handler) {
        this(null, handler);
    }

    public JavaScriptInterface(Context context, Handler handler) {
        this(context, handler, null);
    }

    public JavaScriptInterface(Context context, Handler handler, WebView webView) {
        this.context = context;
        this.handler = handler;
        this.webView = webView;
    }

    /**
     * Whether the url is one of the app's own pages (on the host of BuildConfig.WAP_URL), the only pages
     * that are given the user's data.
     */
    public static boolean isAppPage(String url) {
        // Hosts are compared ignoring case, so "M.Shop" matches "m.shop". WAP_URL must parse with
        // a host, since its getHost() result is dereferenced.
        return url != null && Uri.parse(BuildConfig.WAP_URL).getHost().equalsIgnoreCase(Uri.parse(url).getHost());
    }

    /**
     * The url of the page the web view shows. Page script calls the bridge on another thread, so the
     * web view is read on the main thread. Null when it can't be read.
     */
    private String getPageUrl() {
        FutureTask<String> pageUrl = new FutureTask<>(new Callable<String>() {
            @Override
            public String call() {
                return webView.getUrl();
            }
        });
        // On the main thread the task runs inline, because posting it and then blocking in get()
        // would stall the looper that must run it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            pageUrl.run();
        } else {
            new Handler(Looper.getMainLooper()).post(pageUrl);
        }
        try {
            // get() waits until the main thread has run the task; any failure, including
            // interruption or an exception thrown by getUrl, gives null, which isAppPage treats as
            // not an app page.
            return pageUrl.get();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 将JS传入的内容交给Handler处理
     */
    @JavascriptInterface
    public boolean runOnJavaScript(String resourceId) {
        boolean executed = false;
        // A null or empty id, or a missing handler, is dropped and reported to the page as false.
        if (!TextUtils.isEmpty(resourceId) && handler != null) {
            // The id travels as the message obj under the js_callback_function code; true only
            // means it was queued on the handler's thread, not that it was handled.
            Message message = Message.obtain(this.handler, R.id.js_callback_function, resourceId);
            message.sendToTarget();
            executed = true;
        }
        return executed;
    }

    @JavascriptInterface
    public String getUserInfo() {
        JSONObject jsonObj = new JSONObject();
        try {
            // The webView null check runs before getPageUrl, so no main-thread round trip is made
            // when there is no view to read.
            if (UserLoginUtils.isLoggedIn() && webView != null && isAppPage(getPageUrl())) {
                // k is made fresh on each call and used as the salt when hashing the mid into t.
                String k = UserInfoUtils.generateRandomCode();
                String t = UserInfoUtils.hashWithSalt(UserInfoUtils.getMid(), k);
                String p = UserInfoUtils.getServerPassword();
                String mid = UserInfoUtils.getMid();
                String phone = UserInfoUtils.getPhone();

                jsonObj.put("k", k);
                jsonObj.put("t", t);
                jsonObj.put("p", p);
                jsonObj.put("mid", mid);
                jsonObj.put("phone", phone);
            } else {
                // Keeps the same five keys as the logged-in branch, so page script always sees one
                // shape.
                String k = UserInfoUtils.generateRandomCode();
                String t = UserInfoUtils.hashWithSalt("", k);
                String p = "";
                String mid = "";
                String phone = "";

                jsonObj.put("k", k);
                jsonObj.put("t", t);
                jsonObj.put("p", p);
                jsonObj.put("mid", mid);
                jsonObj.put("phone", phone);
            }
        } catch (JSONException e) {
            // If a put fails, the keys already added are still returned, so the JSON may be
            // partial.
            e.printStackTrace();
        }
        LogUtils.debug(TAG, jsonObj.toString());
        return jsonObj.toString();
    }
}
