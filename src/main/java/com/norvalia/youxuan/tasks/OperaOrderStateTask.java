/*
 * Changes an order's state in the background by passing the first two string arguments to
 * changeOrderState. resultCode becomes 258 whenever the call returns, whatever the server code,
 * and 257 if it throws. The response is returned so the caller can inspect it.
 */
package com.norvalia.youxuan.tasks;

import android.content.Context;

import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.net.NetworkInterface;
import com.norvalia.youxuan.response.BaseResponse;

/**
 * Class :	修改订单状态
 */
public class OperaOrderStateTask extends BaseTask<String, Void, Object>{
	/**
	 * Stored on the instance, so a failing call returns its earlier value, which is null on a
	 * fresh task.
	 */
	private BaseResponse response;

	public OperaOrderStateTask(Context context) {
		super(context);
	}

	public OperaOrderStateTask(Context context, ITaskCallBack task) {
		super(context, task);
	}

	public OperaOrderStateTask(Context context, ITaskCallBack task,
			boolean showProgressBar, String progressStr) {
		super(context, task, showProgressBar, progressStr);
	}

	@Override
	protected Object doInBackground(String[] pas) {
		return operateOrderState(pas);
	}

	/**
	 *修改订单状态
	 */
	protected BaseResponse operateOrderState(String...params){
		try {
			response=NetworkInterface.getInstance(mContext).changeOrderState(params[0], params[1]);
			// The server code is not checked here, so it is left for the caller to read from the
			// response.
			this.resultCode = 258;
		} catch (Exception e) {
			this.resultCode = 257;
		}
		return response;
	}

}
