/*
 * Logs in before each test and settles server requests after it. afterSale reads the server's
 * after-sale part and seeded finds one seeded order there. open builds an activity from key/value
 * string extras, tap clicks and runs the main looper, confirm presses a named pop-up button, and
 * tab collects one page of my orders. Tests change order states and after-sale settings, then
 * check screen texts and the server's records. Activity results are handed between screens by hand
 * with receiveResult.
 */
package com.norvalia.youxuan.controllers.main.me.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norvalia.host.DeviceMediaStore;
import com.norvalia.stub.AfterSaleApi;
import com.norvalia.stub.Reply;
import com.norvalia.youxuan.R;
import com.norvalia.youxuan.ServerTest;
import com.norvalia.youxuan.controllers.pics.ChoosePicsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.norvalia.youxuan.Screens.nextStarted;
import static com.norvalia.youxuan.Screens.settle;
import static com.norvalia.youxuan.Screens.settleRequests;
import static com.norvalia.youxuan.Screens.texts;
import static com.norvalia.youxuan.ShopTests.logIn;
import static com.norvalia.youxuan.ShopTests.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My orders, order detail, packages, refund and return, after-sale and to-evaluate lists, evaluation, trade completed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OrdersTest extends ServerTest {

    @Before
    public void afterServerStarts() throws Exception {
        logIn(server);
    }

    @After
    public void beforeServerStops() {
        // JUnit runs a subclass's @After methods before the superclass's, so this runs before
        // ServerTest's own teardown.
        settleRequests(server);
    }

    private AfterSaleApi.AfterSale afterSale() {
        return server.state().part("aftersale", AfterSaleApi.AfterSale.class);
    }

    private JsonObject seeded(int orderId) {
        // Linear scan by order_id over the seeded orders; null when no order has that id.
        for (JsonObject o : afterSale().orders) if (o.get("order_id").getAsInt() == orderId) return o;
        return null;
    }

    private static <T extends Activity> T open(Class<T> type, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        // Extras come in pairs, a key at each even index and its value next. For example, open(X,
        // "extra_order_id", "1002") adds one String extra; an odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        settle(1500);
        return screen;
    }

    private static void tap(View view) {
        view.performClick();
        // Idling the main looper runs the work the click posted, without the longer wait of
        // settle.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the button of the pop-up shown last. */
    private static void confirm(String button) {
        // Finds the button by its exact text in the latest pop-up, so it must follow the tap that
        // opened that pop-up.
        tap(withText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), button));
        settle(1500);
    }

    /** The texts of the tab at index of my orders. */
    private static List<String> tab(GoodsOrdersActivity screen, int index) {
        ViewPager pager = (ViewPager) screen.findViewById(R.id.goods_orders_pager);
        // Switching the page and settling lets the tab load its orders before its texts are
        // collected.
        pager.setCurrentItem(index);
        settle(1500);
        List<String> texts = new ArrayList<>();
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
        collect(page, texts);
        return texts;
    }

    private static void collect(View view, List<String> into) {
        // Invisible views are skipped with all their children, so hidden buttons of an order row
        // are not counted.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) into.add(((TextView) view).getText().toString());
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) collect(((android.view.ViewGroup) view).getChildAt(i), into);
        }
    }

    @Test
    public void myOrdersListEachStateWithItsButtonsAndCancelAnUnpaidOne() {
        GoodsOrdersActivity screen = open(GoodsOrdersActivity.class);
        List<String> all = tab(screen, 0);
        assertTrue(all.toString(), all.containsAll(List.of("待付款", "去支付", "取消订单", "待发货", "待收货")));
        List<String> unpaid = tab(screen, 1);
        assertTrue(unpaid.toString(), unpaid.contains("保湿补水面膜 10片装") && !unpaid.contains("待发货"));
        View root = ((FragmentPagerAdapter) ((ViewPager) screen.findViewById(R.id.goods_orders_pager)).getAdapter()).getItem(1).getView();
        // The cancel button is looked up only inside tab 1's page, the unpaid orders, then
        // confirmed.
        tap(withText(root, "取消订单"));
        confirm("确定");
        // The cancelled order's state on the server becomes "0".
        assertEquals("0", seeded(1001).get("order_state").getAsString());
        assertFalse(tab(screen, 1).contains("保湿补水面膜 10片装"));
    }

    @Test
    public void aPaidOrderShipsAndItsPackageIsReceivedToTheTradeCompletedPage() {
        // paid and not yet shipped: its detail offers a refund
        GoodsOrderPackageInfoActivity paid = open(GoodsOrderPackageInfoActivity.class, "extra_order_id", "1002");
        assertTrue(texts(paid).toString(), texts(paid).contains("申请退款"));
        // the test plays the payment that went through; the stand-in ships it at once
        afterSale().ship_after_seconds = 0;
        // The seeded order is set to state "20" on the server before the detail screen opens
        // again.
        seeded(1002).addProperty("order_state", "20");
        GoodsOrderPackageInfoActivity pkg = open(GoodsOrderPackageInfoActivity.class, "extra_order_id", "1002");
        String shown = String.join("|", texts(pkg));
        assertTrue(shown, shown.contains("包裹1") && shown.contains("温和洁面乳 120g"));
        // With ship_after_seconds 0, opening the paid order's packages moved it to "30".
        assertEquals("30", seeded(1002).get("order_state").getAsString());
        tap(withText(pkg.getWindow().getDecorView(), "确认收货"));
        confirm("确定");
        // Confirming receipt moves the order to state "40".
        assertEquals("40", seeded(1002).get("order_state").getAsString());
        // the list that asked closes on 4102 when it is back on top, after the trade-completed page
        assertEquals(4102, shadowOf(pkg).getResultCode());
        Intent done = nextStarted();
        while (done != null && !done.getComponent().getClassName().endsWith("TradeSuccessfulActivity")) done = nextStarted();
        GoodsOrderTradeSuccessfulActivity page = Robolectric.buildActivity(GoodsOrderTradeSuccessfulActivity.class, done).setup().get();
        assertTrue(texts(page).toString(), texts(page).size() > 0);
    }

    @Test
    public void orderDetailShowsTheUnpaidOrder() {
        GoodsOrderInfoActivity info = open(GoodsOrderInfoActivity.class, "extra_order_id", "1001");
        String shown = String.join("|", texts(info));
        assertTrue(shown, shown.contains("保湿补水面膜 10片装") && shown.contains("张小优") && shown.contains("20240501001001"));
    }

    private GoodsOrderApplyRefundActivity applyRefund(String orderId, String recId, String type, String reason, String amount) {
        // Opens the refund form for one order goods. refundType "2" also needs a goods count,
        // which is set to 1.
        GoodsOrderApplyRefundActivity screen = open(GoodsOrderApplyRefundActivity.class, "orderId", orderId, "recId", recId, "refundType", type);
        // the reason picker opens on the reason shown; its finish button picks it
        ((TextView) screen.findViewById(R.id.apply_refund_why_textview)).setText(reason);
        tap(screen.findViewById(R.id.apply_refund_why_textview));
        // The reason text is set before the picker opens, so its finish button confirms that
        // reason.
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.finish_button));
        ((EditText) screen.findViewById(R.id.apply_refund_money_edittext)).setText(amount);
        if (type.equals("2")) ((EditText) screen.findViewById(R.id.apply_refund_goods_num_edittext)).setText("1");
        tap(screen.findViewById(R.id.submit_apply_refund_button));
        settle(1500);
        return screen;
    }

    @Test
    public void aRefundCannotPassWhatWasPaidAndAppearsInTheAfterSaleList() {
        // 95 is more than the 2 x 45.00 paid: the amount field keeps it at what was paid
        applyRefund("1002", "100201", "1", "不想要了", "95");
        assertEquals(1, afterSale().refunds.size());
        assertEquals("90.00", afterSale().refunds.get(0).get("refund_amount").getAsString());
        assertEquals("申请已提交，等待卖家处理", ShadowToast.getTextOfLatestToast());
        // The same comment screen lists refunds when it is opened with "by_refund".
        GoodsOrderCommentActivity list = open(GoodsOrderCommentActivity.class, "refund_or_comment", "by_refund");
        String shown = String.join("|", texts(list));
        assertTrue(shown, shown.contains("等待卖家处理") && shown.contains("温和洁面乳 120g"));
    }

    @Test
    public void aRefundAmountMayStartWithItsDecimalPoint() {
        GoodsOrderApplyRefundActivity screen = open(GoodsOrderApplyRefundActivity.class, "orderId", "1002", "recId", "100201", "refundType", "1");
        EditText amount = (EditText) screen.findViewById(R.id.apply_refund_money_edittext);
        // The field keeps a lone decimal point as typed rather than rejecting it.
        amount.setText(".");
        assertEquals(".", amount.getText().toString());
    }

    @Test
    public void aReturnIsAgreedThenItsShippingIsFilledIn() {
        // With review_after_seconds 0, the return is reviewed at once, so the detail shows the
        // agreement on its first load.
        afterSale().review_after_seconds = 0;
        applyRefund("1003", "100301", "2", "商品与描述不符", "88");
        // The refunds list held nothing before this application, so entry 0 is this one.
        String id = afterSale().refunds.get(0).get("refund_id").getAsString();
        GoodsOrderRefundInfoActivity info = open(GoodsOrderRefundInfoActivity.class, "refundId", id);
        assertTrue(texts(info).toString(), texts(info).contains("卖家同意退货，请寄回商品"));
        tap(info.findViewById(R.id.submit_refund_info_button));
        // The shipping form is started for a result, so its intent is read from the
        // started-for-result queue and the form is built from it.
        Intent shipping = shadowOf(info).getNextStartedActivityForResult().intent;
        GoodsOrderRefundShippingInfo form = Robolectric.buildActivity(GoodsOrderRefundShippingInfo.class, shipping).setup().get();
        settle(1500);
        assertTrue(texts(form).toString(), texts(form).containsAll(List.of("物流公司", "运单号码")));
        tap(form.findViewById(R.id.shipping_company_input_edittext));
        ListView companies = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.chooseListView);
        // Picks the first company in the dialog's list.
        companies.performItemClick(companies.getChildAt(0), 0, 0);
        // no waybill number: the form refuses before sending
        tap(form.findViewById(R.id.submit_shipping_info_button));
        // The step staying "return" shows that no request was sent without a waybill number.
        assertEquals("return", afterSale().refunds.get(0).get("step").getAsString());
        ((EditText) form.findViewById(R.id.shipping_number_input_edittext)).setText("SF1234567890");
        tap(form.findViewById(R.id.submit_shipping_info_button));
        settle(1500);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals("SF1234567890", afterSale().refunds.get(0).get("shipping_ecode").getAsString());
        // the form's result, handed on when the refund detail is back on top, closes it
        shadowOf(info).receiveResult(shipping, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        assertTrue(info.isFinishing());
        // A reopened detail reads the refund's new step from the server.
        info = open(GoodsOrderRefundInfoActivity.class, "refundId", id);
        assertTrue(texts(info).toString(), texts(info).contains("退货已寄出，等待卖家收货"));
    }

    @Test
    public void theToEvaluateListShowsFinishedOrdersNotYetEvaluated() {
        GoodsOrderCommentActivity list = open(GoodsOrderCommentActivity.class, "refund_or_comment", "by_comment");
        assertTrue(texts(list).toString(), texts(list).contains("宝宝润肤乳 200ml"));
    }

    @Test
    public void aFailedToEvaluateListSaysSo() {
        // Every request to the evaluate route gets a failure reply.
        server.on("hs_order/evaluate", true, c -> Reply.fail("服务器繁忙"));
        GoodsOrderCommentActivity list = open(GoodsOrderCommentActivity.class, "refund_or_comment", "by_comment");
        assertTrue(texts(list).toString(), texts(list).contains("加载失败，请稍后重试"));
    }

    /** The evaluation screen of order 1004 (finished, not evaluated): two goods rows. */
    private GoodsOrderCommentInfoActivity evaluation() {
        return open(GoodsOrderCommentInfoActivity.class, "extra_order_id", "1004");
    }

    private static View row(GoodsOrderCommentInfoActivity screen, int index) {
        return ((RecyclerView) screen.findViewById(R.id.goods_order_comment_recyclerview)).getChildAt(index);
    }

    /** The row's upload button, then 相册图片, then the gallery picker with the photos at positions picked and 完成. */
    public static void pickPhotos(Activity screen, View upload, int... positions) {
        tap(upload);
        tap(withText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "相册图片"));
        Intent pick = nextStarted();
        ChoosePicsActivity chooser = Robolectric.buildActivity(ChoosePicsActivity.class, pick).setup().get();
        settle(1500);
        GridView grid = (GridView) chooser.findViewById(R.id.choose_pics_gridView);
        for (int at : positions) grid.performItemClick(grid.getChildAt(at), at, at);
        tap(chooser.findViewById(R.id.choose_pics_completed));
        shadowOf(screen).receiveResult(pick, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        settle(3000);
    }

    @Test
    public void evaluateTheGoodsWithStarsTextAndPicturesFromTheGallery() {
        // The two photos are in the media store before the screen opens, so the gallery shows them
        // at positions 0 and 1.
        DeviceMediaStore.addPhoto("a.png");
        DeviceMediaStore.addPhoto("b.png");
        GoodsOrderCommentInfoActivity screen = evaluation();
        ((RatingBar) row(screen, 0).findViewById(R.id.goods_order_conment_ratingbar)).setRating(4);
        ((EditText) row(screen, 0).findViewById(R.id.comment_content_editText)).setText("很好用");
        pickPhotos(screen, row(screen, 0).findViewById(R.id.goods_order_comment_upload), 0, 1);
        // Both pictures are uploaded when picked, before the evaluation is submitted.
        assertEquals(2, afterSale().uploads.size());
        assertEquals(2, ((LinearLayout) row(screen, 0).findViewById(R.id.comment_image_content)).getChildCount());
        tap(screen.findViewById(R.id.goods_order_comment_submit_button));
        settle(1500);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        JsonObject first = afterSale().evaluations.get(0);
        assertEquals(4.0, first.get("score").getAsDouble(), 0);
        assertEquals("很好用", first.get("content").getAsString());
        // image_name is the uploads' keys joined by commas, in the map's key order.
        assertEquals(String.join(",", afterSale().uploads.keySet()), first.get("image_name").getAsString());
        // One evaluation is sent for each of the order's two goods rows, though only row 0 was
        // filled in by hand.
        assertEquals(2, afterSale().evaluations.size());
        // After a successful evaluation the next started screen is the red-packet share page.
        android.content.Intent share = nextStarted();
        assertTrue(share.getComponent().getClassName().endsWith("ShareRedpackageActivity"));
        // the evaluated order's goods may then be shared for a red packet
        android.app.Activity page = Robolectric.buildActivity(
                com.norvalia.youxuan.controllers.main.me.redpackage.ShareRedpackageActivity.class, share).setup().get();
        settle(1500);
        assertTrue(texts(page).toString(), texts(page).contains("保湿补水面膜 10片装"));
    }

    @Test
    public void anEvaluationWithoutStarsIsRefused() {
        GoodsOrderCommentInfoActivity screen = evaluation();
        ((RatingBar) row(screen, 1).findViewById(R.id.goods_order_conment_ratingbar)).setRating(0);
        tap(screen.findViewById(R.id.goods_order_comment_submit_button));
        settle(1500);
        assertEquals("请为商品打分", ShadowToast.getTextOfLatestToast());
        assertTrue(afterSale().evaluations.isEmpty());
    }
}
