/*
 * Adds an item to the shopping cart on a background thread by passing the first two string
 * parameters to NetworkInterface.addToCart, then reports through BaseTask's callback.
 */
package com.norvalia.youxuan.tasks;

import android.content.Context;

import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.net.NetworkInterface;
import com.norvalia.youxuan.response.BaseResponse;

/**
 * 添加商品到购物车
 */
public class Add2CartTask extends BaseTask<String, Void, BaseResponse>{

    public Add2CartTask(Context context, ITaskCallBack callBack, boolean isDialogShown, String dialogContent) {
        super(context, callBack, isDialogShown, dialogContent);
    }

    @Override
    protected BaseResponse doInBackground(String... strings) {
        return addToCart(strings);
    }

    protected BaseResponse addToCart(String... params){
        BaseResponse baseResponse = null;
        try {
            // Expects at least two parameters; with fewer, the call throws inside the try, so
            // resultCode becomes 257 and null is returned.
            baseResponse = NetworkInterface.getInstance(mContext).addToCart(params[0],params[1]);
            resultCode = 258;
        } catch (Exception e){
            resultCode = 257;
            e.printStackTrace();
        }
        return baseResponse;
    }
}
