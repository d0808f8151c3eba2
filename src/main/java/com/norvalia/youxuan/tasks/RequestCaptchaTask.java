/*
 * Asks the server in the background to send an SMS code to a phone number. The second argument
 * names the requesting screen by its TAG, and requestCaptcha maps each of five activity tags to
 * its own mode string for sendSmsCode. The server code then sets resultCode to 258 for 0 and 259
 * otherwise, with 257 on any exception. onPostExecute forwards the response through handleResponse
 * to the base class.
 */
package com.norvalia.youxuan.tasks;

import android.content.Context;

import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.controllers.loginregister.FindPasswdActivity;
import com.norvalia.youxuan.controllers.loginregister.LoginActivity;
import com.norvalia.youxuan.controllers.loginregister.OAuthLoginBindActivity;
import com.norvalia.youxuan.controllers.loginregister.RegisterActivity;
import com.norvalia.youxuan.controllers.main.me.profile.EditMessagePhoneActivity;
import com.norvalia.youxuan.net.NetworkInterface;
import com.norvalia.youxuan.response.BaseResponse;

/**
 * Class :	验证码获取请求
 */
public class RequestCaptchaTask extends BaseTask<String, Void, Object>{
	public static final String TAG=RequestCaptchaTask.class.getSimpleName();
	private BaseResponse response;
	/**
	 * Holds the last requested phone number on the instance after the call.
	 */
	private String phone;

	public RequestCaptchaTask(Context context) {
		super(context);
	}

	public RequestCaptchaTask(Context context, ITaskCallBack task) {
		super(context, task);
	}

	public RequestCaptchaTask(Context context, ITaskCallBack task,
			boolean showProgressBar, String progressStr) {
		super(context, task, showProgressBar, progressStr);
	}

	@Override
	protected Object doInBackground(String[] paramsArr) {
		return requestCaptcha(paramsArr);
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResponse((BaseResponse)result);
	}

	/**
	 * @param params 0：手机号，1：请求接口的类
	 * @return
	 */
	protected BaseResponse requestCaptcha(String...params){
		phone=params[0];
		// Matching uses exact string equality, so the caller must pass the activity's TAG
		// constant; for example, RegisterActivity.TAG selects mode "1".
		String name=params[1];
		try {
			if(RegisterActivity.TAG.equals(name)){
				response=NetworkInterface.getInstance(mContext).sendSmsCode(phone, "1");
			}else if (FindPasswdActivity.TAG.equals(name)) {
				response=NetworkInterface.getInstance(mContext).sendSmsCode(phone, "2");
			}else if (OAuthLoginBindActivity.TAG.equals(name)) {
				response=NetworkInterface.getInstance(mContext).sendSmsCode(phone, "3");
			}else if (EditMessagePhoneActivity.TAG.equals(name)) {
				response=NetworkInterface.getInstance(mContext).sendSmsCode(phone, "4");
			}else if (LoginActivity.TAG.equals(name)) {
				response=NetworkInterface.getInstance(mContext).sendSmsCode(phone, "5");
			}
			// A name that matches none of the tags sends nothing, and response keeps its previous
			// value.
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
