/*
 * Runs the chat screen with Robolectric against a local chat server whose agent, visitor and queue
 * state the tests set up and inspect. It covers text with an emoji, a reply and a rating request,
 * waiting in the queue, leaving it for the message form, sending a picture, copying a reply, blank
 * input, and no agent online. openChat opens the screen and waits for its first text. The server
 * then pushes agent events, and each check polls until the rows, a dialog or the agent's inbox
 * show the result. The chats are closed after each test.
 */
package com.valvavia.cyvelix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norvalia.stub.KfState;
import com.norvalia.stub.Member;
import com.norvalia.youxuan.R;
import com.norvalia.youxuan.ServerTest;
import com.norvalia.youxuan.controllers.main.me.KF5CustomChatActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import static com.valvavia.cyvelix.Chats.openChat;
import static com.valvavia.cyvelix.Chats.rows;
import static com.valvavia.cyvelix.Chats.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A conversation in the chat screen with the server stand-in's agent. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = com.norvalia.host.ShadowServiceBinding.class)
public class ZaldaRixActivityTest extends ServerTest {

    /**
     * The first row once an agent has taken the visitor. Tests wait for it and count it to catch a
     * duplicate welcome.
     */
    private static final String WELCOME = "您好，我是客服小美，很高兴为您服务！";

    @After
    public void beforeServerStops() {
        Chats.closeChats();
    }

    @Test
    public void textAndEmojiReachTheAgentWhoseReplyAndRatingRequestComeBack() {
        KF5CustomChatActivity chat = openChat(WELCOME);
        // a tap before the agent's assignment has reached the screen asks for an agent again: tap until the panel opens
        for (int tap = 0; tap < 10 && chat.findViewById(R.id.kf5_gridview) == null; tap++) {
            chat.findViewById(R.id.kf5_chat_by_emoji).performClick();
            until(() -> chat.findViewById(R.id.kf5_gridview) != null, 2000);
        }
        GridView emojis = (GridView) chat.findViewById(R.id.kf5_gridview);
        EditText input = (EditText) chat.findViewById(R.id.kf5_chat_with_text);
        input.setText("发货了吗");
        // The cursor is put at the end so the emoji picked next lands after the typed text, which
        // the assertion below expects.
        input.setSelection(input.length());
        emojis.performItemClick(null, 0, 0);
        chat.findViewById(R.id.kf5_textview_send_message).performClick();
        // The agent's inbox on the server shows whether the message was delivered.
        until(() -> !server.state().kf.agent(1).inbox.isEmpty(), 15000);
        assertEquals("发货了吗\uD83D\uDE00", server.state().kf.agent(1).inbox.get(0).get("msg").getAsString());

        server.chat().agentReply("1", "已发货，请留意物流");
        until(() -> rows(chat).contains("已发货，请留意物流"), 15000);
        // Each text must appear exactly once, so a reply or welcome drawn twice fails here.
        assertEquals(1, Collections.frequency(rows(chat), "已发货，请留意物流"));
        assertEquals(1, Collections.frequency(rows(chat), WELCOME));

        // The rating request opens a dialog. Its positive button submits a rating, which the
        // server keeps as 1 under the visitor's current chat id.
        server.chat().requestRating("1");
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 15000);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> rows(chat).contains("感谢您的评价"), 15000);
        KfState.Visitor visitor = server.state().kf.visitor("1");
        assertEquals(Integer.valueOf(1), visitor.ratings.get(visitor.chatId));
    }

    /** Makes another member's visitor the agent's only chat, so the next visitor must wait. */
    private String agentBusyWithAnotherVisitor() {
        Member other = server.state().addMember("13800000002", "123456", "小王");
        // Under the lock, the other member's visitor is made to chat with agent 1 in a new chat.
        // The seeded member's visitor then lands at queue position 1, and the returned id lets a
        // test end that chat later.
        synchronized (server.state().kf) {
            KfState.Visitor first = server.state().kf.visitorFor(other);
            first.status = "chatting";
            first.agent = server.state().kf.agent(1);
            first.chatId = server.state().kf.newChatId();
        }
        return other.mid;
    }

    @Test
    public void aSecondVisitorWaitsInTheQueueUntilTheAgentIsFree() {
        String first = agentBusyWithAnotherVisitor();
        // openChat waits for the queue text with position 1 instead of the welcome.
        KF5CustomChatActivity chat = openChat("您处于排队中的第1位；");
        assertTrue(server.state().kf.queue.contains(server.state().kf.visitor("1")));
        // Ending the other chat frees the agent, who takes the queued visitor. The welcome then
        // replaces the queue row and the status turns to chatting.
        server.chat().endChat(first);
        until(() -> rows(chat).contains(WELCOME), 15000);
        assertTrue(rows(chat).toString(), !rows(chat).contains("您处于排队中的第1位；"));
        assertEquals("chatting", server.state().kf.visitor("1").status);
    }

    @Test
    public void leavingTheQueueCancelsItAndOpensTheMessageForm() {
        agentBusyWithAnotherVisitor();
        KF5CustomChatActivity chat = openChat("您处于排队中的第1位；");
        // the queue row is the list's last: bring it on screen, as a user scrolls to it
        android.widget.AbsListView list = (android.widget.AbsListView) chat.findViewById(R.id.kf5_listview);
        until(() -> {
            list.setSelection(list.getCount() - 1);
            return Chats.shown(chat.getWindow().getDecorView(), "取消排队") != null;
        }, 3000);
        Chats.shown(chat.getWindow().getDecorView(), "取消排队").performClick();
        // Accepting the confirmation must empty the queue, set the visitor's status to "none" and
        // start the message form.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否取消排队并留言?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> server.state().kf.queue.isEmpty(), 15000);
        assertEquals("none", server.state().kf.visitor("1").status);
        Intent form = shadowOf(chat).getNextStartedActivity();
        assertEquals(FeedBackActivity.class.getName(), form.getComponent().getClassName());
    }

    @Test
    public void aPictureFromTheAlbumIsUploadedSentAndOpensInTheViewer() throws Exception {
        KF5CustomChatActivity chat = openChat(WELCOME);
        File picture = new File(chat.getCacheDir(), "shouhuo.png");
        // A 40 by 30 PNG is written so the viewer can be checked by its width of 40.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        chat.findViewById(R.id.kf5_chat_by_others).performClick();
        // The album entry exists only after the others panel opens, hence the wait.
        until(() -> chat.findViewById(R.id.kf5_textview_choice_from_image) != null, 10000);
        chat.findViewById(R.id.kf5_textview_choice_from_image).performClick();
        // The picker is not run. The test returns its result directly: a select_result list
        // holding the file's path.
        Intent album = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(com.cyvelix.image.ImageSelectorActivity.class.getName(), album.getComponent().getClassName());
        shadowOf(chat).receiveResult(album, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Collections.singletonList(picture.getPath()))));
        // Exactly one message reaches the agent, an upload of type chat.upload carrying the file's
        // name.
        until(() -> server.state().kf.agent(1).inbox.size() == 1, 15000);
        JsonObject sent = server.state().kf.agent(1).inbox.get(0);
        assertEquals("chat.upload", sent.get("type").getAsString());
        assertEquals("shouhuo.png", sent.getAsJsonObject("Upload").get("name").getAsString());

        ListView list = (ListView) chat.findViewById(R.id.kf5_listview);
        // The picture's row shows the file name as its text, and tapping that text opens the
        // browser.
        View row = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        TextView name = (TextView) row.findViewById(R.id.kf5_message_item_with_text);
        assertEquals("shouhuo.png", name.getText().toString());
        name.performClick();
        Intent viewer = null;
        // Polls for up to 2000 in steps of 100, since the browser is not started at once by the
        // tap. until with a condition that never holds only lets each step pass.
        for (long end = System.currentTimeMillis() + 2000; viewer == null && System.currentTimeMillis() < end; ) {
            Chats.until(() -> false, 100);
            viewer = shadowOf(chat).getNextStartedActivity();
        }
        assertEquals(ImageBrowerActivity.class.getName(), viewer.getComponent().getClassName());
        ImageBrowerActivity browser = Robolectric.buildActivity(ImageBrowerActivity.class, viewer).setup().get();
        ImageView image = (ImageView) browser.findViewById(R.id.kf5_image);
        // the loading placeholder (kf5_image_loading) shows first, until the picture has come
        until(() -> image.getDrawable() != null && image.getDrawable().getIntrinsicWidth() == 40, 15000);
        assertEquals(40, image.getDrawable().getIntrinsicWidth());
    }

    /** Long-presses the shown row with that text (once a tapped dialog button has done its work) and waits for the dialog it opens. */
    private static AlertDialog longPress(Activity chat, String text) {
        // Idling first lets the previous dialog's button handler finish before the next long
        // press.
        shadowOf(Looper.getMainLooper()).idle();
        Chats.shown(chat.getWindow().getDecorView(), text).performLongClick();
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 5000);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void eachLongPressedReplyIsTheOneCopied() {
        KF5CustomChatActivity chat = openChat(WELCOME);
        server.chat().agentReply("1", "已发货");
        server.chat().agentReply("1", "请留意物流");
        until(() -> Chats.shown(chat.getWindow().getDecorView(), "请留意物流") != null, 15000);
        // The first dialog is dismissed with the negative button, so nothing is copied from it.
        longPress(chat, "已发货").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        longPress(chat, "请留意物流").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the positive button's copy reach the clipboard. The clipboard must then hold the
        // second reply, the one pressed last.
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("请留意物流", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void blankTextOffersNoSendButton() {
        KF5CustomChatActivity chat = openChat(WELCOME);
        ((EditText) chat.findViewById(R.id.kf5_chat_with_text)).setText("   ");
        // Whitespace-only text counts as blank: the send button stays gone and the others button
        // stays shown.
        assertEquals(View.GONE, chat.findViewById(R.id.kf5_textview_send_message).getVisibility());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.kf5_chat_by_others).getVisibility());
    }

    @Test
    public void withNoAgentOnlineTheChatSaysSo() {
        server.chat().setAgentOnline(1, false);
        KF5CustomChatActivity chat = openChat(null);
        // With agent 1 offline, openChat is given no text to wait for. The agent name label is
        // polled instead, and the visitor must not be queued.
        until(() -> "没有客服在线".equals(((TextView) chat.findViewById(R.id.kf5_textview_agent_name)).getText().toString()), 15000);
        assertEquals("没有客服在线", ((TextView) chat.findViewById(R.id.kf5_textview_agent_name)).getText().toString());
        assertTrue(server.state().kf.queue.isEmpty());
    }
}
