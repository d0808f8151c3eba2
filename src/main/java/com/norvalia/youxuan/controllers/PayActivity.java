/*
 * Shows a payment summary for one pay serial number and launches Alipay or WeChat payment for it.
 * initData reads pay_sn and invoke_from from the intent and runs LoadPayResTask, whose result
 * arrives in this activity's own onTaskResult; that fills the time, count, price and a nested list
 * of stores with their goods, and sets orderLoaded. Tapping pay is refused until orderLoaded is
 * true; it then requests gateway parameters through LoadPayParamsTask, whose payParamsCallback
 * hands them to the WeChat helper or builds an Alipay order string and passes it with handler to
 * the Alipay helper. Alipay replies come back as Messages to handleMessage, which opens
 * PayResultActivity on status 9000 or shows the fail/cancel dialog.
 */
package com.norvalia.youxuan.controllers;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.adapters.CommonAdapter;
import com.norvalia.youxuan.adapters.CommonViewHolder;
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.models.pay.AliPayParams;
import com.norvalia.youxuan.models.pay.AliPayResult;
import com.norvalia.youxuan.models.pay.PayRes;
import com.norvalia.youxuan.models.pay.PayStore;
import com.norvalia.youxuan.models.pay.WxPayParams;
import com.norvalia.youxuan.models.shoppingcart.GoodsInCart;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.response.PayResResponse;
import com.norvalia.youxuan.tasks.LoadPayParamsTask;
import com.norvalia.youxuan.tasks.LoadPayResTask;
import com.norvalia.youxuan.utils.AliPaySDKHelper;
import com.norvalia.youxuan.utils.DefaultShared;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.TXWeChatSDKHelper;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.views.ListViewForScrollView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付页面
 * 
 */
public class PayActivity extends BaseActivity implements Handler.Callback,
		View.OnClickListener, ITaskCallBack {

	public static final String tag = PayActivity.class.getSimpleName();

	/**
	 * Intent extra keys callers use to pass the pay serial number and the calling screen's tag.
	 */
	public static final String paySnKey = "pay_sn";
	public static final String invokeFromKey = "invoke_from";

	/**
	 * Read once in initData; it is the argument of both loading tasks, cached in DefaultShared
	 * before paying and forwarded to PayResultActivity.
	 */
	private String paySn;

	/**
	 * 支付调用来源
	 */
	private String invokeFrom;

	/**
	 * 支付宝支付回调 handler
	 */
	private Handler handler;

	/**
	 * 最大支付时间Tv
	 */
	private TextView timeText;

	/**
	 * 支付成功tv,可见性为invokeFrom
	 */
	private TextView successText;

	/**
	 * 支付金额Tv
	 */
	private TextView payPriceText;

	/**
	 * 商品总数Tv
	 */
	private TextView goodsNumText;

	/**
	 * List of the stores in this payment
	 */
	private ListViewForScrollView storesList;

	/**
	 * 支付宝Text 对像
	 */
	private CheckedTextView alipayCheck;

	/**
	 * 微信支付Text 对像
	 */
	private CheckedTextView wxpayCheck;

	/**
	 * 确定支付button
	 */
	private Button payNowButton;

	/**
	 * 支付失败或者用户取消dialog
	 */
	private AlertDialog payFailDialog;

	/**
	 * Dialog view对像
	 */
	private View dialogView;

	/**
	 * Dialog Builder 对像
	 */
	private AlertDialog.Builder dialogBuilder;

	/**
	 * 支付失败提示Dialog内容Tv
	 */
	private TextView dialogContentText;

	/**
	 * Receives the payment-parameter result; the order summary result goes instead to this
	 * activity's onTaskResult.
	 */
	private ITaskCallBack payParamsCallback;

	/**
	 * 订单是否加载成功，若支付时加载失败，则进行提示
	 */
	private boolean orderLoaded = false;

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_pay_for_order);
	}

	@Override
	protected void initViews() {
		super.initViews();
		successText = (TextView) findViewById(R.id.pay_for_order_success);
		timeText = (TextView) findViewById(R.id.pay_for_order_in_times);
		goodsNumText = (TextView) findViewById(R.id.pay_for_order_goodsnum);
		payPriceText = (TextView) findViewById(R.id.pay_for_order_pay_price);
		storesList = (ListViewForScrollView) findViewById(R.id.pay_for_order_storeslistview);
		alipayCheck = (CheckedTextView) findViewById(R.id.pay_for_order_alipay);
		wxpayCheck = (CheckedTextView) findViewById(R.id.pay_for_order_wxpay);
		payNowButton = (Button) findViewById(R.id.pay_for_order_paynow);

		alipayCheck.setOnClickListener(this);
		wxpayCheck.setOnClickListener(this);
		payNowButton.setOnClickListener(this);
		// Inflated once with no parent and reused every time the fail/cancel dialog is shown.
		dialogView = LayoutInflater.from(context).inflate(
				R.layout.dialog_pay_fail_or_cancel, null);
		dialogContentText = (TextView) dialogView
				.findViewById(R.id.dialog_full_btn_content);
		// Colour and a 15 dip size are applied to characters 0 to 3 only, so the string resource
		// must be at least three characters long or setSpan throws.
		SpannableStringBuilder style = new SpannableStringBuilder(
				getString(R.string.pay_by_alipay));
		style.setSpan(
				new ForegroundColorSpan(getResources().getColor(
						R.color.yx_textcolor_434)), 0, 3,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(
				new AbsoluteSizeSpan(15,true), 0, 3,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		alipayCheck.setText(style);
		// Same styling on the WeChat label, but over its first two characters.
		style = new SpannableStringBuilder(getString(R.string.pay_by_wechat));
		style.setSpan(
				new ForegroundColorSpan(getResources().getColor(
						R.color.yx_textcolor_434)), 0, 2,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(
				new AbsoluteSizeSpan(15,true), 0, 2,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		wxpayCheck.setText(style);
		// The dialog is built up front; handleMessage rebuilds it only if this field is null.
		dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setView(dialogView);
		payFailDialog = dialogBuilder.create();
	}

	@Override
	protected void initTitle() {
		// 设置中心标题
		titleView.setText(getString(R.string.pay));
	}

	@Override
	public void initData() {
		// invokeFrom stays null when the extra is absent; equals then returns false and the
		// success text is hidden.
		if (getIntent().hasExtra(invokeFromKey)) {
			invokeFrom = getIntent().getExtras().getString(invokeFromKey);
		}
		// 如果不是从创建订单页面过来的，不显示“下单成功”提示
		if (!CreateOrderChecklistActivity.tag.equals(invokeFrom)) {
			successText.setVisibility(View.GONE);
		}
		// A missing or empty serial number closes the screen and returns before any task starts.
		paySn = getIntent().getExtras().getString(paySnKey);
		if (TextUtils.isEmpty(paySn)) {
			ToastUtils.showToast(context, "支付单号数据异常");
			onBackPressed();
			return;
		}
		orderLoaded = false;
		payParamsCallback = new ITaskCallBack() {
			@Override
			public void onTaskResult(int resultcode, Object obj) {
				if (resultcode == 258) {
					BaseResponse response = (BaseResponse) obj;
					try {
						JSONObject object = new JSONObject(response.getData());
						// pay_code picks the gateway; any value other than wxpay or alipay makes
						// this callback do nothing.
						String payCode = object.optString("pay_code");
						if ("wxpay".equals(payCode)) {
							// 调用微信支付
							object = object.optJSONObject("parameters");
							WxPayParams wxPayParams = new WxPayParams();
							wxPayParams
									.setAppid(object.optString("appid"));
							wxPayParams.setNoncestr(object
									.optString("noncestr"));
							wxPayParams.setPackagestr(object
									.optString("package"));
							wxPayParams.setPartnerid(object
									.optString("partnerid"));
							wxPayParams.setPrepayid(object
									.optString("prepayid"));
							// The server's paySign and package keys map to the sign and packagestr
							// fields.
							wxPayParams.setSign(object.optString("paySign"));
							wxPayParams.setTimestamp(object
									.optString("timestamp"));
							TXWeChatSDKHelper.getInstance().pay(context,
									wxPayParams);
						} else if ("alipay".equals(payCode)) {
							// 支付宝支付
							object = object.optJSONObject("parameters");
							AliPayParams aliPayParams = new AliPayParams();
							aliPayParams.setPartner(object
									.optString("partner"));
							aliPayParams.setSeller_id(object
									.optString("seller_id"));
							aliPayParams.setOut_trade_no(object
									.optString("out_trade_no"));
							aliPayParams.setSubject(object
									.optString("subject"));
							aliPayParams.setBody(object.optString("body"));
							aliPayParams.setTotal_fee(object
									.optString("total_fee"));
							aliPayParams.setNotify_url(object
									.optString("notify_url"));
							aliPayParams.setService(object
									.optString("service"));
							aliPayParams.setPayment_type(object
									.optString("payment_type"));
							aliPayParams.setSign(object.optString("sign"));
							aliPayParams.setSign_type(object
									.optString("sign_type"));
							aliPayParams.set_input_charset(object
									.optString("_input_charset"));
							aliPayParams.setIt_b_pay(object
									.optString("it_b_pay"));
							aliPayParams.setReturn_url(object.optString(""));
							// The parameters are turned into one order string, logged, and sent
							// with handler so the Alipay reply arrives in handleMessage.
							String payInfo = AliPaySDKHelper.getInstance(context)
									.buildPayInfo(aliPayParams);
							LogUtils.debug(tag, payInfo);
							AliPaySDKHelper.getInstance(context)
									.pay(handler, payInfo);
						}
					} catch (JSONException e) {
						// On malformed data the server message is preferred, otherwise a generic
						// parameter error is shown.
						if (!TextUtils.isEmpty(response.getMessage())) {
							ToastUtils.showToast(context,
									response.getMessage());
						} else {
							ToastUtils.showToast(context, "支付参数错误");
						}
						e.printStackTrace();
					}
				} else {
					ToastUtils.showToast(context,
							"请求支付参数发生错误");
				}
			}
		};
		new LoadPayResTask(context, this, true,getString(R.string.app_loading))
				.execute(paySn);
		handler = new Handler(this);
	}

	@Override
	public void onTaskResult(int resultcode, Object obj) {
		if (resultcode == 258) {
			// On success the response is a PayResResponse whose PayRes supplies time, item count,
			// amount and stores.
			PayRes res = ((PayResResponse) obj).getmPayRes();
			timeText.setText(res.getTime());
			goodsNumText.setText(getString(R.string.goods_order_total_pay,
					res.getTotal_num()));
			payPriceText.setText(getString(R.string.goods_detail_price_format,
					res.getPay_amount()));

			// 多店铺下的多个订单渲染
			if (res.getStores() != null && res.getStores().size() > 0) {
				storesList
						.setAdapter(new CommonAdapter(context, res
								.getStores(), R.layout.list_item_pay_store) {
							@Override
							public void bindData(CommonViewHolder dataHolder,
									Object data) {
								bindStore(dataHolder, (PayStore) data);
							}

							/**
							 * 渲染每个店铺的页面
							 * 
							 * @param holder
							 * @param store
							 */
							public void bindStore(CommonViewHolder holder,
									PayStore store) {
								holder.setText(R.id.pay_for_order_ordersn,
										store.getOrder_sn());
								// The inner goods list is looked up in each store row's view and
								// given a new adapter on every bind.
								ListViewForScrollView goodslistview = (ListViewForScrollView) holder
										.getConvertView().findViewById(R.id.pay_for_order_goodslistview);
								goodslistview
										.setAdapter(new CommonAdapter(
												mContext, store.getGoodsList(),
												R.layout.list_item_goods_order_inner) {
											@Override
											public void bindData(
													CommonViewHolder holder,
													Object data) {
												bindGoods(holder,
														(GoodsInCart) data);
											}

											public void bindGoods(
													CommonViewHolder holder,
													GoodsInCart goods) {
												holder.setImageUrl(R.id.goods_order_goodspic,
														goods.getGoods_image());
												holder.setText(R.id.goods_order_goodsname,
																goods.getGoods_name());
												// Quantity is shown with an "x " prefix, e.g. 2
												// items becomes "x 2".
												holder.setText(R.id.goods_order_goodsamount,
																"x "+ goods.getGoods_num());
												holder.setText(
																R.id.goods_order_goodsprice,
																PayActivity.this.getString(R.string.goods_detail_price_format,
																		goods.getGoods_price()));
											}
										});
							}
						});
			}
			// Only this success path enables paying; a failed load leaves it false until the page
			// is reloaded.
			orderLoaded = true;
		} else {
			// A failure shows the server message when present, else a generic load-failure toast.
			if (obj != null) {
				PayResResponse response = (PayResResponse) obj;
				if (!TextUtils.isEmpty(response.getMessage())) {
					ToastUtils.showToast(context, response.getMessage());
				} else {
					ToastUtils.showToast(context, "加载失败");
				}
			} else {
				ToastUtils.showToast(context, "加载失败");
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The two toggles act like a radio pair: after a tap on either, that one is checked and
		// the other unchecked.
		case R.id.pay_for_order_alipay:
			if (!alipayCheck.isChecked()) {
				alipayCheck.toggle();
			}
			if (wxpayCheck.isChecked()) {
				wxpayCheck.toggle();
			}
			break;
		case R.id.pay_for_order_wxpay:
			if (alipayCheck.isChecked()) {
				alipayCheck.toggle();
			}
			if (!wxpayCheck.isChecked()) {
				wxpayCheck.toggle();
			}
			break;
		case R.id.pay_for_order_paynow:
			// 进行支付动作
			// 发起请求返回支付参数然后进行支付
			if (!orderLoaded) {
				ToastUtils.showToast(context, "请重新加载本页面！");
				return;
			}
			// 如果用户选择了微信支付，但是未安装微信客户端，则给出提示
			if (wxpayCheck.isChecked()
					&& !TXWeChatSDKHelper.getInstance().isWeChatInstalled(context)) {
				ToastUtils.showToast(context, getString(R.string.pay_by_wechat_install_first));
				return;
			}
			// 如果用户选择的是支付宝支付，则检查设备是否存在支付宝认证账户
			if (alipayCheck.isChecked()) {
				// The account check answers through handler with the 2097409 message, which only
				// logs and does not stop payment.
				AliPaySDKHelper.getInstance(this)
						.checkAccount(handler);
			}
			// Anything other than Alipay checked, including neither option checked, sends wxpay.
			String paymethod = alipayCheck.isChecked() ? "alipay" : "wxpay";
			// 缓存最后一次支付的订单序列号.
			DefaultShared.putString("latest_pay_serial_number", paySn);
			new LoadPayParamsTask(context, payParamsCallback,
					true, getString(R.string.app_loading)).execute(paySn, paymethod);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		boolean handled = true;
		switch (msg.what) {
		case 2097408:
			// 支付回调检查，若成功则进入支付结果页面，否则进行提示
			AliPayResult payResult = new AliPayResult((String) msg.obj);
			LogUtils.debug(tag, payResult.toString());
			String resultStatus = payResult.getResultStatus();
			// 判断resultStatus为“9000”则代表支付成功
			int resultCode = Integer.parseInt(resultStatus);
			if (resultCode == 9000) {
				Intent hasOrderData = new Intent(context,
						PayResultActivity.class);
				hasOrderData.putExtra("extra_pay_serialnumber", paySn);
				startActivity(hasOrderData);
				// This screen is finished after starting the result page, then the slide
				// transition is applied.
				finish();
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			} else {
				// 判断resultStatus不为"9000"则提示错误信息：6001 为支付取消，其它为支付失败
				String payFailOrCancel;
				switch (resultCode) {
				case 6001: // 支付取消
					payFailOrCancel = getString(R.string.pay_canceled);
					break;
				default:
					payFailOrCancel = getString(R.string.pay_failed);
				}
				// Rebuilds the dialog from the shared dialogView if it was never created.
				if (payFailDialog == null) {
					if (dialogBuilder == null) {
						dialogBuilder = new AlertDialog.Builder(this);
						dialogBuilder.setView(dialogView);
					}
					payFailDialog = dialogBuilder.create();
				}
				dialogContentText.setText(payFailOrCancel);
				// The button listener is set again on each failure and only dismisses the dialog.
				dialogView.findViewById(R.id.dialog_full_btn_button)
						.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										payFailDialog.dismiss();
									}
								});
				payFailDialog.show();
			}
			break;
		case 2097409: {
			// 检查设备是否存在支付宝认证账户
			boolean hasPayServer = (Boolean) msg.obj;
			if (!hasPayServer) {
				LogUtils.debug(tag, "该设备不存在支付宝认证账户！");
			} else {
				LogUtils.debug(tag, "该设备存在支付宝认证账户");
			}
		}
			break;
		default:
			// Any other message code returns false so it is not consumed here.
			handled = false;
		}
		return handled;
	}
}
