package de.tellero.carnet.app.tutorial;

/**
 * Types of possible Onboarding pages
 */
enum TutorialPageType {
    /**
     * The very first welcome page
     */
    WELCOME,
    /**
     * Car page
     */
    CAR,
    /**
     * MAP page
     */
    MAP,
    /**
     * RTS page
     */
    RTS,
    /**
     * PSP_STP page
     */
    PSP_STP
}
