package com.talnobex.components.thpagent.api.tamanager;

import java.util.List;
import java.util.Map;

/**
 * Supplies the command payloads of a lifecycle operation. A null return means this manager does
 * not provide the payload, and the next manager is asked.
 */
public interface TAManager {

    /**
     * @param payloadId  identifier of the payload, e.g. "GET_L1_SD_DEFINITION", "INSTALL_TA"
     * @param parameters parameters of the running operation (TA_UUID, APP_PACKAGE_NAME, ...)
     * @return the payloads, or null
     */
    List<byte[]> getPayload(String payloadId, Map<String, String> parameters) throws Exception;
}
