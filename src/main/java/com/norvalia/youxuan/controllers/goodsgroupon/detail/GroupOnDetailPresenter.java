/*
 * Actions the groupon detail screen forwards: loading by group id, back, buy, share, teardown, and
 * relaying a message with a success flag.
 */
package com.norvalia.youxuan.controllers.goodsgroupon.detail;

import com.norvalia.youxuan.models.groupon.GroupOnDetail;

public interface GroupOnDetailPresenter {

    void onLoadStart();
    void loadDetail(int groupId);
    void onBack();
    void onBuy();
    void onDestroy();
    void sendAction(String msg, boolean success);
    void onShareGroupOn(GroupOnDetail detail);
}
