/*
 * Subclass of the login fragment that injects its dependencies, reads the usage context from its
 * arguments, and binds views once the layout exists. onCreate installs a per-instance
 * OnViewChangedNotifier while init_ registers this fragment. onCreateView inflates the layout if
 * the superclass returns none, and onViewCreated fires onViewChanged. onViewChanged looks up the
 * views, sets the click and selection listeners, hides the stage picker and starts loading the
 * login form. onDestroyView clears every view field so that stale views are not used after the
 * view is gone.
 */
package de.tellero.carnet.app.account.garage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.login.LoginManager_;
import de.tellero.carnet.app.account.login.StageSelector_;
import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.pref.DebugPreferences_;
import de.tellero.carnet.app.state.Stage;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.utils.Configuration_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class SingleAccountLoginFragment_ extends SingleAccountLoginFragment implements BeanHolder, HasViews, OnViewChangedListener {

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();
    /**
     * Bean map for BeanHolder; getBean returns null for any class that was never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must wrap init_ so that registerOnViewChangedListener attaches to this
        // fragment's notifier rather than whichever notifier is current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        debugPreferences = new DebugPreferences_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        if (getArguments() != null) {
            // usageContext keeps its field default when the arguments or the key are missing.
            if (getArguments().containsKey("usageContext")) {
                this.usageContext = (UsageContext) getArguments().getSerializable("usageContext");
            }
        }
        // getActivity() is used before super.onCreate, so these lookups rely on the fragment
        // already being attached.
        this.dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        this.analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        this.loginManager = LoginManager_.getInstance_(getActivity());
        this.accountManager = AccountManagerFactory.getAccountManager(getActivity());
        this.configuration = Configuration_.getInstance_(getActivity());
        this.stageSelector = StageSelector_.getInstance_(getActivity(), this);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so lookups made at those times
        // yield null.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The superclass may supply its own view; only when it returns null is the default layout
        // inflated, without attaching it to the container, since the fragment manager adds it.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_login_single_account, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Fields are nulled after super.onDestroyView, so superclass cleanup still sees the views;
        // a posted HideLoadingStateRunnable then finds loadingStateView null and skips.
        contentView_ = null;
        webView = null;
        tvStageHeadline = null;
        bottomBarContainer = null;
        spStage = null;
        loginSplashScreen = null;
        loadingStateView = null;
        btnAutofill = null;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Views are bound only after the superclass's onViewCreated has run, so the bound fields
        // are not yet set during that call.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SingleAccountLoginFragment_.FragmentBuilder_ builder() {
        return new SingleAccountLoginFragment_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        webView = hasViews.internalFindViewById(R.id.webView);
        tvStageHeadline = hasViews.internalFindViewById(R.id.tvStageHeadline);
        bottomBarContainer = hasViews.internalFindViewById(R.id.bottomBarContainer);
        spStage = hasViews.internalFindViewById(R.id.spStage);
        loginSplashScreen = hasViews.internalFindViewById(R.id.loginSplashScreen);
        loadingStateView = hasViews.internalFindViewById(R.id.loadingStateView);
        btnAutofill = hasViews.internalFindViewById(R.id.btnAutofill);
        if (btnAutofill != null) {
            btnAutofill.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SingleAccountLoginFragment_.this.onAutofillClick();
                }
            });
        }
        if (spStage != null) {
            spStage.setOnItemSelectedListener(
                    new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // The selected adapter item is cast to Stage; onNothingSelected passes
                            // null instead.
                            SingleAccountLoginFragment_.this.onStageSelection((Stage) parent.getAdapter().getItem(position));
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                            SingleAccountLoginFragment_.this.onStageSelection(null);
                        }
                    }
            );
        }
        // These setup calls run on each view creation, so recreating the view reloads the login
        // form.
        loadingStateView.setCallback(this);
        initLoginWebView();
        initAutofillButton();
        tvStageHeadline.setVisibility(View.GONE);
        spStage.setVisibility(View.GONE);
        loadLoginForm();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, SingleAccountLoginFragment> {

        @Override
        public SingleAccountLoginFragment build() {
            // build creates this subclass so that injection and view binding run, and attaches the
            // collected arguments.
            SingleAccountLoginFragment_ fragment_ = new SingleAccountLoginFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ usageContext(UsageContext usageContext) {
            // Stored under the same usageContext key that init_ reads back.
            args.putSerializable("usageContext", usageContext);
            return this;
        }

    }

}
