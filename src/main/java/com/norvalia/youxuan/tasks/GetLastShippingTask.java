/*
 * Fetches the latest shipping record for the two identifiers in params[0] and params[1] and maps
 * the response data to a ShippingLast, which onPostExecute casts and hands through deliverResult
 * to BaseTask. The request uses appContext, which each constructor sets to the context it
 * receives.
 */
package com.norvalia.youxuan.tasks;

import android.content.Context;

import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.models.goodsorder.ShippingLast;
import com.norvalia.youxuan.net.NetworkInterface;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.utils.JsonMapperUtils;

/**
 * 获取物流配送的最新信息
 */
public class GetLastShippingTask extends BaseTask<String, Void, Object>{
	
	private Context appContext;
	
	private BaseResponse shippingResponse;
	
	/**
	 * 加载最新物流
	 * @param params   传递的参数{String[]  typeSn和sn}
	 * @return  ShippingLast 	返回结果集 
	 */
	protected ShippingLast loadLastShipping(String... params){
		try {
			 shippingResponse=NetworkInterface.getInstance(appContext).getExpress(params[0],params[1]);
			// 258 is set whenever the call returns, without looking at the response code, so an
			// error reply is still mapped from its data.
			resultCode=258;
		} catch (Exception e) {
			resultCode=257;
		}
		// 请求失败时没有响应可解析
		if (shippingResponse == null) {
			// When the call threw, shippingResponse was never assigned here, so null is returned
			// alongside resultCode 257.
			return null;
		}
		return JsonMapperUtils.fromJson(shippingResponse.getData(),ShippingLast.class);
	}
	
	public GetLastShippingTask(Context context, ITaskCallBack callBack, boolean isByUser, String msg) {
		super(context, callBack, isByUser, msg);
		appContext = context;
	}

	public GetLastShippingTask(Context context, ITaskCallBack callBack) {
		super(context, callBack);
		appContext = context;
	}

	public GetLastShippingTask(Context context) {
		super(context);
		appContext = context;
	}

	@Override
	protected Object doInBackground(String... params) {
		return loadLastShipping(params);
	}
	
	@Override
	protected void onPostExecute(Object data) {
		deliverResult((ShippingLast) data);
	}
	
	protected void deliverResult(ShippingLast data) {
		super.onPostExecute(data);
	}

}
