/*
 * Common base for the app's AsyncTasks: it holds the context, an optional ITaskCallBack and a
 * resultCode that subclasses set in doInBackground. It shows an optional progress dialog before
 * work starts. After work it delivers resultCode and the result to the callback, closes the dialog
 * and drops its references. Overrides of onPostExecute must call this one to get the callback.
 */
package com.norvalia.youxuan.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.callback.ITaskCallBack;

/**
 * 所有的异步任务基类
 * isDialogShown 为 true 时显示进度对话框
 */
public abstract class BaseTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result>{
    protected Context mContext;
    protected ITaskCallBack mCallBack;
    protected boolean isDialogShown;
    protected ProgressDialog mProgressDialog;
    protected String dialogContent;
    protected int resultCode;


    public BaseTask(Context context){
        this(context,null);
    }
    public BaseTask(Context context,ITaskCallBack callBack){
        this(context,callBack,false,null);
    }
    public BaseTask(Context context,ITaskCallBack callBack,boolean isDialogShown,String dialogContent){
        this.mContext = context;
        this.mCallBack = callBack;
        this.dialogContent = dialogContent;
        this.isDialogShown = isDialogShown;
    }


    @Override
    protected void onPreExecute() {
        // Starts at 258, so a subclass that never assigns resultCode reports 258.
        resultCode = 258;
        if(isDialogShown){
            // A null or empty dialogContent falls back to the app_loading string.
            if(TextUtils.isEmpty(dialogContent))
                dialogContent = mContext.getString(R.string.app_loading);
            mProgressDialog = ProgressDialog.show(mContext, null, dialogContent);
        }
    }


    @Override
    protected void onPostExecute(Result result) {
        // mContext is cast to Activity here, so any task given a callback must be built with an
        // Activity; the callback is skipped once that Activity is finishing.
        if(mCallBack != null && !((Activity)mContext).isFinishing())
            mCallBack.callback(resultCode, result);
        if(mProgressDialog != null && mProgressDialog.isShowing()){
            try {
                mProgressDialog.dismiss();
            } catch (IllegalArgumentException e) {
                // 窗口已销毁，对话框无法再关闭
            }
            mProgressDialog = null;
        }
        this.mCallBack = null;
        this.mContext = null;
    }

    @Override
    protected abstract Result doInBackground(Params... objects);
}
