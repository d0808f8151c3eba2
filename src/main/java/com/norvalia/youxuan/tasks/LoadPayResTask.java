/*
 * Fetches the outcome of a payment through payOrder(params[0]) and turns the reply into a
 * PayResResponse. When the reply code is 0, the data object supplies pay_amount, pay_state,
 * pay_sn, time and total_num for a PayRes. Each entry of its "detail" array becomes a PayStore
 * with an order_sn and goods mapped to GoodsInCart. A non-zero code sets 259 and leaves only the
 * raw fields, and any exception sets 257.
 */
package com.norvalia.youxuan.tasks;

import android.content.Context;

import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.models.pay.PayRes;
import com.norvalia.youxuan.models.pay.PayStore;
import com.norvalia.youxuan.models.shoppingcart.GoodsInCart;
import com.norvalia.youxuan.net.NetworkInterface;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.response.PayResResponse;
import com.norvalia.youxuan.utils.JsonMapperUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * FileName: LoadPayResTask.java Description: 支付回调服务器结果
 * 
 */
public class LoadPayResTask extends BaseTask<String, Void, Object> {

	public LoadPayResTask(Context context, ITaskCallBack callback, boolean showLoading, String loadingMsg) {
		super(context, callback, showLoading, loadingMsg);
	}

	@Override
	protected Object doInBackground(String... params) {
		return loadPayRes(params);
	}

	/**
	 * Only params[0] is used. The response is created before parsing, so after a later failure the
	 * caller still gets the code, message and raw data.
	 */
	protected PayResResponse loadPayRes(String... params) {
		PayResResponse data = null;
		BaseResponse rawResponse = null;
		try {
			rawResponse = NetworkInterface.getInstance(mContext).payOrder(params[0]);

			data = new PayResResponse();
			data.setCode(rawResponse.getCode());
			data.setMessage(rawResponse.getMessage());
			data.setData(rawResponse.getData());

			// Branches on the code of the raw reply, the same value copied into data just above.
			if (rawResponse.getCode() == 0) {
				JSONObject dataObj = new JSONObject(rawResponse.getData());

				PayRes payRes = new PayRes();

				payRes.setPay_amount(dataObj.optString("pay_amount"));
				payRes.setPay_state(dataObj.optString("pay_state"));
				payRes.setPay_sn(dataObj.optString("pay_sn"));
				payRes.setTime(dataObj.optString("time"));
				// total_num defaults to 0 when absent, and the string fields above default to
				// empty strings.
				payRes.setTotal_num(dataObj.optInt("total_num"));

				JSONArray storesArray = dataObj.optJSONArray("detail");

				// A missing or empty detail array leaves the stores unset instead of setting an
				// empty list.
				if (null != storesArray && storesArray.length() > 0) {
					List<PayStore> stores = new ArrayList<PayStore>();
					for (int i = 0; i < storesArray.length(); i++) {
						JSONObject storeObj = storesArray.optJSONObject(i);
						PayStore store = new PayStore();
						store.setOrder_sn(storeObj.optString("order_sn"));
						List<GoodsInCart> goodsList = new ArrayList<GoodsInCart>();
						JSONArray goodsArray = storeObj.optJSONArray("goods");
						for (int j = 0; j < goodsArray.length(); j++) {
							GoodsInCart goods = JsonMapperUtils.fromJson(
									goodsArray.optJSONObject(j).toString(), GoodsInCart.class);
							goodsList.add(goods);
						}
						store.setGoodsList(goodsList);
						stores.add(store);
					}
					payRes.setStores(stores);
				}

				// The PayRes is attached even when it has no stores, so a result without any
				// detail still reaches the caller.
				data.setmPayRes(payRes);
				resultCode = 258;
			} else {
				resultCode = 259;
			}
		} catch (Exception e) {
			resultCode = 257;
			e.printStackTrace();
		}
		return data;
	}
}
