/*
 * Tests the order list's paging against orders made through the pay API. Three orders are marked
 * paid on the server and one is left unpaid. The page size is lowered to 2, so the three paid
 * orders take two pages, and the unpaid one must not appear.
 */
package com.prinofen.fyoung.activity.mine;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.prinofen.fyoung.AppHarness;
import com.prinofen.fyoung.R;
import com.prinofen.fyoung.adapter.OrderAdapter;
import com.prinofen.fyoung.config.ApiUrls;
import com.prinofen.fyoung.fragment.audio.AudioMYFragment;
import com.prinofen.fyoung.netnew.HttpRequest;
import com.prinofen.fyoung.server.BackendServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class OrderListActivityTest {

    /**
     * Kept to read the last order and to mark it paid.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = AppHarness.server();
    }

    @After
    public void tearDown() {
        // pageSize is static and shared with other tests, so it is set back to 20 after every
        // test.
        ApiUrls.pageSize = 20;
    }

    /** An order made through the pay API, then paid as the provider's notice would mark it. */
    private void paidOrder(int uid, int type, int audioId, int... episodes) throws Exception {
        // The episode array is empty when no episodes are given.
        JSONArray ids = new JSONArray();
        for (int e : episodes) {
            ids.put(e);
        }
        // The order's type and a trailing "/1" are appended to the pay URL. The newest order for
        // the user is then marked paid by its orderNo.
        AppHarness.post(HttpRequest.post(ApiUrls.getPrePayUrl() + type + "/1")
                .header("Content-Type", "application/json")
                .body(new JSONObject().put("userId", uid).put("dataId", audioId).put("audioItemIds", ids).toString()));
        server.markOrderPaid(new JsonParser().parse(server.lastOrder(uid)).getAsJsonObject().get("orderNo").getAsString());
    }

    @Test
    public void paidOrdersListPageByPageUpToTheLastPageUnpaidOnesNot() throws Exception {
        int uid = AppHarness.login("13900000850").getUid();
        // The paid orders are audio 2 whole, two episodes of audio 3, and audio 5 whole.
        paidOrder(uid, 1, 2);
        paidOrder(uid, 2, 3, 3001, 3002);
        paidOrder(uid, 1, 5);
        // This order uses "1/2" and is never marked paid, so it must stay out of the list.
        AppHarness.post(HttpRequest.post(ApiUrls.getPrePayUrl() + "1/2").header("Content-Type", "application/json")
                .body(new JSONObject().put("userId", uid).put("dataId", 2).toString()));
        // Set before the screen is built, so its first request asks for 2 orders.
        ApiUrls.pageSize = 2;
        OrderListActivity orders = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        RecyclerView list = orders.findViewById(R.id.main_feed);
        OrderAdapter adapter = (OrderAdapter) list.getAdapter();
        // page 1 (two orders) leaves the list short of the screen, so the list loads page 2 on its own
        AppHarness.pass(200);
        AppHarness.waitFor(() -> adapter.getDataCount() == 3);
        // Three orders at 2 per page make 2 pages, and both have been loaded.
        assertEquals(2, adapter.pageIndex);
        assertEquals(2, adapter.pageCount);
        AudioMYFragment fragment = (AudioMYFragment) orders.getSupportFragmentManager().findFragmentById(R.id.content);
        // Asking for more after the last page adds nothing, so the count stays 3.
        fragment.loadMoreOrders();
        AppHarness.pass(300);
        assertEquals(3, adapter.getDataCount());
        // newest first: the whole audio 5, then two episodes of audio 3
        assertEquals(5, adapter.getDataItem(0).getAudioId());
        // The second item, audio 3's episodes, has a total of 2.
        assertEquals(2, adapter.getDataItem(1).getTotal());
    }
}
