/*
 * Opens the reviews screen for goods 101 against the test server and checks its paging. The first
 * load must fill the pull-to-refresh list with exactly ten rows. Scrolling to the last row and
 * dragging up from the bottom must then load the next page, which brings the total to twelve here.
 * The @After hook waits for outstanding requests so that none of the screen's calls reach a server
 * that has already stopped.
 */
package com.norvalia.youxuan.controllers.goods;

import android.content.Intent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norvalia.youxuan.R;
import com.norvalia.youxuan.ServerTest;
import com.norvalia.youxuan.models.goodsdetail.GoodsComment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static com.norvalia.youxuan.Screens.settle;
import static com.norvalia.youxuan.Screens.settleRequests;
import static com.norvalia.youxuan.ShopTests.drag;
import static org.junit.Assert.assertEquals;

/** All reviews of a goods item, ten a page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GoodsCommentsActivityTest extends ServerTest {

    @After
    public void beforeServerStops() {
        settleRequests(server);
    }

    @Test
    public void reviewsComeTenAPageAndPullingUpBringsTheRest() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsCommentsActivity.class).putExtra("goods_id", 101);
        GoodsCommentsActivity reviews = Robolectric.buildActivity(GoodsCommentsActivity.class, intent).setup().get();
        settle(1500);
        PullToRefreshListView pull = (PullToRefreshListView) reviews.findViewById(R.id.goods_comments_ptr_listview);
        ListView list = pull.getRefreshableView();
        assertEquals(10, list.getAdapter().getCount());

        // Row 9 is the tenth and last row of the first page, so selecting it puts the list at its
        // end and the upward drag below acts as a pull-up rather than an ordinary scroll.
        list.setSelection(9);
        settle(300);
        drag(pull, pull.getHeight() - 10, 10);
        settle(1500);
        // Twelve rows means the second page added two; index 11 is the last of them, and its text
        // identifies it as the review that follows the first page.
        assertEquals(12, list.getAdapter().getCount());
        assertEquals("第一页之后的最后一条评价", ((GoodsComment) list.getAdapter().getItem(11)).getGeval_content());
    }
}
