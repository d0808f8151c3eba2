/*
 * Binds GoodsOrderPackageInfoActivity's fields and click handlers to views in its layout. bind
 * runs one pass: for each bound field it finds the view by resource id through the Finder, casts
 * it to the field's declared type and stores it on the target. It then attaches debounced click
 * listeners to four views, each forwarding to one handler method on the target. unbind nulls the
 * same fields afterwards, so bind must run after the layout is set, and unbind only after bind.
 */
package com.norvalia.youxuan.controllers;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norvalia.youxuan.R;

/**
 * Generic over T so one binder also serves any subclass of the activity; its name is the activity
 * class name followed by $$ViewBinder, which is how ButterKnife finds the binder for a target.
 */
public class GoodsOrderPackageInfoActivity$$ViewBinder<T extends com.norvalia.youxuan.controllers.GoodsOrderPackageInfoActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the object whose views are searched (for an activity, the activity itself), and
   * finder decides how that search is done. The quoted description passed with each lookup names
   * the field or method and appears only in the error raised when the id is missing or the view
   * has the wrong type.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each pair of lines handles one field: findRequiredView fails the whole bind if the id is
    // absent from the layout, and castView turns the plain View into the field's type, which is
    // inferred from the assignment target.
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
    view = finder.findRequiredView(source, R.id.goods_order_info_pay_price, "field 'goodsOrderPayPrice'");
    target.goodsOrderPayPrice = finder.castView(view, R.id.goods_order_info_pay_price, "field 'goodsOrderPayPrice'");
    view = finder.findRequiredView(source, R.id.goods_order_info_shipfee, "field 'goodsOrderShipfee'");
    target.goodsOrderShipfee = finder.castView(view, R.id.goods_order_info_shipfee, "field 'goodsOrderShipfee'");
    view = finder.findRequiredView(source, R.id.goods_order_info_receive, "field 'receiverName'");
    target.receiverName = finder.castView(view, R.id.goods_order_info_receive, "field 'receiverName'");
    view = finder.findRequiredView(source, R.id.goods_order_info_address, "field 'receiverAddress'");
    target.receiverAddress = finder.castView(view, R.id.goods_order_info_address, "field 'receiverAddress'");
    view = finder.findRequiredView(source, R.id.goods_orderr_info_order_id, "field 'goodsOrderNO'");
    target.goodsOrderNO = finder.castView(view, R.id.goods_orderr_info_order_id, "field 'goodsOrderNO'");
    view = finder.findRequiredView(source, R.id.goods_orderr_info_order_num, "field 'goodsOrderGoodsNum'");
    target.goodsOrderGoodsNum = finder.castView(view, R.id.goods_orderr_info_order_num, "field 'goodsOrderGoodsNum'");
    view = finder.findRequiredView(source, R.id.goods_orderr_info_order_time, "field 'goodsOrderCreateTime'");
    target.goodsOrderCreateTime = finder.castView(view, R.id.goods_orderr_info_order_time, "field 'goodsOrderCreateTime'");
    view = finder.findRequiredView(source, R.id.goods_orderr_info_pay_time, "field 'goodsOrderPaidTime'");
    target.goodsOrderPaidTime = finder.castView(view, R.id.goods_orderr_info_pay_time, "field 'goodsOrderPaidTime'");
    view = finder.findRequiredView(source, R.id.goods_orderr_info_finish_time, "field 'goodsOrderFinishTime'");
    target.goodsOrderFinishTime = finder.castView(view, R.id.goods_orderr_info_finish_time, "field 'goodsOrderFinishTime'");
    // The three package groups use parallel ids numbered 1, 2 and 3. Each group gets a
    // shipping-info text, a type text, a goods list, a root layout and a logistics row, all bound
    // here even though the activity later hides groups without data.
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
    // Both action buttons are bound whatever the order holds; the activity decides their
    // visibility, text and click behavior once the order data has arrived.
    view = finder.findRequiredView(source, R.id.goods_order_deal_order_button, "field 'operOrderStateBtn'");
    target.operOrderStateBtn = finder.castView(view, R.id.goods_order_deal_order_button, "field 'operOrderStateBtn'");
    view = finder.findRequiredView(source, R.id.goods_order_share_luckymoney_button, "field 'mShareLuckyMoneyBtn'");
    target.mShareLuckyMoneyBtn = finder.castView(view, R.id.goods_order_share_luckymoney_button, "field 'mShareLuckyMoneyBtn'");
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
    // The auto-receive row and its text are bound separately, so the activity can hide the whole
    // row or fill in just the text.
    view = finder.findRequiredView(source, R.id.goods_orderr_info_auto_ensure_received_layout, "field 'mAutoReceLayout'");
    target.mAutoReceLayout = finder.castView(view, R.id.goods_orderr_info_auto_ensure_received_layout, "field 'mAutoReceLayout'");
    view = finder.findRequiredView(source, R.id.goods_orderr_info_auto_ensure_received, "field 'mAutoReceTextView'");
    target.mAutoReceTextView = finder.castView(view, R.id.goods_orderr_info_auto_ensure_received, "field 'mAutoReceTextView'");
    // From here on, views are looked up only to attach listeners, so no field is assigned and the
    // description names the handler method instead of a field.
    view = finder.findRequiredView(source, R.id.main_topbar_order_info_back, "method 'onBackClicked'");
    // DebouncingOnClickListener drops clicks that arrive while an earlier click is still being
    // handled in the same main-thread pass, so a quick double tap reaches onBackClicked once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          // target is final so the anonymous listener can capture it; the clicked view p0 is not
          // used by any of the handlers.
          target.onBackClicked();
        }
      });
    // Each ship-detail view forwards to its own group handler, and the number in the id decides
    // which package's shipping URL the activity opens.
    view = finder.findRequiredView(source, R.id.goods_order_info_goodsgroup1_shipdetail, "method 'onGroup1ShipDetailClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onGroup1ShipDetailClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.goods_order_info_goodsgroup2_shipdetail, "method 'onGroup2ShipDetailClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onGroup2ShipDetailClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.goods_order_info_goodsgroup3_shipdetail, "method 'onGroup3ShipDetailClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onGroup3ShipDetailClicked();
        }
      });
  }

  /**
   * Nulls every field that bind assigned, in the same order. Views that only received click
   * listeners have no field, so their listeners are left attached to them.
   */
  @Override public void unbind(T target) {
    target.packageScrollview = null;
    target.pageTitle = null;
    target.goodsOrderStates = null;
    target.goodsOrderGoodsnum = null;
    target.goodOrderVoucher = null;
    target.goodsOrderPayPrice = null;
    target.goodsOrderShipfee = null;
    target.receiverName = null;
    target.receiverAddress = null;
    target.goodsOrderNO = null;
    target.goodsOrderGoodsNum = null;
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
  }
}
