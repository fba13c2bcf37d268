/*
 * Supplies the Estonian wording for the consent and data screens by assigning the string fields
 * inherited from ConsentLocalization.ConsentTexts, with no logic beyond the assignments.
 */
package app.data;

public final class ConsentTextsEt extends ConsentLocalization.ConsentTexts {
    /**
     * All texts are set in the constructor, so a new instance needs no further call before its
     * fields are read.
     */
    public ConsentTextsEt() {
        dataTitle = "Andmed";
        personalizeAdsTitle = "Reklaamide isikupärastamine";
        personalizeAdsDescription = "Muutke kuvatavad reklaamid endale sobivaks.";
        deleteDataTitle = "Andmete ja sisu kustutamine";
        deleteDataDescription = "Eemaldage kõik oma andmed ja sisu sellest rakendusest. NB! See lähtestab rakenduse ja kustutab kõik andmed.";
        personalizeAdsDialogTitle = "Kohandada reklaame?";
        personalizeAdsDialogMessage = "Jätkates saate märkida oma eelistused, et teile kuvataks isikupärastatud reklaame.";
        deleteDataDialogMessage = "Kas olete kindel? Jätkates kustutatakse kõik andmed ja sisu. Me ei saa teile enam oma teenuseid pakkuda. Rakenduse edasi kasutamiseks peate reklaamidega nõustuma.";
        // As in the Bulgarian set, the delete, cancel and continue labels are stored in capitals,
        // and the retry and decline labels are in mixed case.
        deleteButtonText = "KUSTUTA";
        cancelButtonText = "TÜHISTA";
        preparingAppText = "Rakenduse ettevalmistamine ...";
        preparingTermsText = "Tingimuste ettevalmistamine ...";
        thankYouText = "Täname rakenduse allalaadimise eest.";
        acceptTermsText = "Rakenduse kasutamiseks nõustuge järgnevate tingimustega.";
        noIdentifyingDataText = "Rakendus ei kogu andmeid, mida saab kasutada teie tuvastamiseks.";
        termsUpdatedText = "ELi uute määruste tõttu oleme uuendanud oma tingimusi.";
        reviewTermsText = "Tutvuge tingimustega ja nõustuge, et jätkata rakenduse kasutamist.";
        acceptToContinueText = "Nõustuge tingimustega, et rakenduse edasi töötaks.";
        retryButtonText = "Proovi uuesti";
        declineButtonText = "Keeldu";
        continueButtonText = "JÄTKA";
        // acceptText and acceptLinkText carry the same Estonian word.
        acceptText = "nõustuge";
        acceptLinkText = "nõustuge";
    }
}
