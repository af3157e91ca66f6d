package de.tellero.carnet.app.state.vehicle.metadata.service;

import de.tellero.carnet.app.ModApp;
import de.tellero.carnet.app.backend.BackendEndpoints;
import de.tellero.carnet.app.renderservice.service.RenderServiceRestApi;
import de.tellero.carnet.app.state.SessionContext;
import de.tellero.carnet.app.state.Stage;
import de.tellero.carnet.app.state.model.User;
import de.tellero.carnet.app.state.vehicle.metadata.BackendRegion;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.utils.Configuration_;
import de.tellero.carnet.app.utils.simplexml.SerializerProvider;

import java.util.Locale;

import javax.inject.Provider;

import retrofit2.Retrofit;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

/**
 * Builds REST APIs whose host depends on the backend region of a vehicle. The base URL of a region
 * is the configuration key "backend.url.region.&lt;region in lower case&gt;", else the base URL of the
 * vehicle services ({@link BackendEndpoints#MAL_MSG_URLS}). The requests carry their authorization
 * themselves.
 */
public class DynamicRestApiFactory {

    static final String KEY_REGION_BASE_URL = "backend.url.region.";

    private final Provider<okhttp3.OkHttpClient.Builder> httpClientBuilderProvider;
    private final SessionContext sessionContext;

    public DynamicRestApiFactory(Provider<okhttp3.OkHttpClient.Builder> httpClientBuilderProvider,
                                 SessionContext sessionContext) {
        this.httpClientBuilderProvider = httpClientBuilderProvider;
        this.sessionContext = sessionContext;
    }

    /**
     * The region of the user's vehicle with this VIN; PRIMARY for a vehicle the user does not have or
     * whose region is not known.
     */
    public BackendRegion resolveBackendRegion(Stage stage, String authorizationHeader, String vin) {
        User user = sessionContext.getCurrentUser();
        VehicleMetadata metadata = user == null ? null : user.getVehicleMetadataForVin(vin);
        if (metadata == null || metadata.getBackendRegion() == null) {
            return BackendRegion.PRIMARY;
        }
        return metadata.getBackendRegion();
    }

    /**
     * Every stage reaches the backend configured for this build.
     */
    public ForStage forStage(Stage stage) {
        return new ForStage();
    }

    static String baseUrlForRegion(BackendRegion region) {
        BackendRegion backendRegion = region == null ? BackendRegion.PRIMARY : region;
        String url = Configuration_.getInstance_(ModApp.getAppContext()).properties
                .getProperty(KEY_REGION_BASE_URL + backendRegion.name().toLowerCase(Locale.ROOT));
        if (url == null || url.trim().isEmpty()) {
            return BackendEndpoints.MAL_MSG_URLS.getRetrofitBaseUrl();
        }
        url = url.trim();
        return url.endsWith("/") ? url : url + "/";
    }

    public final class ForStage {
        public RenderServiceRestApi forRegion(BackendRegion region) {
            return new Retrofit.Builder()
                    .baseUrl(baseUrlForRegion(region))
                    .client(httpClientBuilderProvider.get().build())
                    .addConverterFactory(SimpleXmlConverterFactory.create(SerializerProvider.getSerializer()))
                    .build()
                    .create(RenderServiceRestApi.class);
        }
    }
}
