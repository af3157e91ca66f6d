package de.tellero.carnet.app.base.ui;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.base.ui.dialog.helper.BaseClickableSpan;
import de.tellero.carnet.app.cookies.CookiesManagementFragment;
import de.tellero.carnet.app.cookies.CookiesManagementFragment_;
import de.tellero.carnet.app.legal.LegalInfoFragment;
import de.tellero.carnet.app.legal.LegalInfoFragment_;
import de.tellero.carnet.app.legal.LicenseInfoFragment;
import de.tellero.carnet.app.legal.LicenseInfoFragment_;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.utils.AndroidUtils;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.greenrobot.eventbus.EventBus;

public class LegalNoticeView_ extends LegalNoticeView implements HasViews, OnViewChangedListener {
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * For use from code: nothing inflates this view from XML, so build triggers onFinishInflate
     * itself.
     */
    public static LegalNoticeView build(Context context) {
        LegalNoticeView_ instance_ = new LegalNoticeView_(context);
        instance_.onFinishInflate();
        return instance_;
    }

    private LegalNoticeView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Used for XML inflation, where the framework calls onFinishInflate after construction.
     */
    public LegalNoticeView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    @Override
    public void onFinishInflate() {
        // Guard that keeps repeated calls from inflating the layout twice.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_legal_notice, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The swap-and-restore around registration scopes it to this view's own notifier.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        analyticsManager = AnalyticsManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvFooter = (TextView) hasViews.internalFindViewById(R.id.tvFooter);
        final String copyright = getContext().getString(R.string.Copyright_Menuitem);
        final String TOS = getContext().getString(R.string.ToS_Menuitem);
        final String PRIVACY = getContext().getString(R.string.Privacy_Menuitem);
        final String LICENSES = getContext().getString(R.string.Licenses_Menuitem);
        // The version label, a space, then the app version. This is the only segment that gets no
        // span, so it shows as plain text.
        final String VERSION = getContext().getString(R.string.Overall_Label_Version) + " " + AndroidUtils.getAppVersion();
        final String COOKIES_POLICY = getContext().getString(R.string.SEATconnect_Tracking_CookiesPolicy_Title);
        final String TRACKING = getContext().getString(R.string.SEATconnect_Configuration_Tracking_Title);

        StringBuilder sb = new StringBuilder();
        // Segments are separated by " | " (three characters), so with labels "A" and "B" the text
        // starts "A | B" and B begins at index 4.
        sb.append(copyright).append(" | ").append(TOS).append(" | ").append(PRIVACY).append(" | ").append(LICENSES).append(" | ").append(VERSION).append(" | ").append(COOKIES_POLICY).append(" | ").append(TRACKING);
        String footerText = sb.toString();

        // LinkMovementMethod routes taps on the TextView to the ClickableSpans. Without it the
        // spans render but do not respond.
        tvFooter.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableString ss = new SpannableString(footerText);

        ClickableSpan copyrightClickableSpan = new BaseClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Opens the legal-info fragment in imprint mode, tagged LegalInfoFragment.TAG.
                EventBus.getDefault().post(new Main.ShowFragmentEvent(LegalInfoFragment_.builder().legalInfoType(LegalInfoFragment.TYPE_IMPRINT).build(), LegalInfoFragment.TAG));
            }
        };
        // Each span runs from indexOf(label) to that index plus the label's length, covering the
        // first place that text appears in the footer. For example, "A | B" puts B's span at 4..5.
        ss.setSpan(copyrightClickableSpan, footerText.indexOf(copyright), footerText.indexOf(copyright) + copyright.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan tosClickableSpan = new BaseClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Same fragment, in terms-and-conditions mode.
                EventBus.getDefault().post(new Main.ShowFragmentEvent(LegalInfoFragment_.builder().legalInfoType(LegalInfoFragment.TYPE_TERMS_AND_CONDITIONS).build(), LegalInfoFragment.TAG));
            }
        };
        ss.setSpan(tosClickableSpan, footerText.indexOf(TOS), footerText.indexOf(TOS) + TOS.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan privacyClickableSpan = new BaseClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Same fragment, in privacy-policy mode.
                EventBus.getDefault().post(new Main.ShowFragmentEvent(LegalInfoFragment_.builder().legalInfoType(LegalInfoFragment.TYPE_PRIVACY_POLICY).build(), LegalInfoFragment.TAG));
            }
        };
        ss.setSpan(privacyClickableSpan, footerText.indexOf(PRIVACY), footerText.indexOf(PRIVACY) + PRIVACY.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan licensesClickableSpan = new BaseClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Licenses open their own fragment rather than a legal-info mode.
                EventBus.getDefault().post(new Main.ShowFragmentEvent(LicenseInfoFragment_.builder().build(), LicenseInfoFragment.TAG));
            }
        };
        ss.setSpan(licensesClickableSpan, footerText.indexOf(LICENSES), footerText.indexOf(LICENSES) + LICENSES.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan cookiesPolicyClickableSpan = new BaseClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Cookie policy reuses the legal-info fragment with its cookies-policy type.
                EventBus.getDefault().post(new Main.ShowFragmentEvent(LegalInfoFragment_.builder().legalInfoType(LegalInfoFragment.TYPE_COOKIES_POLICY).build(), LegalInfoFragment.TAG));
            }
        };
        ss.setSpan(cookiesPolicyClickableSpan, footerText.indexOf(COOKIES_POLICY), footerText.indexOf(COOKIES_POLICY) + COOKIES_POLICY.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan trackingClickableSpan = new BaseClickableSpan() {
            @Override
            public void onClick(final View widget) {
                // Tracking opens the cookie management fragment, not a legal text.
                EventBus.getDefault().post(new Main.ShowFragmentEvent(CookiesManagementFragment_.builder().build(), CookiesManagementFragment.TAG));
            }
        };
        ss.setSpan(trackingClickableSpan, footerText.indexOf(TRACKING), footerText.indexOf(TRACKING) + TRACKING.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Setting the SpannableString last means every span is attached before the text is shown.
        tvFooter.setText(ss);
    }
}
