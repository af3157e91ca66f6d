/*
 * Turns CalendarAppointmentManager into a lazily built, process-wide singleton and moves its work
 * onto the right threads. getInstance_ creates it once with the application context. init_ wires
 * the DAO, the calendar access manager and the lifecycle manager, and registers the instance for
 * foreground and background events. The refresh and load methods run the base versions on
 * BackgroundExecutor, while callback delivery and listener notification go to the UI thread.
 */
package de.tellero.carnet.app.commuter;

import android.content.Context;
import android.os.Looper;

import de.tellero.carnet.app.base.AppLifecycleManager_;
import de.tellero.carnet.app.commuter.persistence.AppointmentDAO_;
import de.tellero.carnet.app.main.search.model.calendar.AppointmentGeoModel;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CalendarAppointmentManager_
		extends CalendarAppointmentManager
{

    /**
     * Holds the one instance for the process, built on the first getInstance_ call.
     */
    private static CalendarAppointmentManager_ instance_;

    private Context context_;
    /**
     * Never assigned here, so both collaborators built in init_ receive null for it.
     */
    private Object rootFragment_;

    private CalendarAppointmentManager_(Context context) {
        context_ = context;
    }

    /**
     * Stores the application context rather than the caller's, so the long-lived instance does not
     * keep an Activity alive; calls after the first ignore their context. Any notifier active in
     * the calling code is set aside while the instance is built and restored afterwards.
     */
    public static CalendarAppointmentManager_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new CalendarAppointmentManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        appointmentDAO = new AppointmentDAO_(context_, rootFragment_);
        androidCalendarAccessManager = new AndroidCalendarAccessManager_(context_, rootFragment_);
        appLifecycleManager = AppLifecycleManager_.getInstance_(context_);
        // This registration is what lets appInBackground reset the change flag.
        appLifecycleManager.addAppLifecycleListener(this);
    }

    @Override
    final void onAppointmentsLoaded(final AppointmentLoaderCallback callback, final List<AppointmentGeoModel> appointments) {
        // Posted to the UI thread with no delay, so the callback runs there once the background
        // load has handed over its copy.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CalendarAppointmentManager_.super.onAppointmentsLoaded(callback, appointments);
            }

        }, 0L);
    }

    @Override
    final void notifyCalendarAppointmentsUpdated() {
        // On the main thread listeners run at once; from a refresh on a background thread they are
        // posted instead.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.notifyCalendarAppointmentsUpdated();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    CalendarAppointmentManager_.super.notifyCalendarAppointmentsUpdated();
                }

            }, 0L);
        }
    }

    @Override
    public final void updateAppointmentsAsync(final Context context) {
        // Runs the checks and the refresh on a background thread, keeping the calendar query,
        // geocoding and database writes off the caller's thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    CalendarAppointmentManager_.super.updateAppointmentsAsync(context);
                } catch (Throwable e) {
                    // A failure is passed to the default uncaught-exception handler instead of
                    // being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public final void updateAppointmentsAsyncWithDelay(final Context context) {
        // Same as updateAppointmentsAsync, but the task starts after a 1250 ms delay.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 1250L, "") {


            @Override
            public void execute() {
                try {
                    CalendarAppointmentManager_.super.updateAppointmentsAsyncWithDelay(context);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public final void getAppointmentsAsync(final AppointmentLoaderCallback callback) {
        // Any cache load happens on the background thread; the result comes back through
        // onAppointmentsLoaded on the UI thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    CalendarAppointmentManager_.super.getAppointmentsAsync(callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
