/*
 * Wires EvreZaSpinCheckingFragment into its lifecycle. init_ gets the managers and reads spin and
 * isInvitation from the fragment arguments that the builder fills. It runs inside onCreate while
 * this instance's notifier is installed. onCreateView falls back to inflating
 * fragment_dky_creation. onViewCreated triggers onViewChanged, which binds the three views that
 * onStart later writes to. onDestroyView clears those references again.
 */
package de.tellero.carnet.app.evreza;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.evreza.manager.EvreZaManager4;
import de.tellero.carnet.app.evreza.manager.EvreZaManager;
import de.tellero.carnet.app.evreza.ui.CircularLoadingAnimationView;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.utils.StringFormatter_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that supplies managers, arguments and views to EvreZaSpinCheckingFragment. Obtain
 * it through builder() so spin and isInvitation reach init_.
 */
public final class EvreZaSpinCheckingFragment_ extends EvreZaSpinCheckingFragment implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Listener registrations made in init_ go to this per-instance notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Class-keyed bean store; putBean for an existing class overwrites it, and getBean for an
     * absent class returns null.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public <T> T getBean(Class<T> beanClass) {
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        View view = this.contentView_;
        // Null both before the view exists and after onDestroyView.
        if (view == null) {
            return null;
        } else {
            return (T) view.findViewById(id);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier for the duration of init_, then restores the previous
        // global one so other code does not register here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        // Managers and arguments are in place before super.onCreate and before onStart reads them.
        this.init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated only when the superclass supplies no view; attachToRoot is false because
            // the fragment manager attaches it.
            contentView_ = inflater.inflate(R.layout.fragment_dky_creation, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view references once the view is destroyed; they are bound again on the next
        // onViewCreated.
        this.contentView_ = null;
        this.tvUserName = null;
        this.tvCarAlias = null;
        this.dkyLoadingView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        formatter = StringFormatter_.getInstance_(getActivity(), this);
        // evreZaManager comes from EvreZaManager4 and evreZaUiManager from EvreZaManager, both
        // through static getInstance calls on the activity.
        evreZaManager = EvreZaManager4.getInstance(getActivity());
        evreZaUiManager = EvreZaManager.getInstance(getActivity());
        Bundle args = getArguments();
        // With no arguments, or a missing key, the field keeps its default. For example,
        // builder().isInvitation(true).build() leaves spin null, so onStart submits no PIN and the
        // creation/invitation choice is true.
        if (args != null) {
            if (args.containsKey("spin")) {
                spin = args.getString("spin");
            }
            if (args.containsKey("isInvitation")) {
                isInvitation = args.getBoolean("isInvitation");
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged with this fragment as HasViews, so lookups go through contentView_.
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Bound here, and read later in onStart; any id absent from the layout leaves its field
        // null.
        this.tvUserName = ((TextView) hasViews.internalFindViewById(R.id.tvUserName));
        this.tvCarAlias = ((TextView) hasViews.internalFindViewById(R.id.tvCarAlias));
        this.dkyLoadingView = ((CircularLoadingAnimationView) hasViews.internalFindViewById(R.id.dkyLoadingView));
    }

    public static final class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, EvreZaSpinCheckingFragment> {

        @Override
        public EvreZaSpinCheckingFragment build() {
            // Returns the generated subclass so init_ runs and can read the arguments set by spin
            // and isInvitation.
            EvreZaSpinCheckingFragment_ fragment_ = new EvreZaSpinCheckingFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ spin(String spin) {
            // Stored under "spin", the key init_ reads back; a null value still creates the key,
            // and init_ then assigns null.
            args.putString("spin", spin);
            return this;
        }

        public FragmentBuilder_ isInvitation(boolean isInvitation) {
            // Stored under "isInvitation"; when this setter is not called, init_ leaves the field
            // false.
            args.putBoolean("isInvitation", isInvitation);
            return this;
        }
    }
}
