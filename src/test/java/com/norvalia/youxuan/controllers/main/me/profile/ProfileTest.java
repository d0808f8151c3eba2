/*
 * Drives the profile editing screens under Robolectric against the test server, logging in the
 * member with phone 13800000001 before each test. Each test builds a screen, clicks its controls,
 * calls settle, and then checks the member record held in server.state() and, where relevant, what
 * UserInfoUtils or the screen shows. The avatar test follows a chain: the edit screen starts a
 * crop activity for result, and the test answers that request with a bitmap of its own. The phone
 * tests read the SMS code straight from server state rather than from a message.
 */
package com.norvalia.youxuan.controllers.main.me.profile;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import com.norvalia.stub.Member;
import com.norvalia.youxuan.R;
import com.norvalia.youxuan.ServerTest;
import com.norvalia.youxuan.utils.UserInfoUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static com.norvalia.youxuan.Screens.loggedIn;
import static com.norvalia.youxuan.Screens.popupTexts;
import static com.norvalia.youxuan.Screens.settle;
import static com.norvalia.youxuan.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Editing the profile and binding another phone number against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProfileTest extends ServerTest {

    /**
     * The server's record of the logged-in member. Tests read its fields after a save to see what
     * reached the server.
     */
    private Member member;

    @Before
    public void afterServerStarts() throws Exception {
        // JUnit 4 runs superclass @Before methods first, so whatever ServerTest prepares there is
        // in place before the member is looked up.
        member = server.state().memberByPhone("13800000001");
        loggedIn(member);
    }

    @Test
    public void avatarNicknameAndSexReachTheServerAndShow() {
        EditMessageActivity edit = Robolectric.buildActivity(EditMessageActivity.class).setup().get();
        settle(1000);
        // the crop screen (outside the app) returns the cropped picture
        edit.cropImage(edit, Uri.parse("content://media/external/images/media/1"), 1, 1, 250, 250);
        // cropImage only starts the crop activity. The test takes that pending request and answers
        // it itself with a 250x250 bitmap under the data extra, matching the 250, 250 output size
        // passed above.
        ShadowActivity.IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888));
        shadowOf(edit).receiveResult(crop.intent, android.app.Activity.RESULT_OK, cropped);
        settle(2500);
        // The uploaded avatar must be on the server record and also cached locally. The message
        // argument prints the actual URL if the prefix check fails.
        assertTrue(member.avatar, member.avatar.startsWith("http://m.shop.example/images/avatar_"));
        assertEquals(member.avatar, UserInfoUtils.getAvatar());

        edit.findViewById(R.id.edit_nickname).performClick();
        ShadowActivity.IntentForResult nick = shadowOf(edit).getNextStartedActivityForResult();
        // The nickname screen was started for result, so it is built from the captured intent.
        EditMessageNickNameActivity nickname = Robolectric.buildActivity(EditMessageNickNameActivity.class, nick.intent).setup().get();
        ((EditText) nickname.findViewById(R.id.edit_detail_input_edittext)).setText("小优同学");
        nickname.findViewById(R.id.main_topbar_save).performClick();
        settle(1000);
        // A successful save closes the nickname screen.
        assertTrue(nickname.isFinishing());
        assertEquals("小优同学", member.nickname);

        edit.findViewById(R.id.edit_sexsual).performClick();
        // The sex choice is a popup, and its lower option sets sex to 1, which the edit screen
        // later shows as 男.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.pop_bottom_operation_down).performClick();
        settle(1000);
        assertEquals(1, member.sex);
        // onResume is called by hand so the edit screen reloads and shows the saved nickname and
        // sex.
        edit.onResume();
        settle(1000);
        assertTrue(texts(edit).toString(), texts(edit).contains("小优同学") && texts(edit).contains("男"));
    }

    @Test
    public void emptyNicknameIsNotSent() {
        EditMessageNickNameActivity nickname = Robolectric.buildActivity(EditMessageNickNameActivity.class).setup().get();
        ((EditText) nickname.findViewById(R.id.edit_detail_input_edittext)).setText("");
        nickname.findViewById(R.id.main_topbar_save).performClick();
        settle(500);
        assertEquals("请输入昵称喔", ShadowToast.getTextOfLatestToast());
        // The nickname keeps the value the member had before the test, so nothing was saved.
        assertEquals("小优", member.nickname);
    }

    @Test
    public void tooLongSignatureIsRefusedByTheServer() {
        EditMessageSignatureActivity signature = Robolectric.buildActivity(EditMessageSignatureActivity.class).setup().get();
        ((EditText) signature.findViewById(R.id.edit_detail_input_edittext)).setText(new String(new char[61]).replace('\0', '好'));
        signature.findViewById(R.id.main_topbar_save).performClick();
        settle(1000);
        assertEquals("个性签名最多60个字", ShadowToast.getTextOfLatestToast());
        // The refusal keeps the screen open and leaves the signature unchanged.
        assertFalse(signature.isFinishing());
        assertEquals("喜欢逛优选", member.signature);
    }

    @Test
    public void newPhoneIsBoundWithItsSmsCode() {
        EditMessagePhoneActivity phone = Robolectric.buildActivity(EditMessagePhoneActivity.class).setup().get();
        ((EditText) phone.findViewById(R.id.edit_msg_bind_account)).setText("13900000009");
        phone.findViewById(R.id.login_vertifycode_layout).performClick();
        settle(1500);
        ((EditText) phone.findViewById(R.id.edit_msg_vercode)).setText(server.state().lastSmsCode("13900000009"));
        phone.findViewById(R.id.eidt_msg_save).performClick();
        settle(1500);
        assertTrue(popupTexts().toString(), popupTexts().contains("保存成功！"));
        assertEquals("13900000009", member.member_mobile);
        // After binding, the new number is both the member's mobile and the locally stored name.
        assertEquals("13900000009", UserInfoUtils.getName());
    }

    @Test
    public void phoneOfAnotherMemberGetsNoCode() {
        // Another member already owns this number, so the code request must be refused and no code
        // recorded for it.
        server.state().addMember("13900000001", "", "");
        EditMessagePhoneActivity phone = Robolectric.buildActivity(EditMessagePhoneActivity.class).setup().get();
        ((EditText) phone.findViewById(R.id.edit_msg_bind_account)).setText("13900000001");
        phone.findViewById(R.id.login_vertifycode_layout).performClick();
        settle(1500);
        assertEquals("该手机号已被其他账号绑定", ShadowToast.getTextOfLatestToast());
        assertNull(server.state().lastSmsCode("13900000001"));
    }
}
