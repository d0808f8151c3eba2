/*
 * Screen that lists fans page by page. It builds the adapter and a presenter, and then two
 * triggers ask the presenter for data. A swipe refresh restarts at page one, and Paginate requests
 * the current page when the list scrolls near its end, using the presenter's loading and page
 * state to decide. The presenter calls back through the FansView methods here to toggle the
 * spinner and the empty message and to hand over fans. Fans for page one replace the list; fans
 * for later pages are appended.
 */
package com.norvalia.youxuan.controllers.distribution.fans.fanslist;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.controllers.BaseFragment;
import com.norvalia.youxuan.models.distribution.Fans;
import com.norvalia.youxuan.views.DividerItemDecoration;
import com.paginate.Paginate;

import java.util.List;

public class FansListFragment extends BaseFragment
        implements FansView {
    @Bind(R.id.fans_recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.fans_swipe_refresh)
    SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.fans_no_result)
    TextView emptyResult;
    private FansAdapter adapter;
    private Paginate paginate;
    private FansPresenter presenter;



    @Override
    protected int getLayoutId() {
        return R.layout.fragment_fans_list;
    }

    @Override
    protected void initViews(View view) {
        // Fills the three annotated view fields from the inflated layout.
        ButterKnife.bind(this, view);
    }

    @Override
    protected void initData() {
        adapter = new FansAdapter(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);
        presenter = new FansPresenterImpl(context, this);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh re-enables loading more, which a short page may have switched off.
                // resetPage then sets the current page back to 1, so the following call requests
                // page one.
                if (paginate != null) {
                    paginate.setHasMoreDataToLoad(true);
                }
                presenter.resetPage();
                presenter.loadPage(presenter.getCurrentPage());
            }
        });
        // Paginate calls onLoadMore when the list comes within two items of its end, unless
        // isLoading or hasLoadedAllItems returns true.
        paginate = Paginate.with(recyclerView, new Paginate.Callbacks() {
            @Override
            public void onLoadMore() {
                presenter.loadPage(presenter.getCurrentPage());
            }

            @Override
            public boolean isLoading() {
                return presenter.isLoading();
            }

            @Override
            public boolean hasLoadedAllItems() {
                // Loading stops once the presenter's current page has passed the total page count.
                return !presenter.hasMorePages();
            }
        }).setLoadingTriggerThreshold(2).build();
    }

    @Override
    public void showEmptyMessage(String message) {
        emptyResult.setText(message);
    }

    @Override
    public void showRefreshing() {
        swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void hideRefreshing() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void showEmptyView() {
        emptyResult.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideEmptyView() {
        emptyResult.setVisibility(View.GONE);
    }

    @Override
    public void disableLoadMore() {
        if (paginate != null) {
            paginate.setHasMoreDataToLoad(false);
        }
    }

    @Override
    public void resetPaginate() {
        if (paginate != null) {
            paginate.unbind();
        }
    }

    @Override
    public void showFans(int page, List<Fans> fansList) {
        if (page == 1) {
            adapter.replaceFans(fansList);
        } else {
            adapter.appendFans(fansList);
        }
    }


}
