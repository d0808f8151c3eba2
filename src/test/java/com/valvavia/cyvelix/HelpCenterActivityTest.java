/*
 * Walks the help center's screens with Robolectric against a local server that serves categories,
 * sections and articles. It covers the home list, a category's sections, a section's articles, one
 * article, search, a blank search and an unknown article. Each test logs in first, opens a screen
 * and polls until its list has rows. It then reads titles straight from the list's adapter, taps a
 * row by title, and checks the started intent's class and id extra. Search is driven as a user
 * would: open the search bar, type, and press enter.
 */
package com.valvavia.cyvelix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.cyvelix.model.HelpCenterItem;
import com.norvalia.youxuan.R;
import com.norvalia.youxuan.ServerTest;
import com.norvalia.youxuan.utils.CYVELIXHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.norvalia.youxuan.Screens.nextStarted;
import static com.norvalia.youxuan.Screens.settle;
import static com.norvalia.youxuan.Screens.texts;
import static com.valvavia.cyvelix.Chats.moduleLogin;
import static com.valvavia.cyvelix.Chats.signIn;
import static com.valvavia.cyvelix.Chats.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The help center's categories, sections, articles and search, from the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HelpCenterActivityTest extends ServerTest {

    @Before
    public void afterServerStarts() throws Exception {
        // The member is signed in before the module logs in, with a plain activity as host.
        signIn("seedpass0000001");
        moduleLogin(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @After
    public void beforeServerStops() {
        settle(300);
    }

    /** Opens the screen of the intent and waits until its list holds rows. */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Rows come from the server after setup, so the wait is needed. The article screen has no
        // such list and is built directly instead.
        until(() -> !rows(activity).isEmpty(), 15000);
        return activity;
    }

    private static List<String> rows(Activity activity) {
        ListView list = (ListView) activity.findViewById(R.id.kf5_help_center_listview);
        List<String> titles = new ArrayList<>();
        // The adapter is checked on every step, so a list not yet bound gives an empty result
        // rather than an exception.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i); // null: the list's header
            if (item != null) {
                titles.add(((HelpCenterItem) item).getTitle());
            }
        }
        return titles;
    }

    /** Taps the row with that title and returns the screen it starts. */
    private static Intent tapRow(Activity activity, String title) {
        ListView list = (ListView) activity.findViewById(R.id.kf5_help_center_listview);
        int position = 0;
        // Skips the header and other rows that are not items, then items with other titles. The
        // title must be present in the list.
        while (!(list.getAdapter().getItem(position) instanceof HelpCenterItem)
                || !((HelpCenterItem) list.getAdapter().getItem(position)).getTitle().equals(title)) {
            position++;
        }
        // The position counts the header too, which is the position performItemClick expects.
        list.performItemClick(null, position, position);
        return nextStarted();
    }

    /** Types into the search field and presses the keyboard's enter key. */
    private static void search(Activity activity, String text) {
        // The search field is filled only after this click.
        activity.findViewById(R.id.kf5_serch_reminder_layout).performClick();
        EditText field = (EditText) activity.findViewById(R.id.kf5_search_content_edittext);
        field.setText(text);
        // Both the down and the up event of enter are sent, so a listener on either one runs the
        // search.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void helpButtonOpensTheCategoriesAndACategoryOpensItsSections() {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        // openHelpCenter starts the home through an intent that nextStarted returns.
        CYVELIXHelper.getInstance().openHelpCenter(chat);
        HelpCenterActivity home = open(HelpCenterActivity.class, nextStarted());
        assertEquals(Arrays.asList("购物指南", "售后服务"), rows(home));
        // The categories come in the server's order, and the second one opens its sections with id
        // "2".
        Intent sections = tapRow(home, "售后服务");
        assertEquals(HelpCenterTypeActivity.class.getName(), sections.getComponent().getClassName());
        assertEquals("2", sections.getStringExtra("id"));
        // The contact button leads to the member's ticket list.
        home.findViewById(R.id.kf5_help_center_connect_us).performClick();
        assertEquals(LookFeedBackActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aCategoryListsItsSectionsAndASectionOpensItsArticles() {
        HelpCenterTypeActivity sections = open(HelpCenterTypeActivity.class,
                new Intent().putExtra("id", "1").putExtra("title", "购物指南"));
        assertEquals(Arrays.asList("下单与支付", "配送说明"), rows(sections));
        assertTrue(texts(sections).contains("购物指南"));
        Intent articles = tapRow(sections, "配送说明");
        assertEquals(HelpCenterTypeChildActivity.class.getName(), articles.getComponent().getClassName());
        assertEquals("12", articles.getStringExtra("id"));
        // opened without a category (openHelpCenter type 2): every section
        HelpCenterTypeActivity all = open(HelpCenterTypeActivity.class, new Intent());
        assertEquals(Arrays.asList("下单与支付", "配送说明", "退货与换货"), rows(all));
        search(all, "退款");
        // Polling for one row waits until the search result has replaced the three sections.
        until(() -> rows(all).size() == 1, 15000);
        assertEquals(Arrays.asList("退款多久到账"), rows(all));
        // The found article opens with its own id.
        assertEquals("105", tapRow(all, "退款多久到账").getStringExtra("id"));
    }

    @Test
    public void aSectionListsItsArticlesAndSearchFindsOthers() {
        HelpCenterTypeChildActivity articles = open(HelpCenterTypeChildActivity.class,
                new Intent().putExtra("id", "11").putExtra("title", "下单与支付"));
        assertEquals(Arrays.asList("如何下单购买商品", "支持哪些支付方式"), rows(articles));
        Intent article = tapRow(articles, "支持哪些支付方式");
        assertEquals(HelpCenterTypeDetailsActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("102", article.getStringExtra("id"));
        // Search from a section reaches articles outside it. The wait ends when the section's own
        // article has dropped out.
        search(articles, "退货");
        until(() -> !rows(articles).contains("支持哪些支付方式"), 15000);
        assertEquals(Arrays.asList("如何申请退货", "退款多久到账"), rows(articles)); // title or text
    }

    @Test
    public void anArticleShowsItsTitleDateAndText() {
        HelpCenterTypeDetailsActivity article = Robolectric.buildActivity(HelpCenterTypeDetailsActivity.class,
                new Intent().putExtra("id", "104").putExtra("title", "如何申请退货")).setup().get();
        // The article's time text shows only once the server's answer has been drawn.
        until(() -> texts(article).contains("2017-05-04 14:00:00"), 15000);
        List<String> shown = texts(article);
        // startsWith lets the body continue past the checked beginning.
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.startsWith("签收后7天内，在“我的订单”中选择商品点击“申请退货”")));
    }

    @Test
    public void anEmptySearchAsksNothingAndAnUnknownArticleSaysSo() {
        HelpCenterActivity home = open(HelpCenterActivity.class, new Intent());
        search(home, "   ");
        // A blank query gives no change to wait for, so the test settles for 500 and then checks
        // that both categories are still there.
        settle(500);
        assertEquals(Arrays.asList("购物指南", "售后服务"), rows(home));
        search(home, "没有这个词");
        // A query with no match must leave the list empty.
        until(() -> rows(home).isEmpty(), 15000);

        // Id 999 is not on the server. The screen answers with a dialog, which the test waits for
        // instead of a list.
        Robolectric.buildActivity(HelpCenterTypeDetailsActivity.class, new Intent().putExtra("id", "999")).setup();
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 15000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("文档不存在", shadowOf(dialog).getMessage().toString());
    }
}
