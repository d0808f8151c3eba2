/*
 * Sets a default address in the background by passing the first argument to setDefaultAddress.
 * resultCode is 258 whenever the call returns, regardless of the server code, and 257 if it
 * throws. onPostExecute then forwards the response through handleResponse to the base class.
 */
package com.norvalia.youxuan.tasks;

import android.content.Context;

import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.net.NetworkInterface;
import com.norvalia.youxuan.response.BaseResponse;

/**
 * Class :	请求默认地址的请求
 */
public class RequestDefaultAddressTask extends BaseTask<String, Void, Object>{
	/**
	 * Stored on the instance, so a failing call returns its earlier value, which is null on a
	 * fresh task.
	 */
	private BaseResponse response;

	public RequestDefaultAddressTask(Context context) {
		super(context);
	}

	public RequestDefaultAddressTask(Context context, ITaskCallBack task) {
		super(context, task);
	}

	public RequestDefaultAddressTask(Context context, ITaskCallBack task,
			boolean showProgressBar, String progressStr) {
		super(context, task, showProgressBar, progressStr);
	}

	@Override
	protected Object doInBackground(String[] paramsArr) {
		return requestDefaultAddress(paramsArr);
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResponse((BaseResponse)result);
	}

	protected BaseResponse requestDefaultAddress(String...params){
		try {
			response=NetworkInterface.getInstance(mContext).setDefaultAddress(params[0]);
			// The server code is not checked here, so callers read it from the returned response.
			this.resultCode = 258;
		} catch (Exception e) {
			this.resultCode = 257;
		}
		return response;
	}
	
	protected void handleResponse(BaseResponse response){
		super.onPostExecute(response);
	}

}
