/*
 * A WebView subclass whose three constructors all run init(). init() requests touch focus and
 * turns on JavaScript, file access and DOM storage. It also enables an 8 MB application cache in
 * the app's cache directory, appends a fixed token to the user agent, and enables wide viewport
 * and built-in zoom. On API 11 and later it hides the zoom buttons by calling
 * setDisplayZoomControls(false) found by reflection. Below that level it injects a
 * ZoomButtonsController with hidden controls into a private WebView field. destroy() attempts a
 * reflective freeMemory call before the normal teardown.
 */
package com.norvalia.youxuan.views;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ZoomButtonsController;

import com.norvalia.youxuan.utils.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 自定义WebView
 */
public class CustomWebView extends WebView {
    private Handler handler;

    public CustomWebView(Context context) {
        super(context);
        this.init(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init(context);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init(Context context) {
        // Requesting focus from touch lets the view hold focus while the device is in touch mode.
        requestFocusFromTouch();

        // Overlay scrollbars are drawn over the content at the view's edge instead of taking
        // layout space.
        setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        // 设置WebView是否可以执行JavaScript脚本, 默认是false
        getSettings().setJavaScriptEnabled(true);

        // 设置文件编码
        getSettings().setDefaultTextEncodingName("UTF-8");

        getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        // 设置Webview是否支持文件访问, 默认支持
        getSettings().setAllowFileAccess(true);

        // 设置是否加载网络图片
        getSettings().setLoadsImagesAutomatically(true);

        // 启用应用程序缓存
        getSettings().setAppCacheEnabled(true);

        // 支持HTML5
        getSettings().setDomStorageEnabled(true);

        // 设置应用缓存大小
        getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        // 设置缓存路径
        final String cacheDirPath = context.getApplicationContext().getCacheDir().getAbsolutePath();
        // The path comes from the application context's cache directory, so the cache does not
        // depend on which Activity created the view.
        getSettings().setAppCachePath(cacheDirPath);

        // 支持自定义浏览器的UA
        getSettings().setUserAgentString(getSettings().getUserAgentString() + " HaiShangYouXuan");

        // Lets page scripts open windows without a user gesture.
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // The page is laid out to its viewport meta width instead of the screen width.
        getSettings().setUseWideViewPort(true);

        getSettings().setSupportZoom(true);
        // Built-in zoom enables pinch zoom. The on-screen buttons it would add are hidden by the
        // branch below.
        getSettings().setBuiltInZoomControls(true);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // The array holds a boxed Boolean false.
            setZoomControlGoneX(getSettings(), new Object[]{false});
        } else {
            setZoomControlGone(this);
        }
    }

    /**
     * Android3.0以上设置WebView缩放按钮不显示
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void setZoomControlGoneX(WebSettings webSettings, Object[] methodArgs) {

        // getClass() returns the runtime settings implementation, so getMethods() also lists the
        // public methods it inherits.
        Class settingsClass = webSettings.getClass();
        try {
            Class ownerClass = settingsClass;
            Class[] argsClass = new Class[methodArgs.length];

            for (int i = 0, j = methodArgs.length; i < j; i++) {
                // A null element in methodArgs would throw here, and the outer catch would log it.
                argsClass[i] = methodArgs[i].getClass();
            }
            Method[] method = ownerClass.getMethods();
            for (int i = 0; i < method.length; i++) {
                // The first public method with this name is invoked with false and the search
                // stops. If no such method exists, nothing changes.
                if (method[i].getName().equals("setDisplayZoomControls")) {
                    try {
                        method[i].invoke(webSettings, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Android3.0以下设置WebView缩放按钮不显示
     */
    public void setZoomControlGone(View view) {
        Field field;
        try {
            // The field is looked up by its private name. If it is absent, NoSuchFieldException is
            // caught and logged, and the zoom buttons are left as they are.
            field = WebView.class.getDeclaredField("mZoomButtonsController");
            field.setAccessible(true);
            // The replacement controller has its zoom controls set to GONE before it is stored in
            // the field.
            ZoomButtonsController zoomButtonsController = new ZoomButtonsController(view);
            zoomButtonsController.getZoomControls().setVisibility(View.GONE);
            try {
                field.set(view, zoomButtonsController);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    /*
     *@see WebView#destroy()
     */
    @Override
    public void destroy() {
        try {
            // super.getClass() is the same runtime class as getClass(). If no public no-argument
            // freeMemory method exists, or the call throws, the exception is logged and
            // destruction continues.
            super.getClass().getMethod("freeMemory").invoke(this);
            LogUtils.info("FlashbuyWebView", "freeMemory");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The normal WebView teardown runs after the freeMemory attempt, whether or not that
        // attempt succeeded.
        super.destroy();
    }
}
