/*
 * Bottom-sheet dialog that edits the integer preference "cis_pref_56" with a slider running from
 * 50 to 100, using the full_charge_alarm_percentage string for its label. Slider changes go to
 * SliderChangeListener variant 3, cancel to ClickHandler variant 9, and save to MultiClickListener
 * variant 6 together with the binding. Nothing is written to preferences in this class.
 */
package app.dialog;

import androidx.databinding.ViewDataBinding;

import app.contacts.ClickHandler;
import app.ui.BaseBottomSheetDialog;

import com.ralnezo.calleridspeaker.R;
import com.ralnezo.calleridspeaker.databinding.DialogSliderSingleBinding;
import com.google.android.material.slider.Slider;

public final class CisPercentageDialog extends BaseBottomSheetDialog {

    // ~ Methods ///////////////////////////////////////////////////////////////////////////////////

    @Override
    public final void bindViews(ViewDataBinding binding) {
        DialogSliderSingleBinding dialogSliderSingleBinding = (DialogSliderSingleBinding) binding;
        // The text uses the unclamped stored value, so it can differ from the slider position.
        dialogSliderSingleBinding.tvBatteryPercent.setText(getString(R.string.full_charge_alarm_percentage, getPrefs().getInt("cis_pref_56")));
        Slider slider = dialogSliderSingleBinding.sliderBatteryLevel;
        slider.setValueFrom(50.0f);
        slider.setValueTo(100.0f);
        // A step of 1 allows every whole number from 50 to 100. For example, a stored 40 is raised
        // to 50 and a stored 120 is lowered to 100 before setValue.
        slider.setStepSize(1.0f);
        // A key with no stored value reads -1, outside the range, which the slider rejects.
        slider.setValue(Math.max(slider.getValueFrom(), Math.min(slider.getValueTo(), getPrefs().getInt("cis_pref_56"))));
        slider.addOnChangeListener(new SliderChangeListener(dialogSliderSingleBinding, this, 3));
        dialogSliderSingleBinding.includeButton.btnCancel.setOnClickListener(new ClickHandler(this, 9));
        dialogSliderSingleBinding.includeButton.btnSave.setOnClickListener(new MultiClickListener(6, this, dialogSliderSingleBinding));
    }

    public CisPercentageDialog() {
        super(R.layout.dialog_slider_single, 0);
    }
}
