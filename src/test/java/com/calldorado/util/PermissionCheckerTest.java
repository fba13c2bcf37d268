/*
 * Checks PermissionChecker against Robolectric's permission and overlay shadows, covering single
 * permission checks, the expansion of a permission list with the permissions it implies, and the
 * draw-over-apps check.
 */
package com.calldorado.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.Arrays;

/** PermissionChecker's decisions: runtime permissions, the permissions they imply, overlays. */
@RunWith(RobolectricTestRunner.class)
public class PermissionCheckerTest {

    @Test
    public void grantedDeniedAndImpliedPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        // Granting and denying are set explicitly on the application shadow, so each check has a
        // known answer.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS);

        assertTrue(PermissionChecker.hasPermission(app, Manifest.permission.READ_PHONE_STATE));
        assertFalse(PermissionChecker.hasPermission(app, Manifest.permission.READ_CONTACTS));

        ArrayList<String> list = new ArrayList<>(Arrays.asList(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_CONTACTS));
        // The list is changed in place: the two given entries stay first and the implied ones
        // follow them. assertEquals on lists also compares order, so a reordering fails the test.
        PermissionChecker.addImpliedPermissions(list);
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.CALL_PHONE, Manifest.permission.ANSWER_PHONE_CALLS,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS), list);
    }

    @Test
    public void overlayNeedsTheDrawOverAppsPermission() {
        Application app = RuntimeEnvironment.getApplication();
        // The overlay flag is static on ShadowSettings, so both values are set and checked within
        // this one test.
        ShadowSettings.setCanDrawOverlays(false);
        assertFalse(PermissionChecker.hasOverlayPermission(app));
        ShadowSettings.setCanDrawOverlays(true);
        assertTrue(PermissionChecker.hasOverlayPermission(app));
    }
}
