/*
 * Binds the icon, label and clickable row of HomeViewGooglePoiButton after inflation and supplies
 * its search and analytics managers. A tap posts a HomeViewSearchForGooglePoiEvent carrying the
 * button's current category to the default EventBus, then logs an analytics event built from the
 * visible label.
 */
package de.tellero.carnet.app.main.splitview.content;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.main.search.SearchManager_;
import de.tellero.carnet.app.main.splitview.events.HomeViewSearchForGooglePoiEvent;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.greenrobot.eventbus.EventBus;

public class HomeViewGooglePoiButton_ extends HomeViewGooglePoiButton implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public HomeViewGooglePoiButton_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    @Override
    public void onFinishInflate() {
        // Inflation happens only once; repeat calls just reach the base onFinishInflate.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_split_view_home_view_google_poi_button, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        searchManager = SearchManager_.getInstance_(getContext());
        analyticsManager = AnalyticsManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        ivPoiIcn = hasViews.internalFindViewById(R.id.ivPoiIcn);
        tvPoiName = hasViews.internalFindViewById(R.id.tvPoiName);
        View view_llGooglePoiBtn = hasViews.internalFindViewById(R.id.llGooglePoiBtn);
        // The clickable row is optional in the layout; without it the button still shows its icon
        // and text but does nothing on tap.
        if (view_llGooglePoiBtn != null) {
            view_llGooglePoiBtn.setOnClickListener(new OnClickListener() {
                @Override
                public final void onClick(View view) {
                    HomeViewGooglePoiButton button = HomeViewGooglePoiButton_.this;
                    // The category is read at click time, so a later setType changes what the
                    // search uses; it is null if setType was never called.
                    EventBus.getDefault().post(new HomeViewSearchForGooglePoiEvent(button.homeViewGooglePoiCategory));
                    // The label gets a dash prefix, so a label reading Parking is sent as
                    // -Parking.
                    button.analyticsManager.fireGooglePoiMapSearchEvent("-" + button.tvPoiName.getText().toString());
                }
            });
        }
        // Usually runs before any setType call and so returns early; it only redraws if a category
        // was already set.
        updateUi();
    }

}
