/*
 * Supplies the Bulgarian wording for the consent and data screens by filling the string fields
 * inherited from ConsentLocalization.ConsentTexts, with no logic beyond the assignments.
 */
package app.data;

public final class ConsentTextsBg extends ConsentLocalization.ConsentTexts {
    /**
     * All texts are set here, so a new instance needs no further call before its fields are read.
     */
    public ConsentTextsBg() {
        dataTitle = "Данни";
        personalizeAdsTitle = "Персонализиране на реклами";
        personalizeAdsDescription = "Направете рекламите по-уместни за Вас.";
        deleteDataTitle = "Изтриване на Вашите данни и съдържание";
        deleteDataDescription = "Отстранете всички данни и съдържание от това приложение. Това ще рестартира приложението и ще изтрие всички данни.";
        personalizeAdsDialogTitle = "Персонализиране на рекламите?";
        personalizeAdsDialogMessage = "Като продължите можете да персонализирате предпочитанията за реклами.";
        deleteDataDialogMessage = "Сигурни ли сте? Ако продължите, всички данни и съдържание ще бъдат изтрити. Няма да можем повече да осигуряваме нашите услуги, ще трябва да приемете, за да продължите да използвате приложението.";
        // The delete, cancel and continue labels are stored in capitals, while the retry and
        // decline labels are stored in mixed case.
        deleteButtonText = "ИЗТРИВАНЕ";
        cancelButtonText = "ОТМЯНА";
        preparingAppText = "Подготовка на приложението...";
        preparingTermsText = "Подготовка на условията...";
        thankYouText = "Благодарим, че изтеглихте това приложение";
        acceptTermsText = "За да може да функционира, моля приемете следните условия и изисквания.";
        noIdentifyingDataText = "Това приложение няма да използва или да събира данни, които могат да се използват за Вашето идентифициране.";
        termsUpdatedText = "Актуализирахме нашите условия според новите изисквания на ЕС.";
        reviewTermsText = "Моля, прегледайте и приемете, за да продължите да използвате това приложение.";
        acceptToContinueText = "Моля, приемете условията и изискванията, за да функционира това приложение.";
        retryButtonText = "Опитайте отново";
        declineButtonText = "Отказ";
        continueButtonText = "ПРОДЪЛЖАВА";
        // acceptText and acceptLinkText hold the same word, so both fields read identically in
        // Bulgarian.
        acceptText = "приемете";
        acceptLinkText = "приемете";
    }
}
