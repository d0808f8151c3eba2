/*
 * Removes one cart item in the background by passing the first string parameter to
 * NetworkInterface.deleteCartItem, and reports through BaseTask's default onPostExecute.
 */
package com.norvalia.youxuan.tasks;

import android.content.Context;

import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.net.NetworkInterface;
import com.norvalia.youxuan.response.BaseResponse;

/**
 * 从购物车删除商品
 */
public class DeleteGoodsInCartTask extends BaseTask<String, Void, BaseResponse>{

    public DeleteGoodsInCartTask(Context context) {
        super(context);
    }

    public DeleteGoodsInCartTask(Context context, ITaskCallBack callBack) {
        super(context, callBack);
    }

    @Override
    protected BaseResponse doInBackground(String... strings) {
        return deleteGoodsInCart(strings);
    }

    protected BaseResponse deleteGoodsInCart(String... params){
        BaseResponse baseResponse = null;
        try {
            // resultCode is 258 whenever the call returns, whatever the reply says; an exception
            // or an empty argument array gives 257 and a null result.
            baseResponse = NetworkInterface.getInstance(mContext).deleteCartItem(params[0]);
            resultCode = 258;

        }catch (Exception e){
            resultCode = 257;
            e.printStackTrace();
        }
        return baseResponse;
    }
}
