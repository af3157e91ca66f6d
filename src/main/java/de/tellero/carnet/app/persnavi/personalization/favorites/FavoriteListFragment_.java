/*
 * Subclass of the favorites fragment that supplies its dependencies and view references. onCreate
 * assigns the managers and the adapter while its own OnViewChangedNotifier is installed, which
 * registers this fragment as a listener. onCreateView keeps the inflated root, and onViewCreated
 * fires the notifier. That calls onViewChanged, which looks up each view by id and then calls
 * init, so the first render happens only after binding. onDestroyView clears every view field, and
 * FragmentBuilder_ creates instances carrying arguments.
 */
package de.tellero.carnet.app.persnavi.personalization.favorites;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.storage.pso.PersonalizationManager_;
import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.base.ui.HeadlineView;
import de.tellero.carnet.app.main.LocationManager_;
import de.tellero.carnet.app.sync.DataSyncManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FavoriteListFragment_
    extends FavoriteListFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered during onCreate; it is fired once per view creation in
     * onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Keyed by class; getBean returns null for a class that was never put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The global notifier is swapped so the registration below attaches to this fragment's own
        // notifier; the previous one is restored at the end so other components keep theirs.
        // Dependencies are assigned before super.onCreate runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        personalizationManager = PersonalizationManager_.getInstance_(getActivity());
        favoriteListAdapter = FavoriteListAdapter_.getInstance_(getActivity(), this);
        personalizationManager = PersonalizationManager_.getInstance_(getActivity());
        locationManager = LocationManager_.getInstance_(getActivity());
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // contentView_ is null before onCreateView and after onDestroyView, so lookups made then
        // return null instead of throwing.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass view is used when it returns one; otherwise fragment_pso_model_list is
        // inflated with attach set to false, since the returned view is attached by the fragment
        // machinery.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_pso_model_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Drops the references to the destroyed view hierarchy; they are bound again, and init
        // runs again, on the next onViewCreated.
        super.onDestroyView();
        contentView_ = null;
        headlineView = null;
        listView = null;
        tvEmptyOrErrorContent = null;
        tvLoadingText = null;
        dataContainer = null;
        emptyOrErrorLayout = null;
        loadingLayout = null;
        ivErrorIcon = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired after the superclass finishes, so the view exists when onViewChanged looks up ids
        // and calls init.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Use builder().arg(...).build() style creation so arguments are set before the fragment is
     * attached.
     */
    public static FavoriteListFragment_.FragmentBuilder_ builder() {
        return new FavoriteListFragment_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id missing from the layout leaves its field null.
        headlineView = ((HeadlineView) hasViews.internalFindViewById(R.id.headlineView));
        listView = ((ListView) hasViews.internalFindViewById(R.id.listView));
        tvEmptyOrErrorContent = ((TextView) hasViews.internalFindViewById(R.id.tvEmptyOrErrorContent));
        tvLoadingText = ((TextView) hasViews.internalFindViewById(R.id.tvLoadingText));
        dataContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.dataContainer));
        emptyOrErrorLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.emptyOrErrorLayout));
        loadingLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.loadingLayout));
        ivErrorIcon = ((ImageView) hasViews.internalFindViewById(R.id.ivErrorIcon));
        // Called last because updateUI needs listView and the other bound views.
        init();
    }

    /**
     * FragmentBuilder for the {@link FavoriteListFragment} component.
     */
    public static final class FragmentBuilder_
        extends FragmentBuilder<FavoriteListFragment_.FragmentBuilder_, FavoriteListFragment>
    {


        @Override
        public FavoriteListFragment build() {
            // Always returns the subclass, so the dependency setup in onCreate takes place for
            // fragments made through the builder.
            FavoriteListFragment_ fragment_ = new FavoriteListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
