/*
 * Connects the order-package screen's view fields and click handlers to the views of an inflated
 * layout, and later releases those fields. bind goes through a fixed list of resource ids. For
 * each field it finds the required view in source through the finder, casts it to the field's
 * declared type and stores it on target. For five clickable views it attaches a
 * DebouncingOnClickListener that calls the matching target method. unbind nulls every field that
 * bind assigned. The activity calls ButterKnife.bind(this) right after setContentView, so the
 * views exist by the time bind runs.
 */
package com.norvalia.youxuan.controllers.main.me.order;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norvalia.youxuan.R;

/**
 * T lets the same binder serve GoodsOrderPackageInfoActivity and any subclass. Fields and handler
 * methods are written and called directly, which works because they are package-private in the
 * activity and this class sits in the same package.
 */
public class GoodsOrderPackageInfoActivity$$ViewBinder<T extends GoodsOrderPackageInfoActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup uses findRequiredView. The quoted description string names the field or method in
   * the error ButterKnife raises when an id is absent from the layout, so a layout edit that drops
   * one of these ids fails here, at bind time.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.goods_order_detail_create_order_time_layout, "field 'mCreatOrderTimeLayout'");
    // castView converts the found view to the field's declared type, here LinearLayout. If the
    // layout holds a different widget class under this id, the mismatch surfaces during bind
    // rather than at first use.
    target.mCreatOrderTimeLayout = finder.castView(view, R.id.goods_order_detail_create_order_time_layout, "field 'mCreatOrderTimeLayout'");
    view = finder.findRequiredView(source, R.id.goods_order_detail_pay_time_layout, "field 'mPayTimeLayout'");
    target.mPayTimeLayout = finder.castView(view, R.id.goods_order_detail_pay_time_layout, "field 'mPayTimeLayout'");
    view = finder.findRequiredView(source, R.id.goods_order_detail_finish_time_layout, "field 'mFinishTimeLayout'");
    target.mFinishTimeLayout = finder.castView(view, R.id.goods_order_detail_finish_time_layout, "field 'mFinishTimeLayout'");
    // This scroll view is the page body that initViews makes INVISIBLE and orderInfoCallback
    // reveals once the order loads.
    view = finder.findRequiredView(source, R.id.goods_order_package_scrollview, "field 'packageScrollview'");
    target.packageScrollview = finder.castView(view, R.id.goods_order_package_scrollview, "field 'packageScrollview'");
    view = finder.findRequiredView(source, R.id.main_topbar_title_order_info, "field 'pageTitle'");
    target.pageTitle = finder.castView(view, R.id.main_topbar_title_order_info, "field 'pageTitle'");
    view = finder.findRequiredView(source, R.id.goods_order_info_status, "field 'goodsOrderStates'");
    target.goodsOrderStates = finder.castView(view, R.id.goods_order_info_status, "field 'goodsOrderStates'");
    view = finder.findRequiredView(source, R.id.goods_order_info_goodsnum, "field 'goodsOrderGoodsnum'");
    target.goodsOrderGoodsnum = finder.castView(view, R.id.goods_order_info_goodsnum, "field 'goodsOrderGoodsnum'");
    view = finder.findRequiredView(source, R.id.goods_order_info_voucher, "field 'goodOrderVoucher'");
    target.goodOrderVoucher = finder.castView(view, R.id.goods_order_info_voucher, "field 'goodOrderVoucher'");
    view = finder.findRequiredView(source, R.id.goods_order_info_voucher_title, "field 'goodOrderVoucherTitle'");
    target.goodOrderVoucherTitle = finder.castView(view, R.id.goods_order_info_voucher_title, "field 'goodOrderVoucherTitle'");
    view = finder.findRequiredView(source, R.id.goods_order_info_pay_price, "field 'goodsOrderPayPrice'");
    target.goodsOrderPayPrice = finder.castView(view, R.id.goods_order_info_pay_price, "field 'goodsOrderPayPrice'");
    view = finder.findRequiredView(source, R.id.goods_order_info_shipfee, "field 'goodsOrderShipfee'");
    target.goodsOrderShipfee = finder.castView(view, R.id.goods_order_info_shipfee, "field 'goodsOrderShipfee'");
    view = finder.findRequiredView(source, R.id.goods_order_info_receive, "field 'receiverName'");
    target.receiverName = finder.castView(view, R.id.goods_order_info_receive, "field 'receiverName'");
    view = finder.findRequiredView(source, R.id.goods_order_mob_phone, "field 'receiverMobPhone'");
    target.receiverMobPhone = finder.castView(view, R.id.goods_order_mob_phone, "field 'receiverMobPhone'");
    view = finder.findRequiredView(source, R.id.goods_order_info_address, "field 'receiverAddress'");
    target.receiverAddress = finder.castView(view, R.id.goods_order_info_address, "field 'receiverAddress'");
    view = finder.findRequiredView(source, R.id.goods_orderr_info_order_id, "field 'goodsOrderNO'");
    target.goodsOrderNO = finder.castView(view, R.id.goods_orderr_info_order_id, "field 'goodsOrderNO'");
    view = finder.findRequiredView(source, R.id.goods_orderr_info_order_time, "field 'goodsOrderCreateTime'");
    target.goodsOrderCreateTime = finder.castView(view, R.id.goods_orderr_info_order_time, "field 'goodsOrderCreateTime'");
    view = finder.findRequiredView(source, R.id.goods_orderr_info_pay_time, "field 'goodsOrderPaidTime'");
    target.goodsOrderPaidTime = finder.castView(view, R.id.goods_orderr_info_pay_time, "field 'goodsOrderPaidTime'");
    view = finder.findRequiredView(source, R.id.goods_orderr_info_finish_time, "field 'goodsOrderFinishTime'");
    target.goodsOrderFinishTime = finder.castView(view, R.id.goods_orderr_info_finish_time, "field 'goodsOrderFinishTime'");
    // The package slots come in three parallel sets (shipinfo, type, list view, root,
    // go2logistic), numbered 1 to 3. bindOrderInfo fills slot n from package n of the order, so
    // adding a slot means extending every set here, in the activity fields and in unbind.
    view = finder.findRequiredView(source, R.id.goods_order_info_goodsgroup1_shipinfo, "field 'group1ShipInfo'");
    target.group1ShipInfo = finder.castView(view, R.id.goods_order_info_goodsgroup1_shipinfo, "field 'group1ShipInfo'");
    view = finder.findRequiredView(source, R.id.goods_order_info_goodsgroup2_shipinfo, "field 'group2ShipInfo'");
    target.group2ShipInfo = finder.castView(view, R.id.goods_order_info_goodsgroup2_shipinfo, "field 'group2ShipInfo'");
    view = finder.findRequiredView(source, R.id.goods_order_info_goodsgroup3_shipinfo, "field 'group3ShipInfo'");
    target.group3ShipInfo = finder.castView(view, R.id.goods_order_info_goodsgroup3_shipinfo, "field 'group3ShipInfo'");
    view = finder.findRequiredView(source, R.id.goods_order_info_goodsgroup1_type, "field 'group1Type'");
    target.group1Type = finder.castView(view, R.id.goods_order_info_goodsgroup1_type, "field 'group1Type'");
    view = finder.findRequiredView(source, R.id.goods_order_info_goodsgroup2_type, "field 'group2Type'");
    target.group2Type = finder.castView(view, R.id.goods_order_info_goodsgroup2_type, "field 'group2Type'");
    view = finder.findRequiredView(source, R.id.goods_order_info_goodsgroup3_type, "field 'group3Type'");
    target.group3Type = finder.castView(view, R.id.goods_order_info_goodsgroup3_type, "field 'group3Type'");
    view = finder.findRequiredView(source, R.id.goods_order_info_goodslist_listview1, "field 'group1ListView'");
    target.group1ListView = finder.castView(view, R.id.goods_order_info_goodslist_listview1, "field 'group1ListView'");
    view = finder.findRequiredView(source, R.id.goods_order_info_goodslist_listview2, "field 'group2ListView'");
    target.group2ListView = finder.castView(view, R.id.goods_order_info_goodslist_listview2, "field 'group2ListView'");
    view = finder.findRequiredView(source, R.id.goods_order_info_goodslist_listview3, "field 'group3ListView'");
    target.group3ListView = finder.castView(view, R.id.goods_order_info_goodslist_listview3, "field 'group3ListView'");
    view = finder.findRequiredView(source, R.id.goods_order_operate_button, "field 'operOrderStateBtn'");
    target.operOrderStateBtn = finder.castView(view, R.id.goods_order_operate_button, "field 'operOrderStateBtn'");
    // The field name and the resource id differ here (mShareLuckyMoneyBtn and
    // goods_order_deal_order_button). Renaming either side needs this line, the @Bind annotation
    // and unbind kept in step.
    view = finder.findRequiredView(source, R.id.goods_order_deal_order_button, "field 'mShareLuckyMoneyBtn'");
    target.mShareLuckyMoneyBtn = finder.castView(view, R.id.goods_order_deal_order_button, "field 'mShareLuckyMoneyBtn'");
    view = finder.findRequiredView(source, R.id.goods_order_info_goodsgroup1_root, "field 'group1Root'");
    target.group1Root = finder.castView(view, R.id.goods_order_info_goodsgroup1_root, "field 'group1Root'");
    view = finder.findRequiredView(source, R.id.goods_order_info_goodsgroup2_root, "field 'group2Root'");
    target.group2Root = finder.castView(view, R.id.goods_order_info_goodsgroup2_root, "field 'group2Root'");
    view = finder.findRequiredView(source, R.id.goods_order_info_goodsgroup3_root, "field 'group3Root'");
    target.group3Root = finder.castView(view, R.id.goods_order_info_goodsgroup3_root, "field 'group3Root'");
    view = finder.findRequiredView(source, R.id.goods_order_info_goodsgroup1_go2logistic, "field 'group1Go2Logistic'");
    target.group1Go2Logistic = finder.castView(view, R.id.goods_order_info_goodsgroup1_go2logistic, "field 'group1Go2Logistic'");
    view = finder.findRequiredView(source, R.id.goods_order_info_goodsgroup2_go2logistic, "field 'group2Go2Logistic'");
    target.group2Go2Logistic = finder.castView(view, R.id.goods_order_info_goodsgroup2_go2logistic, "field 'group2Go2Logistic'");
    view = finder.findRequiredView(source, R.id.goods_order_info_goodsgroup3_go2logistic, "field 'group3Go2Logistic'");
    target.group3Go2Logistic = finder.castView(view, R.id.goods_order_info_goodsgroup3_go2logistic, "field 'group3Go2Logistic'");
    view = finder.findRequiredView(source, R.id.goods_orderr_info_auto_ensure_received_layout, "field 'mAutoReceLayout'");
    target.mAutoReceLayout = finder.castView(view, R.id.goods_orderr_info_auto_ensure_received_layout, "field 'mAutoReceLayout'");
    view = finder.findRequiredView(source, R.id.goods_orderr_info_auto_ensure_received, "field 'mAutoReceTextView'");
    target.mAutoReceTextView = finder.castView(view, R.id.goods_orderr_info_auto_ensure_received, "field 'mAutoReceTextView'");
    // This bottom bar holds the operation and share buttons and stays GONE until order data
    // arrives.
    view = finder.findRequiredView(source, R.id.goods_order_package_bottomLayout, "field 'mBottomLayout'");
    target.mBottomLayout = finder.castView(view, R.id.goods_order_package_bottomLayout, "field 'mBottomLayout'");
    // Click-only views from here on have no field on the target. The view is looked up just to
    // attach a listener, and the string names the method for the missing-view error.
    view = finder.findRequiredView(source, R.id.main_topbar_order_info_back, "method 'onBackClicked'");
    // The debouncing listener filters rapid repeated clicks before it forwards to doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        // The clicked view p0 is ignored, because the target handlers take no arguments.
        target.onBackClicked();
      }
    });
    // The three ship-detail listeners differ only in which package's handler they call; each
    // handler opens that package's shipping URL.
    view = finder.findRequiredView(source, R.id.goods_order_info_goodsgroup1_shipdetail, "method 'onGroup1ShipDetailClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onGroup1ShipDetailClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.goods_order_info_goodsgroup2_shipdetail, "method 'onGroup2ShipDetailClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onGroup2ShipDetailClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.goods_order_info_goodsgroup3_shipdetail, "method 'onGroup3ShipDetailClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onGroup3ShipDetailClicked();
      }
    });
    // This button starts the customer-service chat flow, which the target guards against starting
    // twice.
    view = finder.findRequiredView(source, R.id.goods_order_contract_service, "method 'onContractServiceBtnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onContractServiceBtnClick();
      }
    });
  }

  /**
   * Clears each bound field so the activity no longer holds its views. The click listeners set in
   * bind stay attached to the views and still reference target.
   */
  @Override public void unbind(T target) {
    target.mCreatOrderTimeLayout = null;
    target.mPayTimeLayout = null;
    target.mFinishTimeLayout = null;
    target.packageScrollview = null;
    target.pageTitle = null;
    target.goodsOrderStates = null;
    target.goodsOrderGoodsnum = null;
    target.goodOrderVoucher = null;
    target.goodOrderVoucherTitle = null;
    target.goodsOrderPayPrice = null;
    target.goodsOrderShipfee = null;
    target.receiverName = null;
    target.receiverMobPhone = null;
    target.receiverAddress = null;
    target.goodsOrderNO = null;
    target.goodsOrderCreateTime = null;
    target.goodsOrderPaidTime = null;
    target.goodsOrderFinishTime = null;
    target.group1ShipInfo = null;
    target.group2ShipInfo = null;
    target.group3ShipInfo = null;
    target.group1Type = null;
    target.group2Type = null;
    target.group3Type = null;
    target.group1ListView = null;
    target.group2ListView = null;
    target.group3ListView = null;
    target.operOrderStateBtn = null;
    target.mShareLuckyMoneyBtn = null;
    target.group1Root = null;
    target.group2Root = null;
    target.group3Root = null;
    target.group1Go2Logistic = null;
    target.group2Go2Logistic = null;
    target.group3Go2Logistic = null;
    target.mAutoReceLayout = null;
    target.mAutoReceTextView = null;
    target.mBottomLayout = null;
  }
}
