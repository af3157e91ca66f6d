/*
 * Subclass that inflates the loading-state layout into the view on the first onFinishInflate. The
 * view-change callback then binds the spinner, error container, message and back button, and wires
 * the button to the stored callback.
 */
package de.tellero.carnet.app.account.login.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class LoadingStateView_ extends LoadingStateView implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LoadingStateView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Swaps in this instance's notifier so registering the listener goes to it, then restores
        // the previous notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        // Guards against inflating the layout twice if onFinishInflate runs again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.a_view_login_loading_state, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        progressBar = hasViews.internalFindViewById(R.id.progressBar);
        errorContainer = hasViews.internalFindViewById(R.id.errorContainer);
        tvErrorMessage = hasViews.internalFindViewById(R.id.tvErrorMessage);
        btnBack = hasViews.internalFindViewById(R.id.btnBack);

        // The back button may be absent from the layout, so the click handler is attached only if
        // it exists.
        if (btnBack != null) {
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // The callback field is read at click time, so setCallback may be called after
                    // inflation; if it is still null, a click does nothing.
                    if (callback != null) {
                        callback.onLoadingStateViewClosed();
                    }
                }
            });
        }
    }
}
