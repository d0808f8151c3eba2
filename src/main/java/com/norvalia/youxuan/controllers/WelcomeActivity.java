/*
 * Runs the splash screen: a one-second fade-in whose start initialises app-wide services and push
 * registration, and whose end picks the next screen. readIntentExtras starts a task that refreshes
 * advert resources. If that task's callback arrives with tag 258, it sets the static
 * advertRefreshed flag and runs a theme command chosen from a stored status. navigateNext opens
 * the guide on a new-version launch; otherwise it opens the advert or the home screen depending on
 * a stored advert status.
 */
package com.norvalia.youxuan.controllers;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.norvalia.youxuan.CrashHandler;
import com.norvalia.youxuan.R;
import com.norvalia.youxuan.YXApplication;
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.tasks.LoadAdvertResTask;
import com.norvalia.youxuan.utils.BuildInCommandsUtil;
import com.norvalia.youxuan.utils.DefaultShared;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.PhoneUtils;
import com.norvalia.youxuan.utils.TXMTASDKHelper;
import com.norvalia.youxuan.utils.TXPushSDKHelper;
import com.norvalia.youxuan.utils.TXWeChatSDKHelper;
import com.norvalia.youxuan.utils.UILManager;
import com.norvalia.youxuan.utils.UpgradeUtils;
import com.norvalia.youxuan.utils.UserInfoUtils;
import com.norvalia.youxuan.utils.UserLoginUtils;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.socialize.utils.Log;

import java.util.concurrent.Executors;

public class WelcomeActivity extends BaseActivity  implements ITaskCallBack{

    public static final String TAG = WelcomeActivity.class.getSimpleName();

    /**
     * The flag is static, so once set it stays true for the rest of the process. Later launches of
     * this screen then log a completed refresh even before their own task returns.
     */
    private static boolean advertRefreshed =false;

    @Override
    public void initContentView() {

        setContentView(R.layout.activity_welcome);

    }

    @Override
    protected void initViews() {
        super.initViews();

        // 渐变展示启动屏
        final View welcome=findViewById(R.id.welcome);
        // The fade goes from fully transparent to opaque over 1000 ms.
        AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
        aa.setDuration(1000);
        welcome.startAnimation(aa);

        aa.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
                welcome.setVisibility(View.INVISIBLE);

                // Setup runs on the UI thread when the animation starts, once for each launch of
                // this screen and before navigateNext.
                CrashHandler.getInstance().init(YXApplication.appContext).start();
                TXMTASDKHelper.getInstance().init(YXApplication.appContext, false, true);
                TXWeChatSDKHelper.getInstance().registerApp(YXApplication.appContext);
                UILManager.init();
                XGPushConfig.enableDebug(YXApplication.appContext, false);
                Log.a=false;
                // A logged-in user with a non-empty member id is registered for push under an
                // account made of a fixed prefix plus that id. Otherwise the device registers
                // without an account.
                if(UserLoginUtils.isLoggedIn()&&!TextUtils.isEmpty(UserInfoUtils.getMemberId())){
                    LogUtils.debug(TAG,"there is user login info existed, register xgpush by HaiTao+Mid.");
                    String account = "HaiTao"+UserInfoUtils.getMemberId();
                    LogUtils.debug(TAG,"register xg push sdk account:"+account);
                    TXPushSDKHelper.registerPush(getApplicationContext(),account);
                }
                else{
                    LogUtils.debug(TAG,"there is no user login info, register xgpush by common.");
                    XGPushManager.registerPush(getApplicationContext());
                }

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {

                welcome.setVisibility(View.VISIBLE);
                // Navigation waits for the full fade, whether or not the advert task has finished.
                navigateNext();

            }

        });
    }

    @Override
    protected void initTitle() {

    }

    @Override
    public void readIntentExtras(){
        // The task runs on a new cached thread pool created for this call.
        new LoadAdvertResTask(mContext, this).executeOnExecutor(Executors.newCachedThreadPool());
    }

    @Override
    public void onTaskResult(int tag, Object data) {

        // Only tag 258 is handled. Any other tag leaves the flag false and the theme unchanged.
        if(tag==258){
            advertRefreshed =true;

            // A stored theme status above zero enables the theme; zero or a missing value disables
            // it.
            if(DefaultShared.getInt("main_tab_theme_status",0)>0){
                //主题正在进行中
                BuildInCommandsUtil.getInstance(getApplicationContext())
                        .execute("//yx:enable-theme");

            }
            else{
                //主题未开启
                BuildInCommandsUtil.getInstance(getApplicationContext())
                        .execute("//yx:disable-theme");
            }
        }

    }

    /**
     * 页面跳转逻辑
     */
    private void navigateNext(){
        // On a new-version launch the guide opens, and the current app version is then stored
        // under "last_launched_version".
        if(UpgradeUtils.isNewVersionLaunch(YXApplication.appContext)){
            //新的版本
            openGuide();
            DefaultShared.put("last_launched_version", PhoneUtils.getAppVersion(YXApplication.appContext));
        }
        else{
            if(advertRefreshed){
                LogUtils.debug(TAG,"广告资源数据刷新完成");
            }
            else{
                LogUtils.debug(TAG,"广告资源数据刷新中，将读取上一次加载后的缓存数据");
            }
            // The advert status is read from storage, so it may come from an earlier run if the
            // refresh is still going. A value above zero shows the advert; zero or a missing value
            // goes straight home.
            if(DefaultShared.getInt("res_launch_advert_status",0)>0){
                //需要展示广告
                openAdvert();
            }
            else{
                //跳过广告
                LogUtils.debug(TAG,"广告页已被后台关闭，跳过展示...");
                openHome();
            }
        }
    }

    private void openGuide(){
        startActivity(new Intent(mContext, GuideActivity.class));
        // Each open method finishes this screen before applying its transition, so pressing back
        // on the next screen does not return to the splash.
        finish();

        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    private void openAdvert(){
        startActivity(new Intent(mContext,AdvertActivity.class));
        finish();

        overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
    }

    private void openHome(){
        startActivity(new Intent(mContext, HomeActivity.class));
        finish();

        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }
}
