/*
 * Runs share flows from a share-gated page and from the goods detail screen against the test
 * server and the ShareAction class, which keeps each share in SHARES. A click on a share button in
 * the latest popup window records the share, lets the server award points and shows the result as
 * a toast. A share from the page also stores a SharedRecord that later unlocks the page's buy
 * action. Other tests check the QR files written into the public pictures folder, and the guest
 * login prompt before the once-a-day points rule.
 */
package com.norvalia.youxuan.utils;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.ServerTest;
import com.norvalia.youxuan.browser.JavaScriptInterface;
import com.norvalia.youxuan.controllers.BrowserActivity;
import com.norvalia.youxuan.controllers.goods.GoodsDetailActivity2;
import com.norvalia.youxuan.db.RecordManager;
import com.norvalia.youxuan.models.SharedRecord;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import static com.norvalia.youxuan.Screens.nextStarted;
import static com.norvalia.youxuan.Screens.settle;
import static com.norvalia.youxuan.Screens.settleRequests;
import static com.norvalia.youxuan.ShopTests.bridge;
import static com.norvalia.youxuan.ShopTests.logIn;
import static com.norvalia.youxuan.ShopTests.openPage;
import static com.norvalia.youxuan.ShopTests.pageActions;
import static com.norvalia.youxuan.ShopTests.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sharing to WeChat through the share stand-in (com.umeng.socialize.ShareAction keeps each share and
 * answers it done): share rewards from the server stand-in, the share record in the local DB that opens a
 * share-gated page, the QR poster saved into the gallery.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShareHelperTest extends ServerTest {

    /**
     * The share-gated page; the share's web URL must equal this string exactly.
     */
    private static final String PAGE = "http://wx.shop.example/wap/index.php?act=app_index&op=app_share_buy";

    @After
    public void beforeServerStops() {
        // Waits for the requests still open at the server before teardown, so that a reward call
        // does not outlive its test.
        settleRequests(server);
    }

    private View popup() {
        // Each click helper reads the newest popup window, so that window must be the share popup
        // opened just before.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void sharingAShareGatedPageToAFriendKeepsItsRecordEarnsPointsAndThenLetsTheGoodsOpen() throws Exception {
        logIn(server);
        List<String> actions = pageActions(PAGE);
        BrowserActivity browser = openPage(PAGE);
        JavaScriptInterface js = bridge(browser);
        // Runs the page's second action, then its first; before any share, the first action only
        // shows the share-first toast and starts nothing.
        js.runOnJavaScript(actions.get(1));
        js.runOnJavaScript(actions.get(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请先分享给小伙伴，就可以购买啦！", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        popup().findViewById(R.id.pop_share_wechat_friends).performClick();
        settle(1500);
        // The newest kept share is the one this click made.
        ShareAction shared = ShareAction.SHARES.get(ShareAction.SHARES.size() - 1);
        assertEquals(SHARE_MEDIA.WEIXIN, shared.getPlatform());
        assertEquals(PAGE, shared.getWeb().toUrl());
        // The one SharedRecord under share_buy_101 is what later lets the goods open.
        assertEquals(1, RecordManager.getInstance().queryByField("share_id", "share_buy_101", SharedRecord.class).size());
        assertEquals("分享成功，获得10积分", ShadowToast.getTextOfLatestToast());

        // The same action now finds the record and starts the goods detail screen.
        js.runOnJavaScript(actions.get(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GoodsDetailActivity2.class.getName(), nextStarted().getComponent().getClassName());
    }

    private GoodsDetailActivity2 goodsDetail(int goodsId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity2.class).putExtra("goods_id", goodsId);
        GoodsDetailActivity2 detail = Robolectric.buildActivity(GoodsDetailActivity2.class, intent).setup().get();
        // settle(2000) lets the detail screen load its data before its buttons are clicked.
        settle(2000);
        return detail;
    }

    @Test
    public void theQrPostersOfAGoodsItemAreSavedIntoTheGallery() {
        logIn(server);
        GoodsDetailActivity2 detail = goodsDetail(101);
        detail.findViewById(R.id.main_topbar_gallery_share).performClick();
        popup().findViewById(R.id.pop_share_QR).performClick();
        settle(3000);

        assertNotNull(withText(popup(), "二维码已保存到相册"));
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "示例商城");
        // Exactly two files must be in the album folder, the item's QR posters.
        assertEquals(2, album.list().length);
    }

    @Test
    public void aGuestIsAskedToLogInToShareAndASecondShareTheSameDayEarnsNoMorePoints() {
        detailShareAsks(goodsDetail(102));
        logIn(server);
        GoodsDetailActivity2 detail = goodsDetail(102);
        // Two shares on the same day: the first earns 10 points, and the second only reports
        // success.
        for (String points : new String[]{"分享成功，获得10积分", "分享成功"}) {
            detail.findViewById(R.id.main_topbar_share).performClick();
            popup().findViewById(R.id.pop_share_wechat).performClick();
            settle(1500);
            assertEquals(points, ShadowToast.getTextOfLatestToast());
        }
    }

    private void detailShareAsks(GoodsDetailActivity2 guestDetail) {
        guestDetail.findViewById(R.id.main_topbar_share).performClick();
        // As a guest, the share popup shows the login hint instead of sharing.
        assertNotNull(withText(popup(), "登录后分享会有奖励哦"));
    }
}
