/*
 * Builds the fragment's wiring around the base EvreZaMainFragment through AndroidAnnotations
 * hooks, in lifecycle order. onCreate briefly makes this fragment's own OnViewChangedNotifier the
 * current one and registers the fragment with it. onCreateView keeps the root view in
 * contentView_. onViewCreated then fires that notifier, so onViewChanged looks up every view field
 * through internalFindViewById, which searches contentView_. onDestroyView drops contentView_ and
 * all view fields, and the next onCreateView/onViewCreated pair binds them again.
 */
package de.tellero.carnet.app.evreza;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.permissions.PermissionManager_;
import de.tellero.carnet.app.account.permissions.invitation.InvitationManager_;
import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.base.ui.GenericsEmptyStateView;
import de.tellero.carnet.app.base.ui.RoundButtonView;
import de.tellero.carnet.app.evreza.manager.EvreZaManager;
import de.tellero.carnet.app.evreza.manager.EvreZaManager4;
import de.tellero.carnet.app.evreza.ui.BadgeListItem;
import de.tellero.carnet.app.evreza.ui.CircularLoadingAnimationView;
import de.tellero.carnet.app.evreza.ui.EvreZaProgressView;
import de.tellero.carnet.app.evreza.ui.model.ContinueAction;
import de.tellero.carnet.app.pref.ui.SimpleListItem;
import de.tellero.carnet.app.renderservice.ImageManager_;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.utils.CustomerWebPortalURLAssembler_;
import de.tellero.carnet.app.utils.StringFormatter_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Wires the managers in init_, binds the views of fragment_dky_main in onViewChanged with their
 * click handlers, and reloads the secure element on a background thread. Takes no arguments.
 */
public final class EvreZaMainFragment_
    extends EvreZaMainFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Root view returned by onCreateView and the only view internalFindViewById searches; it is
     * non-null only between onCreateView and onDestroyView.
     */
    private View contentView_;
    /**
     * Per-fragment notifier; listeners registered while it is the current notifier (this fragment
     * among them) are called when onViewCreated fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans keyed by their class, so a second putBean for the same class replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The current notifier is static state, so the previous one is saved here and restored
        // once onCreate's work is done.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Must come after replaceNotifier so the registration lands on onViewChangedNotifier_ and
        // not on whatever notifier was current before.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Runs before super.onCreate so every manager field is already set when the base class's
        // onCreate uses the fragment.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the saved notifier so registrations made later elsewhere do not attach to this
        // fragment's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Called from onCreate, where the fragment is attached, so getActivity() supplies the context
     * for each getInstance_ lookup.
     */
    private void init_(Bundle savedInstanceState) {
        this.dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        this.analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        this.permissionManager = PermissionManager_.getInstance_(getActivity());
        this.invitationManager = InvitationManager_.getInstance_(getActivity());
        // evreZaManager is the core manager, while evreZaUiManager and uiManager are the UI
        // manager.
        this.evreZaManager = EvreZaManager4.getInstance(getActivity());
        // Both this field and uiManager get the result of EvreZaManager.getInstance for the same
        // activity.
        this.evreZaUiManager = EvreZaManager.getInstance(getActivity());
        this.uiManager = EvreZaManager.getInstance(getActivity());
        this.accountManager = AccountManagerFactory.getAccountManager(getActivity());
        this.imageManager = ImageManager_.getInstance_(getActivity());
        this.stringFormatter = StringFormatter_.getInstance_(getActivity(), this);
        this.customerWebPortalURLAssembler = CustomerWebPortalURLAssembler_.getInstance_(getActivity(), this);
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no view to search, so every lookup
        // yields null and onViewChanged skips the listeners.
        if (contentView_ == null) {
            return null;
        }
        // The cast to T is unchecked; a view of the wrong type fails with ClassCastException at
        // the explicit cast in onViewChanged, not here.
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the base class wins; fragment_dky_main is inflated only when the base
        // class returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false: container only supplies layout parameters, and the framework
            // attaches the returned view itself.
            contentView_ = inflater.inflate(R.layout.fragment_dky_main, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The base class's onDestroyView runs first, while the fields still point at the old
        // views.
        super.onDestroyView();
        // Clearing contentView_ and every view field means no old view is reached after its view
        // is destroyed; onViewChanged assigns them again on the next onViewCreated.
        contentView_ = null;
        btnToCreateMobileKey = null;
        btnToChangeVehicle = null;
        btnInviteToMobileKey = null;
        btnStartDeviceSetup = null;
        emptyStateView = null;
        keyVoucher = null;
        keyHistory = null;
        trustedDevices = null;
        setupProgressView = null;
        moreContainer = null;
        dataContainer = null;
        sharedPermissionContent = null;
        evreZaContent = null;
        evreZaContainer = null;
        sharedPermissionsContainer = null;
        loadingLayout = null;
        thisVehicleContainer = null;
        otherVehicleContainer = null;
        thisVehicleKeysContent = null;
        otherVehicleKeysContent = null;
        loadingAnimationView = null;
        setupLayout = null;
        vehicleImage = null;
        tvMobileKeyForCar = null;
        emptyOrErrorContainer = null;
        progress = null;
        inviteMobileKeyHintVtan1 = null;
        createMobileKeyHintVtan1 = null;
        errorContainer = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires only after super.onViewCreated returns, so the view fields are bound after the
        // base class's onViewCreated has run.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * The builder's build returns an EvreZaMainFragment_, so callers get this wiring even though
     * the declared type is the base class.
     */
    public static EvreZaMainFragment_.FragmentBuilder_ builder() {
        return new EvreZaMainFragment_.FragmentBuilder_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T >T getBean(Class<T> clazz) {
        // Returns null for a class that was never put.
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each id is looked up in contentView_; an id missing from the layout leaves its field
        // null.
        btnToCreateMobileKey = ((RoundButtonView) hasViews.internalFindViewById(R.id.btnToCreateMobileKey));
        btnToChangeVehicle = ((RoundButtonView) hasViews.internalFindViewById(R.id.btnToChangeVehicle));
        btnInviteToMobileKey = ((RoundButtonView) hasViews.internalFindViewById(R.id.btnInviteToMobileKey));
        btnStartDeviceSetup = ((Button) hasViews.internalFindViewById(R.id.btnStartDeviceSetup));
        emptyStateView = ((GenericsEmptyStateView) hasViews.internalFindViewById(R.id.emptyStateView));
        keyVoucher = ((BadgeListItem) hasViews.internalFindViewById(R.id.keyVoucher));
        keyHistory = ((SimpleListItem) hasViews.internalFindViewById(R.id.keyHistory));
        trustedDevices = ((SimpleListItem) hasViews.internalFindViewById(R.id.trustedDevices));
        setupProgressView = ((EvreZaProgressView) hasViews.internalFindViewById(R.id.setupProgressView));
        moreContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.moreContainer));
        dataContainer = ((ScrollView) hasViews.internalFindViewById(R.id.dataContainer));
        sharedPermissionContent = ((LinearLayout) hasViews.internalFindViewById(R.id.sharedPermissionContent));
        evreZaContent = ((LinearLayout) hasViews.internalFindViewById(R.id.evreZaContent));
        evreZaContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.evreZaContainer));
        sharedPermissionsContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.sharedPermissionsContainer));
        loadingLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.loadingLayout));
        thisVehicleContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.thisVehicleContainer));
        otherVehicleContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.otherVehicleContainer));
        thisVehicleKeysContent = ((LinearLayout) hasViews.internalFindViewById(R.id.thisVehicleKeysContent));
        otherVehicleKeysContent = ((LinearLayout) hasViews.internalFindViewById(R.id.otherVehicleKeysContent));
        loadingAnimationView = ((CircularLoadingAnimationView) hasViews.internalFindViewById(R.id.loadingAnimationView));
        setupLayout = ((ViewGroup) hasViews.internalFindViewById(R.id.setupLayout));
        vehicleImage = ((ImageView) hasViews.internalFindViewById(R.id.vehicleImage));
        tvMobileKeyForCar = ((TextView) hasViews.internalFindViewById(R.id.tvMobileKeyForCar));
        emptyOrErrorContainer = ((ScrollView) hasViews.internalFindViewById(R.id.emptyOrErrorContainer));
        progress = ((LinearLayout) hasViews.internalFindViewById(R.id.progress));
        inviteMobileKeyHintVtan1 = ((TextView) hasViews.internalFindViewById(R.id.inviteMobileKeyHintVtan1));
        createMobileKeyHintVtan1 = ((TextView) hasViews.internalFindViewById(R.id.createMobileKeyHintVtan1));
        errorContainer = ((GenericsEmptyStateView) hasViews.internalFindViewById(R.id.errorContainer));
        // Each listener is set only when its view was found, so a layout without one of these ids
        // does not cause a NullPointerException.
        if (btnStartDeviceSetup != null) {
            btnStartDeviceSetup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each click handler delegates to a method of the base fragment on the main
                    // thread, where Android delivers clicks.
                    EvreZaMainFragment_.this.startDeviceSetup();
                }
            });
        }
        if (btnToCreateMobileKey != null) {
            btnToCreateMobileKey.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EvreZaMainFragment_.this.createMobileKey();
                }
            });
        }
        if (btnInviteToMobileKey != null) {
            btnInviteToMobileKey.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EvreZaMainFragment_.this.inviteToMobileKey();
                }
            });
        }
        if (btnToChangeVehicle != null) {
            btnToChangeVehicle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EvreZaMainFragment_.this.changeVehicle();
                }
            });
        }
        if (keyVoucher != null) {
            keyVoucher.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EvreZaMainFragment_.this.showKeyVoucher();
                }
            });
        }
        if (keyHistory != null) {
            keyHistory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EvreZaMainFragment_.this.showKeyHistory();
                }
            });
        }
        if (trustedDevices != null) {
            trustedDevices.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EvreZaMainFragment_.this.showTrustedDevices();
                }
            });
        }
    }

    /**
     * The reload talks to the secure element and the backend, so it runs on a background thread;
     * its result comes back as InitSuccesEvent or InitFailedEvent.
     */
    @Override
    protected void reloadSecureElement(final ContinueAction action) {
        // The task has a delay of 0L, so it is queued to run at once on the executor's worker
        // thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    // The base implementation runs unchanged on the worker thread, and action is
                    // passed straight through.
                    EvreZaMainFragment_.super.reloadSecureElement(action);
                } catch (Throwable e) {
                    // Any Throwable, errors included, goes to the process-wide default handler, as
                    // it would if it had escaped the thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Fluent builder whose args bundle becomes the new fragment's arguments.
     */
    public static final class FragmentBuilder_
        extends FragmentBuilder<EvreZaMainFragment_.FragmentBuilder_, EvreZaMainFragment>
    {

        @Override
        public EvreZaMainFragment build() {
            // Always creates this subclass, so the lifecycle hooks above run for any fragment the
            // builder makes.
            EvreZaMainFragment_ fragment_ = new EvreZaMainFragment_();
            // Arguments are set before the fragment is returned, so they are in place for
            // onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
