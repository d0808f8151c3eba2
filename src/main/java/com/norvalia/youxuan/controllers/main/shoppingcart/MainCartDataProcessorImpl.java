/*
 * Implements the cart contract with background tasks. Each public method calls onStart and checks
 * connectivity. It then either reports onNoNetwork or starts a task whose callback maps a numeric
 * result code to listener calls. LoadGoodsInCartTask turns the getCart response into a
 * ShoppingCartRes holding the server code and message, the shipping fee and the parsed activities.
 * UpdateGoodsNumInCartTask sends the spec id and new number and hands back the raw BaseResponse.
 */
package com.norvalia.youxuan.controllers.main.shoppingcart;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.models.shoppingcart.ActivityInCart;
import com.norvalia.youxuan.models.shoppingcart.GoodsInCart;
import com.norvalia.youxuan.models.shoppingcart.ShopInCart;
import com.norvalia.youxuan.net.NetworkInterface;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.tasks.BaseTask;
import com.norvalia.youxuan.utils.JsonMapperUtils;
import com.norvalia.youxuan.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainCartDataProcessorImpl implements MainCartDataProcessor {

    @Override
    public void updateGoodsNum(Context context, final int specId, int number, final OnUpdateGoodsNumListener listener) {
        final boolean isListenerSet = listener != null;

        if (isListenerSet) {
            // onStart fires synchronously before the connectivity check, so a non-null listener
            // sees it before onNoNetwork or any task result. A null listener is allowed, and the
            // request is still sent.
            listener.onStart();
        }

        if (!NetworkUtils.isNetworkConnected(context)) {
            if (isListenerSet) {
                listener.onNoNetwork();
            }
        } else {
            new UpdateGoodsNumInCartTask(context, new ITaskCallBack() {
                @Override
                public void callback(int resultCode, Object result) {
                    // 258 is what requestUpdate sets when the server code is 0. Every other code,
                    // including 257 from a thrown exception, goes to onFailure.
                    if (resultCode == 258) {
                        if (isListenerSet) {
                            listener.onSuccess((BaseResponse) result);
                        }
                    } else {
                        // After an exception requestUpdate returns null, so the fixed retry text
                        // is used. With a non-zero server code the server's own message is passed
                        // on.
                        String msg = (result != null ? ((BaseResponse) result).getMessage() : "购买数量修改失败，请重试");
                        if (isListenerSet) {
                            listener.onFailure(msg);
                        }
                    }
                }
            }).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Integer[]{specId, number});
        }
    }

    @Override
    public void loadCartGoods(Context context, final OnLoadCartGoodsListener listener) {
        final boolean isListenerSet = listener != null;

        if (isListenerSet) {
            listener.onStart();
        }

        if (!NetworkUtils.isNetworkConnected(context)) {
            if (isListenerSet) {
                listener.onNoNetwork();
            }
        } else {
            new LoadGoodsInCartTask(context, new ITaskCallBack() {
                @Override
                public void callback(int resultCode, Object result) {
                    // On 258 the fee is delivered before the list, so a view can show shipping
                    // before it renders the goods.
                    if (resultCode == 258) {
                        if (isListenerSet) {
                            ShoppingCartRes res = (ShoppingCartRes) result;
                            listener.onShipFee(res.getFeeShip());
                            listener.onCartLoaded(res.getActivityList());
                        }
                    }else if (resultCode == 265) {
                        if (isListenerSet) {
                            listener.onEmpty();
                        }
                    } else {
                        // This is fallback text. It is replaced by the result's message: the
                        // server's message for 259, or the load-failure text set in the catch
                        // block for 257.
                        String msg = "数据加载失败，请重试";
                        if (result != null) {
                            msg = ((ShoppingCartRes) result).getMessage();
                        }
                        if (isListenerSet) {
                            listener.onFailure(msg);
                        }
                    }
                }
            }).executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
        }
    }

    /**
     * Carries BaseResponse's code and message plus the fee_ship string and the parsed activities
     * from one getCart call. Only the task below fills it, and only the load callback reads it.
     */
    private class ShoppingCartRes extends BaseResponse {
        private String feeShip;
        private List<ActivityInCart> activityList;

        public String getFeeShip() {
            return feeShip;
        }

        public void setFeeShip(String feeShip) {
            this.feeShip = feeShip;
        }

        public List<ActivityInCart> getActivityList() {
            return activityList;
        }

        public void setActivityList(List<ActivityInCart> activityList) {
            this.activityList = activityList;
        }
    }

    private class LoadGoodsInCartTask extends BaseTask<Void, Void, Object> {

        public LoadGoodsInCartTask(Context context, ITaskCallBack callback) {
            super(context, callback);
        }

        @Override
        protected Object doInBackground(Void... params) {
            return fetchCartInBackground(params);
        }

        /**
         * Example: code 0 with data {"fee_ship":"8","special":[{...}]} yields feeShip "8", one
         * activity and 258. The same data with "special":[] yields 265 and the empty-cart message.
         */
        protected ShoppingCartRes fetchCartInBackground(Void... params) {
            ShoppingCartRes res = null;
            try {
                BaseResponse response = NetworkInterface.getInstance(mContext).getCart();
                res = new ShoppingCartRes();
                res.setCode(response.getCode());
                res.setMessage(response.getMessage());
                // Server code 0 is treated as success. Any other code keeps the server's message
                // and sets 259, with no fee or list filled in.
                if (response.getCode() == 0) {
                    if (!TextUtils.isEmpty(response.getData())) {
                        JSONObject dataJson = new JSONObject(response.getData());
                        // optString yields an empty string when fee_ship is absent, so a missing
                        // fee does not throw.
                        res.setFeeShip(dataJson.optString("fee_ship"));
                        List<ActivityInCart> activityInCarts = parseActivities(dataJson);
                        if (activityInCarts != null && activityInCarts.size() > 0) {
                            res.setActivityList(activityInCarts);
                            resultCode = 258;
                        } else {
                            resultCode = 265;
                            res.setMessage("购物车数据为空");
                        }
                    } else {
                        resultCode = 265;
                        res.setMessage("购物车数据为空");
                    }
                } else {
                    resultCode = 259;
                }
            } catch (Exception e) {
                resultCode = 257;
                // res is still null if getCart itself threw. A fresh one is made so the
                // caller always gets a message.
                res = res == null ? new ShoppingCartRes() : res;
                res.setMessage("数据加载失败，请重试");
                e.printStackTrace();
            }
            return res;
        }

        /**
         * Returns an empty list, not null, when special is absent or not an array. If an element
         * is not a JSON object, optJSONObject returns null and the toString call throws; the catch
         * in fetchCartInBackground turns that into 257.
         */
        private List<ActivityInCart> parseActivities(JSONObject json) {
            List<ActivityInCart> lists = new ArrayList<>();
            if (json.has("special")) {
                JSONArray arrays = json.optJSONArray("special");
                if (arrays != null && arrays.length() > 0) {
                    for (int i = 0; i < arrays.length(); i++) {
                        lists.add(JsonMapperUtils.fromJson(arrays.optJSONObject(i).toString(), ActivityInCart.class));
                    }
                }
            }
            return lists;
        }

        private List<ShopInCart> parseShops(JSONArray arrays) {
            List<ShopInCart> lists = new ArrayList<>();
            ShopInCart item;
            for (int i = 0; i < arrays.length(); i++) {
                JSONObject json = arrays.optJSONObject(i);
                item = new ShopInCart();
                item.setStore_name(json.optString("store_name"));
                item.setStore_id(json.optInt("store_id"));
                item.setmGoodsList(parseGoods(json));
                lists.add(item);
            }
            return lists;
        }

        private List<GoodsInCart> parseGoods(JSONObject json) {
            List<GoodsInCart> lists = new ArrayList<>();
            GoodsInCart item;
            if (json.has("goods_list")) {
                JSONArray arrays = json.optJSONArray("goods_list");
                if (arrays != null && arrays.length() > 0) {
                    for (int i = 0; i < arrays.length(); i++) {
                        item = JsonMapperUtils.fromJson(arrays.optJSONObject(i).toString(), GoodsInCart.class);
                        item.setShowChecked(true);
                        item.setEditChecked(false);
                        lists.add(item);
                    }
                }
            }
            return lists;
        }
    }

    private class UpdateGoodsNumInCartTask extends BaseTask<Integer, Void, Object> {

        public UpdateGoodsNumInCartTask(Context context, ITaskCallBack callback) {
            super(context, callback);
        }

        @Override
        protected Object doInBackground(Integer... params) {
            return requestUpdate(params);
        }

        /**
         * Returns null with 257 set when updateCartQuantity throws. Otherwise it returns the
         * response itself, with 258 for server code 0 and 259 for any other code.
         */
        protected BaseResponse requestUpdate(Integer... params) {
            BaseResponse response = null;
            try {
                response = NetworkInterface.getInstance(mContext).updateCartQuantity(params[0], params[1]);
                if (response.getCode() == 0) {
                    resultCode = 258;
                } else {
                    resultCode = 259;
                }
            } catch (Exception e) {
                resultCode = 257;
                e.printStackTrace();
            }
            return response;
        }
    }
}
