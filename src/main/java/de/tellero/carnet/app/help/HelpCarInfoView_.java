/*
 * Binds the views of the car-info help screen and wires its actions. `init_` assigns the
 * demonstrator, account manager, string formatter, portal URL assembler and analytics manager.
 * `onFinishInflate` then inflates `help_car_info` once and triggers `onViewChanged`, which binds
 * the feature, image and contact views and attaches click handlers. The contact handler prefers a
 * country-specific support phone number and otherwise composes an email using the parent's body
 * text. The contact entry is hidden in demo mode.
 */
package de.tellero.carnet.app.help;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.enrollment.support.SupportCountryEmail;
import de.tellero.carnet.app.account.enrollment.support.SupportPhoneNumber;
import de.tellero.carnet.app.account.login.profile.VWProfileChoiceLists;
import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.demo.Demonstrator_;
import de.tellero.carnet.app.state.model.User;
import de.tellero.carnet.app.utils.AndroidUtils;
import de.tellero.carnet.app.utils.CustomerWebPortalURLAssembler_;
import de.tellero.carnet.app.utils.StringFormatter;
import de.tellero.carnet.app.utils.StringFormatter_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class HelpCarInfoView_
    extends HelpCarInfoView
    implements HasViews, OnViewChangedListener
{

    /**
     * Ensures the layout is inflated and bound only once, even if `onFinishInflate` runs again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public HelpCarInfoView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    private void init_() {
        // Installing this instance's notifier first makes the following registration land on it;
        // the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Collaborators are set in the constructor, before inflation, because `onViewChanged`
        // reads `demonstrator` and the handlers read `accountManager`.
        demonstrator = Demonstrator_.getInstance_(getContext());
        accountManager = AccountManagerFactory.getAccountManager(getContext());
        stringFormatter = StringFormatter_.getInstance_(getContext(), null);
        customerWebPortalURLAssembler = CustomerWebPortalURLAssembler_.getInstance_(getContext(), null);
        analyticsManager = AnalyticsManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The layout is inflated with this view as root, so `findViewById` on this view
            // reaches its children.
            inflate(getContext(), R.layout.help_car_info, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        llCarFeatures = ((LinearLayout) hasViews.internalFindViewById(R.id.llCarFeatures));
        vehicleImage = ((ImageView) hasViews.internalFindViewById(R.id.vehicleImage));
        llContactSupport = ((LinearLayout) hasViews.internalFindViewById(R.id.llContactSupport));
        View view_llFaqLink = hasViews.internalFindViewById(R.id.llFaqLink);
        // The null checks let the layout leave out any of these entries without a crash when
        // listeners are attached.
        if (llCarFeatures!= null) {
            llCarFeatures.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HelpCarInfoView_.openCarFeatures();
                }

            }
            );
        }
        if (view_llFaqLink!= null) {
            view_llFaqLink.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AndroidUtils.openFAQs(HelpCarInfoView_.this.getContext());
                }

            }
            );
        }
        if (llContactSupport!= null) {
            llContactSupport.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    User user = accountManager.getCurrentUser();
                    // With no user or no profile the country is null; the lookups below and the
                    // subject line then run with that null country.
                    VWProfileChoiceLists.Country profileCountry = (user != null && user.getUserProfile() != null) ? user.getUserProfile().getCountry() : null;

                    // check, if user has a country-specific phone number available ...
                    SupportPhoneNumber phoneNumber = SupportPhoneNumber.forCountry(profileCountry);
                    // A phone number wins only if it is non-null and non-empty; the `return` then
                    // skips the email path entirely.
                    if (phoneNumber != null && phoneNumber.getPhoneNumber() != null && !phoneNumber.getPhoneNumber().isEmpty())
                    {
                        // yes, user has an country-specific phone number...
                        AndroidUtils.openPhoneCallApp(getContext(), phoneNumber.getPhoneNumber());
                        return;
                    }

                    // if no  country-specific phone number available, ...
                    // ...then check if user has a country-specific email address
                    String countryCode = (profileCountry != null) ? profileCountry.key : "";
                    // Keeps only the last two characters of the country key, so a key ending in
                    // "AB" yields "AB". Keys shorter than two characters, including the empty key
                    // used for a null country, yield "".
                    countryCode = (countryCode.length() > 1) ? countryCode.substring(countryCode.length()-2) : "";
                    SupportCountryEmail email = SupportCountryEmail.forCountry(profileCountry);
                    // Falls back to the general support address from resources when no country
                    // email exists or `hasCountryEmail` is false.
                    String recipient = (email != null && email.hasCountryEmail()) ? email.countryEmail : getContext().getString(R.string.Overall_Text_EMailSupportWeConnect);
                    // The subject is the two-letter code, then " / ", then the formatted subject
                    // template filled with the country's display text (empty without a country).
                    // For example, "AB / " followed by that text.
                    String mysubject = countryCode + " / " + StringFormatter.format(getContext().getString(R.string.Support_Mail_Subject), (profileCountry != null) ? profileCountry.getText(getContext()) : "");
                    AndroidUtils.openEmailApp(getContext(), recipient, mysubject, getContactSupportEmailBody());
                }

            }
            );
        }
        // Runs on every `onViewChanged`, after the listeners are attached, and hides the contact
        // entry while the demonstrator is in demo mode.
        llContactSupport.setVisibility(demonstrator.isInDemoMode() ? View.GONE : View.VISIBLE);
    }

}
