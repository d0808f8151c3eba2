/*
 * Contract for the join-group detail screen: the caller toggles loading, empty and error states,
 * fills the user header view, renders a JoinGroupResponse, enables the fight button and reports
 * join results.
 */
package com.norvalia.youxuan.controllers.goodsfightgroup.joingroup;

import android.view.View;

import com.norvalia.youxuan.models.goodsfightgroup.JoinGroupResponse;

public interface IJoinGroupDetailView {

    void showLoading();

    void hideLoading();

    void showEmptyState();

    void hideEmptyState();

    void showNetworkError();

    void showError(String msg);

    void fillUserHeadLayout(View view);

    void showGroupDetail(JoinGroupResponse response);

    void setFightButtonEnabled(boolean enabled);

    void showJoinGroupInfo(JoinGroupResponse response);

    void showJoinResult(String result, JoinGroupResponse response);
}
