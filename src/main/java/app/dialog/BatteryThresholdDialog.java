/*
 * Bottom-sheet dialog that edits the integer preference "const_pref_128" with a slider running
 * from 5 to 50 in steps of 5. bindViews fills the label and the slider from the stored value. It
 * sends slider changes to SliderChangeListener variant 1, cancel to ClickHandler variant 4, and
 * save to MultiClickListener variant 2, which also gets the binding.
 */
package app.dialog;

import androidx.databinding.ViewDataBinding;

import app.contacts.ClickHandler;
import app.ui.BaseBottomSheetDialog;

import com.ralnezo.calleridspeaker.R;
import com.ralnezo.calleridspeaker.databinding.DialogSliderSingleBinding;
import com.google.android.material.slider.Slider;

public final class BatteryThresholdDialog extends BaseBottomSheetDialog {

    // ~ Methods ///////////////////////////////////////////////////////////////////////////////////

    @Override
    public final void bindViews(ViewDataBinding binding) {
        DialogSliderSingleBinding dialogSliderSingleBinding = (DialogSliderSingleBinding) binding;
        // The label shows the stored number itself, even when the slider below has to clamp it.
        dialogSliderSingleBinding.tvBatteryPercent.setText(getString(R.string.battery_threshold_percent, getPrefs().getInt("const_pref_128")));
        Slider slider = dialogSliderSingleBinding.sliderBatteryLevel;
        slider.setValueFrom(5.0f);
        slider.setValueTo(50.0f);
        // The range and step must be set before setValue, since the slider validates against them.
        // For example, a stored 60 becomes 50 and a stored 0 becomes 5.
        slider.setStepSize(5.0f);
        // A key with no stored value reads -1, outside the range, which the slider rejects.
        slider.setValue(Math.max(slider.getValueFrom(), Math.min(slider.getValueTo(), getPrefs().getInt("const_pref_128"))));
        slider.addOnChangeListener(new SliderChangeListener(dialogSliderSingleBinding, this, 1));
        dialogSliderSingleBinding.includeButton.btnCancel.setOnClickListener(new ClickHandler(this, 4));
        dialogSliderSingleBinding.includeButton.btnSave.setOnClickListener(new MultiClickListener(2, this, dialogSliderSingleBinding));
    }

    public BatteryThresholdDialog() {
        super(R.layout.dialog_slider_single, 0);
    }
}
