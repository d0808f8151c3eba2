/*
 * ListView with pull-to-refresh handled in onTouchEvent and an optional load-more footer. A drag
 * that starts while the first row is visible and goes more than PULL_DISTANCE downward shows the
 * header; lifting past that point sets refreshing and calls onRefresh, and the flag stays set
 * until finishRefresh. The list is its own scroll listener and forwards scroll events to the
 * onScrollChange and onScrollState callbacks. The footer exists only after initFooterView, so the
 * footer methods depend on that call.
 */
package com.cyvelix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvelix.api.onScrollChange;
import com.cyvelix.api.onScrollState;

/**
 * 下拉刷新、上拉加载的列表: 位置0为头部, 最后一行(initFooterView 添加)为底部
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * In raw touch pixels, not scaled for screen density.
     */
    private static final int PULL_DISTANCE = 150;
    private TextView headerView;
    private TextView footerView;
    private OnRefreshListener refreshListener;
    private onScrollChange scrollChange;
    private onScrollState scrollState;
    private boolean refreshEnable = true;
    private boolean refreshing;
    /**
     * -1 means the current drag does not count as a pull, either because it began below the top or
     * because no drag is in progress.
     */
    private float downY = -1;

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerView = createTextView(context);
        // The header is not selectable; it takes position 0, so adapter items start at position 1.
        addHeaderView(headerView, null, false);
        // Sets itself as the scroll listener; outside code receives scroll events through
        // setOnScrollChange and setOnScrollState instead.
        super.setOnScrollListener(this);
    }

    private TextView createTextView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(0, 30, 0, 30);
        textView.setVisibility(View.GONE);
        return textView;
    }

    public void initFooterView() {
        // Must run before showFooterLoading, showFooterNoMoreData or hideFooterView, which use
        // footerView without a null check.
        footerView = createTextView(getContext());
        addFooterView(footerView, null, false);
    }

    public void showFooterLoading() {
        footerView.setText("正在加载...");
        footerView.setVisibility(View.VISIBLE);
    }

    public void showFooterNoMoreData() {
        footerView.setText("没有更多数据了");
        footerView.setVisibility(View.VISIBLE);
    }

    public void hideFooterView() {
        footerView.setVisibility(View.GONE);
    }

    public void finishLoadMore() {
        hideFooterView();
    }

    public void finishRefresh() {
        // Clears the flag that blocks new pulls and hides the header.
        refreshing = false;
        headerView.setVisibility(View.GONE);
    }

    /**
     * 是否允许下拉刷新(搜索结果不刷新)
     */
    public void setRefresh(boolean enable) {
        refreshEnable = enable;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnScrollChange(onScrollChange scrollChange) {
        this.scrollChange = scrollChange;
    }

    public void setOnScrollState(onScrollState scrollState) {
        this.scrollState = scrollState;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Records the start only when the first row is visible, so only pulls that begin
                // at the top can trigger a refresh.
                downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // Down at y=200 and a move to y=400 is a 200-pixel pull, more than 150, so the
                // release hint appears.
                if (downY >= 0 && refreshEnable && !refreshing && ev.getY() - downY > PULL_DISTANCE) {
                    headerView.setText("松开刷新");
                    headerView.setVisibility(View.VISIBLE);
                }
                break;
            case MotionEvent.ACTION_UP:
                // The same distance check as on move, plus a listener; refreshing then blocks
                // further pulls until finishRefresh.
                if (downY >= 0 && refreshEnable && !refreshing && ev.getY() - downY > PULL_DISTANCE && refreshListener != null) {
                    refreshing = true;
                    headerView.setText("正在刷新...");
                    refreshListener.onRefresh();
                } else if (!refreshing) {
                    headerView.setVisibility(View.GONE);
                }
                // Reset so the next gesture must start again at the top.
                downY = -1;
                break;
        }
        // Always passes the event on, so normal scrolling still works during a pull.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int state) {
        if (scrollState != null) {
            scrollState.onScrollStateChanged(view, state);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollChange != null) {
            scrollChange.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
