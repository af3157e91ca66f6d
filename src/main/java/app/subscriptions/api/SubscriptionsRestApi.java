/*
 * Reads and writes a vehicle's notification subscriptions and registers receivers for push
 * messages. Push subscriptions are loaded and saved on the same path, e-mail subscriptions and
 * departure-timer settings are only loaded, and devices and secure elements are registered with a
 * token. Every call accepts plain XML or the vendor error XML.
 */
package app.subscriptions.api;

import de.tellero.carnet.app.electric.timer.model.DepartureTimerPushSettings;
import de.tellero.carnet.app.push.model.SubscriptionList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Notification subscriptions of a vehicle: which services the user is told about by push and by
 * e-mail, the departure timer notification settings, the devices registered for push messages and
 * the secure elements (digital keys) registered for theirs.
 */
public interface SubscriptionsRestApi {

    /**
     * Returns the push subscription list that savePushSubscriptions writes back on the same path.
     */
    @Headers({"Accept: application/xml, application/vnd.volkswagenag.com-error-v1+xml"})
    @GET("/bs/subscriptions/v1/{brand}/{country}/vehicles/{vin}/push")
    Call<SubscriptionList> loadPushSubscriptions(@Path("vin") String vin);

    /**
     * The whole list goes as the XML body of a PUT.
     */
    @Headers({"Accept: application/xml, application/vnd.volkswagenag.com-error-v1+xml", "Content-Type: application/xml"})
    @PUT("/bs/subscriptions/v1/{brand}/{country}/vehicles/{vin}/push")
    Call<Void> savePushSubscriptions(@Path("vin") String vin, @Body SubscriptionList subscriptions);

    /**
     * E-mail subscriptions are only read; this interface has no call that writes them.
     */
    @Headers({"Accept: application/xml, application/vnd.volkswagenag.com-error-v1+xml"})
    @GET("/bs/subscriptions/v1/{brand}/{country}/vehicles/{vin}/email")
    Call<SubscriptionList> loadEmailSubscriptions(@Path("vin") String vin);

    /**
     * Departure-timer notification settings are read here, under the subscriptions path.
     */
    @Headers({"Accept: application/xml, application/vnd.volkswagenag.com-error-v1+xml"})
    @GET("/bs/subscriptions/v1/{brand}/{country}/vehicles/{vin}/timerBackendSettings")
    Call<DepartureTimerPushSettings> loadDepartureTimerSettings(@Path("vin") String vin);

    /**
     * The push token is a path segment, so Retrofit percent-encodes any reserved characters in it.
     */
    @Headers({"Accept: application/xml, application/vnd.volkswagenag.com-error-v1+xml"})
    @PUT("/bs/subscriptions/v1/{brand}/{country}/vehicles/{vin}/devices/{token}")
    Call<Void> registerDevice(@Path("vin") String vin, @Path("token") String token);

    /**
     * Takes no token: the DELETE addresses the devices collection of the vehicle, not a single
     * device.
     */
    @Headers({"Accept: application/xml, application/vnd.volkswagenag.com-error-v1+xml"})
    @DELETE("/bs/subscriptions/v1/{brand}/{country}/vehicles/{vin}/devices")
    Call<Void> deleteDevices(@Path("vin") String vin);

    /**
     * The only call not under a vehicle path: the secure element id is in the path, while the
     * vehicle id and token go as query parameters.
     */
    @Headers({"Accept: application/xml, application/vnd.volkswagenag.com-error-v1+xml"})
    @PUT("/bs/subscriptions/v1/{brand}/{country}/secureelements/{seId}")
    Call<Void> registerSecureElement(@Path("seId") String seId, @Query("vehicleId") String vehicleId, @Query("token") String token);
}
