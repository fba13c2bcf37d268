/*
 * Runs as a JUnit test but acts as a launcher. It starts a local caller-ID server and points the
 * SDK's client config at it before any activity exists, so the app begins with those addresses. It
 * then resolves the package's launcher activity from the manifest, starts it, and prints the
 * visible texts and a PNG screenshot. Native graphics mode is what lets draw() produce real
 * pixels.
 */
package com.ralnezo.calleridspeaker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command, not a test: Robolectric plays the host. It creates the Application
 * from the manifest, starts the launcher activity, prints the texts visible on screen and writes a
 * screenshot to target/start.png. The caller-ID server's stand-in (stubs/server) runs beside it on
 * 127.0.0.1, and the SDK's server address and stats URL point at it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The server is given an empty map, and start() returns the server itself, so creation and
        // start fit in one expression.
        server.CallerIdServer server = new server.CallerIdServer(java.util.Collections.emptyMap()).start();
        com.calldorado.android.ClientConfig config =
                com.calldorado.android.CalldoradoApplication.getInstance(context).getClientConfig();
        com.calldorado.data.ServerAddress address = new com.calldorado.data.ServerAddress();
        // The server URL is added as a host on the address object before that object is stored in
        // the config.
        address.hosts.add(server.getUrl());
        config.setServerAddress(address);
        config.setStatsUrl(server.getStatsUrl());
        System.out.println("== caller-ID server stand-in: " + server.getUrl());
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class comes from the launch intent's component, so whatever the manifest marks as
        // launcher is what starts; asSubclass throws ClassCastException if it is not an Activity.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Idling lets work the activity posted while starting run before the screen is read.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView().getRootView();
        System.out.println("== " + activity.getClass().getName());
        printTexts(root);
        // The bitmap takes the root's laid-out size, which setup() has produced; createBitmap
        // throws if either dimension is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + file.getAbsolutePath());
        server.stop();
    }

    /**
     * Walks the tree depth-first, skipping any subtree whose root is not shown and printing each
     * non-empty TextView text on its own line.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
