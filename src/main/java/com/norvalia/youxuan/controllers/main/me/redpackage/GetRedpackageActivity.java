/*
 * Shows a user's invite red-packet figures and lets them claim the pending amount. initViews fills
 * four amount views from optional intent extras; InviteRedpackageActivity supplies all four. When
 * a network is present, the claim button runs ExchangeRedpackageTask, whose requestExchange calls
 * exchangeDist and stores 258, 259 or 257 in resultCode. The callback in exchangeRedpackage
 * branches on that code. On 258 it shows the dialog and rewrites the same four views from the
 * response's JSON data, so after a claim the screen shows the server's figures, and the dialog's
 * send button then opens the coupon screen.
 */
package com.norvalia.youxuan.controllers.main.me.redpackage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.controllers.BaseActivity;
import com.norvalia.youxuan.controllers.main.me.coupon.CouponsManageActivity;
import com.norvalia.youxuan.net.NetworkInterface;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.tasks.BaseTask;
import com.norvalia.youxuan.utils.NetworkUtils;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.views.CustomRedPackageDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 领取邀请红包activity
 */
public class GetRedpackageActivity extends BaseActivity {

    /** 累计红包 */
    public static final String EXTRA_TOTAL_PRICE = "extra_total_price";
    /** 待领取红包 */
    public static final String EXTRA_USEFUL_PRICE = "extra_useful_price";
    /** 已领取红包 */
    public static final String EXTRA_GETED_PRICE = "extra_geted_price";
    /** 待领明天到账 */
    public static final String EXTRA_UNUSEFUL_PRICE = "extra_unuseful_price";

    /**
     * Shows the pending amount as a whole number, while getMoney shows the full string.
     */
    private TextView getMoneyTitle;
    private Button getButton;
    private TextView historyMoney;
    private TextView getMoney;
    private TextView tomorrowMoney;
    private TextView unGetMoney;
    private TextView haveGetMoney;
    private ScrollView contentView;
    private LinearLayout loadingView;
    private CustomRedPackageDialog dialog;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_get_redpackage);
    }

    @Override
    protected void initViews() {
        super.initViews();
        getMoneyTitle = (TextView) findViewById(R.id.getredpackage_getmoney_title);
        getButton = (Button) findViewById(R.id.getredpackage_btn);
        historyMoney = (TextView) findViewById(R.id.getredpackage_history_money);
        getMoney = (TextView) findViewById(R.id.getredpackage_getmoney);
        tomorrowMoney = (TextView) findViewById(R.id.getredpackage_getmoney_tomorrow);
        unGetMoney = (TextView) findViewById(R.id.getredpackage_ungetmoney);
        haveGetMoney = (TextView) findViewById(R.id.getredpackage_havegetmoney);
        loadingView = (LinearLayout) findViewById(R.id.getredpackage_loadingview);
        contentView = (ScrollView) findViewById(R.id.getredpackage_contentview);

        // The dialog is built once here so it already exists when a successful claim callback
        // calls show().
        dialog = new CustomRedPackageDialog(mContext);
        dialog.setOnSendClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 点击发送后，跳转到优惠券界面
                startActivity(new Intent(mContext, CouponsManageActivity.class));
                ((Activity) mContext).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });

        if (getIntent().hasExtra(EXTRA_TOTAL_PRICE)) {
            historyMoney.setText("\uFFE5" + getIntent().getExtras().getString(EXTRA_TOTAL_PRICE));
        }
        if (getIntent().hasExtra(EXTRA_UNUSEFUL_PRICE)) {
            unGetMoney.setText("\uFFE5" + getIntent().getExtras().getString(EXTRA_UNUSEFUL_PRICE));
        }
        if (getIntent().hasExtra(EXTRA_GETED_PRICE)) {
            haveGetMoney.setText("\uFFE5" + getIntent().getExtras().getString(EXTRA_GETED_PRICE));
        }
        if (getIntent().hasExtra(EXTRA_USEFUL_PRICE)) {
            getMoney.setText("\uFFE5" + getIntent().getExtras().getString(EXTRA_USEFUL_PRICE));
            float price = Float.valueOf(getIntent().getExtras().getString(EXTRA_USEFUL_PRICE));
            getMoneyTitle.setText(String.valueOf((int) price));
        }

        getButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Connectivity is checked before starting the task, so an offline tap only shows a
                // toast and sends no request.
                if (NetworkUtils.isNetworkConnected(mContext)) {
                    exchangeRedpackage();
                } else {
                    ToastUtils.showShort(mContext, getString(R.string.cart_no_result_offline));
                }
            }
        });

        // The figures come from the intent rather than a request, so the content is shown straight
        // away instead of the loading view.
        hideLoading();
    }

    @Override
    protected void setTitleText() {
        mTitleView.setText("领取邀请红包");
    }

    @Override
    public void onPostInit() {
    }

    private void showLoading() {
        contentView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        contentView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    private class ExchangeRedpackageTask extends BaseTask<String, Void, Object> {

        Context context;

        @Override
        protected Object doInBackground(String[] params) {
            // exchangeRedpackage passes no strings.
            return requestExchange(params);
        }

        public ExchangeRedpackageTask(Context context) {
            super(context);
            this.context = context;
        }

        public ExchangeRedpackageTask(Context context, ITaskCallBack callBack) {
            super(context, callBack);
            this.context = context;
        }

        public ExchangeRedpackageTask(Context context, ITaskCallBack callback, boolean isProgress,
                String content) {
            super(context, callback, isProgress, content);
            this.context = context;
        }

        /**
         * Ignores params and makes one exchangeDist call. A response code of 0 maps to 258 and any
         * other code to 259. Any exception maps to 257, including the one thrown when the response
         * is null, and in that case resp is returned as null.
         */
        protected BaseResponse requestExchange(String... params) {
            BaseResponse resp = null;
            try {
                resp = NetworkInterface.getInstance(context).exchangeDist();
                if (resp.getCode() == 0) {
                    resultCode = 258;
                } else {
                    resultCode = 259;
                }
            } catch (Exception e) {
                resultCode = 257;
            }
            return resp;
        }
    }

    /**
     * Passes the callback plus true as the isProgress flag and "操作中.." as the content, and
     * executes with an empty array because requestExchange reads no parameters.
     */
    private void exchangeRedpackage() {
        new ExchangeRedpackageTask(mContext, new ITaskCallBack() {
            @Override
            public void callback(int taskResultCode, Object taskResultObject) {
                // resp can be null when the code is 257, which is why only the 258 and 259
                // branches read it.
                BaseResponse resp = (BaseResponse) taskResultObject;
                if (taskResultCode == 258) {
                    // The dialog is shown before parsing, so it still appears when the data then
                    // fails to parse and the error toast follows.
                    dialog.show();
                    try {
                        JSONObject json = new JSONObject(resp.getData());
                        if (!json.isNull("total_price")) {// 累计红包
                            historyMoney.setText("\uFFE5" + json.getString("total_price"));
                        }
                        if (!json.isNull("useful_price")) {// 待领取红包
                            getMoney.setText("\uFFE5" + json.getString("useful_price"));
                            // Uses the same truncation as initViews, so the title stays in step
                            // with getMoney after the claim; for example "5.5" shows as "5".
                            float price = Float.valueOf(json.getString("useful_price"));
                            getMoneyTitle.setText(String.valueOf((int) price));
                        }
                        if (!json.isNull("geted_price")) {// 已领取红包
                            haveGetMoney.setText("\uFFE5" + json.getString("geted_price"));
                        }
                        if (!json.isNull("unuseful_price")) {// 待领明天到账
                            unGetMoney.setText("\uFFE5" + json.getString("unuseful_price"));
                        }
                    } catch (JSONException e) {
                        ToastUtils.showShort(mContext, "数据解析错误！请联系客服");
                        e.printStackTrace();
                    }
                } else if (taskResultCode == 259) {
                    // 259 means the server answered with a non-zero code, so its own message is
                    // shown.
                    ToastUtils.showShort(mContext, resp.getMessage());
                } else if (taskResultCode == 257) {
                    ToastUtils.showShort(mContext, "服务器异常，请联系客服");
                }
            }
        }, true, "操作中..").execute(new String[0]);
    }
}
