/*
 * Subclass that wires DepartureTimerOverviewFragment to its dependencies and layout. onCreate
 * fetches the shared managers and the profiles adapter before the base onCreate runs. onCreateView
 * inflates the overview layout when the base returns none. onViewCreated fires the notifier, whose
 * onViewChanged binds every view field, installs the add-profile click handler and finally calls
 * setupViews. onDestroyView clears the bound views, FragmentBuilder_ creates instances with
 * arguments, and getBean and putBean keep a per-fragment map of beans keyed by class.
 */
package de.tellero.carnet.app.electric.timer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.base.ui.GenericsEmptyStateView;
import de.tellero.carnet.app.base.ui.RoundAddButtonView;
import de.tellero.carnet.app.electric.timer.model.TimerProfile;
import de.tellero.carnet.app.electric.timer.ui.LocationProfilesAdapter_;
import de.tellero.carnet.app.main.dialogs.ConfirmDialog;
import de.tellero.carnet.app.sync.DataSyncManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DepartureTimerOverviewFragment_
    extends DepartureTimerOverviewFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's own notifier so that registerOnViewChangedListener attaches
        // this instance to it. The previous notifier is restored afterwards so other components
        // keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Dependencies are assigned before super.onCreate so the base class can already use them.
        this.dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        this.analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        this.profilesAdapter = LocationProfilesAdapter_.getInstance_(getActivity(), this);
        this.departureTimerManager = DepartureTimerManager_.getInstance_(getActivity());
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public<T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so any lookup at those times
        // leaves the field null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the base class takes precedence. The overview layout is inflated only
        // when the base returns null, and it is not attached to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.a_fragment_rdt_overview, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The views are dropped when the view is destroyed, because the fragment itself may live
        // on; onViewChanged binds fresh ones on the next view creation.
        contentView_ = null;
        genericsEmptyStateView = null;
        departureTimerContainer = null;
        addNewTimerProfileButton = null;
        expiredLayout = null;
        tvExpiredHeader = null;
        tvExpiredContent = null;
        ivExpiredImage = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which binds the views. This has to come after view creation
        // because every lookup goes through contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static DepartureTimerOverviewFragment_.FragmentBuilder_ builder() {
        return new DepartureTimerOverviewFragment_.FragmentBuilder_();
    }

    public <T >T getBean(Class<T> beanClass) {
        // Returns null when no bean was put for the class; the cast is unchecked.
        return ((T) beans_.get(beanClass));
    }

    public <T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        // Any id missing from the layout yields null; only the add button is null-checked before
        // use.
        genericsEmptyStateView = ((GenericsEmptyStateView) hasViews.internalFindViewById(R.id.baseEmptyStateView));
        departureTimerContainer = ((ListView) hasViews.internalFindViewById(R.id.departureTimerContainer));
        addNewTimerProfileButton = ((RoundAddButtonView) hasViews.internalFindViewById(R.id.addNewTimerProfileButton));
        expiredLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.expiredLayout));
        tvExpiredHeader = ((TextView) hasViews.internalFindViewById(R.id.tvExpiredHeader));
        tvExpiredContent = ((TextView) hasViews.internalFindViewById(R.id.tvExpiredContent));
        ivExpiredImage = ((ImageView) hasViews.internalFindViewById(R.id.ivExpiredImage));
        if (addNewTimerProfileButton!= null) {
            addNewTimerProfileButton.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    // When the profile limit is reached, only an informational dialog appears.
                    // Otherwise a new profile is created, set as the selection, added to the timer
                    // model and opened through the parent.
                    if (departureTimerManager.departureTimers.isMaximumNumberOfProfilesReached()) {
                        String title = getString(R.string.RDT_Popup_Title_MaxReached);
                        String content = getString(R.string.RDT_Popup_MaxReached);

                        new ConfirmDialog.Builder(getActivity())
                                .setTitle(title)
                                .setMessage(content)
                                .addButton(R.string.Overall_BTN_Okay, true)
                                .show();
                    } else {
                        // new profiles start as charging-only with 16 A and a 100 % target level
                        departureTimerManager.selectedProfile = new TimerProfile();
                        departureTimerManager.selectedProfile.setNewProfile(true);
                        departureTimerManager.selectedProfile.setProfileName(departureTimerManager.context.getString(R.string.RDT_Profile_Textfield_New));
                        departureTimerManager.selectedProfile.setOperationCharging(true);
                        departureTimerManager.selectedProfile.setOperationClimatisation(false);
                        departureTimerManager.selectedProfile.setNightRateActive(false);
                        departureTimerManager.selectedProfile.setChargeMaxCurrent(16);
                        departureTimerManager.selectedProfile.setTargetChargeLevel(100);
                        departureTimerManager.selectedProfile.setHeaterSourceAutomatic(false);
                        // The profile is registered with the timer model before the parent
                        // switches fragments.
                        departureTimerManager.departureTimers.addNewTimerProfile(departureTimerManager.selectedProfile);
                        ((DepartureTimerMainFragment) getParentFragment()).showFragment(2);
                    }
                }

            }
            );
        }
        // setupViews runs only after all the fields above are bound, since it uses the empty state
        // view and the list.
        setupViews();
    }

    public static final class FragmentBuilder_
        extends FragmentBuilder<DepartureTimerOverviewFragment_.FragmentBuilder_, DepartureTimerOverviewFragment>
    {


        @Override
        public DepartureTimerOverviewFragment build() {
            // Builds this subclass rather than the base class, so that injection and view binding
            // take place, and attaches the arguments collected by the builder.
            DepartureTimerOverviewFragment_ fragment_ = new DepartureTimerOverviewFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
