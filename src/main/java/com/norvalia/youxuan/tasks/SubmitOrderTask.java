/*
 * Places an order in the background: submitOrder unpacks eight positional string arguments and
 * passes them to NetworkInterface.submitOrder. The server code sets resultCode to 258 for 0 and
 * 259 otherwise, and a thrown exception sets 257 and returns null.
 */
package com.norvalia.youxuan.tasks;

import android.content.Context;

import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.net.NetworkInterface;
import com.norvalia.youxuan.response.BaseResponse;

/**
 * Class :	提交订单请求
 */
public class SubmitOrderTask extends BaseTask<String, Void, Object>{

	public SubmitOrderTask(Context context, ITaskCallBack task,
			boolean showProgressBar, String progressStr) {
		super(context, task, showProgressBar, progressStr);
	}

	@Override
	protected Object doInBackground(String[] pas) {
		return submitOrder(pas);
	}

	protected BaseResponse submitOrder(String...params){
		BaseResponse response=null;
		// The arguments are read before the try, so fewer than eight throw out of doInBackground
		// instead of setting 257. Their order is game id, products, quantities, address, delivery
		// type, coupon, note and invoice.
		String gameId=params[0];
		String productIds = params[1];
		String buynums=params[2];
		String addressId=params[3];
		String deliveryType=params[4];
		String coupon=params[5];
		String note=params[6];
		String invoiceInfo=params[7];
		try {
			response=NetworkInterface.getInstance(mContext).submitOrder(gameId, productIds, buynums, addressId, deliveryType, coupon, note, invoiceInfo);
			if (response.getCode() == 0) {
				this.resultCode = 258;
			} else {
				this.resultCode = 259;
			}
		} catch (Exception e) {
			this.resultCode = 257;
			e.printStackTrace();
		}
		return response;
	}

}
