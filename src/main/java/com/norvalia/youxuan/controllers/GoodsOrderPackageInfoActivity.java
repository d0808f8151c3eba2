/*
 * Shows one goods order with its goods split into up to three packages, and lets the user act on
 * the order. initData reads the order id from the intent and fetches the order with
 * GetGoodsOrderInfoTask. Its callback stores orderInfo, calls showOrderInfo to fill the header and
 * one view group per non-null package, and then reveals the scroll view. handleOperation either
 * confirms and runs OperaOrderStateTask, recording the action in pendingOperation for
 * operationCallback, or opens another screen for a result. onActivityResult passes some child
 * results on and closes this screen.
 */
package com.norvalia.youxuan.controllers;

import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import com.norvalia.youxuan.models.goodsorder.GoodsInOrderDetail;
import com.norvalia.youxuan.models.goodsorder.GoodsOrderOPBtn;
import com.norvalia.youxuan.models.goodsorder.GoodsOrderPackage;
import com.norvalia.youxuan.models.goodsorder.GoodsOrderPackageInfo;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.response.GoodsOrderInfoResponse;
import com.norvalia.youxuan.tasks.GetGoodsOrderInfoTask;
import com.norvalia.youxuan.tasks.OperaOrderStateTask;
import com.norvalia.youxuan.utils.ExtraUtils;
import com.norvalia.youxuan.utils.NetworkUtils;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.views.CustomBottomDialog;
import com.norvalia.youxuan.views.CustomPopDialog;
import com.norvalia.youxuan.views.ListViewForScrollView;

import java.util.List;

/**
 * 订单详情页面
 * 按包裹分组展示商品
 * 
 */
public class GoodsOrderPackageInfoActivity extends BaseActivity{

	/**
	 * Header and summary text views, filled once from orderInfo in showOrderInfo.
	 */
	@Bind(R.id.main_topbar_title_order_info) TextView pageTitle;
	@Bind(R.id.goods_order_info_status) TextView goodsOrderStates;
	@Bind(R.id.goods_order_info_goodsnum) TextView goodsOrderGoodsnum;
	@Bind(R.id.goods_order_info_voucher) TextView goodOrderVoucher;
	@Bind(R.id.goods_order_info_pay_price) TextView goodsOrderPayPrice;
	@Bind(R.id.goods_order_info_shipfee) TextView goodsOrderShipfee;
	@Bind(R.id.goods_order_info_receive) TextView receiverName;
	@Bind(R.id.goods_order_info_address) TextView receiverAddress;	
	@Bind(R.id.goods_orderr_info_order_id) TextView goodsOrderNO;
	@Bind(R.id.goods_orderr_info_order_num) TextView goodsOrderGoodsNum;
	@Bind(R.id.goods_orderr_info_order_time) TextView goodsOrderCreateTime;
	@Bind(R.id.goods_orderr_info_pay_time) TextView goodsOrderPaidTime;
	@Bind(R.id.goods_orderr_info_finish_time) TextView goodsOrderFinishTime;

	/**
	 * Lists for the goods of packages 1 to 3; each gets its own adapter in showOrderInfo, and all
	 * three share itemClickListener.
	 */
	@Bind(R.id.goods_order_info_goodslist_listview1) ListViewForScrollView group1ListView;
	@Bind(R.id.goods_order_info_goodsgroup1_shipinfo) TextView group1ShipInfo;
	@Bind(R.id.goods_order_info_goodsgroup2_shipinfo) TextView group2ShipInfo;
	@Bind(R.id.goods_order_info_goodsgroup3_shipinfo) TextView group3ShipInfo;
	@Bind(R.id.goods_order_info_goodsgroup1_type) TextView group1Type;
	@Bind(R.id.goods_order_info_goodsgroup2_type) TextView group2Type;
	@Bind(R.id.goods_order_info_goodsgroup3_type) TextView group3Type;
	@Bind(R.id.goods_order_info_goodslist_listview2) ListViewForScrollView group2ListView;
	@Bind(R.id.goods_order_info_goodslist_listview3) ListViewForScrollView group3ListView;
	/**
	 * Both buttons start in the state given by the layout and are shown only when the order
	 * carries the matching data.
	 */
	@Bind(R.id.goods_order_deal_order_button) Button operOrderStateBtn;
	@Bind(R.id.goods_order_share_luckymoney_button) Button mShareLuckyMoneyBtn;
	
	// 语音图标
	private Drawable voiceIcon;
	
	// 订单ID
	private String orderId;
	
	// 订单的详细信息
	private GoodsOrderPackageInfo orderInfo;

	private final String TAG = GoodsOrderPackageInfoActivity.class.getSimpleName();
	
	/**
	 * Intent key for the order id; initData reads it and every later request and child screen uses
	 * the stored orderId.
	 */
	public static final String EXTRA_ORDER_ID = "extra_order_id"; 
	
	// 订单收货
	private final String orderReceiveAction="order_receive";
	// 订单删除
	private final String orderDeleteAction="order_delete";
	
	/**
	 * Set to orderReceiveAction or orderDeleteAction when a state-change task is started, and read
	 * by operationCallback to choose where to go after it succeeds.
	 */
	private String pendingOperation;
	/**
	 * Holds the EXTRA_FROM value; initData overwrites the empty default with whatever the intent
	 * carries, including null, which onBackClicked checks for.
	 */
	private String fromSource = "";
	
	public static final String EXTRA_FROM = "extra_from";
	
	
	/**
	 * Kept invisible in initViews and shown only after the order has loaded, so empty views never
	 * appear.
	 */
	@Bind(R.id.goods_order_package_scrollview)
	ScrollView packageScrollview;
	/**
	 * Group roots are hidden in initViews and each becomes visible only when its package is
	 * non-null.
	 */
	@Bind(R.id.goods_order_info_goodsgroup1_root)
	LinearLayout group1Root;
	@Bind(R.id.goods_order_info_goodsgroup2_root)
	LinearLayout group2Root;
	@Bind(R.id.goods_order_info_goodsgroup3_root)
	LinearLayout group3Root;
	/**
	 * Logistics rows are shown instead of the plain shipping text once a package's shipping status
	 * is above zero.
	 */
	@Bind(R.id.goods_order_info_goodsgroup1_go2logistic)
	RelativeLayout group1Go2Logistic;
	@Bind(R.id.goods_order_info_goodsgroup2_go2logistic)
	RelativeLayout group2Go2Logistic;
	@Bind(R.id.goods_order_info_goodsgroup3_go2logistic)
	RelativeLayout group3Go2Logistic;
	
	// 自动确认收货布局和文本视图
	@Bind(R.id.goods_orderr_info_auto_ensure_received_layout) LinearLayout mAutoReceLayout;
	@Bind(R.id.goods_orderr_info_auto_ensure_received) TextView mAutoReceTextView;
	
	
	// 回退键
	@OnClick(R.id.main_topbar_order_info_back)
	void onBackClicked(){
		
		// A launch marked "xingepush" has no screen beneath it to return to, so home is opened
		// explicitly and this screen is finished; any other source simply goes back.
		if(fromSource != null && fromSource.equals("xingepush")){
			// 来自信鸽推送，则跳转到HomeActivity
			startActivity(new Intent(mContext, HomeActivity.class));
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		}else{
			onBackPressed();
		}
	}
	
	
	
	@OnClick(R.id.goods_order_info_goodsgroup1_shipdetail)
	void onGroup1ShipDetailClicked(){
		// Reads orderInfo directly, so it relies on the order having loaded and package 1 being
		// present; the same holds for the two handlers below with packages 2 and 3.
		ExtraUtils.openUrl(mContext, orderInfo.getmGoodsPackage1().getShipping_url());
	}
	
	@OnClick(R.id.goods_order_info_goodsgroup2_shipdetail)
	void onGroup2ShipDetailClicked(){
		ExtraUtils.openUrl(mContext, orderInfo.getmGoodsPackage2().getShipping_url());
	}
	
	@OnClick(R.id.goods_order_info_goodsgroup3_shipdetail)
	void onGroup3ShipDetailClicked(){
		ExtraUtils.openUrl(mContext, orderInfo.getmGoodsPackage3().getShipping_url());
	}
	
	@Override
	public void initContentView() {
		setContentView(R.layout.activity_goods_orders_info_packages);
		// Binding must follow setContentView, since every bound id is looked up in the layout just
		// set.
		ButterKnife.bind(this);
	}

	@Override
	protected void initViews() {
		super.initViews();

		// All groups start hidden; showOrderInfo reveals only those with a package.
		group1Root.setVisibility(View.GONE);
		group2Root.setVisibility(View.GONE);
		group3Root.setVisibility(View.GONE);
		
		// 初始化声音图标
		voiceIcon = getResources().getDrawable(R.drawable.icon_voice_green);
		// setCompoundDrawables draws a drawable using its own bounds, so they are set here to the
		// drawable's minimum size before showOrderInfo uses the icon.
		voiceIcon.setBounds(0, 0, voiceIcon.getMinimumWidth(), voiceIcon.getMinimumHeight());
		
		// 设置ScrollView是不可见的
		packageScrollview.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void initTitle() {
		pageTitle.setText(this.getString(R.string.goods_orderr_info));
	}

	/**
	 * Both callbacks are created once in initData; operationCallback is shared by the receive and
	 * delete tasks, which is why pendingOperation is needed.
	 */
	private ITaskCallBack orderInfoCallback;
	private ITaskCallBack operationCallback;
	@Override
	public void initData() {
		// 获取传递进来的参数
		orderId = this.getIntent().getExtras().getString(EXTRA_ORDER_ID);
		fromSource = this.getIntent().getExtras().getString(EXTRA_FROM);
		
		orderInfoCallback = new ITaskCallBack() {
			
			@Override
			public void onTaskResult(int resultCode, Object result) {
				// In this branch the result is cast to GoodsOrderInfoResponse and its package info
				// is kept for the click handlers and the later operations, not only for display.
				if(resultCode == 258){
					GoodsOrderInfoResponse response = (GoodsOrderInfoResponse) result;
					orderInfo = response.getmGoodsOrderPackageInfo();
					// 显示订单信息
					GoodsOrderPackageInfoActivity.this.showOrderInfo();
					// Made visible after showOrderInfo, so the user never sees the fields half
					// filled.
					packageScrollview.setVisibility(View.VISIBLE);
					
				}else if(resultCode == 259){
					GoodsOrderInfoResponse response = (GoodsOrderInfoResponse) result;
					// Prefers the server's message and falls back to a fixed text when the
					// response or its message is missing.
					if (response != null && !TextUtils.isEmpty(response.getMessage())) {
						ToastUtils.show(mContext, response.getMessage());
					} else {
						ToastUtils.show(mContext, "订单详情获取失败，请重试！");
					}
				}else if(resultCode == 257){
					ToastUtils.show(mContext,"订单详情获取失败，请重试！");
				}
			}
		};
		
		operationCallback = new ITaskCallBack() {
			
			@Override
			public void onTaskResult(int resultCode, Object result) {
				if(resultCode == 258){
					if(result != null){
						BaseResponse response = (BaseResponse) result;
						// A response code of 0 triggers navigation; any other code only shows the
						// server message and leaves this screen open.
						if(response.getCode() == 0){
							if(pendingOperation.equals(orderDeleteAction)){
								ToastUtils.show(mContext, response.getMessage());
								// 跳转到订单列表页面
								Intent intent=new Intent(mContext, GoodsOrdersActivity.class);
								// The order list is opened on tab index 4 after a delete.
								intent.putExtra("selected_tab", 4);
								startActivity(intent);
							}else if(pendingOperation.equals(orderReceiveAction)){
								// 跳转到确认收货后的页面
								Intent intent=new Intent(mContext, GoodsOrderTradeSuccessfulActivity.class);
								intent.putExtra("extra_order_id", orderId);
								// Passes the share red-packet URL only when the order has that
								// button; otherwise the extra is null.
								intent.putExtra("extra_share_luckymoney_url", orderInfo.getmShareLuckyMoneyBtn() != null ? orderInfo.getmShareLuckyMoneyBtn().getUrl() : null);
								startActivity(intent);
							}
							// After either action, result 4102 is returned to the caller and this
							// screen is closed.
							GoodsOrderPackageInfoActivity.this.setResult(4102);
							GoodsOrderPackageInfoActivity.this.onBackPressed();
						}else{
							ToastUtils.show(mContext,response.getMessage());
						}
					}
				}else if(resultCode == 257){
					ToastUtils.show(mContext,"操作失败,请重试！");
				}
			}
		};
		
		// Without a network the task is never started, so the scroll view stays invisible and only
		// a toast appears.
		if(NetworkUtils.isNetworkAvailable(mContext)){
			new GetGoodsOrderInfoTask(mContext, orderInfoCallback, true, "请稍后...").execute(orderId);
		}else{
			ToastUtils.show(mContext, "请检查网络！");
		}
	}
	
	
	/**
	 * 将获取到的订单信息展示到页面中
	 */
	private void showOrderInfo(){
		// Every step runs inside one try block, so any exception while filling the views, for
		// example from a missing list or package field, stops the filling and shows a
		// parse-failure toast instead of crashing.
		try{
			// 显示分享红包按钮
			if(orderInfo.getmShareLuckyMoneyBtn() != null){
				mShareLuckyMoneyBtn.setVisibility(View.VISIBLE);
				mShareLuckyMoneyBtn.setText(orderInfo.getmShareLuckyMoneyBtn().getBtxt());
				
				// 设置点击事件
				mShareLuckyMoneyBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						ExtraUtils.openUrl(mContext, orderInfo.getmShareLuckyMoneyBtn().getUrl());
					}
				});
			}
			
			
			// 订单操作按钮
			if(orderInfo.getmOperationBtns().size()>0){
				operOrderStateBtn.setVisibility(View.VISIBLE);
				switch(orderInfo.getmOperationBtns().size()){
				case 1:
					operOrderStateBtn.setText(orderInfo.getmOperationBtns().get(0).getBtxt());
					operOrderStateBtn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View view) {
							// 单按钮操作处理
							handleOperation(orderInfo.getmOperationBtns().get(0));
						}
					});
					break;
				}
			}
			
			
			goodsOrderStates.setText(orderInfo.getOrder_state_txt());
			// Wraps the count in text; a goods_number of 3 gives "共3件商品", and a voucher price of
			// 10 on the next line gives "优惠券:-￥10".
			goodsOrderGoodsnum.setText("共"+orderInfo.getGoods_number()+"件商品");
			goodOrderVoucher.setText("优惠券:-￥"+orderInfo.getVoucher_price());
			goodsOrderPayPrice.setText(orderInfo.getOrder_amount());
			goodsOrderShipfee.setText(orderInfo.getShipping_fee());
			receiverName.setText(orderInfo.getReciver_name());
			receiverAddress.setText(orderInfo.getAddress());
			goodsOrderNO.setText(orderInfo.getOrder_sn());
			goodsOrderGoodsNum.setText(orderInfo.getGoods_number());
			goodsOrderCreateTime.setText(orderInfo.getAdd_time());
			goodsOrderPaidTime.setText(orderInfo.getPayment_time());
			goodsOrderFinishTime.setText(orderInfo.getFinnshed_time());
			
			// 处理自动确认时间
			if("30".equals(orderInfo.getOrder_state())){
				if(!TextUtils.isEmpty(orderInfo.getConfirm_time())){
					mAutoReceLayout.setVisibility(View.VISIBLE);
					mAutoReceTextView.setText(orderInfo.getConfirm_time());
				}
			}else{
				mAutoReceLayout.setVisibility(View.GONE);
			}
			
			// 展示第一个包裹
			if(orderInfo.getmGoodsPackage1() != null){
				GoodsOrderPackage gop = orderInfo.getmGoodsPackage1();
				
				group1Root.setVisibility(View.VISIBLE);
				// 处理物流操作按钮和显示
				if(gop.getShipping_status()>0){
					group1Go2Logistic.setVisibility(View.VISIBLE);
					group1ShipInfo.setVisibility(View.GONE);
				}else{
					group1Go2Logistic.setVisibility(View.GONE);
					group1ShipInfo.setVisibility(View.VISIBLE);
				}
				group1ShipInfo.setText(gop.getShipping_txt());
				
				// 物流信息如果包含“直邮”或者“保税”，则显示绿色图标和文字
				if(!TextUtils.isEmpty(gop.getShipping_txt())){
					if(gop.getShipping_txt().contains("直邮")||gop.getShipping_txt().contains("保税")){
						group1ShipInfo.setCompoundDrawables(voiceIcon, null, null, null);
						group1ShipInfo.setTextColor(getResources().getColor(R.color.yx_textcolor_green));
					}
				}
				
				group1Type.setText(gop.getPackage_txt());
				// The adapter gets two item layouts, and each item it binds is passed to
				// bindGoodsItem, so all three packages render goods the same way.
				group1ListView.setAdapter(new GoodsInOrderDetailAdapter<GoodsInOrderDetail>(
						mContext, 
						gop.getmPackageGoods(), 
						R.layout.list_item_goods_order_detail_inner, 
						R.layout.list_item_goods_order_inner) {

					@Override
					public void bindItem(CommonViewHolder holder,
							GoodsInOrderDetail detail) {
						bindGoodsItem(holder, detail);
					}
				});
				group1ListView.setOnItemClickListener(itemClickListener);
				
			}
			// 展示第二个包裹
			if(orderInfo.getmGoodsPackage2() != null){
				GoodsOrderPackage gop = orderInfo.getmGoodsPackage2();
				
				group2Root.setVisibility(View.VISIBLE);
				
				// 处理物流操作按钮和显示
				if(gop.getShipping_status()>0){
					group2Go2Logistic.setVisibility(View.VISIBLE);
					group2ShipInfo.setVisibility(View.GONE);
				}else{
					group2Go2Logistic.setVisibility(View.GONE);
					group2ShipInfo.setVisibility(View.VISIBLE);
				}
				group2ShipInfo.setText(gop.getShipping_txt());
				// 物流信息如果包含“直邮”或者“保税”，则显示绿色图标和文字
				if(!TextUtils.isEmpty(gop.getShipping_txt())){
					if(gop.getShipping_txt().contains("直邮")||gop.getShipping_txt().contains("保税")){
						group2ShipInfo.setCompoundDrawables(voiceIcon, null, null, null);
						group2ShipInfo.setTextColor(getResources().getColor(R.color.yx_textcolor_green));
					}
				}
				
				group2Type.setText(gop.getPackage_txt());
				group2ListView.setAdapter(new GoodsInOrderDetailAdapter<GoodsInOrderDetail>(
						mContext, 
						gop.getmPackageGoods(), 
						R.layout.list_item_goods_order_detail_inner, 
						R.layout.list_item_goods_order_inner) {

					@Override
					public void bindItem(CommonViewHolder holder,
							GoodsInOrderDetail detail) {
						bindGoodsItem(holder, detail);
					}
				});
				group2ListView.setOnItemClickListener(itemClickListener);
			}
			// 展示第三个包裹
			if(orderInfo.getmGoodsPackage3() != null){
				GoodsOrderPackage gop = orderInfo.getmGoodsPackage3();
				
				group3Root.setVisibility(View.VISIBLE);
				
				// 处理物流操作按钮和显示
				if(gop.getShipping_status()>0){
					group3Go2Logistic.setVisibility(View.VISIBLE);
					group3ShipInfo.setVisibility(View.GONE);
				}else{
					group3Go2Logistic.setVisibility(View.GONE);
					group3ShipInfo.setVisibility(View.VISIBLE);
				}
				group3ShipInfo.setText(gop.getShipping_txt());
				// 物流信息如果包含“直邮”或者“保税”，则显示绿色图标和文字
				if(!TextUtils.isEmpty(gop.getShipping_txt())){
					if(gop.getShipping_txt().contains("直邮")||gop.getShipping_txt().contains("保税")){
						group3ShipInfo.setCompoundDrawables(voiceIcon, null, null, null);
						group3ShipInfo.setTextColor(getResources().getColor(R.color.yx_textcolor_green));
					}
				}
				group3Type.setText(gop.getPackage_txt());
				group3ListView.setAdapter(new GoodsInOrderDetailAdapter<GoodsInOrderDetail>(
						mContext, 
						gop.getmPackageGoods(), 
						R.layout.list_item_goods_order_detail_inner, 
						R.layout.list_item_goods_order_inner) {

					@Override
					public void bindItem(CommonViewHolder holder,
							GoodsInOrderDetail detail) {
						bindGoodsItem(holder, detail);
					}
				});
				group3ListView.setOnItemClickListener(itemClickListener);
			}
			
		}catch(Exception e){
			ToastUtils.show(mContext, "订单数据解析失败！");
			e.printStackTrace();
		}
	}
	
	
	
	
	
	/**
	 * Shared by all three package lists; the tapped item comes from the list's own adapter, so the
	 * position always refers to the right package.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			GoodsInOrderDetail orderDetail=(GoodsInOrderDetail) parent.getAdapter().getItem(position);
			
			Intent intent=new Intent(mContext, GoodsDetailActivity2.class);
			intent.putExtra("goods_id", orderDetail.getGoodsInOrder().getGoods_id());
			// Request code 521 lets onActivityResult react when the goods detail screen returns
			// 4105.
			startActivityForResult(intent,521);
			GoodsOrderPackageInfoActivity.this.overridePendingTransition(R.anim.slide_in, R.anim.fade_out);
		}
	};
	
	
	
	
	
	
	
	
	/**
	 * 绑定商品信息至单个ItemUI
	 */
	private void bindGoodsItem(CommonViewHolder holder, final GoodsInOrderDetail detail){
		// Fills one goods row: image, name, quantity (a count of 2 shows "x 2"), price via the
		// app's price format string, up to two spec texts, and a refund button driven by the
		// item's refund value.
		holder.setImageUrl(R.id.goods_order_goodspic, detail.getGoodsInOrder().getImage_240_url());
		holder.setText(R.id.goods_order_goodsname, detail.getGoodsInOrder().getGoods_name());
		holder.setText(R.id.goods_order_goodsamount, "x "+detail.getGoodsInOrder().getGoods_num());
		holder.setText(R.id.goods_order_goodsprice, String.format(getString(R.string.goods_detail_price_format), detail.getGoodsInOrder().getGoods_price()));
		
		List<String> goods_sepc = detail.getGoods_sepc();
		if(goods_sepc !=null){
			// Only lists of size 1 or 2 fill the spec fields; an empty or longer list leaves both
			// unchanged.
			if(goods_sepc.size()==1){
				holder.setText(R.id.goods_order_standar1, (String)goods_sepc.get(0).toString());
			}else if(goods_sepc.size() == 2){
				holder.setText(R.id.goods_order_standar1, (String)goods_sepc.get(0).toString());
				holder.setText(R.id.goods_order_standar2, (String)goods_sepc.get(1).toString());
			}
		}
		
		
		Button button = holder.getView(R.id.goods_rufund_button);
		// 显示退货按钮和状态
		switch(detail.getGoodsInOrder().getRefund()){
		case 0: // 无需退货退款
			button.setVisibility(View.GONE);
			break;
		case 1: // 申请退货
			button.setVisibility(View.VISIBLE);
			button.setText("退货退款");
			button.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// 出现底部弹出框
					final CustomBottomDialog dialog=new CustomBottomDialog(mContext);
					dialog.setOperationUpText("退款");
					// The two dialog choices start the same screen and differ only in refundType
					// ("1" or "2") and apply_refund_by.
					dialog.setOperationUpOnClickListener(new View.OnClickListener() { // 退款操作
						
						@Override
						public void onClick(View view) {
							Intent intent=new Intent(mContext, GoodsOrderApplyRefundActivity.class);
							intent.putExtra("orderId", String.valueOf(detail.getGoodsInOrder().getOrder_id()));
							intent.putExtra("recId", String.valueOf(detail.getGoodsInOrder().getRec_id()));
							intent.putExtra("refundType", "1");
							intent.putExtra("apply_refund_by", "apply_by_waiting_to_receive_refund");
							// Request code 4103 lets onActivityResult close this screen when the
							// refund screen returns 4102.
							GoodsOrderPackageInfoActivity.this.startActivityForResult(intent, 4103);
							GoodsOrderPackageInfoActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
							dialog.dismiss();
						}
					});
					dialog.setOperationDownText("退货退款");
					dialog.setOperationDownOnClickListener(new View.OnClickListener() { // 退货退款操作
						
						@Override
						public void onClick(View view) {
							Intent intent=new Intent(mContext, GoodsOrderApplyRefundActivity.class);
							intent.putExtra("orderId", String.valueOf(detail.getGoodsInOrder().getOrder_id()));
							intent.putExtra("recId", String.valueOf(detail.getGoodsInOrder().getRec_id()));
							intent.putExtra("refundType", "2");
							intent.putExtra("apply_refund_by", "apply_by_waiting_to_receive_refund_goods");
							GoodsOrderPackageInfoActivity.this.startActivityForResult(intent, 4103);
							GoodsOrderPackageInfoActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
							dialog.dismiss();
						}
					});
					dialog.show();
				}
			});
			break;
		case 2: // 退款中
			button.setVisibility(View.VISIBLE);
			button.setText("申请中");
			button.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// 跳转到退货退款情况页面
					Intent intent=new Intent(mContext, GoodsOrderRefundInfoActivity.class);
					// The status screen is started without a result, so returning from it does not
					// refresh or close this screen.
					intent.putExtra("refundId", String.valueOf(detail.getGoodsInOrder().getRefund_id()));
					GoodsOrderPackageInfoActivity.this.startActivity(intent);
					GoodsOrderPackageInfoActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				}
			});
			break;
		}
		
	}
	
	
	
	/**
	 * 处理单按钮操作
	 */
	private void handleOperation(GoodsOrderOPBtn btn){
		
		// Branches on the button's btype: "receive" and "delete" ask for confirmation and then run
		// a state task, "refund" and "evaluation" open another screen for a result, and any other
		// type does nothing.
		final CustomPopDialog dialog=new CustomPopDialog(mContext,2);
		if("receive".equals(btn.getBtype())){
			dialog.setTitle("提示");
			dialog.setContent("您确定收到货了吗？");
			dialog.setLeftButton("取消",new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.setRightButton("确定", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(NetworkUtils.isNetworkAvailable(mContext)){
						// 确认收货
						new OperaOrderStateTask(mContext, GoodsOrderPackageInfoActivity.this.operationCallback, true, "请稍后...").execute(orderId,orderReceiveAction);
						// pendingOperation is recorded in the same click that starts the task, so
						// operationCallback can tell receive from delete; without a network
						// nothing is started and the dialog stays open.
						pendingOperation=orderReceiveAction;
						dialog.dismiss();
					}else{
						ToastUtils.show(mContext, "请检查网络！");
					}
				}
			});
			dialog.show();
		}else if("delete".equals(btn.getBtype())){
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
					if(NetworkUtils.isNetworkAvailable(mContext)){
						// 删除订单
						new OperaOrderStateTask(mContext, GoodsOrderPackageInfoActivity.this.operationCallback, true, "请稍后...").execute(orderId,orderDeleteAction);
						pendingOperation=orderDeleteAction;
						dialog.dismiss();
					}else{
						ToastUtils.show(mContext, "请检查网络！");
					}
				}
			});
			dialog.show();
		}else if("refund".equals(btn.getBtype())){
			Intent intent=new Intent(mContext,GoodsOrderApplyRefundActivity.class);
			// This refund covers the whole order, so unlike per-item refunds no recId is passed.
			intent.putExtra("orderId", String.valueOf(orderInfo.getOrder_id()));
			intent.putExtra("apply_refund_by", "apply_by_waiting_for_delivery");
			intent.putExtra("refundType", "1");
			this.startActivityForResult(intent, 4103);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}else if("evaluation".equals(btn.getBtype())){
			// 跳转到订单评价页面
			Intent intent=new Intent(mContext, GoodsOrderCommentInfoActivity.class);
			intent.putExtra("extra_order_id", orderId);
			// Request code 4101 pairs with result 4116 in onActivityResult.
			this.startActivityForResult(intent, 4101);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}
	}
	
	
	// 判断需要刷新订单的情况
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each request code is closed only by its own result: refunds (4103) with 4102, goods
		// detail (521) with 4105, and evaluation (4101) with 4116. The same code is passed on to
		// the caller before closing; any other pair leaves this screen open without refreshing.
		if(requestCode == 4103 && resultCode == 4102){
			this.setResult(4102);
			GoodsOrderPackageInfoActivity.this.onBackPressed();
		}else if(requestCode == 521 && resultCode == 4105){
			this.setResult(4105);
			GoodsOrderPackageInfoActivity.this.onBackPressed();
		}else if(requestCode == 4101 && resultCode == 4116){
			this.setResult(4116);
			this.onBackPressed();
		}
	}
	
	
	
}
