/*
 * Logs in member 13800000001, then reads the pages of coupon screens by collecting the visible
 * texts of each pager fragment's view. Codes are redeemed through ExchangeCouponActivity, and
 * AvailableCouponActivity is given a goods JSON and must split the member's coupons into those the
 * goods reach and those they don't. titles narrows a page's texts to coupon titles so the
 * assertions compare exact lists.
 */
package com.norvalia.youxuan.controllers.main.me.coupon;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norvalia.stub.Member;
import com.norvalia.youxuan.R;
import com.norvalia.youxuan.ServerTest;
import com.norvalia.youxuan.models.Coupon;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.norvalia.youxuan.Screens.loggedIn;
import static com.norvalia.youxuan.Screens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My coupons by state and redeeming a code; picking a usable coupon at checkout. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CouponTest extends ServerTest {

    @Before
    public void afterServerStarts() throws Exception {
        Member m = server.state().memberByPhone("13800000001");
        loggedIn(m);
    }

    /** The texts the page at index of the screen's pager shows. */
    private static List<String> page(Activity screen, int pagerId, int index) {
        // Takes the page's fragment from the pager's FragmentPagerAdapter and collects its view's
        // texts; the page need not be the current one.
        ViewPager pager = (ViewPager) screen.findViewById(pagerId);
        List<String> texts = new ArrayList<>();
        collect(((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView(), texts);
        return texts;
    }

    /**
     * A view that is not VISIBLE is skipped along with its whole subtree; TextView texts, EditText
     * included, are added in tree order.
     */
    private static void collect(View view, List<String> into) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            into.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    /** The coupon titles among a page's texts (those that name a coupon: 券 or 减). */
    private static String titles(List<String> texts) {
        List<String> titles = new ArrayList<>();
        // Keeps, in order, texts ending in 券 or 元. For example "满99减10元" and "无门槛5元券" are kept,
        // and the list's toString, "[满99减10元]", is what the assertions compare.
        for (String t : texts) if (t.endsWith("券") || t.endsWith("元")) titles.add(t);
        return titles.toString();
    }

    private static ExchangeCouponActivity redeem(String code) {
        // Each call builds a new exchange screen, enters the code, taps redeem and settles;
        // callers then check isFinishing or the toast.
        ExchangeCouponActivity exchange = Robolectric.buildActivity(ExchangeCouponActivity.class).setup().get();
        ((EditText) exchange.findViewById(R.id.exchange_coupon_input)).setText(code);
        exchange.findViewById(R.id.exchange_coupon_action).performClick();
        settle(1500);
        return exchange;
    }

    @Test
    public void couponsByStateAndARedeemedCode() {
        CouponsManageActivity screen = Robolectric.buildActivity(CouponsManageActivity.class).setup().get();
        settle(2000);
        List<String> unused = page(screen, R.id.coupons_manage_viewpager, 0);
        // Page 0 holds the unused coupons, and 满99减10元 must appear only on page 1.
        assertTrue(unused.containsAll(Arrays.asList("满199减20元", "无门槛5元券")));
        assertFalse(unused.contains("满99减10元"));
        assertEquals("[满99减10元]", titles(page(screen, R.id.coupons_manage_viewpager, 1)));
        assertEquals("[满59减5元]", titles(page(screen, R.id.coupons_manage_viewpager, 2)));

        // A redeemed code closes the exchange screen, and a newly built list screen loads the new
        // coupon onto page 0.
        assertTrue(redeem("xinren5").isFinishing());
        screen = Robolectric.buildActivity(CouponsManageActivity.class).setup().get();
        settle(2000);
        assertTrue(page(screen, R.id.coupons_manage_viewpager, 0).contains("新人无门槛券"));
    }

    @Test
    public void anUnknownOrUsedCodeIsRefused() {
        ExchangeCouponActivity exchange = redeem("NOSUCH1");
        assertEquals("优惠码不存在", ShadowToast.getTextOfLatestToast());
        assertFalse(exchange.isFinishing());

        // The first redemption of YX2017 succeeds; only the second, with the same code, is
        // expected to be refused.
        redeem("YX2017");
        exchange = redeem("YX2017");
        assertEquals("该优惠码已兑换过", ShadowToast.getTextOfLatestToast());
        assertFalse(exchange.isFinishing());
    }

    @Test
    public void checkoutOffersTheCouponsTheGoodsReach() {
        // what CheckOrderPresenter.openCouponPage sends for two of goods 101 (59.00 each) bought at once
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AvailableCouponActivity.class)
                .putExtra(AvailableCouponActivity.EXTRA_GOODS_JSON, "[{\"cart_id\":101,\"quantity\":2}]")
                .putExtra(AvailableCouponActivity.EXTRA_IF_CART, 0);
        // Two of goods 101 at 59.00 make 118.00: the 5-yuan coupon has no threshold and lands on
        // page 0, while 满199减20元 needs 199 and lands on page 1.
        AvailableCouponActivity screen = Robolectric.buildActivity(AvailableCouponActivity.class, intent).setup().get();
        settle(2000);
        assertEquals("[无门槛5元券]", titles(page(screen, R.id.available_coupons_viewpager, 0)));
        assertEquals("[满199减20元]", titles(page(screen, R.id.available_coupons_viewpager, 1)));

        ViewPager pager = (ViewPager) screen.findViewById(R.id.available_coupons_viewpager);
        RecyclerView valid = (RecyclerView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView()
                .findViewById(R.id.available_coupon_recyclerview);
        // Tapping the first usable coupon row picks it and sets the activity's result.
        valid.getChildAt(0).performClick();
        settle(200); // lets Butter Knife take clicks again (its debounce is static)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Coupon picked = (Coupon) shadowOf(screen).getResultIntent().getSerializableExtra(AvailableCouponActivity.EXTRA_SELECTED_COUPON);
        // The returned coupon is identified by its record id, 2.
        assertEquals(2, picked.getRecord_id());
    }
}
