/*
 * Order confirmation screen that shows delivery address, goods, prices, coupon and discount
 * options and the payment choice, and hands every decision to a CheckOrderPresenter. loadData
 * reads the order payload and entry source from the launching intent, builds the presenter and a
 * two-decimal price formatter, and posts the payload to the presenter. The presenter then drives
 * the screen back through the ICheckOrderView methods, which only set text, visibility and enabled
 * state. Taps, the remark field and results from child screens flow back to the presenter. Once
 * the presenter reports a pay serial, every tap handler stops editing the order and calls goToPay
 * instead.
 */
package com.norvalia.youxuan.controllers.pay.createorder;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.adapters.CommonAdapter;
import com.norvalia.youxuan.adapters.CommonViewHolder;
import com.norvalia.youxuan.callback.ChooseDataCallBack;
import com.norvalia.youxuan.controllers.BaseActivity;
import com.norvalia.youxuan.models.UserAddress;
import com.norvalia.youxuan.models.shoppingcart.GoodsInCart;
import com.norvalia.youxuan.utils.DimenUtils;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.views.ChooseDataDialog;
import com.norvalia.youxuan.views.CustomPopDialog;
import com.norvalia.youxuan.views.ListViewForScrollView;
import com.norvalia.youxuan.views.SectionLinearLayout;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.List;

/**
 * View side of the checkout flow. The bound fields are package-visible because the generated
 * binder assigns them directly.
 */
public class CheckOrderActivity extends BaseActivity implements ICheckOrderView {
    public static final String TAG = CheckOrderActivity.class.getSimpleName();
    /**
     * Intent key for the order payload string; when it is absent, loadData finishes the activity
     * at once.
     */
    public static final String EXTRA_DATA = "extra_data";
    /**
     * Intent key for the entry point. Its value is compared against INVOKE_FROM_CART and
     * INVOKE_FROM_OTHER; loadData reads the same string through a literal.
     */
    public static final String INVOKE_FROM = "invoke_from";
    public static final String SELECTED_ADDRESS = "selected_address";
    public static final String VERIFIED_ADDRESS = "verified_address";
    public static final String INVOKE_FROM_CART = "invoke_from_cart";

    public static final String INVOKE_FROM_OTHER = "invoke_from_other";
    @Bind(R.id.goods_checklist_coupon_layout)
    SectionLinearLayout mAvaidCuponLayout;
    @Bind(R.id.checkorder_loadingview)
    LinearLayout mLoadingLayout;
    @Bind(R.id.checkorder_contentview)
    LinearLayout mContentLayout;

    @Bind(R.id.goods_checklist_address_layout)
    LinearLayout mAddressLayout;
    @Bind(R.id.goods_checklist_create_layout)
    LinearLayout mCreateAddressLayout;

    @Bind(R.id.goods_checklist_receiver_name)
    TextView mReceiverName;

    @Bind(R.id.goods_checklist_receiver_phone)
    TextView mReceiverPhone;

    @Bind(R.id.goods_checklist_receiver_address)
    TextView mReceiverAddress;

    @Bind(R.id.goods_checklist_listview)
    ListViewForScrollView mGoodsListView;

    @Bind(R.id.goods_checklist_goodsprice)
    TextView mGoodsPrice;

    @Bind(R.id.goods_checklist_coupon_price)
    TextView mCuponPrice;

    @Bind(R.id.goods_checklist_shipfee)
    TextView mShipFee;

    @Bind(R.id.goods_checklist_shipfee_txt)
    TextView mShipTxt;

    @Bind(R.id.goods_checklist_totalprice)
    TextView mTotalPrice;

    @Bind(R.id.goods_checklist_coupon_title)
    TextView mCuponTitle;

    @Bind(R.id.goods_checklist_coupon_available)
    TextView mCouponAvailable;

    @Bind(R.id.goods_checklist_discount)
    TextView mDiscountPrice;
    @Bind(R.id.goods_checklist_discount_layout)
    FrameLayout mDiscountPriceLayout;

    @Bind(R.id.goods_checklist_submit)
    Button mSubmitOrderButton;

    @Bind(R.id.function_layout)
    RelativeLayout mFunctionLayout;

    @Bind(R.id.function_content)
    TextView mFunctionText;
    @Bind(R.id.checkoder_totalprice)
    TextView mTotalAmountPrice;

    @Bind(R.id.checkorder_receiver_time)
    TextView mGetTimeText;

    @Bind(R.id.checkorder_buyer_advice)
    EditText mBuyerMessage;
    @Bind(R.id.checkorder_sendtime_layout)
    FrameLayout mSendTimeLayout;
    @Bind(R.id.checkorder_cupon_layout)
    FrameLayout mCuponLayout;
    @Bind(R.id.pay_for_order_alipay)
    CheckedTextView mPayByAlipay;
    @Bind(R.id.pay_for_order_wxpay)
    CheckedTextView mPayByWxpay;

    /**
     * Created in loadData only when the payload is present. Every tap handler, the remark watcher
     * and onActivityResult call it.
     */
    private CheckOrderPresenter mPresenter;

    /**
     * Two-decimal, half-up formatter built in loadData and used only by showTotalPay and
     * showFinalPay. The other price methods pass the presenter's strings through unformatted.
     */
    private NumberFormat mPriceFormat;

    /**
     * 选择支付宝支付
     */
    @OnClick(R.id.pay_for_order_alipay)
    @Override
    public void payByAlipay() {
        // 如果已存在 pay_sn 无需任何操作重新选择的支付渠道，则直接触发支付操作
        if (mPresenter.hasPaySn()) {
            mPresenter.goToPay();
        } else {
            // toggle flips the current state, so each view is toggled only when it differs from
            // the wanted state. Repeated taps on the same option leave both views unchanged but
            // still resend the pay type.
            if (!mPayByAlipay.isChecked()) {
                mPayByAlipay.toggle();
            }
            if (mPayByWxpay.isChecked()) {
                mPayByWxpay.toggle();
            }
            // Only the pay type string is passed here; this branch makes no payment call.
            mPresenter.setPayType("alipay");
        }
    }

    @OnClick(R.id.pay_for_order_wxpay)
    @Override
    public void payByWxpay() {
        // Same steps as payByAlipay with the two views' roles swapped.
        if (mPresenter.hasPaySn()) {
            mPresenter.goToPay();
        } else {
            if (mPayByAlipay.isChecked()) {
                mPayByAlipay.toggle();
            }
            if (!mPayByWxpay.isChecked()) {
                mPayByWxpay.toggle();
            }
            mPresenter.setPayType("wxpay");
        }
    }

    /**
     * Like every other tap handler here, once a pay serial exists this tap skips the discount
     * dialog and goes straight to goToPay, so none of the editing dialogs or pages open from this
     * screen after that point.
     */
    @OnClick(R.id.function_layout)
    void chooseFunction() {
        if (mPresenter.hasPaySn()) {
            mPresenter.goToPay();
        } else {
            mPresenter.showDescountDialog();
        }
    }

    @OnClick(R.id.checkorder_sendtime_layout)
    void chooseReceiveTime() {
        if (mPresenter.hasPaySn()) {
            mPresenter.goToPay();
        } else {
            mPresenter.showDeliveryTimeDialog();
        }
    }

    @OnClick(R.id.goods_checklist_choose_address_layout)
    void chooseAddress() {
        if (mPresenter.hasPaySn()) {
            mPresenter.goToPay();
        } else {
            mPresenter.openAddressPage();
        }
    }

    @OnClick(R.id.goods_checklist_coupon_layout)
    void chooseCupon() {
        if (mPresenter.hasPaySn()) {
            mPresenter.goToPay();
        } else {
            mPresenter.openCouponPage();
        }
    }

    @OnClick(R.id.goods_checklist_submit)
    void submitOrder() {
        if (mPresenter.hasPaySn()) {
            mPresenter.goToPay();
        } else {
            mPresenter.submitOrder();
        }
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_goods_checklist);
    }

    @Override
    protected void initTitle() {
        mTitleView.setText(getString(R.string.cart_checklist));
    }

    @Override
    public void loadData() {
        if (getIntent().hasExtra("invoke_from")) {
        }
        // The default "-1" covers a missing or unrecognized invoke_from. INVOKE_FROM_CART yields
        // "1" and INVOKE_FROM_OTHER yields "0", and that string goes to the presenter together
        // with the payload.
        String invoke_from = "-1";
        if (INVOKE_FROM_CART.equals(getIntent().getStringExtra("invoke_from")))
            invoke_from = "1";//是购物车结算
        else if (INVOKE_FROM_OTHER.equals(getIntent().getStringExtra("invoke_from")))
            invoke_from = "0";//其他入口
        if (getIntent().hasExtra(EXTRA_DATA)) {
            final String confirmData = getIntent().getExtras().getString(EXTRA_DATA);
            // Uses the default locale, so grouping and decimal separators follow the device. With
            // HALF_UP and exactly two fraction digits, "8" prints as 8.00 and "12.5" as 12.50.
            mPriceFormat = NumberFormat.getInstance();
            mPriceFormat.setRoundingMode(RoundingMode.HALF_UP);
            mPriceFormat.setMinimumFractionDigits(2);
            mPriceFormat.setMaximumFractionDigits(2);
            mPresenter = new CheckOrderPresenter(context, this);

            // Copied into a final local because invoke_from is reassigned above, and the anonymous
            // Runnable may only capture effectively final values.
            final String type = invoke_from;
            // Posted to the root view so setGoodsData runs on the main thread after the current
            // setup pass returns, not inside loadData itself.
            findViewById(R.id.checkorder_rootview).post(new Runnable() {
                @Override
                public void run() {
                    mPresenter.setGoodsData(confirmData, type);
                }
            });
        } else {
            // Without the order data there is no presenter, so the screen closes.
            ToastUtils.showShort(context, "商品数据异常");
            finish();
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        ButterKnife.bind(this);
        // Starts with the loading layout shown and the content hidden; hideLoading and showContent
        // reverse these two. A coupon count of zero shows the gray tag until real data arrives.
        showLoading();
        showEmptyView();
        setCouponCount(0);
        setupBuyerMessageWatcher();
    }

    private void setupBuyerMessageWatcher() {
        mBuyerMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Sends the whole current text after every edit, so the presenter's remark always
                // equals the field's content, including an empty string after clearing.
                mPresenter.setRemark(s.toString());
            }
        });
    }


    @Override
    public void showLoading() {
        mLoadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        mLoadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void showContent() {
        mContentLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEmptyView() {
        mContentLayout.setVisibility(View.GONE);
    }

    @Override
    public void showMessage(final String msg) {
        // Dialog with a single full-width button that only dismisses it.
        final CustomPopDialog dialog = new CustomPopDialog(context, CustomPopDialog.FULL_BUTTON_TYPE);
        dialog.setContent(msg);
        dialog.setContentTextSize(15);
        dialog.setContentPaddingLeftRight(DimenUtils.dipToPx(context, 15.0F));
        dialog.setFullButton("知道了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Any dismissal, by the button or otherwise, calls onBackPressed, so showing a message
        // leaves this screen once the user closes it.
        dialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                CheckOrderActivity.this.onBackPressed();
            }
        });
        dialog.show();
    }

    @Override
    public void showPayMessage(String msg) {
        // Unlike showMessage, dismissing this dialog does not navigate back; only its confirm
        // button goes on to goToPay.
        final CustomPopDialog dialog = new CustomPopDialog(CheckOrderActivity.this, CustomPopDialog.FULL_BUTTON_TYPE);
        dialog.setContent(msg);
        dialog.setFullButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                mPresenter.goToPay();
            }
        });
        dialog.show();
    }

    @Override
    public void showChooseDialog(String title, List<String> datas, String current, ChooseDataCallBack back) {
        ChooseDataDialog chooseDataDialog = new ChooseDataDialog(context);
        chooseDataDialog.setTitle(title);
        chooseDataDialog.setDatas(datas);
        chooseDataDialog.setSelection(current);
        // The presenter's callback is passed straight through, so the presenter decides what a
        // pick changes.
        chooseDataDialog.setChooseDataListener(back);
        chooseDataDialog.show();
    }

    @Override
    public void showGoodsTotal(String amount) {
        mGoodsPrice.setText(context.getString(R.string.goods_detail_price_format, amount));
    }

    @Override
    public void showVoucherPrice(String price) {
        // Float.valueOf throws on null or non-numeric text. Zero or a negative value shows 0.00
        // and hides the coupon row. A positive price does not make that row visible again; only
        // setCouponApplied does.
        if (Float.valueOf(price) > 0) {
            mCuponPrice.setText(getString(R.string.goods_detail_price_format, price));
        } else {
            mCuponPrice.setText(getString(R.string.goods_detail_price_format, "0.00"));
            mCuponLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showShippingFee(String fee) {
        mShipFee.setText(context.getString(R.string.goods_detail_price_format, fee));
    }

    @Override
    public void showFreightPrice(String free) {
        mShipTxt.setText(free);
    }

    @Override
    public void showTotalPay(String price) {
        // The price string is parsed as a float and reformatted. For example, "25.5" shows as
        // 25.50 and "25.456" rounds half-up to 25.46; showFinalPay below does the same for its own
        // view.
        mTotalPrice.setText(context.getString(R.string.goods_detail_price_format, mPriceFormat.format(Float.valueOf(price))));
    }

    @Override
    public void showFinalPay(String price) {
        mTotalAmountPrice.setText(context.getString(R.string.goods_detail_price_format, mPriceFormat.format(Float.valueOf(price))));
    }

    @Override
    public void showDiscount(String discountPrice) {
        // For example, "3.5" shows the discount row with the raw string 3.5, not passed through
        // mPriceFormat. "0" or a negative value hides the row.
        if (Float.parseFloat(discountPrice) > 0) {
            mDiscountPriceLayout.setVisibility(View.VISIBLE);
            mDiscountPrice.setText(context.getString(R.string.goods_detail_price_format, discountPrice));
        } else {
            mDiscountPriceLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setCouponCount(int count) {
        // Both branches show the same count text; only the tag background and color differ, one
        // style for a count above zero and another for zero or below.
        if (count > 0) {
            mCouponAvailable.setText(getString(R.string.coupons_available, count));
            mCouponAvailable.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_tag_bg));
            mCouponAvailable.setTextColor(getResources().getColor(R.color.yx_add2cart_normal));
        } else {
            mCouponAvailable.setBackgroundDrawable(getResources().getDrawable(R.drawable.gray_tag_bg));
            mCouponAvailable.setTextColor(getResources().getColor(R.color.yx_color_999));
            mCouponAvailable.setText(getString(R.string.coupons_available, count));
        }
    }

    @Override
    public void setCouponEnabled(boolean enable) {
        if (enable)
            mCouponAvailable.setVisibility(View.VISIBLE);
        else
            mCouponAvailable.setVisibility(View.GONE);
    }

    @Override
    public void setDescountEnabled(boolean enable) {
        // Controls visibility of the whole coupon section that chooseCupon listens on.
        if (enable)
            mAvaidCuponLayout.setVisibility(View.VISIBLE);
        else
            mAvaidCuponLayout.setVisibility(View.GONE);
    }

    @Override
    public void setCouponApplied(boolean enable) {
        if (enable)
            mCuponLayout.setVisibility(View.VISIBLE);
        else
            mCuponLayout.setVisibility(View.GONE);
    }

    @Override
    public void showCouponPrice(String couponPrice) {
        // Null or empty hides the title instead of showing an empty applied-price line.
        if (!TextUtils.isEmpty(couponPrice)) {
            mCuponTitle.setText(getString(R.string.coupons_used_price, couponPrice));
            mCuponTitle.setVisibility(View.VISIBLE);
        } else
            mCuponTitle.setVisibility(View.GONE);
    }

    @Override
    public void setVoucherEnabled(boolean enabled) {
        // Shows or hides the row that chooseFunction listens on.
        if (enabled)
            mFunctionLayout.setVisibility(View.VISIBLE);
        else
            mFunctionLayout.setVisibility(View.GONE);
    }

    @Override
    public void showDescountName(String name) {
        mFunctionText.setText(name);
    }

    @Override
    public void showGoodsList(List<GoodsInCart> goodsList) {
        // Each call installs a new adapter, so the list always reflects the latest goodsList in
        // full.
        mGoodsListView.setAdapter(new CommonAdapter<GoodsInCart>(context, goodsList, R.layout.list_item_goods_order_inner) {
            @Override
            public void bindData(CommonViewHolder viewHolder, GoodsInCart item) {
                bindItem(viewHolder, item);
            }

            public void bindItem(CommonViewHolder viewHolder, GoodsInCart Item) {
                // Each row shows the item's image, name, quantity as plain text, and price through
                // the shared price format string.
                viewHolder.loadImageWithPresetB(R.id.goods_order_goodspic, Item.getGoods_image_url());
                viewHolder.setText(R.id.goods_order_goodsname, Item.getGoods_name());
                viewHolder.setText(R.id.goods_order_goodsamount, String.valueOf(Item.getGoods_num()));
                viewHolder.setText(R.id.goods_order_goodsprice, CheckOrderActivity.this.getString(R.string.goods_detail_price_format, Item.getGoods_price()));
            }
        });
    }

    @Override
    public void showAddress(UserAddress address) {
        // A null address or an id not above zero switches to the create-address prompt. It also
        // clears the three receiver fields, so stale details from an earlier address do not
        // remain.
        if (address != null && Integer.valueOf(address.getAddress_id()) > 0) {
            mAddressLayout.setVisibility(View.VISIBLE);
            mCreateAddressLayout.setVisibility(View.GONE);
            mReceiverName.setText(address.getTrue_name());
            mReceiverPhone.setText(address.getMob_phone());
            // Area info and street address are joined with no separator.
            mReceiverAddress.setText(address.getArea_info() + address.getAddress());
        } else {
            mAddressLayout.setVisibility(View.GONE);
            mCreateAddressLayout.setVisibility(View.VISIBLE);
            mReceiverName.setText("");
            mReceiverPhone.setText("");
            mReceiverAddress.setText("");
        }
    }

    @Override
    public void setDeliveryTimeEnabled(boolean enabled) {
        if (enabled) mSendTimeLayout.setVisibility(View.VISIBLE);
        else mSendTimeLayout.setVisibility(View.GONE);
    }

    @Override
    public void showDeliveryTime(String deliveryTimeStr) {
        mGetTimeText.setText(deliveryTimeStr);
    }

    @Override
    public void setSubmitEnabled(boolean enable) {
        // A disabled Button delivers no clicks, so submitOrder cannot run from it until it is
        // re-enabled.
        mSubmitOrderButton.setEnabled(enable);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results reach the request-code switch, and request codes other than the
        // three listed are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 4099:
                    mPresenter.onAddressSelected(data);
                    break;
                case 4100:
                    mPresenter.onAddressVerified(data);
                    break;
                case 4114: {
                    LogUtils.debug(TAG, "onActivityResult REQUEST_CODE_FOR_CHOOSE_COUPON");
                    mPresenter.onCouponSelected(data);
                }
                break;
            }
        } else if (resultCode == 4121) {
            // Result code 4121 is checked on its own, whatever the request code was. The returned
            // intent, which may be null, is passed to onCouponCleared.
            mPresenter.onCouponCleared(data);
        }
    }
}
