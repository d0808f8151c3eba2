/*
 * Fetches one page of fans over HTTP and turns the reply into listener calls. It first reports a
 * start, then either reports a lost network without sending anything or starts the request. The
 * reply's code, message and data string are copied into a FansRes, and the data string is parsed
 * as JSON holding the total count and the entries of the page. Results go out through
 * onNetworkLost, onLoadError, onEmpty or onLoadSuccess; a null listener suppresses these calls but
 * not the request.
 */
package com.norvalia.youxuan.controllers.distribution.fans.fanslist;

import android.content.Context;
import android.text.TextUtils;

import com.norvalia.youxuan.callback.IHttpCallBack;
import com.norvalia.youxuan.models.distribution.Fans;
import com.norvalia.youxuan.net.HttpInterface;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.utils.JsonMapperUtils;
import com.norvalia.youxuan.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FansDataProcessorImpl implements FansDataProcessor {
    @Override
    public void loadFans(final Context context, final int page, final int pageSize, final OnLoadListener listener) {
        final boolean notifyListener = null != listener;
        if (notifyListener) {
            listener.onLoadStart();
        }
        if (!NetworkUtils.isNetworkConnected(context)) {
            if (notifyListener) {
                listener.onNetworkLost();
            }
        } else {
            HttpInterface.fetchFlowersList(context, page, pageSize, new IHttpCallBack() {
                @Override
                public void onResult(int status, Object data) {
                    FansRes fansRes = new FansRes();
                    BaseResponse response = (BaseResponse) data;
                    fansRes.setCode(response.getCode());
                    fansRes.setMessage(response.getMessage());
                    fansRes.setData(response.getData());
                    if (notifyListener) {
                        // Code 0 means success; any other code passes the server's message to
                        // onLoadError.
                        if (fansRes.getCode() == 0) {
                            if (TextUtils.isEmpty(fansRes.getData())) {
                                listener.onEmpty();
                            } else {
                                try {
                                    JSONObject resultJson = new JSONObject(fansRes.getData());
                                    // optInt yields 0 when max_count is absent, and a total of 0
                                    // gives the presenter zero pages.
                                    fansRes.setMaxCount(resultJson.optInt("max_count"));
                                    JSONArray fansJsonArray = resultJson.optJSONArray("data_list");
                                    // A missing or empty data_list is treated as empty, the same
                                    // as an empty data string.
                                    if (fansJsonArray != null && fansJsonArray.length() > 0) {
                                        List<Fans> fansList = new ArrayList<>();
                                        for (int i = 0; i < fansJsonArray.length(); i++) {
                                            Fans fans = JsonMapperUtils.fromJson(fansJsonArray.optJSONObject(i).toString(), Fans.class);
                                            fansList.add(fans);
                                        }
                                        fansRes.setFansList(fansList);
                                        listener.onLoadSuccess(fansRes.getMaxCount(), fansRes.getFansList());
                                    } else {
                                        listener.onEmpty();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    listener.onLoadError(e.getMessage());
                                }
                            }
                        } else {
                            listener.onLoadError(fansRes.getMessage());
                        }
                    }
                }
            });
        }
    }

    /**
     * Holder for the parsed reply: the base response fields plus the total fan count and the
     * mapped page.
     */
    class FansRes extends BaseResponse {
        private int maxCount;
        private List<Fans> fansList;

        public int getMaxCount() {
            return maxCount;
        }

        public void setMaxCount(int maxCount) {
            this.maxCount = maxCount;
        }

        public List<Fans> getFansList() {
            return fansList;
        }

        public void setFansList(List<Fans> fansList) {
            this.fansList = fansList;
        }
    }
}
