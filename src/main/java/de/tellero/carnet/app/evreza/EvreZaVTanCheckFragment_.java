/*
 * Wires the vTAN check fragment for the AndroidAnnotations runtime. init_ reads the vTan,
 * isPermissionCreation and isInvitation arguments and gets the managers, onCreateView inflates the
 * layout, and onViewChanged binds errorContainer and loadingAnimationView before calling init().
 * Because the check is started in init(), the request goes out only once a view exists, after
 * onViewCreated. FragmentBuilder_ stores the three values as arguments, and an instance created
 * without them keeps the defaults of null and false.
 */
package de.tellero.carnet.app.evreza;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.base.ui.GenericsEmptyStateView;
import de.tellero.carnet.app.evreza.manager.EvreZaManager;
import de.tellero.carnet.app.evreza.manager.EvreZaManager4;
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

public final class EvreZaVTanCheckFragment_
    extends EvreZaVTanCheckFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<java.lang.Class<?> , java.lang.Object> beans_ = (new HashMap<java.lang.Class<?> , java.lang.Object>());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing this notifier before registering makes the registration land on it, and the
        // earlier notifier is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Fields such as vTan and isPermissionCreation must be set before the superclass onCreate
        // runs, and well before init() runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass view is kept if it supplies one; otherwise fragment_dky_vtan_check is
        // inflated without being attached to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_dky_vtan_check, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        errorContainer = null;
        // Clearing these references lets the destroyed view be collected, while the fragment
        // instance and fields such as inProgress stay for a later view.
        loadingAnimationView = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each call leads to init(), so a recreated view repeats the init steps; in the
        // non-creation path, inProgress in the parent class stops a second submission.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static EvreZaVTanCheckFragment_.FragmentBuilder_ builder() {
        return new EvreZaVTanCheckFragment_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    public<T >T getBean(Class<T> clazz) {
        return((T) beans_ .get(clazz));
    }

    public<T >void putBean(Class<T> clazz, T bean) {
        beans_ .put(clazz, bean);
    }

    private void init_(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args!= null) {
            if (args.containsKey("vTan")) {
                // A missing vTan key leaves the field null, and init then submits nothing in the
                // non-creation branch.
                vTan = args.getString("vTan");
            }
            if (args.containsKey("isPermissionCreation")) {
                isPermissionCreation = args.getBoolean("isPermissionCreation");
            }
            if (args.containsKey("isInvitation")) {
                isInvitation = args.getBoolean("isInvitation");
            }
        }
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        customerWebPortalURLAssembler = CustomerWebPortalURLAssembler_.getInstance_(getActivity(), this);
        stringFormatter = StringFormatter_.getInstance_(getActivity(), this);
        evreZaUiManager = EvreZaManager.getInstance(getActivity());
        evreZaManager = EvreZaManager4.getInstance(getActivity());
    }

    @SuppressWarnings("unchecked")
    public<T extends View >T internalFindViewById(int id) {
        View view = contentView_;
        if (view == null) {
            // There is no view before onCreateView or after onDestroyView, so lookups in those
            // windows return null.
            return null;
        }
        return((T) view.findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        errorContainer = ((GenericsEmptyStateView) hasViews.internalFindViewById(R.id.errorContainer));
        loadingAnimationView = ((CircularLoadingAnimationView) hasViews.internalFindViewById(R.id.loadingAnimationView));
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<EvreZaVTanCheckFragment_.FragmentBuilder_, EvreZaVTanCheckFragment>
    {


        public EvreZaVTanCheckFragment build() {
            EvreZaVTanCheckFragment_ fragment_ = new EvreZaVTanCheckFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public EvreZaVTanCheckFragment_.FragmentBuilder_ vTan(String vTan) {
            // Stored under the key vTan, which is the key init_ reads; a null value is stored and
            // read back as null.
            args.putString("vTan", vTan);
            return this;
        }

        public EvreZaVTanCheckFragment_.FragmentBuilder_ isPermissionCreation(boolean isPermissionCreation) {
            args.putBoolean("isPermissionCreation", isPermissionCreation);
            return this;
        }

        public EvreZaVTanCheckFragment_.FragmentBuilder_ isInvitation(boolean isInvitation) {
            args.putBoolean("isInvitation", isInvitation);
            return this;
        }

    }

}
