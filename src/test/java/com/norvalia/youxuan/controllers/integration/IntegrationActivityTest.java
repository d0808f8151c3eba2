/*
 * Checks the points screen for the member held under phone 13800000001, who is logged in through
 * Screens.loggedIn. The home screen's check-in runs first, so the points screen opened after it
 * loads the updated totals and the rules page. A guest opening the same screen only gets the
 * log-in toast.
 */
package com.norvalia.youxuan.controllers.integration;

import com.norvalia.stub.Member;
import com.norvalia.youxuan.R;
import com.norvalia.youxuan.ServerTest;
import com.norvalia.youxuan.controllers.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.norvalia.youxuan.Screens.loggedIn;
import static com.norvalia.youxuan.Screens.settle;
import static com.norvalia.youxuan.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My points: the scorecard comes through Volley, with its data as an object; a check-in adds to it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class IntegrationActivityTest extends ServerTest {

    @Test
    public void showsTheMembersPointsWithTodaysCheckIn() {
        Member m = server.state().memberByPhone("13800000001");
        loggedIn(m);
        // the home tab's check-in: 5 points
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(3000);
        // This check-in is what makes the current value read 255 below: the 5 points it adds on
        // top of 250.
        home.findViewById(R.id.home_menu_check_in).performClick();
        settle(2000);
        IntegrationActivity points = Robolectric.buildActivity(IntegrationActivity.class).setup().get();
        settle(2000);

        assertEquals("255", points.<android.widget.TextView>findViewById(R.id.integration_current_value).getText().toString());
        List<String> shown = texts(points);
        // The remaining figures are further values from the scorecard; the check only requires
        // each to appear somewhere on the screen, not in a given place.
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("505", "125", "350", "200", "50")));
        // The rules pane is a WebView loading the WAP rule page.
        assertEquals("http://m.shop.example/wap/index.php?act=integral&op=rule",
                shadowOf(points.<android.webkit.WebView>findViewById(R.id.integration_rules)).getLastLoadedUrl());
    }

    @Test
    public void aGuestIsAskedToLogIn() {
        Robolectric.buildActivity(IntegrationActivity.class).setup();
        settle(2000);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }
}
