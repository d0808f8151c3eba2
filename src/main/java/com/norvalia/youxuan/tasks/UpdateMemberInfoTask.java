/*
 * Sends a map of member fields to the server in the background through
 * NetworkInterface.getMemberInfo and records the outcome in resultCode: 258 for server code 0, 259
 * for other codes and 257 on any exception. onPostExecute casts the result and forwards it through
 * handleResponse to the base class.
 */
package com.norvalia.youxuan.tasks;

import android.content.Context;

import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.net.NetworkInterface;
import com.norvalia.youxuan.response.BaseResponse;

import java.util.Map;

/**
 * Class :	上传会员信息的修改
 */
public class UpdateMemberInfoTask extends BaseTask<Map, Void, Object>{

	public UpdateMemberInfoTask(Context context) {
		super(context);
	}

	public UpdateMemberInfoTask(Context context, ITaskCallBack task) {
		super(context, task);
	}

	public UpdateMemberInfoTask(Context context, ITaskCallBack task,
			boolean showProgressBar, String progressStr) {
		super(context, task, showProgressBar, progressStr);
	}

	@Override
	protected Object doInBackground(Map[] paramsArr) {
		// Only the first map is sent.
		return updateMemberInfo(paramsArr);
	}

	@Override
	protected void onPostExecute(Object result) {
		// The cast relies on doInBackground returning a BaseResponse or null.
		handleResponse((BaseResponse)result);
	}

	/**
	 * @param params 各种信息 key-value
	 * @return
	 */
	protected BaseResponse updateMemberInfo(Map...params){
		BaseResponse response=null;
		try {
			response=NetworkInterface.getInstance(mContext).getMemberInfo(params[0]);
			if (response.getCode()==0) {
				this.resultCode = 258;
			}else {
				this.resultCode = 259;
			}
		} catch (Exception e) {
			this.resultCode = 257;
			e.printStackTrace();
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
