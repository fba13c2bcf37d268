/*
 * Robolectric tests of the waterfall editor. The first opens it from the Ads page's "Set custom
 * waterfall" button by replaying the intent that button started. It then adds a zone from the menu
 * and checks what pausing the editor leaves in the "calldorado.banners" preferences and in the ad
 * container. The second presses a provider row's remove button twice in quick succession. Each
 * test clears SDK statics and WorkManager through the DebugActivityTest helpers, and zones are put
 * in the ad container before any activity is built.
 */
package com.calldorado.android.ui.debugDialogItems.waterfall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.ad.AdContainer;
import com.calldorado.android.ui.debugDialogItems.DebugActivity;
import com.calldorado.android.ui.debugDialogItems.DebugActivityTest;
import com.calldorado.android.ui.debugDialogItems.waterfall.fragment_zones.ZoneFragment;
import com.calldorado.data.AdProfileModel;
import com.calldorado.data.AdZone;
import com.calldorado.data.AdZoneList;
import com.ralnezo.calleridspeaker.R;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The ad waterfall editor, opened from the debug console's Ads tab: zone edits are saved for the ad container. */
@RunWith(RobolectricTestRunner.class)
public class WaterfallActivityTest {

    /**
     * Drains the paused main looper so posted page, dialog and list updates happen before the
     * assertions.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() throws Exception {
        DebugActivityTest.resetSdk();
        DebugActivityTest.initWorkManager(RuntimeEnvironment.getApplication());
    }

    @Test
    public void opensFromTheAdsTabAndSavesAnAddedZone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // One interstitial zone with a "dfp" profile and one banner zone. Only the interstitial is
        // expected to get an editor page.
        AdZone interstitial = new AdZone("aftercall_enter_interstitial");
        interstitial.adProfileList.add(new AdProfileModel("dfp"));
        AdZoneList zones = new AdZoneList();
        zones.add(interstitial);
        zones.add(new AdZone("some_banner_zone"));
        CalldoradoApplication.getInstance(app).getAdContainer().setAdZones(zones);

        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();
        debug.viewPager.setCurrentItem(1);
        idle();
        Button open = (Button) DebugActivityTest.findText(
                debug.pagerAdapter.createFragment(1).getView(), "Set custom waterfall");
        open.performClick();
        // Under Robolectric the click only records the start. The recorded intent is then used to
        // build the editor, so whatever extras it carries reach the activity.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WaterfallActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<WaterfallActivity> controller = Robolectric.buildActivity(WaterfallActivity.class, started).setup();
        WaterfallActivity waterfall = controller.get();
        idle();
        // Only interstitial zones and the phonebook bottom zone get a page.
        assertEquals(1, waterfall.adapter.getCount());
        assertEquals("aftercall_enter_interstitial", waterfall.adapter.getPageTitle(0));

        // Fires the options item that adds a zone. Its choices appear in the latest dialog's list.
        shadowOf(waterfall).clickMenuItem(R.id.action_add_zone);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.listView1);
        assertNotNull(list);
        // Offered: the four zones not added yet, the phonebook bottom zone first.
        assertEquals(4, list.getAdapter().getCount());
        // Picking item 0 adds the phonebook bottom zone, so the pager grows to 2 pages.
        list.performItemClick(null, 0, 0);
        idle();
        assertEquals(2, waterfall.adapter.getCount());

        // Saved state is read only after pause(). By then the editor must have written both zones,
        // in page order, to the preferences and to the container.
        controller.pause();
        // The "[]" default turns a missing key into an empty array, which fails the length check
        // instead of throwing.
        JSONArray saved = new JSONArray(app.getSharedPreferences("calldorado.banners", 0).getString("adZones", "[]"));
        assertEquals(2, saved.length());
        assertEquals("completed_in_phonebook_business_bottom", saved.getJSONObject(1).getString("name"));
        AdContainer container = CalldoradoApplication.getInstance(app).getAdContainer();
        assertEquals(2, container.getAdZones().size());
        // The pre-existing zone keeps its "dfp" profile through the save.
        assertEquals("dfp", container.getAdZones().getZone("aftercall_enter_interstitial").adProfileList.get(0).provider);
    }

    @Test
    public void aQuickSecondTapOnRemoveDoesNotCrash() {
        // Two profiles, so after one removal exactly one, "facebook", must remain.
        AdZone interstitial = new AdZone("aftercall_enter_interstitial");
        interstitial.adProfileList.add(new AdProfileModel("dfp"));
        interstitial.adProfileList.add(new AdProfileModel("facebook"));
        AdZoneList zones = new AdZoneList();
        zones.add(interstitial);
        CalldoradoApplication.getInstance(RuntimeEnvironment.getApplication()).getAdContainer().setAdZones(zones);

        // Built without the Ads tab's intent. Fragment 0 is the interstitial zone's page.
        WaterfallActivity waterfall = Robolectric.buildActivity(WaterfallActivity.class).setup().get();
        idle();
        ZoneFragment page = (ZoneFragment) waterfall.getSupportFragmentManager().getFragments().get(0);
        RecyclerView list = page.recyclerView;
        // Measuring with 0, 0 (unspecified) and laying out in a 1000 by 2000 box makes the
        // RecyclerView bind its rows, so findViewHolderForAdapterPosition(0) has a holder to
        // return.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        Button remove = ((RecyclerListAdapter.ItemViewHolder) list.findViewHolderForAdapterPosition(0)).removeButton;
        // Both clicks land before idle(), so the second tap comes before any work queued by the
        // first has run. Only one profile may go.
        remove.performClick();
        remove.performClick();
        idle();
        assertEquals(1, interstitial.adProfileList.size());
        assertEquals("facebook", interstitial.adProfileList.get(0).provider);
    }
}
