/*
 * One callback without arguments, onRegister, for the caller to invoke.
 */
package com.norvalia.youxuan.callback;

public interface PopRegisterCallBack {

	public void onRegister();
}
