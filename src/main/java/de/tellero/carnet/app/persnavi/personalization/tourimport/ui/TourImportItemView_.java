/*
 * Makes a TourImportItemView ready to use. The constructor runs init_, which sets the text colours
 * and manager singletons and registers this view while its own notifier is current. build then
 * calls onFinishInflate, which inflates the row layout once and notifies the notifier. That
 * triggers onViewChanged, which binds the child views and sets the click listeners.
 */
package de.tellero.carnet.app.persnavi.personalization.tourimport.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.storage.pso.PersonalizationManager_;
import de.tellero.carnet.app.main.LocationManager_;
import de.tellero.carnet.app.main.route.RouteManager_;
import de.tellero.carnet.app.main.ui.DividerView;
import de.tellero.carnet.app.utils.NaviUtils_;
import de.tellero.carnet.app.utils.StringFormatter_;
import de.tellero.carnet.app.vehicle.tourimport.TourImportManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TourImportItemView_
    extends TourImportItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Ensures the layout is inflated and bound only once, even if onFinishInflate is called again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Private, so instances come only from build, which also completes inflation.
     */
    private TourImportItemView_(Context context) {
        super(context);
        init_();
    }

    public static TourImportItemView build(Context context) {
        TourImportItemView_ instance = new TourImportItemView_(context);
        // The view is not inflated from XML here, so calling this directly is what inflates the
        // layout and binds the children.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Passing this as root attaches the layout's children directly to this LinearLayout.
            inflate(getContext(), R.layout.view_list_item_tourimport, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // This view's notifier is made current only while registering, and the previous one is
        // restored at the end of init_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        textColorDisabled = ContextCompat.getColor(getContext(), R.color.grey300);
        textColorEnabled = ContextCompat.getColor(getContext(), R.color.blue600);
        stringFormatter = StringFormatter_.getInstance_(getContext(), null);
        routeManager = RouteManager_.getInstance_(getContext());
        personalizationManager = PersonalizationManager_.getInstance_(getContext());
        locationManager = LocationManager_.getInstance_(getContext());
        naviUtils = NaviUtils_.getInstance_(getContext(), null);
        tourImportManager = TourImportManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast assumes the layout's view with that id has this type; a mismatch throws
        // ClassCastException.
        simpleItemContainer = ((ViewGroup) hasViews.internalFindViewById(R.id.simpleItemContainer));
        tvName = ((TextView) hasViews.internalFindViewById(R.id.tvName));
        tvVia = ((TextView) hasViews.internalFindViewById(R.id.tvVia));
        tvTimestamp = ((TextView) hasViews.internalFindViewById(R.id.tvTimestamp));
        ivIcon = ((ImageView) hasViews.internalFindViewById(R.id.ivIcon));
        ivOptions = ((ImageView) hasViews.internalFindViewById(R.id.ivOptions));
        divider = ((DividerView) hasViews.internalFindViewById(R.id.divider));
        // Both listeners point at the inherited onClick, which tells them apart by view id.
        ivOptions.setOnClickListener(this);
        simpleItemContainer.setOnClickListener(this);
    }

}
