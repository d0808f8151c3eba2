/*
 * Shows a paged list of the user's orders in one of two modes, orders awaiting a review or refund
 * records, picked by an Intent extra read in initParams. initViews wires the pull-to-refresh list,
 * initData builds the shared task callback and starts the first load, and every load goes through
 * loadOrders, which starts a LoadOrdersCommentTask for the current pageIndex. The callback
 * replaces the adapter's data when pageIndex is still the first page and appends otherwise, then
 * onPageLoaded advances pageIndex and switches pull-up on or off. refresh resets pageIndex before
 * loading, so pull-down, the offline retry button and a returning child screen all reload from
 * page one.
 */
package com.norvalia.youxuan.controllers;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norvalia.youxuan.R;
import com.norvalia.youxuan.adapters.CommonAdapter;
import com.norvalia.youxuan.adapters.CommonViewHolder;
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.models.goodsorder.GoodsInOrder;
import com.norvalia.youxuan.models.goodsorder.GoodsOrderComment;
import com.norvalia.youxuan.response.ListGoodsOrderCommentResponse;
import com.norvalia.youxuan.tasks.LoadOrdersCommentTask;
import com.norvalia.youxuan.utils.DimenUtils;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.NetworkUtils;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.views.ListViewForScrollView;

public class GoodsOrderCommentActivity extends BaseActivity {
    /**
     * Intent extra key read in initParams; its value must be byRefund or byComment, and that
     * choice fixes the title, the request parameters, the row binder and where a tapped row leads.
     */
    public static final String extraRefundOrComment = "refund_or_comment";
    public static final String byRefund = "by_refund";
    public static final String byComment = "by_comment";
    public static final String tag = GoodsOrderCommentActivity.class.getSimpleName();
    /**
     * Compared with equals in click handlers, the binders and loadOrders, so it must be set from
     * the Intent before any of them run.
     */
    String mode;
    private TextView noResultText ;
    private Button noResultButton ;
    private ImageView noResultImage ;
    private LinearLayout loadingView;
    private LinearLayout noResultView ;
    private PullToRefreshListView refreshListView;
    private CommonAdapter<GoodsOrderComment> orderAdapter;
    private ITaskCallBack taskCallBack;
    /**
     * Holds the most recent first-page response; later pages are read into a local instead.
     */
    private ListGoodsOrderCommentResponse response;
    private final int firstPage = 1;
    private final int pageSize = 10;
    /**
     * The next page to request; only incrementPageIndex and resetPageIndex write it, and the
     * callback reads it to tell a first-page result from a later one.
     */
    private volatile int pageIndex = firstPage;
    /**
     * Total number of pages, derived from the server's count on each successful first-page load; 0
     * until then.
     */
    private int pageCount = 0;

    @Override
    public void initContentView() {
        this.setContentView(R.layout.activity_goods_order_comment);
    }

    @Override
    protected void initViews() {
        super.initViews();
        noResultText = (TextView)findViewById(R.id.common_no_reuslt_text);
        noResultImage = (ImageView)findViewById(R.id.common_no_result_image);
        noResultImage.setImageResource(R.drawable.common_no_order);
        noResultButton = (Button)findViewById(R.id.common_no_result_operation);
        loadingView = (LinearLayout)findViewById(R.id.goodsorder_fragment_loading);
        noResultView = (LinearLayout)findViewById(R.id.goodsorder_fragment_no_result);
        refreshListView = (PullToRefreshListView)findViewById(R.id.goodsorder_fragment_pull_refresh_listview);
        // The empty/offline panel starts hidden; the show* helpers below toggle it against the
        // list.
        noResultView.setVisibility(View.GONE);

        refreshListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Taken from the wrapped adapter by position, so any header the refreshable list
                // adds is accounted for by the adapter rather than by index arithmetic.
                GoodsOrderComment item = (GoodsOrderComment) adapterView.getAdapter().getItem(i);
                if(mode.equals(byComment)) {
                    Intent intent = new Intent(context, GoodsOrderPackageInfoActivity.class);
                    intent.putExtra("extra_order_id",String.valueOf(item.getOrder_id()));
                    // Started for a result so onActivityResult can reload the list when this child
                    // returns result 4116 for request 4101.
                    startActivityForResult(intent,4101);
                }else if(mode.equals(byRefund)) {
                    Intent intent = new Intent(context,GoodsOrderRefundInfoActivity.class);
                    intent.putExtra("refundId",item.getRefund_id());
                    startActivity(intent);
                }
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });

        // Pull-down restarts at page one; pull-up loads whatever pageIndex onPageLoaded last
        // advanced to, and only fires while the mode is BOTH.
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh("onPullDownToRefresh");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadOrders("onPullUpToRefresh");
            }
        });
    }

    @Override
    protected void initParams() {
        // Any value other than the two constants leaves the title as it is.
        mode = getIntent().getExtras().getString(extraRefundOrComment);
        if(mode.equals(byComment))
            titleText.setText(getString(R.string.mine_menu_my_comment));
        else if(mode.equals(byRefund))
            titleText.setText(getString(R.string.yx_goods_order_refund_text));
    }

    /**
     * Empty state used when the first page has no rows or fails; its button finishes this screen
     * with result 4096 rather than reloading.
     */
    private void showNoResult() {
        noResultView.setVisibility(View.VISIBLE);
        refreshListView.setVisibility(View.GONE);
        noResultText.setText("暂无相关订单数据");
        noResultImage.setImageResource(R.drawable.common_no_order);
        noResultButton.setText("去首页逛逛");
        noResultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(tag, "用户点击了订单页面去首页逛逛按钮");
                ((Activity)context).setResult(4096);
                ((Activity)context).finish();
                ((Activity)context).overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        });
    }


    private void showResultList() {
        noResultView.setVisibility(View.GONE);
        refreshListView.setVisibility(View.VISIBLE);
    }

    /**
     * Offline state: shows a toast and the offline image, and rebinds the shared button so that
     * here it calls refresh instead of finishing.
     */
    private void showOfflineState() {
        refreshListView.setVisibility(View.GONE);
        ToastUtils.showToast(context,"亲，你的网络连接不太顺畅喔");
        noResultView.setVisibility(View.VISIBLE);
        noResultImage.setImageResource(R.drawable.shopcart_offline);
        noResultButton.setText("刷新");
        noResultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refresh("reload");
            }
        });
        loadingView.setVisibility(View.GONE);
        noResultText.setText(getString(R.string.cart_no_result_offline));
    }


    private void showListView() {
        noResultView.setVisibility(View.GONE);
        refreshListView.setVisibility(View.VISIBLE);
    }

    @Override
    public void initData() {
        // One callback serves every page load; it decides between replacing and appending by the
        // value of pageIndex when the result arrives.
        taskCallBack = new ITaskCallBack() {
            @Override
            public void onTaskFinished(int taskFlag, Object result) {
                // Ends the pull indicator first so it stops on every path, including null and
                // error results.
                refreshListView.onRefreshComplete();
                LogUtils.debug(tag, "getPageIndex()=" + getPageIndex());
                if (getPageIndex() == firstPage) {
                    if (result != null) {
                        response = (ListGoodsOrderCommentResponse) result;
                        if (response.getCode() == 0) {
                            int count = response.getCount();
                            // Ceiling division, e.g. count 23 with pageSize 10 gives 2 + 1 = 3
                            // pages; count 20 gives exactly 2.
                            pageCount = count / pageSize + (count % pageSize > 0 ? 1 : 0);
                            // The adapter is built once, on the first successful load; later
                            // first-page reloads only swap its data so scroll position and the
                            // bound ListView stay in place.
                            if (orderAdapter == null) {
                                orderAdapter = new CommonAdapter(context, response.getmGoodsOrderList(), R.layout.list_item_goods_order) {

                                    @Override
                                    public void bindData(CommonViewHolder holder, Object data) {
                                        bindComment(holder, (GoodsOrderComment) data);
                                    }


                                    public void bindComment(CommonViewHolder holder, final GoodsOrderComment comment) {
                                        // Both modes share the list_item_goods_order row layout;
                                        // the mode decides which fields are filled and which views
                                        // are hidden.
                                        if(mode.equals(byComment))
                                            bindCommentItem(holder,comment);
                                        else if(mode.equals(byRefund))
                                            bindRefundItem(holder,comment);
                                    }
                                };
                                ((ListView) refreshListView.getRefreshableView()).setAdapter(orderAdapter);
                            } else {
                                orderAdapter.setData(response.getmGoodsOrderList());
                            }
                            onPageLoaded(response.getmGoodsOrderList().size());
                        } else {
                            // A non-zero code is shown as the empty panel with a failure message
                            // instead of the empty-list message.
                            showNoResult();
                            // Called with 0 so the loading view hides and pull-up is turned off;
                            // because pageIndex is the first page this also calls showNoResult, so
                            // the failure text is set afterwards to overwrite the empty text.
                            onPageLoaded(0);
                            noResultText.setText("加载失败，请稍后重试");
                        }
                    } else {
                        showNoResult();
                        onPageLoaded(0);
                        noResultText.setText("加载失败，请稍后重试");
                    }
                } else {
                    // Later pages append to the existing adapter; a response with a non-zero code
                    // leaves the list and pageIndex unchanged.
                    if (result != null) {
                        ListGoodsOrderCommentResponse mResponse = (ListGoodsOrderCommentResponse) result;
                        if (mResponse.getCode() == 0) {
                            orderAdapter.addData(mResponse.getmGoodsOrderList());
                            onPageLoaded(mResponse.getmGoodsOrderList().size());
                        }
                    } else {
                        ToastUtils.showToast(context,"加载失败，请稍后重试");
                        loadingView.setVisibility(View.GONE);
                    }
                }
            }
        };
        // The null divider removes the line and keeps only a 5 dp gap between order rows.
        refreshListView.getRefreshableView().setDivider(null);
        refreshListView.getRefreshableView().setDividerHeight(DimenUtils.dip2px(context, 5));
        // The first load goes through refresh so pageIndex starts at firstPage.
        refresh("initData");
    }

    /**
     * The mutators are synchronized and the field is volatile so the reader in the callback sees
     * the latest value without locking.
     */
    private synchronized void incrementPageIndex() {
        pageIndex++;
    }

    private synchronized void resetPageIndex() {
        pageIndex = firstPage;
    }

    private int getPageIndex() {
        return pageIndex;
    }


    /**刷新方法**/
    public void refresh(String from) {
        // Resetting before loading makes the callback treat the result as a first page and replace
        // the data instead of appending it.
        resetPageIndex();
        loadOrders(from);
    }

    private void loadOrders(String from) {
        refreshListView.setRefreshing(true);
        LogUtils.debug(tag, from);
        boolean networkAvailable = NetworkUtils.isNetworkAvailable(context);
        // The network is checked before each request; when offline no task starts and the offline
        // panel replaces the list.
        if(networkAvailable) {
            showListView();
            if(mode.equals(byComment))
                new LoadOrdersCommentTask(context, taskCallBack, false, null)
                        .execute(String.valueOf(pageSize), String.valueOf(getPageIndex()), "hs_order", "evaluate");
            else if(mode.equals(byRefund))
                new LoadOrdersCommentTask(context, taskCallBack, false, null)
                        .execute(String.valueOf(pageSize), String.valueOf(getPageIndex()), "hs_refund", "index");
        }
        else {//网络未连接
            // Without this call the indicator started by setRefreshing above would keep spinning,
            // since no callback will arrive.
            refreshListView.onRefreshComplete();
            showOfflineState();
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Decides, from the row count of the page just shown, whether more pages can be pulled up and
     * whether the empty state applies.
     */
    private void onPageLoaded(int length) {
        loadingView.setVisibility(View.GONE);
        // A short page means the last page was reached: e.g. 3 rows on page 3 of 3 turns off
        // pull-up and shows the list, while 0 rows on page 1 shows the empty panel.
        if (length < pageSize) {
            refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            if (length == 0 && getPageIndex() == firstPage)
                showNoResult();
            else
                showResultList();
        } else if (getPageIndex() < pageCount) {
            refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            incrementPageIndex();
        } else if (getPageIndex() >= pageCount) {
            refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    /**
     * Fills an order row in review mode: a nested list of the order's goods, the order totals, and
     * one visible button that opens the review screen.
     */
    private void bindCommentItem(CommonViewHolder holder, final GoodsOrderComment comment) {
        ListViewForScrollView orderLinstView = (ListViewForScrollView) holder.getConvertView().findViewById(R.id.goods_order_goodslist_listview);
        // Each bind creates a new inner adapter from the order's goods list, so recycled rows
        // never show another order's goods.
        orderLinstView.setAdapter(new CommonAdapter(context, comment.getmOrderGoods(), R.layout.list_item_goods_order_inner) {
            @Override
            public void bindData(CommonViewHolder holder, Object data) {
                bindGoods(holder, (GoodsInOrder) data);
            }
            public void bindGoods(CommonViewHolder holder, GoodsInOrder orderGoods) {
                holder.setImageByUrl(R.id.goods_order_goodspic, orderGoods.getImage_240_url());
                holder.setText(R.id.goods_order_goodsname, orderGoods.getGoods_name());
                holder.setText(R.id.goods_order_goodsamount, "x " + orderGoods.getGoods_num());
                holder.setText(R.id.goods_order_goodsprice,
                        String.format(getString(R.string.goods_detail_price_format), orderGoods.getGoods_price()));
            }
        });
        // Tapping any goods line opens the order detail for the whole order, not the single item.
        orderLinstView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            //列表点击事件
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context,GoodsOrderInfoActivity.class);
                intent.putExtra("extra_order_id", Integer.toString(comment.getOrder_id()));
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
        holder.setText(R.id.goods_order_store_name,comment.getStore_name());
        holder.setText(R.id.goods_order_goodsnum, String.format(getString(R.string.goods_order_total_pay), comment.getGoods_number()));
        holder.setText(R.id.goods_order_status,comment.getOrder_state_txt());
        holder.setText(R.id.goods_order_pay_price,String.format(getString(R.string.goods_detail_price_format), comment.getOrder_amount()));
        holder.setText(R.id.goods_order_shipfee,comment.getShipping_fee());
        // Only the first of the three action buttons is shown in this mode; the others are hidden
        // because recycled rows share the same layout.
        holder.setVisible(R.id.goods_order_operate_buttons_layout,true);
        holder.setVisible(R.id.goods_order_operate_button_01,true);
        holder.setVisible(R.id.goods_order_operate_button_02,false);
        holder.setVisible(R.id.goods_order_operate_button_03,false);
        holder.setText(R.id.goods_order_operate_button_01,"评价");
        // The review screen is started for a result so a finished review can trigger a reload via
        // onActivityResult.
        holder.getView(R.id.goods_order_operate_button_01).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,GoodsOrderCommentInfoActivity.class);
                intent.putExtra("extra_order_id",String.valueOf(comment.getOrder_id()));
                startActivityForResult(intent,4101);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
    }

    /**
     * Fills a row in refund mode: goods images come from getGoods_image instead of
     * getImage_240_url, and status and amount come from the refund fields.
     */
    private void bindRefundItem(CommonViewHolder holder, final GoodsOrderComment comment) {
        ListViewForScrollView orderLinstView = (ListViewForScrollView) holder.getConvertView().findViewById(R.id.goods_order_goodslist_listview);
        orderLinstView.setAdapter(new CommonAdapter(context, comment.getmOrderGoods(), R.layout.list_item_goods_order_inner) {
            @Override
            public void bindData(CommonViewHolder holder, Object data) {
                bindGoods(holder, (GoodsInOrder) data);
            }

            public void bindGoods(CommonViewHolder holder, GoodsInOrder orderGoods) {
                holder.setImageByUrl(R.id.goods_order_goodspic, orderGoods.getGoods_image());
                holder.setText(R.id.goods_order_goodsname, orderGoods.getGoods_name());
                holder.setText(R.id.goods_order_goodsamount, "x " + orderGoods.getGoods_num());
                holder.setText(R.id.goods_order_goodsprice,
                        String.format(getString(R.string.goods_detail_price_format), orderGoods.getGoods_price()));
            }
        });
        orderLinstView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            //列表点击事件
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(mode.equals(byComment)) {
                    Intent intent = new Intent(context, GoodsOrderInfoActivity.class);
                    intent.putExtra("extra_order_id", Integer.toString(comment.getOrder_id()));
                    startActivity(intent);
                }else if(mode.equals(byRefund)){
                    // Opens the refund detail keyed by the refund id, the same target the outer
                    // row click uses in this mode.
                    Intent intent = new Intent(context,GoodsOrderRefundInfoActivity.class);
                    intent.putExtra("refundId",comment.getRefund_id());
                    startActivity(intent);
                }
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
        holder.setText(R.id.goods_order_store_name,comment.getStore_name());
        holder.setText(R.id.goods_order_goodsnum, String.format(getString(R.string.goods_order_total_pay), comment.getGoods_number()));
        holder.setText(R.id.goods_order_status,comment.getRefund_state());
        holder.setText(R.id.goods_order_pay_price,String.format(getString(R.string.goods_detail_price_format), comment.getRefund_amount()));
        // Shipping fee and the action buttons are hidden here, which relies on setVisible so that
        // rows recycled from review mode don't keep them.
        holder.setVisible(R.id.goods_order_shipfee,false);
        holder.setVisible(R.id.goods_order_operate_buttons_layout,false);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 4116 for request 4101 reloads from page one; other results leave the list as
        // it is.
        if(requestCode == 4101 && resultCode == 4116)
            refresh("onActivityResult");
    }
}
