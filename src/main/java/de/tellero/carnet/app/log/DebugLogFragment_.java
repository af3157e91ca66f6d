/*
 * Subclass of DebugLogFragment that supplies its adapter, layout and view wiring. onCreate obtains
 * the managers and DebugLogAdapter while this fragment's notifier is current. onCreateView
 * inflates a_fragment_list_view unless the superclass returns a view. onViewCreated fires
 * onViewChanged, which finds the list, attaches the click handler and adapter, sets up the
 * toolbar, enables all three interfaces in the filter, and loads the list.
 */
package de.tellero.carnet.app.log;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.log.adapter.DebugLogAdapter_;
import de.tellero.carnet.app.log.model.LogObject;
import de.tellero.carnet.app.log.model.LogObjectData;
import de.tellero.carnet.app.sync.DataSyncManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DebugLogFragment_
        extends DebugLogFragment
        implements BeanHolder, HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Listener registration uses the statically current notifier, so this fragment's notifier
        // is swapped in around onCreate and the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        this.analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        this.adapter = DebugLogAdapter_.getInstance_(getActivity(), this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Without a content view, that is before onCreateView or after onDestroyView, every lookup
        // returns null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.a_fragment_list_view, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Clears the view references so the fragment does not hold the destroyed hierarchy while
        // it lives on.
        this.listView = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        listView = hasViews.internalFindViewById(R.id.listView);
        if (listView != null) {
            // The tapped row's item is taken from the adapter at that position and passed to the
            // static listViewItemClicked, which opens its detail screen.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    DebugLogFragment_.listViewItemClicked(((LogObject) parent.getAdapter().getItem(position)));
                }
            });
        }

        listView.setAdapter(adapter);

        // The toolbar is configured once the views exist, so the Options and Filter buttons appear
        // together with the list.
        updateToolbar();

        // The filter starts with SERVER, PUSH and WATCH, so the first load shows logs from all
        // three interfaces until the user narrows it.
        filterInterfaces.add(LogObjectData.Interface.SERVER);
        filterInterfaces.add(LogObjectData.Interface.PUSH);
        filterInterfaces.add(LogObjectData.Interface.WATCH);

        updateListView();
    }

    public static final class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, DebugLogFragment> {

        @Override
        public DebugLogFragment build() {
            // Builds with whatever arguments were put on the builder; this fragment reads none of
            // them.
            DebugLogFragment_ fragment_ = new DebugLogFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
