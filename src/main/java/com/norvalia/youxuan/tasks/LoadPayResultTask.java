/*
 * Queries the result of a payment in the background. doInBackground hands its string arguments to
 * requestPayResult, which calls payOk and copies the server's code, message and raw data into a
 * PayResultResResponse. On server code 0 the data string is parsed as a JSON object to fill the
 * amount, state, gift URL, hs_key and goods list. The outcome is kept in the inherited resultCode
 * next to the returned object.
 */
package com.norvalia.youxuan.tasks;

import android.content.Context;

import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.models.shoppingcart.GoodsInCart;
import com.norvalia.youxuan.net.NetworkInterface;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.response.PayResultResResponse;
import com.norvalia.youxuan.utils.JsonMapperUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadPayResultTask extends BaseTask<String, Void, Object>{

	public LoadPayResultTask(Context context, ITaskCallBack task,
			boolean showProgressBar, String progressStr) {
		super(context, task, showProgressBar, progressStr);
	}

	@Override
	protected Object doInBackground(String[] pas) {
		// payOk takes the first two entries.
		return requestPayResult(pas);
	}

	/**
	 * Returns null when payOk throws, because the response object is built only after that call.
	 * If a later step throws, for example while parsing the data, the partly filled object is
	 * still returned, with resultCode 257.
	 */
	protected PayResultResResponse requestPayResult(String...params) {
		PayResultResResponse payResultResResponse=null;
		try {
			BaseResponse response= NetworkInterface.getInstance(mContext).payOk(params[0], params[1]);
			payResultResResponse=new PayResultResResponse();
			payResultResResponse.setCode(response.getCode());
			payResultResResponse.setMessage(response.getMessage());
			payResultResResponse.setData(response.getData());
			// Only code 0 gets its data parsed. Any other code keeps just the code, message and
			// raw data, and sets 259.
			if(response.getCode()==0){
				JSONObject jsonObject=new JSONObject(response.getData());
				payResultResResponse.setOrder_amount(jsonObject.optString("order_amount"));
				payResultResResponse.setOrder_state(jsonObject.optString("state"));
				payResultResResponse.setGift_url(jsonObject.optString("gift_url"));
				payResultResResponse.setHs_key(jsonObject.optString("hs_key"));
				List<GoodsInCart> goodsInCarts=new ArrayList<GoodsInCart>();
				// optJSONArray yields null when goods_list is missing or is not an array, so the
				// order ends up with an empty list rather than a null one.
				JSONArray jsonArray=jsonObject.optJSONArray("goods_list");
				if(jsonArray!=null&&jsonArray.length()>0){
					for(int i=0;i<jsonArray.length();i++){
						// Each element is turned back into JSON text and mapped onto GoodsInCart.
						GoodsInCart goodsInCart= JsonMapperUtils.fromJson(jsonArray.optJSONObject(i).toString(), GoodsInCart.class);
						goodsInCarts.add(goodsInCart);
					}
				}
				payResultResResponse.setGoodsList(goodsInCarts);
				this.resultCode = 258;
			}else{
				this.resultCode = 259;
			}
		} catch (Exception e) {
			this.resultCode = 257;
			e.printStackTrace();
		}
		return payResultResResponse;
	}

}
