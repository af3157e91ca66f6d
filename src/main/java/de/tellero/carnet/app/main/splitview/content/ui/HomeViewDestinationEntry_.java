/*
 * Builds a ready-to-use destination row. The private constructor resolves the colours and manager
 * instances, and build then inflates the row layout and copies its child views into the inherited
 * fields. Control runs build, constructor, init_, then onFinishInflate, whose notification calls
 * onViewChanged on this instance. Rows can only be created through build.
 */
package de.tellero.carnet.app.main.splitview.content.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.storage.pso.PersonalizationManager_;
import de.tellero.carnet.app.account.storage.pso.PersonalizationUiManager_;
import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.main.LocationManager_;
import de.tellero.carnet.app.main.route.RouteManager_;
import de.tellero.carnet.app.main.splitview.content.ui.base.GeoCoderTextView;
import de.tellero.carnet.app.main.ui.DividerView;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.utils.NaviUtils_;
import de.tellero.carnet.app.utils.StringFormatter_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HomeViewDestinationEntry_ extends HomeViewDestinationEntry implements HasViews, OnViewChangedListener
{

    /**
     * Guards inflation so the layout is added to this view only once, even if onFinishInflate is
     * called again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private HomeViewDestinationEntry_(Context context) {
        super(context);
        init_();
    }

    /**
     * onFinishInflate is called by hand because the row is created in code, not inflated from XML,
     * so the framework would not call it.
     */
    public static HomeViewDestinationEntry build(Context context) {
        HomeViewDestinationEntry_ instance = new HomeViewDestinationEntry_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public final void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_split_view_home_view_entry, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static current notifier is swapped for this instance's own one so the registration
        // below lands on it, then restored at the end so other views' notifier is unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Colours are resolved once per row from resources: two grey shades for disabled text and
        // blue for enabled text.
        textColorDisabled = ContextCompat.getColor(getContext(), R.color.grey300);
        secondaryColorDisabled = ContextCompat.getColor(getContext(), R.color.grey400);
        textColorEnabled = ContextCompat.getColor(getContext(), R.color.blue600);
        locationManager = LocationManager_.getInstance_(getContext());
        dataSyncManager = DataSyncManager_.getInstance_(getContext());
        personalizationManager = PersonalizationManager_.getInstance_(getContext());
        personalizationUiManager = PersonalizationUiManager_.getInstance_(getContext());
        analyticsManager = AnalyticsManager_.getInstance_(getContext());
        routeManager = RouteManager_.getInstance_(getContext());
        stringFormatter = StringFormatter_.getInstance_(getContext(), null);
        naviUtils = NaviUtils_.getInstance_(getContext(), null);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a view of the wrong type only fails where onViewChanged casts the result
        // to its field type.
        return ((T) findViewById(id));
    }

    /**
     * Runs when onFinishInflate notifies; an id missing from the layout leaves its field null.
     */
    @Override
    public final void onViewChanged(HasViews hasViews) {
        tvPoiName = ((TextView) hasViews.internalFindViewById(R.id.tvPoiName));
        tvAddress = ((TextView) hasViews.internalFindViewById(R.id.tvAddress));
        tvVia = ((TextView) hasViews.internalFindViewById(R.id.tvVia));
        ivIcon = ((ImageView) hasViews.internalFindViewById(R.id.ivIcon));
        ivTravelMode = ((ImageView) hasViews.internalFindViewById(R.id.ivTravelMode));
        simpleItemContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.simpleItemContainer));
        divider = ((DividerView) hasViews.internalFindViewById(R.id.divider));
        geoCoderTvAddress = ((GeoCoderTextView) hasViews.internalFindViewById(R.id.geoCoderTvAddress));
        tvTourInfo = ((TourInfoTextView) hasViews.internalFindViewById(R.id.tvTourInfo));
    }

}
