/*
 * Loads the content of either the home page or one channel page and assembles a HomeDataResponse.
 * Parameter 0 picks the request: 0 calls getAppIndex, and any other value calls getChannelGoods
 * with that channel id. When the reply code is 0, the data object is read section by section:
 * banners, spike goods, group buys, goods sets, content blocks, categories, brands and a ranked
 * goods list. Each section that is present and non-empty is stored on the response, and a missing
 * key only leaves its field unset. resultCode, inherited from BaseTask, is reset to -1 before each
 * run.
 */
package com.norvalia.youxuan.tasks;

import android.content.Context;

import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.models.home.HomeBanner;
import com.norvalia.youxuan.models.home.HomeBrand;
import com.norvalia.youxuan.models.home.HomeCategory;
import com.norvalia.youxuan.models.home.HomeItemBlock;
import com.norvalia.youxuan.models.home.HomeItemDiscovery;
import com.norvalia.youxuan.models.home.HomeItemGoodsSet;
import com.norvalia.youxuan.models.home.HomeItemGroupBuy;
import com.norvalia.youxuan.models.home.HomeItemType;
import com.norvalia.youxuan.models.home.HomeNormalGoods;
import com.norvalia.youxuan.models.home.HomeSpikeGoods;
import com.norvalia.youxuan.net.NetworkInterface;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.response.HomeDataResponse;
import com.norvalia.youxuan.utils.JsonMapperUtils;
import com.norvalia.youxuan.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * FileName: LoadHomeDataTask.java Description: 加载首页数据
 * 
 */
public class LoadHomeDataTask extends BaseTask<Integer, Void, Object> {

	private final String TAG = LoadHomeDataTask.class.getSimpleName();

	public LoadHomeDataTask(Context context) {
		super(context);
	}

	public LoadHomeDataTask(Context context, ITaskCallBack callback, boolean isShowUI, String message) {
		super(context, callback, isShowUI, message);
	}

	public LoadHomeDataTask(Context context, ITaskCallBack callback) {
		super(context, callback);
	}

	/**
	 * Resets resultCode to -1 before each execution, so a code left from an earlier run is not
	 * reported.
	 */
	@Override
	protected void onPreExecute() {
		resultCode = -1;
	}

	@Override
	protected Object doInBackground(Integer... params) {
		return loadHomeData(params);
	}

	/**
	 * Expects three Integers: the channel id, with 0 meaning the home page, then two values passed
	 * unchanged to the request. For example, {0, 1, 10} calls getAppIndex(1, 10). With fewer than
	 * three, it returns a response carrying only an error message and sets 259, rather than
	 * returning null.
	 */
	protected HomeDataResponse loadHomeData(Integer... params) {
		HomeDataResponse data = null;
		if (null != params && params.length >= 3) {
			BaseResponse rawResponse = null;
			try {
				// params[0] is an Integer, so == 0 unboxes it. A null first element throws
				// NullPointerException, and the catch sets 257.
				if (params[0] == 0) {
					rawResponse = NetworkInterface.getInstance(mContext).getAppIndex(params[1],
							params[2]);
				} else {
					rawResponse = NetworkInterface.getInstance(mContext).getChannelGoods(params[0],
							params[1], params[2]);
				}

				data = new HomeDataResponse();
				// The channel id is stored before parsing because the ranked-list step below uses
				// it to choose between recommend_info and hotsale_info.
				data.setChannel_id(params[0]);// 保存频道信息
				data.setCode(rawResponse.getCode());
				data.setMessage(rawResponse.getMessage());
				data.setData(rawResponse.getData());

				if (data.getCode() == 0) {

					// The data is parsed without an emptiness check. A string that is not a JSON
					// object throws and sets 257, with the raw code, message and data already
					// copied.
					JSONObject dataObj = new JSONObject(data.getData());

					if (dataObj.has("banner_info")) {
						JSONArray bannerArray = dataObj.optJSONArray("banner_info");
						if (null != bannerArray && bannerArray.length() > 0) {
							List<HomeBanner> banners = new ArrayList<HomeBanner>();
							for (int i = 0; i < bannerArray.length(); i++) {
								JSONObject bannerObj = bannerArray.optJSONObject(i);
								HomeBanner banner = JsonMapperUtils.fromJson(bannerObj.toString(),
										HomeBanner.class);
								banners.add(banner);
							}
							data.setmHomeBanners(banners);
						}
					}

					if (dataObj.has("groupbuy_info")) {
						JSONArray spikeGoodsArray = dataObj.optJSONArray("groupbuy_info");
						if (null != spikeGoodsArray && spikeGoodsArray.length() > 0) {
							List<HomeSpikeGoods> goodsList = new ArrayList<HomeSpikeGoods>();
							for (int i = 0; i < spikeGoodsArray.length(); i++) {
								JSONObject spikeGoodsObj = spikeGoodsArray.optJSONObject(i);
								HomeSpikeGoods goods = JsonMapperUtils.fromJson(
										spikeGoodsObj.toString(), HomeSpikeGoods.class);
								goodsList.add(goods);
							}
							data.setmHomeSpikeGoods(goodsList);
						}
					}

					// The "more" link is stored whenever its key exists, even when groupbuy_info
					// was empty or absent.
					if (dataObj.has("groupbuy_href")) {
						String spikeMoreUrl = dataObj.optString("groupbuy_href");
						data.setmSpikeMoreUrl(spikeMoreUrl);
					}

					if (dataObj.has("tuan_info")) {
						JSONArray groupBuyArray = dataObj.optJSONArray("tuan_info");
						if (groupBuyArray != null && groupBuyArray.length() > 0) {
							List<HomeItemGroupBuy> groupBuyList = new ArrayList<HomeItemGroupBuy>();
							for (int i = 0; i < groupBuyArray.length(); i++) {
								JSONObject groupObj = groupBuyArray.optJSONObject(i);

								HomeItemGroupBuy homeGroupBuy = JsonMapperUtils.fromJson(
										groupObj.toString(), HomeItemGroupBuy.class);

								groupBuyList.add(homeGroupBuy);
							}
							data.setmHomeGroupBuys(groupBuyList);
						}
					}

					if (dataObj.has("tuan_href")) {
						data.setmGroupBuyMoreUrl(dataObj.optString("tuan_href"));
					}

					// Goods sets are built by hand: each takes pic_img and pic_url, and its own
					// goods_list, when non-empty, is mapped to HomeNormalGoods entries.
					if (dataObj.has("special_info")) {
						JSONArray goodsSetsArray = dataObj.optJSONArray("special_info");
						if (null != goodsSetsArray && goodsSetsArray.length() > 0) {
							List<HomeItemGoodsSet> goodsSetList = new ArrayList<HomeItemGoodsSet>();
							for (int i = 0; i < goodsSetsArray.length(); i++) {
								HomeItemGoodsSet homeGoodsSet = new HomeItemGoodsSet();
								JSONObject goodsSetObj = goodsSetsArray.optJSONObject(i);
								if (null != goodsSetObj) {
									homeGoodsSet.setPic_img(goodsSetObj.optString("pic_img"));
									homeGoodsSet.setPic_url(goodsSetObj.optString("pic_url"));
								}
								JSONArray setGoodsArray = goodsSetObj.optJSONArray("goods_list");
								if (null != setGoodsArray && setGoodsArray.length() > 0) {
									List<HomeNormalGoods> setGoodsList = new ArrayList<HomeNormalGoods>();
									for (int j = 0; j < setGoodsArray.length(); j++) {
										JSONObject goodsObj = setGoodsArray.optJSONObject(j);
										setGoodsList.add(JsonMapperUtils.fromJson(
												goodsObj.toString(), HomeNormalGoods.class));
									}
									homeGoodsSet.setGoodsList(setGoodsList);
								}
								goodsSetList.add(homeGoodsSet);
							}
							data.setmHomeGoodsSets(goodsSetList);
						}
					}

					if (dataObj.has("block_info")) {
						// getJSONArray is used here instead of optJSONArray, so a block_info value
						// that is not an array throws. The load then ends at 257, and class_info,
						// brand_info and the ranked list are never read.
						JSONArray blockArray = dataObj.getJSONArray("block_info");
						if (blockArray != null && blockArray.length() > 0) {
							List<HomeItemBlock> blockList = new ArrayList<HomeItemBlock>();
							for (int i = 0; i < blockArray.length(); i++) {
								JSONObject blockObj = blockArray.optJSONObject(i);
								// Every block carries a discovery item built from tid, tweet_title
								// and tweet_image. It carries a goods set typed
								// ITEM_TYPE_CONTENT_GOODS_SET only when its goods_list is
								// non-empty.
								HomeItemBlock block = new HomeItemBlock();

								block.setShow_type(blockObj.optInt("show_type"));
								block.setHref_url(blockObj.optString("href_url"));

								HomeItemDiscovery hDiscovery = new HomeItemDiscovery();
								hDiscovery
										.setmItemType(HomeItemType.ITEM_TYPE_CONTENT_DISCOVERY);
								hDiscovery.setTid(blockObj.optInt("tid"));
								hDiscovery
										.setTweet_title(blockObj.optString("tweet_title"));
								hDiscovery.setTweet_image(blockObj.optString("tweet_image"));
								block.setDiscovery(hDiscovery);

								if (blockObj.has("goods_list")) {
									JSONArray goodsArray = blockObj.optJSONArray("goods_list");
									if (goodsArray != null && goodsArray.length() > 0) {

										List<HomeNormalGoods> goodsList = new ArrayList<HomeNormalGoods>();
										for (int j = 0; j < goodsArray.length(); j++) {
											JSONObject goodsObj = goodsArray.optJSONObject(j);
											goodsList.add(JsonMapperUtils.fromJson(
													goodsObj.toString(), HomeNormalGoods.class));
										}

										HomeItemGoodsSet homeGoodsSet = new HomeItemGoodsSet();
										homeGoodsSet
												.setmItemType(HomeItemType.ITEM_TYPE_CONTENT_GOODS_SET);
										homeGoodsSet.setGoodsList(goodsList);

										block.setGoodsSet(homeGoodsSet);// 作为数据栏商品数据
									}
								}
								blockList.add(block);
							}
							data.setmHomeBlocks(blockList);
						}
					}

					if (dataObj.has("class_info")) {
						JSONArray categoryArray = dataObj.optJSONArray("class_info");
						if (null != categoryArray && categoryArray.length() > 0) {
							List<HomeCategory> homeCategories = new ArrayList<HomeCategory>();

							for (int i = 0; i < categoryArray.length(); i++) {
								HomeCategory category = JsonMapperUtils.fromJson(categoryArray
										.optJSONObject(i).toString(), HomeCategory.class);
								homeCategories.add(category);
							}
							data.setmHomeCategories(homeCategories);
						}
					}

					if (dataObj.has("brand_info")) {
						JSONArray brandsArray = dataObj.optJSONArray("brand_info");
						if (null != brandsArray && brandsArray.length() > 0) {
							List<HomeBrand> homeBrands = new ArrayList<HomeBrand>();

							for (int i = 0; i < brandsArray.length(); i++) {
								JSONObject brandObj = brandsArray.optJSONObject(i);
								HomeBrand brand = JsonMapperUtils.fromJson(brandObj.toString(),
										HomeBrand.class);
								homeBrands.add(brand);
							}
							data.setmHomeBrands(homeBrands);
						}
					}

					// The ranked list comes from recommend_info when the channel id is 0 and from
					// hotsale_info otherwise; the other key is ignored even if present.
					JSONObject topObj = null;
					if (data.getChannel_id() == 0 && dataObj.has("recommend_info")) {
						// 首页获取重磅推荐商品列表
						topObj = dataObj.optJSONObject("recommend_info");
					} else if (data.getChannel_id() != 0 && dataObj.has("hotsale_info")) {
						// 频道首页获取top榜商品列表
						topObj = dataObj.optJSONObject("hotsale_info");
					}

					if (null != topObj) {
						// max_count is taken from the ranked-list object, not from the top-level
						// data, and it is set even when data_list is missing or empty.
						data.setMax_count(topObj.optInt("max_count"));
						if (topObj.has("data_list")) {
							JSONArray topArray = topObj.optJSONArray("data_list");

							if (null != topArray && topArray.length() > 0) {
								List<HomeNormalGoods> homeTops = new ArrayList<HomeNormalGoods>();
								for (int i = 0; i < topArray.length(); i++) {
									JSONObject topGoodsObj = topArray.optJSONObject(i);
									HomeNormalGoods topGoods = JsonMapperUtils.fromJson(
											topGoodsObj.toString(), HomeNormalGoods.class);
									homeTops.add(topGoods);
								}
								data.setmHomeTopGoods(homeTops);
							}
						}
					}

					// Reached whenever the code is 0 and nothing threw, whether or not any section
					// was present.
					resultCode = 258;
				} else {
					resultCode = 259;
				}
			} catch (Exception e) {
				resultCode = 257;
				e.printStackTrace();
			}
		} else {
			// No request is sent on this path; the message on the returned response tells the
			// caller why.
			resultCode = 259;
			LogUtils.debug(TAG, "缺少必要请求参数，请求取消");
			data = new HomeDataResponse();
			data.setMessage("缺少必要请求参数");
		}

		return data;
	}

}
