/*
 * Runs one refund-application request in the background by passing the first three string
 * arguments to NetworkInterface.applyRefundByWaiting, setting resultCode to 258 on return and 257
 * on any exception. onPostExecute casts the result to BaseResponse and routes it through
 * handleResult, which defers to BaseTask's onPostExecute, so a subclass can override handleResult
 * to intercept the response.
 */
package com.norvalia.youxuan.tasks;

import android.content.Context;

import java.util.Arrays;

import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.net.NetworkInterface;
import com.norvalia.youxuan.response.BaseResponse;

public class GetApplyRefundByWaitingTask extends BaseTask{

	private BaseResponse response;
	
	@Override
	protected Object doInBackground(Object[] params) {
		return fetchApplyRefundByWaiting(Arrays.copyOf(params, params.length, String[].class));
	}
	@Override
	protected void onPostExecute(Object result) {
		handleResult((BaseResponse)result);
	}
	public GetApplyRefundByWaitingTask(Context context) {
		super(context);
	}
	public GetApplyRefundByWaitingTask(Context context, ITaskCallBack callback) {
		super(context, callback);
	}
	public GetApplyRefundByWaitingTask(Context context, ITaskCallBack callback, boolean needDialog,
			String info) {
		super(context, callback, needDialog, info);
	}
	
	protected BaseResponse fetchApplyRefundByWaiting(String... params) {
		try {
			// Three strings are required. A shorter array, like any failure of the call, lands in
			// the catch with resultCode 257.
			response = NetworkInterface.getInstance(context).applyRefundByWaiting(params[0], params[1], params[2]);
			resultCode = 258;
		} catch (Exception e) {
			resultCode = 257;
		}
		return response;
	}
	
	protected void handleResult(BaseResponse response) {
		super.onPostExecute(response);
	}
}
