/*
 * Loads one page of orders for the review list into a ListGoodsOrderCommentResponse, using
 * getPagedList with four String parameters. The raw code, message and data are copied first. Each
 * entry of the data's "list" is then mapped to a GoodsOrderComment, and its GoodsInOrder items are
 * attached when it has a goods_list. The response is held in the commentResponse field and
 * returned; resultCode, inherited from BaseTask, ends as 258 for a parsed page, 265 for an empty
 * or missing list, 259 for empty data, and 257 for any exception.
 */
package com.norvalia.youxuan.tasks;

import android.content.Context;
import android.text.TextUtils;

import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.models.goodsorder.GoodsInOrder;
import com.norvalia.youxuan.models.goodsorder.GoodsOrderComment;
import com.norvalia.youxuan.net.NetworkInterface;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.response.ListGoodsOrderCommentResponse;
import com.norvalia.youxuan.utils.JsonMapperUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * FileName: LoadOrdersCommentTask.java Description: 订单评论列表
 * 
 */
public class LoadOrdersCommentTask extends BaseTask<String, Void, Object> {

	/**
	 * Replaced at the start of each call, so it holds the response of the latest run.
	 */
	private ListGoodsOrderCommentResponse commentResponse;

	public LoadOrdersCommentTask(Context context, ITaskCallBack callback, boolean showUI, String loadingMsg) {
		super(context, callback, showUI, loadingMsg);
	}

	public LoadOrdersCommentTask(Context context, ITaskCallBack callback) {
		super(context, callback);
	}

	public LoadOrdersCommentTask(Context mContext) {
		super(mContext);
	}

	@Override
	protected Object doInBackground(String... params) {
		return loadOrdersComment(params);
	}

	/**
	 * Needs at least four parameters, passed in order to getPagedList. With fewer, the index
	 * throws and the catch sets 257, and the empty response is still returned.
	 */
	protected ListGoodsOrderCommentResponse loadOrdersComment(String... params) {
		try {
			commentResponse = new ListGoodsOrderCommentResponse();
			BaseResponse rawResponse = NetworkInterface.getInstance(mContext).getPagedList(
					params[0], params[1], params[2], params[3]);

			commentResponse.setCode(rawResponse.getCode());
			commentResponse.setMessage(rawResponse.getMessage());
			commentResponse.setData(rawResponse.getData());

			// The check is on the data string, not on the code, so a non-zero code that comes with
			// a body is still parsed.
			if (!TextUtils.isEmpty(commentResponse.getData())) {
				JSONObject dataObj = new JSONObject(commentResponse.getData());
				// The total count is stored before the list is inspected, so it is kept even for
				// an empty page.
				commentResponse.setCount(dataObj.optInt("max_count"));
				if (dataObj != null && dataObj.has("list")) {
					JSONArray orderArray = dataObj.optJSONArray("list");
					if (orderArray != null && orderArray.length() > 0) {
						for (int i = 0; i < orderArray.length(); i++) {
							JSONObject orderObj = orderArray.optJSONObject(i);

							GoodsOrderComment orderComment = JsonMapperUtils.fromJson(
									orderObj.toString(), GoodsOrderComment.class);

							JSONArray goodsArray = orderObj.optJSONArray("goods_list");
							if (goodsArray != null && goodsArray.length() > 0) {
								List<GoodsInOrder> goodsList = new ArrayList<GoodsInOrder>();
								for (int j = 0; j < goodsArray.length(); j++) {
									JSONObject goodsObj = goodsArray.optJSONObject(j);
									goodsList.add(JsonMapperUtils.fromJson(goodsObj.toString(),
											GoodsInOrder.class));
								}
								orderComment.setmOrderGoods(goodsList);
							}
							// Orders are appended directly to the response's list, so entries
							// added before a failing one remain when the catch sets 257.
							commentResponse.getmGoodsOrderList().add(orderComment);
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
		} catch (Exception e) {
			resultCode = 257;
		}
		return commentResponse;
	}
}
