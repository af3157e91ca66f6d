/*
 * Receives the three geocoding states that GeoCoderTextView reports through informListener.
 */
package de.tellero.carnet.app.main.splitview.content.ui.base;

public interface GeoCoderCallback {
    void onGeoCodingSuccess();

    void onGeoCodingError();

    void onGeoCodingLoading();
}
