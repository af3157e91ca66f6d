/*
 * Subclass that supplies the parent's five collaborators and its content layout. The constructor
 * makes its own OnViewChangedNotifier current while it registers itself, so onViewChanged is tied
 * to this view's notifier. It fetches the managers through their getInstance_ accessors and
 * AccountManagerFactory, then restores the notifier that was current before. onFinishInflate
 * inflates the show-route layout into this view once and then fires the notifier, which binds
 * dividerBottom.
 */
package de.tellero.carnet.app.main.splitview.content.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.demo.Demonstrator_;
import de.tellero.carnet.app.main.LocationManager_;
import de.tellero.carnet.app.main.route.RouteManager_;
import de.tellero.carnet.app.sync.DataSyncManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class MoreShowRouteButton_ extends MoreShowRouteButton
        implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Guards against inflating a second copy of the layout if onFinishInflate is called again.
     */
    private boolean alreadyInflated_ = false;

    public MoreShowRouteButton_(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        dataSyncManager = DataSyncManager_.getInstance_(getContext());
        locationManager = LocationManager_.getInstance_(getContext());
        accountManager = AccountManagerFactory.getAccountManager(getContext());
        routeManager = RouteManager_.getInstance_(getContext());
        demonstrator = Demonstrator_.getInstance_(getContext());
        // Puts back whichever notifier was current before, so views registered after this one are
        // not attached to this view's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate()
    {
        if (!alreadyInflated_)
        {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.a_view_more_button_show_route, this);
            // Must follow inflate, because onViewChanged looks up dividerBottom in the children
            // that inflate just added.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id)
    {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        dividerBottom = hasViews.internalFindViewById(R.id.dividerBottom);
    }

}
