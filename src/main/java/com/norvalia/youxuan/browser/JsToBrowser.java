/*
 * Logs the data string it is given at debug level and returns an empty string; the activity and
 * handler are only stored.
 */
package com.norvalia.youxuan.browser;

import android.app.Activity;
import android.os.Handler;

import com.norvalia.youxuan.utils.LogUtils;

public class JsToBrowser {
	private Activity activity;
	private Handler handler;
	public JsToBrowser(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}
	public String invoke(String data) {
		LogUtils.debug("******JsToBrowser******", data);
		return "";
	}
}
