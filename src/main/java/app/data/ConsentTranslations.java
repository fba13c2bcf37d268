package app.data;

/** Holder of the consent texts type the translations (e.g. ConsentStrings) extend. */
public final class ConsentTranslations {
    private ConsentTranslations() {
    }

    /** Consent and terms screen texts; each language subclass assigns its own. */
    public static class ConsentTexts {
        public String dataTitle;
        public String personalizedAdsTitle;
        public String personalizedAdsMessage;
        public String deleteDataTitle;
        public String deleteDataMessage;
        public String consentTitle;
        public String consentMessage;
        public String consentWarning;
        public String deleteButton;
        public String cancelButton;
        public String preparingAppMessage;
        public String preparingTermsMessage;
        public String downloadThanks;
        public String agreeTermsMessage;
        public String noDataMessage;
        public String termsChangeMessage;
        public String reviewTermsMessage;
        public String agreeTermsShort;
        public String retryButton;
        public String rejectButton;
        public String continueButton;
        public String agreeWord;
        public String agreeWord2;
    }
}
