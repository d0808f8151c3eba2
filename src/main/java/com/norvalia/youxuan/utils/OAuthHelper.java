/*
 * Drives third-party login for one Activity through the Umeng social SDK. init must run first: it
 * stores the Activity and UMSocialService and registers WeChat and QQ handlers. doOAuthVerify then
 * starts authorization, and when the SDK reports completion with a bundle, it maps that bundle
 * into OAuthParams for oauthLogin. oauthLogin runs an OAuthLoginTask whose shared callback either
 * saves the user and opens HomeActivity, or sends the user to OAuthLoginBindActivity to bind a
 * phone number. Activity and service live on one process-wide instance, so a later init replaces
 * them for every caller.
 */
package com.norvalia.youxuan.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.controllers.HomeActivity;
import com.norvalia.youxuan.controllers.OAuthLoginBindActivity;
import com.norvalia.youxuan.models.oauth.OAuthParams;
import com.norvalia.youxuan.models.oauth.OAuthUser;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.tasks.OAuthLoginTask;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

public class OAuthHelper {
	
	private final String tag = OAuthHelper.class.getSimpleName();
	private static OAuthHelper instance = null;
	private UMSocialService socialService;
	/**
	 * Read when the callback runs rather than captured, so navigation and toasts use whichever
	 * Activity the latest init stored.
	 */
	private Activity activity;
	private ITaskCallBack callBack;
	
	/**
	 * Creates the single instance lazily. The inner null check stops two threads that both saw
	 * null from each creating one.
	 */
	public static OAuthHelper getInstance() {
		if(instance == null) {
			synchronized (OAuthHelper.class) {
				if(instance == null) {
					instance = new OAuthHelper();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Must be called before doOAuthVerify, which otherwise calls through a null socialService.
	 * Each call re-creates the platform handlers with the new activity.
	 */
	public void init(Activity activity, UMSocialService socialService) {
		this.socialService = socialService;
		this.activity = activity;
		initPlatforms();
	}
	
	private void initPlatforms() {
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(activity,"YOUR_WEIXIN_APP_ID","YOUR_WEIXIN_APP_SECRET");
		wxHandler.a(false);
		wxHandler.i();
		// 添加QQ平台
		UMQQSsoHandler qqsso = new UMQQSsoHandler(activity, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qqsso.i();
	}

	public void doOAuthVerify(final SHARE_MEDIA shareMedia) {
		// The SDK invokes the listener's overrides. Only the one taking a Bundle continues the
		// login; the others only log and, on error, show a toast.
		socialService.a(activity, shareMedia, new SocializeListeners.UMAuthListener() {
			@Override
			public void a(SHARE_MEDIA media) {
				LogUtils.d(tag, "doOAuthVerify start");
				ToastUtils.show(activity, "正在启动" + media.name() + "授权");
			}

			@Override
			public void a(Bundle bundle, SHARE_MEDIA media) {
				LogUtils.i(tag, "doOAuthVerify complete");
				ToastUtils.show(activity, "完成" + media.name() + "授权");

				// A null bundle ends the flow after the completion toast, and no login request is
				// sent.
				if (bundle != null) {
					for (String key : bundle.keySet()) {
						LogUtils.d(tag, key + "=***");
					}

					// Media other than the three below still reach oauthLogin, carrying a freshly
					// constructed OAuthParams.
					OAuthParams params = new OAuthParams();

					// WEIXIN sends type 1 with the bundle's code as openid. QQ sends type 2 with
					// openid, and access_token as openkey. SINA sends type 3 with uid as suid.
					if (SHARE_MEDIA.WEIXIN == shareMedia) {
						params.setOauth_type(1);
						params.setOpenid(bundle.getString("code"));
					} else if (SHARE_MEDIA.QQ == shareMedia) {
						params.setOauth_type(2);
						params.setOpenid(bundle.getString("openid"));
						params.setOpenkey(bundle.getString("access_token"));
					} else if (SHARE_MEDIA.SINA == shareMedia) {
						params.setOauth_type(3);
						params.setSuid(bundle.getString("uid"));
						
						// 新浪微博授权有两个key,有的使用access_key,有的使用access_token
						if(bundle.getString("access_token") == null) {
							params.setAccessToken(bundle.getString("access_key"));
						}else {
							params.setAccessToken(bundle.getString("access_token"));
						}
					}

					oauthLogin(params);
				}
			}

			@Override
			public void a(SocializeException e, SHARE_MEDIA media) {
				LogUtils.e(tag, "doOAuthVerify error");

				if (e != null) {
					LogUtils.e(tag, e.getMessage());
				}

				ToastUtils.show(activity, "启动" + media.name() + "异常,请稍后再试");
			}

			@Override
			public void b(SHARE_MEDIA media) {
				LogUtils.d(tag, "doOAuthVerify cancel");
			}
		});
	}

	/**
	 * Each call starts a new OAuthLoginTask with the shared callback, and the task's resultCode of
	 * 258, 259 or 257 decides the branch taken there.
	 */
	public void oauthLogin(OAuthParams params) {
		LogUtils.d(tag, "starting task to do OAuthLogin");
		new OAuthLoginTask(activity, getCallBack(), true, "正在授权中，请稍后").execute(params);
	}
	
	private ITaskCallBack getCallBack() {
		if (callBack == null) {
			callBack = new ITaskCallBack() {
				@Override
				public void onTaskFinished(int resultCode, Object response) {
					System.out.println(response);
					// Even with 258, a user that parses to null skips all navigation and shows
					// a failure message.
					if (resultCode == 258) {
						try {
							// The raw response's data string, not the response itself, is mapped
							// to OAuthUser.
							OAuthUser oauthUser = JsonMapperUtils.fromJson(
									((BaseResponse) response).getData(),
									OAuthUser.class);
							if (oauthUser != null) {
								LogUtils.d(tag, oauthUser.toString());

								// Only a mobile_bind value of exactly 1 counts as bound. Any other
								// value leads to the binding screen.
								if(1 == oauthUser.getMobile_bind()) {
									LogUtils.d(tag, "该第三方平台已绑定用户手机号");
									ToastUtils.show(activity, "授权登录成功！");
									
									UserInfoUtils.saveUserInfo(oauthUser);
									
									// Built from the user id read after saveUserInfo; for example,
									// an id of 42 gives HaiTao42.
									String pushAccount = "HaiTao" + UserInfoUtils.getUserId();
									LogUtils.d(tag, "register xg push sdk account:" + pushAccount);
									TXPushSDKHelper.registerAccount(activity.getApplicationContext(), pushAccount);
									
									UserInfoUtils.setLoginAccount("");
									
									UserLoginUtils.onLoginSuccess();
									TalkingDataHelper.getInstance().onLogin(
											UserInfoUtils.getUserId());

									Intent intent = new Intent(activity,
											HomeActivity.class);
									activity.startActivity(intent);
									// Finishing here keeps Back from returning to this Activity,
									// while the bind branch leaves it open.
									activity.finish();
									activity.overridePendingTransition(
											R.anim.fade_in, R.anim.slide_out);
								}else {
									LogUtils.d(tag, "该第三方平台未绑定用户手机号");
									ToastUtils.show(activity, "授权成功，请先绑定手机号！");
									
									Intent intent = new Intent(activity, OAuthLoginBindActivity.class);
									intent.putExtra("open_id", oauthUser.getOpenid());
									intent.putExtra("nickname", oauthUser.getNickname());
									intent.putExtra("sex", oauthUser.getSex());
									intent.putExtra("avatar", oauthUser.getAvatar());
									intent.putExtra("oauth_type", oauthUser.getOauth_type());
									activity.startActivity(intent);
									activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
								}
							} else {
								ToastUtils.show(activity, "授权登录失败，请稍后重试");
							}
						} catch (Exception e) {
							// Failures while parsing or navigating are printed, and the user
							// sees a failure message.
							e.printStackTrace();
							ToastUtils.show(activity, "授权登录失败，请稍后重试");
						}
					} else if(resultCode == 259){
						ToastUtils.show(activity, "授权登录失败，请稍后重试");
					}else {
						ToastUtils.show(activity, "未知错误");
					}
				}
			};
		}
		return callBack;
	}
	
	public UMSocialService getSocialService() {
		return socialService;
	}
}
