/*
 * Fills EvreZaMobileKeyInformation's fields from the no-data string resource, the permissionVinId
 * argument, the manager singletons and the inflated detail layout. init is called twice. The first
 * call happens in onCreate before super.onCreate, once the id and managers are set. The second
 * happens in onViewChanged after the views are bound, so the permission is looked up again each
 * time the view is recreated. The builder stores the id in the Bundle used as arguments.
 */
package de.tellero.carnet.app.evreza;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.base.ui.GenericsEmptyStateView;
import de.tellero.carnet.app.demo.Demonstrator_;
import de.tellero.carnet.app.evreza.manager.EvreZaManager;
import de.tellero.carnet.app.renderservice.ImageManager_;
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
 * Subclass that wires the argument, resources, managers and views into
 * EvreZaMobileKeyInformation. Create instances through builder().
 */
@Deprecated
public final class EvreZaMobileKeyInformation_ extends EvreZaMobileKeyInformation implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Receives the listeners registered while onCreate has this notifier current; it fires from
     * onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Bean store keyed by class; getBean returns null for a class that was never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    public static EvreZaMobileKeyInformation_.FragmentBuilder_ builder() {
        return new EvreZaMobileKeyInformation_.FragmentBuilder_();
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
        // The previous notifier is restored after super.onCreate, so registrations made during the
        // parent's creation go to this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Resources come from the host activity, so onCreate must run while the fragment is
        // attached.
        Resources resources_ = this.getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        // Has to be set before init and any redraw, because setText and updateToolbar fall back to
        // it.
        noData = resources_.getString(R.string.VALUE_NO_DATA);
        Bundle arguments = getArguments();
        // Without the key, permissionVinId stays null and init skips the lookup.
        if (arguments != null && arguments.containsKey("permissionVinId")) {
            permissionVinId = arguments.getString("permissionVinId");
        }
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        customerWebPortalURLAssembler = CustomerWebPortalURLAssembler_.getInstance_(getActivity(), this);
        stringFormatter = StringFormatter_.getInstance_(getActivity(), this);
        // A field typed EvreZaManager5 is assigned the result of EvreZaManager.getInstance; the
        // same assignment appears again three lines below.
        evreZaUiManager = EvreZaManager.getInstance( getActivity());
        imageManager = ImageManager_.getInstance_( getActivity());
        demonstrator = Demonstrator_.getInstance_( getActivity());
        evreZaUiManager = EvreZaManager.getInstance( getActivity());
        // First lookup, made with the id and all managers already set but before any view is
        // bound.
        init();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent takes priority; the detail layout is inflated only when
        // the parent returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.view_evreza_mobile_key_invitation_details, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Only the view fields are cleared; permission, the id and noData survive the teardown.
        super.onDestroyView();
        contentView_ = null;
        errorContainer = null;
        tvUserName = null;
        tvUserType = null;
        tvVin = null;
        tvValidationDate = null;
        vehicleImage = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the parent's onViewCreated, so contentView_ is set when onViewChanged looks
        // up the ids.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView; the cast is unchecked.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null, and updateUI would then fail when
        // it writes to that view.
        errorContainer = (GenericsEmptyStateView) hasViews.internalFindViewById(R.id.errorContainer);
        tvUserName = (TextView) hasViews.internalFindViewById(R.id.tvUserName);
        tvUserType = (TextView) hasViews.internalFindViewById(R.id.tvUserType);
        tvVin = (TextView) hasViews.internalFindViewById(R.id.tvVin);
        tvValidationDate = (TextView) hasViews.internalFindViewById(R.id.tvValidationDate);
        vehicleImage = (ImageView) hasViews.internalFindViewById(R.id.vehicleImage);
        // Second lookup, which refreshes permission for the newly bound view; updateUI is not
        // called from here.
        init();
    }

    public static final class FragmentBuilder_ extends FragmentBuilder<EvreZaMobileKeyInformation_.FragmentBuilder_, EvreZaMobileKeyInformation> {

        @Override
        public EvreZaMobileKeyInformation build() {
            EvreZaMobileKeyInformation_ fragment_ = new EvreZaMobileKeyInformation_();
            // The builder's Bundle becomes the arguments that onCreate reads.
            fragment_.setArguments(args);
            return fragment_;
        }

        public EvreZaMobileKeyInformation_.FragmentBuilder_ permissionVinId(String permissionVinId) {
            // A null id is stored under the key as well; onCreate then reads null, which init
            // treats the same as having no id.
            args.putString("permissionVinId", permissionVinId);
            return this;
        }

    }

}
