/*
 * Loads the goods of one order that still await a review and builds a ListOrderCommentInfoResponse
 * from the reply. doInBackground passes its String parameters to loadCommentGoods. That method
 * copies message, data and code from the raw network reply, then parses the data JSON into
 * GoodsInComment entries, each preset to a 5.0 rating. The response is kept in the commentInfo
 * field and returned, and resultCode, inherited from BaseTask, records which branch was reached.
 */
package com.norvalia.youxuan.tasks;

import android.content.Context;
import android.text.TextUtils;

import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.models.goodsorder.GoodsInComment;
import com.norvalia.youxuan.net.NetworkInterface;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.response.ListOrderCommentInfoResponse;
import com.norvalia.youxuan.utils.JsonMapperUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * FileName: LoadCommentGoodsTask.java
 * Description:加载待评论的商品列表
 * 
 */
public class LoadCommentGoodsTask extends BaseTask<String, Void, Object> {

	/**
	 * Recreated on every loadCommentGoods call; holds the same response that the task returns.
	 */
	private ListOrderCommentInfoResponse commentInfo;

	public LoadCommentGoodsTask(Context context, ITaskCallBack callback,
			boolean showLoading, String loadingMsg) {
		super(context, callback, showLoading, loadingMsg);
	}

	public LoadCommentGoodsTask(Context context, ITaskCallBack callback) {
		super(context, callback);
	}

	public LoadCommentGoodsTask(Context mContext) {
		super(mContext);
	}

	@Override
	protected Object doInBackground(String... params) {
		return loadCommentGoods(params);
	}

	/**
	 * Only params[0] is read, and it is passed to addEvaluate. With no parameters the index throws
	 * and the catch sets resultCode to 257, but the freshly created, still empty response is
	 * returned.
	 */
	protected ListOrderCommentInfoResponse loadCommentGoods(String... params) {
		try {
			commentInfo = new ListOrderCommentInfoResponse();
			BaseResponse rawResponse = NetworkInterface.getInstance(mContext)
					.addEvaluate(params[0]);

			commentInfo.setMessage(rawResponse.getMessage());
			commentInfo.setData(rawResponse.getData());
			commentInfo.setCode(rawResponse.getCode());

			// An empty or null data string skips parsing and sets 257. A non-empty string that is
			// not a JSON object throws, and the catch also sets 257.
			if (!TextUtils.isEmpty(commentInfo.getData())) {
				JSONObject dataObj = new JSONObject(commentInfo.getData());
				commentInfo.setOrder_id(dataObj.optString("order_id"));
				if (dataObj != null && dataObj.has("goods_list")) {
					JSONArray arrayGoods = dataObj.optJSONArray("goods_list");
					if (null != arrayGoods && arrayGoods.length() > 0) {
						List<GoodsInComment> comments = new ArrayList<GoodsInComment>();
						for (int j = 0; j < arrayGoods.length(); j++) {
							JSONObject goodsObj = arrayGoods.optJSONObject(j);

							GoodsInComment comment = JsonMapperUtils
									.fromJson(goodsObj.toString(),
											GoodsInComment.class);

							comment.setGoods_rate("5.0");// 设置默认5星好评
							comments.add(comment);
						}
						// Items are first collected in a local list, so an exception while mapping
						// any entry adds nothing to mGoodsList.
						commentInfo.mGoodsList.addAll(comments);
						resultCode = 258;
					}
				}
			} else {
				resultCode = 257;
			}
		} catch (Exception e) {
			resultCode = 257;
		}
		return commentInfo;
	}
}
