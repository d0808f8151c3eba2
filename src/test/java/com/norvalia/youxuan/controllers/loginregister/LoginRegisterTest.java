package com.norvalia.youxuan.controllers.loginregister;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.widget.EditText;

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

import java.lang.reflect.Field;

import static com.norvalia.youxuan.Screens.nextStarted;
import static com.norvalia.youxuan.Screens.popupTexts;
import static com.norvalia.youxuan.Screens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login gate, the login choice, SMS login, register and WeChat login (J64–J68) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LoginRegisterTest extends ServerTest {

    /** Makes WeChat look installed (a package with the signature the WeChat SDK checks), so sign-in reaches its stand-in. */
    public static void installWeChat() throws Exception {
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[] {new Signature((String) signature.get(null))};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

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
        assertEquals(4128, phone.requestCode);

        LoginActivity login = login(phone.intent, "13800000001", true);
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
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
        assertTrue(phone.getBooleanExtra(LoginActivity.IS_GO2_HOME_EXTRA, false));
    }

    @Test
    public void smsCodeLogsInAndGoesHome() {
        LoginActivity login = login(new Intent().putExtra(LoginActivity.IS_GO2_HOME_EXTRA, true), "13800000001", true);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(login.isFinishing());
        Member m = server.state().memberByPhone("13800000001");
        assertEquals(m.mid, UserInfoUtils.getMid());
        assertEquals(m.p, UserInfoUtils.getServerPassword());
        assertTrue(UserLoginUtils.isLoggedIn());
    }

    @Test
    public void wrongSmsCodeIsRefused() {
        LoginActivity login = login(new Intent(), "13800000001", false);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(UserLoginUtils.isLoggedIn());
    }

    @Test
    public void memberWithoutWeChatIsAskedToBindAndCannotFinish() throws Exception {
        installWeChat();
        server.state().addMember("13900000001", "", "");
        LoginActivity login = login(new Intent(), "13900000001", true);
        assertTrue(popupTexts().toString(), popupTexts().contains("请绑定微信"));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.dialog_full_btn_button).performClick();
        settle(500);
        assertEquals("取消授权", ShadowToast.getTextOfLatestToast());
        assertTrue(popupTexts().contains("请绑定微信"));
        assertFalse(login.isFinishing());
        assertFalse(UserLoginUtils.isLoggedIn());
    }

    @Test
    public void registerNeedsTheWeChatProfileSoItStops() throws Exception {
        installWeChat();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.register_input_edittext)).setText("13900000002");
        register.findViewById(R.id.login_vertifycode_layout).performClick();
        settle(1500);
        ((EditText) register.findViewById(R.id.login_user_input_vercode)).setText(server.state().lastSmsCode("13900000002"));
        ((EditText) register.findViewById(R.id.register_input_invite_code)).setText("YX1");
        register.findViewById(R.id.register_next_button).performClick();
        settle(1000);
        assertTrue(popupTexts().toString(), popupTexts().contains("注册失败"));
        assertTrue(popupTexts().contains("请进行微信绑定"));
        assertNull(server.state().memberByPhone("13900000002"));
    }

    @Test
    public void registeredPhoneGetsNoRegisterCode() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.register_input_edittext)).setText("13800000001");
        register.findViewById(R.id.login_vertifycode_layout).performClick();
        settle(1500);
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
        assertNull(server.state().lastSmsCode("13800000001"));
    }

    @Test
    public void weChatLoginIsNotCompletedSoTheChoiceStays() throws Exception {
        AuthLoginActivity choice = Robolectric.buildActivity(AuthLoginActivity.class).setup().get();
        choice.findViewById(R.id.wechat_login).performClick();
        assertEquals("请先安装微信！", ShadowToast.getTextOfLatestToast());

        installWeChat();
        choice.findViewById(R.id.wechat_login).performClick();
        settle(500);
        assertFalse(choice.isFinishing());
        assertNull(nextStarted());
        assertFalse(UserLoginUtils.isLoggedIn());
    }
}
