package com.norvalia.youxuan.callback;

/**
 * @ClassName: ITimerCounterListener
 * @Description: 自定义计时器回调接口
 */
public interface ITimerCounterListener {
    /**
     * 间隔执行方法
     *
     * @param millisUntilFinished millis
     */
    void onTick(long millisUntilFinished);

    /**
     * 执行完成后，触发
     */
    void onFinish();
}
