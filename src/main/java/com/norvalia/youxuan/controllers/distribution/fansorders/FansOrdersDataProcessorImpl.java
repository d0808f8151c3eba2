/*
 * Fetches one page of fans' orders on a background task and turns the outcome into OnLoadListener
 * calls. loadOrders checks connectivity first and then runs LoadFansOrdersTask. The task calls the
 * network interface, parses the JSON data into a FansOrdersRes and sets a result code. The
 * callback maps that code to success with totals, to empty, or to an error message. When a
 * listener is given, onLoadStart comes before any other callback.
 */
package com.norvalia.youxuan.controllers.distribution.fansorders;

import android.content.Context;
import android.text.TextUtils;

import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.models.distribution.FansOrder;
import com.norvalia.youxuan.net.NetworkInterface;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.tasks.BaseTask;
import com.norvalia.youxuan.utils.JsonMapperUtils;
import com.norvalia.youxuan.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FansOrdersDataProcessorImpl implements FansOrdersDataProcessor {
    @Override
    public void loadOrders(Context context, int pageSize, int page, final OnLoadListener listener) {
        // A null listener is allowed: the fetch still runs, but nothing is reported.
        final boolean listenerAvailable = (listener != null);
        if (listenerAvailable) {
            listener.onLoadStart();
        }
        // Without a connection no request is made, and only the network error is reported.
        if (!NetworkUtils.isNetworkConnected(context)) {
            if (listenerAvailable) {
                listener.onNetworkError();
            }
        } else {
            new LoadFansOrdersTask(context, new ITaskCallBack() {
                @Override
                public void callback(int code, Object result) {
                    if (listenerAvailable) {
                        // 258: loaded, 265: no data, 259/257/263: request failed or exception
                        if (code == 258) {
                            // Totals are reported before the orders, so the header values are set
                            // before the page is handed over.
                            FansOrdersRes res = (FansOrdersRes) result;
                            listener.onTotalRewardLoaded(res.getFenxiaoAmount());
                            listener.onTotalOrdersLoaded(res.getGoodsPayPrice());
                            listener.onLoadSuccess(res.getMaxCount(), res.getOrders());
                        } else if (code == 265) {
                            listener.onEmpty();
                        } else if (code == 259 || code == 257 || code == 263) {
                            // For these codes, result is the FansOrdersRes carrying the message set
                            // during the fetch.
                            listener.onLoadError(((FansOrdersRes) result).getMessage());
                        } else {
                            listener.onLoadError("load failed, unknown reason.");
                        }
                    }
                }
            }).executeOnExecutor(Executors.newCachedThreadPool(), new Integer[]{page, pageSize});
        }
    }

    /**
     * Carries the server code and message plus the parsed totals, the total order count and one
     * page of orders; any field that is not parsed stays null or zero.
     */
    class FansOrdersRes extends BaseResponse {
        private String fenxiaoAmount;
        private String goodsPayPrice;
        private int maxCount;
        private List<FansOrder> orders;

        public String getFenxiaoAmount() {
            return fenxiaoAmount;
        }

        public void setFenxiaoAmount(String fenxiaoAmount) {
            this.fenxiaoAmount = fenxiaoAmount;
        }

        public String getGoodsPayPrice() {
            return goodsPayPrice;
        }

        public void setGoodsPayPrice(String goodsPayPrice) {
            this.goodsPayPrice = goodsPayPrice;
        }

        public int getMaxCount() {
            return maxCount;
        }

        public void setMaxCount(int maxCount) {
            this.maxCount = maxCount;
        }

        public List<FansOrder> getOrders() {
            return orders;
        }

        public void setOrders(List<FansOrder> orders) {
            this.orders = orders;
        }
    }

    /**
     * The parameters are page and then pageSize, in the order loadOrders passes them.
     */
    private class LoadFansOrdersTask extends BaseTask<Integer, Void, Object> {

        public LoadFansOrdersTask(Context context, ITaskCallBack cb) {
            super(context, cb);
        }

        @Override
        protected Object doInBackground(Integer[] params) {
            return fetchFansOrders(params);
        }

        protected FansOrdersRes fetchFansOrders(Integer... params) {
            FansOrdersRes res = new FansOrdersRes();
            try {
                // The network call gets page as its first argument and pageSize as its second.
                BaseResponse response = NetworkInterface.getInstance(mContext).getFlowersOrders(params[0], params[1]);
                res.setCode(response.getCode());
                res.setMessage(response.getMessage());
                res.setData(response.getData());
                // Only server code 0 counts as success; any other code becomes 259, and the
                // server's message is passed on.
                if (res.getCode() == 0) {
                    if (!TextUtils.isEmpty(res.getData())) {
                        JSONObject object = new JSONObject(res.getData());
                        // optInt and optString fall back to 0 and an empty string when a key is
                        // missing, so absent totals do not throw.
                        res.setMaxCount(object.optInt("max_count"));
                        res.setFenxiaoAmount(object.optString("fenxiao_amount"));
                        res.setGoodsPayPrice(object.optString("goods_pay_price"));
                        JSONArray array = object.optJSONArray("data_list");
                        // A missing or empty data_list is treated as an empty page with code 265,
                        // not as an error.
                        if (array != null && array.length() > 0) {
                            List<FansOrder> orders = new ArrayList<FansOrder>();
                            for (int i = 0;i<array.length();i++){
                                // Each element is turned back into text and mapped to a FansOrder;
                                // a mapping failure lands in one of the catch blocks below.
                                orders.add(JsonMapperUtils.fromJson(array.optJSONObject(i).toString(),FansOrder.class));
                            }
                            res.setOrders(orders);
                            resultCode = 258;
                        } else {
                            res.setMessage("no data at this page.");
                            resultCode = 265;
                        }
                    } else {
                        // A success with no data at all is also reported as empty.
                        resultCode = 265;
                    }
                } else {
                    resultCode = 259;
                }
            } catch (JSONException exp){
                resultCode = 263;
                res.setMessage("exception occur while parsing data.");
            } catch (Exception e) {
                resultCode = 257;
                res.setMessage("exception occur.");
                e.printStackTrace();
            }
            return res;
        }
    }
}
