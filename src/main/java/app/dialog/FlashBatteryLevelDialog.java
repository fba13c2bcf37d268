/*
 * Bottom-sheet dialog that edits the integer preference "flash_battery_level" with a slider
 * running from 5 to 80 in steps of 5. It shows the stored value in the label and sets the slider
 * to that value, clamped to the range. Slider changes go to SliderChangeListener variant 2, cancel
 * to ClickHandler variant 8, and save to MultiClickListener variant 5 with the binding.
 */
package app.dialog;

import androidx.databinding.ViewDataBinding;

import app.contacts.ClickHandler;
import app.ui.BaseBottomSheetDialog;

import com.ralnezo.calleridspeaker.R;
import com.ralnezo.calleridspeaker.databinding.DialogSliderSingleBinding;
import com.google.android.material.slider.Slider;

public final class FlashBatteryLevelDialog extends BaseBottomSheetDialog {

    // ~ Methods ///////////////////////////////////////////////////////////////////////////////////

    @Override
    public final void bindViews(ViewDataBinding binding) {
        DialogSliderSingleBinding dialogSliderSingleBinding = (DialogSliderSingleBinding) binding;
        // The label is formatted from the stored number before any clamping.
        dialogSliderSingleBinding.tvBatteryPercent.setText(getString(R.string.flash_battery_level_percent, getPrefs().getInt("flash_battery_level")));
        Slider slider = dialogSliderSingleBinding.sliderBatteryLevel;
        // Here the upper bound is set before the lower one, but both, along with the step, are in
        // place before setValue. For example, a stored 90 is clamped to 80.
        slider.setValueTo(80.0f);
        slider.setValueFrom(5.0f);
        slider.setStepSize(5.0f);
        // A key with no stored value reads -1, outside the range, which the slider rejects.
        slider.setValue(Math.max(slider.getValueFrom(), Math.min(slider.getValueTo(), getPrefs().getInt("flash_battery_level"))));
        slider.addOnChangeListener(new SliderChangeListener(dialogSliderSingleBinding, this, 2));
        dialogSliderSingleBinding.includeButton.btnCancel.setOnClickListener(new ClickHandler(this, 8));
        dialogSliderSingleBinding.includeButton.btnSave.setOnClickListener(new MultiClickListener(5, this, dialogSliderSingleBinding));
    }

    public FlashBatteryLevelDialog() {
        super(R.layout.dialog_slider_single, 0);
    }
}
