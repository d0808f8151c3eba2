/*
 * Drives MainActivity's home tab against the server that ServerTest provides. The first test
 * counts the goods listed under channel 0 in the server's state and remembers the last one. It
 * then scrolls the channel list twice, checks that this goods and the end footer are shown, and
 * climbs from its title to the clickable row. Clicking that row must start GoodsDetailActivity2
 * with that goods_id. The second test removes a channel from the server state after the home
 * screen has loaded, then taps the 母婴 tab and expects the server's message as a toast.
 */
package com.norvalia.youxuan.controllers.main.home.channel;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norvalia.youxuan.R;
import com.norvalia.youxuan.ServerTest;
import com.norvalia.youxuan.controllers.goods.GoodsDetailActivity2;
import com.norvalia.youxuan.controllers.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.norvalia.youxuan.Screens.nextStarted;
import static com.norvalia.youxuan.Screens.settle;
import static com.norvalia.youxuan.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The home tab's channels: the feed's sections, paging to the end, a goods row opening its detail; a channel gone from the server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChannelFragmentTest extends ServerTest {

    /**
     * Depth-first search that visits children in index order and returns the first TextView whose
     * text equals text exactly and which isShown(), meaning it and all its ancestors are visible.
     * It returns null when nothing in the tree matches, so a hidden copy of the same title is
     * never returned.
     */
    private static TextView withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Scrolls the list as a finger would (it comes to rest at the end), letting the next page load. */
    private static void scrollToEnd(RecyclerView list) {
        // The 100000-pixel distance is far larger than any page of rows, so the smooth scroll is
        // clamped at the list's current bottom.
        list.smoothScrollBy(0, 100000);
        // Settling after the scroll lets the animation end and any page request it started
        // complete before the caller scrolls again or reads texts.
        settle(3000);
    }

    @Test
    public void homeFeedShowsItsSectionsPagesToTheEndAndOpensAGoods() {
        // setup() takes the activity through create, start, resume and visible; the settle that
        // follows lets the first feed page arrive.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(3000);
        List<String> shown = texts(home);
        // Passing the collected texts as the message prints everything on screen when the check
        // fails.
        assertTrue(shown.toString(), shown.contains("距结束"));
        assertTrue(shown.toString(), shown.contains("温和洁面乳 120g 两人拼团"));

        // the home channel's goods come 20 a page: the last one only after the list reached the end once
        String last = null;
        int lastId = 0, count = 0;
        // Walks the goods in server order, so last and lastId end up as the last goods of channel
        // 0, and count is how many goods that channel has.
        for (JsonElement e : server.state().goods) {
            JsonObject g = e.getAsJsonObject();
            // The regex runs on the JSON text of the channels array, and \b requires 0 to stand
            // alone. For example "[0,3]" and "[2,0]" match, while "[10]" and "[20]" do not,
            // because a digit before or after the 0 is a word character.
            if (g.getAsJsonArray("channels").toString().matches(".*\\b0\\b.*")) {
                last = g.get("goods_name").getAsString();
                lastId = g.get("goods_id").getAsInt();
                count++;
            }
        }
        // More than 20 goods means the last one cannot be on the first page, so finding it on
        // screen proves that a later page was loaded.
        assertTrue(count > 20);
        RecyclerView list = (RecyclerView) home.findViewById(R.id.home_channel_recycler_view);
        // The first scroll reaches the end of the first page so the next one is requested; the
        // second scroll moves over the rows that arrived.
        scrollToEnd(list);
        scrollToEnd(list);
        shown = texts(home);
        assertTrue(shown.toString(), shown.contains(last));
        assertTrue(shown.toString(), shown.contains("没有更多了"));

        // The found view is the title text; the loop climbs through its parents to the first
        // clickable ancestor, which is the row's click target.
        View row = withText(home.getWindow().getDecorView(), last);
        while (!row.isClickable()) row = (View) row.getParent();
        row.performClick();
        // The started intent must name the detail screen and carry the goods' id; getIntExtra
        // falls back to 0 when the extra is absent.
        Intent detail = nextStarted();
        assertEquals(GoodsDetailActivity2.class.getName(), detail.getComponent().getClassName());
        assertEquals(lastId, detail.getIntExtra("goods_id", 0));
    }

    @Test
    public void aChannelTheServerNoLongerHasShowsItsMessage() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(3000);
        // The removal is made while holding the state object's monitor, and only after the home
        // screen has loaded, so the tab is still on screen while the server no longer holds the
        // channel at index 2.
        synchronized (server.state()) {
            server.state().channels.remove(2);
        }
        // Tapping the tab makes the screen ask the server for that channel; the settle gives the
        // reply time to come back as a toast.
        withText(home.getWindow().getDecorView(), "母婴").performClick();
        settle(2000);
        assertEquals("该频道已下线", ShadowToast.getTextOfLatestToast());
    }
}
