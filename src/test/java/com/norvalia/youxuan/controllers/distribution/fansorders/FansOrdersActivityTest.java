/*
 * Checks the fans' orders list against the server's distribution data. The first page must show
 * the totals and one order's details. Scrolling to the page's end must load the next page, whose
 * order date then appears.
 */
package com.norvalia.youxuan.controllers.distribution.fansorders;

import android.support.v7.widget.RecyclerView;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.ServerTest;
import com.norvalia.youxuan.controllers.distribution.Distributor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static com.norvalia.youxuan.Screens.settle;
import static com.norvalia.youxuan.Screens.texts;
import static org.junit.Assert.assertTrue;

/** The fans' orders (kept by the distribution stand-in), twenty a page, the next page when scrolled to the end. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FansOrdersActivityTest extends ServerTest {

    @Test
    public void ordersComePageByPage() {
        Distributor.signIn(server, true);
        FansOrdersActivity orders = Robolectric.buildActivity(FansOrdersActivity.class).setup().get();
        settle(1500);
        assertTrue(texts(orders).toString(), texts(orders).containsAll(List.of("1762.30", "264.36", "小美", "待发货", "2017-04-25 10:27", "￥45.00", "￥6.75")));
        RecyclerView list = (RecyclerView) orders.findViewById(R.id.fans_orders_recycler_view);
        // Position 19 is the last row of a first page of twenty; reaching it asks for the next
        // page, and the settle lets that page arrive.
        list.scrollToPosition(19);
        settle(1500);
        // Row 21 comes from the second page; scrolling to it brings its texts into view.
        list.scrollToPosition(21);
        settle(300);
        assertTrue(texts(orders).toString(), texts(orders).contains("2017-04-04 09:00"));
    }
}
