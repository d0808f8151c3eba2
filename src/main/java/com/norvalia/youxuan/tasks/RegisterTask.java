/*
 * Sends a password reset in the background when the first argument is "findpassword", passing the
 * next three to resetPassword. The server code sets resultCode to 258 for 0 and 259 otherwise,
 * with 257 on any exception. onPostExecute passes the response through handleResponse to the base
 * class.
 */
package com.norvalia.youxuan.tasks;

import android.content.Context;

import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.net.NetworkInterface;
import com.norvalia.youxuan.response.BaseResponse;

public class RegisterTask extends BaseTask<String, Void, Object>{
	private BaseResponse response;

	public RegisterTask(Context context) {
		super(context);
	}

	public RegisterTask(Context context, ITaskCallBack task) {
		super(context, task);
	}

	public RegisterTask(Context context, ITaskCallBack task,
			boolean showProgressBar, String progressStr) {
		super(context, task, showProgressBar, progressStr);
	}


	@Override
	protected Object doInBackground(String[] paramsArr) {
		return register(paramsArr);
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResponse((BaseResponse)result);
	}

	protected BaseResponse register(String...params){
		try {
			// Any other first argument sends no request, so response is not refreshed.
			if (params[0].equals("findpassword")) {
				response=NetworkInterface.getInstance(mContext).resetPassword(params[1], params[2],params[3]);
			}
			if (response.getCode()==0) {
				this.resultCode = 258;
			}else {
				this.resultCode = 259;
			}
		} catch (Exception e) {
			this.resultCode = 257;
		}
		return response;
	}
	
	/**
	 * Protected hook between onPostExecute and the base class. An override that skips the super
	 * call stops the base handling.
	 */
	protected void handleResponse(BaseResponse response){
		super.onPostExecute(response);
	}

}
