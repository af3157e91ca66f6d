/*
 * Builds a ready-to-use LastDestinationItemView: build() constructs it, init_ fills colour fields
 * and manager singletons, and onFinishInflate inflates the row layout and binds its child views.
 * The order matters: the constructor registers this object as listener on its own notifier, so the
 * later notifyViewChanged call in onFinishInflate reaches onViewChanged, which looks up the views
 * and wires the options icon. Until onFinishInflate has run, the view fields are still unset.
 */
package de.tellero.carnet.app.persnavi.personalization.destinations.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.storage.pso.PersonalizationManager_;
import de.tellero.carnet.app.account.storage.pso.PersonalizationUiManager_;
import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.main.GeoCoderManager_;
import de.tellero.carnet.app.main.route.RouteManager_;
import de.tellero.carnet.app.main.splitview.content.ui.base.GeoCoderTextView;
import de.tellero.carnet.app.main.ui.DividerView;
import de.tellero.carnet.app.utils.StringFormatter_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LastDestinationItemView_
    extends LastDestinationItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Makes inflation and view binding happen only on the first onFinishInflate call; later calls
     * go straight to super.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private LastDestinationItemView_(Context context) {
        super(context);
        init_();
    }

    /**
     * The only way to get an instance, since the constructor is private; a view made in code gets
     * no inflation callback, so build calls onFinishInflate itself.
     */
    public static LastDestinationItemView build(Context context) {
        LastDestinationItemView_ instance = new LastDestinationItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Swaps in this instance's notifier so the next line registers with it, then restores the
        // previous one so the global notifier is unchanged afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        textColorDisabled = ContextCompat.getColor(getContext(), R.color.grey300);
        textColorEnabled = ContextCompat.getColor(getContext(), R.color.blue600);
        stringFormatter = StringFormatter_.getInstance_(getContext(), null);
        routeManager = RouteManager_.getInstance_(getContext());
        analyticsManager = AnalyticsManager_.getInstance_(getContext());
        personalizationUiManager = PersonalizationUiManager_.getInstance_(getContext());
        personalizationManager = PersonalizationManager_.getInstance_(getContext());
        geoCoderManager = GeoCoderManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_list_item_personalization, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @SuppressWarnings({
            "unchecked",
            "TypeParameterUnusedInFormals"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: asking for the wrong view type gives a ClassCastException where the
        // result is used, not here.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvName = (TextView) hasViews.internalFindViewById(R.id.tvName);
        tvVia = (TextView) hasViews.internalFindViewById(R.id.tvVia);
        ivIcon = (ImageView) hasViews.internalFindViewById(R.id.ivIcon);
        ivOptions = (ImageView) hasViews.internalFindViewById(R.id.ivOptions);
        geoCoderTvAddress = (GeoCoderTextView) hasViews.internalFindViewById(R.id.geoCoderTvAddress);
        divider = (DividerView) hasViews.internalFindViewById(R.id.divider);
        // Only attaches the click handler when the layout contains ivOptions; otherwise the
        // options sheet cannot be opened.
        if (ivOptions!= null) {
            ivOptions.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    LastDestinationItemView_.this.onOptionsClicked();
                }
            });
        }
    }

}
