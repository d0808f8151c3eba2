/*
 * Tests the app's JavaScript bridge by calling it directly, because the WebView runs no page
 * script. A page is opened in BrowserActivity and each action listed for it is passed to
 * runOnJavaScript. The helper outcome then sorts what the app did into one label: a started
 * screen, a new share, a callByApp load, a finished browser, a shown share pop-up or nothing. A
 * second test checks that a page on another host gets empty user fields and that its action only
 * reloads that same page.
 */
package com.norvalia.youxuan.browser;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.norvalia.stub.Member;
import com.norvalia.youxuan.R;
import com.norvalia.youxuan.ServerTest;
import com.norvalia.youxuan.controllers.BrowserActivity;
import com.umeng.socialize.ShareAction;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static com.norvalia.youxuan.Screens.settleRequests;
import static com.norvalia.youxuan.Screens.nextStarted;
import static com.norvalia.youxuan.ShopTests.bridge;
import static com.norvalia.youxuan.ShopTests.logIn;
import static com.norvalia.youxuan.ShopTests.openPage;
import static com.norvalia.youxuan.ShopTests.pageActions;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Web pages drive the app through inAppjs: each action of the stand-in's test page, handed to the
 * bridge as the page's script would hand it (Robolectric's WebView runs no JavaScript).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class JavaScriptInterfaceTest extends ServerTest {

    /**
     * The first test expects the logged-in member's mid and p to be handed to this page, while the
     * second test expects empty values for a page on another host.
     */
    private static final String PAGE = "http://wx.shop.example/wap/index.php?act=app_index&op=app_jsbridge";

    @After
    public void beforeServerStops() {
        // Lets requests still in flight from the activities finish against server after each test.
        settleRequests(server);
    }

    /** What the app did for one action of the page: the screen it opened, or what else it did. */
    private String outcome(String onLoad, String action) {
        BrowserActivity browser = openPage(PAGE);
        JavaScriptInterface js = bridge(browser);
        // Each action gets a fresh browser, and the page's load step runs first, so every action
        // starts from the same page state and earlier actions cannot leak into it.
        js.runOnJavaScript(onLoad);
        // The share count is taken after the load step and before the action, so only a share
        // added by this action counts.
        int shares = ShareAction.SHARES.size();
        js.runOnJavaScript(action);
        // Runs the work the bridge posted to the main thread before any effect is read.
        shadowOf(Looper.getMainLooper()).idle();
        android.content.Intent started = nextStarted();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        String loaded = shadowOf((WebView) browser.findViewById(R.id.browser_webview)).getLastLoadedUrl();
        // The checks run in a fixed order, so the first match wins: an action that both started a
        // screen and finished the browser reports the screen. getShortClassName is relative to the
        // app package, which gives the leading dot in the expected names.
        return started != null ? started.getComponent().getShortClassName()
                : ShareAction.SHARES.size() > shares ? ShareAction.SHARES.get(shares).getPlatform().name()
                : loaded.startsWith("javascript:callByApp(") ? "callByApp"
                : browser.isFinishing() ? "closed"
                : popup != null && popup.isShowing() && popup.getContentView().findViewById(R.id.pop_share_qq_friends) != null ? "share dialog"
                : "nothing";
    }

    @Test
    public void eachActionOfThePageDrivesTheApp() throws Exception {
        Member member = logIn(server);
        List<String> actions = pageActions(PAGE);
        // The last action listed for the page is its load step, which outcome replays before each
        // action; the loop runs only the rest.
        String onLoad = actions.remove(actions.size() - 1);
        // getUserInfo returns JSON whose mid and p must match the member logIn created.
        JSONObject user = new JSONObject(bridge(openPage(PAGE)).getUserInfo());
        assertEquals(member.mid, user.getString("mid"));
        assertEquals(member.p, user.getString("p"));

        List<String> outcomes = new ArrayList<>();
        for (String action : actions) {
            outcomes.add(outcome(onLoad, action));
        }
        // Expected labels are in the page's action order, with share platforms given by their enum
        // names.
        assertEquals(List.of(".controllers.goods.GoodsDetailActivity2", ".controllers.BrowserActivity", ".controllers.BrowserActivity",
                "callByApp", ".controllers.main.me.coupon.CouponsManageActivity", "share dialog", "WEIXIN_CIRCLE", "WEIXIN",
                ".controllers.goodsspike.SpikeDetailActivity", ".controllers.goodsspike.SpikeDetailActivity",
                ".controllers.goodsgroupon.detail.GroupOnDetailActivity", ".controllers.goodsfightgroup.detail.FightGroupActivity",
                ".controllers.distribution.DistributionActivity", "closed"), outcomes);
    }

    @Test
    public void aPageOfAnotherSiteGetsNoUserData() throws Exception {
        logIn(server);
        BrowserActivity browser = openPage("http://pages.example.org/offer.html");
        JSONObject user = new JSONObject(bridge(browser).getUserInfo());
        // Being logged in does not matter: a page on another host gets empty p and mid.
        assertEquals("", user.getString("p"));
        assertEquals("", user.getString("mid"));
        bridge(browser).runOnJavaScript("{\"type\":6,\"value\":\"1\"}");
        shadowOf(Looper.getMainLooper()).idle();
        String loaded = shadowOf((WebView) browser.findViewById(R.id.browser_webview)).getLastLoadedUrl();
        // The reloaded URL must carry a query; without a '?', indexOf returns -1 and substring
        // throws.
        assertEquals("http://pages.example.org/offer.html", loaded.substring(0, loaded.indexOf('?')));
    }
}
