/*
 * Runs the customer-service module's two-step login through the Chats helpers against the test
 * server, once with the seeded member's password and once with a wrong one. A good login sets the
 * module's success flag and leaves a server session keyed by the device UUID. A refused one
 * returns the server's message from the login and shows it again as an alert in place of the chat
 * screen.
 */
package com.norvalia.youxuan.utils;

import android.app.Activity;
import android.app.AlertDialog;

import com.cyvelix.utils.SDKPreference;
import com.cyvelix.utils.Utils;
import com.norvalia.youxuan.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.norvalia.youxuan.Screens.nextStarted;
import static com.valvavia.cyvelix.Chats.moduleLogin;
import static com.valvavia.cyvelix.Chats.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The customer-service module is initialised and the app's user logs in to it. */
@RunWith(RobolectricTestRunner.class)
public class CYVELIXHelperTest extends ServerTest {

    @Test
    public void loginBindsTheDeviceToTheMember() {
        signIn("seedpass0000001");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String[] result = moduleLogin(activity);
        assertTrue(result[0], result[0].contains("登录成功"));
        assertTrue(SDKPreference.isLoginSuccess(activity));
        // The server keys the session by the device UUID and stores member id 1, which signIn set.
        assertEquals("1", server.state().kf.sessions.get(Utils.getUUID(activity)));
    }

    @Test
    public void refusedLoginShowsTheServersMessageInsteadOfTheChat() {
        signIn("not-the-password");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals("用户身份验证失败，请重新登录", moduleLogin(activity)[1]);
        CYVELIXHelper.getInstance().openChat(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("用户身份验证失败，请重新登录", shadowOf(dialog).getMessage().toString());
        // No screen may start, so the chat never opens after a refused login.
        assertNull(nextStarted());
    }
}
