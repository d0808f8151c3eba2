/*
 * Binds a third-party login, whose open id and profile come from the launching intent's extras, to
 * a phone number confirmed by an SMS code. Tapping the captcha area runs RequestCaptchaTask; on
 * success a TimeCounter keeps that area disabled and shows the seconds left. Tapping bind
 * validates the input and runs OAuthCheckTask, whose callback may ask for confirmation in a dialog
 * before running OAuthLoginBindTask. The login callback saves the user, registers push, reports
 * events and opens MainActivity. The tasks set result codes 258, 259 or 257, and the three
 * callback fields branch on them.
 */
package com.norvalia.youxuan.controllers.loginregister;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.controllers.BaseActivity;
import com.norvalia.youxuan.controllers.main.MainActivity;
import com.norvalia.youxuan.models.User;
import com.norvalia.youxuan.models.oauth.OAuthUser;
import com.norvalia.youxuan.net.NetworkInterface;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.tasks.BaseTask;
import com.norvalia.youxuan.tasks.RequestCaptchaTask;
import com.norvalia.youxuan.utils.JsonMapperUtils;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.NetworkUtils;
import com.norvalia.youxuan.utils.TXPushSDKHelper;
import com.norvalia.youxuan.utils.TalkingDataHelper;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.utils.UserInfoUtils;
import com.norvalia.youxuan.utils.UserLoginUtils;
import com.norvalia.youxuan.views.CustomAuthDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class OAuthLoginBindActivity extends BaseActivity {

	/**
	 * Used as the log tag and also passed as the second argument of RequestCaptchaTask.
	 */
	public static final String TAG = OAuthLoginBindActivity.class.getSimpleName();
	
	private Button bindButton;
	private LinearLayout captchaLayout;
	private TextView captchaText;
	private EditText accountEdit;
	private EditText codeEdit;
	private EditText inviteCodeEdit;
	
	/**
	 * The click handlers read these fields when a tap happens, so each task gets whatever
	 * initCallbacks has assigned by then.
	 */
	private ITaskCallBack checkCallBack;
	private ITaskCallBack captchaCallBack;
	private ITaskCallBack loginCallBack;
	
	/**
	 * A new instance is made after each successful captcha request; onDestroy cancels the current
	 * one.
	 */
	private TimeCounter timeCounter;
	
	/*倒计时*/
	private long countDownMillis = 60000L;
	/**
	 * With the 60000 ms total above, the timer ticks about once a second for 60 seconds.
	 */
	private long countDownInterval = 1000L;
	
	@Override
	protected void initViews() {
		accountEdit = (EditText)findViewById(R.id.ouath_login_bind_account);
		codeEdit = (EditText)findViewById(R.id.ouath_login_bind_code);
		inviteCodeEdit = (EditText)findViewById(R.id.ouath_login_bind_invite_code);
		captchaLayout = (LinearLayout)findViewById(R.id.login_vertifycode_layout);
		captchaText = (TextView)findViewById(R.id.login_vertifycode_text);
		bindButton = (Button)findViewById(R.id.ouath_login_bind_sure);
		
		bindButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Emptiness is checked on the raw text but length on the trimmed text, so input of
				// only spaces passes the first check and fails the length check; "138 0000 0000"
				// trims to 13 characters and is rejected.
				if (TextUtils.isEmpty(accountEdit.getText())){
					ToastUtils.showShort(mContext, "请输入手机号码！");
				}else if (TextUtils.isEmpty(codeEdit.getText())){
					ToastUtils.showShort(mContext, "请输入手机验证码！");
				}else if (accountEdit.getText().toString().trim().length() != 11){
					ToastUtils.showShort(mContext, "请输入11位的手机号码");
				}else if (NetworkUtils.isNetworkConnected(mContext)){
					Intent intent = getIntent();
					String openID = intent.getExtras().getString("open_id");
					String name = intent.getExtras().getString("nickname");
					String account = accountEdit.getText().toString().trim();
					String code = codeEdit.getText().toString().trim();
					// The order openID, name, account, code matches the indexes 0 to 3 read in
					// checkOAuthBind.
					new OAuthCheckTask(mContext, checkCallBack).execute(new String[]{openID, name, account, code});
				}else {
					ToastUtils.showShort(mContext, "亲，您的网络连接不太顺畅喔");
				}
			}
		});
		
		captchaLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the length is checked, on the trimmed text, which is also the text sent.
				if (accountEdit.getText().toString().trim().length() != 11){
					ToastUtils.showShort(mContext, "请输入11位的手机号码");
				}else if (NetworkUtils.isNetworkConnected(mContext)){
					// Disabled before the request so repeated taps send no duplicate requests;
					// captchaCallBack re-enables it on failure, TimeCounter.onFinish after a
					// countdown.
					captchaLayout.setEnabled(false);
					new RequestCaptchaTask(mContext, captchaCallBack, true, "获取验证码中，请稍后...").
					execute(new String[]{accountEdit.getText().toString().trim(), TAG});
				}else {
					ToastUtils.showShort(mContext, "亲，您的网络连接不太顺畅喔");
				}
			}
		});
		
		super.initViews();
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_oauth_login_bind);
	}

	@Override
	protected void onDestroy() {
		// Stops pending ticks, so onTick and onFinish don't update views after the screen is
		// destroyed.
		if (timeCounter != null) {
			timeCounter.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void initTitle() {
		titleView.setText(getString(R.string.youxuan_oauth_login_bind));
	}

	@Override
	public void initCallbacks() {
		checkCallBack = new ITaskCallBack() {
			
			@Override
			public void callback(int resultCode, Object obj) {
				BaseResponse response = (BaseResponse)obj;
				// 258 means OAuthCheckTask got response code 0; 259 and 257 fall to the branches
				// below, and a null response after an exception gives the generic message.
				if (resultCode == 258){
					try {
						JSONObject jsonObject = new JSONObject(response.getData());
						// Missing keys leave state 0 and an empty message, which leads to the
						// direct bind in the else branch.
						int type = 0;
						String message = "";
						if (jsonObject.has("state")){
							type = jsonObject.getInt("state");
						}
						if (jsonObject.has("message")){
							message = jsonObject.getString("message");
						}
						// The OAuthUser is rebuilt from the same intent extras that the bind
						// button read.
						Intent intent = getIntent();
						final OAuthUser user = new OAuthUser();
						user.setOauth_type(intent.getExtras().getInt("oauth_type"));
						user.setOpenid(intent.getExtras().getString("open_id"));
						user.setSex(intent.getExtras().getInt("sex"));
						user.setAvatar(intent.getExtras().getString("avatar"));
						user.setNickname(intent.getExtras().getString("nickname"));
						final String account = accountEdit.getText().toString().trim();
						final String code = codeEdit.getText().toString().trim();
						// Unlike account and code, the invite code is sent untrimmed.
						final String inviteCode = inviteCodeEdit.getText().toString();
						
						// Only state 1 or 2 with a non-empty message shows the dialog, and binding
						// then waits for its bind button; for example state 1 with message "x"
						// shows a dialog, while state 2 with an empty message binds at once.
						if ((type == 1 || type == 2) && !TextUtils.isEmpty(message)){
							CustomAuthDialog dialog = new CustomAuthDialog(mContext);
							dialog.setTitle(message);
							dialog.setBindButton(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									if (NetworkUtils.isNetworkConnected(mContext)){
										// Argument order user, code, account, inviteCode matches
										// params 0 to 3 that bindOAuthAccount passes to
										// bindMobile.
										new OAuthLoginBindTask(mContext, loginCallBack, true, "操作中，请稍候...").
										execute(user, code, account, inviteCode);
									}else {
										ToastUtils.showShort(mContext, "亲，您的网络连接不太顺畅喔");
									}
								}
							});
							dialog.show();
						}else {
							new OAuthLoginBindTask(mContext, loginCallBack, true, "操作中，请稍候...").
							execute(user, code, account, inviteCode);
						}
					} catch (JSONException e) {
						// A JSON parse failure is only printed, so the user sees no message and
						// nothing is bound.
						e.printStackTrace();
					}
				}else if (response != null){
					ToastUtils.showShort(mContext, response.getMessage());
				}else {
					ToastUtils.showShort(mContext, "未知错误");
				}
			}
		};
		
		captchaCallBack = new ITaskCallBack() {
			
			@Override
			public void callback(int resultCode, Object obj) {
				// The server message is shown whether the request succeeded or not.
				BaseResponse response = (BaseResponse)obj;
				if (response != null){
					ToastUtils.showShort(mContext, response.getMessage());
				}else {
					ToastUtils.showShort(mContext, "未知错误");
				}
				
				// On success the layout stays disabled for the countdown; on any failure it is
				// enabled again so the user can retry.
				if (resultCode == 258 && obj != null){
					// 启动倒计时
					timeCounter = new TimeCounter(countDownMillis, countDownInterval);
					timeCounter.start();
					//不可点击
					captchaLayout.setEnabled(false);
				}else {
					captchaLayout.setEnabled(true);
				}
			}
		};
		
		loginCallBack = new ITaskCallBack() {
			
			@Override
			public void callback(int resultCode, Object obj) {
				if (resultCode == 258 && obj != null){
					//登录成功
					try {
						BaseResponse response = (BaseResponse)obj;
						JSONObject jsonObject = new JSONObject(response.getData());
						// isNull is true both for a missing key and for JSON null, and either case
						// saves an empty name.
						if (!jsonObject.isNull("member_mobile")) {
							//保存会员手机号
							UserInfoUtils.saveName(jsonObject.getString("member_mobile"));
						}else {
							UserInfoUtils.saveName("");
						}
						//保存user信息
						UserInfoUtils.saveUser(JsonMapperUtils.fromJson(response.getData(), User.class));
						//邀请有礼提示
						if (jsonObject != null && jsonObject.has("ivt_msg")){
							String ivt_msg = jsonObject.optString("ivt_msg");
							if (!TextUtils.isEmpty(ivt_msg)){
								ToastUtils.showShort(mContext, ivt_msg);
							}
						}
						
						//登录信鸽推送
						String account = "HaiTao" + UserInfoUtils.getMid();
						LogUtils.debug(TAG, "register xg push sdk account:" + account);
						TXPushSDKHelper.registerPush(getApplicationContext(), account);
						//设置登录状态
						UserLoginUtils.setLoggedIn();
						// 上报用户注册登录事件
						TalkingDataHelper.getInstance().reportRegister(UserInfoUtils.getMid());
						// Register and login events are both reported on each successful bind.
						TalkingDataHelper.getInstance().reportLogin(UserInfoUtils.getMid());
						//页面跳转
						ToastUtils.showShort(mContext, "登录成功！");
						Intent intent = new Intent(mContext, MainActivity.class);
						startActivity(intent);
						// Opens MainActivity, then leaves this screen through the back action.
						onBackPressed();
					} catch (Exception e) {
						e.printStackTrace();
						// Any failure while saving or registering shows the exception message, and
						// the screen stays open.
						ToastUtils.showShort(mContext, "发生异常：" + e.getMessage());
					}
				}else if (resultCode == 259 && obj != null) {
					try {
						BaseResponse response = (BaseResponse)obj;
						//登录失败
						ToastUtils.showShort(mContext, response.getMessage());
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtils.showShort(mContext, "发生异常：" + e.getMessage());
					}
				}else {
					//登录异常
					ToastUtils.showShort(mContext, "obj为空！");
				}
			}
		};
	}
	
	/**
	 * Declared with a raw BaseTask, so doInBackground takes mixed Objects: an OAuthUser followed
	 * by three Strings.
	 */
	private class OAuthLoginBindTask extends BaseTask{
		public final String TAG = OAuthLoginBindTask.class.getSimpleName();
		/**
		 * Stays null if bindMobile throws before assigning it, so that case returns null with code
		 * 257.
		 */
		private BaseResponse response;
		public OAuthLoginBindTask(Context context) {
			super(context);
		}
		public OAuthLoginBindTask(Context context, ITaskCallBack callBack) {
			super(context, callBack);
		}
		public OAuthLoginBindTask(Context context, ITaskCallBack callBack,
				boolean showDialog, String msg) {
			super(context, callBack, showDialog, msg);
		}
		@Override
		protected Object doInBackground(Object... params) {
			return bindOAuthAccount(params);
		}
		@Override
		protected void onPostExecute(Object result) {
			// Goes through handleBindResult, which hands the response to BaseTask's onPostExecute.
			handleBindResult((BaseResponse)result);
		}
		protected BaseResponse bindOAuthAccount(Object... params){
			// 258 成功，259 失败，257 异常
			try {
				response = NetworkInterface.getInstance(mContext).bindMobile(
						(OAuthUser)params[0], 
						(String)params[1], 
						(String)params[2], 
						(String)params[3]);
				// Response code 0 maps to 258 and any other code to 259; an exception maps to 257.
				if (response.getCode() == 0){
					resultCode = 258;
				}else {
					resultCode = 259;
				}
			} catch (Exception e) {
				resultCode = 257;
				e.printStackTrace();
			}
			return response;
		}
		
		protected void handleBindResult(BaseResponse result) {
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Its one constructor always shows a progress dialog with a fixed message.
	 */
	private class OAuthCheckTask extends BaseTask<String, Void, Object>{
		public final String TAG = OAuthCheckTask.class.getSimpleName();
		public OAuthCheckTask(Context context, ITaskCallBack callBack) {
			super(context, callBack, true, "操作中，请稍后");
		}
		
		@Override
		protected Object doInBackground(String... params) {
			return checkOAuthBind(params);
		}
		
		protected BaseResponse checkOAuthBind(String... params){
			String openID = params[0];
			String name = params[1];
			String account = params[2];
			String code = params[3];
			BaseResponse response = null;
			try {
				response = NetworkInterface.getInstance(mContext).checkedExit(openID, name, account, code);
				// Code 0 gives 258 and any other code gives 259.
				if (response.getCode() == 0 && response != null){
					resultCode = 258;
				}else {
					resultCode = 259;
				}
			} catch (Exception e) {
				resultCode = 257;
				e.printStackTrace();
			}
			
			// Null if checkedExit threw, which checkOAuthBind marks as 257.
			return response;
		}
	}
	
	/**
	 * Inner class, so it reaches the activity's captcha views and resources directly.
	 */
	class TimeCounter extends CountDownTimer {
		public TimeCounter(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Restores the resend label, colour and background, and re-enables the layout so a new
			// code can be requested.
			if (captchaText != null) {
				// 重新发送验证码
				captchaText.setText(mContext.getString(R.string.youxuan_captcha_send_again));
				captchaText.setTextColor(getResources().getColor(R.color.yx_color_cherryred));
				captchaText.setBackgroundResource(R.drawable.yx_vertifynormal_btn_selector);
				captchaLayout.setEnabled(true);
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {

			// Re-disables the layout on each tick, which keeps it unclickable for the whole
			// countdown.
			if (captchaText != null) {
				// 不可点击
				captchaLayout.setEnabled(false);
				// Integer division drops the fraction, so 45300 ms left shows "45 秒".
				captchaText.setText(millisUntilFinished / 1000 + " 秒");
				captchaText.setTextColor(getResources().getColor(R.color.yx_color_ccc));
				captchaText.setBackgroundResource(R.drawable.yx_vertifywait_btn_selector);
			}
		}
	}
}
