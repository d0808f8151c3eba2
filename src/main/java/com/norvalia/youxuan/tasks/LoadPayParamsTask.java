/*
 * Submits a payment confirmation through confirmPayment with the first two String parameters and
 * returns the raw BaseResponse without parsing it. resultCode becomes 258 whenever the call
 * returns without throwing, whatever code the server sent. Any exception sets 257 and leaves the
 * result null.
 */
package com.norvalia.youxuan.tasks;

import android.content.Context;

import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.net.NetworkInterface;
import com.norvalia.youxuan.response.BaseResponse;

/**
 * FileName: LoadPayParamsTask.java Description: 提交订单处理，获取支付所需配置
 * 
 */
public class LoadPayParamsTask extends BaseTask<String, Void, Object> {

	public LoadPayParamsTask(Context context, ITaskCallBack callback, boolean showLoading, String loadingMsg) {
		super(context, callback, showLoading, loadingMsg);
	}

	@Override
	protected Object doInBackground(String... params) {
		return loadPayParams(params);
	}

	protected BaseResponse loadPayParams(String... params) {
		BaseResponse rawResponse = null;
		try {
			rawResponse = NetworkInterface.getInstance(mContext).confirmPayment(params[0],
					params[1]);
			resultCode = 258;
		} catch (Exception e) {
			resultCode = 257;
			e.printStackTrace();
		}
		return rawResponse;
	}
}
