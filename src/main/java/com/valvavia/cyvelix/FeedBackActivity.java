/*
 * Lets the user write a message and submit it to the server, returning to the previous screen on
 * success. The layout and widgets are found by name through BaseActivity, and one click handler
 * covers both the back button and the submit button.
 */
package com.valvavia.cyvelix;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvelix.internet.HttpRequestManager;
import com.cyvelix.model.MessageResult;
import com.cyvelix.utils.SDKPreference;

import java.util.HashMap;
import java.util.Map;

/**
 * 留言(提交工单): POST /sdk/ticket/create (title, content), 返回 {status, message}
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

    private ImageView imgBack;
    private EditText etContent;
    private TextView tvSubmit;

    @Override
    protected String getLayoutName() {
        // The layout and the widget lookups below are resolved by resource name, so these names
        // must exist in the resources.
        return "kf5_activity_feed_back";
    }

    @Override
    protected void initView() {
        imgBack = getWidgetByName("kf5_return_img");
        imgBack.setOnClickListener(this);
        etContent = getWidgetByName("kf5_feed_back_content");
        tvSubmit = getWidgetByName("kf5_feed_back_submit");
        tvSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == imgBack) {
            finish();
        } else if (v == tvSubmit) {
            // Trimming first means input made only of spaces counts as empty.
            String content = etContent.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                showToast("请输入内容...");
                return;
            }
            Map<String, String> params = new HashMap<String, String>();
            // The title is not typed by the user; it comes from the stored SDK preference.
            params.put("title", SDKPreference.getSdkTitle(activity));
            params.put("content", content);
            // The network result may arrive off the main thread, so both callbacks post their work
            // to the UI thread before touching views.
            HttpRequestManager.getInstance(activity).request(activity, true, "正在提交...", "/sdk/ticket/create", params, null, new HttpRequestManager.HttpCallBack() {
                @Override
                public void onSuccess(final MessageResult result) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The screen closes only when the returned status equals HTTP_OK; any
                            // other status shows the server's message in a dialog.
                            if (result.getStatus() == HTTP_OK) {
                                showToast("提交成功");
                                finish();
                            } else {
                                showInternetRequestNotOkDialog(result.getMessage());
                            }
                        }
                    });
                }

                @Override
                public void onError() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showInternetErrorToast();
                        }
                    });
                }
            });
        }
    }
}
