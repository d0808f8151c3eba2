/*
 * Shows a bottom-anchored popup where the user picks up to two tag values and a quantity for a
 * goods item, then either adds it to the cart or goes straight to order checkout. The constructor
 * inflates the views and fills placeholder data. setGoodsDetail then loads the real detail,
 * reveals one tag group per entry for the first two entries of its tag map, and sets dataLoaded.
 * Each tag click stores that tag's key and calls refreshMapping, which joins the selected keys
 * into a lookup string with buildTagsKey and finds the matching GoodsTagMapping through
 * findMappingByKey to update image, price, stock and counter. The add button runs checkSelection
 * first, then resolves the goods id and quantity.
 */
package com.norvalia.youxuan.controllers.goods;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.controllers.pay.createorder.CheckOrderActivity;
import com.norvalia.youxuan.models.goodsdetail.GoodsDetail;
import com.norvalia.youxuan.models.goodsdetail.GoodsTag;
import com.norvalia.youxuan.models.goodsdetail.GoodsTagMapping;
import com.norvalia.youxuan.models.shoppingcart.CartGoodsRecord;
import com.norvalia.youxuan.models.shoppingcart.ShoppingCartMode;
import com.norvalia.youxuan.tasks.Add2CartTask;
import com.norvalia.youxuan.utils.ExtraUtils;
import com.norvalia.youxuan.utils.JsonMapperUtils;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.TalkingDataHelper;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.utils.UILManager;
import com.norvalia.youxuan.utils.UserLoginUtils;
import com.norvalia.youxuan.views.CartCounter;
import com.norvalia.youxuan.views.TagGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 
 * 显示选择商品信息的PopupWindow
 * 
 */

public class GoodsDetailChooseGoods {
	/**
	 * Log tag passed to LogUtils.debug.
	 */
	public static final String TAG = GoodsDetailChooseGoods.class.getSimpleName();
	/**
	 * 关闭
	 */
	private LinearLayout closeLayout;
	/**
	 * 标签1的容器
	 */
	private RelativeLayout tagLayout1;
	/**
	 * 标签2的容器
	 */
	private RelativeLayout tagLayout2;
	/**
	 * 标签1的内容
	 */
	private TagGroup tagGroup1;
	/**
	 * 标签2的内容
	 */
	private TagGroup tagGroup2;
	/**
	 * 标签1的提示文字
	 */
	private TextView hintText1;
	/**
	 * 标签2的提示文字
	 */
	private TextView hintText2;
	/**
	 * 数量选择器
	 */
	private CartCounter counter;
	/**
	 * 价格
	 */
	private TextView priceText;
	/**
	 * 库存量
	 */
	private TextView inventoryText;
	/**
	 * 图片
	 */
	private ImageView imageView;
	/**
	 * 加入购物车
	 */
	private Button addToCartButton;

	/**
	 * Must be an Activity: showPopup and the checkout path cast it to Activity to dim the window
	 * and start a transition.
	 */
	private Context context;
	private LayoutInflater inflater;
	private View contentView;
	private PopupWindow popupWindow;
	/**
	 * 标签1所选的key
	 */
	private String selectedKey1;
	/**
	 * 标签2所选的key
	 */
	private String selectedKey2;
	/**
	 * 标签1的title
	 */
	private String tagTitle1;
	/**
	 * 标签2的title
	 */
	private String tagTitle2;
	/**
	 * GoodsDetail
	 */
	private GoodsDetail goodsDetail;

	/**
	 * Tags of the first group, in the same order as the texts shown in tagGroup1, so a click
	 * position indexes straight into this list.
	 */
	private List<GoodsTag> tags1;
	
	private List<GoodsTag> tags2;
	/**
	 * 所选商品对应的图片
	 */
	private String selectedImageUrl;
	/**
	 * Passed to Add2CartTask when the item is added to the cart; set by setGoodsDetail.
	 */
	private ITaskCallBack callback;
	/**
	 * 标签的种类
	 */
	private int tagCount;
	/**
	 * 数据是否加载完毕
	 */
	private boolean dataLoaded;
	
	/**
	 * initViews must run first, because initTagData configures the tag groups and counter that
	 * initViews looks up.
	 */
	public GoodsDetailChooseGoods(Context ctx) {
		this.context = ctx;
		inflater = LayoutInflater.from(context);
		initViews();
		initTagData();
	}

	@SuppressLint("InflateParams")
	private void initViews() {
		// Inflated with no parent; the PopupWindow created below supplies the layout size.
		contentView = inflater.inflate(R.layout.popup_choose_goods, null);
		closeLayout = (LinearLayout) contentView
				.findViewById(R.id.pop_choose_goods_close);
		tagLayout1 = (RelativeLayout) contentView
				.findViewById(R.id.pop_choose_goods_taggroup_layout_1);
		tagLayout2 = (RelativeLayout) contentView
				.findViewById(R.id.pop_choose_goods_taggroup_layout_2);
		tagGroup1 = (TagGroup) contentView
				.findViewById(R.id.pop_choose_goods_taggroup_1);
		tagGroup2 = (TagGroup) contentView
				.findViewById(R.id.pop_choose_goods_taggroup_2);
		hintText1 = (TextView) contentView
				.findViewById(R.id.pop_choose_goods_taggroup_hint_1);
		hintText2 = (TextView) contentView
				.findViewById(R.id.pop_choose_goods_taggroup_hint_2);
		counter = (CartCounter) contentView
				.findViewById(R.id.pop_choose_goods_counter);
		imageView = (ImageView) contentView
				.findViewById(R.id.pop_choose_goods_image);
		priceText = (TextView) contentView
				.findViewById(R.id.pop_choose_goods_price);
		inventoryText = (TextView) contentView
				.findViewById(R.id.pop_choose_goods_inventory);
		addToCartButton = (Button) contentView
				.findViewById(R.id.pop_choose_goods_add2cart);

		inventoryText.setVisibility(View.INVISIBLE);
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Collects every mapping's image URL and opens the preview at the currently shown
				// one; for example URLs [a, b, c] with b selected gives index 1, and with no match
				// the index stays 0. goodsDetail is only set by setGoodsDetail.
				List<GoodsTagMapping> goods_mappings = goodsDetail.getGoods_mappings();
				if (goods_mappings != null && goods_mappings.size() > 0) {
					List<String> urls = new ArrayList<String>();
					int selectedIndex = 0;
					for(int i = 0; i < goods_mappings.size(); i++) {
						GoodsTagMapping mapping = goods_mappings.get(i);
						urls.add(mapping.getImg_url());
						if(mapping.getImg_url().equals(selectedImageUrl)) {
							selectedIndex = i;
						}
					}
					ExtraUtils.openImagePreview(context, urls, selectedIndex);
				}
			}
		});

		closeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissPopup();
			}
		});

		addToCartButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// checkSelection already showed its own message when it returns false.
				if (checkSelection()) {
					String goodsId = null;
					// Without tag groups the item's own id is used; otherwise the id comes from
					// the mapping for the selected key combination, and a missing mapping or
					// storage below 1 stops here with a message.
					if (tagCount == 0) {
						goodsId = String.valueOf(goodsDetail.getGoods_id());
					} else {
						GoodsTagMapping mapping = findMappingByKey(buildTagsKey(selectedKey1,
										selectedKey2));
						if (mapping != null) {
							goodsId = mapping.getGoods_id();
							int storage = Integer.parseInt(mapping.getStorage());
							if (storage < 1) {
								ToastUtils.showShort(context, "所选商品库存不足！");
								return;
							}
						} else {
							ToastUtils.showShort(context, "所选商品不存在！");
							return;
						}
					}
					String quantity = String.valueOf(counter.getCurValue());
					// A cart detail adds the item through the asynchronous task and reports to
					// callback. Otherwise a one-record list is serialized to JSON and sent to
					// CheckOrderActivity, with the goods id carried in the record's cart_id.
					if (goodsDetail.isCart()) {
						new Add2CartTask(context, callback, true,"正在将商品加入购物车...")
								.execute(new String[]{goodsId, quantity});
					} else {
						List<CartGoodsRecord> list=new ArrayList<CartGoodsRecord>();
						CartGoodsRecord rec=new CartGoodsRecord();
						// goodsId must be numeric here; parseInt throws on anything else.
						rec.setCart_id(Integer.parseInt(goodsId));
						rec.setQuantity(Integer.parseInt(quantity));
						list.add(rec);
						TalkingDataHelper.getInstance().trackEvent(context, "商品结算", "来源：商品详情");
						Intent intent = new Intent(context,
								CheckOrderActivity.class);
						intent.putExtra("invoke_from",
								"invoke_from_other");
						intent.putExtra("extra_data", JsonMapperUtils.toJson(list));
						context.startActivity(intent);
						((Activity) context).overridePendingTransition( R.anim.in_from_right,R.anim.out_to_left);
						dismissPopup();
					}
				}
			}
		});
	}

	/**
	 * Placeholder tags and counter values. Both groups start hidden and stay hidden until
	 * setGoodsDetail finds tag entries. tagCount 0 with dataLoaded false makes checkSelection
	 * refuse the add button until real data arrives.
	 */
	private void initTagData() {
		String[] tags1={"赤色","橙色","黄色","绿色","青色","蓝色","紫色"};
		String[] tags2={"S","M","L","XL","XXL","XXXL","XXXXL"};
		tagGroup1.setTags(tags1);
		tagGroup2.setTags(tags2);
		counter.setMaxValue(100);
		counter.setCurValue(25);
		counter.setMode(ShoppingCartMode.MODE_EDIT);
		tagLayout1.setVisibility(View.GONE);
		tagLayout2.setVisibility(View.GONE);
		this.tags1=new ArrayList<GoodsTag>();
		this.tags2=new ArrayList<GoodsTag>();
		tagCount = 0;
		dataLoaded = false;
	}

	/**
	 * A null detail is ignored and earlier state is kept. Any exception inside, such as a
	 * non-numeric storage string in parseInt, clears dataLoaded, so the add button shows the
	 * data-error message.
	 */
	public void setGoodsDetail(GoodsDetail goodsDetail,ITaskCallBack callback) {
		if (goodsDetail != null) {
			this.goodsDetail = goodsDetail;
			this.callback=callback;
			try {
				UILManager.display(this.goodsDetail.getImage_url(), imageView, UILManager.smallLoadingOptions);
				priceText.setText(this.goodsDetail.getGoods_price());
				inventoryText.setText(context.getString(
						R.string.pop_choose_goods_invertory,
						this.goodsDetail.getGoods_storage()));
				// The counter limit is the total storage until a tag combination narrows it in
				// refreshMapping.
				counter.setMaxValue(Integer.parseInt(this.goodsDetail.getGoods_storage()));
				counter.setCurValue(1);
				counter.setMode(ShoppingCartMode.MODE_EDIT);
				counter.setOnValueChangeErrorListener(new CartCounter.OnValueChangeErrorListener() {
					
					@Override
					public void onValueChangedError(String errorText) {
						ToastUtils.showShort(context, errorText);
					}
				});
				
				Map<String,List<GoodsTag>> goods_tags = goodsDetail.getGoods_tags();
				if (goods_tags != null) {
					Iterator<Map.Entry<String, List<GoodsTag>>> iterator = goods_tags.entrySet().iterator();
					// tagCount counts every map entry, but only the first two entries, in the
					// map's iteration order, become visible groups.
					tagCount = goods_tags.size();
					int i = 0;
					while(iterator.hasNext()) {
						i++;
						Map.Entry<String, List<GoodsTag>> next = iterator.next();
						if(1 == i) {
							tagLayout1.setVisibility(View.VISIBLE);
							tagTitle1 = next.getKey();
							hintText1.setText(tagTitle1);
							// Clearing first means a repeated call replaces the earlier tags
							// instead of appending to them.
							tags1.clear();
							tags1.addAll(next.getValue());
							
							List<String> list = new ArrayList<String>();
							for(GoodsTag tag : tags1) {
								list.add(tag.getVal());
							}
							tagGroup1.setTags(list);
							tagGroup1.setOnTagClickListener(new TagGroup.OnTagClickListener() {
								
								@Override
								public void onTagClick(int position, String text) {
									LogUtils.debug(TAG, position+"==>"+text);
									// The list holds keys while the group shows values; the click
									// position maps one to the other.
									selectedKey1 = tags1.get(position).getKey();
									refreshMapping();
								}
							});
						} else if(2 == i) {
							tagLayout2.setVisibility(View.VISIBLE);
							tagTitle2 = next.getKey();
							hintText2.setText(tagTitle2);
							tags2.clear();
							tags2.addAll(next.getValue());
							
							List<String> list = new ArrayList<String>();
							for(GoodsTag tag : tags2) {
								list.add(tag.getVal());
							}
							tagGroup2.setTags(list);
							tagGroup2.setOnTagClickListener(new TagGroup.OnTagClickListener() {
								
								@Override
								public void onTagClick(int position, String text) {
									LogUtils.debug(TAG, position+"==>"+text);
									selectedKey2 = tags2.get(position).getKey();
									refreshMapping();
								}
							});
						} else {
							break;
						}
					}
				}
				// Reached only when every step above succeeded.
				dataLoaded = true;
			} catch (Exception e) {
				dataLoaded = false;
				ToastUtils.showShort(context, "商品信息数据初始化失败");
				e.printStackTrace();
			}

		}
	}
	
	/**
	 * Returns true only when data is loaded, each shown group has a selection (checked for
	 * tagCount 1 or 2), and the user is logged in. A missing selection names that group's title in
	 * the toast. When the user is not logged in, it opens login and closes the popup.
	 */
	private boolean checkSelection() {
		boolean result = false;
		if (dataLoaded) {
			switch (tagCount) {
			case 1:
				if (TextUtils.isEmpty(selectedKey1)) {
					ToastUtils.showShort(context, "请选择商品" + tagTitle1);
					return result;
				}
				break;
			case 2:
				if (TextUtils.isEmpty(selectedKey1)) {
					ToastUtils.showShort(context, "请选择商品" + tagTitle1);
					return result;
				}
				if (TextUtils.isEmpty(selectedKey2)) {
					ToastUtils.showShort(context, "请选择商品" + tagTitle2);
					return result;
				}
				break;
			}
			if (UserLoginUtils.isLoggedIn()) {
				result = true;
			} else {
				ToastUtils.showShort(context, "亲，请先登录哦~");
				UserLoginUtils.startLoginActivityNoHome(context);
				dismissPopup();
			}
		} else {
			ToastUtils.showShort(context, "商品数据异常，请重新加载！");
		}
		return result;
	}
	
	/**
	 * Runs after every tag click. When the combined key matches a mapping, image, stock text and
	 * price switch to that mapping. Stock below 1 zeroes the counter and disables the add button;
	 * otherwise the counter is capped at the stock and reset to 1, which re-enables the button.
	 */
	private void refreshMapping() {
		String tagsKeyCombination = buildTagsKey(selectedKey1, selectedKey2);
		if(!TextUtils.isEmpty(tagsKeyCombination)) {
			LogUtils.debug(TAG, "tagsKeyCombination ==>"+tagsKeyCombination);
			GoodsTagMapping mapping = findMappingByKey(tagsKeyCombination);
			if (mapping != null) {
				LogUtils.debug(TAG, "url ==>"+mapping.getImg_url());
				selectedImageUrl = mapping.getImg_url();
				UILManager.display(mapping.getImg_url(),imageView, UILManager.smallLoadingOptions);
				inventoryText.setText(context.getString(R.string.pop_choose_goods_invertory,mapping.getStorage()));
				priceText.setText(mapping.getPrice());
				// Storage arrives as a string; a non-numeric value throws here.
				int storage = Integer.parseInt(mapping.getStorage());
				if (storage < 1) {
					counter.setMaxValue(0);
					counter.setCurValue(0);
					addToCartButton.setEnabled(false);
					ToastUtils.showShort(context, "所选商品库存不足！");
				} else {
					counter.setMaxValue(storage);
					counter.setCurValue(1);
					addToCartButton.setEnabled(true);
				}
			}
		}
	}
	
	/**
	 * Reads the selectedKey1 and selectedKey2 fields, the same values every caller passes. Keys
	 * are sorted as integers, so keys "12" and "5" give [5, 12] and "5|12" regardless of which
	 * group was clicked first; a string sort would give "12|5". With no selection the result is
	 * empty, and with one selection it is that single number.
	 */
	private String buildTagsKey(String key1, String key2) {
		StringBuilder sb = new StringBuilder();
		List<Integer> keys = new ArrayList<Integer>();
		if (!TextUtils.isEmpty(selectedKey1)) {
			keys.add(Integer.parseInt(selectedKey1));
		}
		if (!TextUtils.isEmpty(selectedKey2)) {
			keys.add(Integer.parseInt(selectedKey2));
		}
		Collections.sort(keys);
		for(Integer k : keys) {
			sb.append(k).append("|");
		}
		if(sb.length() > 0) {
			// Drops the trailing separator left by the loop.
			sb.deleteCharAt(sb.length()-1);
		}
		return sb.toString();
	}
	
	/**
	 * Linear scan that returns the first mapping whose goods_key equals key, or null when there is
	 * no mapping list or no match.
	 */
	private GoodsTagMapping findMappingByKey(String key) {
		List<GoodsTagMapping> goods_mappings = goodsDetail.getGoods_mappings();
		if (goods_mappings != null) {
			for(GoodsTagMapping map : goods_mappings) {
				LogUtils.debug(TAG, "goods_key ==>"+map.getGoods_key());
				if (key.equals(map.getGoods_key())) {
					return map;
				}
			}
		}
		return null;
	}

	/**
	 * showPopup sets SlideAnimationStyle itself, which replaces any style set here.
	 */
	public void setAnimationStyle(int style) {
		if (popupWindow != null) {
			popupWindow.setAnimationStyle(style);
		}
	}

	/**
	 * Shows the popup at the bottom of the screen and dims the activity window to alpha 0.4. The
	 * dismiss listener restores alpha 1. Focusable and outside-touch are set after showing, so
	 * update() is called to apply them to the visible window.
	 */
	public void showPopup() {
		popupWindow.showAtLocation(new View(context),Gravity.BOTTOM, 0, 0);
		popupWindow.setAnimationStyle(R.style.SlideAnimationStyle);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		popupWindow.setBackgroundDrawable(dw);
		WindowManager.LayoutParams lp = ((Activity) context).getWindow()
				.getAttributes();
		lp.alpha = 0.4f;
		((Activity) context).getWindow().setAttributes(lp);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = ((Activity) context)
						.getWindow().getAttributes();
				lp.alpha = 1f;
				((Activity) context).getWindow().setAttributes(lp);
			}
		});
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
	}

	public void dismissPopup() {
		// Does nothing once release has cleared popupWindow or when the popup is not visible.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
	
	/**
	 * Drops the view, window and context references. Don't call showPopup afterwards: it
	 * dereferences popupWindow and context without checking them.
	 */
	public void release() {
		contentView = null;
		inflater = null;
		closeLayout = null;
		context = null;
		popupWindow = null;
		System.gc();
	}
}
