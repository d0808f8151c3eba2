/*
 * Covers claiming the invite red packet and sharing an evaluated order's goods, each test logged
 * in as the member with phone 13800000001. The invite screen leads to the claim screen through the
 * intent it starts, and claimScreen replays that intent into a built activity. Claiming opens a
 * popup whose button leads to the coupon list. The sharing screen takes an order id extra: a known
 * order lists its goods and offers a share popup, while an unknown one gives a toast.
 */
package com.norvalia.youxuan.controllers.main.me.redpackage;

import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.norvalia.stub.Member;
import com.norvalia.youxuan.R;
import com.norvalia.youxuan.ServerTest;
import com.norvalia.youxuan.controllers.main.me.coupon.CouponsManageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.norvalia.youxuan.Screens.loggedIn;
import static com.norvalia.youxuan.Screens.nextStarted;
import static com.norvalia.youxuan.Screens.settle;
import static com.norvalia.youxuan.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The invite red packet, claimed as a coupon; sharing an evaluated order's goods for a red packet. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RedpackageTest extends ServerTest {

    @Before
    public void afterServerStarts() throws Exception {
        Member m = server.state().memberByPhone("13800000001");
        loggedIn(m);
    }

    /**
     * Returns whichever popup opened last, so callers must act on it before another one opens.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Shared first steps: checks that the invite screen shows 35.50 after loading, clicks to
     * claim, and builds the claim screen from the intent that click started.
     */
    private GetRedpackageActivity claimScreen() {
        InviteRedpackageActivity invite = Robolectric.buildActivity(InviteRedpackageActivity.class).setup().get();
        settle(1500);
        assertTrue(texts(invite).contains("35.50"));
        invite.findViewById(R.id.invite_redpackage_toget_btn).performClick();
        return Robolectric.buildActivity(GetRedpackageActivity.class, nextStarted()).setup().get();
    }

    @Test
    public void theInviteRedPacketBecomesACoupon() {
        GetRedpackageActivity get = claimScreen();
        // The shown amount goes from ￥20.50 to ￥30.50 once the claim succeeds, and a popup opens.
        assertTrue(texts(get).contains("￥20.50"));
        get.findViewById(R.id.getredpackage_btn).performClick();
        settle(1500);
        assertTrue(texts(get).contains("￥30.50"));
        assertTrue(popup().isShowing());

        // The popup's button must start the coupon list, where the claimed packet then appears as
        // 邀请红包.
        popup().getContentView().findViewById(R.id.dialog_pop_redpackage_btn).performClick();
        Intent coupons = nextStarted();
        assertEquals(CouponsManageActivity.class.getName(), coupons.getComponent().getClassName());
        CouponsManageActivity list = Robolectric.buildActivity(CouponsManageActivity.class, coupons).setup().get();
        settle(2000);
        assertTrue(texts(list).contains("邀请红包"));
    }

    @Test
    public void nothingLeftToClaimIsRefused() {
        GetRedpackageActivity get = claimScreen();
        get.findViewById(R.id.getredpackage_btn).performClick();
        settle(1500);
        // A second claim on the same screen finds nothing left and is refused with a toast.
        get.findViewById(R.id.getredpackage_btn).performClick();
        settle(1500);
        assertEquals("暂无可领取的红包", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEvaluatedOrdersGoodsAreOfferedForSharing() {
        // Order 9001 must list its goods with both prices and the share-more line.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareRedpackageActivity.class)
                .putExtra(ShareRedpackageActivity.EXTRA_ORDER_ID, "9001");
        ShareRedpackageActivity share = Robolectric.buildActivity(ShareRedpackageActivity.class, intent).setup().get();
        settle(1500);
        List<String> shown = texts(share);
        assertTrue(shown.toString(), shown.contains("保湿补水面膜 10片装") && shown.contains("2.95") && shown.contains("2.25"));
        assertTrue(shown.contains(share.getString(R.string.redpackage_share_more)));

        ListView list = (ListView) share.findViewById(R.id.share_redpackage_listview);
        // Clicking the first row opens the share popup with its WeChat friends entry.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertNotNull(popup().getContentView().findViewById(R.id.pop_share_wechat_friends));
        assertTrue(popup().isShowing());
        // the share's result reaches the screen: its own success dialog shows
        popup().getContentView().findViewById(R.id.pop_share_wechat_friends).performClick();
        // After the share, the latest popup is the success dialog, no longer the share popup.
        settle(500);
        assertNotNull(popup().getContentView().findViewById(R.id.dialog_full_btn_button));
        assertTrue(popup().isShowing());
    }

    @Test
    public void anUnknownOrderIsRefused() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareRedpackageActivity.class)
                .putExtra(ShareRedpackageActivity.EXTRA_ORDER_ID, "1234");
        // Order 1234 is unknown to the server; the screen is only set up, and the toast is the
        // whole outcome.
        Robolectric.buildActivity(ShareRedpackageActivity.class, intent).setup();
        settle(1500);
        assertEquals("订单不存在", ShadowToast.getTextOfLatestToast());
    }
}
