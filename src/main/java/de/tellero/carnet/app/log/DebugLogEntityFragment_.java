/*
 * Subclass of DebugLogEntityFragment that wires in its arguments, managers and views. onCreate
 * reads the serialized logObject argument and obtains the adapter and managers. onCreateView
 * inflates the entity list layout. onViewCreated then triggers onViewChanged, which looks up the
 * views, loads the log entries for the object's task execution id, and shows them with stage and
 * account labels. builder() creates the fragment with a logObject argument.
 */
package de.tellero.carnet.app.log;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.log.adapter.DebugLogEntityAdapter_;
import de.tellero.carnet.app.log.model.LogEntry;
import de.tellero.carnet.app.log.model.LogObject;
import de.tellero.carnet.app.sync.DataSyncManager_;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DebugLogEntityFragment_
        extends DebugLogEntityFragment
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Collects this fragment as a listener during onCreate and fires it from onViewCreated, once
     * the content view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration goes through the statically current notifier. This fragment's notifier is
        // made current for the whole of onCreate, including the beans obtained there, and the
        // previous one is restored at the end.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey("logObject")) {
            this.logObject = (LogObject) arguments.getSerializable("logObject");
        }
        this.dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        this.analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        this.debugLogEntityAdapter = DebugLogEntityAdapter_.getInstance_(getActivity(), this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no content view, so every lookup
        // returns null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A layout returned by the superclass takes precedence; the entity list layout is inflated
        // only when it returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.a_fragment_debuglog_entity_list_view, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view references after the view is destroyed keeps the fragment from holding
        // the old hierarchy while it stays alive.
        contentView_ = null;
        this.tvStage = null;
        this.tvUser = null;
        this.lvEntries = null;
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
        tvStage = hasViews.internalFindViewById(R.id.tvStage);
        tvUser = hasViews.internalFindViewById(R.id.tvUser);
        lvEntries = hasViews.internalFindViewById(R.id.lvEntries);

        // Requires logObject to be set, so the fragment must be built with a logObject argument;
        // the entries are fetched again on each view creation.
        List<LogEntry> logEntries = new DebugLogManager(null).findLogEntitiesById(logObject.getTaskExecutionId());

        debugLogEntityAdapter.list = logEntries;
        debugLogEntityAdapter.notifyDataSetChanged();
        lvEntries.setAdapter(debugLogEntityAdapter);

        tvStage.setText("Stage: " + logObject.getStage());
        tvUser.setText("Account: " + logObject.getUser());
    }

    public static final class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, DebugLogEntityFragment> {

        @Override
        public DebugLogEntityFragment build() {
            DebugLogEntityFragment_ fragment_ = new DebugLogEntityFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ logObject(LogObject logObject) {
            args.putSerializable("logObject", logObject);
            return this;
        }
    }
}
