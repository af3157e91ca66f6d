/*
 * Shows the loading-error panel. build constructs the view, whose init_ registers it with this
 * view's own notifier, and then calls onFinishInflate, which inflates the layout once and notifies
 * that notifier. The only binding work, done in onViewChanged, is making the panel vertical. The
 * orientation is therefore set after the layout has been inflated rather than in the constructor.
 */
package de.tellero.carnet.app.main.overview.menu.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.cupra.connectedcar.mod2connectapp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VehicleDataLoadingErrorView_
        extends VehicleDataLoadingErrorView
        implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate call; later calls skip the inflation and the listener but
     * still reach the superclass method.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public static VehicleDataLoadingErrorView build(Context context) {
        VehicleDataLoadingErrorView_ instance = new VehicleDataLoadingErrorView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private VehicleDataLoadingErrorView_(Context context) {
        super(context);
        init_();
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_menu_rvs_loading_error, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @SuppressWarnings({
            "unchecked", "TypeParameterUnusedInFormals"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        setOrientation(LinearLayout.VERTICAL);
    }

    private void init_() {
        // The registration lands on this view's notifier while it is swapped in; restoring the
        // previous notifier leaves any outer view's notifier untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

}
