/*
 * Subclass of `AppointmentDAO` that keeps the `Context` and root fragment from its constructor in
 * private fields; it adds no behaviour of its own.
 */
package de.tellero.carnet.app.commuter.persistence;

import android.content.Context;

public final class AppointmentDAO_ extends AppointmentDAO{
    private Context context_;
    private Object rootFragment_;

    public AppointmentDAO_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }
}
