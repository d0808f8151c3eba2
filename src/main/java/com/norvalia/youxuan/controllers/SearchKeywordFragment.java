/*
 * Lists either saved search history or server-suggested keywords below the search box.
 * onCreateView binds the views, builds the list and loads saved records with the history hint
 * shown. Each onKeywordChanged call cancels a running lookup and starts LoadKeywordsTask, which
 * queries the network and records a result code. The callback shows a non-empty suggestion array
 * with the hint hidden, and falls back to history on an empty array or on any code other than 258.
 * The host activity must implement OnSearchKeywordSelectedListener, which the adapter receives for
 * taps.
 */
package com.norvalia.youxuan.controllers;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.adapters.SearchKeywordAdapter;
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.callback.OnSearchKeywordChanged;
import com.norvalia.youxuan.db.RecordManager;
import com.norvalia.youxuan.models.SearchKeyword;
import com.norvalia.youxuan.net.NetworkInterface;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.tasks.BaseTask;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.views.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 商品搜索关键词模块
 * <p/>
 * 根据搜索框输入内容的匹配度，从网络端获取搜索关键词，
 * 并且显示在相应的位置。
 */
public class SearchKeywordFragment extends Fragment implements OnSearchKeywordChanged {
    private final String logTag = SearchKeywordFragment.class.getSimpleName();

    public static SearchKeywordFragment newInstance() {
        return new SearchKeywordFragment();
    }

    @Bind(R.id.search_history_hint)
    TextView mSearchHistoryHint;

    @Bind(R.id.search_keyword_recyclerview)
    RecyclerView mSearchKeywordRecyclerView;

    private OnSearchKeywordSelectedListener listener;

    private Context context;

    private AsyncTask loadTask;

    private SearchKeywordAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept for the adapter, the layout manager, the divider and the network task.
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View result = inflater.inflate(R.layout.fragment_search_keywords, null);
        setupViews(result);
        return result;
    }

    private void setupViews(View view) {

        ButterKnife.bind(this, view);
        mSearchKeywordRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new SearchKeywordAdapter(context, 0, 1);
        // onAttach runs before onCreateView, so the host activity is already set as listener here.
        adapter.setOnKeywordSelectedListener(listener);
        mSearchKeywordRecyclerView.setAdapter(adapter);
        mSearchKeywordRecyclerView.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));

        loadHistory();
    }

    private void loadHistory() {

        //加载历史搜索记录
        if (mSearchHistoryHint.getVisibility() == View.GONE) {
            mSearchHistoryHint.setVisibility(View.VISIBLE);
        }
        List<SearchKeyword> historyRecords = RecordManager.getInstance().findAll(SearchKeyword.class, "create_time", false);
        // The adapter gets type 1 for history records and type 0 for network suggestions.
        adapter.setType(1);
        adapter.setData(historyRecords);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host that does not implement the listener fails here with a RuntimeException.
        if (context instanceof OnSearchKeywordSelectedListener) {
            this.listener = (OnSearchKeywordSelectedListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnSearchKeywordSelectedListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    @Override
    public void onKeywordChanged(String text) {
        // Only a task in the RUNNING state is cancelled. cancel(true) also interrupts its worker
        // thread.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
            loadTask = null;
        }
        loadTask = new LoadKeywordsTask(context, new ITaskCallBack() {
            @Override
            public void onTaskResult(int what, Object result) {

                // 258 is the code requestKeywords sets when the response code is 0. 257, 259 and
                // 264 all reload history.
                if (what == 258) {
                    BaseResponse response = (BaseResponse) result;
                    JSONArray array = null;
                    try {
                        // A JSONException is only printed, so the list keeps whatever it showed
                        // before.
                        array = new JSONArray(response.getData());
                        if (array != null && array.length() > 0) {
                            List<SearchKeyword> networkRecords = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                SearchKeyword record = new SearchKeyword();
                                record.setCreate_time(System.currentTimeMillis());
                                // Every suggestion gets the same timestamp. optString turns
                                // non-string elements into their text form.
                                record.setKeyword(array.optString(i));
                                networkRecords.add(record);
                            }
                            if (mSearchHistoryHint.getVisibility() == View.VISIBLE) {
                                mSearchHistoryHint.setVisibility(View.GONE);
                            }
                            adapter.setType(0);
                            adapter.setData(networkRecords);
                        } else {
                            loadHistory();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    loadHistory();
                }
            }
        });
        // Each call builds a new cached thread pool, with the typed text as the task's only
        // parameter.
        loadTask.executeOnExecutor(Executors.newCachedThreadPool(), new String[]{text});
    }

    class LoadKeywordsTask extends BaseTask {

        public LoadKeywordsTask(Context context, ITaskCallBack callBack) {
            super(context, callBack);
        }

        @Override
        protected Object doInBackground(Object[] params) {

            // The cast works because executeOnExecutor hands over the String[] it was given as the
            // params array.
            return requestKeywords((String[]) params);
        }

        /**
         * 请求匹配的关键词
         *
         * @param params params[0]为搜索关键词（数组索引为 “0”)
         * @return response who has json array data.
         */
        protected BaseResponse requestKeywords(String... params) {

            BaseResponse response = null;
            if (params == null || params.length < 1) {
                LogUtils.e(logTag, "缺少部分请求参数");
                // Result codes: 264 means missing parameters, 258 means response code 0, 259 means
                // any other response code, and 257 means an exception.
                result = 264;
            } else {
                try {
                    response = NetworkInterface.getInstance(context).loadSearchKeywords(params[0]);
                    // A null response throws here, and the catch turns it into 257.
                    if (response.getCode() == 0) {
                        result = 258;
                    } else {
                        result = 259;
                    }
                } catch (Exception e) {
                    result = 257;
                    e.printStackTrace();
                }
            }
            // The response is null when parameters were missing or the request threw.
            return response;
        }
    }

    /**
     * Implemented by the host activity, which then fills the search box and searches on the chosen
     * keyword.
     */
    public interface OnSearchKeywordSelectedListener {

        void onKeywordSelected(String keyword);
    }
}
