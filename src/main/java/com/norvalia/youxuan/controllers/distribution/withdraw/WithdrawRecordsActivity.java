/*
 * Shows the user's withdraw records as a paged list with pull-to-refresh. initData sets up
 * Paginate callbacks that call loadRecords as the list nears its end, and the refresh listener
 * resets paging and requests page one again. Each LoadWithdrawRecordsTask captures the page and
 * paging generation when it is created, fetches that page off the main thread, parses it into a
 * WithdrawRecordsRes and picks a result code. handleResult drops results from before the latest
 * reset and passes the rest on; callback then replaces or appends rows and advances the page.
 * currentPage, resultCount, loading and pagingGeneration are shared by the Paginate callbacks, the
 * refresh listener and the task.
 */
package com.norvalia.youxuan.controllers.distribution.withdraw;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.controllers.BaseActivity;
import com.norvalia.youxuan.models.distribution.WithdrawRecord;
import com.norvalia.youxuan.net.NetworkInterface;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.tasks.BaseTask;
import com.norvalia.youxuan.utils.JsonMapperUtils;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.views.DividerItemDecoration;
import com.paginate.Paginate;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 提现记录
 */
public class WithdrawRecordsActivity extends BaseActivity implements ITaskCallBack {

    @Bind(R.id.distribution_withdraw_records_swipe_refresh)
    SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.distribution_withdraw_records_recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.distribution_withdraw_record_no_result)
    TextView noResultHint;

    private WithdrawRecordAdapter adapter;

    /**
     * Rows requested per page; a page with fewer rows than this makes hasMore true and stops
     * paging.
     */
    private final int pageSize = 10;

    private Paginate paginate;
    /**
     * The page number of the next request, starting at 1; callback advances it only after a page
     * with rows arrives.
     */
    private int currentPage;
    /**
     * The row count of the latest page, or -1 while unknown (after a reset or a failed load), and
     * 0 after an empty page; hasMore reads it.
     */
    private int resultCount;
    /**
     * Set in onPreExecute and cleared in handleResult; Paginate polls it through the callbacks so
     * it does not start a second load while one runs.
     */
    private boolean loading = false;
    /**
     * Counts paging resets. A response to a request made before the latest reset is dropped.
     */
    private int pagingGeneration;
    private Paginate.Callbacks callbacks;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_withdraw_records);
    }

    @Override
    protected void initViews() {
        super.initViews();
        ButterKnife.bind(this);
        noResultHint.setVisibility(View.GONE);
        adapter = new WithdrawRecordAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.addItemDecoration(new DividerItemDecoration(mContext,
                LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);
        // A refresh re-enables Paginate, restarts at page one and requests it. If Paginate was
        // unbound after an empty first page, it is rebuilt here so scrolling can load pages again.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (paginate != null) {
                    paginate.setHasMoreDataToLoad(true);
                }
                resetPaging();
                loadRecords();
                if (paginate == null && callbacks != null) {
                    paginate = Paginate.with(recyclerView, callbacks)
                            .setLoadingTriggerThreshold(2) // start loading when 2 items are left
                            .build();
                }
            }
        });
    }

    @Override
    protected void initTitle() {
        titleText.setText(getString(R.string.distribution_withdraw_records));
    }

    @Override
    public void initData() {
        // Starts at page 1 with an unknown count, so hasMore is false until a page has arrived.
        resetPaging();
        callbacks = new Paginate.Callbacks() {
            @Override
            public void onLoadMore() {
                loadRecords();
            }

            @Override
            public boolean isLoading() {
                return loading;
            }

            // Paginate stops asking for more once hasMore sees a short page. Example: pages of 10,
            // 10 and then 4 rows leave resultCount at 4, and 0 <= 4 < 10, so no fourth request is
            // made.
            @Override
            public boolean hasLoadedAllItems() {
                return hasMore();
            }
        };
        paginate = Paginate.with(recyclerView, callbacks)
                .setLoadingTriggerThreshold(2) // start loading when 2 items are left
                .build();
    }

    @Override
    public void callback(int what, Object data) {
        // The cast comes before the switch, so every code must arrive with a WithdrawRecordsRes;
        // its records list is null unless rows were parsed and is read only for 258.
        final WithdrawRecordsRes res = (WithdrawRecordsRes) data;
        switch (what) {
            // Rows arrived. Page 1 replaces the list so a refresh drops the old rows, later pages
            // append, and only then does the page number move on.
            case 258:
                resultCount = res.getRecords().size();
                if (getCurrentPage() == 1) {
                    adapter.replaceRecords(res.getRecords());
                    noResultHint.setVisibility(View.GONE);
                } else {
                    adapter.appendRecords(res.getRecords());
                }
                incrementPage();
                break;
            // -1 keeps hasMore false and currentPage is unchanged, so the next load asks for the
            // same page again.
            case 259:
                resultCount = -1;
                ToastUtils.showShort(mContext, res.getMessage());
                break;
            // An empty first page shows the hint and unbinds Paginate until a refresh rebuilds it.
            // An empty later page only shows a toast, and resultCount 0 makes hasMore true so
            // paging stops.
            case 265:
                resultCount = 0;
                if (getCurrentPage() == 1) {
                    noResultHint.setVisibility(View.VISIBLE);
                    if (paginate != null) {
                        paginate.unbind();
                        paginate = null;
                    }
                } else {
                    ToastUtils.showShort(mContext, "no data returned.");
                }
                break;
            case 257:
                resultCount = -1;
                ToastUtils.showShort(mContext, res.getMessage());
                break;
            default:
                break;
        }
    }

    /**
     * Raising the generation makes every task created before this call discard its result in
     * handleResult.
     */
    public void resetPaging() {
        pagingGeneration++;
        currentPage = 1;
        resultCount = -1;
    }

    public void incrementPage() {
        currentPage++;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    // true once a page came back shorter than a full page
    public boolean hasMore() {
        // A count of -1 from a reset or a failure gives false, so an error does not end paging; 0
        // from an empty later page gives true.
        return resultCount >= 0 && resultCount < pageSize;
    }

    public synchronized boolean isLoading() {
        return loading;
    }

    /**
     * Each call builds a new task on a new cached thread pool. The task reads the page and
     * generation in its constructor, so any resetPaging must come before this call, as it does in
     * onRefresh.
     */
    private void loadRecords() {
        new LoadWithdrawRecordsTask(mContext, this).executeOnExecutor(
                Executors.newCachedThreadPool(), new Void[0]);
    }

    private class LoadWithdrawRecordsTask extends BaseTask<Void, Void, Object> {

        @Override
        protected Object doInBackground(Void[] params) {
            return loadInBackground(params);
        }

        @Override
        protected void onPostExecute(Object data) {
            handleResult((WithdrawRecordsRes) data);
        }

        /**
         * Captured on the calling thread at construction, so the background fetch and the stale
         * check both use the values current when the load was asked for.
         */
        private final int requestedPage;
        private final int requestGeneration;

        public LoadWithdrawRecordsTask(Context context, ITaskCallBack backIn) {
            super(context, backIn);
            requestedPage = getCurrentPage();
            requestGeneration = pagingGeneration;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner is shown only for a first-page load; loads of later pages leave it
            // alone.
            if (getCurrentPage() <= 1) {
                swipeRefreshLayout.setRefreshing(true);
            }
            loading = true;
        }

        /**
         * Picks resultCode: 258 when the code is 0 and data_list holds at least one row; 265 when
         * the code is 0 but the data is empty or data_list is missing or empty; 259 for a non-zero
         * code; 257 if the request or parsing throws.
         */
        protected WithdrawRecordsRes loadInBackground(Void... params) {
            WithdrawRecordsRes res = new WithdrawRecordsRes();
            try {
                BaseResponse r = NetworkInterface.getInstance(mContext)
                        .getApplyList(requestedPage, pageSize);
                res.setCode(r.getCode());
                res.setMessage(r.getMessage());
                res.setData(r.getData());
                if (res.getCode() == 0) {
                    if (!TextUtils.isEmpty(res.getData())) {
                        JSONObject jData = new JSONObject(res.getData());
                        res.setMaxCount(jData.optInt("max_count"));
                        JSONArray jRecords = jData.optJSONArray("data_list");
                        if (jRecords != null && jRecords.length() > 0) {
                            List<WithdrawRecord> records = new ArrayList<>();
                            for (int i = 0; i < jRecords.length(); i++) {
                                // Each element is turned back into text and mapped to a
                                // WithdrawRecord; any exception here turns the whole page into
                                // code 257.
                                JSONObject jRecord = jRecords.optJSONObject(i);
                                WithdrawRecord record = JsonMapperUtils.fromJson(
                                        jRecord.toString(),
                                        WithdrawRecord.class);
                                records.add(record);
                            }
                            res.setRecords(records);
                            resultCode = 258;
                        } else {
                            resultCode = 265;
                        }
                    } else {
                        resultCode = 265;
                    }
                } else {
                    resultCode = 259;
                }
            } catch (Exception e) {
                res.setMessage("exception occur.");
                resultCode = 257;
                e.printStackTrace();
            }
            return res;
        }

        protected void handleResult(WithdrawRecordsRes result) {
            if (requestGeneration != pagingGeneration) {
                // A request made before the latest reset has nothing to add to the current list.
                return;
            }
            super.onPostExecute(result);
            // Clearing loading lets Paginate request the next page; the spinner is hidden whatever
            // the result code was.
            loading = false;
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Carries the parsed page from the background thread to callback; records stays null unless
     * the page had rows.
     */
    private class WithdrawRecordsRes extends BaseResponse {
        private int maxCount;
        private List<WithdrawRecord> records;

        public int getMaxCount() {
            return maxCount;
        }

        public void setMaxCount(int maxCount) {
            this.maxCount = maxCount;
        }

        public List<WithdrawRecord> getRecords() {
            return records;
        }

        public void setRecords(List<WithdrawRecord> records) {
            this.records = records;
        }
    }

    /**
     * Holds the rows shown in the list; appendRecords ignores a null list and otherwise adds the
     * rows and redraws the whole list.
     */
    class WithdrawRecordAdapter extends RecyclerView.Adapter {
        private List<WithdrawRecord> records = new ArrayList<>();

        public void replaceRecords(List<WithdrawRecord> list) {
            this.records.clear();
            appendRecords(list);
        }

        public void appendRecords(List<WithdrawRecord> list) {
            if (list != null) {
                records.addAll(list);
                notifyDataSetChanged();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int i) {
            View view = LayoutInflater.from(WithdrawRecordsActivity.this.mContext).inflate(
                    R.layout.list_item_withdraw_record, group, false);
            return new WithdrawRecordView(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            // Position i indexes records directly, since getItemCount returns its size.
            final WithdrawRecord record = records.get(i);
            WithdrawRecordView rv = (WithdrawRecordView) holder;
            rv.amount.setText(record.getRecode_amount());
            rv.date.setText(record.getAdd_time());
            rv.status.setText(record.getRecord_status());
        }

        @Override
        public int getItemCount() {
            return records.size();
        }

        class WithdrawRecordView extends RecyclerView.ViewHolder {
            @Bind(R.id.distribution_withdraw_record_amount)
            TextView amount;
            @Bind(R.id.distribution_withdraw_record_date)
            TextView date;
            @Bind(R.id.distribution_withdraw_record_status)
            TextView status;

            public WithdrawRecordView(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            @OnClick(R.id.distribution_withdraw_record_content)
            void onItemClicked() {
                // getLayoutPosition maps the tapped row back to its record, whose id is sent to
                // WithdrawStatusActivity under EXTRA_RECORD_ID.
                WithdrawRecord record = records.get(getLayoutPosition());
                Intent intent = new Intent(WithdrawRecordsActivity.this.mContext, WithdrawStatusActivity.class);
                intent.putExtra(WithdrawStatusActivity.EXTRA_RECORD_ID,
                        record.getRecord_id());
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        }
    }
}
