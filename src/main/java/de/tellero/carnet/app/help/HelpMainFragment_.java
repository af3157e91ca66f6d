/*
 * Subclass that wires HelpMainFragment to its layout, arguments and shared manager instances.
 * onCreate reads the preselectedHelpType argument and fetches the managers while a private
 * OnViewChangedNotifier is installed, then puts the prior notifier back. Once the view exists,
 * onViewCreated notifies this object, whose onViewChanged binds each view field by id and then
 * calls init; onDestroyView clears those fields again. FragmentBuilder_ creates the fragment and
 * stores its argument.
 */
package de.tellero.carnet.app.help;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.renderservice.ImageManager_;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.utils.CustomerWebPortalURLAssembler_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HelpMainFragment_ extends HelpMainFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration happens while this fragment's notifier is current, so the listener lands on
        // onViewChangedNotifier_. The previous notifier is restored afterwards so that the outer
        // notifier gets no listeners from here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null until onCreateView has stored a view and again after onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    private void init_(Bundle savedInstanceState) {
        // With no arguments or no key, preselectedHelpType keeps its value, null for a new
        // fragment.
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey("preselectedHelpType")) {
                preselectedHelpType = ((HelpTypes) args_.getSerializable("preselectedHelpType"));
            }
        }
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        customerWebPortalURLAssembler = CustomerWebPortalURLAssembler_.getInstance_(getActivity(), this);
        imageManager = ImageManager_.getInstance_(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to inflating fragment_help when the superclass supplies no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_help, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references after the view is destroyed stops the fragment from holding
        // the old view tree; they are bound again in onViewChanged.
        contentView_ = null;
        svParentContainer = null;
        carInfoView = null;
        scrollViewContent = null;
        generalAppInformationContainer = null;
        vehicleInformationContainer = null;
        checkAndRemoteContainer = null;
        moreFunctionsContainer = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which binds the fields and runs init, so init runs after every
        // view creation.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is bound before init runs, since init reads them directly.
        svParentContainer = hasViews.internalFindViewById(R.id.svParentContainer);
        carInfoView = hasViews.internalFindViewById(R.id.carInfo);
        scrollViewContent = hasViews.internalFindViewById(R.id.scrollViewContent);
        generalAppInformationContainer = hasViews.internalFindViewById(R.id.generalAppInformationContainer);
        vehicleInformationContainer = hasViews.internalFindViewById(R.id.vehicleInformationContainer);
        checkAndRemoteContainer = hasViews.internalFindViewById(R.id.checkAndRemoteContainer);
        moreFunctionsContainer = hasViews.internalFindViewById(R.id.moreFunctionsContainer);
        init();
    }

    /**
     * Creates the fragment with its arguments bundle; preselectedHelpType is optional.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, HelpMainFragment>
    {


        @Override
        public HelpMainFragment build() {
            HelpMainFragment_ fragment_ = new HelpMainFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ preselectedHelpType(HelpTypes preselectedHelpType) {
            // The key must match the one init_ reads, or the preselection is silently lost.
            args.putSerializable("preselectedHelpType", preselectedHelpType);
            return this;
        }

    }

}
