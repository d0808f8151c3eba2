/*
 * Follows or unfollows in the background: the four Integer arguments go unchanged to
 * updateFavorite, and the server code decides resultCode. A null array or fewer than four
 * arguments skips the network call, logs an error, sets 264 and returns null.
 */
package com.norvalia.youxuan.tasks;

import android.content.Context;

import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.net.NetworkInterface;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.utils.LogUtils;

/**
 * Class :	执行关注取消关注任务
 */
public class ManipulateMyFavoriteTask extends BaseTask<Integer, Void, Object>{
	private final String TAG = ManipulateMyFavoriteTask.class.getSimpleName();

	public ManipulateMyFavoriteTask(Context context, ITaskCallBack task) {
		super(context, task);
	}

	public ManipulateMyFavoriteTask(Context context, ITaskCallBack task,
			boolean showProgressBar, String progressStr) {
		super(context, task, showProgressBar, progressStr);
	}

	@Override
	protected Object doInBackground(Integer[] pas) {
		// updateFavorite takes the first four.
		return manipulateFavorite(pas);
	}

	/**
	 *关注或取消关注
	 */
	protected BaseResponse manipulateFavorite(Integer... params) {
		BaseResponse response=null;
		// Arguments beyond the fourth are ignored; for example, five values send only the first
		// four.
		if(null != params && params.length >= 4) {
			try {
				response=NetworkInterface.getInstance(mContext).updateFavorite(params[0], params[1], params[2], params[3]);
				// 258 on server code 0, 259 on any other code, and 257 if the call throws.
				if (response.getCode()== 0) {
					this.resultCode = 258;
				} else {
					this.resultCode = 259;
				}
			} catch (Exception e) {
				this.resultCode = 257;
				e.printStackTrace();
			}
		}
		else {
			this.resultCode = 264;
			LogUtils.error(TAG,"缺少部分请求参数");
		}
		return response;
	}

}
