/*
 * Result of loading one consent text: the text itself and whether loading succeeded, failed or was
 * interrupted.
 */
package de.tellero.carnet.app.account.consent.model;

public class ConsentHolder {
    private final String loadedConsent;
    private final ConsentLoadingState consentLoadingState;

    public enum ConsentLoadingState {
        LOADING_SUCCESS,
        LOADING_FAILED,
        LOADING_INTERRUPTED
    }

    /**
     * A text alone means loading succeeded.
     */
    public ConsentHolder(String loadedConsent) {
        this(loadedConsent, ConsentLoadingState.LOADING_SUCCESS);
    }

    /**
     * Without a text, the consent becomes the empty string, not null, so getLoadedConsent never
     * returns null here.
     */
    public ConsentHolder(ConsentLoadingState consentLoadingState) {
        this("", consentLoadingState);
    }

    public ConsentHolder(String myLoadedConsent, ConsentLoadingState myConsentLoadingState) {
        this.loadedConsent = myLoadedConsent;
        this.consentLoadingState = myConsentLoadingState;
    }

    public String getLoadedConsent() {
        return loadedConsent;
    }

    public boolean isInterrupted() {
        return consentLoadingState == ConsentLoadingState.LOADING_INTERRUPTED;
    }

}
