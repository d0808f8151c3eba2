/*
 * Covers becoming a distributor. The next button stays disabled until agree is clicked. Next then
 * asks the server, which stores member_type 2, and the app also saves leader level 2 and opens the
 * DistributionUserMessage form. That form refuses to send without a WeChat id. Once all fields are
 * filled it stores the name and account on the server, starts DistributionActivity and finishes. A
 * member with no member_type entry is refused with a toast, and the rules screen stays open.
 */
package com.norvalia.youxuan.controllers.distribution.rules;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.norvalia.stub.DistributionState;
import com.norvalia.youxuan.R;
import com.norvalia.youxuan.ServerTest;
import com.norvalia.youxuan.controllers.distribution.DistributionActivity;
import com.norvalia.youxuan.controllers.distribution.Distributor;
import com.norvalia.youxuan.utils.UserInfoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static com.norvalia.youxuan.Screens.nextStarted;
import static com.norvalia.youxuan.Screens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules, confirming them, the personal info form. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DistributionRulesTest extends ServerTest {

    @Test
    public void confirmingTheRulesThenTheFormMakesADistributor() {
        // false leaves the seeded member's server type as it was.
        DistributionState d = Distributor.signIn(server, false);
        DistributionRulesActivity rules = Robolectric.buildActivity(DistributionRulesActivity.class).setup().get();
        Button next = (Button) rules.findViewById(R.id.distribution_rules_next);
        assertFalse(next.isEnabled());
        rules.findViewById(R.id.distribution_rules_agree).performClick();
        settle(100);
        assertTrue(next.isEnabled());
        next.performClick();
        settle(1500);
        // The server's member type and the locally saved leader level must both be 2.
        assertEquals(2, (int) d.member_type.get("1"));
        assertEquals(2, UserInfoUtils.getLeaderLevel());
        Intent form = nextStarted();
        assertEquals(DistributionUserMessage.class.getName(), form.getComponent().getClassName());

        DistributionUserMessage page = Robolectric.buildActivity(DistributionUserMessage.class, form).setup().get();
        ((EditText) page.findViewById(R.id.distribution_user_name)).setText("王小优");
        ((EditText) page.findViewById(R.id.distribution_user_phone)).setText("13800000001");
        page.findViewById(R.id.distribution_user_button).performClick();
        // Name and phone alone are refused with a toast, and no screen is started.
        settle(800);
        assertEquals("请输入您的微信号", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        ((EditText) page.findViewById(R.id.distribution_user_wechat)).setText("wxiaoyou");
        page.findViewById(R.id.distribution_user_button).performClick();
        settle(1500);
        // Once the WeChat id is added, the server's centre for mid "1" holds the entered name and
        // account.
        assertEquals("王小优", d.centres.get("1").real_name);
        assertEquals("wxiaoyou", d.centres.get("1").wx_account);
        assertEquals(DistributionActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void aMemberWhoMayNotBecomeADistributorIsRefused() {
        DistributionState d = Distributor.signIn(server, false);
        // With no member_type entry for "1", the server refuses to make this member a distributor.
        d.member_type.remove("1");
        DistributionRulesActivity rules = Robolectric.buildActivity(DistributionRulesActivity.class).setup().get();
        rules.findViewById(R.id.distribution_rules_agree).performClick();
        settle(100);
        rules.findViewById(R.id.distribution_rules_next).performClick();
        settle(1500);
        assertEquals("您暂时还不能成为乐享家", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        // After the refusal the rules screen stays open.
        assertFalse(rules.isFinishing());
    }
}
