/*
 * A first WelcomeActivity launch downloads the skin file that the server's app_android_skin
 * resource names into the skins directory on the SD card. A second launch applies it, and the home
 * tab icon on MainActivity then comes from the skin bitmap, 48 px wide. SkinManager is a
 * singleton, so each test ends by disabling the theme so later tests see the default tabs.
 */
package com.norvalia.youxuan.controllers.onboarding;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.RadioButton;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.ServerTest;
import com.norvalia.youxuan.controllers.main.MainActivity;
import com.norvalia.youxuan.skin.manager.loader.SkinManager;
import com.norvalia.youxuan.utils.FileUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static com.norvalia.youxuan.Screens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The tab skin that app_resource names is downloaded at launch and themes the main tabs from the next launch on. */
@RunWith(RobolectricTestRunner.class)
public class SkinDownloadTest extends ServerTest {

    @After
    public void beforeServerStops() {
        SkinManager.getInstance().disableTheme();
    }

    @Test
    public void theServersSkinThemesTheTabs() {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Waits so the download can finish before the file is looked for.
        settle(2000);
        // The expected file name is read from the server's own resource JSON, so the check follows
        // whatever skin the server names.
        String name = server.state().resource.getAsJsonObject("app_android_skin").get("filename").getAsString();
        assertTrue(new File(FileUtils.getSdCardDir("/sampleshop/skins/"), name).exists());

        Robolectric.buildActivity(WelcomeActivity.class).setup();
        settle(1500);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Index 1 of the compound drawables is the top one, the tab icon; getCurrent picks the
        // drawable for the button's current state.
        Drawable icon = ((RadioButton) main.findViewById(R.id.main_tab_home)).getCompoundDrawables()[1].getCurrent();
        assertEquals(48, ((BitmapDrawable) icon).getBitmap().getWidth());
    }
}
