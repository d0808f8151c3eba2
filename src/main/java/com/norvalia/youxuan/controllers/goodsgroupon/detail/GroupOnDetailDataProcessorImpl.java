/*
 * Loads a groupon detail on a background task and reports it to an optional OnLoadListener.
 * loadGroupOnDetail signals start, checks connectivity, then runs LoadGroupOnDetailTask. The task
 * parses the server data into a GroupOnDetail plus its goods_evaluate map and wraps the detail or
 * a message in GroupOnDetailRes. The callback treats result code 258 as success and every other
 * code as an error carrying the holder's message.
 */
package com.norvalia.youxuan.controllers.goodsgroupon.detail;

import android.content.Context;

import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.models.groupon.GroupOnDetail;
import com.norvalia.youxuan.net.NetworkInterface;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.tasks.BaseTask;
import com.norvalia.youxuan.utils.JsonMapperUtils;
import com.norvalia.youxuan.utils.NetworkUtils;

import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupOnDetailDataProcessorImpl implements GroupOnDetailDataProcessor {

    @Override
    public void loadGroupOnDetail(Context context, int groupOnId, final OnLoadListener onLoadListener){
        // A null listener is allowed: the load still runs and every notification is skipped.
        final boolean notifyCaller = onLoadListener != null;

        if (notifyCaller) {
            // Start is signalled before the network check, so with no network the listener gets
            // onLoadStart2 and then onNoNetwork.
            onLoadListener.onLoadStart2();
        }

        if(NetworkUtils.isNetworkConnected(context)){
            new LoadGroupOnDetailTask(context, new ITaskCallBack() {
                @Override
                public void callback(int resultCode, Object result) {
                    GroupOnDetailRes res = (GroupOnDetailRes) result;
                    if(resultCode == 258){
                        if(notifyCaller) onLoadListener.onLoadSuccess(res.getDetail());
                    } else{
                        if(notifyCaller) onLoadListener.onLoadError(res.getMessage());
                    }
                }
            }).executeOnExecutor(Executors.newCachedThreadPool(), new Integer[]{groupOnId});
        } else{
            if(notifyCaller) onLoadListener.onNoNetwork();
        }

    }

    private class LoadGroupOnDetailTask extends BaseTask<Integer, Void, Object>{

        public LoadGroupOnDetailTask(Context c, ITaskCallBack callBack) {
            super(c, callBack);
        }

        @Override
        protected Object doInBackground(Integer... params) {
            return fetchGroupOnDetail(params);
        }

        /**
         * Codes set here: 264 for a missing id, 258 for server code 0 with a parsed detail, 259
         * for another server code with its message, 263 for JSON errors and 257 for any other
         * exception.
         */
        protected GroupOnDetailRes fetchGroupOnDetail(Integer... params){
            GroupOnDetailRes res = new GroupOnDetailRes();
            if(params == null || params.length < 1){
                res.setMessage("缺少必要请求参数");
                resultCode = 264;
                return res;
            }
            try {
                BaseResponse baseRes = NetworkInterface.getInstance(mContext).getTuanDetail(params[0]);
                if (0 == baseRes.getCode()) {
                    GroupOnDetail detail = JsonMapperUtils.fromJson(baseRes.getData(), GroupOnDetail.class);
                    JSONObject jsonObject = new JSONObject(baseRes.getData());
                    JSONObject jsonEvaluate = jsonObject.optJSONObject("goods_evaluate");
                    // The evaluation map is set only when goods_evaluate is a non-empty object;
                    // for example, an absent key or an empty object leaves it unset here.
                    if (jsonEvaluate != null && jsonEvaluate.length() > 0)
                        detail.setGoods_evaluate_info(JsonMapperUtils.fromJson(jsonEvaluate.toString(), Map.class));
                    res.setDetail(detail);
                    resultCode = 258;
                } else{
                    res.setMessage(baseRes.getMessage());
                    resultCode = 259;
                }
            } catch (JSONException je){
                je.printStackTrace();
                res.setMessage("");
                resultCode = 263;
            } catch (Exception e) {
                e.printStackTrace();
                res.setMessage("");
                resultCode = 257;
            }
            return res;
        }

    }

    /**
     * Holder passed from the task to the callback: the detail on success, a message on failure.
     */
    private class GroupOnDetailRes{
        String message;
        GroupOnDetail detail;
        public Map<String, Object> goodsEvaluateInfo;

        public Map<String, Object> getGoodsEvaluateInfo() {
            return goodsEvaluateInfo;
        }

        public void setGoodsEvaluateInfo(Map<String, Object> goodsEvaluateInfo) {
            this.goodsEvaluateInfo = goodsEvaluateInfo;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public GroupOnDetail getDetail() {
            return detail;
        }

        public void setDetail(GroupOnDetail detail) {
            this.detail = detail;
        }
    }
}
