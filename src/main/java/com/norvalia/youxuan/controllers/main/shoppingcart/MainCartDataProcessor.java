/*
 * Contract for the cart's network work. updateGoodsNum changes the quantity of one spec, and
 * loadCartGoods fetches the whole cart; each reports progress and outcome through its own
 * listener.
 */
package com.norvalia.youxuan.controllers.main.shoppingcart;

import android.content.Context;

import com.norvalia.youxuan.models.shoppingcart.ActivityInCart;
import com.norvalia.youxuan.response.BaseResponse;

import java.util.List;

public interface MainCartDataProcessor {

    public interface OnLoadCartGoodsListener {
        void onStart();
        void onNoNetwork();
        void onFailure(String error);
        /**
         * Receives the fee_ship text. The implementation calls it just before onCartLoaded, and
         * only for a non-empty cart.
         */
        void onShipFee(String ship);
        void onEmpty();
        void onCartLoaded(List<ActivityInCart> activityList);
    }

    public interface OnUpdateGoodsNumListener {
        void onStart();
        void onNoNetwork();
        void onSuccess(BaseResponse response);
        void onFailure(String error);
    }

    void updateGoodsNum(Context context, int specId, int number, OnUpdateGoodsNumListener listener);
    void loadCartGoods(Context context, OnLoadCartGoodsListener listener);
}
