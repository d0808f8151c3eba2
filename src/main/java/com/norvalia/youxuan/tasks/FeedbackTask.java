/*
 * Sends the user's feedback text, taken from the first string parameter, through
 * NetworkInterface.submitFeedback in the background. The reply is passed to BaseTask's
 * onPostExecute via the overridable handleResult.
 */
package com.norvalia.youxuan.tasks;

import android.content.Context;

import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.net.NetworkInterface;
import com.norvalia.youxuan.response.BaseResponse;

/**
 * 发送意见反馈
 */
public class FeedbackTask extends BaseTask<String, Void, BaseResponse>{

    private BaseResponse response;

    public FeedbackTask(Context context) {
        super(context);
    }

    public FeedbackTask(Context context, ITaskCallBack callBack) {
        super(context, callBack);
    }

    public FeedbackTask(Context context, ITaskCallBack callBack, boolean isDialogShown, String dialogContent) {
        super(context, callBack, isDialogShown, dialogContent);
    }

    @Override
    protected BaseResponse doInBackground(String... strings) {

        return sendFeedback(strings);
    }

    protected BaseResponse sendFeedback(String... feedback){
        try{
            // resultCode is 258 whenever the call returns, without looking at the reply. An
            // exception or a missing parameter gives 257, and response keeps whatever it held
            // before, which is null on a fresh task.
            response = NetworkInterface.getInstance(mContext).submitFeedback(feedback[0]);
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
