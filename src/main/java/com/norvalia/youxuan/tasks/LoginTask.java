/*
 * Sends a login request in the background with four string arguments and records the outcome in
 * the inherited resultCode: 258 for server code 0, 259 for any other code and 257 if the call
 * throws. onPostExecute routes the result through the protected handleResponse before the base
 * class's onPostExecute runs.
 */
package com.norvalia.youxuan.tasks;

import android.content.Context;

import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.net.NetworkInterface;
import com.norvalia.youxuan.response.BaseResponse;

/**
 * Class :	登录的请求
 */
public class LoginTask extends BaseTask<String, Void, Object>{
	public static final String TAG=LoginTask.class.getSimpleName();
	
	/**
	 * Kept as a field, so a run whose call throws returns whatever was stored before, which is
	 * null on a fresh task.
	 */
	private BaseResponse response;

	public LoginTask(Context context, ITaskCallBack task,
			boolean showProgressBar, String progressStr) {
		super(context, task, showProgressBar, progressStr);
	}

	public LoginTask(Context context) {
		super(context);
	}

	public LoginTask(Context context, ITaskCallBack task) {
		super(context, task);
	}

	@Override
	protected Object doInBackground(String[] pas) {
		return login(pas);
	}

	@Override
	protected void onPostExecute(Object object) {
		// The cast relies on doInBackground returning a BaseResponse or null.
		handleResponse((BaseResponse)object);
	}

	/**
	 * 登录
	 */
	protected BaseResponse login(String...params){
		try {
			response=NetworkInterface.getInstance(mContext).login(params[0], params[1],params[2],params[3]);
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
