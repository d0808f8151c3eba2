package com.norvalia.youxuan.callback;

/**
 * @ClassName: ChooseDataCallBack
 * @Description: 选择数据后业务
 */
public interface ChooseDataCallBack {
    public void onChooseData(Object data);
}
