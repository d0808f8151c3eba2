/*
 * Shows one group-buy order. initData reads the order id and entry source from the intent and
 * starts GetGoodsOrderInfoTask. Its callback stores the result in orderInfo and calls
 * fillOrderInfo, which fills the labels, decides which rows, package groups and buttons are
 * visible, and starts a payment countdown for unpaid orders. Order actions go through
 * handleOperation: confirmed receive, delete and cancel run OperaOrderStateTask and record
 * pendingOperation, which operationCallBack reads to pick the next screen. Refund, review and pay
 * actions open other activities instead, and their results are passed back to this page's caller
 * through setResult before the page closes.
 */
package com.norvalia.youxuan.controllers.main.me.groupbuy;

import android.app.Activity;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.adapters.CommonViewHolder;
import com.norvalia.youxuan.adapters.GoodsInOrderDetailAdapter;
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.callback.ITimerCounterListener;
import com.norvalia.youxuan.controllers.BaseActivity;
import com.norvalia.youxuan.controllers.goodsfightgroup.joingroup.JoinGroupDetailActivity;
import com.norvalia.youxuan.controllers.goodsgroupon.detail.GroupOnDetailActivity;
import com.norvalia.youxuan.controllers.main.me.order.GoodsOrderApplyRefundActivity;
import com.norvalia.youxuan.controllers.main.me.order.GoodsOrderCommentInfoActivity;
import com.norvalia.youxuan.controllers.main.me.order.GoodsOrderRefundInfoActivity;
import com.norvalia.youxuan.controllers.main.me.order.GoodsOrderTradeSuccessfulActivity;
import com.norvalia.youxuan.controllers.main.me.order.GoodsOrdersActivity;
import com.norvalia.youxuan.controllers.pay.PayActivity;
import com.norvalia.youxuan.models.goodsorder.GoodsInOrderDetail;
import com.norvalia.youxuan.models.goodsorder.GoodsOrderOPBtn;
import com.norvalia.youxuan.models.goodsorder.GoodsOrderPackage;
import com.norvalia.youxuan.models.goodsorder.GoodsOrderPackageInfo;
import com.norvalia.youxuan.models.pay.PaySN;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.response.GoodsOrderInfoResponse;
import com.norvalia.youxuan.tasks.GetGoodsOrderInfoTask;
import com.norvalia.youxuan.tasks.OperaOrderStateTask;
import com.norvalia.youxuan.utils.ExtraUtils;
import com.norvalia.youxuan.utils.CYVELIXHelper;
import com.norvalia.youxuan.utils.MyCountDownTimer;
import com.norvalia.youxuan.utils.NetworkUtils;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.views.CustomBottomDialog;
import com.norvalia.youxuan.views.CustomPopDialog;
import com.norvalia.youxuan.views.ListViewForScrollView;
import com.cyvelix.api.CallBack;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;

public class GroupbuyOrderDetailActivity extends BaseActivity {

    /**
     * Create, pay and finish time rows; each is shown only when its timestamp is non-empty.
     */
    @Bind(R.id.goods_order_detail_create_order_time_layout)
    LinearLayout mCreatOrderTimeLayout;
    @Bind(R.id.goods_order_detail_pay_time_layout)
    LinearLayout mPayTimeLayout;
    @Bind(R.id.goods_order_detail_finish_time_layout)
    LinearLayout mFinishTimeLayout;
    /**
     * Whole-page scroller, kept invisible until the order detail request succeeds.
     */
    @Bind(R.id.goods_order_package_scrollview)
    ScrollView packageScrollview;

    @Bind(R.id.main_topbar_title_order_info)
    TextView pageTitle;

    @Bind(R.id.goods_order_info_status)
    TextView goodsOrderStates;
    @Bind(R.id.goods_order_info_goodsnum)
    TextView goodsOrderGoodsnum;
    @Bind(R.id.goods_order_info_pay_price)
    TextView goodsOrderPayPrice;
    @Bind(R.id.goods_order_info_shipfee)
    TextView goodsOrderShipfee;
    @Bind(R.id.goods_order_info_receive)
    TextView receiverName;
    @Bind(R.id.goods_order_mob_phone)
    TextView receiverMobPhone;
    @Bind(R.id.goods_order_info_address)
    TextView receiverAddress;
    @Bind(R.id.goods_orderr_info_order_id)
    TextView goodsOrderNO;
    @Bind(R.id.goods_orderr_info_order_time)
    TextView goodsOrderCreateTime;
    @Bind(R.id.goods_orderr_info_pay_time)
    TextView goodsOrderPaidTime;
    @Bind(R.id.goods_orderr_info_finish_time)
    TextView goodsOrderFinishTime;


    /**
     * Per-package ship text. It is hidden in favour of the matching logistics row once the
     * package's shipping status is above zero.
     */
    @Bind(R.id.goods_order_info_goodsgroup1_shipinfo)
    TextView group1ShipInfo;
    @Bind(R.id.goods_order_info_goodsgroup2_shipinfo)
    TextView group2ShipInfo;
    @Bind(R.id.goods_order_info_goodsgroup3_shipinfo)
    TextView group3ShipInfo;
    @Bind(R.id.goods_order_info_goodsgroup1_type)
    TextView group1Type;
    @Bind(R.id.goods_order_info_goodsgroup2_type)
    TextView group2Type;
    @Bind(R.id.goods_order_info_goodsgroup3_type)
    TextView group3Type;
    /**
     * Goods lists of packages 1 to 3. Each gets an adapter and a row click listener in
     * fillOrderInfo.
     */
    @Bind(R.id.goods_order_info_goodslist_listview1)
    ListViewForScrollView group1ListView;
    @Bind(R.id.goods_order_info_goodslist_listview2)
    ListViewForScrollView group2ListView;
    @Bind(R.id.goods_order_info_goodslist_listview3)
    ListViewForScrollView group3ListView;
    /**
     * Second operation button. It takes the second entry of a two-entry operation list, and
     * becomes unclickable with expired text when an unpaid order's time runs out.
     */
    @Bind(R.id.goods_order_operate_button)
    Button operOrderStateBtn;
    //分享红包
    @Bind(R.id.goods_order_deal_order_shareluckmoney)
    Button mShareLuckyMoneyBtn;
    /**
     * First operation button. It is bound to the first operation entry whenever the list has one
     * or two entries.
     */
    @Bind(R.id.goods_order_deal_order_button)
    Button orderDealBtn;
    @Bind(R.id.goods_order_info_goodsgroup1_root)
    LinearLayout group1Root;
    @Bind(R.id.goods_order_info_goodsgroup2_root)
    LinearLayout group2Root;
    @Bind(R.id.goods_order_info_goodsgroup3_root)
    LinearLayout group3Root;
    @Bind(R.id.goods_order_info_goodsgroup1_go2logistic)
    RelativeLayout group1Go2Logistic;
    @Bind(R.id.goods_order_info_goodsgroup2_go2logistic)
    RelativeLayout group2Go2Logistic;
    @Bind(R.id.goods_order_info_goodsgroup3_go2logistic)
    RelativeLayout group3Go2Logistic;
    //多久自动确认收货
    @Bind(R.id.goods_orderr_info_auto_ensure_received_layout)
    LinearLayout mAutoReceLayout;
    @Bind(R.id.goods_orderr_info_auto_ensure_received)
    TextView mAutoReceTextView;

    /**
     * Handles the detail request result. It is built in initData before the request is sent.
     */
    private ITaskCallBack orderInfoCallBack;
    /**
     * Handles the results of the receive, delete and cancel requests sent from handleOperation.
     */
    private ITaskCallBack operationCallBack;
    /**
     * Name of the last state operation sent. operationCallBack branches on it, so it is set each
     * time OperaOrderStateTask is started.
     */
    private String pendingOperation;
    /**
     * Bottom action bar, hidden until the detail loads.
     */
    @Bind(R.id.goods_order_package_bottomLayout)
    LinearLayout mBottomLayout;
    //前期款，尾款
    @Bind(R.id.groupbuy_orderdetail_moneyfirst)
    TextView mGroupBuyMoneyFirst;
    @Bind(R.id.groupbuy_orderdetail_moneylast)
    TextView mGroupBuyMoneyLast;
    //第二步显示
    @Bind(R.id.groupbuy_order_step_layout)
    LinearLayout mGroupbuyStepLayout;
    //总价格有优惠券
    @Bind(R.id.goods_order_info_voucher)
    TextView mCuponText;
    /**
     * Row holding mCuponText, shown only when the voucher price is above zero.
     */
    @Bind(R.id.groupbuy_order_cupon_layout)
    LinearLayout mGroupbuyCuponLayout;

    /**
     * Countdown for unpaid orders. It is created in fillOrderInfo and cancelled in onDestroy.
     */
    private MyCountDownTimer countDownTimer;
    /**
     * Receives the countdown's ticks and its finish. initData builds it before the request, so it
     * exists by the time fillOrderInfo starts the timer.
     */
    private ITimerCounterListener timerListener;
    /**
     * Shows the time left to pay and is rewritten on every tick.
     */
    @Bind(R.id.cancel_order_text)
    TextView cancelOredertext;
    @Bind(R.id.groupbuy_orderdetail_final_text)
    TextView orderfinaltext;
    /**
     * Goods frames of packages 1 to 3, hidden while the group-buy balance is unpaid.
     */
    @Bind(R.id.goods_order_info_goodsgroup1_layout)
    FrameLayout goodsgroup1layout;
    @Bind(R.id.goods_order_info_goodsgroup2_layout)
    FrameLayout goodsgroup2layout;
    @Bind(R.id.goods_order_info_goodsgroup3_layout)
    FrameLayout goodsgroup3layout;
    /**
     * Sent as invoke_from when opening PayActivity.
     */
    private final String className = GroupbuyOrderDetailActivity.class.getSimpleName();
    /**
     * Intent key for the order id; initData reads it, and every request here sends that id.
     */
    public static final String EXTRA_ORDER_ID = "extra_order_id";
    /**
     * Operation names passed to OperaOrderStateTask and compared against pendingOperation in
     * operationCallBack.
     */
    private final String receiveOperation = "order_receive";
    private final String deleteOperation = "order_delete";
    /**
     * Intent key for the entry source. The value "xingepush" changes what the back control does.
     */
    public static final String EXTRA_FROM = "extra_from";//通过什么方式进来

    private String orderId;
    /**
     * The loaded order. It stays null until the detail callback succeeds, and click handlers and
     * row binders read it afterwards.
     */
    private GoodsOrderPackageInfo orderInfo;
    private String fromSource = "";//来自哪？xingepush 推送，

    /**
     * When fromSource is "xingepush", back opens GroupbuyListActivity with
     * FLAG_ACTIVITY_CLEAR_TOP, which brings an existing instance in the task forward and removes
     * the activities above it. It then finishes this page with a left-slide animation. Any other
     * source, including null, takes the normal back path.
     */
    @OnClick(R.id.main_topbar_order_info_back)
    void onBackClicked() {
        if (fromSource != null && fromSource.equals("xingepush")) {
            Intent intent = new Intent(context, GroupbuyListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            ((Activity) context).overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        } else {
            onBackPressed();
        }
    }
    /**
     * Opens package 1's shipping URL in a browser. It reads orderInfo, so it depends on the detail
     * having loaded; packages 2 and 3 below work the same way.
     */
    @OnClick(R.id.goods_order_info_goodsgroup1_shipdetail)
    void onGroup1ShipDetailClicked(){
        ExtraUtils.openBrowser(context, orderInfo.getmGoodsPackage1().getShipping_url());
    }
    @OnClick(R.id.goods_order_info_goodsgroup2_shipdetail)
    void onGroup2ShipDetailClicked(){
        ExtraUtils.openBrowser(context, orderInfo.getmGoodsPackage2().getShipping_url());
    }
    @OnClick(R.id.goods_order_info_goodsgroup3_shipdetail)
    void onGroup3ShipDetailClicked(){
        ExtraUtils.openBrowser(context, orderInfo.getmGoodsPackage3().getShipping_url());
    }
    /**
     * contractClicked blocks repeat taps while the customer service SDK starts. The sequence is
     * initSdk, then initWithCallBack, then openCustomChat. A failure at either stage clears the
     * flag and shows a toast so the user can tap again, and onResume clears it too, so returning
     * from the chat allows another tap.
     */
    @OnClick(R.id.goods_order_contract_service)
    void onContractServiceBtnClick(){
        if (!contractClicked) {
            contractClicked = true;
            CYVELIXHelper.getInstance().initSdk(context, new CallBack() {
                @Override
                public void onSuccess(String s) {
                    CYVELIXHelper.getInstance().initWithCallBack(context, new CallBack() {

                        @Override
                        public void onSuccess(String s) {
                            ((Activity)context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // runOnUiThread makes openCustomChat run on the main thread,
                                    // whichever thread delivers onSuccess.
                                    CYVELIXHelper.getInstance().openCustomChat(context);
                                }
                            });

                        }

                        @Override
                        public void onFailure(String s) {
                            contractClicked = false;
                            ToastUtils.showShort(context,"亲，客服系统异常，请拨打电话试试吧");
                        }
                    });
                }

                @Override
                public void onFailure(String s) {
                    contractClicked = false;
                    ToastUtils.showShort(context,"客服系统异常，请拨打电话试试吧！");
                }
            });
        }
    }

    /**
     * Boxed flag shared by the SDK callbacks, the click handler and onResume.
     */
    private Boolean contractClicked = false;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its listener writes no more text after destruction. The null
        // check covers orders that never started a countdown.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset so customer service can be opened again after coming back to this page.
        contractClicked = false;
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_groupbuy_order_detail);
        // The bind must follow setContentView, because the views are looked up in the inflated
        // layout; hideInitialViews and initTitle read these bound fields.
        ButterKnife.bind(this);
    }
    //隐藏部分不是初始化完成不显示图层
    @Override
    protected void hideInitialViews() {
        super.hideInitialViews();
        // The package roots stay gone here; fillOrderInfo shows only the packages the order has.
        group1Root.setVisibility(View.GONE);
        group2Root.setVisibility(View.GONE);
        group3Root.setVisibility(View.GONE);
        mGroupbuyStepLayout.setVisibility(View.GONE);
        //取消等操作
        mBottomLayout.setVisibility(View.GONE);
        // INVISIBLE hides the scroller but keeps its space in the layout. The 258 branch of the
        // detail callback makes it visible.
        packageScrollview.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initTitle() {
        pageTitle.setText(getString(R.string.goods_orderr_info));
    }

    @Override
    public void initData() {
        // getExtras() must be non-null, so a caller must supply at least EXTRA_ORDER_ID.
        // EXTRA_FROM may be absent, which leaves fromSource null; onBackClicked checks for that.
        orderId = getIntent().getExtras().getString(EXTRA_ORDER_ID);
        fromSource = getIntent().getExtras().getString(EXTRA_FROM);
          //设置定时器
        timerListener = new ITimerCounterListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                // Formats the remaining milliseconds as minutes and seconds. The GMT zone keeps
                // the local offset out of the result, so 125000 ms prints 02分05秒; the pattern
                // carries only mm and ss.
                SimpleDateFormat format = new SimpleDateFormat("mm分ss秒");
                format.setTimeZone(TimeZone.getTimeZone("GMT"));
                String time = format.format(millisUntilFinished);
                SpannableStringBuilder textSpan = new SpannableStringBuilder(time);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.yx_cart_price));
                // Colours the whole time string. Each tick resets the sentence and appends the
                // coloured time between its two fixed parts.
                textSpan.setSpan(colorSpan, 0, time.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                cancelOredertext.setText("您的订单已生成，请在");
                cancelOredertext.append(textSpan);
                cancelOredertext.append("内完成支付，超时后系统自动取消订单！");
            }

            @Override
            public void onFinish() {
                // On expiry the second button keeps its visibility but stops taking taps and shows
                // the expired text.
                operOrderStateBtn.setClickable(false);
                operOrderStateBtn.setText("订单已过期");
            }
        };
        //订单详情
        orderInfoCallBack = new ITaskCallBack() {
            @Override
            public void callback(int responseStatus, Object result) {
                // Status 258 carries a GoodsOrderInfoResponse. orderInfo is stored before
                // fillOrderInfo, which reads it, and the bottom bar and scroller are revealed only
                // in this branch. Statuses other than 257, 258 and 259 show nothing.
                if (responseStatus == 258) {
                    GoodsOrderInfoResponse response = (GoodsOrderInfoResponse)result;
                    orderInfo = response.getmGoodsOrderPackageInfo();
                    fillOrderInfo();
                    mBottomLayout.setVisibility(View.VISIBLE);
                    packageScrollview.setVisibility(View.VISIBLE);
                } else if (responseStatus == 259) {
                    GoodsOrderInfoResponse response = (GoodsOrderInfoResponse)result;
                    // Prefers the server's message, and falls back to a generic retry toast when
                    // the response or its message is empty.
                    if (response != null && !TextUtils.isEmpty(response.getMessage())) {
                        ToastUtils.showShort(context, response.getMessage());
                    } else {
                        ToastUtils.showShort(context, "订单详情获取失败，请重试！");
                    }
                } else if (responseStatus == 257){
                    ToastUtils.showShort(context, "订单详情获取失败，请重试！");
                }
            }
        };
        //订单状态操作
        operationCallBack = new ITaskCallBack() {//UI回调
            @Override
            public void callback(int responseStatus, Object result) {
                // Only a non-null result with code 0 leaves the page. A non-zero code shows the
                // server message and keeps the page open.
                if (responseStatus == 258) {
                    if (result != null) {
                        BaseResponse response = (BaseResponse)result;//通过getData 获得详细的数据
                        if (response.getCode() == 0) {
                            // pendingOperation decides the follow-up. Delete opens
                            // GoodsOrdersActivity with selected_tab 4, receive opens the trade
                            // success page, and order_cancel goes straight to setResult and back.
                            if (pendingOperation.equals(deleteOperation)) {
                                ToastUtils.showShort(context, response.getMessage());
                                Intent intent = new Intent(context, GoodsOrdersActivity.class);
                                intent.putExtra("selected_tab", 4);
                                startActivity(intent);
                            } else if (pendingOperation.equals(receiveOperation)) {
                                //判断有无发红包
                                try {
                                    // The data field is parsed as JSON and its order_gift flag is
                                    // passed on as extra_canshare. A parse failure or missing key
                                    // lands in the catch, which shows the exception message and
                                    // still falls through to setResult and back.
                                    Boolean canShare = new JSONObject(response.getData()).getBoolean("order_gift");
                                    Intent intent = new Intent(context, GoodsOrderTradeSuccessfulActivity.class);
                                    intent.putExtra("extra_order_id", orderId);
                                    // The share URL is added only when the order has a share
                                    // button.
                                    if (orderInfo.getmShareLuckyMoneyBtn() != null) {
                                        intent.putExtra("extra_share_luckymoney_url", orderInfo.getmShareLuckyMoneyBtn().getUrl());
                                    }
                                    intent.putExtra("extra_canshare", canShare);
                                    startActivity(intent);
                                    ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                } catch (Exception ex) {
                                    ToastUtils.showShort(context, "发生异常" + ex.getMessage());
                                }
                            }
                            setResult(4102);//通知当前order状态有修改，返回时要刷新
                            onBackPressed();//返回上页
                        }  else {
                                ToastUtils.showShort(context, response.getMessage());
                        } //服务器返回错误提示信息
                    }
                } else if (responseStatus == 257) {
                    ToastUtils.showShort(context, "操作失败,请重试！");
                }
            }
        };

        //获取详情
        if (NetworkUtils.isNetworkConnected(context)) {
            // orderId is the task's only argument, and its result comes back through
            // orderInfoCallBack. With no network, the page stays hidden and only a toast is shown.
            new GetGoodsOrderInfoTask(context, orderInfoCallBack, true, "请稍后...").execute(orderId);
        } else {
            ToastUtils.showShort(context, "请检查网络！");
        }
    }

    private void fillOrderInfo() {
        //请求网络成功之后让其显示
        try {
            // close_time is treated as seconds, since it is multiplied by 1000 for the countdown.
            // For example, 900 gives a 15 minute timer that ticks every 1000 ms.
            long time = orderInfo.getClose_time();//需要关闭的时间
            //倒数计时器，如果时间不等于零，说明需要自动结束此订单
            if (orderInfo.getOrder_state().equals("10")) {//待付款，则显示计时器
                // For order state "10", a zero close time means no time is left. No countdown
                // starts, the text is hidden, and the second button is disabled with the expired
                // text.
                if (time == 0) {
                    cancelOredertext.setVisibility(View.GONE);
                    operOrderStateBtn.setClickable(false);
                    operOrderStateBtn.setText("订单已过期");
                } else {
                    countDownTimer = new MyCountDownTimer(time * 1000, 1000, timerListener).start();
                    cancelOredertext.setVisibility(View.VISIBLE);
                }
            }
            //是否可以分享红包
            if (orderInfo.getmShareLuckyMoneyBtn() != null) {
                mShareLuckyMoneyBtn.setVisibility(View.VISIBLE);
                //将btxt设置为文本即可
                mShareLuckyMoneyBtn.setText(orderInfo.getmShareLuckyMoneyBtn().getBtxt());
                mShareLuckyMoneyBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ExtraUtils.openBrowser(context, orderInfo.getmShareLuckyMoneyBtn().getUrl());
                    }
                });
            }
            // Only one- or two-entry operation lists show buttons, and longer lists fall to
            // default with no buttons. Entry 0 always goes to orderDealBtn and entry 1 to
            // operOrderStateBtn.
            if (orderInfo.getmOperationBtns().size() > 0) {
                switch (orderInfo.getmOperationBtns().size()) {
                    case 1:
                        orderDealBtn.setVisibility(View.VISIBLE);
                        orderDealBtn.setText(orderInfo.getmOperationBtns().get(0).getBtxt());
                        orderDealBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                handleOperation(orderInfo.getmOperationBtns().get(0));
                            }
                        });
                        break;
                    case 2:
                        operOrderStateBtn.setVisibility(View.VISIBLE);
                        orderDealBtn.setVisibility(View.VISIBLE);
                        orderDealBtn.setText(orderInfo.getmOperationBtns().get(0).getBtxt());
                        orderDealBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                handleOperation(orderInfo.getmOperationBtns().get(0));
                            }
                        });
                        // This is skipped for state "10" with zero close time, so the button keeps
                        // its expired text. Setting a click listener would also make the button
                        // clickable again.
                        if (!"10".equals(orderInfo.getOrder_state()) || time != 0) {
                            operOrderStateBtn.setText(orderInfo.getmOperationBtns().get(1).getBtxt());
                            operOrderStateBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    handleOperation(orderInfo.getmOperationBtns().get(1));
                                }
                            });
                        }
                        break;
                    default: break;
                }
            }
            //订单状态、收货人信息
            goodsOrderStates.setText(orderInfo.getOrder_state_txt());
            // For example, a goods number of 3 shows 共3件商品.
            goodsOrderGoodsnum.setText("共" + orderInfo.getGoods_number() + "件商品");
            goodsOrderShipfee.setText(getString(R.string.goods_order_total_paysandfee, orderInfo.getShipping_fee()));
            receiverName.setText(orderInfo.getReciver_name());
            receiverMobPhone.setText(orderInfo.getMob_phone());
            receiverAddress.setText(orderInfo.getAddress());
            goodsOrderNO.setText(orderInfo.getOrder_sn());
            //团购订单
            //我已经支付的金额,团购显示订金，尾款,定金不为空或者尾款不为空，则代表有订金
            if (!TextUtils.isEmpty(orderInfo.getTuan_deposit_amount()) || !TextUtils.isEmpty(orderInfo.getTuan_final_amount())) {
                // A tuan_final_state of "1" shows the paid-balance label and the bare order
                // amount. Any other value marks the balance as pending and hides the goods frames.
                // When the final amount contains ￥, the pay price shows the order amount alone;
                // otherwise "+尾款" is appended, so an order amount of 50 shows ￥50+尾款.
                if (orderInfo.getTuan_final_state().equals("1")) {
                    orderfinaltext.setText("已付尾款：");
                    goodsOrderPayPrice.setText("￥" + orderInfo.getOrder_amount());
                }else{
                    orderfinaltext.setText("待付尾款：");
                    if (orderInfo.getTuan_final_amount().indexOf("￥")!=-1) {
                        goodsOrderPayPrice.setText("￥" + orderInfo.getOrder_amount());
                    }else{
                        goodsOrderPayPrice.setText("￥" + orderInfo.getOrder_amount()+"+尾款");
                    }
                    //为待付尾款，需要将商品隐藏
                    goodsgroup1layout.setVisibility(View.GONE);
                    goodsgroup2layout.setVisibility(View.GONE);
                    goodsgroup3layout.setVisibility(View.GONE);
                }
                mGroupbuyStepLayout.setVisibility(View.VISIBLE);
            } else {
                mGroupbuyStepLayout.setVisibility(View.GONE);
                goodsOrderPayPrice.setText("￥" + orderInfo.getOrder_amount());
            }
            // These two labels are set from the raw amounts in every case; when the step layout is
            // hidden they simply are not seen.
            mGroupBuyMoneyFirst.setText(orderInfo.getTuan_deposit_amount());
            mGroupBuyMoneyLast.setText(orderInfo.getTuan_final_amount());
            //优惠券
            if (Float.valueOf(orderInfo.getVoucher_price()) > 0) {
                mCuponText.setText("-￥" + orderInfo.getVoucher_price());
                mGroupbuyCuponLayout.setVisibility(View.VISIBLE);
            } else {
                mGroupbuyCuponLayout.setVisibility(View.GONE);
            }


            if (!TextUtils.isEmpty(orderInfo.getAdd_time())) {
                goodsOrderCreateTime.setText(orderInfo.getAdd_time());
                mCreatOrderTimeLayout.setVisibility(View.VISIBLE);
            } else {
                mCreatOrderTimeLayout.setVisibility(View.GONE);
            }
            //可能没有支付
            if (!TextUtils.isEmpty(orderInfo.getPayment_time())) {
                mPayTimeLayout.setVisibility(View.VISIBLE);
                goodsOrderPaidTime.setText(orderInfo.getPayment_time());
            } else {
                mPayTimeLayout.setVisibility(View.GONE);
            }
            //没有结束可能
            if (!TextUtils.isEmpty(orderInfo.getFinnshed_time())) {
                mFinishTimeLayout.setVisibility(View.VISIBLE);
                goodsOrderFinishTime.setText(orderInfo.getFinnshed_time());
            } else {// finish 为空的情况
                mFinishTimeLayout.setVisibility(View.GONE);
            }

            // The auto-receive row is shown only for state "30" with a non-empty confirm time, and
            // that text is displayed as received.
            if ("30".equals(orderInfo.getOrder_state())) {
                if (!TextUtils.isEmpty(orderInfo.getConfirm_time())) {
                    mAutoReceLayout.setVisibility(View.VISIBLE);
                    mAutoReceTextView.setText(orderInfo.getConfirm_time());
                }
            } else {
                mAutoReceLayout.setVisibility(View.GONE);
            }
            //订单包裹(最多3项)
            if (orderInfo.getmGoodsPackage1() != null) {
                // gop is final so the adapter can capture it. A shipping status above zero swaps
                // the ship text for the logistics row, but the text is still set either way.
                final GoodsOrderPackage gop = orderInfo.getmGoodsPackage1();
                group1Root.setVisibility(View.VISIBLE);
                if (gop.getShipping_status() > 0) {
                    group1Go2Logistic.setVisibility(View.VISIBLE);
                    group1ShipInfo.setVisibility(View.GONE);
                } else {
                    group1Go2Logistic.setVisibility(View.GONE);
                    group1ShipInfo.setVisibility(View.VISIBLE);
                }
                group1ShipInfo.setText(gop.getShipping_txt());
                group1Type.setText(gop.getPackage_txt());
                group1ListView.setAdapter(new GoodsInOrderDetailAdapter<GoodsInOrderDetail>(context,
                        gop.getmPackageGoods(), R.layout.list_item_goods_order_inner,
                        R.layout.list_item_goods_order_inner) {
                    @Override
                    public void bindDetail(CommonViewHolder holder, final GoodsInOrderDetail detail) {
                        bindGoodsItem(holder, detail);
                        // Called for every bound row. The list's single item listener reads the
                        // ids of the tapped row by its position.
                        setGroupItemClick(group1ListView, gop.getmPackageGoods());
                    }
                });
            }
            // Packages 2 and 3 repeat package 1's steps using their own views.
            if (orderInfo.getmGoodsPackage2() != null) {
                final GoodsOrderPackage gop = orderInfo.getmGoodsPackage2();
                group2Root.setVisibility(View.VISIBLE);
                if (gop.getShipping_status() > 0) {
                    group2Go2Logistic.setVisibility(View.VISIBLE);
                    group2ShipInfo.setVisibility(View.GONE);
                } else {
                    group2Go2Logistic.setVisibility(View.GONE);
                    group2ShipInfo.setVisibility(View.VISIBLE);
                }
                group2ShipInfo.setText(gop.getShipping_txt());
                group2Type.setText(gop.getPackage_txt());
                group2ListView.setAdapter(new GoodsInOrderDetailAdapter<GoodsInOrderDetail>(context,
                        gop.getmPackageGoods(), R.layout.list_item_goods_order_inner,
                        R.layout.list_item_goods_order_inner) {
                    @Override
                    public void bindDetail(CommonViewHolder holder, final GoodsInOrderDetail detail) {
                        bindGoodsItem(holder, detail);
                        setGroupItemClick(group2ListView, gop.getmPackageGoods());
                    }
                });
            }
            if (orderInfo.getmGoodsPackage3() != null) {
                final GoodsOrderPackage gop = orderInfo.getmGoodsPackage3();
                group3Root.setVisibility(View.VISIBLE);
                if (gop.getShipping_status() > 0) {
                    group3Go2Logistic.setVisibility(View.VISIBLE);
                    group3ShipInfo.setVisibility(View.GONE);
                } else {
                    group3Go2Logistic.setVisibility(View.GONE);
                    group3ShipInfo.setVisibility(View.VISIBLE);
                }
                group3ShipInfo.setText(gop.getShipping_txt());
                group3Type.setText(gop.getPackage_txt());
                group3ListView.setAdapter(new GoodsInOrderDetailAdapter<GoodsInOrderDetail>(context,
                        gop.getmPackageGoods(), R.layout.list_item_goods_order_inner,
                        R.layout.list_item_goods_order_inner) {
                    @Override
                    public void bindDetail(CommonViewHolder holder, final GoodsInOrderDetail detail) {
                        bindGoodsItem(holder, detail);
                        setGroupItemClick(group3ListView, gop.getmPackageGoods());
                    }
                });
            }
        } catch (Exception e) {
            // Any exception while filling stops the remaining steps, toasts a parse failure and
            // logs the trace. Views set before the exception keep their values.
            ToastUtils.showShort(context, "订单数据解析失败！");
            e.printStackTrace();
        }

    }

    private void bindGoodsItem(CommonViewHolder holder, final GoodsInOrderDetail detail) {
        // Image, name, count and formatted price all come from the row's nested goods object.
        holder.loadImageWithPresetB(R.id.goods_order_goodspic, detail.getGoodsInOrder().getImage_240_url());
        holder.setText(R.id.goods_order_goodsname, detail.getGoodsInOrder().getGoods_name());
        holder.setText(R.id.goods_order_goodsamount, String.valueOf(detail.getGoodsInOrder().getGoods_num()));
        holder.setText(R.id.goods_order_goodsprice ,String.format(getString(R.string.goods_detail_price_format), detail.getGoodsInOrder().getGoods_price()));
        List<String> spec = detail.getGoods_sepc();
        // Up to two spec strings fill the two spec labels. A missing or short list leaves those
        // labels as they are.
        if (spec != null) {
            if (spec.size() > 0) {
                holder.setText(R.id.goods_order_standar1, spec.get(0));
            }
            if (spec.size() > 1) {
                holder.setText(R.id.goods_order_standar2, spec.get(1));
            }
        }
        //如果有售后，title字样
        Button rufundBtn = (Button) holder.findView(R.id.goods_rufund_button);
        // The refund code picks the button. 0 hides it, 1 offers a refund, 2 opens the pending
        // request and 3 opens the refund details; other values leave the button unchanged.
        switch (detail.getGoodsInOrder().getRefund()) {
            case 0://不可退款，不显示
                rufundBtn.setVisibility(View.GONE);
                break;
            case 1://可退款，可能只显示退款
                rufundBtn.setVisibility(View.VISIBLE);
                // In order state "20", only a refund is offered, and refundType "1" goes straight
                // to the apply screen. Otherwise a bottom dialog offers a refund ("1") or a return
                // and refund ("2"). Request code 4103 lets onActivityResult react when the apply
                // screen returns 4102.
                if (orderInfo.getOrder_state().equals("20")) {
                    rufundBtn.setText("退款");
                } else {
                    rufundBtn.setText("退货退款");
                }
                rufundBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (orderInfo.getOrder_state().equals("20")) {
                            Intent intent = new Intent(context, GoodsOrderApplyRefundActivity.class);
                            intent.putExtra("orderId",
                                    String.valueOf(detail.getGoodsInOrder().getOrder_id()));
                            intent.putExtra("recId",
                                    String.valueOf(detail.getGoodsInOrder().getRec_id()));
                            intent.putExtra("refundType",
                                    "1");
                            startActivityForResult(intent, 4103);
                            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        } else {
                            final CustomBottomDialog dialog = new CustomBottomDialog(context);
                            dialog.setOperationUpText("退款");
                            dialog.setOperationUpOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(context, GoodsOrderApplyRefundActivity.class);
                                    intent.putExtra("orderId",
                                            String.valueOf(detail.getGoodsInOrder().getOrder_id()));
                                    intent.putExtra("recId",
                                            String.valueOf(detail.getGoodsInOrder().getRec_id()));
                                    intent.putExtra("refundType",
                                            "1");
                                    startActivityForResult(intent, 4103);
                                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                    dialog.dismiss();
                                }
                            });
                            dialog.setOperationDownText("退货退款");
                            dialog.setOperationDownOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(context, GoodsOrderApplyRefundActivity.class);
                                    intent.putExtra("orderId",
                                            String.valueOf(detail.getGoodsInOrder().getOrder_id()));
                                    intent.putExtra("recId",
                                            String.valueOf(detail.getGoodsInOrder().getRec_id()));
                                    intent.putExtra("refundType",
                                            "2");
                                    startActivityForResult(intent, 4103);
                                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        }
                    }
                });
                break;
            case 2://申请中
                rufundBtn.setVisibility(View.VISIBLE);
                rufundBtn.setText("申请中");
                rufundBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both the pending and the finished states open the refund info screen
                        // with the row's refund id, and neither waits for a result.
                        Intent intent = new Intent(context, GoodsOrderRefundInfoActivity.class);
                        intent.putExtra("refundId",
                                String.valueOf(detail.getGoodsInOrder().getRefund_id()));
                        startActivity(intent);
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }
                });
                break;
            case 3://查看退款详情
                rufundBtn.setVisibility(View.VISIBLE);
                rufundBtn.setText("退款详情");
                rufundBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, GoodsOrderRefundInfoActivity.class);
                        intent.putExtra("refundId",
                                String.valueOf(detail.getGoodsInOrder().getRefund_id()));
                        startActivity(intent);
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }
                });
                break;
        }
    }

    private void handleOperation(GoodsOrderOPBtn button) {
        // The dialog is created for every button type but shown only for receive, delete and
        // cancel.
        final CustomPopDialog popDialog = new CustomPopDialog(context, CustomPopDialog.DIVIDE_BUTTON_TYPE);
        if ("receive".equals(button.getBtype())) {//已经收到货了
            popDialog.setTitle("提示");
            popDialog.setContent("您确定收到货了吗？");
            popDialog.setLeftButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popDialog.dismiss();
                }
            });
            popDialog.setRightButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The operation starts only when a network is available; otherwise the dialog
                    // stays open and a toast appears. pendingOperation is set right after the task
                    // starts, so operationCallBack can tell which operation answered.
                    if (NetworkUtils.isNetworkConnected(context)) {
                        new OperaOrderStateTask(context, operationCallBack, true,
                                "请稍后...").execute(orderId, receiveOperation);
                        pendingOperation = receiveOperation;
                        popDialog.dismiss();
                    } else {
                        ToastUtils.showShort(context,"请检查网络！");
                    }
                }
            });
            popDialog.show();
        } else if ("delete".equals(button.getBtype())) {//删除
            popDialog.setTitle("提示");
            popDialog.setContent("您确定要删除此订单吗？");
            popDialog.setLeftButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popDialog.dismiss();
                }
            });
            popDialog.setRightButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetworkUtils.isNetworkConnected(context)) {
                        new OperaOrderStateTask(context, operationCallBack, true,
                                "请稍后...").execute(orderId, deleteOperation);
                        pendingOperation = deleteOperation;
                        popDialog.dismiss();
                    } else {
                        ToastUtils.showShort(context,"请检查网络！");
                    }
                }
            });
            popDialog.show();
        } else if ("refund".equals(button.getBtype())) {//refund : 退款
            Intent intent = new Intent(context, GoodsOrderApplyRefundActivity.class);
            intent.putExtra("orderId",
                    String.valueOf(orderInfo.getOrder_id()));
            intent.putExtra("refundType",
                    "1");
            startActivityForResult(intent, 4103);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        } else if ("evaluation".equals(button.getBtype())) {
            Intent intent = new Intent(context, GoodsOrderCommentInfoActivity.class);
            intent.putExtra("extra_order_id", orderId);
            startActivityForResult(intent, 4101);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        } else if ("tuan_pay".equals(button.getBtype())) {
            Intent i = new Intent(context, PayActivity.class);
            i.putExtra("pay_type", PaySN.PAY_TYPE_GROUPON);
            i.putExtra("invoke_from", className);
            i.putExtra("pay_sn", String.valueOf(orderInfo.getPay_sn()));
            startActivity(i);
            ((Activity) context).overridePendingTransition(R.anim.slide_in, R.anim.fade_out);
        } else if ("cancel".equals(button.getBtype())) {//取消
            popDialog.setTitle("提示");
            popDialog.setContent("您确定要取消订单吗？");
            popDialog.setLeftButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popDialog.dismiss();
                }
            });
            popDialog.setRightButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetworkUtils.isNetworkConnected(context)) {
                        // Cancel sends "order_cancel", which has no field of its own.
                        // operationCallBack gives it neither the delete nor the receive follow-up,
                        // only setResult and back.
                        new OperaOrderStateTask(context, operationCallBack, true,
                                "请稍后...").execute(orderId, "order_cancel");
                        pendingOperation = "order_cancel";
                        popDialog.dismiss();
                    } else {
                        ToastUtils.showShort(context,"请检查网络！");
                    }
                }
            });
            popDialog.show();
        } else if ("payment".equals(button.getBtype())) {//继续支付的时候
            Intent i = new Intent(context, PayActivity.class);
            i.putExtra("invoke_from", className);
            i.putExtra("pay_type", PaySN.PAY_TYPE_GROUPON);
            i.putExtra("pay_sn", String.valueOf(orderInfo.getPay_sn()));
            startActivity(i);
            overridePendingTransition(R.anim.slide_in, R.anim.fade_out);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Each known request and result pair forwards the result code to the caller and closes the
        // page: 4103/4102 after a refund application, 521/4105 after payment, and 4101/4116 after
        // a review. All other pairs are ignored.
        if (requestCode == 4103 &&
                resultCode == 4102) {
            //申请了退款，通知order列表刷新
            setResult(4102);
            onBackPressed();
        } else  if (requestCode == 521 &&
                resultCode == 4105) {
            //付款了，通知上页
            setResult(4105);
            onBackPressed();
        } else if (requestCode == 4101 && resultCode == 4116){
            //评论成功，
            setResult(4116);
            onBackPressed();
        }
    }

    /**
     * Replaces the list's item listener. position indexes goods directly, so the rows must follow
     * the list's order with no header rows; tapping the second row reads goods.get(1).
     */
    private void setGroupItemClick(ListViewForScrollView listViewForScrollView, final List<GoodsInOrderDetail> goods){
        listViewForScrollView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GoodsInOrderDetail detail = goods.get(position);
                String tuanId = String.valueOf(detail.getGoodsInOrder().getTuan_id());
                String tuanGroupId = String.valueOf(detail.getGoodsInOrder().getTuan_group_id());
                String fromType = detail.getGoodsInOrder().getOrder_fromtype();

                // An order from type "3" opens the join group page with both tuan ids as strings.
                // Any other type opens GroupOnDetailActivity with tuanId only.
                if (fromType.equals("3")) {
                    //跳转到参团详情页面 JoinGroupDetailActivity
                    Intent intent = new Intent(context, JoinGroupDetailActivity.class);
                    intent.putExtra("extra_tuan_id", tuanId);
                    intent.putExtra("extra_tuan_group_id", tuanGroupId);
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                } else {
                    Intent intent = new Intent(context, GroupOnDetailActivity.class);
                    // Integer.valueOf turns the string form of tuan_id back into a number for this
                    // extra.
                    intent.putExtra("extra_groupon_id", Integer.valueOf(tuanId));
                    context.startActivity(intent);
                    overridePendingTransition(R.anim.slide_in, R.anim.fade_out);
                }
            }
        });
    }
}
