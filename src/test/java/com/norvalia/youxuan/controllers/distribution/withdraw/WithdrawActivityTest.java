/*
 * Walks the commission withdrawal screens against the server's distribution state for the seeded
 * distributor, mid 1. apply goes from the balance screen to the submit screen, picks an amount in
 * a pop-up and confirms it. A valid amount starts the status screen for a new record; an amount
 * above the balance gets a refusal pop-up instead. Other tests open a refused record's status
 * steps from the records list, and block applying once no withdrawals are left this month.
 */
package com.norvalia.youxuan.controllers.distribution.withdraw;

import android.content.Intent;

import com.norvalia.stub.DistributionState;
import com.norvalia.youxuan.R;
import com.norvalia.youxuan.ServerTest;
import com.norvalia.youxuan.controllers.distribution.Distributor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static com.norvalia.youxuan.Screens.nextStarted;
import static com.norvalia.youxuan.Screens.settle;
import static com.norvalia.youxuan.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Withdrawing commission: the balance, applying for an amount, the status steps, the records. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WithdrawActivityTest extends ServerTest {

    /**
     * The server's distribution state, set again before each test.
     */
    private DistributionState d;

    @Before
    public void afterServerStarts() throws Exception {
        // Each test starts with the seeded member signed in as a distributor.
        d = Distributor.signIn(server, true);
    }

    /** From the balance to the submit page, then asks for the amount and confirms. */
    private WithdrawSubmitActivity apply(String amount) {
        WithdrawActivity balance = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        settle(1500);
        // The balance figures come from the seeded state, with 146.72 available.
        assertTrue(texts(balance).containsAll(List.of("146.72", "￥264.36", "￥146.72", "￥67.64", "￥50.00")));
        balance.findViewById(R.id.distribution_withdraw_now).performClick();
        settle(100);
        Intent next = nextStarted();
        assertEquals(WithdrawSubmitActivity.class.getName(), next.getComponent().getClassName());
        WithdrawSubmitActivity submit = Robolectric.buildActivity(WithdrawSubmitActivity.class, next).setup().get();
        settle(1500);
        assertTrue(texts(submit).containsAll(List.of("50", "当前可提现奖励146.72元")));
        submit.findViewById(R.id.distribution_withdraw_submit_choose_amount).performClick();
        settle(100);
        // tapText returns false when the picker offers no such amount, which fails the test here.
        assertTrue(Distributor.tapText(Distributor.popup(), amount));
        assertTrue(Distributor.tapText(Distributor.popup(), "完成"));
        settle(100);
        submit.findViewById(R.id.distribution_withdraw_submit_withdraw).performClick();
        // For an amount above the balance, the popup that follows shows the refusal rather than a
        // status screen being started.
        assertTrue(Distributor.tapText(Distributor.popup(), "确认"));
        settle(1500);
        return submit;
    }

    @Test
    public void applyingShowsTheNewWithdrawalsStatus() {
        apply("100");
        Intent status = nextStarted();
        // Two records are seeded, so the new one gets id 3 and sits at index 2 on the server.
        assertEquals(3, status.getIntExtra(WithdrawStatusActivity.EXTRA_RECORD_ID, 0));
        assertEquals("100.00", d.centres.get("1").records.get(2).recode_amount);
        WithdrawStatusActivity page = Robolectric.buildActivity(WithdrawStatusActivity.class, status).setup().get();
        settle(1500);
        assertTrue(texts(page).containsAll(List.of("100.00", "微信钱包 小优", "提现申请已提交，等待审核")));
    }

    @Test
    public void anAmountOverTheBalanceIsRefused() {
        WithdrawSubmitActivity submit = apply("200");
        assertTrue(texts(submit).contains("200"));
        assertTrue(Distributor.popupShows("提现金额超过可提现奖励146.72元"));
        assertNull(nextStarted());
        // After the refusal the server still holds only the two seeded records.
        assertEquals(2, d.centres.get("1").records.size());
    }

    @Test
    public void aRefusedWithdrawalsStepsFromTheRecords() {
        WithdrawRecordsActivity records = Robolectric.buildActivity(WithdrawRecordsActivity.class).setup().get();
        settle(1500);
        assertTrue(texts(records).containsAll(List.of("50.00", "已到账", "20.00", "2017-05-06 09:12", "已退回")));
        // Tapping the refused record's status text opens its status page.
        assertTrue(Distributor.tapText(records.getWindow().getDecorView(), "已退回"));
        settle(100);
        Intent status = nextStarted();
        WithdrawStatusActivity page = Robolectric.buildActivity(WithdrawStatusActivity.class, status).setup().get();
        settle(1500);
        assertTrue(texts(page).containsAll(List.of("20.00", "提现申请已提交，等待审核", "提现失败，奖励已退回", "微信账户未实名认证，奖励已退回")));
    }

    @Test
    public void noWithdrawalsLeftThisMonth() {
        // No withdrawals are left this month, so applying must stop at a pop-up.
        d.withdraw_times = 0;
        WithdrawActivity balance = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        settle(1500);
        balance.findViewById(R.id.distribution_withdraw_now).performClick();
        settle(100);
        assertTrue(Distributor.popupShows("本月提现次数已用完，下月再来吧"));
        assertNull(nextStarted());
    }
}
