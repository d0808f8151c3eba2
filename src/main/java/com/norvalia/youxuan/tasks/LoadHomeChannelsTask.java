/*
 * Loads the home page channel bar. It calls getLanmu and copies the raw reply into a
 * HomeChannelsResponse. When the code is 0, it reads the data as a JSON array whose objects carry
 * map_id and map_name, and each object becomes a HomeChannel. resultCode, inherited from BaseTask,
 * ends as 258 for a filled list, 265 for an empty array, 259 for a non-zero server code, 263 for
 * bad JSON, and 257 for any other exception.
 */
package com.norvalia.youxuan.tasks;

import android.content.Context;

import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.models.home.HomeChannel;
import com.norvalia.youxuan.net.NetworkInterface;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.response.HomeChannelsResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * FileName: LoadHomeChannelsTask.java Description:加载首页频道栏数据
 * 
 */
public class LoadHomeChannelsTask extends BaseTask<Void, Void, Object> {

	public LoadHomeChannelsTask(Context mContext, ITaskCallBack callback) {
		super(mContext, callback);
	}

	@Override
	protected Object doInBackground(Void... params) {
		return loadHomeChannels(params);
	}

	/**
	 * Takes no parameters; the varargs are ignored.
	 */
	protected HomeChannelsResponse loadHomeChannels(Void... params) {
		HomeChannelsResponse data = null;
		BaseResponse rawResponse = null;
		try {
			rawResponse = NetworkInterface.getInstance(mContext).getLanmu();

			data = new HomeChannelsResponse();
			data.setCode(rawResponse.getCode());
			data.setMessage(rawResponse.getMessage());
			data.setData(rawResponse.getData());

			if (data.getCode() == 0) {

				// The data must be a top-level JSON array here. A string holding an object or
				// other non-array text throws JSONException, which sets 263.
				JSONArray channelsArray = new JSONArray(data.getData());
				if (channelsArray != null) {
					if (channelsArray.length() > 0) {
						List<HomeChannel> channelsList = new ArrayList<HomeChannel>();
						for (int i = 0; i < channelsArray.length(); i++) {
							JSONObject channelObj = channelsArray.optJSONObject(i);
							HomeChannel channel = new HomeChannel(channelObj.optInt("map_id"),
									channelObj.optString("map_name"));
							channelsList.add(channel);
						}
						// The list is stored only when at least one channel was read; an empty
						// array leaves the channels unset.
						data.setHomeChannels(channelsList);
						resultCode = 258;
					} else {
						resultCode = 265;
					}
				} else {
					resultCode = 263;
				}
			} else {
				resultCode = 259;
			}
		} catch (JSONException e) {
			resultCode = 263;
			e.printStackTrace();
		} catch (Exception e) {
			resultCode = 257;
			e.printStackTrace();
		}
		return data;
	}
}
