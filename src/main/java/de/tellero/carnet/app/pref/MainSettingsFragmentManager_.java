/*
 * Subclass of MainSettingsFragmentManager that fills its managers and its single container view
 * through the AndroidAnnotations view-notification API. onCreate sets dataSyncManager and
 * analyticsManager, runs init() and then super.onCreate. onCreateView keeps the content view, and
 * onViewCreated then fires this fragment's notifier, so onViewChanged can look up
 * fragmentContainer. onDestroyView drops both view references, and builder() is the way to get an
 * instance that carries this wiring.
 */
package de.tellero.carnet.app.pref;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.sync.DataSyncManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainSettingsFragmentManager_ extends MainSettingsFragmentManager implements BeanHolder, HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        final OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        // init() runs before super.onCreate and before any view exists, so it can rely on the two
        // managers but not on fragmentContainer.
        init();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Yields null before onCreateView and after onDestroyView, so a lookup in either window
        // finds nothing.
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Used only when the superclass supplies no view, so the fragment always has a
            // container layout to search.
            contentView_ = inflater.inflate(R.layout.fragment_empty_container, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.contentView_ = null;
        this.fragmentContainer = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires only after contentView_ is set, so onViewChanged can find views through
        // internalFindViewById.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * Holds at most one bean per class key; putBean on an existing key replaces the earlier bean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @SuppressWarnings("unchecked")
    @Override
    public final <T> T getBean(Class<T> beanClass) {
        return (T) beans_.get(beanClass);
    }

    @Override
    public final <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Becomes null if the layout has no view with this id.
        fragmentContainer = (LinearLayout) hasViews.internalFindViewById(R.id.fragmentContainer);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, MainSettingsFragmentManager> {

        @Override
        public MainSettingsFragmentManager build() {
            // Always builds this subclass so the onCreate wiring runs; the builder's collected
            // arguments become the fragment arguments.
            MainSettingsFragmentManager_ fragment_ = new MainSettingsFragmentManager_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
