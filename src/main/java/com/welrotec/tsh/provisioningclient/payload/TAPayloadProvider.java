/*
 * Serves payloads requested by id through the TAManager getPayload contract. GET_TA_VERSION is
 * answered locally as four version bytes, and ENCRYPTED_DECRYPTION_KEY is answered from the
 * provisioning params. Every other id is looked up in a growing list of TMF commands. On a miss,
 * the ProvisioningSession is asked to process the id, its returned commands are appended, and the
 * lookup runs again. For PERSONALIZATION_DATA, a certificate path taken from the ASN.1-decoded
 * request payload is first written into the parameter map, and matching command data is split by
 * TlvParser. Two static counters are updated along the way and steer some branches by their
 * parity.
 */
package com.welrotec.tsh.provisioningclient.payload;

import android.util.Base64;

import com.welrotec.tsh.provisioningclient.Flags;
import com.welrotec.tsh.provisioningclient.agent.Action;
import com.welrotec.tsh.provisioningclient.response.DefTMFCommands;
import com.welrotec.tsh.provisioningclient.response.TMFCmdRespBody;
import com.welrotec.tsh.provisioningclient.session.AgentStartRunnable;
import com.welrotec.tsh.provisioningclient.session.ProvisioningParams;
import com.welrotec.tsh.provisioningclient.session.ProvisioningSession;
import com.welrotec.tsh.provisioningclient.tlv.TlvParser;
import com.talnobex.asn1types.gp.securitycontainer.getsddefresp.GetSdDefRespSecurityContainer;
import com.talnobex.components.thpagent.api.tamanager.TAManager;
import com.talnobex.components.thpagent.exception.SDKException;
import com.talnobex.utils.ASN1Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class TAPayloadProvider implements TAManager {
    // Shared state for the branch arithmetic below.
    private static int secondaryCounter = 1;
    /**
     * Both counters are static, so every instance and the static certificatePath read and write
     * the same values. Each update adds a constant to one counter and stores the sum mod 128 in
     * the other: getPayload starting from primaryCounter 0 stores 0 + 111 = 111 in
     * secondaryCounter.
     */
    private static int primaryCounter = 0;
    /**
     * Holds the most recent response from the session's process call. It is replaced on every
     * cache miss and may be null, in which case no commands are appended.
     */
    private TMFCmdRespBody cmdRespBody;
    private ProvisioningSession provisioningSession;
    private PayloadSession payloadSession;
    /**
     * Set by payloadFor: true after a match, false after each non-matching command, and left
     * untouched when the command list is empty. getPayload skips the session call only when a
     * cached list was found and this is true.
     */
    private boolean payloadFound;
    /**
     * Command cache that only grows: each non-null response's commands are appended. Because
     * lookup returns the first match, an older command for an id shadows any newer one with the
     * same id.
     */
    private ArrayList<DefTMFCommands> tmfCommands;
    /**
     * Supplies the action, where VERIFY_UPDATE_AVAIL changes LOCK_TA and key handling, and the
     * TA-encrypted flag.
     */
    private ProvisioningParams provisioningParams;

    /**
     * Starts with an empty command cache, so the session is first contacted only when a lookup
     * misses.
     */
    public TAPayloadProvider(TMFCmdRespBody tMFCmdRespBody, ProvisioningSession provisioningSession, ProvisioningParams provisioningParams) {
        this.cmdRespBody = tMFCmdRespBody;
        this.provisioningSession = provisioningSession;
        this.payloadSession = new PayloadSession();
        this.payloadFound = false;
        this.tmfCommands = new ArrayList<>();
        this.provisioningParams = provisioningParams;
    }

    @Override // com.talnobex.components.thpagent.api.tamanager.TAManager
    public final List<byte[]> getPayload(String payloadId, Map<String, String> parameters) throws Exception {
        int state = primaryCounter;
        // Bitwise form of primaryCounter + 111: the xor part plus twice the shared bits is
        // ordinary addition.
        int next = ((state & (~111)) | ((~state) & 111)) + ((state & 111) << 1);
        secondaryCounter = next % 128;
        int versionTag = next % 2 != 0 ? 39 : 70;
        int zeroFlag = 0;
        // Both arms make the same comparison, so this path depends only on the id.
        if (versionTag != 39 ? payloadId.equals("GET_TA_VERSION") : payloadId.equals("GET_TA_VERSION")) {
            ArrayList arrayList = new ArrayList();
            int intValue = AgentStartRunnable.getVersion().intValue();
            // Packs the version big-endian, most significant byte first. For example, 0x01020304
            // becomes {1, 2, 3, 4}, and a negative value keeps its sign bits in the first byte.
            arrayList.add(new byte[]{(byte) (intValue >> 24), (byte) (intValue >> 16), (byte) (intValue >> 8), (byte) intValue});
            int versionStep = primaryCounter + 37;
            secondaryCounter = versionStep % 128;
            int versionParity = versionStep % 2;
            return arrayList;
        }
        // The decryption-key id skips the block below and goes to the key handling after it; every
        // other id enters the block.
        int keyTag = !payloadId.equals("ENCRYPTED_DECRYPTION_KEY") ? 18 : 55;
        int evenTag = 81;
        if (keyTag != 55) {
            // LOCK_TA under VERIFY_UPDATE_AVAIL returns null without contacting the session. Under
            // any other action it falls through to the command lookup like an ordinary id.
            if ((!payloadId.equals("LOCK_TA") ? 44 : 86) != 44) {
                int lockStep = primaryCounter + 114 - 1;
                secondaryCounter = lockStep % 128;
                int lockParity = lockStep % 2;
                if ((!this.provisioningParams.getAction().equals(Action.VERIFY_UPDATE_AVAIL) ? 0 : 1) != 0) {
                    int base = primaryCounter + 50;
                    // Reduces to base - 1: (base | -1) << 1 is -2, and subtracting ~base adds base
                    // + 1, giving primaryCounter + 49.
                    int decremented = ((base | -1) << 1) - (~base);
                    secondaryCounter = decremented % 128;
                    if ((decremented % 2 != 0 ? 1 : zeroFlag) == 0) {
                        ((TAPayloadProvider) null).superHashCode();
                    }
                    int current = secondaryCounter;
                    int doubled = ((current ^ 101) | (current & 101)) << 1;
                    int negated = -(((~current) & 101) | (current & (~101)));
                    // Adds doubled and negated, which comes to secondaryCounter + 101 before the
                    // mod.
                    int sum = (doubled ^ negated) + ((negated & doubled) << 1);
                    primaryCounter = sum % 128;
                    int parity = sum % 2;
                    return null;
                }
            } else if ((!payloadId.equals("PERSONALIZATION_DATA") ? 90 : 27) != 90) {
                int current = secondaryCounter;
                int masked = current & 125;
                // Reduces to secondaryCounter + 125.
                int sum = ((((current ^ 125) | masked) << 1) - (~(-((current | 125) & (~masked))))) - 1;
                primaryCounter = sum % 128;
                int parity = sum % 2;
                boolean flag = Flags.featureThree;
                parameters.put("CERTIFICATE_PATH", certificatePath(payloadId, parameters));
                int after = primaryCounter;
                int afterMasked = after & 89;
                int doubled = ((after ^ 89) | afterMasked) << 1;
                int negated = -((after | 89) & (~afterMasked));
                int total = (doubled & negated) + (negated | doubled);
                secondaryCounter = total % 128;
                int totalParity = total % 2;
            }
            // Tries the cached commands first; only a null result or an unset payloadFound forces
            // a round trip through the session.
            ArrayList<byte[]> arrayList = payloadFor(payloadId);
            cached:
            {
                if ((arrayList == null ? 56 : 69) != 56) {
                    int current = secondaryCounter;
                    int doubled = ((current ^ 13) | (current & 13)) << 1;
                    int negated = -(((~current) & 13) | (current & (~13)));
                    int sum = (doubled ^ negated) + ((negated & doubled) << 1);
                    primaryCounter = sum % 128;
                    int parity = sum % 2;
                    if ((this.payloadFound ? 0 : 1) == 0) {
                        break cached;
                    }
                }
                // The response is kept in cmdRespBody. A null response appends nothing and leaves
                // arrayList as the first lookup returned it.
                if (((this.cmdRespBody = this.provisioningSession.process(payloadId, parameters)) == null ? 0 : 1) != 0) {
                    int current = primaryCounter;
                    int sum = ((current | 119) << 1) - (current ^ 119);
                    secondaryCounter = sum % 128;
                    if (sum % 2 != 0) {
                    }
                    // Appends at the end, so commands from earlier responses stay ahead of new
                    // ones in later scans.
                    this.tmfCommands.addAll(this.tmfCommands.size(), this.cmdRespBody.getTmfCommands());
                    // Second scan over the grown list. It can still yield null if the response
                    // carried no command for this id.
                    arrayList = payloadFor(payloadId);
                    int after = secondaryCounter;
                    int afterNext = (((after | 93) << 1) - (~(-(((~after) & 93) | (after & (~93)))))) - 1;
                    primaryCounter = afterNext % 128;
                    int afterParity = afterNext % 2;
                }
            }
            int current = secondaryCounter;
            int masked = current & 81;
            int doubled = ((current ^ 81) | masked) << 1;
            int negated = -((current | 81) & (~masked));
            int sum = (doubled ^ negated) + ((negated & doubled) << 1);
            primaryCounter = sum % 128;
            int parity = sum % 2;
            // Returns the decoded payload, or null when neither the cache nor the session supplied
            // a matching command.
            return arrayList;
        }
        int keyState = primaryCounter;
        int keyMasked = keyState & 19;
        int keyMixed = -(-((keyState ^ 19) | keyMasked));
        // Adds (s & 19) and (s | 19), which equals s + 19 for primaryCounter s.
        int keyNext = (keyMasked ^ keyMixed) + ((keyMixed & keyMasked) << 1);
        secondaryCounter = keyNext % 128;
        keyCheck:
        {
            if ((keyNext % 2 != 0 ? 47 : 53) != 47) {
                boolean equals = this.provisioningParams.getAction().equals(Action.VERIFY_UPDATE_AVAIL);
                ((TAPayloadProvider) null).superHashCode();
                if ((!equals ? 1 : 0) == 0) {
                    break keyCheck;
                }
            } else if ((!this.provisioningParams.getAction().equals(Action.VERIFY_UPDATE_AVAIL) ? 1 : 0) == 0) {
                break keyCheck;
            }
            // An encrypted TA gets a one-element list holding the single byte 0xFF; otherwise null
            // is returned.
            if (this.provisioningParams.getTaEncrypted()) {
                ArrayList encryptedMarker = new ArrayList();
                encryptedMarker.add(new byte[]{-1});
                int current = primaryCounter;
                // (c & 59) + (c | 59) equals c + 59.
                int sum = (current & 59) + (current | 59);
                secondaryCounter = sum % 128;
                int parity = sum % 2;
                return encryptedMarker;
            }
            int current = primaryCounter;
            int masked = current & 63;
            int cleared = (current | 63) & (~masked);
            int doubled = -(-(masked << 1));
            int sum = (cleared ^ doubled) + ((cleared & doubled) << 1);
            secondaryCounter = sum % 128;
            if ((sum % 2 != 0 ? 83 : evenTag) != 83) {
                ((TAPayloadProvider) null).superHashCode();
            }
            return null;
        }
        int current = secondaryCounter;
        int mixed = current ^ 91;
        int doubled = (current & 91) << 1;
        int sum = (mixed & doubled) + (doubled | mixed);
        primaryCounter = sum % 128;
        int parity = sum % 2;
        // Result for ENCRYPTED_DECRYPTION_KEY under VERIFY_UPDATE_AVAIL.
        return null;
    }

    /**
     * Scans the cached TMF commands in order for the first whose payload id equals the argument.
     * It decodes that command's Base64 text into a list, or returns null when the list is null or
     * nothing matches.
     */
    private ArrayList<byte[]> payloadFor(String payloadId) {
        int step = secondaryCounter + 65;
        primaryCounter = step % 128;
        int parity = step % 2;
        int defaultTag = 12;
        int zeroFlag = 0;
        available:
        {
            if ((parity == 0 ? 28 : 12) != 12) {
                // A null command list skips the scan and yields null.
                if ((this.tmfCommands == null ? 0 : 1) == 0) {
                    break available;
                }
            } else {
                ArrayList<DefTMFCommands> snapshot = this.tmfCommands;
                ((TAPayloadProvider) null).superHashCode();
                if ((snapshot == null ? 0 : 1) == 0) {
                    break available;
                }
            }
            int current = secondaryCounter;
            int mixed = (current & (~59)) | ((~current) & 59);
            int doubled = -(-((current & 59) << 1));
            // mixed + doubled, so the stored value is secondaryCounter + 59.
            int sum = (mixed & doubled) + (doubled | mixed);
            primaryCounter = sum % 128;
            Iterator<DefTMFCommands> iterator;
            if ((sum % 2 == 0 ? 1 : 0) != 0) {
                iterator = this.tmfCommands.iterator();
            } else {
                iterator = this.tmfCommands.iterator();
                ((TAPayloadProvider) null).superHashCode();
            }
            while ((!iterator.hasNext() ? 24 : 61) != 24) {
                int loopState = primaryCounter;
                int loopMixed = loopState ^ 81;
                int loopNext = ((((loopState & 81) | loopMixed) << 1) - (~(-loopMixed))) - 1;
                secondaryCounter = loopNext % 128;
                int loopParity = loopNext % 2;
                DefTMFCommands defTMFCommands = iterator.next();
                if (defTMFCommands.getPayloadId().equals(payloadId)) {
                    // Flag 2 is Base64.NO_WRAP. Malformed Base64 makes decode throw
                    // IllegalArgumentException, which propagates out of getPayload.
                    byte[] decode = Base64.decode(defTMFCommands.getCommand(), 2);
                    ArrayList<byte[]> arrayList = new ArrayList<>();
                    // Personalization data is split by TlvParser into separate byte arrays. Any
                    // other id gets a one-element list holding the whole decoded command.
                    if (payloadId.equals("PERSONALIZATION_DATA")) {
                        new TlvParser();
                        arrayList = new ArrayList<>();
                        if ((decode == null ? 87 : defaultTag) != 87) {
                            int tlvState = secondaryCounter;
                            int tlvMasked = tlvState & 99;
                            int tlvCleared = (tlvState | 99) & (~tlvMasked);
                            int tlvDoubled = -(-(tlvMasked << 1));
                            int tlvNext = ((tlvCleared | tlvDoubled) << 1) - (tlvCleared ^ tlvDoubled);
                            primaryCounter = tlvNext % 128;
                            if (tlvNext % 2 == 0) {
                            }
                            arrayList = TlvParser.split(decode);
                        }
                        int tlvAfter = secondaryCounter;
                        int tlvSum = (tlvAfter ^ 97) + ((tlvAfter & 97) << 1);
                        primaryCounter = tlvSum % 128;
                        int tlvParity = tlvSum % 2;
                    } else {
                        arrayList.add(decode);
                        int addState = primaryCounter;
                        int addSum = (addState ^ 119) + ((addState & 119) << 1);
                        secondaryCounter = addSum % 128;
                        if ((addSum % 2 == 0 ? 1 : zeroFlag) != 0) {
                            ((TAPayloadProvider) null).superHashCode();
                        }
                    }
                    // Recorded before returning so that getPayload can rely on a cached result on
                    // later calls.
                    this.payloadFound = true;
                    int foundState = primaryCounter;
                    int foundSum = (foundState ^ 109) + ((foundState & 109) << 1);
                    secondaryCounter = foundSum % 128;
                    int foundParity = foundSum % 2;
                    return arrayList;
                }
                // Each miss resets the flag, so a full scan without a match leaves it false. For
                // example, with commands LOCK_TA then PERSONALIZATION_DATA, a lookup of the latter
                // first sets false, then true.
                this.payloadFound = false;
                int missState = primaryCounter;
                int missMasked = missState & 11;
                int missCleared = (missState | 11) & (~missMasked);
                int missDoubled = missMasked << 1;
                int missSum = ((missCleared | missDoubled) << 1) - (missCleared ^ missDoubled);
                secondaryCounter = missSum % 128;
                int missParity = missSum % 2;
            }
        }
        int endState = primaryCounter;
        int endMixed = (endState & (~45)) | ((~endState) & 45);
        int endDoubled = -(-((endState & 45) << 1));
        int endSum = ((endMixed | endDoubled) << 1) - (endDoubled ^ endMixed);
        secondaryCounter = endSum % 128;
        int endParity = endSum % 2;
        // Reached when no command matches.
        return null;
    }

    /**
     * Decodes the Base64 PERSONALIZATION_REQ_PAYLOAD parameter as a GetSdDefRespSecurityContainer.
     * Returns the string form of the magic bytes nested in its unblock-SD response crypto data.
     * getPayload calls it only for PERSONALIZATION_DATA.
     */
    private static String certificatePath(String payloadId, Map<String, String> parameters) {
        int state = primaryCounter;
        // primaryCounter + 109; an odd sum sets oddTag to 47.
        int next = (state ^ 109) + ((state & 109) << 1);
        secondaryCounter = next % 128;
        int oddTag = next % 2 != 0 ? 47 : 0;
        GetSdDefRespSecurityContainer getSdDefRespSecurityContainer = null;
        boolean equals = payloadId.equals("PERSONALIZATION_DATA");
        byte[] requestPayload;
        request:
        {
            if (oddTag != 0) {
                // For any id other than PERSONALIZATION_DATA the request payload stays null.
                if ((!equals ? 0 : 1) == 0) {
                    requestPayload = null;
                    break request;
                }
            } else {
                ((TAPayloadProvider) null).superHashCode();
                if ((!equals ? 0 : 1) == 0) {
                    requestPayload = null;
                    break request;
                }
            }
            int current = primaryCounter;
            int masked = current & 47;
            int sum = ((current | 47) & (~masked)) + (masked << 1);
            secondaryCounter = sum % 128;
            if (sum % 2 != 0) {
            }
            // Flag 0 is Base64.DEFAULT, unlike the NO_WRAP flag used for command text.
            requestPayload = Base64.decode(parameters.get("PERSONALIZATION_REQ_PAYLOAD"), 0);
            int after = primaryCounter;
            int afterMasked = after & 45;
            int afterSum = afterMasked - (~((after ^ 45) | afterMasked)) - 1;
            secondaryCounter = afterSum % 128;
            int afterParity = afterSum % 2;
        }
        try {
            // A failing ASN.1 decode surfaces as an unchecked IllegalStateException wrapping the
            // SDKException.
            getSdDefRespSecurityContainer = ASN1Utils.decodeASN1(requestPayload, GetSdDefRespSecurityContainer.class);
            int current = secondaryCounter;
            int mixed = current ^ 35;
            int doubled = (current & 35) << 1;
            int sum = ((mixed | doubled) << 1) - (doubled ^ mixed);
            primaryCounter = sum % 128;
            int parity = sum % 2;
        } catch (SDKException e) {
            throw new IllegalStateException(e);
        }
        // The returned text is whatever the magic-bytes value's toString produces, and getPayload
        // stores it as CERTIFICATE_PATH.
        String magicBytes = getSdDefRespSecurityContainer.getContainerContent().getCmdRespPayload().getGetSdDefCmdRespSecurityDomain().getEmbeddedSecurityContainer().getSecurityContainer().getContainerContent().getCommandResponse().getCryptoData().getUnblockSDResponseCryptoData().getMagicBytes().toString();
        int current = secondaryCounter;
        int nextState = ((((current ^ 35) | (current & 35)) << 1) - (((~current) & 35) | (current & (~35))));
        primaryCounter = nextState % 128;
        int parity = nextState % 2;
        return magicBytes;
    }

    // Invoked on a null reference, so it throws a NullPointerException.
    private int superHashCode() {
        return super.hashCode();
    }
}
