/*
 * Holds a list of UserAddress entries. The field starts as an empty ArrayList, so reading it
 * before any set gives an empty list, but setmAddressList can still store null.
 */
package com.norvalia.youxuan.response;

import com.norvalia.youxuan.models.UserAddress;

import java.util.ArrayList;
import java.util.List;

public class ListAddressResponse extends BaseResponse {

    private static final long serialVersionUID = -7918727711039347832L;

    public List<UserAddress> mAddressList = new ArrayList<>();

    public List<UserAddress> getmAddressList() {
        return mAddressList;
    }

    public void setmAddressList(List<UserAddress> mAddressList) {
        this.mAddressList = mAddressList;
    }

}
