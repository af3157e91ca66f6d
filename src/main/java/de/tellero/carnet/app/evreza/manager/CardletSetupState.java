/*
 * Enumerates whether cardlet setup finished, stayed unfinished, or is UNKNOWN.
 */
package de.tellero.carnet.app.evreza.manager;

import androidx.annotation.Keep;

@Keep
public enum CardletSetupState {
   UNKNOWN,
   CARDLET_SETUP_FINISHED,
   CARDLET_SETUP_UNFINISHED
}
