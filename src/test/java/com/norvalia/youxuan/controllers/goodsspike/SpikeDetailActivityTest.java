/*
 * Opens the spike detail screen with an activity type, goods id and group-buy id, lets it load,
 * then checks its texts, its running countdown and its buy button. Type 0 with goods 105 is a
 * flash sale under way: it counts down to its end and each member may buy it once. Type 1 with
 * goods 101 and group-buy 3 is a limited group buy not yet open: it counts down to its start and
 * its button is disabled. The @After hook drains requests before the server stops.
 */
package com.norvalia.youxuan.controllers.goodsspike;

import android.content.Intent;
import android.widget.TextView;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.ServerTest;
import com.norvalia.youxuan.controllers.pay.createorder.CheckOrderActivity;

import org.junit.After;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The flash-sale and limited group-buy detail, with its countdown, against the server stand-in's activities. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SpikeDetailActivityTest extends ServerTest {

    @After
    public void beforeServerStops() {
        settleRequests(server);
    }

    private SpikeDetailActivity open(int actType, int goodsId, int groupbuyId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpikeDetailActivity.class)
                .putExtra("extra_act_type", actType).putExtra("extra_goods_id", goodsId).putExtra("extra_groupbuy_id", groupbuyId);
        SpikeDetailActivity spike = Robolectric.buildActivity(SpikeDetailActivity.class, intent).setup().get();
        settle(2000);
        return spike;
    }

    @Test
    public void aFlashSaleCountsDownAndIsBoughtOncePerMember() {
        logIn(server);
        SpikeDetailActivity spike = open(0, 105, 1);
        List<String> shown = texts(spike);
        assertTrue(shown.toString(), shown.containsAll(List.of("距结束", "防晒霜 SPF50 50ml", "秒杀价", "59.00", "立即抢购")));
        TextView countdown = (TextView) spike.findViewById(R.id.spike_detail_timecount);
        String before = countdown.getText().toString();
        // The sale ends within the hour after next, so the countdown reads 01:mm:ss; after
        // settling 2.5 seconds, the text must have changed.
        assertTrue(before, before.matches("01:\\d\\d:\\d\\d"));
        settle(2500);
        assertNotEquals(before, countdown.getText().toString());

        spike.findViewById(R.id.spike_detail_buynow).performClick();
        settle(1500);
        Intent checkout = nextStarted();
        assertEquals(CheckOrderActivity.class.getName(), checkout.getComponent().getClassName());
        // The checkout's extra_data JSON carries goods 105 under cart_id.
        assertTrue(checkout.getStringExtra("extra_data").contains("\"cart_id\":105"));

        // A second purchase by the same member is refused with the one-per-member toast instead of
        // starting checkout.
        spike.findViewById(R.id.spike_detail_buynow).performClick();
        settle(1500);
        assertEquals("每人限购1件，您已经抢购过了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aGroupBuyNotYetOpenCountsDownToItsStartAndCannotBeBought() {
        logIn(server);
        SpikeDetailActivity spike = open(1, 101, 3);
        assertTrue(texts(spike).containsAll(List.of("距开始", "限量购", "39.00", "即将开抢")));
        assertFalse(spike.findViewById(R.id.spike_detail_buynow).isEnabled());
    }
}
