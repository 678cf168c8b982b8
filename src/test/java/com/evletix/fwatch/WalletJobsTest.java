package com.evletix.fwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evletix.fwatch.activity.WalletActivity;
import com.evletix.fwatch.activity.WalletChargeActivity;
import com.evletix.fwatch.activity.WalletRecordActivity;
import com.evletix.fwatch.activity.WalletVipActivity;
import com.evletix.fwatch.user.UserManager;
import com.evletix.sdk.OrderInfo;
import com.evletix.sdk.SDKCallbackListener;
import com.evletix.sdk.new_alipay.AlipayNewCharge;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zm.cccharge.ccuser.ZmPaymentInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import stubs.server.fwatch.FwState;
import stubs.server.fwatch.TestPayments;

/** Wallet, recharge, VIP and spending records (jobs W55-W57), from the push that opens the wallet. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {
    private AppHost host;

    /** The payment as if the buyer paid: the stand-in server hears of it (as from the payment's notify), then the app. */
    static class PaidAlipay extends AlipayNewCharge {
        @Override
        public void alipay(ZmPaymentInfo info, SDKCallbackListener<OrderInfo> listener) {
            TestPayments.paid(info.getOrderid());
            listener.callback(0, new OrderInfo(info.getOrderid()));
        }
    }

    /** The Alipay payment the app gets from AlipayNewCharge.getInst() (null: the stand-in's own). */
    private static void alipayAnswers(AlipayNewCharge payment) throws ReflectiveOperationException {
        Field inst = AlipayNewCharge.class.getDeclaredField("sInst");
        inst.setAccessible(true);
        inst.set(null, payment);
    }

    @Before
    public void setUp() {
        host = new AppHost();
    }

    @After
    public void tearDown() throws ReflectiveOperationException {
        alipayAnswers(null);
    }

    private void openFromPush(int pushMode) {
        new Guardian(host).openFromPush(pushMode);
    }

    private String text(String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    @Test
    public void seeTheBalanceAndTheRechargeChoices() {
        openFromPush(1009);
        assertTrue(host.waitFor(WalletActivity.class));
        assertEquals("0", text("tv_diamond"));
        host.click("rl_charge");
        assertTrue(host.waitFor(WalletChargeActivity.class));
        assertTrue(host.texts().containsAll(java.util.Arrays.asList("得60钻", "得300钻", "送30钻")));
    }

    @Test
    public void aRechargeEndsUnpaidAndTheBalanceStays() {
        openFromPush(1009);
        host.click("rl_charge").click("btn_open");
        assertTrue(host.texts().toString(), host.texts().contains("金额:6.0(元)"));
        host.click("支付宝支付");
        assertEquals("支付失败", AppHost.toast());
        assertTrue(host.current() instanceof WalletChargeActivity);
        host.back();
        assertEquals("0", text("tv_diamond"));
    }

    @Test
    public void aPaidRechargeGrowsTheBalanceThenBuysVip() throws ReflectiveOperationException {
        alipayAnswers(new PaidAlipay());
        openFromPush(1009);
        host.click("rl_charge").click("btn_open").click("支付宝支付");
        assertTrue(host.waitFor(WalletActivity.class));
        assertEquals("60", text("tv_diamond"));
        host.click("rl_vip").click("btn_open").click("btn_ok");
        host.click("iv_ok");
        assertTrue(host.waitFor(WalletActivity.class));
        assertEquals("30", text("tv_diamond"));
    }

    @Test
    public void vipWithTooFewDiamondsLeadsToRecharge() {
        openFromPush(1009);
        host.click("rl_vip");
        assertTrue(host.waitFor(WalletVipActivity.class));
        host.click("btn_open").click("btn_ok");
        assertEquals("钻石不足", AppHost.toast());
        assertTrue(host.waitFor(WalletChargeActivity.class));
    }

    @Test
    public void spendingRecordsPageByPage() {
        openFromPush(1009);
        for (int i = 1; i <= 25; i++) {
            FwState.get().addRecord(UserManager.instance().getUserId(), "consume",
                    "{app_name:'应用" + i + "',diamond:" + i + ",consume_type:1,consume_time:" + (1700000000 + i * 3600) + "}");
        }
        host.click("rl_record");
        assertTrue(host.waitFor(WalletRecordActivity.class));
        RecyclerView list = (RecyclerView) host.find("recycle_view");
        assertEquals(20, list.getAdapter().getItemCount());
        assertTrue(host.texts().contains("应用25"));
        ((SmartRefreshLayout) host.find("smartfresh")).autoLoadMore();
        assertTrue(host.waitUntil(() -> list.getAdapter().getItemCount() == 25, 5000));
        list.scrollToPosition(24);
        assertTrue(host.settle().texts().contains("应用1"));
    }
}
