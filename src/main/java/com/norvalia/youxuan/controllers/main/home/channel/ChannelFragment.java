/*
 * Hosts one home channel page: a swipe-refresh list fed by ChannelAdapter behind a header/footer
 * wrapper, a loading panel, an empty-state panel and a go-to-top button. The fragment is the view
 * side of a presenter. initData builds the adapter and ChannelPresenterImpl, and the presenter
 * then calls back through the ChannelView methods to show loading, replace or append items and
 * move the paging footer. Loads start in lazyLoad, from pull-to-refresh or the retry button, and
 * again on resume once AutoRefreshTimeUtils reports that a refresh is due.
 */
package com.norvalia.youxuan.controllers.main.home.channel;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.norvalia.youxuan.R;
import com.norvalia.youxuan.controllers.BasePagerFragment;
import com.norvalia.youxuan.models.home.HomeChannel;
import com.norvalia.youxuan.models.home.HomeItem;
import com.norvalia.youxuan.utils.AutoRefreshTimeUtils;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.RecyclerViewStateUtils;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.views.RecyclerViewLoadingFooter;

import java.util.List;

/**
 * 首页频道Fragment View
 */
public class ChannelFragment extends BasePagerFragment implements ChannelView {
    private static final String TAG = ChannelFragment.class.getSimpleName();
    // Const
    private static final String EXTRA_CHANNEL_DATA = "extra_channel_data";

    /**
     * Read from the arguments in onCreate; newInstance requires it to be non-null.
     */
    private HomeChannel channel;
    /**
     * Created in initData. lazyLoad, onResume, showFooterLoading and onDestroy dereference it, so
     * they rely on initData having run first.
     */
    private ChannelPresenter presenter;
    private ChannelAdapter adapter;

    @Bind(R.id.home_channel_go2top)
    ImageView mGo2TopButton;
    @Bind(R.id.home_channel_loading)
    LinearLayout mLoadingAnimation;
    @Bind(R.id.home_channel_swipe_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @Bind(R.id.home_channel_recycler_view)
    RecyclerView mHomeRecyclerView;

    // 无数据时占位图
    @Bind(R.id.home_channel_no_result_content)
    LinearLayout mNoResultContent;
    @OnClick(R.id.home_channel_no_result_operation)
    void reload() {
        lazyLoad();
    }

    @OnClick(R.id.home_channel_go2top)
    void go2Top() {
        // Guards against taps that come before initData creates the presenter.
        if (presenter != null) {
            presenter.scrollToTop(mHomeRecyclerView);
        }
    }

    /**
     * The channel goes into the arguments bundle so it survives fragment recreation, and it is
     * read back in onCreate.
     */
    public static ChannelFragment newInstance(HomeChannel channel) {
        if (channel == null) {
            throw new IllegalArgumentException("param HomeChannel can NOT be null.");
        }
        ChannelFragment fragment = new ChannelFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_CHANNEL_DATA, channel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            channel = getArguments().getParcelable(EXTRA_CHANNEL_DATA);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_home_channel;
    }

    @Override
    protected void initViews(View view) {
        ButterKnife.bind(this, view);
        mSwipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_red_light, android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reload();
            }
        });
        // Both panels start hidden until the presenter asks for them.
        mLoadingAnimation.setVisibility(View.GONE);
        mNoResultContent.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        // The adapter starts with no items; rows arrive through setItems or appendItems.
        adapter = new ChannelAdapter(context, null, getChildFragmentManager());
        mHomeRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mHomeRecyclerView.setAdapter(new HeaderAndFooterRecyclerViewAdapter(adapter));
        mHomeRecyclerView.setItemAnimator(new DefaultItemAnimator());
        presenter = new ChannelPresenterImpl(context, channel, this);
        presenter.addLoadMoreListener(mHomeRecyclerView);
        presenter.attachScrollListener(mHomeRecyclerView);
    }

    @Override
    protected void lazyLoad() {
        // State is reset before page 1 is requested. The footer flag is cleared so a later end of
        // list can add the footer again, and the refresh time is stamped for onResume's due check.
        presenter.reset();
        presenter.loadPage(context, 1);
        adapter.setFooterAdded(false);
        AutoRefreshTimeUtils.getInstance().saveRefreshTime();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A due refresh on resume reloads through loadFirstPage rather than lazyLoad, so reset and
        // the footer flag are not touched here.
        if (AutoRefreshTimeUtils.getInstance().isRefreshDue()) {
            LogUtils.debug(TAG, "auto refresh data according to the time interval...");
            presenter.loadFirstPage(context);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing also stamps the refresh time that onResume checks.
        AutoRefreshTimeUtils.getInstance().saveRefreshTime();
    }

    /*---------------------------------------ChannelView 实现----------------------------------------*/
    @Override
    public void showLoading() {
        // The swipe spinner and the full loading panel show together, and hideLoading clears both.
        mSwipeRefreshLayout.setRefreshing(true);
        mLoadingAnimation.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        mSwipeRefreshLayout.setRefreshing(false);
        mLoadingAnimation.setVisibility(View.GONE);
    }

    @Override
    public void showEmptyView() {
        mNoResultContent.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideEmptyView() {
        mNoResultContent.setVisibility(View.GONE);
    }

    @Override
    public void onDataLoaded(List<HomeItem> items) {
        if (adapter != null) {
            adapter.setItems(items);
        }
        // A full replacement always scrolls back to the top; appended pages do not.
        go2Top();
    }

    @Override
    public void appendData(List<HomeItem> items) {
        if (adapter != null) {
            adapter.appendItems(items);
        }
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.showShort(context, msg);
    }

    @Override
    public void showGoToTopButton() {
        mGo2TopButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideGoToTopButton() {
        mGo2TopButton.setVisibility(View.GONE);
    }

    @Override
    public void showFooterLoading() {
        // The footer update needs the page size from the presenter.
        RecyclerViewStateUtils.updateFooter(getActivity(), mHomeRecyclerView, presenter.getPageSize(), RecyclerViewLoadingFooter.State.Loading, null);
    }

    @Override
    public void resetFooter() {
        RecyclerViewStateUtils.setFooterState(mHomeRecyclerView, RecyclerViewLoadingFooter.State.Normal);
    }

    @Override
    public void onLoadMoreFinished() {
        RecyclerViewStateUtils.setFooterState(mHomeRecyclerView, RecyclerViewLoadingFooter.State.Normal);
        // At the end of the list the footer goes back to its normal state, and then the adapter's
        // end footer is added.
        adapter.addFooter();
    }

    @Override
    public void showNetworkError() {
        // No network reuses the empty-state panel and its retry button.
        showEmptyView();
    }

    @Override
    public void showLoadFailed(String error) {
        showToast(error);
        // A load failure shows the message as a toast and returns the footer to its normal state.
        resetFooter();
    }

    @Override
    public void showContent() {
        hideEmptyView();
    }

    @Override
    public void setItems(List<HomeItem> items) {
        // Several ChannelView methods come in pairs; these forward to the earlier ones, so the
        // behaviour lives in one place.
        onDataLoaded(items);
    }

    @Override
    public void appendItems(List<HomeItem> items) {
        appendData(items);
    }

    @Override
    public void showFooterNormal() {
        resetFooter();
    }

    @Override
    public void showFooterEnd() {
        onLoadMoreFinished();
    }

    @Override
    public void showBackToTop() {
        showGoToTopButton();
    }

    @Override
    public void hideBackToTop() {
        hideGoToTopButton();
    }

    @Override
    public void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }
}
