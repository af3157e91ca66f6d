/*
 * Ties EnrollmentToSWebFragment into the fragment lifecycle. onCreate reads consentType and
 * htmlData from the arguments and fetches the managers and the string localizer, and onCreateView
 * inflates the terms-of-service layout. onViewCreated leads to onViewChanged, which binds the web
 * view and calls showWebView. FragmentBuilder_ stores the two values in the bundle that init_
 * later reads. The web view reference is held only between view creation and onDestroyView.
 */
package de.tellero.carnet.app.account.enrollment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.consent.ui.ConsentWebView;
import de.tellero.carnet.app.account.permissions.invitation.model.ConsentType;
import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.utils.StringLocalizer_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EnrollmentToSWebFragment_
  extends EnrollmentToSWebFragment
  implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is made current so it can register itself; the previous
        // notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // init_ comes before super.onCreate, so all fields are set before the base class's
        // onCreate.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Fallback layout for when the base class returns no view. It is left unattached for
            // the fragment manager to add.
            contentView_ = inflater.inflate(R.layout.fragment_enrollment_terms_of_service, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Releases the web view along with the rest of the hierarchy. showWebView loads the text
        // again when a new view is bound.
        wvTermsOfService = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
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
                String key_ = "consentType";
                if (args_.containsKey(key_)) {
                    // consentType is stored as a Serializable enum and cast back here. A missing
                    // key leaves it null, which leads to the privacy title.
                    consentType = ((ConsentType) args_.getSerializable(key_));
                }
            }
            {
                String key_ = "htmlData";
                if (args_.containsKey(key_)) {
                    // A missing key leaves htmlData null, and that null is passed on to
                    // loadConsentText.
                    htmlData = args_.getString(key_);
                }
            }
        }
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        stringLocalizer = StringLocalizer_.getInstance_(getActivity());
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        wvTermsOfService = ((ConsentWebView) hasViews.internalFindViewById(R.id.webView));
        // Called after binding, because it loads text into wvTermsOfService and also refreshes the
        // toolbar.
        showWebView();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, EnrollmentToSWebFragment>
    {


        @Override
        public EnrollmentToSWebFragment build() {
            EnrollmentToSWebFragment_ fragment_ = new EnrollmentToSWebFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ consentType(ConsentType consentType) {
            // Stored with putSerializable to match the getSerializable read in init_.
            args.putSerializable("consentType", consentType);
            return this;
        }

        public FragmentBuilder_ htmlData(String htmlData) {
            args.putString("htmlData", htmlData);
            return this;
        }

    }

}
