package com.prinofen.fyoung;

import android.view.View;
import android.view.MotionEvent;
import android.os.SystemClock;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.reflect.TypeToken;
import com.prinofen.fyoung.config.ApiUrls;
import com.prinofen.fyoung.database.DatabaseHelper;
import com.prinofen.fyoung.db.MyUserDao;
import com.prinofen.fyoung.entities.RepResult;
import com.prinofen.fyoung.entities.account.MyUserInfo;
import com.prinofen.fyoung.netnew.HttpRequest;
import com.prinofen.fyoung.netnew.callback.NetCallback;
import com.prinofen.fyoung.netnew.http.HttpResponse;
import com.prinofen.fyoung.netnew.http.NetRequest;
import com.prinofen.fyoung.server.BackendServer;
import com.prinofen.fyoung.util.EncryptionUtil;
import com.prinofen.fyoung.util.json.GsonUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * What every screen test shares: the replacement backend (started once, on 127.0.0.1), the app
 * pointed at it, a user logged in through the server's SMS code, permissions granted as a user
 * tapping Allow, and waiting for the server's answers to reach the main thread.
 */
public final class AppHarness {

    private static BackendServer server;
    private static final Map<ComponentName, ServiceController<? extends Service>> services = new HashMap<>();
    private static int startId;

    private AppHarness() {
    }

    /**
     * Starts the backend on first use and points the app's API host and cloud file host at it. Call it in @Before:
     * it also drops the database helper that the previous test's application opened.
     */
    public static synchronized BackendServer server() {
        if (server == null) {
            server = BackendServer.start();
        }
        ApiUrls.baseUrl = server.baseUrl();
        ApiUrls.cloudBaseUrl = server.cloudBaseUrl();
        services.clear();
        // the device's decoder: what the app plays (the server's audio and streams) plays for 30 s
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(30000, 0));
        try {
            Field instance = DatabaseHelper.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return server;
    }

    /**
     * Runs the main looper until done holds (the server answers on OkHttp's threads); 10 s at most.
     * Between two tasks, a service that the app started gets its start command, as Android runs it.
     */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            runDueTasks();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets millis of the device's time pass, in real time too (the server answers meanwhile). */
    /** Puts the device on a connected network of this type (ConnectivityManager.TYPE_WIFI, TYPE_MOBILE). */
    public static void connect(int type) {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Application.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    public static void pass(long millis) {
        for (long t = 0; t < millis; t += 50) {
            runDueTasks();
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        runDueTasks();
    }

    private static void runDueTasks() {
        deliverStartedServices();
        while (!shadowOf(getMainLooper()).isIdle()) {
            shadowOf(getMainLooper()).runOneTask();
            deliverStartedServices();
        }
    }

    /**
     * Creates the app's service type as Android would on its first start or bind: a bind gets its
     * binder, and each start that waitFor sees reaches its onStartCommand.
     */
    public static <S extends Service> S hostService(Class<S> type) {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<S> controller = Robolectric.buildService(type).create();
        ComponentName name = new ComponentName(app, type);
        Intent intent = new Intent(app, type);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, name, controller.get().onBind(intent));
        services.put(name, controller);
        return controller.get();
    }

    private static void deliverStartedServices() {
        Intent intent;
        while ((intent = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            ServiceController<? extends Service> controller = services.get(intent.getComponent());
            if (controller != null) {
                controller.withIntent(intent).startCommand(0, ++startId);
            }
        }
    }

    /** The user taps Allow on the activity's last permission request: all of them are granted. */
    public static void allow(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null) {
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            answer(activity, results);
        }
    }

    /**
     * The user answers the permission dialog (results as PackageManager.PERMISSION_*, in the order
     * asked): the granted ones are granted, the dialog closes and the activity hears the answer.
     */
    public static void answer(Activity activity, int... results) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        Intent dialog = shadowOf(activity).peekNextStartedActivity();
        if (dialog != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(dialog.getAction())) {
            shadowOf(activity).getNextStartedActivity();
        }
        for (int i = 0; i < results.length; i++) {
            if (results[i] == PackageManager.PERMISSION_GRANTED) {
                shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions[i]);
            }
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** Grants every permission the manifest asks for, as the splash's Allow left them. */
    public static void grantAll() throws PackageManager.NameNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        String[] perms = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(perms);
    }

    /**
     * Logs mobile in as LoginNewActivity does: asks the server for an SMS code (signed as the app
     * signs it), reads the code the server "sent", logs on and stores the user through MyUserDao.
     */
    public static MyUserInfo login(String mobile) {
        post(HttpRequest.post(ApiUrls.getSendCodeUrl()).addParam("mobile", mobile)
                .addParam("checkCode", EncryptionUtil.INSTANCE.md5s("aaa" + mobile + "ZZZ").toUpperCase()));
        String body = post(HttpRequest.post(ApiUrls.getLogonUrl()).addParam("mobile", mobile)
                .addParam("code", server.lastSmsCode(mobile)));
        RepResult<MyUserInfo> rep = GsonUtil.getInstance().getGson().fromJson(body,
                new TypeToken<RepResult<MyUserInfo>>() {
                }.getType());
        if (rep.getCode() != 0) {
            throw new AssertionError("logon refused: " + body);
        }
        new MyUserDao().insertUser(rep.getResult());
        return ShuApplication.getInstance().getMyUserInfo();
    }

    /** Sends a request through the app's HttpRequest and answers the body (or a code -1 envelope on failure). */
    public static String post(NetRequest request) {
        final AtomicReference<String> body = new AtomicReference<>();
        request.enqueue(new NetCallback() {
            @Override
            public void onSuccess(boolean isFromCache, String response, HttpResponse info) {
                body.set(response);
            }

            @Override
            public void onError(boolean isCanceled, HttpResponse info, Exception e) {
                body.set("{\"code\":-1,\"message\":\"" + e + "\"}");
            }
        });
        waitFor(() -> body.get() != null);
        return body.get();
    }

    /** The user pulls a pull-to-refresh frame down past its header and lets go. */
    public static void pull(View frame) {
        long now = SystemClock.uptimeMillis();
        float[] ys = {10, 60, 400, 400};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            MotionEvent e = MotionEvent.obtain(now, now, actions[i], 50, ys[i], 0);
            frame.dispatchTouchEvent(e);
            e.recycle();
        }
    }
}
