package de.tellero.carnet.app.main.rating.model;

import androidx.collection.CircularArray;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

/**
 * This is the value object holding the statistic data for the AppRating.
 *
 */
public class AppRatingStatistics {

    /**
     * One day in milliseconds.
     */
    private static final int DAY_IN_MILLIS = 24 * 60 * 60 * 1000;

    /**
     * Minimum overall successful executions have to be reached.
     */
    private static final int MIN_OVERALL_SUCCESSFUL_EXECUTIONS = 6;

    /**
     * Minimum successful executions in a row have to be reached.
     */
    private static final int MIN_SUCCESSFUL_EXECUTIONS_IN_ROW = 4;

    /**
     * Number of executions stored in the history. It is used as cyclic buffer to determine trends. The newer
     * successful/unsuccessful executions overwrite older successful/unsuccessful executions.
     */
    private static final int MAX_EXECUTIONS_IN_HISTORY = 10;

    /**
     * Delay the app rating if the user selected to not rate:
     */
    private static final long WEEK_IN_MILLIS = 7 * DAY_IN_MILLIS;

    /**
     * The version of the app as display name. Used to find differences of app versions to reset the state.
     */
    private String appVersion;

    /**
     * Set to true if the user already rated the app. This will suppress the AppRating for the same app version.
     */
    private boolean alreadyRated;

    /**
     * Set to true if the user selected, not to rate the app. This will suppress the AppRating.
     */
    private boolean dontAskAgain;

    /**
     * The timestamp of the last login that was counted as a day of use.
     */
    private long timestampOfLastLogin;

    /**
     * Days that the user used the app.
     */
    private int daysUsedTheApp;

    /**
     * The timestamp, when the dontAskAgain was set.
     */
    private long timestampDontAskAgainSet;

    /**
     * Jackson stores the history through the custom serializer pair as a JSON array of booleans,
     * newest entry first, so the order survives a save and reload.
     */
    @JsonDeserialize(using = JobExecutionHistoryDeserializer.class)
    @JsonSerialize(using = JobExecutionHistorySerializer.class)
    private CircularArray<Boolean> jobExecutionHistory = new CircularArray<>(MAX_EXECUTIONS_IN_HISTORY);

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setDaysUsedTheApp(int daysUsedTheApp) {
        this.daysUsedTheApp = daysUsedTheApp;
    }

    public boolean isAlreadyRated() {
        return alreadyRated;
    }

    public void setAlreadyRated(boolean alreadyRated) {
        this.alreadyRated = alreadyRated;
    }

    public boolean isDontAskAgain() {
        return dontAskAgain;
    }

    public void setDontAskAgain(boolean dontAskAgain) {
        this.dontAskAgain = dontAskAgain;
    }

    public long getTimestampOfLastLogin() {
        return timestampOfLastLogin;
    }

    public void setTimestampOfLastLogin(long timestampOfLastLogin) {
        this.timestampOfLastLogin = timestampOfLastLogin;
    }

    public long getTimestampDontAskAgainSet() {
        return timestampDontAskAgainSet;
    }

    public void setTimestampDontAskAgainSet(long timestampDontAskAgainSet) {
        this.timestampDontAskAgainSet = timestampDontAskAgainSet;
    }

    /**
     * Returns the live buffer itself, not a copy.
     */
    public CircularArray<Boolean> getJobExecutionHistory() {
        return jobExecutionHistory;
    }

    public void setJobExecutionHistory(CircularArray<Boolean> jobExecutionHistory) {
        this.jobExecutionHistory = jobExecutionHistory;
    }

    public synchronized int getDaysUsedTheApp() {
        return daysUsedTheApp;
    }

    /**
     * Call this method to set the state, that the current app version is already rated.
     *
     * @param currentAppVersion The app version to rate
     */
    public synchronized void markRatedForAppVersion(String currentAppVersion) {
        this.alreadyRated = true;
        this.appVersion = currentAppVersion;
    }

    /**
     * Returns true if the current app version is already rated.
     *
     * @param currentAppVersion the version to check
     * @return true if the app is marked as rated and the given version equals the stored version.
     */
    public synchronized boolean alreadyRatedForAppVersion(String currentAppVersion) {
        // currentAppVersion must not be null. A null stored version yields false.
        return alreadyRated && currentAppVersion.equals(appVersion);
    }

    /**
     * If the appVersion string changed we have to reset all statistics.
     *
     * @param currentAppVersion the current app version.
     */
    public synchronized void clearStatisticDataIfRequired(String currentAppVersion) {
        // A null stored version, as on first use, also triggers the reset.
        // timestampDontAskAgainSet is kept, but with dontAskAgain false, shouldNotAsk returns
        // false.
        if (!currentAppVersion.equals(appVersion)) {
            appVersion = currentAppVersion;
            alreadyRated = false;
            daysUsedTheApp = 0;
            jobExecutionHistory.clear();
            timestampOfLastLogin = 0;
            dontAskAgain = false;
        }
    }

    /**
     * Mark the app was actively used.
     */
    public synchronized void markNewLogin() {
        // Counts at most one day per 24 hours of elapsed time, not per calendar day. After a
        // reset, the stored 0 makes the next login count.
        if ((System.currentTimeMillis() - timestampOfLastLogin) >= DAY_IN_MILLIS) {
            timestampOfLastLogin = System.currentTimeMillis();
            daysUsedTheApp++;
        }
    }

    /**
     * There was a job executed, if this job was successful or not.
     *
     * @param successful mark that the job execution was successful.
     */
    public synchronized void addJobExecution(boolean successful) {
        // Index 0 holds the newest result. At 10 entries the oldest is dropped before the new one
        // is put in front.
        if (jobExecutionHistory.size() == MAX_EXECUTIONS_IN_HISTORY) {
            jobExecutionHistory.popLast();
        }
        jobExecutionHistory.addFirst(successful);
    }

    /**
     * @return true if the conditions to ask to rate the app are met. This is the case if the user had success
     * with at least the
     * <ul>
     * <li>{@value #MIN_SUCCESSFUL_EXECUTIONS_IN_ROW} service jobs in a row</li>
     * <li>{@value #MIN_OVERALL_SUCCESSFUL_EXECUTIONS} overall successful service jobs</li>
     * </ul>
     */
    public synchronized boolean areSuccessfulExecutionConditionsMet() {
        int successfulInRow = 0;
        int successfulOverall = 0;
        // Walks from newest to oldest. Once a run reaches 4, later failures no longer reset it, so
        // any run of 4 qualifies. Newest first, [T,T,T,T,F,T,T,F] gives run 6 and overall 6, so
        // true. [T,T,T,F,T,T,T] gives run 3, so false.
        for (int i = 0; i < jobExecutionHistory.size(); i++) {
            if (jobExecutionHistory.get(i)) {
                successfulInRow++;
                successfulOverall++;
            } else {
                if (successfulInRow < MIN_SUCCESSFUL_EXECUTIONS_IN_ROW) {
                    successfulInRow = 0;
                }
            }
        }

        return successfulOverall >= MIN_OVERALL_SUCCESSFUL_EXECUTIONS && successfulInRow >= MIN_SUCCESSFUL_EXECUTIONS_IN_ROW;
    }

    /**
     * Set the state that the user doesn't want to rate.
     */
    public synchronized void markDontAskAgain() {
        timestampDontAskAgainSet = System.currentTimeMillis();
        dontAskAgain = true;
    }

    /**
     * @return true if the user chose to not rate and the four week delay has not expired yet.
     */
    public synchronized boolean shouldNotAsk() {
        // WEEK_IN_MILLIS is long, so 4 weeks (2,419,200,000 ms, beyond int range) is computed
        // without overflow.
        return dontAskAgain && timestampDontAskAgainSet + WEEK_IN_MILLIS * 4 > System.currentTimeMillis();
    }

    /**
     * @return the ratio between successful job executions and failed executions.
     */
    public synchronized float calculateJobRatio() {
        float successful = 0f;
        float failed = 0f;
        for (int i = 0; i < jobExecutionHistory.size(); i++) {
            if (jobExecutionHistory.get(i)) {
                successful++;
            } else {
                failed++;
            }
        }
        // With no failures the success count itself is returned, so an empty history gives 0 and 5
        // successes give 5.0. 6 successes and 3 failures give 2.0.
        return failed == 0 ? successful : successful / failed;
    }
}
