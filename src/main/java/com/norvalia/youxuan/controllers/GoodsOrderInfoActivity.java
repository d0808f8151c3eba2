/*
 * Shows one goods order's details and lets the user act on it. initViews reads the order id and
 * source from the launching intent. loadOrderInfo builds a countdown listener and two task
 * callbacks, then starts GetGoodsOrderInfoTask; its callback stores the result in orderInfo and
 * calls bindOrderInfo, which fills the views, starts the pay-by countdown and wires the operation
 * buttons and the goods list. Operation buttons go through handleOperation, which either confirms
 * and runs OperaOrderStateTask (reported to operaCallback) or opens another screen.
 * onActivityResult passes child results up, and onDestroy stops the countdown.
 */
package com.norvalia.youxuan.controllers;

import android.annotation.SuppressLint;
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
import com.norvalia.youxuan.models.goodsorder.GoodsInOrderDetail;
import com.norvalia.youxuan.models.goodsorder.GoodsOrderInfo;
import com.norvalia.youxuan.models.goodsorder.GoodsOrderOPBtn;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.response.GoodsOrderInfoResponse;
import com.norvalia.youxuan.tasks.GetGoodsOrderInfoTask;
import com.norvalia.youxuan.tasks.OperaOrderStateTask;
import com.norvalia.youxuan.utils.ExtraUtils;
import com.norvalia.youxuan.utils.MyCountDownTimer;
import com.norvalia.youxuan.utils.NetworkUtils;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.views.CustomBottomDialog;
import com.norvalia.youxuan.views.CustomPopDialog;
import com.norvalia.youxuan.views.ListViewForScrollView;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

public class GoodsOrderInfoActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Passed as "invoke_from" to PayActivity so that screen can tell it was opened from here; it
	 * is also reused as the log tag.
	 */
	public static final String TAG = GoodsOrderInfoActivity.class
			.getSimpleName();

	/**
	 * Intent extra keys: the order id is required, and the source is optional and checked by the
	 * back button handler.
	 */
	public static final String EXTRA_ORDER_ID = "extra_order_id";
	public static final String EXTRA_FROM = "extra_from";

	private LinearLayout backLayout;
	private LinearLayout cancelLayout;
	private LinearLayout infoLayout;
	private LinearLayout dealOrderLayout;
	private LinearLayout cancelOrderLayout;

	private ITimerCounterListener timerListener;
	private ITaskCallBack orderInfoCallback;
	private ITaskCallBack operaCallback;

	/**
	 * Set only by orderInfoCallback on flag 258; bindOrderInfo and the button listeners read it,
	 * so they must not run before a successful load.
	 */
	private GoodsOrderInfo orderInfo;
	private String orderId;
	/**
	 * Action string of the most recent OperaOrderStateTask, set by handleOperation when the task
	 * starts and read by operaCallback to pick the tab and follow-up screen.
	 */
	private String orderAction;

	private TextView titleView;
	private TextView receiverView;
	private TextView addressView;
	private TextView orderIdView;
	private TextView orderNumView;
	private TextView orderTimeView;
	private TextView payTimeView;
	private TextView finishTimeView;
	private TextView statusView;
	private TextView goodsNumView;
	private TextView voucherView;
	private TextView payPriceView;
	private TextView shipFeeView;
	private TextView cancelOrderTextView;

	private Button dealOrderButton;
	private Button operateButton;
	/**
	 * Action values sent to OperaOrderStateTask with the order id; they differ from the button
	 * types ("cancel", "receive", "delete") that handleOperation matches on.
	 */
	private final String cancelAction = "order_cancel";
	private final String receiveAction = "order_receive";
	private final String deleteAction = "order_delete";
	/**
	 * Starts as "" but initViews overwrites it with the extra, which may be null when absent, so
	 * readers guard against null.
	 */
	private String source = "";
	// 待支付倒计时
	private MyCountDownTimer countDownTimer;

	@Override
	protected void onDestroy() {
		// Cancelling first stops further ticks that would write into cancelOrderTextView after the
		// activity is gone; the null check covers orders that never started a countdown.
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		super.onDestroy();
	}

	@Override
	public void setLayout() {
		setContentView(R.layout.activity_goods_orders_info);
	}

	@Override
	protected void initViews() {
		infoLayout = ((LinearLayout) findViewById(R.id.goods_order_info_layout));
		// Kept invisible until a load succeeds and the callback makes it visible, so empty
		// placeholder views are never shown.
		infoLayout.setVisibility(View.INVISIBLE);
		// getExtras() must be non-null here, so the launching intent has to carry at least one
		// extra; orderId is later used by every task and follow-up screen.
		orderId = getIntent().getExtras().getString(EXTRA_ORDER_ID);
		source = getIntent().getExtras().getString(EXTRA_FROM);

		titleView = ((TextView) findViewById(R.id.main_topbar_title_order_info));
		cancelOrderLayout = ((LinearLayout) findViewById(R.id.cancel_order_layout));
		backLayout = ((LinearLayout) findViewById(R.id.main_topbar_order_info_back));
		cancelLayout = ((LinearLayout) findViewById(R.id.main_topbar_order_info_cancel));
		dealOrderLayout = ((LinearLayout) findViewById(R.id.deal_order_button_layout));
		receiverView = ((TextView) findViewById(R.id.goods_order_info_receive));
		addressView = ((TextView) findViewById(R.id.goods_order_info_address));
		orderIdView = ((TextView) findViewById(R.id.goods_orderr_info_order_id));
		orderNumView = ((TextView) findViewById(R.id.goods_orderr_info_order_num));
		orderTimeView = ((TextView) findViewById(R.id.goods_orderr_info_order_time));
		payTimeView = ((TextView) findViewById(R.id.goods_orderr_info_pay_time));
		finishTimeView = ((TextView) findViewById(R.id.goods_orderr_info_finish_time));
		statusView = ((TextView) findViewById(R.id.goods_order_info_status));
		goodsNumView = ((TextView) findViewById(R.id.goods_order_info_goodsnum));
		voucherView = ((TextView) findViewById(R.id.goods_order_info_voucher));
		payPriceView = ((TextView) findViewById(R.id.goods_order_info_pay_price));
		shipFeeView = ((TextView) findViewById(R.id.goods_order_info_shipfee));
		cancelOrderTextView = ((TextView) findViewById(R.id.cancel_order_text));
		dealOrderButton = ((Button) findViewById(R.id.goods_order_deal_order_button));
		operateButton = ((Button) findViewById(R.id.goods_order_operate_button));

		backLayout.setOnClickListener(this);
		// cancelLayout gets this listener, but onClick has no case for its id; bindOrderInfo
		// replaces it when an order has two operations.
		cancelLayout.setOnClickListener(this);
	}

	@Override
	protected void initTitle() {
		titleView.setText(getString(R.string.goods_orderr_info));
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void loadOrderInfo() {
		// Shared with MyCountDownTimer in bindOrderInfo; built here because it captures views that
		// exist once initViews has run.
		timerListener = new ITimerCounterListener() {

			@Override
			public void onTick(long millisUntilFinished) {
				// Formatting the remaining millis as a time of day in GMT turns them into a clock
				// reading with no zone offset; for example 3,725,000 ms prints as 01时02分05秒. Hours
				// wrap after 24, so this only fits windows under a day.
				SimpleDateFormat format = new SimpleDateFormat("HH时mm分ss秒");
				format.setTimeZone(TimeZone.getTimeZone("GMT"));// 处理时区
				String time = format.format(millisUntilFinished);
				SpannableStringBuilder builder = new SpannableStringBuilder(
						time);
				builder.setSpan(new ForegroundColorSpan(
						android.graphics.Color.RED), 0, time.length(),
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				// Rebuilding the whole text on each tick keeps exactly one red countdown between
				// the fixed lead-in and trailing sentences instead of appending repeatedly.
				cancelOrderTextView.setText("您的订单已生成，请在");
				cancelOrderTextView.append(builder);
				cancelOrderTextView.append("内完成支付，超时后系统自动取消订单！");
			}

			@Override
			public void onFinish() {
				// When the countdown runs out the pay button stays visible but stops taking clicks
				// and reads as expired.
				dealOrderButton.setClickable(false);
				dealOrderButton.setText("订单已过期");
			}
		};

		orderInfoCallback = new ITaskCallBack() {
			@Override
			public void onTaskResult(int flag, Object data) {
				// Flag 258 binds the response and reveals the layout; flag 259 prefers the
				// server's message and falls back to a generic retry toast; flag 257 always shows
				// the generic toast. Other flags are ignored.
				if (flag == 258) {
					GoodsOrderInfoResponse response = (GoodsOrderInfoResponse) data;
					orderInfo = response.getmGoodsOrderInfo();
					bindOrderInfo();
					// Runs after bindOrderInfo returns, and bindOrderInfo catches its own
					// exceptions, so the layout is revealed even when binding stopped partway.
					infoLayout.setVisibility(View.VISIBLE);
				} else if (flag == 259) {
					GoodsOrderInfoResponse response = (GoodsOrderInfoResponse) data;
					if (response != null && !TextUtils.isEmpty(response.getMessage())) {
						ToastUtils.showToast(mContext, response.getMessage());
					} else {
						ToastUtils.showToast(mContext, "订单详情获取失败，请重试！");
					}
				} else if (flag == 257) {
					ToastUtils.showToast(mContext, "订单详情获取失败，请重试！");

				}
			}
		};

		operaCallback = new ITaskCallBack() {

			@Override
			public void onTaskResult(int flag, Object data) {
				// Only flag 258 with non-null data and code 0 counts as success; a non-zero code
				// shows the server message and keeps this screen open.
				if (flag == 258) {
					if (data != null) {
						BaseResponse response = (BaseResponse) data;
						if (response.getCode() == 0) {
							ToastUtils.showToast(mContext, response.getMessage());
							Intent intent = new Intent(mContext,
									GoodsOrdersActivity.class);
							// The orders list opens on tab 1 after a cancel, 3 after a receive and
							// 4 after a delete; any other action opens it with no tab extra.
							if (orderAction.equals(cancelAction)) {
								intent.putExtra("selected_tab", 1);
							} else if (orderAction.equals(receiveAction)) {
								intent.putExtra("selected_tab", 3);
							} else if (orderAction.equals(deleteAction)) {
								intent.putExtra("selected_tab", 4);
							}
							startActivity(intent);

							// After a receive the trade-success screen is started second, so it
							// sits on top of the orders list.
							if (orderAction.equals(receiveAction)) {
								Intent receiveIntent = new Intent(mContext,
										GoodsOrderTradeSuccessfulActivity.class);
								receiveIntent.putExtra(EXTRA_ORDER_ID, orderId);
								startActivity(receiveIntent);
							}

							// Result 4102 tells whichever screen started this one that the order
							// changed, then this screen closes.
							setResult(4102);
							onBackPressed();
						} else {
							ToastUtils.showToast(mContext, response.getMessage());
						}
					}
				} else if (flag == 257) {
					ToastUtils.showToast(mContext, "操作失败,请重试！");

				}
			}
		};

		if (NetworkUtils.isNetworkAvailable(mContext)) {
			// orderId comes from initViews; the task reports back only through orderInfoCallback,
			// and with no network no task is started and the layout stays hidden.
			new GetGoodsOrderInfoTask(mContext, orderInfoCallback, true, "请稍后...").execute(orderId);
		} else {
			ToastUtils.showToast(mContext, "请检查网络！");
		}
	}

	private void bindOrderInfo() {
		// Any exception while binding, such as a null order state or a null operation list, stops
		// binding where it happened and shows a parse-failure toast; views already set keep their
		// values.
		try {
			long close_time = orderInfo.getClose_time();
			// Only state "10" gets a countdown. A close_time of 0 means no time is left, so the
			// banner is hidden and the button is marked expired; otherwise close_time seconds
			// become millis, e.g. 1800 becomes 1,800,000 ms ticking every second.
			if (orderInfo.getOrder_state().equals("10")) {
				if (close_time == 0) {
					cancelOrderLayout.setVisibility(View.GONE);
					dealOrderButton.setClickable(false);
					dealOrderButton.setText("订单已过期");
				} else {
					countDownTimer = new MyCountDownTimer(close_time * 1000, 1000, timerListener);
					countDownTimer.startTimer();
					cancelOrderLayout.setVisibility(View.VISIBLE);
				}
			}

			// 如果配置了分享返现红包，则显示按钮
			if (orderInfo.getmShareLuckyMoneyBtn() != null) {
				operateButton.setVisibility(View.VISIBLE);
				operateButton.setText(orderInfo.getmShareLuckyMoneyBtn().getBtxt());
				operateButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// The URL is read from orderInfo at click time, not captured when the
						// listener is set.
						ExtraUtils.openUrl(mContext, orderInfo.getmShareLuckyMoneyBtn().getUrl());
					}
				});
			}

			if (orderInfo.getmOperationBtns().size() > 0) {
				dealOrderButton.setVisibility(View.VISIBLE);
				// One operation fills only the main button. Two operations put the first on the
				// main button and the second behind the top-bar layout in a bottom dialog. With
				// three or more the button is shown but keeps its layout text and gets no
				// listener.
				switch (orderInfo.getmOperationBtns().size()) {
				case 1:
					dealOrderButton
							.setText(orderInfo.getmOperationBtns().get(0)
									.getBtxt());
					dealOrderButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							handleOperation(orderInfo.getmOperationBtns().get(
									0));
						}
					});
					break;
				case 2:
					dealOrderButton
							.setText(orderInfo.getmOperationBtns().get(0)
									.getBtxt());
					dealOrderButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							handleOperation(orderInfo.getmOperationBtns().get(
									0));
						}
					});
					cancelLayout.setVisibility(View.VISIBLE);
					// This replaces the activity listener set in initViews, so the top bar now
					// opens a one-option bottom dialog for the second operation.
					cancelLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							final CustomBottomDialog bottomDialog = new CustomBottomDialog(
									mContext);
							bottomDialog.setOperationUpVisiable(true);
							bottomDialog.setOperationDownVisiable(false);
							bottomDialog
									.setOperationUpText(orderInfo
											.getmOperationBtns().get(1)
											.getBtxt());
							bottomDialog
									.setOperationUpOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											handleOperation(orderInfo
													.getmOperationBtns().get(1));
											bottomDialog.dismiss();
										}
									});
							bottomDialog.show();
						}
					});

					break;
				default:
					break;
				}
				// The switch above rewrites the button text, and setOnClickListener makes a view
				// clickable again, which undoes the expired state set earlier; repeating it here
				// restores that state for expired unpaid orders.
				if (orderInfo.getOrder_state().equals("10") && close_time == 0) {
					dealOrderButton.setClickable(false);
					dealOrderButton.setText("订单已过期");
				}
			}

			statusView.setText(orderInfo.getOrder_state_txt());
			// The goods count is shown both inside a "total N items" phrase and raw in
			// orderNumView below.
			goodsNumView.setText("共" + orderInfo.getGoods_number() + "件商品");
			// The voucher amount gets a minus sign and currency symbol since it is subtracted from
			// the total; the other prices are shown as the server formatted them.
			voucherView.setText("优惠券:-￥" + orderInfo.getVoucher_price());
			payPriceView.setText(orderInfo.getOrder_amount());
			shipFeeView.setText(orderInfo.getShipping_fee());
			receiverView.setText(orderInfo.getReciver_name());
			addressView.setText(orderInfo.getAddress());
			orderIdView.setText(orderInfo.getOrder_sn());
			orderNumView.setText(orderInfo.getGoods_number());
			orderTimeView.setText(orderInfo.getAdd_time());
			payTimeView.setText(orderInfo.getPayment_time());
			finishTimeView.setText(orderInfo.getFinnshed_time());

			ListViewForScrollView goodsListView = ((ListViewForScrollView) findViewById(R.id.goods_order_info_goodslist_listview));
			// The adapter receives two item layouts; each row's content is filled by the convert
			// override below, which delegates to bindView.
			goodsListView
					.setAdapter(new GoodsInOrderDetailAdapter<GoodsInOrderDetail>(
							mContext, orderInfo.getmOrderGoods(),
							R.layout.list_item_goods_order_detail_inner,
							R.layout.list_item_goods_order_inner) {
						@Override
						public void convert(CommonViewHolder holder,
								GoodsInOrderDetail detail) {
							bindView(holder, detail);
						}

						private void bindView(CommonViewHolder holder,
								final GoodsInOrderDetail detail) {
							holder.setImageUrl(R.id.goods_order_goodspic, detail
									.getGoodsInOrder().getImage_240_url());
							holder.setText(R.id.goods_order_goodsname, detail
									.getGoodsInOrder().getGoods_name());
							holder.setText(R.id.goods_order_goodsamount, "x "
									+ detail.getGoodsInOrder().getGoods_num());
							holder.setText(R.id.goods_order_goodsprice, String.format(
											getString(R.string.goods_detail_price_format),
													detail.getGoodsInOrder().getGoods_price()));
							// Only lists of exactly one or two specs fill the spec labels; null,
							// empty or longer lists leave both labels as the layout had them.
							List<String> spec_goods_strs = detail.getGoods_sepc();
							if (spec_goods_strs != null) {
								if (spec_goods_strs.size() == 1) {
									holder.setText(R.id.goods_order_standar1,
											spec_goods_strs.get(0).toString());
								} else if (spec_goods_strs.size() == 2) {
									holder.setText(R.id.goods_order_standar1,
											spec_goods_strs.get(0).toString());
									holder.setText(R.id.goods_order_standar2,
											spec_goods_strs.get(1).toString());
								}
							}

							// The per-goods button reflects its refund value: hidden for 0, a
							// refund-choice dialog for 1, a link to the refund record for 2; any
							// other value leaves the button as the recycled row had it.
							Button btn = (Button) holder
									.getView(R.id.goods_rufund_button);
							// 0: no refund, 1: refund possible, 2: refund in progress
							switch (detail.getGoodsInOrder().getRefund()) {
							case 0:
								btn.setVisibility(View.GONE);
								break;
							case 1:
								btn.setVisibility(View.VISIBLE);
								btn.setText("退货退款");
								btn.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										final CustomBottomDialog dialog = new CustomBottomDialog(
												context);
										dialog.setOperationUpText("退款");
										// Both dialog options open the same refund form with this
										// row's order and record ids; they differ only in
										// refundType ("1" or "2") and the apply_refund_by tag.
										// Request 4103 lets onActivityResult pass result 4102 back
										// up.
										dialog.setOperationUpOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												Intent intent = new Intent(context,
														GoodsOrderApplyRefundActivity.class);
												intent.putExtra(
														"orderId",
														(String.valueOf(detail
																.getGoodsInOrder()
																.getOrder_id())));
												intent.putExtra(
														"recId",
														(String.valueOf(detail
																.getGoodsInOrder()
																.getRec_id())));
												intent.putExtra("refundType",
														"1");
												intent.putExtra(
														"apply_refund_by",
														"apply_by_waiting_to_receive_refund");
												startActivityForResult(intent,
														4103);
												overridePendingTransition(
														R.anim.in_from_right,
														R.anim.out_to_left);
												dialog.dismiss();
											}
										});
										dialog.setOperationDownText("退货退款");
										dialog.setOperationDownOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												Intent intent = new Intent(context,
														GoodsOrderApplyRefundActivity.class);
												intent.putExtra(
														"orderId",
														(String.valueOf(detail
																.getGoodsInOrder()
																.getOrder_id())));
												intent.putExtra(
														"recId",
														(String.valueOf(detail
																.getGoodsInOrder()
																.getRec_id())));
												intent.putExtra("refundType",
														"2");
												intent.putExtra(
														"apply_refund_by",
														"apply_by_waiting_to_receive_refund_goods");
												startActivityForResult(intent,
														4103);
												overridePendingTransition(
														R.anim.in_from_right,
														R.anim.out_to_left);
												dialog.dismiss();
											}
										});
										dialog.show();
									}
								});
								break;
							case 2:
								btn.setVisibility(View.VISIBLE);
								btn.setText("申请中");
								btn.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// An ongoing refund opens its detail screen by refund id
										// with no result expected.
										Intent intent = new Intent(context,
												GoodsOrderRefundInfoActivity.class);
										intent.putExtra(
												"refundId",
												String.valueOf(detail
														.getGoodsInOrder()
														.getRefund_id()));
										startActivity(intent);
										overridePendingTransition(
												R.anim.in_from_right,
												R.anim.out_to_left);
									}
								});
								break;
							default:
								break;
							}
						}
					});
			// Tapping a row opens that goods item's detail screen with request 521, whose result
			// 4105 onActivityResult passes back up.
			goodsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position,
										long id) {
					GoodsInOrderDetail shopGoodsItem = (GoodsInOrderDetail) parent
							.getAdapter().getItem(position);
					Intent intent = new Intent(mContext, GoodsDetailActivity2.class);
					intent.putExtra("goods_id", shopGoodsItem.getGoodsInOrder()
							.getGoods_id());
					startActivityForResult(intent, 521);
					overridePendingTransition(R.anim.slide_in, R.anim.fade_out);
				}
			});

		} catch (Exception e) {
			ToastUtils.showToast(mContext, "订单数据解析失败！");
			e.printStackTrace();
		}
	}

	/**
	 * Routes an operation by its button type: cancel, receive and delete ask for confirmation and
	 * then run OperaOrderStateTask with the matching action; payment, refund and evaluation open
	 * another screen; an unknown type does nothing.
	 */
	private void handleOperation(final GoodsOrderOPBtn btn) {

		// One two-button dialog is created per call and only shown for the confirm types; the
		// other branches leave it unused.
		final CustomPopDialog popDialog = new CustomPopDialog(mContext, 2);

		if ("cancel".equals(btn.getBtype())) {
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
					// Without a network the dialog stays open with a toast, so the user can retry
					// or cancel; orderAction is only changed once a task is really started.
					if (NetworkUtils.isNetworkAvailable(mContext)) {
						new OperaOrderStateTask(mContext, operaCallback, true,
								"请稍后...").execute(orderId, cancelAction);
						orderAction = cancelAction;
						popDialog.dismiss();
					} else {
						ToastUtils.showToast(mContext, "请检查网络！");
					}
				}
			});
			popDialog.show();
		} else if ("receive".equals(btn.getBtype())) {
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
					if (NetworkUtils.isNetworkAvailable(mContext)) {
						new OperaOrderStateTask(mContext, operaCallback, true,
								"请稍后...").execute(orderId, receiveAction);
						orderAction = receiveAction;
						popDialog.dismiss();
					} else {
						ToastUtils.showToast(mContext, "请检查网络！");
					}
				}
			});
			popDialog.show();
		} else if ("delete".equals(btn.getBtype())) {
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
					if (NetworkUtils.isNetworkAvailable(mContext)) {
						new OperaOrderStateTask(mContext, operaCallback, true,
								"请稍后...").execute(orderId, deleteAction);
						orderAction = deleteAction;
						popDialog.dismiss();
					} else {
						ToastUtils.showToast(mContext, "请检查网络！");
					}
				}
			});
			popDialog.show();
		} else if ("payment".equals(btn.getBtype())) {
			// Payment goes by the order's pay_sn and is started without a result code, so this
			// screen is not refreshed or closed when paying ends.
			Intent intent = new Intent(mContext, PayActivity.class);
			intent.putExtra("invoke_from", GoodsOrderInfoActivity.TAG);
			intent.putExtra("pay_sn", String.valueOf(orderInfo.getPay_sn()));
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in, R.anim.fade_out);

		} else if ("refund".equals(btn.getBtype())) {
			// This refund covers the whole order (no recId), unlike the per-goods refund in the
			// list, and shares request 4103 with it.
			Intent intent = new Intent(mContext, GoodsOrderApplyRefundActivity.class);
			intent.putExtra("orderId",
					(String.valueOf(orderInfo.getOrder_id())));
			intent.putExtra("apply_refund_by", "apply_by_waiting_for_delivery");
			intent.putExtra("refundType", "1");
			startActivityForResult(intent, 4103);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		} else if ("evaluation".equals(btn.getBtype())) {

			Intent intent = new Intent(mContext, GoodsOrderCommentInfoActivity.class);
			intent.putExtra(GoodsOrderInfoActivity.EXTRA_ORDER_ID, orderId);
			// Request 4101 pairs with result 4116 in onActivityResult.
			startActivityForResult(intent, 4101);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_topbar_order_info_back:
			// When opened with source "xingepush" the back button starts the home screen and
			// finishes this one instead of popping back; any other or missing source goes back
			// normally.
			if(source!=null && source.equals("xingepush")){
				startActivity(new Intent(mContext,HomeActivity.class));
				finish();
				overridePendingTransition(R.anim.in_from_left,
						R.anim.out_to_right);
			}else{
				onBackPressed();
				overridePendingTransition(R.anim.in_from_left,
						R.anim.out_to_right);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only three request/result pairs are handled: 4103 with 4102, 521 with 4105 and 4101 with
		// 4116. Each passes the same result code to this screen's caller and closes it; any other
		// pair leaves the screen open.
		if (requestCode == 4103
				&& resultCode == 4102) {
			setResult(4102);
			onBackPressed();
		}else if(requestCode == 521 && resultCode == 4105){
			setResult(4105);
			onBackPressed();
		}else if(requestCode == 4101 && resultCode == 4116){
			setResult(4116);
			onBackPressed();
		}
	}
}
