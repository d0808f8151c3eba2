/*
 * Connects GroupbuyOrderDetailActivity to its inflated layout. bind looks up each view id in the
 * given source, casts the view to the type of the matching target field and stores it there. It
 * then attaches click listeners that forward taps on five controls to the activity's handler
 * methods. unbind later nulls every field that bind assigned, so the activity keeps no view
 * references afterwards. The activity reaches this through ButterKnife.bind(this) in its
 * initLayout, and every lookup is required, so a layout lacking one of these ids fails during
 * binding rather than at first use.
 */
package com.norvalia.youxuan.controllers.main.me.groupbuy;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norvalia.youxuan.R;

/**
 * The type parameter T lets one binder serve GroupbuyOrderDetailActivity and any subclass, because
 * it only touches fields and methods declared on the activity.
 */
public class GroupbuyOrderDetailActivity$$ViewBinder<T extends GroupbuyOrderDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field follows a fixed pattern: findRequiredView resolves the id against source, then
   * castView converts it to the field's declared type. The quoted text names the field or method,
   * and ButterKnife puts it in the error it raises when the view is absent or of the wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Scratch reference reused for every lookup; each pair overwrites it before the cast, so it
    // carries nothing from one pair to the next.
    View view;
    // The create, pay and finish time rows, which the activity shows or hides depending on whether
    // the matching timestamp is non-empty.
    view = finder.findRequiredView(source, R.id.goods_order_detail_create_order_time_layout, "field 'mCreatOrderTimeLayout'");
    target.mCreatOrderTimeLayout = finder.castView(view, R.id.goods_order_detail_create_order_time_layout, "field 'mCreatOrderTimeLayout'");
    view = finder.findRequiredView(source, R.id.goods_order_detail_pay_time_layout, "field 'mPayTimeLayout'");
    target.mPayTimeLayout = finder.castView(view, R.id.goods_order_detail_pay_time_layout, "field 'mPayTimeLayout'");
    view = finder.findRequiredView(source, R.id.goods_order_detail_finish_time_layout, "field 'mFinishTimeLayout'");
    target.mFinishTimeLayout = finder.castView(view, R.id.goods_order_detail_finish_time_layout, "field 'mFinishTimeLayout'");
    // The scroll view wraps the whole detail page; the activity keeps it invisible until the order
    // data has loaded.
    view = finder.findRequiredView(source, R.id.goods_order_package_scrollview, "field 'packageScrollview'");
    target.packageScrollview = finder.castView(view, R.id.goods_order_package_scrollview, "field 'packageScrollview'");
    view = finder.findRequiredView(source, R.id.main_topbar_title_order_info, "field 'pageTitle'");
    target.pageTitle = finder.castView(view, R.id.main_topbar_title_order_info, "field 'pageTitle'");
    // Status, goods count, pay price, shipping fee, receiver name, phone and address labels, all
    // filled once from the loaded order.
    view = finder.findRequiredView(source, R.id.goods_order_info_status, "field 'goodsOrderStates'");
    target.goodsOrderStates = finder.castView(view, R.id.goods_order_info_status, "field 'goodsOrderStates'");
    view = finder.findRequiredView(source, R.id.goods_order_info_goodsnum, "field 'goodsOrderGoodsnum'");
    target.goodsOrderGoodsnum = finder.castView(view, R.id.goods_order_info_goodsnum, "field 'goodsOrderGoodsnum'");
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
    // Order number and three timestamp labels. Their ids use the layout's own spelling and must
    // match it exactly.
    view = finder.findRequiredView(source, R.id.goods_orderr_info_order_id, "field 'goodsOrderNO'");
    target.goodsOrderNO = finder.castView(view, R.id.goods_orderr_info_order_id, "field 'goodsOrderNO'");
    view = finder.findRequiredView(source, R.id.goods_orderr_info_order_time, "field 'goodsOrderCreateTime'");
    target.goodsOrderCreateTime = finder.castView(view, R.id.goods_orderr_info_order_time, "field 'goodsOrderCreateTime'");
    view = finder.findRequiredView(source, R.id.goods_orderr_info_pay_time, "field 'goodsOrderPaidTime'");
    target.goodsOrderPaidTime = finder.castView(view, R.id.goods_orderr_info_pay_time, "field 'goodsOrderPaidTime'");
    view = finder.findRequiredView(source, R.id.goods_orderr_info_finish_time, "field 'goodsOrderFinishTime'");
    target.goodsOrderFinishTime = finder.castView(view, R.id.goods_orderr_info_finish_time, "field 'goodsOrderFinishTime'");
    // Per-package labels, bound three at a time for packages 1 to 3: first the shipping text, then
    // the package type label.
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
    // Goods lists of packages 1 to 3. The activity gives each list that has a package an adapter
    // and an item click listener.
    view = finder.findRequiredView(source, R.id.goods_order_info_goodslist_listview1, "field 'group1ListView'");
    target.group1ListView = finder.castView(view, R.id.goods_order_info_goodslist_listview1, "field 'group1ListView'");
    view = finder.findRequiredView(source, R.id.goods_order_info_goodslist_listview2, "field 'group2ListView'");
    target.group2ListView = finder.castView(view, R.id.goods_order_info_goodslist_listview2, "field 'group2ListView'");
    view = finder.findRequiredView(source, R.id.goods_order_info_goodslist_listview3, "field 'group3ListView'");
    target.group3ListView = finder.castView(view, R.id.goods_order_info_goodslist_listview3, "field 'group3ListView'");
    // The two operation buttons and the share button. The activity assigns their text and handlers
    // from the order's operation list and share entry.
    view = finder.findRequiredView(source, R.id.goods_order_operate_button, "field 'operOrderStateBtn'");
    target.operOrderStateBtn = finder.castView(view, R.id.goods_order_operate_button, "field 'operOrderStateBtn'");
    view = finder.findRequiredView(source, R.id.goods_order_deal_order_shareluckmoney, "field 'mShareLuckyMoneyBtn'");
    target.mShareLuckyMoneyBtn = finder.castView(view, R.id.goods_order_deal_order_shareluckmoney, "field 'mShareLuckyMoneyBtn'");
    view = finder.findRequiredView(source, R.id.goods_order_deal_order_button, "field 'orderDealBtn'");
    target.orderDealBtn = finder.castView(view, R.id.goods_order_deal_order_button, "field 'orderDealBtn'");
    // Root containers of packages 1 to 3; they are hidden at start and shown only for the packages
    // present in the order.
    view = finder.findRequiredView(source, R.id.goods_order_info_goodsgroup1_root, "field 'group1Root'");
    target.group1Root = finder.castView(view, R.id.goods_order_info_goodsgroup1_root, "field 'group1Root'");
    view = finder.findRequiredView(source, R.id.goods_order_info_goodsgroup2_root, "field 'group2Root'");
    target.group2Root = finder.castView(view, R.id.goods_order_info_goodsgroup2_root, "field 'group2Root'");
    view = finder.findRequiredView(source, R.id.goods_order_info_goodsgroup3_root, "field 'group3Root'");
    target.group3Root = finder.castView(view, R.id.goods_order_info_goodsgroup3_root, "field 'group3Root'");
    // Logistics rows. For a package whose shipping status is above zero, the activity shows this
    // row instead of the ship info label.
    view = finder.findRequiredView(source, R.id.goods_order_info_goodsgroup1_go2logistic, "field 'group1Go2Logistic'");
    target.group1Go2Logistic = finder.castView(view, R.id.goods_order_info_goodsgroup1_go2logistic, "field 'group1Go2Logistic'");
    view = finder.findRequiredView(source, R.id.goods_order_info_goodsgroup2_go2logistic, "field 'group2Go2Logistic'");
    target.group2Go2Logistic = finder.castView(view, R.id.goods_order_info_goodsgroup2_go2logistic, "field 'group2Go2Logistic'");
    view = finder.findRequiredView(source, R.id.goods_order_info_goodsgroup3_go2logistic, "field 'group3Go2Logistic'");
    target.group3Go2Logistic = finder.castView(view, R.id.goods_order_info_goodsgroup3_go2logistic, "field 'group3Go2Logistic'");
    // Row and label for the automatic receipt confirmation time, used only for one order state.
    view = finder.findRequiredView(source, R.id.goods_orderr_info_auto_ensure_received_layout, "field 'mAutoReceLayout'");
    target.mAutoReceLayout = finder.castView(view, R.id.goods_orderr_info_auto_ensure_received_layout, "field 'mAutoReceLayout'");
    view = finder.findRequiredView(source, R.id.goods_orderr_info_auto_ensure_received, "field 'mAutoReceTextView'");
    target.mAutoReceTextView = finder.castView(view, R.id.goods_orderr_info_auto_ensure_received, "field 'mAutoReceTextView'");
    view = finder.findRequiredView(source, R.id.goods_order_package_bottomLayout, "field 'mBottomLayout'");
    target.mBottomLayout = finder.castView(view, R.id.goods_order_package_bottomLayout, "field 'mBottomLayout'");
    // Deposit and balance amount labels, plus the step layout that holds them. The layout is shown
    // only for orders that have either amount.
    view = finder.findRequiredView(source, R.id.groupbuy_orderdetail_moneyfirst, "field 'mGroupBuyMoneyFirst'");
    target.mGroupBuyMoneyFirst = finder.castView(view, R.id.groupbuy_orderdetail_moneyfirst, "field 'mGroupBuyMoneyFirst'");
    view = finder.findRequiredView(source, R.id.groupbuy_orderdetail_moneylast, "field 'mGroupBuyMoneyLast'");
    target.mGroupBuyMoneyLast = finder.castView(view, R.id.groupbuy_orderdetail_moneylast, "field 'mGroupBuyMoneyLast'");
    view = finder.findRequiredView(source, R.id.groupbuy_order_step_layout, "field 'mGroupbuyStepLayout'");
    target.mGroupbuyStepLayout = finder.castView(view, R.id.groupbuy_order_step_layout, "field 'mGroupbuyStepLayout'");
    // Voucher amount label and its row, shown only when the voucher price is above zero.
    view = finder.findRequiredView(source, R.id.goods_order_info_voucher, "field 'mCuponText'");
    target.mCuponText = finder.castView(view, R.id.goods_order_info_voucher, "field 'mCuponText'");
    view = finder.findRequiredView(source, R.id.groupbuy_order_cupon_layout, "field 'mGroupbuyCuponLayout'");
    target.mGroupbuyCuponLayout = finder.castView(view, R.id.groupbuy_order_cupon_layout, "field 'mGroupbuyCuponLayout'");
    // Countdown text for unpaid orders, and the label placed before the pay price.
    view = finder.findRequiredView(source, R.id.cancel_order_text, "field 'cancelOredertext'");
    target.cancelOredertext = finder.castView(view, R.id.cancel_order_text, "field 'cancelOredertext'");
    view = finder.findRequiredView(source, R.id.groupbuy_orderdetail_final_text, "field 'orderfinaltext'");
    target.orderfinaltext = finder.castView(view, R.id.groupbuy_orderdetail_final_text, "field 'orderfinaltext'");
    // Goods frames of packages 1 to 3, hidden while a group-buy balance is still unpaid.
    view = finder.findRequiredView(source, R.id.goods_order_info_goodsgroup1_layout, "field 'goodsgroup1layout'");
    target.goodsgroup1layout = finder.castView(view, R.id.goods_order_info_goodsgroup1_layout, "field 'goodsgroup1layout'");
    view = finder.findRequiredView(source, R.id.goods_order_info_goodsgroup2_layout, "field 'goodsgroup2layout'");
    target.goodsgroup2layout = finder.castView(view, R.id.goods_order_info_goodsgroup2_layout, "field 'goodsgroup2layout'");
    view = finder.findRequiredView(source, R.id.goods_order_info_goodsgroup3_layout, "field 'goodsgroup3layout'");
    target.goodsgroup3layout = finder.castView(view, R.id.goods_order_info_goodsgroup3_layout, "field 'goodsgroup3layout'");
    ((View) finder.findRequiredView(source, R.id.main_topbar_order_info_back, "method 'onBackClicked'")).setOnClickListener(
      new DebouncingOnClickListener() {
        // DebouncingOnClickListener drops further clicks that arrive before the main thread has
        // finished with the current one, so a quick double tap calls the handler once. The back
        // control is looked up but never stored in a field.
        @Override public void doClick(
          android.view.View p0
        ) {
          // The tapped view p0 is ignored, because the handler takes no arguments.
          target.onBackClicked();
        }
      });
    ((View) finder.findRequiredView(source, R.id.goods_order_info_goodsgroup1_shipdetail, "method 'onGroup1ShipDetailClicked'")).setOnClickListener(
      new DebouncingOnClickListener() {
        // The ship detail controls of packages 1 to 3 each forward to their own handler, which
        // opens that package's shipping URL.
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onGroup1ShipDetailClicked();
        }
      });
    ((View) finder.findRequiredView(source, R.id.goods_order_info_goodsgroup2_shipdetail, "method 'onGroup2ShipDetailClicked'")).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onGroup2ShipDetailClicked();
        }
      });
    ((View) finder.findRequiredView(source, R.id.goods_order_info_goodsgroup3_shipdetail, "method 'onGroup3ShipDetailClicked'")).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onGroup3ShipDetailClicked();
        }
      });
    ((View) finder.findRequiredView(source, R.id.goods_order_contract_service, "method 'onContractServiceBtnClick'")).setOnClickListener(
      new DebouncingOnClickListener() {
        // Customer service control. The activity's handler also keeps its own flag against
        // repeated taps while the chat SDK starts.
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onContractServiceBtnClick();
        }
      });
  }

  /**
   * Clears exactly the fields bind assigned, in the same order. The click listeners stay attached
   * to their views.
   */
  @Override public void unbind(T target) {
    // Nulling the fields drops the activity's references to the views, so they can be released
    // with the layout even while the activity object still exists.
    target.mCreatOrderTimeLayout = null;
    target.mPayTimeLayout = null;
    target.mFinishTimeLayout = null;
    target.packageScrollview = null;
    target.pageTitle = null;
    target.goodsOrderStates = null;
    target.goodsOrderGoodsnum = null;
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
    target.orderDealBtn = null;
    target.group1Root = null;
    target.group2Root = null;
    target.group3Root = null;
    target.group1Go2Logistic = null;
    target.group2Go2Logistic = null;
    target.group3Go2Logistic = null;
    target.mAutoReceLayout = null;
    target.mAutoReceTextView = null;
    target.mBottomLayout = null;
    target.mGroupBuyMoneyFirst = null;
    target.mGroupBuyMoneyLast = null;
    target.mGroupbuyStepLayout = null;
    target.mCuponText = null;
    target.mGroupbuyCuponLayout = null;
    target.cancelOredertext = null;
    target.orderfinaltext = null;
    target.goodsgroup1layout = null;
    target.goodsgroup2layout = null;
    target.goodsgroup3layout = null;
  }
}
