/*
 * Submits a UserAddress through NetworkInterface.updateAddress in the background and keeps the
 * reply in a field. It then hands the reply to BaseTask's onPostExecute for the callback and
 * dialog cleanup. onPostExecute goes through handleResult, so a subclass can change result
 * handling and still reach the base behavior.
 */
package com.norvalia.youxuan.tasks;

import android.content.Context;

import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.controllers.main.me.address.AddAddressActivity;
import com.norvalia.youxuan.models.UserAddress;
import com.norvalia.youxuan.net.NetworkInterface;
import com.norvalia.youxuan.response.BaseResponse;

/**
 * 提交收货地址
 */
public class AddAddressTask extends BaseTask<UserAddress, Void, BaseResponse>{

    private BaseResponse response;

    public static final String activityName = AddAddressActivity.class.getSimpleName();

    public AddAddressTask(Context context) {
        super(context);
    }

    public AddAddressTask(Context context, ITaskCallBack callBack) {
        super(context, callBack);
    }

    public AddAddressTask(Context context, ITaskCallBack callBack, boolean isDialogShown, String dialogContent) {
        super(context, callBack, isDialogShown, dialogContent);
    }

    @Override
    protected BaseResponse doInBackground(UserAddress... userAddresses) {
        return addAddress(userAddresses);
    }
    protected BaseResponse addAddress(UserAddress... userAddress){
        try {
            // Only the first address is sent; an empty argument array throws and yields resultCode
            // 257 with a null response.
            response = NetworkInterface.getInstance(mContext).updateAddress(userAddress[0]);
            resultCode = 258;
        } catch (Exception e){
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
