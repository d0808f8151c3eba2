/*
 * Shows one tab of the buyer's order list, filtered by an order-state string passed in the
 * fragment arguments, loading it page by page and letting the user act on each order.
 * onActivityCreated builds the operation callback and calls loadInitialData, which goes through
 * refresh, loadOrders and startLoadTask to run LoadGoodsOrdersTask; its result comes back through
 * callback, which fills or extends the adapter and calls updateLoadMode to set the pull modes and
 * advance pageIndex. Each row is bound by bindOrderItem, whose buttons go to handleOperation,
 * which either opens another screen or confirms in a dialog and runs OperaOrderStateTask,
 * reloading page 1 on success. pageIndex, pageCount, firstLoad and loadSerial are shared by all
 * these paths, and context and orderState must be set in onActivityCreated before any load runs.
 */
package com.norvalia.youxuan.controllers.main.me.order;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.extras.GifPullToRefreshListView;
import com.norvalia.youxuan.R;
import com.norvalia.youxuan.adapters.CommonAdapter;
import com.norvalia.youxuan.adapters.CommonViewHolder;
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.controllers.main.me.groupbuy.GroupbuyOrderDetailActivity;
import com.norvalia.youxuan.controllers.pay.PayActivity;
import com.norvalia.youxuan.models.goodsorder.GoodsInOrder;
import com.norvalia.youxuan.models.goodsorder.GoodsOrder;
import com.norvalia.youxuan.models.goodsorder.GoodsOrderOPBtn;
import com.norvalia.youxuan.models.pay.PaySN;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.response.ListGoodsOrderResponse;
import com.norvalia.youxuan.tasks.LoadGoodsOrdersTask;
import com.norvalia.youxuan.tasks.OperaOrderStateTask;
import com.norvalia.youxuan.utils.DimenUtils;
import com.norvalia.youxuan.utils.ExtraUtils;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.NetworkUtils;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.views.CustomPopDialog;
import com.norvalia.youxuan.views.ListViewForScrollView;

import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Function:我的订单的各个子页面 <br/>
 */
public class GoodsOrderCommonFragment extends Fragment implements ITaskCallBack {

    //=======================Constants==========================
    public static final String ORDER_STATE_KEY = "goods_order_state";   //订单状态关键字
    public static final String RELOAD_DATA_KEY = "need_2_reload_data";  //重载数据关键字
    //取消订单
    private static final String orderCancelType = "order_cancel";
    //确认收货
    private static final String orderReceiveType = "order_receive";
    //删除订单
    private static final String orderDeleteType = "order_delete";
    /**
     * Used as the log tag and also passed to PayActivity as the "invoke_from" extra.
     */
    public static final String TAG=GoodsOrderCommonFragment.class.getSimpleName();

    //========================Views===========================
    //没有内容展示时候的view,数据为空、网络异常等情况下显示
    private LinearLayout noResultLayout;
    /**
     * Pull-to-refresh list whose mode updateLoadMode switches between PULL_FROM_START (pull-up
     * disabled) and BOTH (pull-up loads the next page).
     */
    private GifPullToRefreshListView listView;
    /**
     * Created on the first successful page-1 response and kept from then on: page-1 reloads
     * replace its data and later pages append to it.
     */
    private CommonAdapter<GoodsOrder> orderAdapter;
    /**
     * 网络访问层的回调接口
     */
    private ITaskCallBack taskCallback;
    /**
     * Shared by both order-operation callbacks and overwritten by each; it only holds the last
     * operation response.
     */
    private BaseResponse response;
    //上下文信息，获取Activity的实例，启动Activity
    private Context context;
    /**
     * Re-read from the arguments in loadInitialData and sent as the third task parameter, so each
     * tab fetches only its own state.
     */
    private String orderState;
    //没有内容显示时候的回调文本
    private TextView emptyText;
    //没有内容显示时候的回调按钮
    private Button emptyButton;
    //没有内容显示时候的图片
    private ImageView emptyImage;
    //加载中的提示
    private LinearLayout loadingLayout;
    /**
     * 起始页 *
     */
    private final int pageStart = 1;
    /**
     * 每页加载数量 *
     */
    private final int pageLimit = 10;
    /**
     * 当前为第几页 *
     */
    private volatile int pageIndex = 1;
    /**
     * 一共多少页 *
     */
    private int pageCount = 0;
    /**
     * 是否初次加载。 *
     */
    private Boolean firstLoad = true;
    /**
     * 最近一次列表请求的序号 *
     */
    private int loadSerial = 0;

    /**
     * 描述：用户可见时重新加载第一页订单数据 <br>
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Reloads page 1 each time the tab becomes visible, but only once firstLoad is false,
        // which callback sets on the first response; before that the fragment is still loading and
        // context may not be set yet.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !firstLoad) {
            // This path calls startLoadTask directly rather than loadOrders, so no pull indicator
            // is shown and the host's loading view stays hidden.
            if (NetworkUtils.isNetworkConnected(context)) {
                resetPageIndex();
                startLoadTask();
            } else {
                showOfflineView();
            }
        }
    }

    /**
     * The lint suppression covers inflating with a null parent below, so the root view's layout
     * attributes are not resolved against the container.
     */
    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_goodsorder_common, null);
        initViews(view);
        return view;
    }

    /**
     * 初始化view相关内容
     *
     * @param view
     */
    private void initViews(View view) {
        emptyText = (TextView) view.findViewById(R.id.common_no_reuslt_text);
        emptyImage = (ImageView) view.findViewById(R.id.common_no_result_image);
        emptyButton = (Button) view.findViewById(R.id.common_no_result_operation);
        loadingLayout = (LinearLayout) view.findViewById(R.id.goodsorder_fragment_loading);
        // Both overlays start hidden; the first-load indicator actually shown is the host
        // activity's, through setLoadingVisible in loadOrders.
        loadingLayout.setVisibility(View.GONE);
        noResultLayout = (LinearLayout) view.findViewById(R.id.goodsorder_fragment_no_result);
        listView = (GifPullToRefreshListView) view.findViewById(R.id.goodsorder_fragment_pull_refresh_listview);
        noResultLayout.setVisibility(View.GONE);
        listView.getRefreshableView().setOnItemClickListener(new OnItemClickListener() {
            //点击订单列表的行，跳转到相应的订单详情页面
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the item through parent.getAdapter() rather than orderAdapter, so the
                // position still matches if the list wraps the adapter with header rows.
                openOrderDetail((GoodsOrder) parent.getAdapter().getItem(position));
            }
        });
        listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

            /**
             * onPullDownToRefresh:(下拉刷新实现方法).
             */
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down always restarts at page 1 through refresh.
                refresh("onPullDownToRefresh");
            }

            /**
             * onPullUpToRefresh:(上拉加载更多实现方法).
             */
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up does not reset the page: updateLoadMode has already advanced pageIndex
                // after the previous page, so this request fetches the next one.
                loadOrders("onPullUpToRefresh");
            }
        });
    }

    /**
     * 当网络正常，但是服务器没有返回任何数据的时候显示
     */
    private void showEmptyView() {
        // Shown when page 1 comes back with no orders, and by the failure paths in callback before
        // showLoadFailed changes the text and button.
        noResultLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        emptyText.setText("暂无相关订单数据");
        emptyImage.setImageResource(R.drawable.common_no_order);
        emptyButton.setText("去首页逛逛");
        emptyButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d(TAG, "用户点击了订单页面去首页逛逛按钮");
                // Opens the main screen at page 0; the cast below requires the fragment's context
                // to be an Activity.
                ExtraUtils.openMainAndSelectPage(context, 0);
                ((Activity) context).overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        });
    }

    /**
     * 显示加载失败页，按钮改为重试
     */
    private void showLoadFailed() {
        // Changes only the text and button, so it must run after showEmptyView has made the
        // overlay visible; called in the reverse order, its text would be overwritten by
        // "暂无相关订单数据".
        emptyText.setText("加载失败，请稍后重试");
        emptyButton.setText("刷新");
        emptyButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                refresh("reload");
            }
        });
    }

    /**
     * 当服务器返回数据，显示listview
     */
    private void showListView() {
        // Called after a successful page-1 response; it hides whichever overlay (empty, failed or
        // offline) was shown before.
        noResultLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * Shown when there is no network at load time; the toast and the overlay appear together, and
     * the retry button goes back through refresh, which checks the network again.
     */
    private void showOfflineView() {
        listView.setVisibility(View.GONE);
        ToastUtils.showShort(context, "亲，你的网络连接不太顺畅喔");
        noResultLayout.setVisibility(View.VISIBLE);
        emptyImage.setImageResource(R.drawable.shopcart_offline);
        emptyButton.setText("刷新");
        // Each call replaces the button's listener, so only the latest view state decides what the
        // button does.
        emptyButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                refresh("reload");
            }
        });
        emptyText.setText(getString(R.string.cart_no_result_offline));
    }

    /**
     * 显示订单列表
     */
    private void showListContent() {
        // Called before a request starts, so the list and its pull indicator are visible while
        // loading.
        noResultLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Every load path reads context, which is first assigned here, so loading can start only
        // from this point.
        context = getActivity();
        // Shared callback for the cancel and delete operations: result 258 with a code-0 response
        // shows the server message and reloads page 1; a nonzero code shows the message only; 257
        // shows a retry toast; any other result is ignored.
        taskCallback = new ITaskCallBack() {
            @Override
            public void callback(int resultType, Object data) {
                // A null data object with result 258 does nothing, not even a toast.
                if (resultType == 258) {
                    if (data != null) {
                        try {
                            response = (BaseResponse) data;
                            if (response.getCode() == 0) {
                                ToastUtils.showShort(context, response.getMessage());
                                loadInitialData();
                            } else {
                                ToastUtils.showShort(context, response.getMessage());
                            }
                        } catch (Exception e) {
                            // A response of the wrong type is only printed; the user sees no
                            // message.
                            e.printStackTrace();
                        }
                    }
                } else if (resultType == 257) {
                    ToastUtils.showShort(context, "操作失败,请重试！");
                }
            }
        };
        // First load; it sets firstLoad to false only when the response comes back through
        // callback.
        loadInitialData();

    }

    //加载数据
    private void loadInitialData() {
        // Removes the row dividers; zero dip is zero pixels at any density.
        listView.getRefreshableView().setDividerHeight(DimenUtils.dipToPx(context, 0f));
        // getArguments() returns null for a fragment created without arguments, so this fragment
        // must be given a bundle with ORDER_STATE_KEY.
        orderState = GoodsOrderCommonFragment.this.getArguments().getString(ORDER_STATE_KEY);
        refresh("initData");
    }

    /**
     * Both writers are synchronized and pageIndex is volatile, so the plain read in getPageIndex
     * sees the latest value.
     */
    private synchronized void nextPage() {
        pageIndex++;
    }

    private synchronized void resetPageIndex() {
        pageIndex = 1;
    }

    private int getPageIndex() {
        return pageIndex;
    }

    private void startLoadTask() {
        // Each request gets a new serial, and a response is passed on only if no newer request has
        // started. For example, a pull-down sends serial 1 and a quick reload sends serial 2; if
        // serial 1 answers last, it is dropped, so an older page cannot overwrite the newer list.
        final int serial = ++loadSerial;
        // A new cached thread pool per request lets requests run side by side rather than queue.
        // The parameters are the page index at send time, the page size 10 and the state filter.
        new LoadGoodsOrdersTask(context, new ITaskCallBack() {
            @Override
            public void callback(int type, Object data) {
                // Only the latest request may update the list.
                if (serial == loadSerial) {
                    GoodsOrderCommonFragment.this.callback(type, data);
                }
            }
        }).executeOnExecutor(Executors.newCachedThreadPool(), String.valueOf(getPageIndex()),
                String.valueOf(pageLimit), orderState);
    }

    /**
     * 刷新当前页面，获取最新的数据
     */
    public void refresh(String from) {
        // Resetting before loading makes callback take its page-1 branch, which replaces the list
        // instead of appending.
        resetPageIndex();
        loadOrders(from);
    }

    /**
     * 加载订单
     */
    private void loadOrders(String from) {
        // Shows the pull indicator; callback or the offline branch below always completes it.
        listView.setRefreshing(true);
        LogUtils.debug(TAG, from);
        if (NetworkUtils.isNetworkConnected(context)) {
            showListContent();
            // The host must be a GoodsOrdersActivity; its loading view is shown only until the
            // first response arrives.
            if (firstLoad) {
                ((GoodsOrdersActivity) context).setLoadingVisible(true);
            }
            startLoadTask();
        } else {
            showOfflineView();
            // Offline, no task runs, so the indicator is completed here or it would keep spinning.
            listView.onRefreshComplete();
        }
    }

    /**
     * 根据请求数量来判断是否更新上拉加载方式
     * 如果小于每页限制的数量，则改为不可上拉
     * 否则可上拉
     *
     * @param size 请求到的订单数量
     */
    private void updateLoadMode(int size) {
        // A page shorter than the page size is the last one, so pull-up is turned off. Example
        // with count 25 (pageCount 3): page 1 returns 10, 1 < 3 so mode is BOTH and pageIndex
        // becomes 2; page 2 does the same and it becomes 3; page 3 returns 5, so pull-up is
        // disabled and pageIndex stays 3.
        if (size < pageLimit) {
            listView.setMode(Mode.PULL_FROM_START);
            if (getPageIndex() == pageStart) {
                listView.getRefreshableView().setSelection(0);
            }
            // Only an empty first page shows the empty view; an empty later page only disables
            // pull-up.
            if (size == 0 && getPageIndex() == pageStart) {
                showEmptyView();
                Log.d(TAG, "无数据，设置去首页逛逛按钮");
            }
        } else {
            // A full page that is also the last (count 20, page 2 returns 10, 2 is not below 2)
            // disables pull-up without advancing the page.
            if (getPageIndex() < pageCount) {
                listView.setMode(Mode.BOTH);
                if (getPageIndex() == pageStart) {
                    listView.getRefreshableView().setSelection(0);
                }
                // Advancing here, and only when more pages exist, is what lets the next pull-up
                // fetch the next page.
                nextPage();
            } else {
                listView.setMode(Mode.PULL_FROM_START);
            }
        }
    }

    /**
     * 网络任务回调，当任务完成后执行相关的逻辑
     */
    @Override
    public void callback(int type, Object data) {
        // firstLoad is cleared on the first response whatever its result, which also enables the
        // reloads in setUserVisibleHint.
        if (firstLoad) {
            firstLoad = false;
            ((GoodsOrdersActivity) context).setLoadingVisible(false);
        }
        // Completes the pull indicator before any branch, so it stops on success, failure and null
        // data alike.
        listView.onRefreshComplete();
        LogUtils.debug(TAG, "getPageIndex()=" + getPageIndex());
        // The branch uses the index the request was sent with, because the index is only advanced
        // in updateLoadMode after the response is handled.
        if (getPageIndex() == 1) {
            if (data != null) {
                ListGoodsOrderResponse response = (ListGoodsOrderResponse) data;
                if (response.getCode() == 0) {
                    int count = response.getCount();
                    // Rounds up the total order count to a page count: count 25 gives 2 + 1 = 3,
                    // count 20 gives 2, count 0 gives 0.
                    pageCount = (count / pageLimit + (count % pageLimit > 0 ? 1 : 0));

                    LogUtils.debug(TAG, "response.count ==>" + count);
                    LogUtils.debug(TAG, "response.count / PAGE_LIMT ==>" + (count / pageLimit));
                    LogUtils.debug(TAG, "response.count % PAGE_LIMT > 0 ? 1 : 0 ==>" + (count % pageLimit > 0 ? 1 : 0));
                    LogUtils.debug(TAG, "pageCount ==>" + pageCount);
                    showListView();
                    //展示订单列表
                    if (orderAdapter == null) {
                        // The raw adapter subclass casts each item to GoodsOrder and hands it to
                        // bindOrderItem.
                        orderAdapter = new CommonAdapter(context, response.getmGoodsOrderList(), R.layout.list_item_goods_order) {
                            @Override
                            public void bindData(CommonViewHolder holder, Object o) {
                                bindItem(holder, (GoodsOrder) o);
                            }

                            public void bindItem(CommonViewHolder holder, GoodsOrder order) {
                                bindOrderItem(holder, order);
                            }
                        };
                        listView.setAdapter(orderAdapter);
                    } else {
                        // Replaces all items with the new first page, dropping any later pages
                        // loaded before.
                        orderAdapter.setData(response.getmGoodsOrderList());
                        // Re-attaches the existing adapter if the list has none, so reused data is
                        // displayed.
                        if (listView.getRefreshableView().getAdapter() == null) {
                            listView.setAdapter(orderAdapter);
                        }
                    }
                    updateLoadMode(response.getmGoodsOrderList().size());
                } else {
                    // Failure path: showEmptyView sets the overlay and image, updateLoadMode(0)
                    // disables pull-up and selects the top row, and showLoadFailed then switches
                    // the text and button to a retry.
                    showEmptyView();
                    updateLoadMode(0);
                    showLoadFailed();
                }
            } else {
                showEmptyView();
                updateLoadMode(0);
                showLoadFailed();
            }

        } else {
            // For a later page, a nonzero code is ignored: the mode and pageIndex stay the same,
            // so the next pull-up asks for the same page again.
            if (data != null) {
                ListGoodsOrderResponse response = (ListGoodsOrderResponse) data;
                if (response.getCode() == 0) {
                    // Relies on the adapter created by an earlier page-1 success.
                    orderAdapter.addData(response.getmGoodsOrderList());
                    updateLoadMode(response.getmGoodsOrderList().size());
                }
            } else {
                // Null data disables pull-up without resetting the page; a pull-down is needed to
                // load more again.
                ToastUtils.showShort(context, "加载失败，请稍后重试");
                updateLoadMode(0);
            }
        }
    }

    /**
     * 绑定listview单个订单item数据
     *
     * @param holder
     * @param order
     */
    private void bindOrderItem(CommonViewHolder holder, final GoodsOrder order) {
        // Each order row contains its own list of goods, given a new adapter on every bind.
        ListViewForScrollView goodsListView = (ListViewForScrollView) holder.getRootView()
                .findViewById(R.id.goods_order_goodslist_listview);
        // Each goods row shows the image, name, quantity and price formatted with the price
        // template.
        goodsListView.setAdapter(new CommonAdapter(context, order.getmOrderGoods(),
                R.layout.list_item_goods_order_inner) {
            @Override
            public void bindData(CommonViewHolder holder, Object o) {
                bindGoodsItem(holder, (GoodsInOrder) o);
            }

            public void bindGoodsItem(CommonViewHolder holder, GoodsInOrder goods) {
                holder.loadImageWithPresetB(R.id.goods_order_goodspic, goods.getImage_240_url());
                holder.setText(R.id.goods_order_goodsname, goods.getGoods_name());
                holder.setText(R.id.goods_order_goodsamount, String.valueOf(goods.getGoods_num()));
                holder.setText(R.id.goods_order_goodsprice,
                        String.format(GoodsOrderCommonFragment.this.getString(R.string.goods_detail_price_format),
                                goods.getGoods_price()));
            }
        });
        // Tapping any goods row inside an order opens the same order's detail page as tapping the
        // order row.
        goodsListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openOrderDetail(order);
            }
        });
        holder.setText(R.id.goods_order_store_name, order.getStore_name());
        // Shows the order's goods count through the total-pay template.
        holder.setText(R.id.goods_order_goodsnum,
                String.format(getString(R.string.goods_order_total_pay), order.getGoods_number()));
        holder.setText(R.id.goods_order_status, order.getOrder_state_txt());
        holder.setText(R.id.goods_order_pay_price,
                String.format(getString(R.string.goods_detail_price_format), order.getOrder_amount()));
        // Group-buy orders (from-type "2") may replace the price set just above: while the final
        // state is "0" and the group has not succeeded, the amount is shown with "+尾款" added
        // before formatting; in every other case the plain amount is kept.
        if (order.getOrder_fromtype().equals("2")) {//团购
            if (order.getTuan_final_state().equals("0")) {
                //判断是否已经是团购成功，如果是展示已付款；否则显示 已付款+尾款
                if (order.getIs_tuan_success().equals("1")) {
                    holder.setText(R.id.goods_order_pay_price,
                            String.format(getString(R.string.goods_detail_price_format), order.getOrder_amount()));
                } else {
                    holder.setText(R.id.goods_order_pay_price,
                            String.format(getString(R.string.goods_detail_price_format), order.getOrder_amount()
                                    + "+尾款"));
                }
            } else {
                holder.setText(R.id.goods_order_pay_price,
                        String.format(getString(R.string.goods_detail_price_format), order.getOrder_amount()));
            }
        }
        // The shipping fee is shown as given, without the price template.
        holder.setText(R.id.goods_order_shipfee, order.getShipping_fee());
        //处理操作按钮
        if (order.getmOperationBtns() != null && order.getmOperationBtns().size() > 0) {
            holder.setVisibleOrGone(R.id.goods_order_operate_buttons_layout, true);
            // Each case sets the visibility of all three buttons, so nothing from an earlier
            // binding of the same row view stays visible; each listener captures its order and
            // button index.
            switch (order.getmOperationBtns().size()) {
                case 1:
                    holder.setVisibleOrGone(R.id.goods_order_operate_button_01, true);
                    holder.setVisibleOrGone(R.id.goods_order_operate_button_02, false);
                    holder.setVisibleOrGone(R.id.goods_order_operate_button_03, false);
                    holder.setText(R.id.goods_order_operate_button_01, order.getmOperationBtns().get(0).getBtxt());
                    holder.findView(R.id.goods_order_operate_button_01).setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            handleOperation(order, order.getmOperationBtns().get(0));
                        }
                    });
                    break;
                case 2:
                    holder.setVisibleOrGone(R.id.goods_order_operate_button_01, true);
                    holder.setVisibleOrGone(R.id.goods_order_operate_button_02, true);
                    holder.setVisibleOrGone(R.id.goods_order_operate_button_03, false);
                    holder.setText(R.id.goods_order_operate_button_01, order.getmOperationBtns().get(0).getBtxt());
                    holder.findView(R.id.goods_order_operate_button_01).setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            handleOperation(order, order.getmOperationBtns().get(0));
                        }
                    });
                    holder.setText(R.id.goods_order_operate_button_02, order.getmOperationBtns().get(1).getBtxt());
                    holder.findView(R.id.goods_order_operate_button_02).setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            handleOperation(order, order.getmOperationBtns().get(1));
                        }
                    });
                    break;
                case 3:
                    holder.setVisibleOrGone(R.id.goods_order_operate_button_01, true);
                    holder.setVisibleOrGone(R.id.goods_order_operate_button_02, true);
                    holder.setVisibleOrGone(R.id.goods_order_operate_button_03, true);
                    holder.setText(R.id.goods_order_operate_button_01, order.getmOperationBtns().get(0).getBtxt());
                    holder.findView(R.id.goods_order_operate_button_01).setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            handleOperation(order, order.getmOperationBtns().get(0));
                        }
                    });
                    holder.setText(R.id.goods_order_operate_button_02, order.getmOperationBtns().get(1).getBtxt());
                    holder.findView(R.id.goods_order_operate_button_02).setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            handleOperation(order, order.getmOperationBtns().get(1));
                        }
                    });
                    holder.setText(R.id.goods_order_operate_button_03, order.getmOperationBtns().get(2).getBtxt());
                    holder.findView(R.id.goods_order_operate_button_03).setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            handleOperation(order, order.getmOperationBtns().get(2));
                        }
                    });
                    break;
                // With more than three operations the bar is made visible but the three buttons
                // are left as they are.
                default:
                    break;
            }

        } else {
            holder.setVisibleOrGone(R.id.goods_order_operate_buttons_layout, false);
        }
    }

    /**
     * Function:打开订单详情页面
     */
    private void openOrderDetail(GoodsOrder order) {
        // The state string is parsed before the group-buy check, so a non-numeric state throws
        // NumberFormatException for every order, group-buy orders included.
        int stateCode = Integer.parseInt(order.getOrder_state());
        Intent intent = new Intent();
        // Routing: any order with a group-buy id above 0 opens the group-buy detail; otherwise
        // state 10 or lower opens the order info page and a higher state, for example 20, opens
        // the package info page.
        if (order.getTuan_id() > 0) {
            intent.setClass(context, GroupbuyOrderDetailActivity.class);
            intent.putExtra("extra_order_id", String.valueOf(order.getOrder_id()));
        } else if (stateCode <= 10) {
            intent.setClass(context, GoodsOrderInfoActivity.class);
            intent.putExtra("extra_order_id", String.valueOf(order.getOrder_id()));
        } else {
            intent.setClass(context, GoodsOrderPackageInfoActivity.class);
            intent.putExtra("extra_order_id", String.valueOf(order.getOrder_id()));
        }
        // onActivityResult checks request code 4104 to refresh after the detail page returns.
        startActivityForResult(intent, 4104);
        ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Function: 处理订单的操作接口 <br>
     *
     * @param order
     */
    private void handleOperation(final GoodsOrder order, GoodsOrderOPBtn GoodsOrderOPBtn) {
        // Dispatches on the button type string; a type matching none of the branches below only
        // logs.
        LogUtils.debug(TAG, "订单号：" + order.getOrder_id() + "，买家执行了" + GoodsOrderOPBtn.getBtxt() + "操作！");
        // The dialog is created for every type but shown only for cancel, receive and delete.
        final CustomPopDialog dialog = new CustomPopDialog(context, CustomPopDialog.DIVIDE_BUTTON_TYPE);
        // The dialog is dismissed only once the request has started; with no network it stays open
        // so the user can retry.
        if ("cancel".equals(GoodsOrderOPBtn.getBtype())) {
            dialog.setTitle("提示");
            dialog.setContent("您确定要取消订单吗？");
            dialog.setLeftButton("取消", new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setRightButton("确定", new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Cancel uses the shared taskCallback, which reloads page 1 on success.
                    if (NetworkUtils.isNetworkConnected(context)) {
                        new OperaOrderStateTask(context, taskCallback, true, "请稍后...")
                                .execute(String.valueOf(order.getOrder_id()), orderCancelType);
                        dialog.dismiss();
                    } else {
                        ToastUtils.showShort(context, "请检查网络！");
                    }
                }
            });
            dialog.show();
        } else if ("receive".equals(GoodsOrderOPBtn.getBtype())) {
            dialog.setTitle("提示");
            dialog.setContent("您确定收到货了吗？");
            dialog.setLeftButton("取消", new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setRightButton("确定", new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (NetworkUtils.isNetworkConnected(context)) {
                        // Receive has its own callback: on success it reads the gift flag from the
                        // response data, reloads page 1 and opens the trade-success page with the
                        // order id, share URL and flag.
                        new OperaOrderStateTask(context, new ITaskCallBack() {

                            @Override
                            public void callback(int resultType, Object data) {
                                if (resultType == 258) {
                                    if (data != null) {
                                        try {
                                            response = (BaseResponse) data;
                                            if (response.getCode() == 0) {
                                                try {
                                                    JSONObject jsonObject = new JSONObject(response.getData());
                                                    // getBoolean throws JSONException if "order_gift" is
                                                    // missing or not a boolean, and the code after it,
                                                    // including the reload, is skipped.
                                                    Boolean canShare = jsonObject.getBoolean("order_gift");
                                                    ToastUtils.showShort(context, response.getMessage());
                                                    loadInitialData();
                                                    Intent intent = new Intent(context,
                                                            GoodsOrderTradeSuccessfulActivity.class);
                                                    // 订单号
                                                    intent.putExtra("extra_order_id",
                                                            String.valueOf(order.getOrder_id()));
                                                    intent.putExtra("extra_share_luckymoney_url", order.getHy_share());
                                                    intent.putExtra("extra_canshare", canShare);
                                                    GoodsOrderCommonFragment.this.startActivity(intent);
                                                    ((Activity) context).overridePendingTransition(
                                                            R.anim.in_from_right, R.anim.out_to_left);
                                                } catch (Exception e) {
                                                    // Shows the exception message for a JSON or
                                                    // navigation error; the list is not reloaded.
                                                    ToastUtils.showShort(context, "发生异常" + e.getMessage());
                                                }
                                            } else {
                                                ToastUtils.showShort(context, response.getMessage());
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else if (resultType == 257) {
                                    ToastUtils.showShort(context, "操作失败,请重试！");
                                }
                            }
                        }, true, "请稍后...").execute(String.valueOf(order.getOrder_id()), orderReceiveType);
                        dialog.dismiss();
                    } else {
                        ToastUtils.showShort(context, "请检查网络！");
                    }

                }
            });
            dialog.show();
        } else if ("delete".equals(GoodsOrderOPBtn.getBtype())) {
            dialog.setTitle("提示");
            dialog.setContent("您确定要删除此订单吗？");
            dialog.setLeftButton("取消", new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setRightButton("确定", new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (NetworkUtils.isNetworkConnected(context)) {
                        // Delete goes through the same shared callback as cancel.
                        new OperaOrderStateTask(context, taskCallback, true, "请稍后...")
                                .execute(String.valueOf(order.getOrder_id()), orderDeleteType);
                        dialog.dismiss();
                    } else {
                        ToastUtils.showShort(context, "请检查网络！");
                    }
                }
            });
            dialog.show();
        } else if ("payment".equals(GoodsOrderOPBtn.getBtype())) {
            // Payment sets the group-buy pay type only for orders with a group-buy id; both
            // payment branches use startActivity, so returning from payment does not trigger a
            // refresh here.
            Intent intent = new Intent(context, PayActivity.class);
            intent.putExtra("invoke_from", TAG);
            if (order.getTuan_id() > 0) {
                intent.putExtra("pay_type", PaySN.PAY_TYPE_GROUPON);// 团购订单
            }
            intent.putExtra("pay_sn", String.valueOf(order.getPay_sn()));
            startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.slide_in, R.anim.fade_out);
        } else if ("evaluation".equals(GoodsOrderOPBtn.getBtype())) {
            Intent intent = new Intent(context, GoodsOrderCommentInfoActivity.class);
            intent.putExtra("extra_order_id", String.valueOf(order.getOrder_id()));
            // onActivityResult refreshes on request code 4101 for the comment page.
            startActivityForResult(intent, 4101);
            ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        } else if ("tuan_pay".equals(GoodsOrderOPBtn.getBtype())) {// 团购支付尾款
            // The balance payment for group-buy orders always sends the group-buy pay type.
            Intent intent = new Intent(context, PayActivity.class);
            intent.putExtra("pay_type", PaySN.PAY_TYPE_GROUPON);// 团购订单
            intent.putExtra("invoke_from", TAG);
            intent.putExtra("pay_sn", String.valueOf(order.getPay_sn()));
            startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.slide_in, R.anim.fade_out);
        }
    }

    //===========================Result==================================
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the comment page (4101) and the detail page (4104) trigger a page-1 refresh only
        // when they return result 4116; every other result is ignored.
        if (requestCode == 4101 && resultCode == 4116) {
            refresh("onActivityResult");
        } else if (requestCode == 4104 && resultCode == 4116) {
            refresh("onActivityResult");
        }
    }
}
