/*
 * Wires `VehicleFeatureContainer` at runtime. The constructor fills the manager fields. On the
 * first `onFinishInflate`, the layout is inflated into this view, and the view-changed callback
 * looks up `featureItemContainer`. Only after that may `bind` be called.
 */
package de.tellero.carnet.app.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.storage.pso.PersonalizationManager_;
import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.demo.Demonstrator_;
import de.tellero.carnet.app.pref.DebugPreferences_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class VehicleFeatureContainer_
        extends VehicleFeatureContainer
        implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public VehicleFeatureContainer_(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The per-instance notifier is made current so that the registration below attaches this
        // view to it. The previous notifier is restored at the end of the constructor, so
        // enclosing views keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        debugPreferences = new DebugPreferences_(getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        personalizationManager = PersonalizationManager_.getInstance_(getContext());
        accountManager = AccountManagerFactory.getAccountManager(getContext());
        demonstrator = Demonstrator_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        // The flag makes the layout inflate only once, even if `onFinishInflate` runs again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_vehicle_feature_list_container, this);
            // Notifying runs `onViewChanged` on this view, which sets `featureItemContainer`
            // before the superclass finishes inflation.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @SuppressWarnings({
            "unchecked",
            "SameReturnValue"
    })
    public<T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Looks up the child container by id in the just-inflated layout; `bind` adds its rows
        // here.
        featureItemContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.featureItemContainer));
    }

}
