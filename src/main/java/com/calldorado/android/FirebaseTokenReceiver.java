/*
 * On any broadcast, takes the current Firebase instance ID object, runs a sequence of calls on it
 * and its current token, and logs only whether a token is present. It then attaches a completion
 * listener to a further task. Any exception is caught and ignored, so the receiver never throws.
 */
package com.calldorado.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;

import app.callbacks.TokenLogListener;
import d.e.d.m.a0;

public class FirebaseTokenReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        CalldoradoLog.debug("FirebaseTokenReceiver", "onReceive: ");
        try {
			FirebaseInstanceId instanceId = FirebaseInstanceId.getInstance();
			FirebaseInstanceId.e(instanceId.f);
			a0 instanceToken = instanceId.j();
			// The boolean result decides whether p is called on the same instance.
			boolean async = instanceId.h(instanceToken);
			if (async) {
				instanceId.p();
			}
			// The token itself is not written to the log, only whether one is present
			CalldoradoLog.debug("FirebaseTokenId", instanceToken == null || instanceToken.c == null ? null : "token present");
			FirebaseInstanceId.getInstance().b().addOnCompleteListener(TokenLogListener.INSTANCE);
		}catch (Exception ignored){}
    }
}
