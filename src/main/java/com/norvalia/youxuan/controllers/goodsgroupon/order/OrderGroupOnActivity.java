/*
 * Shows the checkout screen for a group-buy order and relays every user action to a presenter,
 * which calls back through the view interface to fill in the address, goods, bill, coupon and
 * delivery time. initPresenter reads the order's parameters from the launch intent, and the first
 * onResume starts loading through presenter.init. Most click handlers first ask
 * presenter.isValid(); when it returns true they call presenter.loadAddress instead of their
 * normal action. The selected coupon and the pre-pay result received from the presenter are kept
 * here and combined in showPayMoney to compute the amount due.
 */
package com.norvalia.youxuan.controllers.goodsgroupon.order;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.adapters.CommonAdapter;
import com.norvalia.youxuan.adapters.CommonViewHolder;
import com.norvalia.youxuan.controllers.BaseActivity;
import com.norvalia.youxuan.models.Coupon;
import com.norvalia.youxuan.models.CreateOrderAddress;
import com.norvalia.youxuan.models.GroupOnFeeItem;
import com.norvalia.youxuan.models.UserAddress;
import com.norvalia.youxuan.models.shoppingcart.GoodsInCart;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.views.ListViewForScrollView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.List;

/**
 * 拼团结算页面
 */
public class OrderGroupOnActivity extends BaseActivity implements OrderGroupOnView {
    /**
     * Tag for LogUtils output, used when a coupon is applied at submit time.
     */
    private final String TAG = OrderGroupOnActivity.class.getSimpleName();

    @Bind(R.id.checkorder_contentview)
    LinearLayout mContentview;

    @Bind(R.id.order_groupon_loading)
    LinearLayout mLoadingLayout;

    @Bind(R.id.order_groupon_rules)
    LinearLayout mStepRulesLayout;

    @Bind(R.id.order_groupon_step_rules_layout)
    LinearLayout mStepRulesEntrance;

    @Bind(R.id.order_groupon_coupon_entrance)
    LinearLayout mCouponEntranceLayout;

    @Bind(R.id.order_groupon_choose_address_layout)
    LinearLayout mChooseAddressLayout;

    @Bind(R.id.order_groupon_create_address_layout)
    LinearLayout mCreateAddressLayout;

    @Bind(R.id.order_groupon_listview)
    ListViewForScrollView mGoodsListView;

    // 保证金
    @Bind(R.id.order_groupon_billing_earnest_layout)
    LinearLayout mBillEarnestLayout;

    // 余额
    @Bind(R.id.order_groupon_billing_balance_layout)
    LinearLayout mBillBalanceLayout;

    // 优惠
    @Bind(R.id.order_groupon_billing_discount_layout)
    LinearLayout mBillDiscountLayout;

    // 优惠卷
    @Bind(R.id.order_groupon_billing_coupon_layout)
    LinearLayout mBillCouponLayout;

    // 税费
    @Bind(R.id.order_groupon_billing_taxation_layout)
    LinearLayout mBillTaxationLayout;

    @Bind(R.id.order_groupon_receiver_name)
    TextView mReceiverName;

    @Bind(R.id.order_groupon_receiver_address)
    TextView mReceiverAddress;

    @Bind(R.id.order_groupon_receiver_phone)
    TextView mReceiverPhone;

    @Bind(R.id.order_groupon_coupon_available)
    TextView mCouponAvailable;

    @Bind(R.id.order_groupon_coupon_title)
    TextView mCouponTitle;

    @Bind(R.id.order_groupon_step_rules_checkbox)
    CheckBox mStepRulesCheckBox;

    @Bind(R.id.order_groupon_step_rules)
    TextView mStepRules;

    // 合计
    @Bind(R.id.order_groupon_total_price)
    TextView mBillTotalPrice;

    // 保证金
    @Bind(R.id.order_groupon_earnest_key)
    TextView mBillEarnestKey;

    @Bind(R.id.order_groupon_earnest_value)
    TextView mBillEarnestValue;

    // 余额
    @Bind(R.id.order_groupon_balance_key)
    TextView mBillBalanceKey;

    @Bind(R.id.order_groupon_balance_value)
    TextView mBillBalanceValue;

    // 优惠
    @Bind(R.id.order_groupon_discount_price)
    TextView mBillDiscountPrice;

    // 优惠卷
    @Bind(R.id.order_groupon_coupon_price)
    TextView mBillCouponPrice;

    // 运费
    @Bind(R.id.order_groupon_shipement_price)
    TextView mBillShipmentPrice;

    // 税费
    @Bind(R.id.order_groupon_taxation_price)
    TextView mBillTaxationPrice;

    // 需支付
    @Bind(R.id.order_groupon_real_price)
    TextView mBillRealPrice;

    @Bind(R.id.order_groupon_real_money)
    TextView mBillRealMoney;

    @Bind(R.id.order_groupon_pay_money)
    TextView mPayMoney;

    @Bind(R.id.order_groupon_alipay)
    CheckedTextView mPayByAlipay;

    @Bind(R.id.order_groupon_wxpay)
    CheckedTextView mPayByWxpay;

    @Bind(R.id.order_groupon_extra_words)
    EditText mPayMessage;

    @Bind(R.id.order_groupon_sendtime_layout)
    FrameLayout mSendTimeLayout;

    @Bind(R.id.order_groupon_sendtime)
    TextView mSendTime;

    @Bind(R.id.order_groupon_submit)
    Button mSubmitButton;

    private OrderGroupOnPresenter presenter;
    /**
     * Set by the presenter through setPrePayRes; applyCoupon and clearCoupon read its tip and
     * coupon count, so it must be set before either is called.
     */
    private OrderGroupOnDataProcessorImpl.PrePayRes prePayRes;
    /**
     * Null means no coupon is chosen; payNow then sends a null coupon string and the coupon
     * entrance passes null to the presenter.
     */
    private Coupon selectedCoupon;

    /**
     * Intent keys read in initPresenter; the cart records JSON and the tuan id are required, the
     * others fall back to defaults.
     */
    public static final String EXTRA_IF_CART = "extra_if_cart";
    public static final String EXTRA_TUAN_ID = "extra_tuan_id";
    public static final String EXTRA_CART_RECORDS_JSON = "extra_cart_records_json";
    public static final String EXTRA_TUAN_GROUP_ID = "extra_tuan_group_id";
    public static final String EXTRA_FROM = "extra_from";
    /**
     * Values that may be passed under EXTRA_FROM; when that extra is missing, the common-group
     * value is used.
     */
    public static final String EXTRA_FROM_FIGHTGROUP_OPEN = "extra_from_fightgroup_open";
    public static final String EXTRA_FROM_FIGHTGROUP_JOIN = "extra_from_fightgroup_join";
    public static final String EXTRA_FROM_STEPGROUP = "extra_from_stepgroup";
    public static final String EXTRA_FROM_COMMGROUP = "extra_from_commgroup";

    /**
     * Makes presenter.init run only on the first onResume of this instance, not on every return to
     * the screen.
     */
    private boolean dataLoaded;

    @OnClick(R.id.order_groupon_rules)
    void stepRulesRootClicked() {

    }

    @OnClick(R.id.order_groupon_step_rules)
    void checkStepRules() {
        if (presenter.isValid()) {
            presenter.loadAddress();
        } else {
            showStepRules();
        }
    }

    @OnClick(R.id.order_groupon_step_rules_close)
    void closeStepRules() {
        if (presenter.isValid()) {
            presenter.loadAddress();
        } else {
            hideStepRules();
        }
    }

    @OnClick(R.id.order_groupon_address_layout)
    void chooseAddress() {
        if (presenter.isValid()) {
            presenter.loadAddress();
        } else {
            presenter.loadFeeInfo();
        }
    }

    @OnClick(R.id.order_groupon_alipay)
    void payByAlipay() {
        if (presenter.isValid()) {
            presenter.loadAddress();
        } else {
            if (!mPayByAlipay.isChecked()) {
                mPayByAlipay.toggle();
            }
            if (mPayByWxpay.isChecked()) {
                mPayByWxpay.toggle();
            }
        }
    }

    @OnClick(R.id.order_groupon_wxpay)
    void payByWxpay() {
        if (presenter.isValid()) {
            presenter.loadAddress();
        } else {
            if (mPayByAlipay.isChecked()) {
                mPayByAlipay.toggle();
            }
            if (!mPayByWxpay.isChecked()) {
                mPayByWxpay.toggle();
            }
        }
    }

    @OnClick(R.id.order_groupon_submit)
    void payNow() {
        if (presenter.isValid()) {
            presenter.loadAddress();
        } else {
            String selectioncouponstr = null;
            // 使用优惠券
            if (selectedCoupon != null) {
                LogUtils.debug(TAG, "使用优惠券：" + selectedCoupon.getCoupon_title());
                // The coupon is encoded as record id, underscore, price; for example, record 12
                // with price "10.00" gives "12_10.00".
                selectioncouponstr = selectedCoupon.getRecord_id() + "_" + selectedCoupon.getCoupon_price();
            }
            String msgstr = mPayMessage.getText().toString();
            boolean followTuanState = mStepRulesCheckBox.isChecked();
            presenter.updateOrderState(followTuanState, mPayByAlipay.isChecked(), mPayByWxpay.isChecked(), selectioncouponstr,
                msgstr);
        }
    }

    @OnClick(R.id.order_groupon_sendtime_layout)
    void selectDelvieryTime() {
        if (presenter.isValid()) {
            presenter.loadAddress();
        } else {
            presenter.loadCoupons();
        }
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_pay_for_groupon);
    }

    @Override
    protected void initViews() {
        super.initViews();
        ButterKnife.bind(this);

        mStepRules.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        // The coupon tag starts grey with a count of zero until showCouponCount switches it to the
        // red style.
        mCouponAvailable.setBackgroundDrawable(getResources().getDrawable(R.drawable.gray_tag_bg));
        mCouponAvailable.setTextColor(getResources().getColor(R.color.yx_color_999));
        mCouponAvailable.setText(getString(R.string.coupons_available, 0));

        mCouponEntranceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the current selection, which may be null, so the presenter can decide
                // what to show or apply.
                presenter.applyCoupon(selectedCoupon);
            }
        });

        // Sets the starting state: content visible, with the rules panel, coupon entrance and
        // rules entrance hidden until the presenter shows them.
        hideLoading();

        hideStepRules();
        hideCouponEntrance();
        hideStepRulesEntrance();
    }

    @Override
    protected void setupTitle() {
        mTitleText.setText("确认订单");
    }

    @Override
    public void initPresenter() {
        // extras
        if (!getIntent().hasExtra(EXTRA_CART_RECORDS_JSON) || !getIntent().hasExtra(EXTRA_TUAN_ID)) {
            showToast("商品信息不完整");
            onBackPressed();
            return;
        }
        // 购物车操作json数据
        String cartRecordsJson = getIntent().getStringExtra(EXTRA_CART_RECORDS_JSON);
        // 拼团获取id
        int tuanId = getIntent().getIntExtra(EXTRA_TUAN_ID, -1);
        // 来源是否是购物车
        int ifCart = 0;
        if (getIntent().hasExtra(EXTRA_IF_CART)) {
            ifCart = getIntent().getIntExtra(EXTRA_IF_CART, 0);
        }
        // 拼团返回组id
        String tuanGroupId = "0";
        if (getIntent().hasExtra(EXTRA_TUAN_GROUP_ID)) {
            tuanGroupId = getIntent().getExtras().getString(EXTRA_TUAN_GROUP_ID);
        }
        // 是哪个拼团
        String fromWhich = EXTRA_FROM_COMMGROUP;
        if (getIntent().hasExtra(EXTRA_FROM)) {
            fromWhich = getIntent().getExtras().getString(EXTRA_FROM);
        }

        // The presenter receives this activity as its view, so every callback below arrives on
        // this instance.
        presenter = new OrderGroupOnPresenterImpl(mContext, ifCart, tuanId, tuanGroupId, cartRecordsJson, fromWhich, this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The null check covers the case where initPresenter returned early because of missing
        // extras.
        if (!dataLoaded && presenter != null) {
            presenter.init();
            dataLoaded = true;
        }
    }

    @Override
    public void showLoading() {
        mLoadingLayout.setVisibility(View.VISIBLE);
        mContentview.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        mLoadingLayout.setVisibility(View.GONE);
        mContentview.setVisibility(View.VISIBLE);
    }

    @Override
    public void showStepRules() {
        mStepRulesLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideStepRules() {
        mStepRulesLayout.setVisibility(View.GONE);
    }

    @Override
    public void showStepRulesEntrance() {
        mStepRulesEntrance.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideStepRulesEntrance() {
        mStepRulesEntrance.setVisibility(View.GONE);
    }

    @Override
    public void showCouponEntrance() {
        mCouponEntranceLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideCouponEntrance() {
        mCouponEntranceLayout.setVisibility(View.GONE);
    }

    @Override
    public void hideSendTime() {
        mSendTimeLayout.setVisibility(View.GONE);
    }

    @Override
    public void showToast(String text) {
        ToastUtils.showShort(mContext, text);
    }

    @Override
    public void submitDeliveryTime(String time, boolean state) {
        presenter.showMessage(time, state);
    }

    @Override
    public void setPrePayRes(OrderGroupOnDataProcessorImpl.PrePayRes prePayRes) {
        this.prePayRes = prePayRes;
    }

    @Override
    public void showCreatedAddress(CreateOrderAddress address) {
        // 选择地址
        mChooseAddressLayout.setVisibility(View.VISIBLE);
        mCreateAddressLayout.setVisibility(View.GONE);

        mReceiverName.setText(address.getTrue_name());
        mReceiverPhone.setText(address.getMob_phone());
        mReceiverAddress.setText(address.getArea_info() + address.getAddress());

        presenter.applyAddress(address);
    }

    @Override
    public void showUserAddress(UserAddress address, boolean nameOnly) {
        if (nameOnly == false) {
            // 选择地址
            mChooseAddressLayout.setVisibility(View.VISIBLE);
            mCreateAddressLayout.setVisibility(View.GONE);

            mReceiverName.setText(address.getTrue_name());
            mReceiverPhone.setText(address.getMob_phone());
            mReceiverAddress.setText(address.getArea_info() + address.getAddress());
        } else {
            mReceiverName.setText(address.getTrue_name());
        }
        presenter.updateAddress(address, nameOnly);
    }

    @Override
    public void showSendTime(String timestamp) {
        mSendTime.setText(timestamp);
    }

    @Override
    public void showCreateAddress() {
        mChooseAddressLayout.setVisibility(View.GONE);
        mCreateAddressLayout.setVisibility(View.VISIBLE);

        // 地址默认数据
        mReceiverName.setText("");
        mReceiverPhone.setText("");
        mReceiverAddress.setText("");

        presenter.loadPrePayInfo();
    }

    @Override
    public void showGoods(List<GoodsInCart> goods) {
        mGoodsListView.setAdapter(
            new CommonAdapter<GoodsInCart>(mContext, goods, R.layout.list_item_goods_order_inner) {

                @Override
                public void bindData(CommonViewHolder viewHolder, GoodsInCart item) {
                    bindGoods(viewHolder, item);
                }

                public void bindGoods(CommonViewHolder viewHolder, GoodsInCart data) {
                    viewHolder.loadImageWithPresetB(R.id.goods_order_goodspic, data.getGoods_image_url());
                    viewHolder.setText(R.id.goods_order_goodsname, data.getGoods_name());
                    viewHolder.setText(R.id.goods_order_goodsamount, String.valueOf(data.getGoods_num()));
                    viewHolder.setText(R.id.goods_order_goodsprice,
                        getString(R.string.goods_detail_price_format, data.getGoods_price()));
                }
            });
    }

    @Override
    public void showBilling(OrderGroupOnDataProcessorImpl.PrePayRes info) {
        // total
        if (info.getFeeItem1() != null) {
            mBillTotalPrice.setText(info.getFeeItem1().getVal());
        }

        // earnest
        GroupOnFeeItem feeItem2 = info.getFeeItem2();
        if (feeItem2 != null) {
            mBillEarnestLayout.setVisibility(View.VISIBLE);
            mBillEarnestKey.setText(feeItem2.getName());
            mBillEarnestValue.setText(feeItem2.getVal());

            // 是否高亮
            if (feeItem2.getHighlight() > 0) {
                mBillEarnestKey.setTextColor(getResources().getColor(R.color.yx_color_000));
                mBillEarnestValue.setTextColor(getResources().getColor(R.color.yx_color_000));
            }
        } else {
            mBillEarnestLayout.setVisibility(View.GONE);
        }

        // balance
        GroupOnFeeItem feeItem3 = info.getFeeItem3();
        if (feeItem3 != null) {
            mBillBalanceLayout.setVisibility(View.VISIBLE);
            mBillBalanceKey.setText(feeItem3.getName());
            mBillBalanceValue.setText(feeItem3.getVal());

            if (feeItem3.getHighlight() > 0) {
                mBillBalanceKey.setTextColor(getResources().getColor(R.color.yx_color_000));
                mBillBalanceValue.setTextColor(getResources().getColor(R.color.yx_color_000));
            }
        } else {
            mBillBalanceLayout.setVisibility(View.GONE);
        }

        // discount
        GroupOnFeeItem feeItem4 = info.getFeeItem4();
        // The discount row appears only when its value parses above zero; for example, "0" or
        // "0.00" hides it, and a non-numeric value makes Float.valueOf throw.
        if (feeItem4 != null && Float.valueOf(feeItem4.getVal()) > 0) {
            mBillDiscountLayout.setVisibility(View.VISIBLE);
            mBillDiscountPrice.setText(getString(R.string.goods_detail_price_format, feeItem4.getVal()));
        } else {
            mBillDiscountLayout.setVisibility(View.GONE);
        }

        // coupon
        if (info.getTuanId() > 0) {
            mBillCouponLayout.setVisibility(View.VISIBLE);
            // 默认没有优惠
            mBillCouponPrice.setText(String.format("- \u00A5 %s", "0.00"));
        } else {
            mBillCouponLayout.setVisibility(View.GONE);
        }

        // shipment
        if (info.getFeeItem5() != null) {
            mBillShipmentPrice.setText(getString(R.string.goods_detail_price_format, info.getFeeItem5().getVal()));
        }
        // taxation
        GroupOnFeeItem feeItem6 = info.getFeeItem6();
        if (feeItem6 != null) {
            mBillTaxationLayout.setVisibility(View.VISIBLE);
            mBillTaxationPrice.setText(getString(R.string.goods_detail_price_format, feeItem6.getVal()));
        } else {
            mBillTaxationLayout.setVisibility(View.GONE);
        }

        // price
        if (info.getFeeItem7() != null) {
            mBillRealPrice.setText(info.getFeeItem7().getVal());
        }
    }

    @Override
    public void applyCoupon(Coupon coupon) {
        selectedCoupon = coupon;
        // 标题
        mCouponAvailable.setVisibility(View.GONE);
        mCouponTitle.setVisibility(View.VISIBLE);
        mCouponTitle.setText(getString(R.string.coupons_used_price, coupon.getCoupon_price()));

        // bills
        mBillCouponPrice.setText(String.format("- \u00A5 %s", coupon.getCoupon_price()));
        // total
        showPayMoney(prePayRes.getTip(), selectedCoupon.getCoupon_price());
    }

    @Override
    public void clearCoupon() {
        selectedCoupon = null;
        mCouponAvailable.setVisibility(View.VISIBLE);
        mCouponAvailable.setText(getString(R.string.coupons_available, prePayRes.getIfTuanCoupon()));
        mCouponTitle.setVisibility(View.GONE);

        mBillCouponPrice.setText(String.format("- \u00A5 %s", "0.00"));
        showPayMoney(prePayRes.getTip(), "0.00");
    }

    @Override
    public void showCouponCount(int couponCount) {
        mCouponAvailable.setText(getString(R.string.coupons_available, couponCount));
        mCouponAvailable.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_tag_bg));
        mCouponAvailable.setTextColor(getResources().getColor(R.color.yx_add2cart_normal));
    }

    @Override
    public void showPayMoney(String price, String couponMoney) {
        // Both strings must parse as decimals, or BigDecimal throws NumberFormatException. The
        // result is not clamped at zero, so a price of "5.00" with a coupon of "10.00" gives
        // -5.00.
        BigDecimal pricebd = new BigDecimal(price);
        BigDecimal pricenew = pricebd.subtract(new BigDecimal(couponMoney));
        // The exact difference is formatted in the default locale with
        // exactly two decimals and half-up rounding. For example, "99.90" minus "10.00" shows as
        // "89.90", and 1234.5 may show grouped as "1,234.50".
        NumberFormat numberFormat = NumberFormat.getInstance();
        numberFormat.setRoundingMode(RoundingMode.HALF_UP);
        numberFormat.setMinimumFractionDigits(2);
        numberFormat.setMaximumFractionDigits(2);

        // 优惠后金额
        mBillRealMoney.setText(getString(R.string.goods_detail_price_format,
            String.valueOf(numberFormat.format(pricenew))));

        // 底部显示金额
        mPayMoney.setText(getString(R.string.goods_detail_price_format,
            String.valueOf(numberFormat.format(pricenew))));
    }

    @Override
    public void setSubmitEnabled(boolean enabled) {
        mSubmitButton.setEnabled(enabled);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        presenter.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The presenter is null when initPresenter exited early, so refresh is called only when
        // one was created.
        if (presenter != null) {
            presenter.refresh();
        }
    }
}
