/*
 * Handles a pick in the speech language dialog. It first checks for an active mobile or Wi-Fi
 * network; without one it shows a message through q and leaves the dialog open. With a network and
 * a new row, it sets the engine language, stores the language code, and loads the matching
 * announcement texts through LanguageTextLoader. It then refreshes the subtitle, the test text and
 * a red install notice that names the language. Picking the current row only dismisses.
 */
package app.voice.listeners;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import app.calldorado.AppPreferences;
import app.util.q;

import com.ralnezo.calleridspeaker.R;
import com.ralnezo.calleridspeaker.setting.voice.VoiceActivity;

public final class LanguageSelectListener implements DialogInterface.OnClickListener
{
    public final  VoiceActivity activity;
    public final  int           currentIndex;
    public final  String[]      languageNames;

    public LanguageSelectListener(VoiceActivity activity, int index, String[] languageNames)
    {
        this.activity = activity;
        this.currentIndex = index;
        this.languageNames = languageNames;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // True only when an active network exists and is mobile or Wi-Fi; a missing service, any
        // other network type or an exception gives false.
        boolean b;
        try
        {
            ConnectivityManager cm = (ConnectivityManager) activity
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            if (cm != null)
            {
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                b = activeNetwork != null
                        && (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE || activeNetwork
                        .getType() == ConnectivityManager.TYPE_WIFI);
            } else
            {
                b = false;
            }
        } catch (Exception e)
        {
            b = false;
        }


        // Without a network the dialog is not dismissed, so the user can pick again once
        // connected.
        if (!b)
        {

            q
                    .O(activity, activity.getString(R.string.dialog_internet_connection_title), activity.getString(R.string.dialog_msg_of_internet));
        } else if (currentIndex != which)
        {
            String selected = languageNames[which];
            // The display name is mapped back to its locale key through localeDisplayNames, which
            // must hold the same strings as languageNames.
            String langCode = activity.findKeyByValue(activity.localeDisplayNames, selected);
            activity.tts.setLanguage(q.w(langCode));
            AppPreferences p1 = activity.settings;
            p1.beginEdit();
            p1.editor.putString("tts_language", langCode);
            p1.applyPending();
            LanguageTextLoader loader = new LanguageTextLoader(activity);
            // The loader overwrites the stored call and SMS texts, voice_testing_text included,
            // which is why the test text is read back only after this call.
            loader.applyLanguage(langCode);
            activity.speakLanguageSubtitle.setText(selected);
            activity.testingText.setText(activity.settings.getString("voice_testing_text"));
            TextView tvp = (TextView) activity.findViewById(R.id.tv_install_voice_subtitle);
            tvp.setText(activity.getString(R.string.tts_download_msg, selected));
            tvp.setTextColor(Color.RED);
            dialog.dismiss();
        } else
        {
            // Language not changed
            dialog.dismiss();
        }


    }
}
