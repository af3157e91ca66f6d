/*
 * Subclasses the invitation fragment to supply its dependencies, views, saved state and threading.
 * onCreate swaps in its own view notifier, reads the prefilledMail argument, looks up the manager
 * singletons and restores the saved field values before calling super. Once the view exists,
 * onViewChanged looks up each view by id, wires the contact list's item click and calls initViews.
 * textChanged, updateSearchListResults and openKeyboard are re-posted to the UI thread.
 * startSearchingContacts runs as a background task tagged "SEARCH_CONTACTS_TASK", which the parent
 * cancels on every email change. FragmentBuilder_ creates instances with their arguments.
 */
package de.tellero.carnet.app.account.permissions.invitation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.permissions.model.ContactDetail;
import de.tellero.carnet.app.account.permissions.model.SecondaryUserContactDetail;
import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.base.ui.Textfield;
import de.tellero.carnet.app.notification.InAppNotificationManager_;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.utils.AndroidUtils;
import de.tellero.carnet.app.utils.ContactsFinder_;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SecondaryUserSendInvitationFragment_
        extends SecondaryUserSendInvitationFragment
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Notifier owned by this fragment; onViewCreated uses it to call back onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view; null before onCreateView and after onDestroyView.
     */
    private View contentView_;

    /**
     * Usage: builder().prefilledMail(mail).build() gives a fragment with the argument set.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this notifier while onCreate runs, and the previous one is restored at the end
        // so registrations elsewhere are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Bundle args = getArguments();
        // Absent key leaves prefilledMail null, so onStart does not prefill the email field.
        if (args != null && args.containsKey("prefilledMail")) {
            prefilledMail = args.getString("prefilledMail");
        }
        // Each manager is fetched with the current activity as context before super.onCreate, so
        // they are ready for the parent's lifecycle code.
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        accountManager = AccountManagerFactory.getAccountManager(getActivity());
        contacts = ContactsFinder_.getInstance_(getActivity());
        inAppNotificationManager = InAppNotificationManager_.getInstance_(getActivity());
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        accountManager = AccountManagerFactory.getAccountManager(getActivity());
        // Saved field values are restored before super.onCreate; the message value is then applied
        // in onResume.
        if (savedInstanceState != null) {
            emailFieldValue = savedInstanceState.getString("emailFieldValue");
            freeTextFieldValue = savedInstanceState.getString("freeTextFieldValue");
        }
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Beans keyed by class; getBean returns null for an unknown class, and putBean replaces any
     * existing entry for that class.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @SuppressWarnings({"unchecked", "ConstantConditions", "ContractualViolation"})
    public <T> T getBean(Class<T> theClass) {
        return (T) beans_.get(theClass);
    }

    public <T> void putBean(
            Class<T> theClass,
            T bean) {
        beans_.put(theClass, bean);
    }

    @SuppressWarnings("ContractualViolation")
    @Override
    public <T extends View> T internalFindViewById(int viewId) {
        // Returns null when no view exists, so lookups made before creation or after destruction
        // yield null.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(viewId);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // Uses a view from the parent if it provides one, and otherwise inflates the search-user
        // layout without attaching it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_vehicle_permission_invitation_search_user, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears every view reference once the view is gone, which is why listeners in the parent
        // check fields for null.
        contentView_ = null;
        scrollView = null;
        lvSearchUsers = null;
        emailInputEditText = null;
        tvEmptyStateHeadline = null;
        listViewTopDivider = null;
        freeTextInputEditText = null;
        tvEmptyStateContent = null;
    }

    @Override
    public void onViewCreated(
            View view,
            Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which binds the view fields from the new layout.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        scrollView = hasViews.internalFindViewById(R.id.svInvitationSelectUser);
        lvSearchUsers = hasViews.internalFindViewById(R.id.lvSearchUsers);
        emailInputEditText = hasViews.internalFindViewById(R.id.emailInputEditText);
        tvEmptyStateHeadline = hasViews.internalFindViewById(R.id.tvEmptyStateHeadline);
        listViewTopDivider = hasViews.internalFindViewById(R.id.listViewTopDivider);
        freeTextInputEditText = hasViews.internalFindViewById(R.id.freeTextInputEditText);
        tvEmptyStateContent = hasViews.internalFindViewById(R.id.tvEmptyStateContent);
        // Item clicks are wired only when the layout contains the list.
        if (lvSearchUsers != null) {
            lvSearchUsers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @SuppressWarnings({"unchecked", "SuspiciousMethodCalls"})
                @Override
                public void onItemClick(
                        AdapterView<?> parent,
                        View view,
                        int position,
                        long id) {
                    // Assumes every adapter item is a SecondaryUserContactDetail; any other item
                    // type fails the cast.
                    SecondaryUserContactDetail selectedContact = (SecondaryUserContactDetail) parent.getAdapter().getItem(position);
                    SecondaryUserSendInvitationFragment_.this.emailInputEditText.setTextInput(selectedContact.getEmailAddress());
                    AndroidUtils.closeKeyboard(SecondaryUserSendInvitationFragment_.this.getContext(), SecondaryUserSendInvitationFragment_.this.emailInputEditText);
                }
            });
        }
        // Called last, after all view fields have been bound.
        initViews();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle_) {
        super.onSaveInstanceState(bundle_);
        // Stores the most recent snapshots; freeTextFieldValue reflects the text as of the last
        // onPause.
        bundle_.putString("emailFieldValue", emailFieldValue);
        bundle_.putString("freeTextFieldValue", freeTextFieldValue);
    }

    @Override
    protected void openKeyboard() {
        // A delay of 0 still hands the call to the main thread instead of running it inline.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SecondaryUserSendInvitationFragment_.super.openKeyboard();
            }
        }, 0);
    }

    @Override
    void updateSearchListResults(final List<ContactDetail> searchResultList) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // Results come from the background search thread, so the list update is moved to
                // the UI thread.
                SecondaryUserSendInvitationFragment_.super.updateSearchListResults(searchResultList);
            }
        }, 0);
    }

    @Override
    public void textChanged(final Textfield textfield, final String text, final boolean isEditing) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // Re-posted to the UI thread, so the parent's handling runs after the current call
                // returns.
                SecondaryUserSendInvitationFragment_.super.textChanged(textfield, text, isEditing);
            }
        }, 0);
    }

    @Override
    protected void startSearchingContacts(final String name) {
        // The task id matches the tag that the parent's textChanged cancels, so each new keystroke
        // stops a running search.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("SEARCH_CONTACTS_TASK", 0L, "") {
            @Override
            public void execute() {
                try {
                    SecondaryUserSendInvitationFragment_.super.startSearchingContacts(name);
                } catch (Throwable e) {
                    // Errors are forwarded to the default uncaught-exception handler instead of
                    // being lost in the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static final class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, SecondaryUserSendInvitationFragment> {


        @Override
        public SecondaryUserSendInvitationFragment build() {
            // Builds this subclass so the dependency and view wiring applies, typed as the parent
            // class.
            SecondaryUserSendInvitationFragment_ fragment_ = new SecondaryUserSendInvitationFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ prefilledMail(String prefilledMail) {
            // The key matches the one that onCreate reads.
            args.putString("prefilledMail", prefilledMail);
            return this;
        }

    }

}
