/*
 * Bottom-sheet dialog that edits the integer preference "cis_pref_50" with a slider running from 5
 * to 25 in steps of 5. bindViews fills the label and the slider from the stored value. It then
 * passes live slider changes to SliderChangeListener variant 0, cancel to ClickHandler variant 1,
 * and save to MultiClickListener variant 0. The two listeners that take the binding get the
 * binding itself.
 */
package app.dialog;

import androidx.databinding.ViewDataBinding;

import app.contacts.ClickHandler;
import app.ui.BaseBottomSheetDialog;

import com.ralnezo.calleridspeaker.R;
import com.ralnezo.calleridspeaker.databinding.DialogSliderSingleBinding;
import com.google.android.material.slider.Slider;

public final class BatteryLevelDialog extends BaseBottomSheetDialog {

    // ~ Methods ///////////////////////////////////////////////////////////////////////////////////

    @Override
    public final void bindViews(ViewDataBinding binding) {
        DialogSliderSingleBinding dialogSliderSingleBinding = (DialogSliderSingleBinding) binding;
        // The label is built from the raw stored value, not from the clamped slider value set
        // below.
        dialogSliderSingleBinding.tvBatteryPercent.setText(getString(R.string.battery_level_percent, getPrefs().getInt("cis_pref_50")));
        Slider slider = dialogSliderSingleBinding.sliderBatteryLevel;
        slider.setValueFrom(5.0f);
        slider.setValueTo(25.0f);
        // Bounds and step are set before setValue because the slider checks the value against
        // them. For example, a stored 30 is clamped to 25 and a stored 3 is raised to 5.
        slider.setStepSize(5.0f);
        // A key with no stored value reads -1, outside the range, which the slider rejects.
        slider.setValue(Math.max(slider.getValueFrom(), Math.min(slider.getValueTo(), getPrefs().getInt("cis_pref_50"))));
        slider.addOnChangeListener(new SliderChangeListener(dialogSliderSingleBinding, this, 0));
        dialogSliderSingleBinding.includeButton.btnCancel.setOnClickListener(new ClickHandler(this, 1));
        dialogSliderSingleBinding.includeButton.btnSave.setOnClickListener(new MultiClickListener(0, this, dialogSliderSingleBinding));
    }

    public BatteryLevelDialog() {
        super(R.layout.dialog_slider_single, 0);
    }
}
