/*
 * Tests four app-wide services on WelcomeActivity, MainActivity and the browser, against the test
 * server from ServerTest: crash reports, push registration and notifications, analytics recording,
 * and the ExitApplication activity registry. Each test clears the static recorders it reads first
 * (push registrations, analytics events, page events), so results from earlier tests are not
 * counted. The crash test swaps the process-wide default uncaught-exception handler and puts it
 * back in a finally block. started() reads the queue of started intents through nextStarted and
 * throws away every intent it passes over.
 */
package com.norvalia.youxuan.controllers.onboarding;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.norvalia.host.AppHost;
import com.norvalia.youxuan.CrashHandler;
import com.norvalia.youxuan.ExitApplication;
import com.norvalia.youxuan.R;
import com.norvalia.youxuan.ServerTest;
import com.norvalia.youxuan.controllers.BrowserActivity;
import com.norvalia.youxuan.controllers.main.MainActivity;
import com.norvalia.youxuan.controllers.pay.PayActivity;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;
import com.tencent.stat.StatService;
import com.tendcloud.tenddata.TCAgent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.norvalia.youxuan.Screens.loggedIn;
import static com.norvalia.youxuan.Screens.nextStarted;
import static com.norvalia.youxuan.Screens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Crash capture, push, analytics and the activity registry. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppServicesTest extends ServerTest {

    private static final String PUSHED_PAGE = "intent:#Intent;component=com.norvalia.youxuan/.controllers.BrowserActivity;"
            + "S.url=http%3A%2F%2Fm.shop.example%2Fwap%2Fspike_list.html;S.=xingepush;end";

    @After
    public void beforeServerStops() {
        // JUnit runs a subclass @After before the superclass one, so this wait lets queued work
        // finish before ServerTest's own teardown.
        settle(300);
    }

    /** The next started activity of that class, passing over the others. */
    private static Intent started(Class<?> cls) {
        // Consumes the queue: each intent with no component or with another class is dropped for
        // good, and when nextStarted returns null the method fails with AssertionError.
        for (Intent intent; (intent = nextStarted()) != null; ) {
            if (intent.getComponent() != null && cls.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError("not started: " + cls.getSimpleName());
    }

    @Test
    public void startSendsPendingCrashReportsAndACrashIsWrittenToAFile() throws Exception {
        // WelcomeActivity's launch installs a CrashHandler as the default handler, so the previous
        // one is kept here and restored in the finally block; otherwise later tests would inherit
        // it.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        File dir = new File(Environment.getExternalStorageDirectory(), "acme_YouXuan/crash");
        File pending = new File(dir, "crash-20170601-120000.cr");
        Files.write(pending.toPath(), "stacktrace : old".getBytes(StandardCharsets.UTF_8));
        try {
            Robolectric.buildActivity(WelcomeActivity.class).setup();
            // A .cr file left in the crash directory before launch is gone afterwards, which shows
            // that launch picks up and sends pending reports.
            assertFalse(pending.exists());
            // The cast only succeeds if the launch installed a CrashHandler; any other handler
            // fails the test here with ClassCastException.
            CrashHandler handler = (CrashHandler) Thread.getDefaultUncaughtExceptionHandler();

            // Device info is collected first so the saved report includes the versionname line.
            handler.collectDeviceInfo(RuntimeEnvironment.getApplication());
            // saveCrashInfoToFile is private and is reached by reflection; it returns the name of
            // the file it wrote inside the crash directory.
            Method save = CrashHandler.class.getDeclaredMethod("saveCrashInfoToFile", Throwable.class);
            save.setAccessible(true);
            String name = (String) save.invoke(handler, new IllegalStateException("坏了"));
            String report = new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
            assertTrue(report, report.contains("versionname : 2.5.1"));
            // The exception text is stored form-encoded: the colon becomes %3A, the space becomes
            // +, and each Chinese character becomes its UTF-8 percent escapes.
            assertTrue(report, report.contains("java.lang.IllegalStateException%3A+%E5%9D%8F%E4%BA%86"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void memberRegistersForPushAndANotificationOpensTheBrowser() throws Exception {
        XGPushManager.REGISTRATIONS.clear();
        // The logged-in member must hold the push account that is registered next, so exactly one
        // registration is expected.
        loggedIn(server.state().memberByPhone("13800000001"));
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        assertEquals(Arrays.asList("HaiTao1"), XGPushManager.REGISTRATIONS);
        // the registration is answered: TXPushSDKHelper starts the push service
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(XGPushService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        // Only the registered account gets a notification: the other account's notify returns
        // false and shows nothing, so exactly one notification is listed below.
        assertFalse(XGPushManager.notify(app, "HaiTao2", "优选", PUSHED_PAGE));
        assertTrue(XGPushManager.notify(app, "HaiTao1", "优选", PUSHED_PAGE));
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        // Sending the content intent plays the user's tap on the notification.
        shown.get(0).contentIntent.send();
        // XG hands the tap to the manifest's receiver, which opens the page
        AppHost.deliverBroadcasts();

        // started() skips the service and any other intents to find the BrowserActivity intent,
        // and the page is built from it so it reads the pushed url extra.
        BrowserActivity page = Robolectric.buildActivity(BrowserActivity.class, started(BrowserActivity.class)).setup().get();
        assertEquals("http://m.shop.example/wap/spike_list.html", shadowOf((android.webkit.WebView) page.findViewById(R.id.browser_webview)).getLastLoadedUrl());
        // From a page opened by push, the back button starts MainActivity and finishes the
        // browser.
        page.findViewById(R.id.main_topbar_back).performClick();
        started(MainActivity.class);
        assertTrue(page.isFinishing());
    }

    @Test
    public void analyticsKeepTheEventsAndPages() {
        TCAgent.EVENTS.clear();
        StatService.PAGE_EVENTS.clear();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_cate).performClick();
        // Waits so the tab click's analytics event has been recorded before the list is read.
        settle(1000);
        List<String> events = new ArrayList<>();
        for (TCAgent.Event event : TCAgent.EVENTS) {
            events.add(event.id);
        }
        assertTrue(events.toString(), events.contains("Category"));

        Robolectric.buildActivity(BrowserActivity.class, new Intent().putExtra("url", "http://m.shop.example/wap/tuan_list.html"))
                .setup().pause();
        assertEquals(Arrays.asList("onResume BrowserActivity", "onPause BrowserActivity"), StatService.PAGE_EVENTS);
    }

    @Test
    public void registryFinishesThePayPageAndTheOtherPages() {
        // The controller is kept so the first browser can be destroyed in the finally block.
        ActivityController<BrowserActivity> first = Robolectric.buildActivity(BrowserActivity.class).setup();
        BrowserActivity second = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        // PayActivity is only built, not set up, and is added to the registry by hand.
        PayActivity pay = Robolectric.buildActivity(PayActivity.class).get();
        ExitApplication registry = ExitApplication.getInstance();
        registry.addActivity(pay);
        try {
            // finishPayActivity finishes the registered pay page but leaves the browser pages
            // alone.
            registry.finishPayActivity();
            assertTrue(pay.isFinishing());
            assertFalse(first.get().isFinishing());

            // Every registered page except the one passed in is finished; the first browser
            // finishes even though only the pay page was added here by hand.
            registry.finishOtherActivities(second);
            assertTrue(first.get().isFinishing());
            assertFalse(second.isFinishing());
        } finally {
            // The registry is a singleton, so the pay page is removed to keep it out of later
            // tests.
            registry.removeActivity(pay);
            first.destroy();
        }
    }
}
