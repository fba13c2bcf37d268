/*
 * Lets the user pick a flash pattern as an on/off pair in milliseconds and previews each choice
 * live through FlashLightService. onCreateDialog loads the saved pair into two seek bars and
 * registers this fragment as listener for the radio group and both bars. It then clicks the
 * matching radio button, which starts the first preview. Every radio change or bar move restarts
 * the preview with the current pair, and onDismiss sends a stop action. Bar progress p always maps
 * to 30 * (p + 1) ms.
 */
package app.settings.flash;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.ralnezo.calleridspeaker.R;
import com.ralnezo.calleridspeaker.services.FlashLightService;

import app.calldorado.AppPreferences;

public class FlashPatternDialog extends androidx.fragment.app.DialogFragment implements RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {

    public AppPreferences prefs;
    public RadioGroup patternGroup;
    public ScrollView customScroll;
    public Group customGroup;
    public TextView onTimeText, offTimeText;
    public SeekBar onTimeSeekBar, offTimeSeekBar;

    /**
     * Each preset hides the custom controls and starts its own fixed pair. The custom choice reads
     * both bars instead and shows them: progress 9 and 12 flash 300 ms on and 390 ms off.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        switch (id) {
            case R.id.pattern_pop_pop:
                startFlash(requireContext(), 400, 100);
                customGroup.setVisibility(View.GONE);
                break;
            case R.id.pattern_flashy:
                startFlash(requireContext(), 60, 400);
                customGroup.setVisibility(View.GONE);
                break;
            case R.id.pattern_rhythm:
                startFlash(requireContext(), 300, 300);
                customGroup.setVisibility(View.GONE);
                break;
            case R.id.pattern_rapid:
                startFlash(requireContext(), 150, 150);
                customGroup.setVisibility(View.GONE);
                break;
            case R.id.pattern_custom:
                int onTime = 30 * (onTimeSeekBar.getProgress() + 1);
                int offTime = 30 * (offTimeSeekBar.getProgress() + 1);
                startFlash(requireContext(), onTime, offTime);
                customGroup.setVisibility(View.VISIBLE);
                // Posting queues the scroll on the UI thread, so it runs after this callback
                // returns rather than before the newly visible group is laid out.
                customScroll.post(new ScrollToBottomRunnable(FlashPatternDialog.this));
                break;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        View rootView = requireActivity().getLayoutInflater().inflate(R.layout.layout_dialog_flash_pattern, null);

        prefs = AppPreferences.getInstanceWithContext(requireContext());
        patternGroup = rootView.findViewById(R.id.radio_group_dialog_unknown_number);
        customScroll = rootView.findViewById(R.id.scrollView_flash_pattern_dialog);
        onTimeText = rootView.findViewById(R.id.tv_flash_on_time);
        offTimeText = rootView.findViewById(R.id.tv_flash_off_time);
        onTimeSeekBar = rootView.findViewById(R.id.seekBar_flash_on_time);
        offTimeSeekBar = rootView.findViewById(R.id.seekBar_flash_off_time);
        customGroup = rootView.findViewById(R.id.group_custom_flash_pattern);

        int onTime = prefs.getInt("flash_on_time");
        int offTime = prefs.getInt("flash_off_time");

        // Dividing by 30 and subtracting 1 reverses the progress mapping, so a saved 300 gives
        // progress 9. A value that is not a multiple of 30 is truncated: 100 gives progress 2,
        // which is 90 ms on the bar.
        onTimeSeekBar.setProgress(onTime / 30 - 1);
        offTimeSeekBar.setProgress(offTime / 30 - 1);

        // Caps the custom range at 30 ms (progress 0) through 1500 ms (progress 49).
        onTimeSeekBar.setMax(49);
        offTimeSeekBar.setMax(49);

        onTimeText.setText(getString(R.string.milliseconds, onTime));
        offTimeText.setText(getString(R.string.milliseconds, offTime));

        // The listeners are attached after the setProgress calls, so loading the saved values
        // starts no preview. They are attached before performClick, which must reach
        // onCheckedChanged.
        patternGroup.setOnCheckedChangeListener(this);
        onTimeSeekBar.setOnSeekBarChangeListener(this);
        offTimeSeekBar.setOnSeekBarChangeListener(this);

        //Performing click which will start the flash for selected pattern
        int savedOnTime = prefs.getInt("flash_on_time");
        int savedOffTime = prefs.getInt("flash_off_time");
        int pattern;
        // Only an exact preset pair selects a preset. Any other pair, including a swapped one such
        // as 100 on and 400 off, falls through to custom.
        if (savedOnTime == 300 && savedOffTime == 300)
            pattern = R.id.pattern_rhythm;
        else if (savedOnTime == 60 && savedOffTime == 400)
            pattern = R.id.pattern_flashy;
        else if (savedOnTime == 400 && savedOffTime == 100)
            pattern = R.id.pattern_pop_pop;
        else if (savedOnTime == 150 && savedOffTime == 150)
            pattern = R.id.pattern_rapid;
        else
            pattern = R.id.pattern_custom;
        // The click checks the button and fires onCheckedChanged, which starts the preview and
        // sets the custom group's visibility.
        patternGroup.findViewById(pattern).performClick();

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireActivity());
        builder.setView(rootView);
        // Cancel has no listener and only closes the dialog. onDismiss still stops the preview
        // whichever button closes it.
        return builder.setPositiveButton(R.string.save, new FlashPatternDialogListener(this))
                .setNegativeButton(android.R.string.cancel, null).create();
    }

    /**
     * Each call sends a fresh test-mode intent carrying explicit times. From Android 8.0 on it
     * must use startForegroundService, which requires the service to call startForeground
     * promptly.
     */
    public final void startFlash(Context context, int onTime, int offTime) {
        Intent intent = new Intent(context, FlashLightService.class);
        intent.putExtra("flash_for", "flash_for_test");
        intent.putExtra("flash_on_time", onTime);
        intent.putExtra("flash_off_time", offTime);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * The stop request goes through the same API-level split as startFlash, so it reaches the
     * service on either path.
     */
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        Context context = requireContext();
        Intent intent = new Intent(context, FlashLightService.class);
        intent.setAction("action_stop_service_flash");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * Only the moved bar's value comes from progress; the other value is read from its bar.
     * fromUser is not checked, so programmatic moves also restart the preview.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.seekBar_flash_on_time:
                int onTime = 30 * (progress + 1);
                onTimeText.setText(getString(R.string.milliseconds, onTime));
                startFlash(requireContext(), onTime, 30 * (offTimeSeekBar.getProgress() + 1));
                break;
            case R.id.seekBar_flash_off_time:
                int offTime = 30 * (progress + 1);
                offTimeText.setText(getString(R.string.milliseconds, offTime));
                startFlash(requireContext(), 30 * (onTimeSeekBar.getProgress() + 1), offTime);
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    public interface OnTextChosenListener {
        void onTextChosen(String text);
    }
}
