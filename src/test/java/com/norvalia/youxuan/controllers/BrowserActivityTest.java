package com.norvalia.youxuan.controllers;

import android.content.Intent;
import android.webkit.WebView;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.ServerTest;
import com.norvalia.youxuan.controllers.goods.GoodsDetailActivity2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static com.norvalia.youxuan.Screens.nextStarted;
import static com.norvalia.youxuan.Screens.settle;
import static com.norvalia.youxuan.Screens.settleRequests;
import static com.norvalia.youxuan.ShopTests.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A web page in the app: the goods detail's service link opens the stand-in's WAP page in BrowserActivity.
 * (Robolectric's WebView loads no page and runs no JavaScript: what it was asked to load is checked.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BrowserActivityTest extends ServerTest {

    @After
    public void beforeServerStops() {
        settleRequests(server);
    }

    @Test
    public void theServicePageOpensWithTheUsersParamsAndBackWalksItsHistory() {
        logIn(server);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity2.class).putExtra("goods_id", 101);
        GoodsDetailActivity2 detail = Robolectric.buildActivity(GoodsDetailActivity2.class, intent).setup().get();
        settle(2000);
        detail.findViewById(R.id.goods_detail_service_agreement).performClick();

        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, nextStarted()).setup().get();
        WebView web = (WebView) browser.findViewById(R.id.browser_webview);
        assertEquals("http://m.shop.example/wap/index.php?act=app_index&op=app_service_html&swidth=720&member_id=1",
                shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getUserAgentString().endsWith(" HaiShangYouXuan"));

        // a link followed in the page: Robolectric's WebView keeps history only of the pages it is told were loaded
        shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
        web.loadUrl("http://wx.shop.example/wap/index.php?act=app_index&op=app_help_html");
        shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
        browser.findViewById(R.id.main_topbar_back).performClick();
        assertEquals("http://m.shop.example/wap/index.php?act=app_index&op=app_service_html&swidth=720&member_id=1", web.getUrl());
        assertFalse(browser.isFinishing());
        browser.findViewById(R.id.main_topbar_back).performClick();
        assertTrue(browser.isFinishing());
    }
}
