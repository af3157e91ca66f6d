/*
 * Wires the vTAN entry fragment for the AndroidAnnotations runtime: it reads the arguments, gets
 * the manager singletons, inflates the layout and binds the views. onCreate runs init_ before the
 * superclass, so the fields are set when base code runs, and it registers this fragment with its
 * own notifier. After onViewCreated the notifier calls onViewChanged, which looks up the views in
 * contentView_ and then calls init(). FragmentBuilder_ creates instances with arguments, and
 * onDestroyView drops every view reference so a detached view is not held.
 */
package de.tellero.carnet.app.evreza;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.base.ui.GenericsEmptyStateView;
import de.tellero.carnet.app.evreza.manager.EvreZaManager;
import de.tellero.carnet.app.evreza.manager.EvreZaManager4;
import de.tellero.carnet.app.evreza.ui.EnterVTanView;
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

public final class EvreZaVTan1InputFragment_
    extends EvreZaVTan1InputFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<java.lang.Class<?> , java.lang.Object> beans_ = (new HashMap<java.lang.Class<?> , java.lang.Object>());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static registration below attaches to whichever notifier is installed at that
        // moment, so this instance's notifier is swapped in first and the previous one is restored
        // at the end.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Runs before super.onCreate, so the arguments and managers are in place for any
        // base-class code that runs during creation.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass takes precedence, and the layout is inflated only when the
        // superclass returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_dky_vtan1_entry, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        errorContainer = null;
        enterVTanView = null;
        tvVTanExpiration = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which binds the views and calls init(); this happens on each
        // view creation, not once per instance.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static EvreZaVTan1InputFragment_.FragmentBuilder_ builder() {
        return new EvreZaVTan1InputFragment_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    public<T >T getBean(Class<T> clazz) {
        // Returns null for any class that was never stored with putBean.
        return((T) beans_ .get(clazz));
    }

    public<T >void putBean(Class<T> clazz, T bean) {
        beans_ .put(clazz, bean);
    }

    private void init_(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // With no arguments, or with no isInvitation key, the field keeps its default of false.
        if (args!= null) {
            if (args.containsKey("isInvitation")) {
                isInvitation = args.getBoolean("isInvitation");
            }
        }
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        customerWebPortalURLAssembler = CustomerWebPortalURLAssembler_.getInstance_(getActivity(), this);
        stringFormatter = StringFormatter_.getInstance_(getActivity(), this);
        // evreZaUiManager is taken from EvreZaManager, and evreZaManager from EvreZaManager4.
        evreZaUiManager = EvreZaManager.getInstance(getActivity());
        evreZaManager = EvreZaManager4.getInstance(getActivity());
    }

    @SuppressWarnings("unchecked")
    public<T extends View >T internalFindViewById(int id) {
        View view = contentView_;
        if (view == null) {
            // There is no view before onCreateView or after onDestroyView, so every lookup in
            // those windows returns null.
            return null;
        }
        return((T) view.findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        errorContainer = ((GenericsEmptyStateView) hasViews.internalFindViewById(R.id.errorContainer));
        enterVTanView = ((EnterVTanView) hasViews.internalFindViewById(R.id.enterVTanView));
        tvVTanExpiration = ((TextView) hasViews.internalFindViewById(R.id.tvVTanExpiration));
        // Runs only after all the views are bound, so init() can rely on these fields.
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<EvreZaVTan1InputFragment_.FragmentBuilder_, EvreZaVTan1InputFragment>
    {


        public EvreZaVTan1InputFragment build() {
            EvreZaVTan1InputFragment_ fragment_ = new EvreZaVTan1InputFragment_();
            // The arguments collected by the builder become the fragment arguments that init_
            // reads back.
            fragment_.setArguments(args);
            return fragment_;
        }

        public EvreZaVTan1InputFragment_.FragmentBuilder_ isInvitation(boolean isInvitation) {
            args.putBoolean("isInvitation", isInvitation);
            return this;
        }

    }

}
