/*
 * Fetches refund-application details in the background and rebuilds them into an
 * ApplyRefundInfoResponse. The first argument picks the endpoint, and the raw response's code and
 * message are copied over. Its data string is mapped to ApplyRefundInfo, and any reason_list array
 * in the same data is mapped entry by entry into RefundReason objects attached to that info.
 * resultCode becomes 258 only when every step succeeds, and 257 otherwise.
 */
package com.norvalia.youxuan.tasks;

import android.content.Context;

import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.models.goodsorder.ApplyRefundInfo;
import com.norvalia.youxuan.models.goodsorder.RefundReason;
import com.norvalia.youxuan.net.NetworkInterface;
import com.norvalia.youxuan.response.ApplyRefundInfoResponse;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.utils.JsonMapperUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetApplyRefundInfoTask extends BaseTask {

	private BaseResponse response;
	
	@Override
	protected Object doInBackground(Object[] params) {
		return fetchApplyRefundInfo(Arrays.copyOf(params, params.length, String[].class));
	}

	public GetApplyRefundInfoTask(Context context) {
		super(context);
	}
	public GetApplyRefundInfoTask(Context context, ITaskCallBack callback) {
		super(context, callback);
	}
	public GetApplyRefundInfoTask(Context context, ITaskCallBack callback, boolean needDialog,
			String info) {
		super(context, callback, needDialog, info);
	}
	
	protected ApplyRefundInfoResponse fetchApplyRefundInfo(String... params) {
		ApplyRefundInfoResponse resp = null;
		try {
			// Only the exact string apply_by_waiting_for_delivery selects the two-argument call
			// using params 1 and 2. Anything else uses params 1 to 4, so that path needs five
			// strings in all. A null first argument throws and yields 257.
			if(params[0].equals("apply_by_waiting_for_delivery")) {
				response = NetworkInterface.getInstance(context).getApplyRefundInfoByWaiting(params[1], params[2]);
			}else {
				response = NetworkInterface.getInstance(context).getApplyRefundInfo(params[1], params[2], params[3], params[4]);
			}
			// From here on resp exists, so a failure in the JSON steps below still returns it with
			// code and message set but no ApplyRefundInfo. A failure before this line returns
			// null.
			resp = new ApplyRefundInfoResponse();
			resp.setCode(response.getCode());
			resp.setMessage(response.getMessage());
			ApplyRefundInfo applyRefundInfo = JsonMapperUtils.fromJson(response.getData(), ApplyRefundInfo.class);
			// The data is parsed a second time because the reason list is filled in by hand. A
			// missing or empty reason_list leaves setmRefundReasons uncalled. An entry that is not
			// a JSON object makes optJSONObject return null and toString throw, sending the task
			// to 257.
			JSONArray jsonArray = new JSONObject(response.getData()).optJSONArray("reason_list");
			if(jsonArray != null && jsonArray.length() > 0) {
				List<RefundReason> mRefundReasons = new ArrayList<RefundReason>();
				for(int i = 0; i < jsonArray.length(); i++) {
					RefundReason mRefundReason = JsonMapperUtils.fromJson(jsonArray.optJSONObject(i).toString(), RefundReason.class);
					mRefundReasons.add(mRefundReason);
				}
				applyRefundInfo.setmRefundReasons(mRefundReasons);
			}
			resp.setApplyRefundInfo(applyRefundInfo);
			resultCode = 258;
		} catch (Exception e) {
			resultCode = 257;
		}
		return resp;
	}
}
