/*
 * Handles a tap in the provider-picking dialog. It creates a profile from the tapped string,
 * appends it to the named zone's list and refreshes the fragment's list to show that zone, then
 * closes the dialog. profileStrings must match the dialog's rows, because the tapped position
 * indexes it directly.
 */
package com.calldorado.android.ui.debugDialogItems.debugFragments;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.calldorado.data.AdProfileModel;

public class AdProfilePickListener implements AdapterView.OnItemClickListener {

    public final AdFragment fragment;
    public final String[] profileStrings;
    public final String zoneName;
    public final AlertDialog dialog;

    public AdProfilePickListener(AdFragment fragment, String[] profileStrings,
                                 String zoneName, AlertDialog dialog) {
        this.fragment = fragment;
        this.profileStrings = profileStrings;
        this.zoneName = zoneName;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Without an adapter (buildView not run) nothing is added, but the dialog is still
        // dismissed.
        if (fragment.adapter != null) {
            AdProfileModel tempProviderProfile = new AdProfileModel(profileStrings[i]);
            // The zone name is checked case-insensitively; for example, "Interstitial_x" marks the
            // new profile as an INTERSTITIAL.
            if (zoneName.toLowerCase().contains("interstitial")) {
                tempProviderProfile.adType = "INTERSTITIAL";
            }
            fragment.adContainer.getAdZones().getZone(zoneName).adProfileList.add(
                    tempProviderProfile);
            fragment.loadZones();
            fragment.adProfiles =
                    fragment.adContainer.getAdZones().getZone(zoneName).adProfileList;
            fragment.adapter.adProfiles = fragment.adProfiles;
            fragment.adapter.notifyDataSetChanged();
            fragment.adapter.notifyDataSetChanged();
            // Scrolls to the new profile, which is last in the list.
            fragment.recyclerView.smoothScrollToPosition(fragment.adProfiles.size() - 1);
        }
        dialog.dismiss();
    }
}
