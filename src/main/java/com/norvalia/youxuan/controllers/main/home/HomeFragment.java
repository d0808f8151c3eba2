/*
 * Home screen fragment and the view side of a presenter pair. initViews binds the views, hides the
 * loading, offline and gift widgets, and wires the toolbar menu and tabbed ViewPager. initData
 * creates HomePresenterImpl and starts the first channel load. Presenter callbacks then drive the
 * visibility of widgets, the check-in icon, dialogs and the channel list. The lifecycle methods
 * record a refresh time on pause, reload channels on resume once AutoRefreshTimeUtils reports a
 * refresh is due, and release the presenter when the view is destroyed.
 */
package com.norvalia.youxuan.controllers.main.home;

import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.controllers.BaseFragment;
import com.norvalia.youxuan.models.home.HomeChannel;
import com.norvalia.youxuan.utils.AutoRefreshTimeUtils;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.TalkingDataHelper;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.views.CustomCheckInDialog;
import com.norvalia.youxuan.views.CustomPopDialog;
import com.viewpagerindicator.TabPageIndicator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页界面
 */
public class HomeFragment extends BaseFragment
        implements HomeView {
    private final String logTag = HomeFragment.class.getSimpleName();

    @Bind(R.id.home_toolbar)
    Toolbar mToolbar;
    @Bind(R.id.home_loading)
    LinearLayout mLoadingBar;
    @Bind(R.id.home_no_result_content)
    LinearLayout mOfflineHint;
    @Bind(R.id.home_viewPager)
    ViewPager mViewPager;
    @Bind(R.id.home_pager_titles)
    TabPageIndicator mPageIndicator;
    @Bind(R.id.home_gift_for_news)
    FloatingActionButton mFAB;
    private HomePagerAdapter pagerAdapter;
    private HomePresenter presenter;

    /**
     * Bound to the retry button in the offline hint; it repeats the channel load through the
     * presenter.
     */
    @OnClick(R.id.home_no_result_operation)
    void reload() {
        if (presenter != null) presenter.loadData();
    }

    /**
     * The button itself is passed along as the shared element for the transition into the gift
     * screen.
     */
    @OnClick(R.id.home_gift_for_news)
    void navigate2Gift() {
        if (presenter != null) presenter.navigateToGift(mFAB);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_home;
    }

    @Override
    protected void initViews(View view) {
        // Must run before any access to the bound fields below, which are null until binding
        // completes.
        ButterKnife.bind(this, view);
        // The gift button starts invisible and only appears once the presenter reports that a gift
        // is available.
        hideFab();
        hideLoading();
        hideOfflineHint();
        // setCheckInIcon and setCheckInDoneIcon change menu item 0, so they rely on the check-in
        // entry staying first in this menu.
        mToolbar.inflateMenu(R.menu.home_toolbar_menu);
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Menu items other than check-in and search are returned as not consumed.
                boolean isConsumed = false;
                switch (menuItem.getItemId()) {
                    case R.id.home_menu_check_in:
                        if (presenter != null) presenter.checkIn();
                        isConsumed = true;
                        break;
                    case R.id.home_menu_search:
                        if (presenter != null) presenter.searchGoods();
                        isConsumed = true;
                        break;
                }
                return isConsumed;
            }
        });
        // The adapter starts with no channels, so getCount is 0 until showChannels supplies a
        // list.
        pagerAdapter = new HomePagerAdapter(getChildFragmentManager(), null);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The title comes from the adapter's channel name and is only tracked when it is
                // not empty.
                final String title = mViewPager.getAdapter().getPageTitle(position).toString();
                //TalkingData自定义事件统计
                if (!TextUtils.isEmpty(title)) {
                    Map<String, String> map = new HashMap<>();
                    map.put("title", title);
                    TalkingDataHelper.getInstance().trackEvent(HomeFragment.this.context,
                            "Channel", "", map);
                }
                LogUtils.debug(logTag, mViewPager.getAdapter().getPageTitle(position).toString());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The indicator is attached after the adapter is set, so that it reads its tabs from this
        // pager.
        mPageIndicator.setViewPager(mViewPager);
    }

    @Override
    protected void initData() {
        // onResume and onDestroyView call the presenter without a null check, so they depend on
        // this assignment having happened first.
        presenter = new HomePresenterImpl(context, this);
        presenter.loadData();
        // Records the time of the first load, which is the baseline isRefreshDue compares against.
        AutoRefreshTimeUtils.getInstance().saveRefreshTime();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The gift state is fetched again on every resume, whether or not the channels are due for
        // a refresh.
        presenter.fetchNewsGift();
        if (AutoRefreshTimeUtils.getInstance().isRefreshDue()) {
            LogUtils.debug(logTag, "auto refresh data according to the time interval...");
            presenter.loadData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saving on pause means the refresh interval is measured from when the user last left this
        // screen.
        AutoRefreshTimeUtils.getInstance().saveRefreshTime();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fields are cleared first and the presenter is released after, so later presenter
        // callbacks find a null view and skip all UI work.
        ButterKnife.unbind(this);
        presenter.release();
    }

    @Override
    public void showLoading() {
        mLoadingBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        mLoadingBar.setVisibility(View.GONE);
    }

    @Override
    public void showOfflineHint() {
        mOfflineHint.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideOfflineHint() {
        mOfflineHint.setVisibility(View.GONE);
    }

    @Override
    public void showFab() {
        mFAB.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideFab() {
        // INVISIBLE keeps the button's layout space, whereas the loading and offline views use
        // GONE and collapse.
        mFAB.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.showShort(context, msg);
    }

    @Override
    public void setCheckInIcon() {
        mToolbar.getMenu().getItem(0).setIcon(R.drawable.icon_home_checkin);
    }

    @Override
    public void setCheckInDoneIcon() {
        mToolbar.getMenu().getItem(0).setIcon(R.drawable.icon_home_checkin_done);
    }

    @Override
    public void showCheckInDialog(int checkInNum, int fixtipTimes, int checkInScore) {
        // A successful check-in always switches the toolbar icon to its done state before the
        // dialog appears.
        setCheckInDoneIcon();
        CustomCheckInDialog checkInDialog = new CustomCheckInDialog(context);
        checkInDialog.setData(checkInNum, fixtipTimes, checkInScore);
        checkInDialog.show();
    }

    @Override
    public void showPopDialog(String msg) {
        final CustomPopDialog popDialog = new CustomPopDialog(context,
                CustomPopDialog.FULL_BUTTON_TYPE);
        popDialog.setContent(msg);
        popDialog.setFullButton("OK", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popDialog.dismiss();
            }
        });
        popDialog.show();
    }

    @Override
    public void showChannels(List<HomeChannel> channels) {
        LogUtils.debug(logTag, "refresh channels");
        // The adapter ignores a null list. The indicator is refreshed so its tab titles match the
        // new pages.
        pagerAdapter.setChannels(channels);
        mPageIndicator.notifyDataSetChanged();
    }
}
