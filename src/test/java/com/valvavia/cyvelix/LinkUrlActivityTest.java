/*
 * Checks that a link in an agent's chat message becomes a clickable span that starts the module's
 * link page, which loads that address in its web view. The test opens the chat and has the server
 * push the reply. It builds the last row from the adapter, clicks the span itself, and builds the
 * link page from the intent the chat started.
 */
package com.valvavia.cyvelix;

import android.content.Intent;
import android.text.Spanned;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.ServerTest;
import com.norvalia.youxuan.controllers.main.me.KF5CustomChatActivity;
import com.zaldarix.adapter.listener.URLSpanNoUnderline;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.valvavia.cyvelix.Chats.openChat;
import static com.valvavia.cyvelix.Chats.rows;
import static com.valvavia.cyvelix.Chats.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A link in the agent's message opens in the module's link page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = com.norvalia.host.ShadowServiceBinding.class)
public class LinkUrlActivityTest extends ServerTest {

    @After
    public void beforeServerStops() {
        Chats.closeChats();
    }

    @Test
    public void aLinkInTheAgentsReplyOpensInTheLinkPage() {
        KF5CustomChatActivity chat = openChat("您好，我是客服小美，很高兴为您服务！");
        server.chat().agentReply("1", "物流详情请看 http://m.shop.example/track/1001");
        // Two rows: the welcome, then the agent's reply.
        until(() -> rows(chat).size() == 2, 15000);
        ListView list = (ListView) chat.findViewById(R.id.kf5_listview);
        // Building the row from the adapter gives its views whether or not the row is on screen.
        View row = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        TextView text = (TextView) row.findViewById(R.id.kf5_message_item_with_text);
        // The span is searched over the whole text, and exactly one must be found.
        URLSpanNoUnderline[] links = ((Spanned) text.getText()).getSpans(0, text.length(), URLSpanNoUnderline.class);
        assertEquals(1, links.length);
        // Clicking the span with its text view, as a tap would, makes the chat start the link
        // page.
        links[0].onClick(text);

        Intent page = shadowOf(chat).getNextStartedActivity();
        assertEquals(LinkUrlActivity.class.getName(), page.getComponent().getClassName());
        LinkUrlActivity link = Robolectric.buildActivity(LinkUrlActivity.class, page).setup().get();
        WebView web = (WebView) link.findViewById(R.id.kf5_webview);
        // The web view must load the same address the agent sent.
        assertEquals("http://m.shop.example/track/1001", shadowOf(web).getLastLoadedUrl());
    }
}
