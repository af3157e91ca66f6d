/*
 * Wires ContactChannelFragment into a working fragment. onCreate injects the manager instances,
 * and onCreateView inflates the contact channel layout unless the base class supplies a view.
 * onViewCreated fires the notifier, so onViewChanged binds the views, fills them from the profile,
 * registers this fragment as their state listener and sets up the profile link. onDestroyView
 * drops the view references, and refreshUserProfile is moved onto a background executor. Instances
 * come from the nested builder, which sets the arguments.
 */
package de.tellero.carnet.app.psp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.authorization.provider.identitykit.IdentityKitConfiguration;
import de.tellero.carnet.app.account.profile.UserProfileUpdateManager_;
import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.base.ui.dialog.helper.BaseClickableSpan;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.utils.AndroidUtils;

import org.androidannotations.api.bean.BeanHolder;

public final class ContactChannelFragment_ extends ContactChannelFragment implements BeanHolder, org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{
    private View contentView_;
    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();
    private final java.util.Map<java.lang.Class<?> , Object> beans_ = new java.util.HashMap<java.lang.Class<?> , Object>();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registers this fragment on its own notifier while injecting. onViewCreated later fires
        // that notifier to bind the views.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        accountManager = AccountManagerFactory.getAccountManager(getActivity());
        userProfileUpdateManager = UserProfileUpdateManager_.getInstance_(getActivity());
        preferredServicePartnerManager = PreferredServicePartnerManager_.getInstance_(getActivity());
        // Dependencies are assigned before super.onCreate, so code in the base class's onCreate
        // can already use them.
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, when there is no content view
        // to search.
        return (contentView_ == null)?null:((T) contentView_.findViewById(id));
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the base class takes priority. Otherwise the layout is inflated with
        // attachToRoot false, because the framework attaches the fragment's view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_contact_channel, container, false);
        }
        return contentView_;
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the references lets the view hierarchy be released while the fragment object
        // lives on. onViewChanged assigns the fields again when a new view is created.
        this.contentView_ = null;
        eMail = null;
        phone = null;
        linkToUserProfile = null;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }
    
    public static ContactChannelFragment_.FragmentBuilder_ builder() {
        return new ContactChannelFragment_.FragmentBuilder_();
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public <T extends Object> T getBean(Class<T> beanClass) {
        // Beans are keyed by class. An unknown class returns null.
        return ((T) beans_.get(beanClass));
    }
    
    @Override
    public <T extends Object> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }
    
    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        eMail = hasViews.internalFindViewById(R.id.tvContactChannelEMail);
        phone = hasViews.internalFindViewById(R.id.tvContactChannelPhoneNumber);
        linkToUserProfile = hasViews.internalFindViewById(R.id.tvLinkToUserProfile);
        // Runs before the state listeners are attached, so its setChecked calls cannot reach
        // stateChanged and mark the channel as changed.
        super.setupPreferredTextViews();
        phone.setCheckedStateChangeListener(this);
        eMail.setCheckedStateChangeListener(this);

        // Opens the user account page of the current stage for the signed-in user
        BaseClickableSpan clickableSpan = new BaseClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The link is the stage's account URL with the signed-in user's e-mail appended
                // directly after it.
                String weportalUrl = IdentityKitConfiguration.getVWIDUserAccountUrlForStage(accountManager.getCurrentUser().getStage());
                String userName = accountManager.getCurrentUser().getEmail();
                AndroidUtils.openExternalLink(getContext(), weportalUrl + userName);
            }
        };
        // Uses the phone-number hint text, with the WePortal placeholder turned into the clickable
        // span above.
        linkToUserProfile.setText(R.string.PSP_Contact_Text_PhoneNo, R.string.Overall_Placeholder_WePortal, clickableSpan);
    }
    
    @Override
    public void refreshUserProfile() {
        // Runs the profile refresh off the main thread, so the network call does not block the UI.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ContactChannelFragment_.super.refreshUserProfile();
                } catch (final Throwable e) {
                    // Errors on the worker thread are passed to the default uncaught exception
                    // handler instead of being dropped.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }
    
    public static class FragmentBuilder_ extends org.androidannotations.api.builder.FragmentBuilder<ContactChannelFragment_.FragmentBuilder_, ContactChannelFragment> {
        
        
        @Override
        public ContactChannelFragment build() {
            ContactChannelFragment_ fragment_ = new ContactChannelFragment_();
            // Arguments collected by the builder become the fragment's arguments, so the framework
            // can restore them when it recreates the fragment.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
