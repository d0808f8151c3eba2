/*
 * Tests the chat's socket service through the chat screen. A reply pushed while the device is
 * offline must arrive once the network returns, and a message sent while the chat server is down
 * must reach the agent once the socket reconnects. Network loss and return are faked with
 * Robolectric's connectivity shadow followed by a connectivity broadcast. Outages are made with
 * the test server's chat switch. Every check counts rows or inbox entries, so a message delivered
 * twice fails just as a lost one does.
 */
package com.zaldarix.service;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.ServerTest;
import com.norvalia.youxuan.controllers.main.me.KF5CustomChatActivity;
import com.valvavia.cyvelix.Chats;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Collections;

import static com.valvavia.cyvelix.Chats.openChat;
import static com.valvavia.cyvelix.Chats.rows;
import static com.valvavia.cyvelix.Chats.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chat's socket service connects, dispatches the server's pushes, and connects again after the network returns
 * or the server comes back. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = com.norvalia.host.ShadowServiceBinding.class)
public class MessageServiceTest extends ServerTest {

    @After
    public void beforeServerStops() {
        Chats.closeChats();
    }

    private static void network(Context context, boolean up) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Going up keeps any active network info and only creates a connected Wi-Fi one when none
        // is set. Going down clears it.
        shadowOf(cm).setActiveNetworkInfo(up ? cm.getActiveNetworkInfo() == null ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : cm.getActiveNetworkInfo() : null);
        // The broadcast lets receivers of connectivity changes see the new state.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void aReplyMissedWhileOfflineArrivesOnceAfterTheNetworkReturns() {
        KF5CustomChatActivity chat = openChat("您好，我是客服小美，很高兴为您服务！");
        server.chat().agentReply("1", "请问订单号是多少？");
        until(() -> rows(chat).contains("请问订单号是多少？"), 15000);

        network(chat, false);
        // A condition that never holds makes until wait out 1000, giving the service time to
        // notice the loss before the reply is pushed.
        Chats.until(() -> false, 1000);
        server.chat().agentReply("1", "您的包裹已到达网点");
        Chats.until(() -> false, 1000);
        // While offline, the reply must not be shown.
        assertTrue(rows(chat).toString(), !rows(chat).contains("您的包裹已到达网点"));

        network(chat, true);
        until(() -> rows(chat).contains("您的包裹已到达网点"), 15000);
        // A further wait gives a second delivery time to show up before the rows are counted.
        Chats.until(() -> false, 1000);
        assertEquals(rows(chat).toString(), 1, Collections.frequency(rows(chat), "您的包裹已到达网点"));
        assertEquals(1, Collections.frequency(rows(chat), "请问订单号是多少？"));
    }

    @Test
    public void aMessageSentWhileTheServerIsDownReachesTheAgentOnceTheSocketReconnects() throws Exception {
        KF5CustomChatActivity chat = openChat("您好，我是客服小美，很高兴为您服务！");
        // The chat server goes down after the screen is open, and the wait lets the socket drop
        // before the message is sent.
        server.chatUp(false);
        Chats.until(() -> false, 1000);
        ((EditText) chat.findViewById(R.id.kf5_chat_with_text)).setText("还在吗");
        chat.findViewById(R.id.kf5_textview_send_message).performClick();
        Chats.until(() -> false, 500);
        server.chatUp(true);
        // The inbox can fill only after the server is back up and the socket has connected again.
        until(() -> !server.state().kf.agent(1).inbox.isEmpty(), 15000);
        assertEquals("还在吗", server.state().kf.agent(1).inbox.get(0).get("msg").getAsString());

        server.chat().agentReply("1", "在的");
        until(() -> rows(chat).contains("在的"), 15000);
        assertTrue(rows(chat).toString(), rows(chat).contains("在的"));
        // socket.io's buffered emit and the module's resend of the unsent row: the agent has the message once
        assertEquals(server.state().kf.agent(1).inbox.toString(), 1, server.state().kf.agent(1).inbox.size());
    }
}
