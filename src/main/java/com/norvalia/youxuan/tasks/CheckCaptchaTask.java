/*
 * Validates an SMS verification code in the background via NetworkInterface.validateSmsCode and
 * maps the server's reply code to resultCode. The result then goes to BaseTask's onPostExecute
 * through handleResult.
 */
package com.norvalia.youxuan.tasks;

import android.content.Context;

import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.net.NetworkInterface;
import com.norvalia.youxuan.response.BaseResponse;

/**
 * 验证验证码的可用性
 */
public class CheckCaptchaTask extends BaseTask<String, Void, BaseResponse>{
    private BaseResponse response;

    public CheckCaptchaTask(Context context) {
        super(context);
    }

    public CheckCaptchaTask(Context context, ITaskCallBack callBack) {
        super(context, callBack);
    }

    public CheckCaptchaTask(Context context, ITaskCallBack callBack, boolean isDialogShown, String dialogContent) {
        super(context, callBack, isDialogShown, dialogContent);
    }

    @Override
    protected BaseResponse doInBackground(String... strings) {
        return checkCaptcha(strings);
    }

    protected BaseResponse checkCaptcha(String... captcha){
        try{
            // Needs three string parameters in order; fewer throws and gives resultCode 257 with a
            // null response.
            response= NetworkInterface.getInstance(mContext).validateSmsCode(captcha[0],captcha[1],captcha[2]);
            // A reply code of 0 gives resultCode 258 and any other code gives 259; a null reply
            // throws at getCode and lands in the catch.
            if(response.getCode() == 0){
                resultCode = 258;
            } else {
                resultCode = 259;
            }
        }catch (Exception e){
            resultCode = 257;
        }
        return response;
    }

    protected void handleResult(BaseResponse result){
        super.onPostExecute(result);
    }

    @Override
    protected void onPostExecute(BaseResponse result) {
        handleResult(result);
    }
}
