/*
 * Fetches the cart item count from NetworkInterface.getCartCount in the background and hands the
 * raw reply to the callback through BaseTask, leaving any parsing to the caller.
 */
package com.norvalia.youxuan.tasks;

import android.content.Context;

import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.net.NetworkInterface;
import com.norvalia.youxuan.response.BaseResponse;

/**
 * 获取购物车数量
 */
public class GetCartCountTask extends BaseTask<Void, Void, BaseResponse>{

    public GetCartCountTask(Context context, ITaskCallBack callBack) {
        super(context, callBack);
    }

    @Override
    protected BaseResponse doInBackground(Void... voids) {
        return getCartCount(voids);
    }

    protected BaseResponse getCartCount(Void... voids){
        BaseResponse response = null;
        try {
            // resultCode is 258 whenever the call returns, and 257 with a null response if it
            // throws.
            response = NetworkInterface.getInstance(mContext).getCartCount();
            resultCode = 258;
        } catch (Exception e){
            resultCode = 257;
            e.printStackTrace();
        }
        return response;
    }
}
