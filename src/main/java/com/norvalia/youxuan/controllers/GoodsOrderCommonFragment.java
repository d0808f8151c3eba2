/*
 * Shows one order state's goods orders in a pull-to-refresh list that loads ten per page, and lets
 * the buyer act on each order. refreshData and loadData start LoadGoodsOrdersTask with the page
 * index, page size and orderState. The fragment's own onTaskResult fills or appends to the
 * adapter, and updateLoadState then sets the pull mode and advances pageIndex. bindOrderItem
 * builds each row with a nested goods list and up to three operation buttons, each routed through
 * handleOperation. initData needs the views from onCreateView and the context set in
 * onActivityCreated, so it first runs from onActivityCreated and reruns after successful order
 * operations.
 */
package com.norvalia.youxuan.controllers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.GifPullToRefreshListView;
import com.norvalia.youxuan.R;
import com.norvalia.youxuan.adapters.CommonAdapter;
import com.norvalia.youxuan.adapters.CommonViewHolder;
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.models.goodsorder.GoodsInOrder;
import com.norvalia.youxuan.models.goodsorder.GoodsOrder;
import com.norvalia.youxuan.models.goodsorder.GoodsOrderOPBtn;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.response.ListGoodsOrderResponse;
import com.norvalia.youxuan.tasks.LoadGoodsOrdersTask;
import com.norvalia.youxuan.tasks.OperaOrderStateTask;
import com.norvalia.youxuan.utils.DimenUtils;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.NetworkUtils;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.views.CustomPopDialog;
import com.norvalia.youxuan.views.ListViewForScrollView;

import java.util.concurrent.Executors;

/**
 * Raw CommonAdapter subclasses are created whose bindData receives Object items, which are then
 * cast to the order or goods model.
 */
@SuppressWarnings({ "rawtypes", "unchecked", "unused" })
public class GoodsOrderCommonFragment extends Fragment implements
        ITaskCallBack {
	public static final String TAG = GoodsOrderCommonFragment.class
	        .getSimpleName();
	public static final String NEED_RELOAD_DATA_KEY = "need_2_reload_data";
	// Argument key read in initData; its value becomes the third parameter of every
	// LoadGoodsOrdersTask request.
	public static final String GOODS_ORDER_STATE_KEY = "goods_order_state";
	// This and the next two values are sent as the second parameter of OperaOrderStateTask, after
	// the order id.
	private static final String ORDER_CANCEL = "order_cancel";
	private static final String ORDER_RECEIVE = "order_receive";
	private static final String ORDER_DELETE = "order_delete";
	// 参数
	private String orderState;
	// 组件
	private GifPullToRefreshListView pullRefreshListView;
	// Created on the first successful first-page response and reused afterwards through setData or
	// addData.
	private CommonAdapter<GoodsOrder> adapter;
	private TextView noResultText;
	private Button noResultOperation;
	private ImageView noResultImage;
	// loadingLayout is only ever hidden in this class, in updateLoadState and showOfflineView.
	private LinearLayout loadingLayout, noResultLayout;
	// 任务
	private ITaskCallBack taskCallBack;
	// Shared by both OperaOrderStateTask callbacks; holds the last operation response they
	// received.
	private BaseResponse baseResponse;
	// Null until onActivityCreated; click handlers cast it to Activity for setResult, finish and
	// transition animations.
	private Context context;
	// 分页相关键值
	private final int pageStart = 1; // 首页
	private final int pageLimit = 10; // 分页数目
	// Page number the next load will request; volatile because getPageIndex reads it without the
	// lock that guards the two writers.
	private volatile int pageIndex = pageStart;
	// Total pages, computed from the response count only when the first page arrives.
	private int pageCount = 0;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		// Inflated with a null parent, which is why the InflateParams lint warning is suppressed.
		View view = inflater.inflate(R.layout.fragment_goodsorder_common, null);
		initViews(view);
		return view;
	}

	/**
	 * 初始化控件
	 */
	private void initViews(View view) {
		noResultText = (TextView) view.findViewById(R.id.common_no_reuslt_text);
		noResultImage = (ImageView) view
		        .findViewById(R.id.common_no_result_image);
		noResultOperation = (Button) view
		        .findViewById(R.id.common_no_result_operation);
		loadingLayout = (LinearLayout) view
		        .findViewById(R.id.goodsorder_fragment_loading);
		noResultLayout = (LinearLayout) view
		        .findViewById(R.id.goodsorder_fragment_no_result);
		pullRefreshListView = (GifPullToRefreshListView) view
		        .findViewById(R.id.goodsorder_fragment_pull_refresh_listview);

		// The empty-state layout starts hidden so only the list shows until a result says
		// otherwise.
		noResultLayout.setVisibility(View.GONE);
		// 订单的点击事件
		pullRefreshListView.getRefreshableView().setOnItemClickListener(
		        new AdapterView.OnItemClickListener() {
			        @Override
			        public void onItemClick(AdapterView<?> parent, View view,
			                int position, long id) {
				        // The clicked row's object is taken from the parent's adapter and cast to
				        // GoodsOrder.
				        openOrderDetail((GoodsOrder) (parent.getAdapter()
				                .getItem(position)));
			        }
		        });
		// 设置刷新监听事件
		pullRefreshListView
		        .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			        @Override
			        public void onPullDownToRefresh(
			                PullToRefreshBase<ListView> refreshView) {
				        // Pull-down always restarts from the first page.
				        refreshData("onPullDownToRefresh");
			        }

			        @Override
			        public void onPullUpToRefresh(
			                PullToRefreshBase<ListView> refreshView) {
				        // Pull-up loads whatever pageIndex is now, which updateLoadState already
				        // advanced after the previous full page.
				        loadData("onPullUpToRefresh");
			        }
		        });
	}

	/**
	 * 显示无结果页
	 */
	private void showNoResult() {
		// The empty-state button sends result 4096 to the hosting activity and finishes it.
		noResultLayout.setVisibility(View.VISIBLE);
		pullRefreshListView.setVisibility(View.GONE);

		noResultText.setText("暂无相关订单数据");
		noResultImage.setImageResource(R.drawable.common_no_order);
		noResultOperation.setText("去首页逛逛");
		noResultOperation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "用户点击了订单页面去首页逛逛按钮");
				((Activity) context).setResult(4096);
				((Activity) context).finish();
				((Activity) context).overridePendingTransition(
				        R.anim.in_from_left, R.anim.out_to_right);
			}
		});
	}

	/**
	 * 显示加载失败页，按钮改为重试
	 */
	private void showLoadFailed() {
		// Changes only text and button, so callers must call showNoResult first to make the layout
		// visible and set the image.
		noResultText.setText("加载失败，请稍后重试");
		noResultOperation.setText("刷新");
		noResultOperation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reloading restarts from the first page.
				refreshData("reload");
			}
		});
	}

	/**
	 * 显示结果列表
	 */
	private void showResultList() {
		// Same visibility effect as showListOnly.
		noResultLayout.setVisibility(View.GONE);
		pullRefreshListView.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示断网页面
	 */
	private void showOfflineView() {
		pullRefreshListView.setVisibility(View.GONE);

		// Shows the offline image and text and points the button at a first-page reload.
		ToastUtils.a(context, "亲，你的网络连接不太顺畅喔");
		noResultLayout.setVisibility(View.VISIBLE);
		noResultImage.setImageResource(R.drawable.shopcart_offline);
		noResultOperation.setText("刷新");
		noResultOperation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshData("reload");
			}
		});
		loadingLayout.setVisibility(View.GONE);
		noResultText.setText(getString(R.string.cart_no_result_offline));
	}

	/**
	 * 只显示列表
	 */
	private void showListOnly() {
		noResultLayout.setVisibility(View.GONE);
		pullRefreshListView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 保存Context
		context = getActivity();

		// 任务回调
		taskCallBack = new ITaskCallBack() {
			@Override
			public void onTaskResult(int code, Object result) {
				// Code 258 with a non-null BaseResponse toasts its message and reloads on response
				// code 0; other response codes only toast. Code 257 shows a generic failure toast,
				// and a failed cast is caught and printed.
				switch (code) {
				case 258:
					if (result != null) {
						try {
							baseResponse = (BaseResponse) result;
							if (baseResponse.getCode() == 0) {
								ToastUtils.a(context,
								        baseResponse.getMessage());
								// Reloading through initData rereads the state argument and starts
								// again from page one.
								initData();
							} else {
								ToastUtils.a(context,
								        baseResponse.getMessage());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				case 257:

					ToastUtils.a(context, "操作失败,请重试！");
					break;
				default:
					break;
				}
			}
		};
		// 初始化数据
		initData();
	}

	// Runs at startup and after every successful cancel, delete or receive, so the list is rebuilt
	// from page one each time.
	private void initData() {
		pullRefreshListView.getRefreshableView().setDivider(null);
		// Removes the default divider and spaces rows five units apart, converted through
		// DimenUtils.a.
		pullRefreshListView.getRefreshableView().setDividerHeight(
		        DimenUtils.a(context, 5f));

		// getArguments() must be non-null here, or this throws.
		orderState = getArguments().getString(GOODS_ORDER_STATE_KEY);
		refreshData("initData");
	}

	// 线程同步累加页面索引
	private synchronized void increasePageIndex() {
		// Writes are synchronized; reads go through getPageIndex.
		pageIndex++;
	}

	// 重置页面索引
	private synchronized void resetPageIndex() {
		pageIndex = pageStart;
	}

	// 获取页面索引
	private int getPageIndex() {
		return pageIndex;
	}

	// 刷新数据
	public void refreshData(String actionName) {
		// 重置页面索引
		resetPageIndex();
		// 载入数据
		loadData(actionName);
	}

	// 加载数据
	private void loadData(String actionName) {
		// The spinner started here is stopped by onRefreshComplete, either in onTaskResult or in
		// the offline branch below.
		pullRefreshListView.setRefreshing(true);
		LogUtils.b(TAG, actionName);
		// Only when NetworkUtils.b(context) returns true is a request made; otherwise the offline
		// view replaces the list.
		if (NetworkUtils.b(context)) {
			showListOnly();
			// Each call hands a new cached thread pool to the task; parameters are page, size and
			// state, for example ["1", "10", orderState], and the result returns to this
			// fragment's onTaskResult.
			new LoadGoodsOrdersTask(context, this).executeOnExecutor(
			        Executors.newCachedThreadPool(),
			        new String[] { String.valueOf(getPageIndex()),
			                String.valueOf(pageLimit), orderState });
		} else {
			showOfflineView();
			pullRefreshListView.onRefreshComplete();
		}

	}

	// 更新底部加载进度
	private void updateLoadState(int lens) {
		// lens is the number of orders in the page just received; the mode set here decides
		// whether pull-up can fetch more.
		loadingLayout.setVisibility(View.GONE);
		// A page shorter than ten is treated as the last one, so only pull-down stays enabled.
		if (lens < pageLimit) {
			pullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			// 判断是否能显示无数据
			if (lens == 0 && getPageIndex() == pageStart) {
				// The empty view appears only for zero items on page one, not for an empty later
				// page.
				showNoResult();
				Log.d(TAG, "无数据，设置去首页逛逛按钮");
			}
		} else {
			// 更新页数，支持分页
			if (getPageIndex() < pageCount) {
				// Full page with more pages left: enable pull-up and advance the index. With a
				// count of 25, pageCount is 3; pages one and two advance the index to 2 and then
				// 3, and page three returns 5, which ends paging. With a count of 20, page two
				// returns 10 but 2 < 2 fails, so paging also ends.
				pullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
				// 累加页码
				increasePageIndex();
			} else {
				pullRefreshListView
				        .setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
		}
	}

	// 订单列表任务回调
	@Override
	public void onTaskResult(int code, Object result) {
		// 停掉刷新进度条
		pullRefreshListView.onRefreshComplete();

		LogUtils.b(TAG, "getPageIndex()=" + getPageIndex());

		// 判断是初始加载还是刷新
		if (getPageIndex() == pageStart) {
			// The index only advances inside updateLoadState after a response is handled, so it
			// still equals pageStart exactly when this result is for page one.
			if (result != null) {
				ListGoodsOrderResponse response = (ListGoodsOrderResponse) result;
				// For code 0, pageCount is the count divided by ten, rounded up: 23 gives 23 / 10
				// = 2 plus 1 for the remainder 3, so 3 pages.
				if (response.getCode() == 0) {
					// 设置页数
					pageCount = (response.getCount() / pageLimit)
					        + ((response.getCount() % pageLimit > 0) ? 1 : 0);

					LogUtils.b(TAG,
					        "response.count ==>" + response.getCount());
					LogUtils.b(TAG,
					        "response.count / PAGE_LIMT ==>"
					                + (response.getCount() / pageLimit));
					LogUtils.b(
					        TAG,
					        "response.count % PAGE_LIMT > 0 ? 1 : 0 ==>"
					                + ((response.getCount() % pageLimit > 0) ? 1
					                        : 0));
					LogUtils.b(TAG, "pageCount ==>" + pageCount);

					showResultList();

					// A later first-page load, from refresh or reload, replaces the adapter's data
					// instead of building a new adapter.
					if (adapter == null) {
						// 构建适配器
						adapter = new CommonAdapter(context,
						        response.getmGoodsOrderList(),
						        R.layout.list_item_goods_order) {
							@Override
							public void bindData(CommonViewHolder holder,
							        Object item) {
								bindOrderItem(holder, (GoodsOrder) item);
							}
						};
						pullRefreshListView.getRefreshableView().setAdapter(
						        adapter);
					} else {
						adapter.setData(response.getmGoodsOrderList());
					}

					// Called after the data is set so the pull mode and next index match this
					// page's size.
					updateLoadState(response.getmGoodsOrderList().size());
				}
				// 后端加载失败或暂无数据
				else {
					// Order matters: showNoResult and updateLoadState(0) show the empty layout,
					// then showLoadFailed overwrites its text and button so a tap reloads instead
					// of going home.
					showNoResult();
					updateLoadState(0);
					showLoadFailed();
				}

			} else {
				// 加载失败，显示重试页面
				showNoResult();
				updateLoadState(0);
				showLoadFailed();
			}
		} else {
			// Later pages are appended; a response with a non-zero code changes neither the list
			// nor the pull mode.
			if (result != null) {
				ListGoodsOrderResponse response = (ListGoodsOrderResponse) result;
				if (response.getCode() == 0) {
					// 设置更新后的数据
					adapter.addData(response.getmGoodsOrderList());
					// 更新显示
					updateLoadState(response.getmGoodsOrderList().size());
				}
			} else {
				// A null result for a later page toasts and, through updateLoadState(0), leaves
				// only pull-down enabled; the list already shown stays.
				ToastUtils.a(context, "加载失败，请稍后重试");
				updateLoadState(0);
			}
		}
	}

	// 绑定订单
	private void bindOrderItem(CommonViewHolder holder,
	        final GoodsOrder goodsOrder) {

		// Each order row holds its own inner list, given a fresh adapter over that order's goods
		// every time the row is bound.
		ListViewForScrollView listView = (ListViewForScrollView) holder.a()
		        .findViewById(R.id.goods_order_goodslist_listview);
		listView.setAdapter(new CommonAdapter(context,
		        goodsOrder.getmOrderGoods(),
		        R.layout.list_item_goods_order_inner) {
			@Override
			public void bindData(CommonViewHolder holder, Object item) {
				bindGoodsItem(holder, (GoodsInOrder) item);
			}

			private void bindGoodsItem(CommonViewHolder holder, GoodsInOrder item) {
				holder.c(R.id.goods_order_goodspic, item.getImage_240_url());
				holder.a(R.id.goods_order_goodsname, item.getGoods_name());
				// Quantity is shown as "x " plus the count, for example "x 2".
				holder.a(R.id.goods_order_goodsamount, "x " + item.getGoods_num());
				holder.a(
				        R.id.goods_order_goodsprice,
				        String.format(
				                getString(R.string.goods_detail_price_format),
				                item.getGoods_price()));
			}
		});
		// Taps on the inner goods list open the same order detail as the outer row.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
			        int position, long id) {
				openOrderDetail(goodsOrder);
			}
		});

		holder.a(R.id.goods_order_store_name, goodsOrder.getStore_name());
		holder.a(
		        R.id.goods_order_goodsnum,
		        String.format(getString(R.string.goods_order_total_pay),
		                goodsOrder.getGoods_number()));
		holder.a(R.id.goods_order_status, goodsOrder.getOrder_state_txt());
		holder.a(
		        R.id.goods_order_pay_price,
		        String.format(getString(R.string.goods_detail_price_format),
		                goodsOrder.getOrder_amount()));
		// The shipping fee is passed to the holder as the order gives it, without a format string.
		holder.a(R.id.goods_order_shipfee, goodsOrder.getShipping_fee());

		// 操作按钮显示逻辑
		if (goodsOrder.getmOperationBtns() != null
		        && goodsOrder.getmOperationBtns().size() > 0) {
			// The button area is shown only for a non-empty button list; sizes one to three show
			// that many buttons in order and hide the rest.
			holder.b(R.id.goods_order_operate_buttons_layout, true);
			switch (goodsOrder.getmOperationBtns().size()) {
			case 1:// 显示一个按钮
				holder.b(R.id.goods_order_operate_button_01, true);
				holder.b(R.id.goods_order_operate_button_02, false);
				holder.b(R.id.goods_order_operate_button_03, false);

				holder.a(R.id.goods_order_operate_button_01, goodsOrder
				        .getmOperationBtns().get(0).getBtxt());
				// Each listener replaces whatever a recycled holder had, and is bound to the
				// button at the same index in this order's list.
				holder.a(R.id.goods_order_operate_button_01).setOnClickListener(
				        new View.OnClickListener() {

					        @Override
					        public void onClick(View v) {
						        handleOperation(goodsOrder, goodsOrder
						                .getmOperationBtns().get(0));
					        }
				        });
				break;
			case 2:// 显示两个按钮
				holder.b(R.id.goods_order_operate_button_01, true);
				holder.b(R.id.goods_order_operate_button_02, true);
				holder.b(R.id.goods_order_operate_button_03, false);

				// 第一个按钮
				holder.a(R.id.goods_order_operate_button_01, goodsOrder
				        .getmOperationBtns().get(0).getBtxt());
				holder.a(R.id.goods_order_operate_button_01).setOnClickListener(
				        new View.OnClickListener() {
					        @Override
					        public void onClick(View v) {
						        handleOperation(goodsOrder, goodsOrder
						                .getmOperationBtns().get(0));
					        }
				        });
				// 第二个按钮
				holder.a(R.id.goods_order_operate_button_02, goodsOrder
				        .getmOperationBtns().get(1).getBtxt());
				holder.a(R.id.goods_order_operate_button_02).setOnClickListener(
				        new View.OnClickListener() {
					        @Override
					        public void onClick(View v) {
						        handleOperation(goodsOrder, goodsOrder
						                .getmOperationBtns().get(1));
					        }
				        });
				break;
			case 3:// 显示三个按钮
				holder.b(R.id.goods_order_operate_button_01, true);
				holder.b(R.id.goods_order_operate_button_02, true);
				holder.b(R.id.goods_order_operate_button_03, true);
				// 第一个按钮
				holder.a(R.id.goods_order_operate_button_01, goodsOrder
				        .getmOperationBtns().get(0).getBtxt());
				holder.a(R.id.goods_order_operate_button_01).setOnClickListener(
				        new View.OnClickListener() {
					        @Override
					        public void onClick(View v) {
						        handleOperation(goodsOrder, goodsOrder
						                .getmOperationBtns().get(0));
					        }
				        });
				// 第二个按钮
				holder.a(R.id.goods_order_operate_button_02, goodsOrder
				        .getmOperationBtns().get(1).getBtxt());
				holder.a(R.id.goods_order_operate_button_02).setOnClickListener(
				        new View.OnClickListener() {
					        @Override
					        public void onClick(View v) {
						        handleOperation(goodsOrder, goodsOrder
						                .getmOperationBtns().get(1));
					        }
				        });
				// 第三个按钮
				holder.a(R.id.goods_order_operate_button_03, goodsOrder
				        .getmOperationBtns().get(2).getBtxt());
				holder.a(R.id.goods_order_operate_button_03).setOnClickListener(
				        new View.OnClickListener() {
					        @Override
					        public void onClick(View v) {
						        handleOperation(goodsOrder, goodsOrder
						                .getmOperationBtns().get(2));
					        }
				        });
				break;
			}
		} else {
			holder.b(R.id.goods_order_operate_buttons_layout, false);
		}
	}

	// 打开订单详情
	private void openOrderDetail(GoodsOrder goodsOrder) {
		// 获取订单状态值
		int state = Integer.parseInt(goodsOrder.getOrder_state());

		// The numeric order_state (parseInt throws on non-numeric text) picks the screen: 10 or
		// less opens order info, above 10 opens package info; both get the order id.
		Intent intent5 = new Intent();
		if (state <= 10) {
			// 打开订单详情
			intent5.setClass(context, GoodsOrderInfoActivity.class);
			intent5.putExtra("extra_order_id", String.valueOf((goodsOrder.getOrder_id())));
		} else {
			// 打开包裹详情
			intent5.setClass(context, GoodsOrderPackageInfoActivity.class);
			intent5.putExtra("extra_order_id", String.valueOf((goodsOrder.getOrder_id())));
		}
		// Request code 4104 lets onActivityResult reload the list when the detail screen returns
		// 4116.
		startActivityForResult(intent5, 4104);
		((Activity) context).overridePendingTransition(R.anim.in_from_right,
		        R.anim.out_to_left);
	}

	// 处理点击订单按钮事件
	private void handleOperation(final GoodsOrder goodsOrder,
	        GoodsOrderOPBtn btn) {
		LogUtils.b(TAG, "订单号：" + goodsOrder.getOrder_id() + "，买家执行了"
		        + btn.getBtxt() + "操作！");

		// One dialog is built per click, but it is configured and shown only for the cancel,
		// receive and delete types.
		final CustomPopDialog dialog = new CustomPopDialog(context, 2);
		// Confirming sends the order id and ORDER_CANCEL when NetworkUtils.b is true and closes
		// the dialog; otherwise a toast shows and the dialog stays open.
		if ("cancel".equals(btn.getBtype())) {
			dialog.setTitle("提示");
			dialog.setContent("您确定要取消订单吗？");
			dialog.setLeftButton("取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.setRightButton("确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 发起网络请求
					if (NetworkUtils.b(context)) {
						// Uses the shared taskCallBack, so a code 0 response reloads the list.
						new OperaOrderStateTask(context, taskCallBack, true,
						        "请稍后...").execute(
						        String.valueOf(goodsOrder.getOrder_id()),
						        ORDER_CANCEL);
						dialog.dismiss();
					} else {
						ToastUtils.a(context, "请检查网络！");
					}
				}
			});
			dialog.show();
		} else if ("receive".equals(btn.getBtype())) {
			dialog.setTitle("提示");
			dialog.setContent("您确定收到货了吗？");
			dialog.setLeftButton("取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.setRightButton("确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 发起网络请求
					if (NetworkUtils.b(context)) {
						// Receive uses its own callback: besides reloading, a code 0 response
						// opens the trade-success screen.
						new OperaOrderStateTask(context,
						        new ITaskCallBack() {
							        @Override
							        public void onTaskResult(int code,
							                Object result) {
								        switch (code) {
								        case 258:
									        if (result != null) {
										        try {
											        baseResponse = (BaseResponse) result;
											        if (baseResponse.getCode() == 0) {
												        ToastUtils
												                .a(context,
												                        baseResponse
												                                .getMessage());
												        // 刷新页面
												        initData();
												        // 显示交易成功页面
												        Intent intent = new Intent(
												                context,
												                GoodsOrderTradeSuccessfulActivity.class);
												        // The success screen gets the order id and the
												        // order's hy_share value under separate extras.
												        intent.putExtra(
												                "extra_order_id",
												                String.valueOf((goodsOrder
												                        .getOrder_id())));
												        intent.putExtra(
														        "extra_share_luckymoney_url",
														        goodsOrder.getHy_share());
												        startActivity(intent);
												        ((Activity) context).overridePendingTransition(R.anim.in_from_right,
												                R.anim.out_to_left);
											        } else {
												        ToastUtils
												                .a(context,
												                        baseResponse
												                                .getMessage());
											        }
										        } catch (Exception e) {
											        e.printStackTrace();
										        }
									        }
									        break;
								        case 257:

									        ToastUtils.a(context, "操作失败,请重试！");
									        break;
								        default:
									        break;
								        }
							        }
						        }, true, "请稍后...").execute(
						        String.valueOf(goodsOrder.getOrder_id()),
						        ORDER_RECEIVE);
						dialog.dismiss();
					} else {
						ToastUtils.a(context, "请检查网络！");
					}
				}
			});
			dialog.show();
		} else if ("delete".equals(btn.getBtype())) {
			dialog.setTitle("提示");
			dialog.setContent("您确定要删除此订单吗？");

			dialog.setLeftButton("取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.setRightButton("确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 发起网络请求
					if (NetworkUtils.b(context)) {
						// Delete shares taskCallBack with cancel, so success reloads the list from
						// page one.
						new OperaOrderStateTask(context, taskCallBack, true,
						        "请稍后...").execute(
						        String.valueOf(goodsOrder.getOrder_id()),
						        ORDER_DELETE);
						dialog.dismiss();
					} else {
						ToastUtils.a(context, "请检查网络！");
					}
				}
			});
			dialog.show();
		} else if ("payment".equals(btn.getBtype())) {
			// 启动支付界面
			Intent intent = new Intent(context, PayActivity.class);
			// Payment passes this fragment's TAG as the caller plus the pay_sn; it is started
			// without a request code, so returning from it does not trigger onActivityResult here.
			intent.putExtra("invoke_from", TAG);
			intent.putExtra("pay_sn", String.valueOf((goodsOrder.getPay_sn())));
			startActivity(intent);
			((Activity) context).overridePendingTransition(R.anim.slide_in,
				        R.anim.fade_out);
		} else if ("evaluation".equals(btn.getBtype())) {
			// 打开评价页面
			Intent intent = new Intent(context,
			        GoodsOrderCommentInfoActivity.class);
			intent.putExtra("extra_order_id", String.valueOf((goodsOrder.getOrder_id())));
			// Request code 4101 lets onActivityResult reload when the evaluation screen returns
			// 4116.
			startActivityForResult(intent, 4101);
			((Activity) context).overridePendingTransition(R.anim.in_from_right,
			        R.anim.out_to_left);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result 4116 from evaluation (4101) or order detail (4104) reloads from page one;
		// any other result leaves the list as it is.
		if (requestCode == 4101 && resultCode == 4116) {
			refreshData("onActivityResult");
		} else if (requestCode == 4104 && resultCode == 4116) {
			refreshData("onActivityResult");
		}
	}
}
