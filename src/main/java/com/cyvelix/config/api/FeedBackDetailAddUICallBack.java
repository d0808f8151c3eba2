/*
 * Lets the host app add a bottom layout, send a reply and start activities for results.
 */
package com.cyvelix.config.api;

import android.view.View;
import android.widget.EditText;

/**
 * 请求详情 用户自定义底部布局的回调
 */
public interface FeedBackDetailAddUICallBack {
    void onAddUserFieldView(View view, EditText etContent);

    void onSendTicketRepley();

    void onStartActivityForResult(int requestCode);
}
