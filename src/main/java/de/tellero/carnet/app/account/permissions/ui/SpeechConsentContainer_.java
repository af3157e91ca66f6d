/*
 * A concrete speech-consent container that inflates its layout into itself the first time
 * onFinishInflate runs; it looks up no child views and registers no listener.
 */
package de.tellero.carnet.app.account.permissions.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class SpeechConsentContainer_ extends SpeechConsentContainer
        implements HasViews {

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SpeechConsentContainer_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    private void init_() {
        // The notifier is swapped in and restored at once, with nothing registered in between, so
        // notifyViewChanged below has no listeners to reach.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        // The flag ensures the layout is inflated only once, even if onFinishInflate runs again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_permission_speech_consent, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }
}
