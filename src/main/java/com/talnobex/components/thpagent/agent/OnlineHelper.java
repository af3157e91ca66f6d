/*
 * Fetches unblock commands, personalization commands or a decryption key from a server by HTTP
 * POST, records activations, or reads an unblock command from a local Android resource, depending
 * on the configured URL. Each instance is bound to one use case when it is built. getURLForUseCase
 * turns the configuration and OnlineParameters into the target URL. getCommandRemotely builds a
 * client and a JSON body, then runs the retry loop. The calling methods parse the JSON reply. A
 * fresh HTTP client is built and shut down on every remote call, so no connection state carries
 * over between calls.
 */
package com.talnobex.components.thpagent.agent;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Base64;

import com.talnobex.components.thpagent.api.remotelogger.RemoteLogger;
import com.talnobex.components.thpagent.exception.NotPermittedException;
import com.talnobex.components.thpagent.exception.SDKException;
import com.talnobex.utils.ASN1Utils;
import com.talnobex.utils.HexUtils;
import com.talnobex.utils.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements RemoteLogger by turning each log call into an activation-record POST; the message
 * text itself is never sent.
 */
class OnlineHelper implements RemoteLogger {

    // gets the required command either from a local resource or from the TAM server,
    // so that callers can treat both in the same way

    private static final String LOG_TAG = LifecycleOperationTask.LOG_TAG;
    /**
     * Path segments and templates under the otav2 prefix. getURLForUseCase replaces the brace
     * placeholders with values from onlineParams. The two NAME constants are also used alone to
     * rewrite a full enrollment URL into a decryption-key URL.
     */
    private static final String DECRYPTION_KEY_ENDPOINT_NAME = "decryptionkey";
    private static final String UNBLOCK_ENDPOINT_NAME = "enrollment";
    private static final String OTAV2_PREFIX = "otav2";
    /**
     * Only {suid} appears in this template.
     */
    private static final String ACTIVATE_ENDPOINT = OTAV2_PREFIX + "/log/{suid}";
    private static final String DECRYPTION_KEY_ENDPOINT = OTAV2_PREFIX + "/" + DECRYPTION_KEY_ENDPOINT_NAME + "/{suid}/{l2uuid}";
    private static final String UNBLOCK_ENDPOINT = OTAV2_PREFIX + "/" + UNBLOCK_ENDPOINT_NAME + "/{suid}/{l2uuid}";
    private static final String PERSONALIZE_ENDPOINT = OTAV2_PREFIX + "/personalize/{suid}/{l2uuid}/{tauuid}";
    private final Logger logger;
    /**
     * Used for every IOException that wraps a lower-level failure, so callers see one message with
     * the real cause attached.
     */
    private final String DEFAULT_EX_MESSAGE = "Error while trying to get the required command";
    private final Configuration configuration;
    private final Context context;
    private final OnlineParameters onlineParams;
    private OnlineUseCases useCase;
    /**
     * Set only by the activation constructor. The RECORD_ACTIVATION body and log lines read
     * activationAction, firstActivationDate, teeUsed and activationHelper, so that use case needs
     * the first constructor.
     */
    private ActivationAction activationAction;
    private String firstActivationDate;
    private TEEClients teeUsed;
    private ActivationHelper activationHelper = null;


    /**
     * constructor for recording an activation
     */
    OnlineHelper(final Context context, final Configuration configuration, final ActivationAction activationAction, final String suid, final String taUUID,
                 final String firstActivationDate, final TEEClients teeUsed) {
        this.context = context;
        this.configuration = configuration;
        this.useCase = OnlineUseCases.RECORD_ACTIVATION;
        // This OnlineParameters has an empty sdUUID, and its TA version and request payload stay
        // null; the record-activation body uses none of them.
        this.onlineParams = new OnlineParameters(suid, taUUID);
        this.activationAction = activationAction;
        this.firstActivationDate = firstActivationDate;
        this.teeUsed = teeUsed;
        this.activationHelper = new ActivationHelper(teeUsed, taUUID);
        this.logger = new Logger(configuration.getLogLevel(), LOG_TAG, configuration.getUseCase());
    }

    /**
     * constructor for the given online use case
     */
    OnlineHelper(final OnlineParameters onlineParams, final Context context, final Configuration configuration, final OnlineUseCases useCase) {
        // Leaves the activation-only fields null, so this constructor fits the enrollment,
        // personalization and decryption-key use cases.
        this.context = context;
        this.onlineParams = onlineParams;
        this.useCase = useCase;
        this.configuration = configuration;
        logger = new Logger(configuration.getLogLevel(), LOG_TAG, configuration.getUseCase());
    }

    byte[] getCommand() throws IOException, NotPermittedException, NoSuchAlgorithmException {
        byte[] result;
        if (getURLForUseCase().startsWith("android.resource://")) {
            result = getUnblockCommandLocally(onlineParams);
        } else {
            byte[] content = getCommandRemotely(configuration.getServerRetries(), configuration.getServerTimeout());
            result = getUnblockResponseFromJSON(content);
            // Logged only after parsing succeeds, so a reply that fails JSON parsing is never
            // traced here.
            logger.trace("Content received from server: %s", Base64.encodeToString(content, Base64.NO_WRAP));
        }
        return result;
    }

    /**
     * Makes one remote call and splits the JSON reply into two parts. authorizationResponse is
     * Base64-decoded and the unblock command is pulled out of its ASN.1 set. installExtraData is
     * Base64-decoded as the encrypted symmetric key. A JSON error or an SDKException from the
     * ASN.1 step both surface as IOException.
     */
    EncryptedTAUnblockCommands getUnblockAndSymmetricKey() throws NoSuchAlgorithmException, IOException, NotPermittedException {
        byte[] response = getCommandRemotely(configuration.getServerRetries(), configuration.getServerTimeout());
        JSONObject jsonObject;
        try {
            String responseString = new String(response, Charset.forName("UTF-8"));
            logger.trace("trying to convert server response into JSON");
            jsonObject = new JSONObject(responseString);
            // A missing key already makes getString throw JSONException, which the outer catch
            // wraps as IOException.
            if (jsonObject.getString("authorizationResponse") == null || jsonObject.getString("installExtraData") == null) {
                throw new IOException(DEFAULT_EX_MESSAGE, new IllegalArgumentException("Illegal server response structure"));
            }
            logger.trace("unblock SD (base64) %s", jsonObject.getString("authorizationResponse"));
            logger.trace("encrypted symmetric key (base64) %s", jsonObject.getString("installExtraData"));

            byte[] unblockCommandEncodedAsSet = null;
            logger.trace("extracting unblock command from set");
            try {
                unblockCommandEncodedAsSet = ASN1Utils.extractUnblockCommandFromSet(Base64.decode(jsonObject.getString("authorizationResponse"), Base64.DEFAULT), logger);
                logger.trace("extracted unblock command: %s", HexUtils.toHexString(unblockCommandEncodedAsSet));
            } catch (SDKException msg) {
                throw new IOException(DEFAULT_EX_MESSAGE, new IllegalArgumentException("Illegal server response structure"));
            }
            logger.trace("trying to convert Base64 encoded data into byte[]");
            return new EncryptedTAUnblockCommands(unblockCommandEncodedAsSet, Base64.decode(jsonObject.getString("installExtraData"), Base64.DEFAULT));


        } catch (JSONException e) {
            throw new IOException(DEFAULT_EX_MESSAGE, e);
        }
    }

    /**
     * Same remote call and parsing as getUnblockAndSymmetricKey, but only installExtraData is read
     * and decoded; authorizationResponse is ignored.
     */
    byte[] getSymmetricKey() throws NoSuchAlgorithmException, IOException, NotPermittedException {
        byte[] response = getCommandRemotely(configuration.getServerRetries(), configuration.getServerTimeout());
        JSONObject jsonObject;
        try {
            String responseString = new String(response, Charset.forName("UTF-8"));
            logger.trace("trying to convert server response into JSON");
            jsonObject = new JSONObject(responseString);
            if (jsonObject.getString("installExtraData") == null) {
                throw new IOException(DEFAULT_EX_MESSAGE, new IllegalArgumentException("Illegal server response structure"));
            }
            logger.trace("trying to convert Base64 encoded data into byte[]");
            return Base64.decode(jsonObject.getString("installExtraData"), Base64.DEFAULT);

        } catch (JSONException e) {
            throw new IOException(DEFAULT_EX_MESSAGE, e);
        }
    }

    /**
     * Returns quietly when neither a base URL nor a full server URL is configured, so activation
     * logging is optional. Otherwise the reply body is discarded.
     */
    void logActivation(final int numberOfRetries, int connectionTimeOut) throws IOException, NotPermittedException, NoSuchAlgorithmException {
        if (getURLForUseCase() == null) {
            logger.trace("no URL provided, activation will not be logged");
            return;
        }
        getCommandRemotely(numberOfRetries, connectionTimeOut);

    }

    /**
     * Builds a client and POSTs a JSON body whose fields depend on useCase. Connect timeouts and
     * HTTP 408 are retried, up to numberOfRetries attempts in total. On HTTP 200 it returns the
     * reply body for the four fetch use cases and null for RECORD_ACTIVATION. It throws
     * NotPermittedException on 403 and IOException on any other outcome.
     */
    private byte[] getCommandRemotely(final int numberOfRetries, int connectionTimeOut) throws IOException, NotPermittedException, NoSuchAlgorithmException {
        HttpClient client;
        // With HTTPS required, the trust store holds only the configured server CA certificates,
        // and the https scheme is built from that store.
        if (configuration.isHttpsRequired()) {
            try {
                SSLContext sslContext = SSLContext.getInstance("TLS");
                KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // Loading with a null stream and password creates an empty in-memory store, which
                // is needed before entries can be added.
                trustStore.load(null, null);
                for (int i = 0; i < configuration.getServerCA().size(); i++) {
                    // The aliases cert_0, cert_1 and so on keep each CA entry distinct. The list
                    // elements must be Certificate instances or the cast throws.
                    trustStore.setCertificateEntry("cert_" + i, (Certificate) configuration.getServerCA().get(i));
                }
                TrustManagerFactory tf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tf.init(trustStore);
                sslContext.init(null, tf.getTrustManagers(), null);
                HttpParams params = new BasicHttpParams();

                HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
                HttpProtocolParams.setContentCharset(params, "UTF-8");
                SchemeRegistry schemeRegistry = new SchemeRegistry();
                schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

                URL url = new URL(getURLForUseCase());
                final int port = url.getPort() == -1 ? 443 : url.getPort();
                schemeRegistry.register(new Scheme("https", new SSLSocketFactoryImpl(trustStore), port));

                ClientConnectionManager cm = new ThreadSafeClientConnManager(
                        params, schemeRegistry);

                client = new DefaultHttpClient(cm, params);

            } catch (final KeyManagementException e) {
                logger.error(e.getMessage(), e);
                throw new IOException(DEFAULT_EX_MESSAGE, e);
            } catch (final KeyStoreException e) {
                logger.error(e.getMessage(), e);
                throw new IOException(DEFAULT_EX_MESSAGE, e);
            } catch (final UnrecoverableKeyException e) {
                logger.error(e.getMessage(), e);
                throw new IOException(DEFAULT_EX_MESSAGE, e);
            } catch (final CertificateException e) {
                logger.error(e.getMessage(), e);
                throw new IOException(DEFAULT_EX_MESSAGE, e);
            }
        } else {
            // Without HTTPS required, a default client with the library's default settings is
            // used.
            client = new DefaultHttpClient();
        }
        // Everything from here runs inside try/finally, so the connection manager is shut down on
        // every exit: success, retries used up, or an exception.
        try {
        String url = getURLForUseCase();
        if (url == null) {
            throw new AssertionError("The URL is not supposed to be null at this point!");
        }
        HttpPost httpPost = new HttpPost(url);
        httpPost.setHeader("X-OTA-Version", "1.0"); // version of the server API support
        final HttpParams httpRequestParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpRequestParameters,
                connectionTimeOut); // time to be used a time out  on a SPECIFIC single attempt
        httpPost.setParams(httpRequestParameters);
        httpPost.setHeader(HTTP.CONTENT_TYPE, "application/json");

        // The app's package name and versionName go into the body. A failed package lookup is
        // wrapped as IOException before any request is sent.
        String pName = context.getPackageName();
        String taVersion = onlineParams.getTaVersion();
        String versionName;

        PackageInfo pInfo;
        try {
            pInfo = context.getPackageManager().getPackageInfo(pName, 0);
            versionName = pInfo.versionName;
        } catch (final PackageManager.NameNotFoundException e) {
            throw new IOException(DEFAULT_EX_MESSAGE, e);
        }

        JSONObject json = new JSONObject();


        try {
            // The four fetch use cases send the Base64 request payload, app name, app version and
            // TA version, which is empty when none was given. The two decryption-key use cases add
            // the encrypted symmetric key. Personalization adds the developer payload only when
            // one is configured.
            if (useCase == OnlineUseCases.ENROLLMENT || useCase == OnlineUseCases.ENROLLMENT_AND_DECRYPTION_KEY
                    || useCase == OnlineUseCases.PERSONALIZATION || useCase == OnlineUseCases.DECRYPTION_KEY) {
                json.put("otahandler-response", onlineParams.getOtahandlerResponse());
                json.put("appName", pName);
                json.put("appVersion", versionName);
                json.put("taVersion", taVersion);
                if (useCase == OnlineUseCases.ENROLLMENT_AND_DECRYPTION_KEY || useCase == OnlineUseCases.DECRYPTION_KEY) {
                    json.put("installExtraData", onlineParams.getEncryptedSymmetricKey());
                }
                if (useCase == OnlineUseCases.PERSONALIZATION) {
                    if (configuration.getDeveloperPayload() != null) {
                        json.put("developer-payload", configuration.getDeveloperPayload());
                    }
                }
            }

            // The activation record sends the app identity, the action label from
            // ActivationHelper, the TA UUID and the first activation date.
            if (useCase == OnlineUseCases.RECORD_ACTIVATION) {
                json.put("appName", pName);
                json.put("appVersion", versionName);
                json.put("action", activationHelper.getActionLabel(activationAction));
                json.put("taUUID", onlineParams.getTaUUID());
                json.put("firstActivation", firstActivationDate);
            }
        } catch (JSONException e) {
            throw new IOException(DEFAULT_EX_MESSAGE, e);
        }

        StringEntity reqEntity;
        try {
            logger.trace("reqEntity:%s", json.toString());
            reqEntity = new StringEntity(json.toString(0));
        } catch (UnsupportedEncodingException e) {
            throw new IOException(DEFAULT_EX_MESSAGE, e);
        } catch (JSONException e) {
            throw new IOException(DEFAULT_EX_MESSAGE, e);
        }


        httpPost.setEntity(reqEntity);
        // connection timeouts and HTTP 408 are retried; 403 and other error codes fail at once
        HttpResponse response;
        // statusCode stays 0 and content stays null until a response arrives. cte keeps the last
        // connect timeout, so the code after the loop can tell a timeout from an HTTP failure.
        int attempt = 0;
        int statusCode = 0;
        byte[] content = null;
        boolean retry;
        ConnectTimeoutException cte = null;
        // Trace with numberOfRetries 3: three 408 replies give attempts 1, 2 and 3. The third ends
        // the loop with statusCode 408 and cte null, so "unable to get certificates" is thrown.
        // Three connect timeouts leave statusCode 0 and cte set, so a "connection timeout"
        // IOException is thrown. A value of 0 or 1 still makes one attempt, because the loop body
        // runs before the check.
        do {
            retry = false;
            try {

                if (useCase == OnlineUseCases.ENROLLMENT || useCase == OnlineUseCases.ENROLLMENT_AND_DECRYPTION_KEY) {
                    logger.info("Going online to retrieve Unblock SD command from TAM server");
                }
                if (useCase == OnlineUseCases.PERSONALIZATION) {
                    logger.info("Going online to retrieve Personalization commands from TAM server");
                }
                if (useCase == OnlineUseCases.RECORD_ACTIVATION) {
                    logger.trace("Going online to record %s activation", teeUsed.getInternalName());
                }
                if (useCase == OnlineUseCases.DECRYPTION_KEY) {
                    logger.debug("going online to get the decryption key for the encrypted ta binary");
                }
                logger.info("Contacting %s", httpPost.getURI().toString());

                response = client.execute(httpPost);

                statusCode = response.getStatusLine().getStatusCode();
                logger.debug("Received HTTP response %d", statusCode);
                switch (statusCode) {
                    case HttpURLConnection.HTTP_OK:
                        content = IOUtils.inputStreamToByteArray(response.getEntity().getContent());
                        break;

                    case HttpURLConnection.HTTP_FORBIDDEN:
                        throw new NotPermittedException("TAM v2 server returned http code 403 - Forbidden");

                    case HttpURLConnection.HTTP_CLIENT_TIMEOUT:
                        // The 408 body is consumed so its connection can be released before the
                        // same request is sent again.
                        if (response.getEntity() != null) {
                            response.getEntity().consumeContent();
                        }
                        attempt++;
                        if (attempt < numberOfRetries) {
                            retry = true;
                            logger.warn("timeout while contacting the TAM server, retrying");
                        } else {
                            retry = false;
                        }
                        break;
                    default:
                        // Any status other than 200, 403 and 408 ends the call at once, with no
                        // retry.
                        throw new IOException("Permanent error in trying to retrieve unblock command. HTTP status code " + statusCode);
                }
            } catch (final ConnectTimeoutException e) {
                // A connect timeout always sets retry; only the while condition limits the
                // attempts.
                attempt++;
                cte = e;
                retry = true;
            }
        } while (retry && attempt < numberOfRetries);

        // If a connect timeout is followed by a 408 on the last attempt, cte is still set, so the
        // connection-timeout exception is thrown rather than the HTTP-code message.
        if (statusCode == HttpURLConnection.HTTP_OK) {
            if (useCase == OnlineUseCases.ENROLLMENT || useCase == OnlineUseCases.PERSONALIZATION
                    || useCase == OnlineUseCases.ENROLLMENT_AND_DECRYPTION_KEY || useCase == OnlineUseCases.DECRYPTION_KEY) {
                return content;
            }
            // RECORD_ACTIVATION gets null even on 200; the body read above is dropped.
            return null;
        } else if (cte == null) {
            throw new IOException(("unable to get certificates: HTTP code:" + statusCode));
        } else {
            throw new IOException("connection timeout", cte);
        }
        } finally {
            client.getConnectionManager().shutdown();
        }
    }

    private String getURLForUseCase() {
        String basicURL = null;
        boolean newUrlSchemeSetSAC = false;
        //TAM v2 base setting (when format is otav2/xxx)
        if (configuration.getServerBaseUrl() != null) {
            basicURL = configuration.getServerBaseUrl();
            newUrlSchemeSetSAC = true;
        } else {
            //full server URL
            basicURL = configuration.getServerUrl();
        }
        if (basicURL == null) {
            return null;
        }
        if (newUrlSchemeSetSAC && !basicURL.endsWith("/")) {
            basicURL += "/";
        }
        String url;
        switch (useCase) {
            case ENROLLMENT:
            case ENROLLMENT_AND_DECRYPTION_KEY:
                // In full-URL mode, any {suid} and {l2uuid} placeholders in the configured URL are
                // replaced; String.replace leaves the URL unchanged if they are absent.
                url = newUrlSchemeSetSAC ? basicURL + UNBLOCK_ENDPOINT : basicURL;
                url = url.replace("{suid}", onlineParams.getSuid());
                url = url.replace("{l2uuid}", onlineParams.getSdUUID());

                return url;
            case PERSONALIZATION:
                // Full-URL mode appends a /{tauuid} segment to the configured URL.
                url = newUrlSchemeSetSAC ? basicURL + PERSONALIZE_ENDPOINT : basicURL + "/{tauuid}";
                url = url.replace("{suid}", onlineParams.getSuid());
                url = url.replace("{l2uuid}", onlineParams.getSdUUID());
                url = url.replace("{tauuid}", onlineParams.getTaUUID());
                return url;
            case RECORD_ACTIVATION:
                // Full-URL mode derives the log URL from the configured server URL through
                // getLoggingURL, which throws if the URL has no otav2/ segment.
                return newUrlSchemeSetSAC ? (basicURL + ACTIVATE_ENDPOINT).replace("{suid}", onlineParams.getSuid()).replace("{tauuid}", onlineParams.getTaUUID())
                        : getLoggingURL(configuration.getServerUrl());
            case DECRYPTION_KEY:
                // Full-URL mode rewrites the segment, so .../otav2/enrollment/{suid}/{l2uuid}
                // becomes .../otav2/decryptionkey/{suid}/{l2uuid}; every occurrence of
                // "enrollment" in the URL is replaced.
                url = newUrlSchemeSetSAC ? basicURL + DECRYPTION_KEY_ENDPOINT : basicURL.replace(UNBLOCK_ENDPOINT_NAME, DECRYPTION_KEY_ENDPOINT_NAME);

                url = url.replace("{suid}", onlineParams.getSuid());
                url = url.replace("{l2uuid}", onlineParams.getSdUUID());

                return url;
            default:
                throw new AssertionError("THPAgent is not supposed to go online for " + useCase.name().replace("_", " "));
        }
    }


    private byte[] getUnblockCommandLocally(final OnlineParameters onlineParams)
            throws IOException {

        // The template is lowercased before substitution, so its placeholders must be written in
        // lowercase, while the inserted suid and package name keep their case.
        String finalURLtoOpen = configuration.getServerUrl().toLowerCase();
        finalURLtoOpen = finalURLtoOpen.replace("{suid}",
                onlineParams.getSuid());
        String packageName = context.getPackageName();
        finalURLtoOpen = finalURLtoOpen
                .replace("{package}", packageName);
        logger.trace("Final URL of the local unblock command: "
                + finalURLtoOpen);

        Uri uri = Uri.parse(finalURLtoOpen);
        InputStream fileWithStream = null;
        byte[] returnArray;
        // The stream is opened outside the try, so if openInputStream throws there is nothing to
        // close. Once it is open, the finally block closes it even when reading fails.
        fileWithStream = context.getContentResolver().openInputStream(uri);

        try {
            returnArray = IOUtils.inputStreamToByteArray(fileWithStream);
        } finally {
            fileWithStream.close();
        }
        return returnArray;
    }

    /**
     * Returns the Base64-decoded authorizationResponse as received, still in its set encoding;
     * unlike getUnblockAndSymmetricKey, no command is extracted from it. The bytes are decoded
     * with the platform default charset.
     */
    private byte[] getUnblockResponseFromJSON(final byte[] content) throws IOException {
        try {
            String responseString = new String(content);
            JSONObject jsonObject = new JSONObject(responseString);
            byte[] unblockCommandAsSet = Base64.decode(jsonObject.getString("authorizationResponse"), Base64.DEFAULT);
            return unblockCommandAsSet;
        } catch (JSONException e) {
            throw new IOException(DEFAULT_EX_MESSAGE, e);
        }
    }

    private String getLoggingURL(final String enrollmentEndPoint) {
        if (!enrollmentEndPoint.contains("otav2/")) {
            throw new IllegalArgumentException("the enrollment URL does not contain " + "otav2/");
        }
        return enrollmentEndPoint.substring(0, enrollmentEndPoint.indexOf("otav2/") + 6) + "log/" + onlineParams.getSuid();
    }


    @Override
    public void log(final String message) throws Exception {
        logActivation(configuration.getServerRetries(), configuration.getServerTimeout());
    }


}
