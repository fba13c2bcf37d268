/*
 * Groups the consent and terms screen texts under a holder that cannot be instantiated. Only the
 * nested ConsentTexts type is meant to be used, and each of its fields stays null until a language
 * subclass assigns it.
 */
package app.data;

/** Holder of the consent texts type the localizations (ConsentTextsBg, ConsentTextsEt) extend. */
public final class ConsentLocalization {
    /**
     * Private, so the holder itself is never instantiated.
     */
    private ConsentLocalization() {
    }

    /** Consent and terms screen texts; each language subclass assigns its own. */
    public static class ConsentTexts {
        /**
         * There are no defaults: a field a subclass leaves unassigned stays null for readers.
         */
        public String dataTitle;
        public String personalizeAdsTitle;
        public String personalizeAdsDescription;
        public String deleteDataTitle;
        public String deleteDataDescription;
        public String personalizeAdsDialogTitle;
        public String personalizeAdsDialogMessage;
        public String deleteDataDialogMessage;
        public String deleteButtonText;
        public String cancelButtonText;
        public String preparingAppText;
        public String preparingTermsText;
        public String thankYouText;
        public String acceptTermsText;
        public String noIdentifyingDataText;
        public String termsUpdatedText;
        public String reviewTermsText;
        public String acceptToContinueText;
        public String retryButtonText;
        public String declineButtonText;
        public String continueButtonText;
        public String acceptText;
        public String acceptLinkText;
    }
}
