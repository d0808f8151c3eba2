/*
 * Tests the picture screens with a logged-in member and two photos added to the device media store
 * before each test. ChoosePicsActivity picks from the gallery up to a maximum,
 * UploadPicsPreviewActivity removes picks and returns the change as its activity result, and
 * PicsPreviewActivity shows zoomable pages from a chosen start index. The refund test uploads two
 * pictures to the server's after-sale part and checks that the refund request names both. Helpers
 * wrap the common steps: tapping and idling the looper, building the chooser, picking by grid
 * position, and reading the done label.
 */
package com.norvalia.youxuan.controllers.pics;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.norvalia.host.DeviceMediaStore;
import com.norvalia.stub.AfterSaleApi;
import com.norvalia.youxuan.R;
import com.norvalia.youxuan.ServerTest;
import com.norvalia.youxuan.controllers.main.me.order.GoodsOrderApplyRefundActivity;
import com.norvalia.youxuan.controllers.main.me.order.OrdersTest;
import com.norvalia.youxuan.utils.ExtraUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

import static com.norvalia.youxuan.Screens.nextStarted;
import static com.norvalia.youxuan.Screens.settle;
import static com.norvalia.youxuan.Screens.settleRequests;
import static com.norvalia.youxuan.ShopTests.logIn;
import static com.norvalia.youxuan.ShopTests.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pick photos from the gallery, preview and remove them, the zoomable gallery, upload with progress. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PicturesTest extends ServerTest {

    @Before
    public void afterServerStarts() throws Exception {
        logIn(server);
        DeviceMediaStore.addPhoto("a.png");
        // Two photos give the grid items at positions 0 and 1, which the tests pick.
        DeviceMediaStore.addPhoto("b.png");
    }

    @After
    public void beforeServerStops() {
        settleRequests(server);
    }

    private static void tap(View view) {
        view.performClick();
        // Idling the main looper after the click lets a second tap on any view be accepted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ChoosePicsActivity chooser(Intent intent) {
        ChoosePicsActivity screen = Robolectric.buildActivity(ChoosePicsActivity.class, intent).setup().get();
        // Waits while the chooser loads the photos from the media store.
        settle(1500);
        return screen;
    }

    private static void pick(ChoosePicsActivity screen, int position) {
        GridView grid = (GridView) screen.findViewById(R.id.choose_pics_gridView);
        // Uses the child at the same index as the adapter position, which holds only while the
        // grid has not scrolled.
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    private static String done(ChoosePicsActivity screen) {
        // The label reads as picked over maximum, such as 完成(1/6).
        return ((TextView) screen.findViewById(R.id.choose_pics_completed)).getText().toString();
    }

    @Test
    public void theGalleryPickerKeepsToItsMostPhotos() {
        ChoosePicsActivity screen = chooser(new Intent(RuntimeEnvironment.getApplication(), ChoosePicsActivity.class)
                .putExtra(ChoosePicsActivity.MULTI_MAX_SIZE_KEY, 1));
        pick(screen, 0);
        pick(screen, 1);
        assertEquals("最多只能选择1张图片", ShadowToast.getTextOfLatestToast());
        assertEquals("完成(1/1)", done(screen));
    }

    @Test
    public void aPickedPhotoIsRemovedInThePreview() {
        ChoosePicsActivity screen = chooser(new Intent(RuntimeEnvironment.getApplication(), ChoosePicsActivity.class));
        pick(screen, 0);
        pick(screen, 1);
        tap(screen.findViewById(R.id.choose_pics_preview));
        Intent open = nextStarted();
        UploadPicsPreviewActivity preview = Robolectric.buildActivity(UploadPicsPreviewActivity.class, open).setup().get();
        // Both picks show up as two pager pages.
        assertEquals(2, ((ViewPager) preview.findViewById(R.id.upload_pics_preview_viewpager)).getAdapter().getCount());
        tap(preview.findViewById(R.id.upload_pics_preview_del));
        // Removing a photo needs the popup's confirm button.
        tap(withText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "确定"));
        // The preview's result code and intent are passed to the chooser by hand. Removing one of
        // the two picks leaves 1, against the default maximum of 6.
        shadowOf(screen).receiveResult(open, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        assertEquals("完成(1/6)", done(screen));
    }

    @Test
    public void theGalleryOpensAtThePictureTappedWithZoomablePages() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Opens the gallery at index 1, the second URL.
        ExtraUtils.openImagePreview(from, new ArrayList<>(List.of("http://m.shop.example/uploads/1.png", "http://m.shop.example/uploads/2.png")), 1);
        PicsPreviewActivity gallery = Robolectric.buildActivity(PicsPreviewActivity.class, nextStarted()).setup().get();
        ViewPager pager = (ViewPager) gallery.findViewById(R.id.pics_preview_viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // Each page is a PhotoView, which is what makes it zoomable.
        assertTrue(pager.getChildAt(0) instanceof PhotoView);
    }

    @Test
    public void refundPicturesUploadWithProgressAndGoWithTheRequest() {
        GoodsOrderApplyRefundActivity screen = Robolectric.buildActivity(GoodsOrderApplyRefundActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GoodsOrderApplyRefundActivity.class)
                        .putExtra("orderId", "1002").putExtra("recId", "100201").putExtra("refundType", "1")).setup().get();
        settle(1500);
        RecyclerView photos = (RecyclerView) screen.findViewById(R.id.uploadimg_recyclerview);
        // Picks photos 0 and 1 through the first item of the upload list; each is uploaded, so the
        // server then holds two uploads.
        OrdersTest.pickPhotos(screen, photos.getChildAt(0), 0, 1);
        AfterSaleApi.AfterSale afterSale = server.state().part("aftersale", AfterSaleApi.AfterSale.class);
        assertEquals(2, afterSale.uploads.size());
        // The first item's progress label reads 100% once its upload is done.
        assertEquals("100%", ((TextView) photos.getChildAt(0).findViewById(R.id.list_item_upload_percent)).getText().toString());
        ((TextView) screen.findViewById(R.id.apply_refund_why_textview)).setText("不想要了");
        tap(screen.findViewById(R.id.apply_refund_why_textview));
        // The reason popup only closes through its finish button; the reason text was set just
        // before.
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.finish_button));
        ((EditText) screen.findViewById(R.id.apply_refund_money_edittext)).setText("10");
        tap(screen.findViewById(R.id.submit_apply_refund_button));
        settle(1500);
        // The latest toast is the failure message, so a refused submit shows why.
        assertEquals(ShadowToast.getTextOfLatestToast(), 1, afterSale.refunds.size());
        // the two pictures upload side by side: either may be kept first
        assertEquals(afterSale.uploads.keySet(), new java.util.HashSet<>(List.of(afterSale.refunds.get(0).get("refund_image").getAsString().split(";"))));
    }
}
