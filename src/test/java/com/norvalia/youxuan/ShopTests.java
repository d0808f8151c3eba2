package com.norvalia.youxuan;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.norvalia.stub.Member;
import com.norvalia.stub.StubServer;
import com.norvalia.youxuan.browser.JavaScriptInterface;
import com.norvalia.youxuan.browser.WebViewClientUtil;
import com.norvalia.youxuan.controllers.BrowserActivity;
import com.norvalia.youxuan.utils.ExtraUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Test helpers of the shop screens: the seeded member logged in, a finger's drag, a view by its text, a WAP page's bridge actions. */
public final class ShopTests {

    private ShopTests() {
    }

    /** Logs the seeded member 13800000001 in, as a finished login leaves the app (earlier tests' screens not told). */
    public static Member logIn(StubServer server) {
        Member m = server.state().memberByPhone("13800000001");
        Screens.forgetScreens();
        Screens.loggedIn(m);
        return m;
    }

    /** A finger put down on the view at fromY, moved to toY and lifted. */
    public static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, fromY}, {MotionEvent.ACTION_MOVE, (fromY + toY) / 2},
                {MotionEvent.ACTION_MOVE, toY}, {MotionEvent.ACTION_UP, toY}}) {
            MotionEvent event = MotionEvent.obtain(t, t += 50, (int) e[0], x, e[1], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** The shown view under root whose text is text, or null. */
    public static View withText(View root, String text) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The bridge actions of a WAP page the stand-in serves: the argument of each run({...}) in it, the
     * JSON text its script hands to inAppjs.runOnJavaScript (buttons first, then what runs on load).
     */
    public static List<String> pageActions(String url) throws Exception {
        String html;
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        List<String> actions = new ArrayList<>();
        for (int at = html.indexOf("run({"); at >= 0; at = html.indexOf("run({", at + 1)) {
            int end = at + 4;
            for (int depth = 0; end == at + 4 || depth > 0; end++) {
                depth += html.charAt(end) == '{' ? 1 : html.charAt(end) == '}' ? -1 : 0;
            }
            actions.add(html.substring(at + 4, end));
        }
        return actions;
    }

    /** The page opened in the in-app browser as ExtraUtils.openBrowser opens it. */
    public static BrowserActivity openPage(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class)
                .putExtra("url", ExtraUtils.appendUserParams(RuntimeEnvironment.getApplication(), url)).putExtra("type_isLoadClickUrl", WebViewClientUtil.MODE_EXECUTE_CLICK);
        return Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
    }

    /**
     * The object the browser gave its page as inAppjs. Robolectric's WebView runs no JavaScript, so tests
     * call its methods as the page's script would.
     */
    public static JavaScriptInterface bridge(BrowserActivity browser) {
        WebView web = (WebView) browser.findViewById(R.id.browser_webview);
        return (JavaScriptInterface) shadowOf(web).getJavascriptInterface("inAppjs");
    }
}
