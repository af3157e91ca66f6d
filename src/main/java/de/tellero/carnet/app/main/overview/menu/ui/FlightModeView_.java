/*
 * Creates the flight mode card in code. build() constructs the view and calls onFinishInflate,
 * which inflates view_menu_rvs_flight_mode into it once. There are no injected fields or click
 * handlers, so nothing registers with the notifier. init_ only swaps the notifier in and restores
 * the previous one.
 */
package de.tellero.carnet.app.main.overview.menu.ui;

import android.content.Context;
import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FlightModeView_
        extends FlightModeView
        implements HasViews {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Keeps the inflation to a single run even if onFinishInflate is called again.
     */
    private boolean alreadyInflated_ = false;

    private FlightModeView_(Context context) {
        super(context);
        init_();
    }

    public static FlightModeView build(Context context) {
        FlightModeView_ instance = new FlightModeView_(context);
        // Required here because a view created in code gets no onFinishInflate call from an
        // inflater; without it the card would stay empty.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_menu_rvs_flight_mode, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier onViewChangedNotifier_previous = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_previous);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }
}
