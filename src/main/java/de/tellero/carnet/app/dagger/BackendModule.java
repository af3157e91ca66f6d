package de.tellero.carnet.app.dagger;

import com.fasterxml.jackson.annotation.JsonRootName;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.tellero.carnet.app.ModApp;
import de.tellero.carnet.app.account.authorization.AuthorizationService;
import de.tellero.carnet.app.backend.AuthorizationKeys;
import de.tellero.carnet.app.backend.BackendEndpoints;
import de.tellero.carnet.app.backend.interceptors.AuthorizationInterceptor;
import de.tellero.carnet.app.backend.interceptors.SessionContextInterceptor;
import de.tellero.carnet.app.demo.DemoModeInterceptor;
import de.tellero.carnet.app.state.SessionContext;
import de.tellero.carnet.app.utils.Configuration_;
import de.tellero.carnet.app.utils.simplexml.SerializerProvider;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import network.http.interceptor.ApiVersionInterceptor;
import network.http.interceptor.HeaderInterceptor;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.simpleframework.xml.Root;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

import security.network.certificate.pinning.CertificatePinnerFactory;

/**
 * Module of the backend connection. Its bindings are the BackendModule_*Factory classes; this class
 * holds the client and REST API construction they share.
 */
public final class BackendModule {

    /**
     * Configuration key of the base URL of the Google Maps web services.
     */
    static final String KEY_GOOGLE_APIS_URL = "google.apis.url";

    /**
     * REST APIs are built against a placeholder host; the session context interceptor of the
     * client rewrites each request to the endpoint of the current stage.
     */
    private static final String PLACEHOLDER_BASE_URL = "http://dummy";

    /**
     * Modern TLS first, older TLS for older servers, and plain HTTP for a local stage.
     */
    static List<ConnectionSpec> createHttpClientConnectionSpecList() {
        return Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS, ConnectionSpec.CLEARTEXT);
    }

    /**
     * A client for the MBB endpoints with the default (MBB token) authorization.
     */
    static OkHttpClient createHttpClientForMBB(SessionContext sessionContext, BackendEndpoints endpoints,
                                               AuthorizationService authorizationService) {
        return createHttpClient(sessionContext, endpoints, new AuthorizationInterceptor(authorizationService, AuthorizationKeys.DEFAULT));
    }

    /**
     * The session context interceptor runs first, so the authorization and the app headers are
     * added to the request as it goes to the stage's endpoint. Demo mode answers last, in place of
     * the network.
     */
    static OkHttpClient createHttpClient(SessionContext sessionContext, BackendEndpoints endpoints,
                                         AuthorizationInterceptor authorizationInterceptor) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectionSpecs(createHttpClientConnectionSpecList());
        builder.certificatePinner(CertificatePinnerFactory.create());
        builder.addInterceptor(new SessionContextInterceptor(sessionContext, endpoints));
        builder.addInterceptor(authorizationInterceptor);
        builder.addInterceptor(new HeaderInterceptor());
        builder.addInterceptor(new ApiVersionInterceptor());
        builder.addInterceptor(new DemoModeInterceptor());
        builder.connectTimeout(5, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        return builder.build();
    }

    /**
     * Bodies of classes with a SimpleXML root are read and written as XML, classes with a Jackson
     * root name through the wrapped-root mapper, everything else through the plain mapper.
     */
    static <T> T createRestApi(Class<T> restApiClass, OkHttpClient httpClient, ObjectMapper objectMapper,
                               ObjectMapper wrappedRootObjectMapper) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(PLACEHOLDER_BASE_URL)
                .client(httpClient)
                .addConverterFactory(new BodyFormatConverterFactory(
                        SimpleXmlConverterFactory.create(SerializerProvider.getSerializer()),
                        JacksonConverterFactory.create(wrappedRootObjectMapper),
                        JacksonConverterFactory.create(objectMapper)))
                .build();
        return retrofit.create(restApiClass);
    }

    /**
     * The base URL of the Google Maps web services, from the build configuration when set there.
     */
    static String googleApisBaseUrl() {
        String url = Configuration_.getInstance_(ModApp.getAppContext()).properties.getProperty(KEY_GOOGLE_APIS_URL);
        return url == null || url.trim().isEmpty() ? "https://maps.googleapis.com" : url.trim();
    }

    private static final class BodyFormatConverterFactory extends Converter.Factory {
        private final Converter.Factory xml;
        private final Converter.Factory wrappedRootJson;
        private final Converter.Factory json;

        BodyFormatConverterFactory(Converter.Factory xml, Converter.Factory wrappedRootJson, Converter.Factory json) {
            this.xml = xml;
            this.wrappedRootJson = wrappedRootJson;
            this.json = json;
        }

        private Converter.Factory forType(Type type) {
            Class<?> rawType = getRawType(type);
            if (rawType.isAnnotationPresent(Root.class)) {
                return xml;
            }
            if (rawType.isAnnotationPresent(JsonRootName.class)) {
                return wrappedRootJson;
            }
            return json;
        }

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            return forType(type).responseBodyConverter(type, annotations, retrofit);
        }

        @Override
        public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                              Annotation[] methodAnnotations, Retrofit retrofit) {
            return forType(type).requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
        }
    }
}
