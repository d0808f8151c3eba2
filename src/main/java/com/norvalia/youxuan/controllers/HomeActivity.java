/*
 * Hosts the main screen's four bottom-tab pages and drives a FragmentTabAdapter from the radio
 * bar, forwarding each tab switch to the pages that observe page changes. The cart badge is
 * refreshed on every resume and whenever a page reports a cart change, by running
 * GetCartCountTask. The badge is shown only for a count above zero. Once the first page reports
 * its data loaded, two countdowns start: a delayed upgrade check and, when cached advert data
 * passes its checks, a delayed launch advert dialog. Dismissing that dialog records the advert's
 * version as expired. initViews must fill the fragment list before initData casts entries by
 * index.
 */
package com.norvalia.youxuan.controllers;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.adapters.FragmentTabAdapter;
import com.norvalia.youxuan.callback.IMainPageChangeObserver;
import com.norvalia.youxuan.callback.ISelectedPageChange;
import com.norvalia.youxuan.callback.IShoppingCartCountChangeListener;
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.callback.ITimerCounterListener;
import com.norvalia.youxuan.controllers.discovery.MainDiscoveryFragment;
import com.norvalia.youxuan.controllers.themeable.BaseThemeableFragmentActivity;
import com.norvalia.youxuan.models.JavaScriptParams;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.tasks.GetCartCountTask;
import com.norvalia.youxuan.utils.DefaultShared;
import com.norvalia.youxuan.utils.ExtraUtils;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.MyCountDownTimer;
import com.norvalia.youxuan.utils.NetworkUtils;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.utils.UpgradeUtils;
import com.norvalia.youxuan.utils.UserLoginUtils;
import com.norvalia.youxuan.views.CustomAdvertDialog;
import com.norvalia.youxuan.views.CustomRadioGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 首页标签容器
 */
public class HomeActivity extends BaseThemeableFragmentActivity implements ISelectedPageChange,
		IShoppingCartCountChangeListener, MainHomeNativeFragment.OnMainHomeDataLoadedListener
{
	public static final String TAG = HomeActivity.class.getSimpleName();

	// fragment容器
	private List<Fragment> fragments = new ArrayList<Fragment>();
	// 底部菜单
	private CustomRadioGroup tabRadioGroup;
	private FragmentTabAdapter tabAdapter;
	// 底部菜单购物按钮上的数量显示
	private TextView cartCountView;

	// 集中缓存底部菜单页面切换监听者,通报切换消息
	private List<IMainPageChangeObserver> pageChangeObservers;

	/**
	 * 更新检查定时器，延迟一定时间后进行更新检查
	 */
	private MyCountDownTimer updateCheckTimer;
	/** 是否已经进行过版本更新检查了 */
	private boolean updateChecked = false;

	// 启动广告对话框
	private CustomAdvertDialog advertDialog;
	/** 首页广告URL，点击访问内容 */
	private String advertUrl;
	/** 首页广告图片URL，展示给用户 */
	private String advertImageUrl;
	/** 首页广告展示前的倒计时（秒），数据来自缓存的广告数据 */
	private int advertDelaySeconds = 3;
	/** 是否需要展示首页广告 */
	private boolean advertShown = false;
	/** 首页广告广告展示倒计时器，用来控制广告展示逻辑 */
	private MyCountDownTimer advertTimer;
	/** 首页广告版本号，是广告唯一标识，用来标识过期 */
	private String advertVersion;

	@Override
	public void initLayout()
	{
		setContentView(R.layout.activity_home);
	}

	@Override
	public void initViews()
	{
		// 首页第一屏内容
		fragments.add(new MainHomeNativeFragment());
		// 发现界面
		fragments.add(new MainDiscoveryFragment());
		// 购物车界面
		fragments.add(new MainCartFragment());
		// 个人中心界面
		fragments.add(new MainMineFragment());

		// The badge stays hidden until a successful cart count above zero arrives.
		cartCountView = (TextView) findViewById(R.id.main_tab_cart_goodsnum);
		cartCountView.setVisibility(View.GONE);

		tabRadioGroup = (CustomRadioGroup) findViewById(R.id.main_bottom_bar);
		// The adapter maps radio positions to the fragment list by index, so the list order here
		// must match the 0–3 cases in onSelectedPageChanged.
		tabAdapter = new FragmentTabAdapter(this, fragments, R.id.main_content_fragment, tabRadioGroup);
	}

	@Override
	public void initData()
	{
		// Observers are added by index: positions 0, 2 and 3 are cast to IMainPageChangeObserver
		// and the discovery page at 1 is left out. This needs initViews to have added all four
		// fragments first.
		pageChangeObservers = new ArrayList<IMainPageChangeObserver>();
		pageChangeObservers.add((IMainPageChangeObserver) fragments.get(0));
		pageChangeObservers.add((IMainPageChangeObserver) fragments.get(2));
		pageChangeObservers.add((IMainPageChangeObserver) fragments.get(3));

		tabAdapter.setOnRgsExtraCheckedChangedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener()
		{
			@Override
			public void onCheckedChanged(CustomRadioGroup group, int oldIndex, int newIndex)
			{
				// Only the new index is forwarded; oldIndex is not used.
				notifyPageChanged(context, newIndex);
			}
		});

		// 打印屏幕密度设备参数到日志输出里
		float density = getResources().getDisplayMetrics().density;
		float densityDpi = getResources().getDisplayMetrics().densityDpi;
		float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
		float widthPixels = getResources().getDisplayMetrics().widthPixels;
		float heightPixels = getResources().getDisplayMetrics().heightPixels;
		LogUtils.debug(TAG, "设备density=" + density);
		LogUtils.debug(TAG, "设备densityDpi=" + densityDpi);
		LogUtils.debug(TAG, "设备densityScale=" + scaledDensity);
		LogUtils.debug(TAG, "设备widthPixels=" + widthPixels);
		LogUtils.debug(TAG, "设备heightPixels=" + heightPixels);

		/*
		 * 在启动的时候检查更新
		 */
		updateCheckTimer = new MyCountDownTimer(5000, 1000, new ITimerCounterListener()
		{
			@Override
			public void onFinish()
			{
				if (NetworkUtils.isNetworkConnected(context))
				{
					LogUtils.debug(TAG, "网络连接正常，正在启动检查更新任务...");
					// The flag is set only when the network is up. If the device is offline, it
					// stays false and a later onDataLoaded call starts this countdown again.
					updateChecked = true;
					// 启动版本更新检测任务
					UpgradeUtils.checkUpgrade(context, false, null);
				}
				else
				{
					LogUtils.debug(TAG, "网络连接异常，无法启动检查更新任务...");
					LogUtils.debug(TAG, "将于下次启动再检查更新");
				}
			}

			@Override
			public void onTick(long millisUntilFinished)
			{
				// Integer division truncates, e.g. 4500 ms left logs 4 seconds.
				int seconds = (int) (millisUntilFinished / 1000);
				LogUtils.debug(TAG, seconds + "秒后检查更新...");
			}
		});

		// prepareAdvert also builds advertDialog, so advertTimer exists only when the dialog does.
		advertShown = prepareAdvert();
		if (advertShown == true)
		{
			// The delay comes from the cached index_time, e.g. 3 gives a 3000 ms countdown. A
			// missing key yields 0 and so a zero-length countdown.
			advertTimer = new MyCountDownTimer(advertDelaySeconds * 1000, 1000, new ITimerCounterListener()
			{
				@Override
				public void onFinish()
				{
					// Safe to dereference here because this timer is only created after
					// prepareAdvert returned true and built the dialog.
					advertDialog.show();
				}

				@Override
				public void onTick(long millisUntilFinished)
				{
					int seconds = (int) (millisUntilFinished / 1000);
					LogUtils.debug(TAG, seconds + "秒后展示广告...");
				}
			});
		}
	}

	/**
	 * 装配启动广告
	 */
	private boolean prepareAdvert()
	{
		// The result is true only when the cached status flag is positive, a version was read, and
		// that version is not in the stored expired list.
		boolean isShowAdvert = false;
		// 是否需要展示启动广告？
		if (DefaultShared.getInt("res_main_advert_status", 0) > 0)
		{
			String advert = DefaultShared.getString("res_main_advert", null);
			try
			{
				if (!TextUtils.isEmpty(advert))
				{
					LogUtils.debug(TAG, "广告数据不为空");
					JSONObject object = new JSONObject(advert);
					advertUrl = object.optString("index_url");
					advertImageUrl = object.optString("index_imgurl");
					// optInt returns 0 when the key is absent, replacing the default of 3.
					advertDelaySeconds = object.optInt("index_time");
					// optString returns an empty string for a missing key, so advertVersion stays
					// null only when the cache was empty or failed to parse.
					advertVersion = object.optString("index_version");
				}
				else
				{
					LogUtils.debug(TAG, "广告数据为空");
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			/*
			 * 判断当前广告版本是否已经过期，过期的广告版本不予呈现
			 */
			String expiredString = DefaultShared.getString("out_of_date_main_adverts", null);
			if (null == advertVersion)
			{
				// 广告数据为空或无法解析，不予展示
				LogUtils.debug(TAG, "广告数据无效，不予展示");
			}
			else if (!TextUtils.isEmpty(expiredString) && ("," + expiredString).contains("," + advertVersion + ","))
			{
				// 当前广告版本已经过期，不予展示
				LogUtils.debug(TAG, "该版本的广告已经过期，不予展示");
			}
			else
			{
				isShowAdvert = true;
			}
		}

		/*
		 * 可以展示最新的启动广告
		 */
		if (isShowAdvert == true)
		{
			advertDialog = new CustomAdvertDialog(context, advertImageUrl);
			advertDialog.setOnAdvertClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							LogUtils.debug(TAG, "主页广告被点击");
							advertDialog.dismiss();
							JavaScriptParams params = new JavaScriptParams();
							// The advert URL is handed to ExtraUtils.handleParams with type 5 set
							// on the params.
							params.setType(5);
							params.setUrl(advertUrl);
							ExtraUtils.handleParams(context, params);
						}
					});

			advertDialog.setOnAdvertDismissListener(new CustomAdvertDialog.OnAdvertDismissListener()
					{
						@Override
						public void onAdvertDismiss()
						{
							LogUtils.debug(TAG, "主页广告消失");
							// Clearing the flag stops a later onDataLoaded call from restarting
							// advertTimer.
							advertShown = false;
							/*
							 * 将当前过期的广告版本号写入缓存，以后将不再展示该版本的广告
							 */
							String expiredString = DefaultShared.getString("out_of_date_main_adverts", null);
							if (!TextUtils.isEmpty(expiredString))
							{
								// Appending keeps the comma-terminated format that the check in
								// prepareAdvert relies on, e.g. "a," becomes "a,b,".
								expiredString += advertVersion + ",";
								LogUtils.debug(TAG, "当前缓存中过期的广告: " + expiredString);
							}
							else
							{
								expiredString = advertVersion + ",";
								LogUtils.debug(TAG, "当前缓存中过期的广告: " + expiredString);
							}
							LogUtils.debug(TAG, "当前广告版本号写入缓存，以后该版本广告将不会展示");
							DefaultShared.putString("out_of_date_main_adverts", expiredString);
						}
					});
		}

		return isShowAdvert;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Running on every resume keeps the badge in step with cart changes made on other screens.
		refreshCartCount();
	}

	/**
	 * 刷新购物按钮购物车数量展示
	 */
	private void refreshCartCount()
	{
		if (NetworkUtils.isNetworkConnected(context))
		{
			if (UserLoginUtils.isLoggedIn())
			{
				GetCartCountTask task = new GetCartCountTask(context, new ITaskCallBack()
				{
					@Override
					public void onTaskFinished(int resultId, Object result)
					{
						// Only result id 258 is handled as a completed request. Every other id
						// hides the badge.
						if (resultId == 258)
						{
							BaseResponse response = (BaseResponse) result;
							if (response.getCode() == 0)
							{
								try
								{
									JSONObject jsonObject = new JSONObject(response.getData());
									// optInt gives 0 when goods_num is absent, which hides the
									// badge.
									int goodsNum = jsonObject.optInt("goods_num");
									if (goodsNum > 0)
									{
										cartCountView.setVisibility(View.VISIBLE);
										cartCountView.setText(String.valueOf(goodsNum));
									}
									else
									{
										cartCountView.setVisibility(View.GONE);
									}
								}
								catch (JSONException e)
								{
									e.printStackTrace();
								}
							}
							/*
							 * 数据请求失败
							 */
							else
							{
								cartCountView.setVisibility(View.GONE);
								ToastUtils.show(context, response.getMessage());
							}
						}
						/*
						 * 数据请求出现异常
						 */
						else
						{
							cartCountView.setVisibility(View.GONE);
						}
					}
				});
				// 并行执行数据请求
				task.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
			}
			/*
			 * 用户还未登陆
			 */
			else
			{
				cartCountView.setVisibility(View.GONE);
			}
		}
		else
		{
			// When offline, the badge keeps whatever state it had and only a toast is shown.
			ToastUtils.show(context, getString(R.string.cart_no_result_offline));
		}
	}

	/**
	 * 页面跳转时将事件通知给所有Observer
	 * 
	 * @param context
	 *            起跳页面上下文
	 * @param newIndex
	 *            目标页面下标
	 */
	private void notifyPageChanged(Context context, int newIndex)
	{
		// The listener that calls this is registered only after the list is built, and the
		// null/empty check covers any call outside that path.
		if (pageChangeObservers != null && pageChangeObservers.size() > 0)
		{
			for (IMainPageChangeObserver pageChangeObserver : pageChangeObservers)
			{
				pageChangeObserver.onMainPageChanged(context, newIndex);
			}
		}
	}

	@Override
	public void onDataLoaded()
	{
		LogUtils.debug(TAG, "main home data loaded !");
		LogUtils.debug(TAG, "isUpdateChecked -> " + updateChecked);
		LogUtils.debug(TAG, "isAdvertShown -> " + advertShown);
		// Both guards let repeated onDataLoaded calls skip work already done: the update check
		// once it has run, and the advert once it has been dismissed.
		if (!updateChecked && null != updateCheckTimer)
		{
			updateCheckTimer.startCounting();
		}
		if (advertShown && null != advertTimer)
		{
			advertTimer.startCounting();
		}
	}

	@Override
	public void onSelectedPageChanged(int from, int to, Object obj)
	{
		if (obj != null)
		{
			LogUtils.debug(TAG, String.valueOf(obj));
		}
		// Changing the checked radio button is how a tab change is requested. Equal indexes and
		// values outside 0–3 do nothing.
		if (from != to)
		{
			if (tabRadioGroup != null)
			{
				switch (to)
				{
				case 0:
					tabRadioGroup.check(R.id.main_tab_home);
					break;
				case 1:
					tabRadioGroup.check(R.id.main_tab_discovery);
					break;
				case 2:
					tabRadioGroup.check(R.id.main_tab_cart);
					break;
				case 3:
					tabRadioGroup.check(R.id.main_tab_mine);
					break;
				}
			}
		}
	}

	@Override
	public void onShoppingCartCountChanged()
	{
		refreshCartCount();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 4096 switches to the home tab. Passing from=3 makes from differ from to, so
		// the switch is not skipped.
		if (resultCode == 4096)
		{
			LogUtils.debug(TAG, "resultCode == RESULT_CODE_GO2HOME");
			// The list is created with the field and is never null, so in practice only isAdded
			// decides the branch.
			if (null != fragments && fragments.get(0).isAdded())
			{
				LogUtils.debug(TAG, "switch to MainHomeFragment");
				onSelectedPageChanged(3, 0, getString(R.string.extra_message_go2home));
			}
			else
			{
				LogUtils.debug(TAG, "MainHomeFragment has not been added !");
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Stopping and clearing the timers keeps their onFinish callbacks from firing after
		// destruction.
		if (null != updateCheckTimer)
		{
			updateCheckTimer.stopCounting();
			updateCheckTimer = null;
		}
		if (null != advertTimer)
		{
			advertTimer.stopCounting();
			advertTimer = null;
		}
		if (null != advertDialog)
		{
			advertDialog.dismiss();
		}
	}
}
