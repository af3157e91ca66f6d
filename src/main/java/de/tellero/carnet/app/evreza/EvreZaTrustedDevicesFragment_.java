/*
 * Concrete subclass created through builder(), which supplies the views and managers that the
 * trusted devices screen reads. onCreate installs its own OnViewChangedNotifier, fetches the data
 * sync, analytics and both EvreZa manager singletons, calls the superclass and then restores the
 * previous notifier. onCreateView inflates the layout when the superclass returns none.
 * onViewCreated triggers onViewChanged to look up the list, the empty state view and the main
 * container, and onDestroyView clears them. The builder adds no arguments, so nothing is read from
 * the bundle.
 */
package de.tellero.carnet.app.evreza;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.base.ui.GenericsEmptyStateView;
import de.tellero.carnet.app.evreza.manager.EvreZaManager4;
import de.tellero.carnet.app.evreza.manager.EvreZaManager;
import de.tellero.carnet.app.evreza.ui.TrustedDevicesListContainer;
import de.tellero.carnet.app.sync.DataSyncManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EvreZaTrustedDevicesFragment_
    extends EvreZaTrustedDevicesFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * BeanHolder storage holding one bean per class; a later put overwrites an earlier one.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();
    private View contentView_;

    public final static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, EvreZaTrustedDevicesFragment>
    {


        @Override
        public EvreZaTrustedDevicesFragment build() {
            // The returned instance is always this subclass, so the wiring in onCreate and
            // onViewChanged applies.
            EvreZaTrustedDevicesFragment_ fragment_ = new EvreZaTrustedDevicesFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

    public final static EvreZaTrustedDevicesFragment_ .FragmentBuilder_ builder() {
        return new EvreZaTrustedDevicesFragment_ .FragmentBuilder_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookups before the view exists or after it is destroyed return null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        // Both managers are in place before super.onCreate, so lifecycle code reached from it can
        // use them.
        evreZaUiManager = EvreZaManager.getInstance(getActivity());
        evreZaManager = EvreZaManager4.getInstance(getActivity());
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Inflates the trusted devices layout only if the superclass produced no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.a_fragment_dky_trusted_devices, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // View references are filled here, before onResume, which calls updateUi on these views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Clearing the view fields drops references to the destroyed views; onViewChanged sets
        // them again on the next view creation.
        trustedDevicesListContainer = null;
        emptyStateView = null;
        mainContainer = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // No afterViews step follows here; the screen needs only these three references.
        trustedDevicesListContainer = ((TrustedDevicesListContainer) hasViews.internalFindViewById(R.id.trustedDevicesList));
        emptyStateView = ((GenericsEmptyStateView) hasViews.internalFindViewById(R.id.emptyStateView));
        mainContainer = ((ViewGroup) hasViews.internalFindViewById(R.id.mainContainer));
    }

}
