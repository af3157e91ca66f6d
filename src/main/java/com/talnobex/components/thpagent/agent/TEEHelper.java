package com.talnobex.components.thpagent.agent;

import com.velvefen.pcd.util.asn1.ASN1Encodable;
import com.talnobex.components.thpagent.agent.asn1.cmdresp.SecurityContainer;
import com.talnobex.components.thpagent.exception.SDKException;
import com.talnobex.components.thpagent.exception.TEEUnavailableException;
import com.talnobex.teec4java.Session;
import com.talnobex.utils.ASN1Utils;

import java.util.HashSet;
import java.util.Set;

/**
 * Subclasses supply the TEE transport and session creation. This class checks SDTA return codes
 * and closes the session on every failure path.
 */
abstract class TEEHelper {

    /*
        return code that marks a successful SDTA response
     */
    protected static final Long TEE_SUCCESS = 0L;

    protected Logger log;

    TEEHelper(Logger log) {
        this.log = log;
    }

    /**
     * Implementations return the raw SDTA response, which is an encoded SecurityContainer.
     */
    abstract byte[] sendCommandToSDTA(byte[] command, Session session) throws TEEUnavailableException;

    abstract byte[] sendCommandToSDTA(byte[] command) throws TEEUnavailableException;

    /**
     * Closes TEE session with companion SDTA
     * @param session the session to SDTA to be closed
     * @param promptForReboot passed on to {@code Session.close(boolean)} when set
     */
    void closeSessionToSDTA(Session session, boolean promptForReboot) {
        if (session == null) {
            log.trace("session is null");
            return;
        }

        log.debug("closing session to SDTA");
        // When promptForReboot is false, this gives the same result as the single-argument
        // overload.
        if (promptForReboot) {
            session.close(true);
        } else {
            session.close();
        }
        log.debug("closed session to SDTA");
    }

    void closeSessionToSDTA(Session session) {
        if (session == null) {
            log.debug("session is null");
            return;
        }

        log.debug("closing session to SDTA");
        session.close();
        log.debug("closed session to SDTA");
    }

    /**
     * <p>
     * Generic method used by public API methods to execute commands against SDTA.
     * Data returned in the ExecuteCommandResult contains the raw SDTA response, which is a
     * SecurityContainer instance, and, on success, the response decoded as the requested class
     * </p>
     *
     * @param command encoded command to be sent to SDTA. Payload is method-dependant
     * @param session TEE session to SDTA
     * @throws TEEUnavailableException
     * @throws SDKException           thrown in the case the SDK was unable to receive a valid return code from SDTA.
     */

    <T extends ASN1Encodable> ExecuteCommandResult executeCommand(byte[] command, Session session, Set<Long> validReturnCodes, Class<T>responseClass) throws TEEUnavailableException, SDKException {

        byte[] responseArray;
        ExecuteCommandResult result;

        //input validations
        if (validReturnCodes == null || validReturnCodes.isEmpty()) {
            // Rejected before anything is sent, so a bad call never reaches the TEE.
            throw new IllegalArgumentException("the list of valid return codes is empty");
        }

        // send command to SDTA and extract return code from it
        Long returnCode = null;
        // Decoding sits inside the same try as the send, so a malformed response also closes the
        // session before the exception is rethrown.
        try {
            responseArray = sendCommandToSDTA(command, session);

            // parse the return code from the response
            returnCode = ASN1Utils.decodeASN1(responseArray, SecurityContainer.class).getReturnCode();
        } catch (TEEUnavailableException e) {
            log.error("unable to send command to SDTA, returned result: 0x%08X, message: %s", e.getNativeReturnCode(), e.getMessage());

            // After any exception from executeCommand the session has already been closed, so the
            // caller must not reuse it.
            this.closeSessionToSDTA(session, true);
            throw e;

        } catch (SDKException e) {
            log.error("unable to parse response from SDTA, error: %s", e.getMessage());

            this.closeSessionToSDTA(session, true);
            throw e;
        }

        // determine if we've received a valid return code
        if (!validReturnCodes.contains(returnCode)) {
            // The session is closed before the error is raised. The unexpected code is passed on
            // as the exception's native return code.
            this.closeSessionToSDTA(session, true);

            log.error("SDTA returned an unexpected value: 0x%08X", returnCode);
            log.trace("expected values for this command:");
            for (Long validValue : validReturnCodes) {
                log.trace("0x%08X", validValue);
            }

            // SDTA was unable to handle this command
            throw new TEEUnavailableException(String.format("SDTA returned an unexpected value: 0x%08X", returnCode), returnCode);
        } else {
            log.debug("SDTA returned the expected value 0x%08X", returnCode);

            // we've received a valid return code
            // is it success?
            result = null;
            // Only TEE_SUCCESS with a non-null responseClass is decoded. Any other accepted code
            // is returned rather than thrown, with a null decoded object, the raw bytes and the
            // code.
            if(TEE_SUCCESS.equals(returnCode) && responseClass != null){

                try {
                    ASN1Encodable o = ASN1Utils.decodeASN1(responseArray, responseClass);
                    result = new ExecuteCommandResult(o, responseArray, returnCode);
                } catch (SDKException e) {
                    this.closeSessionToSDTA(session, true);
                    log.error("error while deserializing the SDTA response to a %s instance", responseClass.getName());
                    throw e;
                }

            } else result = new ExecuteCommandResult(null, responseArray, returnCode);
        }
        return result;
    }

    <T extends ASN1Encodable> ExecuteCommandResult executeCommand(byte[] command, Session session, Long validReturnCode, Class<T>responseClass)
            throws TEEUnavailableException, SDKException {

        // A single accepted code is wrapped in a one-element set, so every overload ends in the
        // same set-based check.
        Set<Long> validReturnCodes = new HashSet<Long>(1);
        validReturnCodes.add(validReturnCode);

        return executeCommand(command, session, validReturnCodes, responseClass);
    }

    ExecuteCommandResult executeCommand(byte[] command, Session session, Set<Long> validReturnCodes) throws TEEUnavailableException, SDKException{

        // A null responseClass skips decoding even on success. The result then carries only the
        // raw response and the code.
        return executeCommand(command, session, validReturnCodes, null);

    }


    ExecuteCommandResult executeCommand(byte[] command, Session session, Long validReturnCode) throws TEEUnavailableException, SDKException {

        Set<Long> validReturnCodes = new HashSet<Long>(1);
        validReturnCodes.add(validReturnCode);

        return executeCommand(command, session, validReturnCodes, null);

    }


    /**
     * Creates a session to SDTA
     * @return the new Session object
     * @throws TEEUnavailableException
     */
    abstract Session createSessionToSDTA() throws TEEUnavailableException;



}
