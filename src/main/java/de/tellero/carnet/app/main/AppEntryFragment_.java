/*
 * Subclass of AppEntryFragment that supplies its managers, inflates its layout, binds its views
 * and wires the login button. onCreate assigns the collaborators from the host activity before the
 * base onCreate runs. onCreateView falls back to inflating the entry layout, and onViewCreated
 * triggers onViewChanged, which looks up both text views and attaches the login click handler. A
 * tap on login either makes sure a key exists and posts an event to show the login container, or,
 * when encryption cannot be used, shows a dialog that offers the security settings. onDestroyView
 * clears the view references between view lifecycles.
 */
package de.tellero.carnet.app.main;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.login.LoginContainerFragment;
import de.tellero.carnet.app.account.login.LoginContainerFragment_;
import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.base.ui.ClickableTextView;
import de.tellero.carnet.app.main.dialogs.ConfirmDialog;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.security.KeyguardSpinCryptoManager;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.utils.AndroidUtils;
import de.tellero.carnet.app.utils.StringFormatter_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.greenrobot.eventbus.EventBus;

public final class AppEntryFragment_ extends AppEntryFragment implements BeanHolder, HasViews, OnViewChangedListener {

    private View contentView_;
    /**
     * Receives the listener registered in onCreate; onViewCreated notifies it so views are bound
     * for each new view.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier while the collaborators are created, so any listeners
        // they register attach to it; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Collaborators come from the host activity, which is already attached when onCreate runs.
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        stringFormatter = StringFormatter_.getInstance_(getActivity(), this);
        cryptoManager = KeyguardSpinCryptoManager.newInstanceWithRootFragment(getActivity(), this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no view, so lookups return null
        // instead of throwing.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the base class takes precedence, and the layout is inflated only when
        // it is null; attachToRoot is false because the fragment manager adds the view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_app_entry, container, false);
        }
        return contentView_;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Dropping the references once the view is destroyed keeps a fragment instance that lives
        // on, for example on the back stack, from holding a dead view hierarchy.
        contentView_ = null;
        tvWelcomeLabel = null;
        tvDisclaimer = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the base onViewCreated, so onViewChanged binds the views each time a new view
        // is created.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Example: AppEntryFragment_.builder().build() returns a new instance that carries the
     * builder's arguments.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public final <T> T getBean(Class<T> beanClass) {
        return (T) beans_.get(beanClass);
    }

    @Override
    public final <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        tvWelcomeLabel = (TextView) hasViews.internalFindViewById(R.id.tvWelcomeLabel);
        tvDisclaimer = (ClickableTextView) hasViews.internalFindViewById(R.id.tvDisclaimer);
        View view_loginButton = hasViews.internalFindViewById(R.id.loginButton);
        // The click listener is attached only when the layout contains the login button.
        if (view_loginButton != null) {
            view_loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final AppEntryFragment fragment = AppEntryFragment_.this;
                    // When encryption can be used, the key is created if it is missing, and then
                    // the host is asked through EventBus to show the login container.
                    if (fragment.cryptoManager.canUseSpinEncryption()) {
                        fragment.cryptoManager.createKeyIfMissing();
                        EventBus.getDefault().post(new Main.ShowFragmentEvent(LoginContainerFragment_.builder().build(), LoginContainerFragment.TAG));
                    } else {
                        // Without usable encryption, login does not continue; the dialog offers
                        // the device settings or a cancel button.
                        new ConfirmDialog.Builder(fragment.getContext())
                                .setTitle(R.string.Login_PopUpTitle_PWStorage)
                                .setMessage(R.string.Login_PopUp_PWStorage_And)
                                .addButton(R.string.Overall_BTN_Device_Settings, true, new Runnable() {
                                    @Override
                                    public void run() {
                                        Context context = fragment.getContext();
                                        // The dialog can outlive the fragment, so the settings
                                        // screen opens only while the fragment is added and still
                                        // has a context.
                                        if (fragment.isAdded() && context != null) {
                                            AndroidUtils.openSecuritySettingsScreen(fragment.getContext());
                                        }
                                    }
                                })
                                .addButton(R.string.Overall_BTN_Cancel).show();
                    }
                }
            });
        }
    }

    /**
     * build always returns the injecting subclass, so the beans and view binding above apply to
     * fragments made by the builder.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, AppEntryFragment> {

        @Override
        public AppEntryFragment build() {
            AppEntryFragment_ fragment_ = new AppEntryFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
