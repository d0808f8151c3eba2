/*
 * Trade-complete screen for a goods order that offers a lucky-money share dialog and two ways out.
 * loadData reads the order id, the share URL and the share flag from the intent, then builds the
 * dialog and a task that shows it. The first time the window gains focus, that task is posted with
 * a 300 ms delay. The dialog's send button opens the share URL in a browser when one is set. Each
 * exit button finishes this screen and opens the comment or order-detail screen with the order id.
 */
package com.norvalia.youxuan.controllers.main.me.order;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.controllers.BaseActivity;
import com.norvalia.youxuan.utils.ExtraUtils;
import com.norvalia.youxuan.views.CustomLuckyMoneyDialog;

/**
 * Function:交易完成页
 *
 */
public class GoodsOrderTradeSuccessfulActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = GoodsOrderTradeSuccessfulActivity.class.getSimpleName();
    public static final String EXTRA_ORDER_ID = "extra_order_id"; // orderId
    public static final String EXTRA_SHARE_LUCKYMONEY_URL = "extra_share_luckymoney_url"; // shareLuckyMoneyUrl
    public static final String EXTRA_CANSHARE = "extra_canshare"; // canshare;

    private String orderId;
    private String shareLuckyMoneyUrl;
    /**
     * Defaults to true, so the dialog is offered when the intent has no EXTRA_CANSHARE extra.
     */
    private boolean canShare = true;

    private CustomLuckyMoneyDialog luckyMoneyDialog;
    private Runnable showDialogTask;
    /**
     * Set once the show task has been posted, so later focus changes do not post it again.
     */
    private boolean hasShown = false;

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_goods_order_trade_successful);
    }

    @Override
    protected void initView() {
        super.initView();
        findViewById(R.id.trade_successful_go2comment).setOnClickListener(this);
        findViewById(R.id.trade_successful_go2order).setOnClickListener(this);
    }

    @Override
    protected void initTitle() {
        titleTextView.setText(getString(R.string.goods_order_trade_successful_pagetitle));
    }

    @Override
    public void loadData() {
        if (getIntent().hasExtra(EXTRA_ORDER_ID)) {
            orderId = getIntent().getExtras().getString(EXTRA_ORDER_ID);
        }
        if (getIntent().hasExtra(EXTRA_SHARE_LUCKYMONEY_URL)) {
            shareLuckyMoneyUrl = getIntent().getExtras().getString(EXTRA_SHARE_LUCKYMONEY_URL);
        }
        if (getIntent().hasExtra(EXTRA_CANSHARE)) {
            canShare = getIntent().getExtras().getBoolean(EXTRA_CANSHARE);
        }

        luckyMoneyDialog = new CustomLuckyMoneyDialog(context);
        luckyMoneyDialog.setOnSendClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                luckyMoneyDialog.dismiss();
                if (!TextUtils.isEmpty(shareLuckyMoneyUrl)) {
                    ExtraUtils.openBrowser(context, shareLuckyMoneyUrl);
                }
            }
        });

        showDialogTask = new Runnable() {
            @Override
            public void run() {
                // The activity may be closing by the time the delayed task runs; the dialog is
                // then skipped, as it is whenever canShare is false.
                if (!GoodsOrderTradeSuccessfulActivity.this.isFinishing() && canShare) {
                    luckyMoneyDialog.show();
                }
            }
        };

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Acts on the first focus gain only; showDialogTask is built in loadData, which must have
        // run before this point.
        if (hasFocus && !hasShown) {
            handler.postDelayed(showDialogTask, 300);
            // Flips false to true; since the guard above needs false, the task is posted at most
            // once per activity instance.
            hasShown = !hasShown;
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.trade_successful_go2comment:
                intent = new Intent(context, GoodsOrderCommentInfoActivity.class);
                // Passed under this class's EXTRA_ORDER_ID key; it is null if the starting intent
                // had no order id.
                intent.putExtra(EXTRA_ORDER_ID, orderId);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.trade_successful_go2order:
                intent = new Intent(context, GoodsOrderInfoActivity.class);
                intent.putExtra(EXTRA_ORDER_ID, orderId);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;

            default:
                break;
        }
    }
}
