/*
 * Keeps app-rating statistics in memory and mirrors them to preferences as JSON after each change.
 * Logins and job-execution events update the counters, except in demo mode. Starting a rating sets
 * a flag, and the next return to the foreground turns that flag into a one-time thank-you dialog.
 * The mutators are synchronized, so they stay serialized when called from several threads.
 */
package de.tellero.carnet.app.main.rating;

import android.content.Context;

import com.cupra.connectedcar.mod2connectapp.R;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.tellero.carnet.app.analytics.AnalyticsManager;
import de.tellero.carnet.app.backend.AccountManager;
import de.tellero.carnet.app.base.AppLifecycleListener;
import de.tellero.carnet.app.base.AppLifecycleManager;
import de.tellero.carnet.app.demo.Demonstrator;
import de.tellero.carnet.app.main.DialogManager;
import de.tellero.carnet.app.main.dialogs.ConfirmDialog;
import de.tellero.carnet.app.main.rating.events.JobExecutedEvent;
import de.tellero.carnet.app.main.rating.model.AppRatingStatistics;
import de.tellero.carnet.app.main.rating.ui.AppStoreRatingDialog;
import de.tellero.carnet.app.pref.AppPreferences_;
import de.tellero.carnet.app.sync.DataSyncManager;
import de.tellero.carnet.app.utils.L;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppStoreRatingManager implements AppLifecycleListener {

    /**
     * Replaced at startup by the value read from preferences; until then it holds empty
     * statistics.
     */
    public AppRatingStatistics appRatingStatistics = new AppRatingStatistics();

    public AccountManager accountManager;

    public DataSyncManager dataSyncManager;

    public AppStoreRatingDialog appStoreRatingDialog;

    AnalyticsManager analyticsManager;

    public DialogManager dialogManager;

    Demonstrator demonstrator;

    AppLifecycleManager appLifecycleManager;

    AppPreferences_ appPreferences;

    ObjectMapper objectMapper;

    /**
     * Set by startRatingCurrentVersion and consumed by appInForeground, which turns it into
     * shouldShowFeedbackDialog.
     */
    private boolean appRatingStarted;
    private boolean shouldShowFeedbackDialog;

    public synchronized void notifyUserLoggedIn() {
        L.d("Triggered new login");

        if (this.demonstrator.isInDemoMode()) {
            L.d("Demo mode active - drop event");
            return;
        }

        // Passes the literal version string so the statistics can reset themselves before the new
        // login is counted.
        this.appRatingStatistics.clearStatisticDataIfRequired("1.11.2");
        this.appRatingStatistics.markNewLogin();

        writeStatisticsToPreferences(this.appRatingStatistics);
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public synchronized void onEvent(JobExecutedEvent jobEvent) {
        L.d("Triggered job execution event for service '%s' (success=%s)", jobEvent.getService(), jobEvent.isSuccessful());

        if (this.demonstrator.isInDemoMode()) {
            L.d("Demo mode active - drop event");
            return;
        }

        this.appRatingStatistics.clearStatisticDataIfRequired("1.11.2");
        this.appRatingStatistics.addJobExecution(jobEvent.isSuccessful());

        writeStatisticsToPreferences(this.appRatingStatistics);
    }

    /**
     * One-shot: clearing the flag before building the dialog means a repeated call shows nothing.
     */
    public final void showFeedbackDialogIfRequired(final Context context) {
        if (this.shouldShowFeedbackDialog) {
            this.shouldShowFeedbackDialog = false;
            (new ConfirmDialog.Builder(context))
                    .setTitle(R.string.AppRating_Popup_Title_Thanks)
                    .addButton(R.string.Overall_BTN_Okay, true).build().show();
        }
    }

    /**
     * The statistics are written only when marking is requested; the started flag is set either
     * way.
     */
    public synchronized void startRatingCurrentVersion(boolean markRatedForCurrentAppVersion) {
        this.appRatingStarted = true;
        if (markRatedForCurrentAppVersion) {
            this.appRatingStatistics.markRatedForAppVersion("1.11.2");
            writeStatisticsToPreferences(this.appRatingStatistics);
        }
    }

    public synchronized void markAskLater() {
        // This method records the statistics through markDontAskAgain and then persists them.
        this.appRatingStatistics.markDontAskAgain();
        writeStatisticsToPreferences(this.appRatingStatistics);
    }

    /**
     * Missing or unparsable JSON yields fresh statistics, so startup never fails on a bad stored
     * value.
     */
    final AppRatingStatistics readAppRatingStatisticsFromPreferences() {
        String json = this.appPreferences.appRatingStatistics().getOr(null);

        if (json == null) {
            L.d("No app rating statistics found in preferences");
            return new AppRatingStatistics();
        }

        L.d("Read app statistics from json: %s", json);

        try {
            return this.objectMapper.readValue(json, AppRatingStatistics.class);

        } catch (Exception ex) {
            L.e(ex, "Could not read app statistics from json");
            return new AppRatingStatistics();
        }
    }

    /**
     * Failures are logged and swallowed, leaving the in-memory statistics changed even if nothing
     * was stored.
     */
    private void writeStatisticsToPreferences(AppRatingStatistics appRatingStatistics) {
        try {
            String json = this.objectMapper.writeValueAsString(appRatingStatistics);
            this.appPreferences.appRatingStatistics().put(json);

        } catch (Exception ex) {
            L.e(ex, "Could not write app statistics to json");
        }
    }

    @Override
    public void appInForeground() {
        // Fires only after a rating was started, and resets that flag so a single rating yields a
        // single dialog.
        if (this.appRatingStarted) {
            this.appRatingStarted = false;
            this.shouldShowFeedbackDialog = true;
        }
    }

    @Override
    public void appInBackground() {
    }
}
