/*
 * Shows one tab of a paged list of group-buy orders, filtered by an order state read from the
 * fragment arguments. refresh resets the page index to 1, and doRefresh loads the current page on
 * a background LoadGroupbuyTask. The task's callback parses the JSON reply into GroupbuyListData
 * rows. It replaces the adapter's data for page 1 or appends for later pages, then calls
 * updateLoadMode to decide whether pull-up paging stays on and to advance the page index.
 * Pull-down, returning to the tab, the offline retry button and matching activity results go
 * through refresh, while pull-up calls doRefresh so the already advanced index is kept.
 */
package com.norvalia.youxuan.controllers.main.me.groupbuy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.GifPullToRefreshListView;
import com.norvalia.youxuan.R;
import com.norvalia.youxuan.adapters.CommonAdapter;
import com.norvalia.youxuan.adapters.CommonViewHolder;
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.controllers.goodsfightgroup.joingroup.JoinGroupDetailActivity;
import com.norvalia.youxuan.controllers.goodsgroupon.detail.GroupOnDetailActivity;
import com.norvalia.youxuan.models.groupon.GroupbuyButtons;
import com.norvalia.youxuan.models.groupon.GroupbuySubData;
import com.norvalia.youxuan.net.NetworkInterface;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.tasks.BaseTask;
import com.norvalia.youxuan.utils.DimenUtils;
import com.norvalia.youxuan.utils.ExtraUtils;
import com.norvalia.youxuan.utils.JsonMapperUtils;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.NetworkUtils;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.views.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The host activity must be a GroupbuyListActivity, because the loading indicator is toggled by
 * casting the context to it.
 */
public class GroupbuyCommFragment extends Fragment {

	public final static String TAG = GroupbuyCommFragment.class.getSimpleName();

	/**
	 * Argument key for the order state filter; initData reads it, so the creator of this fragment
	 * must put it in the arguments bundle.
	 */
	public final static String ORDER_STATE_KEY = "groupbuy_order_state";

	/**
	 * Pages are numbered from 1; a reply for this index is treated as a fresh load that replaces
	 * the list and may show the empty state.
	 */
	private final int initialPageIndex = 1;

	/**
	 * Page size sent as the limit parameter; it also splits max_count into pages and decides
	 * whether a returned page was full.
	 */
	private final int pageLimit = 10;
	
	/**
	 * 请求的页数
	 */
	private volatile int pageIndex = initialPageIndex;
	/**
	 * 总共的页数
	 */
	private int pageCount = 0;

	private LinearLayout noResultLayout;
	private Button noResultButton;
	private ImageView noResultImage;
	private TextView noResultText;
	private GifPullToRefreshListView listView;
	private Context context;
	/**
	 * Filter read in initData and sent as the third task parameter.
	 */
	private String orderState;
	/**
	 * Created by the first successful page-1 load and reused afterwards; later pages append to it.
	 */
	private CommonAdapter<GroupbuyListData> adapter;

	private ITaskCallBack taskCallBack;
	private BaseResponse response;

	/**
	 * True until the first load callback runs. While true, doRefresh shows the host's loading
	 * indicator and setUserVisibleHint skips reloading, so the load started from onActivityCreated
	 * is not repeated.
	 */
	private Boolean firstLoad = true;

	public GroupbuyCommFragment() {
		super();
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, which is why the InflateParams lint warning is suppressed.
		View view = inflater.inflate(R.layout.fragment_groupbuylist_common,
				null);
		initViews(view);
		return view;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		
		// Reacts only once a load has completed, which also means context has been set in
		// onActivityCreated. Becoming visible again reloads from page 1, or shows the offline
		// state and stops any running refresh animation.
		if (isVisibleToUser && !this.firstLoad) {
			if (isVisibleToUser) {
				// 切换显示
				resetPageIndex();
				if (NetworkUtils.isNetworkConnected(this.context)) {
					loadGroupbuyData();
				} else {
					showOfflineState();
					this.listView.onRefreshComplete();
				}
			} else {
				// 切换隐藏
				listView.setVisibility(View.INVISIBLE);
			}
		}
		
	}

	private void initViews(View view) {
		this.noResultText = (TextView) view
				.findViewById(R.id.common_no_reuslt_text);
		this.noResultImage = (ImageView) view
				.findViewById(R.id.common_no_result_image);
		this.noResultButton = (Button) view
				.findViewById(R.id.common_no_result_operation);
		this.noResultLayout = (LinearLayout) (view
				.findViewById(R.id.goodsorder_fragment_no_result));

		this.listView = (GifPullToRefreshListView) view
				.findViewById(R.id.goodsorder_fragment_pull_refresh_listview);

		this.noResultLayout.setVisibility(View.GONE);
		// Pull-down restarts from page 1 through refresh. Pull-up calls doRefresh without a reset,
		// so it fetches the page index that updateLoadMode advanced after the last full page.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				refresh("onPullDownToRefresh");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				doRefresh("onPullUpToRefresh");
			}
		});
	}

	/**
	 * Replaces the list with the no-orders message; its button opens the main screen at page 0.
	 * The load-failure path reuses this state and then overwrites the text.
	 */
	private void showEmptyState() {
		noResultLayout.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		noResultText.setText("暂无相关订单数据");
		noResultImage.setImageResource(R.drawable.common_no_order);
		noResultButton.setText("去首页逛逛");
		noResultButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "用户点击了订单页面去首页逛逛按钮");
				ExtraUtils.openMainAndSelectPage(context, 0);
				((Activity) context).overridePendingTransition(
						R.anim.in_from_left, R.anim.out_to_right);
			}
		});
	}

	private void showListState() {
		noResultLayout.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
	}

	/**
	 * The offline button restarts from page 1, which checks connectivity again before any request
	 * is made.
	 */
	private void showOfflineState() {
		listView.setVisibility(View.GONE);
		ToastUtils.showShort(context, "亲，你的网络连接不太顺畅喔");
		noResultLayout.setVisibility(View.VISIBLE);
		noResultImage.setImageResource(R.drawable.shopcart_offline);
		noResultButton.setText("刷新");
		noResultButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refresh("reload");
			}
		});
		noResultText.setText(getString(R.string.cart_no_result_offline));
	}

	private void showListContent() {
		noResultLayout.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// context must be set before initData runs, because loading, toasts and the host cast all
		// use it.
		context = getActivity();

		// On code 258 with a response code of 0, the server message is shown and the list is
		// reloaded from page 1. Code 257 shows a generic failure toast, and other codes do
		// nothing.
		taskCallBack = new ITaskCallBack() {

			@Override
			public void callback(int resultCode, Object result) {
				if (resultCode == 258) {
					if (result == null) {
						return;
					}
					try {
						response = (BaseResponse) result;
						if (response.getCode() == 0) {
							ToastUtils.showShort(context,
									response.getMessage());
							initData();
						} else {
							ToastUtils.showShort(context,
									response.getMessage());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (resultCode == 257) {
					ToastUtils.showShort(context, "操作失败,请重试！");
				}
			}
		};

		initData();
	}

	private void initData() {
		ListView realListView = listView.getRefreshableView();
		// A zero divider height removes the gaps between order rows.
		realListView.setDividerHeight(DimenUtils.dipToPx(context,
				0));
		// getArguments must be non-null here; a missing key leaves orderState null, which is still
		// passed as the state parameter.
		orderState = getArguments().getString(ORDER_STATE_KEY);
		refresh("initData");
	}

	private void loadGroupbuyData() {

		LoadGroupbuyTask loadTask = new LoadGroupbuyTask(context,
				new ITaskCallBack() {

					@Override
					public void callback(int resultCode, Object result) {
						// The refresh animation ends and the first-load indicator is hidden
						// whatever the result, failures included.
						listView.onRefreshComplete();

						if (firstLoad) {
							firstLoad = false;
							((GroupbuyListActivity) context).setLoadingVisible(false);
						}
						LogUtils.debug(TAG, "getPageIndex()="
								+ getPageIndex());

						if (result != null
								&& resultCode == 258) {
							try {
								BaseResponse response = (BaseResponse) result;
								JSONObject dataObject = new JSONObject(response
										.getData());

								// Example: max_count 25 with pageLimit 10 gives 25/10 = 2, plus 1
								// for the remainder, so pageCount is 3; a max_count of 20 gives
								// exactly 2. A non-numeric value throws and lands in the catch
								// below. When the key is absent, pageCount keeps its previous
								// value.
								if (!dataObject.isNull("max_count")) {
									int count = Integer.valueOf(dataObject
											.getString("max_count"));
									pageCount = count / pageLimit
											+ (count % pageLimit > 0 ? 1 : 0);

									LogUtils.debug(TAG,
											"response.count ==>" + count);
									LogUtils.debug(
											TAG,
											"response.count / PAGE_LIMT ==>"
													+ (count / 10));
									LogUtils.debug(TAG,
											"response.count % PAGE_LIMT > 0 ? 1 : 0 ==>"
													+ (count % 10 > 0 ? 1 : 0));
									LogUtils.debug(TAG, "pageCount ==>"
											+ pageCount);
									showListState();
								}

								List<GroupbuyListData> listData = new ArrayList<GroupbuyListData>();

								// Each element becomes one GroupbuyListData. Keys that are absent
								// or JSON null leave the matching field null, and goods_list and
								// buttons entries are mapped one element at a time through
								// JsonMapperUtils.
								if (!dataObject.isNull("data_list")) {
									JSONArray jsonArray = new JSONArray(
											dataObject.getString("data_list"));

									if (jsonArray.length() > 0) {
										for (int i = 0; i < jsonArray.length(); i++) {
											JSONObject json = jsonArray
													.optJSONObject(i);

											GroupbuyListData groupbuyData = new GroupbuyListData();

											if (!json.isNull("order_id")) {
												groupbuyData
														.setOrderId(json
																.getString("order_id"));
											}
											if (!json.isNull("order_fromtype")) {
												groupbuyData
														.setOrderFromType(json
																.getString("order_fromtype"));
											}
											if (!json.isNull("is_tuan_success")) {
												groupbuyData
														.setIsTuanSuccess(json
																.getString("is_tuan_success"));
											}
											if (!json.isNull("tuan_id")) {
												groupbuyData.setTuanId(json
														.getString("tuan_id"));
											}
											if (!json.isNull("tuan_name")) {
												groupbuyData
														.setTuanName(json
																.getString("tuan_name"));
											}
											if (!json.isNull("tuan_is_success_text")) {
												groupbuyData
														.setTuanIsSuccessText(json
																.getString("tuan_is_success_text"));
											}
											if (!json.isNull("goods_list")) {
												JSONArray jsonArray1 = new JSONArray(
														json.getString("goods_list"));
												List<GroupbuySubData> listSubData = new ArrayList<GroupbuySubData>();
												for (int k = 0; k < jsonArray1
														.length(); k++) {
													JSONObject json1 = jsonArray1
															.optJSONObject(k);
													GroupbuySubData bean = JsonMapperUtils
															.fromJson(
																	json1.toString(),
																	GroupbuySubData.class);
													listSubData.add(bean);
												}
												groupbuyData
														.setGoodsList(listSubData);
											}

											if (!json.isNull("buttons")) {
												JSONArray jsonArray1 = new JSONArray(
														json.getString("buttons"));
												List<GroupbuyButtons> buttonsData = new ArrayList<GroupbuyButtons>();
												for (int k = 0; k < jsonArray1
														.length(); k++) {
													JSONObject json1 = jsonArray1
															.optJSONObject(k);
													GroupbuyButtons bean = JsonMapperUtils
															.fromJson(
																	json1.toString(),
																	GroupbuyButtons.class);
													buttonsData.add(bean);
												}
												groupbuyData
														.setButtons(buttonsData);
											}

											listData.add(groupbuyData);
										}
									}

								}

								// pageIndex has not been advanced for this reply yet, so it still
								// names the requested page. Page 1 replaces the data, and later
								// pages append to the adapter built by an earlier page-1 load.
								if (getPageIndex() == initialPageIndex) {

									if (adapter == null) {
										adapter = new CommonAdapter(
												context,
												listData,
												R.layout.list_item_groupbuy_order) {
											@Override
											public void bindData(
													CommonViewHolder holder,
													Object o) {
												bindItem(
														holder,
														(GroupbuyListData) o);
											}

											public void bindItem(
													CommonViewHolder holder,
													final GroupbuyListData item) {
												holder.setText(
														R.id.goods_order_status,
														item.getTuanIsSuccessText());
												ListViewForScrollView goodsListView = (ListViewForScrollView) holder
														.findView(R.id.goods_order_goodslist_listview);

												LinearLayout operateLayout = (LinearLayout) holder
														.findView(R.id.goods_order_operate_buttons_layout);
												// Rows are recycled, so the button bar is hidden and
												// cleared on each bind before this order's buttons
												// are added; with no buttons it stays hidden.
												operateLayout
														.setVisibility(View.GONE);
												if (item.getButtons() != null && item.getButtons().size() > 0) {
													operateLayout
															.removeAllViews();
													operateLayout
															.setVisibility(View.VISIBLE);

													// 根据不同状态，添加不同的按钮
													for (int i = 0; i < item
															.getButtons()
															.size(); i++) {
														Button button = new Button(
																context);
														button.setGravity(Gravity.CENTER);
														button.setPadding(0, 0,
																0, 0);
														button.setClickable(false);
														LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
																DimenUtils
																		.dipToPx(
																				context,
																				75),
																DimenUtils
																		.dipToPx(
																				context,
																				28));
														params.setMargins(
																DimenUtils
																		.dipToPx(
																				context,
																				10),
																0, 0, 0);
														button.setLayoutParams(params);
														button.setTextSize(14);
														// The first button gets the highlighted style and
														// the rest get the gray style; each button is 75 by
														// 28 dp with a 10 dp left margin.
														if (i == 0) {
															button.setBackgroundResource(R.drawable.goods_order_btn_selector);
															button.setTextColor(getResources()
																	.getColor(
																			R.color.goods_order_btn_text_selector));
														} else {
															button.setBackgroundResource(R.drawable.goods_order_btn_gray_selector);
															button.setTextColor(getResources()
																	.getColor(
																			R.color.yx_color_666));
														}
														button.setText(item
																.getButtons()
																.get(i)
																.getBtxt());

														// Only buttons of type order_info get a listener,
														// which opens the order detail for this order id.
														// setOnClickListener makes the button clickable
														// again, so buttons of other types stay inert.
														if (item.getButtons()
																.get(i)
																.getBtype()
																.equals("order_info")) {
															button.setOnClickListener(new View.OnClickListener() {
																@Override
																public void onClick(
																		View v) {
																	Intent intent = new Intent(
																			context,
																			GroupbuyOrderDetailActivity.class);
																	intent.putExtra(
																			"extra_order_id",
																			item.getOrderId());
																	startActivity(intent);
																	((Activity) context)
																			.overridePendingTransition(
																					R.anim.in_from_right,
																					R.anim.out_to_left);
																}
															});
														}
														operateLayout
																.addView(button);
													}

												}

												// A new inner adapter is set on every bind. It lists
												// this order's goods with name, price, group size
												// and an image center-cropped by Glide.
												goodsListView
														.setAdapter(new CommonAdapter(
																context,
																item.getGoodsList(),
																R.layout.list_item_groupbuy_inner) {
															@Override
															public void bindData(
																	CommonViewHolder holder,
																	Object o) {
																bindSubItem(
																		holder,
																		(GroupbuySubData) o);
															}

															public void bindSubItem(
																	CommonViewHolder holder,
																	GroupbuySubData bean) {
																holder.setText(
																		R.id.goods_order_goodsname,
																		bean.getGoods_name());
																holder.setText(
																		R.id.goods_order_goodsprice,
																		"￥"+bean.getTuan_price());
																holder.setText(
																		R.id.goods_order_goodspeople,
																		bean.getTuan_num() + "人团");
																Glide.with(context)
																		.load(bean.getImage_url())
																		.centerCrop()
																		.into((ImageView) holder
																				.findView(R.id.goods_order_goodspic));
															}
														});

												goodsListView
														.setOnItemClickListener(new AdapterView.OnItemClickListener() {
															@Override
															public void onItemClick(
																	AdapterView<?> parent,
																	View view,
																	int position,
																	long id) {
																// An order_fromtype of "3" opens the join-group
																// detail with the tuan id and the clicked goods'
																// tuan group id. Any other value, null included,
																// opens the group-on detail, which needs tuanId to
																// parse as an integer.
																if ("3".equals(item
																		.getOrderFromType())) {
																	Intent intent = new Intent(
																			context,
																			JoinGroupDetailActivity.class);
																	intent.putExtra(
																			"extra_tuan_id",
																			item.getTuanId());
																	intent.putExtra(
																			"extra_tuan_group_id",
																			String.valueOf(item
																					.getGoodsList()
																					.get(position)
																					.getTuan_group_id()));
																	context.startActivity(intent);
																	((Activity) context)
																			.overridePendingTransition(
																					R.anim.in_from_right,
																					R.anim.out_to_left);
																} else {
																	Intent intent = new Intent(
																			context,
																			GroupOnDetailActivity.class);
																	intent.putExtra(
																			"extra_groupon_id",
																			Integer.valueOf(item
																					.getTuanId()));
																	context.startActivity(intent);
																	((Activity) context)
																			.overridePendingTransition(
																					R.anim.in_from_right,
																					R.anim.out_to_left);
																}
															}
														});
											}
										};
										listView.getRefreshableView()
												.setAdapter(adapter);
									} else {
										adapter.setData(listData);
									}
									// The number of rows parsed from this page decides whether
									// paging continues; see updateLoadMode.
									updateLoadMode(listData.size());
								} else {
									adapter.addData(listData);
									updateLoadMode(listData.size());
								}
							} catch (Exception e) {
								// Any parsing or mapping exception shows its message in a toast.
								// The list and page index stay as they were.
								ToastUtils.showShort(context,
										"发生" + e.getMessage());
								e.printStackTrace();
							}
						} else {
							// This covers a null result and every code other than 258. Pull-up is
							// turned off so a failed page is not requested again by pulling up.
							// A failed later page keeps the list that is already shown.
							updateLoadMode(0);
							if (getPageIndex() == initialPageIndex) {
								showEmptyState();
								noResultText.setText("加载失败，请稍后重试");
							} else {
								ToastUtils.showShort(context, "加载失败，请稍后重试");
							}
						}
					}
				});
		// The arguments are positional (limit, page, order state) and must match the order read in
		// requestGroupbuyList.
		loadTask.executeOnExecutor(Executors.newCachedThreadPool(),
				String.valueOf(pageLimit), String.valueOf(getPageIndex()),
				orderState);
	}

	/**
	 * Called only from updateLoadMode, after a full page when more pages remain, so the next
	 * pull-up requests the following page.
	 */
	private synchronized void incrementPageIndex() {
		pageIndex++;
	}

	/**
	 * Used by refresh and by reappearing, so the next reply replaces the list instead of
	 * appending.
	 */
	private synchronized void resetPageIndex() {
		pageIndex = initialPageIndex;
	}

	private int getPageIndex() {
		return pageIndex;
	}

	/**
	 * Public entry that restarts from page 1; msg is only logged.
	 */
	public void refresh(String msg) {
		resetPageIndex();
		doRefresh(msg);
	}

	/**
	 * Loads the page that pageIndex currently names. Before the first load completes, the host
	 * activity's loading indicator is shown. When offline, no request is made and the offline
	 * state replaces the list.
	 */
	private void doRefresh(String msg) {
		if (firstLoad) {
			((GroupbuyListActivity) context).setLoadingVisible(true);
		}
		LogUtils.debug(TAG, msg);
		if (NetworkUtils.isNetworkConnected(context)) {
			showListContent();
			loadGroupbuyData();
		} else {
			showOfflineState();
			listView.onRefreshComplete();
		}
	}

	/**
	 * 更新刷新模式
	 */
	private void updateLoadMode(int count) {
		// Trace with pageCount 3: page 1 returns 10 rows and 1 < 3, so both modes are enabled and
		// the index becomes 2. Page 2 returns 10 and the index becomes 3. Page 3 returns 10, but 3
		// < 3 fails, so pull-up is turned off. A page shorter than 10 also turns it off, and an
		// empty page 1 shows the empty state.
		if (count < pageLimit) {
			// 隐藏加载更多
			listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			if (count == 0 && getPageIndex() == initialPageIndex) {
				showEmptyState();
				Log.d(TAG, "无数据，设置去首页逛逛按钮");
			}
		} else {
			// 显示加载更多
			if (getPageIndex() < pageCount) {
				listView.setMode(PullToRefreshBase.Mode.BOTH);
				incrementPageIndex();
			} else {
				listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Either request code answered with result code 4116 reloads the list from page 1.
		if (requestCode == 4101
				&& resultCode == 4116) {
			refresh("onActivityResult");
		} else if (requestCode == 4104
				&& resultCode == 4116) {
			refresh("onActivityResult");
		}
	}

	/**
	 * Runs the list request off the main thread and turns its outcome into a result code: 258 when
	 * the response code is 0, 259 for any other code, and 257 when the request throws. A null
	 * response also gives 257, because getCode then fails.
	 */
	private class LoadGroupbuyTask extends BaseTask<String, Void, Object> {
		Context context;

		public LoadGroupbuyTask(Context context) {
			super(context);
			this.context = context;
		}

		public LoadGroupbuyTask(Context context, ITaskCallBack taskCallBack) {
			super(context, taskCallBack);
			this.context = context;
		}

		public LoadGroupbuyTask(Context context, ITaskCallBack taskCallBack,
				boolean isShowDialog, String message) {
			super(context, taskCallBack, isShowDialog, message);
			this.context = context;
		}

		@Override
		protected Object doInBackground(String... params) {
			return requestGroupbuyList(params);
		}

		protected BaseResponse requestGroupbuyList(String... params) {
			BaseResponse response = null;
			try {
				// Parameters are read by position as sent from loadGroupbuyData: limit, page, then
				// order state.
				String limit = params[0];
				String page = params[1];
				String order_status = params[2];
				response = NetworkInterface.getInstance(context).getTuanList(
						limit, page, order_status);
				if (response.getCode() == 0) {
					resultCode = 258;
				} else {
					resultCode = 259;
				}
			} catch (Exception e) {
				resultCode = 257;
			}

			return response;
		}

	}
	
	/**
	 * One order row parsed from data_list; each field stays null when the reply omits it or sends
	 * JSON null.
	 */
	private class GroupbuyListData {
		public String orderId;
		public String orderFromType;
		public String isTuanSuccess;
		public String tuanId;
		public String tuanName;
		public String tuanIsSuccessText;
		public List<GroupbuySubData> goodsList;
		public List<GroupbuyButtons> buttons;

		public String getOrderId() {
			return orderId;
		}

		public void setOrderId(String orderId) {
			this.orderId = orderId;
		}

		public String getOrderFromType() {
			return orderFromType;
		}

		public void setOrderFromType(String orderFromType) {
			this.orderFromType = orderFromType;
		}

		public String getIsTuanSuccess() {
			return isTuanSuccess;
		}

		public void setIsTuanSuccess(String isTuanSuccess) {
			this.isTuanSuccess = isTuanSuccess;
		}

		public String getTuanId() {
			return tuanId;
		}

		public void setTuanId(String tuanId) {
			this.tuanId = tuanId;
		}

		public String getTuanName() {
			return tuanName;
		}

		public void setTuanName(String tuanName) {
			this.tuanName = tuanName;
		}

		public String getTuanIsSuccessText() {
			return tuanIsSuccessText;
		}

		public void setTuanIsSuccessText(String tuanIsSuccessText) {
			this.tuanIsSuccessText = tuanIsSuccessText;
		}

		public List<GroupbuySubData> getGoodsList() {
			return goodsList;
		}

		public void setGoodsList(List<GroupbuySubData> goodsList) {
			this.goodsList = goodsList;
		}

		public List<GroupbuyButtons> getButtons() {
			return buttons;
		}

		public void setButtons(List<GroupbuyButtons> buttons) {
			this.buttons = buttons;
		}
	}

}
