/*
 * Shows the user's distribution reward figures and controls entry to the withdraw flow. Each
 * onResume starts a LoadWithdrawResTask, which shows the loading view, fetches commission data in
 * doInBackground and maps it to WithdrawRes. It tags the result with one of the codes that
 * callback switches on. On success callback fills the figures and caches the withdraw count and
 * the WeChat success flag. go2Withdraw reads those cached values, so before the first successful
 * load withdrawTimes is 0 and a bound user gets the no-withdrawals dialog.
 */
package com.norvalia.youxuan.controllers.distribution.withdraw;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.controllers.BaseActivity;
import com.norvalia.youxuan.models.distribution.WithdrawRes;
import com.norvalia.youxuan.net.NetworkInterface;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.tasks.BaseTask;
import com.norvalia.youxuan.utils.JsonMapperUtils;
import com.norvalia.youxuan.utils.StringUtils;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.utils.UserInfoUtils;
import com.norvalia.youxuan.views.CustomPopDialog;

import java.util.concurrent.Executors;

/**
 * 提现页面
 */
public class WithdrawActivity extends BaseActivity implements ITaskCallBack {
    @Bind(R.id.distribution_withdraw_loading)
    LinearLayout loadingView;
    @Bind(R.id.distribution_withdraw_total_amount)
    TextView totalAmount;
    @Bind(R.id.distribution_withdraw_wechat_nickname)
    TextView wechatNickName;
    @Bind(R.id.distribution_withdraw_historical_rewards)
    TextView historicalReward;
    @Bind(R.id.distribution_withdraw_available_amount)
    TextView availableReward;
    @Bind(R.id.distribution_withdraw_frozen_reward)
    TextView frozenReward;
    @Bind(R.id.distribution_withdraw_my_withdrawal)
    TextView myWithdrawal;


    @OnClick(R.id.distribution_withdraw_records)
    void go2Records() {
        startActivity(new Intent(context, WithdrawRecordsActivity.class));
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @OnClick(R.id.distribution_withdraw_now)
    void go2Withdraw() {
        // The checks run in a fixed order: WeChat binding, then remaining withdrawals, then WeChat
        // success. Example: bound, 2 withdrawals left and wxSuccessful false leads to the confirm
        // dialog; bound, 2 left and true goes straight to submit.
        if (!UserInfoUtils.isWechatBound()) {
            final CustomPopDialog dialog = new CustomPopDialog(context, CustomPopDialog.FULL_BUTTON_TYPE);
            dialog.setTitle(context.getString(R.string.distribution_withdraw_unbind_remind_title));
            dialog.setContent(context.getString(R.string.distribution_withdraw_unbind_remind_content));
            dialog.setFullButton(context.getString(R.string.app_dialog_ok), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();

        } else if (withdrawTimes <= 0) {    //可提现次数小于等于0
            final CustomPopDialog dialog = new CustomPopDialog(context, CustomPopDialog.FULL_BUTTON_TYPE);
            dialog.setContent(context.getString(R.string.distribution_no_withdraw_times));
            dialog.setFullButton(context.getString(R.string.app_dialog_ok), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }else if (!wxSuccessful) {
            // The prompt inserts the bound WeChat name. Cancel only closes the dialog; Confirm
            // opens the submit screen.
            final CustomPopDialog dialog = new CustomPopDialog(context, CustomPopDialog.DIVIDE_BUTTON_TYPE);
            dialog.setContent(context.getString(R.string.distribution_withdraw_remind, UserInfoUtils.getWechatName()));
            dialog.setLeftButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.setRightButton("确认", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(context, WithdrawSubmitActivity.class));
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    // The dialog is dismissed after the submit screen starts, so it does not stay
                    // over this page when the user returns.
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            startActivity(new Intent(context, WithdrawSubmitActivity.class));
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_distribution_withdraw);
    }

    @Override
    protected void initViews() {
        super.initViews();
        ButterKnife.bind(this);
        // Placeholders until the load completes. The total is shown raw, and the rest go through
        // getNativePrice, the same way callback sets them.
        totalAmount.setText("0.0");
        historicalReward.setText(StringUtils.getNativePrice(context, "0.0"));
        availableReward.setText(StringUtils.getNativePrice(context, "0.0"));
        frozenReward.setText(StringUtils.getNativePrice(context, "0.0"));
        myWithdrawal.setText(StringUtils.getNativePrice(context, "0.0"));
        // The nickname comes from locally stored user info and is set only here; the load in
        // onResume does not change it.
        wechatNickName.setText(UserInfoUtils.isWechatBound() ? UserInfoUtils.getWechatName() : getString(R.string.distribution_withdraw_unbind));
    }

    @Override
    protected void initTitle() {
        titleText.setText(getString(R.string.distribution_withdraw_reward_page_title));
    }

    /**
     * Loading runs in onResume instead, so the figures refresh each time the page comes back into
     * view, for example after a submit.
     */
    @Override
    public void loadData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new task is built on every resume, and each one gets its own freshly created cached
        // thread pool.
        new LoadWithdrawResTask(context, this).executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * These stay 0 and false until a 258 result arrives, and go2Withdraw reads them.
     */
    private int withdrawTimes;
    private boolean wxSuccessful;

    @Override
    public void callback(int resultCode, Object ret) {
        switch (resultCode) {
            // 258 means code 0 with non-empty data that parsed successfully.
            case 258:
                WithdrawRes res = (WithdrawRes) ret;
                withdrawTimes = res.getAct_count();
                wxSuccessful = res.isWx_successful();
                // The total is set without getNativePrice, unlike the four figures below.
                totalAmount.setText(res.getFenxiao_amount());
                historicalReward.setText(StringUtils.getNativePrice(context, res.getTotal_cash()));
                availableReward.setText(StringUtils.getNativePrice(context, res.getAvaile_amount()));
                frozenReward.setText(StringUtils.getNativePrice(context, res.getLock_cash()));
                myWithdrawal.setText(StringUtils.getNativePrice(context, res.getSuccessful()));
                break;
            // 259 means the server returned a nonzero code, 257 means an exception was thrown
            // during the fetch or parse, and 265 means code 0 with empty data.
            case 259:
                ToastUtils.showShort(context, "load failed, try again.");
                break;
            case 257:
                ToastUtils.showShort(context, "load failed, exception occur.");
                break;
            case 265:
                ToastUtils.showShort(context, "load failed, no data returned.");
                break;
            // Any other code changes nothing on screen.
            default:
                break;
        }
    }

    /**
     * This is an inner class so it can reach loadingView directly; the constructor and
     * handleResult toggle its visibility.
     */
    private class LoadWithdrawResTask extends BaseTask<Void, Void, WithdrawRes> {
        public LoadWithdrawResTask(Context context, ITaskCallBack callBack) {
            super(context, callBack);
            // The loading view appears as soon as the task is constructed, before it starts
            // running.
            loadingView.setVisibility(View.VISIBLE);
        }

        @Override
        protected WithdrawRes doInBackground(Void... params) {
            WithdrawRes res = null;
            try {
                BaseResponse response = NetworkInterface.getInstance(mContext).getCommission();
                // Traced cases: code 0 with data gives the parsed object and 258; code 0 with
                // empty data gives null and 265; a nonzero code gives null and 259.
                if (response.getCode() == 0) {
                    if (!TextUtils.isEmpty(response.getData())) {
                        res = JsonMapperUtils.fromJson(response.getData(), WithdrawRes.class);
                        // resultCode is assigned after fromJson returns, so a parse exception
                        // skips this line and the catch sets 257 with res still null.
                        resultCode = 258;
                    } else {
                        resultCode = 265;
                        res = null;
                    }
                } else {
                    resultCode = 259;
                    res = null;
                }
            }catch (Exception e) {
                resultCode = 257;
                e.printStackTrace();
            }
            return res;
        }

        @Override
        protected void onPostExecute(WithdrawRes withdrawRes) {
            // All post-execute work goes through handleResult.
            handleResult(withdrawRes);
        }

        protected void handleResult(WithdrawRes res) {
            // The loading view is hidden after the parent's handling, for failure codes as well as
            // success.
            super.onPostExecute(res);
            loadingView.setVisibility(View.GONE);
        }
    }
}
