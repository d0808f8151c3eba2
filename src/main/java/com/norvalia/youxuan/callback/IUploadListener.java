/*
 * Upload listener: progress as a status and percent, then success or failure, each with a key and
 * a BaseResponse.
 */
package com.norvalia.youxuan.callback;

import com.norvalia.youxuan.response.BaseResponse;

public interface IUploadListener {
    void onProgressChanged(int status, int percent);
    void onSuccess(int key, BaseResponse response);
    void onFail(int key, BaseResponse response);
}
