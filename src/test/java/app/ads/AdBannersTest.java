/*
 * Builds the Home activity under Robolectric and polls its ad container until a banner view
 * appears or the container stops being VISIBLE. The test first checks that a banner shows when
 * AdView.fill is set. It then stores the ad-free flag and checks that a second Home hides the
 * container and holds no AdView. tearDown clears the static state so later tests start fresh.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.ralnezo.calleridspeaker.R;
import com.ralnezo.calleridspeaker.ui.activities.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.data.SettingsStore;

/** The app's own banner on Home: the stand-in network's placeholder is shown; ad-free users get none. */
@RunWith(RobolectricTestRunner.class)
public class AdBannersTest {

    @After
    public void tearDown() throws Exception {
        // Reset so a later test does not inherit a filled ad.
        AdView.fill = false;
        // Home's TTS manager and the settings singleton outlive the test's application.
        java.lang.reflect.Field tts = TtsManager.class.getDeclaredField("instance");
        tts.setAccessible(true);
        tts.set(null, null);
        java.lang.reflect.Field instance = SettingsStore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Polls at most 50 times, 100 ms apart (about 5 s), idling the main looper each round so
     * posted work runs. It stops early once an AdView is found or the container is no longer
     * VISIBLE, so the ad-free case returns as soon as the container is hidden.
     */
    private static ViewGroup homeBanner() throws InterruptedException {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        ViewGroup container = home.findViewById(R.id.cvAdContainer);
        // The banner is sized on a background dispatcher, then loaded once Home is resumed.
        for (int i = 0; i < 50 && container.getVisibility() == View.VISIBLE && !hasAd(container); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return container;
    }

    /**
     * Depth-first search: true if any descendant at any depth is an AdView, so a banner wrapped in
     * nested layouts still counts; an empty group gives false.
     */
    private static boolean hasAd(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof AdView || child instanceof ViewGroup && hasAd((ViewGroup) child)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void homeShowsThePlaceholderBannerAndAdFreeUsersNone() throws Exception {
        AdView.fill = true;
        ViewGroup container = homeBanner();
        assertTrue(hasAd(container));

        // Stored before the second Home is built, so that activity reads it during setup.
        SettingsStore.getInstance(RuntimeEnvironment.getApplication()).put(true, "is_ad_free_user");
        container = homeBanner();
        assertEquals(View.GONE, container.getVisibility());
        assertTrue(!hasAd(container));
    }
}
