/*
 * Shows one product's details. loadData reads the goods id and source from the launching intent
 * and starts background loads for the cart badge count and for the details. callback then fills a
 * two-page pull-to-next view, chooses which share entry to show, and wires the add-to-cart popup
 * and the favorite checkbox. goodsDetail is set in callback and read later by the back, share,
 * cart and favorite handlers. Login or logout broadcasts and onNewIntent rerun loadData, so the
 * page reloads in place. initViews must run before loadData, because callback touches the views it
 * finds.
 */
package com.norvalia.youxuan.controllers.goods;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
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
import com.norvalia.youxuan.controllers.BaseActivity;
import com.norvalia.youxuan.controllers.main.MainActivity;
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
import com.norvalia.youxuan.utils.UmengShareHelper;
import com.norvalia.youxuan.utils.UserLoginUtils;
import com.norvalia.youxuan.utils.ViewAnimUtils;
import com.norvalia.youxuan.views.CustomPopDialog;
import com.mingle.pulltonextlayout.OnItemSelectListener;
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

/**
 * ClassName	: GoodsDetailActivity2
 * Description	: 商品详情
 */
public class GoodsDetailActivity2 extends BaseActivity implements ITaskCallBack {

	public static final String TAG = GoodsDetailActivity2.class.getSimpleName();
	/**
	 * Key that loadData reads with getInt; if it is absent, goodsId keeps its previous value,
	 * which is 0 on a first launch.
	 */
	public static final String EXTRA_GOODS_ID = "goods_id";
	public static final String EXTRA_SOURCE = "";

	private int goodsId;// 商品id
	private String source; // 商品来源
	private GoodsDetail goodsDetail;// 商品详情
	/**
	 * Collects every task started by loadData, including the ones from each reload, so onDestroy
	 * can cancel them; favorite toggling tasks are not added here.
	 */
	private List<AsyncTask> tasks = new ArrayList<>();

	private View divider;
	private TextView cartText;// 底部购物车text
	private TextView cartCountText;// 底部购物车text上的购物车数量
	private TextView likeText;// 底部喜欢文字提示
	private CheckBox favoriteCheckBox;
	private Button addToCartButton;

	private RelativeLayout topBar;// 顶部状态栏
	private RelativeLayout cartLayout;
	private LinearLayout loadingLayout;// 加载动画
	private LinearLayout shareLayout;// 一般分享layout
	private LinearLayout galleryShareLayout;// 赚钱模式分享layout

	private TextView gallerySharePrice;// 赚钱模式的分享价格
	/**
	 * Kept invisible until the first detail load returns 258.
	 */
	private PullToNextLayout pullToNextLayout;
	/**
	 * Created on the first successful load only; later loads update its two items in place.
	 */
	private PullToNextModelAdapter contentAdapter;
	/**
	 * Built only when the sale state is "1", and handed to chooseGoodsDialog, which reports the
	 * add-to-cart result through it.
	 */
	private ITaskCallBack cartCallback;// 添加到购物车的callback
	private GoodsDetailChooseGoods chooseGoodsDialog;// 选择商品样式popup
	/**
	 * Registered in initViews and unregistered in onDestroy.
	 */
	private UserLoginStatusReceiver userLoginStatusReceiver;


	@Override
	public void initContentView() {
		setContentView(R.layout.activity_goods_detail_2);
	}

	@Override
	protected void initViews() {
		super.initViews();

		favoriteCheckBox = (CheckBox) findViewById(R.id.goods_detail_favorite_checkbox);
		cartLayout = (RelativeLayout) findViewById(R.id.goods_detail_cart_layout);

		shareLayout = (LinearLayout) findViewById(R.id.main_topbar_share);

		addToCartButton = (Button) findViewById(R.id.goods_detail_add2cart);

		cartCountText = (TextView) findViewById(R.id.goods_detail_cart_count);

		cartText = (TextView) findViewById(R.id.goods_detail_cart);

		divider = findViewById(R.id.goods_detail_line);

		topBar = (RelativeLayout) findViewById(R.id.main_top_bar);
		galleryShareLayout = (LinearLayout) findViewById(R.id.main_topbar_gallery_share);
		gallerySharePrice = (TextView) findViewById(R.id.gallery_share_price);
		likeText = (TextView) findViewById(R.id.goods_detail_like_text);

		loadingLayout = (LinearLayout) findViewById(R.id.goods_detail_loading);

		pullToNextLayout = (PullToNextLayout) findViewById(R.id.pullToNextLayout);
		pullToNextLayout.setVisibility(View.INVISIBLE);

		// One popup instance serves every reload; setGoodsDetail refreshes its content and
		// onDestroy releases it.
		chooseGoodsDialog = new GoodsDetailChooseGoods(context);

		cartLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtils.debug(TAG, "jump to cart");
				ExtraUtils.openShoppingCart(context);
			}
		});

		// Stays hidden until a logged-in count fetch reports a positive number.
		cartCountText.setVisibility(View.INVISIBLE);

		// 注册广播接收器
		userLoginStatusReceiver = new UserLoginStatusReceiver();
		// Either action reruns loadData through the receiver, so the share mode, the favorite
		// state and the cart badge are rebuilt for the new login state.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.norvalia.youxuan.Action_LOGIN");
		intentFilter.addAction("com.norvalia.youxuan.Action_LOGOUT");
		LocalBroadcastManager.getInstance(context).registerReceiver(userLoginStatusReceiver, intentFilter);
	}

	@Override
	protected void initData() {

	}

	@Override
	public void loadData() {
		if (getIntent().hasExtra(EXTRA_GOODS_ID)) {
			goodsId = getIntent().getExtras().getInt(EXTRA_GOODS_ID);
		}

		if (getIntent().hasExtra(EXTRA_SOURCE)) {
			source = getIntent().getExtras().getString(EXTRA_SOURCE);
		}

		// When offline, only a toast is shown and no task starts, so the loading layout stays up.
		if (NetworkUtils.isNetworkConnected(context)) {
			if (UserLoginUtils.isLogin()) {
				// 更新购物车数量
				GetCartCountTask getCountTask = new GetCartCountTask(context, new ITaskCallBack() {

					@Override
					public void callback(int resultCode, Object data) {
						// Only 258 counts as success for the cart count; any other code leaves the
						// badge as it is.
						if (resultCode == 258) {
							BaseResponse response = (BaseResponse) data;
							if (response.getCode() == 0) {
								try {
									JSONObject json = new JSONObject(response.getData());

									// optInt gives 0 when "goods_num" is missing, which then hides
									// the badge.
									int num = json.optInt("goods_num");

									// A count of zero hides the badge.
									if (num > 0) {
										cartCountText.setVisibility(View.VISIBLE);
										cartCountText.setText(String.valueOf(num));
									} else {
										cartCountText.setVisibility(View.INVISIBLE);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								ToastUtils.showShort(context, response.getMessage());
							}
						}

					}
				});

				// executeOnExecutor returns the task itself, so the list keeps a handle that
				// onDestroy can cancel.
				tasks.add(getCountTask.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]));
			} else {
				cartCountText.setVisibility(View.INVISIBLE);
			}

			// 加载商品详情
			LoadGoodsDetailTask loadDetailTask = new LoadGoodsDetailTask(context, this);
			// The id is the single parameter; LoadGoodsDetailTask reads it as params[0].
			tasks.add(loadDetailTask.executeOnExecutor(Executors.newCachedThreadPool(), new Integer[]{goodsId}));
		} else {
			ToastUtils.showShort(context, getString(R.string.cart_no_result_offline));
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		LogUtils.debug(TAG, "onNewIntent() invoked");
		// Without setIntent, loadData would read the extras of the first intent and reload the old
		// product.
		setIntent(intent);
		loadData();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		// Opened from the push source, back starts MainActivity before finishing, so the user
		// lands on the main screen instead of leaving the app.
		if (source != null && source.equals("xingepush")) {
			Intent intent = new Intent(context, MainActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		} else {
			// Opened from favorites with the item no longer liked, the goods id is broadcast on
			// the favorites update action; nothing is sent if the details never loaded.
			if (goodsDetail != null && source != null && source.equals("favorite")
					&& goodsDetail.getFavorites() == 0) {
				Intent intent = new Intent("action_favorites_psg_update");
				intent.putExtra("extra_favorites_goods_update_data", goodsDetail.goods_id);
				LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
			}

			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (userLoginStatusReceiver != null) {
			LocalBroadcastManager.getInstance(context).unregisterReceiver(userLoginStatusReceiver);
			userLoginStatusReceiver = null;
		}

		if (tasks != null && tasks.size() > 0) {
			for (int i = 0; i < tasks.size(); i++) {
				// cancel(true) may interrupt a task still running; a task that has already
				// finished is not affected.
				tasks.get(i).cancel(true);
			}
		}

		if (chooseGoodsDialog != null) {
			chooseGoodsDialog.release();
			chooseGoodsDialog = null;
		}

		if (contentAdapter != null) {
			// Relies on the adapter holding exactly the two items that callback adds.
			contentAdapter.getItem(0).onDestroy();
			contentAdapter.getItem(1).onDestroy();
		}

		if (pullToNextLayout != null) {
			// Detaching the adapter before removing the views drops the layout's references to
			// both content pages.
			pullToNextLayout.setAdapter(null);
			pullToNextLayout.removeAllViews();
			pullToNextLayout = null;
		}

		if (loadingLayout != null) {
			loadingLayout.removeAllViews();
			loadingLayout = null;
		}

	}

	@Override
	public void callback(int resultCode, Object data) {
		// Hidden for every result code, so a failure dialog is not covered by the spinner.
		loadingLayout.setVisibility(View.GONE);
		if (resultCode == 258) {
			pullToNextLayout.setVisibility(View.VISIBLE);

			// Set again on each successful load. Page 0 is the scroll content, with a transparent
			// bar and no title. The web page gets a white bar, the detail title and the divider.
			pullToNextLayout.setOnItemSelectListener(new OnItemSelectListener() {

				@Override
				public void onSelectItem(int position, View view) {
					if (position == 0) {
						// 顶部导航
						topBar.setBackgroundColor(getResources().getColor(R.color.empty));
						topBarTitle.setText("");
						divider.setVisibility(View.INVISIBLE);
					} else {
						topBar.setBackgroundColor(getResources().getColor(R.color.yx_color_fff));
						topBarTitle.setText("图文详情");
						divider.setVisibility(View.VISIBLE);
					}
				}
			});

			// The cast matches what LoadGoodsDetailTask returns; on 258 the detail has always been
			// set.
			GoodsDetailResponse response = (GoodsDetailResponse) data;
			goodsDetail = response.getDetail();

			// 先判断分享方式
			if (UserLoginUtils.isLogin() && !TextUtils.isEmpty(goodsDetail.getDist_price())) {
				shareLayout.setVisibility(View.GONE);
				galleryShareLayout.setVisibility(View.VISIBLE);
				gallerySharePrice.setText(goodsDetail.getDist_price());
			} else {
				shareLayout.setVisibility(View.VISIBLE);
				galleryShareLayout.setVisibility(View.GONE);
				gallerySharePrice.setText("");
			}

			// While logged out, tapping share only offers a dialog whose right button opens login.
			if (!UserLoginUtils.isLogin()) {
				shareLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						final CustomPopDialog dialog = new CustomPopDialog(context, CustomPopDialog.DIVIDE_BUTTON_TYPE);
						dialog.setContent("登录后分享会有奖励哦");
						dialog.setTitle("提示");
						dialog.setLeftButton("取消", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						dialog.setRightButton("登录", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
								UserLoginUtils.goToLogin(context);
							}
						});
						dialog.show();
					}
				});
			} else {
				// Built once per load from the current detail, so a reload after login shares the
				// fresh data.
				final ShareModel shareModel = new ShareModel();
				shareModel.setDesc(getString(R.string.share_content_goodsdetail));
				shareModel.setImgType(ShareModel.ThumbnailType.ONLINE_THUMBNAIL);
				shareModel.setImgUrl(goodsDetail.getImage_url());
				shareModel.setTitle(goodsDetail.getGoods_name());
				shareModel.setUrl(goodsDetail.getGoods_url());
				shareModel.setShare_id(goodsDetail.getGoods_id());
				shareModel.setShare_type(1);
				shareLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						((TextView) loadingLayout.findViewById(R.id.loading_text)).setText("正在生成图文信息");
						ShareHelper.getInstance().showQRCodeShareDialog(context, shareModel, loadingLayout, goodsDetail);
					}
				});

				// 倡导分享方式
				galleryShareLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						((TextView) loadingLayout.findViewById(R.id.loading_text)).setText("正在生成图文信息");
						ShareHelper.getInstance().showQRCodeShareDialog(context, shareModel, loadingLayout, goodsDetail);
					}
				});
			}

			// Reusing the adapter on reload keeps both pages and only pushes the new detail into
			// them.
			if (contentAdapter == null) {
				List<PullToNextModel> m = new ArrayList<PullToNextModel>();
				m.add(new GoodsDetailScrollContent(context, goodsDetail));
				m.add(new GoodsDetailWebviewContent(response.getDetail()));
				contentAdapter = new PullToNextModelAdapter(getApplicationContext(), m);
				pullToNextLayout.setAdapter(contentAdapter);
			} else {
				// 设置第一个view的内容
				((GoodsDetailScrollContent) contentAdapter.getItem(0)).setGoodsDetail(goodsDetail);
				// 设置webview的内容
				((GoodsDetailWebviewContent) contentAdapter.getItem(1)).setGoodsDetail(goodsDetail);
				contentAdapter.notifyDataSetChanged();
			}

			if (!TextUtils.isEmpty(goodsDetail.getGoods_tips())) {
				ToastUtils.showShort(context, goodsDetail.getGoods_tips());
			}

			// The old listener is removed first, so setting the loaded state does not fire a
			// favorite request.
			favoriteCheckBox.setOnCheckedChangeListener(null);
			favoriteCheckBox.setChecked(goodsDetail.getFavorites() == 1);
			if (goodsDetail.getFavorites() == 1) {
				likeText.setTextColor(getResources().getColor(R.color.yx_color_333));
			} else {
				likeText.setTextColor(getResources().getColor(R.color.yx_color_aaa));
			}

			addToCartButton.setText(goodsDetail.getBuynow_text());

			// Sale state "1" enables buying and "0" disables it; any other value leaves the
			// button's enabled state and click listener as an earlier load left them.
			if ("1".equals(goodsDetail.getSale_state())) {
				// 商品正常出售
				LogUtils.debug(TAG, "商品正常出售");
				addToCartButton.setEnabled(true);
				// 添加购物车成功之后的逻辑
				cartCallback = new ITaskCallBack() {

					@Override
					public void callback(int resultCode, Object data) {
						// The popup closes whatever the outcome.
						chooseGoodsDialog.dismissPopup();
						if (resultCode == 258) {
							if (data != null) {
								final BaseResponse baseResponse = (BaseResponse) data;
								if (baseResponse.getCode() == 0) {
									// The cart label's window position is the target the cart icon
									// animates toward.
									final int[] location = new int[2];
									cartText.getLocationInWindow(location);

									ImageView animImg = new ImageView(context);
									animImg.setImageResource(R.drawable.shopping_cart);
									try {
										JSONObject json = new JSONObject(baseResponse.getData());
										if (json != null) {
											cartCountText.setVisibility(View.VISIBLE);
											// The badge shows the "num" field of the add-to-cart
											// response.
											cartCountText.setText(String.valueOf(json.optInt("num")));
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}

									ViewAnimUtils.animateViewToPosition(context, animImg, location, new ITaskCallBack() {
										@Override
										public void callback(int resultCode, Object data) {
										}
									});

									// 加发个统计分析手动统计
									TalkingDataHelper.getInstance().trackEvent(context, "添加购物车", goodsDetail.getGoods_name());
									TalkingDataHelper.getInstance().trackEvent(context, "ShoppingCart", "");

									ToastUtils.showShort(context, getString(R.string.cart_add2cart_successfully));
								} else {
									// 服务端返回错误，提示信息
									ToastUtils.showShort(context, baseResponse.getMessage());
								}
							}
						} else {
							// Any code other than 258 shows the generic failure toast; a 258 with
							// null data shows nothing.
							ToastUtils.showShort(context, getString(R.string.cart_add2cart_failed));
						}
					}
				};

				chooseGoodsDialog.setGoodsDetail(goodsDetail, cartCallback);

				addToCartButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						chooseGoodsDialog.showPopup();
					}
				});
			} else if ("0".equals(goodsDetail.getSale_state())) {
				LogUtils.debug(TAG, "商品缺货");
				addToCartButton.setEnabled(false);
			}

			// Attached only after setChecked above, so only user taps reach it.
			favoriteCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
					// A logged-out tap that checks the box is reverted and login opens. The revert
					// re-enters this listener with isChecked false, which does nothing while
					// logged out.
					if (!UserLoginUtils.isLogin()) {
						if (isChecked) {
							favoriteCheckBox.setChecked(false);
							UserLoginUtils.goToLogin(context);
						}
					} else {
						// 更新喜欢文字颜色并保存数据
						if (isChecked) {
							likeText.setTextColor(getResources().getColor(R.color.yx_color_333));
							goodsDetail.setFavorites(1);
						} else {
							likeText.setTextColor(getResources().getColor(R.color.yx_color_aaa));
							goodsDetail.setFavorites(0);
						}

						// Captured so the rollback below can detach and then restore this same
						// listener.
						final CompoundButton.OnCheckedChangeListener self = this;
						ManipulateMyFavoriteTask manipulateTask = new ManipulateMyFavoriteTask(context,
								new ITaskCallBack() {

									@Override
									public void callback(int resultCode, Object data) {

										// A failed like or unlike is rolled back without
										// re-entering this listener.
										if (resultCode != 258) {
											favoriteCheckBox.setOnCheckedChangeListener(null);
											// Example: the user likes the item, so isChecked is
											// true and favorites is 1. On failure the box is
											// unchecked, the text turns the aaa color, and
											// favorites goes from 1 back to 0.
											favoriteCheckBox.setChecked(!isChecked);
											favoriteCheckBox.setOnCheckedChangeListener(self);
											likeText.setTextColor(getResources().getColor(isChecked ? R.color.yx_color_aaa : R.color.yx_color_333));
											if (goodsDetail.getFavorites() == 0) {
												goodsDetail.setFavorites(1);
											} else if (goodsDetail.getFavorites() == 1) {
												goodsDetail.setFavorites(0);
											}
										}

										// A 259 result also shows the server's message, if it has
										// one.
										if (259 == resultCode) {
											BaseResponse response = (BaseResponse) data;
											if (!TextUtils.isEmpty(response.getMessage())) {
												ToastUtils.showShort(context, response.getMessage());
											}
										}
									}
								});

						// The first value is 1 to like and 0 to unlike; the third is the goods id.
						manipulateTask.executeOnExecutor(Executors.newCachedThreadPool(),
								new Integer[]{isChecked ? 1 : 0, 0, goodsDetail.getGoods_id(), -1});
					}
				}
			});
		} else if (resultCode == 257) {
			// 257 comes from an exception in the request. Dismissing the dialog calls
			// onBackPressed, which closes the screen.
			final CustomPopDialog dialog = new CustomPopDialog(context, CustomPopDialog.FULL_BUTTON_TYPE);
			dialog.setTitle("提示");
			dialog.setContent("商品详情加载失败");
			dialog.setFullButton("确定", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					onBackPressed();
				}
			});
			dialog.show();
		} else if (resultCode == 259) {
			// 259 means the server returned a non-zero code or empty data, and its message is
			// shown; dismissing the dialog closes the screen as well.
			final GoodsDetailResponse response = (GoodsDetailResponse) data;
			final CustomPopDialog dialog = new CustomPopDialog(context, CustomPopDialog.FULL_BUTTON_TYPE);
			dialog.setTitle("提示");
			dialog.setContent(response.getMessage());
			dialog.setFullButton("确定", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					onBackPressed();
				}
			});
			dialog.show();
		}

	}

	/**
	 * @Class : LoadGoodsDetailTask
	 * @Description : 请求商品详情的Task
	 */
	private class LoadGoodsDetailTask extends BaseTask<Integer, Void, Object> {

		/**
		 * Here the callback is the activity itself, whose callback method handles codes 258, 257
		 * and 259.
		 */
		public LoadGoodsDetailTask(Context context, ITaskCallBack callBack) {
			super(context, callBack);
		}



		@SuppressWarnings("unchecked")
		protected GoodsDetailResponse requestGoodsDetail(Integer... params) {
			// Stays null if getGoodsDetail throws, so a 257 result then carries null data.
			GoodsDetailResponse res = null;
			try {
				BaseResponse response = NetworkInterface.getInstance(mContext).getGoodsDetail(params[0].intValue());
				res = new GoodsDetailResponse();
				res.setCode(response.getCode());
				res.setMessage(response.getMessage());

				// A non-zero code or an empty data string gives 259, with the code and message
				// already copied for the dialog.
				if (response.getCode() != 0 || TextUtils.isEmpty(response.getData())) {
					resultCode = 259;
				} else {
					JSONObject json = new JSONObject(response.getData());

					// Maps the whole object first; the fields below need their own parsing and are
					// set on the result afterward.
					GoodsDetail detail = JsonMapperUtils.fromJson(json.toString(), GoodsDetail.class);

					// The image URLs are joined with commas, e.g. ["a.jpg","b.jpg"] gives
					// "a.jpg,b.jpg". A missing or empty array gives an empty string.
					JSONArray images = json.optJSONArray("goods_image_mobile");
					StringBuilder sb = new StringBuilder();
					for (int i = 0; images != null && i < images.length(); i++) {
						sb.append(images.optString(i)).append(",");
					}
					if (sb.length() > 0) {
						sb.deleteCharAt(sb.length() - 1);
					}
					detail.setGoods_images(sb.toString());

					// Builds a map from each "spec_name" entry's name to its parsed tag list. For
					// example, [{"name":"color","list":[{..},{..}]}] gives {"color":[tag, tag]}.
					// Null entries and empty lists are skipped, a repeated name keeps the later
					// list, and the HashMap does not keep the array's order.
					JSONArray tags = json.optJSONArray("spec_name");
					if (tags != null && tags.length() > 0) {
						Map<String, List<GoodsTag>> maps = new HashMap<String, List<GoodsTag>>();
						for (int i = 0; i < tags.length(); i++) {
							JSONObject tagJson = tags.optJSONObject(i);

							if (null != tagJson) {
								String name = tagJson.optString("name");

								JSONArray list = tagJson.optJSONArray("list");

								if (null != list && list.length() > 0) {
									List<GoodsTag> tag = new ArrayList<GoodsTag>();
									for (int j = 0; j < list.length(); j++) {
										// A null element in "list" throws here, and the catch
										// below turns that into 257.
										GoodsTag goodsTag = JsonMapperUtils.fromJson(list.optJSONObject(j)
												.toString(), GoodsTag.class);
										tag.add(goodsTag);
									}
									maps.put(name, tag);
								}
							}
						}
						detail.setGoods_tags(maps);
					}

					// Each "spec_list" object becomes a GoodsTagMapping; a missing or empty array
					// leaves the mappings unset.
					JSONArray tagsMapping = json.optJSONArray("spec_list");
					if (tagsMapping != null && tagsMapping.length() > 0) {
						List<GoodsTagMapping> mapping = new ArrayList<GoodsTagMapping>();
						for (int i = 0; i < tagsMapping.length(); i++) {
							mapping.add(JsonMapperUtils.fromJson(tagsMapping.optJSONObject(i)
									.toString(), GoodsTagMapping.class));
						}
						detail.setGoods_mappings(mapping);
					}

					// The evaluation object is kept as a generic map, and an empty object is
					// skipped.
					JSONObject commentJson = json.optJSONObject("goods_evaluate");
					if (commentJson != null && commentJson.length() > 0) {
						Map<String, Object> map = (Map<String, Object>) JsonMapperUtils.fromJson(
								commentJson.toString(), Map.class);

						detail.setGoods_comments(map);
					}

					res.setDetail(detail);

					// Set only after all parsing succeeds; any exception above replaces it with
					// 257.
					resultCode = 258;
				}

			} catch (Exception e) {
				resultCode = 257;
				e.printStackTrace();
			}
			return res;
		}

		@Override
		protected Object doInBackground(Integer[] params) {
			return requestGoodsDetail(params);
		}
	}

	private class UserLoginStatusReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtils.info(TAG, "user login status changed");
			LogUtils.debug(TAG, "set need2reload = true");
			loadData();
		}

	}

	private class GoodsDetailResponse extends BaseResponse {

		private static final long SERIAL_VERSION_UID = -8419376395582394036L;

		private GoodsDetail detail;

		public GoodsDetail getDetail() {
			return detail;
		}

		public void setDetail(GoodsDetail detail) {
			this.detail = detail;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passed to the share helper first, so share result screens are handled before the check
		// below.
		UmengShareHelper.getInstance().onActivityResult(this, requestCode, resultCode, data);
		// Result 0x1000 is passed back to this screen's caller, and the screen closes with a fade.
		if (resultCode == 0x1000) {
			setResult(0x1000);
			finish();
			overridePendingTransition(R.anim.fade_in, R.anim.slide_out);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		ShareHelper.getInstance().resetClickTag();
	}
}
