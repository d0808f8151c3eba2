/*
 * Lets the host app show its own dialog with title, content and buttons, reporting presses.
 */
package com.cyvelix.config.api;

import android.app.Activity;

/**
 * 用户自定义Dialog
 */
public interface UserDefinedDialogCallBack {
    void showCustomDialog(Activity activity, String title, String content, String negativeText, String positiveText, DialogBtnClickCallBack callBack);
}
