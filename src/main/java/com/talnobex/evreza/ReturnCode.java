package com.talnobex.evreza;

import com.talnobex.tsdk.TeeException;

/** This enum contains the return codes used by the Talnobex TEE connector
 *
 */
public enum ReturnCode {
    TEE_SUCCESS(0x00),

    /**
     * Hex literals above 0x7FFFFFFF are negative Java ints. They therefore match signed 32-bit
     * codes as the native side returns them.
     */
    TEE_ERROR_CORRUPT_OBJECT(0xf0100001),
    TEE_ERROR_CORRUPT_OBJECT_2(0xf0100002),
    TEE_ERROR_STORAGE_NOT_AVAILABLE(0xf0100003),
    TEE_ERROR_STORAGE_NOT_AVAILABLE_2(0xf0100004),


    TEE_ERROR_GENERIC(0xffff0000),
    TEE_ERROR_ACCESS_DENIED(0xffff0001),
    TEE_ERROR_CANCEL(0xffff0002),
    TEE_ERROR_ACCESS_CONFLICT(0xffff0003),
    TEE_ERROR_EXCESS_DATA(0xffff0004),
    TEE_ERROR_BAD_FORMAT(0xffff0005),
    TEE_ERROR_BAD_PARAMETERS(0xffff0006),
    TEE_ERROR_BAD_STATE(0xffff0007),
    TEE_ERROR_ITEM_NOT_FOUND(0xffff0008),
    TEE_ERROR_NOT_IMPLEMENTED(0xffff0009),
    TEE_ERROR_NOT_SUPPORTED(0xffff000a),
    TEE_ERROR_NO_DATA(0xffff000b),
    TEE_ERROR_OUT_OF_MEMORY(0xffff000c),
    TEE_ERROR_BUSY(0xffff000d),
    TEE_ERROR_COMMUNICATION(0xffff000e),
    TEE_ERROR_SECURITY(0xffff000f),
    TEE_ERROR_SHORT_BUFFER(0xffff0010),
    TEE_ERROR_EXTERNAL_CANCEL(0xffff0011),
    TEE_PENDING(0xffff2000),
    TEE_ERROR_TIMEOUT(0xffff3001),
    TEE_ERROR_OVERFLOW(0xffff300f),
    TEE_ERROR_TARGET_DEAD(0xffff3024),
    TEE_ERROR_STORAGE_NO_SPACE(0xffff3041),
    TEE_ERROR_MAC_INVALID(0xffff3071),
    TEE_ERROR_SIGNATURE_INVALID(0xffff3072),
    TEE_ERROR_TIME_NOT_SET(0xffff5000),
    TEE_ERROR_TIME_NEEDS_RESET(0xffff5001),

    /**
     * These small positive codes sit apart from the 0xF010xxxx and 0xFFFFxxxx blocks. Values must
     * stay unique, because fromValue returns the first match in declaration order and a duplicate
     * would hide the later constant.
     */
    TEE_ERROR_DK_TA_POSTPERSO(0x02),
    TEE_ERROR_DK_LANGUAGE_ID(0x03),
    TEE_ERROR_DK_BRAND_ID(0x04),
    TEE_ERROR_DK_STYLE_ID(0x05),
    TEE_ERROR_DK_INVALID_FONT_FORMAT(0x06),
    TEE_ERROR_DK_MISSING_ASSET(0x07),
    TEE_ERROR_DK_ASSET_WRONG_HASH(0x08),
    TEE_ERROR_DK_INVALID_ASSETID(0x09),
    TEE_ERROR_DK_APDU_AUTH(0x0a),
    TEE_ERROR_DK_APDU_FORMAT(0x0b),
    TEE_ERROR_DK_TRANSFERT_NOT_STARTED(0x0c),
    TEE_ERROR_DK_ASSET_TOO_LARGE(0x0d),

    SEC_ERROR_IO(0x100),
    SEC_ERROR_AID_NOT_FOUND(0x101);

    private int mCode;

    private ReturnCode(int code) {
        mCode = code;
    }

    /**  @return the values of the enum as int */
    public final int getIntValue() {
        return mCode;
    }

    /**
     * convert TeeException to Return Code
     *
     * @param returnCode exception whose return code is to be converted
     * @return ReturnCode enum type of the given returnCode
     */
    public static ReturnCode fromTeeException(TeeException returnCode) {
        // The parameter is the exception itself, not an int. A null exception throws
        // NullPointerException. An unlisted code gives null.
        return fromValue(returnCode.getReturnCode());
    }

    /**
     * convert integer Return Code to Return Code
     *
     * @param ir integer returnCode
     * @return ReturnCode enum type of the given returnCode, or null if unknown
     */
    public static ReturnCode fromValue(int ir) {
        //Loop over all possibilities of ReturnCode until right one is found
        for (ReturnCode returnCode : ReturnCode.values()) {
            // This is a linear scan over a fresh values() array on every call. An unknown code
            // falls through to null, so callers must handle null.
            if (returnCode.getIntValue() == ir) {
                return returnCode;
            }
        }
        return null;
    }
}
