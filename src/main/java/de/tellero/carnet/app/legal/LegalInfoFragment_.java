/*
 * Extends the legal info fragment with AndroidAnnotations wiring: it reads the type argument,
 * looks up manager instances, binds views and moves UI work to the main thread. onCreate installs
 * its own OnViewChangedNotifier while init_ registers this fragment as listener, then restores the
 * previous one. After onCreateView inflates the layout, onViewCreated fires the notifier. Its
 * onViewChanged binds the four views and only then calls init. onDestroyView clears those view
 * references, and FragmentBuilder_ creates instances with the type stored in the arguments bundle.
 */
package de.tellero.carnet.app.legal;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.base.ui.CheckableTextView;
import de.tellero.carnet.app.base.ui.ClickableTextView;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.utils.StringFormatter_;
import de.tellero.carnet.app.utils.StringLocalizer_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class LegalInfoFragment_
    extends LegalInfoFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Bundle key shared by FragmentBuilder_.legalInfoType and injectFragmentArguments_.
     */
    public final static String LEGAL_INFO_TYPE_ARG = "legalInfoType";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the notifier makes the registration in init_ attach to this fragment's notifier
        // rather than to whichever one was active; the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so binding in those windows
        // yields null views.
        if (contentView_ == null) {
            return null;
        }
        return ((T)(contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to inflating the legal info layout when the superclass supplies no view,
        // leaving attachment to the container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.a_fragment_legal_info, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the references lets late text callbacks hit the null check in
        // setHtmlTextWithCss instead of touching a dead view.
        contentView_ = null;
        tvLegalInfo = null;
        webLegalInfo = null;
        analyticsToggle = null;
        trackingContainer = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // dataSyncManager and analyticsManager are inherited fields; all five dependencies come
        // from getInstance_ lookups on the hosting activity.
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        formatter = StringFormatter_.getInstance_(getActivity(), this);
        legalTextsManager = LegalTextsManager_.getInstance_(getActivity());
        stringLocalizer = StringLocalizer_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, so views are bound and init runs each time a new view hierarchy
        // is created.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static LegalInfoFragment_.FragmentBuilder_ builder() {
        return new LegalInfoFragment_.FragmentBuilder_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T extends Object> T getBean(Class<T> beanClass) {
        // Returns null for a class that was never put.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T extends Object> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvLegalInfo = ((ClickableTextView) hasViews.internalFindViewById(R.id.tvLegalInfo));
        webLegalInfo = ((WebView) hasViews.internalFindViewById(R.id.webLegalInfo));
        analyticsToggle = ((CheckableTextView) hasViews.internalFindViewById(R.id.analyticsToggle));
        trackingContainer = ((ViewGroup) hasViews.internalFindViewById(R.id.trackingContainer));
        // Called after binding because init dereferences tvLegalInfo, webLegalInfo and, for the
        // privacy policy, the toggle and container.
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // Without the key, legalInfoType keeps its default of 0, which is TYPE_IMPRINT. For
            // example, builder().legalInfoType(2).build() makes this read 2 and show the privacy
            // policy.
            if (args_.containsKey(LEGAL_INFO_TYPE_ARG)) {
                legalInfoType = args_.getInt(LEGAL_INFO_TYPE_ARG);
            }
        }
    }

    @Override
    void setHtmlTextWithCss(final String htmlData, final String cssPrefix) {
        // Runs inline on the main thread. From any other thread, such as the background text
        // callback, it posts to the UI thread with no delay, because Android views may only be
        // touched on the main thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setHtmlTextWithCss(htmlData, cssPrefix);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                        LegalInfoFragment_.super.setHtmlTextWithCss(htmlData, cssPrefix);
                }
            }
            , 0L);
        }
    }

    @Override
    void updateLegalInfo(final String text) {
        // Always posts, even when already on the main thread, so the text is set on a later
        // main-loop pass.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                    LegalInfoFragment_.super.updateLegalInfo(text);
            }
        }
        , 0L);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<LegalInfoFragment_.FragmentBuilder_, LegalInfoFragment>
    {


        @Override
        public LegalInfoFragment build() {
            // Always builds the subclass so the wiring above takes effect, and hands it the
            // accumulated arguments bundle.
            LegalInfoFragment_ fragment_ = new LegalInfoFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public LegalInfoFragment_.FragmentBuilder_ legalInfoType(int legalInfoType) {
            args.putInt(LEGAL_INFO_TYPE_ARG, legalInfoType);
            return this;
        }

    }

}
