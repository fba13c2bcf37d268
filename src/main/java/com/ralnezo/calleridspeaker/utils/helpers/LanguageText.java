/*
 * Holds the five spoken phrases for one language, filled by Gson from JSON. Each field maps to the
 * key named in its SerializedName annotation.
 */
package com.ralnezo.calleridspeaker.utils.helpers;

import com.google.gson.annotations.SerializedName;

public final class LanguageText {

    /**
     * Gson leaves a field null when its key is missing from the JSON. The matching getter then
     * returns null, so callers need a fallback.
     */
    @SerializedName("text_after_call")
    private String textAfterCall;

    @SerializedName("text_after_SMS")
    private String textAfterSms;

    @SerializedName("text_before_call")
    private String textBeforeCall;

    @SerializedName("text_before_SMS")
    private String textBeforeSms;

    @SerializedName("unknown_number")
    private String unknownNumber;

    public final String getTextAfterCall() {
        return this.textAfterCall;
    }

    public final String getTextAfterSms() {
        return this.textAfterSms;
    }

    public final String getTextBeforeCall() {
        return this.textBeforeCall;
    }

    public final String getTextBeforeSms() {
        return this.textBeforeSms;
    }

    public final String getUnknownNumber() {
        return this.unknownNumber;
    }
}
