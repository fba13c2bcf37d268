/*
 * Records once that the user accepted the SDK's EULA and privacy policy. When the
 * is_calldorado_terms_accepted preference is unset, it builds a map marking both conditions true
 * and walks it to set two flags and build the accepted-conditions string. It then passes
 * acceptance to the SDK, stores the string and an EEA-terms bundle in the SDK's client config, and
 * finally sets the preference so later runs do nothing.
 */
package app.calldorado.settings;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.calldorado.Calldorado;
import com.calldorado.analytics.StatsReceiver;
import com.calldorado.android.CalldoradoApplication;
import com.calldorado.util.CalldoradoHelper;

import app.calldorado.AppPreferences;
import app.utils.MiscUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class TermsAcceptRunnable implements Runnable {
    public final Context context;

    public TermsAcceptRunnable(final Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        Calldorado.Condition condition = Calldorado.Condition.PRIVACY_POLICY;
        Calldorado.Condition condition2 = Calldorado.Condition.EULA;
        AppPreferences prefs = AppPreferences.getInstanceWithContext(context);
        if (!prefs.getBoolean("is_calldorado_terms_accepted")) {
            // The map always holds both conditions set to true, so the isEmpty check below always
            // passes and both branches run.
            HashMap hashMap = new HashMap();
            Boolean bool = true;
            hashMap.put(condition2, bool);
            hashMap.put(condition, bool);
            String ignored = Calldorado.TAG;
            // Comma-separated list of the accepted conditions
            String acceptedConditions = "";

            boolean eula = false;
            boolean pp = false;
            if (!hashMap.isEmpty()) {
                // HashMap order is not fixed, so the string ends as "eula,privacy," or
                // "privacy,eula,", with a trailing comma either way.
                for (Map.Entry entry : (Set<Map.Entry>) hashMap.entrySet()) {
                    if (entry.getKey() == condition2) {
                        eula = ((Boolean) entry.getValue()).booleanValue();
                        if (((Boolean) entry.getValue()).booleanValue()) {
                            acceptedConditions = MiscUtils.concatNewBuilder(acceptedConditions, "eula,");
                        }
                        // The EULA stat is sent only while the client config does not yet record
                        // an accepted opt-in.
                        if (!CalldoradoApplication.getInstance(context).getClientConfig().isOptInAccepted()) {
                            StatsReceiver.sendStatIfEnabled(context, "dev_eula_accepted", null);
                        }
                    }
                    if (entry.getKey() == condition) {
                        pp = ((Boolean) entry.getValue()).booleanValue();
                        if (((Boolean) entry.getValue()).booleanValue()) {
                            acceptedConditions = MiscUtils.concatNewBuilder(acceptedConditions, "privacy,");
                        }
                    }
                }
            }
            // Acceptance is eula && pp, which is true here because both map values are true.
            CalldoradoHelper.acceptCalldorado(context, eula && pp, false, Calldorado.TAG);
            CalldoradoApplication.getInstance(context).getClientConfig().setAcceptedConditions(acceptedConditions);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isEEATermsAccepted", true);
            String ignoredAgain = Calldorado.TAG;
            CalldoradoApplication.getInstance(context).getClientConfig().putBundle(bundle);
            // The preference is set last, so if any earlier step throws it stays false and the
            // next run repeats the whole process.
            prefs.beginEdit();
            prefs.editor.putBoolean("is_calldorado_terms_accepted", true);
            prefs.applyPending();
            Log.i(CalldoradoController.TAG, "User accepted Calldorado's privacy policy and terms.");
        }
    }
}
