/*
 * Fetches distribution-centre data in a background task and reports the outcome through an
 * OnLoadListener. loadData first signals onLoading and checks connectivity, then runs
 * LoadDistributionResTask on an executor. The task calls the network interface, parses the JSON
 * payload into a DistributionRes and records a result code in the inherited resultCode field; the
 * callback maps that code to onSuccess or to one of three failure messages. Every listener call is
 * guarded, so a null listener is allowed and the load still runs.
 */
package com.norvalia.youxuan.controllers.distribution;

import android.content.Context;

import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.models.distribution.DistributionRes;
import com.norvalia.youxuan.net.NetworkInterface;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.tasks.BaseTask;
import com.norvalia.youxuan.utils.NetworkUtils;

import java.util.concurrent.Executors;

import org.json.JSONObject;

public class DistributionDataProcessorImpl implements DistributionDataProcessor {

    /**
     * mContext and resultCode are inherited from BaseTask; loadData's callback reads the code and
     * the returned object to choose which listener method to call.
     */
    private class LoadDistributionResTask extends BaseTask<Void, Void, Object> {

        public LoadDistributionResTask(Context context, ITaskCallBack callback) {
            super(context, callback);
        }

        protected DistributionRes loadDistributionRes(Void... params) {
            try {
                BaseResponse response =
                        NetworkInterface.getInstance(mContext).getTuanCentral();
                // A response code of 0 is the only success path; any other code yields 259 and a
                // null result.
                if (response.getCode() == 0) {
                    // distribution central json data obtained, parse
                    JSONObject distributionJson = new JSONObject(response.getData());
                    DistributionRes distributionRes = new DistributionRes();
                    // optInt and optString return 0 and "" for missing keys instead of throwing,
                    // so a partial payload still produces a DistributionRes; for example, a
                    // payload without act_count gives an act_count of 0.
                    distributionRes.setMember_type(distributionJson.optInt("member_type"));
                    distributionRes.setFans_order_news(distributionJson.optInt("fans_order_news"));
                    distributionRes.setFans_order_num(distributionJson.optInt("fans_order_num"));
                    distributionRes.setNews_fans(distributionJson.optInt("news_fans"));
                    distributionRes.setTotal_fans(distributionJson.optInt("total_fans"));
                    distributionRes.setAct_count(distributionJson.optInt("act_count"));
                    distributionRes.setToday_income(distributionJson.optString("today_income"));
                    distributionRes.setTotal_income(distributionJson.optString("total_income"));
                    distributionRes.setFixed_txt(distributionJson.optString("fixed_txt"));
                    distributionRes.setFenxiao_url(distributionJson.optString("fenxiao_url"));

                    // 258 is the code the callback treats as success and casts the data to
                    // DistributionRes.
                    resultCode = 258;
                    return distributionRes;
                }
                resultCode = 259;
                return null;
            } catch (Exception e) {
                // Any exception, whether from the network call, a null response or malformed JSON,
                // ends here with code 257 and a null result.
                resultCode = 257;
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected Object doInBackground(Void[] params) {
            return loadDistributionRes(params);
        }
    }

    @Override
    public void loadData(Context context, final OnLoadListener listener) {
        // The null check is captured once so every later callback uses the same answer.
        final boolean listenerAvailable = listener != null;
        if (listenerAvailable) listener.onLoading();
        // onLoading has already fired, so a listener must treat onNetworkLost as the end of the
        // load; no task is started in this case.
        if (!NetworkUtils.isNetworkConnected(context)) {
            // network is not available
            if (listenerAvailable) listener.onNetworkLost();
            return;
        }

        new LoadDistributionResTask(context, new ITaskCallBack() {
            @Override
            public void callback(int resultCode, Object data) {
                if (resultCode == 258) {
                    if (listenerAvailable)
                        listener.onSuccess((DistributionRes) data);
                } else if (resultCode == 259) {
                    if (listenerAvailable) listener.onFailure("load failed.");
                } else if (resultCode == 257) {
                    if (listenerAvailable)
                        listener.onFailure("exception occurred.");
                } else {
                    if (listenerAvailable)
                        listener.onFailure("unknown error.");
                }
            }
        }).executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
    }
}
