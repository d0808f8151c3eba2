/*
 * Fetches one page of the invite ranking over HTTP and parses it into a FansRankDataResponse for a
 * caller-supplied callback. With a non-null callback, loadFansRank calls onStart first and then
 * reports through onNoNetwork, onSuccess or onError. With a null callback it returns at once and
 * makes no request.
 */
package com.norvalia.youxuan.controllers.distribution.fans.fansinvite;

import android.content.Context;
import android.text.TextUtils;

import com.norvalia.youxuan.callback.IHttpCallBack;
import com.norvalia.youxuan.models.distribution.FansRank;
import com.norvalia.youxuan.net.HttpInterface;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.utils.JsonMapperUtils;
import com.norvalia.youxuan.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 粉丝一览(邀请好友)
 */

public class FansIvtModel {

    /**
     * Callbacks for one load. onStart runs before the network check, so a caller sees it even when
     * onNoNetwork follows.
     */
    public interface LoadFansRankDataCallback {
        void onStart();
        void onSuccess(FansRankDataResponse response);
        void onError(String errorText);
        void onNoNetwork();
    }

    Context context;

    public FansIvtModel(Context context) {
        this.context = context;
    }

    public void loadFansRank(int pageIndex, int pageSize, final LoadFansRankDataCallback callback) {
        if (callback == null) return;
        callback.onStart();
        if (!NetworkUtils.isNetworkConnected(context)) {
            callback.onNoNetwork();
            return;
        }
        // The request goes through fetchConsumptionList with the caller's page index and size, and
        // its outcome arrives in onResult.
        HttpInterface.fetchConsumptionList(context, pageIndex, pageSize, new IHttpCallBack() {
            @Override
            public void onResult(int state, Object result) {
                FansRankDataResponse response = new FansRankDataResponse();
                BaseResponse res = (BaseResponse) result;
                // Only state 0 with non-empty data is parsed; any other outcome passes the server
                // message to onError.
                if (state == 0 && !TextUtils.isEmpty(res.getData())) {
                    try {
                        JSONObject object = new JSONObject(res.getData());
                        // optInt yields 0 for a missing key, so absent counts read as zero instead
                        // of failing.
                        response.setMaxCount(object.optInt("max_count"));
                        response.setInviteMaxNum(object.optInt("invite_max_num"));
                        response.setInviteNum(object.optInt("invite_num"));
                        JSONArray jsonArray = object.optJSONArray("data_list");
                        // An empty data_list sets the list to null rather than an empty list, so
                        // callers must check for null. A missing data_list throws here and ends in
                        // onError with an empty string.
                        if (jsonArray.length() > 0) {
                            List<FansRank> fansRackList = new ArrayList<>();
                            for (int i=0; i<jsonArray.length(); i++) {
                                fansRackList.add(JsonMapperUtils.fromJson(jsonArray.get(i).toString(), FansRank.class));
                            }
                            response.setFansRanks(fansRackList);
                        } else {
                            response.setFansRanks(null);
                        }
                        callback.onSuccess(response);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onError("");
                    }
                } else {
                    callback.onError(res.getMessage());
                }
            }
        });
    }

    /**
     * Holds the counts parsed from the top-level object plus the ranking rows.
     */
    class FansRankDataResponse {
        int maxCount;
        int inviteMaxNum;// 邀请成功最多
        int inviteNum;// 邀请人数
        List<FansRank> fansRanks;

        public int getMaxCount() {
            return maxCount;
        }

        public void setMaxCount(int maxCount) {
            this.maxCount = maxCount;
        }

        public int getInviteMaxNum() {
            return inviteMaxNum;
        }

        public void setInviteMaxNum(int inviteMaxNum) {
            this.inviteMaxNum = inviteMaxNum;
        }

        public int getInviteNum() {
            return inviteNum;
        }

        public void setInviteNum(int inviteNum) {
            this.inviteNum = inviteNum;
        }

        public List<FansRank> getFansRanks() {
            return fansRanks;
        }

        public void setFansRanks(List<FansRank> fansRanks) {
            this.fansRanks = fansRanks;
        }
    }

}
