/*
 * Lists help-center documents, either those of one group whose id arrives in the "id" intent extra
 * or the full document list, and lets the user search them by keyword. initView reads the optional
 * UI config and binds the widgets, and setUpData then builds the presenter, styles the title bar,
 * attaches the adapter and sends the first request. The presenter reports back through onSuccess
 * and onError, which move the work onto the main thread. Refresh, search, load-more and the
 * response handler all share nextPage: a value of 1 or -100 before a response makes it replace the
 * list rather than extend it.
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
import com.cyvelix.internet.presenter.contact.HelpCenterTypeChildContact;
import com.cyvelix.internet.presenter.response.HelpCenterTypeChildResponseAPI;
import com.cyvelix.internet.request.HelpCenterTypeChildPresenter;
import com.cyvelix.model.HelpCenterItem;
import com.cyvelix.utils.Utils;
import com.cyvelix.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 展示帮助中心某一分组内的所有文档(即通过帮助中心分组查询文档、通过关键字搜索文档)
 */
@SuppressLint("NewApi")
public class HelpCenterTypeChildActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        onScrollChange, onScrollState, HelpCenterTypeChildResponseAPI, RefreshListView.OnRefreshListener {

    /**
     * Created in setUpData. Every request goes through it, and its results come back to this
     * activity as HelpCenterTypeChildResponseAPI callbacks.
     */
    private HelpCenterTypeChildPresenter helpCenterTypeChildRequestAPI;

    /**
     * Emptied in initWidgets and then filled with either the caller's custom search view or the
     * default search layout.
     */
    private RelativeLayout layoutSearchContainer;

    private RefreshListView listView;

    /**
     * reminderLayout, searchContentLayout and imgDeleteContent are assigned only for the default
     * search layout. They stay null when a custom search view is supplied.
     */
    private LinearLayout reminderLayout;

    /**
     * With a custom search view this is whatever EditText the callback passes to onAddView.
     */
    private EditText etSearchContent;

    private TextView tvConnectUs;

    private ImageView imgBack;

    private RelativeLayout topLayout;

    private TextView tvTitle;

    private HelpCenterAddSearchViewCallBack helpCenterAddSearchViewCallBack;

    private RelativeLayout searchContentLayout;

    private ImageView imgDeleteContent;

    private HelpCenterAdapter adapter;

    /**
     * The adapter holds this same list instance, so clear/addAll followed by notifyDataSetChanged
     * is how new rows reach the screen.
     */
    private List<HelpCenterItem> listItem = new ArrayList<HelpCenterItem>();
    private HelpCenterActivityUIConfig uiConfig;
    /**
     * Starts at 1 for the first page. After each successful response it holds the page value the
     * server returned, and -100 means there is no more data.
     */
    private int nextPage = 1;
    /**
     * Schedules the delayed hiding of the "no more data" footer. It is cancelled and nulled in
     * onDestroy.
     */
    private Timer timer;

    @Override
    protected void setUpData() {
        super.setUpData();

        // Resizing the window for the soft keyboard keeps the list and search bar within the
        // visible area while typing.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // The activity passes itself both as the host and as the response listener.
        helpCenterTypeChildRequestAPI = new HelpCenterTypeChildContact(this, this);
        // This uses views assigned in initWidgets and the uiConfig read in initView.
        setViewInitialData();
        timer = new Timer();
        adapter = new HelpCenterAdapter(listItem, activity, uiConfig);
        listView.initFooterView();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);
        // isFirst is true only for this initial load. Refresh and load-more pass false.
        sendRequest(true);
    }

    @Override
    protected void initView() {
        // This may be null, and every later use of uiConfig checks for that.
        uiConfig = CYVELIXActivityUIManager.getHelpCenterActivityUIConfig();
        if(uiConfig != null){
            helpCenterAddSearchViewCallBack = uiConfig.getAddSearchViewCallBack();
        }
        initWidgets();
    }

    @Override
    protected String getLayoutName() {
        return "kf5_activity_help_center";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling drops any pending footer-hide task. Setting the field to null makes
        // onScrollStateChanged skip scheduling new ones.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 设置初始资源属性
     */
    private void setViewInitialData() {
        // Any exception here is printed and ignored, so the settings after the failing one are not
        // applied.
        try {
            if(uiConfig != null){
                if(!uiConfig.getShowSearchBar()){
                    layoutSearchContainer.setVisibility(View.GONE);
                }
                // When the back button is shown, the configured page title goes on the top-right
                // text view, not on tvTitle. Otherwise the back image is made INVISIBLE, which
                // keeps its space in the bar.
                if(uiConfig.getShowBackButton()){
                    if(!TextUtils.isEmpty(uiConfig.getPageTitle())){
                        tvConnectUs.setText(uiConfig.getPageTitle());
                    }
                } else {
                    imgBack.setVisibility(View.INVISIBLE);
                }
            }
            // Each title-bar property is applied only when it differs from its default marker: the
            // colour from COLOR_TITLE_DARK, the text colour from -1, the sizes from 22 and 20, and
            // the resource ids from 0.
            if (kf5ActivityUiConfig != null) {
                if(kf5ActivityUiConfig.getTitleColor() != ActivityUIConfigParamData.COLOR_TITLE_DARK)
                topLayout.setBackgroundColor(kf5ActivityUiConfig.getTitleColor());
                int layoutHeight = kf5ActivityUiConfig.getTitleBarHeight();
                if(layoutHeight > 0){
                    // The bar's layout params are replaced with full width at the configured
                    // height, which applies only when that height is positive.
                    topLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, layoutHeight));
                }
                if (kf5ActivityUiConfig.getTitleTextColor() != -1) {
                    tvTitle.setTextColor(kf5ActivityUiConfig.getTitleTextColor());
                }
                if (kf5ActivityUiConfig.getTitleTextSize() != 22) {
                    tvTitle.setTextSize(kf5ActivityUiConfig.getTitleTextSize());
                }
                if (kf5ActivityUiConfig.getRightTextColorResId() > 0 && getResources().getColorStateList(kf5ActivityUiConfig.getRightTextColorResId()) != null) {
                    tvConnectUs.setTextColor(getResources().getColorStateList(kf5ActivityUiConfig.getRightTextColorResId()));
                }
                if (kf5ActivityUiConfig.getRightTextSize() != 20) {
                    tvConnectUs.setTextSize(kf5ActivityUiConfig.getRightTextSize());
                }
                if (kf5ActivityUiConfig.getRightBackgroundResId() != 0) {
                    tvConnectUs.setBackgroundResource(kf5ActivityUiConfig.getRightBackgroundResId());
                }
                if (kf5ActivityUiConfig.getBackImageResId() != 0) {
                    imgBack.setImageResource(kf5ActivityUiConfig.getBackImageResId());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initWidgets() {
        layoutSearchContainer = (RelativeLayout) getWidgetByName("kf5_search_layout_container");
        // Clearing first guarantees the container holds only the one search view added below.
        layoutSearchContainer.removeAllViews();
        if (helpCenterAddSearchViewCallBack != null) {
            // The custom callback gets the activity and a hook. It must call onAddView to insert
            // its view and hand over its EditText, and onSearchDocument runs a search.
            helpCenterAddSearchViewCallBack.addSearchView(activity, new AddSearchViewCallBack() {
                @Override
                public void onAddView(View view, EditText editText) {
                    layoutSearchContainer.addView(view);
                    etSearchContent = editText;
                }

                @Override
                public void onSearchDocument(String s) {
                    searchContent(s);
                }
            });
        } else {
            layoutSearchContainer.setBackgroundColor(getColorByName("kf5_user_search_bg"));
            // The default bar gets the search background colour and 8dp padding on all sides
            // before its layout is inflated.
            int padding = getResources().getDimensionPixelSize(getDimensionByName("kf5_dimen_8dp"));
            layoutSearchContainer.setPadding(padding, padding, padding, padding);
            View view = getLayoutInflater().inflate(getResLayoutID("kf5_help_center_search_layout"), null, false);
            layoutSearchContainer.addView(view);
            reminderLayout = (LinearLayout) getWidgetByName("kf5_serch_reminder_layout");
            reminderLayout.setOnClickListener(this);

            searchContentLayout = (RelativeLayout) getWidgetByName("kf5_search_layout_content");

            etSearchContent = (EditText) getWidgetByName("kf5_search_content_edittext");
            etSearchContent.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                    // The text is cleared after the first ENTER event, so the following ENTER
                    // event finds it empty and does not search again. Returning false leaves the
                    // key event unconsumed.
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        // Whitespace-only input is ignored: for example, "   " trims to "" and
                        // fails the check.
                        if (!TextUtils.isEmpty(etSearchContent.getText()) && !TextUtils.isEmpty(etSearchContent.getText().toString().trim())) {
                            Utils.hideSoftInput(activity, etSearchContent);
                            String search_txt = etSearchContent.getText().toString().trim();
                            // After a search the field collapses back to the reminder row, which
                            // onClick expands again.
                            reminderLayout.setVisibility(View.VISIBLE);
                            searchContentLayout.setVisibility(View.GONE);
                            searchContent(search_txt);
                            etSearchContent.setText("");
                        }
                    }
                    return false;
                }
            });

            imgDeleteContent = (ImageView) getWidgetByName("kf5_img_delete_content");
            imgDeleteContent.setOnClickListener(this);
        }
        listView = (RefreshListView) getWidgetByName("kf5_help_center_listview");
        listView.setOnScrollChange(this);
        listView.setOnScrollState(this);
        tvConnectUs = (TextView) getWidgetByName("kf5_help_center_connect_us");
        tvConnectUs.setOnClickListener(this);
        imgBack = (ImageView) getWidgetByName("kf5_return_img");
        imgBack.setOnClickListener(this);

        tvTitle = (TextView) getWidgetByName("kf5_title");

        topLayout = (RelativeLayout) getWidgetByName("kf5_help_center_top_layout");

        // TextUtils.equals against null is true only for a null extra, so an empty "title" extra
        // still replaces the title. Without the extra, the config's search hint is used, then a
        // fixed default.
        if (!TextUtils.equals(getIntent().getStringExtra("title"), null)) {
            tvTitle.setText(getIntent().getStringExtra("title"));
        } else {
            if(uiConfig != null && !TextUtils.isEmpty(uiConfig.getSearchHint())){
                tvTitle.setText(uiConfig.getSearchHint());
            } else{
                tvTitle.setText("文档列表");
            }
        }
    }

    /**
     * 搜索关键字相关文档
     */
    private void searchContent(String content) {
        // Resetting nextPage to 1 makes onSuccess clear the list, so search results replace what
        // was shown.
        listView.setRefresh(false);
        nextPage = 1;
        helpCenterTypeChildRequestAPI.searchDocument(true, "", content);
    }

    /**
     * @param isFirst 是否第一次请求数据
     */
    private void sendRequest(boolean isFirst) {
        // An "id" extra selects the per-group query, and without it all documents are requested.
        // Pages are 100 items each.
        if (getIntent().getStringExtra("id") != null) {
            helpCenterTypeChildRequestAPI.getDocumentListById(isFirst, "", getIntent().getStringExtra("id"), nextPage, 100);
        } else {
            helpCenterTypeChildRequestAPI.getDocumentList(isFirst, "", nextPage, 100);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == imgBack) {
            finish();
        } else if (v == tvConnectUs) {
            Intent intent = new Intent();
            if(uiConfig != null){
                HelpCenterTopRightBtnCallBack callBack  = uiConfig.getTopRightBtnCallBack();
                if(callBack != null){
                    callBack.onTopRightBtnClick(activity);
                } else{
                    intent.setClass(activity, LookFeedBackActivity.class);
                    startActivity(intent);
                }
            } else{
                intent.setClass(activity, LookFeedBackActivity.class);
                startActivity(intent);
            }
        } else if (v == reminderLayout) {
            reminderLayout.setVisibility(View.GONE);
            searchContentLayout.setVisibility(View.VISIBLE);
            etSearchContent.requestFocus();
            Utils.showSoftInput(activity, etSearchContent);
        } else if (v == imgDeleteContent) {
            etSearchContent.setText("");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row 0 and the row just after the last item are not documents, so data index = position -
        // 1. For example, with 10 items, positions 1 to 10 map to items 0 to 9, and positions 0
        // and 11 are ignored.
        if (position != 0 && position != adapter.getCount() + 1) {
            HelpCenterItem helpCenterItem = adapter.getItem(position - 1);
            Intent intent = new Intent();
            intent.putExtra("id", helpCenterItem.getId());
            intent.putExtra("title", helpCenterItem.getTitle());
            intent.setClass(activity, HelpCenterTypeDetailsActivity.class);
            startActivity(intent);
        }
    }

    // 文档列表请求回调
    @Override
    public void onSuccess(final int resultCode, final String resultStr,final int _nextPage,
                          final List<HelpCenterItem> helpCenterItemList) {
        // The presenter's callback is not assumed to be on the main thread, and views and the
        // adapter's list are only touched inside runOnUiThread.
        runOnUiThread(new Runnable() {
            // 运行在主线程
            @Override
            public void run() {
                try {
                    listView.finishRefresh();
                    listView.finishLoadMore();
                    if (resultCode == HTTP_OK) {
                        // -100 表示已没有更多数据
                        if (nextPage == 1 || nextPage == -100) {
                            listItem.clear();
                        }
                        listItem.addAll(helpCenterItemList);
                        // The server-supplied value drives the next load-more: a page number, or
                        // -100 when there are no more pages.
                        nextPage = _nextPage;
                        adapter.notifyDataSetChanged();
                    } else {
                        // A non-OK result leaves the list unchanged and shows the server's
                        // message.
                        showInternetRequestNotOkDialog(resultStr);
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    public void onError() {
        // Network failure only shows a toast. The list and nextPage keep their previous values.
        runOnUiThread(new Runnable() {
            // 运行在主线程
            @Override
            public void run() {
                showInternetErrorToast();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes the response replace the list rather than append to it.
        nextPage = 1;
        sendRequest(false);
    }

    /**
     * Index of the last visible data row, written by onScroll and read when scrolling stops.
     */
    private int lastItem;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any scroll state change hides the soft keyboard.
        Utils.hideSoftInput(activity, etSearchContent);
        // State 0 is SCROLL_STATE_IDLE, so more data is considered only once scrolling stops with
        // the last document row visible.
        if (lastItem == listItem.size() && scrollState == 0) {
            // A value other than 1 or -100 is a further page the server offered, so it is
            // requested. Otherwise the footer says no more data and hides itself after 1000 ms via
            // the timer, on the UI thread.
            if (nextPage != -100 && nextPage != 1) {
                listView.showFooterLoading();
                sendRequest(false);
            } else {
                listView.showFooterNoMoreData();
                if (timer != null) {
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                // 运行在主线程
                                @Override
                                public void run() {
                                    listView.hideFooterView();
                                }
                            });
                        }
                    }, 1000);
                }
            }
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Subtracting 2 leaves out the row before the data and the footer. For example, first=0
        // and visible=12 give 10, which equals a 10-item list and marks the bottom.
        lastItem = firstVisibleItem + visibleItemCount - 2;
    }
}
