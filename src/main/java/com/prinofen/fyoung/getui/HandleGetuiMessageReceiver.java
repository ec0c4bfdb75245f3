/*
 * Opens app screens when a push-notification broadcast arrives. The notification's type chooses
 * which activities to start, and whether the user is logged in changes the topic case. Types 1, 2,
 * 7 and 11 open the main screen on message tab index 1. Type 4 opens a topic, going through the
 * login screen when the user is not logged in. Types 5, 8, 9 and any others start nothing.
 */
package com.prinofen.fyoung.getui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.prinofen.fyoung.activity.MainActivity;
import com.prinofen.fyoung.activity.account.LoginNewActivity;
import com.prinofen.fyoung.util.LoginUtils;

public class HandleGetuiMessageReceiver extends BroadcastReceiver {

    public static final int TYPE_SILENT = 0;
    public static final int TYPE_CLICK = 1;
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        // A broadcast without a "data" extra is ignored.
        NotificationModel model = (NotificationModel) intent.getSerializableExtra("data");
        if (model == null) {
            return;
        }
        Intent[] selectedIntents = null;
        boolean isLogin = LoginUtils.isLoggedIn(this.context);
        NotificationDataModel.BizEntity.BdEntity bdEntity = model.getData();
        bdEntity.getUid();
        switch (model.getType()) {
            case 1:
            case 2:
            case 7:
            case 11:
                // Carries tab index 1 for MainActivity to open the message tab.
                selectedIntents = new Intent[]{new Intent(this.context, MainActivity.class)};
                selectedIntents[0].putExtra("message_tab_index", 1);
                break;
            case 4:
                if (isLogin) {
                    selectedIntents = new Intent[1];
                    selectedIntents[0] = new Intent(this.context, MainActivity.class);
                    selectedIntents[0].putExtra("topic_id", bdEntity.getTid());
                    break;
                }
                // startActivities puts the last intent on top, so the login screen is shown over
                // MainActivity and carries the topic id.
                selectedIntents = new Intent[2];
                selectedIntents[0] = new Intent(this.context, MainActivity.class);
                selectedIntents[1] = new Intent(this.context, LoginNewActivity.class);
                selectedIntents[1].putExtra("topic_id", bdEntity.getTid());
                break;
            case 5:
            case 8:
            case 9:
                // These types return without launching anything, the same outcome the default case
                // reaches through the null check below.
                return;
            default:
                break;
        }
        if (selectedIntents == null) {
            return;
        }
        for (Intent intent1 : selectedIntents) {
            // A receiver's context is not an Activity, so Android requires FLAG_ACTIVITY_NEW_TASK
            // to start activities from it.
            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        this.context.startActivities(selectedIntents);
    }

}
