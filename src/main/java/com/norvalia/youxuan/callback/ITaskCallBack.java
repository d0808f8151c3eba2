package com.norvalia.youxuan.callback;

public interface ITaskCallBack {
    // 开始
    int TASK_START = 0x101;
    // 进度改变
    int TASK_PROGRESS = 0x102;
    // 成功
    int TASK_SUCCESS = 0x103;
    // 失败
    int TASK_FAILURE = 0x104;
    // 取消
    int TASK_CANCEL = 0x105;
    // 超时
    int TASK_TIMEOUT = 0x106;
    // 重试
    int TASK_RETRY = 0x107;
    // 挂起
    int TASK_PAUSE = 0x108;
    // 回复, 恢复
    int TASK_RESUME = 0x109;
    // 完成
    int TASK_COMPLETE = 0x110;

    /**
     * 返回任务回调
     *
     * @param state
     * @param data
     */
    void callback(int state, Object data);
}
