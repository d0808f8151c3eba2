/*
 * Lists help-center items fetched through a presenter, with pull-to-refresh, paging when scrolled
 * to the bottom, and keyword search. initView reads the optional UI config and binds widgets,
 * using either a caller-supplied search view or the default search bar. setUpData styles the title
 * bar, builds the adapter over listItem and requests the first page. Presenter callbacks go
 * through buildContent on the UI thread, which replaces or extends listItem and stores the
 * returned page number in nextPage. The scroll callbacks use that number to either fetch more or
 * show a no-more footer, and isSearch decides which screen an item click opens.
 */
package com.valvavia.cyvelix;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvelix.adapter.HelpCenterAdapter;
import com.cyvelix.api.onScrollChange;
import com.cyvelix.api.onScrollState;
import com.cyvelix.config.ActivityUIConfigParamData;
import com.cyvelix.config.HelpCenterActivityUIConfig;
import com.cyvelix.config.CYVELIXActivityUIManager;
import com.cyvelix.config.api.AddSearchViewCallBack;
import com.cyvelix.config.api.HelpCenterAddSearchViewCallBack;
import com.cyvelix.config.api.HelpCenterTopRightBtnCallBack;
import com.cyvelix.internet.presenter.contact.HelpCenterTypeContact;
import com.cyvelix.internet.presenter.response.HelpCenterTypeResponseAPI;
import com.cyvelix.internet.request.HelpCenterTypePresenter;
import com.cyvelix.model.HelpCenterItem;
import com.cyvelix.utils.Utils;
import com.cyvelix.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class HelpCenterTypeActivity extends BaseActivity implements View.OnClickListener, onScrollChange,
    onScrollState, HelpCenterTypeResponseAPI, RefreshListView.OnRefreshListener
{

    private RelativeLayout topLayout;
    //返回键
    private ImageView imgBack;
    private RefreshListView listView;
    private TextView tvTitle;
    //联系我们
    private TextView tvConnectUs;
    private HelpCenterTypePresenter helpCenterTypeRequestAPI;
    //数据适配器
    private HelpCenterAdapter adapter;
    //最后一个
    private int lastItem;
    /**
     * Rows shown by the adapter. buildContent is the only code that clears or appends to it, and
     * onScrollStateChanged compares its size with lastItem to detect the bottom.
     */
    private List<HelpCenterItem> listItem = new ArrayList<HelpCenterItem>();
    //是否进行了搜索 点详情和子目录需要
    private boolean isSearch = false;
    //下一页页码
    private int nextPage = 1;
    /**
     * The reminder layout, search content layout and delete image are looked up only when the
     * default search bar is inflated. With a caller-supplied search view they stay null.
     */
    private LinearLayout reminderLayout;
    private EditText etSearchContent;
    private RelativeLayout searchContentLayout;
    private ImageView imgDeleteContent;
    private HelpCenterActivityUIConfig uiConfig;
    private RelativeLayout layoutSearchContainer;
    /**
     * When set, the caller supplies the search view and its EditText through onAddView, and
     * reports searches through onSearchDocument.
     */
    private HelpCenterAddSearchViewCallBack helpCenterAddSearchViewCallBack;
    /**
     * Created in setUpData, then cancelled and nulled in onDestroy. The null check before
     * scheduling keeps a late scroll event from scheduling on a cancelled Timer, which would
     * throw.
     */
    private Timer timer;

    @Override
    protected void initView() {
        // May be null, so every use below checks it before reading.
        uiConfig = CYVELIXActivityUIManager.getHelpCenterActivityUIConfig();
        if(uiConfig != null){
            helpCenterAddSearchViewCallBack = uiConfig.getAddSearchViewCallBack();
        }
        // setUpData dereferences listView and the title-bar views that are assigned here, so these
        // widgets must be bound before it runs.
        initWidgets();
    }

    @Override
    protected void setUpData() {
        super.setUpData();
        // Resizes the window when the soft keyboard opens, so the search field and list are laid
        // out above it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The presenter reports back through this activity's HelpCenterTypeResponseAPI callbacks:
        // onLoadTicketForum, onSearchSuccess and onError.
        helpCenterTypeRequestAPI = new HelpCenterTypeContact(activity, this);
        setViewInitialData();
        timer = new Timer();
        // The adapter is built over listItem. buildContent mutates that list and then calls
        // notifyDataSetChanged.
        adapter = new HelpCenterAdapter(listItem, activity, uiConfig);
        // The list has a header row at position 0 and this footer after the items. onItemClick and
        // onScroll both offset positions for them.
        listView.initFooterView();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemClick());
        listView.setOnRefreshListener(this);
        // nextPage starts at 1, so the first reply replaces the empty list instead of appending to
        // it.
        sendRequest(true);
    }
    @Override
    protected String getLayoutName() {
        return "kf5_activity_help_center";
    }
    private class ItemClick implements AdapterView.OnItemClickListener
    {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            // Position 0 is the header and adapter.getCount() + 1 is the footer, so a data row at
            // position p is item p - 1. With 3 items, positions 1 to 3 open items 0 to 2, and taps
            // on 0 or 4 do nothing.
            if (position != 0 && position != adapter.getCount() + 1) {
                Intent intent = new Intent();
                HelpCenterItem helpCenterItem = adapter.getItem(position - 1);
                intent.putExtra("id", helpCenterItem.getId());
                intent.putExtra("title", helpCenterItem.getTitle());
                // isSearch is set by whichever callback delivered the current rows. After a
                // search, a click opens the details screen; otherwise it opens the child list,
                // passing the id and title either way.
                if (!isSearch) {
                    intent.setClass(activity, HelpCenterTypeChildActivity.class);
                } else {
                    intent.setClass(activity, HelpCenterTypeDetailsActivity.class);
                }
                startActivity(intent);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling drops any pending footer-hide task. Nulling the field makes
        // onScrollStateChanged skip scheduling after destruction.
        if(timer != null){
            timer.cancel();
            timer = null;
        }
    }

    private void setViewInitialData() {
        // Any exception while styling is printed, and the remaining styling steps are skipped.
        try {
            if(uiConfig != null){
                if(!uiConfig.getShowSearchBar()){
                    layoutSearchContainer.setVisibility(View.GONE);
                }
                if(uiConfig.getShowBackButton()){
                    // With the back button shown, the configured page title goes to the top-right
                    // text view, not to tvTitle.
                    if (!TextUtils.isEmpty(uiConfig.getPageTitle())) {
                        tvConnectUs.setText(uiConfig.getPageTitle());
                    }
                }else{
                    imgBack.setVisibility(View.INVISIBLE);
                }
            }
            if(kf5ActivityUiConfig != null){
                // Each attribute is applied only when it differs from its default: the dark title
                // color, text color -1, title size 22, right size 20, or a zero resource id.
                // Options left unset keep the layout's own styling.
                if(kf5ActivityUiConfig.getTitleColor() != ActivityUIConfigParamData.COLOR_TITLE_DARK){
                    topLayout.setBackgroundColor(kf5ActivityUiConfig.getTitleColor());
                }
                int height = kf5ActivityUiConfig.getTitleBarHeight();
                if(height > 0){
                    topLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
                }
                if(kf5ActivityUiConfig.getTitleTextColor() != -1){
                    tvTitle.setTextColor(kf5ActivityUiConfig.getTitleTextColor());
                }
                if(kf5ActivityUiConfig.getTitleTextSize() != 22){
                    tvTitle.setTextSize(kf5ActivityUiConfig.getTitleTextSize());
                }
                if(kf5ActivityUiConfig.getRightTextColorResId() > 0){
                    if(getResources().getColorStateList(kf5ActivityUiConfig.getRightTextColorResId()) != null){
                        tvConnectUs.setTextColor(getResources().getColorStateList(kf5ActivityUiConfig.getRightTextColorResId()));
                    }
                }
                if(kf5ActivityUiConfig.getRightTextSize() != 20){
                    tvConnectUs.setTextSize(kf5ActivityUiConfig.getRightTextSize());
                }
                if(kf5ActivityUiConfig.getRightBackgroundResId() != 0){
                    tvConnectUs.setBackgroundResource(kf5ActivityUiConfig.getRightBackgroundResId());
                }
                if(kf5ActivityUiConfig.getBackImageResId() != 0){
                    imgBack.setImageResource(kf5ActivityUiConfig.getBackImageResId());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initWidgets() {
        layoutSearchContainer = (RelativeLayout) getWidgetByName("kf5_search_layout_container");
        // Cleared first, so only the chosen search view, custom or default, sits in the container.
        layoutSearchContainer.removeAllViews();
        if(helpCenterAddSearchViewCallBack != null){
            // On this path the default bar's reminder, delete and Enter-key handling are never set
            // up. The caller's view drives searches through onSearchDocument.
            helpCenterAddSearchViewCallBack.addSearchView(activity, new AddSearchViewCallBack() {
                @Override
                public void onAddView(View addView, EditText searchContentView) {
                    layoutSearchContainer.addView(addView);
                    etSearchContent = searchContentView;
                }

                @Override
                public void onSearchDocument(String searchContent) {
                    searchContent(searchContent);
                }
            });
        }else{
            layoutSearchContainer.setBackgroundColor(getColorByName("kf5_user_search_bg"));
            int padding = getResources().getDimensionPixelSize(getDimensionByName("kf5_dimen_8dp"));
            layoutSearchContainer.setPadding(padding, padding, padding, padding);
            View searchView = getLayoutInflater().inflate(getResLayoutID("kf5_help_center_search_layout"), null, false);
            layoutSearchContainer.addView(searchView);
            // These lookups find views inside the search layout added just above, so they must
            // come after addView.
            reminderLayout = (LinearLayout) getWidgetByName("kf5_serch_reminder_layout");
            reminderLayout.setOnClickListener(this);
            searchContentLayout = (RelativeLayout) getWidgetByName("kf5_search_layout_content");
            etSearchContent = (EditText) getWidgetByName("kf5_search_content_edittext");
            etSearchContent.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Input that is only whitespace is ignored.
                    // onKey runs for both the down and up events, but the text is cleared below,
                    // so the second event finds it empty and one press searches once.
                    if (keyCode == KeyEvent.KEYCODE_ENTER && !TextUtils.isEmpty(etSearchContent.getText())
                            && !TextUtils.isEmpty(etSearchContent.getText().toString().trim())) {
                        Utils.hideSoftInput(activity, etSearchContent);
                        String searchContent = etSearchContent.getText().toString().trim();
                        //搜索清除内容，隐藏虚拟键盘
                        reminderLayout.setVisibility(View.VISIBLE);
                        searchContentLayout.setVisibility(View.GONE);
                        searchContent(searchContent);
                        etSearchContent.setText("");
                    }
                    // Returning false leaves the key event unconsumed, so the EditText's own key
                    // handling still runs.
                    return false;
                }
            });
            imgDeleteContent = (ImageView) getWidgetByName("kf5_img_delete_content");
            imgDeleteContent.setOnClickListener(this);
        }
        listView = (RefreshListView) getWidgetByName("kf5_help_center_listview");
        listView.setOnScrollState(this);
        listView.setOnScrollChange(this);
        tvConnectUs = (TextView) getWidgetByName("kf5_help_center_connect_us");
        tvConnectUs.setOnClickListener(this);
        imgBack = (ImageView) getWidgetByName("kf5_return_img");
        imgBack.setOnClickListener(this);
        tvTitle = (TextView) getWidgetByName("kf5_title");
        topLayout = (RelativeLayout) getWidgetByName("kf5_help_center_top_layout");
        // TextUtils.equals against null is true only when the extra is absent, so an empty title
        // extra is still shown. Without the extra, the title falls back to the config's search
        // hint, then to the fixed text.
        if (!TextUtils.equals(getIntent().getStringExtra("title"), null)) {
            tvTitle.setText(getIntent().getStringExtra("title"));
        } else{
            if(uiConfig != null && !TextUtils.isEmpty(uiConfig.getSearchHint())){
                tvTitle.setText(uiConfig.getSearchHint());
            }else{
                tvTitle.setText("\u6587\u6863\u5206\u7c7b");
            }
        }
    }

    /**
     * 搜索内容
     */
    private void searchContent(String searchContent) {
        listView.setRefresh(false);
        // Resetting to 1 makes buildContent replace the current rows with the search results
        // instead of appending them.
        nextPage = 1;
        helpCenterTypeRequestAPI.searchDocument(true, "", searchContent);
    }

    private void sendRequest(final boolean isLoadMore) {
        // With an "id" extra the request is scoped to that id; without it the id-less overload is
        // used. Both ask for page nextPage with a page size of 100.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("id"))) {
            helpCenterTypeRequestAPI.getForumList(isLoadMore, "", getIntent()
                    .getStringExtra("id"), nextPage, 100);
        } else {
            helpCenterTypeRequestAPI.getForumList(isLoadMore, "", nextPage, 100);
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity. reminderLayout and imgDeleteContent are null when a
        // custom search view is used, so their branches cannot match then.
        if (v == imgBack) {
            finish();
        } else if (v == tvConnectUs){
            Intent intent = new Intent();
            // A top-right callback from the config takes over the click. Without a config or
            // without that callback, LookFeedBackActivity opens.
            if(uiConfig != null){
                HelpCenterTopRightBtnCallBack topRightBtnCallBack = uiConfig.getTopRightBtnCallBack();
                if(topRightBtnCallBack != null){
                    topRightBtnCallBack.onTopRightBtnClick(activity);
                }else{
                    intent.setClass(activity, LookFeedBackActivity.class);
                    startActivity(intent);
                }
            }else{
                intent.setClass(activity, LookFeedBackActivity.class);
                startActivity(intent);
            }
        } else if(v == reminderLayout){
            // Swaps the reminder for the editable field and raises the keyboard. The Enter handler
            // in initWidgets swaps them back after a search.
            reminderLayout.setVisibility(View.GONE);
            searchContentLayout.setVisibility(View.VISIBLE);
            etSearchContent.requestFocus();
            Utils.showSoftInput(activity, etSearchContent);
        } else if(v == imgDeleteContent){
            etSearchContent.setText("");
        }
    }

    @Override
    public void onSearchSuccess(int messageCode, String messageInfo, int nextPage, List<HelpCenterItem> listItem) {
        // Set before buildContent, so later item clicks open the details screen for these results.
        isSearch = true;
        buildContent(messageCode, messageInfo, nextPage, listItem);
    }

    @Override
    public void onLoadTicketForum(int messageCode, String messageInfo, int nextPage, List<HelpCenterItem> listItem) {
        isSearch = false;
        buildContent(messageCode, messageInfo, nextPage, listItem);
    }

    @Override
    public void onError() {
        // runOnUiThread runs the toast directly when already on the UI thread and queues it there
        // from any other thread.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                showInternetErrorToast();
            }
        });

    }

    /**
     * 请求成功数据处理， 设置适配器
     */
    private void buildContent(final int messageCode, final String messageInfo, final int hasNextPage,
                              final List<HelpCenterItem> listItem) {
        // The parameter is named hasNextPage, so nextPage inside run() is the field, which still
        // holds the page that was just requested.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Both indicators stop before the result code is checked, so a failed reply
                    // also ends refresh and load-more.
                    listView.finishRefresh();
                    listView.finishLoadMore();
                    if (messageCode == HTTP_OK) {
                        // The list is cleared when the requested page was 1 (first load, refresh
                        // or new search) or -100; otherwise rows are appended. For example, with
                        // nextPage 1 and a reply of 2 items with hasNextPage 2, the list becomes
                        // those 2 items, and the next bottom scroll requests page 2.
                        if (nextPage == 1 || nextPage == -100) {
                            HelpCenterTypeActivity.this.listItem.clear();
                        }
                        HelpCenterTypeActivity.this.listItem.addAll(listItem);
                        nextPage = hasNextPage;
                        adapter.notifyDataSetChanged();
                    } else {
                        showInternetRequestNotOkDialog(messageInfo);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes the reply replace the list. false is passed through as the
        // load-more flag.
        nextPage = 1;
        sendRequest(false);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Every scroll state change hides the keyboard.
        Utils.hideSoftInput(activity, etSearchContent);
        int itemsLastIndex = listItem.size();
        // lastItem equals listItem.size() only when the footer is the last visible row (see
        // onScroll).
        if (lastItem == itemsLastIndex) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                // A stored page of 1 or -100 is treated as no further page: the no-more footer
                // shows and is hidden 1000 ms later. Any other value requests that page.
                if (nextPage == -100 || nextPage == 1) {
                    listView.showFooterNoMoreData();
                    if(timer != null){
                        timer.schedule(new TimerTask() {

                            @Override
                            public void run() {
                                // TimerTask runs on the Timer's own thread, so the footer change
                                // is posted back to the UI thread.
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        listView.hideFooterView();
                                    }
                                });
                            }
                        }, 1000);
                    }
                } else {
                    listView.showFooterLoading();
                    // sendRequest reads nextPage as stored by the last buildContent.
                    sendRequest(false);
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // firstVisibleItem + visibleItemCount - 1 is the last visible position, and one less skips
        // the header. With a header, 10 items and a footer, firstVisibleItem 3 and 9 visible rows
        // give lastItem 10, which equals the list size, so the footer is on screen.
        lastItem = firstVisibleItem + visibleItemCount - 2;
    }
}
