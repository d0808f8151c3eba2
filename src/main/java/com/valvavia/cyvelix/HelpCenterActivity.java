/*
 * Runs the help center start screen, where a single list shows either document categories or
 * document search results. setUpData creates the adapter and presenter and loads the categories,
 * and the presenter reports back through onLoadTicketForum or onSearchSuccess. Both feed
 * showItems, which replaces the list contents and records which kind of data is shown. That record
 * then chooses the screen opened when a row is tapped. The search box switches between a
 * placeholder and an input field, and a search is started when Enter is released.
 */
package com.valvavia.cyvelix;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvelix.adapter.HelpCenterAdapter;
import com.cyvelix.config.CYVELIXActivityUIManager;
import com.cyvelix.internet.presenter.contact.HelpCenterTypeContact;
import com.cyvelix.internet.presenter.response.HelpCenterTypeResponseAPI;
import com.cyvelix.internet.request.HelpCenterTypePresenter;
import com.cyvelix.model.HelpCenterItem;
import com.cyvelix.utils.Utils;
import com.cyvelix.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 帮助中心首页: 文档分类列表, 点击分类进入该分类下的分区(HelpCenterTypeActivity);
 * 搜索文档后点击进入文档详情; 右上角"联系我们"查看我的留言
 */
public class HelpCenterActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        HelpCenterTypeResponseAPI {

    private ImageView imgBack;
    private TextView tvConnectUs;
    /**
     * Placeholder shown while the search box is closed; tapping it opens the search input.
     */
    private LinearLayout reminderLayout;
    private RelativeLayout searchContentLayout;
    private EditText etSearchContent;
    private RefreshListView listView;
    private HelpCenterAdapter adapter;
    /**
     * The adapter holds this same list, so it is cleared and refilled in place rather than
     * replaced.
     */
    private List<HelpCenterItem> listItem = new ArrayList<HelpCenterItem>();
    //列表是否为搜索结果
    private boolean isSearch;
    /**
     * Created in setUpData, so the search key handler depends on setUpData having run before a
     * search is made.
     */
    private HelpCenterTypePresenter presenter;

    @Override
    protected String getLayoutName() {
        return "kf5_activity_help_center";
    }

    @Override
    protected void initView() {
        imgBack = getWidgetByName("kf5_return_img");
        imgBack.setOnClickListener(this);
        tvConnectUs = getWidgetByName("kf5_help_center_connect_us");
        tvConnectUs.setOnClickListener(this);
        ((TextView) getWidgetByName("kf5_title")).setText("帮助中心");
        RelativeLayout layoutSearchContainer = getWidgetByName("kf5_search_layout_container");
        // The search bar is inflated into its container before the lookups below, because the
        // search widgets are found inside it.
        layoutSearchContainer.addView(getLayoutInflater().inflate(getResLayoutID("kf5_help_center_search_layout"), null, false));
        reminderLayout = getWidgetByName("kf5_serch_reminder_layout");
        reminderLayout.setOnClickListener(this);
        searchContentLayout = getWidgetByName("kf5_search_layout_content");
        etSearchContent = getWidgetByName("kf5_search_content_edittext");
        // Fires for both key down and key up, and only the release of Enter with non-blank text
        // starts a search.
        etSearchContent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                String searchContent = etSearchContent.getText().toString().trim();
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP && !TextUtils.isEmpty(searchContent)) {
                    Utils.hideSoftInput(activity, etSearchContent);
                    reminderLayout.setVisibility(View.VISIBLE);
                    searchContentLayout.setVisibility(View.GONE);
                    // Clears the field and shows the placeholder again, while the trimmed text
                    // read before is what gets searched.
                    etSearchContent.setText("");
                    presenter.searchDocument(true, "", searchContent);
                }
                // Returning false leaves the key event to the EditText's own handling.
                return false;
            }
        });
        ((ImageView) getWidgetByName("kf5_img_delete_content")).setOnClickListener(this);
        listView = getWidgetByName("kf5_help_center_listview");
        // Turns off pull-to-refresh, so the list only changes through the presenter results.
        listView.setRefresh(false);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void setUpData() {
        super.setUpData();
        adapter = new HelpCenterAdapter(listItem, activity, CYVELIXActivityUIManager.getHelpCenterActivityUIConfig());
        listView.setAdapter(adapter);
        presenter = new HelpCenterTypeContact(activity, this);
        // Loads the category list as soon as the screen has its data set up.
        presenter.getCategoryList(true, "", 1, 100);
    }

    @Override
    public void onClick(View v) {
        if (v == imgBack) {
            finish();
        } else if (v == tvConnectUs) {
            startActivity(new Intent(activity, LookFeedBackActivity.class));
        } else if (v == reminderLayout) {
            reminderLayout.setVisibility(View.GONE);
            searchContentLayout.setVisibility(View.VISIBLE);
            etSearchContent.requestFocus();
            Utils.showSoftInput(activity, etSearchContent);
        } else {
            // Every other registered click, which is only the delete icon, clears the search text.
            etSearchContent.setText("");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 第 0 行是列表的下拉刷新头
        HelpCenterItem item = (HelpCenterItem) parent.getItemAtPosition(position);
        // A null item, such as the header row, is ignored.
        if (item == null) {
            return;
        }
        // Search results open the document detail screen, while categories open the category
        // screen; both get the item's id and title.
        Intent intent = new Intent(activity, isSearch ? HelpCenterTypeDetailsActivity.class : HelpCenterTypeActivity.class);
        intent.putExtra("id", item.getId());
        intent.putExtra("title", item.getTitle());
        startActivity(intent);
    }

    @Override
    public void onSearchSuccess(int messageCode, String messageInfo, int nextPage, List<HelpCenterItem> items) {
        // Both callbacks funnel into showItems with a flag saying whether the rows are search
        // results.
        showItems(true, messageCode, messageInfo, items);
    }

    @Override
    public void onLoadTicketForum(int messageCode, String messageInfo, int nextPage, List<HelpCenterItem> items) {
        showItems(false, messageCode, messageInfo, items);
    }

    @Override
    public void onError() {
        // A network failure only shows a toast and leaves the current list as it is.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showInternetErrorToast();
            }
        });
    }

    /**
     * The presenter may call back off the UI thread, so the list and the adapter are changed only
     * inside runOnUiThread.
     */
    private void showItems(final boolean search, final int messageCode, final String messageInfo, final List<HelpCenterItem> items) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A status other than HTTP_OK shows the message in a dialog and leaves both the
                // list and isSearch unchanged.
                if (messageCode != HTTP_OK) {
                    showInternetRequestNotOkDialog(messageInfo);
                    return;
                }
                // isSearch is set together with the new rows, so row taps always match what is
                // shown.
                isSearch = search;
                // The rows are replaced in full rather than appended, so the nextPage value from
                // the callback is not used here.
                listItem.clear();
                listItem.addAll(items);
                adapter.notifyDataSetChanged();
            }
        });
    }
}
