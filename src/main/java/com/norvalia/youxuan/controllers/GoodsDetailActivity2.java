/*
 * Shows the detail page for one product. loadData reads the product id from the launching intent
 * and, when online, starts two background tasks: one for the cart count, only for logged-in users,
 * and one for the product detail. Each task is kept in the tasks list so onDestroy can cancel it.
 * LoadGoodsDetailTask builds a GoodsDetail from the response, adding images, spec tags, spec
 * mappings and reviews, and sets result code 258, 259 or 257 for onTaskResult. On 258 the page
 * fills a two-page pull-to-next adapter and connects the add-to-cart, favorite and share controls
 * to that detail; onNewIntent loads again and reuses the adapter.
 */
package com.norvalia.youxuan.controllers;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.models.ShareModel;
import com.norvalia.youxuan.models.goodsdetail.GoodsDetail;
import com.norvalia.youxuan.models.goodsdetail.GoodsTag;
import com.norvalia.youxuan.models.goodsdetail.GoodsTagMapping;
import com.norvalia.youxuan.net.NetworkInterface;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.tasks.BaseTask;
import com.norvalia.youxuan.tasks.GetCartCountTask;
import com.norvalia.youxuan.tasks.ManipulateMyFavoriteTask;
import com.norvalia.youxuan.utils.ExtraUtils;
import com.norvalia.youxuan.utils.JsonMapperUtils;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.NetworkUtils;
import com.norvalia.youxuan.utils.ShareHelper;
import com.norvalia.youxuan.utils.TalkingDataHelper;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.utils.UserLoginUtils;
import com.norvalia.youxuan.utils.ViewAnimUtils;
import com.norvalia.youxuan.views.CustomPopDialog;
import com.mingle.pulltonextlayout.PullToNextLayout;
import com.mingle.pulltonextlayout.adapter.PullToNextModelAdapter;
import com.mingle.pulltonextlayout.model.PullToNextModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**商品详情页
 */
public class GoodsDetailActivity2 extends BaseActivity implements ITaskCallBack {
	public static final String TAG = GoodsDetailActivity2.class.getSimpleName();

	/** 商品ID */
	public static final String EXTRA_GOODS_ID = "goods_id";
	
	/** 商品详情页来源,从推送或其它地方跳转过来 */
	public static final String EXTRA_SOURCE = "";
	
	/** 商品详情对象 */
	private GoodsDetail goodsDetail;
	
	/** 商品ID */
	private int goodsId;
	
	/** 来源 */
	private String source;
	
	/** 收藏checkbox */
	private CheckBox favoriteCheckbox;
	
	/** 购物车按钮 */
	private RelativeLayout cartLayout;
	
	/** 分享按钮 */
	private LinearLayout shareView;
	
	/** 添加到购物车按钮 */
	private Button addToCartButton;
	
	/** 购物车数量 */
	private TextView cartCountView;
	
	/** 购物车按钮 */
	private TextView cartView;
	
	/** 加载进度条UI */
	private LinearLayout loadingLayout;
	
	/**buy datail fragment ui **/
	private PullToNextLayout pullToNextLayout;
	
	/** 拖动适配器 */
	private PullToNextModelAdapter adapter;
	
	/**chooseGoods */
	private GoodsDetailChooseGoods chooseGoods;

	/** TASK集合 */
	private List<AsyncTask> tasks = new ArrayList<AsyncTask>();
	
	/**
	 * Result handler handed to chooseGoods for add-to-cart requests; it is rebuilt on every
	 * successful load where the product is on sale.
	 */
	private ITaskCallBack cartCallBack;
	
	@Override
	public void initContentView() {
		setContentView(R.layout.activity_goods_detail_2);
	}

	@Override
	protected void initViews() {
		super.initViews();
		// 收藏CheckBox
		favoriteCheckbox = (CheckBox) findViewById(R.id.goods_detail_favorite_checkbox);
		// 购物车按钮
		cartLayout = (RelativeLayout) findViewById(R.id.goods_detail_cart_layout);
		shareView = (LinearLayout) findViewById(R.id.main_topbar_share);
		// 添加到购物车按钮
		addToCartButton = (Button) findViewById(R.id.goods_detail_add2cart);
		// 购物车数量
		cartCountView = (TextView) findViewById(R.id.goods_detail_cart_count);
		// 购物车按钮
		cartView = (TextView) findViewById(R.id.goods_detail_cart);
		// 加载进度条UI
		loadingLayout = (LinearLayout) findViewById(R.id.goods_detail_loading);
		//拖动ui控件
		pullToNextLayout = (PullToNextLayout) findViewById(R.id.pullToNextLayout);
		// Stays hidden until the first 258 result in onTaskResult shows it and hides
		// loadingLayout.
		pullToNextLayout.setVisibility(View.INVISIBLE);
		//购物车
		chooseGoods = new GoodsDetailChooseGoods(context);
		// chooseGoods gets its product data and cart callback only later, in onTaskResult, and
		// only when the product is on sale.
		chooseGoods.setActivity(this);
		//prepare setting listener
		//购物车事件
		cartLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtils.debug(TAG, "jump to cart");
				// 跳转到购物车页
				ExtraUtils.goToCart(context);
			}
		});
		// 隐藏购物车数量UI
		cartCountView.setVisibility(View.INVISIBLE);
	}
	@Override
	protected void initHooks() {
		// do nothing
	}
	@Override
	public void loadData() {
		//获取商品ID
		if(getIntent().hasExtra(EXTRA_GOODS_ID)) {
			// If the extra is absent, goodsId keeps its previous value (0 on first creation), and
			// that id is still requested.
			goodsId = getIntent().getExtras().getInt(EXTRA_GOODS_ID);
		}
		//获取跳转来源
		if (getIntent().hasExtra(EXTRA_SOURCE)) {
			source = getIntent().getExtras().getString(
					EXTRA_SOURCE);
		}
		//初始化数据
		if (NetworkUtils.isConnected(context)) {
			// 获取购物车数量
			if (UserLoginUtils.isLogin()) {
				tasks.add(new GetCartCountTask(context,
						new ITaskCallBack() {
							@Override
							public void onTaskResult(int resultCode,
									Object data) {
								// 获取购物车数量成功
								if (resultCode == 258) {
									BaseResponse response = (BaseResponse) data;
									if (response.getCode() == 0) {
										try {
											JSONObject cartObject = new JSONObject(
													response.getData());
											int goodsNumber = cartObject
													.optInt("goods_num");
											if (goodsNumber > 0) {
												cartCountView
														.setVisibility(View.VISIBLE);
												cartCountView.setText(String
														.valueOf(goodsNumber));
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
									// 返回服务器错误信息
									else {
										ToastUtils.showShort(context,
												response.getMessage());
									}
								}
							}
						}).executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]));
			}
			//获取商品详情
			tasks.add(new LoadGoodsDetailTask(context, this)
			.executeOnExecutor(Executors.newCachedThreadPool(), new Integer[]{goodsId}));
		}else {
			// Offline, neither task starts, so the loading layout stays visible and the
			// pull-to-next layout stays hidden.
			ToastUtils.showShort(context, getString(R.string.cart_no_result_offline));
		}
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		LogUtils.debug(TAG, "onNewIntent() invoked");
		// The new intent must be set before loadData, because loadData reads the product id and
		// source from getIntent().
		setIntent(intent);
		loadData();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	public void onBackPressed() {
		// 通过推送进入跳转到首页
		if (source != null && source.equals("xingepush")) {
			// When the page was opened with this particular source value, going back opens the
			// home screen instead of just closing the page.
			startActivity(new Intent(context, HomeActivity.class));
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		} else {
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (tasks != null && tasks.size() > 0) {
			for (int i = 0; i < tasks.size(); i++) {
				// cancel(true) also interrupts a task that is already running. The list keeps
				// growing with each loadData call, so tasks from earlier reloads are cancelled
				// too.
				tasks.get(i).cancel(true);
			}
		}
	}
	@Override
	public void onTaskResult(int resultCode, Object data) {
		//获取商品详情成功
		if (resultCode == 258) {
			loadingLayout.setVisibility(View.GONE);
			pullToNextLayout.setVisibility(View.VISIBLE);
			GoodsDetailResponse response = (GoodsDetailResponse) data;
			// Kept in a field because the share, favorite and add-to-cart handlers read
			// goodsDetail when they fire, so they always use the most recent load.
			goodsDetail = response.getGoodsDetail();
			//如果未初始化设置数据
			if(adapter == null){
				//set data
				List<PullToNextModel> models = new ArrayList<PullToNextModel>();
		        // The models go in a fixed order, scroll content at index 0 and web content at
		        // index 1. The reload branch relies on this order when it casts getItem(0) and
		        // getItem(1).
		        models.add(new GoodsDetailScrollContent(context, goodsDetail));
		        models.add(new GoodsDetailWebviewContent(response.getGoodsDetail()));
		        adapter = new PullToNextModelAdapter(this, models);
		        pullToNextLayout.setAdapter(adapter);
			}else{
				((GoodsDetailScrollContent)adapter.getItem(0)).setGoodsDetail(goodsDetail);
				((GoodsDetailWebviewContent)adapter.getItem(1)).setGoodsDetail(goodsDetail);
				// A later load, for example after onNewIntent, updates the existing models in
				// place instead of replacing the adapter.
				adapter.notifyDataSetChanged();
			}
			// 显示商品提示信息
			if (!TextUtils.isEmpty(goodsDetail.getGoods_tips())) {
				ToastUtils.showLong(context, goodsDetail.getGoods_tips());
			}
			// 设置UI值
			favoriteCheckbox.setOnCheckedChangeListener(null);
			// The listener was cleared on the line before, so setting the state from the server
			// does not start a favorite request. A new listener is attached further down.
			favoriteCheckbox.setChecked(goodsDetail.getFavorites() == 1);
			addToCartButton.setText(goodsDetail.getBuynow_text());

			// 有货
			if ("1".equals(goodsDetail.getSale_state())) {
				// 商品正常出售
				LogUtils.debug(TAG, "商品正常出售");
				// The button is re-enabled here because an earlier load may have disabled it for a
				// sold-out product.
				addToCartButton.setEnabled(true);
				//添加购物车
				cartCallBack = new ITaskCallBack() {
					@Override
					public void onTaskResult(int resultCode, final Object data) {
						//关闭说有dialog
						chooseGoods.dismiss();
						// The selection dialog is closed before the result is handled, on success
						// and on failure alike.
						if(resultCode == 258){
							if (data != null) {
								// 自定义添加购物车view动画
								final BaseResponse response = (BaseResponse) data;
								if (response.getCode() == 0) {
									// The cart view's window position is the end point of the
									// moving cart-image animation.
									final int[] location = new int[2];
									// 获取终点view的在窗口的x，y坐标
									cartView.getLocationInWindow(location);
									// 创建移动的ImageView: 购物车图片
									ImageView movedView = new ImageView(context);
									movedView
											.setImageResource(R.drawable.shopping_cart);
									// 从响应中获取购物车里的商品数量
									try {
										JSONObject responseCart = new JSONObject(
												response.getData());
										if (responseCart != null) {
											cartCountView
													.setVisibility(View.VISIBLE);
											// The count comes from "num" in the add-to-cart
											// response, for example {"num":4} shows "4"; a missing
											// key shows "0".
											cartCountView
													.setText(String
															.valueOf(responseCart
																	.optInt("num")));
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
									// 执行动画
									ViewAnimUtils.startMoveAnim(context,
											movedView, location, new ITaskCallBack() {
												// Once the moving image arrives, the cart icon plays
												// a scale animation.
												@Override
												public void onTaskResult(
														int resultCode,
														Object data) {
													// 放大购物车图标的动画效果
													ViewAnimUtils
															.startScaleAnim(cartLayout);
												}
											});
									TalkingDataHelper.getInstance().onEvent(
											context,
											"添加购物车",
											goodsDetail.getGoods_name());
									ToastUtils.showShort(context,
											getString(R.string.cart_add2cart_successfully));
								}
								// 服务器报错，返回错误信息
								else {
									ToastUtils.showShort(context, response.getMessage());
								}
							}
						}
						// 添加购物车失败信息提示
						else {
							// Any result code other than 258 gives a generic failure toast. A 258
							// result with null data gives no feedback at all.
							ToastUtils.showShort(context,
									getString(R.string.cart_add2cart_failed));
						}
						
					}
				};
				// The button only opens the selection dialog; the cart request itself and its
				// result go through chooseGoods and cartCallBack.
				chooseGoods.setData(goodsDetail,cartCallBack);
				addToCartButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						chooseGoods.show();
					}
				});
			}
			// 售罄
			else if ("0".equals(goodsDetail.getSale_state())) {
				LogUtils.debug(TAG, "商品缺货");
				// Sold out disables the button. Any sale_state other than "1" or "0" leaves the
				// button's enabled state and click handler as they were.
				addToCartButton.setEnabled(false);
			}
			// 设置收藏按钮状态改变的监听器
			favoriteCheckbox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								final boolean isChecked) {
							// 用户未登录需要跳转到登录页
							if (!UserLoginUtils.isLogin()) {
								// A logged-out user cannot check the box. The listener is
								// detached, the box is reset to unchecked, and the listener is
								// re-attached so the reset does not run this handler again.
								favoriteCheckbox.setOnCheckedChangeListener(null);
								favoriteCheckbox.setChecked(false);
								favoriteCheckbox.setOnCheckedChangeListener(this);
								UserLoginUtils.goToLogin(context);
							} else {
								// The handler is saved so the failure path can restore it after
								// the revert. The task's first parameter is 1 when the box was
								// checked and 0 when it was unchecked, followed by the product id.
								final CompoundButton.OnCheckedChangeListener listener = this;
								// 开启任务
								new ManipulateMyFavoriteTask(context,
										new ITaskCallBack() {
											@Override
											public void onTaskResult(
													int resultCode, Object data) {
												// 收藏或取消收藏失败后，恢复原状态
												if (resultCode != 258) {
													favoriteCheckbox.setOnCheckedChangeListener(null);
													favoriteCheckbox.setChecked(!isChecked);
													favoriteCheckbox.setOnCheckedChangeListener(listener);
												}
												// For 259, the server's message is shown only when
												// it is not empty.
												if (259 == resultCode) {
													BaseResponse response = (BaseResponse) data;
													if (!TextUtils
															.isEmpty(response
																	.getMessage())) {
														ToastUtils
																.showShort(context,
																		response.getMessage());
													}
												}
											}
										}, true, "正在处理请求...")
										.executeOnExecutor(Executors
												.newCachedThreadPool(),
												new Integer[]{isChecked ? 1 : 0, 0,
												goodsDetail.getGoods_id(),-1});
							}
						}
					});
			//分享
			shareView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The share content is built at click time, so it uses the most recently
					// loaded detail.
					ShareModel model = new ShareModel();
					model.setDesc(getString(R.string.share_content_goodsdetail));
					model.setImgType(ShareModel.ThumbnailType.ONLINE_THUMBNAIL);
					model.setImgUrl(goodsDetail.getImage_url());
					model.setTitle(goodsDetail.getGoods_name());
					model.setUrl(goodsDetail.getGoods_url());
					ShareHelper.getInstance(GoodsDetailActivity2.this).share(context, model);
				}
			});
		}
		// 获取商品详情数据出错
		else if (resultCode == 257) {
			// 257 means the request or the parsing threw; the page keeps its loading layout.
			ToastUtils.showShort(context, "商品详情加载失败");
		}
		// 服务器报错
		else if (resultCode == 259) {
			// For 259 the response carries the server's code and message but no detail.
			GoodsDetailResponse response = (GoodsDetailResponse) data;
			// 弹出警告提示框
			final CustomPopDialog dialog = new CustomPopDialog(context,
					1);
			dialog.setTitle("提示");
			dialog.setContent(response.getMessage());
			dialog.setFullButton("确定",
					new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
			dialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					// Closing the dialog in any way leaves the page through the same back
					// handling, including the push-source redirect.
					onBackPressed();
				}
			});
			dialog.show();
		}
	}
	/**
	 * Wraps the base code and message together with the parsed GoodsDetail so onTaskResult can
	 * read both from one object.
	 */
	private class GoodsDetailResponse extends BaseResponse {
		private static final long serialVersionUID = -8419376395582394036L;
		private GoodsDetail goodsDetail;
		public GoodsDetail getGoodsDetail() {
			return goodsDetail;
		}
		public void setGoodsDetail(GoodsDetail goodsDetail) {
			this.goodsDetail = goodsDetail;
		}
	}
	/**获取商品详情
	 */
	private class LoadGoodsDetailTask extends BaseTask {

		public LoadGoodsDetailTask(Context context, ITaskCallBack callBack) {
			super(context, callBack);
		}

		@Override
		protected Object doInBackground(Object... params) {
			// The cast works because loadData passes an Integer array as the varargs array, so
			// params has that runtime type.
			return fetchGoodsDetail((Integer[]) params);
		}

		/**
		 * 加载商品详情
		 */
		protected GoodsDetailResponse fetchGoodsDetail(
				Integer... params) {
			// If the network call throws, response stays null and null is returned with code 257.
			GoodsDetailResponse response = null;
			try {
				BaseResponse baseResponse = NetworkInterface.getInstance(context)
						.getGoodsDetail(params[0].intValue());
				response = new GoodsDetailResponse();
				response.setCode(baseResponse.getCode());
				response.setMessage(baseResponse.getMessage());
				// Success needs both code 0 and non-empty data; code 0 with empty data is reported
				// as 259, like a business error.
				if (baseResponse.getCode() == 0
						&& !TextUtils.isEmpty(baseResponse.getData())) {
					JSONObject dataJSONObject = new JSONObject(
							baseResponse.getData());
					GoodsDetail goodsDetail = JsonMapperUtils.fromJson(
							dataJSONObject.toString(), GoodsDetail.class);

					// 查找产品图像
					JSONArray imagesJsonArray = dataJSONObject
							.optJSONArray("goods_image_mobile");
					// The image URLs are joined with commas: ["a.jpg","b.jpg"] gives
					// "a.jpg,b.jpg," and then "a.jpg,b.jpg" after the trailing comma is removed. A
					// missing or empty array gives "".
					StringBuilder images = new StringBuilder();
					for (int i = 0; imagesJsonArray != null && i < imagesJsonArray.length(); i++) {
						images.append(imagesJsonArray.optString(i)).append(",");
					}
					// 删除多余的字符
					if (images.length() > 0) {
						images.deleteCharAt(images.length() - 1);
					}
					goodsDetail.setGoods_images(images.toString());

					// 商品规格名称
					JSONArray goodstagsNameJSONArray = dataJSONObject
							.optJSONArray("spec_name");
					// Each spec_name entry holds a name and a list. Entries that are not objects,
					// or whose list is missing or empty, are skipped; when no entry qualifies, the
					// tag map is set but stays empty.
					if (goodstagsNameJSONArray != null
							&& goodstagsNameJSONArray.length() > 0) {
						Map<String, List<GoodsTag>> goodsTagsMap = new HashMap<String, List<GoodsTag>>();
						for (int i = 0; i < goodstagsNameJSONArray.length(); i++) {
							JSONObject goodsTagJsonObject = goodstagsNameJSONArray
									.optJSONObject(i);
							if (goodsTagJsonObject != null) {
								String tagName = goodsTagJsonObject
										.optString("name");
								JSONArray goodsTagListJsonArray = goodsTagJsonObject
										.optJSONArray("list");
								if (goodsTagListJsonArray != null
										&& goodsTagListJsonArray.length() > 0) {
									List<GoodsTag> goodsTagList = new ArrayList<GoodsTag>();
									for (int j = 0; j < goodsTagListJsonArray
											.length(); j++) {
										GoodsTag goodsTag = JsonMapperUtils.fromJson(
												goodsTagListJsonArray
														.optJSONObject(j)
														.toString(),
												GoodsTag.class);
										goodsTagList.add(goodsTag);
									}
									// Two entries with the same name keep only the later list,
									// because HashMap.put replaces the earlier one.
									goodsTagsMap.put(tagName, goodsTagList);
								}
							}

						}
						goodsDetail.setGoods_tags(goodsTagsMap);
					}

					// 产品标记
					JSONArray goodsMappingsJsonArray = dataJSONObject
							.optJSONArray("spec_list");
					if (goodsMappingsJsonArray != null
							&& goodsMappingsJsonArray.length() > 0) {
						// Mappings keep the server's order. A non-object element in the array
						// throws, and the whole load becomes 257.
						List<GoodsTagMapping> goodsTagMappings = new ArrayList<GoodsTagMapping>();
						for (int i = 0; i < goodsMappingsJsonArray.length(); i++) {
							GoodsTagMapping goodsMapping = JsonMapperUtils
									.fromJson(goodsMappingsJsonArray
											.optJSONObject(i).toString(),
											GoodsTagMapping.class);
							goodsTagMappings.add(goodsMapping);
						}
						goodsDetail.setGoods_mappings(goodsTagMappings);
					}
					// 产品评论
					JSONObject commentJSONObject = dataJSONObject
							.optJSONObject("goods_evaluate");
					if (commentJSONObject != null
							&& commentJSONObject.length() > 0) {
						// The review object becomes a flat map; an empty object leaves
						// goods_comments unset.
						Map<String, String> goodsComments = JsonMapperUtils
								.fromJson(commentJSONObject.toString(),
										Map.class);
						goodsDetail.setGoods_comments(goodsComments);
					}
					response.setGoodsDetail(goodsDetail);
					// 258 is set only after every field above has been filled in, so onTaskResult
					// never sees a partly built detail with that code.
					resultCode = 258;
				} else {
					// 请求成功，但是业务逻辑返回错误信息
					resultCode = 259;
				}
			} catch (Exception e) {
				// 数据解析错误
				resultCode = 257;
				e.printStackTrace();
			}
			// The response is returned for 258 and 259, and also for 257 whenever the failure
			// happened after the response was created.
			return response;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 4096 from a started page is passed on to this page's caller, and this page closes
		// as well.
		if(resultCode == 4096){
			setResult(4096);
			finish();
			overridePendingTransition(R.anim.fade_in, R.anim.slide_out);
		}
	}
	/**
	 * Opens the image preview for the given URL list, starting at selectPosition.
	 */
	public void previewImages(List<String> images,int selectPosition){
		ExtraUtils.previewImages(context, images, selectPosition);
	}
}
