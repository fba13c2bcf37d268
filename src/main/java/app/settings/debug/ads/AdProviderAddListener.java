package app.settings.debug.ads;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralnezo.calleridspeaker.R;
import com.calldorado.android.ui.debugDialogItems.debugFragments.AdFragment;
import com.calldorado.android.ui.debugDialogItems.debugFragments.AdProfilePickListener;

/**
 * An [OnClickListener] implementation that opens a dialog letting the user
 * add a new ad provider.
 * When the button is pressed, it builds a dialog that contains a ListView
 * with provider options. These options depend on whether the currently
 * selected ad zone contains the word “interstitial” and are shown using an
 * [ArrayAdapter].
 * Early in `onClick`, the code checks that the selected spinner item does
 * not contain “New”; the body of the method is skipped if it does.
 */

public final class AdProviderAddListener implements View.OnClickListener{
        public final AdFragment fragment;

        public AdProviderAddListener(AdFragment adFragment) {
            this.fragment = adFragment;
        }

        @Override
        public final void onClick(View view) {
            // This is a substring match, so any selected item containing "New" anywhere ends the
            // click without a dialog. The selected item must be a String, or the cast throws.
            if (((String) fragment.zoneSpinner.getSelectedItem()).contains("New")) {
                return;
            }
            // The zone name comes from s by position, not from the spinner text, so s must stay
            // aligned with the spinner's items.
            String zoneName = fragment.zoneNames.get(fragment.zoneSpinner.getSelectedItemPosition());
            // The match ignores case: "settings_exit_interstitial" or "Interstitial" both select
            // interstitial_items, and every other zone gets default_items.
            String[] stringArray = zoneName.toLowerCase().contains("interstitial") ? fragment.getResources().getStringArray(R.array.interstitial_items) : fragment.getResources().getStringArray(R.array.default_items);
            AlertDialog create = new AlertDialog.Builder(fragment.getContext()).create();
            View inflate = fragment.getLayoutInflater().inflate(R.layout.cdo_list, null);
            create.setView(inflate);
            create.setTitle("Add provider");
            ListView listView = (ListView) inflate.findViewById(R.id.listView1);
            listView.setAdapter(new ArrayAdapter(fragment.getContext(), android.R.layout.simple_list_item_1, stringArray));
            // The item handler receives the same array shown in the list, together with the zone
            // name and the dialog.
            listView.setOnItemClickListener(new AdProfilePickListener(fragment, stringArray, zoneName, create));
            create.show();
        }
    }
