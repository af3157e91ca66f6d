/*
 * Keeps one current random UUID string per use case in a single shared instance. The constructor
 * seeds an id for every UseCase constant, getIdFor reads the current id and updateIdFor replaces
 * it, so callers keep getting the same id until a new one is requested.
 */
package de.tellero.carnet.app.evreza.diagnosis;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UseCaseHolder {
    /**
     * Created eagerly during class initialization, which the JVM runs once, so getInstance needs
     * no locking.
     */
    private static final UseCaseHolder ourInstance = new UseCaseHolder();
    /**
     * This is a plain HashMap, so after construction it is only touched inside the synchronized
     * methods below.
     */
    private Map<UseCase, String> idMap = new HashMap<>();

    /**
     * A constant added to UseCase also needs a put here; otherwise getIdFor returns null for it
     * until updateIdFor is first called.
     */
    private UseCaseHolder(){
        idMap.put(UseCase.TA_INSTALLATION, UUID.randomUUID().toString());
        idMap.put(UseCase.REGISTER_TRUSTED_MOBILE, UUID.randomUUID().toString());
        idMap.put(UseCase.DEREGISTER_TRUSTED_MOBILE, UUID.randomUUID().toString());
        idMap.put(UseCase.TA_UPDATE, UUID.randomUUID().toString());
        idMap.put(UseCase.REVOKE_PERMISSION, UUID.randomUUID().toString());
        idMap.put(UseCase.RETURN_MOBILE_KEY, UUID.randomUUID().toString());
        idMap.put(UseCase.OPEN_CLOSE_VEHICLE, UUID.randomUUID().toString());
        idMap.put(UseCase.START_ENGINE, UUID.randomUUID().toString());
        idMap.put(UseCase.GRANT_PERMISSION, UUID.randomUUID().toString());
        idMap.put(UseCase.CARDLET_INSTALLATION, UUID.randomUUID().toString());
        idMap.put(UseCase.CREATE_KEY, UUID.randomUUID().toString());
        idMap.put(UseCase.ELIGIBILITY_CHECK_SE, UUID.randomUUID().toString());
        idMap.put(UseCase.ELIGIBILITY_CHECK_TEE, UUID.randomUUID().toString());
        idMap.put(UseCase.UPDATE_USER_VIEW, UUID.randomUUID().toString());
    }
    public static UseCaseHolder getInstance(){
        return ourInstance;
    }
    public synchronized void updateIdFor(UseCase useCase){
        idMap.put(useCase, UUID.randomUUID().toString());
    }
    public synchronized String getIdFor(UseCase useCase){
        return idMap.get(useCase);
    }


}
