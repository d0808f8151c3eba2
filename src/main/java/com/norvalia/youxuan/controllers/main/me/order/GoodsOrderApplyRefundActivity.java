/*
 * Shows a form for requesting a refund, or a refund with returned goods, for one order line.
 * loadData reads orderId, refundType and recId from the intent and calls HttpInterface.applyRefund
 * with "0" and empty form values to fetch the payable amount, purchased quantity and reason list.
 * showRefundInfo stores those as caps that the text watchers enforce and as the choices for the
 * reason picker. Submitting calls applyRefund again with "1", the form values and the ';'-joined
 * ids of uploaded images. Image-picker results are passed from onActivityResult to the upload
 * adapter.
 */
package com.norvalia.youxuan.controllers.main.me.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.adapters.UploadMultImgAdapter;
import com.norvalia.youxuan.callback.ChooseDataCallBack;
import com.norvalia.youxuan.callback.IHttpCallBack;
import com.norvalia.youxuan.controllers.BaseActivity;
import com.norvalia.youxuan.models.goodsorder.ApplyRefundInfo;
import com.norvalia.youxuan.models.goodsorder.RefundReason;
import com.norvalia.youxuan.models.uploadimage.UploadImageModel;
import com.norvalia.youxuan.net.HttpInterface;
import com.norvalia.youxuan.response.ApplyRefundInfoResponse;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.utils.DimenUtils;
import com.norvalia.youxuan.utils.ExtraUtils;
import com.norvalia.youxuan.utils.JsonMapperUtils;
import com.norvalia.youxuan.utils.NetworkUtils;
import com.norvalia.youxuan.utils.PhoneUtils;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.views.ChooseDataDialog;
import com.norvalia.youxuan.views.CustomPopDialog;
import com.norvalia.youxuan.views.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 申请退款页面
 */
public class GoodsOrderApplyRefundActivity extends BaseActivity {
	public static final String TAG = GoodsOrderApplyRefundActivity.class.getSimpleName();

	@Bind(R.id.apply_refund_why_textview)
	TextView mReasonTx;

	@Bind(R.id.apply_refund_money_edittext)
	EditText mPriceTx;

	@Bind(R.id.apply_refund_goods_num_edittext)
	EditText mGoodsNumTx;

	@Bind(R.id.apply_refund_goods_layout)
	LinearLayout mGoodsNumLayout;

	@Bind(R.id.apply_refund_buyer_message)
	EditText mBuyerMessage;

	/**
	 * orderId, refundType and recId come only from the intent extras in loadData; a missing one
	 * ends the page through showErrorDialog.
	 */
	private String orderId;

	private String refundType;

	private String recId;

	/**
	 * Set only by the reason dialog, so it stays null until the user picks a reason.
	 */
	private String reasonId;

	/**
	 * Upper bound for the amount field, 0 until showRefundInfo runs; before that, any positive
	 * entry is clamped down to "0.0".
	 */
	private float maxRefundPrice = 0f;

	/**
	 * Upper bound for the quantity field, 0 until showRefundInfo runs.
	 */
	private int maxGoodsNum = 0;

	/**
	 * 退款原因列表
	 */
	private List<RefundReason> refundReasons = new ArrayList<RefundReason>();

	private RecyclerView uploadRecyclerView;
	
	/**
	 * Owns the photoModels list that submit reads for image ids, and handles the picker results
	 * passed on by onActivityResult.
	 */
	private UploadMultImgAdapter uploadAdapter;


	/**
	 * 点击客服热线
	 */
	@OnClick(R.id.mine_service_hotline)
	void onCallService() {
		final CustomPopDialog popDialog = new CustomPopDialog(context, CustomPopDialog.DIVIDE_BUTTON_TYPE);
		popDialog.setTitle(context.getString(R.string.youxuan_service_hotline_text));
		popDialog.setContent(context.getString(R.string.youxuan_call_service_hotline));
		popDialog.setLeftButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popDialog.dismiss();
			}
		});
		popDialog.setRightButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popDialog.dismiss();
				// The call is placed only after the user confirms, and the dialog is dismissed
				// before dialing.
				PhoneUtils.callPhone(context, context.getString(R.string.youxuan_service_hotline));
			}
		});
		popDialog.show();
	}

	@OnClick(R.id.apply_refund_why_textview)
	void onChooseReason() {
		ExtraUtils.hideSoftKeyboard(this);
		// The list is empty when the info request failed, has not returned yet, or came back
		// without reasons.
		if (refundReasons.size() <= 0) {
			ToastUtils.showShort(context, "退款原因数据错误！");
			return;
		}
		ChooseDataDialog dialog = new ChooseDataDialog(context);
		List<String> l = new ArrayList<>();
		for (int i = 0; i < refundReasons.size(); i++) {
			l.add(refundReasons.get(i).getReason_info());
		}
		dialog.setDatas(l);
		dialog.setTitle("退款原因");
		// Passing the current text preselects the earlier choice when the dialog is reopened.
		dialog.setSelection(mReasonTx.getText().toString());
		dialog.setChooseDataListener(new ChooseDataCallBack() {
			@Override
			public void onChooseData(Object data) {
				// The chosen display text is mapped back to its id; if two reasons share the same
				// text, the first one wins.
				for (int i = 0; i < refundReasons.size(); i++) {
					if (refundReasons.get(i).getReason_info().equals(data.toString())) {
						reasonId = refundReasons.get(i).getReason_id();
						mReasonTx.setText(refundReasons.get(i).getReason_info());
						break;
					}
				}
			}
		});
		dialog.show();
	}

	@OnClick(R.id.submit_apply_refund_button)
	void onSubmitRefundOrder() {
		// Checks run in order and only the first failing one is shown. The reason text can only be
		// filled through the dialog, so a non-empty reason implies reasonId is set.
		if (TextUtils.isEmpty(mReasonTx.getText())) {
			ToastUtils.showShort(context, "请选择退款原因！");
		} else if (TextUtils.isEmpty(mPriceTx.getText())) {
			ToastUtils.showShort(context, "请填写退款金额");
		} else if (refundType.equals("2") && TextUtils.isEmpty(mGoodsNumTx.getText())) {
			ToastUtils.showShort(context, "请填写申请数量！");
		} else if (!NetworkUtils.isNetworkConnected(context)) {
			ToastUtils.showShort(context, context.getResources().getString(R.string.cart_no_result_offline));
		} else {
			String goodsNum = mGoodsNumTx.getText().toString().trim();
			String price = mPriceTx.getText().toString().trim();
			String message = mBuyerMessage.getText().toString().trim();

            // 循环组装所有图片id,;分割
            StringBuilder pics = new StringBuilder("");
            // Entries with an empty getResMsg are skipped, and a separator is added only after an
            // earlier id. For example, ids "a", "" and "b" give "a;b".
            for (int i = 0; i < uploadAdapter.photoModels.size(); i++) {
                UploadImageModel imageModel = uploadAdapter.photoModels.get(i);
                if (!TextUtils.isEmpty(imageModel.getResMsg())) {
                    if (pics.length() > 0) {
                        pics.append(";");
                    }
                    pics.append(imageModel.getResMsg());
                }
            }

			final CustomProgressDialog progressDialog = CustomProgressDialog.show(context, "正在提交申请中");
			// The "1" in this position marks a real submission, as opposed to the info fetch in
			// loadData, which passes "0".
			HttpInterface.applyRefund(context, orderId, recId, refundType, "1", reasonId, goodsNum, price, message, pics.toString(),
					new IHttpCallBack() {
						@Override
						public void onResult(int code, Object result) {
							progressDialog.dismiss();
							// The server message is shown on both success and failure; the page
							// stays open for correction unless the code is 0.
							ToastUtils.showShort(context, ((BaseResponse) result).getMessage());
							if (code == 0) { // 退款申请成功
								// On success, the comment page opens with the by_refund extra,
								// result 4102 is set, and this page closes.
								Intent intent = new Intent(context, GoodsOrderCommentActivity.class);
								intent.putExtra("refund_or_comment", "by_refund");
								startActivity(intent);
								setResult(4102);
								onBackPressed();
							}
						}
					});
		}
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_goods_order_apply_refund);
	}

	@Override
	protected void initViews() {
		super.initViews();
		// Binding has to run after setContentLayout and before the watchers below, which use the
		// bound fields.
		ButterKnife.bind(this);
		uploadRecyclerView = (RecyclerView) findViewById(R.id.uploadimg_recyclerview);

		uploadRecyclerView.setLayoutManager(new GridLayoutManager(context, 3));
		uploadRecyclerView.setNestedScrollingEnabled(false);
		// Each grid cell is a third of the screen width minus 50dp. For example, on a 1080 px
		// screen where 50dp is 150 px, each cell is (1080 - 150) / 3 = 310 px.
		int itemLength = (PhoneUtils.getScreenWidth(context)
				- DimenUtils.dipToPx(context, 50f))
				/ 3;
		uploadAdapter = new UploadMultImgAdapter(context, itemLength);
		uploadRecyclerView.setAdapter(uploadAdapter);

		mPriceTx.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String content = s.toString();
				// An empty field or a lone "." is skipped because parseFloat would reject it. A
				// larger value is reset to the cap, e.g. typing 30 with a cap of 25.5 gives "25.5"
				// with the cursor at the end. The setText call re-enters this watcher, but the
				// value no longer exceeds the cap, so it does not loop.
				if (!TextUtils.isEmpty(content) && !content.equals(".")) {
					float pricesb = Float.parseFloat(content);
					if (pricesb > maxRefundPrice) {
						ToastUtils.showShort(context, "申请金额超过最大金额！");
						mPriceTx.setText(String.valueOf(maxRefundPrice));
						mPriceTx.setSelection(String.valueOf(maxRefundPrice).length());
					}
				}
			}
		});

		mGoodsNumTx.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String content = s.toString();
				// Works like the price watcher but parses an int and caps it at the purchased
				// quantity.
				if (!TextUtils.isEmpty(content) && Integer.valueOf(content) > maxGoodsNum) {
					ToastUtils.showShort(context, "申请数量超过购买数量！");
					mGoodsNumTx.setText(String.valueOf(maxGoodsNum));
					mGoodsNumTx.setSelection(String.valueOf(maxGoodsNum).length());
				}
			}
		});
	}

	@Override
	protected void initTitle() {
		titleView.setText(getString(R.string.yx_goods_order_refund_text));
	}

	@Override
	public void loadData() {
		Bundle bundle = getIntent().getExtras();
		orderId = bundle.getString("orderId");
		refundType = bundle.getString("refundType");
		recId = bundle.getString("recId");
		if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(refundType) || TextUtils.isEmpty(recId)) {
			showErrorDialog("客户端传入参数错误");
		} else {
			// 退款类型为"1"时隐藏退货数量
			if (refundType.equals("1")) {
				// Type "1" needs no quantity, so the whole row is hidden.
				mGoodsNumLayout.setVisibility(View.GONE);
			}

			if (!NetworkUtils.isNetworkConnected(context)) {
				ToastUtils.showShort(context, context.getResources().getString(R.string.cart_no_result_offline));
			} else {
				// The empty strings fill the reason, quantity, price, message and image slots,
				// since this call only fetches the data that prefills the form.
				HttpInterface.applyRefund(context, orderId, recId, refundType, "0", "", "", "", "", "", new IHttpCallBack() {
					@Override
					public void onResult(int code, Object result) {
						if (code != 0) { // 申请退款信息请求失败
							showErrorDialog(((BaseResponse) result).getMessage());
						} else { // 申请退款信息加载成功
							BaseResponse refundInfo = (BaseResponse) result;
							ApplyRefundInfoResponse resp = new ApplyRefundInfoResponse();
							resp.setCode(refundInfo.getCode());
							resp.setMessage(refundInfo.getMessage());
							// The body is mapped as a whole first, then reason_list is parsed item
							// by item into RefundReason objects. The parsed list replaces the
							// mapped one only when it is non-empty.
							ApplyRefundInfo info = JsonMapperUtils.fromJson(refundInfo.getData(), ApplyRefundInfo.class);
							// reason_list独立解析
							try {
								JSONObject jsonObject = new JSONObject(refundInfo.getData());
								JSONArray reason_list = jsonObject.optJSONArray("reason_list");
								if (reason_list != null && reason_list.length() > 0) {
									List<RefundReason> resonList = new ArrayList<>();
									for (int i = 0; i < reason_list.length(); i++) {
										JSONObject item = reason_list.optJSONObject(i);
										resonList.add(JsonMapperUtils.fromJson(item.toString(), RefundReason.class));
									}
									info.setmRefundReasons(resonList);
								}
								// The info is shown only when parsing does not throw; on an
								// exception the fields keep their zero caps and the reason list
								// stays empty.
								resp.setApplyRefundInfo(info);
								showRefundInfo(resp);
							} catch (Exception e) {
								e.printStackTrace();
								ToastUtils.showShort(context, "客户端数据解析异常，请联系客服！");
							}
						}
					}
				});
			}
		}
	}

	/**
	 * 显示申请退款退货信息
	 * 
	 * @param info
	 */
	private void showRefundInfo(ApplyRefundInfoResponse info) {
		// The full payable amount is both the prefilled text and the cap, and the cursor moves to
		// the end of it.
		String price = String.valueOf(info.getApplyRefundInfo().getGoods_pay_price());
		maxRefundPrice = info.getApplyRefundInfo().getGoods_pay_price();
		mPriceTx.setText(price);
		if (!TextUtils.isEmpty(price)) {
			mPriceTx.setSelection(price.length());
		}
		maxGoodsNum = info.getApplyRefundInfo().getGoods_num();
		String goodsNum = String.valueOf(maxGoodsNum);
		mGoodsNumTx.setText(goodsNum);
		if (!TextUtils.isEmpty(goodsNum)) {
			mGoodsNumTx.setSelection(goodsNum.length());
		}
		// Swaps the list reference that onChooseReason reads, which enables the reason picker.
		refundReasons = info.getApplyRefundInfo().getmRefundReasons();
	}

	/**
	 * 显示错误信息，关闭当前页面回到上一页
	 * 
	 * @param error
	 */
	private void showErrorDialog(String error) {
		final CustomPopDialog popDialog = new CustomPopDialog(context, CustomPopDialog.FULL_BUTTON_TYPE);
		popDialog.setContent(error);
		popDialog.setContentTextSize(15);
		popDialog.setContentPaddingLeftRight(DimenUtils.dipToPx(context, 15f));
		popDialog.setFullButton("知道了", new View.OnClickListener() {
			// 点击知道了关闭Dialog
			@Override
			public void onClick(View v) {
				popDialog.dismiss();
			}
		});
		// Any dismissal, not just the button, calls onBackPressed, so the page closes after the
		// error is seen.
		popDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
			// 关闭时返回上一页
			@Override
			public void onDismiss() {
				onBackPressed();
			}
		});
		popDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The adapter is created in initViews, so it can be null if a result arrives before the
		// views are set up.
		if(uploadAdapter != null) {
			uploadAdapter.onActivityResult(requestCode, resultCode, data);
		}
	}
}
