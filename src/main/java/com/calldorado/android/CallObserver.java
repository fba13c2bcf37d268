package com.calldorado.android;

import android.content.Context;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the listeners registered in this process that the phone state changed (the call flow
 * calls it before it acts on a new state).
 */
public class CallObserver {

    public interface Listener {
        void onPhoneStateChanged(Context context, int phoneState);
    }

    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void onPhoneStateChanged(Context context) {
        int phoneState = CalldoradoApplication.getInstance(context).getPhoneStateData().getPhoneState();
        for (Listener listener : listeners) {
            listener.onPhoneStateChanged(context, phoneState);
        }
    }
}
