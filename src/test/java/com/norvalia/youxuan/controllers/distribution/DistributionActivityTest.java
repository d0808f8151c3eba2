/*
 * Signs the seeded member in as a distributor, then adds one member invited by them. The test
 * checks that the centre's figures come from server state, including one new fan today, and that
 * tapping the fans area starts FansActivity.
 */
package com.norvalia.youxuan.controllers.distribution;

import com.norvalia.stub.Member;
import com.norvalia.youxuan.R;
import com.norvalia.youxuan.ServerTest;
import com.norvalia.youxuan.controllers.distribution.fans.FansActivity;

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
import static org.junit.Assert.assertTrue;

/** The distribution centre's figures, from the fans, their orders and the withdrawals the server holds. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DistributionActivityTest extends ServerTest {

    @Test
    public void theCentreCountsAFanWhoRegisteredWithTheInviteCode() {
        Distributor.signIn(server, true);
        Member fan = server.state().addMember("13900000009", "123456", "新粉丝");
        // An ivt_from equal to the signed-in member's mid "1" links the new fan to them, which
        // raises the fan count and today's new fans by one.
        fan.ivt_from = "1";
        DistributionActivity centre = Robolectric.buildActivity(DistributionActivity.class).setup().get();
        settle(1500);
        List<String> shown = texts(centre);
        // Apart from the new fan, the expected figures are the server's seeded distribution data;
        // the failure message lists every shown text.
        assertTrue(shown.toString(), shown.containsAll(List.of("4", "今日新增1", "22", "今日新增0", "264.36", "本月剩余提现次数：3次")));

        centre.findViewById(R.id.distribution_fans_content).performClick();
        settle(100);
        assertEquals(FansActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
