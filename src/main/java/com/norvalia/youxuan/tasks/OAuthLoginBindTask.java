/*
 * Binds an OAuth identity to an account in the background. bindOAuth sends an OAuthUser and two
 * strings to NetworkInterface.oauthLoginBind and sets resultCode from the reply: 258 when its code
 * is 0, 259 for any other code and 257 on an exception. onPostExecute hands the cast result to
 * handleResult, which calls BaseTask's onPostExecute.
 */
package com.norvalia.youxuan.tasks;

import android.content.Context;

import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.models.oauth.OAuthUser;
import com.norvalia.youxuan.net.NetworkInterface;
import com.norvalia.youxuan.response.BaseResponse;

public class OAuthLoginBindTask extends BaseTask {
	public final String tag = OAuthLoginBindTask.class.getSimpleName();
	private BaseResponse response;
	/**
	 * Holds the constructor's context for the network call, and every constructor sets it.
	 */
	private Context bindContext;

	@Override
	protected Object doInBackground(Object[] params) {
		return bindOAuth(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResult((BaseResponse)result);
	}
	
	public OAuthLoginBindTask(Context context) {
		super(context);
		bindContext = context;
	}
	public OAuthLoginBindTask(Context context, ITaskCallBack callback) {
		super(context, callback);
		bindContext = context;
	}
	public OAuthLoginBindTask(Context context, ITaskCallBack callback, boolean needDialog,
			String info) {
		super(context, callback, needDialog, info);
		bindContext = context;
	}

	protected BaseResponse bindOAuth(Object... params) {
		try {
			// Arguments must be, in order, an OAuthUser and two Strings. A wrong type or short
			// array throws ClassCastException or ArrayIndexOutOfBoundsException here, which
			// becomes 257 with the stack trace printed.
			response = NetworkInterface.getInstance(bindContext).oauthLoginBind((OAuthUser)params[0], (String)params[1], (String)params[2]);
			if(response.getCode() == 0) {
				resultCode = 258;
			}else {
				resultCode = 259;
			}
		} catch (Exception e) {
			resultCode = 257;
			e.printStackTrace();
		}
		return response;
	}

	protected void handleResult(BaseResponse response) {
		super.onPostExecute(response);
	}
}
