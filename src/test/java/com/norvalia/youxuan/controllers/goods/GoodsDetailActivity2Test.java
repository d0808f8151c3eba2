/*
 * Drives the goods detail screen through Robolectric against the shared test server. Each test
 * opens the screen with a goods_id extra and lets it load. It then acts on the screen and checks
 * views, toasts, started intents or the server's own state. open builds a fresh activity on every
 * call, which lets the favourite test read stored changes back; chooser clicks the buy button and
 * returns the latest popup's content. Tests that add to the cart, buy or toggle favourites call
 * logIn first, and the @After hook drains pending requests before the server stops.
 */
package com.norvalia.youxuan.controllers.goods;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norvalia.youxuan.R;
import com.norvalia.youxuan.ServerTest;
import com.norvalia.youxuan.controllers.loginregister.AuthLoginActivity;
import com.norvalia.youxuan.controllers.pay.createorder.CheckOrderActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.norvalia.youxuan.Screens.nextStarted;
import static com.norvalia.youxuan.Screens.settle;
import static com.norvalia.youxuan.Screens.settleRequests;
import static com.norvalia.youxuan.Screens.texts;
import static com.norvalia.youxuan.ShopTests.drag;
import static com.norvalia.youxuan.ShopTests.logIn;
import static com.norvalia.youxuan.ShopTests.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The goods detail page and choosing a spec into the cart or buying now, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GoodsDetailActivity2Test extends ServerTest {

    @After
    public void beforeServerStops() {
        settleRequests(server);
    }

    /**
     * setup runs the activity through create, start and resume. The two-second settle lets the
     * detail request answer before the caller reads any view.
     */
    private GoodsDetailActivity2 open(int goodsId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity2.class).putExtra("goods_id", goodsId);
        GoodsDetailActivity2 detail = Robolectric.buildActivity(GoodsDetailActivity2.class, intent).setup().get();
        settle(2000);
        return detail;
    }

    /** The choose-spec pop-up of the page, opened by its buy button. */
    private View chooser(GoodsDetailActivity2 detail) {
        // This one button serves both add-to-cart and buy-now, its text depending on the goods
        // (see goods 103). Clicking it pops up the spec chooser rather than acting at once.
        detail.findViewById(R.id.goods_detail_add2cart).performClick();
        // getLatestPopupWindow returns the most recently shown popup, so this relies on the click
        // above having shown the chooser.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void detailShowsTheGoodsItsPictureTextPageAndTheFavouriteGoesOnAndOff() {
        logIn(server);
        GoodsDetailActivity2 detail = open(101);
        List<String> shown = texts(detail);
        assertTrue(shown.toString(), shown.containsAll(List.of("保湿补水面膜 10片装", "59.00", "正品保障", "(12)", "小*")));

        // the seeded member has it among the favourites: off, then on again, as the page opened next shows
        CheckBox favourite = (CheckBox) detail.findViewById(R.id.goods_detail_favorite_checkbox);
        // The checkbox starts checked because the logged-in member already holds goods 101 among
        // favourites on the server.
        assertTrue(favourite.isChecked());
        favourite.performClick();
        settleRequests(server);
        // Only a newly opened page proves the server stored the change, because the open screen's
        // checkbox would flip on the click alone.
        assertFalse(((CheckBox) open(101).findViewById(R.id.goods_detail_favorite_checkbox)).isChecked());
        favourite.performClick();
        settleRequests(server);
        assertTrue(((CheckBox) open(101).findViewById(R.id.goods_detail_favorite_checkbox)).isChecked());

        // dragging past the end of the first page shows the picture-and-text page, the stand-in's WAP page
        View pages = detail.findViewById(R.id.pullToNextLayout);
        // ScrollView.scrollTo clamps to the content's end, so an oversized y puts the first page
        // at its bottom, where the drag below counts as pulling to the next page.
        find(pages, ScrollView.class).scrollTo(0, 100000);
        drag(pages, pages.getHeight() - 10, 10);
        settle(500);
        assertEquals("图文详情", ((TextView) detail.findViewById(R.id.main_topbar_title)).getText().toString());
        WebView web = (WebView) find(pages, WebView.class);
        // The picture-and-text page does not render the content itself: it loads the server's WAP
        // content URL for this goods id into a WebView.
        assertEquals("http://wx.shop.example/wap/index.php?act=goods&op=content&goods_id=101", shadowOf(web).getLastLoadedUrl());
    }

    /**
     * Depth-first search that returns the first view, the root included, that is an instance of
     * type, or null if none matches. For a root that is not a ViewGroup, the loop guard fails at
     * once.
     */
    private static View find(View root, Class<?> type) {
        if (type.isInstance(root)) {
            return root;
        }
        for (int i = 0; root instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) root).getChildCount(); i++) {
            View found = find(((android.view.ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theChosenSpecGoesIntoTheCartAndTheBadgeCountsIt() {
        logIn(server);
        GoodsDetailActivity2 detail = open(105);
        View chooser = chooser(detail);
        // Goods 105 has two spec groups; choosing 100ml and 滋润型 together resolves to spec goods
        // 1054, which the cart row below must hold.
        withText(chooser, "100ml").performClick();
        withText(chooser, "滋润型").performClick();
        // One press of the increase button takes the quantity from 1 to 2.
        chooser.findViewById(R.id.cart_counter_increase_button).performClick();
        chooser.findViewById(R.id.pop_choose_goods_add2cart).performClick();
        settle(1500);

        // Carts in server state are keyed by member id as a string; this test treats key "1" as
        // the logged-in member's cart and checks its first row.
        JsonObject row = server.state().carts.get("1").get(0);
        assertEquals(1054, row.get("goods_id").getAsInt());
        assertEquals(2, row.get("goods_num").getAsInt());
        // The cart badge must read 2, the quantity just added.
        assertEquals("2", ((TextView) detail.findViewById(R.id.goods_detail_cart_count)).getText().toString());
    }

    @Test
    public void buyNowGoodsGoesStraightToCheckout() {
        logIn(server);
        GoodsDetailActivity2 detail = open(103);
        // Goods 103 is a buy-now item, so the shared button reads 立即购买. Confirming in the chooser
        // starts checkout straight away.
        assertEquals("立即购买", ((TextView) detail.findViewById(R.id.goods_detail_add2cart)).getText().toString());
        chooser(detail).findViewById(R.id.pop_choose_goods_add2cart).performClick();

        Intent checkout = nextStarted();
        assertEquals(CheckOrderActivity.class.getName(), checkout.getComponent().getClassName());
        // The checkout's extra_data JSON carries the goods id under cart_id, which is 103 here.
        assertTrue(checkout.getStringExtra("extra_data"), checkout.getStringExtra("extra_data").contains("\"cart_id\":103"));
    }

    @Test
    public void aGuestIsSentToLogInBeforeAddingToTheCart() {
        GoodsDetailActivity2 detail = open(102);
        chooser(detail).findViewById(R.id.pop_choose_goods_add2cart).performClick();

        // With no member logged in, confirming only shows the log-in toast and starts the login
        // choice screen.
        assertEquals("亲，请先登录哦~", ShadowToast.getTextOfLatestToast());
        assertEquals(AuthLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void bothSpecsMustBeChosenAndTheCartKeepsWithinTheStock() {
        logIn(server);
        // A row of five units of spec 1054 is put straight into server state before the page
        // opens. With the stock the server holds, that leaves room for zero more, as the toast's
        // count reports.
        JsonObject inCart = new JsonObject();
        inCart.addProperty("cart_id", 1);
        inCart.addProperty("goods_id", 1054);
        inCart.addProperty("goods_num", 5);
        server.state().carts.put("1", new ArrayList<>(List.of(inCart)));
        GoodsDetailActivity2 detail = open(105);
        View chooser = chooser(detail);
        withText(chooser, "100ml").performClick();
        // With only the size chosen, confirming is refused with the choose-a-type toast.
        chooser.findViewById(R.id.pop_choose_goods_add2cart).performClick();
        assertEquals("请选择商品类型", ShadowToast.getTextOfLatestToast());

        withText(chooser, "滋润型").performClick();
        chooser.findViewById(R.id.pop_choose_goods_add2cart).performClick();
        settle(1500);
        assertEquals("库存不足，最多还能加入0件", ShadowToast.getTextOfLatestToast());
        // The row object placed in the server's cart list is read here, so a quantity still at 5
        // shows that the refused add left the cart unchanged.
        assertEquals(5, inCart.get("goods_num").getAsInt());
    }

    @Test
    public void soldOutGoodsCannotBeBoughtAndUnknownGoodsShowTheServersMessage() {
        GoodsDetailActivity2 soldOut = open(104);
        // Goods 104 is sold out, so its buy button is disabled.
        assertFalse(soldOut.findViewById(R.id.goods_detail_add2cart).isEnabled());

        GoodsDetailActivity2 unknown = open(999);
        // For an unknown goods id, the page shows the server's message in a popup dialog;
        // confirming it finishes the activity.
        View dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(withText(dialog, "商品不存在或已下架") != null);
        withText(dialog, "确定").performClick();
        assertTrue(unknown.isFinishing());
    }
}
