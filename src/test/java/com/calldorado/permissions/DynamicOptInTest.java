/*
 * Drives the opt-in activity under Robolectric and checks that its WebView loaded the bundled page
 * and that the page's script contains both the callback and the request hook. The test then plays
 * the page's part by calling the JavaScript interface registered as "Android". It reads the
 * resulting permission request back from the shadow activity and feeds a chosen grant/deny result
 * to onRequestPermissionsResult. Finally it checks what ends up in the default shared preferences
 * and what script is evaluated back into the page.
 */
package com.calldorado.permissions;

import static com.calldorado.android.actionreceiver.ActionReceiverTest.resetApplication;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.calldorado.android.CalldoradoApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Scanner;

/** The opt-in page: it loads from the assets, asks for the permissions and records the answers. */
@RunWith(RobolectricTestRunner.class)
public class DynamicOptInTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        // resetApplication runs in both setUp and tearDown, so a test neither inherits nor leaves
        // behind the state it clears.
        app = RuntimeEnvironment.getApplication();
        resetApplication();
    }

    @After
    public void tearDown() throws Exception {
        resetApplication();
    }

    @Test
    public void thePageLoadsAndItsPermissionAnswersAreRecorded() throws Exception {
        // setup() takes the activity through create, start and resume, so the WebView has already
        // been told to load its page by the time the URL is checked.
        DynamicOptIn optin = Robolectric.buildActivity(DynamicOptIn.class).setup().get();
        assertEquals("file:///android_asset/optin16-cdo50/index.html", shadowOf(optin.webView).getLastLoadedUrl());
        try (InputStream page = app.getAssets().open("optin16-cdo50/index.html")) {
            // The \A delimiter matches only at the start of the input, so next() returns the whole
            // asset as one token.
            String html = new Scanner(page, "UTF-8").useDelimiter("\\A").next();
            assertTrue(html.contains("function permissionCallback"));
            assertTrue(html.contains("Android.requestPermissions"));
        }

        // The page's "Accept" asks for its permissions through the "Android" interface.
        OptinJavascriptInterface android = (OptinJavascriptInterface) shadowOf(optin.webView).getJavascriptInterface("Android");
        // The interface takes one comma-separated string, and the expected request below lists the
        // two permissions in the order given here.
        android.requestPermissions(Manifest.permission.READ_PHONE_STATE + "," + Manifest.permission.READ_CONTACTS);
        ShadowActivity.PermissionsRequest request = shadowOf(optin).getLastRequestedPermission();
        // 2800 is the request code the activity passes, and the same code is echoed back in the
        // result call below.
        assertEquals(2800, request.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS),
                Arrays.asList(request.requestedPermissions));

        // Phone granted; contacts denied with "don't ask again" (no rationale any more).
        optin.onRequestPermissionsResult(2800, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // The answers for the two permissions are stored under this key as a single string, and
        // the test pins its exact value.
        assertEquals("020", PreferenceManager.getDefaultSharedPreferences(app)
                .getString("permissionDeniedDoNotAskAgainStatus", null));
        // The last script evaluated in the page reports the denied contacts permission through
        // permissionCallback, the function the asset was checked to contain.
        assertEquals("permissionCallback('" + Manifest.permission.READ_CONTACTS + "', '2')",
                shadowOf(optin.webView).getLastEvaluatedJavascript());
    }
}
