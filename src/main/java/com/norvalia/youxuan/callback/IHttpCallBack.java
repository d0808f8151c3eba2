package com.norvalia.youxuan.callback;

public interface IHttpCallBack {
    // 正常
    int STATUS_IDLE = 0x000;//默认
    int STATUS_DONE = 0x001;// 完成
    // 错误
    int STATUS_ERROR = -0x001;// 发生错误
    int STATUS_CANCELLED = -0x002;// 取消
    int STATUS_FATAL = 0x3e7;
    int STATUS_WARNING = 0x3e6;  // 警告
    int STATUS_RETRY = 0x3e5;  // 重试
    void onResult(int responseState, Object response);
}
