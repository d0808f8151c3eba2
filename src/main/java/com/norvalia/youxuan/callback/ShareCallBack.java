/*
 * Two callbacks without arguments, one for share success, one for failure.
 */
package com.norvalia.youxuan.callback;

public interface ShareCallBack {
	public void onShareSuccess();
	public void onShareFailure();
}
