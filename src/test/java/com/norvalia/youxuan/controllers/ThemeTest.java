/*
 * Checks that the built-in commands typed into search switch a downloaded skin for the main tabs.
 * writeSkin zips two 17 by 17 PNGs named after the home tab's icons, and the preference
 * main_tab_theme_filename points at that zip. handleCommand stores main_tab_theme_status, and
 * MainActivity reads it when built or resumed. A 17-pixel bitmap as the home tab's top drawable is
 * how the tests recognise a skin icon.
 */
package com.norvalia.youxuan.controllers;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.RadioButton;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.ServerTest;
import com.norvalia.youxuan.controllers.main.MainActivity;
import com.norvalia.youxuan.utils.BuildInCommandsUtil;
import com.norvalia.youxuan.utils.DefaultShared;
import com.norvalia.youxuan.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The main-tab theme (a downloaded skin) switched by the built-in commands typed into search. */
@RunWith(RobolectricTestRunner.class)
public class ThemeTest extends ServerTest {

    /**
     * Writes the entries main_tab_home_normal.png and main_tab_home_checked.png under the sd-card
     * skins folder, creating the folder first.
     */
    private static void writeSkin(String name) throws Exception {
        File file = new File(FileUtils.getSdCardDir("/sampleshop/skins/"), name);
        file.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            for (String image : new String[]{"main_tab_home_normal", "main_tab_home_checked"}) {
                zip.putNextEntry(new ZipEntry(image + ".png"));
                // compress writes into the zip stream without closing it, and closeEntry ends each
                // entry before the next one starts.
                Bitmap.createBitmap(17, 17, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, zip);
                zip.closeEntry();
            }
        }
    }

    private static Drawable homeTabIcon(MainActivity activity) {
        // getCompoundDrawables is ordered left, top, right, bottom, so index 1 is the top icon.
        return ((RadioButton) activity.findViewById(R.id.main_tab_home)).getCompoundDrawables()[1];
    }

    @Test
    public void commandsSwitchTheDownloadedTabTheme() throws Exception {
        writeSkin("skin_1.zip");
        DefaultShared.commitString("main_tab_theme_filename", "skin_1.zip");
        BuildInCommandsUtil commands = BuildInCommandsUtil.getInstance(RuntimeEnvironment.getApplication());

        assertTrue(commands.handleCommand("//yx:enable-theme"));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // getCurrent picks the drawable for the button's current state out of the state list.
        Drawable themed = homeTabIcon(main.get()).getCurrent();
        assertEquals(17, ((BitmapDrawable) themed).getBitmap().getWidth());
        // The fallback of 0 means the 1 must really have been stored by the command.
        assertEquals(1, DefaultShared.getInt("main_tab_theme_status", 0));

        assertTrue(commands.handleCommand("//yx:disable-theme"));
        // The pause and resume make MainActivity show the icon again after the disable command.
        main.pause().resume();
        assertNotEquals(themed, homeTabIcon(main.get()).getCurrent());
        // Here the fallback is 1, so a stored 0 is proved.
        assertEquals(0, DefaultShared.getInt("main_tab_theme_status", 1));
    }

    @Test
    public void otherTextIsNoCommand() {
        BuildInCommandsUtil commands = BuildInCommandsUtil.getInstance(RuntimeEnvironment.getApplication());
        // Plain search text and an unknown //yx: command both return false.
        assertFalse(commands.handleCommand("面膜"));
        assertFalse(commands.handleCommand("//yx:unknown"));
    }

    @Test
    public void themeWithoutItsSkinFileKeepsTheDefaultIcons() {
        DefaultShared.commitString("main_tab_theme_filename", "skin_missing.zip");
        BuildInCommandsUtil.getInstance(RuntimeEnvironment.getApplication()).handleCommand("//yx:enable-theme");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The named zip does not exist, so enabling must not yield a 17-pixel bitmap; the
        // instanceof check guards the cast.
        assertFalse(homeTabIcon(main).getCurrent() instanceof BitmapDrawable
                && ((BitmapDrawable) homeTabIcon(main).getCurrent()).getBitmap().getWidth() == 17);
    }
}
