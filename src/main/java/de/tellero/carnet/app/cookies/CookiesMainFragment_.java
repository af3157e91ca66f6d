/*
 * Subclass of `CookiesMainFragment` that supplies its dependencies, its layout and its view
 * wiring. `onCreate` injects the managers and registers this fragment as a view listener on its
 * own notifier. `onCreateView` inflates `fragment_cookies_main` unless the base class supplies a
 * view. `onViewCreated` then fires the notifier, which calls `onViewChanged`. That method looks up
 * the text view and both buttons, attaches their click handlers, and builds the consent text with
 * a clickable cookies-policy link. `onDestroyView` clears every view reference, so lookups return
 * null until a view exists again.
 */
package de.tellero.carnet.app.cookies;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.base.ui.ClickableTextView;
import de.tellero.carnet.app.base.ui.dialog.helper.BaseClickableSpan;
import de.tellero.carnet.app.cookies.events.CookiesSavedEvent;
import de.tellero.carnet.app.legal.LegalInfoFragment;
import de.tellero.carnet.app.legal.LegalInfoFragment_;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.splash.SplashScreenActivity;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.utils.CustomTypefaceSpan;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.greenrobot.eventbus.EventBus;

public final class CookiesMainFragment_ extends CookiesMainFragment implements BeanHolder, HasViews, OnViewChangedListener {
    private View contentView_;
    /**
     * Per-fragment notifier. `onCreate` registers this fragment with it, and `onViewCreated` fires
     * it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean store keyed by class, read and written only through `getBean` and `putBean`.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap();

    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view;
        // A view from the base class takes precedence; otherwise the layout is inflated without
        // attaching it to `container`.
        if ((view = super.onCreateView(inflater, container, savedInstanceState)) == null) {
            view = inflater.inflate(R.layout.fragment_cookies_main, container, false);
        }

        // Kept for `internalFindViewById`, which resolves all view lookups against this view.
        return this.contentView_ = view;
    }

    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after `super` so the view is complete; this triggers `onViewChanged`, which binds
        // the fields.
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Temporarily makes this fragment's notifier the current one, so the registration below
        // lands on it. The previous notifier is restored after `super.onCreate`.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The managers are injected before `super.onCreate`, so they are already set when the base
        // class's `onCreate` runs.
        this.dataSyncManager = DataSyncManager_.getInstance_(this.getActivity());
        this.analyticsManager = AnalyticsManager_.getInstance_(this.getActivity());
        this.cookiesManager = CookiesManager_.getInstance_(this.getActivity());
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public void onDestroyView() {
        super.onDestroyView();
        // The view and its children are gone after `super.onDestroyView`; dropping the references
        // makes `internalFindViewById` return null.
        this.contentView_ = null;
        this.tvContent = null;
        this.btnAcceptAll = null;
        this.btnManageReject = null;
    }

    public <T extends View> T internalFindViewById(int id) {
        View contentView = this.contentView_;
        return contentView == null ? null : contentView.findViewById(id);
    }

    public <T> T getBean(Class<T> key) {
        // Unchecked cast: the result has the right type only if `putBean` stored a value of that
        // class under this key. An unknown key yields null.
        return (T) this.beans_.get(key);
    }

    public <T> void putBean(Class<T> key, T value) {
        this.beans_.put(key, value);
    }

    public void onViewChanged(HasViews hasViews) {
        this.tvContent = (ClickableTextView)hasViews.internalFindViewById(R.id.tvContent);
        this.btnAcceptAll = (Button)hasViews.internalFindViewById(R.id.btnAcceptAll);
        this.btnManageReject = (Button)hasViews.internalFindViewById(R.id.btnManageReject);
        // Each button is wired only if the layout contains it; a missing id leaves the field null
        // and no listener is set.
        if (this.btnAcceptAll != null) {
            this.btnAcceptAll.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    // Accept every cookie category and close this screen.
                    CookiesManager manager = CookiesMainFragment_.this.cookiesManager;
                    // All five categories are saved as accepted before `setCookiesDecision` is
                    // called.
                    manager.saveCookieSelection(CookiesManager.CookieType.STRICTLY, true);
                    manager.saveCookieSelection(CookiesManager.CookieType.PERFORMANCE, true);
                    manager.saveCookieSelection(CookiesManager.CookieType.FUNCTIONAL, true);
                    manager.saveCookieSelection(CookiesManager.CookieType.TARGETING, true);
                    manager.saveCookieSelection(CookiesManager.CookieType.SOCIAL, true);
                    CookiesMainFragment_.this.cookiesManager.setCookiesDecision();
                    // The saved event is posted before the pop event, so subscribers hear of the
                    // decision before this screen is removed.
                    EventBus.getDefault().post(new CookiesSavedEvent());
                    EventBus.getDefault().post(new Main.PopFragmentEvent());
                }
            });
        }

        if (this.btnManageReject != null) {
            this.btnManageReject.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    FragmentActivity activity = CookiesMainFragment_.this.getActivity();
                    // The management screen opens only when the host is `SplashScreenActivity`;
                    // under any other activity the click does nothing.
                    if (activity instanceof SplashScreenActivity) {
                        ((SplashScreenActivity) activity).addFragmentToMainContainer(CookiesManagementFragment_.builder().build(), CookiesManagementFragment.TAG);
                    }
                }
            });
        }

        String text1 = this.getResources().getString(R.string.SEATconnect_Tracking_Text1);
        String text2 = this.getResources().getString(R.string.SEATconnect_Tracking_Text2);
        SpannableString content = new SpannableString(text1 + " " + text2);
        // The link covers exactly `text2`, after `text1` and one space. For example, with `text1`
        // "abc" (3) and `text2` "de" (2), the content is "abc de", start is 4 and end is 6,
        // spanning "de".
        int start = text1.length() + 1;
        int end = text1.length() + text2.length() + 1;
        content.setSpan(new BaseClickableSpan() {
            public final void onClick(View widget) {
                // Opens `LegalInfoFragment` with the cookies-policy type through a show-fragment
                // event instead of a direct fragment transaction.
                Main.ShowFragmentEvent event = new Main.ShowFragmentEvent(LegalInfoFragment_.builder().legalInfoType(LegalInfoFragment.TYPE_COOKIES_POLICY).build(), LegalInfoFragment.class.getSimpleName());
                EventBus.getDefault().post(event);
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // `requireNonNull` throws `NullPointerException` if the fragment has no context at this
        // point. All three spans share the same start and end.
        CustomTypefaceSpan typefaceSpan = new CustomTypefaceSpan("", ResourcesCompat.getFont(Objects.requireNonNull(this.getContext()), R.font.seatbcn_medium));
        content.setSpan(typefaceSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The `true` argument makes 14 a density-independent size, 14dp.
        content.setSpan(new AbsoluteSizeSpan(14, true), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.tvContent.setText(content);
    }

    public static final class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, CookiesMainFragment> {
        public final CookiesMainFragment build() {
            // Builds the `_` subclass, so injection and view binding take place. The builder's
            // arguments become the fragment's arguments.
            CookiesMainFragment_ fragment = new CookiesMainFragment_();
            fragment.setArguments(this.args);
            return fragment;
        }
    }
}
