/*
 * Bottom-sheet dialog with four checkboxes loaded from the boolean preferences cis_pref_62,
 * cis_pref_63, cis_pref_65 and cis_pref_64. Cancel goes to ClickHandler variant 6, and save goes
 * to MultiClickListener variant 3 along with the binding that holds the boxes. This class only
 * reads the preferences and never writes them.
 */
package app.dialog;

import androidx.databinding.ViewDataBinding;

import app.contacts.ClickHandler;
import app.ui.BaseBottomSheetDialog;

import com.ralnezo.calleridspeaker.R;
import com.ralnezo.calleridspeaker.databinding.DialogDndAllowListBinding;

public final class DndAllowListDialog extends BaseBottomSheetDialog {

    // ~ Methods ///////////////////////////////////////////////////////////////////////////////////

    @Override
    public final void bindViews(ViewDataBinding binding) {
        DialogDndAllowListBinding dialogDndAllowListBinding = (DialogDndAllowListBinding) binding;
        dialogDndAllowListBinding.cbCallAnnouncer.setChecked(getPrefs().getBoolean("cis_pref_62"));
        dialogDndAllowListBinding.cbSmsAnnouncer.setChecked(getPrefs().getBoolean("cis_pref_63"));
        // cbWhatsappAnnouncer reads cis_pref_65 and cbBatteryAnnouncer reads cis_pref_64, so the
        // keys do not follow the order of the boxes.
        dialogDndAllowListBinding.cbWhatsappAnnouncer.setChecked(getPrefs().getBoolean("cis_pref_65"));
        dialogDndAllowListBinding.cbBatteryAnnouncer.setChecked(getPrefs().getBoolean("cis_pref_64"));
        dialogDndAllowListBinding.btnCancel.setOnClickListener(new ClickHandler(this, 6));
        dialogDndAllowListBinding.btnSave.setOnClickListener(new MultiClickListener(3, this, dialogDndAllowListBinding));
    }

    public DndAllowListDialog() {
        super(R.layout.dialog_dnd_allow_list, 0);
    }
}
