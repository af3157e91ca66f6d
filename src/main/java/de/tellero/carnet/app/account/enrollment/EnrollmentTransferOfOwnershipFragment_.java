/*
 * Fills in the dependencies and views of EnrollmentTransferOfOwnershipFragment and shows the
 * signed-in account on it. onCreate sets the manager fields from shared instances before the
 * parent's onCreate runs. onCreateView inflates the transfer-of-ownership layout when the parent
 * returns no view. onViewCreated then fires onViewChanged, which binds the account views, hooks
 * the replace button to onReplaceAccountClick and shows the current user's email. contentView_ is
 * the root that internalFindViewById searches, so view lookups only succeed between onCreateView
 * and onDestroyView.
 */
package de.tellero.carnet.app.account.enrollment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.state.model.User;
import de.tellero.carnet.app.sync.DataSyncManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * A fragment to manage user account to enroll vehicle.
 */
public final class EnrollmentTransferOfOwnershipFragment_ extends EnrollmentTransferOfOwnershipFragment
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Per-fragment notifier: onCreate installs it as the global one so this fragment's listener
     * registration lands on it, and onViewCreated fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Backs getBean and putBean, keyed by class, so there is one bean per class and a later put
     * replaces the earlier one.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Keeps the previous global notifier so it can be put back at the end of onCreate; without
        // that, later registrations elsewhere would attach to this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        enrollmentManager = VehicleEnrollmentManager_.getInstance_(getActivity());
        // Every dependency is assigned before super.onCreate, so the parent's onCreate can already
        // use them.
        accountManager = AccountManagerFactory.getAccountManager(getActivity());
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static final FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null instead of throwing while no view exists, that is, before onCreateView or
        // after onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent is kept; the layout is inflated only when super returns
        // null, with attachToRoot false because the fragment manager attaches the view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_enrollment_transfer_of_ownership, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Dropping the view references lets the old view hierarchy be collected while the fragment
        // object itself stays alive, for example on the back stack.
        super.onDestroyView();
        contentView_ = null;
        tvAccountName = null;
        tvAccountImage = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged only once contentView_ is set, so the lookups made there can find
        // their views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The tvAccountName field is bound to the view whose id is tvAccountEmail.
        tvAccountName = hasViews.internalFindViewById(R.id.tvAccountEmail);
        tvAccountImage = hasViews.internalFindViewById(R.id.tvAccountImage);
        View replaceButton = hasViews.internalFindViewById(R.id.btnReplace);
        // The click listener is attached only when the layout actually contains the replace
        // button.
        if (replaceButton != null) {
            replaceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onReplaceAccountClick();
                }
            });
        }

        // update view
        User user = accountManager.getCurrentUser();
        // With no current user both text views keep their layout text; with a user, both receive
        // the email address.
        if (user != null) {
            tvAccountName.setText(user.getEmail());
            tvAccountImage.setText(user.getEmail());
        }
    }

    /**
     * Its args bundle becomes the fragment's arguments; build() returns the subclass instance, so
     * the wiring above applies even though the declared type is the parent.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, EnrollmentTransferOfOwnershipFragment> {

        @Override
        public EnrollmentTransferOfOwnershipFragment build() {
            EnrollmentTransferOfOwnershipFragment_ fragment_ = new EnrollmentTransferOfOwnershipFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
