package app.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;

import app.ads.TtsManager;
import app.data.SettingsStore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class TtsEngineDialog extends androidx.fragment.app.DialogFragment {

    // ~ Properties ////////////////////////////////////////////////////////////////////////////////

    public List engineLabels;
    public List engineNames;

    { List list = v4.q_2.c; this.engineLabels = list; this.engineNames = list; }

    @Override
    public final Dialog onCreateDialog(Bundle b) {
        // Labels and names are built from the engines in iteration order, so index i in each list
        // refers to the same engine.
        Iterable entrys = (Iterable) TtsManager.initLock.getInstance(requireContext()).engines;
        Collection arrayList = new ArrayList(v4.k.j0(entrys));
        Iterator it = entrys.iterator();
        while (it.hasNext()) {
            arrayList.add(((TextToSpeech.EngineInfo) it.next()).label);
        }
        this.engineLabels = (List) arrayList;
        // The engine list is fetched a second time here, so both lists match only if it did not
        // change in between.
        Iterable entrys2 = (Iterable) TtsManager.initLock.getInstance(requireContext()).engines;
        Collection arrayList2 = new ArrayList(v4.k.j0(entrys2));
        Iterator it2 = entrys2.iterator();
        while (it2.hasNext()) {
            arrayList2.add(((TextToSpeech.EngineInfo) it2.next()).name);
        }
        this.engineNames = (List) arrayList2;
        String selectedEngine = SettingsStore.lock.getInstance(requireContext()).getString("tts_engine");
        // The result is -1 when no engine is stored or the stored one is not installed, and then
        // no item starts checked.
        int selectedIndex = this.engineNames.indexOf(selectedEngine);
        g3.b_2 dialogBuilder = new g3.b_2(requireContext());
        dialogBuilder.h(2132017932);
        CharSequence[] args = (CharSequence[]) ((Collection) this.engineLabels).toArray(new String[0]);
        // The lists are kept in fields so the listener, which holds this fragment, can map a
        // clicked position back to an engine name.
        DialogClickListener listener = new DialogClickListener(this, 0);
        androidx.appcompat.app.h_2 alert = (androidx.appcompat.app.h_2) dialogBuilder.d;
        alert.n = args;
        alert.p = listener;
        alert.t = selectedIndex;
        alert.s = true;
        dialogBuilder.f();
        return dialogBuilder.b();
    }
}
