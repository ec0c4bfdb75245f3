/*
 * Simulates taps on push notifications by broadcasting an explicit intent to
 * HandleGetuiMessageReceiver, with a NotificationModel in its data extra. The test then reads back
 * which activities the receiver started, and in what order. A type-2 push must open MainActivity
 * on its second tab showing ClubFeedFragment. A type-4 push with no login must start MainActivity
 * and then LoginNewActivity carrying the topic id. TabHost and its tab specs are shadowed by
 * RealTabHost.
 */
package com.prinofen.fyoung.getui;

import android.app.Application;
import android.content.Intent;
import android.widget.TabHost;

import com.prinofen.fyoung.AppHarness;
import com.prinofen.fyoung.R;
import com.prinofen.fyoung.RealTabHost;
import com.prinofen.fyoung.activity.MainActivity;
import com.prinofen.fyoung.activity.account.LoginNewActivity;
import com.prinofen.fyoung.fragment.ClubFeedFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class HandleGetuiMessageReceiverTest {

    private Application app;

    @Before
    public void setUp() {
        // Only the harness's backend server is set up here and no login call is made, which the
        // logged-out topic test relies on.
        AppHarness.server();
        app = RuntimeEnvironment.getApplication();
    }

    /** The broadcast a tapped push notification sends to the receiver, with its payload. */
    private void tap(int type) {
        // Every tap carries topic id 42, which the topic test expects to see forwarded.
        // AppHarness.pass(0) runs after the broadcast and before the caller reads the started
        // activities.
        NotificationModel model = new NotificationModel();
        model.setType(type);
        NotificationDataModel.BizEntity.BdEntity data = new NotificationDataModel.BizEntity.BdEntity();
        data.setTid(42);
        model.setData(data);
        app.sendBroadcast(new Intent().setClassName(app, HandleGetuiMessageReceiver.class.getName()).putExtra("data", model));
        AppHarness.pass(0);
    }

    @Test
    public void aMessagePushOpensTheMainScreenOnTheClubTab() {
        tap(2);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // The intent the receiver started is handed to MainActivity itself, so which tab is chosen
        // is driven by that same intent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, opened).setup().get();
        AppHarness.pass(0);
        // Tab index 1 is the second tab, and the club feed fragment must be what fills the content
        // layout.
        assertEquals(1, ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTab());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.contentLayout) instanceof ClubFeedFragment);
    }

    @Test
    public void aTopicPushWhenLoggedOutOpensTheMainScreenThenTheLoginWithTheTopic() {
        tap(4);
        // the most recent first: the login on top of the main screen
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginNewActivity.class.getName(), login.getComponent().getClassName());
        // The id 42 set in tap() must travel on the login intent under topic_id; the default 0
        // would mean the extra was missing.
        assertEquals(42, login.getIntExtra("topic_id", 0));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
