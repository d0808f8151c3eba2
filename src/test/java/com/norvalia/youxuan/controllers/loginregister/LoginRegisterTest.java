/*
 * Exercises the login and registration screens against the test server. After a screen asks for an
 * SMS code, the test reads that code back from server state to type the right one, or types
 * another code for a wrong one. The login helper fills the phone, requests the code, types it and
 * presses login, settling after each request. WeChat sign-in is set up through DeviceWeChat.signIn
 * before a screen acts; without it, the WeChat button only toasts. Each test checks some of the
 * following: screens started or finished, the stored login in UserInfoUtils and UserLoginUtils,
 * and member records on the server.
 */
package com.norvalia.youxuan.controllers.loginregister;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.norvalia.host.DeviceWeChat;
import com.norvalia.stub.Member;
import com.norvalia.youxuan.R;
import com.norvalia.youxuan.ServerTest;
import com.norvalia.youxuan.controllers.main.MainActivity;
import com.norvalia.youxuan.controllers.main.me.setting.SettingActivity;
import com.norvalia.youxuan.utils.UserInfoUtils;
import com.norvalia.youxuan.utils.UserLoginUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static com.norvalia.youxuan.Screens.nextStarted;
import static com.norvalia.youxuan.Screens.popupTexts;
import static com.norvalia.youxuan.Screens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login gate, the login choice, SMS login, register and WeChat login against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LoginRegisterTest extends ServerTest {

    /**
     * The code must be requested before it is read back: lastSmsCode has a code only once the
     * server was asked to send one (in the registered-phone test it stays null).
     */
    private LoginActivity login(Intent intent, String phone, boolean rightCode) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.login_user_input_phone)).setText(phone);
        login.findViewById(R.id.login_vertifycode_text).performClick();
        settle(1500);
        ((EditText) login.findViewById(R.id.login_user_input_autocode)).setText(rightCode ? server.state().lastSmsCode(phone) : "000000");
        login.findViewById(R.id.login_user_login_auto_button).performClick();
        settle(1500);
        return login;
    }

    @Test
    public void gateOpensTheLoginChoiceAndReturnsWhereItWas() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.setting_suggestions).performClick();
        Intent gate = nextStarted();
        assertEquals(AuthLoginActivity.class.getName(), gate.getComponent().getClassName());

        AuthLoginActivity choice = Robolectric.buildActivity(AuthLoginActivity.class, gate).setup().get();
        choice.findViewById(R.id.phone_login).performClick();
        ShadowActivity.IntentForResult phone = shadowOf(choice).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), phone.intent.getComponent().getClassName());
        // The choice screen starts the SMS login for a result with request code 4128, and
        // delivering RESULT_OK for it below is what finishes the choice screen.
        assertEquals(4128, phone.requestCode);

        LoginActivity login = login(phone.intent, "13800000001", true);
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // Robolectric does not hand the finished login's result back on its own, so receiveResult
        // delivers it to the choice screen.
        shadowOf(choice).receiveResult(phone.intent, Activity.RESULT_OK, null);
        assertTrue(choice.isFinishing());
        assertTrue(UserLoginUtils.isLoggedIn());
    }

    @Test
    public void choosingPhoneLoginOpensTheSmsLoginScreen() {
        AuthLoginActivity choice = Robolectric.buildActivity(AuthLoginActivity.class).setup().get();
        choice.findViewById(R.id.phone_login).performClick();
        Intent phone = nextStarted();
        assertEquals(LoginActivity.class.getName(), phone.getComponent().getClassName());
        // Opened without a gate intent, the choice screen asks the SMS login to go to the home
        // screen once done.
        assertTrue(phone.getBooleanExtra(LoginActivity.IS_GO2_HOME_EXTRA, false));
    }

    @Test
    public void smsCodeLogsInAndGoesHome() {
        LoginActivity login = login(new Intent().putExtra(LoginActivity.IS_GO2_HOME_EXTRA, true), "13800000001", true);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(login.isFinishing());
        Member m = server.state().memberByPhone("13800000001");
        // The stored mid and server password must equal those on the member's server record.
        assertEquals(m.mid, UserInfoUtils.getMid());
        assertEquals(m.p, UserInfoUtils.getServerPassword());
        assertTrue(UserLoginUtils.isLoggedIn());
    }

    @Test
    public void wrongSmsCodeIsRefused() {
        LoginActivity login = login(new Intent(), "13800000001", false);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // A wrong code keeps the screen open and stores no login.
        assertFalse(login.isFinishing());
        assertFalse(UserLoginUtils.isLoggedIn());
    }

    @Test
    public void memberWithoutWeChatBindsItAtThePromptAndIsLoggedIn() throws Exception {
        // With the device signed into WeChat, a member with no openid gets the bind prompt after
        // SMS login instead of going home at once.
        DeviceWeChat.signIn("wx-open-9", "阿选");
        Member unbound = server.state().memberByPhone("13800000004");
        LoginActivity login = login(new Intent().putExtra(LoginActivity.IS_GO2_HOME_EXTRA, true), "13800000004", true);
        assertTrue(popupTexts().toString(), popupTexts().contains("请绑定微信"));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.dialog_full_btn_button).performClick();
        settle(1500);
        assertEquals("wx-open-9", unbound.openid);
        assertTrue(UserInfoUtils.isWechatBound());
        assertTrue(UserLoginUtils.isLoggedIn());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void registerTakesTheWeChatProfileAndLogsIn() {
        // Registration takes the nickname and openid from the signed-in WeChat profile. The invite
        // code YX1 is recorded as ivt_from "1" on the new member.
        DeviceWeChat.signIn("wx-open-2", "小明");
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.register_input_edittext)).setText("13900000002");
        register.findViewById(R.id.login_vertifycode_layout).performClick();
        settle(1500);
        ((EditText) register.findViewById(R.id.login_user_input_vercode)).setText(server.state().lastSmsCode("13900000002"));
        ((EditText) register.findViewById(R.id.register_input_invite_code)).setText("YX1");
        register.findViewById(R.id.register_next_button).performClick();
        settle(1500);
        Member added = server.state().memberByPhone("13900000002");
        assertEquals("小明", added.nickname);
        assertEquals("wx-open-2", added.openid);
        assertEquals("1", added.ivt_from);
        assertEquals(added.mid, UserInfoUtils.getMid());
        assertTrue(UserLoginUtils.isLoggedIn());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void registeredPhoneGetsNoRegisterCode() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.register_input_edittext)).setText("13800000001");
        register.findViewById(R.id.login_vertifycode_layout).performClick();
        settle(1500);
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
        // An already registered phone is sent no code, so the server has none to read back.
        assertNull(server.state().lastSmsCode("13800000001"));
    }

    @Test
    public void weChatLoginBindsAPhoneOnceThenLogsStraightIn() {
        AuthLoginActivity choice = Robolectric.buildActivity(AuthLoginActivity.class).setup().get();
        choice.findViewById(R.id.wechat_login).performClick();
        // Without a WeChat sign-in on the device, the button only toasts.
        assertEquals("请先安装微信！", ShadowToast.getTextOfLatestToast());

        DeviceWeChat.signIn("wx-open-8", "阿花");
        choice.findViewById(R.id.wechat_login).performClick();
        settle(1500);
        // A WeChat identity with no member goes to the bind screen, which needs a phone and its
        // SMS code. The wrong code fails first; the real one then binds wx-open-8 to the new
        // member for 13900000003 and logs in.
        Intent bind = nextStarted();
        assertEquals(OAuthLoginBindActivity.class.getName(), bind.getComponent().getClassName());
        OAuthLoginBindActivity binding = Robolectric.buildActivity(OAuthLoginBindActivity.class, bind).setup().get();
        ((EditText) binding.findViewById(R.id.ouath_login_bind_account)).setText("13900000003");
        binding.findViewById(R.id.login_vertifycode_layout).performClick();
        settle(1500);
        ((EditText) binding.findViewById(R.id.ouath_login_bind_code)).setText("000000");
        binding.findViewById(R.id.ouath_login_bind_sure).performClick();
        settle(1500);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        ((EditText) binding.findViewById(R.id.ouath_login_bind_code)).setText(server.state().lastSmsCode("13900000003"));
        binding.findViewById(R.id.ouath_login_bind_sure).performClick();
        settle(1500);
        Member bound = server.state().memberByPhone("13900000003");
        assertEquals("wx-open-8", bound.openid);
        assertEquals(bound.mid, UserInfoUtils.getMid());
        assertTrue(UserLoginUtils.isLoggedIn());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

        // After logout, the same WeChat identity is now bound, so the choice screen logs straight
        // in with a toast and goes home without the bind screen.
        UserLoginUtils.logout();
        choice = Robolectric.buildActivity(AuthLoginActivity.class).setup().get();
        choice.findViewById(R.id.wechat_login).performClick();
        settle(1500);
        assertEquals("授权登录成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(choice.isFinishing());
        assertEquals(bound.mid, UserInfoUtils.getMid());
    }

    @Test
    public void bindCheckWithoutTheServerShowsAnError() {
        Intent bind = new Intent().putExtra("open_id", "wx-open-8").putExtra("nickname", "阿花");
        OAuthLoginBindActivity binding = Robolectric.buildActivity(OAuthLoginBindActivity.class, bind).setup().get();
        ((EditText) binding.findViewById(R.id.ouath_login_bind_account)).setText("13900000003");
        ((EditText) binding.findViewById(R.id.ouath_login_bind_code)).setText("123456");
        // Stopping the server makes the bind request fail, which the screen reports with the
        // unknown-error toast.
        server.stop();
        binding.findViewById(R.id.ouath_login_bind_sure).performClick();
        settle(1500);
        assertEquals("未知错误", ShadowToast.getTextOfLatestToast());
    }
}
