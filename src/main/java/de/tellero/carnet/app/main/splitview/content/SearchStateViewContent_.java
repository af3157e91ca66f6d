/*
 * Builds SearchStateViewContent in code. The constructor's init_ injects debug preferences and the
 * sync and personalization managers, while this instance's notifier is installed so that the
 * listener registration lands on it. build then calls onFinishInflate, which inflates the
 * search-state layout once and fires that notifier. The notifier invokes onViewChanged, which
 * binds the headline, drag-panel views and both state containers, then calls init. The show
 * methods depend on those container fields, so instances must come from build, not the
 * constructor.
 */
package de.tellero.carnet.app.main.splitview.content;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.storage.pso.PersonalizationManager_;
import de.tellero.carnet.app.pref.DebugPreferences_;
import de.tellero.carnet.app.sync.DataSyncManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchStateViewContent_ extends SearchStateViewContent implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private SearchStateViewContent_(Context context) {
        super(context);
        init_();
    }

    public static SearchStateViewContent build(Context context) {
        SearchStateViewContent_ instance = new SearchStateViewContent_(context);
        // Called by hand since no inflater creates this view; without it the state containers stay
        // null.
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Keeps repeated onFinishInflate calls from inflating or notifying again.
     */
    private boolean alreadyInflated_ = false;

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_split_view_search_state, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swapping in this instance's notifier directs the registration below to it. The previous
        // notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        debugPreferences = new DebugPreferences_(getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        dataSyncManager = DataSyncManager_.getInstance_(getContext());
        personalizationManager = PersonalizationManager_.getInstance_(getContext());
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
        tvHeadline = (TextView) hasViews.internalFindViewById(R.id.tvHeadline);
        ivDragPanelGrip = (ImageView) hasViews.internalFindViewById(R.id.ivDragPanelGrip);
        dragPanel = (LinearLayout) hasViews.internalFindViewById(R.id.dragPanel);
        // The containers are plain View fields, so the generic return type needs no cast here.
        errorStateContainer = hasViews.internalFindViewById(R.id.errorStateContainer);
        loadingStateContainer = hasViews.internalFindViewById(R.id.loadingStateContainer);
        // init runs only after every field above is assigned.
        init();
    }

}
