/*
 * Shows the details of one goods-order refund and lets the user act on it. initViews reads the
 * refund id and source from the launching intent and hides the scroll view and submit button.
 * loadData defines two callbacks and starts the refund-info request; its callback fills the page,
 * builds the goods list, and starts a last-shipping request when a shipping code exists. onClick
 * opens the logistics page, offers a hotline call, or runs the first operation button's action: a
 * return-shipping form or an accept-delay request that reloads the page. Every click path reads
 * the shared refundInfoResponse, so it must have loaded first.
 */
package com.norvalia.youxuan.controllers;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.adapters.CommonAdapter;
import com.norvalia.youxuan.adapters.CommonViewHolder;
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.models.goodsorder.GoodsInOrder;
import com.norvalia.youxuan.models.goodsorder.ShippingLast;
import com.norvalia.youxuan.net.NetworkInterface;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.response.GoodsOrderRefundInfoResponse;
import com.norvalia.youxuan.tasks.BaseTask;
import com.norvalia.youxuan.tasks.GetGoodsOrderRefundInfoTask;
import com.norvalia.youxuan.tasks.GetLastShippingTask;
import com.norvalia.youxuan.utils.DimenUtils;
import com.norvalia.youxuan.utils.ExtraUtils;
import com.norvalia.youxuan.utils.NetworkUtils;
import com.norvalia.youxuan.utils.PhoneUtils;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.views.CustomPopDialog;
import com.norvalia.youxuan.views.ListViewForScrollView;

import java.util.concurrent.Executors;

/**
 * The activity is its own click listener for three views: the logistics row, the hotline row and
 * the submit button.
 */
public class GoodsOrderRefundInfoActivity extends BaseActivity implements
        View.OnClickListener {
    public final static String TAG = GoodsOrderRefundInfoActivity.class
            .getSimpleName();
    //refund code
    public static final String REFUND_RETURN="refund_return";   //退货中
    /**
     * Compared with the same btype to offer the accept-delay dialog, which calls
     * MakeReceDelayTask.
     */
    public static final String REFUND_DELAY="refund_delay";    //延迟收货

    private TextView statusText, goodsNumText, voucherText, payPriceText,sellerRemarkText,sellerStateText,refundAddressText,hotlineText;
    /**
     * requestRefundId is sent as the second argument of the refund-info request; source decides
     * how back navigation and a finished shipping form leave this screen.
     */
    private String requestRefundId,source;
    /**
     * Set by refundInfoCallBack on a 258 result and read later by every click handler; it stays
     * null until the first successful load.
     */
    private GoodsOrderRefundInfoResponse refundInfoResponse;

    //refund info
    private TextView refundIdText, refundReasonText, refundMoneyText, refundNumText,receiverText,addressText,lastLogisticsInfoText,lastLogisticsTimeText,orderIdText;
    private Button submitButton;
    /**
     * Extra key that initViews reads to fill source.
     */
    public static final String EXTRA_SOURCE= "";

    private LinearLayout logisticsInfoLayout;
    private LinearLayout hotlineLayout;
    private LinearLayout returnLayout;
    private LinearLayout logisticsLayout;

    private ScrollView scrollView;

    /**
     * Both callbacks are created in loadData. A reload therefore replaces them before the new
     * request starts.
     */
    private ITaskCallBack refundInfoCallBack, shippingCallBack;
    /**
     * Rebuilt on every successful load from the response's goods list. After a reload, the list
     * view gets a new adapter rather than updated data.
     */
    private CommonAdapter<GoodsInOrder> goodsAdapter;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_goods_orders_refund_info);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // getExtras() is dereferenced directly, so the launching intent must carry extras;
        // "refundId" is the key the shipping form is also given at submit.
        requestRefundId = getIntent().getExtras().getString("refundId");
        source = getIntent().getExtras().getString(EXTRA_SOURCE);
        logisticsLayout = (LinearLayout) findViewById(R.id.goods_order_reufnd_info_logistics_layout);
        logisticsInfoLayout = (LinearLayout) findViewById(R.id.refund_logistics_info);  //退款查看物流布局
        hotlineLayout = (LinearLayout) findViewById(R.id.goods_order_refund_hotline_layout);  //退款求助布局
        returnLayout = (LinearLayout) findViewById(R.id.goods_order_refund_info_return_layout);
        logisticsInfoLayout.setOnClickListener(this);
        hotlineLayout.setOnClickListener(this);
        receiverText = (TextView) findViewById(R.id.goods_order_reufnd_info_receive);    //收件人信息
        addressText = (TextView) findViewById(R.id.goods_order_reufnd_info_address);    //退货地址
        lastLogisticsInfoText = (TextView) findViewById(R.id.refund_last_logistics_info);   //最新的物流状态
        lastLogisticsTimeText = (TextView) findViewById(R.id.refund_last_logistics_time);   //发生的时间
        orderIdText = (TextView) findViewById(R.id.goods_order_refund_info_order_id);    //订单编号
        refundIdText = (TextView) findViewById(R.id.goods_orderr_info_refund_id);     //退款订单号
        refundReasonText = (TextView)findViewById(R.id.goods_orderr_info_refund_why);     //退款原因
        refundMoneyText = (TextView) findViewById(R.id.goods_orderr_info_refund_money);      //退款金额
        refundNumText = (TextView) findViewById(R.id.goods_orderr_info_refund_num);    //退款数量
        statusText = (TextView) findViewById(R.id.goods_order_refund_info_status);  //退款状态
        goodsNumText = (TextView) findViewById(R.id.goods_order_refund_info_goodsnum);    //退款商品数量
        voucherText = (TextView) findViewById(R.id.goods_order_refund_info_voucher);     //退款优惠
        payPriceText = (TextView) findViewById(R.id.goods_order_refund_info_pay_price);   //退款实付款
        sellerRemarkText = (TextView) findViewById(R.id.goods_order_refund_info_seller_remark);   //卖家留言
        sellerStateText = (TextView) findViewById(R.id.goods_order_refund_info_seller_state);    //卖家处理
        refundAddressText = (TextView) findViewById(R.id.goods_order_refund_info_address);     //退货地址
        hotlineText = (TextView) findViewById(R.id.goods_order_refund_info_hotline);     //头部热线
        submitButton = (Button) findViewById(R.id.submit_refund_info_button);
        submitButton.setOnClickListener(this);
        // Stays hidden until a loaded response lists at least one operation button.
        submitButton.setVisibility(View.GONE);
        scrollView=(ScrollView) findViewById(R.id.goods_order_refund_scrollview);
        // INVISIBLE keeps the layout measured but blank until refundInfoCallBack gets a 258
        // result.
        scrollView.setVisibility(View.INVISIBLE);          //初始化隐藏
    }

    @Override
    protected void initTitle() {
        titleText.setText(getString(R.string.goods_order_refund_pagetitle));
    }

    @Override
    protected void initListeners() {

        titleBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When source is "xingepush", back starts HomeActivity and finishes this activity.
                // In every other case, including a null source, it falls back to onBackPressed.
                if (source != null && source.equals("xingepush")) {
                    startActivity(new Intent(context, HomeActivity.class));
                    finish();
                    overridePendingTransition(R.anim.in_from_left,
                            R.anim.out_to_right);
                } else {
                    onBackPressed();
                }
            }

        });

    }

    @Override
    public void loadData() {
        // Result of GetLastShippingTask. A 258 result carrying a ShippingLast fills the two
        // logistics texts. A 257 result shows a message and makes the logistics row unclickable.
        // Any other code shows a retry message but leaves the row clickable.
        shippingCallBack = new ITaskCallBack() {
            @Override
            public void onTaskFinished(int resultCode, Object result) {
                if (resultCode == 258) {//业务逻辑
                    if (result != null) {
                        try {
                            // A result of another type throws ClassCastException here; it is
                            // caught, and the logistics texts keep their layout values.
                            ShippingLast r = (ShippingLast) result;
                            lastLogisticsInfoText.setText(r.getContent());
                            lastLogisticsTimeText.setText(r.getTime());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (resultCode == 257) {//错误
                    lastLogisticsInfoText.setText("获取物流信息失败，请稍后再试！");
                    logisticsInfoLayout.setClickable(false);
                } else {//业务逻辑失败
                    lastLogisticsInfoText.setText("获取物流信息失败，请重试！");
                }
            }
        };
        // Result of GetGoodsOrderRefundInfoTask. This is the only place refundInfoResponse is
        // assigned and the page is filled.
        refundInfoCallBack = new ITaskCallBack() {
            @Override
            public void onTaskFinished(int resultCode, Object result) {
                if (resultCode == 258) {//业务逻辑
                    if (result != null) {
                        try {
                            // The page becomes visible before the response code is checked. A
                            // non-zero code or a null refund info still shows an empty page plus a
                            // toast.
                            scrollView.setVisibility(View.VISIBLE); //滚动布局可见
                            refundInfoResponse = (GoodsOrderRefundInfoResponse) result;
                            // A response code of 0 means the page can be filled; any other code
                            // only toasts the server's message.
                            if (refundInfoResponse.getCode() == 0) {
                                // The last-shipping request runs only when the shipping code is
                                // non-null and non-empty. Otherwise the row says there is no
                                // logistics info and is made unclickable.
                                if(refundInfoResponse.getGoodsOrderRefundInfo() != null
                                        && refundInfoResponse.getGoodsOrderRefundInfo().getShipping_code() != null
                                        && !refundInfoResponse.getGoodsOrderRefundInfo().getShipping_code().equals(""))
                                {
                                // Runs the last-shipping request, with the shipping code and
                                // shipping ecode as the two arguments, and passes its result to
                                // shippingCallBack.
                                new GetLastShippingTask(context, shippingCallBack, false, null)
                                        .execute(refundInfoResponse.getGoodsOrderRefundInfo()
                                                .getShipping_code(), refundInfoResponse.getGoodsOrderRefundInfo()
                                                .getShipping_ecode());       //加载物流信息
                                }else{
                                    lastLogisticsInfoText.setText("暂无物流信息！");
                                    logisticsInfoLayout.setClickable(false);
                                }
                                if(refundInfoResponse.getGoodsOrderRefundInfo() !=null)
                                {
                                    String refund_type = refundInfoResponse.getGoodsOrderRefundInfo().getRefund_type();
                                    // A refund_type of "1" hides the logistics and return layouts.
                                    // A type of "2" shows the return layout and switches the
                                    // title. Any other value leaves both layouts as the XML
                                    // defines them.
                                    if("1".equals(refund_type))   //仅退款
                                    {
                                        titleText.setText(getString(R.string.goods_order_refund_pagetitle));
                                        logisticsLayout.setVisibility(View.GONE);
                                        returnLayout.setVisibility(View.GONE);
                                    }else if("2".equals(refund_type))       //退货退款
                                    {
                                        titleText.setText(getString(R.string.goods_order_refund_return_pagetitle));
                                        returnLayout.setVisibility(View.VISIBLE);
                                    }
                                    // The list is looked up here rather than in initViews, and it
                                    // gets its adapter only after data arrives.
                                    final ListViewForScrollView varietyListView = (ListViewForScrollView) findViewById(R.id.goods_order_info_goodslist_listview);
                                    // Each row of list_item_goods_order_inner is filled by
                                    // bindData → bindOrder → fillOrderViews. The cast to
                                    // GoodsInOrder matches the adapter's element type.
                                    goodsAdapter = new CommonAdapter<GoodsInOrder>(context, refundInfoResponse.getGoodsOrderRefundInfo().getmOrderGoods(), R.layout.list_item_goods_order_inner) {
                                        @Override
                                        public void bindData(CommonViewHolder holder, Object data) {
                                            GoodsInOrder order=(GoodsInOrder) data;
                                            bindOrder(holder, order);
                                        }
                                        public void bindOrder(CommonViewHolder holder, GoodsInOrder order) {
                                            fillOrderViews(holder, order);
                                        }
                                        private void fillOrderViews(CommonViewHolder holder, GoodsInOrder order) {
                                            holder.setImageUrl(R.id.goods_order_goodspic, order.getGoods_image());
                                            holder.setText(R.id.goods_order_goodsname, order.getGoods_name());
                                            holder.setText(R.id.goods_order_goodsamount, "x " + order.getGoods_num());
                                            // Price text comes from the goods_detail_price_format
                                            // string resource, with goods_price as its argument.
                                            holder.setText(R.id.goods_order_goodsprice, String.format(getString(R.string.goods_detail_price_format), order.getGoods_price()));
                                        }
                                    };
                                    varietyListView.setAdapter(goodsAdapter);
                                    varietyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            // The item is taken from the clicked list's own
                                            // adapter, so it matches the row even after
                                            // goodsAdapter is replaced by a reload.
                                            GoodsInOrder goods = (GoodsInOrder) parent.getAdapter().getItem(position);
                                            Intent intent = new Intent(context, GoodsDetailActivity2.class);
                                            intent.putExtra("goods_id", goods.getGoods_id());
                                            startActivity(intent);
                                            overridePendingTransition(R.anim.slide_in, R.anim.fade_out);
                                        }
                                    });
                                     statusText.setText(refundInfoResponse.getGoodsOrderRefundInfo().getState());
                                     // The count is wrapped in text; for example, goods_num "3"
                                     // shows as "共3件商品".
                                     goodsNumText.setText("共"+refundInfoResponse.getGoodsOrderRefundInfo().getGoods_num()+"件商品");
                                     voucherText.setText("优惠券:-￥"+refundInfoResponse.getGoodsOrderRefundInfo().getVoucher_price());
                                     // The pay price and the refund money (set below) both show
                                     // refund_amount.
                                     payPriceText.setText(refundInfoResponse.getGoodsOrderRefundInfo().getRefund_amount());
                                    receiverText.setText(refundInfoResponse.getGoodsOrderRefundInfo().getReciver_name());
                                    addressText.setText(refundInfoResponse.getGoodsOrderRefundInfo().getAddress());
                                     orderIdText.setText(refundInfoResponse.getGoodsOrderRefundInfo().getOrder_sn());
                                     refundIdText.setText(refundInfoResponse.getGoodsOrderRefundInfo().getRefund_sn());
                                     refundReasonText.setText(refundInfoResponse.getGoodsOrderRefundInfo().getReason_info());
                                     refundMoneyText.setText(refundInfoResponse.getGoodsOrderRefundInfo().getRefund_amount());
                                     refundNumText.setText(refundInfoResponse.getGoodsOrderRefundInfo().getGoods_num());
                                     sellerRemarkText.setText(refundInfoResponse.getGoodsOrderRefundInfo().getSeller_message());
                                     sellerStateText.setText(refundInfoResponse.getGoodsOrderRefundInfo().getSeller_state());
                                     refundAddressText.setText(refundInfoResponse.getGoodsOrderRefundInfo().getRefund_address());
                                     hotlineText.setText(refundInfoResponse.getGoodsOrderRefundInfo().getTelephone());
                                    // Only the first operation button is shown, and its btxt
                                    // becomes the button label. An empty list keeps the button
                                    // hidden.
                                    if(refundInfoResponse.getGoodsOrderRefundInfo().getmOperationBtns().size()>0)
                                    {
                                        submitButton.setVisibility(View.VISIBLE);
                                        submitButton.setText(refundInfoResponse.getGoodsOrderRefundInfo().getmOperationBtns().get(0).getBtxt());
                                    }else{
                                        submitButton.setVisibility(View.GONE);       //不显示按钮
                                     }

                                }else {
                                    // Reached when the code is 0 but the refund info is null.
                                    ToastUtils.show(context, "数据异常，请重试！");
                                }

                            } else {
                                ToastUtils.show(context, refundInfoResponse.getMessage());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (resultCode == 257) {
                    ToastUtils.show(context, "订单详情获取失败，请重试！");
                }
            }
        };
        // The request starts only when the network is available, and it shows a loading dialog
        // using the app_loading string. Offline, the scroll view stays invisible.
        if (NetworkUtils.isNetworkAvailable(context)) {
            new GetGoodsOrderRefundInfoTask(context, refundInfoCallBack, true,getString(R.string.app_loading)).execute("view", requestRefundId);
        } else {
            ToastUtils.show(context, getString(R.string.app_check_network));
        }
    }


    /**
     * Dispatches on the id of the clicked view: the logistics row, the hotline row or the submit
     * button.
     */
    @Override
    public void onClick(View v) {

         switch (v.getId())
         {
             case R.id.refund_logistics_info:    //查看物流信息
                 // Guards a logistics click that arrives before a successful load; the click is
                 // then ignored.
                 if (refundInfoResponse == null || refundInfoResponse.getGoodsOrderRefundInfo() == null) {
                     break;
                 }
                 String shipping_url = refundInfoResponse.getGoodsOrderRefundInfo().getShipping_url();
                 // Opens the refund's shipping_url in a web page with a slide-in transition.
                 ExtraUtils.openWebPage(context, shipping_url);
                 overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                 break;
             case R.id.goods_order_refund_hotline_layout:
                 // Asks for confirmation before calling the hotline. Cancel only dismisses the
                 // dialog.
                 final CustomPopDialog dialog1 = new CustomPopDialog(context, 2);
                 dialog1.setTitle("提示");
                 dialog1.setContent("您确定要联系客服吗？");
                 dialog1.setLeftButton("取消", new View.OnClickListener() {
                             @Override
                             public void onClick(View v) {
                                 dialog1.dismiss();
                             }
                         }
                 );
                 dialog1.setRightButton("确定", new View.OnClickListener() {
                             @Override
                             public void onClick(View v) {
                                 dialog1.dismiss();
                                 // Dials the same telephone value shown in hotlineText, read from
                                 // the loaded response.
                                 PhoneUtils.callPhone(context,refundInfoResponse.getGoodsOrderRefundInfo().getTelephone());
                             }
                         }
                 );
                 dialog1.show();
                 break;
             case R.id.submit_refund_info_button:    //点击处理退货
             {
                 // The action is chosen from the first operation button, the same one whose label
                 // the button shows. The button is only visible when that list is non-empty.
                 String type = refundInfoResponse.getGoodsOrderRefundInfo().getmOperationBtns().get(0).getBtype();
                 // refund_id from the response, not requestRefundId, is what the shipping form and
                 // the delay request receive.
                 final String refundId = refundInfoResponse.getGoodsOrderRefundInfo().getRefund_id();
                 if(REFUND_RETURN.equals(type))   //填写退货物流
                 {
                     Intent toWriteReturnInfo = new Intent(context, GoodsOrderRefundShippingInfo.class);
                     toWriteReturnInfo.putExtra("refundId", refundId);
                     // Request code 0 is matched in onActivityResult; a RESULT_OK return closes
                     // this screen.
                     startActivityForResult(toWriteReturnInfo, 0);
                 }else if(REFUND_DELAY.equals(type))   //同意延迟
                 {
                     // Confirmation dialog for accepting the seller's delay, with 15dp side
                     // padding and text size 15.
                     final CustomPopDialog dialog2 = new CustomPopDialog(context, 2);
                     dialog2.setContent(getString(R.string.goods_order_refund_delay_by_seller));
                     dialog2.setContentPaddingLeftRight(DimenUtils.dpToPx(context, 15.0F));
                     dialog2.setContentTextSize(15);
                     dialog2.setLeftButton("取消", new View.OnClickListener() {
                                 @Override
                                 public void onClick(View v) {
                                     dialog2.dismiss();
                                 }
                             }
                     );
                     dialog2.setRightButton("确定", new View.OnClickListener() {
                                 @Override
                                 public void onClick(View v) {
                                     // On 258, shows the server message and calls loadData again.
                                     // That rebuilds both callbacks, refetches the refund info and
                                     // refills the page. Any other code shows a generic failure
                                     // toast.
                                     MakeReceDelayTask makerecedelay = new MakeReceDelayTask(context, new ITaskCallBack() {
                                         @Override
                                         public void onTaskFinished(int resultCode, Object result) {
                                             if (258 == resultCode) {
                                                 // The cast holds because the task returns the
                                                 // BaseResponse from requestReceiveDelay.
                                                 BaseResponse base = (BaseResponse) result;
                                                 ToastUtils.show(context, base.getMessage());
                                                loadData();
                                             } else {
                                                 ToastUtils.show(context, "操作失败，请重试！");
                                             }
                                         }
                                     }, true, getString(R.string.app_loading));
                                     // refundId becomes params[0] in doInBackground.
                                     makerecedelay.executeOnExecutor(Executors.newCachedThreadPool(), refundId);
                                     // The dialog closes right after the task starts; the task's
                                     // own loading dialog covers the wait.
                                     dialog2.dismiss();
                                 }
                             }
                     );
                     dialog2.show();
                 }else
                 {
                     // Any btype other than the two constants just shows a toast.
                     ToastUtils.show(context, "未定义的动作");
                 }
                 break;
             }
         }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the shipping form (request code 0) leaves this screen. It
        // uses the same source rule as the title back button, so a push-launched screen goes to
        // HomeActivity.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            if (source != null && source.equals("xingepush")) {
                startActivity(new Intent(context, HomeActivity.class));
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            } else { onBackPressed(); }
        }

    }

    /**
     * Background task that asks the server to accept the delayed receipt for one refund id. The
     * outcome is reported through the inherited resultCode field.
     */
    private class MakeReceDelayTask extends BaseTask {

        public MakeReceDelayTask(Context context, ITaskCallBack taskCallBack,
                                 boolean isShowPd, String pdMsg) {
            super(context, taskCallBack, isShowPd, pdMsg);
        }

        @Override
        protected Object doInBackground(Object... params) {
            // params[0] must be the refund id string; MakeReceDelayTask is only started with
            // refundId.
            return requestReceiveDelay((String) params[0]);
        }

        /**
         * Sets resultCode to 258 when the response is non-null with code 0. Both a non-zero code
         * and a null response give 259, and an exception gives 257. The response is returned
         * either way, and it is null in the exception case.
         */
        protected BaseResponse requestReceiveDelay(String... params) {
            BaseResponse base = null;
            try {
                base = NetworkInterface.getInstance(taskContext).makeReceiveDelay(params[0]);
                if (base != null && base.getCode() == 0) {
                    resultCode = 258;
                } else {
                    resultCode = 259;
                }
            } catch (Exception e) {
                resultCode = 257;
                e.printStackTrace();
            }
            return base;
        }

    }


}
