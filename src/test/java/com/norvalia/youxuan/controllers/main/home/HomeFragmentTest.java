/*
 * Exercises the home tab's check-in button and new-user gift button on MainActivity with the stub
 * server's members. logIn writes a stub member's user data and the logged-in flag directly, so no
 * login request is made. home builds the activity and waits for its data. Check-in results appear
 * in a popup that popup reads from Robolectric, and the stub member's signin_date records whether
 * the server took the check-in.
 */
package com.norvalia.youxuan.controllers.main.home;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvalia.stub.Member;
import com.norvalia.youxuan.R;
import com.norvalia.youxuan.ServerTest;
import com.norvalia.youxuan.controllers.loginregister.AuthLoginActivity;
import com.norvalia.youxuan.controllers.main.MainActivity;
import com.norvalia.youxuan.controllers.main.home.newsgift.NewsGiftActivity;
import com.norvalia.youxuan.models.User;
import com.norvalia.youxuan.utils.JsonMapperUtils;
import com.norvalia.youxuan.utils.UserInfoUtils;
import com.norvalia.youxuan.utils.UserLoginUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.LocalDate;

import static com.norvalia.youxuan.Screens.nextStarted;
import static com.norvalia.youxuan.Screens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab's top bar: the daily check-in behind the login gate, and the new-user gift entrance. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeFragmentTest extends ServerTest {

    /** What a login leaves behind: the member's user data and the logged-in flag. */
    private Member logIn(String phone) {
        Member m = server.state().memberByPhone(phone);
        // The stub member is converted to the app's User class through JSON, and the app's own
        // storage then keeps it.
        UserInfoUtils.saveUser(JsonMapperUtils.fromJson(JsonMapperUtils.toJson(m.toUser()), User.class));
        UserLoginUtils.setLoggedIn();
        return m;
    }

    private static MainActivity home() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The 3 s settle covers the home data requests before any button is read.
        settle(3000);
        return home;
    }

    private static View popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The test fails at once if no popup is showing, instead of reading a closed one.
        assertTrue(popup != null && popup.isShowing());
        return popup.getContentView();
    }

    @Test
    public void checkInOnceADay() {
        Member m = logIn("13800000001");
        MainActivity home = home();
        home.findViewById(R.id.home_menu_check_in).performClick();
        settle(2000);
        View dialog = popup();
        // The first check-in of the day shows 5 points and 6 as the extra-days figure. The server
        // then records today's ISO date for the member.
        assertEquals("5", ((TextView) dialog.findViewById(R.id.dialog_check_in_incremental_points)).getText().toString());
        assertEquals("6", ((TextView) dialog.findViewById(R.id.dialog_check_in_extra_days)).getText().toString());
        assertEquals(LocalDate.now().toString(), m.signin_date);
        dialog.findViewById(R.id.dialog_check_in_confirm).performClick();

        // A second check-in on the same day must produce the already-checked-in message in a new
        // popup.
        home.findViewById(R.id.home_menu_check_in).performClick();
        settle(2000);
        assertEquals("今天已经签到过了，明天再来吧",
                ((TextView) popup().findViewById(R.id.dialog_full_btn_content)).getText().toString());
    }

    @Test
    public void aGuestIsSentToLoginBeforeCheckingIn() {
        MainActivity home = home();
        // This drops what MainActivity started, so the next call reads the login screen the click
        // starts.
        nextStarted();
        home.findViewById(R.id.home_menu_check_in).performClick();
        settle(1000);
        assertEquals(AuthLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The guest's click never reaches the server, so the seeded member's signin_date stays
        // empty.
        assertEquals("", server.state().memberByPhone("13800000001").signin_date);
    }

    @Test
    public void aNewUserOpensTheGiftPage() {
        MainActivity home = home();
        View fab = home.findViewById(R.id.home_gift_for_news);
        // With no one logged in, the gift button is visible.
        assertEquals(View.VISIBLE, fab.getVisibility());
        fab.performClick();
        Intent gift = nextStarted();
        assertEquals(NewsGiftActivity.class.getName(), gift.getComponent().getClassName());
        NewsGiftActivity page = Robolectric.buildActivity(NewsGiftActivity.class, gift).setup().get();
        assertEquals("http://m.shop.example/wap/news_gift.html",
                shadowOf((android.webkit.WebView) page.findViewById(R.id.browser_webview)).getLastLoadedUrl());
        // After the settle, the back press must have finished the gift page.
        page.onBackPressed();
        settle(1000);
        assertTrue(page.isFinishing());
    }

    @Test
    public void aMemberWhoHadTheGiftSeesNoEntrance() {
        logIn("13800000001");
        // For a member who already had the gift, the button is INVISIBLE, which keeps its space,
        // rather than GONE.
        assertEquals(View.INVISIBLE, home().findViewById(R.id.home_gift_for_news).getVisibility());
    }
}
