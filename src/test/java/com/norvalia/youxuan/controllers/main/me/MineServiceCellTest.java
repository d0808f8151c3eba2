/*
 * Signs in to the customer-service module with Chats.signIn, opens MainActivity's Mine tab and
 * taps the service cell. It then polls the started intents until one names KF5CustomChatActivity,
 * builds that activity from the intent and checks that the agent's name, 帮助 and 电话 are shown. The
 * ShadowServiceBinding shadow is applied through @Config.
 */
package com.norvalia.youxuan.controllers.main.me;

import android.content.Intent;
import android.widget.RadioButton;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.ServerTest;
import com.norvalia.youxuan.controllers.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.norvalia.youxuan.Screens.nextStarted;
import static com.norvalia.youxuan.Screens.settle;
import static com.norvalia.youxuan.Screens.texts;
import static com.valvavia.cyvelix.Chats.signIn;
import static com.valvavia.cyvelix.Chats.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The Mine tab's 在线客服 logs the member in to the customer-service module and opens the chat. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = com.norvalia.host.ShadowServiceBinding.class)
public class MineServiceCellTest extends ServerTest {

    @Test
    public void serviceCellOpensTheChatWithHotlineAndHelp() {
        // Signing in to the chat module comes first, before the main screen exists, so the cell
        // tap finds a session.
        signIn("seedpass0000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioButton) main.findViewById(R.id.main_tab_mine)).performClick();
        settle(500);
        main.findViewById(R.id.mine_service_cell).performClick();
        final Intent[] started = new Intent[1];
        // Each poll takes one intent from nextStarted and stores it in the one-element array,
        // because a lambda cannot assign a local variable. Intents for other activities are
        // consumed and skipped, and the && stops at null before getComponent is read.
        until(() -> (started[0] = nextStarted()) != null && started[0].getComponent().getClassName().equals(KF5CustomChatActivity.class.getName()), 15000);
        assertEquals(KF5CustomChatActivity.class.getName(), started[0].getComponent().getClassName());
        // Robolectric does not start activities from intents by itself, so the chat screen is
        // built from the captured intent to keep its extras.
        KF5CustomChatActivity chat = Robolectric.buildActivity(KF5CustomChatActivity.class, started[0]).setup().get();
        settle(3000);
        assertTrue(texts(chat).toString(), texts(chat).containsAll(java.util.Arrays.asList("客服小美", "帮助", "电话")));
        chat.finish();
    }
}
