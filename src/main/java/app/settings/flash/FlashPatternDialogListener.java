/*
 * Turns the checked radio button of the pattern dialog into stored flash_on_time and
 * flash_off_time values, then tells the hosting activity the pattern's label. The custom option
 * converts the two sliders with step*30+30, so step 0 gives 30 and step 4 gives 150. The presets
 * store fixed pairs (on/off): flashy 60/400, pop pop 400/100, rapid 150/150, rhythm 300/300. Each
 * value is written in its own beginEdit/applyPending pair, nested inside the outer startEditing
 * and applyAndClose. If no button is checked, getCheckedRadioButtonId returns -1 and no case
 * matches. Nothing is then written and no label is reported, but applyAndClose still runs.
 */
package app.settings.flash;

import android.content.DialogInterface;

import com.ralnezo.calleridspeaker.R;

public final class FlashPatternDialogListener implements DialogInterface.OnClickListener {
    private final FlashPatternDialog fragment;

    public FlashPatternDialogListener(final FlashPatternDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The cast happens before any preference write, so a host that does not implement
        // OnTextChosenListener fails without changing stored values.
        final FlashPatternDialog.OnTextChosenListener callback =
                (FlashPatternDialog.OnTextChosenListener) fragment.requireActivity();
        fragment.prefs.startEditing();
        switch (fragment.patternGroup.getCheckedRadioButtonId()){
            case R.id.pattern_custom:
                fragment.prefs.beginEdit();
                fragment.prefs.editor.putInt("flash_on_time",
                        fragment.onTimeSeekBar.getProgress() * 30 + 30);
                fragment.prefs.applyPending();
                fragment.prefs.beginEdit();
                fragment.prefs.editor.putInt("flash_off_time",
                        fragment.offTimeSeekBar.getProgress() * 30 + 30);
                fragment.prefs.applyPending();
                // The label is reported only after both times are stored.
                callback.onTextChosen(fragment.getString(R.string.flash_pattern_custom));
                break;

            case R.id.pattern_flashy:
                fragment.prefs.beginEdit();
                fragment.prefs.editor.putInt("flash_on_time", 60);
                fragment.prefs.applyPending();
                fragment.prefs.beginEdit();
                fragment.prefs.editor.putInt("flash_off_time", 400);
                fragment.prefs.applyPending();
                callback.onTextChosen(fragment.getString(R.string.flash_pattern_flashy));
                break;

            case R.id.pattern_pop_pop:
                fragment.prefs.beginEdit();
                fragment.prefs.editor.putInt("flash_on_time", 400);
                fragment.prefs.applyPending();
                fragment.prefs.beginEdit();
                fragment.prefs.editor.putInt("flash_off_time", 100);
                fragment.prefs.applyPending();
                callback.onTextChosen(fragment.getString(R.string.flash_pattern_pop_pop));
                break;

            case R.id.pattern_rapid:
                fragment.prefs.beginEdit();
                fragment.prefs.editor.putInt("flash_on_time", 150);
                fragment.prefs.applyPending();
                fragment.prefs.beginEdit();
                fragment.prefs.editor.putInt("flash_off_time", 150);
                fragment.prefs.applyPending();
                callback.onTextChosen(fragment.getString(R.string.flash_pattern_rapid));
                break;

            case R.id.pattern_rhythm:
                fragment.prefs.beginEdit();
                fragment.prefs.editor.putInt("flash_on_time", 300);
                fragment.prefs.applyPending();
                fragment.prefs.beginEdit();
                fragment.prefs.editor.putInt("flash_off_time", 300);
                fragment.prefs.applyPending();
                callback.onTextChosen(fragment.getString(R.string.flash_pattern_rhythm));
                break;
        }
        // Runs after every case, including when nothing was checked, closing the editing session
        // opened by startEditing.
        fragment.prefs.applyAndClose();
    }
}
