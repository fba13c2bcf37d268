/*
 * Reads the bundled language_data.json asset, parses it into a map from language key to
 * LanguageText, and copies the texts of the first key containing the requested code into
 * preferences. A failure message goes out through q.c0 when no map is parsed, no key matches, or
 * the matched entry is null.
 */
package app.voice.listeners;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import app.calldorado.AppPreferences;
import app.util.q;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class LanguageTextLoader {

    public Context context;
    public static final String TAG = "k";

    public LanguageTextLoader(Context context){
        this.context = context;
    }

    public void applyLanguage(String languageCode){

        boolean changedLang = false;
        // A code with exactly three underscore parts keeps only the first two, e.g. "en_US_x"
        // becomes "en_US"; any other part count is used unchanged.
        String[] split=languageCode.split("_");

        if(split.length==3){
            languageCode=split[0]+"_"+split[1];
        }
        String jsonFileString = null;
        HashMap<String, LanguageText> mapLanguageText = null;
        try {
            AssetManager manager = context.getAssets();
            InputStream fin = manager.open("language_data.json");
            int size = fin.available();
            byte[] buffer = new byte[size];
            fin.read(buffer);
            fin.close();
            jsonFileString = new String(buffer, StandardCharsets.UTF_8);

        } catch (IOException e) {
            // A read failure is only printed, and parsing then goes on with jsonFileString still
            // null.
            e.printStackTrace();
        }
        Log.i(TAG, "jsonFileString: "+jsonFileString);
        Type type =  new TypeToken<HashMap<String, LanguageText>>(){}.getType();
        Gson gson = new Gson();

        mapLanguageText = gson.fromJson(jsonFileString, type);

        String languageText = null;
        if (mapLanguageText != null) {
            // Matching is by substring, so "en" matches any key containing it, and which key wins
            // follows HashMap iteration order, not the order in the file.
            Set codeKeys = mapLanguageText.keySet();
            Iterator it = codeKeys.iterator();
            while (it.hasNext()) {
                languageText = (String) it.next();
                // Only the first key containing the code is used
                if(languageText.contains(languageCode)){
                    LanguageText text = mapLanguageText.get(languageText);

                    Log.i(TAG, "changeText: "+text);
                    if (text != null) {
                        String textAfterCall = text.getTextAfterCall();
                        String textBeforeCall = text.getTextBeforeCall();
                        String textAfterSMS = text.getTextAfterSms();
                        String textBeforeSMs = text.getTextBeforeSms();
                        String unknownName = text.getUnknownNumber();
                        // Joins three parts with spaces, e.g. "Call from", "Unknown" and "is
                        // calling" give "Call from Unknown is calling"; a null part appears as
                        // "null".
                        String sampleText = textBeforeCall+ " "+ unknownName+ " "+ textAfterCall;

                        AppPreferences p= AppPreferences.getInstanceWithContext(context);
                        // Every key below gets its own beginEdit/applyPending pair, and
                        // applyAndClose ends the sequence.
                        p.startEditing();
                        p.beginEdit();
                        p.editor.putString("call_text_after", textAfterCall);
                        p.applyPending();

                        p.beginEdit();
                        p.editor.putString("call_text_before", textBeforeCall);
                        p.applyPending();

                        p.beginEdit();
                        p.editor.putString("sms_text_after", textAfterSMS);
                        p.applyPending();

                        p.beginEdit();
                        p.editor.putString("sms_text_before", textBeforeSMs);
                        p.applyPending();

                        p.beginEdit();
                        p.editor.putString("voice_testing_text", sampleText);
                        p.applyPending();

                        p.beginEdit();
                        p.editor.putString("call_name_for_unknown_number", unknownName);
                        p.applyPending();

                        p.beginEdit();
                        // The same unknown-number name is stored for both calls and SMS.
                        p.editor.putString("sms_name_for_unknown_number", unknownName);
                        p.applyPending();
                        p.applyAndClose();
                        changedLang = true;
                    }
                    // The loop stops at the first matching key even when its entry is null, which
                    // leaves changedLang false.
                    break;
                }
            }
        } else {
            changedLang = false;
        }

        if (!changedLang) {
            Log.d(TAG, "Unable to change language texts.");
            q.c0(context,"Unable to change language texts.");
        }

    }
}
