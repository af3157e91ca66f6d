// Stand-in state of the backend stand-in (replaces the car maker's user, vehicle and token stores): kept in memory.
package backendstub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Users with their vehicles, the vehicles the backend knows (also those nobody has enrolled yet),
 * the tokens handed out, and the jobs (requests sent to vehicles). All methods are thread-safe.
 */
public final class BackendState {

    public static final String PRIMARY_USER = "PRIMARY_USER";
    public static final String SECONDARY_USER = "SECONDARY_USER";

    /**
     * One operation of a service in the operation list.
     */
    public static final class OperationSpec {
        public final String id;
        public final String securityLevel;
        public final String userRole;
        /**
         * How the operation is authorised besides the role (SPIN), null for nothing more.
         */
        public final String externalAuthentication;

        public OperationSpec(String id, String securityLevel, String userRole, String externalAuthentication) {
            this.id = id;
            this.securityLevel = securityLevel;
            this.userRole = userRole;
            this.externalAuthentication = externalAuthentication;
        }
    }

    /**
     * One service of a vehicle's operation list. A service that needs a licence carries its
     * licence status; the stand-in sells none, so an unpaid licence stays unpaid.
     */
    public static final class ServiceSpec {
        public final String id;
        public volatile String status = "Enabled";
        public final List<OperationSpec> operations = new CopyOnWriteArrayList<>();
        public final Map<String, String> parameters = new ConcurrentHashMap<>();
        public volatile boolean licenseRequired;
        public volatile String licenseStatus;

        public ServiceSpec(String id) {
            this.id = id;
        }

        public ServiceSpec operation(String operationId, String securityLevel, String userRole) {
            return operation(operationId, securityLevel, userRole, null);
        }

        public ServiceSpec operation(String operationId, String securityLevel, String userRole, String externalAuthentication) {
            operations.add(new OperationSpec(operationId, securityLevel, userRole, externalAuthentication));
            return this;
        }

        public ServiceSpec parameter(String name, String value) {
            parameters.put(name, value);
            return this;
        }
    }

    public static final class Vehicle {
        public final String vin;
        public volatile String brand = "VW";
        public volatile String country = "DE";
        /**
         * The short model code and model year, which the app's model table reads: KH7 (an Ateca)
         * for a combustion car, KL (a Leon) for the electric ones.
         */
        public volatile String modelCode = "KH7";
        public volatile String modelYear = "2020";
        public volatile String modelName = "Stand-in";
        /**
         * FUEL (combustion with auxiliary heating) or BEV (electric: charger, climater, timers).
         */
        public volatile String engineType = "FUEL";
        public volatile boolean connected = true;
        /**
         * How the owner proves ownership at enrollment: P_INITENROLLMENTCODE (a code the app
         * shows is typed into the car), P_MILAGEENROLLMENT (the odometer reading, km) or
         * P_INITENROLLMENTNKEYS (the car's keys are held to it).
         */
        public volatile String enrollmentMode = "P_INITENROLLMENTCODE";
        public volatile int mileage = 12345;
        /**
         * Position of the car in microdegrees.
         */
        public volatile int latitude = 48137154;
        public volatile int longitude = 11576124;
        /**
         * The enrolled primary user, null while nobody has enrolled the car.
         */
        public volatile User owner;
        /**
         * The user who has allocated the car and not yet proven ownership, null for none: the car
         * is listed for that user with every service disabled until then.
         */
        public volatile User pendingUser;
        /**
         * Free-form state of the vehicle that areas read and change (lock state, climater, ...).
         */
        public final Map<String, String> status = new ConcurrentHashMap<>();
        /**
         * The services its operation list offers.
         */
        public final List<ServiceSpec> services = new CopyOnWriteArrayList<>();
        /**
         * The car's licences, each {category, sales part number, name, expiration date}: the shop
         * grants none, so only an expired one of the seed or one that test code gives.
         */
        public final List<String[]> licences = new CopyOnWriteArrayList<>();
        /**
         * Digital key vouchers (each pays for one key year): none, the shop sells none; test code
         * may give some.
         */
        public volatile int keyVouchers;
        /**
         * A bought mobile data package (1 GB for a year, partly used): none, the shop sells none;
         * test code may give one.
         */
        public volatile boolean dataPackage;

        public Vehicle(String vin) {
            this.vin = vin;
        }

        public ServiceSpec service(String serviceId) {
            for (ServiceSpec service : services) {
                if (service.id.equals(serviceId)) {
                    return service;
                }
            }
            return null;
        }

        public ServiceSpec addService(String serviceId) {
            final ServiceSpec service = new ServiceSpec(serviceId);
            services.add(service);
            return service;
        }

        public boolean isElectric() {
            return "BEV".equals(engineType);
        }
    }

    public static final class User {
        public final String email;
        public volatile String password;
        /**
         * The security PIN that remote operations carry (header X-SecurityPin).
         */
        public volatile String securityPin = "1234";
        /**
         * Wrong security PINs in a row; after three the PIN is locked for five minutes.
         */
        public volatile int securityPinErrors;
        public volatile long securityPinLockedUntil;
        public final String profileId = UUID.randomUUID().toString();
        public final String mbbUserId = "mbb-" + UUID.randomUUID().toString().substring(0, 8);
        public volatile String firstName;
        public volatile String lastName;
        public volatile String nickname;
        public volatile String country = "DE";
        public volatile boolean profileComplete = true;
        public final List<Vehicle> vehicles = new ArrayList<>();
        /**
         * The user's role per VIN.
         */
        public final Map<String, String> roles = new ConcurrentHashMap<>();
        /**
         * The scopes the user has agreed to at the identity provider.
         */
        public final Set<String> consentedScopes = ConcurrentHashMap.newKeySet();

        public User(String email, String password) {
            this.email = email;
            this.password = password;
            consentedScopes.add("openid");
            consentedScopes.add("profile");
            consentedScopes.add("mbb");
        }

        public Vehicle vehicle(String vin) {
            synchronized (vehicles) {
                for (Vehicle vehicle : vehicles) {
                    if (vehicle.vin.equals(vin)) {
                        return vehicle;
                    }
                }
            }
            return null;
        }

        public String role(String vin) {
            final String role = roles.get(vin);
            return role != null ? role : PRIMARY_USER;
        }

        public boolean isPrimaryUser(String vin) {
            return PRIMARY_USER.equals(role(vin));
        }

        public List<Vehicle> vehicles() {
            synchronized (vehicles) {
                return new ArrayList<>(vehicles);
            }
        }
    }

    /**
     * A token and what it stands for.
     */
    public static final class Token {
        public final String value;
        public final User user;
        public final String kind;
        public final long expiresAt;

        Token(String value, User user, String kind, long expiresAt) {
            this.value = value;
            this.user = user;
            this.kind = kind;
            this.expiresAt = expiresAt;
        }

        public boolean isExpired() {
            return System.currentTimeMillis() > expiresAt;
        }
    }

    /**
     * A request sent to a vehicle: in progress until its end time, then done.
     */
    public static final class Job {
        public final String id;
        public final String vin;
        public final String action;
        public final long endsAt;
        public final boolean fails;
        private final Runnable onEnd;
        private boolean ended;

        Job(String id, String vin, String action, long endsAt, boolean fails, Runnable onEnd) {
            this.id = id;
            this.vin = vin;
            this.action = action;
            this.endsAt = endsAt;
            this.fails = fails;
            this.onEnd = onEnd;
        }

        /**
         * "in_progress", "succeeded" or "failed"; the job's effect is applied when it is first
         * seen ended.
         */
        public synchronized String status() {
            if (System.currentTimeMillis() < endsAt) {
                return "in_progress";
            }
            if (!ended) {
                ended = true;
                if (!fails && onEnd != null) {
                    onEnd.run();
                }
            }
            return fails ? "failed" : "succeeded";
        }

        public boolean isDone() {
            return !"in_progress".equals(status());
        }

        public boolean isSucceeded() {
            return "succeeded".equals(status());
        }
    }

    public static final long ACCESS_TOKEN_SECONDS = 3600;
    public static final int SECURITY_PIN_TRIES = 3;

    private final Map<String, User> usersByEmail = new LinkedHashMap<>();
    private final Map<String, Vehicle> vehiclesByVin = new LinkedHashMap<>();
    private final Map<String, Token> tokens = new ConcurrentHashMap<>();
    private final Map<String, Job> jobs = new ConcurrentHashMap<>();
    private final Map<String, User> challenges = new ConcurrentHashMap<>();
    private volatile long jobDurationMillis = 1500;
    /** The time a request takes on the way to the backend and back, as over a phone's network (0: at once). */
    private volatile long roundTripMillis;

    /**
     * demo@example.com / demo123 (security PIN 1234) with a combustion car WVWZZZ5FZLW000001, an
     * electric car WVWZZZ5FZLW000002 (identity verified, HG_3, for the digital key; online speech,
     * asking for the speech consent), an electric car WVWZZZ5FZLW000006 with aux heater, comfort
     * zones, mirror heating, a data plan with its portal link and the driver's window open, an
     * electric car WVWZZZ5FZLW000007 with aux heater, the health report on request, the reduced
     * maximum charging current and destinations sent to the car itself (no send-to-cloud), and a
     * combustion car WVWZZZ5FZLW000008 with parking climatisation (two timers) and an expired
     * licence; second@example.com / second123 without cars; and the cars nobody has enrolled yet:
     * WVWZZZ5FZLW000003 (ownership proven by code, 1500 km) and WVWZZZ5FZLW000004 (proven by its
     * mileage, 2500 km). Nothing is paid: no key vouchers, no data package, no valid licence.
     */
    public static BackendState withDemoData() {
        final BackendState state = new BackendState();
        final User user = state.addUser("demo@example.com", "demo123");
        user.firstName = "Demo";
        user.lastName = "User";
        user.nickname = "Demo";
        state.addVehicle(user, "WVWZZZ5FZLW000001");
        final Vehicle electric = state.newVehicle("WVWZZZ5FZLW000002", "BEV");
        electric.modelCode = "KL";
        electric.modelName = "Stand-in e";
        electric.status.put("securityLevel", "HG_3");
        electric.addService("onlinespeech_v2").parameter("speechConsent", "true");
        state.enroll(user, electric, PRIMARY_USER);
        final Vehicle comfort = state.newVehicle("WVWZZZ5FZLW000006", "BEV");
        comfort.modelCode = "KL";
        comfort.modelName = "Stand-in e comfort";
        comfort.service("rclima_v1").operation("P_START_CLIMA_AU", "HG_2", PRIMARY_USER)
                .parameter("zone_setting_FL", "true").parameter("zone_setting_FR", "true")
                .parameter("zone_setting_RL", "true").parameter("zone_setting_RR", "true")
                .parameter("mirror_window_heating_voko", "true");
        comfort.services.remove(comfort.service("owner_v1"));
        comfort.addService("owner_v2").parameter("has_MvnoShowDataVolume", "true").parameter("has_MvnoPortalLink", "true");
        comfort.status.put(VehicleStatusHandlers.OPEN, "driverWindow");
        state.enroll(user, comfort, PRIMARY_USER);
        final Vehicle aux = state.newVehicle("WVWZZZ5FZLW000007", "BEV");
        aux.modelCode = "KL";
        aux.modelName = "Stand-in e aux";
        aux.service("rclima_v1").operation("P_START_CLIMA_AU", "HG_2", PRIMARY_USER);
        aux.service("vehiclehealth_v1").operations.removeIf(operation -> operation.id.equals("G_VHR2"));
        aux.service("rbatterycharge_v1").parameter("max_current_reduced", "true");
        aux.services.remove(aux.service("zieleinspeisung_v4"));
        state.enroll(user, aux, PRIMARY_USER);
        final Vehicle parking = state.addVehicle(user, "WVWZZZ5FZLW000008");
        parking.modelName = "Stand-in parking climate";
        parking.service("rheating_v1").parameter("timercount", "2");
        parking.licences.add(new String[] {"MOD", "NET.800.150.C12", "Connect, one year",
                AreaHandlers.utc(new java.util.Date(System.currentTimeMillis() - 30 * 24 * 3600 * 1000L))});
        final User second = state.addUser("second@example.com", "second123");
        second.firstName = "Second";
        second.lastName = "User";
        second.nickname = "Second";
        final Vehicle unenrolled = state.newVehicle("WVWZZZ5FZLW000003", "FUEL");
        unenrolled.mileage = 1500;
        final Vehicle byMileage = state.newVehicle("WVWZZZ5FZLW000004", "FUEL");
        byMileage.mileage = 2500;
        byMileage.enrollmentMode = "P_MILAGEENROLLMENT";
        return state;
    }

    public synchronized User addUser(String email, String password) {
        final User user = new User(email, password);
        usersByEmail.put(email.toLowerCase(), user);
        return user;
    }

    /**
     * A combustion car enrolled by the user as primary user.
     */
    public Vehicle addVehicle(User user, String vin) {
        final Vehicle vehicle = newVehicle(vin, "FUEL");
        enroll(user, vehicle, PRIMARY_USER);
        return vehicle;
    }

    /**
     * A car the backend knows, with the services of its engine type; nobody has enrolled it yet.
     */
    public synchronized Vehicle newVehicle(String vin, String engineType) {
        final Vehicle vehicle = new Vehicle(vin);
        vehicle.engineType = engineType;
        addDefaultServices(vehicle);
        vehiclesByVin.put(vin, vehicle);
        return vehicle;
    }

    public synchronized Vehicle findVehicle(String vin) {
        return vin == null ? null : vehiclesByVin.get(vin);
    }

    /**
     * Adds the car to the user's list with the given role; a primary user becomes its owner.
     */
    public void enroll(User user, Vehicle vehicle, String role) {
        synchronized (user.vehicles) {
            if (!user.vehicles.contains(vehicle)) {
                user.vehicles.add(vehicle);
            }
        }
        user.roles.put(vehicle.vin, role);
        if (PRIMARY_USER.equals(role)) {
            vehicle.owner = user;
            vehicle.pendingUser = null;
        }
    }

    /**
     * Takes the car off the user's list; the owner leaving frees the car for a new enrollment.
     */
    public void unenroll(User user, Vehicle vehicle) {
        synchronized (user.vehicles) {
            user.vehicles.remove(vehicle);
        }
        user.roles.remove(vehicle.vin);
        if (vehicle.owner == user) {
            vehicle.owner = null;
        }
        if (vehicle.pendingUser == user) {
            vehicle.pendingUser = null;
        }
    }

    /**
     * The cars the user has allocated and not yet proven to own.
     */
    public synchronized List<Vehicle> pendingVehicles(User user) {
        final List<Vehicle> pending = new ArrayList<>();
        for (Vehicle vehicle : vehiclesByVin.values()) {
            if (vehicle.pendingUser == user && user.vehicle(vehicle.vin) == null) {
                pending.add(vehicle);
            }
        }
        return pending;
    }

    /**
     * The services of the operation list, by engine type: status, lock/unlock (security level 2),
     * honk and flash, parking position, destinations, tours, health report, trip statistics,
     * alerts, service partner, vehicle users, personalization, digital key; a combustion car has the
     * auxiliary heating, an electric car charger, climater and departure timers.
     */
    static void addDefaultServices(Vehicle vehicle) {
        vehicle.addService("statusreport_v1")
                .parameter("vehicletype", vehicle.isElectric() ? "BEV" : "FUEL")
                .parameter("doors", "4")
                .parameter("windowstate", "supported")
                .parameter("oil_serviceinterval", vehicle.isElectric() ? "false" : "true")
                .parameter("next_serviceinterval", "true");
        vehicle.addService("rlu_v1")
                .operation("LOCK", "HG_2", PRIMARY_USER)
                .operation("UNLOCK", "HG_2", PRIMARY_USER);
        vehicle.addService("rhonk_v1");
        vehicle.addService("carfinder_v1");
        vehicle.addService("zieleinspeisung_v2");
        vehicle.addService("zieleinspeisung_v4");
        vehicle.addService("tourimport_v1");
        vehicle.addService("vehiclehealth_v1")
                .operation("P_IVHR", "HG_1", SECONDARY_USER)
                .operation("G_VHR2", "HG_1", SECONDARY_USER);
        vehicle.addService("trip_statistic_v1")
                .parameter("triptype_short", "true")
                .parameter("triptype_long", "true")
                .parameter("triptype_cyclic", "true")
                .parameter(vehicle.isElectric() ? "electric_consumption" : "fuel_overall_consumption", "true");
        vehicle.addService("speedalert_v1")
                .operation("G_ALERTS", "HG_1", PRIMARY_USER)
                .operation("G_DLIST", "HG_1", PRIMARY_USER);
        vehicle.addService("geofence_v1")
                .operation("G_ALERTS", "HG_1", PRIMARY_USER)
                .operation("G_DLIST", "HG_1", PRIMARY_USER);
        vehicle.addService("dwap");
        vehicle.addService("dealerappoint_v1");
        vehicle.addService("owner_v1");
        vehicle.addService("pso_v1");
        vehicle.addService("mobilekey_sales_v1")
                .operation("P_PERMISSION_ORDER", "HG_2", PRIMARY_USER, "SPIN")
                .operation("P_PERMISSION", "HG_2", PRIMARY_USER, "SPIN")
                .operation("G_KEYVOUCHERS", "HG_1", PRIMARY_USER)
                .operation("registerTrustedDevice", "HG_2", PRIMARY_USER);
        vehicle.addService("mobilekey_v1");
        if (vehicle.isElectric()) {
            vehicle.addService("rbatterycharge_v1")
                    .operation("P_SETTINGS", "HG_1", SECONDARY_USER)
                    .parameter("max_current", "32");
            vehicle.addService("rclima_v1")
                    .operation("P_START_WND", "HG_1", SECONDARY_USER)
                    .operation("P_STOP_WND", "HG_1", SECONDARY_USER);
            vehicle.addService("timerprogramming_v1")
                    .operation("P_SETTING_CML", "HG_1", SECONDARY_USER);
        } else {
            vehicle.addService("rheating_v1")
                    .operation("P_QSACT", "HG_2", PRIMARY_USER)
                    .operation("P_DTACT", "HG_2", PRIMARY_USER);
        }
    }

    public synchronized User findUser(String email) {
        return email == null ? null : usersByEmail.get(email.toLowerCase());
    }

    public synchronized User findUserByProfileId(String profileId) {
        for (User user : usersByEmail.values()) {
            if (user.profileId.equals(profileId)) {
                return user;
            }
        }
        return null;
    }

    public synchronized User findUserByMbbUserId(String mbbUserId) {
        for (User user : usersByEmail.values()) {
            if (user.mbbUserId.equals(mbbUserId)) {
                return user;
            }
        }
        return null;
    }

    /**
     * The users that have the car in their list.
     */
    public synchronized List<User> usersOf(Vehicle vehicle) {
        final List<User> users = new ArrayList<>();
        for (User user : usersByEmail.values()) {
            if (user.vehicle(vehicle.vin) != null) {
                users.add(user);
            }
        }
        return users;
    }

    /**
     * The user when the password matches, else null.
     */
    public User authenticate(String email, String password) {
        final User user = findUser(email);
        return user != null && user.password.equals(password) ? user : null;
    }

    public Token issueToken(User user, String kind, long seconds) {
        final String value = kind + "-" + UUID.randomUUID();
        final Token token = new Token(value, user, kind, System.currentTimeMillis() + seconds * 1000L);
        tokens.put(value, token);
        return token;
    }

    /**
     * The valid (not expired) token of the given kind, else null.
     */
    public Token findToken(String value, String kind) {
        if (value == null) {
            return null;
        }
        final Token token = tokens.get(value);
        if (token == null || token.isExpired() || !token.kind.equals(kind)) {
            return null;
        }
        return token;
    }

    /**
     * The valid token of any of the given kinds, else null.
     */
    public Token findToken(String value, String... kinds) {
        for (String kind : kinds) {
            final Token token = findToken(value, kind);
            if (token != null) {
                return token;
            }
        }
        return null;
    }

    /**
     * A new password: the refresh tokens the user holds stop working (a stored login must sign
     * in again).
     */
    public void changePassword(User user, String password) {
        user.password = password;
        tokens.values().removeIf(token -> token.user == user && token.kind.endsWith("-refresh"));
    }

    public void revokeToken(String value) {
        if (value != null) {
            tokens.remove(value);
        }
    }

    public boolean isSecurityPinLocked(User user) {
        return System.currentTimeMillis() < user.securityPinLockedUntil;
    }

    /**
     * Checks a security PIN the user sent; wrong ones count towards the lock, a right one (while
     * not locked) clears the count.
     */
    public boolean checkSecurityPin(User user, String pin) {
        synchronized (user) {
            if (isSecurityPinLocked(user)) {
                return false;
            }
            if (pin != null && pin.equals(user.securityPin)) {
                user.securityPinErrors = 0;
                return true;
            }
            user.securityPinErrors++;
            if (user.securityPinErrors >= SECURITY_PIN_TRIES) {
                user.securityPinErrors = 0;
                user.securityPinLockedUntil = System.currentTimeMillis() + 5 * 60000L;
            }
            return false;
        }
    }

    /**
     * A new challenge (hex) for the user to hash the security PIN with.
     */
    public String issueChallenge(User user) {
        final byte[] bytes = new byte[32];
        new java.security.SecureRandom().nextBytes(bytes);
        final StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02X", b & 0xff));
        }
        challenges.put(hex.toString(), user);
        return hex.toString();
    }

    /**
     * Checks the hash of the user's security PIN over a challenge this state issued to the user
     * (upper-case hex SHA-512 of the PIN's UTF-8 bytes followed by the challenge bytes); the
     * challenge is used up.
     */
    public boolean checkSecurityPinHash(User user, String challenge, String hash) {
        if (challenge == null || hash == null || challenges.remove(challenge.toUpperCase()) != user) {
            return false;
        }
        try {
            final java.security.MessageDigest digest = java.security.MessageDigest.getInstance("SHA-512");
            digest.update(user.securityPin.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            final byte[] challengeBytes = new byte[challenge.length() / 2];
            for (int i = 0; i < challengeBytes.length; i++) {
                challengeBytes[i] = (byte) Integer.parseInt(challenge.substring(2 * i, 2 * i + 2), 16);
            }
            digest.update(challengeBytes);
            final StringBuilder expected = new StringBuilder();
            for (byte b : digest.digest()) {
                expected.append(String.format("%02X", b & 0xff));
            }
            return checkSecurityPin(user, expected.toString().equalsIgnoreCase(hash) ? user.securityPin : null);
        } catch (java.security.GeneralSecurityException | NumberFormatException e) {
            return false;
        }
    }

    public void setJobDurationMillis(long jobDurationMillis) {
        this.jobDurationMillis = jobDurationMillis;
    }

    public long getJobDurationMillis() {
        return jobDurationMillis;
    }

    public void setRoundTripMillis(long roundTripMillis) {
        this.roundTripMillis = roundTripMillis;
    }

    public long getRoundTripMillis() {
        return roundTripMillis;
    }

    /**
     * Starts a job that ends after the job duration; its effect runs when it has ended.
     */
    public Job startJob(String vin, String action, boolean fails, Runnable onEnd) {
        final Job job = new Job(UUID.randomUUID().toString(), vin, action, System.currentTimeMillis() + jobDurationMillis, fails, onEnd);
        jobs.put(job.id, job);
        return job;
    }

    /**
     * Applies the effects of the jobs that have ended (called before each request is answered,
     * so every answer sees the cars as the ended jobs left them).
     */
    public void settleJobs() {
        final List<Job> ended = new ArrayList<>();
        final long now = System.currentTimeMillis();
        for (Job job : jobs.values()) {
            if (job.endsAt <= now) {
                ended.add(job);
            }
        }
        ended.sort((a, b) -> Long.compare(a.endsAt, b.endsAt));
        for (Job job : ended) {
            job.status();
        }
    }

    public Job findJob(String id) {
        return id == null ? null : jobs.get(id);
    }

    /**
     * A job of the given car, null when the id is unknown or belongs to another car.
     */
    public Job findJob(String id, String vin) {
        final Job job = findJob(id);
        return job != null && job.vin.equals(vin) ? job : null;
    }
}
