/*
 * Signs a user in with an account and password, or starts third-party OAuth through QQ, WeChat or
 * Weibo. A login click validates both inputs and then runs LoginTask with the callback built in
 * initData. On success, that callback registers a push account, stores the credentials, marks the
 * user logged in and records the login for analytics. It then optionally opens HomeActivity and
 * finishes. onNewIntent reruns initData so that a relaunch re-reads the go-to-home extra, and
 * onActivityResult hands OAuth returns to the SSO handler matched by request code.
 */
package com.norvalia.youxuan.controllers;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.tasks.LoginTask;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.NetworkUtils;
import com.norvalia.youxuan.utils.OAuthHelper;
import com.norvalia.youxuan.utils.TXPushSDKHelper;
import com.norvalia.youxuan.utils.TXWeChatSDKHelper;
import com.norvalia.youxuan.utils.TalkingDataHelper;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.utils.UserInfoUtils;
import com.norvalia.youxuan.utils.UserLoginUtils;
import com.norvalia.youxuan.views.ClearEditText;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;

/**
 * @desc 用户登陆
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener
{
	public static final String TAG = LoginActivity.class.getSimpleName();

	private ClearEditText accountInput;
	private ClearEditText passwordInput;
	// 登录按钮
	private Button loginButton;
	// 忘记密码
	private TextView forgetPasswordView;
	// 注册
	private TextView registerView;
	// 微信登录
	private ImageButton wechatButton;
	// QQ登录
	private ImageButton qqButton;
	// 微博登录
	private ImageButton weiboButton;
	// 登录回调
	private ITaskCallBack loginCallback;
	/**
	 * Set on each login click and read by the callback when saving, so they hold the values from
	 * the most recent submission.
	 */
	private String account;
	private String password;
	// 登陆提交接口返回结果
	private BaseResponse response;

	// Intent extra：登录成功后是否跳转首页
	public static final String IS_GO2_HOME_EXTRA = "IsGo2Home";
	// 登录成功后是否跳转首页
	private boolean goToHome = true;

	// UM SDK Social Service
	private UMSocialService socialService = UMServiceFactory.getUMSocialService("com.umeng.login");
	// 第三方OAuth登录辅助类
	private OAuthHelper oauthHelper;

	@Override
	public void initLayout()
	{
		setContentView(R.layout.activity_login);
	}

	@Override
	protected void initViews()
	{
		super.initViews();
		loginButton = (Button) findViewById(R.id.login_user_login_button);
		registerView = (TextView) findViewById(R.id.login_user_register);
		forgetPasswordView = (TextView) findViewById(R.id.login_user_forget_passwd);

		accountInput = (ClearEditText) findViewById(R.id.login_user_input_account);
		// 若保存过账号，则显示在输入框中
		{
			// The saved account is read twice: once to test for null and once to fill the field.
			if (UserInfoUtils.getAccount() != null)
			{
				accountInput.setText(UserInfoUtils.getAccount());
			}
		}
		passwordInput = (ClearEditText) findViewById(R.id.login_user_input_passwd);

		wechatButton = (ImageButton) findViewById(R.id.login_user_wechat);
		qqButton = (ImageButton) findViewById(R.id.login_user_qq);
		weiboButton = (ImageButton) findViewById(R.id.login_user_weibo);

		/*将软键盘的"Enter"键绑定为"登录"*/
		passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// Any of these four IME actions submits the form. Returning true for every action
				// consumes it even when no submit happens.
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| actionId == EditorInfo.IME_ACTION_GO
						|| actionId == EditorInfo.IME_ACTION_NEXT
						|| actionId == EditorInfo.IME_ACTION_DONE)
				{
					// Routing through onClick gives the keyboard path the same validation as the
					// button.
					onClick(loginButton);
				}
				return true;
			}
		});

		loginButton.setOnClickListener(this);
		registerView.setOnClickListener(this);
		forgetPasswordView.setOnClickListener(this);
		wechatButton.setOnClickListener(this);
		qqButton.setOnClickListener(this);
		weiboButton.setOnClickListener(this);
	}

	@Override
	protected void initTitle()
	{
		titleView.setText(getString(R.string.youxuan_login));
	}

	@Override
	public void initData()
	{
		// The flag is overwritten only when the extra is present. On a relaunch without it, the
		// previous value is kept.
		if (getIntent().hasExtra(IS_GO2_HOME_EXTRA))
		{
			goToHome = getIntent().getBooleanExtra(IS_GO2_HOME_EXTRA, true);
		}

		oauthHelper = OAuthHelper.getInstance();

		/*
		 * 登陆结果回调
		 */
		loginCallback = new ITaskCallBack()
		{
			@Override
			public void onTaskFinished(int resultId, Object result)
			{
				if (resultId == 258)
				{
					// A null result with id 258 produces no toast and no navigation.
					if (result != null)
					{
						try
						{
							response = (BaseResponse) result;
							if (response.getCode() == 0)
							{
								ToastUtils.show(context, "登录成功！");

								// The push account is the fixed prefix plus the stored user id,
								// e.g. id 42 gives "HaiTao42".
								String registerPushAccount = "HaiTao" + UserInfoUtils.getUserId();
								LogUtils.debug(TAG, "register xg push sdk account:" + registerPushAccount);
								TXPushSDKHelper.registerPush(getApplicationContext(), registerPushAccount);

								// 保存账号信息并标记登录状态
								UserInfoUtils.setAccount(account);
								// The stored password is the trimmed value from the last click.
								UserInfoUtils.setPassword(password);
								UserLoginUtils.setLoggedIn();

								// TD Analytic track user login
								TalkingDataHelper.getInstance().onLogin(UserInfoUtils.getUserId());

								// 返回首页
								if (goToHome)
								{
									Intent intent = new Intent(context, HomeActivity.class);
									startActivity(intent);
								}
								// Finish runs either way, so with goToHome false the user returns
								// to the screen that opened login.
								finish();
								LoginActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.slide_out);
							}
							/*
							 * 登陆失败
							 */
							else
							{
								ToastUtils.show(context, response.getMessage());
							}

						}
						catch (Exception e)
						{
							// Any exception in the success path, such as a failed cast of the
							// result, is only printed, and the screen stays open.
							e.printStackTrace();
						}

					}

				}
				/*
				 * 登陆接口异常处理
				 */
				else
				{
					// Each non-success id maps to its own toast, and unrecognised ids fall through
					// to a generic message.
					if (resultId == 263)
					{
						ToastUtils.show(context, "数据异常");
					}
					else if (resultId == 262)
					{
						ToastUtils.show(context, "连接错误");
					}
					else if (resultId == 260)
					{
						ToastUtils.show(context, "连接超时，请稍后重试");
					}
					else if (resultId == 261)
					{
						ToastUtils.show(context, "未知服务器");
					}
					else if (resultId == 259)
					{
						ToastUtils.show(context, "登录失败，请稍后重试");
					}
					else
					{
						ToastUtils.show(context, "未知错误");
					}
				}
			}
		};
	}

	/**
	 * 本页面再次被启动时回调此方法，重新读取Intent数据
	 */
	@Override
	protected void onNewIntent(Intent newIntent)
	{
		super.onNewIntent(newIntent);
		LogUtils.debug(TAG, "onNewIntent() invoked !");
		// setIntent must come before initData so that getIntent() there sees the new intent.
		// initData also rebuilds loginCallback and re-fetches oauthHelper.
		setIntent(newIntent);
		initData();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.login_user_login_button:
			// Emptiness is checked before trimming, so whitespace-only input passes here and is
			// submitted as an empty string.
			if (TextUtils.isEmpty(accountInput.getText()))
			{
				accountInput.setShakeAnimation();
				ToastUtils.show(context, "请输入账号！");
				return;
			}
			if (TextUtils.isEmpty(passwordInput.getText()))
			{
				passwordInput.setShakeAnimation();
				ToastUtils.show(context, "请输入密码！");
				return;
			}
			account = accountInput.getText().toString().trim();
			password = passwordInput.getText().toString().trim();
			if (NetworkUtils.isNetworkConnected(context))
			{
				LoginTask loginTask = new LoginTask(context, loginCallback, true, "正在登录中，请稍候...");
				// Arguments are passed in the order account, then password.
				loginTask.execute(account, password);
			}
			else
			{
				ToastUtils.show(context, "请检查网络！");
			}
			break;
		/*
		 * 跳转找回密码界面
		 */
		case R.id.login_user_forget_passwd:
			startActivity(new Intent(context, FindPasswdActivity.class));
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		/*
		 * 跳转用户注册界面
		 */
		case R.id.login_user_register:
			startActivity(new Intent(context, RegisterActivity.class));
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		case R.id.login_user_qq:
			// The helper is initialised with this activity and the social service before every
			// verify call.
			oauthHelper.init(this, socialService);
			oauthHelper.doOAuthVerify(SHARE_MEDIA.QQ);
			break;
		case R.id.login_user_wechat:
			oauthHelper.init(this, socialService);
			// init runs even when WeChat is missing, but verification starts only when the client
			// is installed.
			if (TXWeChatSDKHelper.getInstance().isWeChatInstalled(context) == false)
			{
				ToastUtils.show(context, "亲，请先安装微信客户端才能登录喔~");
			}
			else
			{
				oauthHelper.doOAuthVerify(SHARE_MEDIA.WEIXIN);
			}
			break;
		case R.id.login_user_weibo:
			// The Sina SSO handler is set on the shared config on each Weibo click, before init.
			socialService.getConfig().setSsoHandler(new SinaSsoHandler());
			oauthHelper.init(this, socialService);
			oauthHelper.doOAuthVerify(SHARE_MEDIA.SINA);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// 当三方授权界面返回的时候跳转回来的时候进行回调处理
		UMSsoHandler ssoHandler = socialService.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null)
		{
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
