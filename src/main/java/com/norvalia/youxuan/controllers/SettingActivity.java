/*
 * Builds a settings screen from two tables of rows and a logout button, and measures or clears
 * cache directories in a background task. initViews inflates the cache row, fills both tables
 * through setupTableItems, and shows the logout button only for a logged-in user. Row clicks reach
 * two listeners by row index, so each switch must follow the order in which the rows were added.
 * LoadCacheTask sums five cache directories, deleting them first when given 1, and hands the total
 * to the shared cacheTaskCallback, which updates the cache row's label.
 */
package com.norvalia.youxuan.controllers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.dina.ui.model.ViewItem;
import br.com.dina.ui.widget.UITableView;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.tasks.BaseTask;
import com.norvalia.youxuan.utils.CalculateUtils;
import com.norvalia.youxuan.utils.ExtraUtils;
import com.norvalia.youxuan.utils.FileUtils;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.utils.UpgradeUtils;
import com.norvalia.youxuan.utils.UserLoginUtils;
import com.norvalia.youxuan.views.CustomPopDialog;

import java.util.concurrent.Executors;

public class SettingActivity extends BaseActivity implements
		View.OnClickListener {
	public static final String TAG = SettingActivity.class.getSimpleName();

	private UITableView mainSettingTable;
	private UITableView secondarySettingTable;

	private ViewItem cacheItem;
	private Button logoutButton;
	private TextView cacheCountText;

	private ProgressBar cacheLoadingBar;

	/**
	 * Shared by the first measurement in loadCacheSize and the clear-cache confirmation, so both
	 * paths update the same spinner and label; it is assigned only in loadCacheSize.
	 */
	private ITaskCallBack cacheTaskCallback;

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_setting);
	}

	@SuppressLint("InflateParams")
	@Override
	protected void initViews() {
		super.initViews();

		logoutButton = (Button) findViewById(R.id.user_login_out_button);
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null parent so the view can be wrapped in a ViewItem and added as the
		// first row of mainSettingTable; the spinner and label below are looked up inside this
		// view, not in the activity layout.
		View cacheItemView = inflater.inflate(
				R.layout.setting_clear_cache_item, null);
		cacheItem = new ViewItem(cacheItemView);
		cacheLoadingBar = (ProgressBar) cacheItemView
				.findViewById(R.id.cache_count_loading);
		cacheCountText = (TextView) cacheItemView.findViewById(R.id.cache_count);

		mainSettingTable = (UITableView) findViewById(R.id.setting1_tableView);
		secondarySettingTable = (UITableView) findViewById(R.id.setting2_tableView);

		// Runs before the a() calls below, so both tables already hold all their rows and
		// listeners when those calls run.
		setupTableItems();

		mainSettingTable.a();
		secondarySettingTable.a();
		
		// Login state is read once here, so the button's visibility does not change while this
		// screen stays open; onClick is attached only when the button is shown.
		if (UserLoginUtils.isLogin()) {
			logoutButton.setVisibility(View.VISIBLE);
			logoutButton.setOnClickListener(this);
		} else {
			logoutButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Row order sets the index each listener receives: main table 0 cache, 1 feedback, 2 help;
	 * secondary table 0 update check, 1 recommended apps, 2 about, 3 rating page. Adding or
	 * reordering rows requires matching changes to the switch cases.
	 */
	private void setupTableItems() {
		CustomClickListener1 listener1 = new CustomClickListener1();
		CustomClickListener2 listener2 = new CustomClickListener2();

		mainSettingTable.setClickListener(listener1);
		secondarySettingTable.setClickListener(listener2);

		mainSettingTable.a(cacheItem);
		mainSettingTable.a(getString(R.string.youxuan_setting_feedback), null,
				R.color.yx_menu_textcolor);
		mainSettingTable.a(getString(R.string.youxuan_setting_helpcenter), null,
				R.color.yx_menu_textcolor);

		secondarySettingTable
				.a(getString(R.string.youxuan_setting_check_update), null,
						R.color.yx_menu_textcolor);
		secondarySettingTable.a(
				getString(R.string.youxuan_setting_recommended_apps), null,
				R.color.yx_menu_textcolor);
		secondarySettingTable.a(
				getString(R.string.youxuan_setting_about_info), null,
				R.color.yx_menu_textcolor);
		secondarySettingTable.a(
				getString(R.string.youxuan_setting_give_half), null,
				R.color.yx_menu_textcolor);
	}

	@Override
	protected void setTitleText() {
		titleView.setText(getString(R.string.youxuan_setting));
	}

	@Override
	public void loadCacheSize() {
		// Reverses what onPreExecute did, hiding the spinner and showing the label, then parses
		// the result's string form as a long; a total of 0 shows the fixed text 0MB, while any
		// positive total goes through CalculateUtils.formatFileSize.
		cacheTaskCallback = new ITaskCallBack() {

			@Override
			public void onTaskResult(int callBackCode, Object result) {
				cacheLoadingBar.setVisibility(View.INVISIBLE);
				cacheCountText.setVisibility(View.VISIBLE);
				long cacheSize = Long.parseLong(result.toString());
				if (cacheSize > 0) {
					cacheCountText.setText(CalculateUtils
							.formatFileSize(cacheSize));
				} else {
					cacheCountText.setText("0MB");
				}
			}
		};
		LoadCacheTask task = new LoadCacheTask(context, cacheTaskCallback);
		// Argument 0 only measures; the clear-cache confirmation runs the same task with 1.
		task.executeOnExecutor(Executors.newCachedThreadPool(), new Integer[]{0});
	}

	private class LoadCacheTask extends BaseTask {

		public LoadCacheTask(Context context, ITaskCallBack cb) {
			super(context, cb);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows the spinner in place of the label until the callback swaps them back.
			cacheLoadingBar.setVisibility(View.VISIBLE);
			cacheCountText.setVisibility(View.INVISIBLE);
		}

		@Override
		protected Object doInBackground(Object[] objects) {

			// The array passed to executeOnExecutor is an Integer[], so this cast holds; only its
			// first element is read.
			return calculateCacheSize((Integer[]) objects);
		}

		// A first parameter of 1 clears the cache directories before measuring them
		protected Long calculateCacheSize(Integer... params) {
			// Any other value, such as 0, skips deletion; with 1 the sizes below are measured
			// after deletion, so the reported total is what remains.
			if (1 == params[0]) {
				FileUtils.deleteDir(FileUtils
						.getExternalDir("/shop_app/logs/"));
				FileUtils.deleteDir(FileUtils
						.getExternalDir("/shop_app/crash/"));
				FileUtils.deleteDir(FileUtils
						.getExternalDir("/shop_app/images/"));
				FileUtils.deleteDir(FileUtils
						.getExternalDir("/shop_app/apks/"));
				FileUtils.deleteDir(getApplicationContext().getCacheDir());

			}
			long logsDirSize = FileUtils
					.getDirSize(FileUtils
							.getExternalDir("/shop_app/logs/"));
			long crashDirSize = FileUtils
					.getDirSize(FileUtils
							.getExternalDir("/shop_app/crash/"));
			long imageDirSize = FileUtils
					.getDirSize(FileUtils
							.getExternalDir("/shop_app/images/"));

			long apksDirSize = FileUtils
					.getDirSize(FileUtils
							.getExternalDir("/shop_app/apks/"));
			long appCacheDirSize = FileUtils.getDirSize(getApplicationContext()
					.getCacheDir());

			LogUtils.debug(TAG, "logDirSize=" + logsDirSize);
			LogUtils.debug(TAG, "crashDirSize=" + crashDirSize);
			LogUtils.debug(TAG, "imageDirSize=" + imageDirSize);
			LogUtils.debug(TAG, "apkDirSize=" + apksDirSize);
			LogUtils.debug(TAG, "appCacheDirSize=" + appCacheDirSize);
			// Plain sum of the five directory sizes, for example 2000000 in logs, 3000000 in
			// images and nothing elsewhere returns 5000000; it is boxed as a Long for the
			// callback.
			return logsDirSize + crashDirSize + imageDirSize + apksDirSize
					+ appCacheDirSize;
		}
	}

	@Override
	public void onClick(View view) {
		// Only the logout button is handled here, and it gets this listener only while a user is
		// logged in.
		switch (view.getId()) {
		case R.id.user_login_out_button:
			CustomPopDialog dialog = new CustomPopDialog(context, 2);
			dialog.setTitle("提示");
			dialog.setContent("确定退出当前账号吗？");
			dialog.setLeftButton("取消", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.setRightButton("确定", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// Login info is cleared before the login screen is shown, so that screen
					// starts from a logged-out state.
					UserLoginUtils.clearLoginInfo();
					UserLoginUtils.showLogin(context, true);
				}
			});
			dialog.show();
			break;
		default:
			break;

		}
	}

	private class CustomClickListener2 implements UITableView.ClickListener {

		@Override
		public void a(int index) {
			// index is the row position in secondarySettingTable, in the order added by
			// setupTableItems.
			switch (index) {
			case 0:
				UpgradeUtils.checkUpdate(context, true, "正在检查更新...");
				break;
			case 1:
				startActivity(new Intent(context, RecommendAppsActivity.class));
				SettingActivity.this.overridePendingTransition(
						R.anim.in_from_right, R.anim.out_to_left);
				break;
			case 2:
				startActivity(new Intent(context, AboutUsActivity.class));
				SettingActivity.this.overridePendingTransition(
						R.anim.in_from_right, R.anim.out_to_left);
				break;
			case 3:
				// With an app that handles market links, this package's store page opens as a new
				// task; otherwise a web address is built from the package name, passed through
				// ExtraUtils.buildUrl and opened in a browser.
				if (ExtraUtils.hasMarketApp(context)) {
					Uri uri = Uri.parse("market://details?id="
							+ getPackageName());
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					SettingActivity.this.overridePendingTransition(
							R.anim.in_from_right, R.anim.out_to_left);
				} else {
					String policyUrl = "http://www.wandoujia.com/apps/"
							+ getPackageName();
					ExtraUtils
							.openBrowser(
									context,
									ExtraUtils
											.buildUrl(
													context,
													policyUrl));
				}
				break;
			default:
				break;
			}
		}

	}

	private class CustomClickListener1 implements UITableView.ClickListener {
		@Override
		public void a(int index) {

			switch (index) {
			case 0:
				// Nothing is deleted until the user confirms; the task then runs with 1 and reuses
				// cacheTaskCallback, so the cache row shows the size left after clearing.
				CustomPopDialog dialog = new CustomPopDialog(context, 2);
				dialog.setTitle("提示");
				dialog.setContent("确定要清除缓存吗？");
				dialog.setLeftButton("取消", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.setRightButton("确定", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						LoadCacheTask task = new LoadCacheTask(context,
								cacheTaskCallback);
						task.executeOnExecutor(Executors.newCachedThreadPool(), new Integer[]{1});
					}
				});
				dialog.show();
				break;
			case 1:
				// Feedback requires a login; otherwise the user is told so and sent to log in, and
				// the feedback screen is not opened.
				if (!UserLoginUtils.isLogin()) {
					ToastUtils.show(context, "请先登录！");
					UserLoginUtils.requestLogin(context);
				} else {
					startActivity(new Intent(context, FeedbackActivity.class));
					SettingActivity.this.overridePendingTransition(
							R.anim.in_from_right, R.anim.out_to_left);
				}
				break;
			case 2:
				// A fixed address opened in a browser as is, without the ExtraUtils.buildUrl step
				// used by the rating fallback.
				String helpUrl = "http://wx.shop.example/wap/index.php?act=app_index&op=app_help_html";
				ExtraUtils.openBrowser(context, helpUrl);
				break;
			default:
				break;
			}
		}

	}
}
