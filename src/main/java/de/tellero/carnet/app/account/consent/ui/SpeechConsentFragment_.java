/*
 * Subclass that completes SpeechConsentFragment's lifecycle. onCreate sets the sync and analytics
 * managers and has Dagger inject the consent service; onCreateView inflates the speech consent
 * layout; after onViewCreated the notifier calls onViewChanged, which looks up the views, wires
 * both buttons and starts loadConsentDocument. onDestroyView clears every view field, which
 * showConsentDocument relies on to spot late callbacks. Instances come from builder(), which hands
 * its arguments to the new fragment.
 */
package de.tellero.carnet.app.account.consent.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.base.ui.ProgressIndicatorView;
import de.tellero.carnet.app.dagger.Injector;
import de.tellero.carnet.app.sync.DataSyncManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that injects the consent service, binds the views and wires the two decision buttons.
 */
public final class SpeechConsentFragment_
        extends SpeechConsentFragment
        implements BeanHolder, HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's own notifier is current only while onCreate runs, so registrations made
        // meanwhile, this fragment's included, go to it; the previous notifier is put back at the
        // end.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier
                .replaceNotifier(onViewChangedNotifier_);

        OnViewChangedNotifier.registerOnViewChangedListener(this);
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        // Dagger sets documentConsentService before the views are bound.
        Injector.INSTANCE.getAppComponent().inject(this);
        // super.onCreate runs after injection, so the consent service is already set when the
        // superclass sets itself up.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView and after onDestroyView every lookup yields null.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // A view returned by the superclass takes precedence; the speech consent layout is
        // inflated only when it returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_speech_consent, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Nulling consentWebView is what makes showConsentDocument ignore a response that comes
        // back after the view is gone.
        tvHeadline = null;
        consentWebView = null;
        tvDisclaimer = null;
        progressBar = null;
        btnAccept = null;
        btnDecline = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged with this fragment as the view source, after the superclass has
        // handled the view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Plain map keyed by class; a class that was never put yields null.
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvHeadline = (TextView) hasViews.internalFindViewById(R.id.tvHeadline);
        consentWebView = (ConsentWebView) hasViews.internalFindViewById(R.id.consentWebView);
        tvDisclaimer = (TextView) hasViews.internalFindViewById(R.id.tvDisclaimer);
        progressBar = (ProgressIndicatorView) hasViews.internalFindViewById(R.id.progressBar);
        btnAccept = (Button) hasViews.internalFindViewById(R.id.btnAccept);
        btnDecline = (Button) hasViews.internalFindViewById(R.id.btnDecline);
        // A listener is set only for a button the layout actually contains.
        if (btnAccept != null) {
            btnAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SpeechConsentFragment_.this.onAcceptClicked();
                }
            });
        }
        if (btnDecline != null) {
            btnDecline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SpeechConsentFragment_.this.onDeclineClicked();
                }
            });
        }
        // Loading starts only after every field is bound, because loadConsentDocument uses the
        // progress bar and both buttons directly.
        loadConsentDocument();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, SpeechConsentFragment> {

        @Override
        public SpeechConsentFragment build() {
            // Builds the subclass so the binding and injection above take effect, with the
            // builder's arguments attached.
            SpeechConsentFragment_ fragment_ = new SpeechConsentFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
