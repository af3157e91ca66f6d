// Stand-in state of the backend stand-in (replaces the car maker's user, vehicle and token stores): kept in memory.
package backendstub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Users with their vehicles, the tokens handed out, and the jobs (requests sent to vehicles).
 * All methods are thread-safe.
 */
public final class BackendState {

    public static final class Vehicle {
        public final String vin;
        public String brand = "V";
        public String country = "DE";
        public String modelCode = "5F";
        public String modelYear = "2020";
        public String modelName = "Stand-in";
        public String role = "PRIMARY_USER";
        public boolean connected = true;
        /**
         * Free-form state of the vehicle that areas read and change (lock state, climater, ...).
         */
        public final Map<String, String> status = new ConcurrentHashMap<>();
        /**
         * Ids of the services the vehicle's operation list offers (areas add theirs).
         */
        public final List<String> services = new java.util.concurrent.CopyOnWriteArrayList<>();

        public Vehicle(String vin) {
            this.vin = vin;
        }
    }

    public static final class User {
        public final String email;
        public volatile String password;
        public final String profileId = UUID.randomUUID().toString();
        public final String mbbUserId = "mbb-" + UUID.randomUUID().toString().substring(0, 8);
        public String firstName;
        public String lastName;
        public String nickname;
        public boolean profileComplete = true;
        public final List<Vehicle> vehicles = new ArrayList<>();

        public User(String email, String password) {
            this.email = email;
            this.password = password;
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
    }

    public static final long ACCESS_TOKEN_SECONDS = 3600;

    private final Map<String, User> usersByEmail = new LinkedHashMap<>();
    private final Map<String, Token> tokens = new ConcurrentHashMap<>();
    private final Map<String, Job> jobs = new ConcurrentHashMap<>();
    private volatile long jobDurationMillis = 1500;

    /**
     * One user (demo@example.com / demo123) with two vehicles.
     */
    public static BackendState withDemoData() {
        final BackendState state = new BackendState();
        final User user = state.addUser("demo@example.com", "demo123");
        user.firstName = "Demo";
        user.lastName = "User";
        user.nickname = "Demo";
        state.addVehicle(user, "WVWZZZ5FZLW000001");
        state.addVehicle(user, "WVWZZZ5FZLW000002").modelCode = "KL";
        return state;
    }

    public synchronized User addUser(String email, String password) {
        final User user = new User(email, password);
        usersByEmail.put(email.toLowerCase(), user);
        return user;
    }

    public Vehicle addVehicle(User user, String vin) {
        final Vehicle vehicle = new Vehicle(vin);
        synchronized (user.vehicles) {
            user.vehicles.add(vehicle);
        }
        return vehicle;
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

    public void revokeToken(String value) {
        if (value != null) {
            tokens.remove(value);
        }
    }

    public void setJobDurationMillis(long jobDurationMillis) {
        this.jobDurationMillis = jobDurationMillis;
    }

    /**
     * Starts a job that ends after the job duration; its effect runs when it has ended.
     */
    public Job startJob(String vin, String action, boolean fails, Runnable onEnd) {
        final Job job = new Job(UUID.randomUUID().toString(), vin, action, System.currentTimeMillis() + jobDurationMillis, fails, onEnd);
        jobs.put(job.id, job);
        return job;
    }

    public Job findJob(String id) {
        return id == null ? null : jobs.get(id);
    }
}
