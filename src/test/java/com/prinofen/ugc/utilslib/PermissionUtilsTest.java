/*
 * Grants permissions step by step through the Robolectric application shadow and checks that
 * getDeniedPermissions returns only the ones still ungranted, in the order asked.
 */
package com.prinofen.ugc.utilslib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {
    @Test
    public void onlyTheUngrantedPermissionsAreLeftInOrder() {
        Application app = RuntimeEnvironment.getApplication();
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION};
        // Nothing is granted yet, so all three come back in their asked order.
        assertEquals(Arrays.asList(asked), PermissionUtils.getDeniedPermissions(app, asked));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
        // Granting the first and third leaves just the middle one.
        assertEquals(Collections.singletonList(Manifest.permission.READ_PHONE_STATE),
                PermissionUtils.getDeniedPermissions(app, asked));
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // With all granted, the result is an empty list rather than null.
        assertEquals(0, PermissionUtils.getDeniedPermissions(app, asked).size());
    }
}
