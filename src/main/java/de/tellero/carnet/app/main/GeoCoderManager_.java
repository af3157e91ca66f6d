/*
 * Singleton subclass that runs the three callback-based lookups on background tasks and posts
 * every callback to the UI thread, so a caller on the UI thread also gets its results there. Each
 * override only wraps the matching superclass method, so the lookup logic stays in
 * GeoCoderManager. getInstance_ creates the single instance on first use, copies the context into
 * the inherited field and runs injection before returning it.
 */
package de.tellero.carnet.app.main;

import android.content.Context;

import com.google.android.m4b.maps.model.LatLng;

import de.tellero.carnet.app.main.geocoder.model.GoogleAddress;
import de.tellero.carnet.app.main.search.model.GeoModel;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GeoCoderManager_
        extends GeoCoderManager {
    private static GeoCoderManager_ instance_;
    private Context context_;

    private GeoCoderManager_(Context context) {
        this.context_ = context;
    }

    /**
     * It keeps the application context rather than the one passed in, so the long-lived instance
     * holds no shorter-lived context. The current view-change notifier is saved, cleared while the
     * instance is built, and then restored.
     */
    public static GeoCoderManager_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new GeoCoderManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        }
        return instance_;
    }

    private void init_() {
        // The held context is copied into the inherited field, and then init() runs injection.
        this.context = context_;
        init();
    }

    @Override
    public final void reResolveGoogleAddress(final GoogleAddress googleAddress, final PositionToAddressCallback<GoogleAddress> callback) {
        // These tasks have an empty id, so cancelAll with the search tag never touches them. Only
        // resolveAddressFromSearch can be cancelled. Any Throwable is handed to the default
        // uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    GeoCoderManager_.super.reResolveGoogleAddress(googleAddress, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public final void getAddressFromLatLng(final GeoModel model, final PositionToAddressCallback<GeoModel> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    GeoCoderManager_.super.getAddressFromLatLng(model, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public final void getAddressFromLatLng(final LatLng latLng, final PositionToAddressCallback<LatLng> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    GeoCoderManager_.super.getAddressFromLatLng(latLng, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    final <T> void informCallbackStarted(final PositionToAddressCallback<T> callback, final T input) {
        // Posting with zero delay queues the callbacks in call order on the main thread, so
        // started runs before the success or failure call sent later from the same task.
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                GeoCoderManager_.super.informCallbackStarted(callback, input);
            }
        }, 0L);
    }

    @Override
    final <T> void informCallbackSuccess(final PositionToAddressCallback<T> callback, final T input, final GoogleAddress address) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                GeoCoderManager_.super.informCallbackSuccess(callback, input, address);
            }
        }, 0L);
    }

    @Override
    final <T> void informCallbackFailure(final PositionToAddressCallback<T> callback, final T input) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                GeoCoderManager_.super.informCallbackFailure(callback, input);
            }
        }, 0L);
    }
}
