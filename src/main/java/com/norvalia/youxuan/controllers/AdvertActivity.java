/*
 * Shows a full-screen launch advertisement, then moves on to HomeActivity. initData takes the
 * image URL and display time from a JSON string stored under res_launch_advert, or else falls back
 * to a separately stored image URL and three seconds. It then builds a countdown timer and asks
 * UILManager to load the image. The timer starts only once the image has loaded. A failed or
 * cancelled load, the skip button, or the timer's finish each call skipToHome, which starts
 * HomeActivity and finishes this activity, and onDestroy cancels and drops the timer.
 */
package com.norvalia.youxuan.controllers;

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

public class AdvertActivity extends BaseActivity {

    public static final String TAG = AdvertActivity.class.getSimpleName();

    @Bind(R.id.advert_image)
    ImageView mAdvertImage;

    /**
     * Display time in seconds. It starts at 3 and is replaced by adv_time when the stored advert
     * JSON parses.
     */
    private int countdownSeconds = 3;
    private String advertUrl;

    private MyCountDownTimer countDownTimer;

    @OnClick(R.id.advert_skip)
    void onSkipClicked() {
        skipToHome();
    }

    @Override
    public void initContentView() {
        // On API 19 and above, the status and navigation bars are made translucent before the
        // layout is set.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.c(0);
            tintManager.a(true);
        }

        setContentView(R.layout.activity_advertisement);
        // ButterKnife.bind must follow setContentView so that advert_image and advert_skip can be
        // found in the inflated layout.
        ButterKnife.bind(this);
    }

    @Override
    protected void findViews() {
        super.findViews();

    }

    @Override
    protected void initViews() {

    }

    @Override
    public void initData() {
        String newestAdvertInfo = DefaultShared.getString("res_launch_advert", null);
        if (!TextUtils.isEmpty(newestAdvertInfo)) {
            LogUtils.debug(TAG, "启动页广告数据不为空");
            try {
                JSONObject jsonObject = new JSONObject(newestAdvertInfo);
                // optString and optInt return defaults instead of throwing when a key is missing.
                // So JSON without adv_time sets countdownSeconds to 0 and the timer gets a zero
                // duration. Only JSON that fails to parse reaches the catch, which keeps the
                // earlier values.
                advertUrl = jsonObject.optString("adv_url");
                countdownSeconds = jsonObject.optInt("adv_time");
            } catch (JSONException e) {
                LogUtils.debug(TAG, "启动页广告数据解析异常");
                e.printStackTrace();
            }
        } else {
            LogUtils.debug(TAG, "启动页广告数据为空");
            countdownSeconds = 3;
            advertUrl = DefaultShared.getString("newest_launch_advert_image", null);
        }

        // The duration is seconds times 1000 with a 1000 ms interval; for example, adv_time 5
        // gives 5000 ms. onTick only logs the remaining milliseconds, and onFinish leads home.
        countDownTimer = new MyCountDownTimer(countdownSeconds * 1000, 1000L, new ITimerCounterListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                LogUtils.debug(TAG, String.valueOf(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                skipToHome();
            }
        });

        // RGB_565 stores two bytes per pixel, and EXACTLY scales the decode to the target view;
        // both memory and disk caching are on.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        UILManager.displayImage(advertUrl,mAdvertImage,options,new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                LogUtils.debug(TAG, "开始加载广告图片");
            }
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                skipToHome();
            }
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                LogUtils.debug(TAG,"广告图片加载成功，开始倒计时...");
                // The null check matters once onDestroy has cleared the timer.
                if (countDownTimer != null) {
                    countDownTimer.startTimer();
                }
            }
            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                skipToHome();
            }
        });
    }

    private void skipToHome() {
        startActivity(new Intent(mContext, HomeActivity.class));
        finish();
        overridePendingTransition(R.anim.fade_in,
                R.anim.popup_fade_scale_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the field makes a late onLoadingComplete skip starting the timer.
        if (countDownTimer != null) {
            countDownTimer.cancelTimer();
            countDownTimer = null;
        }
    }
}
