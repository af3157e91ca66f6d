/*
 * AndroidAnnotations subclass used in place of SpeedAlertEditFragment. onCreate reads the
 * newDefinition argument and fetches the manager singletons before the parent's onCreate, and
 * onCreateView inflates the edit layout. onViewCreated triggers onViewChanged, which looks up the
 * five views, attaches the delete click handler and calls init. onDestroyView nulls the view
 * fields so none outlives its layout, and FragmentBuilder_ creates the fragment with its
 * arguments.
 */
package de.tellero.carnet.app.alerts.speedalert;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.alerts.base.AlertsManager_;
import de.tellero.carnet.app.alerts.base.ui.SelectTimeIntervalView;
import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.base.ui.SliderView;
import de.tellero.carnet.app.base.ui.Textfield;
import de.tellero.carnet.app.base.ui.UnitSpec_;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.utils.StringFormatter_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SpeedAlertEditFragment_ extends SpeedAlertEditFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{


    /**
     * Root view from onCreateView; internalFindViewById searches only it and returns null once it
     * is cleared.
     */
    private View contentView_;

    /**
     * Per-instance notifier made current while the parent's onCreate runs, so listeners registered
     * then bind to this fragment; the previous notifier is restored afterwards.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Class-keyed store behind getBean and putBean; getBean returns null for a class never put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are read first so newDefinition is set before any parent code runs.
        injectFragmentArguments_();
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        alertsManager = AlertsManager_.getInstance_(getActivity());
        // UnitSpec and StringFormatter also receive this fragment as root; the other singletons
        // get only the activity.
        unitSpec = UnitSpec_.getInstance_(getActivity(), this);
        stringFormatter = StringFormatter_.getInstance_(getActivity(), this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the parent is used if it returns one; otherwise the edit layout is inflated
        // unattached, leaving attachment to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.a_fragment_rsa_edit, container, false);
        }
        return contentView_;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        tfRemoteSpeedAlertName = null;
        selectTimeInterval = null;
        btnDeleteRemoteSpeedAlert = null;
        speedThresholdSlider = null;
        speedAlertContainer = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged after the parent's setup, so init never runs before the views exist.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        return (contentView_ == null) ? null : contentView_.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args!= null) {
            // A missing key leaves newDefinition at its default false.
            if (args.containsKey("newDefinition")) {
                newDefinition = args.getBoolean("newDefinition");
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tfRemoteSpeedAlertName = ((Textfield) hasViews.internalFindViewById(R.id.tfRemoteSpeedAlertName));
        selectTimeInterval = ((SelectTimeIntervalView) hasViews.internalFindViewById(R.id.selectTimeInterval));
        btnDeleteRemoteSpeedAlert = ((Button) hasViews.internalFindViewById(R.id.btnDeleteRemoteSpeedAlert));
        speedThresholdSlider = ((SliderView) hasViews.internalFindViewById(R.id.speedThresholdSlider));
        speedAlertContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.speedAlertContainer));
        // The click listener is attached only when the layout contains the button.
        if (btnDeleteRemoteSpeedAlert!= null) {
            btnDeleteRemoteSpeedAlert.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SpeedAlertEditFragment_.this.btnDeleteRemoteSpeedAlert();
                }

            }
            );
        }
        // init needs the views bound above and a selected definition already set in the manager.
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, SpeedAlertEditFragment>
    {


        @Override
        public SpeedAlertEditFragment build() {
            // Builds this subclass so injection and view binding run; values set through
            // newDefinition go in as fragment arguments.
            SpeedAlertEditFragment_ fragment_ = new SpeedAlertEditFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ newDefinition(boolean newDefinition) {
            args.putBoolean("newDefinition", newDefinition);
            return this;
        }

    }

}
