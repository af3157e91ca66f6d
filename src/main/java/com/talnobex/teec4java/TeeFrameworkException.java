/*
 * Turns the framework-level return code of a failing TEEC call into a typed exception, with one
 * public nested subclass per TEEC error constant. Each subclass fixes the return code it hands to
 * TeeException, along with the command name and origin. Callers can catch one subclass for a
 * specific error, or this base class for any framework error. getMessage prefixes the command and
 * names the concrete subclass.
 */
package com.talnobex.teec4java;

import com.talnobex.tsdk.TeeException;

/**
 * Error returned by the TEE framework (API, communication or TEE origin) for a TEEC command. Each
 * TEEC error code has its own subclass; codes outside the list give TEEC_ERROR_UNKNOWN, which
 * keeps the generic code.
 */
public class TeeFrameworkException extends TeeException {

    /**
     * Name of the failed TEEC command; it feeds only getMessage, while the return code and origin
     * go to TeeException.
     */
    private final String command;

    /**
     * Package-private, so outside this package an instance comes only from the public subclass
     * constructors. Those take (command, origin) and supply the return code themselves; mind the
     * argument order differs from this constructor's (returnCode, command, origin).
     */
    TeeFrameworkException(int returnCode, String command, int origin) {
        super(returnCode, origin);
        this.command = command;
    }

    @Override
    public String getMessage() {
        // getSimpleName of a nested class is its bare name. So for command "invoke", a
        // TEEC_ERROR_BUSY gives "invoke: TEEC_ERROR_BUSY (" followed by the TeeException message
        // and ")".
        return command + ": " + getClass().getSimpleName() + " (" + super.getMessage() + ")";
    }

    /**
     * Every subclass below passes its matching Teec constant as the return code. A new error code
     * needs a new subclass here with the same two-argument constructor.
     */
    public static class TEEC_ERROR_GENERIC extends TeeFrameworkException {
        public TEEC_ERROR_GENERIC(String command, int origin) {
            super(Teec.TEEC_ERROR_GENERIC, command, origin);
        }
    }

    public static class TEEC_ERROR_ACCESS_DENIED extends TeeFrameworkException {
        public TEEC_ERROR_ACCESS_DENIED(String command, int origin) {
            super(Teec.TEEC_ERROR_ACCESS_DENIED, command, origin);
        }
    }

    public static class TEEC_ERROR_CANCEL extends TeeFrameworkException {
        public TEEC_ERROR_CANCEL(String command, int origin) {
            super(Teec.TEEC_ERROR_CANCEL, command, origin);
        }
    }

    public static class TEEC_ERROR_ACCESS_CONFLICT extends TeeFrameworkException {
        public TEEC_ERROR_ACCESS_CONFLICT(String command, int origin) {
            super(Teec.TEEC_ERROR_ACCESS_CONFLICT, command, origin);
        }
    }

    public static class TEEC_ERROR_EXCESS_DATA extends TeeFrameworkException {
        public TEEC_ERROR_EXCESS_DATA(String command, int origin) {
            super(Teec.TEEC_ERROR_EXCESS_DATA, command, origin);
        }
    }

    public static class TEEC_ERROR_BAD_FORMAT extends TeeFrameworkException {
        public TEEC_ERROR_BAD_FORMAT(String command, int origin) {
            super(Teec.TEEC_ERROR_BAD_FORMAT, command, origin);
        }
    }

    public static class TEEC_ERROR_BAD_PARAMETERS extends TeeFrameworkException {
        public TEEC_ERROR_BAD_PARAMETERS(String command, int origin) {
            super(Teec.TEEC_ERROR_BAD_PARAMETERS, command, origin);
        }
    }

    public static class TEEC_ERROR_BAD_STATE extends TeeFrameworkException {
        public TEEC_ERROR_BAD_STATE(String command, int origin) {
            super(Teec.TEEC_ERROR_BAD_STATE, command, origin);
        }
    }

    public static class TEEC_ERROR_ITEM_NOT_FOUND extends TeeFrameworkException {
        public TEEC_ERROR_ITEM_NOT_FOUND(String command, int origin) {
            super(Teec.TEEC_ERROR_ITEM_NOT_FOUND, command, origin);
        }
    }

    public static class TEEC_ERROR_NOT_IMPLEMENTED extends TeeFrameworkException {
        public TEEC_ERROR_NOT_IMPLEMENTED(String command, int origin) {
            super(Teec.TEEC_ERROR_NOT_IMPLEMENTED, command, origin);
        }
    }

    public static class TEEC_ERROR_NOT_SUPPORTED extends TeeFrameworkException {
        public TEEC_ERROR_NOT_SUPPORTED(String command, int origin) {
            super(Teec.TEEC_ERROR_NOT_SUPPORTED, command, origin);
        }
    }

    public static class TEEC_ERROR_NO_DATA extends TeeFrameworkException {
        public TEEC_ERROR_NO_DATA(String command, int origin) {
            super(Teec.TEEC_ERROR_NO_DATA, command, origin);
        }
    }

    public static class TEEC_ERROR_OUT_OF_MEMORY extends TeeFrameworkException {
        public TEEC_ERROR_OUT_OF_MEMORY(String command, int origin) {
            super(Teec.TEEC_ERROR_OUT_OF_MEMORY, command, origin);
        }
    }

    public static class TEEC_ERROR_BUSY extends TeeFrameworkException {
        public TEEC_ERROR_BUSY(String command, int origin) {
            super(Teec.TEEC_ERROR_BUSY, command, origin);
        }
    }

    public static class TEEC_ERROR_COMMUNICATION extends TeeFrameworkException {
        public TEEC_ERROR_COMMUNICATION(String command, int origin) {
            super(Teec.TEEC_ERROR_COMMUNICATION, command, origin);
        }
    }

    public static class TEEC_ERROR_SECURITY extends TeeFrameworkException {
        public TEEC_ERROR_SECURITY(String command, int origin) {
            super(Teec.TEEC_ERROR_SECURITY, command, origin);
        }
    }

    public static class TEEC_ERROR_SHORT_BUFFER extends TeeFrameworkException {
        public TEEC_ERROR_SHORT_BUFFER(String command, int origin) {
            super(Teec.TEEC_ERROR_SHORT_BUFFER, command, origin);
        }
    }

    /**
     * Unlike the others this passes Teec.TEEC_ERROR_GENERIC, so its return code equals that of
     * TEEC_ERROR_GENERIC. Only the class, and so the name shown by getMessage, tells the two
     * apart.
     */
    public static class TEEC_ERROR_UNKNOWN extends TeeFrameworkException {
        public TEEC_ERROR_UNKNOWN(String command, int origin) {
            super(Teec.TEEC_ERROR_GENERIC, command, origin);
        }
    }
}
