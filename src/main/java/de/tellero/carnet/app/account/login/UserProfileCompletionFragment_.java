/*
 * Subclass of UserProfileCompletionFragment that wires dependencies, views and threading through
 * the AndroidAnnotations API. onCreate fills the data sync, analytics and login manager fields
 * before the superclass onCreate runs. Once the view exists, onViewChanged binds the loading view
 * and web view, sets up the web view with a new CustomWebViewClient, and starts loading the
 * profile completion URL. The overridden methods move work between threads: URL loading and the
 * profile integrity check run on a background executor, while showing errors and setting the web
 * view URL are posted to the UI thread.
 */
package de.tellero.carnet.app.account.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.login.ui.LoadingStateView;
import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.sync.DataSyncManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserProfileCompletionFragment_ extends UserProfileCompletionFragment
        implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        loginManager = LoginManager_.getInstance_(getActivity());
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        View view = this.contentView_;
        if (view == null) {
            return null;
        }
        return view.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_login_profile_completion, container, false);

        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // HideLoadingStateRunnable checks loadingStateView for null, so a hide that runs after the
        // view is destroyed does nothing.
        loadingStateView = null;
        webView = null;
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
    public <T> T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The layout must contain loadingStateView, because setCallback is called on it directly.
        loadingStateView = ((LoadingStateView) hasViews.internalFindViewById(R.id.loadingStateView));
        webView = ((WebView) hasViews.internalFindViewById(R.id.webView));
        loadingStateView.setCallback(this);

        if (webView != null) {
            webView.stopLoading();
            webView.clearCache(true);
            webView = null;
        }

        webView = (WebView)getActivity().findViewById(R.id.webView);
        // Each view creation gets its own client instance.
        webViewClient = new CustomWebViewClient();
        webView.setWebViewClient(webViewClient);

        // Enable Javascript
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes page loads bypass the WebView cache and fetch from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Zoom to fit the content in the WebView
        webSettings.setLoadWithOverviewMode(true);
        // Wide viewport together with overview mode lays the page out at its declared width and
        // scales it to fit. With zoom support off, the user cannot change that scale.
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(false);

        // Set initial zoom level of WebView to 100%
        webView.setInitialScale(100);

        // Loading starts only after the client and settings are in place, so the first page uses
        // them. The call returns at once because the override hands the work to a background task.
        loadProfileCompletionUrl();
    }

    @Override
    void showGeneralError() {
        // Posts the superclass call to the UI thread, so the background tasks below can trigger
        // the error view.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                UserProfileCompletionFragment_.super.showGeneralError();
            }
        }, 0L);
    }

    @Override
    void setWebViewUrl(final String url) {
        // The URL is final so the posted task can read it. The superclass then applies it on the
        // UI thread, which view methods require.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                UserProfileCompletionFragment_.super.setWebViewUrl(url);
            }
        }, 0L);
    }

    @Override
    void loadProfileCompletionUrl() {
        // The superclass method runs on an executor thread, so any view change it makes has to go
        // through the UI-thread overrides above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    UserProfileCompletionFragment_.super.loadProfileCompletionUrl();
                } catch (final Throwable e) {
                    // Any throwable is passed to the default uncaught exception handler rather
                    // than being swallowed by the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void checkProfileIntegrityAfterProfileCompletionWasSuccessful() {
        // Uses the same background handling as URL loading, with failures passed to the default
        // handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    UserProfileCompletionFragment_.super.checkProfileIntegrityAfterProfileCompletionWasSuccessful();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static final class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, UserProfileCompletionFragment>
    {

        @Override
        public UserProfileCompletionFragment build() {
            UserProfileCompletionFragment_ fragment_ = new UserProfileCompletionFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }
}
