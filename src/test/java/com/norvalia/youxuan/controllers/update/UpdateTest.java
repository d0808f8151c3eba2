/*
 * Drives the app's update flow against the test server. newerVersion raises the server's version
 * record to code 21, and each test then starts a check from a different entry and polls settle
 * until the result shows: the main screen, the settings button, or the welcome screen under a
 * minimum version. Downloads are followed to the intent with the package-archive MIME type, which
 * installer finds by draining started intents. Popups are read through the application's latest
 * popup window, so each test relies on the newest popup being the update dialog.
 */
package com.norvalia.youxuan.controllers.update;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;

import com.norvalia.host.AppHost;
import com.norvalia.youxuan.R;
import com.norvalia.youxuan.ServerTest;
import com.norvalia.youxuan.controllers.main.MainActivity;
import com.norvalia.youxuan.controllers.main.me.setting.SettingActivity;
import com.norvalia.youxuan.controllers.onboarding.WelcomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.norvalia.youxuan.Screens.nextStarted;
import static com.norvalia.youxuan.Screens.popupTexts;
import static com.norvalia.youxuan.Screens.settle;
import static com.norvalia.youxuan.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Update check, download and install, forced update against the server stand-in's newest version. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UpdateTest extends ServerTest {

    @After
    public void beforeServerStops() {
        // Gives the app one more settle after each test so work it still has queued runs before
        // teardown.
        settle(300);
    }

    /** The stand-in offers version 21 (the app is 20). */
    private void newerVersion() {
        // app_vercode is the number compared against the app's own version; app_vername ends up in
        // the dialog text and in the downloaded file name checked below.
        server.state().appVersion.addProperty("app_vercode", 21);
        server.state().appVersion.addProperty("app_vername", "v2.6.0");
        server.state().appVersion.addProperty("app_downurl", "https://api.shop.example/download/youxuan-v2.6.0.apk");
    }

    private void tapPopup(int id) {
        // Clicks the view with that id inside the latest popup window's content, then settles for
        // 300 so the click's effects land before the caller asserts.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
        settle(300);
    }

    /** The intent that hands the downloaded package to the system installer, once the download has ended. */
    private static Intent installer() {
        // Up to 50 rounds of settle(100); each round drains every intent started so far, so
        // intents that are not for the installer are consumed and later nextStarted calls no
        // longer see them.
        for (int i = 0; i < 50; i++) {
            settle(100);
            for (Intent started; (started = nextStarted()) != null; ) {
                // Matched by MIME type alone, so the first intent that carries the package-archive
                // type is returned.
                if ("application/vnd.android.package-archive".equals(started.getType())) {
                    return started;
                }
            }
        }
        throw new AssertionError("not handed to the installer");
    }

    @Test
    public void homeDataLoadedThenTheAppOffersTheNewerVersion() {
        newerVersion();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Polls in up to 50 steps of settle(200) and stops as soon as the dialog text appears; if
        // it never does, the assertion below reports the popup texts that were seen.
        for (int i = 0; i < 50 && !popupTexts().contains("发现新版本 v2.6.0"); i++) {
            settle(200);
        }
        assertTrue(popupTexts().toString(), popupTexts().contains("发现新版本 v2.6.0"));
        // Taps the left button of the update dialog, the opposite side from the right button that
        // starts the download in the next test.
        tapPopup(R.id.dialog_divide_btn_left_button);
    }

    @Test
    public void settingsCheckSaysUpToDateThenDownloadsAndInstallsTheNewer() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.setting_checkupdate).performClick();
        // newerVersion has not run yet, so the server still holds its default version and the
        // first check ends in the up-to-date toast.
        settle(1500);
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());

        newerVersion();
        setting.findViewById(R.id.setting_checkupdate).performClick();
        settle(1500);
        assertTrue(popupTexts().toString(), popupTexts().contains("发现新版本 v2.6.0"));
        // The right button starts the download; the progress dialog is taken as the latest dialog
        // at once, before installer polls.
        tapPopup(R.id.dialog_divide_btn_right_button);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        Intent install = installer();
        // Progress 100 shows the dialog ran to the end of the download before the install intent
        // went out.
        assertEquals(100, progress.getProgress());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        File apk = new File(install.getData().getPath());
        // The file sits in a fixed folder under external storage, and its name carries the version
        // name v2.6.0 set by newerVersion.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "highsun_YouXuan/apks/highsun_youxuan_v2.6.0.apk"), apk);
        // 256 * 1024 = 262144 bytes, so the download must have written more than a near-empty
        // file.
        assertTrue(apk.length() > 256 * 1024);
        assertEquals("下载成功", ShadowToast.getTextOfLatestToast());
    }

    /** An app older than the stand-in's minimum gets 997 at its first request: only the update screen opens. */
    @Test
    public void tooOldAppIsSentToTheForcedUpdateScreen() {
        // A minimum of v2.6.0 is above the app's own version, so the server answers the welcome
        // screen's first request with code 997.
        server.state().minAppVersion = "v2.6.0";
        newerVersion();
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        Intent force = null;
        for (int i = 0; i < 50 && force == null; i++) {
            settle(100);
            // Broadcasts are delivered by hand in each round so the app's receiver can act on the
            // force-update broadcast within that same round.
            AppHost.deliverBroadcasts();
            for (Intent started; (started = nextStarted()) != null; ) {
                // Every started intent is drained, and the last one naming ForceUpdateActivity is
                // kept.
                if (ForceUpdateActivity.class.getName().equals(started.getComponent().getClassName())) {
                    force = started;
                }
            }
        }
        assertNotNull(force);

        // The captured intent is passed back into the screen, so it gets the version extras the
        // app put in it.
        ForceUpdateActivity screen = Robolectric.buildActivity(ForceUpdateActivity.class, force).setup().get();
        assertTrue(texts(screen).toString(), texts(screen).contains("1. 修复已知问题\n2. 优化购物体验"));
        screen.findViewById(R.id.force_update_confirm).performClick();
        // Confirm starts the download; only the file name at the end of the path is checked here.
        assertTrue(installer().getData().getPath().endsWith("highsun_youxuan_v2.6.0.apk"));
    }

    @Test
    public void forcedUpdateScreenWithoutAVersionCloses() {
        // Built with no intent extras, so the screen has no version to show.
        ForceUpdateActivity screen = Robolectric.buildActivity(ForceUpdateActivity.class).setup().get();
        assertTrue(screen.isFinishing());
        // Only checks that some toast appeared, not its wording.
        assertFalse(ShadowToast.getTextOfLatestToast().isEmpty());
    }
}
