/*
 * Callbacks the presenter uses to drive the detail screen. showDetail takes an Object, which the
 * activity casts to FightDetailResponse.
 */
package com.norvalia.youxuan.controllers.goodsfightgroup.detail;

/**
 * 拼团详情
 */
public interface IFightGroupView {
    public void showDetail(Object detail);

    public void showMessageDialog(String message);

    public void showLoading(boolean isVisible);

    public void showDialogAndExit(String msg);

    public void showContent(boolean isVisible);

}
