/*
 * Performs an OAuth login request in the background with the first OAuthParams argument and grades
 * the reply: resultCode is 258 when its code is 0 and 259 otherwise. When the call throws,
 * resultCode is 257 and null is returned. OAuthHelper.oauthLogin starts this task, and its
 * callback branches on these three outcomes.
 */
package com.norvalia.youxuan.tasks;

import android.content.Context;

import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.models.oauth.OAuthParams;
import com.norvalia.youxuan.net.NetworkInterface;
import com.norvalia.youxuan.response.BaseResponse;

public class OAuthLoginTask extends BaseTask{
	
	public final String tag = OAuthLoginTask.class.getSimpleName();

	@Override
	protected Object doInBackground(Object[] params) {
		// The whole argument array is cast, so it must be an OAuthParams array at runtime, not
		// merely an array that holds OAuthParams.
		return loginOAuth((OAuthParams[])params);
	}
	
	public OAuthLoginTask(Context context, ITaskCallBack callback) {
		super(context, callback);
	}
	public OAuthLoginTask(Context context, ITaskCallBack callback, boolean needDialog,
			String info) {
		super(context, callback, needDialog, info);
	}
	
	protected BaseResponse loginOAuth(OAuthParams... params) {
		BaseResponse response = null;
		try {
			response = NetworkInterface.getInstance(context).oauthLogin(params[0]);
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
}
