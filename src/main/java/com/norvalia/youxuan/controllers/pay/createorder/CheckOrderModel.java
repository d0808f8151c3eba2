/*
 * Runs the two network steps of placing an order and reports progress through listener interfaces
 * instead of returning values. checkCartGoods runs step 1: the background task fetches the
 * checkout data and parses its JSON into a ChecklistResponse. submitCheckOrder runs step 2: it
 * sends the chosen address, delivery time, invoice, coupon and payment settings. Each inner task
 * sets resultCode to 258 when the server code is 0, 259 for any other code and 257 when an
 * exception is thrown. The anonymous callbacks turn that code into the matching success or error
 * listener call. Listeners must be set before a step is started; an unset listener is skipped
 * silently.
 */
package com.norvalia.youxuan.controllers.pay.createorder;

import android.content.Context;

import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.models.CreateOrderAddress;
import com.norvalia.youxuan.models.CreateOrderBillInfo;
import com.norvalia.youxuan.models.CreateOrderDesInfo;
import com.norvalia.youxuan.models.shoppingcart.GoodsInCart;
import com.norvalia.youxuan.net.NetworkInterface;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.tasks.BaseTask;
import com.norvalia.youxuan.utils.JsonMapperUtils;
import com.norvalia.youxuan.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckOrderModel {

	public Context context;

	/**
	 * Read when the task finishes, so replacing it while a request is running redirects that
	 * request's result.
	 */
	private loadCheckOrderCallBack loadCallBack;

	private submitCheckOrderCallBack submitCallBack;

	public void setLoadCallBack(loadCheckOrderCallBack loadCallBack) {
		this.loadCallBack = loadCallBack;
	}

	public void setSubmitCallBack(submitCheckOrderCallBack submitCallBack) {
		this.submitCallBack = submitCallBack;
	}

	public CheckOrderModel(Context context) {
		this.context = context;
	}

	/**
	 * 下单步骤1：对接口1的网络访问
	 *
	 * @param token  获取结算信息所需
	 * @param cartGoodsIds  购物车商品id
	 */
	public void checkCartGoods(String token, String cartGoodsIds) {

		// With no connection only onLoadFinish fires: no start, error or success follows, so
		// listeners can treat finish alone as "offline".
		if (!NetworkUtils.isNetworkConnected(context)) {
			if (this.loadCallBack != null) {
				this.loadCallBack.onLoadFinish();
			}
		} else {
			if (this.loadCallBack != null) {
				this.loadCallBack.onLoadStart();
			}
			// Passes false and an empty message, so this step shows no progress dialog, unlike the
			// submit step.
			new SubmitCartGoodsTask(context, new ITaskCallBack() {

				@Override
				public void callback(int actionType, Object result) {
					// 258 means the server returned code 0 and parsing finished, but a nonzero
					// code here still goes to onLoadError with the server message.
					if (actionType == 258) {
						ChecklistResponse response = (ChecklistResponse) result;
						if (response == null && loadCallBack != null) {
							loadCallBack.onLoadError("请求发生错误，请联系客服！");
						}
						if (response.getCode() == 0) {
							if (loadCallBack != null) {
								loadCallBack.onLoadSuccess(response);
							}
						} else {
							if (loadCallBack != null) {
								loadCallBack.onLoadError(response.getMessage());
							}
						}
					} else {
						// This branch covers 259 and 257; a non-null result carries the server's
						// message, while a null result (for example an unparsable cart id) keeps
						// this fallback text.
						String msg = "提交结算数据发生异常，请联系客服";
						if (result != null) {
							msg = ((ChecklistResponse) result).getMessage();
						}
						if (loadCallBack != null) {
							loadCallBack.onLoadError(msg);
						}
					}
				}
			}, false, "").execute(new String[] { token, cartGoodsIds });
		}
	}

	/**
	 * 下单步骤2：对接口2的网络访问
	 */
	public void submitCheckOrder(String token, String addressId,
			String deliveryTime, String billType, String billTitle,
			String userInfo, String couponCode, String payType) {
		// Same offline rule as the load step: only onSubmitFinish is called.
		if (!NetworkUtils.isNetworkConnected(context)) {
			if (this.submitCallBack != null) {
				this.submitCallBack.onSubmitFinish();
			}
		} else {
			if (this.submitCallBack != null) {
				this.submitCallBack.onSubmitStart();
			}
			new SubmitCheckOrderTask(context, new ITaskCallBack() {

				@Override
				public void callback(int actionType, Object result) {
					// The result is cast before actionType is checked, because every branch needs
					// either the response or the knowledge that it is null.
					final BaseResponse resp = (BaseResponse) result;
					if (resp == null && submitCallBack != null) {
						submitCallBack.onSubmitError("请求发生错误，请联系客服！");
						return;
					}
					// 258 hands over the whole response, 257 gets a fixed message, and 259 passes
					// the server's own message through.
					if (actionType == 258) {
						if (submitCallBack != null) {
							submitCallBack.onSubmitSuccess(resp);
						}
					} else if (actionType == 257) {
						if (submitCallBack != null) {
							submitCallBack.onSubmitError("发生异常，请联系客服！");
						}
					} else {
						if (submitCallBack != null) {
							submitCallBack.onSubmitError(resp.getMessage());
						}
					}
				}
			}, true, "正在生成订单").execute(new String[] { token, addressId, deliveryTime,
					billType, billTitle, userInfo, couponCode, payType });
		}
	}

	/**
	 * Keeps the raw code, message and data from BaseResponse next to the address, goods and bill
	 * parts parsed out of data.
	 */
	class ChecklistResponse extends BaseResponse {

		private static final long serialVersionUID = 8473010457631180543L;
		// 地址信息
		private CreateOrderAddress address;

		// 结算列表
		private List<GoodsInCart> goodsList;

		// 账单信息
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

	/**
	 * For a connected call the order is onLoadStart, then exactly one of onLoadSuccess or
	 * onLoadError.
	 */
	public interface loadCheckOrderCallBack {

		/**
		 * 获取结算列表开始时的回调接口
		 */
		void onLoadStart();

		/**
		 * 获取结算列表成功后的回调接口
		 */
		void onLoadSuccess(ChecklistResponse response);

		/**
		 * 获取结算列表中发生错误时的回调接口
		 */
		void onLoadError(String errorMsg);

		/**
		 * 获取结算列表无网络时的回调接口
		 */
		void onLoadFinish();
	}

	/**
	 * Same sequence as the load listener: onSubmitStart, then onSubmitSuccess or onSubmitError, or
	 * only onSubmitFinish when offline.
	 */
	public interface submitCheckOrderCallBack {

		/**
		 *  提交结算列表开始时的回调接口
		 */
		void onSubmitStart();

		/**
		 *  提交结算列表成功后的回调接口
		 */
		void onSubmitSuccess(BaseResponse response);

		/**
		 * 提交结算列表中发生错误时的回调接口
		 */
		void onSubmitError(String errorMsg);

		/**
		 * 提交结算列表无网络时的回调接口
		 */
		void onSubmitFinish();
	}

	/**
	 * 提交结算信息任务
	 */
	private class SubmitCartGoodsTask extends BaseTask<String, Void, Object> {

		public SubmitCartGoodsTask(Context context, ITaskCallBack callback,
				boolean isShow, String progressmsg) {
			super(context, callback, isShow, progressmsg);
		}

		@Override
		protected Object doInBackground(String[] params) {
			return fetchCheckList(params);
		}

		/**
		 * params[0] is the token and params[1] the cart id string, in the order that
		 * checkCartGoods passes them.
		 */
		protected ChecklistResponse fetchCheckList(String... params) {
			String token = params[0];
			// The whole string must parse as one int; "12" gives 12, but "12,13" throws
			// NumberFormatException, which the catch turns into resultCode 257 with a null
			// response.
			int cartIds = Integer.valueOf(params[1]);
			ChecklistResponse response = null;
			try {
				BaseResponse res = NetworkInterface
						.getInstance(mContext).buyStep1(token, cartIds);
				// Built only after buyStep1 returns, so an exception from the network call leaves
				// the response null.
				response = new ChecklistResponse();
				response.setCode(res.getCode());
				response.setMessage(res.getMessage());
				response.setData(res.getData());

				// "address" is optional, but "info" is read without a null check; if it is
				// missing, the code jumps to the catch and returns a partly filled response with
				// code 257.
				JSONObject jo = new JSONObject(response.getData());
				if (jo.optJSONObject("address") != null) {
					response.setAddress(JsonMapperUtils.fromJson(jo
							.optJSONObject("address").toString(),
							CreateOrderAddress.class));
				}
				/* 账单相关 */
				response.setBillInfo(JsonMapperUtils.fromJson(jo
						.optJSONObject("info").toString(),
						CreateOrderBillInfo.class));
				// 优惠详情
				JSONObject j = new JSONObject(jo.optJSONObject("info")
						.toString());
				// Discount entries replace the bill info's list only when the array is present and
				// non-empty; otherwise the value from mapping "info" is kept.
				if (j.has("iteminfos")) {
					JSONArray jarray = j.optJSONArray("iteminfos");
					if (jarray != null && jarray.length() > 0) {
						List<CreateOrderDesInfo> descount_array = new ArrayList<CreateOrderDesInfo>();
						for (int i = 0; i < jarray.length(); i++) {
							CreateOrderDesInfo des = JsonMapperUtils.fromJson(
									jarray.optJSONObject(i).toString(),
									CreateOrderDesInfo.class);
							descount_array.add(des);
						}
						response.getBillInfo().setDescount_array(descount_array);
					}
				}
				// delivery_time
				if (j.has("delivery_time")) {
					JSONArray jarray = j.optJSONArray("delivery_time");
					if (jarray != null && jarray.length() > 0) {
						List<String> delivery_time_array = new ArrayList<String>();
						for (int i = 0; i < jarray.length(); i++) {
							delivery_time_array.add(jarray.optString(i));
						}
						response.getBillInfo().setDelivery_time_array(delivery_time_array);
					}
				}
				// A missing or empty "cart" leaves goodsList null rather than an empty list.
				JSONArray jolist = jo.optJSONArray("cart");
				if (jolist != null && jolist.length() > 0) {
					List<GoodsInCart> goodsList = new ArrayList<GoodsInCart>();
					for (int i = 0; i < jolist.length(); i++) {
						goodsList.add(JsonMapperUtils.fromJson(jolist
								.getJSONObject(i).toString(), GoodsInCart.class));
					}
					response.setGoodsList(goodsList);
				}

				// Set last, so 258 or 259 is reached only if every parse above succeeded.
				if (response.getCode() == 0)// 成功
				{
					this.resultCode = 258;
				} else {
					this.resultCode = 259;
				}
			} catch (Exception e) {
				this.resultCode = 257;
				e.printStackTrace();
			}
			return response;
		}

	}

	/**
	 * 提交结算任务
	 */
	private class SubmitCheckOrderTask extends BaseTask<String, Void, Object> {

		public SubmitCheckOrderTask(Context context, ITaskCallBack callback,
				boolean isShow, String progressmsg) {
			super(context, callback, isShow, progressmsg);
		}

		@Override
		protected Object doInBackground(String[] params) {
			return requestSubmitOrder(params);
		}

		/**
		 * Eight positional parameters, in the same order as the array built in submitCheckOrder; a
		 * shorter array throws outside the try block.
		 */
		protected BaseResponse requestSubmitOrder(String... params) {
			String token = params[0];
			String addressId = params[1];
			String deliveryTime = params[2];
			String billType = params[3];
			String billTitle = params[4];
			String userInfo = params[5];
			String couponCode = params[6];
			String payType = params[7];
			BaseResponse resp = null;
			try {
				resp = NetworkInterface
						.getInstance(mContext).submitOrder(token, addressId,
								deliveryTime, billType, billTitle, userInfo,
								couponCode, payType);
				// Same mapping as step 1: code 0 gives 258 and anything else 259, and the callback
				// shows the server message for 259.
				if (resp.getCode() == 0) {
					this.resultCode = 258;
				} else {
					this.resultCode = 259;
				}
			} catch (Exception e) {
				// If submitOrder throws, resp stays null and the callback reports its
				// null-response error.
				this.resultCode = 257;
				e.printStackTrace();
			}
			return resp;
		}
	}
}
