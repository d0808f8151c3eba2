/*
 * Drives the article screen and the comment calls beneath it against the stub server. logIn and
 * network are package-visible helpers that the comment and feed tests reuse; logIn signs the
 * seeded member in through the network layer and stores the result. open passes a DiscoveryFeed
 * holding only a tid, so the screen must fetch the rest itself. The screen tests post comments,
 * page through them and open goods. The last two tests call NetworkInterface directly to check the
 * server-side rules for replies and agreements.
 */
package com.norvalia.youxuan.controllers.main.discovery;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.norvalia.youxuan.R;
import com.norvalia.youxuan.ServerTest;
import com.norvalia.youxuan.controllers.goods.GoodsDetailActivity2;
import com.norvalia.youxuan.models.User;
import com.norvalia.youxuan.models.discovery.DiscoveryFeed;
import com.norvalia.youxuan.models.discovery.DiscoveryFeedComment;
import com.norvalia.youxuan.net.NetworkInterface;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.utils.JsonMapperUtils;
import com.norvalia.youxuan.utils.UserInfoUtils;
import com.norvalia.youxuan.utils.UserLoginUtils;

import org.json.JSONArray;
import org.json.JSONObject;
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

/** An article with its goods and comments; the comment rules the screen rests on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DiscoveryDetailActivityTest extends ServerTest {

    /** What LoginTask does for the seeded member. */
    static void logIn() throws Exception {
        // The response data maps to a User, which is saved before the logged-in flag is set.
        BaseResponse r = network().login("13800000001", "123456", "", "1");
        UserInfoUtils.saveUser(JsonMapperUtils.fromJson(r.getData(), User.class));
        UserLoginUtils.setLoggedIn();
    }

    static NetworkInterface network() {
        return NetworkInterface.getInstance(RuntimeEnvironment.getApplication());
    }

    static DiscoveryDetailActivity open(int tid) {
        // Only the tid is set. The screen loads the title, goods and comments from the server, and
        // the 2.5 s settle waits for that.
        DiscoveryFeed feed = new DiscoveryFeed();
        feed.setTid(tid);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscoveryDetailActivity.class);
        intent.putExtra(DiscoveryDetailActivity.EXTRA_DISCOVERY_ITEM, feed);
        DiscoveryDetailActivity activity = Robolectric.buildActivity(DiscoveryDetailActivity.class, intent).setup().get();
        settle(2500);
        return activity;
    }

    @Test
    public void articleShowsItsGoodsAndTakesAComment() throws Exception {
        logIn();
        DiscoveryDetailActivity detail = open(4);
        List<String> shown = texts(detail);
        // Article 4 is seeded with 11 comments.
        assertTrue(shown.toString(), shown.contains("夏日防晒全攻略") && shown.contains("防晒霜 SPF50 50ml") && shown.contains("评论（11）"));

        ((EditText) detail.findViewById(R.id.discovery_detail_input_content)).setText("刚买了一支");
        detail.findViewById(R.id.discovery_detail_input_submit).performClick();
        settle(2500);
        // Posting raises the count to 12 and puts the new comment first in the list.
        assertTrue(texts(detail).contains("评论（12）"));
        ListView comments = (ListView) detail.findViewById(R.id.discovery_detail_comment_list);
        assertEquals("刚买了一支", ((DiscoveryFeedComment) comments.getItemAtPosition(0)).getContent());
        // The first page holds 10 of the 12 comments. The pull at the page end must load the
        // remaining 2.
        assertEquals(10, comments.getAdapter().getCount());
        pullUp(detail);
        assertEquals(12 + 1, comments.getAdapter().getCount()); // and the end footer

        ListView goods = (ListView) detail.findViewById(R.id.discovery_detail_goods);
        goods.performItemClick(goods.getChildAt(0), 0, 0);
        Intent next = nextStarted();
        assertEquals(GoodsDetailActivity2.class.getName(), next.getComponent().getClassName());
        // The first goods row carries goods id 105, which must arrive as the goods_id extra.
        assertEquals(105, next.getIntExtra("goods_id", 0));
    }

    /** A finger pulling the comments up at the end of the page. */
    private static void pullUp(DiscoveryDetailActivity detail) {
        PullToRefreshScrollView ptr = (PullToRefreshScrollView) detail.findViewById(R.id.discovery_detail_ptr_scrollview);
        // 100000 only has to exceed any content height, so the scroll view ends at its bottom
        // before the drag.
        ptr.getRefreshableView().scrollTo(0, 100000);
        long t = SystemClock.uptimeMillis();
        // Each pair is an action and a y position at x 300: down at 900, a small move to 880, then
        // up to 400 and release. That makes a 500 px upward drag, and every event shares one down
        // time and event time.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 900}, {MotionEvent.ACTION_MOVE, 880}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 300, e[1], 0));
        }
        // This lets the next comment page load and the list grow.
        settle(2500);
    }

    @Test
    public void anEmptyCommentIsNotSent() throws Exception {
        logIn();
        DiscoveryDetailActivity detail = open(2);
        detail.findViewById(R.id.discovery_detail_input_submit).performClick();
        settle(500);
        // No request is sent: the toast asks for content and article 2 keeps its single comment.
        assertEquals("请输入评论内容！", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(detail).contains("评论（1）"));
    }

    @Test
    public void anUnknownArticleShowsTheServersMessage() {
        // No login is needed for the failure path. The server's message is toasted and the content
        // view stays hidden.
        DiscoveryDetailActivity detail = open(99);
        assertEquals("文章不存在或已删除", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, detail.findViewById(R.id.discovery_detail_contentview).getVisibility());
    }

    @Test
    public void openingWithoutAnArticleClosesTheScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscoveryDetailActivity.class);
        // Without the EXTRA_DISCOVERY_ITEM extra, the screen finishes itself during setup.
        assertTrue(Robolectric.buildActivity(DiscoveryDetailActivity.class, intent).setup().get().isFinishing());
    }

    @Test
    public void aReplyQuotesItsCommentOfTheSameArticle() throws Exception {
        logIn();
        // Code 0 means a reply to comment 3 of article 4 is accepted.
        assertEquals(0, network().postComment(4, 3, "同问").getCode());
        // Index 0 of the first page is the reply just posted. It carries the quoted comment's
        // author and content.
        JSONObject reply = new JSONObject(network().getTweetComments(4, 1, 10).getData()).getJSONArray("data_list").getJSONObject(0);
        assertEquals("小鹿", reply.getString("reply_author"));
        assertEquals("每天都有涂", reply.getString("reply_content"));

        // Comment 12 is read under article 2 in the next test, so a reply to it under article 4
        // returns 999. A reply to -1 with empty content returns 999 as well.
        assertEquals(999, network().postComment(4, 12, "回复别的文章的评论").getCode());
        assertEquals(999, network().postComment(4, -1, "").getCode());
    }

    @Test
    public void agreeingTwiceTakesTheAgreementBack() throws Exception {
        logIn();
        // Comment 12 is the first row of article 2 and is seeded with 2 agreements. Agreeing sets
        // agreed to 1 and the count to 3.
        network().agreeComment(12);
        JSONArray rows = new JSONObject(network().getTweetComments(2, 1, 10).getData()).getJSONArray("data_list");
        assertEquals(1, rows.getJSONObject(0).getInt("agreed"));
        assertEquals(3, rows.getJSONObject(0).getInt("agree_num"));
        // A second agree from the same member toggles it back to agreed 0 and count 2. The comment
        // text stays in place.
        network().agreeComment(12);
        rows = new JSONObject(network().getTweetComments(2, 1, 10).getData()).getJSONArray("data_list");
        assertEquals(0, rows.getJSONObject(0).getInt("agreed"));
        assertEquals(2, rows.getJSONObject(0).getInt("agree_num"));
        assertFalse(rows.getJSONObject(0).getString("content").isEmpty());
    }
}
