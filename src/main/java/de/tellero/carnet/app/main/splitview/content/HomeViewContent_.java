/*
 * Wires dependencies and views into HomeViewContent. The private constructor fills the manager
 * fields. build() creates an instance and forces inflation, and inflation triggers onViewChanged,
 * which binds every view field and then calls init() and updateUi(). Outside this class, build()
 * is the only way to get an instance.
 */
package de.tellero.carnet.app.main.splitview.content;

import android.content.Context;
import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.storage.pso.PersonalizationManager_;
import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.demo.Demonstrator_;
import de.tellero.carnet.app.pref.DebugPreferences_;
import de.tellero.carnet.app.sync.DataSyncManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HomeViewContent_ extends HomeViewContent implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private HomeViewContent_(Context context) {
        super(context);
        init_();
    }

    /**
     * A view created in code is not inflated from XML, so onFinishInflate is called here; without
     * it no child views would exist and every view field would stay null.
     */
    public static HomeViewContent build(Context context) {
        HomeViewContent_ instance = new HomeViewContent_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public final void onFinishInflate() {
        // The flag keeps inflation to a single pass; later calls go straight to the base
        // onFinishInflate.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_split_view_home_view_content, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier so that registerOnViewChangedListener attaches to it,
        // then restores the previous notifier at the end so outer view construction is not
        // affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        debugPreferences = new DebugPreferences_(getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        dataSyncManager = DataSyncManager_.getInstance_(getContext());
        personalizationManager = PersonalizationManager_.getInstance_(getContext());
        accountManager = AccountManagerFactory.getAccountManager(getContext());
        demonstrator = Demonstrator_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        // All fields are bound before init() and updateUi(), which dereference them; a missing id
        // leaves the field null.
        tvHeadline = hasViews.internalFindViewById(R.id.tvHeadline);
        ivDragPanelGrip = hasViews.internalFindViewById(R.id.ivDragPanelGrip);
        dragPanel = hasViews.internalFindViewById(R.id.dragPanel);
        llDestinationEntries = hasViews.internalFindViewById(R.id.llDestinationEntries);
        googlePoiCategories = hasViews.internalFindViewById(R.id.googlePoiCategories);
        dragPanelHomeButton = hasViews.internalFindViewById(R.id.dragPanelHomeButton);
        dragPanelWorkButton = hasViews.internalFindViewById(R.id.dragPanelWorkButton);
        favoritesContainer = hasViews.internalFindViewById(R.id.favoritesContainer);
        destinationHistContainer = hasViews.internalFindViewById(R.id.destinationHistContainer);
        lastDestinationsContainer = hasViews.internalFindViewById(R.id.lastDestinationsContainer);
        timemanagerContainer = hasViews.internalFindViewById(R.id.timemanagerContainer);
        init();
        updateUi();
    }
}
