/*
 * Logs in member 13800000001 and marks discovery posts 2 and 4 as that member's favourites in the
 * server's hichat part. FavoritesAcitvity is then opened, with goods on pager tab 0 and articles
 * on tab 1. Removal goes through a row button and the confirm pop-up, and the screen is reopened
 * so the lists are read from the server again. Other tests empty the article tab, and replace
 * favorites_list so that any page after the first fails.
 */
package com.norvalia.youxuan.controllers.main.me.favorite;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.norvalia.stub.Member;
import com.norvalia.stub.HichatState;
import com.norvalia.stub.Reply;
import com.norvalia.youxuan.R;
import com.norvalia.youxuan.ServerTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static com.norvalia.youxuan.Screens.loggedIn;
import static com.norvalia.youxuan.Screens.settle;
import static com.norvalia.youxuan.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Favourites: goods and articles, with removal. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FavoritesTest extends ServerTest {

    @Before
    public void afterServerStarts() throws Exception {
        Member m = server.state().memberByPhone("13800000001");
        loggedIn(m);
        // the member's favourite articles are the discovery group's posts 2 and then 4 (newest first)
        HichatState posts = server.state().part("hichat", HichatState.class);
        // The two calls run in this order, and that order sets which article lists first.
        posts.favorite(m.mid, 2, true);
        posts.favorite(m.mid, 4, true);
    }

    /** The first row of the tab's list. */
    private static View firstRow(FavoritesAcitvity screen, int tab, int listId) {
        // Returns the first laid-out row of the list inside the tab's fragment view.
        ViewPager pager = (ViewPager) screen.findViewById(R.id.favorites_orders_pager);
        RecyclerView list = (RecyclerView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(listId);
        return list.getChildAt(0);
    }

    private static void confirm() {
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.dialog_divide_btn_right_button).performClick();
        settle(1500);
    }

    private static FavoritesAcitvity open() {
        FavoritesAcitvity screen = Robolectric.buildActivity(FavoritesAcitvity.class).setup().get();
        settle(2000);
        return screen;
    }

    @Test
    public void goodsAndArticlesAreListedAndRemoved() {
        FavoritesAcitvity screen = open();
        assertTrue(texts(screen).containsAll(java.util.Arrays.asList("防晒霜 SPF50 50ml", "保湿补水面膜 10片装", "夏日防晒全攻略", "敏感肌的洁面选择")));

        // Removes the first goods row, then the first article row, whose like layout toggles the
        // favourite off; each goes through the confirm pop-up.
        firstRow(screen, 0, R.id.my_favoritesgoods_recyclerview).findViewById(R.id.my_favorites_del).performClick();
        confirm();
        firstRow(screen, 1, R.id.my_favoritespsg_recyclerview).findViewById(R.id.discovery_item_like_layout).performClick();
        confirm();

        // A new screen reloads both lists from the server; only the first entry of each is
        // expected to be gone.
        screen = open();
        assertFalse(texts(screen).contains("防晒霜 SPF50 50ml"));
        assertFalse(texts(screen).contains("夏日防晒全攻略"));
        assertTrue(texts(screen).contains("保湿补水面膜 10片装"));
        assertTrue(texts(screen).contains("敏感肌的洁面选择"));
    }

    @Test
    public void removingTheLastArticleShowsTheEmptyView() {
        FavoritesAcitvity screen = open();
        // Relies on the removed row leaving the list, so index 0 is the other article on the
        // second pass.
        for (int i = 0; i < 2; i++) {
            firstRow(screen, 1, R.id.my_favoritespsg_recyclerview).findViewById(R.id.discovery_item_like_layout).performClick();
            confirm();
        }
        ViewPager pager = (ViewPager) screen.findViewById(R.id.favorites_orders_pager);
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.my_favorites_no_result).getVisibility());
    }

    @Test
    public void aFailedLaterPageKeepsTheLoadedGoods() {
        // page 1 of 2 lists ten goods; page 2 fails
        server.on("hs_favorites/favorites_list", true, c -> {
            // Any page other than "1" fails, so only the first load succeeds.
            if (!c.get("curpage").equals("1")) return Reply.fail("服务器繁忙");
            JsonArray rows = new JsonArray();
            // Ten rows cycle through the first six seeded goods (i % 6 gives 0 to 5, then 0 to 3);
            // max_count 20 tells the app there is a second page to request.
            for (int i = 0; i < 10; i++) rows.add(server.state().goods.get(i % 6));
            JsonObject data = new JsonObject();
            data.addProperty("max_count", 20);
            data.add("data_list", rows);
            return Reply.ok(data);
        });
        FavoritesAcitvity screen = open();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.my_favoritesgoods_recyclerview);
        // Scrolling to the end asks for page 2, which fails; the list must still be shown with
        // rows.
        list.smoothScrollBy(0, 100000);
        settle(3000);
        assertTrue(list.isShown());
        assertTrue(list.getChildCount() > 0);
    }
}
