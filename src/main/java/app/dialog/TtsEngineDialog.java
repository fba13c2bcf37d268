/*
 * Single-choice dialog that lists the installed text-to-speech engines. onCreateDialog asks the
 * TtsManager instance for its engines twice: once to collect display labels and once to collect
 * engine package names, giving two parallel lists. It preselects the entry whose name equals the
 * stored "tts_engine" setting. Taps go to DialogClickListener variant 0, which receives this
 * fragment and, through it, both public lists.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;

import app.ads.TtsManager;
import app.data.SettingsStore;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.ralnezo.calleridspeaker.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class TtsEngineDialog extends androidx.fragment.app.DialogFragment {

    // ~ Properties ////////////////////////////////////////////////////////////////////////////////

    public List<String> engineLabels;
    public List<String> engineNames;

    { List<String> list = java.util.Collections.emptyList(); this.engineLabels = list; this.engineNames = list; }

    @Override
    public final Dialog onCreateDialog(Bundle b) {
        Iterable entrys = (Iterable) TtsManager.initLock.getInstance(requireContext()).getEngines();
        Collection arrayList = new ArrayList();
        Iterator it = entrys.iterator();
        while (it.hasNext()) {
            arrayList.add(((TextToSpeech.EngineInfo) it.next()).label);
        }
        this.engineLabels = (List) arrayList;
        // The labels and names come from two separate getEngines calls, and position i in each
        // list must refer to the same engine for the selection to match.
        Iterable entrys2 = (Iterable) TtsManager.initLock.getInstance(requireContext()).getEngines();
        Collection arrayList2 = new ArrayList();
        Iterator it2 = entrys2.iterator();
        while (it2.hasNext()) {
            arrayList2.add(((TextToSpeech.EngineInfo) it2.next()).name);
        }
        this.engineNames = (List) arrayList2;
        String selectedEngine = SettingsStore.getInstance(requireContext()).getString("tts_engine");
        // indexOf returns -1 when the stored engine is missing from the list, and -1 makes
        // setSingleChoiceItems check no item. For example, names [a, b] with b stored give index
        // 1.
        int selectedIndex = this.engineNames.indexOf(selectedEngine);
        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(requireContext());
        dialogBuilder.setTitle(R.string.select_tts_engine);
        // The labels are copied into an array because setSingleChoiceItems takes a CharSequence[].
        CharSequence[] args = (CharSequence[]) ((Collection) this.engineLabels).toArray(new String[0]);
        DialogClickListener listener = new DialogClickListener(this, 0);
        dialogBuilder.setSingleChoiceItems(args, selectedIndex, listener);
        return dialogBuilder.create();
    }
}
