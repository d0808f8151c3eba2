/*
 * Exercises the settings screens, each test logged in as the member with phone 13800000001 unless
 * it logs in another. Checks go two ways: the member record in server state shows what was sent,
 * and UserInfoUtils or UserLoginUtils show what the app kept locally. Several flows pass through
 * confirmation popups, which confirmPopup answers with the right-hand button. Others pass through
 * intents captured with nextStarted and built into the next screen. SMS codes are read from server
 * state for the member's phone.
 */
package com.norvalia.youxuan.controllers.main.me.setting;

import android.content.Intent;
import android.util.Base64;
import android.widget.EditText;

import com.norvalia.host.DeviceWeChat;
import com.norvalia.stub.Member;
import com.norvalia.youxuan.R;
import com.norvalia.youxuan.ServerTest;
import com.norvalia.youxuan.controllers.loginregister.AuthLoginActivity;
import com.norvalia.youxuan.controllers.main.me.profile.EditMessagePhoneActivity;
import com.norvalia.youxuan.utils.UserInfoUtils;
import com.norvalia.youxuan.utils.UserLoginUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

import static com.norvalia.youxuan.Screens.loggedIn;
import static com.norvalia.youxuan.Screens.nextStarted;
import static com.norvalia.youxuan.Screens.popupTexts;
import static com.norvalia.youxuan.Screens.settle;
import static com.norvalia.youxuan.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, account, password, feedback, about and recommended apps. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsTest extends ServerTest {

    /**
     * Server-side record of the logged-in member, read after saves.
     */
    private Member member;

    @Before
    public void afterServerStarts() throws Exception {
        member = server.state().memberByPhone("13800000001");
        loggedIn(member);
    }

    /**
     * Presses the right-hand button of the newest popup and waits. The clear-cache and logout
     * confirmations both use it.
     */
    private void confirmPopup() {
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.dialog_divide_btn_right_button).performClick();
        settle(1000);
    }

    @Test
    public void notificationSwitchClearCacheAndLogout() {
        // Notifications start enabled, so the single click turns them off both on the server
        // (msg_state 0) and locally.
        UserInfoUtils.setMessageNotifyEnabled(true);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settle(500);
        setting.findViewById(R.id.setting_message_notify).performClick();
        settle(1000);
        assertEquals(0, member.msg_state);
        assertFalse(UserInfoUtils.isMessageNotifyEnabled());

        setting.findViewById(R.id.setting_clear_cache).performClick();
        confirmPopup();
        // After clearing, the cache size reads 0MB.
        assertTrue(texts(setting).toString(), texts(setting).contains("0MB"));

        setting.findViewById(R.id.user_login_out_button).performClick();
        confirmPopup();
        assertFalse(UserLoginUtils.isLoggedIn());
        // Logout resets the stored member id to "0", starts the login screen and closes settings.
        assertEquals("0", UserInfoUtils.getMid());
        assertEquals(AuthLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(setting.isFinishing());
    }

    @Test
    public void accountShowsPhoneAndWeChatAndOpensPhoneBinding() {
        // The WeChat-bound flag is set locally before the screen is built, which then shows 已绑定.
        UserInfoUtils.saveWechatBound(true);
        AccountManageActivity account = Robolectric.buildActivity(AccountManageActivity.class).setup().get();
        assertTrue(texts(account).toString(), texts(account).contains("13800000001") && texts(account).contains("已绑定"));
        account.findViewById(R.id.am_phone_layout).performClick();
        settle(300); // lets Butter Knife's click debounce (static) enable clicks again
        assertEquals(EditMessagePhoneActivity.class.getName(), shadowOf(account).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void accountBindsTheMembersWeChat() {
        // Signs a WeChat user in on the device, then logs in member 13800000004, whose account
        // starts with 未绑定 shown.
        DeviceWeChat.signIn("wx-open-9", "阿选");
        Member unbound = server.state().memberByPhone("13800000004");
        loggedIn(unbound);
        AccountManageActivity account = Robolectric.buildActivity(AccountManageActivity.class).setup().get();
        assertTrue(texts(account).contains("未绑定"));
        account.findViewById(R.id.am_wechat_layout).performClick();
        settle(1500);
        // Authorisation first asks whether to continue. The bind button then stores the WeChat
        // openid on the member, and the screen drops 未绑定.
        assertTrue(popupTexts().toString(), popupTexts().contains("微信授权成功，是否继续绑定？"));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.dialog_divide_btn_bind).performClick();
        settle(1500);
        assertEquals("wx-open-9", unbound.openid);
        assertFalse(texts(account).toString(), texts(account).contains("未绑定"));
    }

    @Test
    public void passwordChangesWithTheSmsCode() {
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        change.findViewById(R.id.login_vertifycode_layout).performClick();
        settle(1500);
        ((EditText) change.findViewById(R.id.login_user_input_vercode)).setText(server.state().lastSmsCode("13800000001"));
        change.findViewById(R.id.findpasswd_next_button).performClick();
        settle(1500);
        Intent next = nextStarted();
        assertEquals(SetNewPasswordActivity.class.getName(), next.getComponent().getClassName());

        SetNewPasswordActivity set = Robolectric.buildActivity(SetNewPasswordActivity.class, next).setup().get();
        ((EditText) set.findViewById(R.id.login_user_input_passwd)).setText("newpass88");
        set.findViewById(R.id.login_user_login_button).performClick();
        settle(1500);
        assertEquals("newpass88", member.password);
        // The app must store the member's p field as its server password, while the server record
        // holds the typed password.
        assertEquals(member.p, UserInfoUtils.getServerPassword());
        // A successful change returns to settings.
        assertEquals(SettingActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void wrongCodeDoesNotOpenTheNewPasswordStep() {
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        change.findViewById(R.id.login_vertifycode_layout).performClick();
        settle(1500);
        ((EditText) change.findViewById(R.id.login_user_input_vercode)).setText("000000");
        change.findViewById(R.id.findpasswd_next_button).performClick();
        settle(1500);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // No activity is started, so nextStarted has nothing to return.
        assertEquals(null, nextStarted());
    }

    @Test
    public void feedbackReachesTheServerEncoded() {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.feedback_input_edittext)).setText("希望多上新品");
        feedback.findViewById(R.id.feedback_submit_button).performClick();
        settle(1500);
        assertTrue(popupTexts().toString(), popupTexts().contains("反馈成功，感谢您帮助我们做的更好！"));
        // Feedback is kept in the server's profile part. The first entry must be the text encoded
        // from UTF-8 as Base64 without line wraps.
        String sent = server.state().part("profile", com.norvalia.stub.ProfileState.class).feedback.get(0).content;
        assertEquals(Base64.encodeToString("希望多上新品".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP), sent);
    }

    @Test
    public void blankFeedbackIsRefused() {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.feedback_input_edittext)).setText("   ");
        feedback.findViewById(R.id.feedback_submit_button).performClick();
        settle(1500);
        assertEquals("亲，请先填写反馈的意见,谢谢！", ShadowToast.getTextOfLatestToast());
        assertTrue(server.state().part("profile", com.norvalia.stub.ProfileState.class).feedback.isEmpty());
    }

    @Test
    public void aboutShowsTheVersion() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // Ties the test to version 2.5.1.
        assertTrue(texts(about).toString(), texts(about).contains("当前版本：2.5.1"));
    }

    @Test
    public void recommendedAppsComeFromTheServer() {
        RecommendAppsActivity apps = Robolectric.buildActivity(RecommendAppsActivity.class).setup().get();
        settle(1500);
        // Both app names come from the server's list, so they appear only after loading.
        assertTrue(texts(apps).toString(), texts(apps).contains("优选商家版") && texts(apps).contains("优选拼团"));
    }
}
