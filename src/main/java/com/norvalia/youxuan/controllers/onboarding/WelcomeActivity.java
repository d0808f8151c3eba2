/*
 * Splash screen that chooses between the guide pages and the launch advert. initViews sets up the
 * SDKs and push registration, then calls startLaunch. After a version change, a 2-second timer
 * opens GuideActivity and records the version; otherwise showAdvert reads the cached advert
 * settings, loads the image and runs a 2-second countdown to MainActivity. The skip button cancels
 * the countdown and makes the same guide-or-main choice, and two static flags set in callback are
 * shared by every instance in the process.
 */
package com.norvalia.youxuan.controllers.onboarding;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvalia.youxuan.CrashHandler;
import com.norvalia.youxuan.R;
import com.norvalia.youxuan.YXApplication;
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.callback.ITimerCounterListener;
import com.norvalia.youxuan.controllers.BaseActivity;
import com.norvalia.youxuan.controllers.main.MainActivity;
import com.norvalia.youxuan.controllers.onboarding.introduce.GuideActivity;
import com.norvalia.youxuan.tasks.LoadAdvertResTask;
import com.norvalia.youxuan.utils.BuildInCommandsUtil;
import com.norvalia.youxuan.utils.DefaultShared;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.MyCountDownTimer;
import com.norvalia.youxuan.utils.PhoneUtils;
import com.norvalia.youxuan.utils.TXMTASDKHelper;
import com.norvalia.youxuan.utils.TXPushSDKHelper;
import com.norvalia.youxuan.utils.TXWeChatSDKHelper;
import com.norvalia.youxuan.utils.UILManager;
import com.norvalia.youxuan.utils.UpgradeUtils;
import com.norvalia.youxuan.utils.UserInfoUtils;
import com.norvalia.youxuan.utils.UserLoginUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.socialize.utils.Log;

import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于显示首次启动引导序列以及闪屏广告页的闪屏页
 */
public class WelcomeActivity extends BaseActivity implements ITaskCallBack {

    public static final String TAG = WelcomeActivity.class.getSimpleName();

    /**
     * Static, so it outlives this instance for the rest of the process; once callback receives
     * action 272, neither onSkip nor the advert countdown navigates anywhere.
     */
    private static boolean navigationSkipped = false;//是否忽略闪屏页
    private static boolean advertRefreshed = false;//是否已经刷新过广告图

    @Bind(R.id.welcome_img_advert)
    ImageView mImgAdvertView;
    @Bind(R.id.welcome_default_advert)
    LinearLayout mDefaultView;
    @Bind(R.id.skip_button)
    LinearLayout mSkipBtn;

    /**
     * Holds whichever timer startLaunch or showAdvert built last; onSkip and onDestroy cancel it
     * so its onFinish cannot open a second screen.
     */
    private MyCountDownTimer countDownTimer;

    @OnClick(R.id.skip_button)
    void onSkip() {
        // Cancel first so the timer's onFinish cannot also navigate after the tap; when
        // navigationSkipped is already set, cancelling is all a tap does.
        if(countDownTimer != null){
            countDownTimer.cancel();
        }
        if(!navigationSkipped) {
            // Disabled before navigating so repeated taps during the transition don't start the
            // next screen again.
            mSkipBtn.setEnabled(false);
            if (UpgradeUtils.isUpdatedSinceLastLaunch(YXApplication.context)) {
                openGuide();
                // Records the current version name under the same key the guide timer's onFinish
                // writes, so both ways into the guide leave the same stored state.
                DefaultShared.commitString("last_launched_version", PhoneUtils.getVersionName(YXApplication.context));
            } else {
                openMain();
            }
        }
    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_welcome);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Binding must come before startLaunch, since showAdvert and its image callbacks touch the
        // bound views.
        ButterKnife.bind(this);
        //发送之前的崩溃日志
        CrashHandler.getInstance().init(YXApplication.context).sendCrashReports();
        //统计
        TXMTASDKHelper.getInstance().initStatistics(YXApplication.context, false, true);
        //注册微信SDK
        TXWeChatSDKHelper.getInstance().register(YXApplication.context);
        //初始化图片加载器
        UILManager.init();
        //关闭Push日志
        XGPushConfig.enableDebug(YXApplication.context, false);
        Log.LOG = false;
        // With a login and a non-empty mid, push is registered under an account name, so mid 1024
        // gives the account HaiTao1024; otherwise the device registers without an account.
        if (UserLoginUtils.isLoggedIn() && !TextUtils.isEmpty(UserInfoUtils.getMid())) {
            LogUtils.debug(TAG, "there is user login info existed, register xgpush by HaiTao+Mid.");
            //注册信鸽推送服务
            String account = "HaiTao" + UserInfoUtils.getMid();
            LogUtils.debug(TAG, "register xg push sdk account:" + account);
            TXPushSDKHelper.registerPush(getApplicationContext(), account);
        } else {
            LogUtils.debug(TAG, "there is no user login info, register xgpush by common.");
            XGPushManager.registerPush(getApplicationContext());
        }
        //判断应该展示引导页序列还是广告页
        startLaunch();
    }

    @Override
    protected void initListeners() {
        //do nothing
    }

    @Override
    protected void onDestroy() {
        // Stops a pending countdown so its onFinish cannot start another activity from a destroyed
        // one.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void loadAdvertRes() {
        // Each call runs the task on a newly created cached thread pool and passes this activity,
        // which implements ITaskCallBack, alongside the context.
        new LoadAdvertResTask(this.context, this).executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
    }

    @Override
    public void callback(int action, Object data) {
        switch (action) {
            // Action 258 marks the advert data as refreshed and applies the stored theme status:
            // any value above 0 enables the theme list, while 0 or an unset key disables it.
            case 258:
                /*
                 * 获取广告数据刷新后，检查是否应展示专题列表
                 */
                advertRefreshed = true;
                if (DefaultShared.getInt("main_tab_theme_status", 0) > 0) {
                    //开启专题列表
                    BuildInCommandsUtil.getInstance(this.getApplicationContext())
                            .handleCommand("//yx:enable-theme");
                } else {
                    //关闭专题列表
                    BuildInCommandsUtil.getInstance(this.getApplicationContext())
                            .handleCommand("//yx:disable-theme");
                }
                break;
            // Action 272 sets the static skip flag, after which countdown finishes and skip taps
            // in this process no longer navigate; other action codes are ignored.
            case 272:
                navigationSkipped = true;
                break;
        }
    }

    /**
     * 处理新版本首次启动/非首次启动
     */
    private void startLaunch() {
        // The version is saved only in onFinish, so if the activity dies first, the next launch
        // shows the guide again.
        if (UpgradeUtils.isUpdatedSinceLastLaunch(YXApplication.context)) {
            // After a version change, wait 2 seconds with ticks ignored, then open the guide and
            // record the version name.
            countDownTimer = new MyCountDownTimer(2000L,
                    1000L, new ITimerCounterListener() {
                @Override
                public void onTick(long millisUntilFinished) {
                    //do nothing
                }

                @Override
                public void onFinish() {
                    openGuide();
                    DefaultShared.commitString("last_launched_version",
                            PhoneUtils.getVersionName(YXApplication.context));

                }
            });
            countDownTimer.start();
        } else {
            //非新版第一次启动
            if (advertRefreshed) {
                //如果广告资源数据刷新完成，展示新数据
                LogUtils.debug(TAG, "广告资源数据刷新完成");
            } else
                //否则，展示上一次缓存的广告页
                LogUtils.debug(TAG, "广告资源数据刷新中，将读取上一次加载后的缓存数据");
            // Both refresh states end here; advertRefreshed only changes the log message, and
            // showAdvert reads whatever is currently cached.
            showAdvert();
        }
    }

    /**
     * 进入引导页
     */
    private void openGuide() {
        // finish removes the splash from the back stack, and overridePendingTransition is called
        // right after startActivity and finish so it applies to this switch.
        Intent intent = new Intent(context, GuideActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * 进入主页面
     */
    private void openMain() {
        Intent intent = new Intent(context, MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * 显示广告
     */
    private void showAdvert() {
        String advertURL = "";
        int time = 0;
        // Default 0 treats a missing status as switched off, which takes the default-layout branch
        // below.
        int launchAdvertStatus = DefaultShared.getInt("res_launch_advert_status", 0);
        // Built before the branch so both paths share one 2-second timer with 1-second ticks; only
        // where start is called differs.
        countDownTimer = new MyCountDownTimer(2000,
                1000L, new ITimerCounterListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                LogUtils.debug(TAG, String.valueOf(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                // Re-checks the static flag at finish time, so a 272 action arriving during the
                // countdown still prevents opening MainActivity.
                if (!navigationSkipped) {
                    openMain();
                }
            }
        });
        if (launchAdvertStatus > 0) {
            //启动页广告页状态已开启
            String resJson = DefaultShared.getString("res_launch_advert", null);
            if (!TextUtils.isEmpty(resJson)) {
                LogUtils.debug(TAG, "启动页广告数据不为空");
                try {
                    // For a cached object with adv_url set and adv_time 3, advertURL gets that
                    // string and time becomes 3; missing keys give "" and 0 through optString and
                    // optInt.
                    JSONObject json = new JSONObject(resJson);
                    advertURL = json.optString("adv_url");
                    time = json.optInt("adv_time");
                } catch (JSONException e) {
                    LogUtils.debug(TAG, "启动页广告数据解析异常");
                    e.printStackTrace();
                    // On a parse error advertURL keeps the empty string it started as and time
                    // falls back to 2.
                    time = 2;
                }
            } else {
                //否则，取最后展示过的广告内容
                LogUtils.debug(TAG, "启动页广告数据为空");
                // Falls back to the last advert image URL stored under this key; with nothing
                // stored it is null.
                advertURL = DefaultShared.getString("newest_launch_advert_image", null);
                time = 2;
            }
            // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, EXACTLY scales the image
            // to the view's size, and memory plus disk caching let later launches show it without
            // downloading again.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
            UILManager.display(advertURL, mImgAdvertView, options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    LogUtils.debug(TAG, "开始加载广告图片");
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    LogUtils.error(TAG, "广告图片加载失败");
                    // A failed load shows the default layout instead; unlike onLoadingComplete,
                    // this branch does not start the countdown.
                    mDefaultView.setVisibility(View.VISIBLE);
                    mImgAdvertView.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    //设置倒计时
                    LogUtils.info(TAG, "广告图片加载成功，开始倒计时...");
                    mDefaultView.setVisibility(View.GONE);
                    mImgAdvertView.setVisibility(View.VISIBLE);
                    // The countdown starts only once the image is shown, so the advert stays
                    // visible for the full 2 seconds before MainActivity opens.
                    countDownTimer.start();
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    LogUtils.error(TAG, "广告图片加载取消");
                    // Same handling as a failed load: default layout shown, countdown not started.
                    mDefaultView.setVisibility(View.VISIBLE);
                    mImgAdvertView.setVisibility(View.GONE);
                }
            });
        } else {
            //后台设置当前状态为广告页关闭状态
            LogUtils.debug(TAG, "广告页已被后台关闭，跳过展示...");
            // Advert switched off: show the default layout and start the countdown at once, since
            // no image load will start it.
            mDefaultView.setVisibility(View.VISIBLE);
            mImgAdvertView.setVisibility(View.GONE);
            time = 2;
            countDownTimer.start();
        }
        LogUtils.debug(TAG, "广告图片URL：" + advertURL);
        LogUtils.debug(TAG, "广告展示时间：" + time);
    }

}
