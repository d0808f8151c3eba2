/*
 * Checks the home advert popup against the stub server. A setup runs the launch screen so the
 * adverts are fetched and kept before each test builds MainActivity. Each test then waits past the
 * 3 s delay and reads the newest popup Robolectric recorded, clicking its image or its close
 * button. Closed versions are remembered in a stored list, which the last test seeds directly.
 */
package com.norvalia.youxuan.controllers.main;

import android.content.Intent;
import android.widget.PopupWindow;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.ServerTest;
import com.norvalia.youxuan.controllers.BrowserActivity;
import com.norvalia.youxuan.controllers.onboarding.WelcomeActivity;
import com.norvalia.youxuan.utils.DefaultShared;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.norvalia.youxuan.Screens.nextStarted;
import static com.norvalia.youxuan.Screens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home advert that app_resource names pops up 3 s after the first home data, once per advert version. */
@RunWith(RobolectricTestRunner.class)
public class HomeAdvertTest extends ServerTest {

    @Before
    public void afterServerStarts() throws Exception {
        // the launch screen fetches and keeps the adverts
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // settle(1500) gives the launch screen's fetch time to finish. nextStarted() then takes
        // the screen it moves on to, so later nextStarted() calls return only what the tests' own
        // clicks start.
        settle(1500);
        nextStarted();
    }

    /**
     * This is the latest popup window of the whole application, or null if none has been shown. A
     * closed popup stays the latest until another one is created, which the second test relies on.
     */
    private static PopupWindow advert() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void advertPopsUpAfterTheHomeDataAndOpensItsPage() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Right after setup the 3 s delay has not passed, so no advert may be showing yet.
        assertTrue(advert() == null || !advert().isShowing());
        settle(5000);
        assertTrue(advert().isShowing());

        advert().getContentView().findViewById(R.id.pop_advert_image).performClick();
        assertFalse(advert().isShowing());
        Intent page = nextStarted();
        assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
        String url = server.state().resource.getAsJsonObject("app_index_info").get("index_url").getAsString();
        // The page must be index_url with a query appended. The failure message prints the url
        // that was actually sent.
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url").startsWith(url + "?"));
    }

    @Test
    public void aClosedAdvertIsNotShownAgain() {
        Robolectric.buildActivity(MainActivity.class).setup();
        settle(5000);
        PopupWindow first = advert();
        first.getContentView().findViewById(R.id.pop_advert_close).performClick();
        assertFalse(first.isShowing());

        Robolectric.buildActivity(MainActivity.class).setup();
        settle(5000);
        // Either no new popup was created, so the latest is still the closed one, or a new one
        // exists but stays hidden.
        assertTrue(advert() == first || !advert().isShowing());
    }

    @Test
    public void anAdvertIsShownThoughAClosedVersionContainsItsVersion() {
        // the seed's advert is version 1.1; an advert 11.1 was closed before
        DefaultShared.commitString("out_of_date_main_adverts", "11.1,");
        // The stored list is comma-terminated, and "11.1," holds "1.1" as text. The advert must
        // still show, so the closed-version check must match whole versions and not text inside
        // them.
        Robolectric.buildActivity(MainActivity.class).setup();
        settle(5000);
        assertTrue(advert() != null && advert().isShowing());
    }
}
