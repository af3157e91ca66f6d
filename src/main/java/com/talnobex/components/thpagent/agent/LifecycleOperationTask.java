/*
 * Runs one trusted-application lifecycle operation off the UI thread and hands the result to a
 * listener on the main thread: install or update, personalize, uninstall, or a device info query.
 * A build method fixes the listener. doInBackground then assembles the TAManager list, initializes
 * the TEE through NativeWrapper.otainit, and dispatches on the configuration's use case. Each
 * operation method fetches command payloads through getPayload and runs them against the SDTA
 * through the TEEHelper. A parameters map grows step by step, so later payload requests depend on
 * values read from earlier TEE responses. After a successful install, activation epochs and SUIDs
 * are kept in SharedPreferences and reported remotely. The eventFired flag lets onPostExecute
 * deliver outcomes from the early returns that skipped fireEvent.
 */
package com.talnobex.components.thpagent.agent;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Base64;

import com.velvefen.pcd.util.asn1.BERDecodingException;
import com.talnobex.asn1types.gp.UUID;
import com.talnobex.asn1types.gp.constants.WellKnownSDLifecycleStates;
import com.talnobex.asn1types.gp.securitycontainer.getsddefreq.GetSdDefReqSecurityContainer;
import com.talnobex.asn1types.gp.securitycontainer.getsddefresp.GetSdDefRespSecurityContainer;
import com.talnobex.asn1types.gp.securitycontainer.gettadefresp.GetTaDefRespSecurityContainer;
import com.talnobex.asn1types.gp.securitycontainer.getteedefresp.GetTeeDefRespSecurityContainer;
import com.talnobex.asn1types.gp.trustedapplication.Version;
import com.talnobex.components.se.R;
import com.talnobex.components.thpagent.agent.asn1.cmdresp.SecurityContainer;
import com.talnobex.components.thpagent.api.remotelogger.RemoteLogger;
import com.talnobex.components.thpagent.api.tamanager.TAManager;
import com.talnobex.components.thpagent.event.EventType;
import com.talnobex.components.thpagent.event.GetDeviceInfoOutcome;
import com.talnobex.components.thpagent.event.Outcome;
import com.talnobex.components.thpagent.exception.SDKException;
import com.talnobex.components.thpagent.exception.TEEUnavailableException;
import com.talnobex.components.thpagent.listener.GetDeviceInfoListener;
import com.talnobex.components.thpagent.listener.InstallTAListener;
import com.talnobex.components.thpagent.listener.PersonalizeTAListener;
import com.talnobex.components.thpagent.listener.UninstallTAListener;
import com.talnobex.teec4java.Session;
import com.talnobex.utils.ASN1Utils;
import com.talnobex.utils.HexUtils;
import com.talnobex.utils.IOUtils;

import java.io.IOError;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Worker responsible for performing life cycle related operations such as TA installation, update,
 * personalization, uninstallation and device info retrieval
 */
class LifecycleOperationTask extends AsyncTask<Void, Void, Outcome> {
    /**
     * The Context representing the caller's context
     */
    private final Context context;

    /**
     * If this is null, no callback will be called.
     */
    private InstallTAListener installTAListener;
    /**
     * Set only by buildPersonalizeTATask. fireEvent calls it for PERSONALIZE_TA when it is
     * non-null; the other build methods leave it null.
     */
    private PersonalizeTAListener personalizeTAListener;
    /**
     * Set only by buildUninstallTATask. fireEvent calls it for UNINSTALL_TA when it is non-null;
     * the other build methods leave it null.
     */
    private UninstallTAListener uninstallTAListener;

    /**
     * Resource ID of the raw TA bundle, passed to the openRawResource method when the bundle must be read.
     */
    private int authBlobResourceID;

    /**
     * The return codes are compared with Long.equals against the boxed codes that
     * ExecuteCommandResult and SecurityContainer report. They are kept as Long objects so equals
     * compares values of the same boxed type.
     */
    private final static Long TEE_SUCCESS = 0x0L;
    /**
     * The code that the install and uninstall steps accept as "item absent". Install branches on
     * it to create the missing SD or TA, and uninstall treats it as already done. Personalization
     * turns it into an IllegalStateException outcome.
     */
    private final static Long TEE_ERROR_ITEM_NOT_FOUND = 0xFFFF0008L;

    /**
     * THPAgent configuration.
     */
    private final Configuration configuration;

    /**
     * Used to log. It has the same log level and the same useCase as the configuration.
     */
    private Logger log;
    /**
     * The tag given to the Logger built in each constructor. The field is static and not final, so
     * a change affects only tasks constructed afterwards.
     */
    static String LOG_TAG = "THPAGENT";

    //return code of otainit on success
    private static final int OTAINIT_SUCCESS = 1;


    /**
     * Every SDTA session open and close, and every command sent by the operation methods, goes
     * through this helper. The constructor builds a TalnobexTEEHelper, and setTEEHelper can
     * replace it before the task runs.
     */
    private TEEHelper teeHelper;

    /**
     * True when no blob name was given. In that case doInBackground refuses to build a default
     * TAManager for every use case except GET_DEVICE_INFO.
     */
    private boolean blobNull = false;

    /**
     * The TEE client reported back by initializeTEE. installTA and getDeviceInfo do their TEE work
     * only when it equals TALNOBEX_TEE.
     */
    private TEEClients initializedTEE;

    /**
     * Set by installTA once it has unblocked the L2 SD and stored the first activation itself.
     * doInBackground then skips its own activation recording for this run.
     */
    private boolean performedUnblock = false;

    /**
     * This is set only by installTA on the TALNOBEX_TEE path.
     */
    private UUID talnobexTeeSUID = null;

    /**
     * getPayload consults the managers in insertion order. The TAManager passed to a build method
     * is added first, and the DefaultTAManager built from the bundle is appended later in
     * doInBackground. As a result, the custom manager gets the first chance at every payload.
     */
    private List<TAManager> taManagers = null;

    /**
     * The hex string left after ta_ is removed from the blob name. It is used as the TA_UUID
     * parameter and as part of the ActivationHelper keys. It stays null for the device info task.
     */
    private String tauuid;

    /**
     * When this is null, activation records are sent through OnlineHelper instead.
     */
    private RemoteLogger remoteLogger;

    /**
     * Set right after doInBackground calls fireEvent, so that onPostExecute does not deliver the
     * same outcome a second time.
     */
    private boolean eventFired = false;

    /**
     * Holds the TEE client choice, which Configuration reads and writes. Also holds the activation
     * epochs and SUIDs stored under the keys that ActivationHelper derives.
     */
    private SharedPreferences sharedPreferences;


    /**
     * Private constructor, one of the <code>build()</code> static methods should be used to create a new instance.
     * @param blobName                  the name (to be passed to getIdentifier()) of the blob resource that refers to the
     *                                  authorization blob
     * @param context                   the caller's context
     * @param configuration      the agent configuration to be used
     *
     */
    private LifecycleOperationTask(String blobName, Context context, Configuration configuration,
                                   TAManager taManager, RemoteLogger remoteLogger, SharedPreferences sharedPreferences) {
        this.context = context;

        // A name such as ta_0a1b gives two things: the raw resource ID, looked up by name, and
        // tauuid 0a1b. Note that replace removes every occurrence of ta_, not only the leading
        // one.
        if (blobName != null) {
            this.authBlobResourceID = getAuthBlobResourceIDFromString(blobName);
            String taUUID = blobName.replace("ta_", "");
            this.tauuid = taUUID;
        }
        else {
            blobNull = true;
        }

        this.configuration = configuration;
        // The log level and the use case are passed by value when the task is constructed. A later
        // setUseCase on the configuration therefore does not change what this logger was given.
        this.log = new Logger(configuration.getLogLevel(), LOG_TAG, configuration.getUseCase());
        teeHelper = new TalnobexTEEHelper(this.log);

        // The list is created even when no custom manager is given, because doInBackground appends
        // the default manager to it.
        this.taManagers = new ArrayList<TAManager>();
        if (taManager != null) {
            this.taManagers.add(taManager);
        }

        if (remoteLogger != null) {
            this.remoteLogger = remoteLogger;
        }

        this.sharedPreferences = sharedPreferences;
    }

    /**
     * Each build method runs the private constructor and then sets only its own listener field.
     * The other three listener fields stay null, so fireEvent does nothing for a use case whose
     * listener was never set.
     */
    static LifecycleOperationTask buildInstallTATask(String blobName, Context context,
                                                            InstallTAListener installTAListener,
                                                            Configuration configuration, TAManager p_tamManager,
                                                            RemoteLogger remoteLogger, SharedPreferences sharedPreferences) {
        final LifecycleOperationTask t = new LifecycleOperationTask(blobName, context,
                                                                    configuration, p_tamManager, remoteLogger, sharedPreferences);


        t.installTAListener = installTAListener;
        return t;
    }

    /**
     * Builds the uninstall task. The blob name is still needed because uninstallTA sends tauuid as
     * TA_UUID.
     */
    static LifecycleOperationTask buildUninstallTATask(String blobName, Context context,
                                                              UninstallTAListener uninstallTAListener,
                                                              Configuration configuration, TAManager taManager, RemoteLogger remoteLogger, SharedPreferences sharedPreferences) {
        final LifecycleOperationTask t = new LifecycleOperationTask(blobName, context,
                                                                    configuration, taManager, remoteLogger, sharedPreferences);


        t.uninstallTAListener = uninstallTAListener;
        return t;
    }

    /**
     * Builds the personalize task. The blob name supplies the resource for the default TAManager
     * and the tauuid sent as TA_UUID.
     */
    static LifecycleOperationTask buildPersonalizeTATask(String blobName, Context context,
                                                                PersonalizeTAListener personalizeTAListener,
                                                                Configuration configuration, TAManager taManager, RemoteLogger remoteLogger, SharedPreferences sharedPreferences) {
        final LifecycleOperationTask t = new LifecycleOperationTask(blobName, context,
                                                                    configuration, taManager, remoteLogger, sharedPreferences);


        t.personalizeTAListener = personalizeTAListener;
        return t;
    }

    /**
     * Passes a null blob name and no RemoteLogger. The resulting task has no tauuid and blobNull
     * is true, a combination doInBackground accepts only for GET_DEVICE_INFO.
     */
    static LifecycleOperationTask buildGetDeviceInfoTask(Context context,
                                                                GetDeviceInfoListener getDeviceInfoListener,
                                                                Configuration configuration, TAManager taManager, SharedPreferences sharedPreferences) {
        final LifecycleOperationTask t = new LifecycleOperationTask(null, context,
                                                                    configuration, taManager, null, sharedPreferences);

        t.getDeviceInfoListener = getDeviceInfoListener;
        return t;
    }

    /**
     * Set only by buildGetDeviceInfoTask. It is the only listener that fireEvent serves for
     * GET_DEVICE_INFO.
     */
    private GetDeviceInfoListener getDeviceInfoListener;


    /**
     * Performs the operation specified by the use case. It is done in a worker thread. This method MUST NOT be run in
     * the UI thread.
     * @param params parameters
     * @return Outcome of the operation
     */
    @Override
    protected Outcome doInBackground(Void... params) {
        Outcome finalOutcome = null;
        // Start time for the execution time that is logged after the event is fired.
        Date startDate = new Date();

        // Logs the build identification that comes from the R.string.branch and R.integer.revision
        // resources.
        this.log.debug("THPAGENT_BRANCH " + context.getResources().getString(R.string.branch));
        this.log.debug("THPAGENT_REVISION " + context.getResources().getInteger(R.integer.revision));

        // The TEE client choice is read from preferences through the configuration. installTA
        // writes its client back through setTeecChoice, so the value reflects an earlier run.
        int teec_choice = configuration.getTeecChoice(sharedPreferences);

        /****** build TA managers ******/

        try {
            // With WHITEBOX, no bundle-based TAManager is built at all, so only a custom manager,
            // if one was given, can supply payloads.
            if (teec_choice != TEEClients.WHITEBOX.getValue()) {
                final DefaultTAManager taManager;
                // With no blob name and a use case that needs a bundle, this throws a
                // NotFoundException. The missing-resource catch below then handles the case.
                if (blobNull && configuration.getUseCase() != UseCases.GET_DEVICE_INFO)
                    throw new Resources.NotFoundException("no TA blob reference was passed");
                InputStream is;
                // GET_DEVICE_INFO builds the manager without a bundle stream. Other use cases open
                // the raw resource whose ID was resolved in the constructor. An ID of 0, meaning
                // the name was not found, makes openRawResource throw NotFoundException.
                if (configuration.getUseCase() != UseCases.GET_DEVICE_INFO) {
                    log.debug("Opening bundle %s", "ta_" + tauuid);
                    is = context.getResources().openRawResource(authBlobResourceID);
                    taManager = new DefaultTAManager(is, configuration, context);
                } else {
                    taManager = new DefaultTAManager(configuration,context);
                }

                // Appended after any custom manager, so it is asked only for payloads that the
                // custom one returns null for.
                this.taManagers.add(taManager);
            }

        } catch (Resources.NotFoundException nfe) {
            //if a custom TAManager is specified, don't fail just yet
            if (taManagers.isEmpty()) {
                // Without a custom manager there is no source of payloads, so the task ends here
                // with an IOError outcome. This return skips fireEvent and leaves delivery to
                // onPostExecute.
                final Outcome fe = new Outcome(new IOError(nfe));
                this.log.error("Unable to open TA blob", nfe);
                return fe;
            } else {
                // With a custom manager present, the failure is only logged and the task continues
                // with that manager alone.
                this.log.debug("the TA bundle cannot be parsed (%s %s), the custom ta manager will be used to" +
                        "retrieve all TMF commands", nfe.getClass().getName(), nfe.getMessage());
            }


        } catch (BERDecodingException b) {
            //if a custom TAManager is specified, don't fail just yet
            if (taManagers.isEmpty()) {
                // BER decoding errors come from DefaultTAManager parsing the bundle contents. They
                // follow the same rule: fail only when no custom manager exists.
                this.log.error("error parsing TA bundle: " + b.getMessage(), b);
                return new Outcome(new IOError(b));
            } else {
                this.log.debug("the TA bundle cannot be parsed (%s %s), the custom ta manager will be used to" +
                                       "retrieve all TMF commands",
                               b.getClass().getName(), b.getMessage());
            }

        } catch (IOException e) {
            //if a custom TAManager is specified, don't fail just yet
            if (taManagers.isEmpty()) {
                // Stream read errors follow the same rule, and this return also leaves the
                // callback to onPostExecute.
                final Outcome fe = new Outcome(new IOError(e));
                this.log.error("Unable to open TA blob", e);
                return fe;
            } else {
                this.log.debug("the TA bundle cannot be parsed (%s %s), the custom ta manager will be used to" +
                                       "retrieve all TMF commands",
                               e.getClass().getName(), e.getMessage());
            }
        }

        this.log.trace("TEEC choice before calling otainit is " +  String.valueOf(teec_choice));

        // These paths are handed to otainit: the APK's native library directory and the app's
        // private files directory.
        final String nativeLibDir = context.getApplicationInfo().nativeLibraryDir;
        final String filesDir = context.getFilesDir().getAbsolutePath();

        try {
            // Every initialization failure returns an outcome tagged NO_TEE_CLIENT_USED without
            // calling fireEvent. onPostExecute then delivers it because eventFired is still false.
            this.initializedTEE = initializeTEE(teec_choice, nativeLibDir, filesDir);
        }
        catch (SDKException ex) {
            return new Outcome(ex, TEEClients.NO_TEE_CLIENT_USED);
        }
        catch (TEEUnavailableException ex) {
            return new Outcome(ex, TEEClients.NO_TEE_CLIENT_USED);
        }
        catch (IOError io){
            return new Outcome(io, TEEClients.NO_TEE_CLIENT_USED);
        }

        // Dispatches on the use case as it stands before any operation runs. A configuration
        // already set to INSTALL_ENCRYPTED_TA matches no case here, so it falls to default and
        // leaves finalOutcome null.
        switch (configuration.getUseCase()) {
            case INSTALL_TA:
                finalOutcome = installTA();
                break;
            case PERSONALIZE_TA:
                finalOutcome = personalizeTA();
                break;
            case UNINSTALL_TA:
                finalOutcome = uninstallTA();
                break;
            case GET_DEVICE_INFO:
                finalOutcome = getDeviceInfo();
                break;
            default:
                break;
        }//end switch

        // Reached only when the use case matches none of the four cases. The AssertionError is
        // wrapped, so the listener receives an SDKException. This return also relies on
        // onPostExecute for delivery.
        if (finalOutcome == null) {
            return new Outcome(new SDKException("Unexpected state", new AssertionError(
                    "finalOutcome is not supposed to be null at this point")));
        }

        // The use case is read again here. After installTA switched to an encrypted install, the
        // log therefore names INSTALL ENCRYPTED TA.
        this.log.info("%s finished with outcome (%s) being delivered to callback",
                      configuration.getUseCase().name().replace("_", " "), finalOutcome.getEventType().name());
        if (finalOutcome.getEventType() != EventType.SUCCESSFUL) {
            log.error(finalOutcome.getException(), "ERROR");
        }
        // Fired before activation recording, so the posted callback does not wait for the remote
        // logging below. eventFired then stops onPostExecute from firing a second time.
        fireEvent(finalOutcome);

        eventFired = true;

        Date stopTime = new Date();
        // The elapsed time covers the whole operation and the event posting, but not the
        // activation recording that follows.
        long executionTime = stopTime.getTime() - startDate.getTime();
        log.trace("%s took %d ms", configuration.getUseCase().getLifecycleOperation(), executionTime);

        // Activation is recorded only after a successful install, encrypted or not. It is skipped
        // when installTA already stored the first activation while unblocking the L2 SD in this
        // run.
        if ((configuration.getUseCase() == UseCases.INSTALL_TA  ||
                configuration.getUseCase() == UseCases.INSTALL_ENCRYPTED_TA)
                && finalOutcome.getEventType() == EventType.SUCCESSFUL && !performedUnblock) {
            ActivationHelper activationHelper = new ActivationHelper(finalOutcome.getTeeClient(), tauuid);
            // ActivationHelper derives the preference keys from the TEE client and tauuid, so each
            // client and TA pair keeps its own first and last activation history.
            log.trace("generated first activation action key for this ta/TEE mode: %s", activationHelper.getFirstActivationKey());
            log.trace("generated last activation action key for this ta/tee mode: %s", activationHelper.getLastActivationKey());
            // A missing key reads as 0. The code below treats 0 as never activated or never
            // reactivated.
            long lastActivationEpoch = sharedPreferences.getLong(activationHelper.getLastActivationKey(), 0);
            long firstActivationEpoch = sharedPreferences.getLong(activationHelper.getFirstActivationKey(), 0);
            ActivationAction toBeRecorded = null;
            // With no first activation on record, WHITEBOX logs ACTIVATE. TALNOBEX_TEE logs
            // REACTIVATE, since reaching here without unblocking means the L2 SD was unblocked in
            // an earlier run. Any other client records nothing.
            if (firstActivationEpoch == 0) {
                if (finalOutcome.getTeeClient().equals(TEEClients.WHITEBOX)) {
                    log.trace("this %s app has never been activated", finalOutcome.getTeeClient().getInternalName());
                    toBeRecorded = ActivationAction.ACTIVATE;
                }
                else {
                    if (finalOutcome.getTeeClient().equals(TEEClients.TALNOBEX_TEE)) {
                        log.trace("it seems this %s app has never been activated, but the L2 SD was unblocked, so activation must have happened" +
                                          " sometime in the past so a reactivation will be logged instead",
                                  finalOutcome.getTeeClient().getInternalName());
                        toBeRecorded = ActivationAction.REACTIVATE;
                    }
                }
            }
            else {
                log.trace("this %s app has already been activated. Does it need to be reactivated?",
                          finalOutcome.getTeeClient().getInternalName());
                // A lastActivationEpoch of 0 means no reactivation has been stored yet. The 30-day
                // window is then measured from the first activation.
                if (lastActivationEpoch == 0) {
                    log.trace("this %s app has never been reactivated. Was it first activated more than %d days ago?",
                              finalOutcome.getTeeClient().getInternalName(), 30);
                    lastActivationEpoch = firstActivationEpoch;
                }
                else {
                    log.trace("this %s app has already been reactivated at least once. Was it more than %d days ago?",
                              finalOutcome.getTeeClient().getInternalName(), 30);
                }

                //check if 30 days have passed since the activation or the last reactivation
                if (((new java.util.Date()).getTime() - lastActivationEpoch)
                        > 2592000000L) {
                    // The limit of 2592000000 ms is 30 × 24 × 3600 × 1000. Example: with the
                    // baseline stored 31 days ago, the difference is about 2678400000 ms, which is
                    // above the limit, so REACTIVATE is chosen. At 10 days, about 864000000 ms,
                    // nothing is recorded.
                    log.trace("at least %d days have passed since activation / last reactivation", 30);
                    toBeRecorded = ActivationAction.REACTIVATE;
                }
                else {
                    log.trace("less than %d days have passed since activation / last reactivation. No reactivation needed",
                              30);
                }
            }

            // Null in two cases. One is no first activation while the client is neither WHITEBOX
            // nor TALNOBEX_TEE. The other is that fewer than 30 days have passed. In both cases
            // nothing is logged or stored.
            if (toBeRecorded != null) {
                String suid;
                if (TEEClients.TALNOBEX_TEE.equals(finalOutcome.getTeeClient())) {
                    // talnobexTeeSUID is always set before installTA can return success with
                    // TALNOBEX_TEE, because it is read from the L2 SD definition response.
                    suid = talnobexTeeSUID.getValueOctetsAsHexString();
                } else {
                    // Any other client reads the SUID stored earlier under the ActivationHelper
                    // key, or gets an empty string when none exists.
                    suid = sharedPreferences.getString(activationHelper.getSUIDKey(), "");
                }
                // For a client other than WHITEBOX, an empty SUID is left empty and goes into the
                // activation record as is.
                if ("".equals(suid)) {
                    //no SUID stored yet: on white box devices a new one is generated
                    if (finalOutcome.getTeeClient().equals(TEEClients.WHITEBOX)) {
                        //generate it and store it
                        log.trace("no existing iSUID has been found for this app using key %s: generating a new one", activationHelper.getSUIDKey());
                        // The generated SUID is used for this run even if the commit fails. In
                        // that case a later run finds no key and generates a different one.
                        suid = ISUIDGenerator.generate();
                        if (sharedPreferences.edit().putString(activationHelper.getSUIDKey(), suid).commit()) {
                            log.trace("iSUID stored successfully");
                        }
                        else {
                            log.trace("!!!UNABLE TO STORE iSUID!!!");
                        }
                    }
                }
                else {
                    //found existing suid
                    log.trace("existing iSUID: %s",suid);
                }

                //the first activation date is reported if known, the current date otherwise
                DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ssZ", java.util.Locale.US);
                java.util.Date date;
                // A stored first activation is reported. For a first ACTIVATE it is 0, so the
                // current time is formatted instead.
                if (firstActivationEpoch > 0) {
                    date = new java.util.Date(firstActivationEpoch);
                }
                else {
                    date = new java.util.Date();
                }
                final String firstActivationDate = formatter.format(date);
                try {
                    log.trace("logging %s activation (%s, %s, %s", finalOutcome.getTeeClient().getInternalName(),
                              toBeRecorded.getAction(), suid, firstActivationDate);
                    // Without a RemoteLogger, OnlineHelper receives the action, SUID, TA UUID,
                    // date and client and performs the logging. With a RemoteLogger, a single
                    // formatted line that also includes the app's versionName is handed to it.
                    if (remoteLogger == null) {
                        OnlineHelper onlineHelper = new OnlineHelper(context, configuration, toBeRecorded,
                                                                     suid, tauuid, firstActivationDate,
                                                                     finalOutcome.getTeeClient());
                        onlineHelper.log(null);
                    }
                    else {
                        // getPackageInfo can throw NameNotFoundException. Like any failure while
                        // logging, that lands in the catch below before any preference has been
                        // written.
                        String logMsg = String.format("%s SUID: %s, taUUID: %s, appName: %s, appVersion: %s, firstActivation: %s",
                                                       activationHelper.getActionLabel(toBeRecorded), suid, tauuid, context.getPackageName(),
                                                         context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName,
                                                      firstActivationDate);
                        remoteLogger.log(logMsg);
                    }

                    log.trace("%s activation logged", finalOutcome.getTeeClient().getInternalName());
                    java.util.Date nowTime = new java.util.Date();
                    log.trace("%s was successfully logged on %s",
                              toBeRecorded.getAction(),
                              new SimpleDateFormat("dd/MM/yyyy hh:mm:ss").format(nowTime));

                    // Preferences are written only after logging returned without throwing. A
                    // failed report leaves the stored epochs as they were, so the same decision is
                    // reached again after the next successful install.
                    if (toBeRecorded.equals(ActivationAction.ACTIVATE)) {

                        if (sharedPreferences.edit().putLong(activationHelper.getFirstActivationKey(), nowTime.getTime()).commit()) {
                            log.trace("parameter %s stored with value %d", activationHelper.getFirstActivationKey(), nowTime.getTime());
                        }
                        else {
                            log.trace("unable to store parameter %s with value %d", activationHelper.getFirstActivationKey(), nowTime.getTime());
                        }
                    }
                    else if (toBeRecorded.equals(ActivationAction.REACTIVATE)) {
                        // REACTIVATE moves the baseline of the 30-day check to the current time.
                        if (sharedPreferences.edit().putLong(activationHelper.getLastActivationKey(), nowTime.getTime()).commit()) {
                            log.trace("parameter %s stored with value %d", activationHelper.getLastActivationKey(), nowTime.getTime());
                        }
                        else {
                            log.trace("unable to store parameter %s with value %d",  activationHelper.getLastActivationKey(), nowTime.getTime());
                        }
                        // A reactivation can happen with no first activation stored on the
                        // TALNOBEX_TEE path. Storing now as the first activation sends the next
                        // run to the 30 day check instead of another immediate reactivation.
                        long firstActivationEpochCheck = sharedPreferences.getLong(activationHelper.getFirstActivationKey(), 0);
                        if (firstActivationEpochCheck == 0) {
                            log.trace("a reactivation was required, but it seems the first activation date is not present. To avoid unnecessary reactivations," +
                                    " the reactivation date will be used also as first activation date");
                            if (sharedPreferences.edit().putLong(activationHelper.getFirstActivationKey(),  nowTime.getTime()).commit()) {
                                log.trace("parameter %s stored with value %d", activationHelper.getFirstActivationKey(), nowTime.getTime());
                            } else {
                                log.trace("unable to store %s with value %d. Unnecessary reactivations will happen until this value is stored as the first activation date",
                                          activationHelper.getFirstActivationKey(), nowTime.getTime());
                            }
                        }
                    }

                } catch (Exception e) {
                    // Failures here only produce a warning. The outcome has already been posted to
                    // the listener and is returned unchanged.
                    this.log.warn("unable to record " + finalOutcome.getTeeClient().getInternalName() + " activation %s", e.getMessage());
                }
            }
        }
        // eventFired is true on this path, so onPostExecute does not fire the same outcome again.
        return finalOutcome;
    }

    /**
     * Installs or updates a TA on the device.
     *
     * Actions:
     * <ul>
     *    <li>open session to SDTA</li>
     *    <li>build a map of parameters to be provided to the TAManager implementation objects,
     *    in order to retrieve the L1/L2 SD definition requests, the unblock SD command, and the
     *    install/update TA commands</li>
     *    <li>install the L1 and L2 SDs if they are not present</li>
     *    <li>unblock the L2 SD if it is blocked</li>
     *    <li>install the TA, or update it if a more recent version is bundled</li>
     *    <li>if an error is returned by the TEE abort the TA install process and return an Outcome carrying
     *    the error</li>
     * </ul>
     */
    private Outcome installTA() {
        Outcome outcome = null;
        // Only TALNOBEX_TEE runs the SDTA protocol below. Any other initialized client gets an
        // empty Outcome at the end of the method.
        if (this.initializedTEE == TEEClients.TALNOBEX_TEE) {
            Session sdtaSession = null;
            try {
                // The session opened here is closed and reopened around the steps that fetch
                // payloads without a session. getPayload also closes it when a payload cannot be
                // obtained.
                sdtaSession = teeHelper.createSessionToSDTA();
            } catch (TEEUnavailableException e) {
                this.log.error("unable to open a session to SDTA, error %08X", e.getNativeReturnCode());
                return new Outcome(e);
            }
            byte[] _installPayload;
            GetSdDefReqSecurityContainer drvSdTaSdTaL1SdDefReqSecurityContainer;

            // parameters provided to the TAManager implementation objects to generate the command payloads
            Map<String, String> payloadRetrieverParameters = buildMapWithPackageNameAndTaUUID();

            //try to get the encrypted decryption key: if none is provided, this is a signed TA installation
            try {
                // A null session is passed, so a failed lookup does not close the SDTA session.
                // Any exception is swallowed below and the install is treated as signed.
                List<byte[]> decryptionKeyPayloadResult = getPayload("ENCRYPTED_DECRYPTION_KEY", payloadRetrieverParameters, null);
                if (decryptionKeyPayloadResult == null) {
                    //TAManager says this is a signed TA
                    log.debug("Unable to get the encrypted decryption key, this will be considered a signed TA installation");
                }
                else {
                    //TAManager says this is an encrypted TA
                    payloadRetrieverParameters.put("ENCRYPTED_DECRYPTION_KEY", Base64.encodeToString(
                            decryptionKeyPayloadResult.get(0), Base64.DEFAULT));
                    log.debug("encrypted decryption key found, this will be considered an encrypted TA installation");
                    // This changes the use case on the configuration held by this task. Later
                    // steps test for INSTALL_ENCRYPTED_TA: key injection before install, key fetch
                    // before update, the activation check in doInBackground, and fireEvent.
                    this.configuration.setUseCase(UseCases.INSTALL_ENCRYPTED_TA);
                }

            } catch (Exception e) {
               log.debug("Unable to get the encrypted decryption key, this will be considered a signed TA installation");
            }


            byte[] getL1SdDefinitionPayload;
            try {
                List<byte[]> getL1SdDefResult = getPayload("GET_L1_SD_DEFINITION",
                                                           payloadRetrieverParameters, sdtaSession);
                // The first payload is the Get L1 SD Definition request. It is decoded locally
                // only to read the L1 SD UUID, which later payload requests need as L1_UUID.
                getL1SdDefinitionPayload = getL1SdDefResult.get(0);


                //Retrieve the SDUUID of the L1 SD to be added to the payloadRetrieverParameters map
                drvSdTaSdTaL1SdDefReqSecurityContainer =
                        ASN1Utils.decodeASN1(getL1SdDefinitionPayload, GetSdDefReqSecurityContainer.class);

                byte[] valueOctets = drvSdTaSdTaL1SdDefReqSecurityContainer.
                        getContainerContent().getCmdReqPayload().getCommand().getSdUUID().getValueOctets();

                payloadRetrieverParameters.put("L1_UUID",
                                               Base64.encodeToString(valueOctets, Base64.DEFAULT));
            } catch (Exception e) {
                return new Outcome(e, TEEClients.TALNOBEX_TEE);
            }

            //-----------------------------
            //EXECUTION OF GET_L1_SD_DEFINITION:
            //check if L1 SD is already installed:
            // 1. L1 SD is present
            // 2. L1 SD is not present (TEE_ERROR_ITEM_NOT_FOUND is returned)
            //-----------------------------
            Set<Long> errorCodesToIgnore = new HashSet<Long>(2);
            // Both codes are accepted so the result can be branched on below. The same set is
            // reused later for Get TA Definition.
            errorCodesToIgnore.add(TEE_SUCCESS);
            errorCodesToIgnore.add(TEE_ERROR_ITEM_NOT_FOUND);
            ExecuteCommandResult getL1SDDefinitionResult;
            try {
                getL1SDDefinitionResult =
                        teeHelper.executeCommand(getL1SdDefinitionPayload, sdtaSession,
                                                         errorCodesToIgnore);
            } catch (TEEUnavailableException e) {
                this.log.error("error while executing Get L1 SD Definition: %s", e.getMessage());
                return new Outcome(e, TEEClients.TALNOBEX_TEE);
            } catch (SDKException e) {
                return new Outcome(e, TEEClients.TALNOBEX_TEE);
            }

            // Records that L1 was installed in this run. The L2 step then knows that no L2 SD can
            // exist yet and installs it without querying first.
            boolean L1SDInstalled = false;
            if (TEE_ERROR_ITEM_NOT_FOUND.equals(getL1SDDefinitionResult.getReturnCode())) {
                //-----------------------------
                //L1 NOT INSTALLED CASE
                this.log.info("L1 SD is not installed, installing. . .");
                try {
                    List<byte[]> payloadsResult =
                            getPayload("INSTALL_L1_SD",
                                                  payloadRetrieverParameters, sdtaSession);
                    _installPayload = payloadsResult.get(0);
                    // This overload is given TEE_SUCCESS as the only expected code. Failures
                    // surface as the exceptions caught below and become TALNOBEX_TEE failure
                    // outcomes.
                    teeHelper.executeCommand(_installPayload, sdtaSession, TEE_SUCCESS);
                    this.log.info("L1 SD installed successfully");
                    L1SDInstalled = true;
                } catch (TEEUnavailableException e) {
                    this.log.error("error while sending Install L1 command to SDTA: %s", e.getMessage());
                    return new Outcome(e, TEEClients.TALNOBEX_TEE);
                } catch (Exception e) {
                    return new Outcome(e, TEEClients.TALNOBEX_TEE);
                }
                //-----------------------------
            } else {
                //-----------------------------
                //L1 is already installed
                this.log.debug("L1 SD is already installed");
            }

            byte[] getL2SdDefinitionPayload;
            byte[] l2SdUUID = new byte[16];

            //-----------------------------
            //GET_L2_SD_DEFINITION
            // 1. build the request
            // 2. execute the command using the TEEC
            // 3. inspect the lifecycle state of the L2 SD
            //-----------------------------
            try {
                List<byte[]> payloadsResult =
                        getPayload("GET_L2_SD_DEFINITION",
                                              payloadRetrieverParameters, sdtaSession);
                // The L2 SD UUID is taken from the last 16 bytes of the request payload; a 40-byte
                // request, for example, gives bytes 24 to 39. A payload shorter than 16 bytes
                // makes arraycopy throw, and the catch turns that into a failure outcome.
                getL2SdDefinitionPayload = payloadsResult.get(0);
                //retrieve the L2 UUID from the Get L2 SD definition, to be added to payloadRetrieverParameters
                System.arraycopy(getL2SdDefinitionPayload, getL2SdDefinitionPayload.length - 16, l2SdUUID, 0, 16);
                // L2_UUID becomes available to every later payload request, including the install
                // and unblock of the L2 SD.
                payloadRetrieverParameters.put("L2_UUID", Base64.encodeToString(l2SdUUID, Base64.DEFAULT));
            } catch (Exception e) {
                return new Outcome(e, TEEClients.TALNOBEX_TEE);
            }

            GetSdDefRespSecurityContainer getSdDefResultContainer = null;

            if (L1SDInstalled) {
                //the L1 SD has just been installed, so the L2 SD cannot be present yet
                this.log.info("installing L2 SD. . .");
                try {
                    List<byte[]> pResult =
                            getPayload("INSTALL_L2_SD", payloadRetrieverParameters,
                                                  sdtaSession);
                    _installPayload = pResult.get(0);
                    teeHelper.executeCommand(_installPayload, sdtaSession, TEE_SUCCESS);
                    this.log.info("L2 SD installed successfully");
                } catch (TEEUnavailableException e) {
                    this.log.error("error while executing Install L2 command: %s", e.getMessage());
                    return new Outcome(e, TEEClients.TALNOBEX_TEE);
                } catch (Exception e) {
                    return new Outcome(e, TEEClients.TALNOBEX_TEE);
                }
                // Right after the install, the definition is fetched with only TEE_SUCCESS
                // expected and decoded, because the SUID and the lifecycle state are read from it
                // below.
                try {
                    ExecuteCommandResult getL2SdResult =
                            teeHelper.executeCommand(getL2SdDefinitionPayload, sdtaSession, TEE_SUCCESS, GetSdDefRespSecurityContainer.class);
                    this.log.debug("Get l2 Sd definition executed successfully");
                    getSdDefResultContainer = (GetSdDefRespSecurityContainer) getL2SdResult.getDecodedResult();
                } catch (TEEUnavailableException e) {
                    this.log.error("error executing Get L2 Sd Definition command against SDTA: %s", e.getMessage());
                    return new Outcome(e, TEEClients.TALNOBEX_TEE);
                } catch (SDKException e) {
                    return new Outcome(e, TEEClients.TALNOBEX_TEE);
                }
            } else {
                //L1 SD was already installed: check if L2 SD is present

                ExecuteCommandResult getL2SdResult;
                Set<Long> teeExpectedReturnCodes;
                try {
                    this.log.debug("checking if L2 SD exists. . .");

                    //TEE_ERROR_ITEM_NOT_FOUND is expected if the L2 SD is not yet installed
                    teeExpectedReturnCodes = new HashSet<Long>(2);
                    teeExpectedReturnCodes.add(TEE_SUCCESS);
                    teeExpectedReturnCodes.add(TEE_ERROR_ITEM_NOT_FOUND);

                    // Decodes the response into GetSdDefRespSecurityContainer. When the code is
                    // TEE_ERROR_ITEM_NOT_FOUND, this container is replaced by the one fetched
                    // after installing L2 below.
                    getL2SdResult = teeHelper.executeCommand(getL2SdDefinitionPayload, sdtaSession,
                                                                     teeExpectedReturnCodes, GetSdDefRespSecurityContainer.class);
                    getSdDefResultContainer = (GetSdDefRespSecurityContainer) getL2SdResult.getDecodedResult();
                } catch (SDKException e) {
                    return new Outcome(e, TEEClients.TALNOBEX_TEE);
                } catch (TEEUnavailableException e) {
                    this.log.error("Error while executing Get L2 SD Definition");
                    return new Outcome(e, TEEClients.TALNOBEX_TEE);
                }
                //the L2 definition command was executed successfully, now check if the L2 SD is present
                if (TEE_ERROR_ITEM_NOT_FOUND.equals(getL2SdResult.getReturnCode())) {
                    this.log.debug("L2 SD is not present, installing it. . .");
                    try {
                        List<byte[]> pResult =
                                getPayload("INSTALL_L2_SD",
                                                      payloadRetrieverParameters, sdtaSession);
                        _installPayload = pResult.get(0);
                        teeHelper.executeCommand(_installPayload, sdtaSession, TEE_SUCCESS);
                        this.log.debug("L2 SD installed successfully");
                    } catch (TEEUnavailableException e) {
                        this.log.error("error executing Install L2 SD: %s", e.getMessage());
                        return new Outcome(e, TEEClients.TALNOBEX_TEE);
                    } catch (Exception e) {
                        return new Outcome(e, TEEClients.TALNOBEX_TEE);
                    }

                    //now get the L2 definition again
                    try {

                        // The second query expects only TEE_SUCCESS, because the L2 SD must exist
                        // now that its install returned success.
                        ExecuteCommandResult genericExecutionResult =
                                teeHelper.executeCommand(getL2SdDefinitionPayload, sdtaSession, TEE_SUCCESS,
                                                         GetSdDefRespSecurityContainer.class);
                        this.log.debug("Get L2 Sd definition executed successfully");
                        getSdDefResultContainer =
                                (GetSdDefRespSecurityContainer) genericExecutionResult.getDecodedResult();
                    } catch (TEEUnavailableException e) {
                        this.log.error("error executing Get L2 Sd Definition command against SDTA: %s", e.getMessage());
                        return new Outcome(e, TEEClients.TALNOBEX_TEE);
                    } catch (SDKException e) {
                        return new Outcome(e, TEEClients.TALNOBEX_TEE);
                    }

                }
            }
            //-----------------------------
            // GET L2 SD Definition Response processing
            //-----------------------------
            talnobexTeeSUID = getSdDefResultContainer.getContainerContent().getCmdRespPayload()
                    .getGetSdDefCmdRespSecurityDomain().getEmbeddedSecurityContainer().getSecurityContainer().getContainerContent()
                    .getCommandResponse().getCryptoData().getUnblockSDResponseCryptoData().getSuid().getUUID();
            // This SUID is kept in a field because doInBackground reuses it as the SUID when
            // recording TALNOBEX_TEE activations.
            payloadRetrieverParameters.put("DEVICE_SUID", Base64.encodeToString(
                    talnobexTeeSUID.getValueOctets(), Base64.DEFAULT));

            // CERTIFICATE_PATH is filled from the same unblock crypto data of the L2 definition
            // response that supplied the SUID.
            payloadRetrieverParameters.put("CERTIFICATE_PATH", getSdDefResultContainer.getContainerContent().getCmdRespPayload()
                    .getGetSdDefCmdRespSecurityDomain().getEmbeddedSecurityContainer().getSecurityContainer().getContainerContent()
                    .getCommandResponse().getCryptoData().getUnblockSDResponseCryptoData().getMagicBytes().toString());
            // The whole encoded definition response is passed on as UNBLOCK_REQ_PAYLOAD for the
            // UNBLOCK_L2_SD request. Here it is Base64 without line breaks.
            payloadRetrieverParameters.put("UNBLOCK_REQ_PAYLOAD", Base64.encodeToString(
                    getSdDefResultContainer.toByteArray(), Base64.NO_WRAP));

            try {
                List<byte[]> payloadsResult =
                        getPayload("GET_TA_VERSION", payloadRetrieverParameters,
                                              sdtaSession);
                // The version payload is read as a signed big-endian integer and stored as decimal
                // text. For example, bytes 0x01 0x02 give BUNDLED_TA_VERSION "258".
                BigInteger bundledTAVersion = new BigInteger(payloadsResult.get(0));
                payloadRetrieverParameters.put("BUNDLED_TA_VERSION", bundledTAVersion.toString(10));
            } catch (Exception e) {
                return new Outcome(e, TEEClients.TALNOBEX_TEE);
            }

            //-----------------------------
            //Get L2 SD State
            //-----------------------------

            int l2SdState =
                    getSdDefResultContainer.getContainerContent().getCmdRespPayload()
                            .getGetSdDefCmdRespSecurityDomain().getLifecycleState().getState();
            boolean unblockSD = false;
            try {
                //normalize the state to the WellKnownSDLifecycleStates values
                l2SdState += 1;
                // After the increment only 1 to 3 are accepted. A raw state of 0 becomes 1. Raw -1
                // becomes 0 and raw 3 becomes 4; both fail, close the session and return an
                // SDKException outcome.
                if (l2SdState <= 0 || l2SdState >= 4)
                    throw new AssertionError(
                            "after normalizing the L2 SD state, the resulting value is " + String.valueOf(l2SdState));

                // The three checks are separate ifs on the normalized value. Only BLOCKED sets
                // unblockSD, and only RESTRICTED aborts.
                if (l2SdState == WellKnownSDLifecycleStates.SD_ACTIVE_STATE.getValue())
                    this.log.debug("the L2 SD is already unblocked, no need to go online");
                if (l2SdState == WellKnownSDLifecycleStates.SD_BLOCKED_STATE.getValue()) {
                    this.log.info("the L2 SD is currently blocked: it is necessary to go online and retrieve" +
                                    " the unblock command");
                    unblockSD = true;
                }
                if (l2SdState  == WellKnownSDLifecycleStates.SD_RESTRICTED_STATE.getValue()) {
                    this.log.error("the L2 SD is in an unexpected state: RESTRICTED");
                    throw new AssertionError("Illegal state: the L2 SD is in state RESTRICTED");
                }

            } catch (AssertionError a) {
                this.teeHelper.closeSessionToSDTA(sdtaSession, true);
                return new Outcome(new SDKException("L2 SD is in an illegal state", a));

            }

            // The session is closed before fetching UNBLOCK_L2_SD, which getPayload receives
            // without a session. A new session is then opened to run the returned command.
            if (unblockSD) {
                //begin: perform L2 unblocking
                //the session is closed while the unblock command is retrieved
                this.teeHelper.closeSessionToSDTA(sdtaSession);
                byte[] prepareUnblockSDCommand;
                try {
                    List<byte[]> pResults =
                            getPayload("UNBLOCK_L2_SD", payloadRetrieverParameters, null);
                    prepareUnblockSDCommand = pResults.get(0);
                } catch (Exception e) {
                    return new Outcome(e, TEEClients.TALNOBEX_TEE);
                }

                this.log.debug("opening a session to SDTA after receiving the unblock command");
                try {
                    sdtaSession = teeHelper.createSessionToSDTA();
                } catch (TEEUnavailableException e) {
                    this.log.error("unable to open a session to SDTA");
                    return new Outcome(e, TEEClients.TALNOBEX_TEE);
                }

                try {
                    teeHelper.executeCommand(prepareUnblockSDCommand, sdtaSession, TEE_SUCCESS);
                    // Setting performedUnblock makes doInBackground skip its activation check.
                    // This branch itself stores the current time as the first activation and the
                    // SUID in hex under the TALNOBEX_TEE keys.
                    this.performedUnblock = true;
                    this.log.info("Unblock L2 SD successful");
                    ActivationHelper activationHelper = new ActivationHelper(TEEClients.TALNOBEX_TEE,
                                                                             tauuid);
                    if (this.sharedPreferences.edit().putLong(activationHelper.getFirstActivationKey(), System.currentTimeMillis()).commit()) {
                        log.trace("First activation recorded with key %s", activationHelper.getFirstActivationKey());
                    }
                    else {
                        log.trace("unable to record first activation of TEE ta %s", tauuid);
                    }
                    if (this.sharedPreferences.edit().putString(activationHelper.getSUIDKey(), talnobexTeeSUID.getValueOctetsAsHexString()).commit()) {
                        log.trace("SUID stored with key %s", activationHelper.getSUIDKey());
                    }
                } catch (TEEUnavailableException e) {
                    this.log.error("error executing unblock L2 SD: %s", e.getMessage());
                    return new Outcome(e, TEEClients.TALNOBEX_TEE);
                } catch (SDKException e) {
                    return new Outcome(e, TEEClients.TALNOBEX_TEE);
                }
            }
            //end: perform L2 unblocking if SD is blocked

            this.log.debug("checking whether the TA is already installed. . .");
            ExecuteCommandResult genericExecResult;
            try {
                // Get TA Definition
                List<byte[]> payloadsResult =
                        getPayload("GET_TA_DEFINITION",
                                              payloadRetrieverParameters, sdtaSession);
                byte[] TADefCommandPayload = payloadsResult.get(0);
                // Reuses the success and not-found set. Not found leads to a fresh install;
                // success leads to the version comparison against the decoded TA definition.
                genericExecResult =
                        teeHelper.executeCommand(TADefCommandPayload, sdtaSession,
                                                         errorCodesToIgnore, GetTaDefRespSecurityContainer.class);
            } catch (TEEUnavailableException e) {
                this.log.error("error executing Get TA Definition: %s", e.getMessage());
                return new Outcome(e, TEEClients.TALNOBEX_TEE);
            } catch (Exception e) {
                return new Outcome(e, TEEClients.TALNOBEX_TEE);
            }

            this.log.debug("getting the TA version. . .");
            Version toBeInstalledVersion = new Version();
            String toBeInstalledVersionAsString;
            try {
                List<byte[]> payloadsResult =
                        getPayload("GET_TA_VERSION", payloadRetrieverParameters,
                                              sdtaSession);
                // intValue keeps only the low 32 bits of the payload's integer. Version exposes
                // that encoded value as major and minor numbers, which are printed as major.minor.
                toBeInstalledVersion.setEncodedVersion(new BigInteger(payloadsResult.get(0)).intValue());

                toBeInstalledVersionAsString = toBeInstalledVersion.getMajorVersion().toString() + "." +
                        toBeInstalledVersion.getMinorVersion().toString();
            } catch (Exception e) {
                return new Outcome(e, TEEClients.TALNOBEX_TEE);
            }

            if (TEE_ERROR_ITEM_NOT_FOUND.equals(genericExecResult.getReturnCode())) {
                this.log.info("Installing TA. . .");
                //TA not present: first, submit the decryption key to the TEE client if this is an encrypted TA
                if (configuration.getUseCase() == UseCases.INSTALL_ENCRYPTED_TA) {
                    try {
                        log.debug("Injecting TA binary decryption key. . .");
                        List<byte[]> payloadsResult = getPayload("DECRYPTED_DECRYPTION_KEY",
                                                              payloadRetrieverParameters, sdtaSession);
                        byte[] injectDecryptionKeyCommand = payloadsResult.get(0);
                        teeHelper.executeCommand(injectDecryptionKeyCommand, sdtaSession, TEE_SUCCESS);
                    } catch (Exception e) {
                        log.error("error injecting the decrypted decryption key: %s", e.getMessage());
                        return new Outcome(e, TEEClients.TALNOBEX_TEE);
                    }
                }
                try {
                    List<byte[]> payloadsResult =
                            getPayload("INSTALL_TA", payloadRetrieverParameters,
                                                  sdtaSession);


                    byte[] TAInstallCommand = payloadsResult.get(0);
                    teeHelper.executeCommand(TAInstallCommand, sdtaSession, TEE_SUCCESS);
                    // On success the outcome reports the bundled version both as an encoded number
                    // and as major.minor text.
                    outcome = new Outcome(TEEClients.TALNOBEX_TEE, toBeInstalledVersion.getEncodedVersion().longValue(), toBeInstalledVersionAsString);
                    outcome.setHumanReadableTaVersion(toBeInstalledVersionAsString);
                } catch (TEEUnavailableException e) {
                    this.log.error("error executing install TA command: %s", e.getMessage());
                    return new Outcome(e, TEEClients.TALNOBEX_TEE);
                } catch (Exception e) {
                    return new Outcome(e, TEEClients.TALNOBEX_TEE);
                }
            } else {
                GetTaDefRespSecurityContainer taDefinitionResponse =
                        (GetTaDefRespSecurityContainer) genericExecResult.getDecodedResult();
                // The installed version's encoded integer is compared with the bundled one below
                // and is also passed on as INSTALLED_TA_VERSION.
                Integer installedTAVersionFromTEE =
                        taDefinitionResponse.getContainerContent().getCmdRespPayload().getTrustedApplication()
                                .getEncodedVersion().getEncodedVersion();

                String installedTAversionAsString =
                        taDefinitionResponse.getContainerContent().getCmdRespPayload().getTrustedApplication()
                                .getEncodedVersion().getMajorVersion().toString() + "." +
                                taDefinitionResponse.getContainerContent().getCmdRespPayload().getTrustedApplication()
                                        .getEncodedVersion().getMinorVersion().toString();

                payloadRetrieverParameters.put("INSTALLED_TA_VERSION", installedTAVersionFromTEE.toString());

                //TA present in TA object store, check TA version
                this.log.debug("TA already installed, checking if an update is needed");
                this.log.debug("installed TA version %s (encoded: %d)", installedTAversionAsString,
                               installedTAVersionFromTEE);
                this.log.debug("to be installed TA version %s (encoded: %d)",
                               toBeInstalledVersionAsString, toBeInstalledVersion.getEncodedVersion());

                //update if the installed version is unknown (0) or older than the bundled one
                if (installedTAVersionFromTEE.intValue() == 0
                    || toBeInstalledVersion.getEncodedVersion().intValue()
                           > installedTAVersionFromTEE.intValue()) {
                    // Example: installed 5 and bundled 7 updates; bundled 5 or 3 keeps the TA;
                    // installed 0 updates regardless. For an encrypted TA, the decryption key is
                    // first fetched with the session closed and then injected through a new
                    // session.
                    if (configuration.getUseCase() == UseCases.INSTALL_ENCRYPTED_TA) {
                        this.log.trace("closing session to SDTA before requesting the " +
                                                  "decryption key to the TAM server");
                        teeHelper.closeSessionToSDTA(sdtaSession);
                        this.log.trace("session closed");
                        byte[] injectDecryptionKeyCommand;

                        try {
                            // Refreshes UNBLOCK_REQ_PAYLOAD with Base64.DEFAULT, which splits the
                            // text into lines. This replaces the NO_WRAP value stored earlier.
                            payloadRetrieverParameters.put("UNBLOCK_REQ_PAYLOAD", Base64.encodeToString(
                                                           getSdDefResultContainer.toByteArray(), Base64.DEFAULT));

                            List<byte[]> payloadsResult =
                                    getPayload("DECRYPTED_DECRYPTION_KEY",
                                                          payloadRetrieverParameters, null);
                            injectDecryptionKeyCommand = payloadsResult.get(0);
                        } catch (NoSuchAlgorithmException e) {
                            // NoSuchAlgorithmException is wrapped into an SDKException, while
                            // other failures are passed on as they are. Both outcomes carry the
                            // installed encoded version, because nothing on the device has changed
                            // yet.
                            return new Outcome(new SDKException(e.getMessage(), e), this.initializedTEE,
                                               installedTAVersionFromTEE.longValue(), toBeInstalledVersionAsString);
                        } catch (Exception e) {
                            return new Outcome(e, this.initializedTEE, installedTAVersionFromTEE.longValue(),
                                               toBeInstalledVersionAsString);
                        }

                        this.log.trace("opening session after receiving command ");
                        try {
                            sdtaSession = teeHelper.createSessionToSDTA();
                            //finally inject the decryption key
                            teeHelper.executeCommand(injectDecryptionKeyCommand, sdtaSession, TEE_SUCCESS);
                        } catch (TEEUnavailableException e) {
                            return new Outcome(e, this.initializedTEE, installedTAVersionFromTEE.longValue(), toBeInstalledVersionAsString);
                        } catch (SDKException e) {
                            return new Outcome(e, this.initializedTEE, installedTAVersionFromTEE.longValue(), toBeInstalledVersionAsString);
                        }
                    }
                    this.log.info("performing Update TA. . .");
                    //update will happen: Lock TA, then perform update TA
                    this.log.debug("locking TA prior to update. . .");
                    try {
                        // LOCK_TA must succeed before UPDATE_TA is sent. A failure at either step
                        // reports the installed version and its major.minor text.
                        List<byte[]> payloadsResult = getPayload("LOCK_TA",
                                                              payloadRetrieverParameters, sdtaSession);
                        byte[] lockTACommand = payloadsResult.get(0);
                        teeHelper.executeCommand(lockTACommand, sdtaSession, TEE_SUCCESS);
                        this.log.debug("TA locked");
                    } catch (TEEUnavailableException e) {
                        this.log.error("error while locking the TA to be updated." +
                                               " Update cannot continue");
                        return new Outcome(e, TEEClients.TALNOBEX_TEE, installedTAVersionFromTEE.longValue(),
                                           installedTAversionAsString);
                    } catch (Exception e) {
                        return new Outcome(e, TEEClients.TALNOBEX_TEE, installedTAVersionFromTEE.longValue(),
                                           installedTAversionAsString);
                    }
                    //build and execute the update TA command
                    byte[] updateTABlob;
                    try {
                        List<byte[]> payloadsResult = getPayload("UPDATE_TA",
                                                              payloadRetrieverParameters, sdtaSession);
                        updateTABlob = payloadsResult.get(0);
                        teeHelper.executeCommand(updateTABlob, sdtaSession, TEE_SUCCESS);
                        // After a successful update, the outcome carries the bundled version,
                        // which is now the installed one.
                        outcome = new Outcome(TEEClients.TALNOBEX_TEE, toBeInstalledVersion.getEncodedVersion().longValue(), toBeInstalledVersionAsString);
                        outcome.setHumanReadableTaVersion(toBeInstalledVersionAsString);
                    } catch (TEEUnavailableException e) {
                        this.log.error("Error while updating the TA: %s", e.getMessage());
                        return new Outcome(e, TEEClients.TALNOBEX_TEE, installedTAVersionFromTEE.longValue(),
                                           installedTAversionAsString);
                    } catch (Exception e) {
                        return new Outcome(e, TEEClients.TALNOBEX_TEE, installedTAVersionFromTEE.longValue(),
                                           installedTAversionAsString);
                    }
                } else {
                    //installed TA version is up-to-date: don't update
                    this.log.info("the most recent version of the TA is already installed");
                    // No command is sent on this path, and the outcome reports the version already
                    // on the device.
                    outcome =  new Outcome(TEEClients.TALNOBEX_TEE, installedTAVersionFromTEE.longValue(), installedTAversionAsString);
                }

            }
            // The session is closed only on the paths that reach the end. Most failure returns
            // above do not get here.
            this.teeHelper.closeSessionToSDTA(sdtaSession, true);
        } else {
            outcome = new Outcome();
        }
        // Stores the client of this outcome through the same preferences that getTeecChoice reads
        // at the start of doInBackground. The early failure returns above skip this.
        this.configuration.setTeecChoice(this.sharedPreferences, outcome.getTeeClient().getValue());
        return outcome;
    }

    /**
     * Personalizes the installed TA in two phases. The SDTA's Get L2 SD Definition response
     * becomes PERSONALIZATION_REQ_PAYLOAD. The PERSONALIZATION_DATA payloads obtained with it are
     * then run in list order on a new SDTA session. This method does not check initializedTEE. On
     * success it reports TALNOBEX_TEE with an unknown TA version.
     */
    private Outcome personalizeTA() {
        log.info(configuration.getUseCase().getLifecycleOperation() + " started");
        Session sdtaSession = null;
        byte[] sdtaOutput = null;

        Map<String, String> payloadRetrieverParameters = buildMapWithPackageNameAndTaUUID();
        /****** Get L2 SD Def ******/
        byte[] getL2SdDefBlob;
        try {
            List<byte[]> pResult = getPayload("GET_L2_SD_DEFINITION",
                                                           payloadRetrieverParameters, null);
            // The request comes from the payload providers without a session, so a failure here
            // has nothing to close and just returns the exception.
            getL2SdDefBlob = pResult.get(0);
        } catch (Exception e) {
            return new Outcome(e);
        }

        try {
            /****** Send get L2 SD Definition command ******/

            log.trace("get L2 SD definition cmd from bundle:" + Base64.encodeToString(getL2SdDefBlob, Base64.NO_WRAP));
            log.debug("retrieved get L2 SD definition command from bundle, submitting to SDTA");
            // Uses the sendCommandToSDTA overload that takes no session. The raw response bytes
            // are forwarded to the payload provider, not the decoded form.
            sdtaOutput = teeHelper.sendCommandToSDTA(getL2SdDefBlob);
            payloadRetrieverParameters.put("PERSONALIZATION_REQ_PAYLOAD"        , Base64.encodeToString(sdtaOutput, Base64.DEFAULT));

        } catch (TEEUnavailableException e) {
            // Only the native return code survives, inside the new exception's message. For
            // example, code 0x1234 becomes "command raised TA error 00001234".
            return new Outcome(new TEEUnavailableException(String.format("command raised TA error %08X", e.getNativeReturnCode())));
        }

        try {

            /****** Deserialize the response and verify the return code******/

            log.trace("deserializing Get SD Def command response to check return code:" + HexUtils.toHexString(sdtaOutput));
            // Decoded first as the generic SecurityContainer so that the return code can be read
            // from both success and error responses.
            SecurityContainer getSdDefResponseContainer = ASN1Utils.decodeASN1(sdtaOutput, SecurityContainer.class);

            log.debug("return code from deserialized get SD Def command response: %08X", getSdDefResponseContainer.getReturnCode());

            if (getSdDefResponseContainer.getReturnCode().equals(TEE_SUCCESS)) {
                //checks that a successful response has the expected structure
                GetSdDefRespSecurityContainer getSdDefRespContainer = ASN1Utils.decodeASN1(sdtaOutput,
                                                                                           GetSdDefRespSecurityContainer.class);
            }
            // A missing item ends personalization with an IllegalStateException outcome that
            // carries no TEE client.
            if (getSdDefResponseContainer.getReturnCode().equals(TEE_ERROR_ITEM_NOT_FOUND)) {
                return new Outcome(new IllegalStateException("The TA to personalize could not be found"));
            }
            if (!(getSdDefResponseContainer.getReturnCode().equals(TEE_SUCCESS)) &&
                    !(getSdDefResponseContainer.getReturnCode().equals(TEE_ERROR_ITEM_NOT_FOUND))) {
                return new Outcome(new SDKException(String.format("Initial personalization " +
                                                                          "step returned %08X",
                                                                  getSdDefResponseContainer.getReturnCode())));
            }

        } catch (SDKException sdkExc)  {
           log.error("unexpected Get L2 SD command response structure:" + sdkExc.getMessage());
           return new Outcome(sdkExc);
        }

        /****** Get personalizations from TAM server and personalize ******/

        List<byte[]> payloadsResult;
        try {
            // PERSONALIZATION_DATA can hold several commands, one per list element.
            // invokePersonalizationCommands runs them in list order.
            payloadsResult = getPayload("PERSONALIZATION_DATA", payloadRetrieverParameters, null);
        } catch (Exception e) {
            return new Outcome(e, TEEClients.TALNOBEX_TEE);
        }

        //openSession to SDTA
        try {
            // The commands run on this session. invokePersonalizationCommands closes it itself,
            // and the finally below also passes it to closeSessionToSDTA.
            sdtaSession = teeHelper.createSessionToSDTA();
            this.log.debug("Session successfully opened to SDTA");
            invokePersonalizationCommands(sdtaSession, payloadsResult);
        } catch (TEEUnavailableException e) {
            return new Outcome(e);
        } catch (SDKException sdkException) {
            return new Outcome(sdkException);
        } finally {
            this.teeHelper.closeSessionToSDTA(sdtaSession, true);

        }

        return new Outcome(TEEClients.TALNOBEX_TEE, Outcome.TA_VERSION_UNKNOWN, null);
    }

    /**
     * Fetches the UNINSTALL_TA command and executes it with no session argument.
     * TEE_ERROR_ITEM_NOT_FOUND is counted as success, so uninstalling an absent TA also reports
     * success.
     */
    private Outcome uninstallTA() {
        log.info(configuration.getUseCase().getLifecycleOperation() + " started");
        this.log.trace("retrieving uninstall TA command");
        Map<String, String> payloadRetrieverParameters = buildMapWithPackageNameAndTaUUID();

        byte[] uninstallTACommand;
        try {
            List<byte[]> payloadsResult =
                    getPayload("UNINSTALL_TA", payloadRetrieverParameters, null);
            uninstallTACommand = payloadsResult.get(0);
        } catch (Exception e) {
            return new Outcome(e, TEEClients.TALNOBEX_TEE);
        }
        this.log.trace("Uninstall TA command retrieved");

        //TEE_ERROR_ITEM_NOT_FOUND means the TA was already uninstalled
        Set<Long> errorCodesToIgnore = new HashSet<Long>();
        errorCodesToIgnore.add(TEE_ERROR_ITEM_NOT_FOUND);
        errorCodesToIgnore.add(TEE_SUCCESS);
        Long teeReturnCode;
        try {
            teeReturnCode =
                    teeHelper.executeCommand(uninstallTACommand, null, errorCodesToIgnore).getReturnCode();
        } catch (TEEUnavailableException e) {
            log.error("error while sending uninstall TA command to the TEE: %s, error code %d", e.getMessage(),
                      e.getNativeReturnCode());
            return new Outcome(e);

        } catch (SDKException e) {
            return new Outcome(e);
        }

        // Both accepted codes lead to the same success outcome; only the log line differs.
        if (teeReturnCode.equals(TEE_ERROR_ITEM_NOT_FOUND)) {
            this.log.info("TA was already uninstalled");
        } else
            this.log.info("TA uninstall successful");

        return new Outcome(TEEClients.TALNOBEX_TEE, Outcome.TA_VERSION_UNKNOWN, null);
    }

    /**
     * Fires the lifecycle operation event (onGetDeviceInfoCompleted for GET_DEVICE_INFO, onInstallTACompleted for
     * INSTALL_TA and INSTALL_ENCRYPTED_TA, onPersonalizeTACompleted for PERSONALIZE_TA, onUninstallTACompleted for
     * UNINSTALL_TA).
     *
     * If the relevant Listener is null, no event is fired.
     *
     * The event is posted to the main thread of the caller's context.
     *
     * @param outcome
     *            the Outcome of the lifecycle operation
     * */
    private void fireEvent(final Outcome outcome) {
        // The use case is read at fire time. An install that installTA switched to
        // INSTALL_ENCRYPTED_TA therefore still reaches the install listener through the shared
        // case.
        switch (configuration.getUseCase()) {
            case GET_DEVICE_INFO:
                // Outcomes built in doInBackground before getDeviceInfo runs are plain Outcome
                // instances, so they reach the listener with no device info and their exception.
                if (getDeviceInfoListener != null) {
                    final Handler uiThreadHandler = new Handler(context.getMainLooper());
                    // The listener is copied into a final local because the anonymous Runnable can
                    // only capture final variables. The Runnable runs later on the main thread,
                    // after the worker thread has moved on.
                    final GetDeviceInfoListener currentListener = getDeviceInfoListener;
                    uiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            currentListener.onGetDeviceInfoCompleted(outcome instanceof GetDeviceInfoOutcome
                                                                             ? ((GetDeviceInfoOutcome) outcome).getDeviceInfo() : null,
                                                                     outcome.getException());
                        }
                    });
                }
                break;
            // Both install variants share the install listener, because installTA may change the
            // use case while it runs.
            case INSTALL_ENCRYPTED_TA:
            case INSTALL_TA:
                if (installTAListener != null) {
                    final Handler uiThreadHandler = new Handler(context.getMainLooper());
                    final InstallTAListener currentListener = installTAListener;
                    uiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            currentListener.onInstallTACompleted(outcome);
                        }
                    });
                }
                break;
            case PERSONALIZE_TA:
                if (personalizeTAListener != null) {
                    final Handler uiThreadHandler = new Handler(context.getMainLooper());
                    final PersonalizeTAListener currentListener = personalizeTAListener;
                    uiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            currentListener.onPersonalizeTACompleted(outcome);
                        }
                    });
                }
                break;
            case UNINSTALL_TA:
                if (uninstallTAListener != null) {
                    final Handler uiThreadHandler = new Handler(context.getMainLooper());
                    final UninstallTAListener currentListener = uninstallTAListener;
                    uiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            currentListener.onUninstallTACompleted(outcome);
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * Submits the personalization commands received from the TAM server to the SDTA, one at a time. The session is
     * closed once all commands have been executed or as soon as one of them fails.
     *
     * @param sdtaSession an open session to the SDTA
     * @param commands    the personalization commands to be executed
     * @throws TEEUnavailableException if a command does not return TEE_SUCCESS
     * @throws SDKException            on other errors
     */
    private void invokePersonalizationCommands(Session sdtaSession, List<byte[]> commands)
            throws TEEUnavailableException, SDKException {
        // A null or empty list does nothing and leaves the session open.
        if (commands != null && commands.size() > 0) {
            this.log.debug("%d commands to execute", Integer.valueOf(commands.size()));
            // An unopened session throws IllegalArgumentException. It is unchecked and not among
            // the declared exceptions.
            if (sdtaSession == null || !sdtaSession.isOpen()) {
                throw new IllegalArgumentException("the supplied session is not open");
            }
            this.log.trace("supplied session is open");
            try {
                Iterator<byte[]> iterator = commands.iterator();
                // The 1-based index appears only in the log, so a failure can be matched to a
                // command's position in the list.
                int commandIndex = 1;
                while (iterator.hasNext()) {
                    byte[] command = iterator.next();
                    this.log.info("Executing command %d received from TAM Server; submitting to SDTA",
                                  Integer.valueOf(commandIndex));
                    byte[] commandOutput = teeHelper.sendCommandToSDTA(command, sdtaSession);
                    this.log.trace("getting return code from return buffer");
                    // Each response is decoded only for its return code. The first non-success
                    // code stops the loop, and the finally closes the session in either case.
                    SecurityContainer responseContainer = ASN1Utils.decodeASN1(commandOutput, SecurityContainer.class);
                    this.log.debug("command return code: %08X", responseContainer.getReturnCode());
                    if (!responseContainer.getReturnCode().equals(TEE_SUCCESS)) {
                        throw new TEEUnavailableException(String.format(
                                "Personalization commands execution failed with code %08X",
                                responseContainer.getReturnCode()));
                    }
                    commandIndex++;
                }
            } finally {
                sdtaSession.close();
            }
        }
    }

    @Override
    protected void onPostExecute(Outcome result) {
        super.onPostExecute(result);
        // Runs on the UI thread with the value that doInBackground returned. Only the early
        // returns skip fireEvent, so this delivers those outcomes; otherwise eventFired prevents a
        // second callback.
        if (!eventFired)
            fireEvent(result);
    }

    /**
     * Looks up the raw resource ID of the TA bundle with the given name in the caller's package.
     *
     * @param tauuid the resource name of the TA bundle
     * @return the resource ID, or 0 if no such resource exists
     */
    private Integer getAuthBlobResourceIDFromString(String tauuid) {
        // Resolves the name as a raw resource in the caller's own package. This is the ID that
        // doInBackground later passes to openRawResource.
        return this.context.getResources().getIdentifier(tauuid, "raw",
                                                         this.context.getPackageName());
    }

    /**
     * Requests a payload from the TAManager implementations, passing them the parameters map: the first
     * implementation that provides a payload (or throws an exception) ends the search.
     *
     * @param cmdIdentifier    the identifier of the payload to be retrieved
     * @param parameters       parameters needed to generate the command payload
     * @param startingSession  Session to the SDTA, closed if the payload cannot be retrieved (may be null)
     * @return a List of byte arrays containing all payloads received from the TAManager implementation, or null
     * if no encrypted decryption key is provided (signed TA)
     * @throws SDKException if none of the TAManager implementations provides the payload; any exception thrown
     * by a TAManager implementation is rethrown
     */
    private List<byte[]> getPayload(String cmdIdentifier,
                                    Map<String, String> parameters, Session startingSession) throws Exception {
        // Throws AssertionError, which is an Error rather than an Exception, so the callers' catch
        // (Exception) blocks do not catch it.
        if (parameters == null || cmdIdentifier == null || cmdIdentifier.trim().isEmpty())
            throw new AssertionError("parameters and payloadId cannot be null");
        List<byte[]> payloadsResult = null;

        // A manager returning null is skipped. Any non-null list, even an empty one, ends the
        // search, so an empty list from an earlier manager is never followed by later managers and
        // fails the check below.
        for (TAManager taManager : this.taManagers) {
            try {
                // Guarded by isLoggable so the parameters map is not turned into a string when
                // DEBUG is off.
                if (log.isLoggable(LogLevel.DEBUG))
                    this.log.debug("requesting %s from %s with parameters %s", cmdIdentifier,
                                   taManager.getClass().getName(), parameters.toString());
                payloadsResult =
                        taManager.getPayload(cmdIdentifier, parameters);
                if (payloadsResult == null) {
                    //taManagers can choose which payloads they support
                    this.log.trace("%s did not provide a payload for %s with parameters %s, moving" +
                                           " on to the next implementation, if present", taManager.getClass().getName(),
                                   cmdIdentifier, parameters.toString());
                    continue;
                }
                if (log.isLoggable(LogLevel.TRACE)) {
                    this.log.trace("%s returned the following payload(s) for payloadId %s and parameters %s",
                                   taManager.getClass().getName(),
                                   cmdIdentifier, parameters.toString());

                    for (int i = 0; i < payloadsResult.size(); i++)
                        this.log.trace("element %d: %s", i, Base64.encodeToString(payloadsResult.get(i),
                                                                                  Base64.NO_WRAP));
                }
            } catch (Exception e) {
                this.log.error("%s thrown when requesting %s with parameters %s from TAManager implementation %s"
                        , e.getClass().getName(), cmdIdentifier, parameters, taManager.getClass().getName());
                // The caller's session is closed before rethrowing. Callers that pass null, such
                // as the decryption key and unblock lookups, keep whatever session state they had.
                if (startingSession != null && startingSession.isOpen()) {
                    startingSession.close(true);
                }
                throw e;
            }
            //the first implementation that provides a payload (or throws an exception on error)
            //terminates the loop
            break;
        }
        // Also reached when taManagers is empty. ENCRYPTED_DECRYPTION_KEY is the only identifier
        // allowed to be missing: the null tells installTA that the TA is signed.
        if (payloadsResult == null || payloadsResult.isEmpty()) {
            if ("ENCRYPTED_DECRYPTION_KEY".equals(cmdIdentifier)) {
                this.log.debug("The TA to be installed is SIGNED");
                return null;
            }
            String format = String.format("Fatal: None of the available TAManager implementations provided the payload %s", cmdIdentifier);
            this.log.error(format);
            if (startingSession != null && startingSession.isOpen()) {
                startingSession.close(true);
            }
            throw new SDKException(format, new UnsupportedOperationException(format));
        }
        return payloadsResult;
    }

    /**
     * Example: tauuid 0a1b becomes bytes 0x0a 0x1b and TA_UUID "Chs=", with Base64.DEFAULT adding
     * a line terminator. A new mutable map is returned because installTA adds parameters as its
     * steps complete.
     */
    private Map<String, String> buildMapWithPackageNameAndTaUUID() {
        Map<String, String> result = new HashMap<String, String>();
        result.put("TA_UUID", Base64.encodeToString(HexUtils.toByteArray(tauuid), Base64.DEFAULT));
        result.put("APP_PACKAGE_NAME", this.context.getPackageName());

        return result;
    }

    /**
     * This method is used to initialize the native libraries:
     *
     * @throws IOError                on problems loading the native binaries
     * @param teeMode       the TEE client choice
     * @param nativeLibDir  the application's native library directory
     * @param filesDir      the application's files directory
     */
    private TEEClients initializeTEE(int teeMode, String nativeLibDir,
                                     String filesDir) throws SDKException, IOError, TEEUnavailableException {
        byte[] SDTANativeLibrary = null, LTANativeLibrary = null, mwgetatNativeLibrary = null;
        //only obtain the binaries if explicitly required; otherwise, avoid loading them to avoid
        //to raise an exception if no binaries are found in the expected folder
        this.log.trace("loading sdta from res/raw");
        // Any mode other than SWP needs the three binaries from res/raw. SWP passes empty arrays
        // instead and touches no resource.
        if (teeMode != TEEMode.SWP.getValue()) {
            // resourceName is updated before each load so the error names the resource that
            // failed. For example, a missing lta is logged as "lta not found in bundle".
            String resourceName  = "sdta";
            InputStream sdtaInputStream = null, ltaInputStream = null, mwgetatInputStream = null;
            try {
                sdtaInputStream = this.context.getResources().openRawResource(R.raw.sdta);
                SDTANativeLibrary = IOUtils.inputStreamToByteArray(sdtaInputStream);
                this.log.trace("sdta loaded, length: %d", SDTANativeLibrary.length);
                resourceName = "lta";
                ltaInputStream = this.context.getResources().openRawResource(R.raw.lta);
                LTANativeLibrary = IOUtils.inputStreamToByteArray(ltaInputStream);
                this.log.trace("lta loaded, length: %d", LTANativeLibrary.length);
                resourceName = "mwgetat";
                mwgetatInputStream = this.context.getResources().openRawResource(R.raw.mwgetat);
                mwgetatNativeLibrary = IOUtils.inputStreamToByteArray(mwgetatInputStream);
                this.log.trace("mwgetat loaded: %d", mwgetatNativeLibrary.length);
            } catch (IOException e) {
                // A read error becomes an SDKException and a missing resource becomes an IOError.
                // doInBackground catches each one separately and turns it into an outcome.
                this.log.error("error getting %s from THPAgent: %s", resourceName, e.getMessage());
                throw new SDKException("unable to load native binaries from THPAgent");
            } catch (Resources.NotFoundException nfe) {
                this.log.error("%s not found in bundle: %s", resourceName, nfe.getMessage());
                throw new IOError(nfe);
            } finally {
                // Each stream is closed on its own. A close failure raises IOError, which replaces
                // any exception already in flight from the try block.
                if (sdtaInputStream != null) {
                    try {
                        sdtaInputStream.close();
                    } catch (IOException e) {
                        throw new IOError(e);
                    }
                }
                if (ltaInputStream != null) {
                    try {
                        ltaInputStream.close();
                    } catch (IOException e) {
                        throw new IOError(e);
                    }
                }
                if (mwgetatInputStream != null) {
                    try  {
                        mwgetatInputStream.close();
                    } catch (IOException e) {
                        throw new IOError(e);
                    }
                }
            }
        } else {
            SDTANativeLibrary = new byte[0];
            LTANativeLibrary = new byte[0];
            mwgetatNativeLibrary = new byte[0];
        }
        this.log.trace("initializing TEE");

        // otainit receives the mode, both directories and the three binaries. Any return code
        // other than OTAINIT_SUCCESS (1) ends with TEEUnavailableException; code 0, for example,
        // is reported as "error code: 00000000".
        InitializationResult initializationResult = NativeWrapper.otainit(teeMode, nativeLibDir, filesDir,
                                                                           LTANativeLibrary, SDTANativeLibrary, mwgetatNativeLibrary);
        if (initializationResult.getReturnCode() != OTAINIT_SUCCESS) {
            throw new TEEUnavailableException(String.format("unable to initialize the TEE, error code: %08X",
                                                            initializationResult.getReturnCode()));
        }
        this.log.trace("TEE initialized");
        // The returned client is mapped from getTeeUsed in the result, not from teeMode. installTA
        // and getDeviceInfo branch on this value.
        return TEEClients.getTEEClientFromCode(initializationResult.getTeeUsed());
    }

    private GetDeviceInfoOutcome getDeviceInfo() {
        GetDeviceInfoOutcome getDeviceInfOutcome;
        // Holds only the package name, because this task has no tauuid from which to build
        // TA_UUID.
        Map<String, String> payloadRetrieverParameters = new HashMap<String, String>();
        payloadRetrieverParameters.put("APP_PACKAGE_NAME", context.getPackageName());

        // Device info is available only in TALNOBEX_TEE mode. Any failure inside becomes a
        // GetDeviceInfoOutcome carrying the exception.
        if (this.initializedTEE == TEEClients.TALNOBEX_TEE) {
            try {
                List<byte[]> payloadResults =
                        getPayload("GET_TEE_DEFINITION", payloadRetrieverParameters, null);
                byte[] getTEEDefinitionCommand = payloadResults.get(0);
                // No session is passed. Success requires TEE_SUCCESS, and the response is decoded
                // as GetTeeDefRespSecurityContainer, whose response payload builds
                // DefaultDeviceInfo.
                ExecuteCommandResult genericTEECResult = teeHelper.executeCommand(getTEEDefinitionCommand, null,
                                                                          TEE_SUCCESS, GetTeeDefRespSecurityContainer.class);
                DefaultDeviceInfo devInfo = new DefaultDeviceInfo(((GetTeeDefRespSecurityContainer)
                        genericTEECResult.getDecodedResult()).getContainerContent().getResponsePayload().getResponse());
                getDeviceInfOutcome = new GetDeviceInfoOutcome(devInfo);
            } catch (Exception e) {
                getDeviceInfOutcome = new GetDeviceInfoOutcome(e);
            }
        } else {
            getDeviceInfOutcome = new GetDeviceInfoOutcome(
                                new TEEUnavailableException("TEE is not initialized in Talnobex TEE mode"));
        }
        return  getDeviceInfOutcome;
    }

    /**
     * Replaces the helper built in the constructor. It must be called before the task executes,
     * because doInBackground and the operation methods read the field while running.
     */
    void setTEEHelper(TEEHelper helper) {
        this.teeHelper = helper;
    }
}
