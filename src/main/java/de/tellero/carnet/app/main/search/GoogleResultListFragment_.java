/*
 * Wires the list fragment's dependencies and views. In onCreate the manager and adapter singletons
 * are set before the parent's onCreate runs. onCreateView falls back to inflating the list layout
 * when the parent gives no view. onViewCreated fires the notifier, and that makes onViewChanged
 * find the list view, install the click handler that selects a result and leaves the screen, and
 * append a results footer. A class-keyed bean map and a builder that passes arguments to new
 * instances complete it.
 */
package de.tellero.carnet.app.main.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.main.LocationManager_;
import de.tellero.carnet.app.main.search.adapter.GoogleSearchResultListAdapter_;
import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.search.ui.SearchResultListFooterView;
import de.tellero.carnet.app.search.ui.SearchResultListFooterView_;
import de.tellero.carnet.app.sync.DataSyncManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GoogleResultListFragment_
        extends GoogleResultListFragment
        implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * The root view. View lookups return null while this is null, which is before onCreateView and
     * again after onDestroyView.
     */
    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier becomes the current one, so the registration below attaches
        // this fragment to it. The previous notifier is put back once the parent's onCreate has
        // run.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Runs before super.onCreate, so the injected managers and adapter are already set while
        // the parent's onCreate executes.
        init_();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_() {
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        searchManager = SearchManager_.getInstance_(getActivity());
        locationManager = LocationManager_.getInstance_(getActivity());
        // The adapter is obtained for this fragment, which is passed along with the activity.
        googleSearchResultListAdapter = GoogleSearchResultListAdapter_.getInstance_(getActivity(), this);
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the parent wins, and the list layout is inflated only when the parent
        // returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.a_fragment_list_view, container, false);
        }
        return contentView_;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Dropping the cached views lets onViewChanged look up the list view again when the view
        // is recreated.
        contentView_ = null;
        listView = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This is what triggers onViewChanged. It runs after the parent's handling, once the
        // content view has been set.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static GoogleResultListFragment_.FragmentBuilder_ builder() {
        return new GoogleResultListFragment_.FragmentBuilder_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public final <T> T getBean(Class<T> clazz) {
        // Returns null for a class that was never put. The unchecked cast relies on putBean having
        // stored a matching type.
        return (T) beans_.get(clazz);
    }

    @Override
    public final <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        // The cast is null when there is no content view or no view with this id.
        listView = ((ListView) hasViews.internalFindViewById(R.id.listView));
        if (listView != null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    GoogleResultListFragment fragment = GoogleResultListFragment_.this;
                    // The item comes from the adapter at the clicked position. Selecting it
                    // through the manager also notifies every registered SearchCallback.
                    GeoModel selectedModel = (GeoModel) parent.getAdapter().getItem(position);
                    fragment.searchManager.setSelectedGeoModel(selectedModel);
                    // Popping the back stack closes this list after the selection, returning to
                    // the previous screen.
                    fragment.getActivity().getSupportFragmentManager().popBackStack();
                }
            });
        }
        // append the search result footer to the list
        SearchResultListFooterView footerView = SearchResultListFooterView_.build(getContext());
        // The footer is filled from the manager's current result list when the view is set up and
        // is not refreshed by later resumes.
        footerView.updateContent(searchManager.listOfSearchResults);
        listView.addFooterView(footerView);
    }

    public static final class FragmentBuilder_
            extends FragmentBuilder<GoogleResultListFragment_.FragmentBuilder_, GoogleResultListFragment>
    {


        @Override
        public final GoogleResultListFragment build() {
            GoogleResultListFragment_ fragment_ = new GoogleResultListFragment_();
            // args is the argument bundle collected by the FragmentBuilder base class.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
