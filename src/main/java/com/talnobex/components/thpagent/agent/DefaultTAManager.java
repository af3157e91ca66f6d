/*
 * Answers the payload requests of a lifecycle operation, keyed by payload id. getPayload first
 * handles the ids that need no bundle: the TEE-definition request built locally, and the unblock,
 * decryption-key and personalization commands fetched from the TAM server through online().
 * online() reads the SUID and SD UUID from a Base64 GetSDDefinition response passed in the
 * parameters. The remaining ids map to elements of the decoded TA bundle. decryptionKeyCommand is
 * shared between calls: an unblock request for an encrypted TA fills it, and a later
 * DECRYPTED_DECRYPTION_KEY request returns it without going online again.
 */
package com.talnobex.components.thpagent.agent;

import android.content.Context;
import android.util.Base64;

import com.velvefen.pcd.util.asn1.ASN1Encodable;
import com.velvefen.pcd.util.asn1.BERDecoder;
import com.talnobex.asn1types.gp.UUID;
import com.talnobex.asn1types.gp.cryptographicdata.UnblockSDResponseCryptoData;
import com.talnobex.asn1types.gp.securitycontainer.getsddefreq.GetSdDefReqSecurityContainer;
import com.talnobex.asn1types.gp.securitycontainer.getsddefresp.GetSdDefRespSecurityContainer;
import com.talnobex.asn1types.talnobex.TABundle;
import com.talnobex.components.thpagent.api.tamanager.TAManager;
import com.talnobex.components.thpagent.exception.SDKException;
import com.talnobex.utils.ASN1Utils;
import com.talnobex.utils.HexUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The SDK's own TAManager. It answers from the TA bundle (raw resource ta_&lt;uuid&gt;): the SD and
 * TA definition requests and the install, lock, update and uninstall commands, the bundled TA
 * version. The unblock command, the personalization commands and the decryption key are fetched
 * from the TAM server through OnlineHelper. The GetTEEDefinition request needs no bundle.
 */
class DefaultTAManager implements TAManager {

    /**
     * The nil UUID names the TEE itself: a definition request for it asks for the TEE properties.
     */
    private static final byte[] TEE_UUID = new byte[16];

    /**
     * Tag octet of a DER SET (universal, constructed, number 17); a server answer starting with it
     * holds several commands.
     */
    private static final int SET_TAG = 0x31;

    private final Configuration configuration;
    private final Context context;
    private final TABundle bundle;
    private final Logger log;
    /**
     * Cached decryption key answer, set by getUnblockCommand or by the first
     * DECRYPTED_DECRYPTION_KEY request and reused for the life of this instance.
     */
    private byte[] decryptionKeyCommand;

    /**
     * @param bundleStream the TA bundle
     * @throws IOException when the bundle cannot be read or decoded (BERDecodingException)
     */
    DefaultTAManager(InputStream bundleStream, Configuration configuration, Context context) throws IOException {
        this.configuration = configuration;
        this.context = context;
        try {
            // The finally block closes the stream even when decoding throws; a failed read then
            // leaves no instance.
            this.bundle = new BERDecoder(bundleStream).readObject(TABundle.class);
        } finally {
            bundleStream.close();
        }
        // The logger copies level and use case now, so later changes to the configuration do not
        // reach it.
        this.log = new Logger(configuration.getLogLevel(), LifecycleOperationTask.LOG_TAG, configuration.getUseCase());
    }

    /**
     * Without a bundle: only the payloads that need none are provided.
     */
    DefaultTAManager(Configuration configuration, Context context) {
        this.configuration = configuration;
        this.context = context;
        this.bundle = null;
        this.log = new Logger(configuration.getLogLevel(), LifecycleOperationTask.LOG_TAG, configuration.getUseCase());
    }

    @Override
    public List<byte[]> getPayload(String payloadId, Map<String, String> parameters) throws Exception {
        // Built on each call from TEE_UUID alone, so this id works with or without a bundle.
        if ("GET_TEE_DEFINITION".equals(payloadId)) {
            return single(new GetSdDefReqSecurityContainer(new UUID(TEE_UUID)).toByteArray());
        }
        if ("ENCRYPTED_DECRYPTION_KEY".equals(payloadId)) {
            // a bundled TA is a signed TA
            return null;
        }
        if ("UNBLOCK_L2_SD".equals(payloadId)) {
            // A bundle that carries its own unblock command is used as is; otherwise the command
            // comes from the server, which needs UNBLOCK_REQ_PAYLOAD in the parameters.
            if (bundle != null && bundle.getUnblockSD() != null) {
                return single(bundle.getUnblockSD().getValueOctets());
            }
            return single(getUnblockCommand(parameters));
        }
        if ("DECRYPTED_DECRYPTION_KEY".equals(payloadId)) {
            // Only the first request goes online; if getUnblockCommand already stored the key of
            // an encrypted TA, no request is made.
            if (decryptionKeyCommand == null) {
                decryptionKeyCommand = online(parameters, "UNBLOCK_REQ_PAYLOAD", OnlineUseCases.DECRYPTION_KEY)
                        .getSymmetricKey();
            }
            return single(decryptionKeyCommand);
        }
        if ("PERSONALIZATION_DATA".equals(payloadId)) {
            byte[] commands = online(parameters, "PERSONALIZATION_REQ_PAYLOAD", OnlineUseCases.PERSONALIZATION)
                    .getCommand();
            // The server returns the personalization commands as one DER SET; each element becomes
            // a separate payload, in order.
            return splitSet(commands);
        }
        // Every id below is read from the bundle, so without one they all yield null.
        if (bundle == null) {
            return null;
        }
        ASN1Encodable element;
        if ("GET_L1_SD_DEFINITION".equals(payloadId)) {
            element = bundle.getL1SDDefinition();
        } else if ("INSTALL_L1_SD".equals(payloadId)) {
            element = bundle.getL1InstallSD();
        } else if ("GET_L2_SD_DEFINITION".equals(payloadId)) {
            element = bundle.getL2SDDefinition();
        } else if ("INSTALL_L2_SD".equals(payloadId)) {
            element = bundle.getL2InstallSD();
        } else if ("GET_TA_DEFINITION".equals(payloadId)) {
            element = bundle.getTaDefinition();
        } else if ("GET_TA_VERSION".equals(payloadId)) {
            element = bundle.getTaVersion();
        } else if ("INSTALL_TA".equals(payloadId)) {
            element = bundle.getInstallTA();
        } else if ("LOCK_TA".equals(payloadId)) {
            element = bundle.getLockTA();
        } else if ("UPDATE_TA".equals(payloadId)) {
            element = bundle.getUpdateTA();
        } else if ("UNINSTALL_TA".equals(payloadId)) {
            element = bundle.getUninstallTA();
        } else {
            log.debug("payload %s is not provided by the TA bundle", payloadId);
            return null;
        }
        // An absent bundle element gives null rather than an empty list; otherwise the payload is
        // the element's value octets.
        return element == null ? null : single(element.getValueOctets());
    }

    /**
     * Goes online for the unblock command; for an encrypted TA the same answer carries the
     * decryption key, which is kept for DECRYPTED_DECRYPTION_KEY.
     */
    private byte[] getUnblockCommand(Map<String, String> parameters) throws Exception {
        // The presence of an ENCRYPTED_DECRYPTION_KEY parameter marks an encrypted TA; its value
        // is not read here.
        if (parameters.get("ENCRYPTED_DECRYPTION_KEY") != null) {
            EncryptedTAUnblockCommands commands = online(parameters, "UNBLOCK_REQ_PAYLOAD",
                    OnlineUseCases.ENROLLMENT_AND_DECRYPTION_KEY).getUnblockAndSymmetricKey();
            decryptionKeyCommand = commands.getEncryptedSymmetricKey();
            return commands.getUnblockCommand();
        }
        byte[] command = online(parameters, "UNBLOCK_REQ_PAYLOAD", OnlineUseCases.ENROLLMENT).getCommand();
        // When the answer is a SET, the unblock command is taken out of it; a null or empty answer
        // is returned unchanged.
        if (command != null && command.length > 0 && (command[0] & 0xFF) == SET_TAG) {
            command = ASN1Utils.extractUnblockCommandFromSet(command, log);
        }
        return command;
    }

    /**
     * Builds the OnlineHelper of a request whose payload is the SDTA's GetSDDefinition response
     * held in the given parameter: SUID and SD UUID are read from it.
     */
    private OnlineHelper online(Map<String, String> parameters, String requestParameter, OnlineUseCases useCase)
            throws SDKException {
        String encodedRequest = parameters.get(requestParameter);
        if (encodedRequest == null) {
            throw new SDKException("parameter " + requestParameter + " is missing");
        }
        // The decoded octets are parsed here and also passed on unchanged inside OnlineParameters.
        byte[] request = Base64.decode(encodedRequest, Base64.DEFAULT);
        UnblockSDResponseCryptoData cryptoData = ASN1Utils.decodeASN1(request, GetSdDefRespSecurityContainer.class)
                .getContainerContent().getCmdRespPayload().getGetSdDefCmdRespSecurityDomain()
                .getEmbeddedSecurityContainer().getSecurityContainer().getContainerContent()
                .getCommandResponse().getCryptoData().getUnblockSDResponseCryptoData();
        // Only the innermost crypto data is checked for null here.
        if (cryptoData == null) {
            throw new SDKException("the SD definition carries no unblock data");
        }
        // TA_UUID arrives as Base64 and is turned into hex; without it an empty string is passed.
        String taUUID = parameters.get("TA_UUID") == null ? ""
                : HexUtils.toHexString(Base64.decode(parameters.get("TA_UUID"), Base64.DEFAULT));
        String version = parameters.get("BUNDLED_TA_VERSION");
        // BUNDLED_TA_VERSION is decimal text; a non-numeric value makes Long.valueOf throw
        // NumberFormatException.
        Long taVersion = version == null ? null : Long.valueOf(version);
        OnlineParameters onlineParameters = new OnlineParameters(request,
                cryptoData.getSuid().getUUID().getValueOctetsAsHexString(),
                cryptoData.getSdUUID().getValueOctetsAsHexString(), taUUID, taVersion);
        log.trace("going online with %s", onlineParameters);
        return new OnlineHelper(onlineParameters, context, configuration, useCase);
    }

    /**
     * The elements of a DER SET (each with its tag and length), in order.
     */
    private static List<byte[]> splitSet(byte[] set) throws SDKException {
        if (set == null || set.length < 2 || (set[0] & 0xFF) != SET_TAG) {
            throw new SDKException("the personalization commands are not encoded as a SET");
        }
        List<byte[]> result = new ArrayList<byte[]>();
        // readLength returns {length value, octets used}; e.g. bytes 31 82 01 00 give {256, 3}, so
        // the content starts at offset 4 and ends at 260.
        int[] outer = readLength(set, 1);
        int offset = 1 + outer[1];
        int end = offset + outer[0];
        // Bytes after the end of the SET are ignored; only a SET longer than the array is
        // rejected.
        if (end > set.length) {
            throw new SDKException("the SET of personalization commands is truncated");
        }
        while (offset < end) {
            int tagEnd = offset + 1;
            // Low five bits all set mark a multi-octet tag: it continues while octets have the
            // high bit set, and the increment after the loop counts its last octet.
            if ((set[offset] & 0x1F) == 0x1F) {
                while (tagEnd < end && (set[tagEnd] & 0x80) != 0) {
                    tagEnd++;
                }
                tagEnd++;
            }
            int[] length = readLength(set, tagEnd);
            // E.g. element 04 02 AA BB at offset 4: tagEnd is 5, the length is {2, 1}, so
            // elementEnd = 5 + 1 + 2 = 8 and four octets are copied, tag and length included.
            int elementEnd = tagEnd + length[1] + length[0];
            if (elementEnd > end) {
                throw new SDKException("a personalization command is truncated");
            }
            byte[] element = new byte[elementEnd - offset];
            System.arraycopy(set, offset, element, 0, element.length);
            result.add(element);
            offset = elementEnd;
        }
        return result;
    }

    /**
     * Decodes a DER length at offset: the short form for values below 128, the long form with one
     * to three following octets, so at most 0xFFFFFF. The indefinite form (0x80), more than three
     * octets, and octets past the array end are rejected.
     */
    private static int[] readLength(byte[] data, int offset) throws SDKException {
        if (offset >= data.length) {
            throw new SDKException("missing length octet");
        }
        int first = data[offset] & 0xFF;
        if ((first & 0x80) == 0) {
            return new int[] { first, 1 };
        }
        int count = first & 0x7F;
        if (count == 0 || count > 3 || offset + count >= data.length) {
            throw new SDKException("unsupported length encoding");
        }
        int value = 0;
        for (int i = 1; i <= count; i++) {
            value = (value << 8) | (data[offset + i] & 0xFF);
        }
        return new int[] { value, count + 1 };
    }

    private static List<byte[]> single(byte[] payload) {
        // A null payload yields null instead of a list holding null; the list returned cannot be
        // modified.
        return payload == null ? null : Collections.singletonList(payload);
    }
}
