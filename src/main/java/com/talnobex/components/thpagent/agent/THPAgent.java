package com.talnobex.components.thpagent.agent;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.Log;

import com.talnobex.components.thpagent.api.remotelogger.RemoteLogger;
import com.talnobex.components.thpagent.api.tamanager.TAManager;
import com.talnobex.components.thpagent.listener.GetDeviceInfoListener;
import com.talnobex.components.thpagent.listener.InstallTAListener;
import com.talnobex.components.thpagent.listener.PersonalizeTAListener;
import com.talnobex.components.thpagent.listener.UninstallTAListener;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;

/**
 * Main entry point for using the SDK.  Use of this class is pretty simple:
 * <br/><br/>
 * 1. Create and instance of the class: <strong>THPAgent thpAgent = new THPAgent(Activity.this);</strong>
 * <br/>
 * 2. (Optional) Set the TAManager: <strong>thpAgent.setTAManager(MyTAManager);</strong>
 * <br/>
 * 3. (Optional) Set a RemoteLogger: <strong>thpAgent.setRemoteLogger(MyRemoteLogger)</strong>
 * <br/>
 * 4. (Optional) Set the server timeout: <strong>thpAgent.setServerTimeout(timeout);</strong>
 * <br/>
 * 5. (Optional) Set the server retries: <strong>thpAgent.setServerRetries(retries);</strong>
 * <br/>
 * 6. (Optional) If https is required, then you'll need to add at least one CA certificate.<br/>
 * For example: <strong>thpAgent.setServerCA(List&lt;X509Certificate&gt; myCAs)</strong>
 * <br/>
 * 7. (Optional) Add any developer data you might with to have passed to THP server to parameterize
 * your installation.  This is just plain text that gets directly to the server.<br/>
 * For example: <strong>setDeveloperPayload("my payload");</strong>
 * <br/>
 * 8. Set the http/https URL <u>(without /pma suffix)</u> that will be used to connect to the TAM
 * using setServerBaseUrl.
 * <br/>
 * 9. Call installOrUpdateTA or uninstallTA to install/update or uninstall, respectively.
 * installOrUpdateTA takes the following arguments:
 * <ul>
 *      <li><strong>App ID or class type</strong>: for the Trusted App you're managing</li>
 *      <li><strong>InstallTAListener</strong>: this is an interface where you'll implement methods
 *      for what to do when installation succeeds and fails</li>
 *      <li><strong>TEEMode</strong>: for some use cases you can
 *      configure a fallback mode</li>
 *      <li><strong>Boolean</strong>: set this to true to ignore the stored settings, otherwise set it to false</li>
 * </ul>
 */
public final class THPAgent {

    private Context context;

    private SharedPreferences sharedPreferences;

    /**
     * One Configuration is shared by all calls on this agent. Each operation overwrites the use
     * case, and other settings persist from earlier calls.
     */
    private Configuration configuration = new Configuration();

    private TAManager taManager;

    private RemoteLogger remoteLogger;

    static final String LOG_WARN_NO_TAM_URL_PROVIDED_SWP = "No TAM url has been provided: " +
            "please consider updating your code as in future releases " +
            "setting the TAM url will be mandatory";

    static String LOG_WARN_DEPRECATED_SETSERVERURL = "The TAM server url was set using the deprecated " +
            "method setServerUrl. Please consider updating your code, as setServerUrl will be removed in future releases";

    /**
     * THPAgent constructor.  Instantiate the SDK to perform TA-management tasks.
     * @param mainActivity - context for operation, this is generally the calling activity
     */
    public THPAgent(Context mainActivity){
        // The private no-op constructor runs first. The context must be set before the preferences
        // are derived from it.
        this();
        this.context = mainActivity;
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // NativeWrapper.context is static, so the most recently constructed agent's context
        // applies process-wide.
        NativeWrapper.registerPlatformContext(this.context);
        NativeWrapper.context = this.context;
    }

    /**
     * Install or update the Trusted App whose appId is provided in the supplied String.
     * @param appId the ID of the Trusted App that will be installed
     * @param listener - the Listener or Callback object
     * @param fallbackMode - the TEE mode to be used
     * @param ignoreFlags - when set to "true", the Agent will ignore its stored settings
     * @throws IllegalArgumentException thrown if the configuration is not valid
     */
    public final void installOrUpdateTA(String appId, InstallTAListener listener, TEEMode fallbackMode, boolean ignoreFlags)
            throws IllegalArgumentException {

        // validate parameters
        configuration.setUseCase(UseCases.INSTALL_TA);
        // Use case, stored-settings flag and mode are set before validateConfiguration, which
        // reads the configuration.
        configuration.setIgnoreStoredSettings(ignoreFlags);
        configuration.setTeeMode(fallbackMode);
        this.validateConfiguration();

        // now we're ready to execute the task
        LifecycleOperationTask task = LifecycleOperationTask.buildInstallTATask(
                appId,
                context,
                listener,
                configuration,
                taManager,
                remoteLogger,
                sharedPreferences
        );
        task.execute();

    }

    /**
     * <strong>This is for getting device info only.</strong><br />
     * Invoke this to get information about the device.
     * @param listener - the Listener or Callback object
     */
    public final void getDeviceInfo(GetDeviceInfoListener listener){
        // validate parameters
        configuration.setUseCase(UseCases.GET_DEVICE_INFO);
        // Device info always runs in TEE mode and ignores stored settings. It is also exempt from
        // the TAM url requirement in validateConfiguration.
        configuration.setTeeMode(TEEMode.TEE);
        configuration.setIgnoreStoredSettings(true);
        this.validateConfiguration();

        // now we're ready to execute the task
        LifecycleOperationTask task = LifecycleOperationTask.buildGetDeviceInfoTask(
                context,
                listener,
                configuration,
                taManager,
                sharedPreferences
        );
        task.execute();
    }

    /**
     * Install or update the Trusted App encapsulated by the supplied class.
     * The SDK loads the library named after the simple name of the class, suffixed with "JavaClient",
     * then reads the Trusted App Id from the static field "ta" + simple name + "_install_ta".
     * @param taClass Dynamic TA class
     * @param listener - the Listener or Callback object
     * @param fallbackMode - the TEE mode to be used
     * @param ignoreFlags - when set to "true", the Agent will ignore its stored settings
     * @throws NullPointerException thrown when taClass is null
     *
     * @throws IllegalArgumentException thrown if:
     *                                  1. the expected Trusted App Id could not be resolved
     *                                  2. the configuration is not valid
     *
     * @throws SecurityException thrown if a security manager exists and the load method denies read access to the library
     *
     * @throws UnsatisfiedLinkError thrown if:
     *                              1. the file does not exist
     *                              2. the file could not be loaded as a library
     */
    public final void installOrUpdateTA(Class taClass, InstallTAListener listener, TEEMode fallbackMode, boolean ignoreFlags)
            throws IllegalArgumentException, SecurityException, UnsatisfiedLinkError, NullPointerException {
        // attempt to load the CA library
        String taName = taClass.getSimpleName();
        // Example: for a class named Foo this loads "FooJavaClient" (libFooJavaClient.so on
        // Android) and later reads the field "taFoo_install_ta". A null taClass throws
        // NullPointerException here, before the try.
        String library = taName + "JavaClient";
        Log.i("THPAGENT", "loading CA stub library: " + library);
        // Each catch only logs and rethrows the same exception, so callers see the original error
        // type.
        try {
            System.loadLibrary(library);
        } catch (IllegalArgumentException e) {
            Log.e("THPAGENT", "failed to load library: " + library);
            throw e;
        } catch (SecurityException e) {
            Log.e("THPAGENT", "failed to load library: " + library);
            throw e;
        } catch (UnsatisfiedLinkError e) {
            Log.e("THPAGENT", "failed to load library: " + library);
            throw e;
        } catch (NullPointerException e) {
            Log.e("THPAGENT", "failed to load library: " + library);
            throw e;
        }

        // resolve the Trusted App Id from the matching static field
        String appIdVar = "ta" + taName + "_install_ta";
        String appId;
        try {
            // get(null) reads a static field. A missing field, an instance field, or a non-String
            // value all end up as IllegalArgumentException.
            appId = (String) taClass.getField(appIdVar).get(null);
        } catch (Exception e) {
            Log.e("THPAGENT", "failed to find Trusted App ID in resource bundle:" + appIdVar);
            throw new IllegalArgumentException("Failed to local App ID " + appIdVar);
        }

        // kick off the installation procedures
        installOrUpdateTA(appId, listener, fallbackMode, ignoreFlags);
    }

    /**
     * Deprecated installOrUpdate method. It's recommended to use installOrUpdateTA() instead.
     * @param appId the ID of the Trusted App that will be installed
     * @param listener - the Listener or Callback object
     * @param fallbackMode - the TEE mode to be used
     * @param ignoreFlags - when set to "true", the Agent will ignore its stored settings
     * @throws IllegalArgumentException thrown if the configuration is not valid
     */
    @Deprecated
    public final void installOrUpdate(String appId, InstallTAListener listener, TEEMode fallbackMode, boolean ignoreFlags)
            throws IllegalArgumentException {
        installOrUpdateTA(appId, listener, fallbackMode, ignoreFlags);
    }

    /**
     * Uninstall a Trusted App from the TrustZone of a device.
     *
     * @param appId  the ID of the Trusted App that will be uninstalled
     * @param listener - the Listener or Callback object
     */
    public final void uninstallTA(String appId, UninstallTAListener listener) throws IllegalArgumentException {

        // check for software protection mode
        // uninstall is not supported here
        //
        configuration.setUseCase(UseCases.UNINSTALL_TA);

        // Uninstall does not run validateConfiguration. The only check is rejecting SWP, whose
        // value is 2.
        if (configuration.getTeecChoice(sharedPreferences) == TEEMode.SWP.getValue())
            throw new IllegalArgumentException("TA installed in Software Protection mode cannot be uninstalled");


        // now we're ready to execute the task
        LifecycleOperationTask task = LifecycleOperationTask.buildUninstallTATask(
                appId,
                context,
                listener,
                configuration,
                taManager,
                remoteLogger,
                sharedPreferences
        );
        task.execute();
    }

    /**
     * Personalize a Trusted App.
     *
     * @param appId the ID of the Trusted App that will be personalized
     * @param listener - the Listener or Callback object
     */
    public final void personalizeTA(String appId, PersonalizeTAListener listener) throws IllegalArgumentException {

        configuration.setUseCase(UseCases.PERSONALIZE_TA);
        // Validation runs before the SWP check, so a configuration error is reported ahead of the
        // SWP rejection.
        this.validateConfiguration();

        // check for software protection mode
        // personalization is not supported
        //
        if (configuration.getTeecChoice(sharedPreferences) == TEEMode.SWP.getValue())
            throw new IllegalArgumentException("TA installed in Software Protection mode cannot be personalized");

        // now we're ready to execute the task
        LifecycleOperationTask task = LifecycleOperationTask.buildPersonalizeTATask(
                appId,
                context,
                listener,
                configuration,
                taManager,
                remoteLogger,
                sharedPreferences
        );
        task.execute();
    }

    /**
     * Sets the scheme and server part of the URL used to connect to the TAM.
     * <b>Do not</b> append the pma suffix!
     * @param serverBaseUrl scheme and server part of TAM url, without the pma suffix. Can be https or http
     */
    public final THPAgent setServerBaseUrl(String serverBaseUrl){
        // Setters only store values and return this for chaining. Nothing is checked until an
        // operation calls validateConfiguration.
        configuration.setServerBaseUrl(serverBaseUrl);
        return this;
    }


    /**
     * @deprecated Use {@link #setServerBaseUrl(String serverBaseUrl)} instead.
     * Sets the URL for the server.
     * @param serverUrl radix/base of the REST endpoint for the THP backend server
     */
    @SuppressWarnings("unused")
    @Deprecated
    public final THPAgent setServerUrl(String serverUrl){
        configuration.setServerUrl(serverUrl);
        return this;
    }

    /**
     * Sets the communication timeout for the sever call
     * @param serverTimeout setting of communication timeout with server
     */
    @SuppressWarnings("unused")
    public final THPAgent setServerTimeout(int serverTimeout){
        configuration.setServerTimeout(serverTimeout);
        return this;
    }


    /**
     * Sets the number of retries for the sever call
     * @param serverRetries number of retries of the communication with server
     */
    @SuppressWarnings("unused")
    public final THPAgent setServerRetries(int serverRetries){
        configuration.setServerRetries(serverRetries);
        return this;
    }


    /**
     * Sets the CA for the server, if https is expected
     * @param serverCA list of one or more CA certificates
     */
    @SuppressWarnings({"unused", "ConstantConditions"})
    public final THPAgent setServerCA(List<X509Certificate> serverCA){
        configuration.setServerCA(serverCA);
        return this;
    }


    /**
     * Sets a CA for the server, if https is expected.
     * This method takes in the certificate as a string.
     * @param serverCA the CA certificate as a string
     */
    @SuppressWarnings("unused")
    public final THPAgent setServerCA(String serverCA) throws CertificateException {
        configuration.setServerCA(serverCA);
        return this;
    }


    /**
     * Add an arbitrary data payload which will be echoed to the backend server.
     * @param developerPayload data provided by the developer to parameterize the back-end server
     */
    @SuppressWarnings("unused")
    public final THPAgent setDeveloperPayload(String developerPayload){
        configuration.setDeveloperPayload(developerPayload);
        return this;
    }


    /**
     * Sets debugging information
     * @param debugLevel the log level to be used
     */
    @SuppressWarnings("unused")
    public final THPAgent setLogLevel(LogLevel debugLevel){
        configuration.setLogLevel(debugLevel);
        return this;
    }

    /**
     * <p>
     * Sets the TAManager used for the actual operation of the SDK.
     * Without a TAManager and without a TAM url, the configuration is rejected
     * unless the WhiteBox client is chosen or device info is requested.
     * </p>
     *
     * @param taManager the host application's TAManager object
     */
    @SuppressWarnings("unused")
    public final THPAgent setTAManager(TAManager taManager) {

        // Null is accepted here. Whether a TAManager is required is decided later by
        // validateConfiguration.
        this.taManager = taManager;
        return this;
    }

    /**
     * <p>
     * Sets the RemoteLogger
     * This can be used to log important events to the host application which
     * can then send it to an external service
     * </p>
     * @param remoteLogger RemoteLogger object
     */
    @SuppressWarnings("unused")
    public final THPAgent setRemoteLogger(RemoteLogger remoteLogger) {

        this.remoteLogger = remoteLogger;
        return this;
    }

    /**
     * <p>
     *     Invoked by public API methods, this method validates
     *     the {@code Configuration} object, testing for sanity of parameters supplied by the client.
     * </p>
     * @throws IllegalArgumentException simply thrown then the Configuration object is not valid
     */
    private void validateConfiguration() throws IllegalArgumentException {

        // Throws only when all of these hold: no url of either kind, the chosen client is not
        // WHITEBOX, no TAManager is set, and the use case is not GET_DEVICE_INFO.
        if (configuration.getServerUrl()==null && configuration.getServerBaseUrl()==null && configuration.getTeecChoice(sharedPreferences)!=TEEClients.WHITEBOX.getValue()
                && this.taManager == null && configuration.getUseCase() != UseCases.GET_DEVICE_INFO) {
            throw new IllegalArgumentException("No TAM url has been provided");
        }

        // WhiteBox without any url is allowed and only logged as a warning.
        if (configuration.getServerUrl()==null && configuration.getServerBaseUrl()==null && configuration.getTeecChoice(sharedPreferences)==TEEClients.WHITEBOX.getValue()) {
            Log.w("THPAGENT",LOG_WARN_NO_TAM_URL_PROVIDED_SWP);
        }

        // The warning appears only when the deprecated url alone is set. Setting both urls
        // produces no warning.
        if ((configuration.getServerUrl()!=null && configuration.getServerBaseUrl()==null)) {
            Log.w("THPAGENT",LOG_WARN_DEPRECATED_SETSERVERURL);
        }

        // Rejects both a null and an empty certificate list when https is required.
        if (configuration.isHttpsRequired() &&
                (configuration.getServerCA() == null || configuration.getServerCA().isEmpty())) {
            throw new IllegalArgumentException("https is required, but no certificates were provided");
        }
    }

    /**
     * Used only through this() from the public constructor, so every instance has a context.
     */
    private THPAgent(){
        //no op
    }

}
