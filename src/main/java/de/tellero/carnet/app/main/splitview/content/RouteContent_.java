/*
 * Builds RouteContent in code and connects its views. build constructs the instance, and the
 * constructor's init_ injects preferences, manager singletons and helpers. init_ also registers
 * this object as a listener on its own OnViewChangedNotifier. build then calls onFinishInflate,
 * which inflates the route layout once and fires that notifier. The notifier calls back
 * onViewChanged, which looks up every view by id, attaches the reload click handler, and then runs
 * init followed by initTourContent. The order is therefore injection, inflation, view binding and
 * content setup, and each step relies on the one before it.
 */
package de.tellero.carnet.app.main.splitview.content;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.storage.pso.PersonalizationManager_;
import de.tellero.carnet.app.base.ui.HeadlineView;
import de.tellero.carnet.app.base.ui.UnitSpec_;
import de.tellero.carnet.app.main.LocationManager_;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.route.RouteManager_;
import de.tellero.carnet.app.main.splitview.content.ui.TimeStampView;
import de.tellero.carnet.app.main.splitview.content.ui.TourInfoTextView;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreButtonContainer;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreEditTourButton;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreNavigateToStopButton;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreNavigateToVehicleButton;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreSaveAsFavoriteButton;
import de.tellero.carnet.app.main.ui.SendToXButtonView;
import de.tellero.carnet.app.pref.DebugPreferences_;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.utils.NaviUtils_;
import de.tellero.carnet.app.utils.StringFormatter_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RouteContent_
        extends RouteContent
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Private, so instances come only from build, which also triggers inflation and view binding.
     */
    private RouteContent_(Context context, Main.InteractionMode currentInterActionMode) {
        super(context, currentInterActionMode);
        init_();
    }

    /**
     * onFinishInflate is called by hand because no layout inflater creates this view. Without the
     * call the fields would stay null and no content would be initialised.
     */
    public static RouteContent build(Context context, Main.InteractionMode currentInterActionMode) {
        RouteContent_ instance = new RouteContent_(context, currentInterActionMode);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Set on the first onFinishInflate call, so a later call only reaches super and never adds the
     * layout twice or reruns onViewChanged.
     */
    private boolean alreadyInflated_ = false;

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Passing this as the root attaches the inflated children directly to this view.
            inflate(getContext(), R.layout.view_split_view_route_content, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // replaceNotifier installs this instance's notifier and returns the one it displaced. That
        // makes the registerOnViewChangedListener call below attach to this instance's notifier.
        // The displaced notifier is put back at the end, so other views keep their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        debugPreferences = new DebugPreferences_(getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        dataSyncManager = DataSyncManager_.getInstance_(getContext());
        personalizationManager = PersonalizationManager_.getInstance_(getContext());
        routeManager = RouteManager_.getInstance_(getContext());
        locationManager = LocationManager_.getInstance_(getContext());
        unitSpec = UnitSpec_.getInstance_(getContext(), null);
        stringFormatter = StringFormatter_.getInstance_(getContext(), null);
        naviUtils = NaviUtils_.getInstance_(getContext(), null);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
            "unchecked",
            "TypeParameterUnusedInFormals"
    })
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null if the id is missing from the inflated layout. The fields
        // assigned here are declared in the base classes.
        tvHeadline = (TextView) hasViews.internalFindViewById(R.id.tvHeadline);
        // The grip view is written a second time through the AbstractSplitViewContent type, so the
        // field as declared there is set even if a subclass declares one with the same name.
        ivDragPanelGrip = (ImageView) hasViews.internalFindViewById(R.id.ivDragPanelGrip);
        ((AbstractSplitViewContent) this).ivDragPanelGrip = ivDragPanelGrip;
        dragPanel = (LinearLayout) hasViews.internalFindViewById(R.id.dragPanel);
        ivRouteIcon = (ImageView) hasViews.internalFindViewById(R.id.ivRouteIcon);
        ivReload = (ImageView) hasViews.internalFindViewById(R.id.ivReload);
        tvVia = (TextView) hasViews.internalFindViewById(R.id.tvVia);
        tvTrafficInfo = (TextView) hasViews.internalFindViewById(R.id.tvTrafficInfo);
        stopOversContainer = (LinearLayout) hasViews.internalFindViewById(R.id.stopOversContainer);
        timeStampView = (TimeStampView) hasViews.internalFindViewById(R.id.timeStampView);
        sendToXButtonView = (SendToXButtonView) hasViews.internalFindViewById(R.id.sendToXButtonView);
        tvTourInfo = (TourInfoTextView) hasViews.internalFindViewById(R.id.tvTourInfo);
        moreButtonHeader = (HeadlineView) hasViews.internalFindViewById(R.id.moreButtonHeader);
        moreButtonContainer = (MoreButtonContainer) hasViews.internalFindViewById(R.id.moreButtonContainer);
        btnEditTour = (MoreEditTourButton) hasViews.internalFindViewById(R.id.btnEditTour);
        btnNavigateToStop = (MoreNavigateToStopButton) hasViews.internalFindViewById(R.id.btnNavigateToStop);
        btnNavigateToVehicle = (MoreNavigateToVehicleButton) hasViews.internalFindViewById(R.id.btnNavigateToVehicle);
        btnSetAsFavorite = (MoreSaveAsFavoriteButton) hasViews.internalFindViewById(R.id.btnSetAsFavorite);
        tvTourSent = (TextView) hasViews.internalFindViewById(R.id.tvTourSent);
        containerTourSent = (RelativeLayout) hasViews.internalFindViewById(R.id.containerTourSent);
        // The reload handler is attached only when the layout contains the reload view.
        if (ivReload != null) {
            ivReload.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    onReloadClick();
                }
            });
        }
        // Both calls come after all assignments, because initTourContent reads the tour-status
        // views bound just above.
        init();
        initTourContent();
    }

}
