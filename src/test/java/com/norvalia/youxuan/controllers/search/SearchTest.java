/*
 * Tests SearchGoodsActivity against the server's catalogue and the local record database. Before
 * each test the saved search keywords are deleted and a new search screen is built. type() sets
 * the input and waits for suggestions, search() also taps the search toggle and waits for results,
 * history() reads the stored keywords newest first, and goodsShown() keeps only the screen texts
 * that are goods names in the catalogue. The tests cover suggestions, sorting, history order and
 * clearing, the empty-keyword toast, and theme commands that change a preference without
 * searching.
 */
package com.norvalia.youxuan.controllers.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.norvalia.youxuan.R;
import com.norvalia.youxuan.ServerTest;
import com.norvalia.youxuan.db.RecordManager;
import com.norvalia.youxuan.models.SearchKeyword;
import com.norvalia.youxuan.utils.DefaultShared;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.norvalia.youxuan.Screens.settle;
import static com.norvalia.youxuan.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Searching goods: suggestions, results and their sorting, the history in the local DB, built-in commands. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SearchTest extends ServerTest {

    private SearchGoodsActivity screen;

    @Before
    public void afterServerStarts() throws Exception {
        // Keywords persist in the local database, so they are deleted to start each test with an
        // empty history.
        RecordManager.getInstance().deleteAll(SearchKeyword.class);
        screen = Robolectric.buildActivity(SearchGoodsActivity.class).setup().get();
    }

    private void type(String text) {
        ((EditText) screen.findViewById(R.id.search_goods_input)).setText(text);
        settle(1000);
    }

    private void search(String text) {
        type(text);
        screen.findViewById(R.id.search_goods_toggle).performClick();
        settle(1000);
    }

    private List<String> history() {
        List<String> keywords = new ArrayList<>();
        // Ordered by create_time with false; the tests expect the latest keyword first from this
        // call.
        for (SearchKeyword k : RecordManager.getInstance().queryOrdered(SearchKeyword.class, "create_time", false)) {
            keywords.add(k.getKeyword());
        }
        return keywords;
    }

    private List<String> goodsShown() {
        List<String> names = new ArrayList<>();
        // Collects every catalogue name so that only goods names remain from the screen texts, in
        // the order shown.
        for (JsonElement g : server.state().goods) names.add(g.getAsJsonObject().get("goods_name").getAsString());
        List<String> shown = texts(screen);
        shown.retainAll(names);
        return shown;
    }

    @Test
    public void aSuggestionSearchesAndIsKeptInTheHistory() {
        type("面");
        List<String> shown = texts(screen);
        // Typing 面 suggests keywords and goods names alike.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("面膜", "洁面乳", "温和洁面乳 120g")));
        RecyclerView suggestions = (RecyclerView) screen.findViewById(R.id.search_keyword_recyclerview);
        // The first suggestion, 面膜, fills the input and runs the search.
        suggestions.getChildAt(0).findViewById(R.id.search_keyword_item).performClick();
        settle(1000);
        assertEquals("面膜", ((EditText) screen.findViewById(R.id.search_goods_input)).getText().toString());
        assertEquals(Arrays.asList("保湿补水面膜 10片装"), goodsShown());
        assertEquals(Arrays.asList("面膜"), history());
    }

    @Test
    public void resultsSortByNewestSalesAndPrice() {
        search("面");
        List<String> newest = Arrays.asList("温和洁面乳 120g", "保湿补水面膜 10片装");
        List<String> reversed = Arrays.asList("保湿补水面膜 10片装", "温和洁面乳 120g");
        assertEquals(newest, among(goodsShown(), newest));
        screen.findViewById(R.id.search_result_sorttag_sales_layout).performClick();
        settle(1000);
        // Sorting by sales reverses the newest-first order of the two matches.
        assertEquals(reversed, among(goodsShown(), reversed));
        screen.findViewById(R.id.search_result_sorttag_price_layout).performClick();
        settle(1000);
        // The first price tap gives the same order as newest; the second tap reverses it.
        assertEquals(newest, among(goodsShown(), newest));
        screen.findViewById(R.id.search_result_sorttag_price_layout).performClick();
        settle(1000);
        assertEquals(reversed, among(goodsShown(), reversed));
    }

    @Test
    public void historyListsTheLatestFirstOnceEachAndIsCleared() {
        search("面膜");
        search("口红");
        // 口红 finds nothing and shows the no-result view, yet it is still kept in history.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.search_result_no_result).getVisibility());
        search("面膜");
        // Searching 面膜 again moves it to the front, and it is kept only once.
        assertEquals(Arrays.asList("面膜", "口红"), history());

        // Clearing the input shows the history panel again.
        type("");
        assertTrue(texts(screen).containsAll(Arrays.asList("搜索历史", "面膜", "口红")));
        screen.findViewById(R.id.search_clear_history).performClick();
        settle(300);
        assertTrue(history().isEmpty());
        assertFalse(texts(screen).contains("口红"));
    }

    @Test
    public void anEmptyKeywordIsRefused() {
        search("");
        assertEquals("请输入搜索关键词", ShadowToast.getTextOfLatestToast());
        assertTrue(history().isEmpty());
    }

    @Test
    public void themeCommandsAreConsumedWithoutSearchOrHistory() {
        search("//yx:enable-theme");
        // The defaults passed to getInt are the opposite of the expected values, so a missing
        // preference cannot pass the check.
        assertEquals(1, DefaultShared.getInt("main_tab_theme_status", 0));
        search("//yx:disable-theme");
        assertEquals(0, DefaultShared.getInt("main_tab_theme_status", 1));
        assertTrue(history().isEmpty());
        // The command leaves the keyword panel showing and no results list.
        assertTrue(screen.findViewById(R.id.search_keyword_content).isShown());
        assertFalse(screen.findViewById(R.id.search_result_recyclerview).isShown());
    }
    /** The shown goods among the named ones, in the order shown (the catalogue holds more goods than these). */
    private static List<String> among(List<String> shown, List<String> names) {
        // retainAll keeps the shown order, so only the two named goods are compared, even though
        // the catalogue has more.
        List<String> kept = new java.util.ArrayList<>(shown);
        kept.retainAll(names);
        return kept;
    }
}
