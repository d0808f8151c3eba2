/*
 * Loads one group-buy detail from the network on a background task and reports the outcome through
 * LoadFightDetailCallback. loadFightDetail checks that there is a callback and a connection, calls
 * onLoading, then runs LoadFightGroupDetailTask. The task's fetchDetail fills a
 * FightDetailResponse and sets the inherited resultCode, and the task callback turns that code
 * into onSuccess or onError. When the device is offline only onOffline is called and no task
 * starts.
 */
package com.norvalia.youxuan.controllers.goodsfightgroup.detail;

import android.content.Context;

import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.models.goodsfightgroup.FightDetailResponse;
import com.norvalia.youxuan.models.goodsfightgroup.FightGoodsEvaluate;
import com.norvalia.youxuan.models.goodsfightgroup.FightGroupDetail;
import com.norvalia.youxuan.models.goodsfightgroup.FightGroupInfo;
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

public class FightGroupModel {
    Context context;

    public FightGroupModel(Context ctx) {
        this.context = ctx;
    }

    public void loadFightDetail(String groupInfoId, final LoadFightDetailCallback callback) {
        // Without a callback nothing is loaded and only a toast is shown.
        if (callback == null) {
            ToastUtils.showShort(context, "");
        } else {
            if (NetworkUtils.isNetworkConnected(context)) {
                // onLoading fires on the caller's thread before the task starts.
                callback.onLoading();
                new LoadFightGroupDetailTask(context, new ITaskCallBack() {

                    @Override
                    public void callback(int resultCode, Object result) {
                        // result is the object returned by doInBackground. A null result is
                        // reported as an error before the code is read.
                        FightDetailResponse detailResponse = (FightDetailResponse) result;
                        if (detailResponse == null) {
                            callback.onError("");
                        } else {
                            // Only 258 counts as success, and fetchDetail sets it when the server
                            // code is 0 and data is present. 262 gets the empty message. Any other
                            // code, such as 259 or 257, passes on the response message, which
                            // fetchDetail blanks on an exception.
                            if (resultCode == 262) {
                                callback.onError("");
                            } else if (resultCode == 258) {
                                callback.onSuccess(detailResponse);
                            } else {
                                callback.onError(detailResponse.getMessage());
                            }
                        }
                    }
                }).execute(new String[]{groupInfoId});
            } else {
                //离线状态
                callback.onOffline();
            }
        }
    }

    /**
     * Takes String ids as input and returns an Object result. The three constructors only pass
     * their arguments to BaseTask, and loadFightDetail uses the one that takes a context and a
     * callback.
     */
    private class LoadFightGroupDetailTask extends BaseTask<String, Void, Object> {

        public LoadFightGroupDetailTask(Context context) {
            super(context);
        }

        public LoadFightGroupDetailTask(Context context, ITaskCallBack callBack) {
            super(context, callBack);
        }

        public LoadFightGroupDetailTask(Context context, ITaskCallBack callBack,
                                        boolean showProgressDialog, String dialogTitle) {
            super(context, callBack, showProgressDialog, dialogTitle);
        }

        @Override
        protected Object doInBackground(String[] params) {
            return fetchDetail(params);
        }

        /**
         * Only the first id is used. The server's code, raw data string and message are copied
         * into the response before the code is checked.
         */
        protected FightDetailResponse fetchDetail(String... groupInfoIds) {
            FightDetailResponse detailResponse = new FightDetailResponse();
            String groupInfoId = groupInfoIds[0];
            try {
                NetworkInterface networkInterface = NetworkInterface.getInstance(mContext);
                BaseResponse response = networkInterface.getTuanGroupDetail(groupInfoId);
                detailResponse.setCode(response.getCode());
                detailResponse.setData(response.getData());
                detailResponse.setMessage(response.getMessage());
                // Success needs both a code of 0 and non-null data. Otherwise resultCode becomes
                // 259 and the response still carries the server's code and message.
                if (detailResponse.getCode() == 0 && detailResponse.getData() != null) {
                    resultCode = 258;
                    // resultCode is already 258 at this point, so if parsing below throws, the
                    // catch block overwrites it with 257.
                    JSONObject data = new JSONObject(detailResponse.getData());

                    //团购详情
                    FightGroupDetail groupDetail = JsonMapperUtils.fromJson(data.toString(), FightGroupDetail.class);
                    // The whole data object is mapped onto FightGroupDetail. The group_info array
                    // and the goods_evaluate object are then parsed separately.
                    detailResponse.setmGroupDetail(groupDetail);

                    //参团详情
                    if (data.has("group_info")) {
                        // Each array element is mapped on its own into the list. If the key is
                        // absent, the list is never set on the response.
                        JSONArray group_info = data.optJSONArray("group_info");
                        List<FightGroupInfo> infoList = new ArrayList<>();
                        for (int j = 0; j < group_info.length(); j++) {
                            infoList.add(JsonMapperUtils.fromJson(group_info.opt(j).toString(), FightGroupInfo.class));
                        }
                        detailResponse.setmGroupInfoList(infoList);
                    }

                    //商品评价
                    if (data.has("goods_evaluate")) {
                        JSONObject evaluate = data.optJSONObject("goods_evaluate");
                        // An empty evaluate object, or a value that is not an object, leaves the
                        // evaluation unset.
                        if (evaluate != null && evaluate.length() > 0) {
                            FightGoodsEvaluate goodsEvaluate = JsonMapperUtils.fromJson(evaluate.toString(), FightGoodsEvaluate.class);
                            detailResponse.setmGoodsEvaluate(goodsEvaluate);
                        }
                    }
                } else {
                    resultCode = 259;
                }
            } catch (Exception e) {
                // Any exception, from the network call or from parsing, yields 257 with a blank
                // message, and the partly filled response is still returned.
                resultCode = 257;
                detailResponse.setMessage("");
            }
            return detailResponse;
        }
    }

    /**
     * 加载拼团详情回调
     */
    public interface LoadFightDetailCallback {

        /**
         * onLoading is called only when connected and before the task runs. Exactly one of
         * onSuccess, onError or onOffline follows for each load.
         */
        public void onLoading();

        public void onSuccess(FightDetailResponse detailResponse);

        public void onError(String msg);

        public void onOffline();
    }

}
