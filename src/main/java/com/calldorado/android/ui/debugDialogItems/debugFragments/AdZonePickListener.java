/*
 * Handles a tap in the zone-picking dialog. It adds a new, empty zone with the tapped name to the
 * ad container, rebuilds the fragment's zone spinner and selects the last filtered zone, then
 * closes the dialog.
 */
package com.calldorado.android.ui.debugDialogItems.debugFragments;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.calldorado.data.AdZone;

import java.util.List;

public class AdZonePickListener  implements AdapterView.OnItemClickListener {

    public final AdFragment fragment;
    public final List names;
    public final AlertDialog dialog;

    public AdZonePickListener(AdFragment fragment, List names, AlertDialog dialog) {
        this.fragment = fragment;
        this.names = names;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The new zone goes to the end of the container's list, so if it passes the loadZones
        // filter it also ends up last in zoneList.
        fragment.adContainer.getAdZones().add(
                new AdZone((String) names.get(i)));
        fragment.zoneNames.add((String) names.get(i));

        // Rebuilds zoneNames from the filtered zones, replacing the name added just above; a name
        // outside the filter will not appear in the spinner.
        fragment.setupZoneSpinner();

        // The entry at size-2 is the last real zone, just before "+ New Zone". For example, with
        // zoneNames "a_interstitial", "b_interstitial", "+ New Zone", index 1 is selected.
        if (fragment.zoneNames.size() > 1) {
            fragment.adProfiles = fragment.zoneList.get(
                    fragment.zoneNames.size()-2).adProfileList;
            fragment.zoneSpinner.setSelection(fragment.zoneNames.size()-2);
        }
        fragment.adapter.adProfiles = fragment.adProfiles;
        fragment.adapter.notifyDataSetChanged();

        dialog.dismiss();
    }
}
