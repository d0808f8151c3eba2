/*
 * Asks the server for update information in the background and parses the reply data into a
 * NewVerYXApp. That object goes to the callback with a resultCode that tells which case happened.
 * When the progress dialog is shown, cancelling it cancels the running task. There is no
 * onPostExecute override, so BaseTask's delivers the result.
 */
package com.norvalia.youxuan.tasks;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.models.NewVerYXApp;
import com.norvalia.youxuan.net.NetworkInterface;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.utils.JsonMapperUtils;
import com.norvalia.youxuan.utils.LogUtils;

/**
 * 检查最新版本
 */
public class CheckNewVerTask extends BaseTask<Void, Void, NewVerYXApp>{

    public static final String TAG = CheckNewVerTask.class.getSimpleName();

    public CheckNewVerTask(Context context,ITaskCallBack callBack) {
        super(context,callBack);
    }

    public CheckNewVerTask(Context context, ITaskCallBack callBack, boolean isDialogShown, String dialogContent) {
        super(context, callBack, isDialogShown, dialogContent);
    }


    @Override
    protected NewVerYXApp doInBackground(Void... voids) {
        return checkNewVersion(voids);
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // mProgressDialog is only non-null when the task was built with isDialogShown true; a back
        // press then cancels the running task with interruption, while touches outside the dialog
        // are ignored.
        if(mProgressDialog != null){
            mProgressDialog.setCancelable(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if(getStatus() == AsyncTask.Status.RUNNING)
                        cancel(true);
                }
            });
        }
    }

    protected NewVerYXApp checkNewVersion(Void... voids){
        NewVerYXApp newVerYXApp = null;
        try {
            LogUtils.debug(TAG,"正在检查更新...");
            BaseResponse response = NetworkInterface.getInstance(mContext).getAppUpdate();
            if(null != response){
                // Gives resultCode 258 and a parsed object only when the reply code is 0 and the
                // data is non-empty. Empty data gives 265, and a nonzero code or a null reply
                // gives 259. Any exception, including a parse failure, gives 257 with null.
                if(response.getCode() == 0 ){
                    if(!TextUtils.isEmpty(response.getData())){
                        newVerYXApp = JsonMapperUtils.fromJson(response.getData(), NewVerYXApp.class);
                        resultCode = 258;
                    } else {
                        resultCode = 265;
                        newVerYXApp = null;
                    }
                } else {
                    resultCode = 259;
                    newVerYXApp = null;
                }
            } else {
                resultCode = 259;
                newVerYXApp = null;
            }
        } catch (Exception e){
            resultCode = 257;
            e.printStackTrace();
        }

        return newVerYXApp;
    }

}
