/*
 * Drives the ticket screens with Robolectric against a local server whose ticket data the tests
 * seed and read straight from its state: the message form, the member's ticket list, a ticket's
 * conversation with a picture reply, its attribute page, and the refusal cases. Before each test
 * the seeded member is signed in and the module logs in with a plain activity as host. Each test
 * then seeds tickets through kf and opens a screen. It polls until the server's data has been
 * drawn, and checks toasts, dialogs, started intents or what the screen wrote back to kf. Direct
 * reads and writes of ticket lists and comments are done while holding the lock on kf.
 */
package com.valvavia.cyvelix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.cyvelix.image.ImageSelectorActivity;
import com.cyvelix.init.CYVELIXConfig;
import com.google.gson.JsonObject;
import com.norvalia.stub.KfState;
import com.norvalia.youxuan.R;
import com.norvalia.youxuan.ServerTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;

import static com.norvalia.youxuan.Screens.nextStarted;
import static com.norvalia.youxuan.Screens.settle;
import static com.norvalia.youxuan.Screens.texts;
import static com.valvavia.cyvelix.Chats.moduleLogin;
import static com.valvavia.cyvelix.Chats.shown;
import static com.valvavia.cyvelix.Chats.signIn;
import static com.valvavia.cyvelix.Chats.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Leaving a message, the member's tickets, a ticket's conversation and its fields, with the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest extends ServerTest {

    /**
     * Ticket state of the running server, taken again in each setup. Tests write to it to seed
     * tickets and read it to check what the screens sent.
     */
    private KfState kf;

    @Before
    public void afterServerStarts() throws Exception {
        // Read here rather than at construction because the server and its state exist only once
        // the base class has started it.
        kf = server.state().kf;
        signIn("seedpass0000001");
        moduleLogin(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @After
    public void beforeServerStops() {
        // Lets work the screens have started settle before the server behind them stops.
        settle(300);
    }

    /** A ticket of the seeded member, as the form would leave it. */
    private KfState.Ticket ticket(String content) {
        // The ticket and its first comment are added under one lock, so no reader sees the ticket
        // without its content. The content becomes comment 0, which later checks index from.
        synchronized (kf) {
            KfState.Ticket t = kf.addTicket("1", "来自 android sdk 的工单反馈");
            kf.addComment(t, "小优", content, Collections.<String>emptyList());
            return t;
        }
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent, String shows) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Polling for a known text means the screen's request has returned and its result has been
        // drawn before any assertion runs.
        until(() -> texts(activity).stream().anyMatch(t -> t.contains(shows)), 15000);
        return activity;
    }

    /**
     * The first submit, with nothing typed, must only toast. The second, with text, must finish
     * the form, toast success and leave exactly one ticket holding the typed text.
     */
    @Test
    public void theMessageFormRefusesEmptyTextAndOpensATicket() {
        // the chat's "留言" menu item
        CYVELIXConfig.INSTANCE.openFeedback(Robolectric.buildActivity(Activity.class).setup().get());
        // openFeedback starts the form through an intent, and nextStarted returns that intent so
        // the form can be built from it.
        FeedBackActivity form = Robolectric.buildActivity(FeedBackActivity.class, nextStarted()).setup().get();
        form.findViewById(R.id.kf5_feed_back_submit).performClick();
        assertEquals("请输入内容...", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.kf5_feed_back_content)).setText("面膜收到时包装破损，想换一盒。");
        form.findViewById(R.id.kf5_feed_back_submit).performClick();
        // Finishing is the sign the server accepted the ticket. The toast and the ticket count
        // below are only meaningful after this wait.
        until(form::isFinishing, 15000);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        synchronized (kf) {
            assertEquals(1, kf.tickets.size());
            assertEquals("面膜收到时包装破损，想换一盒。", kf.tickets.get(0).comments.get(0).get("content").getAsString());
        }
    }

    @Test
    public void myTicketsListNewestFirstAndOpenTheirConversation() {
        ticket("面膜收到时包装破损，想换一盒。");
        ticket("订单一直没有发货，请帮忙查一下。");
        LookFeedBackActivity list = open(LookFeedBackActivity.class, new Intent(), "订单一直没有发货");
        List<String> shown = texts(list);
        // Each index is that of the first shown text containing the content. With newest first,
        // the ticket seeded second must have the smaller index.
        int newer = shown.indexOf(shown.stream().filter(t -> t.contains("订单一直没有发货")).findFirst().get());
        int older = shown.indexOf(shown.stream().filter(t -> t.contains("面膜收到时包装破损")).findFirst().get());
        assertTrue(shown.toString(), newer < older);
        android.widget.ListView rows = (android.widget.ListView) list.findViewById(R.id.kf5_look_feed_back_listview);
        // The assertion below expects the row at position 1 to be the ticket with id "1".
        rows.performItemClick(null, 1, 1);
        Intent conversation = nextStarted();
        assertEquals(FeedBackDetailsActivity.class.getName(), conversation.getComponent().getClassName());
        assertEquals("1", conversation.getStringExtra("id"));
    }

    @Test
    public void aTicketShowsTheAgentsReplyAndTakesAReplyWithAPicture() throws Exception {
        KfState.Ticket t = ticket("面膜收到时包装破损，想换一盒。");
        // The agent's reply becomes the ticket's second comment. This is why the member's reply
        // sent below is expected at index 2.
        kf.agentComment(t.id, "很抱歉，请拍一张包装的照片。", null);
        FeedBackDetailsActivity details = open(FeedBackDetailsActivity.class, new Intent().putExtra("id", "1"), "请拍一张包装的照片");

        // 相册: the module's picker asks the system's album, which hands back the picture
        File picture = new File(details.getCacheDir(), "baozhuang.png");
        // A 40 by 30 PNG is written so the viewer can later be checked by its intrinsic width of
        // 40.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        details.findViewById(R.id.kf5_activity_feed_back_choice_img).performClick();
        details.findViewById(R.id.kf5_activity_feed_back_select_img).performClick();
        // Item 1 of the dialog is the album entry. The detail screen then starts the module's
        // picker for a result, which the test builds from that very intent.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent selectorIntent = shadowOf(details).getNextStartedActivityForResult().intent;
        ImageSelectorActivity selector = Robolectric.buildActivity(ImageSelectorActivity.class, selectorIntent).setup().get();
        Intent album = shadowOf(selector).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        // The test plays the system album's part by handing the picker the file's URI as an OK
        // result.
        shadowOf(selector).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(selector.isFinishing());
        // The picker's own result code and intent are fed back to the detail screen, as if the
        // picker had returned to it.
        shadowOf(details).receiveResult(selectorIntent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());

        ((EditText) details.findViewById(R.id.kf5_activity_feed_back_content)).setText("照片在这里。");
        details.findViewById(R.id.kf5_activity_feed_back_submit).performClick();
        // Polls under the lock for three comments: the member's first, the agent's reply, and this
        // reply with its picture.
        until(() -> {
            synchronized (kf) {
                return t.comments.size() == 3;
            }
        }, 5000);
        JsonObject reply;
        synchronized (kf) {
            reply = t.comments.get(2);
        }
        assertEquals("照片在这里。", reply.get("content").getAsString());
        // The uploaded file keeps its name, and the server lists it as the first attachment of the
        // reply.
        assertEquals("baozhuang.png", reply.getAsJsonArray("attachments").get(0).getAsJsonObject().get("name").getAsString());
        settle(300);

        // opened again, the picture comes from the server and opens in the viewer
        FeedBackDetailsActivity again = open(FeedBackDetailsActivity.class, new Intent().putExtra("id", "1"), "照片在这里");
        // the reply is the list's last row: bring it on screen, as a user scrolls to it
        android.widget.ListView comments = (android.widget.ListView) again.findViewById(R.id.kf5_activity_feed_back_details_listview);
        // The selection is set on every poll because getCount may still grow while the list loads,
        // and only rows on screen have views for shown to find.
        until(() -> {
            comments.setSelection(comments.getCount() - 1);
            return shown(again.getWindow().getDecorView(), "baozhuang.png") != null;
        }, 3000);
        shown(again.getWindow().getDecorView(), "baozhuang.png").performClick();
        Intent viewer = nextStarted();
        assertEquals(ImageActivity.class.getName(), viewer.getComponent().getClassName());
        ImageActivity image = Robolectric.buildActivity(ImageActivity.class, viewer).setup().get();
        ViewPager pager = (ViewPager) image.findViewById(R.id.kf5_image_viewpager);
        // The pager is ready only when its single page holds a drawable 40 wide. A drawable of any
        // other width keeps the poll going.
        until(() -> pager.getChildCount() == 1 && ((ImageView) pager.getChildAt(0)).getDrawable() != null
                && ((ImageView) pager.getChildAt(0)).getDrawable().getIntrinsicWidth() == 40, 5000);
        assertEquals(40, ((ImageView) pager.getChildAt(0)).getDrawable().getIntrinsicWidth());
    }

    /**
     * A file name with two dots must still be treated as a picture and open the viewer.
     */
    @Test
    public void aPictureWhoseNameHasTwoDotsOpensInTheViewer() {
        KfState.Ticket t = ticket("面膜收到时包装破损，想换一盒。");
        synchronized (kf) {
            // The upload has no bytes, since this test only checks that the viewer is started, not
            // what it draws.
            String token = kf.addUpload("bao.zhuang.png", "image/png", new byte[0]).token;
            kf.addComment(t, "小优", "照片在这里。", Collections.singletonList(token));
        }
        FeedBackDetailsActivity details = open(FeedBackDetailsActivity.class, new Intent().putExtra("id", "1"), "照片在这里");
        android.widget.ListView comments = (android.widget.ListView) details.findViewById(R.id.kf5_activity_feed_back_details_listview);
        until(() -> {
            comments.setSelection(comments.getCount() - 1);
            return shown(details.getWindow().getDecorView(), "bao.zhuang.png") != null;
        }, 3000);
        shown(details.getWindow().getDecorView(), "bao.zhuang.png").performClick();
        Intent viewer = nextStarted();
        // A missing intent becomes a null class name, so the test fails on the assertion rather
        // than on a NullPointerException.
        assertEquals(ImageActivity.class.getName(), viewer == null ? null : viewer.getComponent().getClassName());
    }

    @Test
    public void aTicketsAttributesShowItsNumberStatusAndCustomFields() {
        KfState.Ticket t = ticket("订单一直没有发货，请帮忙查一下。");
        // The field is added under the lock before the screen is opened, so the first load already
        // includes it.
        synchronized (kf) {
            JsonObject field = new JsonObject();
            field.addProperty("name", "订单编号");
            field.addProperty("value", "YX20170501001");
            t.fields.add(field);
        }
        FeedBackDetailsActivity details = open(FeedBackDetailsActivity.class, new Intent().putExtra("id", "1"), "订单一直没有发货");
        details.findViewById(R.id.kf5_message_detail).performClick();
        Intent fields = nextStarted();
        assertEquals(OrderAttributeActivity.class.getName(), fields.getComponent().getClassName());
        // Opened with the intent the detail screen built, and polled until the field's value
        // shows.
        OrderAttributeActivity attributes = open(OrderAttributeActivity.class, fields, "YX20170501001");
        List<String> shown = texts(attributes);
        // containsAll ignores order. The check holds however the page lays out the number, status
        // and custom field labels and values.
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("工单编号", "1", "状态", "新建", "订单编号", "YX20170501001")));
    }

    @Test
    public void anEmptyReplyIsRefusedAndAReplyToATicketClosedMeanwhileFails() {
        KfState.Ticket t = ticket("面膜收到时包装破损，想换一盒。");
        FeedBackDetailsActivity details = open(FeedBackDetailsActivity.class, new Intent().putExtra("id", "1"), "面膜收到时包装破损");
        // An empty reply must only toast, as on the message form, and send nothing.
        details.findViewById(R.id.kf5_activity_feed_back_submit).performClick();
        assertEquals("请输入内容...", ShadowToast.getTextOfLatestToast());
        // The ticket is closed on the server after the screen has loaded it, so the screen still
        // offers the reply field and the reply reaches the server.
        kf.agentComment(t.id, "已为您换货，工单关闭。", "已关闭");
        ((EditText) details.findViewById(R.id.kf5_activity_feed_back_content)).setText("谢谢！");
        details.findViewById(R.id.kf5_activity_feed_back_submit).performClick();
        // The refused reply brings up a dialog. The row stays in the list with its failure text,
        // which the next assertion looks for.
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 15000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("工单已关闭，不能回复", shadowOf(dialog).getMessage().toString());
        assertTrue(texts(details).contains("发送失败, 长按重发"));
        // opened again, a closed ticket offers no reply field
        FeedBackDetailsActivity again = open(FeedBackDetailsActivity.class, new Intent().putExtra("id", "1"), "工单关闭");
        // Loaded after the close, the screen hides the whole send area.
        assertEquals(View.GONE, again.findViewById(R.id.kf5_send_layout).getVisibility());
    }
}
