/*
 * Receives callbacks from the Tencent XG push SDK through XGPushBaseReceiver and writes each one
 * to LogUtils.debug under a fixed tag. Register, unregister, set-tag and delete-tag results are
 * logged as success when errorCode is 0, otherwise as failure with the code. Notification clicks
 * are split by action type, and pass-through messages have their custom JSON content checked for a
 * "key" entry. Most callbacks return early on a null context; the notification-shown callback does
 * nothing.
 */
package com.norvalia.youxuan.utils;

import android.content.Context;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 继承XGPushBaseReceiver的类
 * 
 */

public class XGCustomPushReceiver extends XGPushBaseReceiver {
	public static final String TAG = "XGCustomPushReceiver";

	// 注册结果回调
	@Override
	public void onRegisterResult(Context context, int errorCode,
			XGPushRegisterResult message) {
		if (context == null || message == null) {
			return;
		}
		String text = "";

		// An errorCode of 0 counts as success; the token is read only in that branch.
		if (errorCode == 0) {
			text = message + "注册成功";
			// 在这里拿token
			String token = message.getToken();
		} else {
			text = message + "注册失败，错误码：" + errorCode;
		}
		LogUtils.debug(TAG, text);
	}

	// 反注册结果回调
	@Override
	public void onUnregisterResult(Context context, int errorCode) {
		if (context == null) {
			return;
		}
		String text = "";

		if (errorCode == 0) {
			text = "反注册成功";
		} else {
			text = "反注册失败" + errorCode;
		}
		LogUtils.debug(TAG, text);
	}

	// 设置tag回调
	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}
		String text = "";

		if (errorCode == 0) {
			text = "\"" + tagName + "\"设置成功";
		} else {
			text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
		}
		LogUtils.debug(TAG, text);
	}

	// 删除tag回调
	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}
		String text = "";

		if (errorCode == 0) {
			text = "\"" + tagName + "\"删除成功";
		} else {
			text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
		}
		LogUtils.debug(TAG, text);
	}

	// 通知被点击回调
	@Override
	public void onNotifactionClickedResult(Context context,
			XGPushClickedResult message) {
		if (context == null || message == null) {
			return;
		}
		String text = "";
		// Action type 0 is logged as a notification opened from the notification bar and 2 as a
		// cleared notification; any other type logs an empty string.
		if (message.getActionType() == 0L) {
			// 通知在通知栏被点击
			text = "通知被打开 :" + message;
		} else if (message.getActionType() == 2L) {
			// 通知被清除
			text = "通知被清除 :" + message;
		}
		LogUtils.debug(TAG, text);
	}

	/**
	 * Left empty, so showing a notification produces no log line.
	 */
	@Override
	public void onNotifactionShowedResult(Context context,
			XGPushShowedResult result) {
	}

	// 消息透传
	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		String text = "收到消息:" + message.toString();
		// 获取自定义key-value
		String customContent = message.getCustomContent();
		// Custom content is parsed only when it is present and not empty. Text that is not valid
		// JSON ends in a printed stack trace, not a crash, and the "key" value is logged only when
		// it exists and is not JSON null.
		if (customContent != null && customContent.length() != 0) {
			try {
				JSONObject obj = new JSONObject(customContent);
				if (!obj.isNull("key")) {
					String value = obj.getString("key");
					LogUtils.debug(TAG, "get custom value:" + value);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		LogUtils.debug(TAG, text);
	}
}
