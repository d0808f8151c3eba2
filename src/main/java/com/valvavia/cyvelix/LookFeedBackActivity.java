/*
 * Lists the user's support tickets. On setup it posts page 1 with per_page 100 to /sdk/tickets
 * and, on the UI thread, adds the parsed requesters to an ArrayAdapter. Each row shows a ticket's
 * description above its status and update time. Tapping a row opens FeedBackDetailsActivity with
 * that ticket's id as a string extra, and the back image finishes the screen.
 */
package com.valvavia.cyvelix;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvelix.internet.HttpRequestManager;
import com.cyvelix.model.MessageResult;
import com.cyvelix.model.Requester;
import com.cyvelix.model.service.ModelManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的留言(工单列表): POST /sdk/tickets (page, per_page), 返回 {status, message, requests:[{id, title, status, updated_at, description}]};
 * 点击进入工单详情
 */
public class LookFeedBackActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ImageView imgBack;
    private ListView listView;
    /**
     * Created in setUpData after initView has set the item-click listener; onItemClick reads rows
     * from it.
     */
    private ArrayAdapter<Requester> adapter;

    @Override
    protected String getLayoutName() {
        return "kf5_activity_look_feed_back";
    }

    @Override
    protected void initView() {
        imgBack = getWidgetByName("kf5_return_img");
        imgBack.setOnClickListener(this);
        listView = getWidgetByName("kf5_look_feed_back_listview");
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void setUpData() {
        super.setUpData();
        // simple_list_item_2 gives two lines, and text1 is named as the ArrayAdapter's text view
        // so the base getView can fill it.
        adapter = new ArrayAdapter<Requester>(activity, android.R.layout.simple_list_item_2, android.R.id.text1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                // The base call filled text1 from the item's toString. It is overwritten with the
                // description, and text2 gets the status and update time joined by two spaces, so
                // status "open" shows as "open  " followed by the time.
                Requester requester = getItem(position);
                // 工单标题多为同一默认标题, 行内显示留言内容, 标题在工单属性中
                ((TextView) view.findViewById(android.R.id.text1)).setText(requester.getDescription());
                ((TextView) view.findViewById(android.R.id.text2)).setText(requester.getStatus() + "  " + requester.getUpdatedAt());
                return view;
            }
        };
        listView.setAdapter(adapter);
        Map<String, String> params = new HashMap<String, String>();
        // A single request for page 1 with per_page 100, so the list holds at most the first 100
        // tickets the server returns.
        params.put("page", "1");
        params.put("per_page", "100");
        HttpRequestManager.getInstance(activity).request(activity, true, "", "/sdk/tickets", params, null, new HttpRequestManager.HttpCallBack() {
            @Override
            public void onSuccess(final MessageResult result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result.getStatus() == HTTP_OK) {
                            // ArrayAdapter.addAll refreshes the ListView itself and runs here on
                            // the UI thread.
                            adapter.addAll(ModelManager.getInstance().parseRequesters(result.getJsonObject().optJSONArray("requests").toString()));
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(activity, FeedBackDetailsActivity.class);
        // The numeric id travels as text, so ticket 42 becomes "42".
        intent.putExtra("id", String.valueOf(adapter.getItem(position).getId()));
        startActivity(intent);
    }
}
