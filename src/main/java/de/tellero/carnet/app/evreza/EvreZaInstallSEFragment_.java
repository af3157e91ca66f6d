/*
 * Fills EvreZaInstallSEFragment's fields from three boolean arguments, the manager singletons and
 * the inflated install layout. During onCreate it makes its own OnViewChangedNotifier current and
 * registers itself. onViewCreated then triggers onViewChanged, which looks up each view by id,
 * attaches the background-continue click handler and finally calls init. The nested builder
 * collects the flags in a Bundle that build attaches as the fragment arguments.
 */
package de.tellero.carnet.app.evreza;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.base.ui.GenericsEmptyStateView;
import de.tellero.carnet.app.evreza.manager.EvreZaManager4;
import de.tellero.carnet.app.evreza.manager.EvreZaManager;
import de.tellero.carnet.app.evreza.ui.CircularLoadingAnimationView;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.utils.CustomerWebPortalURLAssembler_;
import de.tellero.carnet.app.utils.StringFormatter_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that wires arguments, manager instances and views into EvreZaInstallSEFragment.
 * Create instances through builder() so that the arguments are set.
 */
public final class EvreZaInstallSEFragment_ extends EvreZaInstallSEFragment implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Holds the listeners registered while onCreate has this notifier installed; it fires once,
     * from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Bean store for this fragment, keyed by class; getBean returns null for a class that was
     * never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    public static EvreZaInstallSEFragment_.FragmentBuilder_ builder() {
        return new EvreZaInstallSEFragment_.FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is restored only after super.onCreate, so registrations made by
        // the parent during its creation also land in this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        Bundle arguments = getArguments();
        // Each flag is assigned only when its key is present; otherwise the field keeps false.
        if (arguments != null) {
            if (arguments.containsKey("isRedeployment")) {
                isRedeployment = arguments.getBoolean("isRedeployment");
            }
            if (arguments.containsKey("isFullSetup")) {
                isFullSetup = arguments.getBoolean("isFullSetup");
            }
            if (arguments.containsKey("installKeyAfterInstallation")) {
                installKeyAfterInstallation = arguments.getBoolean("installKeyAfterInstallation");
            }
        }
        // The managers are all in place before super.onCreate runs, so the parent's creation code
        // can already use them.
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        customerWebPortalURLAssembler = CustomerWebPortalURLAssembler_.getInstance_(getActivity(), this);
        stringFormatter = StringFormatter_.getInstance_(getActivity(), this);
        // The field evreZaUiManager receives EvreZaManager, while evreZaManager receives
        // EvreZaManager4.
        evreZaUiManager = EvreZaManager.getInstance(getActivity());
        evreZaManager = EvreZaManager4.getInstance(getActivity());
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent takes priority; the install layout is inflated only when
        // the parent returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_dky_install_se, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clears the view references after the parent's teardown; until the next onViewChanged,
        // code reading these fields sees null.
        super.onDestroyView();
        contentView_ = null;
        errorContainer = null;
        loadingAnimationView = null;
        tvBtnContinueInBackground = null;
        tvInvitationInfo = null;
        llContinueLaterContainer = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the parent's onViewCreated, when contentView_ is already set, so the id
        // lookups in onViewChanged can succeed.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView. The cast is unchecked, so a
        // view of the wrong type fails at the caller's assignment.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null.
        errorContainer = (GenericsEmptyStateView) hasViews.internalFindViewById(R.id.errorContainer);
        loadingAnimationView = (CircularLoadingAnimationView) hasViews.internalFindViewById(R.id.loadingAnimationView);
        tvBtnContinueInBackground = (TextView) hasViews.internalFindViewById(R.id.tvBtnContinueInBackground);
        tvInvitationInfo = (TextView) hasViews.internalFindViewById(R.id.tvInvitationInfo);
        llContinueLaterContainer = (LinearLayout) hasViews.internalFindViewById(R.id.llContinueLaterContainer);
        {
            View view = hasViews.internalFindViewById(R.id.tvBtnContinueInBackground);
            // The click listener is attached only if the button exists in the layout.
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        EvreZaInstallSEFragment_.this.continueInBackground();
                    }
                });
            }
        }
        // init runs last, once every view field has been assigned.
        init();
    }

    public static final class FragmentBuilder_ extends FragmentBuilder<EvreZaInstallSEFragment_.FragmentBuilder_, EvreZaInstallSEFragment> {

        @Override
        public EvreZaInstallSEFragment build() {
            EvreZaInstallSEFragment_ fragment_ = new EvreZaInstallSEFragment_();
            // The builder's Bundle becomes the arguments that onCreate later reads back.
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Takes no parameter and always stores true. If it is never called the key is absent, and
         * onCreate leaves the flag false.
         */
        public EvreZaInstallSEFragment_.FragmentBuilder_ isRedeployment() {
            args.putBoolean("isRedeployment", true);
            return this;
        }

        /**
         * Stored even when false; onCreate reads the value back as given.
         */
        public EvreZaInstallSEFragment_.FragmentBuilder_ isFullSetup(boolean isFullSetup) {
            args.putBoolean("isFullSetup", isFullSetup);
            return this;
        }

        public EvreZaInstallSEFragment_.FragmentBuilder_ installKeyAfterInstallation(boolean installKeyAfterInstallation) {
            args.putBoolean("installKeyAfterInstallation", installKeyAfterInstallation);
            return this;
        }

    }

}
