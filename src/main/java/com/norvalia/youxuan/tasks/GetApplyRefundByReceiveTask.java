/*
 * Runs one refund-application request on a background thread. doInBackground turns the arguments
 * into strings, and fetchApplyRefundByReceive passes the first seven to
 * NetworkInterface.applyRefundByReceive. It records 258 in resultCode when the call returns and
 * 257 on any exception, then returns the response field as the task result.
 */
package com.norvalia.youxuan.tasks;

import android.content.Context;

import java.util.Arrays;

import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.net.NetworkInterface;
import com.norvalia.youxuan.response.BaseResponse;

public class GetApplyRefundByReceiveTask extends BaseTask {

	private BaseResponse response;
	
	
	@Override
	protected Object doInBackground(Object[] params) {
		// The arguments are copied into a string array, so execute must be called with strings. Any
		// other argument throws ArrayStoreException here.
		return fetchApplyRefundByReceive(Arrays.copyOf(params, params.length, String[].class));
	}
	public GetApplyRefundByReceiveTask(Context context) {
		super(context);
	}
	public GetApplyRefundByReceiveTask(Context context, ITaskCallBack callback) {
		super(context, callback);
	}
	public GetApplyRefundByReceiveTask(Context context, ITaskCallBack callback, boolean needDialog,
			String info) {
		super(context, callback, needDialog, info);
	}
	
	
	protected BaseResponse fetchApplyRefundByReceive(String... params) {
		try {
			// Needs at least seven strings. A shorter array throws ArrayIndexOutOfBoundsException,
			// which the catch turns into 257 and a return of the field as it stood, null for a
			// fresh task.
			response = NetworkInterface.getInstance(context).applyRefundByReceive(params[0], params[1], params[2], params[3], params[4], params[5], params[6]);
			resultCode = 258;
		} catch (Exception e) {
			resultCode = 257;
		}
		return response;
	}

}
