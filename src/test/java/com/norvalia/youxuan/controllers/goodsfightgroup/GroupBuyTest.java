/*
 * Walks the group-buy screens as a logged-in member, whom the @Before hook logs in. One order is
 * followed from a detail screen through the group checkout into the member's order lists and the
 * result or detail pages. tap clicks and then idles the main looper; groupOrder builds the
 * checkout from a given intent and settles. orders reads the order list straight from the server's
 * state, so tests can check what was created and mark an order paid by setting its order_state to
 * 20. The @After hook drains requests before the server stops.
 */
package com.norvalia.youxuan.controllers.goodsfightgroup;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.norvalia.youxuan.R;
import com.norvalia.youxuan.ServerTest;
import com.norvalia.youxuan.controllers.goodsfightgroup.detail.FightGroupActivity;
import com.norvalia.youxuan.controllers.goodsfightgroup.joingroup.JoinGroupDetailActivity;
import com.norvalia.youxuan.controllers.goodsgroupon.detail.GroupOnDetailActivity;
import com.norvalia.youxuan.controllers.goodsgroupon.order.OrderGroupOnActivity;
import com.norvalia.youxuan.controllers.main.me.groupbuy.GroupbuyListActivity;
import com.norvalia.youxuan.controllers.main.me.groupbuy.GroupbuyOrderDetailActivity;
import com.norvalia.youxuan.controllers.main.me.groupbuy.GroupbuyPayResultActivity;
import com.norvalia.youxuan.controllers.main.me.order.GoodsOrdersActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.norvalia.youxuan.Screens.nextStarted;
import static com.norvalia.youxuan.Screens.settle;
import static com.norvalia.youxuan.Screens.settleRequests;
import static com.norvalia.youxuan.Screens.texts;
import static com.norvalia.youxuan.ShopTests.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Group-on detail, fight-group detail, the group page, the group order, my group
 * orders, a group order's detail, a group order in my orders; against the server stand-in (unpaid). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GroupBuyTest extends ServerTest {

    @Before
    public void afterServerStarts() throws Exception {
        logIn(server);
    }

    @After
    public void beforeServerStops() {
        settleRequests(server);
    }

    /**
     * Idling the main looper runs whatever the click posted, such as showing a popup or starting a
     * screen, so the next lookup sees it.
     */
    private static void tap(View view) {
        view.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private List<JsonObject> orders() {
        // The list and its objects are the server's own, so a property set on one of them, such as
        // order_state, is what screens built later load.
        return server.state().part("order", com.norvalia.stub.OrderApi.Orders.class).orders;
    }

    private OrderGroupOnActivity groupOrder(Intent from) {
        OrderGroupOnActivity screen = Robolectric.buildActivity(OrderGroupOnActivity.class, from).setup().get();
        settle(1500);
        return screen;
    }

    @Test
    public void groupOnDetailWithoutItsIdCloses() {
        // Only create is run: without extra_groupon_id the screen toasts and finishes during
        // onCreate.
        GroupOnDetailActivity screen = Robolectric.buildActivity(GroupOnDetailActivity.class).create().get();
        assertEquals("团购ID不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void groupOnDetailShowsTheLadderAndOpensTheGroupOrder() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupOnDetailActivity.class).putExtra("extra_groupon_id", 1);
        GroupOnDetailActivity screen = Robolectric.buildActivity(GroupOnDetailActivity.class, intent).setup().get();
        settle(1500);
        List<String> shown = texts(screen);
        assertTrue(shown.toString(), shown.containsAll(List.of("温和洁面乳 120g 两人拼团", "支付定金", "已有128人参团")));
        tap(screen.findViewById(R.id.groupon_detail_buynow));
        // Buy now opens the spec popup; its confirm button starts the group checkout with the
        // group-buy id, 1 here, as extra_tuan_id.
        View add = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_choose_goods_add2cart);
        tap(add);
        Intent order = nextStarted();
        assertEquals(OrderGroupOnActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(1, order.getIntExtra("extra_tuan_id", 0));

        // the group order's checkout offers the default address and the deposit to pay now
        OrderGroupOnActivity checkout = groupOrder(order);
        assertTrue(texts(checkout).toString(), texts(checkout).containsAll(List.of("张小优", "温和洁面乳 120g")));
        // the group-buy rules must be agreed to before the deposit is paid
        tap(checkout.findViewById(R.id.order_groupon_alipay));
        // Alipay is chosen but the rules box is still unchecked, so submitting shows the rules
        // prompt and the server gets no order.
        tap(checkout.findViewById(R.id.order_groupon_submit));
        settle(1000);
        assertTrue(com.norvalia.youxuan.Screens.popupTexts().toString(), com.norvalia.youxuan.Screens.popupTexts().contains("请详细阅读团购规则"));
        assertTrue(orders().isEmpty());
        tap(checkout.findViewById(R.id.order_groupon_step_rules_checkbox));
        // With the box checked, the same submit creates exactly the deposit order read below.
        tap(checkout.findViewById(R.id.order_groupon_submit));
        settle(2000);
        JsonObject deposit = orders().get(0);
        // The new order is in state 10, unpaid; the order list then shows the deposit plus a
        // balance still to come.
        assertEquals("10", deposit.get("order_state").getAsString());
        // my orders show the deposit and a balance to come; my group orders the ladder's price it was bought at
        GoodsOrdersActivity mine = Robolectric.buildActivity(GoodsOrdersActivity.class).setup().get();
        settle(1500);
        assertTrue(texts(mine).toString(), texts(mine).contains("￥10.00+尾款"));
        GroupbuyListActivity groups = Robolectric.buildActivity(GroupbuyListActivity.class).setup().get();
        settle(1500);
        assertTrue(texts(groups).toString(), texts(groups).contains("￥39.00"));

        // once the deposit is paid (played here), its result page tells so
        deposit.addProperty("order_state", "20");
        Intent result = new Intent(RuntimeEnvironment.getApplication(), GroupbuyPayResultActivity.class)
                .putExtra("extra_pay_sn", deposit.get("pay_sn").getAsString());
        GroupbuyPayResultActivity paid = Robolectric.buildActivity(GroupbuyPayResultActivity.class, result).setup().get();
        settle(1500);
        assertTrue(texts(paid).toString(), texts(paid).containsAll(List.of("支付成功", "邀请更多好友参团，人越多价格越低", "距团购结束")));
        // 129 have bought: 21 more reach the ladder's next step (150)
        assertEquals("21", ((android.widget.TextView) paid.findViewById(R.id.groupbuy_result_shadow_people)).getText().toString());
    }

    @Test
    public void fightGroupListsOpenGroupsAndJoiningTakesASeatOncePaid() {
        // Group-buy id 2 is a fight group, which lists open groups to join instead of the ladder
        // shown for id 1.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FightGroupActivity.class).putExtra("extra_groupon_id", 2);
        FightGroupActivity detail = Robolectric.buildActivity(FightGroupActivity.class, intent).setup().get();
        settle(1500);
        assertTrue(texts(detail).toString(), texts(detail).containsAll(List.of("宝宝润肤乳 200ml", "小红", "还差2人成团", "一键开团")));
        // opening a group goes to the group checkout
        tap(detail.findViewById(R.id.fightgroup_buy_opengroup));
        Intent open = nextStarted();
        // extra_from tells opening a group apart from joining one; the join flow below uses
        // extra_from_fightgroup_join.
        assertEquals("extra_from_fightgroup_open", open.getStringExtra("extra_from"));
        assertTrue(texts(groupOrder(open)).contains("宝宝润肤乳 200ml"));
        // The detail screen is still live after the checkout was built, so its join button can be
        // tapped; it starts the group page, not a checkout.
        tap(detail.findViewById(R.id.fightgroup_join_btn));
        Intent show = nextStarted();
        assertEquals(JoinGroupDetailActivity.class.getName(), show.getComponent().getClassName());

        // the leader and two free seats; joining opens the group order for this group
        JoinGroupDetailActivity group = Robolectric.buildActivity(JoinGroupDetailActivity.class, show).setup().get();
        settle(1500);
        assertTrue(texts(group).toString(), texts(group).containsAll(List.of("小红", "我要参团")));
        tap(group.findViewById(R.id.fightgroup_action));
        Intent join = nextStarted();
        // The group page passes the group id as a string extra; the checkout sends it with the
        // order, and the server stores it as tuan_group_id.
        assertEquals("1", join.getStringExtra("extra_tuan_group_id"));

        OrderGroupOnActivity checkout = groupOrder(join);
        tap(checkout.findViewById(R.id.order_groupon_alipay));
        tap(checkout.findViewById(R.id.order_groupon_submit));
        settle(2000);
        JsonObject order = orders().get(0);
        // 49.00 is the full price: joining a fight group pays in full, unlike the 10.00 deposit of
        // the ladder group buy.
        assertEquals("49.00", order.get("order_amount").getAsString());
        assertEquals("1", order.get("tuan_group_id").getAsString());

        // unpaid: the page asks to pay; a payment that went through (played here) takes the seat
        group = Robolectric.buildActivity(JoinGroupDetailActivity.class, show).setup().get();
        settle(1500);
        assertTrue(texts(group).toString(), texts(group).contains("去支付"));
        order.addProperty("order_state", "20");
        group = Robolectric.buildActivity(JoinGroupDetailActivity.class, show).setup().get();
        settle(1500);
        assertTrue(texts(group).toString(), texts(group).contains("还差1人拼团成功"));
    }

    /** Joins fight group 1 with an order to pay by Alipay (left unpaid: its stand-in answers so); the joining intent. */
    private Intent joinGroupOne() {
        // These extras mirror what the group page's join sends: fight group 2, one unit of cart_id
        // 106, group 1, and the join origin.
        Intent join = new Intent(RuntimeEnvironment.getApplication(), OrderGroupOnActivity.class).putExtra("extra_tuan_id", 2)
                .putExtra("extra_cart_records_json", "[{\"cart_id\":106,\"quantity\":1}]").putExtra("extra_tuan_group_id", "1")
                .putExtra("extra_from", "extra_from_fightgroup_join");
        OrderGroupOnActivity checkout = groupOrder(join);
        tap(checkout.findViewById(R.id.order_groupon_alipay));
        tap(checkout.findViewById(R.id.order_groupon_submit));
        settle(2000);
        return join;
    }

    @Test
    public void aSecondSeatInTheSameGroupIsRefused() {
        Intent join = joinGroupOne();
        assertEquals(1, orders().size());
        // With an order for group 1 already on the server, opening the checkout again from the
        // same intent is refused with the already-joined toast.
        groupOrder(join);
        assertEquals("您已参加过该团", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myGroupOrdersListTheUnpaidOrderWhoseDetailOffersPaying() {
        joinGroupOne();
        // Takes every intent the checkout started, so that nextStarted below returns the one the
        // order list starts and no leftover.
        while (nextStarted() != null) {
            // the screens the checkout opened
        }

        // my group-buy orders list it unpaid; its detail counts down to closing and offers paying
        GroupbuyListActivity list = Robolectric.buildActivity(GroupbuyListActivity.class).setup().get();
        settle(1500);
        assertTrue(texts(list).toString(), texts(list).containsAll(List.of("待付款", "宝宝润肤乳 200ml", "查看订单")));
        // Taps the view that Chats.shown returns for the 查看订单 text in the list's window; the
        // intent this starts opens the order detail.
        tap(com.valvavia.cyvelix.Chats.shown(list.getWindow().getDecorView(), "查看订单"));
        GroupbuyOrderDetailActivity detail = Robolectric.buildActivity(GroupbuyOrderDetailActivity.class, nextStarted()).setup().get();
        settle(1500);
        // The detail must show the order_sn that the server holds for this order, which ties the
        // screen to the order just made.
        assertTrue(texts(detail).toString(), texts(detail).contains(orders().get(0).get("order_sn").getAsString()));
        assertTrue(texts(detail).toString(), texts(detail).stream().anyMatch(t -> t.startsWith("您的订单已生成，请在")));
        // its goods, and the price paid in full (no deposit)
        assertTrue(texts(detail).toString(), texts(detail).containsAll(List.of("宝宝润肤乳 200ml", "￥49.00")));
        // For an unpaid order, the action button starts PayActivity.
        tap(detail.findViewById(R.id.goods_order_deal_order_button));
        assertEquals(com.norvalia.youxuan.controllers.pay.PayActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
