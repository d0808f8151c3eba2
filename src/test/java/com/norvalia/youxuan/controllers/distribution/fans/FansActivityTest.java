/*
 * Covers FansActivity: the fan list page, then the invitation ranking on the pager's second page.
 * Fans are invited through text taps on the pop-ups. The assertions read the server's
 * DistributionState directly: the invited fan's member_type and the centre's invited list. The
 * on-screen counter of used and allowed invitations is checked too. When invite_max_num is 1, one
 * invitation disables every remaining invite control.
 */
package com.norvalia.youxuan.controllers.distribution.fans;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.norvalia.stub.DistributionState;
import com.norvalia.youxuan.R;
import com.norvalia.youxuan.ServerTest;
import com.norvalia.youxuan.controllers.distribution.Distributor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static com.norvalia.youxuan.Screens.settle;
import static com.norvalia.youxuan.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** My fans, and the invitation ranking where a fan is invited to become a distributor. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FansActivityTest extends ServerTest {

    /**
     * Checks the fan list's first page, then selects page 1, the ranking, and waits for it to
     * show.
     */
    private FansActivity openRanking() {
        FansActivity fans = Robolectric.buildActivity(FansActivity.class).setup().get();
        settle(1500);
        assertTrue(texts(fans).containsAll(List.of("粉丝列表", "邀请排行", "糖糖", "2017-04-05 09:05", "小美")));
        ((ViewPager) fans.findViewById(R.id.fans_pager)).setCurrentItem(1);
        settle(300);
        return fans;
    }

    @Test
    public void invitingTheTopFanFromTheRanking() {
        DistributionState d = Distributor.signIn(server, true);
        FansActivity fans = openRanking();
        assertTrue(texts(fans).containsAll(List.of("小美", "￥656.00", "￥98.40")));
        // tapText searches depth-first, so the first invite button found, the top fan's, is
        // tapped; its pop-up is then confirmed and the result pop-up dismissed.
        assertTrue(Distributor.tapText(fans.getWindow().getDecorView(), "邀请乐享家"));
        assertTrue(texts(fans).toString(), Distributor.tapText(Distributor.popup(), "确定"));
        settle(1500);
        assertTrue(Distributor.tapText(Distributor.popup(), "知道了"));
        // The invited fan 1001 now has member_type 1 on the server.
        assertEquals(1, (int) d.member_type.get("1001"));
        assertTrue(texts(fans).toString(), texts(fans).contains("1 / 2"));
    }

    @Test
    public void onceTheMonthsInvitationsAreUsedTheOtherFansCannotBeInvited() {
        DistributionState d = Distributor.signIn(server, true);
        // An allowance of one invitation, used up by the single invite below.
        d.invite_max_num = 1;
        FansActivity fans = openRanking();
        Distributor.tapText(fans.getWindow().getDecorView(), "邀请乐享家");
        Distributor.tapText(Distributor.popup(), "确定");
        settle(1500);
        assertEquals(List.of("1001"), d.centres.get("1").invited);
        ArrayList<View> buttons = new ArrayList<>();
        fans.getWindow().getDecorView().findViewsWithText(buttons, "邀请乐享家", View.FIND_VIEWS_WITH_TEXT);
        // Both searches add to the same list: the remaining invite buttons and the counter text,
        // three views in all, and every one must be disabled.
        fans.getWindow().getDecorView().findViewsWithText(buttons, "1 / 1", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(3, buttons.size());
        for (View button : buttons) {
            assertFalse(button.isEnabled());
        }
    }
}
