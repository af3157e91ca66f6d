/*
 * Parses a JSON push message into an AgentState, choosing how by its "purpose" field.
 * RemoteAdministrationSessionTriggering and HWAgentJobRequest both decode a hex "tlv" string, hand
 * the bytes to TlvPushMessageParser and then copy more JSON fields onto its result, while
 * SEIAgentJobRequest builds an AgentState straight from two JSON fields. When metadata is present
 * it must name ProvisioningLibrary as its target, or nothing is returned. A JSON or format error,
 * a missing required key or an unmatched purpose gives null, and the purpose is stored on every
 * non-null result.
 */
package com.calnelio.tsm.agentlibrary.pushmessage;

import android.text.TextUtils;

import com.calnelio.tsm.agentlibrary.core.AgentState;
import com.calnelio.tsm.agentlibrary.proxy.PALProcessException;
import com.calnelio.tsm.common.utils.FormatException;
import com.calnelio.tsm.common.utils.HexaUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation of PushMessage in JSON format.
 */
final class JsonPushMessage implements PushMessage {

    private String messageJson;
    /**
     * Null when built with the one-argument constructor, which turns off both the target check and
     * the sender URL below.
     */
    private String metadataJson;

    /**
     * Constructor
     *
     * @param jsonData the push message's payload data
     */
    public JsonPushMessage(String jsonData) {
        this.messageJson = jsonData;
    }

    /**
     * Constructor
     *
     * @param jsonData     the push message's payload data
     * @param jsonMetadata the push message's meta data
     */
    public JsonPushMessage(String jsonData, String jsonMetadata) {
        this.messageJson = jsonData;
        this.metadataJson = jsonMetadata;
    }

    /**
     * Parse the push message
     *
     * @return The parsed result
     */
    @Override
    public final AgentState parse() throws PALProcessException {
        AgentState result = null;
        // Null and empty strings both return null before any JSON parsing is tried.
        if (TextUtils.isEmpty(messageJson)) {
            return null;
        }
        try {
            JSONObject message = new JSONObject(messageJson);
            // getString throws JSONException when "purpose" is absent, so such a message ends in
            // the catch below and returns null.
            String purpose = message.getString("purpose");

            // Process a push message only if it is for the Provisioning Library.
            if (metadataJson != null) {
                JSONObject metadata = new JSONObject(metadataJson);
                String target = metadata.getString("target");
                // The match ignores case; metadata with no "target" key throws instead and also
                // returns null.
                if (!"ProvisioningLibrary".equalsIgnoreCase(target)) {
                    return null;
                }
            }

            if (purpose.equalsIgnoreCase("RemoteAdministrationSessionTriggering") &&
                    message.has("tlv")) {
                byte[] tlv = null;
                String hexaStr = message.get("tlv").toString();
                // An empty "tlv" value skips TLV parsing and leaves result null.
                if (!TextUtils.isEmpty(hexaStr)) {
                    tlv = HexaUtils.hexaStrToByteArray(hexaStr);
                    TlvPushMessageParser parser = new TlvPushMessageParser(tlv);
                    result = parser.parse();
                    if (metadataJson != null && result != null)
                        result.setUrl(new JSONObject(metadataJson).getString("sender"));
                }
                // Read even when TLV parsing failed; a missing "seid" throws, so the call returns
                // null even after the TLV parsed.
                String seid = message.getString("seid");
                if (seid != null && result != null)
                    result.setDeviceId(seid);
            } else if (purpose.equalsIgnoreCase("SEIAgentJobRequest") &&
                    message.has("SEIServiceId") && message.has("functionCallIdentifier")) {
                String serviceId = message.getString("SEIServiceId");
                String functionCallIdentifier = message.getString("functionCallIdentifier");
                // This result does not come from TlvPushMessageParser, so only appId, sessionId
                // and the account are set on it.
                result = new AgentState();
                result.setAppId(serviceId);
                result.setSessionId(functionCallIdentifier);
            } else if (purpose.equalsIgnoreCase("HWAgentJobRequest") &&
                    message.has("action") && message.has("SEIServiceId") && message.has("ssdaid") &&
                    message.has("SSDToken") && message.has("SSDTimestamp") && message.has("syncToken") &&
                    message.has("syncTimestamp") && message.has("tlv")) {

                byte[] tlv = null;
                String hexaStr = message.get("tlv").toString();
                if (!TextUtils.isEmpty(hexaStr)) {
                    tlv = HexaUtils.hexaStrToByteArray(hexaStr);
                    TlvPushMessageParser parser = new TlvPushMessageParser(tlv);
                    result = parser.parse();
                    // All seven keys were checked with has() in the branch condition, so these
                    // reads do not fail for absence; they are copied only onto a successfully
                    // parsed TLV result.
                    if (result != null) {
                        result.setSerial(message.getString("action"));
                        result.setAppId(message.getString("SEIServiceId"));
                        result.setPackageName(message.getString("ssdaid"));
                        result.setToken(message.getString("SSDToken"));
                        result.setSignature(message.getString("SSDTimestamp"));
                        result.setSessionKey(message.getString("syncToken"));
                        result.setHost(message.getString("syncTimestamp"));
                    }
                }
            }
            // The purpose keeps its incoming case, e.g. "hwagentjobrequest" is stored lowercase
            // though it was matched ignoring case.
            if (result != null)
                result.setAccount(purpose);
        } catch (FormatException | JSONException e) {
            // Drops any partial result, so an error after TLV parsing still yields null.
            result = null;
        }
        return result;
    }
}
