/*
 * Deletes a saved address by its id through NetworkInterface.deleteAddress in the background and
 * keeps the reply in a field. The reply is passed to BaseTask's onPostExecute via handleResult,
 * which a subclass may override.
 */
package com.norvalia.youxuan.tasks;

import android.content.Context;

import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.net.NetworkInterface;
import com.norvalia.youxuan.response.BaseResponse;

/**
 * 删除收货地址
 */
public class DelAddressTask extends BaseTask<String, Void, BaseResponse>{

    private BaseResponse response;

    public DelAddressTask(Context context) {
        super(context);
    }

    public DelAddressTask(Context context, ITaskCallBack callBack) {
        super(context, callBack);
    }

    public DelAddressTask(Context context, ITaskCallBack callBack, boolean isDialogShown, String dialogContent) {
        super(context, callBack, isDialogShown, dialogContent);
    }

    @Override
    protected BaseResponse doInBackground(String... strings) {
        return deleteAddress(strings);
    }

    protected BaseResponse deleteAddress(String... addressId){
        try {
            // Only the first parameter is used as the id; an empty argument array throws, leaving
            // resultCode 257 and the response null. 258 is set whenever the call returns,
            // regardless of the reply's content.
            response = NetworkInterface.getInstance(mContext).deleteAddress(addressId[0]);
            resultCode = 258;
        }catch (Exception e){
            resultCode = 257;
        }
        return response;
    }

    protected void handleResult(BaseResponse result) {
        super.onPostExecute(result);
    }

    @Override
    protected void onPostExecute(BaseResponse result) {
        handleResult(result);
    }
}
