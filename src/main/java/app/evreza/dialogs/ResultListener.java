/*
 * Two-outcome callback, with one method for success and one for failure, neither carrying data.
 */
package app.evreza.dialogs;

import androidx.annotation.Keep;

@Keep
public interface ResultListener {

    void onSuccess();

    void onFailure();
}
