/*
 * Lets the host app show and dismiss its own loading dialog.
 */
package com.cyvelix.config.api;

import android.app.Activity;

/**
 * 用户自定义的请求加载框
 */
public interface HttpRequestLoadingDialogCallBack {
    void showLoadingDialog(Activity activity, String message);

    void dismissLoadingDialog(Activity activity);
}
