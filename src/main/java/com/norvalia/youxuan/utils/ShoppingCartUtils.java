/*
 * Computes checked totals, activity discounts, rule tips and free-shipping tips for a cart held as
 * a list of activity groups, each with its own goods list. It also builds the payloads for checked
 * items and changes check marks or removes entries. Every check reads one of two flags, chosen
 * through isGoodsChecked: the show flag in MODE_SCAN and the edit flag in any other mode. Money is
 * summed in BigDecimal from price strings, passed between helpers as float, and turned into text
 * by formatPrice, so getTotalPrice and getFreeShippingTip read formatted amounts back through
 * parsePrice. The remove, reset and set methods change the caller's list and goods objects in
 * place, so any positions the caller holds shift after a removal.
 */
package com.norvalia.youxuan.utils;

import com.norvalia.youxuan.models.shoppingcart.ActivityInCart;
import com.norvalia.youxuan.models.shoppingcart.CartGoodsRecord;
import com.norvalia.youxuan.models.shoppingcart.GoodsInCart;
import com.norvalia.youxuan.models.shoppingcart.ShoppingCartMode;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShoppingCartUtils {

	public static final String TAG = ShoppingCartUtils.class.getSimpleName();
	// 价格规则
	public static final int TYPE_PRICE_RULE = 1;
	// 数量规则
	public static final int TYPE_QUANTITY_RULE = 2;

	/**
	 * MODE_EDIT and any other mode except MODE_SCAN read the edit flag, and every helper built on
	 * this method follows the same split.
	 */
	private static boolean isGoodsChecked(ShoppingCartMode mode, GoodsInCart goodsInCart) {
		if (mode == ShoppingCartMode.MODE_SCAN) {
			return goodsInCart.isShowChecked();
		}
		return goodsInCart.isEditChecked();
	}

	// 保留两位小数，四舍五入（舍入模式为ROUND_HALF_UP）
	private static String formatPrice(float price) {
		// getInstance() follows the default locale, so grouping separators can appear, e.g.
		// 1234.5f gives "1,234.50" in many locales. Formatted prices are read back through
		// parsePrice for that reason.
		NumberFormat nf = NumberFormat.getInstance();
		// HALF_UP rounds a trailing 5 away from zero, e.g. 0.125f gives "0.13".
		nf.setRoundingMode(RoundingMode.HALF_UP);
		nf.setMinimumFractionDigits(2);
		nf.setMaximumFractionDigits(2);
		return nf.format(price);
	}

	// Reads back a string produced by formatPrice, using the same default locale.
	private static BigDecimal parsePrice(String price) {
		try {
			// parse yields a Long for whole values and a Double otherwise, and the BigDecimal
			// string constructor accepts either toString form, including exponent notation; e.g.
			// "1,234.50" in a comma-grouping locale gives 1234.5.
			return new BigDecimal(NumberFormat.getInstance().parse(price).toString());
		} catch (ParseException e) {
			// Text the locale cannot parse surfaces as NumberFormatException carrying that text,
			// the same unchecked type new BigDecimal throws.
			throw new NumberFormatException(price);
		}
	}

	private static boolean isRuleSatisfied(ShoppingCartMode mode, ActivityInCart activity) {
		// A price rule holds once the checked subtotal reaches special_rule_price, and a quantity
		// rule holds once checked units reach special_rule_quantity; any other type stays false.
		// Example: price rule 100 with 60 and 40 checked leaves 0 remaining, so the rule holds.
		boolean isRuleSatisfied = false;
		switch (activity.getSpecial_type()) {

			case TYPE_PRICE_RULE:
				float sumCheckedPrice = sumCheckedPrice(mode, activity);
				float priceRemaining = Float.parseFloat(activity.getSpecial_rule_price()) - sumCheckedPrice;
				// The negated test also counts a NaN difference as satisfied.
				if (!(priceRemaining > 0)) {
					isRuleSatisfied = true;
				}
				break;

			case TYPE_QUANTITY_RULE:
				int checkedQuantity = countCheckedQuantity(mode, activity);
				int quantityRemaining = activity.getSpecial_rule_quantity() - checkedQuantity;
				if (quantityRemaining <= 0) {
					isRuleSatisfied = true;
				}
				break;
		}
		return isRuleSatisfied;
	}

	// 队组内选中的商品总价格
	private static float sumCheckedPrice(ShoppingCartMode mode, ActivityInCart activity) {
		BigDecimal sumCheckedPrice = new BigDecimal("0.0");
		List<GoodsInCart> goodsList = activity.getGoods_list();
		// A null or empty goods list gives 0.
		if (goodsList != null && goodsList.size() > 0) {
			for (int i = 0; i < goodsList.size(); i++) {
				GoodsInCart goods = goodsList.get(i);
				if (isGoodsChecked(mode, goods)) {
					// goods_price is parsed as a decimal string and multiplied exactly by
					// goods_num, and only the final sum is narrowed to float. Example: 2 × "19.90"
					// plus 1 × "5.50" gives 45.30.
					BigDecimal goodsPrice = new BigDecimal(goods.getGoods_price());
					BigDecimal goodsQuantity = new BigDecimal(goods.getGoods_num());
					LogUtils.debug(TAG, String.valueOf(goodsPrice.multiply(goodsQuantity).floatValue()));
					sumCheckedPrice = sumCheckedPrice.add(goodsPrice.multiply(goodsQuantity));
					LogUtils.debug(TAG, String.valueOf(sumCheckedPrice.floatValue()));
				}
			}
		}
		return sumCheckedPrice.floatValue();
	}

	// 队组内选中的商品总量
	private static int countCheckedQuantity(ShoppingCartMode mode, ActivityInCart activity) {
		int countCheckedQuantity = 0;
		List<GoodsInCart> goodsList = activity.getGoods_list();
		if (goodsList != null && goodsList.size() > 0) {
			for (int i = 0; i < goodsList.size(); i++) {
				GoodsInCart goods = goodsList.get(i);
				if (isGoodsChecked(mode, goods)) {
					// Counts units rather than lines, so a line with goods_num 3 adds 3.
					countCheckedQuantity += goods.getGoods_num();
				}
			}
		}
		return countCheckedQuantity;
	}

	// 获取优惠金额
	private static String getDiscountAmount(ShoppingCartMode mode, ActivityInCart activity) {
		// Collects the checked goods and sorts them by GoodsInCart's own ordering. It expands each
		// into one price string per unit, sums the first special_rule_quantity entries and
		// subtracts special_rule_price. Callers reach this only once checked units are at least
		// special_rule_quantity, which keeps every index read below priceList's size. Example:
		// rule 3 units for 50 and an expanded list of 20, 20, 15, 9 gives 55 − 50, so "5.00".
		List<GoodsInCart> goodsList = activity.getGoods_list();
		List<GoodsInCart> checkedGoodsList = new ArrayList<GoodsInCart>();
		if (goodsList != null && goodsList.size() > 0) {
			for (GoodsInCart goodsInCart : goodsList) {
				if (isGoodsChecked(mode, goodsInCart)) {
					checkedGoodsList.add(goodsInCart);
				}
			}
		}
		// 队组内选中商品排序
		Collections.sort(checkedGoodsList);
		List<String> priceList = new ArrayList<>();
		for (int i = 0; i < checkedGoodsList.size(); i++) {
			GoodsInCart goodsInCart = checkedGoodsList.get(i);
			int goodsNum = goodsInCart.getGoods_num();
			// Post-decrement runs the body goods_num times, and zero or a negative quantity adds
			// nothing.
			while (goodsNum-- > 0) {
				priceList.add(goodsInCart.getGoods_price());
			}
		}
		BigDecimal sumPrice = new BigDecimal("0.0");
		int quantityDiff = activity.getSpecial_rule_quantity();
		// quantityDiff counts down from rule − 1 to 0, so indices 0 through rule − 1 are read in
		// reverse; the order does not change the sum.
		while (quantityDiff-- > 0) {
			sumPrice = sumPrice.add(new BigDecimal(priceList.get(quantityDiff)));
		}
		// The difference passes through float and formatPrice, so a caller that needs the number
		// must read it back with parsePrice.
		return formatPrice(sumPrice.subtract(new BigDecimal(activity.getSpecial_rule_price())).floatValue());
	}

	// 获取活动描述
	public static String getActivityDesc(ShoppingCartMode mode, int groupPosition, List<ActivityInCart> activityInCartList) {
		// A price rule shows the amount still missing, or, once it is reached, the rule price and
		// its fixed discount. A quantity rule shows the units still missing, or the discount from
		// getDiscountAmount. Example: price rule 100 with 72.5 checked gives "还差27.50元即享优惠".
		ActivityInCart activity = activityInCartList.get(groupPosition);
		String ruleTip = "";
		switch (activity.getSpecial_type()) {
			case TYPE_PRICE_RULE:
				float sumCheckedPrice = sumCheckedPrice(mode, activity);
				float priceRemaining = Float.parseFloat(activity.getSpecial_rule_price()) - sumCheckedPrice;
				if (priceRemaining > 0) {
					ruleTip = String.format("还差%s元即享优惠", formatPrice(priceRemaining));
				} else {
					// special_rule_price and special_rule_discount are shown exactly as stored,
					// without formatPrice.
					ruleTip = String.format("已购满%s元，优惠%s元", activity.getSpecial_rule_price(), activity.getSpecial_rule_discount());
				}
				break;

			case TYPE_QUANTITY_RULE:
				int checkedQuantity = countCheckedQuantity(mode, activity);
				int quantityRule = activity.getSpecial_rule_quantity();
				int quantityRemaining = quantityRule - checkedQuantity;
				if (quantityRemaining > 0) {
					ruleTip = String.format("还差%d件即享优惠", quantityRemaining);
				} else {
					// Reached only when checked units are at least the rule, the precondition
					// getDiscountAmount relies on.
					ruleTip = String.format("已购满%d件，优惠%s元", quantityRule, getDiscountAmount(mode, activity));
				}
				break;
		}
		return ruleTip;
	}

	// 获取免运费提示
	public static String getFreeShippingTip(ShoppingCartMode mode,String min_price_for_free, List<ActivityInCart> activityInCartList) {
		// The first match decides the tip. The checks are, in order: a checked goods with
		// fee_freight set, then an activity with is_free_ship whose rule holds, then the
		// discounted total against min_price_for_free. Activities are walked in list order, and an
		// activity's goods check runs before its own activity check.
		String freeShippingTip = String.format("再买%s元免运费", min_price_for_free);
		// 标记是否已满足免运费条件
		boolean hasFreeShip = false;
		for (ActivityInCart activity : activityInCartList) {
			List<GoodsInCart> goodsList = activity.getGoods_list();
			// This break leaves only the goods loop; the hasFreeShip test below then leaves the
			// activity loop.
			for (GoodsInCart goods : goodsList) {
				if (isGoodsChecked(mode, goods) && goods.isFee_freight()) {
					hasFreeShip = true;
					break;
				}
			}
			if (hasFreeShip) {
				freeShippingTip = "已免运费";
				break;
			}
			// 活动免运费且已满足活动规则
			if (activity.isIs_free_ship() && isRuleSatisfied(mode, activity)) {
				freeShippingTip = "已免运费";
				hasFreeShip = true;
				break;
			}
		}
		// 商品无免运费，比较总商品价格
		if (!hasFreeShip) {
			// getTotalPrice has already subtracted the discounts of satisfied rules, so the
			// threshold is compared with the discounted total.
			String total_price = getTotalPrice(mode, activityInCartList);
			LogUtils.debug(TAG, "total_price: " + total_price);
			// formatPrice follows the default locale's separators, which new BigDecimal rejects.
			String total_no_comma = parsePrice(total_price).toPlainString();
			LogUtils.debug(TAG, "total_no_comma: " + total_no_comma);
			// min_price_for_free must be a plain decimal string for the BigDecimal constructor.
			// Example: a total of 88.00 against "99" gives −11.0 and the tip "再买11.00元免运费"; a
			// difference of exactly 0 counts as reached.
			float compare_free_price = new BigDecimal(total_no_comma).subtract(new BigDecimal(min_price_for_free)).floatValue();
			if (compare_free_price >= 0) {
				freeShippingTip = "已免运费";
			} else {
				freeShippingTip = String.format("再买%s元免运费", formatPrice(Math.abs(compare_free_price)));
			}
		}
		LogUtils.debug(TAG, freeShippingTip);
		return freeShippingTip;
	}

	// 获取购物结算的所有商品总价格
	public static String getTotalPrice(ShoppingCartMode mode, List<ActivityInCart> activityInCartList) {
		// Adds each activity's checked subtotal and then, when its rule holds, subtracts
		// special_rule_discount for a price rule or getDiscountAmount's result for a quantity
		// rule. Example: price rule 100 with 10 off and a checked subtotal of 120, plus a group of
		// another type at 30, gives 120 − 10 + 30 = 140.00.
		BigDecimal sumPrice = new BigDecimal("0.0");
		String discountAmount = "";
		for (int i = 0; i < activityInCartList.size(); i++) {
			ActivityInCart activity = activityInCartList.get(i);
			// new BigDecimal(float) widens to double and keeps its exact binary expansion, so
			// residue such as 0.1f's can enter the sum until formatPrice rounds to two digits.
			sumPrice = sumPrice.add(new BigDecimal(sumCheckedPrice(mode, activity)));
			switch (activity.getSpecial_type()) {
				case TYPE_PRICE_RULE:
					if (isRuleSatisfied(mode, activity)) {
						sumPrice = sumPrice.subtract(new BigDecimal(activity.getSpecial_rule_discount()));
					}
					break;

				case TYPE_QUANTITY_RULE:
					if (isRuleSatisfied(mode, activity)) {
						discountAmount = getDiscountAmount(mode, activity);
						// getDiscountAmount returns locale-formatted text that may contain
						// grouping separators, hence parsePrice here instead of new BigDecimal.
						sumPrice = sumPrice.subtract(parsePrice(discountAmount));
					}
					break;
			}
		}
		LogUtils.debug(TAG, "total_price: " + sumPrice.floatValue());
		return formatPrice(sumPrice.floatValue());
	}

	// 数据源中是否有商品
	public static boolean hasAnyGoods(List<ActivityInCart> activityInCartList) {
		// Returns at the first group with a non-empty goods list, so an empty list or only empty
		// groups give false.
		int groupCount = activityInCartList.size();
		if (groupCount > 0) {
			for (int i = 0; i < groupCount; i++) {
				if (activityInCartList.get(i).getGoods_list() != null && activityInCartList.get(i).getGoods_list().size() > 0) {
					return true;
				}
			}
		}
		return false;
	}

	// 将选中商品转换为CartGoodsRecords Json
	public static String toCartRecordsJson(List<ActivityInCart> activityInCartList) {
		// Reads the show flag in every mode. Each checked goods adds one record with its cart_id
		// and goods_num, in group order and then goods order. With nothing checked, an empty
		// record list goes to JsonMapperUtils.
		List<CartGoodsRecord> records = new ArrayList<CartGoodsRecord>();
		int groupCount = activityInCartList.size();
		for (int i = 0; i < groupCount; i++) {
			int childCount = activityInCartList.get(i).getGoods_list().size();
			for (int j = 0; j < childCount; j++) {
				GoodsInCart goodsInCart = activityInCartList.get(i).getGoods_list().get(j);
				if (goodsInCart.isShowChecked()) {
					CartGoodsRecord cartGoodsRecord = new CartGoodsRecord();
					cartGoodsRecord.setCart_id(goodsInCart.getCart_id());
					cartGoodsRecord.setQuantity(goodsInCart.getGoods_num());
					records.add(cartGoodsRecord);
				}
			}
		}
		return JsonMapperUtils.toJson(records);
	}

	// 获取选中商品的Id
	public static String getCheckedCartIds(List<ActivityInCart> activityInCartList) {
		// Joins the cart_id of every edit-checked goods with commas in any mode, e.g. ids 12 and
		// 15 give "12,15".
		StringBuilder carIds = new StringBuilder();
		int groupCount = activityInCartList.size();
		for (int i = 0; i < groupCount; i++) {
			int childCount = activityInCartList.get(i).getGoods_list().size();
			for (int j = 0; j < childCount; j++) {
				GoodsInCart goodsInCart = activityInCartList.get(i).getGoods_list().get(j);
				if (goodsInCart.isEditChecked()) {
					carIds.append(activityInCartList.get(i).getGoods_list().get(j).cart_id).append(",");
				}
			}
		}
		// Drops the trailing comma. Callers need at least one edit-checked goods: with none the
		// builder is empty, and deleteCharAt(-1) throws StringIndexOutOfBoundsException.
		carIds.deleteCharAt(carIds.length() - 1);
		return carIds.toString();
	}

	// 移除选中的商品
	public static void removeCheckedGoods(List<ActivityInCart> activityInCartList) {
		// Removes every edit-checked goods in any mode, then every group left without goods.
		int groupCount = activityInCartList.size();
		for (int i = 0; i < groupCount; i++) {
			int childCount = activityInCartList.get(i).getGoods_list().size();
			// Walking backwards means removing index j shifts only entries already visited.
			for (int j = childCount - 1; j >= 0; j--) {
				GoodsInCart goodsInCart = activityInCartList.get(i).getGoods_list().get(j);
				if (goodsInCart.isEditChecked()) {
					activityInCartList.get(i).getGoods_list().remove(j);
				}
			}
		}
		// 移除空的活动
		for (int i = groupCount - 1; i >= 0; i--) {
			// groupCount is still accurate because the first pass removes no groups, and walking
			// backwards keeps the remaining indices valid.
			if (activityInCartList.get(i).getGoods_list() == null || activityInCartList.get(i).getGoods_list().size() < 1) {
				activityInCartList.remove(i);
			}
		}
	}

	// 移除商品
	public static void removeGoods(int groupPosition, int childPosition, List<ActivityInCart> activityInCartList) {
		activityInCartList.get(groupPosition).getGoods_list().remove(childPosition);
		// An emptied group is dropped as well, so the caller's positions for later groups shift
		// down by one.
		if (activityInCartList.get(groupPosition).getGoods_list() == null || activityInCartList.get(groupPosition).getGoods_list().size() < 1) {
			activityInCartList.remove(groupPosition);
		}
	}

	// 重置选中状态
	public static void resetCheckedState(ShoppingCartMode mode, List<ActivityInCart> activityInCartList) {
		// Edit mode clears every edit check, and scan mode sets each show check to match the
		// goods' state flag. Any other mode changes nothing.
		if (mode == ShoppingCartMode.MODE_EDIT) {
			for (int i = 0; i < activityInCartList.size(); i++) {
				for (int j = 0; j < activityInCartList.get(i).getGoods_list().size(); j++) {
					activityInCartList.get(i).getGoods_list().get(j).setEditChecked(false);
				}
			}
		} else if (mode == ShoppingCartMode.MODE_SCAN) {
			for (int i = 0; i < activityInCartList.size(); i++) {
				for (int j = 0; j < activityInCartList.get(i).getGoods_list().size(); j++) {
					if (activityInCartList.get(i).getGoods_list().get(j).isState()) {
						activityInCartList.get(i).getGoods_list().get(j).setShowChecked(true);
					} else {
						activityInCartList.get(i).getGoods_list().get(j).setShowChecked(false);
					}
				}
			}
		}
	}

	// 获取选中商品总价
	public static String getCheckedTotalPrice(ShoppingCartMode mode, List<ActivityInCart> activityInCartList) {
		// Unlike getTotalPrice, this sums the plain price × quantity of checked goods with no
		// activity discounts; a mode other than these two gives a formatted zero.
		BigDecimal sumPrice = new BigDecimal("0.0");
		for (int i = 0; i < activityInCartList.size(); i++) {
			int childCount = activityInCartList.get(i).getGoods_list().size();
			for (int j = 0; j < childCount; j++) {
				LogUtils.debug(TAG, "groupPosition=" + i + " childPosition=" + j);
				GoodsInCart goodsInCart = activityInCartList.get(i).getGoods_list().get(j);
				if (mode == ShoppingCartMode.MODE_SCAN) {
					if (goodsInCart.isShowChecked()) {
						BigDecimal goodsPrice = new BigDecimal(goodsInCart.getGoods_price());
						BigDecimal goodsQuantity = new BigDecimal(goodsInCart.getGoods_num());
						LogUtils.debug(TAG, String.valueOf(goodsPrice.multiply(goodsQuantity).floatValue()));
						sumPrice = sumPrice.add(goodsPrice.multiply(goodsQuantity));
						LogUtils.debug(TAG, String.valueOf(sumPrice.floatValue()));
					}
				} else if (mode == ShoppingCartMode.MODE_EDIT) {
					if (goodsInCart.isEditChecked()) {
						BigDecimal goodsPrice = new BigDecimal(goodsInCart.getGoods_price());
						BigDecimal goodsQuantity = new BigDecimal(goodsInCart.getGoods_num());
						LogUtils.debug(TAG, String.valueOf(goodsPrice.multiply(goodsQuantity).floatValue()));
						sumPrice = sumPrice.add(goodsPrice.multiply(goodsQuantity));
						LogUtils.debug(TAG, String.valueOf(sumPrice.floatValue()));
					}
				}
			}
		}
		return formatPrice(sumPrice.floatValue());
	}

	// 是否有选中的商品
	public static boolean hasCheckedGoods(ShoppingCartMode mode, List<ActivityInCart> activityInCartList) {
		// Returns true at the first goods checked under the mode's flag; an empty list or another
		// mode gives false.
		boolean hasGoodsSelected = false;
		for (int i = 0; i < activityInCartList.size(); i++) {
			int childCount = activityInCartList.get(i).getGoods_list().size();
			for (int j = 0; j < childCount; j++) {
				if (mode == ShoppingCartMode.MODE_SCAN) {
					if (activityInCartList.get(i).getGoods_list().get(j).isShowChecked()) {
						hasGoodsSelected = true;
						return hasGoodsSelected;
					}
				} else if (mode == ShoppingCartMode.MODE_EDIT) {
					if (activityInCartList.get(i).getGoods_list().get(j).isEditChecked()) {
						hasGoodsSelected = true;
						return hasGoodsSelected;
					}
				}
			}
		}
		return hasGoodsSelected;
	}

	// 判断某一组的商品是否全选
	public static boolean isGroupAllChecked(ShoppingCartMode mode, int groupPosition, List<ActivityInCart> activityInCartList) {
		// Edit mode requires every goods to be edit-checked. Scan mode skips goods whose state
		// flag is clear, so an empty group, or a group holding only such goods, counts as fully
		// checked. Any other mode returns true.
		if (mode == ShoppingCartMode.MODE_EDIT) {
			int childCount = activityInCartList.get(groupPosition).getGoods_list().size();
			for (int j = 0; j < childCount; j++) {
				if (!activityInCartList.get(groupPosition).getGoods_list().get(j).isEditChecked()) {
					return false;
				}
			}
			return true;
		} else if (mode == ShoppingCartMode.MODE_SCAN) {
			int childCount = activityInCartList.get(groupPosition).getGoods_list().size();
			for (int j = 0; j < childCount; j++) {
				if (!activityInCartList.get(groupPosition).getGoods_list().get(j).isShowChecked() && activityInCartList.get(groupPosition).getGoods_list().get(j).isState()) {
					return false;
				}
			}
			return true;
		}
		return true;
	}

	// 判断全选
	public static boolean isAllChecked(ShoppingCartMode mode, List<ActivityInCart> activityInCartList) {
		// Applies the same per-mode test as isGroupAllChecked across every group, and an empty
		// list returns true.
		for (int i = 0; i < activityInCartList.size(); i++) {
			int childCount = activityInCartList.get(i).getGoods_list().size();
			for (int j = 0; j < childCount; j++) {
				if (mode == ShoppingCartMode.MODE_EDIT) {
					if (!activityInCartList.get(i).getGoods_list().get(j).isEditChecked()) {
						return false;
					}
				} else if (mode == ShoppingCartMode.MODE_SCAN) {
					if (!activityInCartList.get(i).getGoods_list().get(j).isShowChecked() && activityInCartList.get(i).getGoods_list().get(j).isState()) {
						return false;
					}
				}
			}
		}
		return true;
	}

	// 设置某组全选
	public static void setGroupChecked(ShoppingCartMode mode, int groupPosition, boolean checked, List<ActivityInCart> activityInCartList) {
		// In scan mode only goods with state set change, which are the same goods the all-checked
		// tests examine.
		int childCount = activityInCartList.get(groupPosition).getGoods_list().size();
		for (int j = 0; j < childCount; j++) {
			if (mode == ShoppingCartMode.MODE_EDIT) {
				activityInCartList.get(groupPosition).getGoods_list().get(j).setEditChecked(checked);
			} else if (mode == ShoppingCartMode.MODE_SCAN) {
				if (activityInCartList.get(groupPosition).getGoods_list().get(j).isState()) {
					activityInCartList.get(groupPosition).getGoods_list().get(j).setShowChecked(checked);
				}
			}
		}
	}

	// 设置全选
	public static void setAllChecked(ShoppingCartMode mode, boolean checked, List<ActivityInCart> activityInCartList) {
		// Handles modes as setGroupChecked does, but for every group; any other mode changes
		// nothing.
		for (int i = 0; i < activityInCartList.size(); i++) {
			int childCount = activityInCartList.get(i).getGoods_list().size();
			for (int j = 0; j < childCount; j++) {
				if (mode == ShoppingCartMode.MODE_EDIT) {
					activityInCartList.get(i).getGoods_list().get(j).setEditChecked(checked);
				} else if (mode == ShoppingCartMode.MODE_SCAN) {
					if (activityInCartList.get(i).getGoods_list().get(j).isState()) {
						activityInCartList.get(i).getGoods_list().get(j).setShowChecked(checked);
					}
				}
			}
		}
	}

	// 设置选中商品
	public static void setGoodsChecked(ShoppingCartMode mode, int groupPosition, int childPosition, boolean checked, List<ActivityInCart> activityInCartList) {
		// Both positions must be valid indices; in scan mode a goods whose state flag is clear
		// keeps its show flag.
		if (mode == ShoppingCartMode.MODE_EDIT) {
			activityInCartList.get(groupPosition).getGoods_list().get(childPosition).setEditChecked(checked);
		} else if (mode == ShoppingCartMode.MODE_SCAN) {
			if (activityInCartList.get(groupPosition).getGoods_list().get(childPosition).isState()) {
				activityInCartList.get(groupPosition).getGoods_list().get(childPosition).setShowChecked(checked);
			}
		}
	}
}
