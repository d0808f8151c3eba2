/*
 * Runs both loads by first checking connectivity and then starting a BaseTask on a new cached
 * thread pool; the task calls NetworkInterface and hands its result object to an ITaskCallBack.
 * Each task sets the inherited resultCode: 258 for a response with code 0, 259 for any other code,
 * and 257, 263 or 264 for failures. The callback treats 258 as success and anything else as
 * failure, passing on the response's message. A null listener is accepted, and the request still
 * runs.
 */
package com.norvalia.youxuan.controllers.goodsgroupon.order;

import android.content.Context;

import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.models.CreateOrderAddress;
import com.norvalia.youxuan.models.GroupOnFeeItem;
import com.norvalia.youxuan.models.groupon.GroupOnOrderReqParam;
import com.norvalia.youxuan.models.shoppingcart.GoodsInCart;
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

public class OrderGroupOnDataProcessorImpl implements OrderGroupOnDataProcessor {
    /**
     * Used for the connectivity check and passed to each task, which reaches the network layer
     * through its inherited mContext.
     */
    private Context context;


    /**
     * Carries the code, message and raw data copied from the pre-pay response, plus the values
     * parsed from that data. Fields with no matching key keep their Java defaults: 0, false or
     * null.
     */
    class PrePayRes extends BaseResponse {
        private int ifCart;
        private int ifTuanStep;
        private int couponCount;
        private int ifTuanCoupon;
        private int tuanId;
        private boolean needIdCard;
        private String tip;
        private CreateOrderAddress address;
        private List<GoodsInCart> cartGoods;
        private List<String> deliveryTimes;

        private GroupOnFeeItem feeItem1;
        private GroupOnFeeItem feeItem2;
        private GroupOnFeeItem feeItem3;
        private GroupOnFeeItem feeItem4;
        private GroupOnFeeItem feeItem5;
        private GroupOnFeeItem feeItem6;
        private GroupOnFeeItem feeItem7;

        public int getIfCart() {
            return ifCart;
        }

        public void setIfCart(int ifCart) {
            this.ifCart = ifCart;
        }

        public int getIfTuanStep() {
            return ifTuanStep;
        }

        public void setIfTuanStep(int ifTuanStep) {
            this.ifTuanStep = ifTuanStep;
        }

        public int getCouponCount() {
            return couponCount;
        }

        public void setCouponCount(int couponCount) {
            this.couponCount = couponCount;
        }

        public int getIfTuanCoupon() {
            return ifTuanCoupon;
        }

        public void setIfTuanCoupon(int ifTuanCoupon) {
            this.ifTuanCoupon = ifTuanCoupon;
        }

        public int getTuanId() {
            return tuanId;
        }

        public void setTuanId(int tuanId) {
            this.tuanId = tuanId;
        }

        public boolean getNeedIdCard() {
            return needIdCard;
        }

        public void setNeedIdCard(boolean needIdCard) {
            this.needIdCard = needIdCard;
        }

        public String getTip() {
            return tip;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }

        public CreateOrderAddress getAddress() {
            return address;
        }

        public void setAddress(CreateOrderAddress address) {
            this.address = address;
        }

        public List<GoodsInCart> getCartGoods() {
            return cartGoods;
        }

        public void setCartGoods(List<GoodsInCart> cartGoods) {
            this.cartGoods = cartGoods;
        }

        public GroupOnFeeItem getFeeItem1() {
            return feeItem1;
        }

        public void setFeeItem1(GroupOnFeeItem feeItem1) {
            this.feeItem1 = feeItem1;
        }

        public GroupOnFeeItem getFeeItem2() {
            return feeItem2;
        }

        public void setFeeItem2(GroupOnFeeItem feeItem2) {
            this.feeItem2 = feeItem2;
        }

        public GroupOnFeeItem getFeeItem3() {
            return feeItem3;
        }

        public void setFeeItem3(GroupOnFeeItem feeItem3) {
            this.feeItem3 = feeItem3;
        }

        public GroupOnFeeItem getFeeItem4() {
            return feeItem4;
        }

        public void setFeeItem4(GroupOnFeeItem feeItem4) {
            this.feeItem4 = feeItem4;
        }

        public GroupOnFeeItem getFeeItem5() {
            return feeItem5;
        }

        public void setFeeItem5(GroupOnFeeItem feeItem5) {
            this.feeItem5 = feeItem5;
        }

        public GroupOnFeeItem getFeeItem6() {
            return feeItem6;
        }

        public void setFeeItem6(GroupOnFeeItem feeItem6) {
            this.feeItem6 = feeItem6;
        }

        public GroupOnFeeItem getFeeItem7() {
            return feeItem7;
        }

        public void setFeeItem7(GroupOnFeeItem feeItem7) {
            this.feeItem7 = feeItem7;
        }

        public List<String> getDeliveryTimes() {
            return deliveryTimes;
        }

        public void setDeliveryTimes(List<String> deliveryTimes) {
            this.deliveryTimes = deliveryTimes;
        }
    }

    public OrderGroupOnDataProcessorImpl(Context context) {
        this.context = context;
    }


    /**
     * The three arguments travel to the task as one String array in order. For example, goodsId 15
     * becomes "15" and is parsed back to an int before the request.
     */
    @Override
    public void loadPrePayRes(int goodsId, String skuIds, String addressId,
                              final OnLoadPrePayResListener listener) {
        // Captured by the anonymous callback, so every later notification is skipped when no
        // listener was given.
        final boolean notifyListener;

        if (listener != null) {
            notifyListener = true;
            listener.onStart();
        } else {
            notifyListener = false;
        }

        // When offline, the listener gets only onStart and onFinish, with no onFail and no
        // message. On the connected path, this class never calls onFinish.
        if(!NetworkUtils.isNetworkConnected(context)) {
            if (notifyListener) {
                listener.onFinish();
            }
        } else {
            new LoadPrePayResTask(context, new ITaskCallBack() {
                @Override
                public void callback(int result, Object object) {
                    // Cast to the PrePayRes that requestPrePayRes returns. That object is never
                    // null, so res.getMessage() on the failure path has an object to read.
                    PrePayRes res = (PrePayRes) object;
                    // 258 is the success result code set by the task
                    if (result == 258) {
                        if (notifyListener) {
                            listener.onSuccess(res);
                        }
                    } else {
                        if (notifyListener) {
                            listener.onFail(res.getMessage());
                        }
                    }
                }
            }).executeOnExecutor(Executors.newCachedThreadPool(), new String[]{String.valueOf(goodsId), skuIds, addressId});

        }
    }

    /**
     * Same flow as loadPrePayRes, but the request parameter object is passed to the task
     * unchanged, as a one-element array.
     */
    @Override
    public void loadPayRes(GroupOnOrderReqParam param, final OnLoadPayResListener listener) {
        final boolean notifyListener;

        if (listener != null) {
            notifyListener = true;
            listener.onStart();
        } else {
            notifyListener = false;
        }

        if(!NetworkUtils.isNetworkConnected(context)) {
            if (notifyListener) {
                listener.onFinish();
            }
        } else {
            new LoadPayResTask(context, new ITaskCallBack() {
                @Override
                public void callback(int result, Object object) {
                    // requestPayRes returns a non-null response on every path, so getMessage here
                    // always has an object to read.
                    BaseResponse res = (BaseResponse) object;
                    if (result == 258) {
                        if (notifyListener) {
                            listener.onSuccess(res);
                        }
                    } else {
                        if (notifyListener) {
                            listener.onFail(res.getMessage());
                        }
                    }
                }
            }).executeOnExecutor(Executors.newCachedThreadPool(), new GroupOnOrderReqParam[]{param});
        }
    }

    /**
     * Inner task that builds the pre-pay request. It sets resultCode, inherited from BaseTask, as
     * its result status, and the callback above reads 258 as success.
     */
    private class LoadPrePayResTask extends BaseTask<String, Void, Object> {

        public LoadPrePayResTask(Context ctx, ITaskCallBack cb) {
            super(ctx, cb);
        }

        @Override
        protected Object doInBackground(String... params) {
            return requestPrePayRes(params);
        }

        protected PrePayRes requestPrePayRes(String... params) {
            PrePayRes res = new PrePayRes();

            // A null array or one with fewer than two entries skips the request entirely and goes
            // to the 264 branch below.
            if (params != null && params.length >= 2) {
                try {
                    // If params[0] is not numeric, for example "abc", parseInt throws
                    // NumberFormatException, and the generic catch below turns it into resultCode
                    // 257.
                    BaseResponse response = NetworkInterface.getInstance(mContext)
                            .buyTuanStep1(Integer.parseInt(params[0]),
                                    params[1],
                                    0,
                                    params[2]);

                    res.setCode(response.getCode());
                    res.setMessage(response.getMessage());
                    res.setData(response.getData());

                    // Only a code-0 response gets its data parsed. For any other code, res keeps
                    // the server's code and message and reports 259.
                    if (res.getCode() == 0) {
                        // Malformed data text throws JSONException here, which leads to resultCode
                        // 263 rather than 257.
                        JSONObject dataObj = new JSONObject(res.getData());
                        res.setIfCart(dataObj.optInt("ifcart"));
                        res.setCouponCount(dataObj.optInt("iftuanstep"));
                        res.setTuanId(dataObj.optInt("is_tuan_coupon"));
                        res.setNeedIdCard(dataObj.optBoolean("need_id_card"));
                        res.setIfTuanCoupon(dataObj.optInt("coupon_count"));
                        res.setIfTuanStep(dataObj.optInt("tuan_id"));
                        // optString yields an empty string, not null, when infoDetail_8 is absent.
                        res.setTip(dataObj.optString("infoDetail_8"));

                        // optJSONObject returns null when the value is not an object, so in that
                        // case the address stays null instead of failing.
                        if (dataObj.has("address")) {
                            JSONObject addrObj = dataObj.optJSONObject("address");
                            if (addrObj != null) {
                                res.setAddress(JsonMapperUtils.fromJson(addrObj.toString(), CreateOrderAddress.class));
                            }
                        }

                        if (dataObj.has("cart")) {
                            JSONArray cartArr = dataObj.optJSONArray("cart");
                            // An absent or empty array leaves cartGoods null rather than an empty
                            // list; callers must handle null.
                            if (cartArr != null && cartArr.length() > 0) {
                                List<GoodsInCart> cartGoods = new ArrayList<GoodsInCart>();
                                for (int i = 0; i < cartArr.length(); i++) {
                                    GoodsInCart gic = JsonMapperUtils.fromJson(cartArr.optJSONObject(i).toString(),
                                            GoodsInCart.class);
                                    cartGoods.add(gic);
                                }
                                res.setCartGoods(cartGoods);
                            }
                        }

                        if (dataObj.has("delivery_time")) {
                            JSONArray dtArr = dataObj.optJSONArray("delivery_time");
                            if (dtArr != null && dtArr.length() > 0) {
                                List<String> dtList = new ArrayList<String>();
                                for (int i = 0; i < dtArr.length(); i++) {
                                    // optString turns non-string elements into their text form and
                                    // gives an empty string for null entries.
                                    dtList.add(dtArr.optString(i));
                                }
                                res.setDeliveryTimes(dtList);
                            }
                        }

                        // has() is true even when the value is not an object. In that case
                        // optJSONObject returns null, toString throws, and the generic catch gives
                        // resultCode 257 for the whole load.
                        if (dataObj.has("infoDetail_1")) {
                            res.setFeeItem1(JsonMapperUtils.fromJson(
                                    dataObj.optJSONObject("infoDetail_1").toString(),
                                    GroupOnFeeItem.class
                            ));
                        }

                        if (dataObj.has("infoDetail_2")) {
                            res.setFeeItem2(JsonMapperUtils.fromJson(
                                    dataObj.optJSONObject("infoDetail_2").toString(),
                                    GroupOnFeeItem.class
                            ));
                        }

                        if (dataObj.has("infoDetail_3")) {
                            res.setFeeItem3(JsonMapperUtils.fromJson(
                                    dataObj.optJSONObject("infoDetail_3").toString(),
                                    GroupOnFeeItem.class
                            ));
                        }

                        if (dataObj.has("infoDetail_4")) {
                            res.setFeeItem4(JsonMapperUtils.fromJson(
                                    dataObj.optJSONObject("infoDetail_4").toString(),
                                    GroupOnFeeItem.class
                            ));
                        }

                        if (dataObj.has("infoDetail_5")) {
                            res.setFeeItem5(JsonMapperUtils.fromJson(
                                    dataObj.optJSONObject("infoDetail_5").toString(),
                                    GroupOnFeeItem.class
                            ));
                        }

                        if (dataObj.has("infoDetail_6")) {
                            res.setFeeItem6(JsonMapperUtils.fromJson(
                                    dataObj.optJSONObject("infoDetail_6").toString(),
                                    GroupOnFeeItem.class
                            ));
                        }

                        if (dataObj.has("infoDetail_7")) {
                            res.setFeeItem7(JsonMapperUtils.fromJson(
                                    dataObj.optJSONObject("infoDetail_7").toString(),
                                    GroupOnFeeItem.class
                            ));
                        }

                        // Set only after every section has parsed, so any exception above
                        // overrides success.
                        resultCode = 258;
                    } else {
                        resultCode = 259;
                    }
                } catch (JSONException e) {
                    // The server's code is overwritten with -1 and its message replaced, so the
                    // listener sees the parse-failure text instead.
                    resultCode = 263;
                    res.setCode(-1);
                    res.setMessage("团购订单数据解析失败");
                    e.printStackTrace();
                } catch (Exception e) {
                    // Covers failures from the network call, from parseInt and from the mapper
                    // calls, and reports them with code -1 and the fetch-failure message.
                    resultCode = 257;
                    res.setCode(-1);
                    res.setMessage("团购订单数据获取失败");
                    e.printStackTrace();
                }
            } else {
                resultCode = 264;
                res.setCode(-1);
                res.setMessage("缺乏必要请求参数");
            }

            return res;
        }
    }

    /**
     * Sends a group order; it reads only params[0], which is the single parameter object that
     * loadPayRes passes.
     */
    private class LoadPayResTask extends BaseTask<GroupOnOrderReqParam, Void, Object> {

        public LoadPayResTask(Context context, ITaskCallBack callBack) {
            super(context, callBack);
        }

        @Override
        protected Object doInBackground(GroupOnOrderReqParam... params) {
            return requestPayRes(params);
        }

        protected BaseResponse requestPayRes(GroupOnOrderReqParam... params) {
            BaseResponse response = null;

            try {
                response = NetworkInterface.getInstance(mContext)
                        .submitGroupOrder(params[0]);

                // Any non-zero code counts as failure (259), but the server's own message is kept
                // for onFail.
                if (response.getCode() == 0) {
                    resultCode = 258;
                } else {
                    resultCode = 259;
                }
            } catch (Exception e) {
                resultCode = 257;
                // If the request threw or returned null, response is still null here, so a fresh
                // BaseResponse carries the failure message. The method therefore never returns
                // null.
                if (response == null) {
                    response = new BaseResponse();
                }
                response.setMessage("支付参数获取失败");
                e.printStackTrace();
            }
            return response;
        }
    }

}
