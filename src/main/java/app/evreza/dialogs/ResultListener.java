package app.evreza.dialogs;

import support.meta.rules.annotation.Keep;

@Keep
public interface ResultListener {

    void onSuccess();

    void onFailure();
}
