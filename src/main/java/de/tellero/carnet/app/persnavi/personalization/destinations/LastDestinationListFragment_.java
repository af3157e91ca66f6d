/*
 * Generated subclass that wires the fragment. In onCreate it creates the injected beans, and in
 * onCreateView it inflates the layout. Once the view is created, it looks up each view by id,
 * assigns the base class's protected fields and calls init. A per-instance notifier is installed
 * only while onCreate runs, so the fragment registers as a listener on its own notifier; the
 * previous notifier is then restored. onDestroyView clears every view reference, and a nested
 * builder creates instances with arguments.
 */
package de.tellero.carnet.app.persnavi.personalization.destinations;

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
import de.tellero.carnet.app.sync.DataSyncManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LastDestinationListFragment_
    extends LastDestinationListFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration goes to whichever notifier is current, so swapping first ties this fragment
        // to its own notifier; restoring at the end leaves the shared one unchanged.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Beans are created before super.onCreate, so code running in the parent's onCreate
        // already sees them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        personalizationManager = PersonalizationManager_.getInstance_(getActivity());
        // Each fragment gets its own new adapter; this is passed as the root fragment.
        destinationListAdapter = DestinationListAdapter_.getInstance_(getActivity(), this);
        personalizationManager = PersonalizationManager_.getInstance_(getActivity());
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, so binding at those times
        // leaves fields null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to the annotated layout when the parent returns no view; attachToRoot is
        // false because the fragment manager attaches the view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_pso_model_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onPause runs before this and unregisters from the event bus, so event handlers do not
        // reach the cleared fields afterward.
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
        // Binding happens after super.onViewCreated and repeats on each view creation, so init
        // runs again whenever the view is rebuilt.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static LastDestinationListFragment_.FragmentBuilder_ builder() {
        return new LastDestinationListFragment_.FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        // Unchecked cast; a key never stored returns null.
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast assumes the layout's view type: a mismatch throws ClassCastException, and an
        // absent id leaves the field null.
        headlineView = ((HeadlineView) hasViews.internalFindViewById(R.id.headlineView));
        listView = ((ListView) hasViews.internalFindViewById(R.id.listView));
        tvEmptyOrErrorContent = ((TextView) hasViews.internalFindViewById(R.id.tvEmptyOrErrorContent));
        tvLoadingText = ((TextView) hasViews.internalFindViewById(R.id.tvLoadingText));
        dataContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.dataContainer));
        emptyOrErrorLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.emptyOrErrorLayout));
        loadingLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.loadingLayout));
        ivErrorIcon = ((ImageView) hasViews.internalFindViewById(R.id.ivErrorIcon));
        // Called last because updateUI reads every field assigned above.
        init();
    }

    public static final class FragmentBuilder_
        extends FragmentBuilder<LastDestinationListFragment_.FragmentBuilder_, LastDestinationListFragment>
    {

        @Override
        public LastDestinationListFragment build() {
            // Builds the generated subclass rather than the base class so that injection and view
            // binding take place; the builder's args become the fragment arguments.
            LastDestinationListFragment_ fragment_ = new LastDestinationListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
