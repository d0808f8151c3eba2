/*
 * Checks the discovery tab's feed in MainActivity and the stub server's favourites data behind it.
 * The first test follows one post's favourite count through three sources: the first load, a
 * reload after the login broadcast, and the local update broadcast the detail screen sends. For
 * the reload, the HichatState part already holds a favourite. The second test calls the network
 * layer and the HichatState part directly for paging and for adding and removing favourites.
 */
package com.norvalia.youxuan.controllers.main.discovery;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.norvalia.stub.HichatState;
import com.norvalia.youxuan.R;
import com.norvalia.youxuan.ServerTest;
import com.norvalia.youxuan.controllers.main.MainActivity;
import com.norvalia.youxuan.models.discovery.DiscoveryFeed;
import com.norvalia.youxuan.net.NetworkInterface;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static com.norvalia.youxuan.Screens.settle;
import static com.norvalia.youxuan.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The discovery tab's feed, reloaded at login and updated by the detail screen's broadcast. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainDiscoveryFragmentTest extends ServerTest {

    @Test
    public void feedShowsThePostsAndFollowsLoginAndTheDetailsUpdates() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(1500);
        main.findViewById(R.id.main_tab_discovery).performClick();
        settle(2500);
        List<String> shown = texts(main);
        // Post 4 is listed with a favourite count of 12.
        assertTrue(shown.toString(), shown.contains("夏日防晒全攻略") && shown.contains("12"));

        // the member's favourite, as hs_favorites keeps it; the login broadcast reloads the feed with it
        server.state().part("hichat", HichatState.class).favorite("1", 4, true);
        DiscoveryDetailActivityTest.logIn();
        settle(2500);
        // The favourite added for member "1" raises post 4's count from 12 to 13 once the feed
        // reloads after login.
        assertTrue(texts(main).toString(), texts(main).contains("13"));

        // The feed carries only tid 4 and a count of 20. The broadcast handler must find the shown
        // post by tid and replace its count.
        DiscoveryFeed changed = new DiscoveryFeed();
        changed.setTid(4);
        changed.setTweet_favorites(20);
        Intent update = new Intent(MainDiscoveryFragment.ACTION_DISCOVERY_UPDATE);
        update.putExtra(MainDiscoveryFragment.EXTRA_DISCOVERY_UPDATE_DATA, changed);
        LocalBroadcastManager.getInstance(main).sendBroadcast(update);
        settle(500);
        assertTrue(texts(main).toString(), texts(main).contains("20"));
    }

    /** Paging, and what the favourites list (hs_favorites/favorites_tweet) reads from the discovery posts. */
    @Test
    public void feedPagesAndShowsTheMembersFavourites() throws Exception {
        DiscoveryDetailActivityTest.logIn();
        NetworkInterface network = NetworkInterface.getInstance(RuntimeEnvironment.getApplication());
        // This requests page 2 with 3 posts per page. With max_count 4, page 2 starts at the
        // fourth post, which is tid 1.
        JSONObject page2 = new JSONObject(network.getHichatList(2, 3).getData());
        assertEquals(4, page2.getInt("max_count"));
        assertEquals(1, page2.getJSONArray("data_list").getJSONObject(0).getInt("tid"));

        HichatState hichat = server.state().part("hichat", HichatState.class);
        // Favouriting twice returns true both times yet counts only once. Favouriting the unknown
        // post 99 returns false.
        assertTrue(hichat.favorite("1", 2, true));
        assertTrue(hichat.favorite("1", 2, true));
        assertFalse(hichat.favorite("1", 99, true));
        JSONObject post = new JSONObject(network.getHichatDetail(2).getData());
        assertEquals(1, post.getInt("liked"));
        // Post 2's seeded 5 favourites become 6, and the detail marks it as liked.
        assertEquals(6, post.getInt("tweet_favorites"));
        assertEquals(1, hichat.favoriteFeeds("1").size());
        // Removing the favourite empties the member's list and puts the count back at 5.
        hichat.favorite("1", 2, false);
        assertEquals(0, hichat.favoriteFeeds("1").size());
        assertEquals(5, new JSONObject(network.getHichatDetail(2).getData()).getInt("tweet_favorites"));
    }
}
