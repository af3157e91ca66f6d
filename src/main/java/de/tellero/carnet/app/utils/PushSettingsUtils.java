/*
 * Static table of which push tasks belong to each push service type, built once when the class
 * loads. Each service maps to a fixed-size list backed by one of the task arrays, and every list
 * ends with COMMON_ACK. Service types not registered in the static block have no entry, so get
 * returns null for them.
 */
package de.tellero.carnet.app.utils;

import de.tellero.carnet.app.push.model.PushServiceType;
import de.tellero.carnet.app.push.model.PushTask;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushSettingsUtils {

    private static final PushTask[] RSA_TASKS = new PushTask[]{PushTask.RSA_REQUEST, PushTask.COMMON_ACK};
    private static final PushTask[] GEO_TASKS = new PushTask[]{PushTask.GEO_REQUEST, PushTask.GEO_UPDATE, PushTask.COMMON_ACK};
    private static final PushTask[] DWA_TASKS = new PushTask[]{PushTask.DWA_REQUEST, PushTask.COMMON_ACK};
    private static final PushTask[] RDT_TASKS = new PushTask[]{PushTask.RDT_REQUEST, PushTask.RDT_STATUS, PushTask.RDT_RESULT, PushTask.COMMON_ACK};
    private static final PushTask[] RBC_TASKS = new PushTask[]{PushTask.RBC_REQUEST, PushTask.RBC_STATUS, PushTask.COMMON_ACK};
    private static final PushTask[] RPC_TASKS = new PushTask[]{PushTask.RBC_REQUEST, PushTask.COMMON_ACK};
    private static final PushTask[] VHR_TASKS = new PushTask[]{PushTask.VHR_REQUEST, PushTask.COMMON_ACK};
    private static final PushTask[] RAH_TASKS = new PushTask[]{PushTask.RAH_REQUEST, PushTask.COMMON_ACK};

    private static final Map<PushServiceType, List<PushTask>> SERVICE_TASKS_MAP = new HashMap<>();

    static {
        SERVICE_TASKS_MAP.put(PushServiceType.DWA, Arrays.asList(DWA_TASKS));
        SERVICE_TASKS_MAP.put(PushServiceType.GEO, Arrays.asList(GEO_TASKS));
        SERVICE_TASKS_MAP.put(PushServiceType.RPC, Arrays.asList(RPC_TASKS));
        SERVICE_TASKS_MAP.put(PushServiceType.RSA, Arrays.asList(RSA_TASKS));
        SERVICE_TASKS_MAP.put(PushServiceType.RBC, Arrays.asList(RBC_TASKS));
        SERVICE_TASKS_MAP.put(PushServiceType.RDT, Arrays.asList(RDT_TASKS));
        SERVICE_TASKS_MAP.put(PushServiceType.RAH, Arrays.asList(RAH_TASKS));
        SERVICE_TASKS_MAP.put(PushServiceType.VHR, Arrays.asList(VHR_TASKS));
    }

    /**
     * Returns the shared HashMap itself, so a put or remove by one caller is seen by all others;
     * the lists inside reject add and remove but allow set.
     */
    public static Map<PushServiceType, List<PushTask>> getServiceTasksMap() {
        return SERVICE_TASKS_MAP;
    }
}
