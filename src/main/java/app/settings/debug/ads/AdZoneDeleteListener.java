package app.settings.debug.ads;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralnezo.calleridspeaker.R;
import com.calldorado.android.ui.debugDialogItems.debugFragments.AdFragment;
import com.calldorado.android.ui.debugDialogItems.debugFragments.AdZonePickListener;
import com.calldorado.android.ui.debugDialogItems.waterfall.SpinnerAdapter;
import com.calldorado.data.AdProfileList;
import com.calldorado.data.AdZone;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * An [OnDeleteClickListener] implementation for the ad zone spinner.
 * - If the last entry of the zone names (`s`) is chosen, a dialog listing
 *   the predefined zone names that have not been added yet is shown.
 *   Cancelling it is handled by [AdDialogCancelListener].
 * - For any other entry, that zone is removed via `n.a().c(...)`, the zones
 *   are reloaded (`k()`, `l()`), and the adapter is updated to show the
 *   profiles of the first remaining zone (or an empty list if none).
 */

public final class AdZoneDeleteListener implements SpinnerAdapter.OnDeleteClickListener{
        public final AdFragment fragment;

        public AdZoneDeleteListener(AdFragment adFragment) {
            this.fragment = adFragment;
        }

        /**
         * i is the spinner position. The last entry of s opens the add dialog; any other position
         * deletes that zone.
         */
        @Override
        public final void onDeleteClick(int i) {
            if (i == fragment.zoneNames.size() - 1) {
                ArrayList arrayList = new ArrayList();
                arrayList.add("completed_in_phonebook_business_bottom");
                arrayList.add("aftercall_enter_interstitial");
                arrayList.add("aftercall_exit_interstitial");
                arrayList.add("settings_enter_interstitial");
                arrayList.add("settings_exit_interstitial");
                ArrayList arrayList2 = new ArrayList();
                Iterator<AdZone> it = fragment.zoneList.iterator();
                while (it.hasNext()) {
                    arrayList2.add(it.next().name);
                }
                // Zone names already in o are dropped, so only zones not yet added are offered. If
                // all five exist, the dialog opens with an empty list.
                arrayList.removeAll(arrayList2);
                AlertDialog create = new AlertDialog.Builder(fragment.context).create();
                View inflate = fragment.getLayoutInflater().inflate(R.layout.cdo_list, null);
                create.setView(inflate);
                create.setTitle("Add zone");
                ListView listView = (ListView) inflate.findViewById(R.id.listView1);
                listView.setAdapter(new ArrayAdapter(fragment.context, android.R.layout.simple_list_item_1, arrayList));
                listView.setOnItemClickListener(new AdZonePickListener(fragment, arrayList, create));
                create.setOnCancelListener(new AdDialogCancelListener(fragment));
                create.show();
                return;
            }
            String zoneName = fragment.zoneNames.get(i);
            // The zone is deleted by name through n.a(). o is read only after k() and l() have
            // run.
            fragment.adContainer.getAdZones().remove(fragment.adContainer.getAdZones().getZone(zoneName));
            fragment.loadZones();
            fragment.setupZoneSpinner();
            if (fragment.zoneList.size() > 0) {
                fragment.adProfiles = ((AdZone) fragment.zoneList.get(0)).adProfileList;
                fragment.adapter.adProfiles = fragment.adProfiles;
                fragment.adapter.notifyDataSetChanged();
                fragment.adapter.notifyDataSetChanged();
                return;
            }
            // With no zone left, a new empty AdProfileList replaces the adapter data, so the
            // deleted zone's profiles are not shown.
            fragment.adapter.adProfiles = new AdProfileList();
            fragment.adapter.notifyDataSetChanged();
            fragment.adapter.notifyDataSetChanged();
        }
    }
