/*
 * Shows one goods order's details and runs the user's actions on it. loadData builds the timer
 * listener and two task callbacks, then fetches the order by the id from the intent. When the
 * fetch callback gets code 258, bindOrderInfo fills the views, starts the payment countdown when
 * needed, wires the server-supplied operation buttons and builds the goods list adapter. Operation
 * buttons go through handleOperation, which either confirms and starts a state-change task whose
 * result lands in operaCallback, or opens a payment, refund or comment screen. currentAction is
 * shared state: handleOperation sets it and operaCallback reads it to pick the order list tab,
 * while onActivityResult passes child results up and closes this screen.
 */
package com.norvalia.youxuan.controllers.main.me.order;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.adapters.CommonViewHolder;
import com.norvalia.youxuan.adapters.GoodsInOrderDetailAdapter;
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.callback.ITimerCounterListener;
import com.norvalia.youxuan.controllers.BaseActivity;
import com.norvalia.youxuan.controllers.goods.GoodsDetailActivity2;
import com.norvalia.youxuan.controllers.main.MainActivity;
import com.norvalia.youxuan.controllers.pay.PayActivity;
import com.norvalia.youxuan.models.goodsorder.GoodsInOrderDetail;
import com.norvalia.youxuan.models.goodsorder.GoodsOrderInfo;
import com.norvalia.youxuan.models.goodsorder.GoodsOrderOPBtn;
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

/**
 * 订单详情
 */
@SuppressLint("SimpleDateFormat")
public class GoodsOrderInfoActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Doubles as the invoke_from extra that handleOperation passes to PayActivity.
	 */
	public static final String TAG = GoodsOrderInfoActivity.class
			.getSimpleName();
	/**
	 * Key for the order id read in initViews; that id is sent to both tasks and passed on to the
	 * comment and trade-success screens.
	 */
	public static final String EXTRA_ORDER_ID = "extra_order_id";
	/**
	 * Read into fromSource; the back button compares it to "xingepush" to choose between going
	 * back and opening MainActivity.
	 */
	public static final String EXTRA_FROM = "extra_from";// 记录从那进入详情页面

    // 倒计时监听
    private ITimerCounterListener timerListener;
    // 订单详情回调处理
    private ITaskCallBack infoCallback;
    /**
     * Receives the result of the cancel, receive or delete task that handleOperation starts after
     * the user confirms.
     */
    private ITaskCallBack operaCallback;

	// 头部控件
    private TextView titleText;
	private LinearLayout backLayout;
    private LinearLayout topbarCancelLayout;
    /**
     * Shown only when the server sends two operation buttons, and then it runs the second one.
     */
    private Button cancelButton;


    private TextView receiverNameText; // 收货人姓名
	private TextView addressText; // 收货人地址
    private TextView mobPhoneText;

    private TextView orderIdText; // 订单编号
	private TextView orderTimeText; // 订单提交时间
    private TextView payTimeText;   // 支付时间
    private TextView finishTimeText; // 订单完成时间
    /**
     * Hidden at the end of initViews and not shown anywhere in this class.
     */
    private LinearLayout autoReceiveTimeLayout; //自动收货时间布局
    /**
     * Each of these time rows is shown only when its time string is non-empty.
     */
    private LinearLayout createTimeLayout;
    private LinearLayout payTimeLayout;
    private LinearLayout finishTimeLayout;

	private TextView statusText; // 订单状态
	private TextView goodsNumText; // 总计件数
    private TextView voucherText; // 优惠金额,根据coupon判断显示优惠券或优惠价格

    /**
     * Its label switches between "优惠券:" and "优惠价格:" to match the amount voucherText holds.
     */
    private TextView voucherTitleText;
	private TextView payPriceText; // 应付款
	private TextView shipFeeText; // 运费

	// 底部控件,根据需要进行显示隐藏
	private LinearLayout bottomLayout;
    private Button dealButton; // 处理订单,取消订单,去支付,去评价
	private Button operateButton; // 分享红包按钮
	private Button contractServiceButton; // 联系客服

	// 底部额外提示
	private TextView cancelTipText; // 待支付
    /**
     * Kept INVISIBLE, not GONE, so it keeps its space while hidden until the first successful
     * fetch binds data.
     */
    private LinearLayout infoLayout;

	/**
	 * Null until infoCallback gets code 258; the click listeners set in bindOrderInfo read this
	 * field when clicked, not when bound.
	 */
	private GoodsOrderInfo orderInfo; // 订单信息实体
	private String orderId; // 订单ID
    /**
     * Each action string is sent as the state task's second parameter and compared in
     * operaCallback to choose the list tab.
     */
    private final String CANCEL_ACTION = "order_cancel";
    private final String RECEIVE_ACTION = "order_receive";
    private final String DELETE_ACTION = "order_delete";
    /**
     * Set only in the three confirm handlers of handleOperation, which are the only places that
     * start the task answered by operaCallback.
     */
    private String currentAction;
    // 进入来源
    private String fromSource = "";

    /**
     * Set on the first tap and cleared by either failure callback and by every onResume; after a
     * successful chat open it stays set until the screen resumes.
     */
    private Boolean submitting = false; //防止重复打开客服

    // 待支付倒计时
    private MyCountDownTimer countDownTimer;

    @Override
    protected void onDestroy() {
        // Cancelling stops further onTick and onFinish calls, which write into cancelTipText and
        // dealButton, once the screen is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing it here lets the service button work again when the user returns to this
        // screen, for example after leaving the chat.
        submitting = false;
    }

    @Override
	public void initContentView() {
		setContentView(R.layout.activity_goods_orders_info);
	}

	@Override
	protected void initViews() {
        infoLayout = (LinearLayout) findViewById(R.id.goods_order_info_layout);
        infoLayout.setVisibility(View.INVISIBLE);

		// Bundle.getString returns null for a missing key, so orderId and fromSource can be null;
		// onClick checks fromSource for null before comparing it.
		orderId = getIntent().getExtras().getString(EXTRA_ORDER_ID);
        fromSource = getIntent().getExtras().getString(EXTRA_FROM);

        titleText = (TextView)findViewById(R.id.main_topbar_title_order_info);
		backLayout = (LinearLayout) findViewById(R.id.main_topbar_order_info_back);
        topbarCancelLayout = (LinearLayout)findViewById(R.id.main_topbar_order_info_cancel);
        cancelButton = (Button)findViewById(R.id.goods_order_cancel_button);


        receiverNameText = (TextView) findViewById(R.id.goods_order_info_receive);
        addressText = (TextView) findViewById(R.id.goods_order_info_address);

        orderIdText = (TextView) findViewById(R.id.goods_orderr_info_order_id);
        orderTimeText = (TextView) findViewById(R.id.goods_orderr_info_order_time);
        payTimeText = (TextView) findViewById(R.id.goods_orderr_info_pay_time);
        finishTimeText = (TextView) findViewById(R.id.goods_orderr_info_finish_time);
		statusText = (TextView) findViewById(R.id.goods_order_info_status);
		goodsNumText = (TextView) findViewById(R.id.goods_order_info_goodsnum);

        voucherText = (TextView) findViewById(R.id.goods_order_info_voucher);
        voucherTitleText = (TextView) findViewById(R.id.goods_order_info_voucher_title);

        payPriceText = (TextView) findViewById(R.id.goods_order_info_pay_price);
		shipFeeText = (TextView) findViewById(R.id.goods_order_info_shipfee);

        cancelTipText = (TextView) findViewById(R.id.cancel_order_text);
		dealButton = (Button) findViewById(R.id.goods_order_deal_order_button);
		operateButton = (Button) findViewById(R.id.goods_order_operate_button);
		contractServiceButton = (Button) findViewById(R.id.goods_order_contract_service);
        mobPhoneText = (TextView) findViewById(R.id.goods_order_mob_phone);

		bottomLayout = (LinearLayout) findViewById(R.id.goods_order_detail_bottom_layout);
        // Stays hidden until infoCallback's 258 branch, so no action buttons appear before
        // orderInfo exists.
        bottomLayout.setVisibility(View.GONE);

        // 联系客服
        contractServiceButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(!submitting) {
                    submitting = true;
                    // The chat opens in three chained steps: init, then login inside init's
                    // success, then openChat inside login's success; a failure at either of the
                    // first two clears submitting and shows a toast.
                    CYVELIXHelper.getInstance().init(mContext, new CallBack() {
                        @Override
                        public void onSuccess(String s) {
                            CYVELIXHelper.getInstance().login(mContext, new CallBack() {
                                @Override
                                public void onSuccess(String s) {
                                    ((Activity) mContext).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            CYVELIXHelper.getInstance().openChat(mContext);
                                        }
                                    });

                                }

                                @Override
                                public void onFailure(String s) {
                                    submitting = false;
                                    ToastUtils.showShort(mContext,"亲，客服系统异常，请拨打电话试试吧");
                                }
                            });
                        }

                        @Override
                        public void onFailure(String s) {
                            submitting = false;
                            ToastUtils.showShort(mContext,"客服系统异常，请拨打电话试试吧！");
                        }
                    });
                }
            }
        });



		// Both go to this activity's onClick, which acts only on the back id; bindOrderInfo
		// replaces cancelButton's listener when two operation buttons exist.
		backLayout.setOnClickListener(this);
        cancelButton.setOnClickListener(this);


        autoReceiveTimeLayout = (LinearLayout)findViewById(R.id.goods_order_detail_auto_receive_time_layout);
        createTimeLayout = (LinearLayout)findViewById(R.id.goods_order_detail_create_order_time_layout);
        payTimeLayout = (LinearLayout)findViewById(R.id.goods_order_detail_pay_time_layout);
        finishTimeLayout = (LinearLayout)findViewById(R.id.goods_order_detail_finish_time_layout);
        // 自动收货时间暂不显示
        autoReceiveTimeLayout.setVisibility(View.GONE);
	}

	@Override
	protected void initData() {
        titleText.setText(getString(R.string.goods_orderr_info));
	}

	@Override
	public void loadData() {
        // Built before the fetch starts because bindOrderInfo hands it to MyCountDownTimer once
        // the order arrives.
        timerListener = new ITimerCounterListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                // Formatting the remaining milliseconds as a GMT time leaves only the minutes and
                // seconds, e.g. 90000 ms shows "01分30秒"; an hour part is not shown, so 3700000 ms
                // shows "01分40秒".
                SimpleDateFormat formatter = new SimpleDateFormat("mm分ss秒");
                formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
                String dateString = formatter.format(millisUntilFinished);
                SpannableStringBuilder style = new SpannableStringBuilder(dateString);
                // The color covers the whole time string; the text before and after it is added
                // separately, so only the time gets the price color.
                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.yx_cart_price)), 0, dateString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                // setText before the two appends rebuilds the whole sentence on each tick instead
                // of adding to the previous one.
                cancelTipText.setText("您的订单已生成，请在");
                cancelTipText.append(style);
                cancelTipText.append("内完成支付，超时后系统自动取消订单！");
            }

            @Override
            public void onFinish() {
                // The button stays visible but is no longer clickable and shows the expired label.
                dealButton.setClickable(false);
                dealButton.setText("订单已过期");
            }
        };


        // Acts by code: 258 binds the response's order, 259 shows the server message or a
        // fallback, 257 shows the fallback; any other code does nothing.
        infoCallback = new ITaskCallBack() {

            @Override
            public void callback(int code, Object data) {
                if(code == 258){
                    GoodsOrderInfoResponse infoResponse = (GoodsOrderInfoResponse)data;
                    orderInfo = infoResponse.getmGoodsOrderInfo();
                    // The bottom bar and the info layout become visible only in this branch, so a
                    // failed or offline fetch leaves them hidden.
                    bottomLayout.setVisibility(View.VISIBLE);
                    bindOrderInfo();

                    infoLayout.setVisibility(View.VISIBLE);
                }else if(code == 259) {// 失败弹出信息提示
                    GoodsOrderInfoResponse infoResponse = (GoodsOrderInfoResponse)data;
                    // A null response or an empty message falls back to the fixed retry toast.
                    if(infoResponse != null && (!TextUtils.isEmpty(infoResponse.getMessage())))
                        ToastUtils.showShort(mContext, infoResponse.getMessage());
                    else
                        ToastUtils.showShort(mContext,"订单详情获取失败，请重试！");
                }else if(code == 257){
                    ToastUtils.showShort(mContext,"订单详情获取失败，请重试！");
                }
            }
        };

        // A 258 result with null data does nothing; 257 shows a retry toast; other codes are
        // ignored.
        operaCallback = new ITaskCallBack() {
            @Override
            public void callback(int code, Object data) {
                if(code == 258){
                    if(data != null) {
                        BaseResponse baseResponse = (BaseResponse)data;

                        // Only response code 0 navigates and closes this screen; any other code
                        // just shows the server's message and keeps the screen open.
                        if(baseResponse.getCode() == 0){
                            ToastUtils.showShort(mContext,baseResponse.getMessage());
                            // 跳转回订单列表
                            Intent backIntent = new Intent(mContext,GoodsOrdersActivity.class);
                            // Tab by action: cancel gives 1, receive gives 3, delete gives 4;
                            // currentAction is already set because the confirm handler set it.
                            if(currentAction.equals(CANCEL_ACTION))
                                backIntent.putExtra("selected_tab",1);
                            else if(currentAction.equals(RECEIVE_ACTION))
                                backIntent.putExtra("selected_tab",3);
                            else if(currentAction.equals(DELETE_ACTION))
                                backIntent.putExtra("selected_tab",4);
                            // The order list is started first, so for a receive action the success
                            // screen started below ends up on top of it.
                            startActivity(backIntent);
                            // 确认收货成功，跳转到成功界面
                            if(currentAction.equals(RECEIVE_ACTION)) {
                                try {
                                    // The response data must be JSON with a boolean "order_gift";
                                    // bad JSON or a missing key throws, shows a toast and skips
                                    // only the success screen, while the list start above and the
                                    // close below still run.
                                    JSONObject jObj = new JSONObject(baseResponse.getData());
                                    Boolean canShare = jObj.getBoolean("order_gift");

                                    // 跳转到成功界面
                                    Intent gotoSuccess = new Intent(mContext,GoodsOrderTradeSuccessfulActivity.class);
                                    gotoSuccess.putExtra("extra_order_id",orderId);
                                    // The share URL is added only when the order has a lucky-money
                                    // button.
                                    if(orderInfo.getmShareLuckyMoneyBtn() != null)
                                        gotoSuccess.putExtra("extra_share_luckymoney_url",orderInfo.getmShareLuckyMoneyBtn().getUrl());
                                    gotoSuccess.putExtra("extra_canshare",canShare);
                                    startActivity(gotoSuccess);
                                    ((Activity) mContext).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                }catch (Exception e){
                                    ToastUtils.showShort(mContext,"发生异常" + e.getMessage());
                                }
                            }

                            // 4102 is also the result this screen sends when a refund screen
                            // returns 4102 in onActivityResult, so the caller sees one code for
                            // both.
                            setResult(4102);
                            onBackPressed();
                        }else{
                            ToastUtils.showShort(mContext,baseResponse.getMessage());
                        }
                    }
                }else if(code == 257){
                    ToastUtils.showShort(mContext,"操作失败,请重试！");
                }
            }
        };

        // 有网络时获取订单详情
        if(NetworkUtils.isNetworkConnected(mContext)){
            // orderId is the task's only parameter; when offline only a toast appears and the info
            // and bottom layouts stay hidden.
            GetGoodsOrderInfoTask gotTask = new GetGoodsOrderInfoTask(mContext,infoCallback,true,"请稍后...");
            gotTask.execute(new String[]{orderId});
        }else{
            ToastUtils.showShort(mContext,"请检查网络！");
        }



	}


    /**
     * 绑定订单数据到相应界面
     */
    private void bindOrderInfo(){
        try {
            // 底部控件的选择
            long close_time = orderInfo.getClose_time();
            // 如果当前订单需要支付，显示倒计时
            if(orderInfo.getOrder_state().equals("10")) {
                // A zero close_time hides the tip and disables the button without starting a
                // timer.
                if (close_time == 0) {
                    cancelTipText.setVisibility(View.GONE);
                    dealButton.setClickable(false);
                    dealButton.setText("订单已过期");
                } else {
                    // Held in the field so onDestroy can cancel it.
                    countDownTimer = new MyCountDownTimer(close_time * 1000, 1000, timerListener);
                    countDownTimer.start();
                    cancelTipText.setVisibility(View.VISIBLE);
                }
            }


            // 如果存在抢红包按钮
            if(orderInfo.getmShareLuckyMoneyBtn() != null){
                operateButton.setVisibility(View.VISIBLE);
                operateButton.setText(orderInfo.getmShareLuckyMoneyBtn().getBtxt());
                operateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ExtraUtils.openBrowser(mContext, orderInfo.getmShareLuckyMoneyBtn().getUrl());
                    }
                });
            }

            // 操作按钮(1.一个操作按钮,2两个操作按钮,无法超过两个)
            List<GoodsOrderOPBtn> opBtns = orderInfo.getmOperationBtns();
            // The list must be non-null; size 0 leaves dealButton in its layout state.
            if (opBtns.size() > 0) {
                dealButton.setVisibility(View.VISIBLE);
                // A size above 2 matches no case, so dealButton is made visible but keeps its
                // layout text and gets no listener here.
                switch (opBtns.size()) {
                    case 1:
                        dealButton.setText(orderInfo.getmOperationBtns().get(0).getBtxt());
                        dealButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                handleOperation(orderInfo.getmOperationBtns().get(0));
                            }
                        });
                        break;
                    case 2:
                        dealButton.setText(orderInfo.getmOperationBtns().get(0).getBtxt());
                        dealButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                handleOperation(orderInfo.getmOperationBtns().get(0));
                            }
                        });


                        // cancelButton becomes visible only in this two-button case.
                        cancelButton.setVisibility(View.VISIBLE);
                        cancelButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                handleOperation(orderInfo.getmOperationBtns().get(1));
                            }
                        });
                        break;
                }
                // setOnClickListener makes a View clickable again, so the expiry state set before
                // the switch is applied again here, and the server's button text is replaced by
                // the expired label.
                if (orderInfo.getOrder_state().equals("10") && close_time == 0) {
                    dealButton.setClickable(false);
                    dealButton.setText("订单已过期");
                }
            }

            statusText.setText(orderInfo.getOrder_state_txt()); // 订单状态
            goodsNumText.setText("共"+orderInfo.getGoods_number()+"件商品");// 商品数量


            // 根据coupon控制
            voucherText.setText("-￥" + orderInfo.getVoucher_price());
            voucherTitleText.setText("优惠券:");
            if(orderInfo.is_coupon()) {
                // 使用优惠券
                voucherText.setText("-￥" + orderInfo.getVoucher_price());
                voucherTitleText.setText("优惠券:");
            }else {
                voucherText.setText("-￥"+orderInfo.getOrder_discount());
                voucherTitleText.setText("优惠价格:");
            }


            payPriceText.setText("￥"+orderInfo.getOrder_amount());
            // The shipping fee fills the resource string's format argument.
            shipFeeText.setText(getString(R.string.goods_order_total_paysandfee,
                    orderInfo.getShipping_fee()));

            receiverNameText.setText(orderInfo.getReciver_name());
            mobPhoneText.setText(orderInfo.getMob_phone());
            addressText.setText(orderInfo.getAddress());

            orderIdText.setText(orderInfo.getOrder_sn()); // 订单编号
            // A null or empty time hides its whole row, not just the text.
            if(!TextUtils.isEmpty(orderInfo.getAdd_time())) {
                orderTimeText.setText(orderInfo.getAdd_time()); // 下单时间
                createTimeLayout.setVisibility(View.VISIBLE);
            }else
                createTimeLayout.setVisibility(View.GONE);

            if(!TextUtils.isEmpty(orderInfo.getPayment_time())) {
                payTimeText.setText(orderInfo.getPayment_time());
                payTimeLayout.setVisibility(View.VISIBLE);
            }else
                payTimeLayout.setVisibility(View.GONE);

            if(!TextUtils.isEmpty(orderInfo.getFinnshed_time())) {
                finishTimeText.setText(orderInfo.getFinnshed_time());
                finishTimeLayout.setVisibility(View.VISIBLE);
            }else
                finishTimeLayout.setVisibility(View.GONE);


            // 绑定列表数据
            ListViewForScrollView goodsllv = (ListViewForScrollView) findViewById(R.id.goods_order_info_goodslist_listview);
            // Each row is filled by fillDetail; the same layout id is passed for both layout
            // arguments.
            GoodsInOrderDetailAdapter<GoodsInOrderDetail> wrapperAdapter = new GoodsInOrderDetailAdapter<GoodsInOrderDetail>(mContext,orderInfo.getmOrderGoods(), R.layout.list_item_goods_order_inner, R.layout.list_item_goods_order_inner) {
                @Override
                public void bindDetail(CommonViewHolder holder, GoodsInOrderDetail goodsInOrderDetail) {
                    fillDetail(holder, goodsInOrderDetail);
                }

                private void fillDetail(CommonViewHolder holder, final GoodsInOrderDetail detail){
                    holder.loadImageWithPresetB(R.id.goods_order_goodspic, detail.getGoodsInOrder().getImage_240_url());
                    holder.setText(R.id.goods_order_goodsname, detail.getGoodsInOrder().getGoods_name());
                    holder.setText(R.id.goods_order_goodsamount, String.valueOf(detail.getGoodsInOrder().getGoods_num()));
                    holder.setText(R.id.goods_order_goodsprice,
                            String.format(getString(R.string.goods_detail_price_format), detail.getGoodsInOrder().getGoods_price()));


                    // Only one or two specs are written; null or any other count leaves both spec
                    // fields as the row already had them.
                    List<String> specs = detail.getGoods_sepc();
                    if(specs != null){
                        if(specs.size() == 1)
                            holder.setText(R.id.goods_order_standar1,specs.get(0).toString());
                        else if(specs.size() == 2){
                            holder.setText(R.id.goods_order_standar1,specs.get(0).toString());
                            holder.setText(R.id.goods_order_standar2,specs.get(1).toString());
                        }
                    }

                    Button refundButton = (Button)holder.findView(R.id.goods_rufund_button);
                    // Per-item state: 0 hides the button, 1 offers a refund, 2 and 3 open refund
                    // info; any other value leaves the button as the row already had it.
                    switch (detail.getGoodsInOrder().getRefund()){
                        case 0://没有售后
                            refundButton.setVisibility(View.GONE);
                            break;
                        case 1://申请退款
                            refundButton.setVisibility(View.VISIBLE);
                            // In order state "20" only refund type "1" is offered; in other states
                            // a bottom dialog lets the user choose type "1" or type "2".
                            if(orderInfo.getOrder_state().equals("20"))
                                refundButton.setText("退款");
                            else
                                refundButton.setText("退货退款");
                            refundButton.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    if(orderInfo.getOrder_state().equals("20")){
                                        Intent gotoApplyRefund = new Intent(context,GoodsOrderApplyRefundActivity.class);
                                        gotoApplyRefund.putExtra("orderId", String.valueOf(detail.getGoodsInOrder().getOrder_id()));
                                        gotoApplyRefund.putExtra("recId", String.valueOf(detail.getGoodsInOrder().getRec_id()));
                                        gotoApplyRefund.putExtra("refundType", "1");
                                        // Request 4103 comes back to onActivityResult, where
                                        // result 4102 also closes this screen.
                                        startActivityForResult(gotoApplyRefund,4103);
                                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                    }else{
                                        // 如果是已收货状态，需要提供一个选择是退货还是申请退款
                                        final CustomBottomDialog gdialog = new CustomBottomDialog(context);
                                        gdialog.setOperationUpText("退款");
                                        gdialog.setOperationUpOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent gotoApplyRefund = new Intent(context,GoodsOrderApplyRefundActivity.class);
                                                gotoApplyRefund.putExtra("orderId", String.valueOf(detail.getGoodsInOrder().getOrder_id()));
                                                gotoApplyRefund.putExtra("recId", String.valueOf(detail.getGoodsInOrder().getRec_id()));
                                                gotoApplyRefund.putExtra("refundType", "1");
                                                startActivityForResult(gotoApplyRefund,4103);
                                                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                                gdialog.dismiss();
                                            }
                                        });

                                        gdialog.setOperationDownText("退货退款");
                                        gdialog.setOperationDownOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent gotoApplyRefund = new Intent(context,GoodsOrderApplyRefundActivity.class);
                                                gotoApplyRefund.putExtra("orderId", String.valueOf(detail.getGoodsInOrder().getOrder_id()));
                                                gotoApplyRefund.putExtra("recId", String.valueOf(detail.getGoodsInOrder().getRec_id()));
                                                gotoApplyRefund.putExtra("refundType", "2");
                                                startActivityForResult(gotoApplyRefund,4103);
                                                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                                gdialog.dismiss();
                                            }
                                        });

                                        gdialog.show();
                                    }
                                }
                            });
                            break;
                        case 2://申请中
                            refundButton.setVisibility(View.VISIBLE);
                            refundButton.setText("申请中");
                            refundButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 前往退款详情
                                    Intent refundInfo = new Intent(context,GoodsOrderRefundInfoActivity.class);
                                    // Cases 2 and 3 both open refund info by refund_id and differ
                                    // only in the button label.
                                    refundInfo.putExtra("refundId", String.valueOf(detail.getGoodsInOrder().getRefund_id()));
                                    startActivity(refundInfo);
                                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                }
                            });
                            break;
                        case 3://已处理
                            refundButton.setVisibility(View.VISIBLE);
                            refundButton.setText("退款详情");
                            refundButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent refundInfo = new Intent(context,GoodsOrderRefundInfoActivity.class);
                                    refundInfo.putExtra("refundId", String.valueOf(detail.getGoodsInOrder().getRefund_id()));
                                    startActivity(refundInfo);
                                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                }
                            });
                            break;
                    }

                }
            };
            goodsllv.setAdapter(wrapperAdapter);

            // 监听列表事件
            goodsllv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The item is taken from the adapter at the clicked position; request 521 is
                    // matched with result 4105 in onActivityResult.
                    GoodsInOrderDetail goodsInOrderDetail = (GoodsInOrderDetail) parent.getAdapter().getItem(position);
                    Intent intent = new Intent(mContext, GoodsDetailActivity2.class);
                    intent.putExtra("goods_id", goodsInOrderDetail.getGoodsInOrder().getGoods_id());
                    startActivityForResult(intent, 521);
                    overridePendingTransition(R.anim.slide_in, R.anim.fade_out);
                }
            });

        }catch(Exception e){
            ToastUtils.showShort(mContext,"订单数据解析失败！");
            e.printStackTrace();
        }

    }


    /**
     * 对操作的统一处理
     */
    private void handleOperation(final GoodsOrderOPBtn opButton){

        // One dialog is built per call and shown only for cancel, receive and delete; the other
        // types start a screen directly, and an unmatched btype does nothing.
        final CustomPopDialog dialog = new CustomPopDialog(mContext,CustomPopDialog.DIVIDE_BUTTON_TYPE);
        // Putting the constant first means a null btype matches no branch instead of throwing.
        if("cancel".equals(opButton.getBtype())){
            dialog.setTitle("提示");
            dialog.setContent("您确定要取消订单吗？");
            dialog.setLeftButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setRightButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The network is checked on confirm; when offline, a toast appears and the
                    // dialog stays open so the user can retry.
                    if(NetworkUtils.isNetworkConnected(mContext)){
                        OperaOrderStateTask opTask = new OperaOrderStateTask(mContext,operaCallback,true,"请稍后...");
                        opTask.execute(new String[]{orderId,CANCEL_ACTION});
                        // Set in the same click that starts the task, before operaCallback can
                        // read it.
                        currentAction = CANCEL_ACTION;
                        dialog.dismiss();
                    }else
                        ToastUtils.showShort(mContext,"请检查网络！");
                }
            });
            dialog.show();

        }else if("receive".equals(opButton.getBtype())){
            dialog.setTitle("提示");
            dialog.setContent("您确定收到货了吗？");
            dialog.setLeftButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setRightButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(NetworkUtils.isNetworkConnected(mContext)){
                        OperaOrderStateTask opTask = new OperaOrderStateTask(mContext,operaCallback,true,"请稍后...");
                        opTask.execute(new String[]{orderId,RECEIVE_ACTION});
                        currentAction = RECEIVE_ACTION;
                        dialog.dismiss();
                    }else
                        ToastUtils.showShort(mContext,"请检查网络！");

                }
            });
            dialog.show();
        }else if("delete".equals(opButton.getBtype())){
            dialog.setTitle("提示");
            dialog.setContent("您确定要删除此订单吗？");
            dialog.setLeftButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setRightButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(NetworkUtils.isNetworkConnected(mContext)){
                        OperaOrderStateTask opTask = new OperaOrderStateTask(mContext,operaCallback,true,"请稍后...");
                        opTask.execute(new String[]{orderId,DELETE_ACTION});
                        currentAction = DELETE_ACTION;
                        dialog.dismiss();
                    }else
                        ToastUtils.showShort(mContext,"请检查网络！");

                }
            });
            dialog.show();
        }else if("payment".equals(opButton.getBtype())){
            // payment and tuan_pay both open PayActivity with the pay serial; tuan_pay also sends
            // the groupon pay type. Both use startActivity, so onActivityResult never receives
            // their result.
            Intent gotoPayActivity = new Intent(mContext,PayActivity.class);
            gotoPayActivity.putExtra("invoke_from",TAG);
            gotoPayActivity.putExtra("pay_sn",String.valueOf(orderInfo.getPay_sn()));
            startActivity(gotoPayActivity);
            overridePendingTransition(R.anim.slide_in, R.anim.fade_out);
        }else if("refund".equals(opButton.getBtype())){
            // The order-level refund sends only orderId and type "1", with no recId, unlike the
            // per-item refund buttons.
            Intent gotoFundActivity = new Intent(mContext,GoodsOrderApplyRefundActivity.class);
            gotoFundActivity.putExtra("orderId", String.valueOf(orderInfo.getOrder_id()));
            gotoFundActivity.putExtra("refundType","1");
            startActivityForResult(gotoFundActivity,4103);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }else if("evaluation".equals(opButton.getBtype())){
            Intent gotoComment = new Intent(mContext,GoodsOrderCommentInfoActivity.class);
            gotoComment.putExtra("extra_order_id",orderId);
            // Request 4101 is matched with result 4116 in onActivityResult.
            startActivityForResult(gotoComment,4101);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
        else if("tuan_pay".equals(opButton.getBtype())){
            Intent gotoPayActivity = new Intent(mContext,PayActivity.class);
            gotoPayActivity.putExtra("pay_type",PaySN.PAY_TYPE_GROUPON);
            gotoPayActivity.putExtra("invoke_from",TAG);
            gotoPayActivity.putExtra("pay_sn",String.valueOf(orderInfo.getPay_sn()));
            startActivity(gotoPayActivity);
            ((Activity)mContext).overridePendingTransition(R.anim.slide_in, R.anim.fade_out);

        }
    }

	@Override
	public void onClick(View v) {
		// Only the back id is handled; a cancelButton click before bindOrderInfo replaces its
		// listener falls to default and does nothing.
		switch (v.getId()) {
		case R.id.main_topbar_order_info_back:
			// 从推送进入时直接跳转到主界面
			if (fromSource != null && fromSource.equals("xingepush")) {
				Intent maini = new Intent(mContext, MainActivity.class);
				startActivity(maini);
				finish();
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			} else {
				// The transition runs left-in and right-out, the reverse of the forward
				// transitions used when leaving this screen.
				onBackPressed();
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			}
			break;
		default:
			break;
		}
	}

    // 处理activity回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each request and result pair is forwarded as this screen's result and closes it: 4103
        // with 4102, 521 with 4105, 4101 with 4116; any other combination leaves the screen open.
        if(requestCode == 4103 && resultCode == 4102){
            setResult(4102);
            onBackPressed();
        }else if(requestCode == 521 && resultCode == 4105){
            setResult(4105);
            onBackPressed();
        }else if (requestCode == 4101 && resultCode == 4116) {
            setResult(4116);
            onBackPressed();
        }
    }
}
