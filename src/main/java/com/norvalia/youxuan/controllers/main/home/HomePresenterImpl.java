/*
 * Presenter between HomeFragment and HomeDataProcessorImpl. It listens to channel loading directly
 * and uses anonymous listeners for check-in and the gift entry. Results are turned into view
 * calls: loading and offline states, toasts, dialogs, gift button visibility and the check-in
 * icon. The gift URL from the latest successful fetch is kept in a field for navigateToGift. After
 * release every callback skips UI work, because each one checks the view for null first.
 */
package com.norvalia.youxuan.controllers.main.home;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.controllers.main.home.newsgift.NewsGiftActivity;
import com.norvalia.youxuan.controllers.search.SearchGoodsActivity;
import com.norvalia.youxuan.models.home.HomeChannel;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.utils.DefaultShared;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.UserLoginUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页事件处理实现
 */
public class HomePresenterImpl implements HomeDataProcessor.OnLoadListener,
        HomePresenter {
    private final String logTag = HomePresenterImpl.class.getSimpleName();

    private Context context;
    private HomeView view;
    private HomeDataProcessor dataProcessor;
    /**
     * Null until fetchNewsGift succeeds; before that, navigateToGift passes a null "url" extra.
     */
    private String newsGiftUrl;

    public HomePresenterImpl(Context context, HomeView view) {
        this.context = context;
        this.view = view;
        this.dataProcessor = new HomeDataProcessorImpl(context);
    }

    @Override
    public void searchGoods() {
        // The cast requires the context to be an Activity. The slide animation is applied right
        // after the new screen is started.
        context.startActivity(new Intent(context, SearchGoodsActivity.class));
        ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void navigateToGift(View sharedView) {
        Intent intent = new Intent(context, NewsGiftActivity.class);
        intent.putExtra("url", newsGiftUrl);
        // On API 21 and above the screen opens with a scene transition that shares the given view
        // under its transition name; older versions open it without animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(
                    (Activity) context, sharedView, sharedView.getTransitionName());
            context.startActivity(intent, options.toBundle());
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    public void loadData() {
        // This presenter is the OnLoadListener, so the channel results arrive in onStart,
        // onNetworkLost, onError and onChannelsLoaded below.
        dataProcessor.loadChannels(this);
    }

    @Override
    public void fetchNewsGift() {
        dataProcessor.obtainNewsGift(new HomeDataProcessor.OnObtainNewsGiftListener() {
            @Override
            public void onStart() {
                LogUtils.debug(logTag, "begin to obtain news_gift_data...");
            }

            @Override
            public void onNetworkLost() {
                LogUtils.error(logTag, "network lost, obtain news_gift_data action canceled...");
            }

            @Override
            public void onError(String msg) {
                LogUtils.error(logTag, "fail to obtain news_gift_data...");
            }

            @Override
            public void onSuccess(BaseResponse response) {
                LogUtils.info(logTag, "obtain news_gift_data successfully...");
                try {
                    // The response data is parsed as a JSON object. optBoolean returns false when
                    // a key is missing, so absent fields hide the gift button and show the
                    // not-yet-checked-in icon.
                    JSONObject jsonObj = new JSONObject(response.getData());
                    boolean isSigned = jsonObj.optBoolean("is_signed");
                    boolean hasNewsGift = jsonObj.optBoolean("news_gift");
                    newsGiftUrl = jsonObj.optString("news_gift_url");
                    if (view != null) {
                        if (hasNewsGift) {
                            LogUtils.info(logTag, "show news_gift entrance...");
                            view.showFab();
                            // The stored value is the gift URL when a gift exists and an empty
                            // string when it does not.
                            DefaultShared.putString("main_hide_xrzx", newsGiftUrl);
                        } else {
                            LogUtils.info(logTag, "hide news_gift entrance...");
                            view.hideFab();
                            DefaultShared.putString("main_hide_xrzx", "");
                        }
                        if (isSigned) {
                            view.setCheckInDoneIcon();
                        } else {
                            view.setCheckInIcon();
                        }
                    }
                } catch (JSONException e) {
                    LogUtils.error(logTag, "exception occurs while parsing news_gift_data ...");
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void checkIn() {
        // A user who is not logged in is sent to login, and no request is made.
        if (!UserLoginUtils.isLogin()) {
            UserLoginUtils.toLogin(context);
        } else {
            dataProcessor.checkIn(new HomeDataProcessor.CheckInListener() {
                @Override
                public void onStart() {
                    LogUtils.debug(logTag, "begin to check in...");
                }

                @Override
                public void onNetworkLost() {
                    if (view != null) {
                        view.showToast(context.getString(R.string.app_check_network));
                    }
                }

                @Override
                public void onError(String msg) {
                    if (view != null) {
                        view.showPopDialog(msg);
                    }
                }

                @Override
                public void onSuccess(int totalNum, int fixTipTimes, int checkInNum) {
                    if (view != null) {
                        view.showCheckInDialog(totalNum, fixTipTimes, checkInNum);
                    }
                }
            });
        }
    }

    @Override
    public void release() {
        // Any request still in flight later finds a null view, and its results are dropped.
        view = null;
        dataProcessor = null;
    }

    /**
     * The start of a channel load shows the loading bar; each of the three outcomes below hides it
     * again.
     */
    @Override
    public void onStart() {
        if (view != null) view.showLoading();
    }

    @Override
    public void onNetworkLost() {
        if (view != null) {
            view.hideLoading();
            // With no network, the offline hint is shown and its retry button calls reload.
            view.showOfflineHint();
        }
    }

    @Override
    public void onError(String errorMsg) {
        if (view != null) {
            view.hideLoading();
            view.showToast(errorMsg);
        }
    }

    @Override
    public void onChannelsLoaded(List<HomeChannel> channels) {
        if (view != null) {
            view.hideLoading();
            view.hideOfflineHint();
            // The offline hint is hidden on success, so a retry that works clears the earlier
            // offline state.
            view.showChannels(channels);
        }
    }
}
