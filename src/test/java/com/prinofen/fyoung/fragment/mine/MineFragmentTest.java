/*
 * Drives the mine screen under Robolectric against the harness's backend server. One test creates
 * a VIP order through the prepay endpoint and marks it paid on the server. It then builds the
 * activity and checks the user name, the expiry line, the hidden open-VIP entry and the VIP level
 * saved through MyUserDao. The other test clicks each entry and checks which activity it starts.
 * Each test logs in its own phone number and builds the activity only after the server state it
 * relies on is in place.
 */
package com.prinofen.fyoung.fragment.mine;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.prinofen.fyoung.AppHarness;
import com.prinofen.fyoung.R;
import com.prinofen.fyoung.activity.MineActivity;
import com.prinofen.fyoung.activity.account.AboutActivity;
import com.prinofen.fyoung.activity.account.ChanegHeadIconActivity;
import com.prinofen.fyoung.activity.account.LoginOutActivity;
import com.prinofen.fyoung.activity.mine.OrderListActivity;
import com.prinofen.fyoung.activity.mine.VIPActivity;
import com.prinofen.fyoung.config.ApiUrls;
import com.prinofen.fyoung.db.MyUserDao;
import com.prinofen.fyoung.netnew.HttpRequest;
import com.prinofen.fyoung.server.BackendServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    /**
     * Set again before every test by AppHarness.server(); used to mark an order paid and to read
     * back the user's last order.
     */
    private BackendServer server;
    private MineActivity mine;

    @Before
    public void setUp() {
        server = AppHarness.server();
    }

    private TextView text(int id) {
        return (TextView) mine.findViewById(id);
    }

    /**
     * Clicks the view with the given id and returns the class name of the activity that click
     * started. getNextStartedActivity consumes the recorded start, so successive calls see only
     * their own click's intent.
     */
    private String opens(int entry) {
        mine.findViewById(entry).performClick();
        Intent next = shadowOf(mine).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void aPaidVipOrderShowsItsExpiryAndIsStored() throws Exception {
        // The expected user name below ends with this number's last four digits, 0840.
        int uid = AppHarness.login("13900000840").getUid();
        // a month's VIP ordered by Alipay, and paid as the provider's notice would mark it
        AppHarness.post(HttpRequest.post(ApiUrls.getPrePayUrl() + "3/2")
                .header("Content-Type", "application/json")
                .body(new JSONObject().put("userId", uid).put("dataId", 1).put("clientType", 1).toString()));
        // The order number is read from the JSON the server gives for the user's last order, the
        // one the prepay call just created. It is marked paid before the activity is built, so the
        // screen opens on a paid order.
        server.markOrderPaid(new JsonParser().parse(server.lastOrder(uid)).getAsJsonObject().get("orderNo").getAsString());
        mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        assertEquals("用户0840", text(R.id.user_name).getText().toString());
        // The test polls until the expiry line turns visible instead of asserting at once, because
        // it appears only once the screen's loading has finished.
        AppHarness.waitFor(() -> text(R.id.open_vip_time).getVisibility() == View.VISIBLE);
        // The expected text is a fixed label followed by a date in yyyy-MM-dd form.
        assertTrue(text(R.id.open_vip_time).getText().toString().matches("到期时间：\\d{4}-\\d{2}-\\d{2}"));
        assertEquals(View.GONE, text(R.id.open_vip).getVisibility());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.ic_vip_level).getVisibility());
        // The VIP level is also stored locally: the user read back from the database has level 1.
        assertEquals(1, new MyUserDao().queryUser().getVlevel());
    }

    @Test
    public void theEntriesOpenTheirScreens() {
        AppHarness.login("13900000841");
        mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        // This user has not paid, so the open-VIP entry becomes visible. Waiting for it means
        // loading has finished before its click is expected to start VIPActivity.
        AppHarness.waitFor(() -> text(R.id.open_vip).getVisibility() == View.VISIBLE);
        assertEquals(ChanegHeadIconActivity.class.getName(), opens(R.id.lay_msg));
        assertEquals(LoginOutActivity.class.getName(), opens(R.id.lay_login));
        assertEquals(OrderListActivity.class.getName(), opens(R.id.lay_order));
        assertEquals(VIPActivity.class.getName(), opens(R.id.open_vip));
        assertEquals(AboutActivity.class.getName(), opens(R.id.lay_help));
    }
}
