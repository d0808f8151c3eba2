/*
 * Callback given a Context and the id of the main page now shown.
 */
package com.norvalia.youxuan.callback;

import android.content.Context;

/**
 * @Description: 主页面切换观察者
 */
public interface IMainPageChangeObserver {
    void onMainPageChanged(Context context, int mainPageId);
}
