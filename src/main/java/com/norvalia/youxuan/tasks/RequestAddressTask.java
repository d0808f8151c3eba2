/*
 * Fetches the user's address list in the background and turns it into a ListAddressResponse. A
 * server code of 0 builds the response, parses the data string as a JSON array and appends each
 * object element to mAddressList as a UserAddress. Any other code, or a null reply, sets 259
 * without building a new object, and exceptions set 257.
 */
package com.norvalia.youxuan.tasks;

import android.content.Context;

import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.models.UserAddress;
import com.norvalia.youxuan.net.NetworkInterface;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.response.ListAddressResponse;
import com.norvalia.youxuan.utils.JsonMapperUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class :	请求收货地址的任务
 */
public class RequestAddressTask extends BaseTask<String, Void, Object>{
	public static final String TAG=RequestAddressTask.class.getSimpleName();
	/**
	 * Package-private field that is created only on the success path, so it stays null after a
	 * failed run on a fresh task.
	 */
	ListAddressResponse addressResponse;

	public RequestAddressTask(Context context) {
		super(context);
	}

	public RequestAddressTask(Context context, ITaskCallBack task) {
		super(context, task);
	}

	public RequestAddressTask(Context context, ITaskCallBack task,
			boolean showProgressBar, String progressStr) {
		super(context, task, showProgressBar, progressStr);
	}


	@Override
	protected Object doInBackground(String[] paramsArr) {
		return requestAddressList(paramsArr);
	}

	protected ListAddressResponse requestAddressList(String...params){
		try {
			BaseResponse response=NetworkInterface.getInstance(mContext).getAddressList();
			if(response!=null&&response.getCode()==0){
				addressResponse=new ListAddressResponse();
				addressResponse.setCode(response.getCode());
				addressResponse.setMessage(response.getMessage());
				try {
					// Null data yields an empty list with 258, because the mapping loop is
					// skipped.
					if(response.getData()!=null){
						JSONArray jsonArray=new JSONArray(response.getData());
						if(jsonArray!=null){
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject item=jsonArray.optJSONObject(i);
								// Elements that are not objects are skipped rather than failing
								// the whole list; for example, [{...}, 5] gives one address.
								if(item!=null){
									UserAddress address=JsonMapperUtils.fromJson(item.toString(), UserAddress.class);
									addressResponse.mAddressList.add(address);
								}
							}
						}
						
					}
					this.resultCode = 258;
				} catch (JSONException e) {
					e.printStackTrace();
					this.resultCode = 257;
				}
				
			}else{
				this.resultCode = 259;
			}
		} catch (Exception e) {
			this.resultCode = 257;
		}
		return addressResponse;
	}

}
