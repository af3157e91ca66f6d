/*
 * Intercepts HTTP calls and, while demo mode is on, answers them from canned files in the app's
 * assets instead of the network. process() turns the request URL into a flattened request id and
 * picks the longest demo VIN found in it. It then reads head.txt from by_vin/<vin>/static/<id>/,
 * from an alternating numbered data-set folder, or from without_vin/<id>/. The status, content
 * type and extra headers in head.txt shape the response, and the body file is passed through an
 * ordered chain of modifiers. The constructor fills a static model-code table that drives the demo
 * user's vehicles. The per-request data-set counters and the lazily fetched secure-element and TEE
 * ids are shared across calls, and evreZaManager must be assigned before the first demo request.
 */
package de.tellero.carnet.app.demo;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;

import com.cupra.connectedcar.mod2connectapp.R;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.greenrobot.common.io.IoUtils;
import de.ixmevex.mobilekey.util.MobileKeyHelper;
import de.tellero.carnet.app.account.authorization.AuthorizationInfos;
import de.tellero.carnet.app.account.authorization.token.AccessToken;
import de.tellero.carnet.app.account.authorization.token.IdentityToken;
import de.tellero.carnet.app.account.authorization.token.InitialToken;
import de.tellero.carnet.app.account.authorization.token.RefreshToken;
import de.tellero.carnet.app.account.authorization.token.TokenPair;
import de.tellero.carnet.app.account.permissions.model.SecondaryUserContactDetail;
import de.tellero.carnet.app.account.permissions.model.SharedPermission;
import de.tellero.carnet.app.account.permissions.model.VehiclePermission;
import de.tellero.carnet.app.evreza.manager.EvreZaManager3;
import de.tellero.carnet.app.electric.climatisation.model.Action;
import de.tellero.carnet.app.security.spin.model.UserRoleMetadata;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleModel;
import de.tellero.carnet.app.state.vehicle.operationlist.OperationList;
import de.tellero.carnet.app.utils.AndroidUtils;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.StringFormatter_;
import de.tellero.carnet.app.utils.Variant;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.RealResponseBody;

import okio.Buffer;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * This class provides demo mode functionality: In demo mode, canned responses are sent instead of
 * communicating with the back-end.
 */
public class Demonstrator {
    /**
     * Asset layout root: canned responses sit below demo/canned_responses, split into per-VIN
     * folders (by_vin) and VIN-independent ones (without_vin).
     */
    private final static String CANNED_RESPONSES_BASE_PATH = "demo/canned_responses";
    private final static String VEHICLE_RESPONSES_FOLDER_NAME = "by_vin";
    /**
     * Inside a VIN folder, a request id under "static" always returns the same files, while ids
     * outside it rotate through numbered data-set folders.
     */
    private final static String NON_SWITCHING_DATA_FOLDER_NAME = "static";
    private final static String GENERAL_RESPONSES_FOLDER_NAME = "without_vin";

    /**
     * head.txt is read as java.util.Properties and body.xml is the default body when the content
     * type names neither json nor text.
     */
    private final static String HTTP_HEAD_DATA_FILE_NAME = "head.txt";
    private final static String HTTP_BODY_FILE_NAME = "body.xml";

    /**
     * Folder names under by_vin; each doubles as the pseudo-VIN that is matched against request
     * ids.
     */
    private static final String FUEL_TIGUAN = "fuel_tiguan";
    private static final String GOLF_2018 = "golf_2018";
    private static final String GOLF_2018_3L = "golf_2018_3L";
    private static final String FUEL_TIGUAN_CNG = "fuel_tiguan_cng";
    private static final String PASSAT_CB = "passat_cb";
    private static final String FUEL_TOUAREG = "fuel_touareg";
    private static final String POI_ONLY = "poi_only";
    private static final String BEV_E_GOLF = "bev_e_golf";
    private static final String BEV_E_GOLF_PA = "bev_e_golf_pa";
    private static final String BEV_E_UP = "bev_e_up";
    private static final String PHEV1 = "phev1";
    private static final String PHEV2 = "phev2";
    private static final String PHEV2_MOD3 = "phev2_mod3";
    private static final String PHEV2_SECONDARY_USER = "phev2_secondary_user";
    private static final String FUEL_TIGUAN_JP = "fuel_tiguan_jp";
    private static final String GOLF_2018_JP = "golf_2018_jp";

    /**
     * Delay in milliseconds applied to every PUT and to GETs whose path ends in one of
     * DELAYED_GET_REQUESTS; the calling thread sleeps for it.
     */
    private static final long DEFAULT_REQUEST_DELAY = 2000L;

    /**
     * Request ids longer than this are cut to their first 128 characters, so asset folder names
     * never exceed that length.
     */
    private static final int REQUEST_ID_MAX_LENGTH = 128;

    /**
     * GET paths are compared with endsWith, so "/x/geofencingAlerts" is delayed but
     * "/x/geofencingAlerts/1" is not.
     */
    private final static List<String> DELAYED_GET_REQUESTS = Arrays.asList("geofencingAlerts",
            "speedAlerts");

    /**
     * Static and refilled by every constructor: each key is a model-code string and each value is
     * a list whose element 0 is the pseudo-VIN folder name and element 2 the model year; keys are
     * looked up only by exact string equality.
     */
    private final static Map<String, List> PSEUDO_VINS_BY_MODEL_CODE = new LinkedHashMap<String, List>();

    private final Context context;
    private final Serializer serializer;
    /**
     * Maps a request id to the data-set index to hand out on its next call; read and written only
     * inside the synchronized getNextVehicleDataSetIndex.
     */
    private final Map<String, Integer> lastDataSetIndexesByRequestId;
    private final DemoUser demoUser;

    /**
     * Applied in list order, each modifier receiving the previous one's output, so a later
     * modifier sees earlier rewrites.
     */
    private final List<CannedResponseContentModifier> modifiers = new ArrayList<CannedResponseContentModifier>();

    /**
     * volatile because enterDemoMode and leaveDemoMode may run on a different thread from the
     * network calls that read it in process().
     */
    private volatile boolean isInDemoMode;

    /**
     * Unmodifiable set of distinct pseudo-VINs, assigned in prepareDemoVehicles during
     * construction.
     */
    private Collection<String> demoVins;

    EvreZaManager3 evreZaManager;

    /**
     * Cached once non-null; while evreZaManager yields null, it is looked up again on every
     * request.
     */
    private String seId;

    /**
     * Cached like seId, and likewise looked up again on each request while it stays null.
     */
    private String teeId;

    /**
     * Kept apart from the list so loadVehicleMetaDataAndActivateFrom can update its carAlias when
     * a vehicle is activated.
     */
    private InvitationsModifier invitationsModifier;

    /**
     * Order matters: the static table must be filled before the alias map and the demo vehicles
     * are built from it, and DemoUser must exist before InvitationsModifier reads the profile
     * name.
     */
    public Demonstrator(Context context) {
        long startTime = System.currentTimeMillis();

        L.v("=== Initializing ===========================================================================================");

        // Puts into the static map, so a second Demonstrator overwrites values under the same keys
        // instead of adding duplicate keys.
        setEntriesForPseudoVins();
        this.context = context;
        isInDemoMode = false;
        this.serializer = new Persister();

        modifiers.add(new DepartureTimerModifier());
        modifiers.add(new GeofencingDefinitionModifier());
        modifiers.add(new RemoteAuxiliaryHeatingTimerModifier());
        modifiers.add(new SpeedAlertDefinitionModifier());
        modifiers.add(new TripStatisticModifier());
        modifiers.add(new SpeedAlertModifier());
        modifiers.add(new GeofencingAlertModifier());
        modifiers.add(new AntiTheftAlertModifier());
        modifiers.add(new ClimaterStatusModifier());
        modifiers.add(new RetailDataModifier());
        modifiers.add(new TrustedDeviceModifier());
        modifiers.add(new DkyPermissionModifier());
        modifiers.add(new DkyActivityModifier());
        modifiers.add(new DestinationModifier());
        modifiers.add(new ChargingStatusModifier());

        demoUser = new DemoUser(context);

        initializeUserProfileVehicles(demoUser);

        lastDataSetIndexesByRequestId = new LinkedHashMap<String, Integer>();

        // The invitation sender name is the profile's first and last name joined by one space,
        // e.g. "Jane" and "Doe" give "Jane Doe".
        invitationsModifier = new InvitationsModifier(demoUser.getUserProfile().getFirstName() + " " + demoUser.getUserProfile().getLastName());
        modifiers.add(invitationsModifier);

        // A failure here is only logged, so construction still succeeds, but demoVins may then be
        // left unassigned.
        try {
            prepareDemoUser();
            L.d("Successfully initialized demo data after " + (System.currentTimeMillis() - startTime) + " millis.");
        } catch (Exception e) {
            L.e(e, "Initializing demonstrator failed!");
        }
    }

    public DemoUser getDemoUser() {
        return demoUser;
    }

    public boolean isInDemoMode() {
        return isInDemoMode;
    }

    /**
     * Builds fixed demo token strings and shares one InitialToken between both authorization
     * infos, each tied to the demo user's stage.
     */
    public AuthorizationInfos getAuthorizationInfos() {
        AccessToken accessToken = new AccessToken("demo-access-token", Integer.MAX_VALUE);
        RefreshToken refreshToken = new RefreshToken("demo-refresh-token");
        TokenPair tokenPair = new TokenPair(accessToken, refreshToken);
        IdentityToken identityToken = new IdentityToken("demo-identity-token");

        InitialToken initialToken = new InitialToken(tokenPair, identityToken);

        DemoMbbAuthorizationInfo mbbAuthorizationInfo = new DemoMbbAuthorizationInfo(demoUser.getStage(), initialToken);
        DemoIdentityProviderAuthorizationInfo identityProviderAuthorizationInfo = new DemoIdentityProviderAuthorizationInfo(demoUser.getStage(), initialToken);

        return new AuthorizationInfos(mbbAuthorizationInfo, identityProviderAuthorizationInfo);
    }

    /**
     * Besides setting the flag, stores true under a debug preference whose key comes from a string
     * resource; apply() writes it asynchronously, and leaveDemoMode does not reset it.
     */
    public void enterDemoMode() {
        L.d("enterDemoMode");
        isInDemoMode = true;

        SharedPreferences debugPrefs = context.getSharedPreferences("DebugPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = debugPrefs.edit();
        edit.putBoolean(context.getString(R.string.pref_debug_psp), true);
        edit.apply();

    }

    public void leaveDemoMode() {
        L.d("leaveDemoMode");
        // The demo user is logged out while the flag is still set, and only afterwards do requests
        // reach the real network again.
        demoUser.logout();
        isInDemoMode = false;
    }

    /**
     * Gives each table entry, in insertion order, a key "DemoVin-" plus a counter starting at
     * 100000 and a display name from VehicleModel with the year fixed to "2020"; the third entry
     * gets "DemoVin-100002". The result replaces the profile's vinByCarAliasMap, so the profile
     * must be a DemoUserProfile.
     */
    private void initializeUserProfileVehicles(DemoUser demoUser){
        int index = 100000;
        java.util.Map<String, String> vinToCarAliasMap = new java.util.HashMap<>();
        for (Map.Entry<String, List> entry : PSEUDO_VINS_BY_MODEL_CODE.entrySet()) {
            String modelCode = entry.getKey();
            String modelYear = "2020";
            VehicleModel vehicleModel = new VehicleModel(modelCode, modelYear);
            int vehicleNameResId = vehicleModel.getStringResourceId();
            String vehicleName = context.getString(vehicleNameResId);
            vinToCarAliasMap.put(String.format("DemoVin-%s", index), vehicleName);
            index++;
        }
        ((DemoUserProfile) demoUser.getUserProfile()).vinByCarAliasMap = vinToCarAliasMap;
    }

    /**
     * The model code in serverMetadata must equal a table key exactly, or the VIN lookup fails and
     * this method throws before the demo user is changed.
     */
    public void loadVehicleMetaDataAndActivateFrom(VehicleMetadata serverMetadata) throws Exception {
        VehicleMetadata completeMetadata = loadCompleteVehicleMetaData(serverMetadata);

        demoUser.findAndReplaceVehicleMetadata(completeMetadata);
        demoUser.markVehicleActive(completeMetadata);
        invitationsModifier.carAlias = completeMetadata.getAlias(context);
    }

    /**
     * Returns a new one-element list on every call, holding one fixed secondary-user entry with a
     * drawable-based avatar URI.
     */
    public List<SharedPermission> getSecondaryUserList() {
        List<SharedPermission> secondaryList = new ArrayList<>();
        SecondaryUserContactDetail detail = new SecondaryUserContactDetail("Alex Sample",
                "alex.sample@demo.example",
                AndroidUtils.getUriFromDrawableSource(context, R.drawable.icn_user_c01));
        VehiclePermission permission = new VehiclePermission(detail, SharedPermission.Status.SecondaryUser);
        secondaryList.add(permission);
        return secondaryList;
    }

    /**
     * Same as getSecondaryUserList, but the single entry carries the guest-user status.
     */
    public List<SharedPermission> getGuestUserList() {
        List<SharedPermission> guestList = new ArrayList<>();
        SecondaryUserContactDetail detail = new SecondaryUserContactDetail("Sam Sample",
                "sam.sample@demo.example",
                AndroidUtils.getUriFromDrawableSource(context, R.drawable.icn_user_c01));
        VehiclePermission permission = new VehiclePermission(detail, SharedPermission.Status.GuestUser);
        guestList.add(permission);
        return guestList;
    }

    /**
     * Outside demo mode the request goes to the real chain unchanged, and its IOException
     * propagates. In demo mode any exception while building the canned response is logged and
     * replaced by the fallback, which has status 200 and a body holding only an XML declaration.
     */
    Response process(Interceptor.Chain chain) throws IOException {
        if (!isInDemoMode) {
            return chain.proceed(chain.request());
        }

        try {
            return buildResponse(chain);
        } catch (Exception e) {
            L.e(e, "Exception while trying to prepare canned response, using fallback");
            return buildFallbackResponse(chain.request());
        }
    }

    /**
     * Combines canned data with server data: the asset files supply everything except the model
     * code, model year and brand, which come from the server, and the service schedule is always
     * switched on.
     */
    private VehicleMetadata loadCompleteVehicleMetaData(VehicleMetadata serverMetadata) throws Exception {
        String modelCode = serverMetadata.getCarportData().getModelCode();
        String vin = getVinForModelCode(modelCode);
        L.i("Got pseudo-VIN " + vin + " for model code " + modelCode);
        VehicleMetadata completeMetadata = loadDemoDataForVehicle(vin);

        completeMetadata.getCarportData().setModelCode(modelCode);
        completeMetadata.setServiceScheduleActive(true);

        completeMetadata.setBrand(serverMetadata.getBrand());
        completeMetadata.getCarportData().setModelYear(serverMetadata.getCarportData().getModelYear());

        return completeMetadata;
    }

    /**
     * Also serves as the entry point for each demo-mode request; the private overload further down
     * only assembles the Response object.
     */
    private Response buildResponse(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();

        L.d(request.method() + " " + request.url());

        String requestId = getIdentifierForRequest(request);
        L.v("- Request ID: " + requestId);
        String vin = "";
        // The longest contained VIN wins: an id containing "phev2_mod3" also contains "phev2", and
        // choosing the longer one sends it to the right folder.
        for (String demoVin : demoVins) {
            if (requestId.contains(demoVin) && demoVin.length() > vin.length()) {
                vin = demoVin;
            }
        }

        // The method-specific handling runs before any asset is read, so the delay also applies to
        // requests that end up with the fallback.
        if ("GET".equals(request.method())) {
            // check whether we need to delay this GET request...
            for (String delayedRequest : DELAYED_GET_REQUESTS) {
                if (request.url().encodedPath().endsWith(delayedRequest)) {
                    waitForMilliseconds(DEFAULT_REQUEST_DELAY);
                }
            }
        } else if ("DELETE".equals(request.method())) {
            // Deleting a single trip (an id with "tripid" under trip statistics) is answered
            // directly with the fallback and no asset is looked up.
            if (requestId.startsWith("bs_tripstatistics_v1_VW_DE_vehicles_")) {
                if(requestId.contains("tripid")){
                    return buildFallbackResponse(request);
                }
            }
        } else if ("PUT".equals(request.method())) {
            waitForMilliseconds(DEFAULT_REQUEST_DELAY);
        }

        // An empty vin means no demo VIN occurs in the id, and the request is answered from the
        // without_vin folder.
        if (vin.length() > 0) {
            L.v("- got VIN: " + vin);
            Response response = buildResponseForVehicle(request, requestId, vin);
            if (response != null) {
                return response;
            }
        }
        L.v("- no VIN");
        return buildResponseWithoutVin(request, requestId);
    }

    /**
     * An interrupt only ends the wait early; it is caught and ignored, and the request continues.
     */
    private void waitForMilliseconds(long delayInMilliSeconds) {
        try {
            Thread.sleep(delayInMilliSeconds);
        } catch (Exception ignored) {
        }
    }

    /**
     * Appends to the user's existing vehicle list, one entry per table entry.
     */
    private void prepareDemoUser() throws Exception {
        List<VehicleMetadata> demoVehicles = prepareDemoVehicles();
        demoUser.getUserVehicles().getVehicles().addAll(demoVehicles);
    }

    /**
     * Each dummy vehicle carries only model code, VIN and model year. Several model codes may
     * share one VIN, so the set can be smaller than the list: with the JP table, three entries
     * give three vehicles but only two VINs, because "C11*" and "A1*" both use fuel_tiguan_jp.
     */
    private List<VehicleMetadata> prepareDemoVehicles() throws Exception {
        Set<String> vins = new HashSet<String>();

        List<VehicleMetadata> demoVehicles = new ArrayList<VehicleMetadata>(PSEUDO_VINS_BY_MODEL_CODE.size());
        for (Map.Entry<String, List> entry : PSEUDO_VINS_BY_MODEL_CODE.entrySet()) {
            String modelCode = entry.getKey();
            VehicleMetadata dummy = new VehicleMetadata();
            dummy.getCarportData().setModelCode(modelCode);

            List data = entry.getValue();

            String vin = (String) data.get(0);
            dummy.setVin(vin);
            dummy.getCarportData().setModelYear((String) data.get(2));
            demoVehicles.add(dummy);
            vins.add((String) data.get(0));
        }
        demoVins = Collections.unmodifiableSet(vins);
        L.d("Prepared " + demoVehicles.size() + " vehicles based on " + demoVins.size() + " pseudo-VINs");
        return demoVehicles;
    }

    /**
     * Every VIN has two rotating data sets, so non-static requests alternate between folders "1"
     * and "2".
     */
    private int getDataSetCount(String vin) {
        return 2;
    }

    /**
     * Plain map lookup: characters such as "*" or "/" in the keys are matched literally and are
     * not treated as patterns.
     */
    private String getVinForModelCode(final String modelCode) {
        return (String) PSEUDO_VINS_BY_MODEL_CODE.get(modelCode).get(0);
    }

    /**
     * Reads three files from the VIN's folders: vehicle data XML, operation list XML and a role
     * JSON that is always body.json regardless of head.txt. When no static folder exists, each
     * path lookup advances that request id's data-set counter.
     */
    private VehicleMetadata loadDemoDataForVehicle(String vin) throws Exception {
        String assetPath;

        assetPath = getAssetPathForRequestWithVin("vehicleMgmt_vehicledata_v2_VW_DE_vehicles_" + vin, vin);
        final VehicleMetadata vehicleMetadata = loadVehicleMetadata(assetPath + HTTP_BODY_FILE_NAME);

        assetPath = getAssetPathForRequestWithVin("rolesrights_operationlist_v2_VW_DE_vehicles_" + vin + "_operations", vin);
        vehicleMetadata.setOperationList(loadOperationList(assetPath + HTTP_BODY_FILE_NAME));

        assetPath = getAssetPathForRequestWithVin("rolesrights_permissions_v1_VW_DE_vehicles_" + vin + "_fetched-role", vin);
        String userRoleMetaDataJson = loadAsset(assetPath + "body.json");
        ObjectMapper jsonMapper = new ObjectMapper();
        UserRoleMetadata userRoleMetadata = jsonMapper.readValue(userRoleMetaDataJson, UserRoleMetadata.class);
        vehicleMetadata.setUserRoleMetadata(userRoleMetadata);

        return vehicleMetadata;
    }

    /**
     * Ids starting with "bs_pso_v1_settingvalues", whatever query suffix follows, are all served
     * from the single folder of exactly that name.
     */
    private Response buildResponseWithoutVin(Request request, String requestId) throws IOException {
        String basePath = getAssetPathForRequestWithoutVin(requestId);

        if (requestId.startsWith("bs_pso_v1_settingvalues")) {
            return createResponseFromAsset(request, "bs_pso_v1_settingvalues", getAssetPathForRequestWithoutVin("bs_pso_v1_settingvalues"));
        }

        return createResponseFromAsset(request, requestId, basePath);
    }

    private String getAssetPathForRequestWithoutVin(String requestId) {
        // Example: id "bs_pso_v1_settingvalues" gives
        // "demo/canned_responses/without_vin/bs_pso_v1_settingvalues/"; the trailing slash lets
        // file names be appended directly.
        return CANNED_RESPONSES_BASE_PATH + "/" + GENERAL_RESPONSES_FOLDER_NAME + "/" + requestId + "/";
    }

    private Response buildResponseForVehicle(Request request, String requestId, String vin)
            throws IOException {
        String basePath = getAssetPathForRequestWithVin(requestId, vin);

        return createResponseFromAsset(request, requestId, basePath);
    }

    /**
     * The body holds only an XML declaration, so every fallback has status 200 and content type
     * application/xml.
     */
    private Response buildFallbackResponse(Request request) {
        Buffer buffer = createBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

        return buildResponse(request, 200,
                Headers.of("content-type", "application/xml"), buffer);
    }

    private Response buildResponse(Request request, int code, Headers headers,
                                   Buffer buffer) {
        // Every canned response claims HTTP/1.1 and is bound to the original request. OkHttp needs a
        // status message; canned responses carry none.
        Response.Builder builder = new Response.Builder()
                .protocol(Protocol.HTTP_1_1)
                .request(request)
                .code(code)
                .message("");

        // The body takes its media type from the content-type header, which is null when head.txt
        // gives none, and its length from the buffer's byte count.
        RealResponseBody responseBody = new RealResponseBody(headers.get("content-type"),
                buffer.size(), buffer);
        return builder
                .headers(headers)
                .body(responseBody)
                .build();
    }

    /**
     * A static folder is chosen only if its head.txt can be opened; the body file is never probed,
     * so a head.txt on its own is enough to pin the request.
     */
    private String getAssetPathForRequestWithVin(String requestId, String vin) throws IOException {
        final String rootAssetPath = CANNED_RESPONSES_BASE_PATH + "/" + VEHICLE_RESPONSES_FOLDER_NAME + "/" + vin + "/";
        final String staticAssetPath = rootAssetPath + NON_SWITCHING_DATA_FOLDER_NAME + "/" + requestId + "/";

        // Check whether this request has static, i.e. non switching canned responses.
        InputStream inputStream;
        try {
            inputStream = context.getAssets().open(staticAssetPath + HTTP_HEAD_DATA_FILE_NAME);
            inputStream.close();
            L.d("- Using static data at " + staticAssetPath);
            return staticAssetPath;
        } catch (IOException ignored) {
        }

        // The folder number is the returned index plus one: the first call for an id gets index 0
        // and folder "1", the second folder "2", and the third folder "1" again.
        int index = getNextVehicleDataSetIndex(requestId, vin);
        final String dataSetAssetPath = rootAssetPath + (index + 1) + "/" + requestId + "/";
        L.d("- Using data set #" + index);

        return dataSetAssetPath;
    }

    /**
     * A missing head.txt gives empty Properties, so the result is status 200 with no content type,
     * no headers and an empty body. A non-numeric "status" value throws NumberFormatException,
     * which process() turns into the fallback.
     */
    private Response createResponseFromAsset(final Request request, final String requestId,
                                             String basePath)
            throws IOException {
        L.d("create asset from path: " + basePath);
        final String headDataPath = basePath + HTTP_HEAD_DATA_FILE_NAME;
        Properties properties = loadResponseConfiguration(headDataPath);

        int statusCode = Integer.parseInt(properties.getProperty("status", "200"));

        String mimeType = properties.getProperty("content-type");
        String bodyFilePath;

        Headers.Builder headersBuilder = new Headers.Builder();
        Buffer buffer;

        if ((mimeType != null) && (!mimeType.isEmpty())) {
            headersBuilder.add("content-type", mimeType);

            // Checked by substring in this order, so "application/json" reads body.json,
            // "text/plain" reads body.txt, anything else (e.g. "application/xml") reads body.xml,
            // and a value containing both "json" and "text" counts as json.
            if (mimeType.contains("json")) {
                bodyFilePath = basePath + "body.json";
            } else if (mimeType.contains("text")) {
                bodyFilePath = basePath + "body.txt";
            } else {
                bodyFilePath = basePath + HTTP_BODY_FILE_NAME;
            }

            // Must run before createBodyBuffer, because the climater and charging modifiers
            // rewrite the canned body according to the task recorded here from the request body.
            initializeClimaterStatusModifier(request, requestId);
            initializeChargerStatusModifier(request, requestId);

            buffer = createBodyBuffer(requestId, bodyFilePath);
        } else {
            buffer = createBuffer("");
        }

        // Every head.txt key other than status and content-type becomes a response header;
        // Properties iteration order is that of its hash table, so the header order is not fixed.
        for (Object key : properties.keySet()) {
            final String keyAsString = key.toString();
            final String value = properties.get(key).toString();

            if (!"status".equals(keyAsString) && !"content-type".equals(keyAsString)) {
                headersBuilder.add(keyAsString, value);
            }
        }

        return buildResponse(request, statusCode, headersBuilder.build(), buffer);
    }

    /**
     * The first matching action string wins, checked in the order start climatisation, stop
     * climatisation, start window heating, stop window heating. A body with none of them, or an
     * empty body, leaves the previous task in place.
     */
    private void initializeClimaterStatusModifier(Request request, String requestId) {
        ClimaterStatusModifier climaterStatusModifier = getClimaterStatusModifier();
        if (climaterStatusModifier != null) {
            if (climaterStatusModifier.isApplicableFor(requestId)) {
                String body = ClimaterStatusModifier.getRequestBody(request);
                if (!body.isEmpty()) {
                    if (body.contains(Action.ClimaterActionType.START_CLIMATISATION.value())) {
                        climaterStatusModifier.currentClimaterTask.set(ClimaterStatusModifier.ClimaterTask.START_AIR_CONDITIONING);
                    } else if (body.contains(Action.ClimaterActionType.STOP_CLIMATISATION.value())) {
                        climaterStatusModifier.currentClimaterTask.set(ClimaterStatusModifier.ClimaterTask.STOP_AIR_CONDITIONING);
                    } else if (body.contains(Action.ClimaterActionType.START_WINDOW_HEATING.value())) {
                        climaterStatusModifier.currentClimaterTask.set(ClimaterStatusModifier.ClimaterTask.START_WINDOW_HEATING);
                    } else if (body.contains(Action.ClimaterActionType.STOP_WINDOW_HEATING.value())) {
                        climaterStatusModifier.currentClimaterTask.set(ClimaterStatusModifier.ClimaterTask.STOP_WINDOW_HEATING);
                    }
                    L.v("Current climater task: %s - Thread: %s", climaterStatusModifier.currentClimaterTask.get(), Thread.currentThread().getId());
                }
            }
        }
    }

    /**
     * Returns the first instance in the list, or null if none was registered; the constructor
     * registers one.
     */
    private ClimaterStatusModifier getClimaterStatusModifier() {
        for (CannedResponseContentModifier modifier : modifiers) {
            if (modifier instanceof ClimaterStatusModifier) {
                return ((ClimaterStatusModifier) modifier);
            }
        }
        return null;
    }

    /**
     * Same scheme as the climater: start charging is checked before stop charging, and an
     * unmatched or empty body keeps the previous task.
     */
    private void initializeChargerStatusModifier(Request request, String requestId) {
        ChargingStatusModifier chargingStatusModifier = getChargingStatusModifier();
        if (chargingStatusModifier != null) {
            if (chargingStatusModifier.isApplicableFor(requestId)) {
                String body = ChargingStatusModifier.getRequestBody(request);
                if (!body.isEmpty()) {
                    if (body.contains(de.tellero.carnet.app.electric.charger.model.Action.ChargerActionType.START_CHARGING.value())) {
                        chargingStatusModifier.currentChargerTask.set(ChargingStatusModifier.ChargingTask.START_CHARGING);
                    } else if (body.contains(de.tellero.carnet.app.electric.charger.model.Action.ChargerActionType.STOP_CHARGING.value())) {
                        chargingStatusModifier.currentChargerTask.set(ChargingStatusModifier.ChargingTask.STOP_CHARGING);
                    }
                    L.v("Current charger task: %s - Thread: %s",
                            chargingStatusModifier.currentChargerTask.get(), Thread.currentThread().getId());
                }
            }
        }
    }

    private ChargingStatusModifier getChargingStatusModifier() {
        for (CannedResponseContentModifier modifier : modifiers) {
            if (modifier instanceof ChargingStatusModifier) {
                return ((ChargingStatusModifier) modifier);
            }
        }
        return null;
    }

    /**
     * Reads the asset as text, runs it through the modifiers, then encodes it; a missing body file
     * throws IOException.
     */
    private Buffer createBodyBuffer(String requestId, String assetPath)
            throws IOException {
        return createBuffer(applyModifiers(loadAsset(assetPath), requestId));
    }

    /**
     * A modifier that throws is logged and skipped, and the next modifier receives the content as
     * it was before the failed one.
     */
    private String applyModifiers(String content, String requestId) {
        for (CannedResponseContentModifier modifier : modifiers) {
            try {
                if (modifier.isApplicableFor(requestId)) {
                    content = modifier.modify(content);
                }
            } catch (Exception e) {
                L.e(e, "Exception in " + modifier.getClass().getSimpleName());
            }
        }
        return content;
    }

    /**
     * Uses the platform default charset, which is also the one loadAsset reads with, so the text
     * is encoded the same way it was decoded.
     */
    private Buffer createBuffer(String content) {
        final Charset charset = Charset.defaultCharset();

        return new Buffer().writeString(content, charset);
    }

    /**
     * Returns the stored index and saves the next one modulo the data-set count: a new id returns
     * 0 and saves 1, the next call returns 1 and saves 0. It is synchronized because concurrent
     * requests share the map.
     */
    private synchronized int getNextVehicleDataSetIndex(String requestId, String vin) {
        int index = 0;
        if (lastDataSetIndexesByRequestId.containsKey(requestId)) {
            index = lastDataSetIndexesByRequestId.get(requestId);
        }
        int nextIndex = (index + 1) % getDataSetCount(vin);
        L.v("- Using data set #" + nextIndex + " for request " + requestId);

        lastDataSetIndexesByRequestId.put(requestId, nextIndex);

        return index;
    }

    /**
     * Example: path "/fs-car/bs/pso/v1/settingvalues" with query "a=b" becomes
     * "fs_car_bs_pso_v1_settingvalues_a_b" after the leading slash is dropped and "/", "-", "?",
     * ":" and "=" become "_". Removing the prefix then leaves "bs_pso_v1_settingvalues_a_b".
     */
    private String getIdentifierForRequest(Request request) {
        HttpUrl url = request.url();
        String query = url.encodedQuery();
        String value = query == null ? url.encodedPath() : url.encodedPath() + "?" + query;

        String name = value.substring(1).replaceAll("(/|-|\\?|:|=)", "_");
        // 7 is the length of "fs_car_"; the prefix is stripped before "api_" is checked, so an id
        // starting "fs_car_api_" loses both.
        if (name.startsWith("fs_car_")) {
            name = name.substring(7, name.length());
        }

        if (name.startsWith("api_")) {
            name = name.substring(4, name.length());
        }

        // Done after the separators are replaced, so "a.b@c" becomes "a_dot_b_at_c"; these ids
        // become asset folder names.
        name = name.replaceAll("@", "_at_");
        name = name.replaceAll("[.]", "_dot_");

        // At most one id is substituted, secure element first, so the TEE check and its lazy
        // lookup run only when the id does not contain the secure element id. replaceFirst reads
        // the stored id as a regular expression.
        if (isSecureElementCall(name)) {
            name = name.replaceFirst(seId, "secureElementId");
        } else if (isTeeCall(name)) {
            name = name.replaceFirst(teeId, "teeId");
        }

        // Truncation happens last, after all substitutions, so the 128-character limit applies to
        // the final folder name.
        if (name.length() > REQUEST_ID_MAX_LENGTH) {
            name = name.substring(0, REQUEST_ID_MAX_LENGTH);
        }
        return name;
    }

    /**
     * evreZaManager has to be assigned before the first demo-mode request reaches this point.
     * While the manager returns null, the lookup is repeated on every request.
     */
    private boolean isSecureElementCall(String requestId) {
        // The secure element id is fetched lazily on the first request.
        if (this.seId == null) {
            // updateEvreZaModifier returns at once when the lookup yields null, so modifiers
            // receive the id only from the first call that finds it.
            this.seId = evreZaManager.getTsmProxyPayload();
            updateEvreZaModifier();
        }
        String secureElementId = this.seId;
        // A plain substring test: any id containing the secure element id anywhere counts.
        return secureElementId != null && requestId.contains(secureElementId);
    }

    /**
     * Works like isSecureElementCall, but fills teeId and calls updateTrustedDeviceModifier.
     */
    private boolean isTeeCall(String requestId) {
        // The TEE id is fetched lazily on the first request.
        if (this.teeId == null) {
            this.teeId = evreZaManager.getTeeId();
            updateTrustedDeviceModifier();
        }
        String currentTeeId = this.teeId;
        return currentTeeId != null && requestId.contains(currentTeeId);
    }

    /**
     * Pushes the secure element id into the trusted-device, permission and activity modifiers; the
     * last two also get a formatter bound to the context.
     */
    private void updateEvreZaModifier() {
        if (seId == null) {
            return;
        }
        for (CannedResponseContentModifier modifier : modifiers) {
            if (modifier instanceof TrustedDeviceModifier) {
                ((TrustedDeviceModifier) modifier).seId = seId;
            } else if (modifier instanceof DkyPermissionModifier) {
                DkyPermissionModifier permissionModifier = (DkyPermissionModifier) modifier;
                StringFormatter_ stringFormatter = StringFormatter_.getInstance_(context);
                permissionModifier.seId = seId;
                permissionModifier.stringFormatter = stringFormatter;
            } else if (modifier instanceof DkyActivityModifier) {
                DkyActivityModifier activityModifier = (DkyActivityModifier) modifier;
                StringFormatter_ stringFormatter = StringFormatter_.getInstance_(context);
                activityModifier.seId = seId;
                activityModifier.stringFormatter = stringFormatter;
            }
        }
    }

    /**
     * Sets teeId and the device IMEI on the first trusted-device modifier and then stops. If
     * reading the IMEI fails, the failure is logged and teeId stays set.
     */
    private void updateTrustedDeviceModifier() {
        if (teeId == null) {
            return;
        }
        for (CannedResponseContentModifier modifier : modifiers) {
            if (modifier instanceof TrustedDeviceModifier) {
                TrustedDeviceModifier trustedDeviceModifier = (TrustedDeviceModifier) modifier;
                trustedDeviceModifier.teeId = teeId;
                try {
                    trustedDeviceModifier.imei = MobileKeyHelper.getIMEI(context);
                } catch (Exception e) {
                    L.e("Could not get IMEI for demo modus!");
                }
                return;
            }
        }
    }

    /**
     * Parses the asset's XML with the Simple XML Persister; parse errors propagate to the caller.
     */
    private VehicleMetadata loadVehicleMetadata(final String assetName) throws Exception {
        String content = loadAsset(assetName);

        return serializer.read(VehicleMetadata.class, content);
    }

    private OperationList loadOperationList(final String assetName) throws Exception {
        String content = loadAsset(assetName);

        return serializer.read(OperationList.class, content);
    }

    /**
     * Reads the whole asset as text with the default charset and closes it; a missing asset throws
     * IOException.
     */
    private String loadAsset(String assetName) throws IOException {
        AssetManager assetManager = context.getAssets();
        InputStream in = assetManager.open(assetName);

        return IoUtils.readAllCharsAndClose(new InputStreamReader(in));
    }

    /**
     * Any failure, including a missing file, is logged and yields whatever was loaded before it,
     * often nothing; try-with-resources closes the stream either way.
     */
    private Properties loadResponseConfiguration(String assetName) {
        Properties properties = new Properties();
        try {
            try (InputStream in = context.getAssets().open(assetName)) {
                properties.load(in);
            }
        } catch (Exception e) {
            L.e(e, "Could not load response configuration from path %s", assetName);
        }

        return properties;
    }

    /**
     * Fills the table with the release entries only.
     */
    private void setEntriesForPseudoVins() {
        setReleaseEntriesForPseudoVins();
    }

    /**
     * The non-JP variant gets five entries (CD*, BE2, BQ__*YY/ZY, CR.*, CB5*_) and the JP variant
     * three (CD*, C11*, A1*). Their insertion order sets the DemoVin-100000, 100001, … numbering
     * in initializeUserProfileVehicles.
     */
    private void setReleaseEntriesForPseudoVins() {
        if (!Variant.isJp()) {
            PSEUDO_VINS_BY_MODEL_CODE.put("CD*", Arrays.asList(GOLF_2018, "VW", "2018"));
            PSEUDO_VINS_BY_MODEL_CODE.put("BE2", Arrays.asList(BEV_E_GOLF_PA, "VW", "2018"));
            PSEUDO_VINS_BY_MODEL_CODE.put("BQ__*YY/ZY", Arrays.asList(PHEV2, "VW", "2018"));
        }

        if (Variant.isJp()) {
            PSEUDO_VINS_BY_MODEL_CODE.put("CD*", Arrays.asList(GOLF_2018_JP, "VW", "2018"));
            PSEUDO_VINS_BY_MODEL_CODE.put("C11*", Arrays.asList(FUEL_TIGUAN_JP, "VW", "2018"));
            PSEUDO_VINS_BY_MODEL_CODE.put("A1*", Arrays.asList(FUEL_TIGUAN_JP, "VW", "2018"));
        } else {
            PSEUDO_VINS_BY_MODEL_CODE.put("CR.*", Arrays.asList(FUEL_TOUAREG, "VW", "2018"));
            PSEUDO_VINS_BY_MODEL_CODE.put("CB5*_", Arrays.asList(PASSAT_CB, "VW", "2018"));
        }
    }

    /**
     * Where a key is put again, LinkedHashMap replaces its value but keeps the key's first
     * insertion position, so the iteration order of the vehicles is not changed.
     */
    private void setDebugEntriesForPseudoVins() {
        PSEUDO_VINS_BY_MODEL_CODE.put("BL1*", Arrays.asList(BEV_E_UP, "VW", "2018"));
        PSEUDO_VINS_BY_MODEL_CODE.put("BL2", Arrays.asList(BEV_E_UP, "VW", "2018"));
        PSEUDO_VINS_BY_MODEL_CODE.put("BL23E1", Arrays.asList(BEV_E_UP, "VW", "2018"));
        PSEUDO_VINS_BY_MODEL_CODE.put("BL33E1", Arrays.asList(BEV_E_UP, "VW", "2018"));
        PSEUDO_VINS_BY_MODEL_CODE.put("BL33F1", Arrays.asList(BEV_E_UP, "VW", "2020"));

        PSEUDO_VINS_BY_MODEL_CODE.put("6C*", Arrays.asList(POI_ONLY, "VW", "2018"));
        PSEUDO_VINS_BY_MODEL_CODE.put("AW*_", Arrays.asList(FUEL_TIGUAN, "VW", "2018"));
        PSEUDO_VINS_BY_MODEL_CODE.put("AW*T*", Arrays.asList(FUEL_TIGUAN, "VW", "2018"));
        PSEUDO_VINS_BY_MODEL_CODE.put("AW*EX", Arrays.asList(FUEL_TIGUAN_CNG, "VW", "2018"));
        PSEUDO_VINS_BY_MODEL_CODE.put("A1*", Arrays.asList(FUEL_TIGUAN, "VW", "2018"));

        PSEUDO_VINS_BY_MODEL_CODE.put("SA*", Arrays.asList(POI_ONLY, "VWN", "2018"));

        PSEUDO_VINS_BY_MODEL_CODE.put("AD*/BW*", Arrays.asList(FUEL_TIGUAN, "VW", "2018"));
        PSEUDO_VINS_BY_MODEL_CODE.put("CR.*", Arrays.asList(FUEL_TOUAREG, "VW", "2018"));
        PSEUDO_VINS_BY_MODEL_CODE.put("5N*", Arrays.asList(POI_ONLY, "VW", "2018"));
        PSEUDO_VINS_BY_MODEL_CODE.put("5C1*/5C2*", Arrays.asList(POI_ONLY, "VW", "2018"));
        PSEUDO_VINS_BY_MODEL_CODE.put("5C8*/5C7*", Arrays.asList(POI_ONLY, "VW", "2018"));
        PSEUDO_VINS_BY_MODEL_CODE.put("16*", Arrays.asList(POI_ONLY, "VW", "2018"));
        PSEUDO_VINS_BY_MODEL_CODE.put("13*", Arrays.asList(POI_ONLY, "VW", "2018"));
        PSEUDO_VINS_BY_MODEL_CODE.put("51*", Arrays.asList(POI_ONLY, "VW", "2018"));
        PSEUDO_VINS_BY_MODEL_CODE.put("BE1*", Arrays.asList(BEV_E_GOLF, "VW", "2018"));
        PSEUDO_VINS_BY_MODEL_CODE.put("BE2", Arrays.asList(BEV_E_GOLF_PA, "VW", "2018"));
        PSEUDO_VINS_BY_MODEL_CODE.put("5G*AA", Arrays.asList(POI_ONLY, "VW", "2018"));
        PSEUDO_VINS_BY_MODEL_CODE.put("BQ1R*", Arrays.asList(FUEL_TIGUAN, "VW", "2018"));
        PSEUDO_VINS_BY_MODEL_CODE.put("BQ19*", Arrays.asList(FUEL_TIGUAN, "VW", "2018"));
        PSEUDO_VINS_BY_MODEL_CODE.put("BQ18*", Arrays.asList(FUEL_TIGUAN, "VW", "2018"));
        PSEUDO_VINS_BY_MODEL_CODE.put("BQ__*", Arrays.asList(FUEL_TIGUAN, "VW", "2018"));
        PSEUDO_VINS_BY_MODEL_CODE.put("BQ__*YY/ZY", Arrays.asList(PHEV2_SECONDARY_USER, "VW", "2018"));
        PSEUDO_VINS_BY_MODEL_CODE.put("5G*YY/ZY", Arrays.asList(PHEV1, "VW", "2018"));
        PSEUDO_VINS_BY_MODEL_CODE.put("AM*", Arrays.asList(FUEL_TIGUAN, "VW", "2018"));
        PSEUDO_VINS_BY_MODEL_CODE.put("AN*", Arrays.asList(FUEL_TIGUAN, "VW", "2018"));
        PSEUDO_VINS_BY_MODEL_CODE.put("BA*", Arrays.asList(POI_ONLY, "VW", "2018"));
        PSEUDO_VINS_BY_MODEL_CODE.put("BV__*", Arrays.asList(FUEL_TIGUAN, "VW", "2018"));
        PSEUDO_VINS_BY_MODEL_CODE.put("BV58.*", Arrays.asList(FUEL_TIGUAN, "VW", "2018"));
        PSEUDO_VINS_BY_MODEL_CODE.put("BV5R.*", Arrays.asList(FUEL_TIGUAN, "VW", "2018"));
        PSEUDO_VINS_BY_MODEL_CODE.put("BV5C.*", Arrays.asList(FUEL_TIGUAN, "VW", "2018"));
        PSEUDO_VINS_BY_MODEL_CODE.put("5T.*", Arrays.asList(FUEL_TIGUAN, "VW", "2018"));
        PSEUDO_VINS_BY_MODEL_CODE.put("7N.*", Arrays.asList(POI_ONLY, "VW", "2018"));
        PSEUDO_VINS_BY_MODEL_CODE.put("3G5CMT.*", Arrays.asList(FUEL_TIGUAN, "VW", "2018"));
        PSEUDO_VINS_BY_MODEL_CODE.put("3G5*__", Arrays.asList(FUEL_TIGUAN, "VW", "2018"));
        PSEUDO_VINS_BY_MODEL_CODE.put("3G2*", Arrays.asList(FUEL_TIGUAN, "VW", "2018"));
        PSEUDO_VINS_BY_MODEL_CODE.put("CB2*", Arrays.asList(PASSAT_CB, "VW", "2018"));
        PSEUDO_VINS_BY_MODEL_CODE.put("CB5C*", Arrays.asList(PASSAT_CB, "VW", "2018"));
        PSEUDO_VINS_BY_MODEL_CODE.put("CB5*_", Arrays.asList(PASSAT_CB, "VW", "2018"));
        PSEUDO_VINS_BY_MODEL_CODE.put("CB5*YY/ZY", Arrays.asList(PHEV2_MOD3, "VW", "2018"));
        PSEUDO_VINS_BY_MODEL_CODE.put("3G2*YY/ZY", Arrays.asList(PHEV2, "VW", "2018"));
        PSEUDO_VINS_BY_MODEL_CODE.put("3G5*YY/ZY", Arrays.asList(PHEV2, "VW", "2018"));

        PSEUDO_VINS_BY_MODEL_CODE.put("35*", Arrays.asList(POI_ONLY, "VW", "2018"));
        PSEUDO_VINS_BY_MODEL_CODE.put("3H*", Arrays.asList(FUEL_TIGUAN, "VW", "2018"));
        PSEUDO_VINS_BY_MODEL_CODE.put("SG*/SF*", Arrays.asList(POI_ONLY, "VWN", "2018"));
        PSEUDO_VINS_BY_MODEL_CODE.put("S7A*", Arrays.asList(POI_ONLY, "VWN", "2018"));
        PSEUDO_VINS_BY_MODEL_CODE.put("S6B*/S7B*", Arrays.asList(POI_ONLY, "VWN", "2018"));
        PSEUDO_VINS_BY_MODEL_CODE.put("SY*/SC*", Arrays.asList(FUEL_TIGUAN, "VWN", "2018"));
        PSEUDO_VINS_BY_MODEL_CODE.put("SZB*/SZC*/SZD*", Arrays.asList(FUEL_TIGUAN, "VWN", "2018"));
        PSEUDO_VINS_BY_MODEL_CODE.put("SZH*/SZI*/SZO*/SZP*/SZQ*/SZU*/SZV*/SZW*/SZX*/SZY*/SZZ*",
                Arrays.asList(FUEL_TIGUAN, "VWN", "2018"));
        PSEUDO_VINS_BY_MODEL_CODE.put("C11*", Arrays.asList(FUEL_TIGUAN, "VW", "2018"));
        PSEUDO_VINS_BY_MODEL_CODE.put("C1*", Arrays.asList(FUEL_TIGUAN, "VW", "2020"));
        PSEUDO_VINS_BY_MODEL_CODE.put("CD*", Arrays.asList(GOLF_2018, "VW", "2018"));
        PSEUDO_VINS_BY_MODEL_CODE.put("CG*", Arrays.asList(GOLF_2018, "VW", "2018"));
        PSEUDO_VINS_BY_MODEL_CODE.put("SHC*", Arrays.asList(PASSAT_CB, "VWN", "2019"));
        PSEUDO_VINS_BY_MODEL_CODE.put("SHBS*", Arrays.asList(PASSAT_CB, "VWN", "2019"));
        PSEUDO_VINS_BY_MODEL_CODE.put("SHM*", Arrays.asList(PASSAT_CB, "VWN", "2019"));
        PSEUDO_VINS_BY_MODEL_CODE.put("SJD*", Arrays.asList(PASSAT_CB, "VWN", "2019"));
        PSEUDO_VINS_BY_MODEL_CODE.put("SJE*/SJL*/SJZ*", Arrays.asList(PASSAT_CB, "VWN", "2019"));
        PSEUDO_VINS_BY_MODEL_CODE.put("AC*", Arrays.asList(PASSAT_CB, "VW", "2018"));
        PSEUDO_VINS_BY_MODEL_CODE.put("AW12*", Arrays.asList(GOLF_2018, "VW", "2019"));
        PSEUDO_VINS_BY_MODEL_CODE.put("AW14*", Arrays.asList(GOLF_2018, "VW", "2019"));
        PSEUDO_VINS_BY_MODEL_CODE.put("AW1*EX", Arrays.asList(FUEL_TIGUAN_CNG, "VW", "2019"));
        PSEUDO_VINS_BY_MODEL_CODE.put("AW19*", Arrays.asList(GOLF_2018, "VW", "2019"));
        PSEUDO_VINS_BY_MODEL_CODE.put("3H8*", Arrays.asList(GOLF_2018, "VW", "2019"));
        PSEUDO_VINS_BY_MODEL_CODE.put("3H9*", Arrays.asList(GOLF_2018, "VW", "2019"));
        PSEUDO_VINS_BY_MODEL_CODE.put("5T1*", Arrays.asList(GOLF_2018, "VW", "2019"));
        PSEUDO_VINS_BY_MODEL_CODE.put("BU3*", Arrays.asList(GOLF_2018, "VW", "2019"));
        PSEUDO_VINS_BY_MODEL_CODE.put("AN1*", Arrays.asList(GOLF_2018, "VW", "2019"));
        PSEUDO_VINS_BY_MODEL_CODE.put("AX*", Arrays.asList(GOLF_2018, "VW", "2019"));
        PSEUDO_VINS_BY_MODEL_CODE.put("A11*", Arrays.asList(GOLF_2018, "VW", "2019"));
        PSEUDO_VINS_BY_MODEL_CODE.put("BJ*", Arrays.asList(GOLF_2018, "VW", "2019"));
        PSEUDO_VINS_BY_MODEL_CODE.put("SB*", Arrays.asList(GOLF_2018_3L, "VWN", "2019"));
        PSEUDO_VINS_BY_MODEL_CODE.put("ST*", Arrays.asList(GOLF_2018_3L, "VWN", "2019"));
        PSEUDO_VINS_BY_MODEL_CODE.put("AE1*", Arrays.asList(GOLF_2018, "VW", "2021"));
        PSEUDO_VINS_BY_MODEL_CODE.put("AE1**", Arrays.asList(FUEL_TIGUAN_CNG, "VW", "2021"));
        PSEUDO_VINS_BY_MODEL_CODE.put("AE1*", Arrays.asList(GOLF_2018, "VW", "2021"));
        PSEUDO_VINS_BY_MODEL_CODE.put("AE1*-CNG", Arrays.asList(FUEL_TIGUAN_CNG, "VW", "2021"));
        PSEUDO_VINS_BY_MODEL_CODE.put("CS1*", Arrays.asList(GOLF_2018, "VW", "2021"));
    }
}
