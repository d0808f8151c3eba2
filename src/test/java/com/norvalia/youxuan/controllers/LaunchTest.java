/*
 * Follows WelcomeActivity's timed start-up using settle, which lets time pass. The first launch
 * reaches GuideActivity, and a later launch reaches MainActivity, whose home list must show the
 * first goods name held in server state. The other two tests check that the skip button starts the
 * guide exactly once, and that destroying the welcome screen during the countdown starts nothing.
 */
package com.norvalia.youxuan.controllers;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.norvalia.youxuan.R;
import com.norvalia.youxuan.ServerTest;
import com.norvalia.youxuan.controllers.main.MainActivity;
import com.norvalia.youxuan.controllers.onboarding.WelcomeActivity;
import com.norvalia.youxuan.controllers.onboarding.introduce.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static com.norvalia.youxuan.Screens.nextStarted;
import static com.norvalia.youxuan.Screens.settle;
import static com.norvalia.youxuan.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The launch path: first launch to the guide, a later launch past the advert to the home tab with the server's goods. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchTest extends ServerTest {

    @Test
    public void launchReachesHomeWithTheServersGoods() {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // The first build in a test counts as the first launch and leads to the guide after 1500
        // ms.
        settle(1500);
        assertEquals(GuideActivity.class.getName(), nextStarted().getComponent().getClassName());

        // A second build in the same test counts as a later launch, which needs the longer 4000 ms
        // wait before MainActivity is started.
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        settle(4000);
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        settle(3000);
        RecyclerView list = (RecyclerView) home.findViewById(R.id.home_channel_recycler_view);
        // Scrolls 2000 px down so the goods rows further down the list are laid out and their
        // texts can be read.
        list.scrollBy(0, 2000);
        settle(500);
        List<String> shown = texts(home);
        JsonElement first = server.state().goods.get(0);
        // The failure message lists every shown text, so a miss shows what the screen held
        // instead.
        assertTrue(shown.toString(), shown.contains(first.getAsJsonObject().get("goods_name").getAsString()));
    }

    @Test
    public void skippingTheFirstLaunchOpensTheGuideOnce() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.skip_button).performClick();
        settle(1500);
        assertEquals(GuideActivity.class.getName(), nextStarted().getComponent().getClassName());
        // A second null read proves the skip and the countdown did not each start the guide.
        assertNull(nextStarted());
    }

    @Test
    public void leavingDuringTheFirstLaunchCountdownOpensNothing() {
        // The activity is destroyed at once, and waiting past the countdown must start no screen.
        Robolectric.buildActivity(WelcomeActivity.class).setup().pause().stop().destroy();
        settle(2500);
        assertNull(nextStarted());
    }
}
