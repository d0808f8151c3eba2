/*
 * Shows one goods order, split into up to three shipment packages, and lets the user act on it.
 * initLayout inflates and binds the views, and initViews hides the package groups, bottom bar and
 * scroll body. initData reads the order id and origin from the intent and starts
 * GetGoodsOrderInfoTask; on success its callback stores the order in orderPackageInfo, calls
 * bindOrderInfo and reveals the page. bindOrderInfo fills the header, time rows, share button,
 * first operation button and each present package's goods list, with rows drawn by bindGoodsItem.
 * Operation clicks go through handleOperation, which either runs OperaOrderStateTask (noting the
 * action in pendingOperation for operationCallback) or opens another screen, and onActivityResult
 * passes certain result codes back to this screen's caller.
 */
package com.norvalia.youxuan.controllers.main.me.order;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.norvalia.youxuan.controllers.BaseActivity;
import com.norvalia.youxuan.controllers.goods.GoodsDetailActivity2;
import com.norvalia.youxuan.controllers.main.MainActivity;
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
import com.norvalia.youxuan.utils.NetworkUtils;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.views.CustomBottomDialog;
import com.norvalia.youxuan.views.CustomPopDialog;
import com.norvalia.youxuan.views.ListViewForScrollView;
import com.cyvelix.api.CallBack;

import java.util.List;

import org.json.JSONObject;

public class GoodsOrderPackageInfoActivity extends BaseActivity {
    /**
     * Holds the simple class name; handleOperation sends it to PayActivity as the "invoke_from"
     * extra.
     */
    private final String TAG = GoodsOrderPackageInfoActivity.class.getSimpleName();

    /**
     * Callers put the order id under this key. initData reads it from the intent's extras bundle
     * and passes it to both network tasks.
     */
    public static final String EXTRA_ORDER_ID = "extra_order_id";
    /**
     * Origin marker read in initData. Only the value "xingepush" changes behaviour, in
     * onBackClicked.
     */
    public static final String EXTRA_FROM = "extra_from";
    private String orderId;
    /**
     * initData overwrites this with the extra's value, which is null when the extra is absent, so
     * onBackClicked checks for null before comparing.
     */
    private String from = "";
    @Bind(R.id.main_topbar_title_order_info)
    TextView pageTitle;
    @Bind(R.id.goods_order_info_status)
    TextView goodsOrderStates;
    @Bind(R.id.goods_order_info_goodsnum)
    TextView goodsOrderGoodsnum;
    @Bind(R.id.goods_order_info_voucher)
    TextView goodOrderVoucher;
    @Bind(R.id.goods_order_info_voucher_title)
    TextView goodOrderVoucherTitle;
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
    @Bind(R.id.goods_order_info_goodslist_listview1)
    ListViewForScrollView group1ListView;
    @Bind(R.id.goods_order_info_goodslist_listview2)
    ListViewForScrollView group2ListView;
    @Bind(R.id.goods_order_info_goodslist_listview3)
    ListViewForScrollView group3ListView;
    @Bind(R.id.goods_order_operate_button)
    Button operOrderStateBtn;
    @Bind(R.id.goods_order_deal_order_button)
    Button mShareLuckyMoneyBtn;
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
    @Bind(R.id.goods_orderr_info_auto_ensure_received_layout)
    LinearLayout mAutoReceLayout;
    @Bind(R.id.goods_orderr_info_auto_ensure_received)
    TextView mAutoReceTextView;
    @Bind(R.id.goods_order_package_bottomLayout)
    LinearLayout mBottomLayout;
    @Bind(R.id.goods_order_package_scrollview)
    ScrollView packageScrollview;
    @Bind(R.id.goods_order_detail_create_order_time_layout)
    LinearLayout mCreatOrderTimeLayout;
    @Bind(R.id.goods_order_detail_pay_time_layout)
    LinearLayout mPayTimeLayout;
    @Bind(R.id.goods_order_detail_finish_time_layout)
    LinearLayout mFinishTimeLayout;

    /**
     * Set only by orderInfoCallback on result 258. The handlers that read it sit inside the
     * package roots or the bottom bar, which stay hidden until it is set.
     */
    private GoodsOrderPackageInfo orderPackageInfo;
    private ITaskCallBack orderInfoCallback;
    // 执行订单操作，点击button
    private ITaskCallBack operationCallback;

    /**
     * Records which state change was last sent to the server. operationCallback compares it with
     * receiveOperation and deleteOperation to choose what to do after a successful reply.
     */
    private String pendingOperation;
    /**
     * This string is both the action argument passed to OperaOrderStateTask and the value
     * operationCallback compares against.
     */
    private final String receiveOperation = "order_receive";
    private final String deleteOperation = "order_delete";
    /**
     * Created in the constructor and shared by all three package list views, so a row tap behaves
     * the same in every package.
     */
    private AdapterView.OnItemClickListener itemClickListener;

    /**
     * When opened with from equal to "xingepush", back starts MainActivity, finishes this screen
     * and plays a left-to-right transition. Any other origin, including null, uses the normal back
     * behaviour.
     */
    @OnClick(R.id.main_topbar_order_info_back)
    void onBackClicked() {
        if (from != null && from.equals("xingepush")) {
            Intent i = new Intent(mContext, MainActivity.class);
            startActivity(i);
            finish();
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        } else {
            onBackPressed();
        }
    }

    @OnClick(R.id.goods_order_info_goodsgroup1_shipdetail)
    void onGroup1ShipDetailClicked() {
        // Group 1's detail row is visible only after bindOrderInfo found package 1 non-null, so
        // getmGoodsPackage1 has a value by the time this can be clicked.
        ExtraUtils.openBrowser(mContext, orderPackageInfo.getmGoodsPackage1().getShipping_url());

    }

    @OnClick(R.id.goods_order_info_goodsgroup2_shipdetail)
    void onGroup2ShipDetailClicked() {
        ExtraUtils.openBrowser(mContext, orderPackageInfo.getmGoodsPackage2().getShipping_url());
    }

    @OnClick(R.id.goods_order_info_goodsgroup3_shipdetail)
    void onGroup3ShipDetailClicked() {
        ExtraUtils.openBrowser(mContext, orderPackageInfo.getmGoodsPackage3().getShipping_url());
    }

    /**
     * Set while the service init/login chain is running, so repeated taps do not start a second
     * chain. Either failure resets it, and onResume resets it too, which allows another attempt
     * after returning from the chat.
     */
    private Boolean isContactingService = false;

    @OnClick(R.id.goods_order_contract_service)
    void onContractServiceBtnClick() {
        // The steps run strictly in order: init, then login inside init's success callback, then
        // startChat inside login's success callback. A failure at either stage stops the chain and
        // shows a toast.
        if (!isContactingService) {
            isContactingService = true;
            CYVELIXHelper.getInstance().init(mContext, new CallBack() {
                @Override
                public void onSuccess(String s) {

                    CYVELIXHelper.getInstance().login(mContext, new CallBack() {
                        @Override
                        public void onSuccess(String s) {
                            ((Activity) mContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    CYVELIXHelper.getInstance().startChat(mContext);
                                }
                            });

                        }

                        @Override
                        public void onFailure(String s) {
                            // The flag is cleared on login failure so the next tap can retry the
                            // whole chain from init.
                            isContactingService = false;
                            ToastUtils.showShort(mContext, "亲，客服系统异常，请拨打电话试试吧");
                        }
                    });

                }

                @Override
                public void onFailure(String s) {
                    isContactingService = false;
                    ToastUtils.showShort(mContext, "客服系统异常，请拨打电话试试吧！");
                }
            });
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a successful chat launch the flag stays true until this activity resumes again;
        // clearing it here re-enables the service button.
        isContactingService = false;
    }

    /**
     * The row listener is built in the constructor, before any view exists, and uses mContext only
     * when a row is tapped.
     */
    public GoodsOrderPackageInfoActivity() {
        itemClickListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The tapped row's GoodsInOrderDetail comes from the list's own adapter at the
                // given position, so this one listener works for whichever package list was
                // tapped.
                GoodsInOrderDetail detail = (GoodsInOrderDetail) parent.getAdapter()
                        .getItem(position);

                Intent i = new Intent(mContext, GoodsDetailActivity2.class);
                i.putExtra("goods_id", detail.getGoodsInOrder().getGoods_id());
                // Request code 521 pairs with onActivityResult, which passes result 4105 from the
                // goods page back to this screen's caller and closes this one.
                startActivityForResult(i, 521);
                overridePendingTransition(R.anim.slide_in, R.anim.fade_out);

            }
        };
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_goods_orders_info_packages);
        // bind must come after setContentView, because the binder looks every id up in the layout
        // just inflated; called earlier, findRequiredView would fail.
        ButterKnife.bind(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        group1Root.setVisibility(View.GONE);
        group2Root.setVisibility(View.GONE);
        group3Root.setVisibility(View.GONE);
        mBottomLayout.setVisibility(View.GONE);
        // The body is made INVISIBLE rather than GONE, so it keeps its layout space while hidden;
        // orderInfoCallback makes it VISIBLE after binding.
        packageScrollview.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initTitle() {
        pageTitle.setText(getString(R.string.goods_orderr_info));
    }

    @Override
    public void initData() {

        // Both values come from the intent's extras bundle. A missing EXTRA_FROM gives null, which
        // onBackClicked handles.
        orderId = getIntent().getExtras().getString(EXTRA_ORDER_ID);
        from = getIntent().getExtras().getString(EXTRA_FROM);
        // Handles the order fetch. On 258 the response's package info is stored and shown. On 259
        // the server message is toasted, or a default text when there is none. On 257 only the
        // default text is shown. Any other result code does nothing.
        orderInfoCallback = new ITaskCallBack() {

            @Override
            public void callback(int result, Object data) {
                if (result == 258) {
                    GoodsOrderInfoResponse resp = (GoodsOrderInfoResponse) data;
                    orderPackageInfo = resp.getmGoodsOrderPackageInfo();
                    // Binding happens before the bottom bar and body become visible, so the page
                    // appears already filled.
                    bindOrderInfo();
                    mBottomLayout.setVisibility(View.VISIBLE);
                    packageScrollview.setVisibility(View.VISIBLE);

                } else if (result == 259) {
                    GoodsOrderInfoResponse resp = (GoodsOrderInfoResponse) data;
                    if (resp != null && !TextUtils.isEmpty(resp.getMessage())) {
                        ToastUtils.showShort(mContext, resp.getMessage());
                    } else {
                        ToastUtils.showShort(mContext, "订单详情获取失败，请重试！");
                    }
                } else if (result == 257) {
                    ToastUtils.showShort(mContext, "订单详情获取失败，请重试！");
                }
            }
        };

        // Handles the reply to a receive or delete request. A 258 result with non-null data and
        // code 0 runs the branch chosen by pendingOperation, then sets result 4102 and closes. A
        // non-zero code toasts the server message and keeps the page open. On 257 a generic
        // failure toast is shown.
        operationCallback = new ITaskCallBack() {

            @Override
            public void callback(int result, Object data) {
                if (result == 258) {
                    if (data != null) {
                        BaseResponse resp = (BaseResponse) data;
                        if (resp.getCode() == 0) {
                            if (pendingOperation.equals(deleteOperation)) {
                                // 删除订单操作，重新调用订单列表
                                ToastUtils.showShort(mContext, resp.getMessage());
                                // After a delete, the order list opens with the selected_tab extra
                                // set to 4, and this page then closes through the
                                // setResult/onBackPressed below.
                                Intent i = new Intent(mContext, GoodsOrdersActivity.class);
                                i.putExtra("selected_tab", 4);
                                startActivity(i);

                            } else if (pendingOperation.equals(receiveOperation)) {
                                try {
                                    // The reply's data field is parsed as JSON and its boolean
                                    // "order_gift" becomes extra_canshare; for example,
                                    // {"order_gift":true} passes true. Data that is not JSON, or
                                    // lacks the key, lands in the catch, which shows a toast; the
                                    // page still sets 4102 and closes afterwards.
                                    JSONObject json = new JSONObject(resp.getData());
                                    Boolean canShare = json.getBoolean("order_gift");
                                    Intent it = new Intent(mContext,
                                            GoodsOrderTradeSuccessfulActivity.class);
                                    it.putExtra("extra_order_id", orderId);
                                    // The share URL is passed only when the order carries
                                    // share-button info; otherwise the extra is left out.
                                    if (orderPackageInfo.getmShareLuckyMoneyBtn() != null) {
                                        it.putExtra("extra_share_luckymoney_url", orderPackageInfo.getmShareLuckyMoneyBtn().getUrl());
                                    }
                                    it.putExtra("extra_canshare", canShare);
                                    startActivity(it);
                                    ((Activity) mContext).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                } catch (Exception e) {
                                    ToastUtils.showShort(mContext, "发生异常" + e.getMessage());
                                }
                            }
                            setResult(4102);
                            onBackPressed();
                        } else {
                            ToastUtils.showShort(mContext, resp.getMessage());
                        }
                    }

                } else if (result == 257) {
                    ToastUtils.showShort(mContext, "操作失败,请重试！");
                }
            }
        };

        // With no network the task never starts, so the body and bottom bar stay hidden and only a
        // toast appears.
        if (NetworkUtils.isNetworkConnected(mContext)) {
            new GetGoodsOrderInfoTask(mContext, orderInfoCallback, true, "请稍后...")
                    .execute(orderId);

        } else {
            ToastUtils.showShort(mContext, "请检查网络！");
        }

    }

    private void bindOrderInfo() {
        // Everything runs inside one try block. A field that throws part-way stops the rest of the
        // binding, keeps whatever was already set, and shows a parse-failure toast.
        try {
            //赠送、分享
            if (orderPackageInfo.getmShareLuckyMoneyBtn() != null) {
                // When the order has no share-button info, this button is neither shown nor given
                // text or a listener here.
                mShareLuckyMoneyBtn.setVisibility(View.VISIBLE);
                mShareLuckyMoneyBtn.setText(orderPackageInfo.getmShareLuckyMoneyBtn().getBtxt());
                mShareLuckyMoneyBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ExtraUtils.openBrowser(mContext, orderPackageInfo.getmShareLuckyMoneyBtn().getUrl());
                    }
                });
            }

            // 最多只显示一个按钮，包括删除订单，退款等
            if (orderPackageInfo.getmOperationBtns().size() > 0) {
                // Shown whenever at least one operation entry exists.
                operOrderStateBtn.setVisibility(View.VISIBLE);
                // Only the first entry gets text and a listener here. The listener
                // reads index 0 again at click time.
                switch (Math.min(orderPackageInfo.getmOperationBtns().size(), 1)) {
                    case 1:
                        operOrderStateBtn.setText(orderPackageInfo.getmOperationBtns()
                                .get(0).getBtxt());
                        operOrderStateBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                handleOperation(orderPackageInfo.getmOperationBtns()
                                        .get(0));
                            }
                        });

                        break;

                    default:

                        break;
                }
            }

            goodsOrderStates.setText(orderPackageInfo.getOrder_state_txt());
            goodsOrderGoodsnum.setText("共" + orderPackageInfo.getGoods_number()
                    + "件商品");
            // The voucher line is set once unconditionally and then rewritten by the branch below.
            // With is_coupon true it shows voucher_price under the coupon title; otherwise it
            // shows order_discount under the discount title, for example a discount of 5 gives
            // "-￥5".
            goodOrderVoucher.setText("-￥" + orderPackageInfo.getVoucher_price());
            //关于“优惠券开关”
            goodOrderVoucherTitle.setText("优惠券:");
            if (orderPackageInfo.is_coupon()) {
                goodOrderVoucher.setText("-￥" + orderPackageInfo.getVoucher_price());
                goodOrderVoucherTitle.setText("优惠券:");
            } else {
                goodOrderVoucher.setText("-￥" + orderPackageInfo.getOrder_discount());
                goodOrderVoucherTitle.setText("优惠价格:");

            }
            goodsOrderPayPrice.setText("￥" + orderPackageInfo.getOrder_amount());
            // The fee text is built from the goods_order_total_paysandfee string resource, with
            // shipping_fee filling its format argument.
            goodsOrderShipfee.setText(getString(R.string.goods_order_total_paysandfee,
                    orderPackageInfo.getShipping_fee()));
            receiverName.setText(orderPackageInfo.getReciver_name());
            receiverMobPhone.setText(orderPackageInfo.getMob_phone());
            receiverAddress.setText(orderPackageInfo.getAddress());
            goodsOrderNO.setText(orderPackageInfo.getOrder_sn());

            // Each time row is shown only when its string is non-empty. For example, an unpaid
            // order whose payment_time is empty keeps the pay-time row GONE and leaves its text
            // untouched.
            if (!TextUtils.isEmpty(orderPackageInfo.getAdd_time())) {
                goodsOrderCreateTime.setText(orderPackageInfo.getAdd_time());
                mCreatOrderTimeLayout.setVisibility(View.VISIBLE);
            } else {
                mCreatOrderTimeLayout.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(orderPackageInfo.getPayment_time())) {
                mPayTimeLayout.setVisibility(View.VISIBLE);
                goodsOrderPaidTime.setText(orderPackageInfo.getPayment_time());
            } else {
                mPayTimeLayout.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(orderPackageInfo.getFinnshed_time())) {
                mFinishTimeLayout.setVisibility(View.VISIBLE);
                goodsOrderFinishTime.setText(orderPackageInfo.getFinnshed_time());
            } else {
                mFinishTimeLayout.setVisibility(View.GONE);
            }
            // 为30显示自动收货时间
            if ("30".equals(orderPackageInfo.getOrder_state())) {
                // A null order_state fails the "30".equals test and takes the else branch, which
                // hides the auto-receive row. For state "30" the row is shown, with its time, only
                // when confirm_time is non-empty.
                if (!TextUtils.isEmpty(orderPackageInfo.getConfirm_time())) {
                    mAutoReceLayout.setVisibility(View.VISIBLE);
                    mAutoReceTextView.setText(orderPackageInfo.getConfirm_time());
                }
            } else {
                mAutoReceLayout.setVisibility(View.GONE);
            }

            // Each non-null package reveals its slot. A shipping_status above 0 shows the
            // logistics row and hides the plain shipping text; 0 or below does the reverse. The
            // shipping text is set either way. A null package leaves its slot GONE, as initViews
            // set it.
            if (orderPackageInfo.getmGoodsPackage1() != null) {
                GoodsOrderPackage gop = orderPackageInfo.getmGoodsPackage1();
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
                // The adapter receives the same row layout for both layout arguments, and every
                // row is drawn by bindGoodsItem. The shared itemClickListener opens the tapped
                // goods' detail page.
                group1ListView
                        .setAdapter(new GoodsInOrderDetailAdapter<GoodsInOrderDetail>(mContext,
                                gop.getmPackageGoods(),
                                R.layout.list_item_goods_order_inner,
                                R.layout.list_item_goods_order_inner) {

                            @Override
                            public void bindDetail(CommonViewHolder holder,
                                                   GoodsInOrderDetail detail) {
                                bindGoodsItem(holder, detail);

                            }
                        });
                group1ListView.setOnItemClickListener(itemClickListener);

            }

            // Slot 2 repeats the slot 1 logic for package 2.
            if (orderPackageInfo.getmGoodsPackage2() != null) {
                GoodsOrderPackage gop = orderPackageInfo.getmGoodsPackage2();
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
                group2ListView
                        .setAdapter(new GoodsInOrderDetailAdapter<GoodsInOrderDetail>(mContext,
                                gop.getmPackageGoods(),
                                R.layout.list_item_goods_order_inner,
                                R.layout.list_item_goods_order_inner) {

                            @Override
                            public void bindDetail(CommonViewHolder holder,
                                                   GoodsInOrderDetail detail) {
                                bindGoodsItem(holder, detail);

                            }
                        });
                group2ListView.setOnItemClickListener(itemClickListener);
            }

            // Slot 3 repeats the slot 1 logic for package 3.
            if (orderPackageInfo.getmGoodsPackage3() != null) {
                GoodsOrderPackage gop = orderPackageInfo.getmGoodsPackage3();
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
                group3ListView
                        .setAdapter(new GoodsInOrderDetailAdapter<GoodsInOrderDetail>(mContext,
                                gop.getmPackageGoods(),
                                R.layout.list_item_goods_order_inner,
                                R.layout.list_item_goods_order_inner) {

                            @Override
                            public void bindDetail(CommonViewHolder holder,
                                                   GoodsInOrderDetail detail) {
                                bindGoodsItem(holder, detail);

                            }
                        });
                group3ListView.setOnItemClickListener(itemClickListener);

            }

        } catch (Exception e) {
            ToastUtils.showShort(mContext, "订单数据解析失败！");
            e.printStackTrace();
        }

    }

    /**
     * Fills one goods row from detail: image, name, quantity, price formatted through
     * goods_detail_price_format, and up to two spec strings. It then sets up the per-item refund
     * button according to the refund flag. The click listeners capture detail, which is why the
     * parameter is final.
     */
    private void bindGoodsItem(CommonViewHolder holder, final GoodsInOrderDetail detail) {
        holder.loadImageWithPresetB(R.id.goods_order_goodspic, detail
                .getGoodsInOrder().getImage_240_url());
        holder.setText(R.id.goods_order_goodsname, detail.getGoodsInOrder()
                .getGoods_name());
        holder.setText(R.id.goods_order_goodsamount,
                String.valueOf(detail.getGoodsInOrder().getGoods_num()));
        holder.setText(
                R.id.goods_order_goodsprice,
                String.format(getString(R.string.goods_detail_price_format), detail
                        .getGoodsInOrder().getGoods_price()));
        List<String> goods_sepc = detail.getGoods_sepc();
        // Only the first two spec entries are used. For example, ["red","L","gift box"] fills
        // standar1 with "red" and standar2 with "L" and drops the third. A null or empty list
        // leaves both fields as they are.
        if (goods_sepc != null) {
            if (goods_sepc.size() > 0) {
                holder.setText(R.id.goods_order_standar1, goods_sepc.get(0));
            }
            if (goods_sepc.size() > 1) {
                holder.setText(R.id.goods_order_standar2, goods_sepc.get(1));
            }
        }

        Button button = (Button) holder.findView(R.id.goods_rufund_button);
        // The refund flag picks the button. 0 hides it. 1 offers refund actions. 2 shows "申请中" and
        // 3 shows "退款详情", and both of these open the refund info screen for refund_id. Any other
        // value leaves the button as it is.
        switch (detail.getGoodsInOrder().getRefund()) {
            case 0:
                button.setVisibility(View.GONE);

                break;

            case 1:
                button.setVisibility(View.VISIBLE);
                // The label and the click action both depend on order_state "20". In that state
                // one tap opens the refund form with refundType "1". In any other state a bottom
                // dialog lets the user choose type "1" or type "2".
                if (orderPackageInfo.getOrder_state().equals("20")) {
                    button.setText("退款");
                } else {
                    button.setText("退货退款");
                }
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (orderPackageInfo.getOrder_state().equals("20")) {
                            Intent intent = new Intent(mContext, GoodsOrderApplyRefundActivity.class);
                            intent.putExtra("orderId", String.valueOf(detail.getGoodsInOrder().getOrder_id
                                    ()));
                            intent.putExtra("recId", String.valueOf(detail.getGoodsInOrder().getRec_id()));
                            intent.putExtra("refundType", "1");
                            // Request code 4103 pairs with onActivityResult, where result 4102 is
                            // passed back to this screen's caller and the page closes.
                            startActivityForResult(intent, 4103);
                            overridePendingTransition(R.anim.in_from_right,
                                    R.anim.out_to_left);
                        } else {
                            // The dialog is final so its own button listeners can dismiss it after
                            // they launch the refund form.
                            final CustomBottomDialog dialog = new CustomBottomDialog(mContext);
                            dialog.setOperationUpText("退款");
                            dialog.setOperationUpOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(mContext, GoodsOrderApplyRefundActivity.class);
                                    intent.putExtra("orderId", String.valueOf(detail.getGoodsInOrder().getOrder_id
                                            ()));
                                    intent.putExtra("recId", String.valueOf(detail.getGoodsInOrder().getRec_id()));
                                    intent.putExtra("refundType", "1");
                                    startActivityForResult(intent, 4103);
                                    overridePendingTransition(R.anim.in_from_right,
                                            R.anim.out_to_left);
                                    dialog.dismiss();
                                }
                            });
                            dialog.setOperationDownText("退货退款");
                            dialog.setOperationDownOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(mContext, GoodsOrderApplyRefundActivity.class);
                                    intent.putExtra("orderId", String.valueOf(detail.getGoodsInOrder().getOrder_id
                                            ()));
                                    intent.putExtra("recId", String.valueOf(detail.getGoodsInOrder().getRec_id()));
                                    intent.putExtra("refundType", "2");
                                    startActivityForResult(intent, 4103);
                                    overridePendingTransition(R.anim.in_from_right,
                                            R.anim.out_to_left);
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        }
                    }

                });

                break;

            case 2:
                button.setVisibility(View.VISIBLE);
                button.setText("申请中");
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext,
                                GoodsOrderRefundInfoActivity.class);
                        intent.putExtra("refundId", String.valueOf(detail.getGoodsInOrder()
                                .getRefund_id()));
                        startActivity(intent);
                        overridePendingTransition(R.anim.in_from_right,
                                R.anim.out_to_left);
                    }

                });

                break;

            case 3:
                button.setVisibility(View.VISIBLE);
                button.setText("退款详情");
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext,
                                GoodsOrderRefundInfoActivity.class);
                        intent.putExtra("refundId", String.valueOf(detail.getGoodsInOrder()
                                .getRefund_id()));
                        startActivity(intent);
                        overridePendingTransition(R.anim.in_from_right,
                                R.anim.out_to_left);
                    }

                });

                break;

            default:

                break;
        }

    }

    // 退款、删除、收货、评价
    private void handleOperation(GoodsOrderOPBtn btnInfo) {
        // Dispatches on the button's btype. "receive" and "delete" ask for confirmation and then
        // send a state change. "refund" opens the whole-order refund form. "evaluation" opens the
        // comment screen. "tuan_pay" opens payment. For any other btype nothing is shown, although
        // the dialog object is still created.
        final CustomPopDialog popDialog = new CustomPopDialog(mContext, CustomPopDialog.DIVIDE_BUTTON_TYPE);
        if ("receive".equals(btnInfo.getBtype())) {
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
                    // The confirm dialog closes only when the task actually starts; offline it
                    // stays open with a toast, so the user can retry. pendingOperation is recorded
                    // so operationCallback knows the reply belongs to a receive.
                    if (NetworkUtils.isNetworkConnected(mContext)) {
                        new OperaOrderStateTask(mContext, operationCallback, true, "请稍后...")
                                .execute(orderId, receiveOperation);
                        pendingOperation = receiveOperation;
                        popDialog.dismiss();
                    } else {
                        ToastUtils.showShort(mContext, "请检查网络！");
                    }

                }
            });
            popDialog.show();
        } else if ("delete".equals(btnInfo.getBtype())) {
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
                    if (NetworkUtils.isNetworkConnected(mContext)) {
                        // The delete confirmation mirrors the receive flow but sends
                        // deleteOperation, which makes operationCallback open the order list after
                        // success.
                        new OperaOrderStateTask(mContext, operationCallback, true, "请稍后...")
                                .execute(orderId, deleteOperation);
                        pendingOperation = deleteOperation;
                        popDialog.dismiss();
                    } else {
                        ToastUtils.showShort(mContext, "请检查网络！");
                    }
                }
            });
            popDialog.show();

        } else if ("refund".equals(btnInfo.getBtype())) {
            Intent intent = new Intent(mContext, GoodsOrderApplyRefundActivity.class);
            // This whole-order refund sends the order id from orderPackageInfo and no recId,
            // unlike the per-item refund in bindGoodsItem.
            intent.putExtra("orderId", String.valueOf(orderPackageInfo.getOrder_id()));
            intent.putExtra("refundType", "1");
            startActivityForResult(intent, 4103);
            overridePendingTransition(R.anim.in_from_right,
                    R.anim.out_to_left);
        } else if ("evaluation".equals(btnInfo.getBtype())) {
            // 去评价
            Intent i = new Intent(mContext, GoodsOrderCommentInfoActivity.class);
            i.putExtra("extra_order_id", orderId);
            // Request code 4101 pairs with onActivityResult, where result 4116 from the comment
            // screen is passed back to this screen's caller.
            startActivityForResult(i, 4101);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        } else if ("tuan_pay".equals(btnInfo.getBtype())) {
            Intent i = new Intent(mContext, PayActivity.class);
            i.putExtra("pay_type", PaySN.PAY_TYPE_GROUPON);
            i.putExtra("invoke_from", TAG);
            // The pay_sn is converted with String.valueOf before it goes into the intent. No
            // request code is used, so this payment screen's result never reaches
            // onActivityResult.
            i.putExtra("pay_sn",  String.valueOf(orderPackageInfo.getPay_sn()));
            startActivity(i);
            ((Activity) mContext).overridePendingTransition(R.anim.slide_in,
                    R.anim.fade_out);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code is matched with one expected result code: 4103 with 4102, 521 with
        // 4105, and 4101 with 4116. A match sets the same code as this screen's result and goes
        // back. For example, a refund form that returns 4102 closes this page with 4102. Any other
        // pairing leaves the page open.
        if (requestCode == 4103 && resultCode == 4102) {
            setResult(4102);
            onBackPressed();
        } else if (requestCode == 521 && resultCode == 4105) {
            setResult(4105);
            onBackPressed();
        } else if (requestCode == 4101 && resultCode == 4116) {
            setResult(4116);
            onBackPressed();
        }


    }
}
