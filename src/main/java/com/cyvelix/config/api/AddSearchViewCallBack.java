/*
 * Receives a custom search view with its text field, and search requests.
 */
package com.cyvelix.config.api;

import android.view.View;
import android.widget.EditText;

/**
 * 帮助中心自定义搜索栏: 添加的View及搜索
 */
public interface AddSearchViewCallBack {
    void onAddView(View view, EditText editText);

    void onSearchDocument(String content);
}
