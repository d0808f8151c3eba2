/*
 * Opens the comment screen directly by comment id after logging in through
 * DiscoveryDetailActivityTest.logIn. open builds the intent with EXTRA_CID, builds the activity
 * and waits for its request, so each call gives a freshly loaded screen. The tests cover the shown
 * quote and author line, the agree checkbox turning on and off with its count, reopening to see
 * the count kept by the server, and the toast for an unknown id.
 */
package com.norvalia.youxuan.controllers.main.discovery;

import android.content.Intent;
import android.widget.CheckBox;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.norvalia.youxuan.Screens.nextStarted;
import static com.norvalia.youxuan.Screens.settle;
import static com.norvalia.youxuan.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The comment screen as a notification would open it (nothing in the app does). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DiscoveryCommentActivityTest extends ServerTest {

    private static DiscoveryCommentActivity open(int cid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscoveryCommentActivity.class);
        intent.putExtra(DiscoveryCommentActivity.EXTRA_CID, cid);
        DiscoveryCommentActivity activity = Robolectric.buildActivity(DiscoveryCommentActivity.class, intent).setup().get();
        settle(1500);
        return activity;
    }

    @Test
    public void replyShowsItsQuoteTakesAnAgreementAndOpensItsArticle() throws Exception {
        DiscoveryDetailActivityTest.logIn();
        DiscoveryCommentActivity comment = open(2);
        List<String> shown = texts(comment);
        assertTrue(shown.toString(), shown.contains("原文：夏日防晒全攻略") && shown.contains("学到了，谢谢小编")
                && shown.contains("阿雅  防晒霜买哪款好？"));

        CheckBox agree = (CheckBox) comment.findViewById(R.id.discovery_detail_comment_like_checkbox);
        agree.performClick();
        settle(1000);
        // The seeded count of 1 becomes 2. Reopening comment 2 also shows 2, so the agreement
        // reached the server and not only the checkbox.
        assertEquals("2", agree.getText().toString());
        assertEquals("2", String.valueOf(open(2).<CheckBox>findViewById(R.id.discovery_detail_comment_like_checkbox).getText()));

        // This drops the intent started before the title click, so the next nextStarted() returns
        // the article screen.
        nextStarted();
        comment.findViewById(R.id.discovery_comment_title_layout).performClick();
        assertEquals(DiscoveryDetailActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void agreeingTwiceShowsTheCommentAsBefore() throws Exception {
        DiscoveryDetailActivityTest.logIn();
        CheckBox agree = (CheckBox) open(2).findViewById(R.id.discovery_detail_comment_like_checkbox);
        agree.performClick();
        settle(1000);
        agree.performClick();
        settle(1000);
        // The second click takes the agreement back, leaving the box unchecked and the count back
        // at 1.
        assertFalse(agree.isChecked());
        assertEquals("1", agree.getText().toString());
    }

    @Test
    public void anUnknownCommentShowsTheServersMessage() throws Exception {
        DiscoveryDetailActivityTest.logIn();
        // The stub server holds no comment 99, so its error message must reach the toast.
        open(99);
        assertEquals("评论不存在或已删除", ShadowToast.getTextOfLatestToast());
    }
}
