/*
 * Fills the fields of InvitationToSWebFragment from its argument bundle and shared singletons,
 * inflates its layout, and loads the HTML into the web view once the view exists. onCreate reads
 * the arguments and registers this fragment as a view-change listener while its own notifier is
 * installed as the current one. onViewCreated then fires that notifier, which calls onViewChanged
 * to find the web view and load htmlData. The nested builder writes the same two argument keys
 * that onCreate reads, so the keys must stay in step. A class-keyed map stores beans for the
 * BeanHolder contract.
 */
package de.tellero.carnet.app.account.permissions.invitation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cupra.connectedcar.mod2connectapp.R;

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

public final class InvitationToSWebFragment_ extends InvitationToSWebFragment implements BeanHolder, HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier so the registration on the next line attaches to it.
        // The previous notifier is put back at the end of onCreate.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Bundle args = getArguments();
        // With no arguments, or a missing key, consentType and htmlData stay null. A null htmlData
        // is still passed to loadConsentText later.
        if (args != null) {
            if (args.containsKey("consentType")) {
                consentType = ((ConsentType) args.getSerializable("consentType"));
            }
            if (args.containsKey("htmlData")) {
                htmlData = args.getString("htmlData");
            }
        }
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        stringLocalizer = StringLocalizer_.getInstance_(getActivity());
        // The managers and localizer are assigned before super.onCreate, so they are already set
        // while the base onCreate runs.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, when no content view is held.
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class view is used if it returns one. Only a null result leads to inflating the
        // fixed layout, which is not attached to container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_invitation_terms_of_service, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the view references after super.onDestroyView means the fragment no longer
        // holds the destroyed view hierarchy.
        contentView_ = null;
        wvTermsOfService = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires the listener registered in onCreate, which calls onViewChanged with this fragment
        // as the view source.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Object> T getBean(java.lang.Class<T> clazz) {
        // Returns null for a class never stored. The cast is unchecked, so the stored bean must
        // match the class it was put under.
        return (T) beans_.get(clazz);
    }

    @Override
    public <T extends Object> void putBean(java.lang.Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The layout must contain this id, because the result is used on the next line without a
        // null check.
        wvTermsOfService = hasViews.internalFindViewById(R.id.wvTermsOfService);
        wvTermsOfService.loadConsentText(htmlData);
    }

    public static final class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, InvitationToSWebFragment> {

        @Override
        public InvitationToSWebFragment build() {
            InvitationToSWebFragment_ fragment_ = new InvitationToSWebFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ consentType(ConsentType consentType) {
            // Uses the same key that onCreate reads with getSerializable, so renaming one side
            // breaks the other.
            args.putSerializable("consentType", consentType);
            return this;
        }

        public FragmentBuilder_ htmlData(String htmlData) {
            args.putString("htmlData", htmlData);
            return this;
        }
    }
}
