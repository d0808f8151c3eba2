/*
 * Shows the result of a payment whose serial number comes from the launching Intent. initData
 * starts LoadPayResultTask with this activity as the callback, and onPayResultCallback then fills
 * in the order state, the amount and the goods list, wires up the check-order button and shows the
 * lucky-money dialog when the response has a gift link. The giftUrl field links the two parts: the
 * callback sets it and the dialog's send button reads it later.
 */
package com.norvalia.youxuan.controllers;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.adapters.CommonAdapter;
import com.norvalia.youxuan.adapters.CommonViewHolder;
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.models.shoppingcart.GoodsInCart;
import com.norvalia.youxuan.response.PayResultResResponse;
import com.norvalia.youxuan.tasks.LoadPayResultTask;
import com.norvalia.youxuan.utils.ExtraUtils;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.TalkingDataHelper;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.utils.UserInfoUtils;
import com.norvalia.youxuan.views.CustomLuckyMoneyDialog;
import com.norvalia.youxuan.views.ListViewForScrollView;

/**
 * 支付结果页面
 */
public class PayResultActivity extends BaseActivity implements ITaskCallBack{
	public static final String TAG = PayResultActivity.class.getSimpleName();

	/**
	 * The caller must put the payment serial number under this key, or the screen closes as soon
	 * as initData runs.
	 */
	public static final String EXTRA_PAY_SERIAL_NUMBER = "extra_pay_serialnumber";

	private Button checkOrderButton;

	private TextView payPriceText;

	private TextView orderStateText;

	private TextView goodsNumText;

	private ListViewForScrollView goodsListView;
	
	private CustomLuckyMoneyDialog luckyMoneyDialog;

	private String serialNumber;

	/**
	 * Stays null until a result arrives, so before that the dialog's send button only dismisses
	 * the dialog.
	 */
	private String giftUrl;
	
	@Override
	public void initContentView() {
		setContentView(R.layout.activity_pay_result);
	}

	@Override
	protected void initViews() {
		super.initViews();
		payPriceText = (TextView) findViewById(R.id.pay_result_pay_price);
		goodsNumText = (TextView) findViewById(R.id.pay_result_goodsnum);
		goodsListView = (ListViewForScrollView) findViewById(R.id.pay_result_goodslistview);
		orderStateText = (TextView) findViewById(R.id.pay_result);
		checkOrderButton = (Button) findViewById(R.id.pay_result_check_order);
		luckyMoneyDialog = new CustomLuckyMoneyDialog(context);//初始化分享红包dialog
		luckyMoneyDialog.setOnSendClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {//土豪，赶紧发利是
				luckyMoneyDialog.dismiss();
				if (!TextUtils.isEmpty(giftUrl)) {
					ExtraUtils.openUrl(context, giftUrl);
				}
			}
		});
	}

	@Override
	protected void initTitle() {

	}

	@Override
	public void initData() {
		if (getIntent().hasExtra(EXTRA_PAY_SERIAL_NUMBER)) {
			serialNumber = getIntent().getStringExtra(EXTRA_PAY_SERIAL_NUMBER);
			// The task gets the serial number plus the string "0" as its parameters, and its
			// result comes back through onPayResultCallback on this activity.
			new LoadPayResultTask(context, this, true, getString(R.string.app_loading)).execute(new String[]{serialNumber,"0"});
		}else {
			ToastUtils.show(context, "订单号不存在");
			onBackPressed();
		}
	}

	@Override
	public void onPayResultCallback(int what, Object obj) {
		// Any exception is caught and printed, including a failed cast when obj is null or of
		// another type. Views set before the failure keep their new values.
		try {
			int goodsTotal = 0;
			// Only 258 is handled; any other value leaves the screen as it is.
			switch (what) {
				case 258:
					PayResultResResponse result = (PayResultResResponse) obj;
					orderStateText.setText(result.getOrder_state());
					payPriceText.setText(getString(R.string.goods_detail_price_format, result.getOrder_amount()));
					
					// goodsTotal counts list entries, not quantities: two entries with goods_num 3
					// and 1 give 2. If the list is null or empty, the count stays 0 and no adapter
					// is set.
					if (result.getGoodsList() != null && result.getGoodsList().size() > 0) {
						goodsTotal = result.getGoodsList().size();
						goodsListView.setAdapter(new CommonAdapter(context, result.getGoodsList(), R.layout.list_item_goods_order_inner) {

							@Override
							public void bindData(CommonViewHolder holder, Object o) {
								bindGoodsItem(holder, (GoodsInCart) o);
							}
							
							public void bindGoodsItem(CommonViewHolder holder, GoodsInCart item) {
								holder.setImageUrl(R.id.goods_order_goodspic, item.getGoods_image());
								holder.setText(R.id.goods_order_goodsname, item.getGoods_name());
								holder.setText(R.id.goods_order_goodsamount, "x " + item.getGoods_num());
								holder.setText(R.id.goods_order_goodsprice, getString(R.string.goods_detail_price_format, item.getGoods_price()));
							}
						});
					}
					goodsNumText.setText(getString(R.string.goods_order_total_pay, goodsTotal));
					
					checkOrderButton.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent myOrders = new Intent(context, GoodsOrdersActivity.class);
							myOrders.putExtra("selected_tab", 2);
							startActivity(myOrders);
							// finish removes the result page from the back stack. The transition
							// is overridden after startActivity and finish so that the custom
							// animation replaces the default one.
							finish();
							overridePendingTransition(R.anim.in_from_right, R.anim.slide_out);
						}
					});
					giftUrl = result.getGift_url();//分享红包
					if (!TextUtils.isEmpty(giftUrl)) {//如果H5分享红包链接不为空
						LogUtils.log(TAG, "分享红包链接不为空，弹出分享红包");
						// A result can arrive while the user is leaving, and showing a dialog on a
						// finishing activity can fail, so that case is skipped.
						if (!isFinishing() && luckyMoneyDialog != null) {//如果没有finish,且红包对话框不为空
							luckyMoneyDialog.show();
						}
					}else {
						LogUtils.log(TAG, "分享红包链接为空，不弹出分享红包");
					}
					
					/**
					 * 添加TalkingData 相关统计,购买完成信息统计
					 */
					String hs_key = result.getHs_key();
					// Reports the paid order with the current user id, the response's hs_key and
					// the amount. The payment channel is a fixed literal and is not read from the
					// result.
					TalkingDataHelper.getInstance().trackOrderPaid(UserInfoUtils.getUserId(), hs_key, result.getOrder_amount(), "alipay");
					TalkingDataHelper.getInstance().trackEvent(context, "下单完成", hs_key);
					break;

				default:
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
