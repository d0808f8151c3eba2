/*
 * Calls the NetworkInterface singleton directly against StubServer and checks the reply codes the
 * app relies on: 0 for success, 999 for a refused login, 997 for a forced update and -1 for a
 * server fault. One server is shared by all tests in the class: the first test's @Before starts it
 * lazily and @AfterClass stops it. A test that changes server state must therefore undo that
 * change, as the forced-update and fault tests do in their finally blocks.
 */
package com.norvalia.youxuan.net;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.norvalia.stub.StubServer;
import com.norvalia.youxuan.models.NewVerYXApp;
import com.norvalia.youxuan.models.User;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.utils.JsonMapperUtils;
import com.norvalia.youxuan.utils.UserInfoUtils;
import com.norvalia.youxuan.utils.UserLoginUtils;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The network layer against the server in stubs/, as the app's tasks call it. */
@RunWith(RobolectricTestRunner.class)
public class NetworkInterfaceTest {

    /**
     * Static so one server serves the whole class; null means it is not yet started or already
     * stopped.
     */
    private static StubServer server;

    /** Started inside the test, once the sandbox's security providers are in place. */
    @Before
    public void startServer() throws Exception {
        // Starting in @Before rather than @BeforeClass keeps the start inside the test sandbox;
        // the null check lets later tests reuse the running server.
        if (server == null) {
            server = StubServer.start();
        }
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        // Cleared so the next @Before starts a new server instead of reusing a stopped one.
        server = null;
    }

    private NetworkInterface network() {
        return NetworkInterface.getInstance(RuntimeEnvironment.getApplication());
    }

    /** LoginTask's call, then what SetAccountActivity does with the reply. */
    @Test
    public void memberLogsInAndLaterRequestsCarryTheIssuedIdentity() throws Exception {
        // A password login as the seeded member; the reply's data holds the user record that is
        // saved next.
        BaseResponse response = network().login("13800000001", "123456", "", "1");
        assertEquals(0, response.getCode());
        UserInfoUtils.saveUser(JsonMapperUtils.fromJson(response.getData(), User.class));
        UserLoginUtils.setLoggedIn();

        // With that user saved and logged in, the common parameters come from the user: mid 1, the
        // p the server issued for that phone, and the phone itself.
        Map<String, String> params = network().getCommonParams(UserLoginUtils.isLoggedIn());
        assertEquals("1", params.get("mid"));
        assertEquals(server.state().memberByPhone("13800000001").p, params.get("p"));
        assertEquals("13800000001", params.get("phone"));
    }

    @Test
    public void guestParamsUseTheFixedGuestIdentity() {
        // The guest branch ignores any saved user; t is the salted hash of mid 0 with the
        // request's k, so the check recomputes it rather than comparing to a fixed value.
        Map<String, String> params = network().getCommonParams(false);
        assertEquals("0", params.get("mid"));
        assertEquals("000861", params.get("p"));
        assertEquals("", params.get("phone"));
        assertEquals(UserInfoUtils.hashWithSalt("0", params.get("k")), params.get("t"));
    }

    /** InviteRegisterTask's two steps with the code the server sent, then a password login. */
    @Test
    public void memberRegisteredWithSmsCodeCanLogIn() throws Exception {
        assertEquals(0, network().sendSmsCode("13900000002", "1").getCode());
        // The code is read back from the server's state, the one it sent for this phone.
        String code = server.state().lastSmsCode("13900000002");
        // Registration runs in two steps with the same code: step 1 with no password, then step 2
        // with the password and nickname.
        assertEquals(0, network().register("13900000002", code, "", "", "", "1").getCode());
        assertEquals(0, network().register("13900000002", code, "abc123", "小新", "", "2").getCode());

        assertEquals(0, network().login("13900000002", "abc123", "", "1").getCode());
        // A wrong password on the newly registered number gets 999.
        assertEquals(999, network().login("13900000002", "wrong1", "", "1").getCode());
    }

    @Test
    public void wrongCodeIsShownAsToastFromTheTaskThread() throws Exception {
        final BaseResponse[] reply = new BaseResponse[1];
        // The login runs off the main thread; the one-element array carries the reply out of the
        // lambda, and join makes the read happen after it.
        Thread task = new Thread(() -> {
            try {
                reply[0] = network().login("13800000001", "nope", "", "1");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        task.start();
        task.join();
        BaseResponse response = reply[0];
        assertEquals(999, response.getCode());
        // The toast is posted to the main looper, so it appears only once idle runs it; its text
        // must equal the reply's message.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(response.getMessage(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forcedUpdateIsBroadcastWithTheNewVersion() throws Exception {
        // A minimum far above the app's version makes the request return 997; finally resets it to
        // v0 so later tests that share the server are not forced.
        server.state().minAppVersion = "v9.0.0";
        try {
            BaseResponse response = network().sendSmsCode("13900000003", "1");
            assertEquals(997, response.getCode());
        } finally {
            server.state().minAppVersion = "v0";
        }
        Application app = RuntimeEnvironment.getApplication();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The last broadcast sent is taken as the force-update one; its serializable extra must
        // carry the same version code as the server's record.
        Intent intent = sent.get(sent.size() - 1);
        assertEquals("com.norvalia.youxuan.ACTION_FORCE_UPDATE", intent.getAction());
        NewVerYXApp ver = (NewVerYXApp) intent.getSerializableExtra("com.norvalia.youxuan.extra.NEW_VERSION");
        assertEquals(server.state().appVersion.get("app_vercode").getAsInt(), ver.getApp_vercode());
    }

    @Test
    public void nullDataReachesCallerAsNull() throws Exception {
        BaseResponse response = network().sendSmsCode("13900000004", "1");
        assertEquals(0, response.getCode());
        // The send-code reply has no data payload, and the layer passes that on as null rather
        // than as an empty value.
        assertNull(response.getData());
    }

    @Test
    public void serverFaultGivesLocalCodeMinusOne() throws Exception {
        // The handler for this endpoint throws, and the network layer turns that into the local
        // code -1.
        server.on("hs_public/sendsmscode", false, call -> {
            throw new IllegalStateException("fault");
        });
        try {
            assertEquals(-1, network().sendSmsCode("13900000005", "1").getCode());
        } finally {
            // The server is restarted because the throwing handler stays registered, so later
            // tests get a server without it.
            server.stop();
            server = StubServer.start();
        }
    }
}
