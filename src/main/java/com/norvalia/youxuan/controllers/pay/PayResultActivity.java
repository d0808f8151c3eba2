/*
 * Shows the outcome of a goods payment for one serial number. initData needs the serial-number
 * extra and starts LoadPayResultTask. callback() then fills the order state, amount, goods list
 * and count, wires the view-orders button, offers a gift-share dialog when a gift URL came back,
 * and reports the payment to TalkingData. Without the extra, the screen shows a toast and goes
 * back.
 */
package com.norvalia.youxuan.controllers.pay;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.adapters.CommonAdapter;
import com.norvalia.youxuan.adapters.CommonViewHolder;
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.controllers.BaseActivity;
import com.norvalia.youxuan.controllers.main.me.order.GoodsOrdersActivity;
import com.norvalia.youxuan.models.shoppingcart.GoodsInCart;
import com.norvalia.youxuan.response.PayResultResResponse;
import com.norvalia.youxuan.tasks.LoadPayResultTask;
import com.norvalia.youxuan.utils.ExtraUtils;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.TalkingDataHelper;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.utils.UserInfoUtils;
import com.norvalia.youxuan.views.CustomLuckyMoneyDialog;
import com.norvalia.youxuan.views.ListViewForScrollView;

/**
 * @ClassName PayResultActivity
 * @Description 支付结果
 */
public class PayResultActivity extends BaseActivity implements ITaskCallBack {
    /**
     * Log tag for the gift-dialog debug lines in callback().
     */
    public static final String TAG = PayResultActivity.class.getSimpleName();

    /**
     * 传入参数-支付单号
     */
    public static final String EXTRA_PAY_SERIAL_NUMBER = "extra_pay_serialnumber";

    //支付金额
    private TextView payPriceText;

    //商品总数
    private TextView goodsNumText;

    //商品列表
    private ListViewForScrollView goodsListView;

    //订单状态
    private TextView orderStateText;

    //查看订单按钮
    private Button checkOrderButton;

    //支付单号
    private String paySerialNumber;

    //分享红包弹出Dialog
    private CustomLuckyMoneyDialog luckyMoneyDialog;

    //分享红包链接
    private String giftUrl;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_pay_result);
    }

    /**
     * The gift dialog is created once here and reused. Its send button always dismisses it, and
     * opens giftUrl in a browser only when callback() has set a non-empty URL.
     */
    @Override
    protected void initViews() {
        super.initViews();
        payPriceText = (TextView) findViewById(R.id.pay_result_pay_price);
        goodsNumText = (TextView) findViewById(R.id.pay_result_goodsnum);
        goodsListView =
                (ListViewForScrollView) findViewById(R.id.pay_result_goodslistview);
        orderStateText = (TextView) findViewById(R.id.pay_result);
        checkOrderButton = (Button) findViewById(R.id.pay_result_check_order);
        //分享红包
        luckyMoneyDialog = new CustomLuckyMoneyDialog(mContext);
        luckyMoneyDialog.setOnSendClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                luckyMoneyDialog.dismiss();
                if (!TextUtils.isEmpty(giftUrl)) {
                    ExtraUtils.openBrowser(mContext, giftUrl);
                }
            }
        });

    }

    @Override
    protected void initTitle() {

    }

    /**
     * The request sends the serial number with the fixed second argument "0", and the result
     * arrives in callback(). A missing extra starts no request: a toast is shown, then
     * onBackPressed.
     */
    @Override
    public void initData() {
        if (getIntent().hasExtra(EXTRA_PAY_SERIAL_NUMBER)) {
            paySerialNumber = getIntent().getStringExtra(EXTRA_PAY_SERIAL_NUMBER);

            LoadPayResultTask loadPayResultTask =
                    new LoadPayResultTask(mContext, this, true, getString(R.string.app_loading));
            loadPayResultTask.execute(paySerialNumber, "0");
        } else {
            ToastUtils.showShort(mContext, "订单号不存在");
            onBackPressed();
        }
    }

    /**
     * Only state 258 is handled; any other state shows nothing and the screen keeps its initial
     * content. All binding runs inside a catch-all, so an exception such as an unexpected response
     * type is printed and the rest of the screen stays unfilled.
     */
    @Override
    public void callback(int state, Object responseObj) {
        try {
            if (state == 258) {
                PayResultResResponse response = (PayResultResResponse) responseObj;
                orderStateText.setText(response.getOrder_state());
                payPriceText.setText(getString(R.string.goods_detail_price_format,
                        response.getOrder_amount()));
                // The total shown is the number of list entries, not the summed quantities: two
                // entries with goods_num 3 and 1 give 2. For a null or empty list it stays 0 and
                // no adapter is set.
                int num = 0;
                if (response.getGoodsList() != null && response.getGoodsList().size() > 0) {
                    num = response.getGoodsList().size();
                    CommonAdapter goodslistAdapter = new CommonAdapter(mContext, response.getGoodsList(),
                            R.layout.list_item_goods_order_inner) {

                        @Override
                        public void bindData(CommonViewHolder helper, Object val) {
                            bindGoods(helper, (GoodsInCart) val);
                        }

                        public void bindGoods(CommonViewHolder helper, GoodsInCart val) {
                            helper.loadImage(R.id.goods_order_goodspic, val.getGoods_image());
                            helper.setText(R.id.goods_order_goodsname, val.getGoods_name());
                            helper.setText(R.id.goods_order_goodsamount, String.valueOf(val.getGoods_num()));
                            helper.setText(R.id.goods_order_goodsprice, getString(R.string.goods_detail_price_format, val.getGoods_price()));
                        }
                    };
                    goodsListView.setAdapter(goodslistAdapter);
                }

                goodsNumText.setText(getString(R.string.goods_order_total_pay, num));

                // This class attaches the view-orders listener only after a successful load. The
                // listener opens GoodsOrdersActivity with selected_tab 2 and finishes this screen.
                checkOrderButton.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mContext, GoodsOrdersActivity.class);
                                intent.putExtra("selected_tab", 2);
                                startActivity(intent);
                                finish();
                                overridePendingTransition(R.anim.in_from_right, R.anim.slide_out);
                            }
                        }
                );


                //获取红包
                giftUrl = response.getGift_url();
                if (!TextUtils.isEmpty(giftUrl)) {    //有红包，弹出分享红包layout
                    LogUtils.debug(TAG, "分享红包链接不为空，弹出分享红包");
                    // The dialog is shown only while the activity is not finishing, since the task
                    // result can arrive after the user has left.
                    if (!isFinishing() && null != luckyMoneyDialog) {
                        luckyMoneyDialog.show();
                    }
                } else {                            //无红包，不弹出
                    LogUtils.debug(TAG, "分享红包链接为空，不弹出分享红包");
                }

                // hs_key from the response is the order id for both TalkingData calls.
                // reportPaySuccess gets the member id, that key, the order amount and the fixed
                // label alipay.
                String orderPaySn = response.getHs_key();
                TalkingDataHelper.getInstance().reportPaySuccess(UserInfoUtils.getMid(), orderPaySn, response.getOrder_amount(), "alipay");
                TalkingDataHelper.getInstance().trackEvent(mContext, "下单完成", orderPaySn);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
