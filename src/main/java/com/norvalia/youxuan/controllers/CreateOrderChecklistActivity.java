/*
 * Loads and shows the order checklist (receiver address, goods, bill and coupons) for goods passed
 * in as JSON, then submits the order and opens the payment screen. initData reads the goods JSON
 * and its origin from the intent and starts a background fetch whose ChecklistResponse comes back
 * through onTaskResult, which fills the screen via showChecklist. The address,
 * identity-verification and coupon screens return through onActivityResult, which updates the
 * shared fields addressId, idCard, selectedCoupon and totalPrice. The submit button checks those
 * fields before SubmitOrderTask sends goodsJson, ifCart, addressId and the coupon, and a
 * successful submit hands the pay serial to PayActivity and closes this screen.
 */
package com.norvalia.youxuan.controllers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.adapters.CommonAdapter;
import com.norvalia.youxuan.adapters.CommonViewHolder;
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.models.Coupon;
import com.norvalia.youxuan.models.CreateOrderAddress;
import com.norvalia.youxuan.models.CreateOrderBillInfo;
import com.norvalia.youxuan.models.UserAddress;
import com.norvalia.youxuan.models.shoppingcart.GoodsInCart;
import com.norvalia.youxuan.net.NetworkInterface;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.tasks.BaseTask;
import com.norvalia.youxuan.tasks.SubmitOrderTask;
import com.norvalia.youxuan.utils.DimenUtils;
import com.norvalia.youxuan.utils.JsonMapperUtils;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.TalkingDataHelper;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.utils.UserInfoUtils;
import com.norvalia.youxuan.views.CustomPopDialog;
import com.norvalia.youxuan.views.ListViewForScrollView;
import com.norvalia.youxuan.views.SectionLinearLayout;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车结算清单
 */
public class CreateOrderChecklistActivity extends BaseActivity implements ITaskCallBack {

	/**
	 * Also sent as the INVOKE_FROM extra to PayActivity and AddressManageActivity, so those
	 * screens can tell they were opened from here.
	 */
	public static final String TAG = CreateOrderChecklistActivity.class.getSimpleName();

	/**调用方式*/
	public final static String INVOKE_FROM = "invoke_from";

	/**来自购物车界面的结算*/
	public final static String INVOKE_FROM_CART = "invoke_from_cart";

	/**来自其它页面的购买*/
	public final static String INVOKE_FROM_OTHER = "invoke_from_other";

	/**
	 * Stays at the cart value when the intent carries no INVOKE_FROM extra.
	 */
	private String invokeFrom = INVOKE_FROM_CART;

	/**是购物车结算传1，其它传0*/
	private int ifCart = 1;

	/**
	 * Intent key for the goods JSON; if it is absent, initData starts no fetch and the checklist
	 * stays empty.
	 */
	public static final String EXTRA_DATA = "extra_data";

	/**
	 * Sent unchanged to the checklist fetch, the order submit and the coupon screen.
	 */
	private String goodsJson;

	/**
	 * -1 means no address has been chosen, and the submit button refuses to proceed on it.
	 * showAddress and a verified-address result replace it.
	 */
	private int addressId = -1;

	/**
	 * When idCardNecessary is true, a null or empty value blocks submission and opens identity
	 * verification instead.
	 */
	private String idCard = null;

	/**
	 * Set from the bill at the end of showChecklist, so it stays false until a checklist has been
	 * shown.
	 */
	private boolean idCardNecessary = false;

	private List<GoodsInCart> cartGoods;

	/**
	 * Kept only when the fetch returns code 0; coupon results read its bill and order submission
	 * reads its goods list for the place-order statistics.
	 */
	private ChecklistResponse checklistResponse;

	/**
	 * Total shown to the user: the bill total at first, the formatted total minus the coupon after
	 * a coupon is picked, and the bill total again when the coupon is cleared; it is reported with
	 * the placed order.
	 */
	private String totalPrice;

	public static final String EXTRA_SELECTED_ADDRESS = "selected_address";

	public static final String EXTRA_VERIFIED_ADDRESS = "verified_address";

	/**
	 * Null means no coupon, in which case submitOrder sends a null coupon argument.
	 */
	private Coupon selectedCoupon;

	private ScrollView scrollView;

	private SectionLinearLayout couponLayout;

	private LinearLayout addressLayout;

	private LinearLayout createLayout;

	private LinearLayout discountLayout;

	private TextView receiverNameText;

	private TextView receiverPhoneText;

	private TextView receiverAddressText;


	private ListViewForScrollView goodsListView;

	private TextView goodsPriceText;

	private TextView couponPriceText;

	private TextView shipFeeText;

	private TextView taxationText;

	private TextView totalPriceText;

	private TextView couponTitleText;

	private TextView couponAvailableText;

	private TextView discountText;

	private Button submitButton;

	@Override
	public void initContentView() {
		setContentView(R.layout.activity_goods_checklist);
	}

	@Override
	protected void initViews(){
		super.initViews();
		scrollView = (ScrollView) findViewById(R.id.goods_checklist_scrollview);
		couponLayout = (SectionLinearLayout) findViewById(R.id.goods_checklist_coupon_layout);
		addressLayout = (LinearLayout) findViewById(R.id.goods_checklist_address_layout);
		createLayout = (LinearLayout) findViewById(R.id.goods_checklist_create_layout);
		receiverNameText = (TextView) findViewById(R.id.goods_checklist_receiver_name);
		receiverPhoneText = (TextView) findViewById(R.id.goods_checklist_receiver_phone);
		receiverAddressText = (TextView) findViewById(R.id.goods_checklist_receiver_address);
		goodsListView = (ListViewForScrollView) findViewById(R.id.goods_checklist_listview);
		goodsPriceText = (TextView) findViewById(R.id.goods_checklist_goodsprice);
		couponPriceText = (TextView) findViewById(R.id.goods_checklist_coupon_price);
		shipFeeText = (TextView) findViewById(R.id.goods_checklist_shipfee);
		taxationText = (TextView) findViewById(R.id.goods_checklist_taxation);
		// Draws the taxation amount struck through.
		taxationText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		totalPriceText = (TextView) findViewById(R.id.goods_checklist_totalprice);
		couponTitleText = (TextView) findViewById(R.id.goods_checklist_coupon_title);
		couponTitleText.setText(getString(R.string.coupons_unuse));
		couponAvailableText = (TextView) findViewById(R.id.goods_checklist_coupon_available);
		// Placeholder count of 0 until showChecklist fills in the real number of coupons.
		couponAvailableText.setText(getString(R.string.coupons_available, 0));
		discountText = (TextView) findViewById(R.id.goods_checklist_discount);
		discountLayout = (LinearLayout) findViewById(R.id.goods_checklist_discount_layout);
		// Hidden until the bill reports a discount above zero.
		discountLayout.setVisibility(View.GONE);
		submitButton = (Button) findViewById(R.id.goods_checklist_submit);
		submitButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order: address first, then the ID card only when the bill requires
				// one.
				if (addressId == -1) {
					ToastUtils.show(context, "请选择收货地址！");
				} else if (idCardNecessary) {
					if (TextUtils.isEmpty(idCard)) {
						ToastUtils.show(context, "该地址还未进行实名认证！");
						// Verification returns through onActivityResult as request 4100, which
						// only stores the new ID card; the user must tap submit again to place the
						// order.
						Intent intent = new Intent(context, VerifyIdentityActivity.class);
						intent.putExtra("address_id", addressId);
						startActivityForResult(intent, 4100);
						overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					} else {
						submitOrder();
					}
				} else {
					submitOrder();
				}
			}
		});
	}

	private void submitOrder() {
		// Coupon sent as record id and coupon price joined by an underscore, e.g. record 12 worth
		// 10 gives "12_10".
		String couponInfo = selectedCoupon == null ? null : (selectedCoupon.getRecord_id() + "_" + selectedCoupon.getCoupon_price());
		SubmitOrderTask task = new SubmitOrderTask(context, new ITaskCallBack() {

			@Override
			public void onTaskResult(int count, Object result) {
				// 258: the task finished successfully
				if (count == 258) {
					BaseResponse resp = (BaseResponse) result;
					if (resp.getCode() == 0) {
						try {
							// The response data is JSON: hs_key is reported to statistics, and
							// pay_sn is what PayActivity receives.
							JSONObject payJson = new JSONObject(resp.getData());
							String paySN = payJson.optString("hs_key");

							// 支付统计
							TalkingDataHelper.getInstance().onPlaceOrder(
									UserInfoUtils.getUserId(),
									paySN,
									totalPrice,
									checklistResponse.getGoodsList()
							);
							TalkingDataHelper.getInstance().onEvent(
									context,
									"创建订单",
									paySN
							);
							Intent intent = new Intent(context, PayActivity.class);
							intent.putExtra(INVOKE_FROM, TAG);
							intent.putExtra("pay_sn", payJson.optString("pay_sn"));
							startActivity(intent);
							overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
							// Finishing here keeps Back on the payment screen from returning to
							// this checklist.
							finish();
						} catch (JSONException e) {
							// A malformed pay response is only printed; the user stays on this
							// screen with no message.
							e.printStackTrace();
						}
					} else {
						ToastUtils.show(context, resp.getMessage());
					}
				} else {
					ToastUtils.show(context, "提交订单数据发生异常");
				}
			}
		}, true, "正在提交订单数据...");
		// Argument order is goods JSON, cart flag, address id, then coupon info, which may be
		// null.
		task.execute(goodsJson, String.valueOf(ifCart), String.valueOf(addressId), couponInfo);
	}

	@Override
	protected void initTitle() {
		titleView.setText(getString(R.string.cart_checklist));
	}

	@Override
	public void initData() {
		if (getIntent().hasExtra(INVOKE_FROM)) {
			invokeFrom = getIntent().getExtras().getString(INVOKE_FROM);
		}
		// An unrecognised origin string leaves ifCart at its cart value of 1.
		if (INVOKE_FROM_CART.equals(invokeFrom)) {
			ifCart = 1;
		} else if (INVOKE_FROM_OTHER.equals(invokeFrom)) {
			ifCart = 0;
		}
		if (getIntent().hasExtra(EXTRA_DATA)) {
			goodsJson = getIntent().getExtras().getString(EXTRA_DATA);
			SubmitCartGoodsTask task = new SubmitCartGoodsTask(context, this, true, "加载中...");
			// Runs on a new cached thread pool instead of the default executor; the result comes
			// back to this activity's onTaskResult.
			task.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
		} else {
			ToastUtils.show(context, "商品数据异常");
		}
	}

	private void showAddress(CreateOrderAddress address){
		// Carries only the address id, so the address manager can mark the current address as
		// selected.
		final UserAddress userAddress = new UserAddress();
		userAddress.setAddress_id(address.getAddress_id());
		addressLayout.setVisibility(View.VISIBLE);
		createLayout.setVisibility(View.GONE);
		// Address ids arrive as strings and must parse as integers here.
		addressId = Integer.parseInt(address.getAddress_id());
		idCard = address.getId_card();
		receiverNameText.setText(address.getTrue_name());
		receiverPhoneText.setText(address.getMob_phone());
		// Area and street are joined with no separator.
		receiverAddressText.setText(address.getArea_info() + address.getAddress());
		addressLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, AddressManageActivity.class);
				intent.putExtra(INVOKE_FROM, TAG);
				intent.putExtra("extra_selected_address", userAddress);
				// The chosen address comes back as request 4099 and is shown again through
				// showAddress.
				startActivityForResult(intent, 4099);
				overridePendingTransition(R.anim.slide_in, R.anim.fade_out);
			}
		});
	}

	private void showChecklist(ChecklistResponse resp){
		// Everything is inside one try block, so an exception in any step leaves the later parts
		// unfilled and is only printed.
		try {
			CreateOrderAddress address = resp.getAddress();
			if (address != null) {
				showAddress(address);

			} else {
				// create
				addressLayout.setVisibility(View.GONE);
				createLayout.setVisibility(View.VISIBLE);
				createLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, AddAddressActivity.class);
						intent.putExtra("invoked_from", "invoke_by_checklist");
						intent.putExtra("is_idcard_necessary", idCardNecessary);
						// A newly created address comes back as request 4112 and is handled like a
						// chosen one.
						startActivityForResult(intent, 4112);
						overridePendingTransition(R.anim.slide_in, R.anim.fade_out);
					}
				});
			}

			// goods
			goodsListView.setAdapter(new CommonAdapter(context, resp.getGoodsList(), R.layout.list_item_goods_order_inner) {

				@Override
				public void bindData(CommonViewHolder holder, Object item) {
					GoodsInCart gic = (GoodsInCart) item;
					bindGoodsItem(holder, gic);
				}

				public void bindGoodsItem(CommonViewHolder holder, GoodsInCart gic){
					holder.setImageUrl(R.id.goods_order_goodspic, gic.getGoods_image_url());
					holder.setText(R.id.goods_order_goodsname, gic.getGoods_name());
					holder.setText(R.id.goods_order_goodsamount, "x " + gic.getGoods_num());
					holder.setText(R.id.goods_order_goodsprice,
							CreateOrderChecklistActivity.this.getString(R.string.goods_detail_price_format, gic.getGoods_price()));
				}
			});

			// bill info
			CreateOrderBillInfo bill = resp.getBillInfo();
			goodsPriceText.setText(getString(R.string.goods_detail_price_format, bill.getGoods_total()));
			couponPriceText.setText(getString(R.string.goods_detail_price_format, bill.getVoucher_price()));
			shipFeeText.setText(getString(R.string.goods_detail_price_format, bill.getShipping_fee()));
			taxationText.setText(getString(R.string.goods_detail_price_format, bill.getTax_amount()));
			totalPriceText.setText(getString(R.string.goods_detail_price_format, bill.getTotal_price()));
			// Baseline that coupon selection and clearing return to.
			totalPrice = bill.getTotal_price();

			// The discount string is parsed as a float, e.g. "0.00" keeps the row hidden and
			// "5.00" shows it.
			if (Float.parseFloat(bill.getDiscount()) > 0) {
				discountLayout.setVisibility(View.VISIBLE);
				discountText.setText(getString(R.string.goods_detail_price_format, bill.getDiscount()));
			} else {
				discountLayout.setVisibility(View.GONE);
			}

			// The coupon field holds a count. The row only becomes clickable when the count is
			// above zero, so with an empty count or zero tapping it does nothing.
			if (!TextUtils.isEmpty(bill.getCoupon())) {
				int couponCount = Integer.parseInt(bill.getCoupon());
				if (couponCount > 0) {
					couponAvailableText.setText(getString(R.string.coupons_available, couponCount));
					couponLayout.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, AvailableCouponActivity.class);
							intent.putExtra("selected_coupon", selectedCoupon);
							intent.putExtra("goods_json", goodsJson);
							intent.putExtra("ifcart_or_not", ifCart);
							startActivityForResult(intent, 4114);
							overridePendingTransition(R.anim.slide_in, R.anim.fade_out);
						}
					});
				}
			}

			// Assigned last, so if an earlier step throws, the previous value is kept.
			idCardNecessary = bill.isNeed_id_card();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onTaskResult(int count, Object result) {
		// 258: the task finished successfully
		if (count == 258) {
			ChecklistResponse resp = (ChecklistResponse) result;
			// A non-zero code means the server rejected the checklist; the screen shows its
			// message and closes.
			if (resp.getCode() == 0) {
				checklistResponse = resp;
				showChecklist(resp);
				scrollView.smoothScrollTo(0, 0);
			} else {
				ToastUtils.show(context, resp.getMessage());
				onBackPressed();
			}
		} else {
			String msg = "提交结算数据发生异常";
			// The fetch returns null when the network call threw before the response was built; in
			// that case the generic message is used.
			if (result != null) {
				msg = ((ChecklistResponse) result).getMessage();
			}
			final CustomPopDialog dialog = new CustomPopDialog(context, 1);
			dialog.setContent(msg);
			dialog.setContentTextSize(15);
			dialog.setContentPaddingLeftRight(DimenUtils.dipToPx(context, 15.0F));
			dialog.setFullButton("知道了", new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			// However the dialog is dismissed, the screen is left.
			dialog.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					onBackPressed();
				}
			});
			dialog.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// identity verified for the address
			case 4100:
				// Updates the id and ID card only; the displayed receiver text is not changed.
				UserAddress verifiedAddr = (UserAddress) data.getExtras().getSerializable(EXTRA_VERIFIED_ADDRESS);
				addressId = Integer.parseInt(verifiedAddr.getAddress_id());
				idCard = verifiedAddr.getId_card();
				break;
			// address chosen or created
			case 4099:
			case 4112:
				// Copies the returned UserAddress into a CreateOrderAddress so that showAddress
				// can redraw it and reset addressId and idCard.
				UserAddress selectedAddr = (UserAddress) data.getExtras().getSerializable(EXTRA_SELECTED_ADDRESS);
				CreateOrderAddress addr = new CreateOrderAddress();
				addr.setAddress(selectedAddr.getAddress());
				addr.setAddress_id(selectedAddr.getAddress_id());
				addr.setArea_info(selectedAddr.getArea_info());
				addr.setId_card(selectedAddr.getId_card());
				addr.setMob_phone(selectedAddr.getMob_phone());
				addr.setTrue_name(selectedAddr.getTrue_name());
				showAddress(addr);
				break;
			// coupon chosen
			case 4114:
				LogUtils.d(TAG, "onActivityResult REQUEST_CODE_FOR_CHOOSE_COUPON");
				selectedCoupon = (Coupon) data.getExtras().getSerializable("selected_coupon");
				couponAvailableText.setVisibility(View.GONE);
				couponTitleText.setText(getString(R.string.coupons_used_price, selectedCoupon.getCoupon_price()));
				couponPriceText.setText(getString(R.string.goods_detail_price_format, selectedCoupon.getCoupon_price()));

				CreateOrderBillInfo bill = checklistResponse.getBillInfo();
				// Recomputed from the original bill total rather than from totalPrice, so picking
				// another coupon replaces the previous discount instead of stacking it. Example:
				// total "100.00" with a coupon of "15" gives 85, shown as "85.00".
				BigDecimal totalPriceDec = new BigDecimal(bill.getTotal_price());
				BigDecimal couponPriceDec = new BigDecimal(selectedCoupon.getCoupon_price());
				BigDecimal newTotalPriceDec = totalPriceDec.subtract(couponPriceDec);

				// Uses the default locale's format with exactly two decimals and half-up rounding;
				// grouping separators may appear, e.g. 1234.5 becomes "1,234.50" in an English
				// locale.
				NumberFormat df = NumberFormat.getInstance();
				df.setRoundingMode(RoundingMode.HALF_UP);
				df.setMinimumFractionDigits(2);
				df.setMaximumFractionDigits(2);
				totalPriceText.setText(getString(R.string.goods_detail_price_format, String.valueOf(df.format(newTotalPriceDec.floatValue()))));
				totalPrice = String.valueOf(df.format(newTotalPriceDec.floatValue()));
				break;
			}
		} else if (resultCode == 4121) {
			// no coupon used
			selectedCoupon = null;
			CreateOrderBillInfo bill = checklistResponse.getBillInfo();
			couponAvailableText.setVisibility(View.VISIBLE);
			couponTitleText.setText(getString(R.string.coupons_unuse));
			couponPriceText.setText(getString(R.string.goods_detail_price_format, bill.getVoucher_price()));
			totalPriceText.setText(getString(R.string.goods_detail_price_format, bill.getTotal_price()));
			totalPrice = bill.getTotal_price();
		}
	}

	/**
	 * Fetches and parses the checklist off the main thread. It sets resultCode to 258 when the
	 * fetch and parse finish and to 257 on any exception, and onTaskResult treats every value
	 * other than 258 as a failure.
	 */
	private class SubmitCartGoodsTask extends BaseTask {

		public SubmitCartGoodsTask(Context context, ITaskCallBack callBack, boolean shouldShowDialog,
				String loadingText) {
			super(context, callBack, shouldShowDialog, loadingText);
		}

		@Override
		protected Object doInBackground(Object... params) {
			return fetchChecklist((Void[]) params);
		}

		protected ChecklistResponse fetchChecklist(Void... params){
			ChecklistResponse resp = null;
			try {
				// Reads the activity's goodsJson and ifCart, which initData sets before starting
				// the task.
				BaseResponse _resp = NetworkInterface.getInstance(context).submitCartGoods(goodsJson, ifCart);
				resp = new ChecklistResponse();
				resp.setCode(_resp.getCode());
				resp.setMessage(_resp.getMessage());
				resp.setData(_resp.getData());

				// The data object holds an optional address, a required info object for the bill
				// and an optional cart array.
				JSONObject json = new JSONObject(resp.getData());
				if (json.optJSONObject("address") != null) {
					CreateOrderAddress address = JsonMapperUtils.fromJson(json.optJSONObject("address").toString(), CreateOrderAddress.class);
					resp.setAddress(address);
				}

				CreateOrderBillInfo billInfo = JsonMapperUtils.fromJson(json.optJSONObject("info").toString(), CreateOrderBillInfo.class);
				resp.setBillInfo(billInfo);

				JSONArray cart = json.optJSONArray("cart");
				// A missing or empty cart leaves the goods list null.
				if (cart != null && cart.length() > 0) {
					cartGoods = new ArrayList<GoodsInCart>();
					for (int i = 0; i < cart.length(); i++) {
						GoodsInCart gic = JsonMapperUtils.fromJson(cart.getJSONObject(i).toString(), GoodsInCart.class);
						cartGoods.add(gic);
					}
					resp.setGoodsList(cartGoods);
				}

				resultCode = 258;
			} catch (Exception e) {
				// The response may be null or only partly filled here, depending on which step
				// failed.
				resultCode = 257;
				e.printStackTrace();
			}
			return resp;
		}
	}

	/**
	 * The base response plus the parsed address, goods and bill, built by SubmitCartGoodsTask and
	 * read by showChecklist, the coupon handling and order submission.
	 */
	private class ChecklistResponse extends BaseResponse {

		private static final long serialVersionUID = 8473010457631180543L;

		private CreateOrderAddress address;

		private List<GoodsInCart> goodsList;

		private CreateOrderBillInfo billInfo;

		public CreateOrderAddress getAddress() {
			return address;
		}

		public void setAddress(CreateOrderAddress address) {
			this.address = address;
		}

		public List<GoodsInCart> getGoodsList() {
			return goodsList;
		}

		public void setGoodsList(List<GoodsInCart> goodsList) {
			this.goodsList = goodsList;
		}

		public CreateOrderBillInfo getBillInfo() {
			return billInfo;
		}

		public void setBillInfo(CreateOrderBillInfo billInfo) {
			this.billInfo = billInfo;
		}
	}
}
