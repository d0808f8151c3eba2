/*
 * Tests the checkout flow against the test server: CheckOrderActivity confirms an order,
 * PayActivity pays it, PayResultActivity reads its state back, WXPayEntryActivity handles the
 * WeChat return, and VerifyIdentityActivity handles the ID check for bonded goods. Each test logs
 * in first and ends by waiting for the server's open requests. orderFromCart fills the cart with
 * two rows, submits with Alipay and returns the new order's pay_sn, and the payment tests build on
 * that order. Orders are read straight from the server state, and the payment tests change it
 * there to play a paid order.
 */
package com.norvalia.youxuan.controllers.pay;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.norvalia.youxuan.R;
import com.norvalia.youxuan.ServerTest;
import com.norvalia.youxuan.controllers.pay.createorder.CheckOrderActivity;
import com.norvalia.youxuan.models.UserAddress;
import com.norvalia.youxuan.models.pay.PaySN;
import com.norvalia.youxuan.utils.DefaultShared;
import com.norvalia.youxuan.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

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
import static com.norvalia.youxuan.ShopTests.withText;
import static com.norvalia.youxuan.controllers.main.shoppingcart.MainCartFragmentTest.inCart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Confirming the order, paying it, the result, the WeChat Pay return, the ID check; against the
 * server stand-in. The payment stand-ins answer unpaid; where a test plays a payment that went through, it says so.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CheckoutTest extends ServerTest {

    @Before
    public void afterServerStarts() throws Exception {
        // Every checkout call needs a member, so each test logs in before anything else.
        logIn(server);
    }

    @After
    public void beforeServerStops() {
        // Waits for the server's open requests so none is still running when the server stops.
        settleRequests(server);
    }

    /**
     * invoke_from tells the screen where the order came from (cart or buy now), and extra_data is
     * a JSON array of cart_id and quantity records. The settle gives the page's requests time to
     * answer.
     */
    private CheckOrderActivity checkout(String from, String records) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckOrderActivity.class)
                .putExtra("invoke_from", from).putExtra("extra_data", records);
        CheckOrderActivity screen = Robolectric.buildActivity(CheckOrderActivity.class, intent).setup().get();
        settle(1500);
        return screen;
    }

    /** A tap, then the main looper runs (Butter Knife takes the next click only after that). */
    private static void tap(View view) {
        view.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private List<JsonObject> orders() {
        // The server keeps the orders as JSON objects under its order part; the tests read and
        // change them directly.
        return server.state().part("order", com.norvalia.stub.OrderApi.Orders.class).orders;
    }

    /** Checks out the cart's two rows with Alipay, whose stand-in answers unpaid; the order's pay_sn. */
    private String orderFromCart() {
        // Two rows: goods 101 at 59.00 times 1 and goods 102 at 45.00 times 2. These become cart
        // ids 1 and 2, which the records below refer to.
        inCart(server, new Object[]{101, "保湿补水面膜 10片装", "59.00", 1}, new Object[]{102, "温和洁面乳 120g", "45.00", 2});
        CheckOrderActivity screen = checkout("invoke_from_cart", "[{\"cart_id\":1,\"quantity\":1},{\"cart_id\":2,\"quantity\":2}]");
        tap(screen.findViewById(R.id.pay_for_order_alipay));
        tap(screen.findViewById(R.id.goods_checklist_submit));
        settle(2000);
        // Returns null when the submit created no order.
        return orders().isEmpty() ? null : orders().get(0).get("pay_sn").getAsString();
    }

    @Test
    public void checkoutWithoutTheOrderDataCloses() {
        // Built with no extras: the screen toasts the data error and finishes at once.
        CheckOrderActivity screen = Robolectric.buildActivity(CheckOrderActivity.class).setup().get();
        assertEquals("商品数据异常", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void confirmingTheCartCreatesAnUnpaidOrderAndEmptiesTheCart() {
        String paySn = orderFromCart();
        List<JsonObject> orders = orders();
        assertEquals(1, orders.size());
        // 59 + 90 = 149, free shipping; the activity's 20 off is the pricing chosen at first
        assertEquals("129.00", orders.get(0).get("order_amount").getAsString());
        // Order state 10 is the unpaid state this test expects.
        assertEquals("10", orders.get(0).get("order_state").getAsString());
        assertEquals("张小优", orders.get(0).get("reciver_name").getAsString());
        // The cart of member 1 is empty once the order is created.
        assertTrue(server.state().carts.get("1").isEmpty());
        // Alipay's stand-in answers cancelled: its message, and its button goes on to paying the order
        View message = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(withText(message, "支付已取消") != null);
        withText(message, "确定").performClick();
        // The dialog's confirm button starts PayActivity for the same pay_sn.
        Intent pay = nextStarted();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(paySn, pay.getStringExtra("pay_sn"));
    }

    @Test
    public void checkoutShowsTheAddressAndBillAndNeedsAnAddress() {
        inCart(server, new Object[]{102, "温和洁面乳 120g", "45.00", 1});
        CheckOrderActivity screen = checkout("invoke_from_cart", "[{\"cart_id\":1,\"quantity\":1}]");
        List<String> shown = texts(screen);
        // 45 + 10 shipping below 99
        assertTrue(shown.toString(), shown.containsAll(List.of("张小优", "13800000001", "上海市 上海市 浦东新区世纪大道100号8楼", "温和洁面乳 120g")));
        // 45 + 10 shipping = 55.00. The texts are joined because the total may sit inside a longer
        // label.
        assertTrue(shown.toString(), String.join("|", shown).contains("55.00"));
        // the title bar keeps its height, so the submit bar stays on the screen
        assertTrue(screen.findViewById(R.id.goods_checklist_submit).getGlobalVisibleRect(new android.graphics.Rect()));

        // Clearing member 1's address book and opening the checkout again leaves it with no
        // address.
        server.state().part("address", com.norvalia.stub.AddressApi.Book.class).of("1").clear();
        screen = checkout("invoke_from_cart", "[{\"cart_id\":1,\"quantity\":1}]");
        tap(screen.findViewById(R.id.pay_for_order_alipay));
        tap(screen.findViewById(R.id.goods_checklist_submit));
        settle(500);
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
        assertTrue(orders().isEmpty());
    }

    @Test
    public void aGrabbedFlashSaleIsBoughtAtItsPriceWithoutACoupon() {
        // the member grabbed flash sale 1 (goods 105 at 59.00, not 88.00), whose detail then buys it now
        server.state().part("goods", com.norvalia.stub.GoodsState.class).spikeBuyers.computeIfAbsent(1, k -> new java.util.LinkedHashSet<>()).add("1");
        CheckOrderActivity screen = checkout("invoke_from_other", "[{\"cart_id\":105,\"quantity\":1}]");
        List<String> shown = texts(screen);
        // 59 + 10 shipping below 99; the 5.00 coupon without a minimum is not offered
        assertTrue(shown.toString(), shown.containsAll(List.of("￥59.00", "￥69.00", "0张可用", "运费（再买40.00元免运费）")));
    }

    @Test
    public void weChatPayNeedsWeChat() {
        inCart(server, new Object[]{102, "温和洁面乳 120g", "45.00", 1});
        CheckOrderActivity screen = checkout("invoke_from_cart", "[{\"cart_id\":1,\"quantity\":1}]");
        // WeChat Pay is chosen at first
        tap(screen.findViewById(R.id.goods_checklist_submit));
        settle(500);
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertTrue(orders().isEmpty());
    }

    @Test
    public void bondedGoodsNeedTheReceiversIdNumberWhichTheCheckRefusesWhenMalformed() {
        // buy now (goods 103 ships from a bonded warehouse); the default address has no ID number
        CheckOrderActivity screen = checkout("invoke_from_other", "[{\"cart_id\":103,\"quantity\":1}]");
        tap(screen.findViewById(R.id.pay_for_order_alipay));
        tap(screen.findViewById(R.id.goods_checklist_submit));
        assertEquals("该地址还未进行实名认证！", ShadowToast.getTextOfLatestToast());
        // The refused submit opens VerifyIdentityActivity for a result; its intent is reused below
        // to deliver that result.
        Intent verify = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(VerifyIdentityActivity.class.getName(), verify.getComponent().getClassName());

        VerifyIdentityActivity check = Robolectric.buildActivity(VerifyIdentityActivity.class, verify).setup().get();
        ((EditText) check.findViewById(R.id.identity_verify_name)).setText("张小优");
        ((EditText) check.findViewById(R.id.identity_verify_idcard)).setText("110105194912310021");
        check.findViewById(R.id.identity_verify_submit).performClick();
        // The first number fails the screen's ID-number check and is not sent.
        assertEquals("身份证号码校验不通过", ShadowToast.getTextOfLatestToast());
        ((EditText) check.findViewById(R.id.identity_verify_idcard)).setText("11010519491231002X");
        check.findViewById(R.id.identity_verify_submit).performClick();
        settle(1500);
        // The accepted number is stored on the first address of member 1 on the server.
        assertEquals("11010519491231002X", server.state().part("address", com.norvalia.stub.AddressApi.Book.class).of("1").get(0).id_card);
        Intent verified = shadowOf(check).getResultIntent();
        assertEquals("11010519491231002X", ((UserAddress) verified.getSerializableExtra("verified_address")).getId_card());

        // back on the checkout the order goes through
        shadowOf(screen).receiveResult(verify, android.app.Activity.RESULT_OK, verified);
        tap(screen.findViewById(R.id.goods_checklist_submit));
        settle(2000);
        assertEquals("婴儿纸尿裤 L码 54片", orders().get(0).getAsJsonArray("goods_list").get(0).getAsJsonObject().get("goods_name").getAsString());
    }

    @Test
    public void payingAnOrderStaysUnpaidWithTheStandInAndTheResultPageSaysSo() {
        String paySn = orderFromCart();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class).putExtra("pay_sn", paySn);
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        settle(1500);
        assertTrue(texts(pay).toString(), texts(pay).containsAll(List.of("保湿补水面膜 10片装", "温和洁面乳 120g")));
        assertTrue(String.join("|", texts(pay)).contains("129.00"));
        // Picks Alipay and then pays; the Alipay reply in this setup is a cancel, so the order
        // stays unpaid.
        pay.findViewById(R.id.pay_for_order_alipay).performClick();
        pay.findViewById(R.id.pay_for_order_paynow).performClick();
        settle(2000);
        assertTrue(withText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "支付已取消") != null);
        // The pay code is recorded as alipay even though the state stays 10.
        assertEquals("alipay", orders().get(0).get("pay_code").getAsString());
        assertEquals("10", orders().get(0).get("order_state").getAsString());

        // the result page reads the order's state from the server
        Intent result = new Intent(RuntimeEnvironment.getApplication(), PayResultActivity.class).putExtra("extra_pay_serialnumber", paySn);
        PayResultActivity page = Robolectric.buildActivity(PayResultActivity.class, result).setup().get();
        settle(1500);
        assertTrue(texts(page).toString(), texts(page).contains("订单未支付"));
    }

    @Test
    public void aPaymentThatWentThroughLeadsToTheResultPage() {
        String paySn = orderFromCart();
        PayActivity pay = Robolectric.buildActivity(PayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PayActivity.class).putExtra("pay_sn", paySn)).setup().get();
        settle(1500);
        // test only: Alipay answers paid and its notice has marked the order paid
        orders().get(0).addProperty("order_state", "20");
        // Feeds the activity a message shaped like Alipay's reply, whose resultStatus the activity
        // treats as paid, and it goes on to the result page.
        pay.handleMessage(Message.obtain(null, 2097408, "resultStatus={9000};memo={};result={}"));
        Intent result = nextStarted();
        assertEquals(PayResultActivity.class.getName(), result.getComponent().getClassName());
        PayResultActivity page = Robolectric.buildActivity(PayResultActivity.class, result).setup().get();
        settle(1500);
        assertTrue(texts(page).toString(), texts(page).containsAll(List.of("支付成功", "保湿补水面膜 10片装")));
    }

    @Test
    public void weChatPayReturnsCancelledToPayingAgainAndPaidToTheResult() {
        String paySn = orderFromCart();
        // WXPayEntryActivity finds the order from this saved serial, stored in the string form of
        // PaySN.
        DefaultShared.commitString("latest_pay_serial_number", new PaySN(1, paySn).toString());
        WXPayEntryActivity back = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        // what the WeChat app hands back: cancelled
        PayResp resp = new PayResp();
        // −2 is the WeChat SDK's code for a payment the user cancelled.
        resp.errCode = -2;
        back.onResp(resp);
        assertTrue(texts(back).contains("支付已取消"));
        // The dialog's button leads back to paying the same order.
        back.findViewById(R.id.dialog_full_btn_button).performClick();
        Intent again = nextStarted();
        assertEquals(PayActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(paySn, again.getStringExtra("pay_sn"));

        // test only: paid
        back = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        resp.errCode = 0;
        back.onResp(resp);
        Intent result = nextStarted();
        assertEquals(PayResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(paySn, result.getStringExtra("extra_pay_serialnumber"));
        // Nothing else was started after the result page.
        assertNull(nextStarted());
    }
}
