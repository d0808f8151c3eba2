/*
 * Hosts the five-tab main screen. initViews builds the home, discovery, category, cart and mine
 * fragments and hands them, with the bottom radio bar, to FragmentTabAdapter; initListeners then
 * registers the cart and mine fragments as page-change observers and builds two timers. A local
 * broadcast of the data-loaded action starts both timers. One checks for an upgrade after five
 * seconds, and the other shows a cached advert dialog at most once per activity instance, unless
 * that advert's version was already dismissed. A page-select broadcast stores a pending tab that
 * onResume applies, and onResume, onCountChanged and switching to the cart tab refresh the cart
 * badge through GetCartCountTask.
 */
package com.norvalia.youxuan.controllers.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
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
import com.norvalia.youxuan.controllers.main.category.MainCategoryFragment;
import com.norvalia.youxuan.controllers.main.discovery.MainDiscoveryFragment;
import com.norvalia.youxuan.controllers.main.home.HomeFragment;
import com.norvalia.youxuan.controllers.main.me.MainMineFragment;
import com.norvalia.youxuan.controllers.main.shoppingcart.MainCartFragment;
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
 * 主界面
 */
public class MainActivity extends BaseThemeableFragmentActivity implements
        ISelectedPageChange,IShoppingCartCountChangeListener {

    public static final String TAG = MainActivity.class.getSimpleName();

    /**
     * 通过广播传递的要选中的主界面页码
     */
    public static final String EXTRA_SELECTED_PAGE = "extra_selected_page";

    /**
     * 观察者
     */
    private List<IMainPageChangeObserver> pageChangeObservers;

    private FragmentTabAdapter tabAdapter;

    private HomeFragment homeFragment;

    private MainDiscoveryFragment discoveryFragment;

    private MainCategoryFragment categoryFragment;

    private MainCartFragment cartFragment;

    private MainMineFragment mineFragment;

    /**
     * Order is fixed by initViews: 0 home, 1 discovery, 2 category, 3 cart, 4 mine. initListeners,
     * the tab listener and onActivityResult all index into this list by these positions.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();

    /**
     * Badge showing the cart item count, hidden unless a logged-in refresh returns a goods_num
     * above zero.
     */
    private TextView cartCountView;

    private CustomRadioGroup bottomBar;

    /**
     * Created only by prepareAdvert when the advert data is valid, so it stays null until then;
     * onDestroy checks for null before dismissing it.
     */
    private CustomAdvertDialog advertDialog;

    /**
     * 检查更新计时器
     */
    private MyCountDownTimer updateCheckTimer;

    /**
     * 延迟展示广告弹窗的计时器
     */
    private MyCountDownTimer advertTimer;

    /**
     * 主界面的广播
     */
    private MainActivityReceiver receiver;

    /**
     * 待选中的page
     */
    private int pendingCheckedId = -1;

    /**
     * Filled by prepareAdvert from the cached index_imgurl value and passed to the dialog.
     */
    private String advertImageUrl;

    /**
     * Filled by prepareAdvert from index_url and opened when the advert is clicked.
     */
    private String advertUrl;

    /**
     * 广告弹窗的延迟时间
     * 默认为3秒
     */
    private int advertDelaySeconds = 3;

    /**
     * 标记广告弹窗是否已经显示
     */
    private boolean advertShown = false;

    /**
     * 标记当前广告弹窗的版本号
     */
    private String advertVersion;

    /**
     * 标记是否已经检查过更新
     */
    private boolean updateChecked = false;

    /**
     * 标记是否第一次加载
     */
    private boolean firstDataLoad = true;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_home);
    }

    @Override
    public void initViews() {
        homeFragment = new HomeFragment();
        discoveryFragment = new MainDiscoveryFragment();
        categoryFragment = new MainCategoryFragment();
        cartFragment = new MainCartFragment();
        mineFragment = new MainMineFragment();
        // The add order sets the positions other methods rely on, so reordering these lines
        // changes which fragment index 3 and 4 refer to.
        fragments.add(homeFragment);
        fragments.add(discoveryFragment);
        fragments.add(categoryFragment);
        fragments.add(cartFragment);
        fragments.add(mineFragment);

        cartCountView = (TextView) findViewById(R.id.main_tab_cart_goodsnum);
        // Starts hidden so nothing shows before the first count refresh answers.
        cartCountView.setVisibility(View.GONE);

        bottomBar = (CustomRadioGroup) findViewById(R.id.main_bottom_bar);
        tabAdapter = new FragmentTabAdapter(this, fragments,R.id.main_content_fragment, bottomBar);
    }

    @Override
    public void initListeners() {
        pageChangeObservers = new ArrayList<IMainPageChangeObserver>();
        // Needs initViews to have filled fragments first; the cart and mine fragments must
        // implement IMainPageChangeObserver or these casts throw ClassCastException.
        pageChangeObservers.add((IMainPageChangeObserver) fragments.get(3));
        pageChangeObservers.add((IMainPageChangeObserver) fragments.get(4));

        tabAdapter.setExtraCheckedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener() {

            @Override
            public void onExtraChecked(CustomRadioGroup group, int previousCheckedId, int checkedId) {
                // When logged out the badge is hidden on every tab change; when logged in only the
                // value 3, the cart fragment's position, triggers a count refresh.
                if(UserLoginUtils.isLoggedIn()){
                    if (checkedId == 3) {
                        refreshCartCount();
                    }
                }else{
                    cartCountView.setVisibility(View.GONE);
                }
                // Observers hear every tab change, whether or not the user is logged in.
                notifyPageChanged(context, checkedId);
            }
        });

        // These display metrics are only logged and have no effect on layout.
        float density = getResources().getDisplayMetrics().density;
        float densityDpi = getResources().getDisplayMetrics().densityDpi;
        float densityScale = getResources().getDisplayMetrics().scaledDensity;
        float screenWidth = getResources().getDisplayMetrics().widthPixels;
        float screenHeight = getResources().getDisplayMetrics().heightPixels;
        
        LogUtils.debug(TAG, "设备density=" + density);
        LogUtils.debug(TAG, "设备densityDpi=" + densityDpi);
        LogUtils.debug(TAG, "设备densityScale=" + densityScale);
        LogUtils.debug(TAG, "设备widthPixels=" + screenWidth);
        LogUtils.debug(TAG, "设备heightPixels=" + screenHeight);

        // Built with a total of 5 * 1000 and a step of 1000; it does nothing until
        // onMainDataLoaded starts it.
        updateCheckTimer = new MyCountDownTimer(5 * 1000L, 1000L,new ITimerCounterListener() {
                    @Override
                    public void onTick(long remainSeconds) {
                        // The value is divided by 1000 before logging, so 4000 is logged as 4.
                        int seconds = (int) (remainSeconds / 1000);
                        LogUtils.debug(TAG, seconds + "秒后检查更新...");
                    }

                    @Override
                    public void onFinish() {
                        if (NetworkUtils.isNetworkConnected(context)) {
                            LogUtils.debug(TAG, "网络连接正常，正在启动检查更新任务...");
                            // updateChecked becomes true only when the network is up, so an
                            // offline finish leaves it false and the next data-loaded event starts
                            // this timer again.
                            updateChecked = true;
                            UpgradeUtils.checkForUpdate(context, false, null);
                        } else {
                            LogUtils.debug(TAG, "网络连接异常，无法启动检查更新任务...");
                            LogUtils.debug(TAG, "将于下次启动再检查更新");
                        }
                    }
                });

        // advertDelaySeconds is read here, while it still holds the default of 3; the index_time
        // value that prepareAdvert parses later does not change this timer.
        advertTimer = new MyCountDownTimer(advertDelaySeconds * 1000, 1000L,
                new ITimerCounterListener() {

                    @Override
                    public void onFinish() {
                        // prepareAdvert creates advertDialog whenever it returns true, so show is
                        // only reached with a non-null dialog.
                        advertShown = prepareAdvert();
                        if (advertShown) {// 广告数据有效才会显示弹窗
                            advertDialog.show();
                        }
                    }

                    @Override
                    public void onTick(long remainSeconds) {
                        int seconds = (int) (remainSeconds / 1000);
                        LogUtils.debug(TAG, seconds + "秒后展示弹框...");
                    }
                });
    }

    /**
     * 广告数据处理
     *
     * @return true表示数据有效，可以展示弹框
     */
    private boolean prepareAdvert() {
        boolean status = false;
        // A status of zero or below, or a missing key, disables the advert: status stays false and
        // no dialog is built.
        int advert_status = DefaultShared.getInt("res_main_advert_status", 0);
        if (advert_status > 0) {
            String advert = DefaultShared.getString("res_main_advert", null);
            boolean advertParsed = false;
            try {
                if (!TextUtils.isEmpty(advert)) {
                    LogUtils.debug(TAG, "广告数据不为空");
                    // A malformed string throws here before any field is assigned, leaving
                    // advertParsed false; for missing keys optString returns "" and optInt returns
                    // 0 instead of throwing.
                    JSONObject json = new JSONObject(advert);
                    advertUrl = json.optString("index_url");
                    advertImageUrl = json.optString("index_imgurl");
                    // Overwrites the default of 3, but only after advertTimer has already been
                    // built with it.
                    advertDelaySeconds = json.optInt("index_time");
                    advertVersion = json.optString("index_version");
                    advertParsed = true;
                } else {
                    LogUtils.debug(TAG, "广告数据为空");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String outOfDateAdverts = DefaultShared.getString("out_of_date_main_adverts", null);
            // The version check matches whole entries of the comma-joined list. For example, with a
            // list of "12,15," and a version of "15", the advert is not shown.
            if (!advertParsed) {
                // Unparsed data never shows a dialog, even when the status flag is on.
                status = false;
            } else if (!TextUtils.isEmpty(outOfDateAdverts)
                    && ("," + outOfDateAdverts).contains("," + advertVersion + ",")) {
                LogUtils.debug(TAG, "该版本的广告已经过期，不予展示");
                status = false;
            } else {
                status = true;
            }
        }

        if(status){
            // The dialog and its listeners are built only for valid, unexpired advert data.
            advertDialog = new CustomAdvertDialog(context, advertImageUrl);
            advertDialog.setOnAdvertClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LogUtils.debug(TAG, "主页广告被点击");
                    // The dialog is dismissed first, then the advert URL is handed to
                    // ExtraUtils.handleJsAction as a JavaScriptParams of type 5.
                    advertDialog.dismiss();
                    JavaScriptParams params = new JavaScriptParams();
                    params.setType(5);
                    params.setUrl(advertUrl);
                    ExtraUtils.handleJsAction(context, params);
                }
            });

            advertDialog.setOnAdvertDismissListener(new CustomAdvertDialog.OnAdvertDismissListener() {

                @Override
                public void onAdvertDismiss() {
                    LogUtils.debug(TAG, "主页广告消失");
                    // Dismissing by any route marks this version as out of date.
                    advertShown = false;

                    String outOfDateAdverts = DefaultShared.getString(
                            "out_of_date_main_adverts", null);
                    // Each version is stored with a trailing comma, which the whole-entry match in
                    // the out-of-date check relies on: "12," becomes "12,15," for version 15, and
                    // an empty list becomes "15,".
                    if (!TextUtils.isEmpty(outOfDateAdverts)) {
                        outOfDateAdverts = outOfDateAdverts + advertVersion + ",";
                        LogUtils.debug(TAG, "当前缓存中过期的广告: " + outOfDateAdverts);
                    } else {
                        outOfDateAdverts = advertVersion + ",";
                        LogUtils.debug(TAG, "当前缓存中过期的广告: " + outOfDateAdverts);
                    }
                    LogUtils.debug(TAG, "当前广告版本号写入缓存，以后该版本广告将不会展示");
                    DefaultShared.putString("out_of_date_main_adverts",
                            outOfDateAdverts);
                }
            });
        }
        return status;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applies a tab stored by the page-select broadcast, then clears it so the switch happens
        // only once.
        if (pendingCheckedId != -1) {
            bottomBar.check(pendingCheckedId);
            pendingCheckedId = -1;
        }
        // The count is refreshed on every resume so changes made on other screens show up.
        refreshCartCount();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registered on attach and unregistered on detach, so broadcasts sent outside that window
        // are not received.
        receiver = new MainActivityReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.norvalia.youxuan.Action_MainDataLoaded");
        filter.addAction("com.norvalia.youxuan.Action_MainDataSelected_page");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver,filter);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * 获取购物车数量
     */
    private void refreshCartCount() {
        // When offline only a toast is shown and the badge keeps its last state; when online and
        // logged out the badge is hidden.
        if (NetworkUtils.isNetworkConnected(context)) {
            if (UserLoginUtils.isLoggedIn()) {
                new GetCartCountTask(context,new ITaskCallBack() {

                    @Override
                    public void callback(int taskType, Object result) {
                        // Only task type 258 is handled as a count result; any other type hides
                        // the badge.
                        if (taskType == 258) {
                            BaseResponse response = (BaseResponse) result;
                            int code = response.getCode();
                            // A non-zero code hides the badge and shows the server message.
                            if (code == 0) {
                                int goodsNum;
                                try {
                                    // If parsing fails the badge is left as it was.
                                    JSONObject data = new JSONObject(response.getData());
                                    goodsNum = data.optInt("goods_num");
                                    if (goodsNum > 0) {
                                        cartCountView.setVisibility(View.VISIBLE);
                                        cartCountView.setText(String.valueOf(goodsNum));
                                    }else{
                                        cartCountView.setVisibility(View.GONE);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            } else {
                                cartCountView.setVisibility(View.GONE);
                                ToastUtils.showShort(context,response.getMessage());
                            }
                        }else{
                            cartCountView.setVisibility(View.GONE);
                        }
                    }
                }).executeOnExecutor(Executors.newCachedThreadPool());
            }else{
                cartCountView.setVisibility(View.GONE);
            }
        } else {
            ToastUtils.showShort(context, getString(R.string.cart_no_result_offline));
        }
    }

    /**
     * 页面改变时通知观察者
     */
    private void notifyPageChanged(Context context,int index){
        // The list is null until initListeners runs, so calls before that are skipped.
        if(pageChangeObservers != null && pageChangeObservers.size() > 0){
            for (IMainPageChangeObserver observer : pageChangeObservers) {
                observer.onMainPageChanged(context, index);
            }
        }
    }

    /**
     * 主界面数据加载完成的通知事件
     */
    public void onMainDataLoaded() {
        LogUtils.debug(TAG, "main home data loaded !");
        LogUtils.debug(TAG, "isUpdateChecked -> " + updateChecked);
        LogUtils.debug(TAG, "isAdvertShown -> " + advertShown);

        // 检查更新
        if (!updateChecked && updateCheckTimer != null) {
            updateCheckTimer.start();
        }

        // 首页广告
        if (firstDataLoad && advertTimer != null) {
            advertTimer.start();
        }
        firstDataLoad = false;
    }

    @Override
    public void onSelectedPageChanged(int fromIndex, int toIndex, Object extraMsg) {
        if (extraMsg != null) {
            LogUtils.debug(TAG, String.valueOf(extraMsg));
        }
        // A null bar or an unchanged index does nothing; indexes outside 0 to 4 match no case and
        // are ignored.
        if (fromIndex != toIndex && bottomBar != null ) {
            switch (toIndex) {
                case 0:
                    bottomBar.check(R.id.main_tab_home);
                    break;
                case 1:
                    bottomBar.check(R.id.main_tab_discovery);
                    break;
                case 2:
                    bottomBar.check(R.id.main_tab_cate);
                    break;
                case 3:
                    bottomBar.check(R.id.main_tab_cart);
                    break;
                case 4:
                    bottomBar.check(R.id.main_tab_mine);
                    break;
            }
        }
    }

    @Override
    public void onCountChanged() {
        // Reloads the badge from the server rather than trusting a local count.
        refreshCartCount();
    }

    @Override
    public void onBackPressed() {
        // Sends the task to the background instead of finishing, so the activity and its fragments
        // stay alive.
        moveTaskToBack(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The log calls result code 4096 the go-to-home code; any other result code is ignored
        // here.
        if (resultCode == 4096) {
            LogUtils.debug(TAG, "resultCode == RESULT_CODE_GO2HOME");
            if (fragments != null && fragments.get(0).isAdded()) {
                LogUtils.debug(TAG, "switch to MainHomeFragment");
                // Passing 4 as the source index keeps fromIndex different from toIndex, so the
                // home tab is always checked.
                onSelectedPageChanged(4, 0, getString(R.string.extra_message_go2home));
            } else {
                LogUtils.debug(TAG, "MainHomeFragment has not been added !");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops the timers from firing their onFinish work after the activity is
        // gone.
        if (updateCheckTimer != null) {
            updateCheckTimer.cancel();
            updateCheckTimer = null;
        }
        if (advertTimer != null) {
            advertTimer.cancel();
            advertTimer = null;
        }
        if (advertDialog != null) {
            advertDialog.dismiss();
        }
    }

    private class MainActivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.norvalia.youxuan.Action_MainDataLoaded".equals(intent.getAction())) {
                onMainDataLoaded();
            } else if ("com.norvalia.youxuan.Action_MainDataSelected_page".equals(intent.getAction())) {
                if(intent.hasExtra(EXTRA_SELECTED_PAGE)){
                    // The index is stored as a pending radio id and applied at the next onResume
                    // instead of at once; -1 or any value outside 0 to 4 leaves pendingCheckedId
                    // unchanged.
                    int index = intent.getIntExtra(EXTRA_SELECTED_PAGE, -1);
                    switch (index) {
                        case 0:
                            pendingCheckedId = R.id.main_tab_home;
                            break;
                        case 1:
                            pendingCheckedId = R.id.main_tab_discovery;
                            break;
                        case 2:
                            pendingCheckedId = R.id.main_tab_cate;
                            break;
                        case 3:
                            pendingCheckedId = R.id.main_tab_cart;
                            break;
                        case 4:
                            pendingCheckedId = R.id.main_tab_mine;
                            break;
                    }
                }
            }
        }
    }
}
