/*
 * Concrete rating dialog that fills in the base class's fields. The constructor loads the mail
 * texts from resources and obtains the rating, URL, analytics and account managers. build() then
 * inflates the layout. Inflation triggers onViewChanged through this instance's notifier, which
 * looks up the views and attaches the rate, mail and ask-later click handlers. Callers must use
 * build(): the constructor is private, and on its own it leaves the view fields unset.
 */
package de.tellero.carnet.app.main.rating.ui;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.base.ui.ClickableTextView;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.rating.AppStoreRatingManager_;
import de.tellero.carnet.app.utils.AndroidUtils;
import de.tellero.carnet.app.utils.CustomerWebPortalURLAssembler_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.greenrobot.eventbus.EventBus;

public final class AppStoreRatingDialog_ extends AppStoreRatingDialog
        implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private AppStoreRatingDialog_(Context context) {
        super(context);
        // This instance's notifier is the current one while the constructor runs, so the
        // registration below binds to it. The previous notifier is restored at the end.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        Resources resources_ = getContext().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mailSubject = resources_.getString(R.string.AppRating_Email_Subject);
        mailSalutation = resources_.getString(R.string.AppRating_Email_Salutation);
        mailBody = resources_.getString(R.string.AppRating_Email_Body_Text);
        mailDeviceFooterTitle = resources_.getString(R.string.AppRating_Email_Body_Device);
        mailOsFooterTitle = resources_.getString(R.string.AppRating_Email_Body_OS);
        mailAppVersionFooterTitle = resources_.getString(R.string.AppRating_Email_Body_App);
        ratingManager = AppStoreRatingManager_.getInstance_(getContext());
        customerWebPortalURLAssembler = CustomerWebPortalURLAssembler_.getInstance_(getContext(), null);
        analyticsManager = AnalyticsManager_.getInstance_(getContext());
        accountManager = AccountManagerFactory.getAccountManager(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static AppStoreRatingDialog build(Context context) {
        AppStoreRatingDialog_ instance = new AppStoreRatingDialog_(context);
        // onFinishInflate is called here so an instance created in code gets its layout and
        // listeners immediately.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public final void onFinishInflate() {
        // The flag stops a second onFinishInflate call from inflating the layout and attaching
        // listeners again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.dialog_app_store_rating, this);
            // Notifying runs onViewChanged on this object, which assigns the view fields and wires
            // the buttons.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @SuppressWarnings("unchecked")
    @Override
    public final <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        btnWriteMail = (Button) hasViews.internalFindViewById(R.id.btnWriteMail);
        feedbackText = (ClickableTextView) hasViews.internalFindViewById(R.id.feedbackText);
        View view_btnRateApp = hasViews.internalFindViewById(R.id.btnRateApp);
        View view_btnAskLater = hasViews.internalFindViewById(R.id.btnAskLater);

        // Each handler is attached only if its view exists in the inflated layout. A missing id
        // leaves that button without a listener.
        if (view_btnRateApp != null) {
            view_btnRateApp.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Rating dismisses first, which fires the dismiss listener's cleanup, then
                    // records the rating start with true and opens the app store.
                    AppStoreRatingDialog ratingDialog = AppStoreRatingDialog_.this;
                    ratingDialog.dialog.dismiss();
                    ratingDialog.ratingManager.startRatingCurrentVersion(true);
                    AndroidUtils.openAppStore(ratingDialog.getContext());
                }
            });
        }

        if (btnWriteMail != null) {
            btnWriteMail.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    AppStoreRatingDialog ratingDialog = AppStoreRatingDialog_.this;
                    // Mail dismisses and then composes the mail, so composeAndOpenMail reports the
                    // rating start with !isInMenuMode.
                    ratingDialog.dialog.dismiss();
                    ratingDialog.composeAndOpenMail();
                }
            });
        }

        if (view_btnAskLater != null) {
            view_btnAskLater.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppStoreRatingDialog ratingDialog = AppStoreRatingDialog_.this;
                    // Ask-later re-enables menu clicks and dismisses. markAskLater is called only
                    // outside menu mode, so the manager is not told when the dialog was opened
                    // from the menu.
                    EventBus.getDefault().post(new Main.EnableMenuItemClickEvent());
                    ratingDialog.dialog.dismiss();
                    if (!ratingDialog.isInMenuMode) {
                        // ask again later
                        ratingDialog.ratingManager.markAskLater();
                    }
                }
            });
        }
    }
}
