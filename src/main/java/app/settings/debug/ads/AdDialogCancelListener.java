package app.settings.debug.ads;

import android.content.DialogInterface;

import com.calldorado.android.ui.debugDialogItems.debugFragments.AdFragment;
import com.calldorado.data.AdZone;

/**
 * An [OnCancelListener] that runs when the “Add zone” dialog is
 * cancelled.
 *
 * - If there are zones, sets `m` to the profiles belonging to the first zone.
 * - Updates the adapter (`q`) with the new profile list.
 * - Selects the first entry in the spinner (`r`).
 */


public final class AdDialogCancelListener implements DialogInterface.OnCancelListener {
        public final AdFragment fragment;

        public AdDialogCancelListener(AdFragment adFragment) {
            this.fragment = adFragment;
        }

        @Override
        public final void onCancel(DialogInterface dialogInterface) {
            // With no zones, cancelling changes nothing and keeps the previous profile list and
            // selection.
            if (fragment.adContainer.getAdZones().size() > 0) {
                // This reads n.a() directly, whereas AdZoneDeleteListener reads the o list after
                // k() and l().
                fragment.adProfiles = ((AdZone) fragment.adContainer.getAdZones().get(0)).adProfileList;
                fragment.adapter.adProfiles = fragment.adProfiles;
                fragment.adapter.notifyDataSetChanged();
                fragment.adapter.notifyDataSetChanged();
                fragment.zoneSpinner.setSelection(0);
            }
        }
    }
