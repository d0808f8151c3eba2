/*
 * Submits a review in the background by passing three string arguments to saveEvaluate. resultCode
 * is 258 whenever the call returns, without looking at the server code, and 257 on an exception.
 * onPostExecute routes the response through handleResponse to the base class's onPostExecute.
 */
package com.norvalia.youxuan.tasks;

import android.content.Context;

import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.net.NetworkInterface;
import com.norvalia.youxuan.response.BaseResponse;

/**
 * Class :	提交评论信息Task
 */
public class SubmitCommentInfoTask extends BaseTask<String, Void, Object>{
	/**
	 * Stored on the instance, so a failing call returns its earlier value, which is null on a
	 * fresh task.
	 */
	private BaseResponse response;

	public SubmitCommentInfoTask(Context context) {
		super(context);
	}

	public SubmitCommentInfoTask(Context context, ITaskCallBack task) {
		super(context, task);
	}

	public SubmitCommentInfoTask(Context context, ITaskCallBack task,
			boolean showProgressBar, String progressStr) {
		super(context, task, showProgressBar, progressStr);
	}

	@Override
	protected Object doInBackground(String[] paramsArr) {
		return submitCommentInfo(paramsArr);
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResponse((BaseResponse)result);
	}

	protected BaseResponse submitCommentInfo(String... params) {
		try {
			response = NetworkInterface.getInstance(mContext).saveEvaluate(params[0], params[1], params[2]);
			this.resultCode = 258;
		} catch (Exception e) {
			this.resultCode = 257;
		}

		return response;
	}

	/**
	 * Protected hook between onPostExecute and the base class. An override that skips the super
	 * call stops the base handling.
	 */
	protected void handleResponse(BaseResponse response) {
		super.onPostExecute(response);
	}

}
