/*
 * Combines one JoinGroupDetail, a list of JoinGroupTuanInfo and a list of JoinGroupUserInfo into
 * one reply object extending BaseResponse. The fields are package-private and null until set, and
 * the getters return the stored objects themselves.
 */
package com.norvalia.youxuan.models.goodsfightgroup;

import com.norvalia.youxuan.response.BaseResponse;

import java.util.List;

public class JoinGroupResponse extends BaseResponse {
    JoinGroupDetail mJoinGroupDetail;
    List<JoinGroupTuanInfo> mTuanList;
    List<JoinGroupUserInfo> mGroupInfo;

    public JoinGroupDetail getmJoinGroupDetail() {
        return mJoinGroupDetail;
    }

    public void setmJoinGroupDetail(JoinGroupDetail mJoinGroupDetail) {
        this.mJoinGroupDetail = mJoinGroupDetail;
    }

    public List<JoinGroupTuanInfo> getmTuanList() {
        return mTuanList;
    }

    public void setmTuanList(List<JoinGroupTuanInfo> mTuanList) {
        this.mTuanList = mTuanList;
    }

    public List<JoinGroupUserInfo> getmGroupInfo() {
        return mGroupInfo;
    }

    public void setmGroupInfo(List<JoinGroupUserInfo> mGroupInfo) {
        this.mGroupInfo = mGroupInfo;
    }
}
