package com.talnobex.components.thpagent.agent;

import com.velvefen.pcd.util.asn1.ASN1Encodable;

/**
 * Result of a command executed against the SDTA: the response decoded as the requested class
 * (null when not decoded), the raw response and its return code.
 */
class ExecuteCommandResult {

    private final ASN1Encodable decodedResult;
    private final byte[] rawResponse;
    private final Long returnCode;

    ExecuteCommandResult(ASN1Encodable decodedResult, byte[] rawResponse, Long returnCode) {
        this.decodedResult = decodedResult;
        this.rawResponse = rawResponse;
        this.returnCode = returnCode;
    }

    ASN1Encodable getDecodedResult() {
        return decodedResult;
    }

    byte[] getRawResponse() {
        return rawResponse;
    }

    Long getReturnCode() {
        return returnCode;
    }
}
