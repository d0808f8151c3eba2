/*
 * Opens MainActivity, switches to the Mine tab and reads its texts and badge views. For a
 * signed-in member, the first test checks the name, five count badges joined into one string, an
 * invisible refund badge and the leader row in place of the invite row. The second test builds the
 * same screen with nobody logged in and checks that the login button shows and that no count text
 * shows.
 */
package com.norvalia.youxuan.controllers.main.me;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.ServerTest;
import com.norvalia.youxuan.controllers.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static com.norvalia.youxuan.Screens.loggedIn;
import static com.norvalia.youxuan.Screens.settle;
import static com.norvalia.youxuan.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The Mine tab: the member's name and the counts of hs_member/notify. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainMineFragmentTest extends ServerTest {

    @Test
    public void mineTabShowsTheMemberAndTheServersCounts() {
        // The member is set before the activity is built, so the screen starts out logged in.
        loggedIn(server.state().memberByPhone("13800000001"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(1000);
        // The tab is tapped only after a first settle so the activity's start-up work has
        // finished; the second settle lets the Mine tab's requests return.
        main.findViewById(R.id.main_tab_mine).performClick();
        settle(2000);
        List<String> shown = texts(main);
        assertTrue(shown.toString(), shown.contains("小优"));
        // aftersale.json: member 1 has one order to pay, to send, to receive and to evaluate; coupon.json: 2 usable coupons
        int[] badges = {R.id.mine_menu_not_paid_count, R.id.mine_menu_not_sent_count, R.id.mine_menu_not_rece_count,
                R.id.mine_menu_not_comm_count, R.id.mine_menu_cupon_count};
        // Each badge adds its text and one space, in the array's order: to pay, to send, to
        // receive, to evaluate, coupons. Counts 1, 1, 1, 1 and 2 give "1 1 1 1 2 ", trailing space
        // included.
        String counts = "";
        for (int badge : badges) {
            counts += ((android.widget.TextView) main.findViewById(badge)).getText() + " ";
        }
        assertEquals("1 1 1 1 2 ", counts);
        // The refund badge must be INVISIBLE exactly; GONE would fail this equality.
        assertEquals(android.view.View.INVISIBLE, main.findViewById(R.id.mine_menu_refund_count).getVisibility());
        // distribution.json: member 1 is a distributor, so the leader row takes the invite row's place
        assertTrue(shown.contains("团长中心") && !shown.contains("邀请好友得红包"));
    }

    @Test
    public void guestSeesTheLoginButtonAndNoCounts() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(1000);
        main.findViewById(R.id.main_tab_mine).performClick();
        settle(2000);
        List<String> shown = texts(main);
        // contains on a list compares whole texts, so this fails only if some shown text is
        // exactly "2" or "3"; a text such as "12" would pass.
        assertTrue(shown.toString(), shown.contains("登录/注册") && !shown.contains("2") && !shown.contains("3"));
    }
}
