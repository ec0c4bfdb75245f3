package com.prinofen.fyoung;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * The activities that are alive, newest on top. BaseActivity pushes itself in onCreate and is
 * taken off in onDestroy.
 */
public class ActivityStack {

    private static final ActivityStack instance = new ActivityStack();

    private final Stack<Activity> activities = new Stack<>();

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        return instance;
    }

    public void push(Activity activity) {
        activities.push(activity);
    }

    /**
     * Takes the activity off the stack and finishes it unless it is already finishing.
     */
    public void finishActivity(Activity activity) {
        activities.remove(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * Finishes every activity, newest first. Ending the process is left to the caller.
     */
    public void exitApp(Context context) {
        while (!activities.isEmpty()) {
            finishActivity(activities.peek());
        }
    }
}
