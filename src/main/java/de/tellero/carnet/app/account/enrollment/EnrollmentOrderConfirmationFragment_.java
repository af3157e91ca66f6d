/*
 * Ties EnrollmentOrderConfirmationFragment into the Android fragment lifecycle. onCreate reads the
 * two flags from the arguments and fetches the managers, and onCreateView inflates the
 * confirmation layout. onViewCreated then fires the view-changed notifier, whose onViewChanged
 * callback binds the text view and button, pushes the root below the toolbar and calls
 * showDescriptionText. FragmentBuilder_ creates the fragment together with its arguments. View
 * references are held only between onViewCreated and onDestroyView.
 */
package de.tellero.carnet.app.account.enrollment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.sync.DataSyncManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EnrollmentOrderConfirmationFragment_
  extends EnrollmentOrderConfirmationFragment
  implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier the current one, so that registerOnViewChangedListener
        // attaches this fragment to it. The previous notifier is restored once super.onCreate
        // returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // init_ runs before super.onCreate, so the arguments and managers are already set when the
        // base class's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no view, so every lookup returns
        // null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the base class is kept. Only when it returns null is the
        // confirmation layout inflated, unattached (false), because the fragment manager adds it
        // to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.view_enrollment_confirm_order, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the references lets the old view hierarchy be freed. They are bound again on
        // the next onViewCreated.
        contentView_ = null;
        tvContractConfirmation = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged below, which is where the views are bound and the description is
        // chosen.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> key) {
        return ((T) beans_.get(key));
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    private void init_(Bundle savedInstanceState) {
        Bundle args_ = getArguments();
        if (args_!= null) {
            {
                String key_ = "isCodeConfirmation";
                // A missing key leaves the flag at false. With both keys missing,
                // showDescriptionText hides the text.
                if (args_.containsKey(key_)) {
                    isCodeConfirmation = args_.getBoolean(key_);
                }
            }
            {
                String key_ = "isNKeyConfirmation";
                if (args_.containsKey(key_)) {
                    isNKeyConfirmation = args_.getBoolean(key_);
                }
            }
        }
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        vehicleEnrollmentManager = VehicleEnrollmentManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvContractConfirmation = ((TextView) hasViews.internalFindViewById(R.id.tvContractConfirmation));
        View btnConfirmContract = hasViews.internalFindViewById(R.id.btnConfirmContract);
        // If the layout has no such button, no listener is set and only the text view is bound.
        if (btnConfirmContract!= null) {
            btnConfirmContract.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    EnrollmentOrderConfirmationFragment_.onConfirmContractClicked();
                }

            }
            );
        }
        // keep the content below the toolbar
        {
            Object view = getView();
            if (view != null) {
                Object view_layoutParams = ((View) view).getLayoutParams();
                if (view_layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = ((ViewGroup.MarginLayoutParams) view_layoutParams);
                    // The margin is changed only when the root's layout params support margins;
                    // otherwise the view keeps its position.
                    marginLayoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.toolbar_height);
                    ((View) view).setLayoutParams(marginLayoutParams);
                }
            }
        }
        // Called last, so tvContractConfirmation is already bound when its text or visibility is
        // set.
        showDescriptionText();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, EnrollmentOrderConfirmationFragment>
    {


        @Override
        public EnrollmentOrderConfirmationFragment build() {
            EnrollmentOrderConfirmationFragment_ fragment_ = new EnrollmentOrderConfirmationFragment_();
            // The builder's bundle becomes the fragment arguments that init_ reads in onCreate. A
            // flag that was never set is absent from the bundle and stays false.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ isCodeConfirmation(boolean isCodeConfirmation) {
            args.putBoolean("isCodeConfirmation", isCodeConfirmation);
            return this;
        }

        public FragmentBuilder_ isNKeyConfirmation(boolean isNKeyConfirmation) {
            args.putBoolean("isNKeyConfirmation", isNKeyConfirmation);
            return this;
        }

    }

}
