/*
 * Latvian-language consent and terms texts, set by the constructor into fields inherited from
 * ConsentTranslations.ConsentTexts.
 */
package app.data;

public final class ConsentStrings extends ConsentTranslations.ConsentTexts
{


    public ConsentStrings()
    {
        dataTitle = "Dati";
        personalizedAdsTitle = "Reklāmas personalizēšana";
        personalizedAdsMessage = "Padariet redzamās reklāmas sev atbilstošākas.";
        deleteDataTitle = "Dzēst savus datus un saturu";
        // Says that removing data and content resets the app and deletes all data.
        deleteDataMessage =
                "Izņemt savus datus un saturu no šīs lietotnes. Ņemiet vērā, ka  lietotne tiks atiestatīta un visi dati tiks dzēsti.";
        consentTitle = "Pielāgot reklāmu personalizāciju?";
        consentMessage =
                "Turpinot, jūs varat pielāgot savas preferences personalizētām reklāmām.";
        // Asks the user to confirm deletion, warns that service will stop, and says consent is
        // needed to keep using the app.
        consentWarning =
                "Vai esat pārliecināts? Ja turpināsiet, visi dati un saturs tiks dzēsts. Mēs vairs nevarēsim nodrošināt jums mūsu pakalpojumus. Lai jūs varētu turpināt izmantot lietotni, jums ir jāizsaka piekrišana.";
        deleteButton = "DZĒST";
        cancelButton = "ATCELT";
        preparingAppMessage = "Tiek sagatavota lietotne….";
        preparingTermsMessage = "Tiek sagatavoti noteikumi...";
        downloadThanks = "Pateicamies par lietotnes lejupielādi.";
        // Asks the user to accept the following terms and conditions so the app can work.
        agreeTermsMessage =
                "Lai lietotne darbotos, lūdzu, piekrītiet sekojošiem noteikumiem un nosacījumiem.";
        noDataMessage =
                "Šī lietotne neizmantos vai neievāks nekādus datus, kas jebkādā veidā varētu tikt izmantoti jūs identificēšanai.";
        // Says the terms were changed to follow new EU legislation.
        termsChangeMessage = "Mēs ieviesām izmaiņas noteikumos saskaņā ar jauno ES likumdošanu.";
        reviewTermsMessage =
                "Lūdzu, pārskatiet un piekrītiet, lai turpinātu lietot šo lietotni.";
        agreeTermsShort =
                "Lai šī lietotne darbotos, lūdzu, piekrītiet noteikumiem un nosacījumiem.";
        retryButton = "Mēģināt vēlreiz";
        rejectButton = "Atteikties";
        continueButton = "TURPINĀT";
        agreeWord = "piekrītiet";
        agreeWord2 = "piekrītiet";
    }

}
