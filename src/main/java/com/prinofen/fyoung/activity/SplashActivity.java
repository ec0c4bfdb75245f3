/*
 * Shows a splash layout and asks at runtime for any permissions in a fixed set that are not yet
 * granted. It then opens MainNewActivity after a two-second delay and finishes itself. Every
 * branch of checkPermissions either requests permissions or calls goToMain. Both EasyPermissions
 * result callbacks call goToMain, so a denial still reaches the home screen. The mainStarted flag
 * keeps the delayed launch from being posted twice. onDestroy drops pending posts so the launch
 * cannot run after the activity is gone.
 */
package com.prinofen.fyoung.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.prinofen.fyoung.R;
import com.prinofen.ugc.utilslib.PermissionUtils;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class SplashActivity extends Activity implements EasyPermissions.PermissionCallbacks{
    private static final int SPLASH_DELAY_MS = 2000;
    private static final int PERMISSION_REQUEST_CODE = 10;
    /** A mixed result calls both permission callbacks: the home screen opens once. */
    private boolean mainStarted;
    /**
     * Created on the main thread, so the delayed Runnable runs there and may start an activity.
     */
    private final Handler mHandler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        checkPermissions();

    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback and message, including the not-yet-run
        // launch posted by goToMain.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void goToMain() {
        if (mainStarted) {
            return;
        }
        // Set before posting, so a second call, from the other permission callback, returns at
        // once.
        mainStarted = true;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this, MainNewActivity.class);
                startActivity(intent);
                finish();
            }
        }, SPLASH_DELAY_MS);
    }

    private void checkPermissions() {
        // Runtime permission prompts exist only from API 23. Older devices grant at install time
        // and go straight on.
        if (Build.VERSION.SDK_INT >= 23) {
            String[] strings = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_CONTACTS, Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_SETTINGS, Manifest.permission.CHANGE_CONFIGURATION, Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,};
            if (!EasyPermissions.hasPermissions(this, strings)) {
                // When hasPermissions is false but the denied list comes back empty, nothing is
                // requested and the app proceeds to main.
                if (PermissionUtils.getDeniedPermissions(this,strings).size()>0) {
                    List<String> permissionList = PermissionUtils.getDeniedPermissions(this,strings);
                    // Copies the denied names into an array, because requestPermissions takes
                    // varargs. Only these are asked for, not the full set.
                    String[] mPermission = new String[permissionList.size()];
                    for (int i = 0; i < permissionList.size(); i++) {
                        mPermission[i] = permissionList.get(i);
                    }
                    if (mPermission.length > 0) {
                        EasyPermissions.requestPermissions(this, getString(R.string.request_permission), PERMISSION_REQUEST_CODE, mPermission);
                    }
                }else{
                    goToMain();
                }
            } else {
                goToMain();
            }
        } else {
            goToMain();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the system result to EasyPermissions, which splits it into granted and denied
        // lists and calls back on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        goToMain();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        goToMain();
    }
}
