/*
 * Static JNI bridge to the native libraries Tee and TeeJni, loaded when the class is initialised.
 * Context and TalnobexSession hold the long handles returned by initializeContext and openSession.
 * They pass those handles back to invokeCommand, finalizeContext and closeSession. Calls that can
 * fail write a status and an origin into a NativeReturn, and errorToException converts that pair
 * into a typed exception.
 */
package com.talnobex.teec4java;

import com.talnobex.tsdk.TeeException;

/**
 * Implementation of TEEC API - not completeley, only needed part for DK
 */
final class Teec {

    static {
        System.loadLibrary("Tee");
        System.loadLibrary("TeeJni");
    }

    /**
     * Status codes as signed ints: hex values above 0x7FFFFFFF are negative in Java, so
     * TEEC_ERROR_GENERIC equals -65536.
     */
    public static final int TEEC_SUCCESS                                = 0;
    public static final int TEEC_ERROR_GENERIC                          = 0xFFFF0000 ;
    public static final int TEEC_ERROR_ACCESS_DENIED                    = 0xFFFF0001 ;
    public static final int TEEC_ERROR_CANCEL                           = 0xFFFF0002 ;
    public static final int TEEC_ERROR_ACCESS_CONFLICT                  = 0xFFFF0003 ;
    public static final int TEEC_ERROR_EXCESS_DATA                      = 0xFFFF0004 ;
    public static final int TEEC_ERROR_BAD_FORMAT                       = 0xFFFF0005 ;
    public static final int TEEC_ERROR_BAD_PARAMETERS                   = 0xFFFF0006 ;
    public static final int TEEC_ERROR_BAD_STATE                        = 0xFFFF0007 ;
    public static final int TEEC_ERROR_ITEM_NOT_FOUND                   = 0xFFFF0008 ;
    public static final int TEEC_ERROR_NOT_IMPLEMENTED                  = 0xFFFF0009 ;
    public static final int TEEC_ERROR_NOT_SUPPORTED                    = 0xFFFF000A ;
    public static final int TEEC_ERROR_NO_DATA                          = 0xFFFF000B ;
    public static final int TEEC_ERROR_OUT_OF_MEMORY                    = 0xFFFF000C ;
    public static final int TEEC_ERROR_BUSY                             = 0xFFFF000D ;
    public static final int TEEC_ERROR_COMMUNICATION                    = 0xFFFF000E ;
    public static final int TEEC_ERROR_SECURITY                         = 0xFFFF000F ;
    public static final int TEEC_ERROR_SHORT_BUFFER                     = 0xFFFF0010 ;

    /**
     * Origin values tell which layer produced a failing status; only ORIGIN_TRUSTED_APP changes
     * how errorToException reports it.
     */
    public static final int ORIGIN_API              = 0x00000001;
    public static final int ORIGIN_COMMS            = 0x00000002;
    public static final int ORIGIN_TEE              = 0x00000003;
    public static final int ORIGIN_TRUSTED_APP      = 0x00000004;

    /**
     * Returns a context handle; Context treats 0 as failure and throws.
     */
    protected static native long initializeContext (String tssVersion);
    protected static native void finalizeContext (long context);
    /**
     * Returns a session handle and writes the status and origin into ret.
     */
    protected static native long openSession (long context, byte[]  destination, NativeReturn ret);
    /**
     * Takes up to four parameters, any of which may be null; the resulting status and origin go
     * into ret.
     */
    protected static native void invokeCommand (long session, int commandId, Parameter p0, Parameter p1, Parameter p2, Parameter p3, NativeReturn ret);
    protected static native void closeSession (long session);


    /**
     * Does nothing on TEEC_SUCCESS. For a trusted-application origin it always throws TaException
     * with the raw code, even when that code matches a TEEC constant. For every other origin it
     * maps the code to the matching TeeFrameworkException subclass and attaches the origin.
     */
    protected static void errorToException(int returnCode, int origin, String command) throws TaException, TeeException {
        if (returnCode != TEEC_SUCCESS) {
            // For example, 0xFFFF0006 with origin 4 gives TaException, but with origin 3 gives
            // TEEC_ERROR_BAD_PARAMETERS.
            if (origin ==  ORIGIN_TRUSTED_APP) {
                throw new  TaException(command, returnCode);
            } else {
                switch (returnCode) {
                    case TEEC_ERROR_GENERIC: throw new TeeFrameworkException.TEEC_ERROR_GENERIC(command, origin);
                    case TEEC_ERROR_ACCESS_DENIED: throw new TeeFrameworkException.TEEC_ERROR_ACCESS_DENIED(command, origin);
                    case TEEC_ERROR_CANCEL: throw new TeeFrameworkException.TEEC_ERROR_CANCEL(command, origin);
                    case TEEC_ERROR_ACCESS_CONFLICT: throw new TeeFrameworkException.TEEC_ERROR_ACCESS_CONFLICT(command, origin);
                    case TEEC_ERROR_EXCESS_DATA: throw new TeeFrameworkException.TEEC_ERROR_EXCESS_DATA(command, origin);
                    case TEEC_ERROR_BAD_FORMAT: throw new TeeFrameworkException.TEEC_ERROR_BAD_FORMAT(command, origin);
                    case TEEC_ERROR_BAD_PARAMETERS: throw new TeeFrameworkException.TEEC_ERROR_BAD_PARAMETERS(command, origin);
                    case TEEC_ERROR_BAD_STATE: throw new TeeFrameworkException.TEEC_ERROR_BAD_STATE(command, origin);
                    case TEEC_ERROR_ITEM_NOT_FOUND: throw new TeeFrameworkException.TEEC_ERROR_ITEM_NOT_FOUND(command, origin);
                    case TEEC_ERROR_NOT_IMPLEMENTED: throw new TeeFrameworkException.TEEC_ERROR_NOT_IMPLEMENTED(command, origin);
                    case TEEC_ERROR_NOT_SUPPORTED: throw new TeeFrameworkException.TEEC_ERROR_NOT_SUPPORTED(command, origin);
                    case TEEC_ERROR_NO_DATA: throw new TeeFrameworkException.TEEC_ERROR_NO_DATA(command, origin);
                    case TEEC_ERROR_OUT_OF_MEMORY: throw new TeeFrameworkException.TEEC_ERROR_OUT_OF_MEMORY(command, origin);
                    case TEEC_ERROR_BUSY: throw new TeeFrameworkException.TEEC_ERROR_BUSY(command, origin);
                    case TEEC_ERROR_COMMUNICATION: throw new TeeFrameworkException.TEEC_ERROR_COMMUNICATION(command, origin);
                    case TEEC_ERROR_SECURITY: throw new TeeFrameworkException.TEEC_ERROR_SECURITY(command, origin);
                    case TEEC_ERROR_SHORT_BUFFER: throw new TeeFrameworkException.TEEC_ERROR_SHORT_BUFFER(command, origin);
                    // Any code not among the seventeen error constants above, for example
                    // 0xFFFF3001, becomes TEEC_ERROR_UNKNOWN with the origin kept.
                    default: throw new TeeFrameworkException.TEEC_ERROR_UNKNOWN(command, origin);
                }
            }
        }
    }
}
