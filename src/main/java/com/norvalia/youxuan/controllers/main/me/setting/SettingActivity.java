/*
 * Builds the settings screen. initViews binds each row and wires it to open another screen, a web
 * page or the app store, to toggle message notifications through NotifyMessageTask, or to clear
 * the cache after a confirmation, then shows or hides the account rows by login state. initData
 * creates cacheCallback and starts a LoadCacheTask that measures the cache; the clear-cache
 * confirmation reuses the same callback, so initData must run before that button is used.
 * LoadCacheTask optionally deletes, then sums the sizes of four app folders on external storage
 * plus the app cache directory, and the callback shows the total. The notification flag kept by
 * UserInfoUtils decides both the request sent and the checkbox state after success.
 */
package com.norvalia.youxuan.controllers.main.me.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.browser.WebViewClientUtil;
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.controllers.BaseActivity;
import com.norvalia.youxuan.controllers.BrowserActivity;
import com.norvalia.youxuan.models.ShareAct;
import com.norvalia.youxuan.net.NetworkInterface;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.tasks.BaseTask;
import com.norvalia.youxuan.utils.CalculateUtils;
import com.norvalia.youxuan.utils.ExtraUtils;
import com.norvalia.youxuan.utils.FileUtils;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.NetworkUtils;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.utils.UpgradeUtils;
import com.norvalia.youxuan.utils.UserInfoUtils;
import com.norvalia.youxuan.utils.UserLoginUtils;
import com.norvalia.youxuan.views.CustomPopDialog;

import java.io.File;
import java.util.concurrent.Executors;

/**
 * Description: 设置主页面
 * 
 */
public class SettingActivity extends BaseActivity implements OnClickListener {
	
	public static final String TAG = SettingActivity.class.getSimpleName();
	private View accountManageView;
	private View changePasswordView;
	private View aboutUsView;//关于友选
	private View helpCenterView;//帮助中心
	private View suggestionsView;//意见反馈
	private View getScoresView;//评分
	private View shareView;
	private View clearCacheView;//清除缓存
	private View checkUpdateView;//检查更新
	private View appRecommendView;//应用推荐
	private Button logoutButton;
	private RelativeLayout accountManageLayout;
	private RelativeLayout changePasswordLayout;
	private RelativeLayout messageNotifyLayout;
	private CheckedTextView messageNotifyCheckbox;
	private TextView cacheSizeText;
	/**
	 * Shared by the initial size computation and the clear-cache confirmation; both report the
	 * total byte count through it.
	 */
	private ITaskCallBack cacheCallback;
	@Override
	public void provideLayout() {
		setContentView(R.layout.activity_setting);
	}
	@SuppressLint("InflateParams")
	@Override
	protected void initViews() {
		super.initViews();
		logoutButton = (Button)findViewById(R.id.user_login_out_button);
		cacheSizeText = (TextView)findViewById(R.id.setting_clear_cache_num);
		accountManageView = findViewById(R.id.setting_account_manage);
		changePasswordView = findViewById(R.id.setting_change_password);
		aboutUsView = findViewById(R.id.setting_about_us);
		helpCenterView = findViewById(R.id.setting_help_center);
		suggestionsView = findViewById(R.id.setting_suggestions);
		getScoresView = findViewById(R.id.setting_get_scores);
		shareView = findViewById(R.id.setting_share);
		clearCacheView = findViewById(R.id.setting_clear_cache);
		checkUpdateView = findViewById(R.id.setting_checkupdate);
		appRecommendView = findViewById(R.id.setting_app_recommand);
		accountManageLayout = (RelativeLayout)findViewById(R.id.setting_account_manage_layout);
		changePasswordLayout = (RelativeLayout)findViewById(R.id.setting_change_password_layout);
		messageNotifyLayout = (RelativeLayout)findViewById(R.id.setting_message_notify_layout);
		messageNotifyCheckbox = (CheckedTextView)findViewById(R.id.setting_message_notify);
		// The checkbox starts from the locally stored flag, not from a server query.
		if(UserInfoUtils.isMessageNotifyEnabled()){
			messageNotifyCheckbox.setChecked(true);
		}else{
			messageNotifyCheckbox.setChecked(false);
		}
		messageNotifyCheckbox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String state;
				// The request asks for the opposite of the stored flag: "0" when notifications are
				// enabled, "1" when they are disabled.
				if (UserInfoUtils.isMessageNotifyEnabled()) {
					state = "0";
				} else {
					state = "1";
				}
				// Without a connection the click does nothing and gives no feedback.
				if(NetworkUtils.isNetworkConnected(context)){
					new NotifyMessageTask(context,new ITaskCallBack(){
						@Override
						public void callback(int resultCode, Object message) {
							BaseResponse errorInfo = (BaseResponse) message;
							// On success the stored flag is read again and inverted, and the
							// checkbox follows it, so the checkbox and the preference stay in
							// step. Failures leave both untouched and show the server message, or
							// a generic toast when no response came back.
							if (resultCode == 258) {
								if (!UserInfoUtils.isMessageNotifyEnabled()) {
									messageNotifyCheckbox.setChecked(true);
									UserInfoUtils.setMessageNotifyEnabled(true);
								} else {
									messageNotifyCheckbox.setChecked(false);
									UserInfoUtils.setMessageNotifyEnabled(false);
								}
							} else if (errorInfo != null) {
								ToastUtils.showShort(context, errorInfo.getMessage());
							} else {
								ToastUtils.showShort(context, "操作失败，请稍后重试");
							}
						}
					}).execute(new String[]{state});
				}
			}
		});
		accountManageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, AccountManageActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		});
		changePasswordView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ChangePasswordActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		});
		aboutUsView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, BrowserActivity.class);
				// The page URL gets user parameters appended for loading, while the share info
				// carries the bare URL.
				intent.putExtra("url", ExtraUtils.appendUserParams(context, "http://wx.youxuan.example/wap/index.php?act=app_index&op=app_service_html"));
				intent.putExtra("type_isLoadClickUrl", WebViewClientUtil.MODE_EXECUTE_CLICK);
				ShareAct shareInfo = new ShareAct();
				shareInfo.setShare_desc(getString(R.string.app_share_content));
				shareInfo.setShare_title(getString(R.string.app_share_title));
				shareInfo.setShare_url("http://wx.youxuan.example/wap/index.php?act=app_index&op=app_service_html");
				intent.putExtra("SHARE_WEBVIEW", shareInfo);
				// Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK;
				// the transition call below still casts context to Activity.
				if (!(context instanceof Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		});
		helpCenterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ExtraUtils.openBrowser(context, "http://wx.youxuan.example/wap/index.php?act=app_index&op=app_help_html");
			}
		});
		suggestionsView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Feedback needs a logged-in user; otherwise a toast is shown and the login flow
				// starts instead.
				boolean isLogin = UserLoginUtils.isLogin();
				if (!isLogin) {
					ToastUtils.showShort(context, "请先登录！");
					UserLoginUtils.toLogin(context);
				} else {
					startActivity(new Intent(context, FeedbackActivity.class));
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				}
			}
		});
		getScoresView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// When a market app is present, the store's details page for this package opens;
				// otherwise a web store page for the same package opens in the browser, with user
				// parameters appended.
				if (ExtraUtils.hasMarketApp(context)) {
					Uri uri = Uri.parse("market://details?id=" + getPackageName());
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				} else {
					String url = "http://www.wandoujia.com/apps/"+ getPackageName();
					ExtraUtils.openBrowser(context, ExtraUtils.appendUserParams(context, url));
				}
			}
		});
		shareView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// This row opens AboutUsActivity.
				startActivity(new Intent(context, AboutUsActivity.class));
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		});
		clearCacheView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final CustomPopDialog dialog = new CustomPopDialog(context,
						CustomPopDialog.DIVIDE_BUTTON_TYPE);
				dialog.setTitle("提示");
				dialog.setContent("确定要清除缓存吗？");
				dialog.setLeftButton("取消", new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.setRightButton("确定", new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// Runs with CLEAR_CACHE on a newly created cached thread pool rather than
						// the default executor, and reports through the same cacheCallback, so the
						// label then shows what remains after deletion.
						new LoadCacheTask(context, cacheCallback).executeOnExecutor(Executors.newCachedThreadPool(), new Integer[]{LoadCacheTask.CLEAR_CACHE});
					}
				});
				dialog.show();
			}
		});
		checkUpdateView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UpgradeUtils.checkForUpdate(context, true, "正在检查更新...");
			}
		});
		appRecommendView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, RecommendAppsActivity.class));
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		});
		// Logged-in users see the logout button and account management, and see the notification
		// row only for login type 2. The change-password row stays hidden in both branches. When
		// logged out, the logout button is hidden and gets no listener.
		if (UserLoginUtils.isLogin()) {
			logoutButton.setVisibility(View.VISIBLE);
			logoutButton.setOnClickListener(this);
			accountManageLayout.setVisibility(View.VISIBLE);
			changePasswordLayout.setVisibility(View.GONE);
			if(UserInfoUtils.getLoginType() == 2){
				messageNotifyLayout.setVisibility(View.VISIBLE);
			}else{
				messageNotifyLayout.setVisibility(View.GONE);
			}
		} else {
			logoutButton.setVisibility(View.GONE);
			accountManageLayout.setVisibility(View.GONE);
			changePasswordLayout.setVisibility(View.GONE);
			messageNotifyLayout.setVisibility(View.GONE);
		}
	}
	@Override
	protected void initTitle() {
		titleView.setText(getString(R.string.youxuan_setting));
	}
	@Override
	public void initData() {
		// message is the Long total returned by LoadCacheTask, parsed from its string form, so a
		// null message would throw. Example: a total of 0 shows "0MB", and any positive byte count
		// is formatted by CalculateUtils.formatSize.
		cacheCallback = new ITaskCallBack() {
			@Override
			public void callback(int resultCode, Object message) {
				cacheSizeText.setVisibility(View.VISIBLE);
				long cacheSize = Long.parseLong(message.toString());
				if (cacheSize > 0) {
					cacheSizeText.setText(CalculateUtils.formatSize(cacheSize));
				} else {
					cacheSizeText.setText("0MB");
				}
			}
		};
		// Measures only, without deleting, so the label shows the current size when the screen
		// opens.
		new LoadCacheTask(context, cacheCallback).executeOnExecutor(Executors.newCachedThreadPool(), new Integer[]{LoadCacheTask.COMPUTE_CACHE});
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.user_login_out_button:
			final CustomPopDialog dialog = new CustomPopDialog(context,
					CustomPopDialog.DIVIDE_BUTTON_TYPE);
			dialog.setTitle("提示");
			dialog.setContent("确定退出当前账号吗？");
			dialog.setLeftButton("取消", new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.setRightButton("确定", new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					UserLoginUtils.logout();
					UserLoginUtils.returnToLogin(context, true);
				}
			});
			dialog.show();
			break;
		default:
			break;
		}
	}
	
	/**
	 * One task type serves both measuring and clearing: the first Integer argument picks
	 * COMPUTE_CACHE or CLEAR_CACHE, and the resulting Long reaches the callback through the base
	 * class.
	 */
	private class LoadCacheTask extends BaseTask<Integer, Void, Object> {
		private static final int COMPUTE_CACHE = 0;
		private static final int CLEAR_CACHE = 1;
		public LoadCacheTask(Context context, ITaskCallBack callBack) {
			super(context, callBack);
		}
		@Override
		protected Object doInBackground(Integer... passwords) {
			return clearAndComputeCache(passwords);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			cacheSizeText.setText("正在清除中...");
		}
		// 按需清除缓存，并计算缓存的大小
		protected Long clearAndComputeCache(Integer... mode) {
			// Only the clearing mode deletes anything; both modes then measure the same five
			// locations, so after clearing the total reflects whatever is still there.
			if (CLEAR_CACHE == mode[0]) {
				File logDir = FileUtils.getSdCardDir("/appdata_YouXuan/logs/");
				FileUtils.deleteRecursively(logDir);
				File crashDir = FileUtils.getSdCardDir("/appdata_YouXuan/crash/");
				FileUtils.deleteRecursively(crashDir);
				File imageDir = FileUtils.getSdCardDir("/appdata_YouXuan/images/");
				FileUtils.deleteRecursively(imageDir);
				File apkDir = FileUtils.getSdCardDir("/appdata_YouXuan/apks/");
				FileUtils.deleteRecursively(apkDir);
				FileUtils.deleteRecursively(getApplicationContext().getCacheDir());
			}
			// Example: a logs folder of 1024 bytes, an images folder of 2048 bytes and the rest
			// empty give a total of 3072.
			long logDirSize = FileUtils.getDirectorySize(FileUtils.getSdCardDir("/appdata_YouXuan/logs/"));
			long crashDirSize = FileUtils.getDirectorySize(FileUtils.getSdCardDir("/appdata_YouXuan/crash/"));
			long imageDirSize = FileUtils.getDirectorySize(FileUtils.getSdCardDir("/appdata_YouXuan/images/"));
			long apkDirSize = FileUtils.getDirectorySize(FileUtils.getSdCardDir("/appdata_YouXuan/apks/"));
			long appCacheDirSize = FileUtils.getDirectorySize(getApplicationContext().getCacheDir());
			LogUtils.debug(TAG, "logDirSize="+logDirSize);
			LogUtils.debug(TAG, "crashDirSize="+crashDirSize);
			LogUtils.debug(TAG, "imageDirSize="+imageDirSize);
			LogUtils.debug(TAG, "apkDirSize="+apkDirSize);
			LogUtils.debug(TAG, "appCacheDirSize="+appCacheDirSize);
			return logDirSize + crashDirSize + imageDirSize + apkDirSize + appCacheDirSize; 
		}
	}
	
	private class NotifyMessageTask extends BaseTask<String, Void, Object>{
		/**
		 * Passes show=true with the 操作中 text to BaseTask; the four-argument constructor lets the
		 * caller choose both.
		 */
		public NotifyMessageTask(Context context,ITaskCallBack callBack){
			super(context, callBack, true, "操作中");
		}
		public NotifyMessageTask(Context context, ITaskCallBack callBack, boolean show, String message) {
			super(context, callBack, show, message);
		}
		@Override
		protected Object doInBackground(String... params) {
			return updateNotifySetting(params);
		}
		@Override
		protected void onPostExecute(Object result) {
			deliverResult((BaseResponse)result);
		}
		/**
		 * Sends the requested state and sets resultCode to 258 when the server code is 0, 259 for
		 * any other code, and 257 when the call throws, in which case the response passed on may
		 * be null.
		 */
		protected BaseResponse updateNotifySetting(String... params){
			BaseResponse errorInfo = null;
			try {
				errorInfo = NetworkInterface.getInstance(mContext).updateMsgState(params[0]);
				if (errorInfo.getCode()==0) {
					resultCode = 258;
				} else {
					resultCode = 259;
				}
			} catch (Exception e) {
				LogUtils.debug(TAG, "updateMsgState error: " + e);
				resultCode = 257;
			}
			return errorInfo;
		}
		/**
		 * Hands the typed response to the base onPostExecute.
		 */
		protected void deliverResult(BaseResponse result) {
			super.onPostExecute(result);
		}
	}
}
