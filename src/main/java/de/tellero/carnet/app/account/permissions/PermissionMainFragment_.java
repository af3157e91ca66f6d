/*
 * Wires dependencies and views into PermissionMainFragment using the AndroidAnnotations runtime
 * types. onCreate reads the optional preselectedTabType argument, fills the manager fields from
 * their singletons, then runs init and fetchPermissions before the superclass onCreate.
 * onCreateView keeps the root view, and onViewCreated then notifies this listener, which looks up
 * fragmentContainer. onDestroyView clears both references. FragmentBuilder_ creates instances and
 * puts the arguments in place.
 */
package de.tellero.carnet.app.account.permissions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.permissions.invitation.InvitationManager_;
import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.evreza.manager.EvreZaManager;
import de.tellero.carnet.app.evreza.manager.EvreZaManager4;
import de.tellero.carnet.app.root.RootManager_;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.utils.StringFormatter_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PermissionMainFragment_ extends PermissionMainFragment implements BeanHolder, HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    private View contentView_;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is installed for the length of onCreate, so listeners
        // registered meanwhile attach here; the previous notifier is restored at the end.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Bundle args_ = getArguments();
        if (args_!= null) {
            // The key is optional; when it is absent, preselectedTabType keeps whatever value it
            // already had.
            if (args_.containsKey("preselectedTabType")) {
                preselectedTabType = ((PermissionTabFragment.PermissionsTabType) args_.getSerializable("preselectedTabType"));
            }
        }
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        permissionManager = PermissionManager_.getInstance_(getActivity());
        invitationManager = InvitationManager_.getInstance_(getActivity());
        rootManager = RootManager_.getInstance_(getActivity());
        stringFormatter = StringFormatter_.getInstance_(getActivity(), this);
        evreZaUiManager = EvreZaManager.getInstance(getActivity());
        evreZaManager = EvreZaManager4.getInstance(getActivity());
        // These run only after every manager above is assigned, and before the superclass
        // onCreate.
        init();
        fetchPermissions();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        return (contentView_ == null)?null:(contentView_.findViewById(id));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Falls back to an empty container layout when the superclass returns no view, so
            // there is always a root for internalFindViewById to search.
            contentView_ = inflater.inflate(R.layout.fragment_empty_container, container, false);
        }
        return contentView_;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Dropping the view references lets the old view hierarchy go while the fragment instance
        // lives on; internalFindViewById returns null until the next onCreateView.
        contentView_ = null;
        fragmentContainer = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifying after the superclass has handled the view triggers onViewChanged, which binds
        // fragmentContainer.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public final <T> T getBean(Class<T> clazz) {
        // Returns null for a class that was never put.
        return (T) beans_.get(clazz);
    }

    @Override
    public final <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        // Yields null when no view has that id or no content view is held.
        fragmentContainer = (LinearLayout) hasViews.internalFindViewById(R.id.fragmentContainer);
    }

    public static final class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, PermissionMainFragment> {

        @Override
        public final PermissionMainFragment build() {
            PermissionMainFragment_ fragment_ = new PermissionMainFragment_();
            // The builder's accumulated Bundle becomes the arguments that onCreate reads back.
            fragment_.setArguments(args);
            return fragment_;
        }

        public final FragmentBuilder_ preselectedTabType(PermissionTabFragment.PermissionsTabType preselectedTabType) {
            // Stored under the same key onCreate looks up; passing null still adds the key, so
            // onCreate assigns null.
            args.putSerializable("preselectedTabType", preselectedTabType);
            return this;
        }

    }

}
