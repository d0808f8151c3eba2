/*
 * Asks the server to change the identity card details with the given strings and maps the reply to
 * resultCode. A code of 0 gives 258, any other code 259, no response 263, and a thrown exception
 * 257.
 */
package com.norvalia.youxuan.tasks;

import android.content.Context;

import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.net.NetworkInterface;
import com.norvalia.youxuan.response.BaseResponse;

public class VerifyIdentityTask extends BaseTask<String, Void, Object> {

    public VerifyIdentityTask(Context context, ITaskCallBack callback, boolean showDialog,
            String message) {
        super(context, callback, showDialog, message);
    }

    @Override
    protected Object doInBackground(String... params) {
        // The strings are handed to changeIdCard unchanged.
        return requestVerification(params);
    }

    /**
     * mContext and resultCode are inherited from BaseTask; the returned response, possibly null,
     * becomes the task result.
     */
    protected BaseResponse requestVerification(String... params) {
        BaseResponse result = null;
        try {
            result = NetworkInterface.getInstance(mContext).changeIdCard(params);
            if (result != null) {
                if (result.getCode() == 0) {
                    resultCode = 258;
                } else {
                    resultCode = 259;
                }
            } else {
                resultCode = 263;
            }
        } catch (Exception ex) {
            resultCode = 257;
            ex.printStackTrace();
        }
        return result;
    }
}
