/*
 * Tests the address list (AddressManageActivity) and the add form (AddAddressActivity) for member
 * 13800000001, with the server's address book held in book. row reads one view of a list row,
 * confirm taps the right-hand button of the latest pop-up, pick taps a named region in the
 * pop-up's wheel, and addScreen fills a complete form with 浙江省, 宁波市 and 鄞州区. The assertions read
 * book.of("1") as well as the screen, so they check what reached the server and not only what the
 * app displays.
 */
package com.norvalia.youxuan.controllers.main.me.address;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norvalia.stub.AddressApi;
import com.norvalia.stub.Member;
import com.norvalia.youxuan.R;
import com.norvalia.youxuan.ServerTest;
import com.norvalia.youxuan.controllers.pay.createorder.CheckOrderActivity;
import com.norvalia.youxuan.models.UserAddress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.norvalia.youxuan.Screens.loggedIn;
import static com.norvalia.youxuan.Screens.settle;
import static com.norvalia.youxuan.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The address book and adding or editing an address with the region wheel over the shipped region DB. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AddressTest extends ServerTest {

    /**
     * The server state's "address" part, read after each action to see which addresses member "1"
     * holds on the server.
     */
    private AddressApi.Book book;

    @Before
    public void afterServerStarts() throws Exception {
        // JUnit runs the superclass's @Before methods first, so server is already set up here.
        book = server.state().part("address", AddressApi.Book.class);
        Member m = server.state().memberByPhone("13800000001");
        loggedIn(m);
    }

    private static View row(ListView list, int i, int id) {
        // getChildAt indexes laid-out children, not adapter positions, so index 1 means the second
        // row drawn on screen.
        return list.getChildAt(i).findViewById(id);
    }

    private static void confirm() {
        // Uses the most recent pop-up only, so call it right after the tap that opened the dialog;
        // the settle lets the request the button sends finish.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.dialog_divide_btn_right_button).performClick();
        settle(1500);
    }

    /** Taps the wheel's row of that name and lets the next level load. */
    private static void pick(String name) {
        // Only the wheel's laid-out children are searched, so a region scrolled out of view is not
        // found and the AssertionError names it.
        RecyclerView wheel = (RecyclerView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.address_recyclerview);
        for (int i = 0; i < wheel.getChildCount(); i++) {
            View item = wheel.getChildAt(i);
            if (((TextView) item.findViewById(R.id.address_name)).getText().toString().equals(name)) {
                // The click goes to the item's address_view, not the item itself, and the settle
                // lets the wheel fill with the next level before the next pick.
                item.findViewById(R.id.address_view).performClick();
                settle(800);
                return;
            }
        }
        throw new AssertionError("no region " + name);
    }

    private AddAddressActivity addScreen() {
        return addScreen(false);
    }

    /**
     * The extras mark the form as opened for adding an address and set whether an ID number is
     * required. The three picks must run in the order province, city, district, since each one
     * loads the level after it.
     */
    private AddAddressActivity addScreen(boolean idCardNecessary) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddAddressActivity.class)
                .putExtra(AddAddressActivity.EXTRA_INVOKED_FROM, AddAddressActivity.VALUE_INVOKE_BY_ADDRESS_ADD)
                .putExtra(AddAddressActivity.EXTRA_IS_IDCARD_NECESSARY, idCardNecessary);
        AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class, intent).setup().get();
        ((EditText) add.findViewById(R.id.receiver_input_edittext)).setText("王五");
        ((EditText) add.findViewById(R.id.phone_input_edittext)).setText("13712345678");
        ((EditText) add.findViewById(R.id.detail_address_input_edittext)).setText("鄞州大道1299号");
        add.findViewById(R.id.chose_area_layout).performClick();
        settle(800);
        pick("浙江省");
        pick("宁波市");
        pick("鄞州区");
        return add;
    }

    /** A province picked, the wheel closed by a tap outside, then opened again: it shows that province's cities. */
    @Test
    public void reopeningTheWheelAfterOnlyAProvinceShowsItsCities() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddAddressActivity.class)
                .putExtra(AddAddressActivity.EXTRA_INVOKED_FROM, AddAddressActivity.VALUE_INVOKE_BY_ADDRESS_ADD);
        AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class, intent).setup().get();
        add.findViewById(R.id.chose_area_layout).performClick();
        settle(800);
        pick("浙江省");
        // Dismissing the pop-up directly plays the tap outside, leaving only the province chosen.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();

        add.findViewById(R.id.chose_area_layout).performClick();
        settle(800);
        // The reopened wheel must already be at 浙江省's city level, otherwise pick cannot find 杭州市
        // and throws.
        pick("杭州市");
        pick("西湖区");
        // The area field joins the three picked names with single spaces.
        assertEquals("浙江省 杭州市 西湖区", ((TextView) add.findViewById(R.id.area_info_input_edittext)).getText().toString());
    }

    @Test
    public void listSetsTheDefaultAndDeletes() {
        AddressManageActivity screen = Robolectric.buildActivity(AddressManageActivity.class).setup().get();
        settle(1500);
        ListView list = (ListView) screen.findViewById(R.id.address_manage_listview);
        // A seeded row shows its area_info followed by a space and the detail address.
        assertTrue(texts(screen).contains("浙江省 杭州市 西湖区 文三路200号3单元501"));

        // Both taps target the row laid out at index 1 at that moment, and each confirm waits for
        // its request before the next tap.
        row(list, 1, R.id.address_set_default).performClick();
        confirm();
        row(list, 1, R.id.address_delete).performClick();
        confirm();

        // Of the member's two seeded addresses, one remains on the server, and it is the default.
        List<AddressApi.Address> held = book.of("1");
        assertEquals(1, held.size());
        assertEquals("李优选", held.get(0).true_name);
        assertEquals("1", held.get(0).is_default);
        assertFalse(texts(screen).contains("张小优"));
    }

    @Test
    public void addingWithTheRegionWheelSendsTheRegionIds() {
        AddAddressActivity add = addScreen();
        assertEquals("浙江省 宁波市 鄞州区", ((TextView) add.findViewById(R.id.area_info_input_edittext)).getText().toString());
        add.findViewById(R.id.save_address_button).performClick();
        settle(1500);

        assertTrue(add.isFinishing());
        AddressApi.Address a = book.of("1").get(0);
        // The server receives the ids that the wheel attached to the picked city and district, not
        // just their names, plus the joined names as area_info.
        assertEquals("330200", a.city_id);
        assertEquals("330212", a.area_id);
        assertEquals("浙江省 宁波市 鄞州区", a.area_info);
        // A freshly built list screen loads again from the server, so the new row proves the saved
        // address is read back.
        AddressManageActivity list = Robolectric.buildActivity(AddressManageActivity.class).setup().get();
        settle(1500);
        assertTrue(texts(list).contains("浙江省 宁波市 鄞州区 鄞州大道1299号"));
    }

    @Test
    public void pickingFromCheckoutReturnsTheAddress() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddressManageActivity.class)
                .putExtra(AddressManageActivity.EXTRA_INVOKE_FROM, CheckOrderActivity.TAG);
        AddressManageActivity screen = Robolectric.buildActivity(AddressManageActivity.class, intent).setup().get();
        settle(1500);
        ListView list = (ListView) screen.findViewById(R.id.address_manage_listview);
        // Picking row 1 (position 1, id 1) while invoked from checkout sets the result at once,
        // with no settle needed, instead of opening the row for editing.
        list.performItemClick(list.getChildAt(1), 1, 1);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        UserAddress picked = (UserAddress) shadowOf(screen).getResultIntent().getSerializableExtra("selected_address");
        assertEquals("2", picked.getAddress_id());
    }

    @Test
    public void aPhoneTheAppRefusesIsNotSent() {
        AddAddressActivity add = addScreen();
        ((EditText) add.findViewById(R.id.phone_input_edittext)).setText("1380000");
        add.findViewById(R.id.save_address_button).performClick();
        settle(1000);

        assertEquals("请检查手机号码是否正确！", ShadowToast.getTextOfLatestToast());
        assertEquals(2, book.of("1").size());
    }

    @Test
    public void anIdNumberTheServerRefusesKeepsTheForm() {
        AddAddressActivity add = addScreen();
        ((EditText) add.findViewById(R.id.idcard_input_edittext)).setText("33020319900101");
        add.findViewById(R.id.save_address_button).performClick();
        settle(1500);

        assertEquals("身份证号码格式不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertEquals(2, book.of("1").size());
    }

    @Test
    public void whereGoodsNeedAnIdNumberTheAppChecksIt() {
        AddAddressActivity add = addScreen(true);
        ((EditText) add.findViewById(R.id.idcard_input_edittext)).setText("330203199001011235");
        add.findViewById(R.id.save_address_button).performClick();
        settle(1000);

        assertEquals("请检查身份证号码是否正确！", ShadowToast.getTextOfLatestToast());
        assertEquals(2, book.of("1").size());
    }
}
