/*
 * Lazily creates the single connector on the application context, injects its dependencies, builds
 * a GoogleApiClient for the Wearable API and starts connecting it. Every sendMessage call is moved
 * onto a background executor. getInstance_ is the only way in, since the constructor is private
 * and only getInstance_ runs init_.
 */
package de.tellero.carnet.app.smartwatch.androidWear;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.wearable.Wearable;

import de.tellero.carnet.app.dagger.Injector;
import de.tellero.carnet.app.smartwatch.model.Message;
import de.tellero.carnet.app.utils.L;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AndroidWearSmartwatchConnector_ extends AndroidWearSmartwatchConnector {
    /**
     * Created on the first getInstance_ call and kept for the process's lifetime.
     */
    private static AndroidWearSmartwatchConnector_ instance_;
    private Context context_;

    private AndroidWearSmartwatchConnector_(Context context) {
        this.context_ = context;
    }

    /**
     * Stores the application context rather than the caller's, so the long-lived singleton holds
     * no Activity or Service.
     */
    public static AndroidWearSmartwatchConnector_ getInstance_(Context context) {
        if (instance_ == null) {
            // Clears the view-change notifier during construction and restores the previous one
            // afterwards, even if it was null.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new AndroidWearSmartwatchConnector_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * Connect is asynchronous, so a send can start before onConnected fires; sendMessage lets that
     * connecting state through.
     */
    private void init_() {
        this.context = this.context_;
        Injector.INSTANCE.getAppComponent().inject(this);
        L.i("Init GoogleApiClient");
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this.context);
        Preconditions.checkNotNull(this, "Listener must not be null");
        builder.addConnectionCallbacks(this);
        GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
            @Override
            public final void onConnectionFailed(ConnectionResult result) {
                L.d("onConnectionFailed: " + String.valueOf(result));
            }
        };
        Preconditions.checkNotNull(onConnectionFailedListener, "Listener must not be null");
        builder.addOnConnectionFailedListener(onConnectionFailedListener);
        Api<Wearable.WearableOptions> api = Wearable.API;
        Preconditions.checkNotNull(api, "Api must not be null");
        builder.addApi(api);
        // instance_ was assigned before init_ ran, so here it refers to this same object.
        instance_.mGoogleApiClient = builder.build();
        instance_.mGoogleApiClient.connect();
    }

    /**
     * Returns at once; the blocking send of the superclass runs on a background task with zero
     * delay.
     */
    @Override
    public final void sendMessage(final Message<?> message) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public final void execute() {
                try {
                    AndroidWearSmartwatchConnector_.super.sendMessage(message);
                } catch (Throwable e) {
                    // Any Throwable from the send is passed to the default uncaught-exception
                    // handler instead of being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
