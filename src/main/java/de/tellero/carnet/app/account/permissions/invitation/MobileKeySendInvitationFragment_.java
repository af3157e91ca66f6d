/*
 * Supplies MobileKeySendInvitationFragment with its helpers, views and threads. onCreate installs
 * this fragment's view-changed notifier, fetches singleton helpers and restores the typed e-mail.
 * onCreateView then provides the root view, and onViewCreated fires onViewChanged, which binds the
 * view fields, attaches the list click handler and calls initViews. Contact search is pushed to a
 * background executor under the task id the parent cancels by. List updates and keyboard opening
 * are posted back to the UI thread. View fields are cleared in onDestroyView.
 */
package de.tellero.carnet.app.account.permissions.invitation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.permissions.model.ContactDetail;
import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.base.ui.ClickableTextView;
import de.tellero.carnet.app.base.ui.Textfield;
import de.tellero.carnet.app.evreza.manager.EvreZaManager4;
import de.tellero.carnet.app.evreza.ui.model.MobileKeyContactDetail;
import de.tellero.carnet.app.main.ui.DividerView;
import de.tellero.carnet.app.notification.InAppNotificationManager_;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.utils.AndroidUtils;
import de.tellero.carnet.app.utils.ContactsFinder_;
import de.tellero.carnet.app.utils.CustomerWebPortalURLAssembler_;
import de.tellero.carnet.app.utils.StringFormatter_;

import app.evreza.dialogs.KeyDialogs;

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

public final class MobileKeySendInvitationFragment_ extends MobileKeySendInvitationFragment implements BeanHolder, HasViews, OnViewChangedListener {
    /**
     * Root view from onCreateView. It is null before that call and after onDestroyView, and
     * internalFindViewById then returns null.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ ;
    /**
     * BeanHolder storage keyed by class: one value per class, and a second put for the same class
     * replaces the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    public MobileKeySendInvitationFragment_() {
        super();
        this.onViewChangedNotifier_ = new OnViewChangedNotifier();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is swapped in for the duration of onCreate, so the listener
        // registered next attaches to it. The previous notifier is restored once super.onCreate
        // returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener)this));
        this.dataSyncManager = DataSyncManager_.getInstance_(this.getActivity());
        this.analyticsManager = AnalyticsManager_.getInstance_(this.getActivity());
        this.accountManager = AccountManagerFactory.getAccountManager(this.getActivity());
        this.contacts = ContactsFinder_.getInstance_(this.getActivity());
        this.inAppNotificationManager = InAppNotificationManager_.getInstance_(this.getActivity());
        this.customerWebPortalURLAssembler = CustomerWebPortalURLAssembler_.getInstance_(this.getActivity(), this);
        this.evreZaManager = EvreZaManager4.getInstance(this.getActivity());
        this.formatter = StringFormatter_.getInstance_(this.getActivity(), this);
        // On recreation the typed e-mail is restored before super.onCreate, using the key written
        // in onSaveInstanceState.
        if(savedInstanceState != null) {
            this.emailFieldValue = savedInstanceState.getString("emailFieldValue");
        }

        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override public <T extends View> T internalFindViewById(int id) {
        // Returns null before the view exists or after it is destroyed, so callers must handle a
        // null result.
        if(this.contentView_ == null) {
            return null;
        }

        return ((T)this.contentView_.findViewById(id));
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the parent's view if it returns one; otherwise inflates the digital-key search
        // layout without attaching it to the container.
        this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if(this.contentView_ == null) {
            this.contentView_ = inflater.inflate(R.layout.fragment_digital_key_search_user, container, false);
        }

        return this.contentView_;
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // Every view field is nulled, so code running after this point sees null views rather than
        // the destroyed hierarchy.
        this.contentView_ = null;
        this.scrollView = null;
        this.lvSearchUsers = null;
        this.emailInputEditText = null;
        this.tvEmptyStateHeadline = null;
        this.listViewTopDivider = null;
        this.tvCompatibilityHint = null;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Firing the notifier here runs onViewChanged once contentView_ is set, which the id
        // lookups depend on.
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Creates a builder whose build produces this subclass, with the collected arguments set on
     * it.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override public <T> T getBean(Class<T> key) {
        // Unchecked cast of the stored value; returns null for a class that was never put.
        return (T)this.beans_.get(key);
    }

    @Override public <T> void putBean(Class<T> key,  T value) {
        this.beans_.put(key, ((Object)value));
    }

    @Override public void onViewChanged(HasViews hasViews) {
        // Each view is looked up by id from the layout inflated in onCreateView.
        this.scrollView = ((ScrollView)hasViews.internalFindViewById(R.id.svInvitationSelectUser));
        this.lvSearchUsers = ((ListView)hasViews.internalFindViewById(R.id.lvSearchUsers));
        this.emailInputEditText = ((Textfield)hasViews.internalFindViewById(R.id.emailInputEditText));
        this.tvEmptyStateHeadline = ((TextView)hasViews.internalFindViewById(R.id.tvEmptyStateHeadline));
        this.listViewTopDivider = ((DividerView)hasViews.internalFindViewById(R.id.listViewTopDivider));
        this.tvCompatibilityHint = ((ClickableTextView)hasViews.internalFindViewById(R.id.tvCompatibilityHint));
        // Tapping a suggested contact copies its e-mail into the field and hides the keyboard;
        // list items are cast to MobileKeyContactDetail.
        if(this.lvSearchUsers != null) {
            this.lvSearchUsers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        MobileKeySendInvitationFragment fragment = MobileKeySendInvitationFragment_.this;
                        MobileKeyContactDetail item = (MobileKeyContactDetail) adapterView.getAdapter().getItem(position);
                        fragment.emailInputEditText.setTextInput(item.getEmailAddress());
                        AndroidUtils.closeKeyboard(fragment.getContext(), fragment.emailInputEditText);
                    }
                });
        }

        // initViews runs only after all view fields are bound. The hint then gets a message with a
        // link built from the portal help resource.
        this.initViews();
        this.tvCompatibilityHint.setText(KeyDialogs.createLinkedMessage(R.string.DKY_CompatibleHint, this.getContext(), this.formatter, R.string.customer_web_portal_help_dky_eligibility));
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under the key that onCreate reads back.
        outState.putString("emailFieldValue", this.emailFieldValue);
    }

    @Override protected void openKeyboard() {
        // Posts the parent's openKeyboard to the UI thread with no delay, so it can be called from
        // any thread.
        UiThreadExecutor.runTask("", new Runnable() {
                @Override public void run() {
                    MobileKeySendInvitationFragment_.super.openKeyboard();
                }
            }, 0);
    }

    @Override final void updateSearchListResults(final List<ContactDetail> results) {
        // Search results are produced on a background thread, so the parent's list update is
        // posted to the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {
                @Override public void run() {
                    MobileKeySendInvitationFragment_.super.updateSearchListResults(results);
                }
            }, 0);
    }

    @Override protected void startSearchingContacts(final String search) {
        // The contact query runs on the background executor under SEARCH_CONTACTS_TASK, the id
        // textChanged passes to cancelAll. The outer task only schedules an inner task with the
        // same id, and the inner task runs the query. A throwable in either task goes to the
        // thread's default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("SEARCH_CONTACTS_TASK", 0L, "") {
            @Override public void execute() {
                try {
                    BackgroundExecutor.execute(new BackgroundExecutor.Task("SEARCH_CONTACTS_TASK", 0L, "") {
                        @Override
                        public void execute() {
                            try {
                                MobileKeySendInvitationFragment_.super.startSearchingContacts(search);
                            } catch (Throwable e) {
                                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                            }
                        }
                    });
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builds a new fragment and attaches the collected arguments through setArguments.
     */
    public static final class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, MobileKeySendInvitationFragment> {
        public FragmentBuilder_() {
        }

        @Override public MobileKeySendInvitationFragment build() {
            MobileKeySendInvitationFragment_ fragment = new MobileKeySendInvitationFragment_();
            fragment.setArguments(this.args);
            return fragment;
        }

    }

}
