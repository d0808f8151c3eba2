/*
 * Shows a paged, pull-to-refresh list of orders in one of two modes, comment or refund, picked by
 * an intent extra. initTitle stores the mode in refundOrComment, and every request, row binding
 * and click reads it. initData builds the task callback and calls refresh. requestOrders then
 * starts LoadOrdersCommentTask for the page in pageIndex, and the callback either replaces or
 * extends the adapter's rows. onPageLoaded then sets the pull mode and decides whether pageIndex
 * moves on. pageIndex and totalPages are the paging state shared by these methods, and
 * refundOrComment must be set before the first request.
 */
package com.norvalia.youxuan.controllers.main.me.order;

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
import com.norvalia.youxuan.controllers.BaseActivity;
import com.norvalia.youxuan.controllers.main.MainActivity;
import com.norvalia.youxuan.models.goodsorder.GoodsInOrder;
import com.norvalia.youxuan.models.goodsorder.GoodsOrderComment;
import com.norvalia.youxuan.response.ListGoodsOrderCommentResponse;
import com.norvalia.youxuan.tasks.LoadOrdersCommentTask;
import com.norvalia.youxuan.utils.DimenUtils;
import com.norvalia.youxuan.utils.ExtraUtils;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.NetworkUtils;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.views.ListViewForScrollView;

public class GoodsOrderCommentActivity extends BaseActivity {
    public static final String TAG = GoodsOrderCommentActivity.class
            .getSimpleName();
    /**
     * Intent extra key whose value must be BY_REFUND or BY_COMMENT; any other value leaves the
     * title unchanged, sends no request and makes clicks only play the transition.
     */
    public static final String EXTRA_REFUND_OR_COMMENT = "refund_or_comment";
    public static final String BY_REFUND = "by_refund";
    public static final String BY_COMMENT = "by_comment";

    private LinearLayout loadingLayout;
    private LinearLayout noResultLayout;
    private PullToRefreshListView listView;
    private TextView noResultText;
    private Button noResultButton;
    private ImageView noResultImage;

    private ListGoodsOrderCommentResponse goodsOrderResponse;
    private CommonAdapter<GoodsOrderComment> adapter;
    private ITaskCallBack taskCallBack;
    /**
     * Index of the first page; the callback compares pageIndex against it to choose between
     * replacing and appending rows.
     */
    private final int startPage = 1;
    private final int pageSize = 10;
    /**
     * Page number the next request will ask for; it starts at 1, is reset by refresh and is
     * advanced only by onPageLoaded after a full page when more pages remain.
     */
    private volatile int pageIndex = 1;
    /**
     * Page count worked out from the first page's total count; later page loads compare pageIndex
     * against it to stop offering pull-up.
     */
    private int totalPages = 0;

    String refundOrComment;

    @Override
    public void onBackPressed() {
        // Returns to MainActivity with CLEAR_TOP rather than just finishing, so activities stacked
        // above an existing MainActivity in the task are removed too.
        Intent i = new Intent(mContext, MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_goods_order_comment);
    }

    @Override
    protected void initViews() {
        super.initViews();
        noResultText = (TextView) findViewById(R.id.common_no_reuslt_text);
        noResultImage = (ImageView) findViewById(R.id.common_no_result_image);
        noResultImage.setImageResource(R.drawable.common_no_order);
        noResultButton = (Button) (findViewById(R.id.common_no_result_operation));

        loadingLayout = (LinearLayout) findViewById(R.id.goodsorder_fragment_loading);
        noResultLayout = (LinearLayout) findViewById(R.id.goodsorder_fragment_no_result);
        listView = (PullToRefreshListView) findViewById(R.id.goodsorder_fragment_pull_refresh_listview);

        noResultLayout.setVisibility(View.GONE);

        // In comment mode a row opens the package info screen for a result under request code
        // 4101, which onActivityResult watches; in refund mode it opens refund info with the row's
        // refund id.
        listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is read back through the parent's adapter at the clicked position rather
                // than through the adapter field.
                GoodsOrderComment comment = (GoodsOrderComment) parent.getAdapter().getItem(position);
                if (refundOrComment.equals(BY_COMMENT)) {
                    Intent intent = new Intent(mContext, GoodsOrderPackageInfoActivity.class);
                    intent.putExtra("extra_order_id", String.valueOf(comment.getOrder_id()));
                    startActivityForResult(intent, 4101);
                } else if (refundOrComment.equals(BY_REFUND)) {
                    Intent intent = new Intent(mContext, GoodsOrderRefundInfoActivity.class);
                    intent.putExtra("refundId", comment.getRefund_id());
                    startActivity(intent);
                }
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });

        // Pulling down starts over at page 1, while pulling up requests the current pageIndex,
        // which onPageLoaded has already moved to the next page.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh("onPullDownToRefresh");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestOrders("onPullUpToRefresh");
            }
        });
    }

    @Override
    protected void initTitle() {
        // The mode is read once here and kept for the life of the activity, since requests,
        // bindings and click handlers all branch on it.
        refundOrComment = getIntent().getExtras().getString(EXTRA_REFUND_OR_COMMENT);
        if (refundOrComment.equals(BY_COMMENT)) {
            mTitleText.setText(getString(R.string.mine_menu_my_comment));
        } else if (refundOrComment.equals(BY_REFUND)) {
            mTitleText.setText(getString(R.string.yx_goods_order_refund_text));
        }
    }

    /**
     * Hides the list and shows the no-result panel; its button sends the user to the main screen's
     * first page.
     */
    private void showEmptyState() {
        noResultLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        noResultText.setText("暂无相关订单数据");
        noResultImage.setImageResource(R.drawable.common_no_order);
        noResultButton.setText("去首页逛逛");
        // The listener is reset on each call because showOfflineState reuses the same button for
        // reloading.
        noResultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "用户点击了订单页面去首页逛逛按钮");
                ExtraUtils.openMainAndSelectPage(mContext, 0);
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        });
    }

    private void showListState() {
        noResultLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * Shown when no network is found before a request; the shared panel gets the offline image and
     * text, and its button reruns refresh from page 1.
     */
    private void showOfflineState() {
        listView.setVisibility(View.GONE);
        ToastUtils.showShort(mContext, "亲，你的网络连接不太顺畅喔");
        noResultLayout.setVisibility(View.VISIBLE);
        noResultImage.setImageResource(R.drawable.shopcart_offline);
        noResultButton.setText("刷新");
        noResultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refresh("reload");
            }
        });
        loadingLayout.setVisibility(View.GONE);
        noResultText.setText(getString(R.string.cart_no_result_offline));
    }

    private void showListContent() {
        noResultLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    public void initData() {
        taskCallBack = new ITaskCallBack() {
            @Override
            public void callback(int statusCode, Object result) {
                // Stops the pull indicator first so it never stays spinning, whatever branch the
                // reply takes.
                listView.onRefreshComplete();
                LogUtils.debug(TAG, "getPageIndex()=" + getPageIndex());
                if (getPageIndex() == startPage) {
                    if (result != null) {
                        goodsOrderResponse = (ListGoodsOrderCommentResponse) result;
                        if (goodsOrderResponse.getCode() == 0) {
                            int count = goodsOrderResponse.getCount();
                            // Ceiling division of the total count by the page size: a count of 23
                            // gives 2 + 1 = 3 pages, 20 gives exactly 2, and 0 gives 0.
                            totalPages = count / pageSize
                                    + (count % pageSize > 0 ? 1 : 0);
                            // The adapter is created on the first successful reply and reused
                            // afterwards; later first-page loads, such as a pull-down, swap its
                            // whole list with setData.
                            if (adapter == null) {
                                adapter = new CommonAdapter(
                                        mContext, goodsOrderResponse
                                        .getmGoodsOrderList(),
                                        R.layout.list_item_goods_order) {
                                    @Override
                                    public void bindData(CommonViewHolder viewHolder, Object item) {
                                        bindItem(viewHolder, (GoodsOrderComment) item);
                                    }
                                    public void bindItem(CommonViewHolder viewHolder, GoodsOrderComment comment) {
                                        if (refundOrComment.equals(BY_COMMENT)) {
                                            bindCommentItem(viewHolder, comment);
                                        } else if (refundOrComment.equals(BY_REFUND)) {
                                            bindRefundItem(viewHolder, comment);
                                        }
                                    }
                                };
                                listView.getRefreshableView().setAdapter(adapter);
                            } else {
                                adapter.setData(goodsOrderResponse.getmGoodsOrderList());
                            }
                            // Passes the row count so onPageLoaded can choose between empty state,
                            // list and further paging.
                            onPageLoaded(goodsOrderResponse.getmGoodsOrderList().size());
                        } else {
                            // A reply with a non-zero code is treated like an empty first page.
                            showEmptyState();
                            onPageLoaded(0);
                            // The failure text is set after onPageLoaded(0), because that call
                            // shows the empty state again, and showEmptyState would overwrite an
                            // earlier text.
                            noResultText.setText("加载失败，请稍后重试");
                        }
                    } else {
                        showEmptyState();
                        onPageLoaded(0);
                        noResultText.setText("加载失败，请稍后重试");
                    }
                } else {
                    // Later pages are appended to the existing adapter; a reply with a non-zero
                    // code changes nothing, and only a null reply shows a toast.
                    if (result != null) {
                        ListGoodsOrderCommentResponse response = (ListGoodsOrderCommentResponse) result;
                        if (response.getCode() == 0) {
                            adapter.addData(response.getmGoodsOrderList());
                            // pageIndex is advanced inside onPageLoaded, so the next pull-up asks
                            // for the page after this one.
                            onPageLoaded(response.getmGoodsOrderList().size());
                        }
                    } else {
                        ToastUtils.showShort(mContext, "加载失败，请稍后重试");
                        loadingLayout.setVisibility(View.GONE);
                    }
                }
            }
        };

        // Dividers are turned off so the item layout alone controls the spacing between orders.
        listView.getRefreshableView().setDivider(null);
        listView.getRefreshableView().setDividerHeight(
                DimenUtils.dipToPx(mContext, 0.0F));
        // The first load runs as soon as the callback exists, so taskCallBack is never null when a
        // task is started.
        refresh("initData");
    }

    /**
     * Changes to pageIndex are synchronized and the field is volatile, so a change made by one
     * thread is visible to reads on another.
     */
    private synchronized void incrementPageIndex() {
        pageIndex++;
    }

    private synchronized void resetPageIndex() {
        pageIndex = 1;
    }

    private int getPageIndex() {
        return pageIndex;
    }

    /**
     * Restarts paging at page 1; the callback then replaces the list instead of appending to it.
     * The reason string is only written to the debug log.
     */
    public void refresh(String reason) {
        resetPageIndex();
        requestOrders(reason);
    }

    private void requestOrders(String reason) {
        // Shows the refresh indicator for every request, including the initial one; the callback
        // or the offline branch ends it.
        listView.setRefreshing(true);
        LogUtils.debug(TAG, reason);
        // Network state is checked before each request, so an offline state is shown without
        // starting a task.
        if (NetworkUtils.isNetworkConnected(mContext)) {
            showListContent();
            if (refundOrComment.equals(BY_COMMENT)) {
                // Task arguments are page size, page index, then module and action names; comment
                // mode asks for evaluated orders.
                new LoadOrdersCommentTask(mContext, taskCallBack, false, null).execute(String.valueOf(pageSize), String.valueOf(getPageIndex()), "hs_order", "evaluate");
            } else if (refundOrComment.equals(BY_REFUND)) {
                // Refund mode sends the same paging arguments with the refund module and index
                // action.
                new LoadOrdersCommentTask(mContext, taskCallBack, false, null).execute(String.valueOf(pageSize), String.valueOf(getPageIndex()), "hs_refund", "index");
            }
        } else {
            listView.onRefreshComplete();
            showOfflineState();
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the pull mode from how full the page was. With a count of 23, pages 1 and 2 each return
     * 10 rows, and since 1 < 3 and then 2 < 3, pageIndex goes to 2 and then to 3. Page 3 returns 3
     * rows, fewer than 10, so pull-up is turned off. With a count of 20, page 2 returns 10 rows,
     * but 2 < 2 fails, so pull-up is turned off without advancing.
     */
    private void onPageLoaded(int num) {
        loadingLayout.setVisibility(View.GONE);
        if (num < pageSize) {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            // Only an empty first page counts as having no data; a short later page keeps the rows
            // already shown.
            if (num == 0 && getPageIndex() == startPage) {
                showEmptyState();
            } else {
                showListState();
            }
        } else {
            if (getPageIndex() < totalPages) {
                listView.setMode(PullToRefreshBase.Mode.BOTH);
                incrementPageIndex();
            } else {
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }
    }

    /**
     * Fills a comment-mode row: a nested list of the order's goods, store and totals, plus a
     * single button that opens the comment screen.
     */
    private void bindCommentItem(CommonViewHolder viewHolder, final GoodsOrderComment comment) {
        ListViewForScrollView auListView = (ListViewForScrollView) viewHolder.getRootView().findViewById(R.id.goods_order_goodslist_listview);
        // Each order row gets its own inner adapter over that order's goods, built again on every
        // bind; this one loads images from the 240 image URL.
        CommonAdapter<GoodsInOrder> innerAdapter = new CommonAdapter(mContext, comment.getmOrderGoods(), R.layout.list_item_goods_order_inner) {
            @Override
            public void bindData(CommonViewHolder viewHolder, Object item) {
                bindOrderGoods(viewHolder, (GoodsInOrder) item);
            }
            public void bindOrderGoods(CommonViewHolder viewHolder2,
                                       final GoodsInOrder goods) {
                viewHolder2.loadImageWithPresetB(R.id.goods_order_goodspic,
                        goods.getImage_240_url());
                viewHolder2.setText(R.id.goods_order_goodsname,
                        goods.getGoods_name());
                viewHolder2.setText(R.id.goods_order_goodsamount,
                        String.valueOf(goods.getGoods_num()));
                viewHolder2.setText(R.id.goods_order_goodsprice, String.format(
                        getString(R.string.goods_detail_price_format),
                        goods.getGoods_price()));
            }
        };
        auListView.setAdapter(innerAdapter);
        auListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                            long id) {
                        // Tapping any goods line opens the order info screen for the whole order,
                        // not for the single goods item.
                        Intent intent = new Intent(mContext, GoodsOrderInfoActivity.class);
                        intent.putExtra(
                                "extra_order_id",
                                Integer.toString(comment.getOrder_id()));
                        startActivity(intent);
                        overridePendingTransition(R.anim.in_from_right,
                                R.anim.out_to_left);
                    }
                });
        viewHolder.setText(R.id.goods_order_store_name, comment.getStore_name());
        viewHolder.setText(R.id.goods_order_goodsnum,
                String.format(getString(R.string.goods_order_total_pay),
                        comment.getGoods_number()));
        viewHolder.setText(R.id.goods_order_status,
                comment.getOrder_state_txt());
        viewHolder
                .setText(
                        R.id.goods_order_pay_price,
                        String.format(
                                getString(R.string.goods_detail_price_format),
                                comment.getOrder_amount()));
        viewHolder.setText(R.id.goods_order_shipfee, comment.getShipping_fee());
        // The button area is set explicitly on every bind: only the first button stays visible and
        // carries the comment action.
        viewHolder.setVisibleOrGone(R.id.goods_order_operate_buttons_layout, true);
        viewHolder.setVisibleOrGone(R.id.goods_order_operate_button_01, true);
        viewHolder.setVisibleOrGone(R.id.goods_order_operate_button_02, false);
        viewHolder.setVisibleOrGone(R.id.goods_order_operate_button_03, false);
        viewHolder.setText(R.id.goods_order_operate_button_01, "评价");
        viewHolder.findView(R.id.goods_order_operate_button_01).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,
                        GoodsOrderCommentInfoActivity.class);
                intent.putExtra(
                        "extra_order_id",
                        String.valueOf(comment.getOrder_id()));
                // Started for a result under request code 4101, so a matching reply makes
                // onActivityResult reload the list.
                startActivityForResult(
                        intent,
                        4101);
                overridePendingTransition(R.anim.in_from_right,
                        R.anim.out_to_left);
            }
        });
    }

    /**
     * Fills a refund-mode row: goods list, refund state shown in the refund colour, and refund
     * amount in the price field, with shipping fee and buttons hidden.
     */
    private void bindRefundItem(CommonViewHolder viewHolder, final GoodsOrderComment comment) {
        ListViewForScrollView auListView = (ListViewForScrollView) viewHolder.getRootView().findViewById(R.id.goods_order_goodslist_listview);
        CommonAdapter<GoodsInOrder> innerAdapter = new CommonAdapter(mContext, comment.getmOrderGoods(), R.layout.list_item_goods_order_inner) {
            @Override
            public void bindData(CommonViewHolder viewHolder, Object item) {
                bindOrderGoods(viewHolder, (GoodsInOrder) item);
            }
            public void bindOrderGoods(CommonViewHolder viewHolder2, final GoodsInOrder goods) {
                // Refund rows load images from the goods image field rather than the 240 image URL
                // that comment rows use.
                viewHolder2.loadImageWithPresetB(R.id.goods_order_goodspic, goods.getGoods_image());
                viewHolder2.setText(R.id.goods_order_goodsname, goods.getGoods_name());
                viewHolder2.setText(R.id.goods_order_goodsamount, String.valueOf(goods.getGoods_num()));
                viewHolder2.setText(R.id.goods_order_goodsprice, String.format(getString(R.string.goods_detail_price_format), goods.getGoods_price()));
            }
        };
        auListView.setAdapter(innerAdapter);
        auListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This binder runs only for refund-mode rows, so in practice the refund branch is
                // the one taken.
                if (refundOrComment.equals(BY_COMMENT)) {
                    Intent intent = new Intent(mContext, GoodsOrderInfoActivity.class);
                    intent.putExtra("extra_order_id", Integer.toString(comment.getOrder_id()));
                    startActivity(intent);
                } else if (refundOrComment.equals(BY_REFUND)) {
                    Intent intent = new Intent(mContext, GoodsOrderRefundInfoActivity.class);
                    intent.putExtra("refundId", comment.getRefund_id());
                    startActivity(intent);
                }
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });

        viewHolder.setText(R.id.goods_order_store_name, comment.getStore_name());
        viewHolder.setText(R.id.goods_order_goodsnum, String.format(getString(R.string.goods_order_total_pay), comment.getGoods_number()));
        TextView status = (TextView) viewHolder.findView(R.id.goods_order_status);
        status.setTextColor(getResources().getColor(R.color.yx_color_purpleblue));
        // The status field shows the refund state text, and the amount below shows the refund
        // amount instead of the order amount.
        viewHolder.setText(R.id.goods_order_status, comment.getRefund_state());
        viewHolder.setText(R.id.goods_order_pay_price, String.format(getString(R.string.goods_detail_price_format), comment.getRefund_amount()));
        viewHolder.setVisibleOrGone(R.id.goods_order_shipfee, false);
        viewHolder.setVisibleOrGone(R.id.goods_order_operate_buttons_layout, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 4101 that come back with result code 4116 reload the list
        // from page 1; any other result leaves the list as it is.
        if (requestCode == 4101
                && resultCode == 4116) {
            refresh("onActivityResult");
        }
    }
}
