/*
 * Runs the VIP purchase screen against the harness backend and checks what each payment path
 * leaves on the server. open logs a fresh user in, starts VIPActivity, waits for the three-package
 * grid and picks the second package. lastOrder and vipExpire then read that user's latest order
 * and VIP expiry back from the server. Three cases leave the expiry empty: WeChat, a failed Alipay
 * answer and a successful one. The expiry is set only once the server marks the order paid.
 * PayTask.answerForTests scripts the Alipay answer and is cleared after each test.
 */
package com.prinofen.fyoung.activity.mine;

import android.widget.GridView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prinofen.fyoung.AppHarness;
import com.prinofen.fyoung.R;
import com.prinofen.fyoung.config.ApiUrls;
import com.prinofen.fyoung.netnew.HttpRequest;
import com.prinofen.fyoung.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VIPActivityTest {

    private BackendServer server;
    /**
     * Set by open and read by lastOrder and vipExpire, so each test calls open before either
     * helper.
     */
    private int uid;
    private VIPActivity vip;

    @Before
    public void setUp() {
        server = AppHarness.server();
    }

    @After
    public void tearDown() {
        // Clears the scripted Alipay answer so a value set in one test does not carry into the
        // next.
        PayTask.answerForTests(null);
    }

    private void open(String mobile) {
        // Each test logs in with its own number, so the uid-keyed reads see only that test's
        // purchase.
        uid = AppHarness.login(mobile).getUid();
        vip = Robolectric.buildActivity(VIPActivity.class).setup().get();
        GridView grid = vip.findViewById(R.id.mine_selection);
        AppHarness.waitFor(() -> grid.getAdapter() != null);
        assertEquals(3, grid.getAdapter().getCount());
        // Row 1 is the second package; the order checks below expect its dataId 2 and amount 40.
        grid.performItemClick(null, 1, 1);
        assertEquals("￥40.0", ((TextView) vip.findViewById(R.id.sellPrice)).getText().toString());
    }

    private JsonObject lastOrder() {
        // Re-reads and re-parses on every call, so a later call sees the order's current status.
        AppHarness.waitFor(() -> server.lastOrder(uid) != null);
        return new JsonParser().parse(server.lastOrder(uid)).getAsJsonObject();
    }

    private String vipExpire() {
        String body = AppHarness.post(HttpRequest.post(ApiUrls.getUserUrl()).addParam("uid", uid));
        return new JsonParser().parse(body).getAsJsonObject().getAsJsonObject("result").get("vipExpire").getAsString();
    }

    @Test
    public void weChatPayRecordsAnUnpaidOrderForTheChosenPackageAndGrantsNothing() {
        open("13900000801");
        vip.findViewById(R.id.pay_btn).performClick();
        JsonObject order = lastOrder();
        assertEquals(3, order.get("mediaType").getAsInt());
        assertEquals(2, order.get("dataId").getAsInt());
        assertEquals(1, order.get("method").getAsInt());
        assertEquals(40, order.get("amount").getAsInt());
        // no WeChat app on the device: no result comes back, nothing is paid
        AppHarness.pass(500);
        assertEquals("UNPAID", lastOrder().get("status").getAsString());
        // An empty expiry means no VIP was granted.
        assertEquals("", vipExpire());
        assertFalse(vip.isFinishing());
    }

    @Test
    public void alipayAnswersUnpaidAndTheScreenStaysForAnotherTry() {
        open("13900000802");
        vip.findViewById(R.id.aliPay_btn).performClick();
        // Alipay must be selected before paying; the order then records method 2 instead of the
        // default 1.
        vip.findViewById(R.id.pay_btn).performClick();
        AppHarness.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, lastOrder().get("method").getAsInt());
        assertEquals("UNPAID", lastOrder().get("status").getAsString());
        assertEquals("", vipExpire());
        assertFalse(vip.isFinishing());
    }

    @Test
    public void onlyAPaidAnswerClosesTheScreenAndTheServerStillGrantsNothingUntilItsOrderIsPaid() {
        PayTask.answerForTests("9000");
        open("13900000803");
        vip.findViewById(R.id.aliPay_btn).performClick();
        vip.findViewById(R.id.pay_btn).performClick();
        AppHarness.waitFor(() -> vip.isFinishing());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // The client-side success alone grants nothing; the expiry appears only after the server's
        // order is paid.
        assertEquals("", vipExpire());
        server.markOrderPaid(lastOrder().get("orderNo").getAsString());
        assertFalse(vipExpire().isEmpty());
    }
}
