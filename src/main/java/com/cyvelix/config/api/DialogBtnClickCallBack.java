/*
 * Reports which button of a host-supplied dialog was pressed.
 */
package com.cyvelix.config.api;

/**
 * 用户自定义Dialog的按钮回调
 */
public interface DialogBtnClickCallBack {
    void onNegativeBtnClick();

    void onPositiveBtnClick();
}
