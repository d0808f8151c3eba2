/*
 * Wraps the Umeng social SDK to run WeChat, QQ and Sina OAuth flows from an Activity and hands the
 * results either to an IHttpCallBack or to the app's own login path. A lazily created singleton
 * configures the SDK once. Each entry point first checks that WeChat is installed, then stores the
 * calling activity and its UMShareAPI in shared fields, shows a progress dialog and starts
 * doOauthVerify. While a flow runs, the host activity must forward onActivityResult to
 * handleActivityResult so SDK results reach the listeners. Ending callbacks clear the shared state
 * through releaseActivity, and a successful third-party login continues into submitOAuthLogin,
 * which posts the collected params on a background task.
 */
package com.norvalia.youxuan.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.callback.IHttpCallBack;
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.controllers.loginregister.OAuthLoginBindActivity;
import com.norvalia.youxuan.controllers.main.MainActivity;
import com.norvalia.youxuan.models.oauth.OAuthParams;
import com.norvalia.youxuan.models.oauth.OAuthUser;
import com.norvalia.youxuan.net.HttpInterface;
import com.norvalia.youxuan.net.NetworkInterface;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.tasks.BaseTask;
import com.norvalia.youxuan.views.CustomProgressDialog;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.json.JSONObject;

/**
 * 使用友盟实现第三方登录
 */
public class UmengAuthHelper {

	private final String logTag = UmengAuthHelper.class.getSimpleName();
	/**
	 * UMShareAPI obtained from the latest calling activity; it is set together with activity,
	 * which handleActivityResult relies on.
	 */
	private UMShareAPI shareApi = null;
	/**
	 * Platform chosen in loginWithThirdParty; that method's onComplete branches on it to decide
	 * which fields to collect.
	 */
	private SHARE_MEDIA shareMedia = null;
	/**
	 * Only loginWithThirdParty assigns a listener here, and it is handed to HandleQQError;
	 * fetchWeChatInfo and bindWeChatAccount leave it unchanged.
	 */
	private UMAuthListener authListener = null;
	/**
	 * Holds the activity of the most recent call while it runs. Each entry point overwrites it, so overlapping
	 * calls all report to the latest one.
	 */
	Activity activity;


	private static UmengAuthHelper instance = null;

	/**
	 * Uses double-checked locking, so the global SDK settings (no toasts, no SDK dialog, WeChat
	 * and QQ app credentials) are applied once, before the first instance is stored and returned.
	 */
	public static UmengAuthHelper getInstance() {
		if (instance == null) {
			synchronized (UmengAuthHelper.class) {
				if (instance == null) {
					//全局取消toast提示
					Config.IsToastTip = false;
					//全局变量，控制是否关闭dialog
					Config.dialogSwitch = false;

					PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
					PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");

					instance = new UmengAuthHelper();
				}
			}
		}
		return instance;
	}

	/**
	 * Clears state only if the finishing flow's activity is still the current one. If call A
	 * starts, call B then replaces activity, and A's callback arrives, activity is B and nothing
	 * is cleared, so B's flow keeps working.
	 */
	private void releaseActivity(Activity finished) {
		if (activity == finished) {
			activity = null;
			authListener = null;
		}
	}


	/**
	 * Runs two SDK steps, authorization and then profile lookup. Inside the listeners, activity
	 * names this method's parameter, which shadows the field, so releaseActivity compares against
	 * this call's own activity. The progress dialog stays up until the profile step ends.
	 */
	public void fetchWeChatInfo(final Activity activity,final IHttpCallBack callBack) {
		// A missing WeChat app is reported synchronously with code -2, before any shared state is
		// touched.
		if (TXWeChatSDKHelper.getInstance().isAppInstalled(activity) == false) {
			BaseResponse response = new BaseResponse();
			response.setCode(-2);
			response.setData(null);
			response.setMessage("请先安装微信!");
			callBack.onResult(response.getCode(), response);
			return;
		}
		this.activity = activity;
		shareApi = UMShareAPI.get(activity);
		final CustomProgressDialog dialog = CustomProgressDialog.show(this.activity, "正在启动微信");
		shareApi.doOauthVerify(this.activity, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
			@Override
			public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
				// Uses the field, which may already point to a newer caller's activity if another
				// flow started in the meantime.
				shareApi.getPlatformInfo(UmengAuthHelper.this.activity, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
					@Override
					public void onComplete(SHARE_MEDIA platform, int action,
												 Map<String, String> data) {
						dialog.dismiss();
						releaseActivity(activity);
						// On success the callback gets code 0 and the raw SDK map, not a
						// BaseResponse, so callers must check the code before casting the data.
						callBack.onResult(0,data);
					}

					@Override
					public void onError(SHARE_MEDIA platform, int action, Throwable t) {
						dialog.dismiss();
						releaseActivity(activity);
						BaseResponse response = new BaseResponse();
						response.setCode(-2);
						response.setData(null);
						response.setMessage("发生未知错误，请联系客服");
						callBack.onResult(response.getCode(), response);
					}

					@Override
					public void onCancel(SHARE_MEDIA platform, int action) {
						dialog.dismiss();
						releaseActivity(activity);
						BaseResponse response = new BaseResponse();
						response.setCode(-2);
						response.setData(null);
						response.setMessage("发生未知错误，请联系客服");
						callBack.onResult(response.getCode(), response);
					}
				});
			}

			@Override
			public void onError(SHARE_MEDIA platform, int action, Throwable t) {
				BaseResponse response = new BaseResponse();
				response.setCode(-2);
				response.setData(null);
				response.setMessage("授权错误，请联系客服");
				releaseActivity(activity);
				callBack.onResult(response.getCode(), response);
				dialog.dismiss();
			}

			@Override
			public void onCancel(SHARE_MEDIA platform, int action) {
				BaseResponse response = new BaseResponse();
				response.setCode(-2);
				response.setData(null);
				response.setMessage("请进行微信绑定");
				releaseActivity(activity);
				callBack.onResult(response.getCode(), response);
				dialog.dismiss();
			}
		});
	}

	/**
	 * After authorization, sends openid and access_token to bindOAuthStep1 and passes the server's
	 * result code and data through unchanged. Local failures report -2 with a BaseResponse.
	 */
	public void bindWeChatAccount(final Activity activity,final IHttpCallBack callBack) {
		if (TXWeChatSDKHelper.getInstance().isAppInstalled(activity) == false) {
			BaseResponse response = new BaseResponse();
			response.setCode(-2);
			response.setData(null);
			response.setMessage("请先安装微信!");
			callBack.onResult(response.getCode(), response);
			return;
		}
		this.activity = activity;
		shareApi = UMShareAPI.get(activity);
		final CustomProgressDialog dialog = CustomProgressDialog.show(this.activity, "正在启动微信");
		shareApi.doOauthVerify(this.activity, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
			@Override
			public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
				// The launch dialog is closed before the separate binding dialog opens, so only
				// one is shown at a time.
				dialog.dismiss();
				// If the SDK map lacks these keys, null values go to the server call as they are.
				String openid = data.get("openid");//获取openid
				String accessToken = data.get("access_token");//获取access_token
				//调用服务器api，做绑定动作
				final CustomProgressDialog bindDialog =  CustomProgressDialog.show(UmengAuthHelper.this.activity, "正在绑定..");
				HttpInterface.bindOAuthStep1(UmengAuthHelper.this.activity,openid,accessToken,
						new IHttpCallBack() {
							@Override
							public void onResult(int resultCode, Object data) {
								bindDialog.dismiss();
								releaseActivity(activity);
								callBack.onResult(resultCode,data);
							}
						});
			}

			public void onError(SHARE_MEDIA platform, int action, Throwable t) {
				BaseResponse response = new BaseResponse();
				response.setCode(-2);
				response.setData(null);
				response.setMessage("授权错误");
				releaseActivity(activity);
				callBack.onResult(response.getCode(), response);
				dialog.dismiss();
			}

			@Override
			public void onCancel(SHARE_MEDIA platform, int action) {
				BaseResponse response = new BaseResponse();
				response.setCode(-2);
				response.setData(null);
				response.setMessage("取消授权");
				releaseActivity(activity);
				callBack.onResult(response.getCode(), response);
				dialog.dismiss();
			}
		});
	}

	//授权登陆
	public void loginWithThirdParty(SHARE_MEDIA share_media, final Activity activity) {
		// Failures here are shown as toasts; no callback is involved. On success the flow ends in
		// submitOAuthLogin, which releases the state.
		if (TXWeChatSDKHelper.getInstance().isAppInstalled(activity) == false) {
			ToastUtils.showShort(activity,"请先安装微信！");
			return;
		}
		this.activity = activity;
		shareApi = UMShareAPI.get(activity);
		shareMedia = share_media;
		final CustomProgressDialog dialog = CustomProgressDialog.show(this.activity, "正在启动微信");

		// Kept in a field so that handleActivityResult can pass it to HandleQQError.
		authListener = new UMAuthListener() {
			@Override
			public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
				dialog.dismiss();
				LogUtils.info(logTag, "doOAuthVerify complete");
				final OAuthParams params = new OAuthParams();
				// The oauth_type values are 1 for WeChat, 2 for QQ and 3 for Sina. WeChat needs a
				// second profile call, while QQ and Sina build params from the authorization map
				// directly.
				if (SHARE_MEDIA.WEIXIN == shareMedia) {
					params.setOauth_type(1);
					shareApi.getPlatformInfo(UmengAuthHelper.this.activity, SHARE_MEDIA.WEIXIN, new UMAuthListener() {

						@Override
						public void onCancel(SHARE_MEDIA arg0, int arg1) {
							ToastUtils.showShort(UmengAuthHelper.this.activity,"未知错误，请联系客服");
							releaseActivity(activity);
						}

						@Override
						public void onComplete(SHARE_MEDIA arg0, int arg1, Map<String, String> data) {
							params.setOpenid(data.get("openid"));
							params.setSex(data.get("gender"));
							params.setAvatar(data.get("profile_image_url"));
							params.setNickname(data.get("screen_name"));
							params.setUnionid(data.get("unionid"));
							submitOAuthLogin(params);
						}

						@Override
						public void onError(SHARE_MEDIA arg0, int arg1, Throwable arg2) {
							ToastUtils.showShort(UmengAuthHelper.this.activity,"获取数据错误，请联系客服");
							releaseActivity(activity);
						}
					});
				} else if (SHARE_MEDIA.QQ == shareMedia) {
					params.setOauth_type(2);
					params.setOpenid(data.get("openid"));
					params.setOpenkey(data.get("access_token"));
					submitOAuthLogin(params);
				} else if (SHARE_MEDIA.SINA == shareMedia) {
					params.setOauth_type(3);
					params.setSuid(data.get("uid"));
					// Prefers access_token and falls back to access_key. For a map holding only
					// access_key=k, the token sent is k.
					if (null != data.get("access_token")) {
						params.setAccessToken(data.get("access_token"));
					} else {
						params.setAccessToken(data.get("access_key"));
					}
					submitOAuthLogin(params);
				} else {
					// For any other platform nothing is submitted and no message is shown; the
					// state is simply released.
					releaseActivity(activity);
				}
			}

			@Override
			public void onError(SHARE_MEDIA platform, int action, Throwable t) {
				dialog.dismiss();
				LogUtils.error(logTag, "doOAuthVerify error");
				if (t != null) {
					LogUtils.error(logTag, t.getMessage());
				}
				ToastUtils.showShort(UmengAuthHelper.this.activity,"第三方登录异常，请联系客服！");
				releaseActivity(activity);
			}

			@Override
			public void onCancel(SHARE_MEDIA platform, int action) {
				dialog.dismiss();
				LogUtils.debug(logTag, "doOAuthVerify cancel");
				releaseActivity(activity);
			}
		};
		shareApi.doOauthVerify(this.activity, share_media, authListener);
	}

	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		// activity and shareApi are always assigned together, so this check also keeps shareApi
		// from being null. Before any login, fetch or bind call, and after it finishes, results are ignored.
		if (activity != null) {
			shareApi.HandleQQError(activity, requestCode, authListener);
			shareApi.onActivityResult(requestCode, resultCode, data);
		}
	}


	/**
	 * caller is captured now, so the final release matches the activity that started this request
	 * even if the field changes while the task runs. Toasts and navigation use the field as it is
	 * when the callback runs.
	 */
	private void submitOAuthLogin(OAuthParams params) {
		LogUtils.debug(logTag, "starting task to do OAuthLogin");
		final Activity caller = activity;
		final CustomProgressDialog dialog =  CustomProgressDialog.show(activity, "授权登录中，请稍后");
		new OAuthLoginTask(activity, new ITaskCallBack() {
			public void callback(int resultCode, Object data) {
				// The dialog is closed before parsing, so a failure while parsing below still leaves
				// no dialog open. A null user shows the failure message.
				dialog.dismiss();
				// The codes come from OAuthLoginTask: 258 means the server returned code 0, 259
				// means a non-zero code, and 257 (an exception) falls into the last branch.
				if (resultCode == 258) {
					try {
						BaseResponse response = (BaseResponse) data;
						OAuthUser user = JsonMapperUtils.fromJson(response.getData(), OAuthUser.class);
						if (null != user) {
							LogUtils.debug(logTag, user.toString());
							// A mobile_bind of 1 means a phone is already linked: the user is
							// saved and a push account is registered, for example HaiTao42 for
							// member id 42. Then login is marked and the app goes to MainActivity.
							if (1 == user.getMobile_bind()) {
								LogUtils.debug(logTag, "该第三方平台已绑定用户手机号");
								ToastUtils.showShort(activity,"授权登录成功！");
								UserInfoUtils.saveUser(user);
								// 注册信鸽推送sdk账号
								String account = "HaiTao" + UserInfoUtils.getMid();
								LogUtils.debug(logTag, "register xg push sdk account:" + account);
								TXPushSDKHelper.registerPush(activity.getApplicationContext(), account);

								// A missing or JSON-null member_mobile saves an empty name instead
								// of failing.
								JSONObject objdata = new JSONObject(response.getData());
								if (!objdata.isNull("member_mobile")) {
									UserInfoUtils.saveName(objdata.getString("member_mobile"));
								} else {
									UserInfoUtils.saveName("");
								}
								UserLoginUtils.setLoggedIn();
								// 埋点登录
								TalkingDataHelper.getInstance().reportLogin(UserInfoUtils.getMid());
								Intent intent = new Intent(activity, MainActivity.class);
								activity.startActivity(intent);
								// The login activity is finished so Back does not return to it
								// after entering MainActivity.
								activity.finish();
								activity.overridePendingTransition(R.anim.fade_in, R.anim.slide_out);
							} else {
								LogUtils.debug(logTag, "该第三方平台未绑定用户手机号");
								ToastUtils.showShort(activity,"授权成功，请先绑定手机号！");
								// Otherwise the profile data is forwarded to the binding screen,
								// and the current activity stays open underneath.
								Intent intent = new Intent(activity, OAuthLoginBindActivity.class);
								intent.putExtra("open_id", user.getOpenid());
								intent.putExtra("nickname", user.getNickname());
								intent.putExtra("sex", user.getSex());
								intent.putExtra("avatar", user.getAvatar());
								intent.putExtra("oauth_type", user.getOauth_type());
								activity.startActivity(intent);
								activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
							}
						} else {
							ToastUtils.showShort(activity,"授权登录失败，请稍后重试");
						}
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtils.showShort(activity,"授权登录失败，请稍后重试");
					}
				} else if (resultCode == 259) {
					ToastUtils.showShort(activity,"授权登录失败，请稍后重试");
				} else {
					ToastUtils.showShort(activity,"未知错误");
				}
				releaseActivity(caller);
			}
		}).execute(new OAuthParams[]{params});
	}

	/**
	 * Performs the login request on BaseTask's background thread and records the outcome in
	 * resultCode for the callback above.
	 */
	private class OAuthLoginTask extends BaseTask<OAuthParams, Void, Object> {
		public final String taskTag = OAuthLoginTask.class.getSimpleName();

		public OAuthLoginTask(Context context, ITaskCallBack callback, boolean isShow, String dialogMsg) {
			super(context, callback, isShow, dialogMsg);
		}

		public OAuthLoginTask(Context context, ITaskCallBack callback) {
			super(context, callback);
		}

		protected BaseResponse requestOAuthLogin(OAuthParams... params) {

			BaseResponse response = null;

			try {
				// Only the first param is sent. A null response makes getCode throw, which is
				// caught here and becomes 257.
				response = NetworkInterface.getInstance(mContext).oauthLogin(params[0]);
				if (0 == response.getCode()) {
					resultCode = 258;
				} else {
					resultCode = 259;
				}
			} catch (Exception e) {
				resultCode = 257;
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected Object doInBackground(OAuthParams... params) {
			return requestOAuthLogin(params);
		}
	}
}
