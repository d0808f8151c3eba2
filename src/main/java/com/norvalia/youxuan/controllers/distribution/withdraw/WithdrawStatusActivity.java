/*
 * Shows the progress of one withdraw request, chosen by the record id in the launching intent.
 * initData reads the id and starts LoadResultDataTask, which fetches the detail off the main
 * thread and maps it to a WithdrawResult; pull-to-refresh runs the same load again. callback fills
 * the amount, the receiver, an optional remark and up to two progress steps when the code is 258,
 * and shows a toast for any other code.
 */
package com.norvalia.youxuan.controllers.distribution.withdraw;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.controllers.BaseActivity;
import com.norvalia.youxuan.models.distribution.WithdrawResult;
import com.norvalia.youxuan.models.distribution.WithdrawResultStep;
import com.norvalia.youxuan.net.NetworkInterface;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.tasks.BaseTask;
import com.norvalia.youxuan.utils.JsonMapperUtils;
import com.norvalia.youxuan.utils.ToastUtils;

import java.util.concurrent.Executors;

public class WithdrawStatusActivity extends BaseActivity implements ITaskCallBack {
    /**
     * The intent key for the int record id; WithdrawRecordsActivity puts it when a row is tapped.
     */
    public static final String EXTRA_RECORD_ID = "extra_record_id";

    @Bind(R.id.distribution_withdraw_result_amount)
    TextView withdrawAmount;
    @Bind(R.id.distribution_withdraw_result_icon_1)
    ImageView stepIcon1;
    @Bind(R.id.distribution_withdraw_result_status_1)
    TextView stepStatus1;
    @Bind(R.id.distribution_withdraw_result_time_1)
    TextView stepTime1;
    @Bind(R.id.distribution_withdraw_result_icon_2)
    ImageView stepIcon2;
    @Bind(R.id.distribution_withdraw_result_status_2)
    TextView stepStatus2;
    @Bind(R.id.distribution_withdraw_result_time_2)
    TextView stepTime2;
    @Bind(R.id.distribution_withdraw_result_progress_2)
    RelativeLayout step2;
    @Bind(R.id.distribution_withdraw_result_exception_info)
    TextView exceptionInfo;
    @Bind(R.id.distribution_withdraw_result_receiver)
    TextView receiverInfo;
    @Bind(R.id.distribution_withdraw_result_swipe_refresh)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * This is -1 when the intent carries no id, and that value is still sent to getApplyDetail.
     */
    private int recordId;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_withdraw_status);
    }

    @Override
    protected void initViews() {
        super.initViews();
        ButterKnife.bind(this);
        // The remark and the second step start hidden and are shown only by callback when the data
        // has them.
        exceptionInfo.setVisibility(View.GONE);
        step2.setVisibility(View.GONE);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadResult();
            }
        });
    }

    @Override
    protected void initTitle() {
        titleText.setText(getString(R.string.distribution_withdraw_result_page_title));
    }

    @Override
    public void initData() {
        recordId = getIntent().getIntExtra(EXTRA_RECORD_ID, -1);
        // The spinner is switched on by hand for the first load; on pull-to-refresh the gesture
        // itself shows it.
        swipeRefreshLayout.setRefreshing(true);
        loadResult();
    }

    private void loadResult() {
        new LoadResultDataTask(mContext, this).executeOnExecutor(
                Executors.newCachedThreadPool(), new Void[0]);
    }

    /**
     * Maps a step status to its icon: 20 and 30 give the on icon, 40 and 50 the off icon, and any
     * other value keeps the in-progress icon. Example: status 45 falls to the default and shows
     * the in-progress icon.
     */
    private int getStatusIcon(int status) {
        int res = R.drawable.distribution_withdraw_result_ing;
        switch (status) {
            case 20:
            case 30:
                res = R.drawable.distribution_withdraw_result_on;
                break;
            case 40:
            case 50:
                res = R.drawable.distribution_withdraw_result_off;
                break;
            default:
                break;
        }
        return res;
    }

    @Override
    public void callback(int what, Object data) {
        // Only 258 carries a mapped WithdrawResult; for 259 and 257 the data is the empty
        // WithdrawResult and callback shows the failure toast.
        if (what == 258) {
            WithdrawResult result = (WithdrawResult) data;
            withdrawAmount.setText(result.getRecode_amount());
            receiverInfo.setText(String.format("%s %s",
                    result.getRecord_bank(),
                    result.getRecord_realname()));
            if (!TextUtils.isEmpty(result.getRecord_remark())) {
                exceptionInfo.setVisibility(View.VISIBLE);
                exceptionInfo.setText(result.getRecord_remark());
            }
            // At most the first two entries of record_option are shown; with a single step the
            // second row stays hidden.
            int steps = 0;
            if (result.getRecord_option() != null) {
                steps = result.getRecord_option().size();
            }
            if (steps > 0) {
                WithdrawResultStep step = result.getRecord_option().get(0);
                stepStatus1.setText(step.getStatus_fortxt());
                stepTime1.setText(step.getUpdate_time());
                stepIcon1.setImageResource(getStatusIcon(step.getRecord_status()));
                if (steps > 1) {
                    step2.setVisibility(View.VISIBLE);
                    step = result.getRecord_option().get(1);
                    stepStatus2.setText(step.getStatus_fortxt());
                    stepTime2.setText(step.getUpdate_time());
                    stepIcon2.setImageResource(getStatusIcon(step.getRecord_status()));
                }
            } else {
                ToastUtils.showShort(mContext, "no step data, please reload.");
            }
        } else {
            ToastUtils.showShort(mContext, "load failed, please try again.");
        }
    }

    private class LoadResultDataTask extends BaseTask<Void, Void, Object> {

        @Override
        protected Object doInBackground(Void[] params) {
            return loadInBackground(params);
        }

        @Override
        protected void onPostExecute(Object data) {
            handleResult((WithdrawResult) data);
        }

        public LoadResultDataTask(Context context, ITaskCallBack backIn) {
            super(context, backIn);
        }

        /**
         * Sets resultCode 258 when the response code is 0 and the data is mapped, 259 for any
         * other code, and 257 if the call or the mapping throws; in the last two cases the empty
         * WithdrawResult built first is returned.
         */
        protected WithdrawResult loadInBackground(Void... params) {
            WithdrawResult result = new WithdrawResult();
            try {
                BaseResponse response = NetworkInterface.getInstance(mContext)
                        .getApplyDetail(recordId);
                if (response.getCode() == 0) {
                    result = JsonMapperUtils.fromJson(response.getData(),
                            WithdrawResult.class);
                    resultCode = 258;
                } else {
                    resultCode = 259;
                }
            } catch (Exception e) {
                resultCode = 257;
                e.printStackTrace();
            }
            return result;
        }

        protected void handleResult(WithdrawResult result) {
            super.onPostExecute(result);
            // The spinner is turned off after the result has been handed on, whatever its code.
            swipeRefreshLayout.setRefreshing(false);
        }
    }
}
