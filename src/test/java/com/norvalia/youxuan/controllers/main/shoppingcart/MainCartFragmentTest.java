/*
 * Drives the cart tab of MainActivity against the test server, which holds member 1's cart rows in
 * state().carts. inCart seeds rows shaped like server-added cart rows. The test then opens the
 * main screen, switches to the cart tab and walks through totals, check boxes, edit-mode quantity
 * changes, deletion and settle. row and text are lookups the assertions use.
 */
package com.norvalia.youxuan.controllers.main.shoppingcart;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norvalia.stub.StubServer;
import com.norvalia.youxuan.R;
import com.norvalia.youxuan.ServerTest;
import com.norvalia.youxuan.controllers.main.MainActivity;
import com.norvalia.youxuan.controllers.pay.createorder.CheckOrderActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static com.norvalia.youxuan.Screens.nextStarted;
import static com.norvalia.youxuan.Screens.settle;
import static com.norvalia.youxuan.Screens.settleRequests;
import static com.norvalia.youxuan.Screens.texts;
import static com.norvalia.youxuan.ShopTests.logIn;
import static com.norvalia.youxuan.ShopTests.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The cart tab: goods by activity, checks, quantities, edit mode and delete, totals, settle; against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainCartFragmentTest extends ServerTest {

    @After
    public void beforeServerStops() {
        // JUnit runs this before any @After in ServerTest, so the server is still up while
        // settleRequests runs.
        settleRequests(server);
    }

    /** Puts rows into member 1's cart as hs_cart/add leaves them. */
    public static void inCart(StubServer server, Object[]... rows) {
        // Appends to member "1"'s list, creating it when absent. cart_id is the list size plus
        // one, so three rows added to an empty cart get ids 1, 2 and 3.
        List<JsonObject> cart = server.state().carts.computeIfAbsent("1", k -> new ArrayList<>());
        for (Object[] r : rows) {
            JsonObject row = new JsonObject();
            row.addProperty("cart_id", cart.size() + 1);
            // Each row array is goods id, name, price as a string, and quantity. The id also
            // serves as the common id and the image name, and only goods 101 gets a spec.
            row.addProperty("goods_id", (Integer) r[0]);
            row.addProperty("goods_commonid", (Integer) r[0]);
            row.addProperty("goods_name", (String) r[1]);
            row.addProperty("goods_price", (String) r[2]);
            row.addProperty("goods_image", "http://m.shop.example/images/goods" + r[0] + ".png");
            row.addProperty("goods_spec", (Integer) r[0] == 101 ? "10片装" : "");
            row.addProperty("goods_num", (Integer) r[3]);
            cart.add(row);
        }
    }

    @Test
    public void cartListsByActivityChangesQuantitiesDeletesAndSettles() {
        // The three rows get cart ids 1, 2 and 3.
        logIn(server);
        inCart(server, new Object[]{101, "保湿补水面膜 10片装", "59.00", 1}, new Object[]{102, "温和洁面乳 120g", "45.00", 2},
                new Object[]{103, "婴儿纸尿裤 L码 54片", "129.00", 1});
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(1000);
        main.findViewById(R.id.main_tab_cart).performClick();
        settle(2000);
        ExpandableListView list = (ExpandableListView) main.findViewById(R.id.shopping_cart_goods_expandablelistview);
        List<String> shown = texts(main);
        // 59 + 2 x 45 = 149 in the activity, 20 off; + 129
        assertTrue(shown.toString(), shown.containsAll(List.of("护肤满100减20", "已购满100元，优惠20元", "优选自营", "合计：￥258.00", "已免运费")));

        // unchecking the diapers leaves 129.00; unchecking the cleanser too misses the activity and free shipping
        row(list, "婴儿纸尿裤 L码 54片").findViewById(R.id.goods_in_cart_checkbox).performClick();
        // With the diapers unchecked, 59 + 90 = 149 still meets the activity, so 149 - 20 =
        // 129.00.
        assertEquals("合计：￥129.00", text(main, R.id.cart_total_price));
        row(list, "温和洁面乳 120g").findViewById(R.id.goods_in_cart_checkbox).performClick();
        settle(300);
        // With only the mask checked, 59 is 41.00 short of 100 for the discount and 40.00 short of
        // free shipping, which puts that line at 99.
        assertTrue(texts(main).toString(), texts(main).containsAll(List.of("合计：￥59.00", "再买40.00元免运费", "还差41.00元即享优惠")));

        // edit mode: one more cleanser (the server keeps it), then the mask deleted
        main.findViewById(R.id.shopping_cart_operate_button).performClick();
        row(list, "温和洁面乳 120g").findViewById(R.id.cart_counter_increase_button).performClick();
        settle(1500);
        // Index 1 is the cleanser row, cart id 2, now at quantity 3.
        assertEquals(3, server.state().carts.get("1").get(1).get("goods_num").getAsInt());
        row(list, "保湿补水面膜 10片装").findViewById(R.id.goods_in_cart_checkbox).performClick();
        main.findViewById(R.id.cart_operate_settle_or_delete).performClick();
        // The delete confirmation is found by its 确定 text in the newest popup.
        withText(org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "确定").performClick();
        settle(1500);
        assertEquals(2, server.state().carts.get("1").size());
        assertTrue(texts(main).toString(), !texts(main).contains("保湿补水面膜 10片装"));

        // back to scan mode everything left is checked: settle hands both rows to the checkout
        main.findViewById(R.id.shopping_cart_operate_button).performClick();
        // Back in scan mode both rows are checked: 3 x 45 = 135 meets the activity, giving 115,
        // and 115 + 129 = 244.00.
        assertEquals("合计：￥244.00", text(main, R.id.cart_total_price));
        main.findViewById(R.id.cart_operate_settle_or_delete).performClick();
        settle(300);
        Intent checkout = nextStarted();
        assertEquals(CheckOrderActivity.class.getName(), checkout.getComponent().getClassName());
        // Settle passes the cart id and quantity of each checked row as JSON in extra_data.
        assertEquals("[{\"cart_id\":2,\"quantity\":3},{\"cart_id\":3,\"quantity\":1}]", checkout.getStringExtra("extra_data"));
    }

    /** The shown list row holding the text. */
    static View row(ExpandableListView list, String name) {
        // withText finds the text view, and the loop climbs until the parent is the list itself,
        // giving the whole row so its check box and buttons can be found.
        View v = withText(list, name);
        while (v.getParent() != list) v = (View) v.getParent();
        return v;
    }

    static String text(android.app.Activity screen, int id) {
        // Reads the current text of a TextView on the screen, such as the total price.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
