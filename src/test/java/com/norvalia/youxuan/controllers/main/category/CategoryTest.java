/*
 * Drives the category tab and a category's goods list screen against the stub server's seeded
 * catalogue. categoryTab builds MainActivity, switches to the tab and waits for the categories to
 * load. The tests then click a row or grid item, build the list screen from the started intent and
 * compare the goods names it shows. goodsShown and among reduce the screen's texts to known goods
 * names in screen order, so the asserts check order apart from labels and other goods. The last
 * test stops and restarts the server to cover the retry path.
 */
package com.norvalia.youxuan.controllers.main.category;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import com.google.gson.JsonElement;
import com.norvalia.stub.StubServer;
import com.norvalia.youxuan.R;
import com.norvalia.youxuan.ServerTest;
import com.norvalia.youxuan.controllers.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.norvalia.youxuan.Screens.nextStarted;
import static com.norvalia.youxuan.Screens.settle;
import static com.norvalia.youxuan.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The category tab and a category's goods list with its sorting. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CategoryTest extends ServerTest {

    /**
     * Every call builds a fresh MainActivity. The 2 s settle lets the category request answer
     * before any rows are read.
     */
    private static MainActivity categoryTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_cate).performClick();
        settle(2000);
        return main;
    }

    /** The goods names the screen shows, top to bottom. */
    private List<String> goodsShown(CategorySonListActivity screen) {
        List<String> names = new ArrayList<>();
        for (JsonElement g : server.state().goods) names.add(g.getAsJsonObject().get("goods_name").getAsString());
        List<String> shown = texts(screen);
        // retainAll keeps the screen's order and any duplicates. It drops prices, headings and any
        // other text that is not a seeded goods name.
        shown.retainAll(names);
        return shown;
    }

    @Test
    public void categoryTabShowsTheServersCategoriesAndAreas() {
        List<String> shown = texts(categoryTab());
        // shown.toString() is the failure message, so a miss prints everything the tab showed.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("面膜", "洁面", "纸尿裤", "日本", "澳洲")));
    }

    @Test
    public void aCategorysGoodsSortByNewestSalesAndPrice() {
        // getChildAt returns only rows the RecyclerView has laid out, and the fixed screen size in
        // @Config gives it room to lay them out.
        RecyclerView rows = (RecyclerView) categoryTab().findViewById(R.id.home_category_recyclerview);
        rows.getChildAt(0).findViewById(R.id.category_child_img).performClick();
        // The list screen is built by hand from the intent the image click started, because
        // Robolectric records a started activity without creating it.
        CategorySonListActivity list = Robolectric.buildActivity(CategorySonListActivity.class, nextStarted()).setup().get();
        settle(1500);
        // This is the default order for three goods of this category. among drops the category's
        // other goods, so only these three are compared.
        assertEquals(Arrays.asList("温和洁面乳 120g", "防晒霜 SPF50 50ml", "保湿补水面膜 10片装"), among(goodsShown(list), Arrays.asList("温和洁面乳 120g", "防晒霜 SPF50 50ml", "保湿补水面膜 10片装")));

        list.findViewById(R.id.subcate_sorttag_sales_layout).performClick();
        settle(1500);
        assertEquals(Arrays.asList("保湿补水面膜 10片装", "防晒霜 SPF50 50ml", "温和洁面乳 120g"), among(goodsShown(list), Arrays.asList("保湿补水面膜 10片装", "防晒霜 SPF50 50ml", "温和洁面乳 120g")));

        // The first price click sorts by price one way. A second click on the same tag reverses
        // that order, as the next assert shows.
        list.findViewById(R.id.subcate_sorttag_price_layout).performClick();
        settle(1500);
        assertEquals(Arrays.asList("温和洁面乳 120g", "保湿补水面膜 10片装", "防晒霜 SPF50 50ml"), among(goodsShown(list), Arrays.asList("温和洁面乳 120g", "保湿补水面膜 10片装", "防晒霜 SPF50 50ml")));
        list.findViewById(R.id.subcate_sorttag_price_layout).performClick();
        settle(1500);
        assertEquals(Arrays.asList("防晒霜 SPF50 50ml", "保湿补水面膜 10片装", "温和洁面乳 120g"), among(goodsShown(list), Arrays.asList("防晒霜 SPF50 50ml", "保湿补水面膜 10片装", "温和洁面乳 120g")));
    }

    @Test
    public void aSubCategoryOrAreaListsOnlyItsGoodsAndAnEmptyOneSaysSo() {
        RecyclerView rows = (RecyclerView) categoryTab().findViewById(R.id.home_category_recyclerview);
        // This is the second category row. Its first grid item is 纸尿裤, which the intent's title
        // extra confirms.
        GridView subs = (GridView) rows.getChildAt(1).findViewById(R.id.category_child_gridview);
        subs.performItemClick(subs.getChildAt(0), 0, 0);
        Intent diapers = nextStarted();
        assertEquals("纸尿裤", diapers.getStringExtra(CategorySonListActivity.extraTitleName));
        CategorySonListActivity list = Robolectric.buildActivity(CategorySonListActivity.class, diapers).setup().get();
        settle(1500);
        assertEquals(Arrays.asList("婴儿纸尿裤 L码 54片"), goodsShown(list));

        // The intent is built by hand for an area id with no seeded goods, so the screen must show
        // its empty-result view and no goods names.
        Intent area = new Intent().putExtra(CategorySonListActivity.extraSourceId, "4")
                .putExtra(CategorySonListActivity.extraTitleName, "美国")
                .putExtra(CategorySonListActivity.extraTitleSourceState, "2");
        list = Robolectric.buildActivity(CategorySonListActivity.class, area).setup().get();
        settle(1500);
        assertEquals(View.VISIBLE, list.findViewById(R.id.subcate_no_result).getVisibility());
        assertTrue(goodsShown(list).isEmpty());
    }

    @Test
    public void withoutTheServerTheTabOffersARetryThatLoadsTheCategories() throws Exception {
        // With the server stopped the category request fails, so the tab shows its no-result
        // layout and a toast starting with 请求失败.
        server.stop();
        MainActivity main = categoryTab();
        assertEquals(View.VISIBLE, main.findViewById(R.id.home_category_no_result_layout).getVisibility());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请求失败"));

        // The field is reassigned so the class holds the running server. The retry click must then
        // load the categories and hide the no-result layout.
        server = StubServer.start();
        main.findViewById(R.id.home_category_no_result_button).performClick();
        settle(2000);
        assertEquals(View.GONE, main.findViewById(R.id.home_category_no_result_layout).getVisibility());
        assertTrue(texts(main).contains("面膜"));
    }
    /** The shown goods among the named ones, in the order shown (the catalogue holds more goods than these). */
    private static List<String> among(List<String> shown, List<String> names) {
        // It works on a copy, so retainAll leaves the caller's list unchanged.
        List<String> kept = new java.util.ArrayList<>(shown);
        kept.retainAll(names);
        return kept;
    }
}
