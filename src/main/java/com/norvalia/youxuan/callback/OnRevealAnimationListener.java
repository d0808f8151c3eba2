package com.norvalia.youxuan.callback;

/**
 * @Title: OnRevealAnimationListener.java
 * @Description: 监听动画事件
 */

public interface OnRevealAnimationListener {
    void onRevealStart();

    void onRevealEnd();
}
