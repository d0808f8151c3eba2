/*
 * Callback handed a view and the MotionEvent of a touch, returning a boolean result.
 */
package com.norvalia.youxuan.callback;

import android.view.MotionEvent;
import android.view.View;

/**
 * @Title: OnSoftKeyboardOutsideTouch.java
 * @Description: 触控软键盘
 */

public interface OnSoftKeyboardOutsideTouch {
    boolean onOutsideTouch(View v, MotionEvent event);
}
