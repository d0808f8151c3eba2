/*
 * Lets the host app add its own search view to the help center.
 */
package com.cyvelix.config.api;

import android.content.Context;

/**
 * 帮助中心自定义搜索栏
 */
public interface HelpCenterAddSearchViewCallBack {
    void addSearchView(Context context, AddSearchViewCallBack callBack);
}
