/*
 * Robolectric tests drive the debug console through its pager and check that each tab's page is
 * attached and built, and that a choice on the Settings tab reaches client config and the
 * "calldorado.conf" preferences. The static helpers here are also used by the Ads tab and
 * waterfall editor tests in sibling packages: draining the main looper, rebuilding WorkManager,
 * searching a view tree for text, and clearing SDK statics. Each test clears the SDK application
 * object and counters first and then re-creates WorkManager, so nothing from an earlier test
 * reaches the activity. Pages are checked only after idle() has run the main looper's queued work.
 */
package com.calldorado.android.ui.debugDialogItems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.ClientConfig;
import com.calldorado.android.ui.debugDialogItems.debugFragments.DebugFragmentBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SDK's debug console: its six tabs, each page built when the pager reaches it. */
@RunWith(RobolectricTestRunner.class)
public class DebugActivityTest {

    static void idle() {
        // Runs every task queued on the paused main looper, so posted work such as page changes
        // and fragment attachment is done before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The Stats page asks WorkManager for its stats work, so WorkManager is set up per test. */
    public static void initWorkManager(Application app) throws Exception {
        // WorkManagerImpl keeps its singleton in these two private static fields.
        // WorkManager.initialize throws once an instance exists, so both are nulled to let each
        // test initialise it again.
        for (String name : new String[] {"sDelegatedInstance", "sDefaultInstance"}) {
            java.lang.reflect.Field field = WorkManagerImpl.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        // Default executors: WorkManager's database may not be read on the main thread.
        WorkManager.initialize(app, new Configuration.Builder().build());
    }

    /** The first view under root whose text contains part, or null. */
    public static TextView findText(View root, String part) {
        // Searches depth-first and pre-order, matching on a substring. With several matches, the
        // first in child order wins, so "calls/t" returns the first view whose text contains it.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(part)) {
            return (TextView) root;
        }
        // A view that is neither a matching TextView nor a group ends the search on this branch
        // with null.
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), part);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Statics carry over between tests: a fresh SDK application object and counters. */
    public static void resetSdk() throws Exception {
        // Nulls the private static instance field so the application object cached by an earlier
        // test is dropped.
        java.lang.reflect.Field instance = CalldoradoApplication.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // These public static counters live for the whole test process, so they are set back to 0
        // by hand.
        ClientConfig.stepCounter = 0;
        ClientConfig.stateCounter = 0;
    }

    @Before
    public void setUp() throws Exception {
        // The SDK statics are cleared before WorkManager is initialised against the Robolectric
        // application.
        resetSdk();
        initWorkManager(RuntimeEnvironment.getApplication());
    }

    @Test
    public void opensWithSixTabsAndEachTabBuildsItsPage() {
        // setup() takes the activity through create, start and resume before the first idle.
        DebugActivity activity = Robolectric.buildActivity(DebugActivity.class).setup().get();
        idle();
        ActionBar bar = activity.getSupportActionBar();
        // The expected tab order: index i selects both the action bar tab and the pager page.
        String[] titles = {"Overview", "Ads", "Server", "Stats", "Settings", "Network"};
        assertEquals(titles.length, bar.getTabCount());

        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], bar.getTabAt(i).getText());
            activity.viewPager.setCurrentItem(i);
            idle();
            // Moving the pager must also move the action bar's selected tab to the same index.
            assertEquals(i, bar.getSelectedNavigationIndex());
            // The assertions require createFragment(i) to return a page that is already attached
            // and has a view, that is, the one the pager shows rather than a detached new one.
            DebugFragmentBase page = activity.pagerAdapter.createFragment(i);
            assertTrue(titles[i] + " page attached", page.isAdded());
            assertNotNull(titles[i] + " page view", page.getView());
            // Only the Overview page's text is checked: no waterfall running on a fresh start, and
            // the version from CalldoradoApplication.getVersion.
            if (i == 0) {
                assertNotNull(findText(page.getView(), "Waterfall running: No"));
                assertNotNull(findText(page.getView(), "CDO version: " + CalldoradoApplication.getVersion()));
            }
        }
    }

    @Test
    public void infoCardChoiceOfTheSettingsTabIsStored() {
        DebugActivity activity = Robolectric.buildActivity(DebugActivity.class).setup().get();
        // Index 4 is the Settings tab in the title order above.
        activity.viewPager.setCurrentItem(4);
        idle();
        View settings = activity.pagerAdapter.createFragment(4).getView();

        // Matched by substring, so this is the first button whose text contains "calls/t".
        Button callsPerTime = (Button) findText(settings, "calls/t");
        callsPerTime.performClick();

        // The click must write 1 to both the in-memory ClientConfig and the stored preference. The
        // default of -1 makes a missing key fail the assertion.
        assertEquals(1, CalldoradoApplication.getInstance(activity).getClientConfig().getInfoCardDisplay());
        assertEquals(1, activity.getSharedPreferences("calldorado.conf", 0).getInt("infoCardDisplay", -1));
    }
}
