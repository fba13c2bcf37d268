/*
 * Robolectric tests open the debug console on its Ads page, then edit ad zones through the page's
 * spinner, list dialogs and buttons, and check the SDK's ad container and client config directly.
 * setUp clears SDK statics and WorkManager through the DebugActivityTest helpers and seeds the
 * container with one zone before building the activity. It then takes the Ads page from the pager
 * adapter. Picker dialogs are found as ShadowAlertDialog's latest dialog, so each pick must
 * directly follow the click that opened its dialog.
 */
package com.calldorado.android.ui.debugDialogItems.debugFragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SpinnerAdapter;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.ClientConfig;
import com.calldorado.android.ui.debugDialogItems.DebugActivity;
import com.calldorado.android.ui.debugDialogItems.DebugActivityTest;
import com.calldorado.data.AdZone;
import com.calldorado.data.AdZoneList;
import com.ralnezo.calleridspeaker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The debug console's Ads tab: its zone and provider pickers edit the ad container's zones; its load settings are stored. */
@RunWith(RobolectricTestRunner.class)
public class AdFragmentTest {

    /**
     * Set in setUp and used to reach the SDK's application object, ad container and preferences.
     */
    private Application app;
    private AdFragment ads;

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks the row at position in the list of the most recently shown AlertDialog. The position
     * is also passed as the row id. The looper is then drained so the click's edits apply before
     * any assertion.
     */
    static void pickInLatestList(int position) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.listView1);
        list.performItemClick(null, position, position);
        idle();
    }

    @Before
    public void setUp() throws Exception {
        DebugActivityTest.resetSdk();
        app = RuntimeEnvironment.getApplication();
        DebugActivityTest.initWorkManager(app);
        // The zone is set before the activity is built, so the Ads page starts from it.
        AdZoneList zones = new AdZoneList();
        zones.add(new AdZone("aftercall_exit_interstitial"));
        CalldoradoApplication.getInstance(app).getAdContainer().setAdZones(zones);

        DebugActivity activity = Robolectric.buildActivity(DebugActivity.class).setup().get();
        // Page 1 is the Ads tab.
        activity.viewPager.setCurrentItem(1);
        idle();
        ads = (AdFragment) activity.pagerAdapter.createFragment(1);
    }

    @Test
    public void zonesAndProvidersPickedOnTheTabReachTheAdContainer() {
        AdZoneList containerZones = CalldoradoApplication.getInstance(app).getAdContainer().getAdZones();
        SpinnerAdapter spinner = ads.zoneSpinner.getAdapter();
        // Two rows: the one seeded zone plus the trailing "+ New Zone" row.
        assertEquals(2, spinner.getCount());

        // The last row, "+ New Zone", offers the zones not added yet.
        View newZoneRow = spinner.getDropDownView(1, null, ads.zoneSpinner);
        // Tapping the name in the "+ New Zone" row opens the list of zones not yet added. Picking
        // item 0 appends "completed_in_phonebook_business_bottom" at index 1 of the container's
        // list, so the spinner grows to 3.
        newZoneRow.findViewById(R.id.item_waterfall_zone_name).performClick();
        pickInLatestList(0);
        assertEquals("completed_in_phonebook_business_bottom", containerZones.get(1).name);
        assertEquals(3, ads.zoneSpinner.getAdapter().getCount());

        // "+" adds a provider to the zone the spinner shows (the new one).
        ((Button) DebugActivityTest.findText(ads.getView(), "+")).performClick();
        // Item 0 of the provider list is "dfp". The new zone gets that one profile, and the page's
        // list adapter shows one item.
        pickInLatestList(0);
        assertEquals(1, containerZones.getZone("completed_in_phonebook_business_bottom").adProfileList.size());
        assertEquals("dfp", containerZones.getZone("completed_in_phonebook_business_bottom").adProfileList.get(0).provider);
        assertEquals(1, ads.adapter.getItemCount());

        // A zone row's delete button removes that zone.
        View firstRow = ads.zoneSpinner.getAdapter().getDropDownView(0, null, ads.zoneSpinner);
        // Deleting row 0 removes the seeded zone from the container, taking its size from 2 to 1.
        firstRow.findViewById(R.id.item_waterfall_zone_delete).performClick();
        assertNull(containerZones.getZone("aftercall_exit_interstitial"));
        assertEquals(1, containerZones.size());
    }

    @Test
    public void loadModeAndTimeoutAreStored() {
        // The config object is read directly, so each click is checked where it is written.
        ClientConfig config = CalldoradoApplication.getInstance(app).getClientConfig();
        Button loadAlways = (Button) DebugActivityTest.findText(ads.getView(), "Load Always");
        Button loadOnCall = (Button) DebugActivityTest.findText(ads.getView(), "Load on call");

        // "Load Always" stores mode 4 and leaves "Load on call" enabled. "Load on call" later
        // stores 3.
        loadAlways.performClick();
        assertEquals(4, config.getAdLoadingMode());
        assertEquals(true, loadOnCall.isEnabled());

        // The timeout row is found by position: it is the second child of the Load Always button's
        // grandparent. Child 1 of the row is the seconds field and child 2 the button that stores
        // it. Changing the layout shifts these indexes.
        View row = ((android.view.ViewGroup) loadAlways.getParent().getParent()).getChildAt(1);
        assertEquals(View.VISIBLE, row.getVisibility());
        EditText seconds = (EditText) ((android.view.ViewGroup) row).getChildAt(1);
        // The text "30" must arrive as the long 30 in both config and "debugAdTimeout". The -1
        // default marks a missing key.
        seconds.setText("30");
        ((android.view.ViewGroup) row).getChildAt(2).performClick();
        assertEquals(30L, config.getDebugAdTimeout());
        assertEquals(30L, app.getSharedPreferences("calldorado.conf", 0).getLong("debugAdTimeout", -1));

        loadOnCall.performClick();
        assertEquals(3, config.getAdLoadingMode());
        // Switching to mode 3 hides the timeout row with GONE.
        assertEquals(View.GONE, row.getVisibility());
    }
}
