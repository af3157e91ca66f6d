package com.talnobex.components.thpagent.agent;

import com.talnobex.asn1types.utils.HexUtils;
import com.talnobex.components.thpagent.exception.TEEUnavailableException;
import com.talnobex.teec4java.Context;
import com.talnobex.teec4java.Direction;
import com.talnobex.teec4java.MemoryReference;
import com.talnobex.teec4java.Session;
import com.talnobex.teec4java.TalnobexSession;

/**
 * Opens sessions to the SDTA identified by SDTA_UUID and sends commands through a fixed-size
 * output buffer.
 */
class TalnobexTEEHelper extends TEEHelper{


    /**
     *  Response buffer - used to store response messages.
     */
    private static final int RETBUF_SIZE = 10240; // 10 KB



    /**
     *  Function identifier for the single function (TAF_HANDLE_AUTHORIZATION) exposed by the
     *  SDTA.
     */
    private static final int TAF_HANDLE_AUTHORIZATION = 12713984;


    /**
     * UUID of the SDTA
     */
    static final byte[] SDTA_UUID = {
            0x60, 0x3e, 0x14, (byte) 0x82,
            (byte) 0xa5, (byte) 0xc6, 0x55, (byte) 0x82,
            (byte) 0xb9, 0x19, (byte) 0xd3, 0x01,
            0x6a, 0x17, 0x1f, (byte) 0xc5
    };

    /**
     * Class constructor
     * @param logger logger
     */
    TalnobexTEEHelper(Logger logger){
        super(logger);
    }


    /**
     * <p>
     * Sends command to companion SDTA. The content of the command request buffer
     * is specified by the caller, while the command response buffer is set
     * in this function. If no open session is supplied, one is created and
     * closed at the end of this method.
     * </p>
     * <p>
     * On success, the returned value contains a SecurityContainer instance
     * that contains the response from SDTA
     * </p>
     * @param session TEE session to SDTA, may be null
     * @param command a byte array containing the encoded command
     *
     *
     * @return byte array containing a SecurityContainer instance
     * @throws TEEUnavailableException this exception is thrown when:
     *              1. the session or its context could not be created
     *              2. command execution failed with an error code
     *              3. underlying API call failed
     */
    @Override
    public byte[] sendCommandToSDTA(byte[] command, Session session) throws TEEUnavailableException {
        // True when this method owns the session and context, or after a TEE failure. Either case
        // makes the finally block close them.
        boolean needToCloseSessionAndContext = false;
        Context context = null;
        try {
            // A caller session that is no longer open is not reused. A fresh session is opened and
            // then closed at the end of this call.
            if(session == null || !session.isOpen()){
                log.trace("no Session was provided: one will be created and closed at the end of this method");
                needToCloseSessionAndContext = true;
                log.trace("creating context");
                context = new Context(null);
                log.trace("context created");
                session = new TalnobexSession(context, SDTA_UUID, log);
                log.debug("session successfully opened to SDTA");
            }

        /*
         *  Prepare inputs and outputs. This is done by specifying the (TEEC) Direction of the Reference
         *  and using a MemoryReference object to store the relevant byte buffer.
         *  IN always means "Input to SDTA"
         *  OUT always means "Output from SDTA"
         *
         *  The OUT buffer is filled (overwritten) with a response message from SDTA
         */
            MemoryReference INPUT = new MemoryReference(Direction.IN, command);
            // The output buffer is always RETBUF_SIZE (10240) bytes. OUTPUT.size holds the actual
            // response length after invoke.
            MemoryReference OUTPUT = new MemoryReference(Direction.OUT, new byte[RETBUF_SIZE]);


            final int target = TAF_HANDLE_AUTHORIZATION;

            session.invoke(target, INPUT, OUTPUT);

            log.trace("command successfully executed. Response length is " + OUTPUT.size);

            log.trace("copying SDTA response into a byte array of size " + OUTPUT.size);
            byte[] SDTAResponse = OUTPUT.buffer;
            // Trims to the reported length. For example, a 300-byte response becomes a 300-byte
            // array instead of 10240.
            SDTAResponse = copySDTAResponseIntoAppropriatelySizedArray(SDTAResponse, OUTPUT.size);
            log.trace("array copy successful. Raw SDTA response:" + HexUtils.toHexString(SDTAResponse));

            return SDTAResponse;

        }catch(TEEUnavailableException e){
            // a TEE failure closes the session, even one supplied by the caller
            needToCloseSessionAndContext = true;
            // A TEE failure also closes a caller-supplied session; its context is null here, so
            // only the session is closed. Other exceptions leave a caller's session open.
            throw e;
        }finally{
            if(needToCloseSessionAndContext){
                log.trace("closing session and context");
                if(session!=null) {
                    session.close();
                    log.debug("session to SDTA closed");
                }
                if(context!=null) {
                    context.close();
                    log.trace("context closed");
                }
            }
        }
    }

    /**
     * <p>
     * Sends command to companion SDTA using a session that is created and closed
     * within this call.
     * </p>
     * @param command a byte array containing the encoded command
     *
     * @return byte array containing a SecurityContainer instance
     * @throws TEEUnavailableException this exception is thrown when:
     *              1. the session or its context could not be created
     *              2. command execution failed with an error code
     *              3. underlying API call failed
     */
    @Override
    public byte[] sendCommandToSDTA(byte[] command) throws TEEUnavailableException {
        // A null session always forces a session that is created and closed within this call.
        return sendCommandToSDTA(command,null);
    }

    private byte[] copySDTAResponseIntoAppropriatelySizedArray
    (byte[] originalArray, int responseSizeFromSDTA){
        byte[] SDTAResponse=null;
        // Copies only when 0 <= size < buffer length. A size of 0 yields an empty array. A size
        // equal to or above the length, or negative, returns the whole untrimmed buffer.
        if( originalArray.length > responseSizeFromSDTA && responseSizeFromSDTA>=0 ) {
            // Copy from the SDTA response buffer, to an appropriately sized array
            SDTAResponse = new byte[responseSizeFromSDTA];
            System.arraycopy(originalArray,0,SDTAResponse,0,responseSizeFromSDTA);
        }else{
            if(responseSizeFromSDTA<0){
                log.warn("a negative requested size was supplied (%d), possible overflow?",
                        responseSizeFromSDTA);
            }
            SDTAResponse = originalArray;
        }
        return SDTAResponse;
    }

    /**
     * <p>
     * Creates a TEE session with companion SDTA.
     * The following actions are performed:
     *      1) creation of a {@code teec4java} {@code Context} object
     *      2) creation of a {@code TalnobexSession} with fixed UUID - this opens
     *      a TEE {@code Session} with a companion SDTA.
     * </p>
     * @return target TEE session
     */
    @Override
    public Session createSessionToSDTA() throws TEEUnavailableException {
        log.trace("creating context");
        // Unlike sendCommandToSDTA, nothing here closes the session. The caller owns it and closes
        // it via closeSessionToSDTA.
        Context context = new Context(null);
        log.trace("context created");
        // A session is created with companion SDTA. here we use the UUID value
        Session session = null;
        try {
            session =  new TalnobexSession(context, SDTA_UUID, log);
        } finally {
            if (session == null) {
                context.close();
            }
        }
        log.debug("session successfully opened to SDTA");
        return session;
    }





}
