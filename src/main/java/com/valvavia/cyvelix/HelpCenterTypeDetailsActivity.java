/*
 * Shows one help-center article. The toolbar title comes from the "title" intent extra. The "id"
 * extra is then posted to /sdk/help/post, and the returned post fills the title, time and content
 * views. Replies are handed to runOnUiThread before any view is touched. A non-OK status shows the
 * server's message in a dialog, a request failure shows a toast, and the back image finishes the
 * screen.
 */
package com.valvavia.cyvelix;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvelix.internet.HttpRequestManager;
import com.cyvelix.model.MessageResult;
import com.cyvelix.model.Post;
import com.cyvelix.model.service.ModelManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 文档详情: POST /sdk/help/post (id), 返回 {status, message, post:{id, title, content, created_at}}
 */
public class HelpCenterTypeDetailsActivity extends BaseActivity implements View.OnClickListener {

    private ImageView imgBack;
    private TextView tvTitle;
    private TextView tvPostTitle;
    private TextView tvPostTime;
    private TextView tvContent;

    @Override
    protected String getLayoutName() {
        return "kf5_activity_help_center_details";
    }

    @Override
    protected void initView() {
        imgBack = getWidgetByName("kf5_return_img");
        imgBack.setOnClickListener(this);
        tvTitle = getWidgetByName("kf5_title");
        tvPostTitle = getWidgetByName("kf5_post_detail_title");
        tvPostTime = getWidgetByName("kf5_post_detail_time");
        tvContent = getWidgetByName("kf5_post_detail_content");
    }

    @Override
    protected void setUpData() {
        super.setUpData();
        tvTitle.setText(getIntent().getStringExtra("title"));
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", getIntent().getStringExtra("id"));
        // Views are only touched inside runOnUiThread in both callbacks, so the reply can arrive
        // on any thread.
        HttpRequestManager.getInstance(activity).request(activity, true, "", "/sdk/help/post", params, null, new HttpRequestManager.HttpCallBack() {
            @Override
            public void onSuccess(final MessageResult result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result.getStatus() == HTTP_OK) {
                            // The "post" object is turned back into JSON text and parsed by
                            // ModelManager into a Post.
                            Post post = ModelManager.getInstance().parsePost(result.getJsonObject().optJSONObject("post").toString());
                            tvPostTitle.setText(post.getTitle());
                            tvPostTime.setText(post.getCreatedAt());
                            // Article content is HTML, so Html.fromHtml turns its tags into styled
                            // text instead of showing them raw.
                            tvContent.setText(Html.fromHtml(post.getContent()));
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

    @Override
    public void onClick(View v) {
        if (v == imgBack) {
            finish();
        }
    }
}
