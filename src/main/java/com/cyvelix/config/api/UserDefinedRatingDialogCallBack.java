package com.cyvelix.config.api;

import android.content.Context;

/**
 * 用户自定义评价Dialog
 */
public interface UserDefinedRatingDialogCallBack {
    /**
     * @param context  上下文
     * @param callBack 回调
     */
    void onRatingItemClick(Context context, final RatingDialogItemClickCallBack callBack);
}
