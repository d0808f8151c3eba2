/*
 * Shows the invite ranking as a paged list with pull-to-refresh and a loading footer, acting as
 * the view that FansIvtPresenter drives through IFansIvtView. initViews only looks up views.
 * initData creates the presenter, starts the first load and then attaches the adapter and
 * listeners. Scrolling to the end asks for the next page unless a load is running or every page is
 * in. A network-error footer becomes a tap-to-retry control.
 */
package com.norvalia.youxuan.controllers.distribution.fans.fansinvite;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cundong.recyclerview.EndlessRecyclerOnScrollListener;
import com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.norvalia.youxuan.R;
import com.norvalia.youxuan.controllers.BaseFragment;
import com.norvalia.youxuan.utils.RecyclerViewStateUtils;
import com.norvalia.youxuan.views.RecyclerViewLoadingFooter;

/*
 * 粉丝一览-等级排名
 */

public class FansInviteFragment extends BaseFragment implements IFansIvtView {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private ScrollView noResultLayout;
    private TextView resultText;

    /**
     * Created in initData, so the listeners and footer retry that use it depend on initData having
     * run.
     */
    private FansIvtPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_fans_invite;
    }

    @Override
    protected void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.fans_invite_recyclerview);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.fans_invite_refreshlayout);
        noResultLayout = (ScrollView) view.findViewById(R.id.fans_invite_noresultlayout);
        resultText = (TextView) view.findViewById(R.id.fans_invite_resulttext);
        // Starts with the list shown and the no-result layout hidden.
        setEmptyVisible(true);
    }

    @Override
    protected void initData() {

        presenter = new FansIvtPresenter(context, this);
        presenter.loadData();

        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        setFooterState(RecyclerViewLoadingFooter.State.Normal);
        // The presenter's adapter is wrapped so the loading footer can sit beneath its rows.
        recyclerView.setAdapter(new HeaderAndFooterRecyclerViewAdapter(presenter.getAdapter()));

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh resets the presenter before reloading.
                presenter.reset();
                presenter.loadData();
            }
        });

        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {

            @Override
            public void onLoadNextPage(View refreshView) {
                super.onLoadNextPage(refreshView);
                // 防止多次重复刷新
                RecyclerViewLoadingFooter.State state = RecyclerViewStateUtils.getFooterState(recyclerView);
                if (state == RecyclerViewLoadingFooter.State.Loading) {
                    return;
                }
                // When everything is loaded, the footer shows the end state and no request is
                // made.
                if (presenter.hasLoadedAll()) {
                    RecyclerViewStateUtils.updateFooter((Activity)context, recyclerView,
                            10,
                            RecyclerViewLoadingFooter.State.TheEnd, null);
                } else {
                    // Otherwise the footer shows Loading, which makes later end-of-list scrolls
                    // return early until the state changes.
                    RecyclerViewStateUtils.updateFooter((Activity)context, recyclerView,
                            10,
                            RecyclerViewLoadingFooter.State.Loading,null);
                    // 加载失败后重新请求同一页
                    if (state != RecyclerViewLoadingFooter.State.NetWorkError) {
                        presenter.nextPage();
                    }
                    // loadData runs in both cases, using whatever page the presenter now holds.
                    presenter.loadData();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The first visible child's top goes negative once the list is scrolled; for
                // example, it is -40 when the first row is 40 pixels off screen. A null or empty
                // list counts as 0.
                int topRowVerticalPosition = (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                // Enabled only while the first row's top is at or below the list's top edge.
                FansInviteFragment.this.recyclerView.setEnabled(topRowVerticalPosition >= 0);
            }
        });
    }

    @Override
    public void setEmptyVisible(boolean visible) {
        // true shows the list and hides the no-result layout; false does the reverse.
        if (visible) {
            recyclerView.setVisibility(View.VISIBLE);
            noResultLayout.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            noResultLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showError(String error) {
        // An empty or null message hides the text instead of showing a blank line.
        if (TextUtils.isEmpty(error)) {
            resultText.setVisibility(View.GONE);
        } else {
            resultText.setVisibility(View.VISIBLE);
            resultText.setText(error);
        }
    }

    @Override
    public void setLoading(boolean loading) {
        refreshLayout.setRefreshing(loading);
    }

    @Override
    public void setFooterState(RecyclerViewLoadingFooter.State state) {
        // Only the network-error footer gets a click handler. Tapping it switches the footer to
        // Loading and calls loadData again without moving the page.
        if (state == RecyclerViewLoadingFooter.State.NetWorkError) {
            RecyclerViewStateUtils.updateFooter((Activity)context, recyclerView, 10, state,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RecyclerViewStateUtils
                                    .updateFooter((Activity)context, recyclerView,
                                            10,
                                            RecyclerViewLoadingFooter.State.Loading, null);
                            presenter.loadData();
                        }
                    });
        } else {
            // Other states replace the footer with one that has no click handler.
            RecyclerViewStateUtils.updateFooter((Activity)context, recyclerView, 10, state, null);
        }
    }

}
