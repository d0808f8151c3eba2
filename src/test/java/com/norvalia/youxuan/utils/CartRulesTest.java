/*
 * Builds one-activity carts from JSON fragments and checks ShoppingCartUtils' sums, activity texts
 * and checked states, plus IdentityNumberUtil's messages. goods gives every item cart_id 1, so a
 * test that needs distinct ids sets them by hand; cart wraps the items in a single activity. Scan
 * mode and edit mode keep separate checked states, and each cart test calls resetCheckedState in
 * scan mode first so that prices count only checked goods.
 */
package com.norvalia.youxuan.utils;

import com.norvalia.youxuan.models.shoppingcart.ActivityInCart;
import com.norvalia.youxuan.models.shoppingcart.GoodsInCart;
import com.norvalia.youxuan.models.shoppingcart.ShoppingCartMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The rules the cart and the ID check rest on: ShoppingCartUtils' activity rules and IdentityNumberUtil. */
@RunWith(RobolectricTestRunner.class)
public class CartRulesTest {

    private static GoodsInCart goods(String price, int num, boolean onSale) {
        // state is the on-sale flag, and resetCheckedState leaves an item with state false
        // unchecked.
        GoodsInCart g = JsonMapperUtils.fromJson("{\"cart_id\":1,\"goods_price\":\"" + price + "\",\"goods_num\":" + num + ",\"state\":" + onSale + "}", GoodsInCart.class);
        return g;
    }

    private static List<ActivityInCart> cart(String activity, GoodsInCart... goods) {
        ActivityInCart a = JsonMapperUtils.fromJson(activity, ActivityInCart.class);
        // The list is a mutable copy so that removeCheckedGoods can delete from it.
        a.setGoods_list(new ArrayList<>(List.of(goods)));
        List<ActivityInCart> cart = new ArrayList<>();
        cart.add(a);
        return cart;
    }

    @Test
    public void aQuantityRuleTakesTheFirstPiecesForTheRulesPriceAndGoodsNotOnSaleStayUnchecked() {
        // 3 pieces for 50: the first three of 30, 25, 25, 20 (80) give 30 off
        List<ActivityInCart> cart = cart("{\"special_id\":2,\"special_type\":2,\"special_rule_quantity\":3,\"special_rule_price\":\"50\"}",
                goods("30.00", 1, true), goods("25.00", 2, true), goods("20.00", 1, true), goods("99.00", 1, false));
        // Checked goods are 30, 25, 25 and 20, while the 99 item is off sale; the total of 100
        // less 30 off gives 70, and with a free-shipping line of 99 the tip asks for 99 - 70 = 29
        // more.
        ShoppingCartUtils.resetCheckedState(ShoppingCartMode.MODE_SCAN, cart);
        assertEquals("已购满3件，优惠30.00元", ShoppingCartUtils.getActivityDesc(ShoppingCartMode.MODE_SCAN, 0, cart));
        assertEquals("70.00", ShoppingCartUtils.getTotalPrice(ShoppingCartMode.MODE_SCAN, cart));
        assertEquals("再买29.00元免运费", ShoppingCartUtils.getFreeShippingTip(ShoppingCartMode.MODE_SCAN, "99", cart));

        // Unchecking item 1 (two pieces of 25) leaves 30 and 20: two pieces, one short of the
        // rule, so there is no discount and the total is 50.
        ShoppingCartUtils.setGoodsChecked(ShoppingCartMode.MODE_SCAN, 0, 1, false, cart);
        assertEquals("还差1件即享优惠", ShoppingCartUtils.getActivityDesc(ShoppingCartMode.MODE_SCAN, 0, cart));
        assertEquals("50.00", ShoppingCartUtils.getTotalPrice(ShoppingCartMode.MODE_SCAN, cart));
    }

    @Test
    public void aQuantityRuleDiscountOfAThousandOrMoreIsTakenOff() {
        // 2 pieces for 1000: 1500 and 800 give 1300 off, formatted with a grouping comma
        List<ActivityInCart> cart = cart("{\"special_id\":2,\"special_type\":2,\"special_rule_quantity\":2,\"special_rule_price\":\"1000\"}",
                goods("1500.00", 1, true), goods("800.00", 1, true));
        ShoppingCartUtils.resetCheckedState(ShoppingCartMode.MODE_SCAN, cart);
        assertEquals("已购满2件，优惠1,300.00元", ShoppingCartUtils.getActivityDesc(ShoppingCartMode.MODE_SCAN, 0, cart));
        // 1500 + 800 = 2300, less 1300 off gives 1000, shown with a grouping comma; 1000 is over
        // 99, so shipping is free.
        assertEquals("1,000.00", ShoppingCartUtils.getTotalPrice(ShoppingCartMode.MODE_SCAN, cart));
        assertEquals("已免运费", ShoppingCartUtils.getFreeShippingTip(ShoppingCartMode.MODE_SCAN, "99", cart));
    }

    @Test
    public void editModeChecksApartFromScanModeAndDeletesOnlyWhatItChecked() {
        List<ActivityInCart> cart = cart("{\"special_id\":0,\"special_type\":0}", goods("10.00", 1, true), goods("20.00", 1, true));
        // Gives the second item its own id so the checked ids and the saved records can tell the
        // two items apart.
        cart.get(0).getGoods_list().get(1).cart_id = 2;
        ShoppingCartUtils.resetCheckedState(ShoppingCartMode.MODE_SCAN, cart);
        // Only the second item is checked in edit mode; scan mode still has both checked, so the
        // scan total stays at 10 + 20 = 30.
        ShoppingCartUtils.setGoodsChecked(ShoppingCartMode.MODE_EDIT, 0, 1, true, cart);
        assertEquals("2", ShoppingCartUtils.getCheckedCartIds(cart));
        assertEquals("30.00", ShoppingCartUtils.getTotalPrice(ShoppingCartMode.MODE_SCAN, cart));
        // Removes the goods checked in edit mode, which leaves cart_id 1 with quantity 1.
        ShoppingCartUtils.removeCheckedGoods(cart);
        assertEquals("[{\"cart_id\":1,\"quantity\":1}]", ShoppingCartUtils.toCartRecordsJson(cart));
    }

    @Test
    public void identityNumbersNeedEighteenDigitsABirthDateAndTheirCheckCode() {
        // A valid number with a lowercase x check code returns the key validate_idnumber; the next
        // three fail on length (17 characters), on changed date digits, and on a changed last
        // character alone.
        assertEquals("validate_idnumber", IdentityNumberUtil.validateIdNumber("11010519491231002x"));
        assertEquals("身份证号码应为18位", IdentityNumberUtil.validateIdNumber("11010519491231002"));
        assertEquals("身份证号码中的出生日期不正确", IdentityNumberUtil.validateIdNumber("110105194913310026"));
        assertEquals("身份证号码校验不通过", IdentityNumberUtil.validateIdNumber("110105194912310021"));
    }
}
