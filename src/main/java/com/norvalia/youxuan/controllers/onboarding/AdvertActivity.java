/*
 * Shows a launch advert and then moves to MainActivity, which it opens in one of four ways: a skip
 * tap, the countdown ending, or the image load failing or being cancelled. loadAdvert takes the
 * image link and display time from stored JSON, or else from a separately stored image link with a
 * three-second default. It builds the countdown first but starts it only once the image has
 * loaded, so the timer counts time the advert is actually visible. onDestroy cancels the timer so
 * it cannot open the main screen after the activity has already gone.
 */
package com.norvalia.youxuan.controllers.onboarding;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.callback.ITimerCounterListener;
import com.norvalia.youxuan.controllers.BaseActivity;
import com.norvalia.youxuan.controllers.main.MainActivity;
import com.norvalia.youxuan.utils.DefaultShared;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.MyCountDownTimer;
import com.norvalia.youxuan.utils.UILManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告页面
 * 读取启动页广告数据并显示广告图片，图片加载成功后开始倒计时，结束后进入主页面。
 */
public class AdvertActivity extends BaseActivity {

    public static final String TAG = AdvertActivity.class.getSimpleName();

    // 广告页面停留时间
    private int advertTime = 3;

    // 广告图片链接
    private String advertUrl;

    // 倒计时器
    private MyCountDownTimer countDownTimer;

    /**
     * 广告图片
     */
    @Bind(R.id.advert_image)
    ImageView mAdvertImage;

    @Override
    public void initWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintResource(0);
            tintManager.setStatusBarTintEnabled(true);
        }
        setContentView(R.layout.activity_advertisement);
        // Binding comes after setContentView because ButterKnife looks up views in the layout just
        // set, and loadAdvert needs mAdvertImage bound before it can display the image.
        ButterKnife.bind(this);
    }

    @OnClick(R.id.advert_skip)
    void onSkipClicked() {
        startMainActivity();
    }

    @Override
    protected void onStartActivity() {
        super.onStartActivity();
    }

    @Override
    protected void onResumeActivity() {

    }

    @Override
    public void loadAdvert() {

        // 读取启动页广告数据
        String resLaunchAdvert = DefaultShared.getString("res_launch_advert", null);
        if (!TextUtils.isEmpty(resLaunchAdvert)) {
            LogUtils.debug(TAG, "启动页广告数据不为空");
            try {
                JSONObject advertObj = new JSONObject(resLaunchAdvert);

                advertUrl = advertObj.optString("adv_url");
                // optString and optInt do not throw on missing keys: a missing adv_time gives 0
                // and with it a zero-length countdown. If parsing fails, both fields keep their
                // previous values.
                advertTime = advertObj.optInt("adv_time");
            } catch (JSONException e) {
                LogUtils.debug(TAG, "启动页广告数据解析异常");
                e.printStackTrace();
            }
        } else {
            LogUtils.debug(TAG, "启动页广告数据为空");
            advertTime = 3;
            advertUrl = DefaultShared.getString("newest_launch_advert_image", null);
        }
        // 设置倒计时时间
        countDownTimer = new MyCountDownTimer(advertTime * 1000, 1000L, new ITimerCounterListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                LogUtils.debug(TAG, String.valueOf(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                startMainActivity();
            }
        });
        LogUtils.debug(TAG, "广告图片URL：" + advertUrl);
        LogUtils.debug(TAG, "广告展示时间：" + advertTime);
        UILManager.display(advertUrl, mAdvertImage, new DisplayImageOptions.Builder()
                        .considerExifParams(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .build(),
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        LogUtils.debug(TAG, "开始加载广告图片");
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        LogUtils.error(TAG, "广告图片加载失败");
                        startMainActivity();
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        LogUtils.info(TAG, "广告图片加载成功，开始倒计时...");
                        // The null check covers a timer already released by onDestroy before the
                        // image finished loading.
                        if (countDownTimer != null) {
                            countDownTimer.start();
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        LogUtils.error(TAG, "广告图片加载取消");
                        startMainActivity();
                    }
                });
    }

    private void startMainActivity() {
        Intent intent = new Intent(context, MainActivity.class);
        startActivity(intent);
        // The advert screen is finished so Back from the main screen does not return to it; the
        // transition is applied right after finish so it animates this switch.
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.popup_fade_scale_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops a pending onFinish from starting MainActivity a second time after skip
        // or a failed load has already left this screen.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
