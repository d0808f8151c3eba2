/*
 * Loads one page of the user's order list on a background thread and reports it through an
 * ITaskCallBack. It extends AsyncTask directly and keeps its own context, callback and resultCode.
 * onPreExecute resets the code to -1, doInBackground parses the reply into a
 * ListGoodsOrderResponse, and onPostExecute hands the code and response to the callback on the
 * main thread. Each order in the JSON "list" is mapped to a GoodsOrder, and its goods and button
 * entries are attached to it.
 */
package com.norvalia.youxuan.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.models.goodsorder.GoodsInOrder;
import com.norvalia.youxuan.models.goodsorder.GoodsOrder;
import com.norvalia.youxuan.models.goodsorder.GoodsOrderOPBtn;
import com.norvalia.youxuan.net.NetworkInterface;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.response.ListGoodsOrderResponse;
import com.norvalia.youxuan.utils.JsonMapperUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * FileName: LoadGoodsOrdersTask.java Description: 异步加载订单列表
 * 
 */
public class LoadGoodsOrdersTask extends AsyncTask<String, Void, ListGoodsOrderResponse> {

	public static final String TAG = LoadGoodsOrdersTask.class.getSimpleName();
	private Context context;
	/** callback handler */
	private ITaskCallBack callback;
	/** result code */
	private int resultCode = -1;

	public LoadGoodsOrdersTask(Context context, ITaskCallBack callback) {
		this.callback = callback;
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		resultCode = -1;
	}

	@Override
	protected ListGoodsOrderResponse doInBackground(String... params) {
		return loadGoodsOrders(params);
	}

	@Override
	protected void onPostExecute(ListGoodsOrderResponse result) {
		notifyCallback(result);
	}

	/**
	 * Expects state type, page and evaluate as Strings, and the first two must parse as integers,
	 * e.g. {"0","1","0"}. Otherwise the NumberFormatException reaches the generic catch and sets
	 * 257. With null or fewer than three entries, no request is made and null is returned.
	 */
	protected ListGoodsOrderResponse loadGoodsOrders(String... params) {
		ListGoodsOrderResponse data = null;
		BaseResponse rawResponse = null;
		if (null != params && params.length >= 3) {
			try {
				int state_type = Integer.parseInt(params[0]);
				int page = Integer.parseInt(params[1]);
				String evaluate = params[2];
				rawResponse = NetworkInterface.getInstance(context).getOrderList(state_type, page,
						evaluate);

				data = new ListGoodsOrderResponse();
				data.setCode(rawResponse.getCode());
				data.setMessage(rawResponse.getMessage());
				data.setData(rawResponse.getData());

				if (!TextUtils.isEmpty(data.getData())) {
					JSONObject dataObj = new JSONObject(data.getData());
					// max_count is read before the list is checked, so the total is set even when
					// the page turns out empty and the code is 265.
					data.setCount(dataObj.optInt("max_count"));
					if (dataObj != null && dataObj.has("list")) {
						JSONArray orderArray = dataObj.optJSONArray("list");
						// A missing or empty "list" sets 265 instead of 258, so an empty page and
						// a filled page get different codes.
						if (orderArray != null && orderArray.length() > 0) {
							for (int i = 0; i < orderArray.length(); i++) {
								JSONObject orderObj = orderArray.optJSONObject(i);
								GoodsOrder goodsOrder = JsonMapperUtils.fromJson(orderObj.toString(),
										GoodsOrder.class);

								// goods_list and buttons are optional per order; when either is
								// absent or empty, its setter is not called.
								JSONArray goodsArray = orderObj.optJSONArray("goods_list");
								if (goodsArray != null && goodsArray.length() > 0) {
									List<GoodsInOrder> goodsList = new ArrayList<GoodsInOrder>();
									for (int j = 0; j < goodsArray.length(); j++) {
										JSONObject goodsObj = goodsArray.optJSONObject(j);
										goodsList.add(JsonMapperUtils.fromJson(goodsObj.toString(),
												GoodsInOrder.class));
									}
									goodsOrder.setmOrderGoods(goodsList);
								}

								JSONArray btnArray = orderObj.optJSONArray("buttons");
								if (btnArray != null && btnArray.length() > 0) {
									List<GoodsOrderOPBtn> btnList = new ArrayList<GoodsOrderOPBtn>();
									for (int k = 0; k < btnArray.length(); k++) {
										JSONObject btnObj = btnArray.optJSONObject(k);
										btnList.add(JsonMapperUtils.fromJson(btnObj.toString(),
												GoodsOrderOPBtn.class));
									}
									goodsOrder.setmOperationBtns(btnList);
								}
								data.getmGoodsOrderList().add(goodsOrder);
							}
							resultCode = 258;
						} else {
							resultCode = 265;
						}
					} else {
						resultCode = 265;
					}
				} else {
					resultCode = 259;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				resultCode = 263;
			} catch (Exception e) {
				e.printStackTrace();
				resultCode = 257;
			}
		}
		return data;
	}

	/**
	 * Runs from onPostExecute, so on the main thread; when no callback was given, the result is
	 * dropped.
	 */
	protected void notifyCallback(ListGoodsOrderResponse data) {
		if (callback != null)
			callback.callback(resultCode, data);
	}

}
