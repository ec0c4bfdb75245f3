/*
 * Tests the pay screen, opened with extras for audio 2 priced "30", by pressing pay and reading
 * the last order the server recorded for the user. Type "1" buys the chosen episodes and type "0"
 * the whole audio. Both tests expect the order to stay UNPAID and the screen to stay open.
 */
package com.prinofen.fyoung.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prinofen.fyoung.AppHarness;
import com.prinofen.fyoung.R;
import com.prinofen.fyoung.server.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class AudioPayActivityTest {

    /**
     * Kept so each test can read the server's recorded orders.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = AppHarness.server();
    }

    /**
     * Only type and itemIds vary. itemIds is a comma-separated string and may be empty.
     */
    private AudioPayActivity open(String type, String itemIds) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putInt("audio_id", 2);
        bundle.putString("audio_title", "有声书");
        bundle.putString("audio_num", "2集");
        bundle.putString("audio_price", "30");
        bundle.putString("audioItemIds", itemIds);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioPayActivity.class).putExtras(bundle);
        return Robolectric.buildActivity(AudioPayActivity.class, intent).setup().get();
    }

    private JsonObject lastOrder(int uid) {
        // Polls until an order exists, then parses a fresh read of it.
        AppHarness.waitFor(() -> server.lastOrder(uid) != null);
        return new JsonParser().parse(server.lastOrder(uid)).getAsJsonObject();
    }

    @Test
    public void buyingChosenEpisodesRecordsAnUnpaidOrderForThem() {
        int uid = AppHarness.login("13900000811").getUid();
        AudioPayActivity pay = open("1", "2001,2002");
        assertEquals("选集购买", ((TextView) pay.findViewById(R.id.top_title)).getText().toString());
        pay.findViewById(R.id.pay_btn).performClick();
        JsonObject order = lastOrder(uid);
        // Type "1" records mediaType 2, and "2001,2002" becomes the JSON array [2001,2002].
        assertEquals(2, order.get("mediaType").getAsInt());
        assertEquals("[2001,2002]", order.get("audioItemIds").toString());
        // After a further 500 the order is still UNPAID.
        AppHarness.pass(500);
        assertEquals("UNPAID", lastOrder(uid).get("status").getAsString());
        assertFalse(pay.isFinishing());
    }

    @Test
    public void buyingTheWholeAudioByAlipayEndsUnpaid() {
        int uid = AppHarness.login("13900000812").getUid();
        AudioPayActivity pay = open("0", "");
        assertEquals("整套购买", ((TextView) pay.findViewById(R.id.top_title)).getText().toString());
        // Alipay is chosen before paying. The toast "支付失败" marks the end of the attempt.
        pay.findViewById(R.id.aliPay_btn).performClick();
        pay.findViewById(R.id.pay_btn).performClick();
        AppHarness.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject order = lastOrder(uid);
        // Type "0" records mediaType 1 and an amount of 30, the price passed in.
        assertEquals(1, order.get("mediaType").getAsInt());
        assertEquals(30, order.get("amount").getAsInt());
        assertEquals("UNPAID", order.get("status").getAsString());
        assertFalse(pay.isFinishing());
    }
}
