/*
 * Sends a cart quantity update in the background by passing two Integer arguments to
 * NetworkInterface.updateGoodsNumInCart. resultCode is 258 when the call returns and 257 when it
 * throws, with a null result in that case.
 */
package com.norvalia.youxuan.tasks;

import android.content.Context;

import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.net.NetworkInterface;
import com.norvalia.youxuan.response.BaseResponse;

public class UpdateGoodsNumInCartTask extends BaseTask {

	@Override
	protected Object doInBackground(Object[] params) {
		// These casts sit outside the try, so a non-Integer or missing argument throws from
		// doInBackground instead of producing 257.
		return updateGoodsNum((Integer) params[0], (Integer) params[1]);
	}
	
	public UpdateGoodsNumInCartTask(Context context) {
		super(context);
	}
	public UpdateGoodsNumInCartTask(Context context, ITaskCallBack callback) {
		super(context, callback);
	}
	
	protected BaseResponse updateGoodsNum(Integer... params) {
		BaseResponse response = null;
		try {
			response = NetworkInterface.getInstance(context).updateGoodsNumInCart(params[0], params[1]);
			resultCode = 258;
		} catch (Exception e) {
			resultCode = 257;
			e.printStackTrace();
		}
		return response;
	}
}
