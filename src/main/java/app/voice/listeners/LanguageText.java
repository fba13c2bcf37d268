/*
 * Gson data holder for one language entry of language_data.json. Each field is filled from the
 * JSON key in its SerializedName, and LanguageTextLoader reads the getters to store call and SMS
 * announcement texts.
 */
package app.voice.listeners;

import com.google.gson.annotations.SerializedName;

public class LanguageText {

    @SerializedName("text_after_call")
    private String textAfterCall;

    @SerializedName("text_before_call")
    private String textBeforeCall;

    @SerializedName("unknown_number")
    private String unknownNumber;

    public String getTextAfterCall(){
        return textAfterCall;
    }

    @SerializedName("text_after_SMS")
    private String textAfterSms;

    @SerializedName("text_before_SMS")
    private String textBeforeSms;

    public String getTextAfterSms() {
        return textAfterSms;
    }

    public String getTextBeforeCall(){
        return textBeforeCall;
    }

    public String getTextBeforeSms() {
        return textBeforeSms;
    }
    public String getUnknownNumber(){
        return unknownNumber;
    }

}
