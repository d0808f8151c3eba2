/*
 * Gathers the SDK's public calls as methods on one enum constant. The network calls (login,
 * status, message count, default chat info, custom fields) hand off to NetCloud, and results come
 * back through the caller's callback. Each open method starts its activity only when SDKPreference
 * reports a successful login. Otherwise it shows a ChatDialog whose message is the failure text
 * SDKPreference holds. clearRequests forwards to HttpRequestManager.
 */
package com.cyvelix.init;

import android.content.Context;
import android.content.Intent;

import com.valvavia.cyvelix.FeedBackActivity;
import com.valvavia.cyvelix.HelpCenterActivity;
import com.valvavia.cyvelix.HelpCenterTypeActivity;
import com.valvavia.cyvelix.HelpCenterTypeChildActivity;
import com.valvavia.cyvelix.ZaldaRixActivity;
import com.valvavia.cyvelix.LookFeedBackActivity;
import com.cyvelix.api.CallBack;
import com.cyvelix.api.FieldCallBack;
import com.cyvelix.internet.HttpRequestManager;
import com.cyvelix.internet.NetCloud;
import com.cyvelix.utils.SDKPreference;
import com.cyvelix.view.ChatDialog;

/**
 * Single-instance entry point, called through CYVELIXConfig.INSTANCE.
 */
public enum CYVELIXConfig {

	/**
	 * The single enum constant gives one shared instance that the JVM creates with the enum class,
	 * with no explicit locking.
	 */
	INSTANCE;

	/**
	 * 用户登录接口
	 * 
	 * @param context
	 * @param cyveLixInitInfo
	 *            用户信息
	 * @param callBack
	 */
	public void login(Context context, UserInfo cyveLixInitInfo, CallBack callBack) {
		// Stored preferences are wiped before the new user is saved, so nothing from a previous
		// login carries over. cyveLixInitInfo must not be null.
		SDKPreference.clear(context);
		SDKPreference.saveUserInfo(cyveLixInitInfo, context);
		// Only the user id, token, user name and phone go into the login request. The whole object
		// is saved through SDKPreference just above.
		NetCloud.login(context, callBack, cyveLixInitInfo.getUserId(),
				cyveLixInitInfo.getToken(), cyveLixInitInfo.getUserName(),
				cyveLixInitInfo.getPhone());
	}

	/**
	 * 获取状态接口
	 * 
	 * @param callBack
	 */
	public void queryStatus(Context context, CallBack callBack) {
		NetCloud.queryStatus(context, callBack);
	}

	/**
	 * 检测消息数量
	 * 
	 * @param callBack
	 */
	public void queryMessages(Context context, CallBack callBack) {
		NetCloud.queryMessages(context, callBack);
	}

	/**
	 * 打开帮助中心
	 * 
	 * @param type
	 */
	public void openHelpCenter(Context context, int type) {
		Intent intent = new Intent();
		// Types 0 and 1 both open HelpCenterActivity. Type 2 opens the type screen and type 3
		// opens the type-child screen.
		switch (type) {
		case 0:
			intent.setClass(context, HelpCenterActivity.class);
			break;
		case 1:
			intent.setClass(context, HelpCenterActivity.class);
			break;
		case 2:
			intent.setClass(context, HelpCenterTypeActivity.class);
			break;
		case 3:
			intent.setClass(context, HelpCenterTypeChildActivity.class);
			break;

		default:
			break;
		}
		// The intent is built before this check. When no successful login is recorded, no activity
		// starts and the dialog shows the failure text stored in SDKPreference.
		if (SDKPreference.isLoginSuccess(context)) {
			context.startActivity(intent);
		} else {
			// 如果没有登陆
			new ChatDialog(context).setTitle("\u6e29\u99a8\u63d0\u793a").setMessage(SDKPreference.getFailureInfo(context))
					.setLeftButton("\u786e\u5b9a",null).show();
		}
	}

	/**
	 * 打开反馈界面
	 */
	public void openFeedback(Context context) {
		Intent intent = new Intent(context, FeedBackActivity.class);
		// Uses the same login gate and dialog as openHelpCenter, applied here to the feedback
		// screen.
		if (SDKPreference.isLoginSuccess(context)) {
			context.startActivity(intent);
		} else {
			// 如果没有登陆
			new ChatDialog(context).setTitle("\u6e29\u99a8\u63d0\u793a").setMessage(SDKPreference.getFailureInfo(context))
					.setLeftButton("\u786e\u5b9a", null).show();
		}
	}

	/**
	 * 打开聊天界面
	 */
	public void openChat(Context context) {
		Intent intent = new Intent(context, ZaldaRixActivity.class);
		// Uses the same login gate, so the chat screen opens only after SDKPreference records a
		// successful login.
		if (SDKPreference.isLoginSuccess(context)) {
			context.startActivity(intent);
		} else {
			// 如果没有登陆
			new ChatDialog(context).setTitle("\u6e29\u99a8\u63d0\u793a").setMessage(SDKPreference.getFailureInfo(context))
					.setLeftButton("\u786e\u5b9a", null).show();
		}
	}

	/**
	 * 打开反馈列表界面
	 */
	public void openFeedbackList(Context context) {
		Intent intent = new Intent(context, LookFeedBackActivity.class);
		// Uses the same login gate for the feedback list screen.
		if (SDKPreference.isLoginSuccess(context)) {
			context.startActivity(intent);
		} else {
			// 如果没有登陆
			new ChatDialog(context).setTitle("\u6e29\u99a8\u63d0\u793a").setMessage(SDKPreference.getFailureInfo(context))
					.setLeftButton("\u786e\u5b9a",null).show();
		}
	}
	
	/**
	 * 打开聊天时的显示信息
	 * @param callBack
	 * @param context
	 */
	public void fetchDefaultInfo(Context context, CallBack callBack) {
		// The defaults arrive asynchronously through callBack from NetCloud rather than as a
		// return value.
		NetCloud.fetchDefaultInfo(context, callBack);
	}
	
	/**
	 * 请求自定义字段
	 * @param context
	 * @param callBack
	 */
	public void fetchFields(Context context, FieldCallBack callBack) {
		NetCloud.fetchFields(context, callBack);
	}

	/**
	 * 清理请求队列
	 */
	public void clearRequests() {
		HttpRequestManager.clearRequests();
	}
	
}
