/*
 * Fetches join-group detail for a tuan id and group id on a background task and reports the
 * outcome through LoadJoinDetailCallback. loadJoinGroupDetail checks the callback and
 * connectivity, signals start, then runs LoadJoinGroupDetailTask. The task's fetchJoinGroupDetail
 * copies the server response into a JoinGroupResponse and parses the group_info and tuan_list
 * arrays into lists. It records its outcome in the inherited resultCode, and the callback in
 * loadJoinGroupDetail treats 258 as success and other codes as errors.
 */
package com.norvalia.youxuan.controllers.goodsfightgroup.joingroup;

import android.content.Context;

import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.models.goodsfightgroup.JoinGroupDetail;
import com.norvalia.youxuan.models.goodsfightgroup.JoinGroupResponse;
import com.norvalia.youxuan.models.goodsfightgroup.JoinGroupTuanInfo;
import com.norvalia.youxuan.models.goodsfightgroup.JoinGroupUserInfo;
import com.norvalia.youxuan.net.NetworkInterface;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.tasks.BaseTask;
import com.norvalia.youxuan.utils.JsonMapperUtils;
import com.norvalia.youxuan.utils.NetworkUtils;
import com.norvalia.youxuan.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JoinGroupDetailModel {

    private Context context;

    public JoinGroupDetailModel(Context context) {
        this.context = context;
    }

    /**
     * Connectivity is checked before onLoadStart, so with no network the caller gets onNoNetwork
     * without a start signal. The params order matters: tuanId first, groupId second, as
     * fetchJoinGroupDetail reads them.
     */
    public void loadJoinGroupDetail(String tuanId, String groupId, final LoadJoinDetailCallback callback) {
        if (callback == null) {
            ToastUtils.showShort(context, "");
            return;
        }
        if (!NetworkUtils.isNetworkConnected(context)) {
            callback.onNoNetwork();
            return;
        }
        callback.onLoadStart();
        new LoadJoinGroupDetailTask(context, new ITaskCallBack() {
            @Override
            public void callback(int resultCode, Object result) {
                // A null result goes to onLoadError; otherwise 258 is success, and any other code
                // except 262 passes the server message from the response to onLoadError.
                JoinGroupResponse response = (JoinGroupResponse) result;
                if(response == null){
                    callback.onLoadError("");
                    return;
                }
                if (resultCode == 262) {
                    callback.onLoadError("");
                } else if (resultCode == 258) {
                    callback.onLoadSuccess(response);
                } else {
                    callback.onLoadError(response.getMessage());
                }
            }
        }).execute(new String[]{tuanId, groupId});
    }

    private class LoadJoinGroupDetailTask extends BaseTask<String, Void, Object> {

        public LoadJoinGroupDetailTask(Context c) {
            super(c);
        }

        public LoadJoinGroupDetailTask(Context c, ITaskCallBack callBack) {
            super(c, callBack);
        }

        public LoadJoinGroupDetailTask(Context c, ITaskCallBack callBack, boolean showProgress, String progressPrompt) {
            super(c, callBack, showProgress, progressPrompt);
        }

        @Override
        protected Object doInBackground(String... params) {
            return fetchJoinGroupDetail(params);
        }

        /**
         * Always returns a non-null response, so the caller can read its message even on failure.
         * Success (258) needs server code 0 and non-null data; for example, code 0 with null data
         * falls to 259.
         */
        protected JoinGroupResponse fetchJoinGroupDetail(String... params) {
            JoinGroupResponse result = new JoinGroupResponse();
            String tuanId = params[0];
            String groupId = params[1];
            try {
                NetworkInterface networkInterface = NetworkInterface.getInstance(mContext);
                BaseResponse baseResponse = networkInterface.getTuanGroupShow(tuanId, groupId);
                result.setCode(baseResponse.getCode());
                result.setData(baseResponse.getData());
                result.setMessage(baseResponse.getMessage());
                if (result.getCode() == 0 && result.getData() != null) {
                    resultCode = 258;
                    // The data string is read twice: once as a whole into JoinGroupDetail, then as
                    // a JSONObject for the two arrays below.
                    JSONObject jsonObject = new JSONObject(result.getData());
                    JoinGroupDetail detail = JsonMapperUtils.fromJson(jsonObject.toString(), JoinGroupDetail.class);
                    result.setmJoinGroupDetail(detail);
                    //正在开团的用户集合
                    if (jsonObject.has("group_info")) {
                        // Any exception in this block, such as a group_info value that is not an
                        // array leaving jsonArray null, replaces 258 with 257, while the detail
                        // already set stays on the result.
                        JSONArray jsonArray = jsonObject.optJSONArray("group_info");
                        List<JoinGroupUserInfo> userInfoList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JoinGroupUserInfo userInfo = JsonMapperUtils.fromJson(
                                    jsonArray.opt(i).toString(), JoinGroupUserInfo.class);
                            userInfoList.add(userInfo);
                        }
                        result.setmGroupInfo(userInfoList);
                    }
                    //正在一起拼团的集合
                    if (jsonObject.has("tuan_list")) {
                        JSONArray jsonArray = jsonObject.optJSONArray("tuan_list");
                        List<JoinGroupTuanInfo> tuanInfoList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JoinGroupTuanInfo tuanInfo = JsonMapperUtils.fromJson(
                                    jsonArray.opt(i).toString(), JoinGroupTuanInfo.class);
                            tuanInfoList.add(tuanInfo);
                        }
                        result.setmTuanList(tuanInfoList);
                    }
                } else {
                    resultCode = 259;
                }
            } catch (Exception e) {
                resultCode = 257;
            }
            return result;
        }
    }

    /**
     * Implemented by the caller of loadJoinGroupDetail; onNoNetwork replaces onLoadStart, while
     * success and error arrive later from the task callback.
     */
    public interface LoadJoinDetailCallback {
        void onLoadStart();
        void onLoadSuccess(JoinGroupResponse response);
        void onLoadError(String message);
        void onNoNetwork();
    }
}
