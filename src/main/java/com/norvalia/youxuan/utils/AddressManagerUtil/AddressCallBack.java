/*
 * Contract for code that reports a chosen address and a success flag.
 */
package com.norvalia.youxuan.utils.AddressManagerUtil;

public interface AddressCallBack {

        public void onAddressSelected(AddressData addressData);
        public void onResult(Boolean isOK);

}
