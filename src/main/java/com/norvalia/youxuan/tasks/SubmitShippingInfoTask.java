/*
 * Uploads return shipping details in the background by sending four string arguments to
 * submitRefundShipping. resultCode becomes 258 whenever the call returns, whatever the server
 * code, and 257 if it throws. The response is handed back for the caller to check.
 */
package com.norvalia.youxuan.tasks;

import android.content.Context;

import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.net.NetworkInterface;
import com.norvalia.youxuan.response.BaseResponse;

/**
 * Class :	上传退货信息
 */
public class SubmitShippingInfoTask extends BaseTask<String, Void, Object>{
	/**
	 * Stored on the instance, so a failing call returns its earlier value, which is null on a
	 * fresh task.
	 */
	private BaseResponse response;

	public SubmitShippingInfoTask(Context context) {
		super(context);
	}

	public SubmitShippingInfoTask(Context context, ITaskCallBack task) {
		super(context, task);
	}

	public SubmitShippingInfoTask(Context context, ITaskCallBack task,
			boolean showProgressBar, String progressStr) {
		super(context, task, showProgressBar, progressStr);
	}

	@Override
	protected Object doInBackground(String[] paramsArr) {
		return submitShippingInfo(paramsArr);
	}

	protected BaseResponse submitShippingInfo(String...params){
		try {
			response=NetworkInterface.getInstance(mContext).submitRefundShipping(params[0], params[1],params[2],params[3]);
			this.resultCode = 258;
		} catch (Exception e) {
			this.resultCode = 257;
		}
		return response;
	}

}
